/*
 * Turns a server leave request into the texts of a row in a multi-type list. title, name, time and
 * status start empty, so convert() must run before they are read. convert() looks up the student's
 * name in OrgCache, shows the UTC start and end in the device's time zone as "MM-dd HH:mm", and
 * maps the status string to a localized label. The lesson subclass overrides convert() and
 * getItemType().
 */
package com.altavio.modules.pojo.absence.ui

import com.altavio.MainApplication
import com.altavio.R
import com.altavio.modules.cache.OrgCache
import com.altavio.modules.pojo.absence.response.Absence
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * A leave request as a list row; convert() fills the texts from the absence and the user cache.
 */
open class AbsenceNormalItem(var absence: Absence) : MultiItemEntity {
    var title = ""
    var name = ""
    var time = ""
    var status = ""
    val pending get() = absence.status == "pending"

    override fun getItemType() = TYPE_NORMAL

    open fun convert() {
        val app = MainApplication.getInstance()
        title = app.getString(R.string.absence_normal)
        name = OrgCache.THIS.getUserCacheById(absence.student_id)?.name ?: ""
        time = app.getString(R.string.absence_time, format(absence.start_at), format(absence.end_at))
        // Any status other than "approved" or "disapproved", null included, is shown as pending.
        status = when (absence.status) {
            "approved" -> app.getString(R.string.absence_approved)
            "disapproved" -> app.getString(R.string.absence_disapproved, absence.handle_reason)
            else -> app.getString(R.string.absence_pending)
        }
    }

    companion object {
        const val TYPE_LESSON = 1
        const val TYPE_NORMAL = 2

        private fun format(time: String?): String {
            val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
            iso.timeZone = TimeZone.getTimeZone("UTC")
            // A null time returns an empty string through the elvis return before any parsing.
            // Otherwise the UTC text is parsed and reformatted in the default zone.
            return SimpleDateFormat("MM-dd HH:mm", Locale.US).format(iso.parse(time ?: return ""))
        }
    }
}
