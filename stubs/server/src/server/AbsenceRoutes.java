/*
 * Small replacement of the backend's leave-request endpoints: the requests for the students of the
 * teacher's school, ongoing or expired, newest first, paged; approving or disapproving one.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static server.StandInServer.arr;
import static server.StandInServer.bad;
import static server.StandInServer.fail;
import static server.StandInServer.now;
import static server.StandInServer.num;
import static server.StandInServer.obj;
import static server.StandInServer.str;

final class AbsenceRoutes {

    /** Small, so that the seed's requests span two pages. */
    static final int PAGE_SIZE = 3;

    static void register(StandInServer s) {
        s.route("GET", "/v1/absences/", req -> {
            int expired = req.queryInt("is_expired", 0);
            int page = req.queryInt("page", 1);
            String now = now();
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : s.collection("absences")) {
                JsonObject a = e.getAsJsonObject();
                if (mine(s, req.me, a) && (str(a, "end_at").compareTo(now) < 0 ? 1 : 0) == expired) all.add(a);
            }
            all.sort((a, b) -> str(b, "created_at").compareTo(str(a, "created_at")));
            int from = (page - 1) * PAGE_SIZE;
            if (page < 1 || page > 1 && from >= all.size()) throw fail(404, "无效页面。");
            List<JsonObject> items = all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
            Set<Integer> userIds = new LinkedHashSet<>();
            JsonArray lessons = new JsonArray();
            for (JsonObject a : items) {
                userIds.add(num(a, "student_id"));
                userIds.add(num(a, "created_by"));
                if (num(a, "lesson_id") != 0) lessons.add(s.need("lessons", num(a, "lesson_id")));
            }
            JsonArray users = new JsonArray();
            for (int id : userIds) users.add(s.user(id));
            String next = from + PAGE_SIZE < all.size() ? "/v1/absences/?page=" + (page + 1) + "&is_expired=" + expired : null;
            return obj("next", next, "users", users, "lessons", lessons, "absences", arr(items));
        });

        s.route("POST", "/v1/absences/{id}/handle/", req -> {
            JsonObject a = s.need("absences", req.intParam("id"));
            if (!mine(s, req.me, a)) throw fail(404, "未找到。");
            JsonObject body = req.json();
            String status = str(body, "status");
            if (!status.equals("approved") && !status.equals("disapproved")) throw bad(100, "无效的审批状态");
            a.addProperty("status", status);
            a.addProperty("handle_reason", str(body, "reason"));
            a.addProperty("handled_by", req.myId());
            a.addProperty("handled_at", now());
            return a;
        });
    }

    /** Whether the request is for a student of the teacher's school. */
    private static boolean mine(StandInServer s, JsonObject teacher, JsonObject absence) {
        return "teacher".equals(str(teacher, "role")) && num(teacher, "school_id") == num(absence, "school_id")
                && s.visibleChildren(teacher).contains(num(absence, "student_id"));
    }
}
