/*
 * Stand-in for the seller app's backend (.../api/invoke?v=4.1&exec=s.NAME), which can't be had here.
 * A small HTTP server on 127.0.0.1: form and multipart bodies, the envelope
 * {"statusCode":1,"message":...} with the codes of MyAsyncHttpResponseHandler, state kept in memory
 * (State, seeded from the data files beside it), uploads stored and served back under /files/.
 * Each area of the app registers its endpoints with on(); each does its real work on the state.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {

    /** The setting that HttpPorts reads: where the app finds this server. */
    public static final String HOST_PROPERTY = "velvirex.server";

    public interface Endpoint {
        Map<String, Object> call(Request r) throws ApiError;
    }

    /** An answer other than success: the status code and message of the envelope. */
    public static class ApiError extends Exception {
        public final int status;

        public ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static class Upload {
        public final String field, fileName;
        public final byte[] data;

        Upload(String field, String fileName, byte[] data) {
            this.field = field;
            this.fileName = fileName;
            this.data = data;
        }
    }

    public class Request {
        public final String name;
        public final Map<String, String> params = new HashMap<>();
        /** Every value of each parameter, in order (a repeated key such as tags=a&tags=b). */
        public final Map<String, List<String>> lists = new HashMap<>();
        public final List<Upload> files = new ArrayList<>();
        Map<String, Object> account;

        Request(String name) {
            this.name = name;
        }

        public String get(String key) {
            return params.get(key);
        }

        public List<String> getAll(String key) {
            return lists.getOrDefault(key, new ArrayList<>());
        }

        void put(String key, String value) {
            params.put(key, value);
            lists.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }

        public String require(String key) throws ApiError {
            String v = params.get(key);
            if (v == null || v.isEmpty()) throw new ApiError(2, "缺少参数" + key);
            return v;
        }

        public int getInt(String key, int def) {
            try {
                return Integer.parseInt(params.get(key).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        /** The logged-in account that made the call (accessToken, ticket and sid of a live login). */
        public Map<String, Object> account() {
            return account;
        }

        public long sellerId() {
            return State.num(account.get("sellerId"));
        }

        /** Stores each uploaded file of the field (all fields when null) and returns their URLs. */
        public List<String> saveFiles(String field) {
            List<String> urls = new ArrayList<>();
            for (Upload u : files) {
                if (field == null || u.field.equals(field)) urls.add(store(u.fileName, u.data));
            }
            return urls;
        }
    }

    private static ApiServer instance;

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Boolean> open = new HashMap<>();
    private final File files;
    public final State state = new State();
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    /** Starts the one server of this process, points the app at it and returns it. */
    public static synchronized ApiServer start() throws IOException {
        if (instance == null) {
            String host = System.getProperty(HOST_PROPERTY);
            instance = new ApiServer(host == null ? 0 : java.net.URI.create(host).getPort());
            System.setProperty(HOST_PROPERTY, instance.url());
        }
        return instance;
    }

    public ApiServer(int port) throws IOException {
        files = Files.createTempDirectory("velvirex-files").toFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/invoke", this::invoke);
        http.createContext("/files/", this::serveFile);
        Endpoints.register(this);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Back to the seeded state, with no login. */
    public void reset() {
        state.reset();
    }

    /** An endpoint that needs a live login. */
    public void on(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
        open.put(name, false);
    }

    /** An endpoint that anyone may call. */
    public void onOpen(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
        open.put(name, true);
    }

    /** Keeps the bytes under /files/ and returns their URL. */
    public String store(String fileName, byte[] data) {
        String name = state.nextId("files") + "_" + (fileName == null ? "file" : fileName.replaceAll("[^A-Za-z0-9._-]", "_"));
        try {
            Files.write(new File(files, name).toPath(), data);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return url() + "files/" + name;
    }

    private void invoke(HttpExchange ex) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String exec = parseForm(query == null ? "" : query).getOrDefault("exec", "");
        Request r = new Request(exec.startsWith("s.") ? exec.substring(2) : exec);
        try {
            r.params.putAll(parseForm(query == null ? "" : query));
            readBody(ex, r);
            Endpoint endpoint = endpoints.get(r.name);
            if (endpoint == null) throw new ApiError(404, "接口不存在：" + exec);
            synchronized (state) {
                if (!open.get(r.name)) {
                    r.account = state.login(r.get("accessToken"), r.get("ticket"), r.getInt("sid", -1));
                }
                Map<String, Object> result = endpoint.call(r);
                answer.put("statusCode", 1);
                answer.put("message", "成功");
                if (result != null) answer.putAll(result);
            }
        } catch (ApiError e) {
            answer.put("statusCode", e.status);
            answer.put("message", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer.put("statusCode", 500);
            answer.put("message", "服务端异常：" + e);
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private void serveFile(HttpExchange ex) throws IOException {
        // "NAME!SIZE" asks an image host for a resized copy: the stored file is served at its own size
        File f = new File(files, new File(ex.getRequestURI().getPath()).getName().replaceFirst("!.*", ""));
        if (!f.isFile()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] body = Files.readAllBytes(f.toPath());
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private void readBody(HttpExchange ex, Request r) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, r);
        } else if (body.length > 0) {
            for (String[] kv : pairs(new String(body, StandardCharsets.UTF_8))) r.put(kv[0], kv[1]);
        }
    }

    /** Multipart parts; the boundary is read from the body's first line. */
    private void parseMultipart(byte[] body, Request r) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int eol = text.indexOf("\r\n");
        if (eol < 0) return;
        String boundary = text.substring(0, eol);
        int pos = 0;
        while (true) {
            int start = text.indexOf(boundary, pos);
            if (start < 0) break;
            start += boundary.length();
            if (text.startsWith("--", start)) break;
            int headEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + boundary, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = text.substring(start, headEnd);
            String name = headerValue(head, "name");
            String fileName = headerValue(head, "filename");
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
            if (fileName != null) {
                r.files.add(new Upload(name, fileName, data));
            } else if (name != null) {
                r.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    private static String headerValue(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> map = new HashMap<>();
        for (String[] kv : pairs(form)) map.put(kv[0], kv[1]);
        return map;
    }

    private static List<String[]> pairs(String form) {
        List<String[]> pairs = new ArrayList<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            pairs.add(new String[]{URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8)});
        }
        return pairs;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
