package com.altavio.utils.participants

import com.altavio.modules.pojo.org.OrgClass
import com.altavio.modules.pojo.org.User

/**
 * The participants being chosen for a record: classes or students, never both. The lists are kept for
 * the whole session, so the screens that show them all read and change the same ones.
 */
object ParticipantsDataControl {
    val studentSelectedList: MutableList<User> = ArrayList()
    val classSelectedList: MutableList<OrgClass> = ArrayList()

    /** Whether the rows show their check box. */
    var isShowChecked = true

    /** Who opened the picker; 3 picks one class or student at a time. */
    var source = 0

    /** Whether student rows add the names of the student's classes. */
    var isShowStudentClassName = true
}
