/*
 * Small replacement of the backend's school data endpoint: the logged-in teacher's school with its
 * classes, the students of those classes, the school's record types, its tag tree and its config.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

import static server.StandInServer.bad;
import static server.StandInServer.ints;
import static server.StandInServer.num;
import static server.StandInServer.obj;

final class SchoolRoutes {

    static void register(StandInServer s) {
        s.route("GET", "/v1/users/me/school/data/", req -> {
            int schoolId = num(req.me, "school_id");
            if (s.find("schools", schoolId) == null) throw bad(300, "您还没有加入学校");
            JsonArray classes = ofSchool(s, "classes", schoolId);
            Set<Integer> studentIds = new LinkedHashSet<>();
            for (JsonElement c : classes) studentIds.addAll(ints(c.getAsJsonObject().get("student_ids")));
            JsonArray students = new JsonArray();
            for (int id : studentIds) students.add(s.user(id));
            return obj("classes", classes, "students", students, "record_types", ofSchool(s, "record_types", schoolId),
                    "hierarchy_tags", ofSchool(s, "hierarchy_tags", schoolId), "school", s.find("schools", schoolId));
        });
    }

    private static JsonArray ofSchool(StandInServer s, String collection, int schoolId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.collection(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (num(o, "school_id") == schoolId) out.add(o);
        }
        return out;
    }
}
