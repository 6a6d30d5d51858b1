package com.altavio.modules.pojo.lesson.response;

import com.altavio.utils.DateTimeUtils;

import java.io.Serializable;
import java.util.List;

/**
 * A lesson of the school: "normal" (its classes take part) or "bookable" (its booked students); times in UTC.
 */
public class Lesson implements Serializable {
    public int id;
    public String type;
    public String title;
    public List<Integer> class_ids;
    public List<Integer> booked_student_ids;
    public String start_at;
    public String end_at;

    /**
     * Local start and end, e.g. "2024-05-20 09:30-10:10".
     */
    public String getDisplayDatetime() {
        return DateTimeUtils.formatUTCToYyyyMMddHHmm(start_at) + "-" + DateTimeUtils.formatUTCToYyyyMMddHHmm(end_at).substring(11);
    }
}
