/*
 * Part of the stand-in backend (see ApiServer): log in and log out. Accounts (data/accounts.json)
 * belong to a seller; parentId 0 is the seller's main (admin) account, a sub-account's parentId is
 * its seller's id.
 */
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

class AccountApi {
    static void register(ApiServer s) {
        s.onOpen("loginAccount", r -> {
            String code = r.require("c");
            Map<String, Object> account = s.state.find("accounts", "code", code);
            if (account == null || !String.valueOf(account.get("password")).equals(r.get("pwd"))) {
                throw new ApiServer.ApiError(101, "帐号或密码错误");
            }
            Map<String, Object> sellerRow = s.state.find("sellers", "id", account.get("sellerId"));
            Map<String, Object> answer = new LinkedHashMap<>(s.state.newLogin(account));
            answer.put("seller", seller(sellerRow, account));
            for (String key : new String[]{"customeTel", "chatUsers", "permission", "openGold", "gz", "authenStatus", "shopBgImage", "shopLogoImage"}) {
                answer.put(key, sellerRow.get(key));
            }
            answer.put("sellerPhoto", account.get("photo"));
            return answer;
        });
        s.on("logoutAccount", r -> {
            s.state.logout(r.get("accessToken"));
            return null;
        });
    }

    /** The seller as the app keeps it: the shop's fields with the logged-in account's. */
    private static Map<String, Object> seller(Map<String, Object> row, Map<String, Object> account) {
        Map<String, Object> seller = new LinkedHashMap<>();
        for (String key : new String[]{"id", "getuiClientId", "name", "tel", "address", "scope", "area", "level", "status",
                "score", "weight", "createTime", "type", "qq", "weixin", "tags"}) {
            seller.put(key, row.get(key));
        }
        seller.put("parentId", account.get("parentId"));
        seller.put("code", account.get("code"));
        seller.put("user", account.get("user"));
        seller.put("mobile", account.get("mobile"));
        seller.put("imacc", "seller_" + row.get("id"));
        return seller;
    }
}
