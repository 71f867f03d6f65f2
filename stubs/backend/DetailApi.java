/*
 * Part of the stand-in backend (see ApiServer): a demand's detail, favourites, replies and the
 * record of contacts, on the buyer demands and replies of data/business.json (tables
 * "buyerDemands", "replies" {sellerId, demandId, productName, price, desc, urls, status, auditDesc,
 * createTime}). Tables kept here: "favorites" {sellerId, demandId, createTime}, "contacts"
 * {sellerId, accountId, contactType, ch, bdid, rpid, createTime}.
 */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DetailApi {

    static void register(ApiServer s) {
        s.on("browseDemandInfo", r -> {
            Map<String, Object> demand = demandRow(s.state, r.require("bdid"));
            Map<String, Object> answer = new HashMap<>();
            answer.put("buyerDemand", demand(s.state, demand, r.sellerId()));
            answer.put("isFavorite", favorite(s.state, r.sellerId(), demand.get("id")) == null ? 0 : 1);
            return answer;
        });
        s.on("addFavoriteDemand", r -> {
            Map<String, Object> demand = demandRow(s.state, r.require("bdid"));
            Map<String, Object> fav = favorite(s.state, r.sellerId(), demand.get("id"));
            boolean starred = fav == null;
            if (!starred) {
                s.state.table("favorites").remove(fav);
            } else {
                fav = new HashMap<>();
                fav.put("sellerId", r.sellerId());
                fav.put("demandId", demand.get("id"));
                fav.put("createTime", System.currentTimeMillis());
                s.state.insert("favorites", fav);
            }
            Map<String, Object> answer = new HashMap<>();
            answer.put("isFavorite", starred ? 1 : 0);
            answer.put("message", starred ? "收藏成功" : "已取消收藏");
            return answer;
        });
        s.on("listFavoriteDemands", r -> {
            List<Map<String, Object>> demands = new ArrayList<>();
            BusinessApi.demands(s.state);
            List<Map<String, Object>> favs = s.state.where("favorites", "sellerId", r.sellerId());
            for (int i = favs.size() - 1; i >= 0; i--) {
                Map<String, Object> row = s.state.find("buyerDemands", "id", favs.get(i).get("demandId"));
                if (row != null) demands.add(demand(s.state, row, r.sellerId()));
            }
            Map<String, Object> answer = new HashMap<>();
            answer.put("buyerDemands", State.page(demands, r.getInt("pn", 1), r.getInt("ps", 20)));
            return answer;
        });
        s.on("listReply", r -> {
            List<Map<String, Object>> replies = new ArrayList<>();
            for (Map<String, Object> reply : replies(s.state, r.sellerId(), demandRow(s.state, r.require("bdid")).get("id"))) {
                replies.add(0, reply(s.state, reply));
            }
            Map<String, Object> answer = new HashMap<>();
            answer.put("sellerReplyList", State.page(replies, r.getInt("pn", 1), r.getInt("ps", 20)));
            return answer;
        });
        s.on("addReply", r -> {
            Map<String, Object> demand = demandRow(s.state, r.require("bdid"));
            boolean first = replies(s.state, r.sellerId(), demand.get("id")).isEmpty();
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("sellerId", r.sellerId());
            reply.put("accountId", r.account().get("id"));
            reply.put("demandId", demand.get("id"));
            reply.put("productName", r.require("prn"));
            reply.put("price", r.require("pr"));
            reply.put("desc", r.get("desc"));
            reply.put("urls", r.saveFiles("fs"));
            if (((List<?>) reply.get("urls")).isEmpty()) throw new ApiServer.ApiError(2, "至少添加一张图片");
            reply.put("status", 0);
            reply.put("createTime", System.currentTimeMillis());
            s.state.insert("replies", reply);
            demand.put("replyCount", Math.max(0, State.num(demand.get("replyCount"))) + 1);
            Map<String, Object> answer = new HashMap<>();
            answer.put("buyerDemandVelvirexReply", reply(s.state, reply));
            // a seller in the gold mall earns replyGold (data/gold.json) for a demand's first reply once it passes review
            Map<String, Object> seller = s.state.find("sellers", "id", r.sellerId());
            List<Map<String, Object>> rules = s.state.table("goldRules");
            answer.put("animation", first && seller != null && Boolean.TRUE.equals(seller.get("openGold")));
            answer.put("addGold", String.valueOf(rules.isEmpty() ? 0 : State.num(rules.get(0).get("replyGold"))));
            return answer;
        });
        s.on("contact", r -> {
            Map<String, Object> contact = new HashMap<>();
            contact.put("sellerId", r.sellerId());
            contact.put("accountId", r.account().get("id"));
            contact.put("contactType", r.getInt("contactType", 0));
            contact.put("ch", r.getInt("ch", 0));
            contact.put("bdid", r.get("bdid"));
            contact.put("rpid", r.get("rpid"));
            contact.put("createTime", System.currentTimeMillis());
            s.state.insert("contacts", contact);
            return null;
        });
    }

    static Map<String, Object> demandRow(State state, String bdid) throws ApiServer.ApiError {
        BusinessApi.demands(state);
        Map<String, Object> row = state.find("buyerDemands", "id", bdid);
        if (row == null) throw new ApiServer.ApiError(2, "需求不存在");
        return row;
    }

    static Map<String, Object> favorite(State state, long sellerId, Object demandId) {
        for (Map<String, Object> fav : state.where("favorites", "sellerId", sellerId)) {
            if (State.num(fav.get("demandId")) == State.num(demandId)) return fav;
        }
        return null;
    }

    /** The seller's replies to the demand, oldest first. */
    static List<Map<String, Object>> replies(State state, long sellerId, Object demandId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> reply : state.where("replies", "sellerId", sellerId)) {
            if (State.num(reply.get("demandId")) == State.num(demandId)) rows.add(reply);
        }
        return rows;
    }

    /**
     * A demand as the app reads it (entity.BuyerDemand) for this seller: its phone numbers
     * encrypted (PhoneCrypt), isReply and the review state of the seller's latest reply.
     */
    public static Map<String, Object> demand(State state, Map<String, Object> row, long sellerId) {
        BusinessApi.demands(state);
        Map<String, Object> d = new LinkedHashMap<>(row);
        d.remove("pushedTo");
        d.put("mobile", PhoneCrypt.encrypt((String) row.get("mobile")));
        d.put("buyerMobile", PhoneCrypt.encrypt((String) row.get("buyerMobile")));
        List<Map<String, Object>> mine = replies(state, sellerId, row.get("id"));
        d.put("isReply", !mine.isEmpty());
        if (!mine.isEmpty()) {
            Map<String, Object> last = mine.get(mine.size() - 1);
            d.put("replyStatus", last.get("status"));
            d.put("replyAuditDesc", last.get("auditDesc"));
            d.put("replyTime", last.get("createTime"));
        }
        return d;
    }

    /** A reply as the app reads it (entity.SellerReply). */
    public static Map<String, Object> reply(State state, Map<String, Object> row) {
        BusinessApi.demands(state);
        Map<String, Object> r = new LinkedHashMap<>(row);
        Map<String, Object> demand = state.find("buyerDemands", "id", row.get("demandId"));
        r.put("buyerMobile", demand == null ? null : PhoneCrypt.encrypt((String) demand.get("buyerMobile")));
        return r;
    }
}
