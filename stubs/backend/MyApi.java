/*
 * Part of the stand-in backend (see ApiServer): the 我的 tab's endpoints. Counters, avatar, system
 * messages (my.json), sub-accounts and password (the accounts table of accounts.json), version
 * check (the versions table of my.json) and shop authentication (the status on the seller's row of
 * accounts.json, the submitted papers in the authens table of my.json).
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MyApi {

    static final String DEFAULT_PASSWORD = "123456";

    static void register(ApiServer s) {
        State st = s.state;

        s.on("userCenter", r -> {
            long sid = r.sellerId();
            Map<String, Object> out = new HashMap<>();
            out.put("goldTotal", String.valueOf(GoldApi.balance(st, sid)));
            out.put("replyTotal", String.valueOf(st.where("replies", "sellerId", sid).size()));
            out.put("productBrowseTotal", String.valueOf(sum(st, "products", sid, "browseCount")));
            int status = authenStatus(st, sid);
            out.put("authenStatus", status);
            out.put("authenStatusName", STATUS_NAMES[status + 1]);
            out.put("auditDesc", st.find("sellers", "id", sid).get("auditDesc"));
            out.put("canAuthen", isAdmin(r.account()) && (status == -1 || status == 2));
            List<Map<String, Object>> messages = new ArrayList<>();
            for (Map<String, Object> m : st.where("messages", "sellerId", sid)) {
                if (Boolean.TRUE.equals(m.get("read"))) continue;
                Map<String, Object> msg = new HashMap<>();
                msg.put("id", String.valueOf(State.num(m.get("id"))));
                msg.put("message", m.get("message"));
                messages.add(msg);
            }
            out.put("messages", messages);
            return out;
        });

        s.on("updatePhoto", r -> {
            List<String> urls = r.saveFiles("sellerPhoto");
            if (urls.isEmpty()) throw new ApiServer.ApiError(2, "请选择头像图片");
            r.account().put("photo", urls.get(0));
            return one("sellerPhoto", urls.get(0));
        });

        s.on("goldReadMessage", r -> {
            Map<String, Object> m = st.find("messages", "id", r.require("messageId"));
            if (m == null || State.num(m.get("sellerId")) != r.sellerId()) throw new ApiServer.ApiError(2, "消息不存在");
            m.put("read", true);
            return null;
        });

        s.on("listAccounts", r -> {
            // the logged-in account first (the app reads the first row as itself), then the others
            List<Map<String, Object>> rows = new ArrayList<>();
            rows.add(r.account());
            for (Map<String, Object> a : st.where("accounts", "sellerId", r.sellerId())) {
                if (a != r.account()) rows.add(a);
            }
            List<Map<String, Object>> accounts = new ArrayList<>();
            for (Map<String, Object> a : State.page(rows, r.getInt("pn", 1), r.getInt("ps", 20))) {
                Map<String, Object> out = new HashMap<>();
                for (String k : new String[]{"id", "code", "user", "mobile", "parentId"}) out.put(k, a.get(k));
                accounts.add(out);
            }
            return one("accounts", accounts);
        });

        s.on("addAccount", r -> {
            requireAdmin(r);
            String code = r.require("c");
            if (st.find("accounts", "code", code) != null) throw new ApiServer.ApiError(2, "帐号已存在");
            Map<String, Object> a = new HashMap<>();
            a.put("sellerId", r.sellerId());
            a.put("parentId", r.sellerId());
            a.put("code", code);
            a.put("password", DEFAULT_PASSWORD);
            a.put("user", r.require("usr"));
            a.put("mobile", r.require("m"));
            st.insert("accounts", a);
            return null;
        });

        s.on("updateAccount", r -> {
            Map<String, Object> me = r.account();
            if (r.get("oPwd") != null || r.get("pwd") != null) { // password change of the logged-in account
                if (!String.valueOf(me.get("password")).equals(r.require("oPwd"))) {
                    throw new ApiServer.ApiError(101, "原密码错误");
                }
                me.put("password", r.require("pwd"));
                return null;
            }
            Map<String, Object> a = ownAccount(st, r);
            if (a != me) requireAdmin(r);
            String code = r.require("c");
            Map<String, Object> same = st.find("accounts", "code", code);
            if (same != null && same != a) throw new ApiServer.ApiError(2, "帐号已存在");
            a.put("code", code);
            a.put("user", r.require("usr"));
            a.put("mobile", r.require("m"));
            return null;
        });

        s.on("deleteAccount", r -> {
            requireAdmin(r);
            Map<String, Object> a = ownAccount(st, r);
            if (isAdmin(a)) throw new ApiServer.ApiError(2, "主帐号不能删除");
            st.table("accounts").remove(a);
            return null;
        });

        s.onOpen("versionCheck", r -> {
            String sent = r.require("version");
            Map<String, Object> latest = null;
            for (Map<String, Object> v : st.where("versions", "client", r.get("client") == null ? "android" : r.get("client"))) {
                if (latest == null || compare(String.valueOf(v.get("version")), String.valueOf(latest.get("version"))) > 0) latest = v;
            }
            Map<String, Object> out = new HashMap<>();
            boolean need = latest != null && compare(String.valueOf(latest.get("version")), sent) > 0;
            out.put("needUpdate", need);
            if (need) {
                out.put("version", latest.get("version"));
                out.put("updateDesc", latest.get("updateDesc"));
                out.put("downloadUrl", s.store(String.valueOf(latest.get("apkName")),
                        ("stand-in package of version " + latest.get("version")).getBytes(StandardCharsets.UTF_8)));
            }
            return out;
        });

        s.on("authen", r -> {
            requireAdmin(r);
            int status = authenStatus(st, r.sellerId());
            if (status == 0) throw new ApiServer.ApiError(2, "认证审核中，请勿重复提交");
            if (status == 1) throw new ApiServer.ApiError(2, "店铺已认证");
            Map<String, Object> row = new HashMap<>();
            row.put("sellerId", r.sellerId());
            row.put("wid", r.get("wid"));
            for (String field : new String[]{"stallPhoto", "businessPhoto", "cardPhoto"}) {
                List<String> urls = r.saveFiles(field);
                if (urls.isEmpty()) throw new ApiServer.ApiError(2, "缺少图片" + field);
                row.put(field, urls);
            }
            st.insert("authens", row);
            Map<String, Object> seller = st.find("sellers", "id", r.sellerId());
            seller.put("authenStatus", 0L);
            seller.put("auditDesc", "认证审核中");
            return null;
        });
    }

    private static final String[] STATUS_NAMES = {"未认证", "审核中", "已认证", "认证不通过"};

    /** The seller's shop authentication (its row in sellers): -1 none, 0 under review, 1 passed, 2 refused. */
    static int authenStatus(State st, long sellerId) {
        long status = State.num(st.find("sellers", "id", sellerId).get("authenStatus"));
        return status == Long.MIN_VALUE ? -1 : (int) status;
    }

    private static boolean isAdmin(Map<String, Object> account) {
        return State.num(account.get("parentId")) == 0;
    }

    private static void requireAdmin(ApiServer.Request r) throws ApiServer.ApiError {
        if (!isAdmin(r.account())) throw new ApiServer.ApiError(2, "只有主帐号可以管理子帐号");
    }

    /** The account named by aid, when it belongs to the caller's seller. */
    private static Map<String, Object> ownAccount(State st, ApiServer.Request r) throws ApiServer.ApiError {
        Map<String, Object> a = st.find("accounts", "id", r.require("aid"));
        if (a == null || State.num(a.get("sellerId")) != r.sellerId()) throw new ApiServer.ApiError(2, "帐号不存在");
        return a;
    }

    private static long sum(State st, String table, long sellerId, String field) {
        long total = 0;
        for (Map<String, Object> row : st.where(table, "sellerId", sellerId)) {
            long n = State.num(row.get(field));
            if (n != Long.MIN_VALUE) total += n;
        }
        return total;
    }

    /** Compares dotted version names part by part as numbers. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? State.num(x[i]) : 0, q = i < y.length ? State.num(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    private static Map<String, Object> one(String key, Object value) {
        Map<String, Object> m = new HashMap<>();
        m.put(key, value);
        return m;
    }
}
