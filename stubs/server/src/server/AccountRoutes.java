/*
 * Small replacement of the backend's account endpoints: login against the seeded accounts, the logged-in
 * user, and the user's family relations.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

import static server.StandInServer.bad;
import static server.StandInServer.num;
import static server.StandInServer.obj;
import static server.StandInServer.str;

final class AccountRoutes {

    static void register(StandInServer s) {
        s.openRoute("POST", "/v1/auth/login/", req -> {
            JsonObject body = req.json();
            String account = str(body, "account");
            String password = str(body, "password");
            for (JsonElement e : s.collection("accounts")) {
                JsonObject a = e.getAsJsonObject();
                if (!account.isEmpty() && account.equals(str(a, "account")) && password.equals(str(a, "password"))) {
                    return obj("token", s.tokenFor(num(a, "user_id")), "user", s.user(num(a, "user_id")));
                }
            }
            throw bad(100, "账号或密码错误");
        });

        s.route("GET", "/v1/users/me/", req -> req.me);

        s.route("GET", "/v1/users/me/relations/", req -> {
            Set<Integer> children = s.childrenOf(req.myId());
            JsonArray relations = new JsonArray();
            Set<Integer> named = new LinkedHashSet<>();
            for (JsonElement e : s.collection("relations")) {
                JsonObject r = e.getAsJsonObject();
                if (!children.contains(num(r, "user_id"))) continue;
                relations.add(r);
                named.add(num(r, "user_id"));
                named.add(num(r, "relation_user_id"));
            }
            named.remove(req.myId());
            JsonArray users = new JsonArray();
            for (int id : named) users.add(s.user(id));
            return obj("relations", relations, "users", users);
        });
    }
}
