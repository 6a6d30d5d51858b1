/*
 * Small replacement of the backend's letter endpoint: a member of a conversation writes a letter (text and
 * uploaded files) into it. 404 for an unknown conversation, 403 for one the sender is not a member of,
 * 400 code 101 for a closed one, code 100 for a letter without text or files or with unknown files.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static server.StandInServer.bad;
import static server.StandInServer.fail;
import static server.StandInServer.ints;
import static server.StandInServer.now;
import static server.StandInServer.obj;
import static server.StandInServer.str;

final class LetterRoutes {

    static void register(StandInServer s) {
        s.route("POST", "/v1/conversations/{id}/letters/", req -> {
            JsonObject conversation = s.need("conversations", req.intParam("id"));
            if (!ints(conversation.get("member_ids")).contains(req.myId())) throw fail(403, "您没有执行该操作的权限。");
            if (conversation.get("closed").getAsBoolean()) throw bad(101, "该会话已关闭，不能再发送信件");
            JsonObject body = req.json();
            String text = str(body, "text").trim();
            JsonArray files = body.has("files") ? body.getAsJsonArray("files") : new JsonArray();
            if (text.isEmpty() && files.size() == 0) throw bad(100, "信件内容不能为空");
            for (JsonElement f : files) {
                if (s.file(str(f.getAsJsonObject(), "file_id")) == null) throw bad(100, "附件不存在");
            }
            return s.insert("letters", obj("conversation_id", req.intParam("id"), "sender_id", req.myId(),
                    "text", text, "files", files, "created_at", now()));
        });
    }
}
