/*
 * Small replacement of the upload host the Qiniu Android SDK posts to (a multipart form POST to "/" with
 * token, key and file) and for the file domain: the upload token, the bytes kept in memory under their
 * key with a media record, and the files served back.
 */
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static server.StandInServer.fail;
import static server.StandInServer.num;
import static server.StandInServer.obj;

final class UploadRoutes {
    private final Map<String, Integer> uploadTokens = new HashMap<>();

    UploadRoutes(StandInServer s) {
        s.route("GET", "/v1/qiniu/token/", req -> {
            // shaped like a Qiniu upload token (access key : signature : policy), which the SDK parses
            String policy = Base64.getUrlEncoder().encodeToString(StandInServer.GSON.toJson(
                    obj("scope", "standin", "deadline", new Date().getTime() / 1000 + 3600)).getBytes(StandardCharsets.UTF_8));
            String token = "standin:" + UUID.randomUUID().toString().replace("-", "") + ":" + policy;
            uploadTokens.put(token, req.myId());
            return obj("token", token, "domain", s.baseUrl() + "files/");
        });

        s.openRoute("POST", "/", req -> {
            Map<String, byte[]> parts = multipart(req.body, req.headers.getFirst("Content-Type"));
            Integer uploader = parts.containsKey("token") ? uploadTokens.get(text(parts.get("token"))) : null;
            if (uploader == null) throw new StandInServer.Fail(401, obj("error", "invalid upload token"));
            byte[] data = parts.get("file");
            if (data == null) throw new StandInServer.Fail(400, obj("error", "file is missing"));
            StringBuilder hash = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) hash.append(String.format("%02x", b));
            String key = parts.containsKey("key") && !text(parts.get("key")).isEmpty() ? text(parts.get("key")) : hash.toString();
            s.putFile(key, data);
            String mime = mime(data);
            JsonObject media = s.insert("medias", obj("key", key, "hash", hash.toString(), "type", mime.substring(0, mime.indexOf('/')),
                    "mime", mime, "size", data.length, "created_by", uploader));
            return obj("key", key, "hash", hash.toString(), "media_id", num(media, "id"), "url", s.baseUrl() + "files/" + key);
        });

        s.openRoute("GET", "/files/{key}", req -> {
            byte[] data = s.file(req.param("key"));
            if (data == null) throw fail(404, "未找到。");
            return new StandInServer.Reply(200, mime(data), data);
        });
    }

    private static String text(byte[] b) {
        return new String(b, StandardCharsets.UTF_8).trim();
    }

    /** The content type told by the bytes' signature: image/..., video/mp4 or application/octet-stream. */
    static String mime(byte[] d) {
        if (d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') return "image/png";
        if (d.length > 2 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) return "image/jpeg";
        if (d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') return "image/gif";
        if (d.length > 7 && d[4] == 'f' && d[5] == 't' && d[6] == 'y' && d[7] == 'p') return "video/mp4";
        return "application/octet-stream";
    }

    /** The fields of a multipart/form-data body by name. */
    static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) return parts;
        String boundary = contentType.substring(at + 9).split(";")[0].replace("\"", "").trim();
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        Pattern name = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"");
        int pos = indexOf(data, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2; // past the delimiter and its CRLF
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(data, delimiter, headEnd + 4);
            if (next < 0) break;
            Matcher m = name.matcher(new String(data, start, headEnd - start, StandardCharsets.UTF_8));
            if (m.find()) parts.put(m.group(1), Arrays.copyOfRange(data, headEnd + 4, next));
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }
}
