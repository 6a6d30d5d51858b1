/*
 * Small replacement of the backend's campus endpoints: a guardian's child's schools (those of the child's
 * classes, each with its geo), the campus features of a school, and those of the child's active campus
 * (the child's own school while it is not deleted; 404 without one).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

import static server.StandInServer.fail;
import static server.StandInServer.ints;
import static server.StandInServer.num;
import static server.StandInServer.obj;

final class CampusRoutes {

    static void register(StandInServer s) {
        s.route("GET", "/v1/campus/students/{id}/schools/", req -> {
            JsonArray schools = new JsonArray();
            for (int id : schoolsOf(s, req)) {
                JsonObject school = s.find("schools", id).deepCopy();
                school.add("geo", s.find("geos", num(school, "geo_id")));
                schools.add(school);
            }
            return schools;
        });

        s.route("GET", "/v1/campus/schools/{id}/features/", req -> features(s, num(s.need("schools", req.intParam("id")), "id")));

        s.route("GET", "/v1/campus/students/{id}/features/", req -> {
            schoolsOf(s, req);
            JsonObject school = s.find("schools", num(s.user(req.intParam("id")), "school_id"));
            if (school == null || num(school, "deleted_by") != 0) throw fail(404, "孩子还没有加入学校。");
            return features(s, num(school, "id"));
        });

        s.route("GET", "/v1/campus/students/{id}/schools/{school_id}/features/", req -> {
            int schoolId = req.intParam("school_id");
            if (!schoolsOf(s, req).contains(schoolId)) throw fail(404, "未找到。");
            return features(s, schoolId);
        });
    }

    /** The schools of the classes of the child {id}, who must be one the user sees (else 404). */
    private static Set<Integer> schoolsOf(StandInServer s, StandInServer.Req req) {
        int child = req.intParam("id");
        if (!s.visibleChildren(req.me).contains(child)) throw fail(404, "未找到。");
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonElement e : s.collection("classes")) {
            JsonObject c = e.getAsJsonObject();
            if (ints(c.get("student_ids")).contains(child) && s.find("schools", num(c, "school_id")) != null) {
                ids.add(num(c, "school_id"));
            }
        }
        return ids;
    }

    private static JsonArray features(StandInServer s, int schoolId) {
        JsonArray features = new JsonArray();
        for (JsonElement e : s.collection("campus_features")) {
            JsonObject f = e.getAsJsonObject();
            if (num(f, "school_id") == schoolId) features.add(obj("feature_id", num(f, "feature_id"), "enabled", f.get("enabled")));
        }
        return features;
    }
}
