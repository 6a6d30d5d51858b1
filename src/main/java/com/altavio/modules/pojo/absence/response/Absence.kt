package com.altavio.modules.pojo.absence.response

/**
 * A leave request for a student: a "lesson" one names the lesson it skips; the teacher approves or
 * disapproves it (a disapproval carries handle_reason).
 */
class Absence {
    var id = 0
    var student_id = 0
    var created_by = 0
    var obj_label: String? = null
    var lesson_id = 0
    var status: String? = null
    var reason: String? = null
    var handle_reason: String? = null
    var start_at: String? = null
    var end_at: String? = null
}
