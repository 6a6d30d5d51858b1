/*
 * Small replacement of the backend's record search: the logged-in teacher's records in the school, of one
 * record type (or of all) and behaviour records or not, newest first, paged. A teacher without a school
 * gets code 300, or 301 while a request to join one waits for approval.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.StandInServer.bad;
import static server.StandInServer.fail;
import static server.StandInServer.ints;
import static server.StandInServer.num;
import static server.StandInServer.obj;
import static server.StandInServer.str;

final class SearchRoutes {

    /** Small, so that the seed's records of one type span two pages. */
    static final int PAGE_SIZE = 2;

    static void register(StandInServer s) {
        s.route("GET", "/v1/search/records/", req -> {
            int schoolId = num(req.me, "school_id");
            if (s.find("schools", schoolId) == null) {
                for (JsonElement e : s.collection("school_applications")) {
                    JsonObject a = e.getAsJsonObject();
                    if (num(a, "user_id") == req.myId() && str(a, "status").equals("pending")) {
                        throw bad(301, "加入学校的申请正在等待审批");
                    }
                }
                throw bad(300, "您还没有加入学校");
            }
            String typeId = req.query("feed_type_id");
            boolean behavior = "true".equals(req.query("feed_is_behavior"));
            int page = req.queryInt("page", 1);
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : s.collection("records")) {
                JsonObject r = e.getAsJsonObject();
                if (num(r, "school_id") == schoolId && num(r, "created_by") == req.myId()
                        && r.get("is_behavior").getAsBoolean() == behavior
                        && (typeId == null || ints(r.get("types")).contains(Integer.parseInt(typeId)))) all.add(r);
            }
            all.sort((a, b) -> str(b, "created_at").compareTo(str(a, "created_at")));
            int from = (page - 1) * PAGE_SIZE;
            if (page < 1 || page > 1 && from >= all.size()) throw fail(404, "无效页面。");
            JsonArray results = new JsonArray();
            for (JsonObject r : all.subList(from, Math.min(all.size(), from + PAGE_SIZE))) {
                results.add(FeedRoutes.expand(s, r));
            }
            String next = from + PAGE_SIZE < all.size() ? "/v1/search/records/?page=" + (page + 1) : null;
            return obj("count", all.size(), "next", next, "results", results);
        });
    }
}
