/*
 * Part of the stand-in backend (see ApiServer): its in-memory state, a set of named tables of
 * rows, seeded from the plain JSON data files in stubs/backend/data (each file an object of
 * tables), and the live logins.
 */
package backend;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class State {

    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private final Map<String, Long> ids = new HashMap<>();
    /** accessToken -> {accountId, ticket, replaced} */
    private final Map<String, Map<String, Object>> logins = new HashMap<>();

    State() {
        reset();
    }

    public synchronized void reset() {
        tables.clear();
        ids.clear();
        logins.clear();
        File dir = new File(System.getProperty("velvirex.data", "stubs/backend/data"));
        File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) throw new IllegalStateException("no data files in " + dir.getAbsolutePath());
        Arrays.sort(files);
        for (File f : files) {
            try {
                Map<String, List<Map<String, Object>>> seed = new GsonBuilder()
                        .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
                        .fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8),
                                new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
                for (Map.Entry<String, List<Map<String, Object>>> e : seed.entrySet()) {
                    table(e.getKey()).addAll(e.getValue());
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The rows of a table (created empty when missing). */
    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** A new id for the table, above every id it holds. */
    public long nextId(String name) {
        long max = ids.getOrDefault(name, 0L);
        for (Map<String, Object> row : table(name)) max = Math.max(max, num(row.get("id")));
        ids.put(name, max + 1);
        return max + 1;
    }

    /** Adds the row with a new id and returns it. */
    public Map<String, Object> insert(String name, Map<String, Object> row) {
        row.put("id", nextId(name));
        table(name).add(row);
        return row;
    }

    public Map<String, Object> find(String name, String key, Object value) {
        for (Map<String, Object> row : table(name)) {
            if (String.valueOf(value).equals(String.valueOf(row.get(key))) || num(row.get(key)) == num(value) && num(value) != Long.MIN_VALUE) {
                return row;
            }
        }
        return null;
    }

    public List<Map<String, Object>> where(String name, String key, Object value) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : table(name)) {
            if (String.valueOf(value).equals(String.valueOf(row.get(key))) || num(row.get(key)) == num(value) && num(value) != Long.MIN_VALUE) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Page pn (from 1) of ps rows. */
    public static <T> List<T> page(List<T> rows, int pn, int ps) {
        int from = Math.max(0, (pn - 1) * ps);
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + ps)));
    }

    /** A number from a row value (Long, Double or a numeric string); Long.MIN_VALUE when it isn't one. */
    public static long num(Object v) {
        if (v instanceof Number) return ((Number) v).longValue();
        try {
            return Long.parseLong(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return Long.MIN_VALUE;
        }
    }

    /** A new login of the account: any earlier login of it now answers 103. Returns {accessToken, ticket}. */
    public Map<String, Object> newLogin(Map<String, Object> account) {
        for (Map<String, Object> l : logins.values()) {
            if (num(l.get("accountId")) == num(account.get("id"))) l.put("replaced", true);
        }
        Map<String, Object> login = new HashMap<>();
        login.put("accountId", account.get("id"));
        login.put("ticket", UUID.randomUUID().toString());
        String token = UUID.randomUUID().toString();
        logins.put(token, login);
        Map<String, Object> keys = new HashMap<>();
        keys.put("accessToken", token);
        keys.put("ticket", login.get("ticket"));
        return keys;
    }

    public void logout(String accessToken) {
        logins.remove(accessToken);
    }

    /** The account behind a live login; 103 when another login replaced it, 100 when there is none. */
    public Map<String, Object> login(String accessToken, String ticket, long sellerId) throws ApiServer.ApiError {
        Map<String, Object> l = accessToken == null ? null : logins.get(accessToken);
        Map<String, Object> account = l == null ? null : find("accounts", "id", l.get("accountId"));
        if (account == null || !String.valueOf(l.get("ticket")).equals(ticket) || num(account.get("sellerId")) != sellerId) {
            throw new ApiServer.ApiError(100, "未授权");
        }
        if (Boolean.TRUE.equals(l.get("replaced"))) throw new ApiServer.ApiError(103, "你的帐号在别处登陆");
        return account;
    }
}
