/*
 * Small replacement of the backend's class students endpoint: the students of some classes of the
 * logged-in teacher's school, class by class.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static server.StandInServer.fail;
import static server.StandInServer.ints;
import static server.StandInServer.num;
import static server.StandInServer.obj;

final class ClassRoutes {

    static void register(StandInServer s) {
        s.route("GET", "/v1/classes/students/", req -> {
            JsonArray classes = new JsonArray();
            for (String id : req.query("class_ids") == null ? new String[0] : req.query("class_ids").split(",")) {
                if (id.isEmpty()) continue;
                JsonObject c = s.need("classes", Integer.parseInt(id));
                if (num(c, "school_id") != num(req.me, "school_id")) throw fail(403, "您没有执行该操作的权限。");
                JsonArray students = new JsonArray();
                for (int student : ints(c.get("student_ids"))) students.add(s.user(student));
                classes.add(obj("class_id", num(c, "id"), "students", students));
            }
            return obj("classes", classes);
        });
    }
}
