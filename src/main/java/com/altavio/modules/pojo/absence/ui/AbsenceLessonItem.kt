package com.altavio.modules.pojo.absence.ui

import com.altavio.MainApplication
import com.altavio.R
import com.altavio.modules.pojo.absence.response.Absence
import com.altavio.modules.pojo.absence.response.AbsenceDataResponse

/**
 * A leave request from a lesson; its title names the lesson, found in the page it came with.
 */
class AbsenceLessonItem(absence: Absence, private val response: AbsenceDataResponse) : AbsenceNormalItem(absence) {

    override fun getItemType() = TYPE_LESSON

    override fun convert() {
        super.convert()
        val lesson = response.lessons.firstOrNull { it.id == absence.lesson_id }
        title = MainApplication.getInstance().getString(R.string.absence_lesson, lesson?.title ?: "")
    }
}
