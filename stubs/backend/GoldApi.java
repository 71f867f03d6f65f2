/*
 * Part of the stand-in backend (see ApiServer): the gold mall. Each seller has a gold ledger (table
 * "goldLedger" {sellerId, kind, ref, amount, replies, createTime}; kind reply, box, reward, top,
 * transaction, open or change), with the rules, the gift tiers and seeded entries in data/gold.json.
 * An accepted reply (replies.status 1, table of DetailApi) is settled into the ledger as it is seen;
 * boxes, rewards and slip boxes are worked out from the replies, the week's rank and the approved
 * transaction slips (table "transactionOrders"), and each is granted once. Mall messages are the
 * seller's unread rows of "messages" (marked read by s.goldReadMessage of MyApi), after one per
 * waiting box. The open flag is the seller row's "openGold".
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoldApi {

    private static final long DAY = 24L * 3600 * 1000;

    static void register(ApiServer s) {
        State st = s.state;
        Map<String, Object> seedRules = st.table("goldRules").get(0);
        String memoPage = s.store("gold_open_rule.html", String.valueOf(seedRules.get("goldRuleMemo")).getBytes(StandardCharsets.UTF_8));
        String rulePage = s.store("gold_reward_rule.html", String.valueOf(seedRules.get("desRulePage")).getBytes(StandardCharsets.UTF_8));

        s.on("isOpenGold", r -> {
            Map<String, Object> out = new HashMap<>();
            int need = (int) State.num(rules(st).get("openMinReplies"));
            out.put("goldRuleMemo", memoPage);
            out.put("canOpen", replies(st, r.sellerId()).size() >= need);
            out.put("open", isOpen(st, r.sellerId()));
            if (!(Boolean) out.get("canOpen")) out.put("message", "回复满" + need + "单后即可开通金币奖励");
            return out;
        });
        s.on("openGold", r -> {
            long sid = r.sellerId();
            if (isOpen(st, sid)) throw new ApiServer.ApiError(2, "您已开通金币奖励");
            if (replies(st, sid).size() < State.num(rules(st).get("openMinReplies"))) {
                throw new ApiServer.ApiError(2, "回复满" + rules(st).get("openMinReplies") + "单后即可开通金币奖励");
            }
            seller(st, sid).put("openGold", true);
            long gift = State.num(rules(st).get("openGift"));
            grant(st, sid, "open", "open", gift, 0);
            return one("message", "开通成功，赠送您" + gift + "金币，快去抢金吧！");
        });
        s.on("goldIndex", r -> {
            long sid = open(st, r);
            LocalDate today = LocalDate.now();
            Map<String, Object> out = new HashMap<>();
            out.put("goldTotal", balance(st, sid));
            long day = 0;
            for (Map<String, Object> e : ledger(st, sid)) {
                if (State.num(e.get("amount")) > 0 && date(time(e)).equals(today)) day += State.num(e.get("amount"));
            }
            out.put("goldDay", day);
            out.put("weekReply", accepted(st, sid, weekStart(0), weekStart(0).plusDays(7)).size());
            out.put("weekTop", rank(st, sid, 0));
            List<String> boxes = boxIds(st, sid), rewards = rewardIds(st, sid), tops = topIds(st, sid), slips = slipBoxIds(st, sid);
            out.put("goldBoxIds", boxes);
            out.put("goldRewardIds", rewards);
            out.put("goldTopIds", tops);
            out.put("goldTransactionOrderBoxIds", slips);
            List<Map<String, Object>> messages = new ArrayList<>();
            if (!boxes.isEmpty()) messages.add(message(1, "恭喜您获得" + boxes.size() + "个回复宝箱，点击打开"));
            if (!tops.isEmpty()) messages.add(message(2, "上周排行榜奖励已到，点击领取"));
            if (!rewards.isEmpty()) messages.add(message(3, "上周金币加成奖励已到，点击领取"));
            if (!slips.isEmpty()) messages.add(message(4, "交易底单审核通过，点击打开底单宝箱"));
            for (Map<String, Object> m : st.where("messages", "sellerId", sid)) {
                if (Boolean.TRUE.equals(m.get("read"))) continue;
                Map<String, Object> msg = message((int) Math.max(0, State.num(m.get("message_type"))), (String) m.get("message"));
                msg.put("id", String.valueOf(State.num(m.get("id"))));
                Object page = m.get("web_page");
                msg.put("web_page", page == null || "".equals(page) ? rulePage : page);
                messages.add(msg);
            }
            out.put("messages", messages);
            List<Map<String, Object>> changes = new ArrayList<>();
            for (Map<String, Object> c : st.table("goldChangeRules")) {
                Map<String, Object> m = new HashMap<>();
                m.put("id", String.valueOf(State.num(c.get("id"))));
                m.put("changeType", State.num(c.get("changeType")));
                m.put("img", c.get("img"));
                changes.add(m);
            }
            out.put("changeRules", changes);
            out.put("weekAddPercent", percent(st, accepted(st, sid, weekStart(0), weekStart(0).plusDays(7)).size()) + "%");
            return out;
        });
        s.on("openGoldBox", r -> {
            long sid = open(st, r);
            String id = r.require("goldBoxId");
            if (!boxIds(st, sid).contains(id)) throw new ApiServer.ApiError(2, "宝箱已打开或不存在");
            long add = State.num(rules(st).get("boxReply"));
            grant(st, sid, "box", id, add * State.num(rules(st).get("replyGold")), add);
            long every = State.num(rules(st).get("boxEvery"));
            int total = accepted(st, sid, null, null).size();
            Map<String, Object> out = one("addReply", String.valueOf(add));
            out.put("replyTotal", String.valueOf(total));
            out.put("distanceNext", String.valueOf(every - total % every));
            return out;
        });
        s.on("openGoldReward", r -> {
            long sid = open(st, r);
            String id = r.require("goldRewardId");
            if (!rewardIds(st, sid).contains(id)) throw new ApiServer.ApiError(2, "奖励已领取或不存在");
            int replies = accepted(st, sid, weekStart(-1), weekStart(0)).size();
            long gold = replies * State.num(rules(st).get("replyGold")) * percent(st, replies) / 100;
            grant(st, sid, "reward", id, gold, 0);
            Map<String, Object> out = one("addGold", String.valueOf(gold));
            out.put("preWeekReply", String.valueOf(replies));
            return out;
        });
        s.on("openGoldTop", r -> {
            long sid = open(st, r);
            String id = r.require("goldTopId");
            if (!topIds(st, sid).contains(id)) throw new ApiServer.ApiError(2, "奖励已领取或不存在");
            int top = rank(st, sid, -1);
            long gold = State.num(((List<?>) rules(st).get("topGolds")).get(top - 1));
            grant(st, sid, "top", id, gold, 0);
            Map<String, Object> out = one("addGold", String.valueOf(gold));
            out.put("preWeekTop", String.valueOf(top));
            return out;
        });
        s.on("openTransactionOrder", r -> {
            long sid = open(st, r);
            String id = r.require("goldTransactionOrderBoxId");
            if (!slipBoxIds(st, sid).contains(id)) throw new ApiServer.ApiError(2, "宝箱已打开或不存在");
            long add = State.num(rules(st).get("transactionBoxReply"));
            grant(st, sid, "transaction", id, add * State.num(rules(st).get("replyGold")), add);
            return one("addReply", String.valueOf(add));
        });
        s.on("goldChangeInfo", r -> {
            open(st, r);
            Map<String, Object> rule = changeRule(st, r.require("changeId"));
            Map<String, Object> out = one("desc", rule.get("desc"));
            out.put("img", rule.get("img"));
            return out;
        });
        s.on("goldChange", r -> {
            long sid = open(st, r);
            Map<String, Object> rule = changeRule(st, r.require("changeId"));
            long amount = State.num(r.require("amount"));
            long type = State.num(rule.get("changeType"));
            if (amount <= 0 || amount != 50 && amount != 100 && amount != 200 && (type == 1 || amount <= 200)) {
                throw new ApiServer.ApiError(2, "兑换金额不正确");
            }
            String account = r.get("account");
            if (type != 2 && (account == null || account.isEmpty())) throw new ApiServer.ApiError(2, "请填写兑换帐号");
            long cost = amount * State.num(rule.get("goldPerYuan"));
            long have = balance(st, sid);
            if (cost > have) throw new ApiServer.ApiError(2, "金币不足，兑换需要" + cost + "金币，您当前有" + have + "金币");
            Map<String, Object> e = grant(st, sid, "change", String.valueOf(State.num(rule.get("id"))), -cost, 0);
            String name = type == 1 ? "元话费" : type == 2 ? "元微信红包" : "元支付宝红包";
            e.put("consume_type", String.valueOf(type));
            e.put("consume_account", type == 2 ? null : account);
            e.put("consume_amount", String.valueOf(amount));
            e.put("change_code", type == 2 ? "WX" + sid + String.format("%06d", State.num(e.get("id"))) : null);
            Map<String, Object> out = one("changeTitle", "成功兑换" + amount + name);
            out.put("changeCode", e.get("change_code"));
            out.put("changeDesc", type == 2 ? "在微信中输入兑换码即可领取红包，共消耗" + cost + "金币"
                    : "将在3个工作日内到帐 " + account + "，共消耗" + cost + "金币");
            return out;
        });
        s.on("goldLookRule", r -> one("desRulePage", rulePage));
        s.on("goldDay", r -> {
            long sid = open(st, r);
            LocalDate d = LocalDate.now().plusDays(r.getInt("day", 0));
            Map<String, Long> f = dayFigures(st, sid, d);
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<String, Long> e : f.entrySet()) out.put(e.getKey(), String.valueOf(e.getValue()));
            out.put("analysisDesc", (d.equals(LocalDate.now()) ? "今日" : d.getMonthValue() + "月" + d.getDayOfMonth() + "日")
                    + "回复" + f.get("replySum") + "单，其中无效回复" + f.get("invalidReply") + "单，共获得" + f.get("goldTotal") + "金币。"
                    + "每通过一单回复得" + rules(st).get("replyGold") + "金币，每" + rules(st).get("boxEvery") + "单可开一个宝箱。");
            return out;
        });
        s.on("goldWeek", r -> {
            long sid = open(st, r);
            List<Map<String, Object>> days = new ArrayList<>();
            long replies = 0, gold = 0, reward = 0;
            for (LocalDate d = LocalDate.now(); !d.isBefore(weekStart(0)); d = d.minusDays(1)) {
                Map<String, Long> f = dayFigures(st, sid, d);
                Map<String, Object> day = new HashMap<>();
                day.put("day", d.getMonthValue() + "月" + d.getDayOfMonth() + "日");
                for (String k : new String[]{"replySum", "invalidReply", "boxReply", "goldReply"}) day.put(k, String.valueOf(f.get(k)));
                day.put("goldReward", String.valueOf(f.get("rewardGold")));
                day.put("goldTop", String.valueOf(f.get("topGold")));
                days.add(day);
                replies += f.get("replySum");
                gold += f.get("goldTotal");
                reward += f.get("rewardGold");
            }
            Map<String, Object> out = one("goldDays", days);
            out.put("replySum", String.valueOf(replies));
            out.put("goldSum", String.valueOf(gold));
            out.put("rewardGold", String.valueOf(reward));
            out.put("rewardPercent", percent(st, accepted(st, sid, weekStart(0), weekStart(0).plusDays(7)).size()) + "%");
            return out;
        });
        s.on("goldTop", r -> {
            long sid = open(st, r);
            int week = r.getInt("week", 0);
            List<long[]> ranks = ranking(st, week);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (long[] e : ranks) {
                Map<String, Object> m = one("sellerName", sellerName(st, e[0]));
                m.put("replyNum", String.valueOf(e[1]));
                rows.add(m);
            }
            Map<String, Object> out = one("goldTop", State.page(rows, r.getInt("pn", 1), r.getInt("ps", 20)));
            out.put("topRule", rules(st).get("topRule"));
            out.put("userTop", String.valueOf(rank(st, sid, week)));
            out.put("userName", sellerName(st, sid));
            out.put("userScore", String.valueOf(score(st, sid, week)));
            return out;
        });
        s.on("goldConsumeList", r -> {
            long sid = open(st, r);
            List<Map<String, Object>> bills = new ArrayList<>();
            for (Map<String, Object> e : ledger(st, sid)) {
                if (!"change".equals(e.get("kind"))) continue;
                Map<String, Object> b = new HashMap<>();
                b.put("_id", String.valueOf(State.num(e.get("id"))));
                b.put("seller_id", String.valueOf(sid));
                b.put("create_time", time(e));
                b.put("consume_gold", String.valueOf(-State.num(e.get("amount"))));
                for (String k : new String[]{"consume_type", "consume_account", "consume_amount", "change_code"}) b.put(k, e.get(k));
                bills.add(0, b);
            }
            return one("sumaryList", State.page(bills, r.getInt("pn", 1), r.getInt("ps", 20)));
        });
        s.on("goldListDemands", r -> {
            long sid = open(st, r);
            String day = r.get("day");
            boolean invalid = "-1".equals(r.get("invalid"));
            List<Map<String, Object>> demands = new ArrayList<>();
            List<Object> seen = new ArrayList<>();
            List<Map<String, Object>> replies = replies(st, sid);
            for (int i = replies.size() - 1; i >= 0; i--) {
                Map<String, Object> reply = replies.get(i);
                if (day != null && !date(State.num(reply.get("createTime"))).equals(LocalDate.now().plusDays(r.getInt("day", 0)))) continue;
                if (invalid && State.num(reply.get("status")) != 2) continue;
                Map<String, Object> row = st.find("buyerDemands", "id", reply.get("demandId"));
                if (row == null || seen.contains(State.num(row.get("id")))) continue;
                seen.add(State.num(row.get("id")));
                demands.add(DetailApi.demand(st, row, sid));
            }
            return one("buyerDemands", State.page(demands, r.getInt("pn", 1), r.getInt("ps", 20)));
        });
        s.on("transactionOrderList", r -> {
            List<Map<String, Object>> slips = new ArrayList<>();
            for (Map<String, Object> o : st.where("transactionOrders", "sellerId", r.sellerId())) slips.add(0, slip(st, o));
            return one("transactionOrders", State.page(slips, r.getInt("pn", 1), r.getInt("ps", 20)));
        });
        s.on("transactionOrderDemand", r -> {
            String prn = r.get("prn") == null ? "" : r.get("prn").trim();
            String m = r.get("m") == null ? "" : r.get("m").trim();
            if (prn.isEmpty() && m.isEmpty()) throw new ApiServer.ApiError(2, "请输入产品货号或者采购商手机号");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> reply : replies(st, r.sellerId())) {
                Map<String, Object> demand = st.find("buyerDemands", "id", reply.get("demandId"));
                if (demand == null) continue;
                if (!prn.isEmpty() && !String.valueOf(reply.get("productName")).contains(prn)) continue;
                if (!m.isEmpty() && !m.equals(demand.get("buyerMobile"))) continue;
                Map<String, Object> pair = one("buyerDemand", DetailApi.demand(st, demand, r.sellerId()));
                pair.put("reply", DetailApi.reply(st, reply));
                found.add(0, pair);
            }
            return one("demandAndReplys", found);
        });
        s.on("transactionOrderAdd", r -> {
            Map<String, Object> reply = st.find("replies", "id", r.require("rpid"));
            if (reply == null || State.num(reply.get("sellerId")) != r.sellerId()
                    || State.num(reply.get("demandId")) != State.num(r.require("bdid"))) {
                throw new ApiServer.ApiError(2, "请选择您回复过的需求");
            }
            String count = r.require("transactionCount"), amount = r.require("transactionAmount");
            List<String> urls = r.saveFiles("transactionOrder");
            if (urls.isEmpty()) throw new ApiServer.ApiError(2, "请添加底单图片");
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("sellerId", r.sellerId());
            o.put("transaction_order", urls);
            o.put("transaction_count", count);
            o.put("transaction_amount", amount);
            o.put("buyer_demand_id", String.valueOf(State.num(reply.get("demandId"))));
            o.put("repny_id", String.valueOf(State.num(reply.get("id"))));
            o.put("status", "0");
            o.put("create_time", System.currentTimeMillis());
            st.insert("transactionOrders", o);
            return one("transactionOrder", slip(st, o));
        });
    }

    /** The seller's gold: its ledger, with its accepted replies settled into it first. */
    public static long balance(State st, long sellerId) {
        long total = 0;
        for (Map<String, Object> e : ledger(st, sellerId)) total += State.num(e.get("amount"));
        return total;
    }

    /** Whether the seller has turned gold on (the seller row's openGold). */
    public static boolean isOpen(State st, long sellerId) {
        return Boolean.TRUE.equals(seller(st, sellerId).get("openGold"));
    }

    private static long open(State st, ApiServer.Request r) throws ApiServer.ApiError {
        if (!isOpen(st, r.sellerId())) throw new ApiServer.ApiError(2, "您还没有开通金币奖励");
        return r.sellerId();
    }

    private static Map<String, Object> rules(State st) {
        return st.table("goldRules").get(0);
    }

    private static Map<String, Object> seller(State st, long sellerId) {
        Map<String, Object> row = st.find("sellers", "id", sellerId);
        if (row == null) {
            row = new HashMap<>();
            row.put("id", sellerId);
            st.table("sellers").add(row);
        }
        return row;
    }

    private static String sellerName(State st, long sellerId) {
        Object name = seller(st, sellerId).get("name");
        return name == null ? "商户" + sellerId : String.valueOf(name);
    }

    /** The seller's ledger, oldest first, after settling each accepted reply not yet in it. */
    private static List<Map<String, Object>> ledger(State st, long sellerId) {
        for (Map<String, Object> reply : accepted(st, sellerId, null, null)) {
            String ref = "reply_" + State.num(reply.get("id"));
            if (entry(st, sellerId, ref) == null) {
                Map<String, Object> e = grant(st, sellerId, "reply", ref, State.num(rules(st).get("replyGold")), 0);
                e.put("createTime", State.num(reply.get("createTime")));
            }
        }
        return st.where("goldLedger", "sellerId", sellerId);
    }

    private static Map<String, Object> entry(State st, long sellerId, String ref) {
        for (Map<String, Object> e : st.where("goldLedger", "sellerId", sellerId)) {
            if (ref.equals(e.get("ref"))) return e;
        }
        return null;
    }

    private static Map<String, Object> grant(State st, long sellerId, String kind, String ref, long amount, long replies) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("sellerId", sellerId);
        e.put("kind", kind);
        e.put("ref", ref);
        e.put("amount", amount);
        e.put("replies", replies);
        e.put("createTime", System.currentTimeMillis());
        return st.insert("goldLedger", e);
    }

    /** An entry's time; a seeded entry may give daysAgo instead. */
    private static long time(Map<String, Object> e) {
        Object t = e.get("createTime");
        return t != null ? State.num(t) : System.currentTimeMillis() - State.num(e.get("daysAgo")) * DAY;
    }

    private static LocalDate date(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static LocalDate weekStart(int week) {
        return LocalDate.now().with(DayOfWeek.MONDAY).plusWeeks(week);
    }

    /** The seller's replies (after BusinessApi has dated the seeded ones). */
    private static List<Map<String, Object>> replies(State st, long sellerId) {
        BusinessApi.demands(st);
        return st.where("replies", "sellerId", sellerId);
    }

    /** The seller's accepted replies made in [from, to) (all when from is null). */
    private static List<Map<String, Object>> accepted(State st, long sellerId, LocalDate from, LocalDate to) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> reply : replies(st, sellerId)) {
            if (State.num(reply.get("status")) != 1) continue;
            LocalDate d = date(State.num(reply.get("createTime")));
            if (from == null || !d.isBefore(from) && d.isBefore(to)) rows.add(reply);
        }
        return rows;
    }

    /** 回复豆 of the week: accepted replies plus the replies boxes granted in it. */
    private static long score(State st, long sellerId, int week) {
        LocalDate from = weekStart(week), to = from.plusDays(7);
        long score = accepted(st, sellerId, from, to).size();
        for (Map<String, Object> e : st.where("goldLedger", "sellerId", sellerId)) {
            LocalDate d = date(time(e));
            if (!d.isBefore(from) && d.isBefore(to)) score += Math.max(0, State.num(e.get("replies")));
        }
        return score;
    }

    /** Sellers with a score in the week, highest first: {sellerId, score}. */
    private static List<long[]> ranking(State st, int week) {
        List<Long> ids = new ArrayList<>();
        replies(st, -1);
        for (String table : new String[]{"sellers", "replies", "goldLedger"}) {
            for (Map<String, Object> row : st.table(table)) {
                long id = State.num(row.get(table.equals("sellers") ? "id" : "sellerId"));
                if (id != Long.MIN_VALUE && !ids.contains(id)) ids.add(id);
            }
        }
        List<long[]> ranks = new ArrayList<>();
        for (long id : ids) {
            long score = score(st, id, week);
            if (score > 0) ranks.add(new long[]{id, score});
        }
        ranks.sort((a, b) -> a[1] != b[1] ? Long.compare(b[1], a[1]) : Long.compare(a[0], b[0]));
        return ranks;
    }

    /** The seller's place in the week's ranking, -1 when not in it. */
    private static int rank(State st, long sellerId, int week) {
        List<long[]> ranks = ranking(st, week);
        for (int i = 0; i < ranks.size(); i++) if (ranks.get(i)[0] == sellerId) return i + 1;
        return -1;
    }

    /** The bonus percent of the highest tier whose minReplies the count reaches. */
    private static long percent(State st, int replies) {
        long p = 0;
        for (Object t : (List<?>) rules(st).get("rewardTiers")) {
            Map<?, ?> tier = (Map<?, ?>) t;
            if (replies >= State.num(tier.get("minReplies"))) p = Math.max(p, State.num(tier.get("percent")));
        }
        return p;
    }

    /** Box ids not yet opened: one per boxEvery accepted replies. */
    private static List<String> boxIds(State st, long sellerId) {
        List<String> ids = new ArrayList<>();
        int boxes = (int) (accepted(st, sellerId, null, null).size() / State.num(rules(st).get("boxEvery")));
        for (int k = 1; k <= boxes; k++) if (entry(st, sellerId, "box_" + k) == null) ids.add("box_" + k);
        return ids;
    }

    private static List<String> rewardIds(State st, long sellerId) {
        List<String> ids = new ArrayList<>();
        String id = "reward_" + weekStart(-1);
        if (percent(st, accepted(st, sellerId, weekStart(-1), weekStart(0)).size()) > 0 && entry(st, sellerId, id) == null) ids.add(id);
        return ids;
    }

    private static List<String> topIds(State st, long sellerId) {
        List<String> ids = new ArrayList<>();
        String id = "top_" + weekStart(-1);
        int top = rank(st, sellerId, -1);
        if (top > 0 && top <= ((List<?>) rules(st).get("topGolds")).size() && entry(st, sellerId, id) == null) ids.add(id);
        return ids;
    }

    /** One box per approved transaction slip. */
    private static List<String> slipBoxIds(State st, long sellerId) {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> o : st.where("transactionOrders", "sellerId", sellerId)) {
            String id = "slip_" + State.num(o.get("id"));
            if ("1".equals(String.valueOf(o.get("status"))) && entry(st, sellerId, id) == null) ids.add(id);
        }
        return ids;
    }

    private static Map<String, Long> dayFigures(State st, long sellerId, LocalDate d) {
        Map<String, Long> f = new HashMap<>();
        long replies = 0, invalid = 0, accepted = 0;
        for (Map<String, Object> reply : replies(st, sellerId)) {
            if (!date(State.num(reply.get("createTime"))).equals(d)) continue;
            replies++;
            if (State.num(reply.get("status")) == 2) invalid++;
            if (State.num(reply.get("status")) == 1) accepted++;
        }
        long box = 0;
        Map<String, Long> gold = new HashMap<>();
        for (Map<String, Object> e : ledger(st, sellerId)) {
            if (!date(time(e)).equals(d) || State.num(e.get("amount")) <= 0) continue;
            box += Math.max(0, State.num(e.get("replies")));
            gold.merge(String.valueOf(e.get("kind")), State.num(e.get("amount")), Long::sum);
        }
        long total = 0;
        for (long g : gold.values()) total += g;
        f.put("replyTotal", accepted + box);
        f.put("replySum", replies);
        f.put("invalidReply", invalid);
        f.put("boxReply", box);
        f.put("goldReply", gold.getOrDefault("reply", 0L));
        f.put("boxGold", gold.getOrDefault("box", 0L) + gold.getOrDefault("transaction", 0L));
        f.put("rewardGold", gold.getOrDefault("reward", 0L));
        f.put("topGold", gold.getOrDefault("top", 0L));
        f.put("goldTotal", total);
        return f;
    }

    private static Map<String, Object> changeRule(State st, String changeId) throws ApiServer.ApiError {
        Map<String, Object> rule = st.find("goldChangeRules", "id", changeId);
        if (rule == null) throw new ApiServer.ApiError(2, "兑换方式不存在");
        return rule;
    }

    private static Map<String, Object> message(int type, String text) {
        Map<String, Object> m = one("message_type", type);
        m.put("message", text);
        return m;
    }

    /** A slip as the app reads it (entity.TransactionOrders), with its demand and reply. */
    private static Map<String, Object> slip(State st, Map<String, Object> o) {
        BusinessApi.demands(st);
        Map<String, Object> out = new LinkedHashMap<>(o);
        out.put("id", String.valueOf(State.num(o.get("id"))));
        Map<String, Object> demand = st.find("buyerDemands", "id", o.get("buyer_demand_id"));
        Map<String, Object> reply = st.find("replies", "id", o.get("repny_id"));
        out.put("buyerDemand", demand == null ? null : DetailApi.demand(st, demand, State.num(o.get("sellerId"))));
        out.put("reply", reply == null ? null : DetailApi.reply(st, reply));
        return out;
    }

    private static Map<String, Object> one(String key, Object value) {
        Map<String, Object> m = new HashMap<>();
        m.put(key, value);
        return m;
    }
}
