/*
 * Part of the stand-in backend (see ApiServer): the business tab's demand lists (s.listDemands)
 * over the buyer demands, replies and banners seeded from data/business.json; each demand goes out
 * as DetailApi.demand writes it (phone numbers encrypted, the seller's reply state).
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class BusinessApi {

    /** Seed image names ("files/NAME") and the URLs the server serves them under. */
    private static final Map<String, String> images = new HashMap<>();

    static void register(ApiServer s) {
        images.put("files/demand_blue.png", s.store("demand_blue.png", png(0x4a90d9)));
        images.put("files/demand_green.png", s.store("demand_green.png", png(0x5cb85c)));
        images.put("files/banner_orange.png", s.store("banner_orange.png", png(0xf0ad4e)));
        images.put("files/banner_purple.png", s.store("banner_purple.png", png(0x9b59b6)));
        s.on("listDemands", r -> listDemands(s.state, r));
    }

    /**
     * The buyer demands, newest first. Seed rows give their age in hours ("hoursAgo") and images
     * as "files/NAME"; the first read after a reset turns them into a createTime and served URLs.
     */
    public static List<Map<String, Object>> demands(State state) {
        long now = System.currentTimeMillis();
        for (String table : new String[]{"buyerDemands", "replies", "banners"}) {
            for (Map<String, Object> row : state.table(table)) {
                Object hours = row.remove("hoursAgo");
                if (hours != null) row.put("createTime", now - (long) (((Number) hours).doubleValue() * 3600000));
                for (String key : new String[]{"urls", "img", "url"}) {
                    Object v = row.get(key);
                    if (v instanceof List && ((List<?>) v).stream().anyMatch(images::containsKey)) {
                        List<Object> urls = new ArrayList<>();
                        for (Object u : (List<?>) v) urls.add(images.getOrDefault(u, String.valueOf(u)));
                        row.put(key, urls);
                    } else if (images.containsKey(v)) {
                        row.put(key, images.get(v));
                    }
                }
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>(state.table("buyerDemands"));
        rows.sort((a, b) -> Long.compare(State.num(b.get("createTime")), State.num(a.get("createTime"))));
        return rows;
    }

    /**
     * lt "a": all demands; lt "m": the seller's own (pushed to the seller or replied by it), rs "1"
     * only those it replied, rs "2" those it has not. Filters: stid (sample type), filterDateType
     * 1/2 with filterDateValue (within N days / N months), filterEnterprise 1 (urgent), kw.
     */
    private static Map<String, Object> listDemands(State state, ApiServer.Request r) {
        long seller = r.sellerId();
        boolean mine = "m".equals(r.get("lt"));
        String rs = r.get("rs");
        long stid = State.num(r.get("stid"));
        int dateType = r.getInt("filterDateType", 0), dateValue = r.getInt("filterDateValue", 0);
        Calendar since = Calendar.getInstance();
        if (dateType == 1) since.add(Calendar.DAY_OF_MONTH, -dateValue);
        else if (dateType == 2) since.add(Calendar.MONTH, -dateValue);
        boolean urgent = "1".equals(r.get("filterEnterprise"));
        String kw = r.get("kw") == null ? "" : r.get("kw").trim().toLowerCase();

        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> d : demands(state)) {
            boolean replied = !DetailApi.replies(state, seller, d.get("id")).isEmpty();
            boolean pushed = d.get("pushedTo") instanceof List && ((List<?>) d.get("pushedTo")).stream().anyMatch(x -> State.num(x) == seller);
            if (mine && !(pushed || replied)) continue;
            if (mine && "1".equals(rs) && !replied) continue;
            if (mine && "2".equals(rs) && replied) continue;
            if (stid != Long.MIN_VALUE && State.num(d.get("sampleTypeId")) != stid) continue;
            if (dateType != 0 && State.num(d.get("createTime")) < since.getTimeInMillis()) continue;
            if (urgent && !Boolean.TRUE.equals(d.get("isEnterprise"))) continue;
            if (!kw.isEmpty() && !(d.get("keyWord") + " " + d.get("sampleDescribe") + " " + d.get("describe") + " " + d.get("tags")).toLowerCase().contains(kw)) continue;
            found.add(DetailApi.demand(state, d, seller));
        }
        int pn = r.getInt("pn", 1);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("buyerDemands", State.page(found, pn, r.getInt("ps", 20)));
        if (pn <= 1) answer.put("banners", state.table("banners"));
        return answer;
    }

    /** A 64x64 PNG of one solid colour (placeholder art for the seed's demand and banner images). */
    private static byte[] png(int rgb) {
        int size = 64;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[raw.length];
        byte[] idat = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes());
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes());
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
