/*
 * Part of the stand-in backend (see ApiServer): s.bindClient keeps the push client id (cid) on the
 * row of the calling login's seller (getuiClientId, which login answers back). The push SDK hands
 * the app its id whenever it starts, logged in or not: without a live login there is no seller to
 * bind it to, and the call changes nothing.
 */
package backend;

import java.util.Map;

class PushApi {
    static void register(ApiServer s) {
        s.onOpen("bindClient", r -> {
            String cid = r.require("cid");
            Map<String, Object> account;
            try {
                account = s.state.login(r.get("accessToken"), r.get("ticket"), r.getInt("sid", -1));
            } catch (ApiServer.ApiError notLoggedIn) {
                return null;
            }
            s.state.find("sellers", "id", account.get("sellerId")).put("getuiClientId", cid);
            return null;
        });
    }
}
