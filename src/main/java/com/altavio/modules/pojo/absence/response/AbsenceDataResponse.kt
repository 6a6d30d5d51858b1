package com.altavio.modules.pojo.absence.response

import com.altavio.modules.pojo.org.User

/**
 * One page of leave requests with the users and lessons they name; next is null on the last page.
 */
class AbsenceDataResponse {
    var next: String? = null
    var users: List<User> = emptyList()
    var lessons: List<AbsenceLesson> = emptyList()
    var absences: List<Absence> = emptyList()

    class AbsenceLesson {
        var id = 0
        var title: String? = null
    }
}
