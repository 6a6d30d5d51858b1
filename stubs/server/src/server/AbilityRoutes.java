/*
 * Small replacement of the backend's ability endpoint: the ability tree of the logged-in teacher's school.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import static server.StandInServer.num;

final class AbilityRoutes {

    static void register(StandInServer s) {
        s.route("GET", "/v1/abilities/", req -> {
            int school = num(req.me, "school_id");
            JsonArray abilities = new JsonArray();
            for (JsonElement e : s.collection("abilities")) {
                if (school != 0 && num(e.getAsJsonObject(), "school_id") == school) abilities.add(e);
            }
            return abilities;
        });
    }
}
