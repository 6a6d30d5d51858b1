/*
 * Small replacement of the backend's unread letter counts: for each of the parent's children, per school,
 * the letters of the conversations the parent is a member of that others sent and the parent has not
 * read (a letter's "read_by" ids), with the child's conversation there.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import static server.StandInServer.ints;
import static server.StandInServer.num;
import static server.StandInServer.obj;

final class UnreadLetterRoutes {

    static void register(StandInServer s) {
        s.route("GET", "/v1/letters/unread_counts/", req -> {
            JsonArray answer = new JsonArray();
            for (int child : s.childrenOf(req.myId())) {
                Map<Integer, Integer> perSchool = new LinkedHashMap<>();
                Map<Integer, Integer> conversations = new LinkedHashMap<>();
                for (JsonElement c : s.collection("conversations")) {
                    JsonObject conversation = c.getAsJsonObject();
                    if (num(conversation, "student_id") != child || !ints(conversation.get("member_ids")).contains(req.myId())) continue;
                    int school = num(conversation, "school_id");
                    perSchool.putIfAbsent(school, 0);
                    // the child's open conversation at the school, else a closed one
                    if (!conversation.get("closed").getAsBoolean() || !conversations.containsKey(school)) conversations.put(school, num(conversation, "id"));
                    for (JsonElement l : s.collection("letters")) {
                        JsonObject letter = l.getAsJsonObject();
                        if (num(letter, "conversation_id") == num(conversation, "id") && num(letter, "sender_id") != req.myId()
                                && !ints(letter.get("read_by")).contains(req.myId())) {
                            perSchool.merge(school, 1, Integer::sum);
                        }
                    }
                }
                JsonArray counts = new JsonArray();
                perSchool.forEach((school, count) -> counts.add(obj("school_id", school, "unread_count", count,
                        "conversation_id", conversations.get(school))));
                answer.add(obj("student_id", child, "unread_counts", counts));
            }
            return answer;
        });
    }
}
