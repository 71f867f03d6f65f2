/*
 * Part of the stand-in backend (see ApiServer): the shop of the logged-in seller. Its albums
 * (table shopGallerys; each seller has a default album, made on first use when the data has none),
 * its products (table products, each in one album of its seller, with uploaded photos served back
 * by URL, tags and a browse count), the shop's contact fields, tags, background and logo (on the
 * seller's row of table sellers; the contact person and mobile on the logged-in account's row, where
 * login reads them). An album answers its product count, its products' browse counts and its
 * newest product's first photo, so they follow its products.
 */
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ShopApi {

    static void register(ApiServer s) {
        State st = s.state;

        s.on("listShopGallery", r -> {
            defaultAlbum(st, r.sellerId());
            List<Map<String, Object>> albums = newestFirst(st.where("shopGallerys", "sellerId", r.sellerId()));
            List<Object> page = new ArrayList<>();
            for (Map<String, Object> a : State.page(albums, r.getInt("pn", 1), r.getInt("ps", 20))) page.add(album(st, a));
            return answer("shopGallerys", page);
        });

        s.on("addShopGallery", r -> {
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("sellerId", r.sellerId());
            a.put("isdefault", false);
            a.put("createTime", System.currentTimeMillis());
            setAlbum(a, r, true);
            return answer("shopGallery", album(st, st.insert("shopGallerys", a)));
        });

        s.on("updateShopGallery", r -> {
            Map<String, Object> a = ownAlbum(st, r, r.require("galleryId"));
            setAlbum(a, r, !Boolean.TRUE.equals(a.get("isdefault")));
            return answer("shopGallery", album(st, a));
        });

        s.on("deleteShopGallery", r -> {
            Map<String, Object> a = ownAlbum(st, r, r.require("galleryId"));
            if (Boolean.TRUE.equals(a.get("isdefault"))) throw new ApiServer.ApiError(2, "默认相册不能删除");
            st.table("products").removeAll(st.where("products", "galleryId", a.get("id")));
            st.table("shopGallerys").remove(a);
            return null;
        });

        s.on("listShopGalleryProduct", r -> {
            Map<String, Object> a = ownAlbum(st, r, r.require("galleryId"));
            return answer("products", State.page(newestFirst(st.where("products", "galleryId", a.get("id"))),
                    r.getInt("pn", 1), r.getInt("ps", 20)));
        });

        s.on("listProducts", r -> answer("products", State.page(newestFirst(st.where("products", "sellerId", r.sellerId())),
                r.getInt("pn", 1), r.getInt("ps", 20))));

        s.on("addProduct", r -> {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("sellerId", r.sellerId());
            p.put("browseCount", 0);
            p.put("createTime", System.currentTimeMillis());
            setProduct(st, p, r);
            List<String> urls = r.saveFiles("fs");
            if (urls.isEmpty()) throw new ApiServer.ApiError(2, "至少添加一张图片");
            p.put("urls", urls);
            st.insert("products", p);
            Map<String, Object> answer = answer("product", p);
            answer.put("shopGallery", album(st, st.find("shopGallerys", "id", p.get("galleryId"))));
            return answer;
        });

        s.on("updateProduct", r -> {
            Map<String, Object> p = ownProduct(st, r);
            Object oldAlbum = p.get("galleryId");
            List<String> urls = new ArrayList<>();
            for (String kept : String.valueOf(r.get("kf")).split(";")) {
                if (kept.startsWith("http://")) urls.add(kept);
            }
            urls.addAll(r.saveFiles("fs"));
            if (urls.isEmpty()) throw new ApiServer.ApiError(2, "至少添加一张图片");
            setProduct(st, p, r);
            p.put("urls", urls);
            Map<String, Object> answer = answer("product", p);
            answer.put("shopGallery", album(st, st.find("shopGallerys", "id", p.get("galleryId"))));
            if (State.num(oldAlbum) != State.num(p.get("galleryId"))) {
                answer.put("oldGallery", album(st, st.find("shopGallerys", "id", oldAlbum)));
            }
            return answer;
        });

        s.on("deleteProduct", r -> {
            Map<String, Object> p = ownProduct(st, r);
            st.table("products").remove(p);
            return answer("shopGallery", album(st, st.find("shopGallerys", "id", p.get("galleryId"))));
        });

        s.on("updateShopInfo", r -> {
            Map<String, Object> seller = seller(st, r);
            String user = r.require("usr"), mobile = r.require("m");
            String[][] fields = {{"tel", "tel"}, {"qq", "qq"}, {"wx", "weixin"}, {"sc", "scope"}};
            for (String[] f : fields) seller.put(f[1], r.get(f[0]) == null ? "" : r.get(f[0]));
            r.account().put("user", user);
            r.account().put("mobile", mobile);
            seller.put("tags", new ArrayList<>(r.getAll("tags")));
            return null;
        });

        s.on("updateShopBgImage", r -> shopImage(st, r, "shopBgImage"));
        s.on("updateShopLogoImage", r -> shopImage(st, r, "shopLogoImage"));
    }

    private static Map<String, Object> answer(String key, Object value) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put(key, value);
        return answer;
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        rows.sort(Comparator.comparingLong((Map<String, Object> row) -> State.num(row.get("id"))).reversed());
        return rows;
    }

    /** The seller's default album, made when the seller has none. */
    static Map<String, Object> defaultAlbum(State st, long sellerId) {
        for (Map<String, Object> a : st.where("shopGallerys", "sellerId", sellerId)) {
            if (Boolean.TRUE.equals(a.get("isdefault"))) return a;
        }
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("sellerId", sellerId);
        a.put("name", "默认相册");
        a.put("desc", "");
        a.put("display", 0);
        a.put("pwd", "");
        a.put("isdefault", true);
        a.put("createTime", System.currentTimeMillis());
        return st.insert("shopGallerys", a);
    }

    private static void setAlbum(Map<String, Object> a, ApiServer.Request r, boolean nameAndDisplay) throws ApiServer.ApiError {
        int display = r.getInt("galleryDisplay", 0);
        String pwd = r.get("galleryPwd") == null ? "" : r.get("galleryPwd");
        if (nameAndDisplay) {
            if (display < 0 || display > 3) throw new ApiServer.ApiError(2, "可见范围不对");
            if (display == 2 && pwd.isEmpty()) throw new ApiServer.ApiError(2, "密码不能为空");
            a.put("name", r.require("galleryName"));
            a.put("display", display);
        }
        a.put("desc", r.get("galleryDesc") == null ? "" : r.get("galleryDesc"));
        a.put("pwd", pwd);
    }

    /** The album as the app reads it: its row with the count, browse count and picture of its products. */
    private static Map<String, Object> album(State st, Map<String, Object> row) {
        Map<String, Object> a = new LinkedHashMap<>(row);
        List<Map<String, Object>> products = newestFirst(st.where("products", "galleryId", row.get("id")));
        long browse = 0;
        for (Map<String, Object> p : products) browse += Math.max(0, State.num(p.get("browseCount")));
        a.put("count", products.size());
        a.put("browseCount", browse);
        Object urls = products.isEmpty() ? null : products.get(0).get("urls");
        a.put("img", urls instanceof List && !((List<?>) urls).isEmpty() ? ((List<?>) urls).get(0) : null);
        return a;
    }

    private static Map<String, Object> ownAlbum(State st, ApiServer.Request r, Object id) throws ApiServer.ApiError {
        Map<String, Object> a = st.find("shopGallerys", "id", id);
        if (a == null || State.num(a.get("sellerId")) != r.sellerId()) throw new ApiServer.ApiError(2, "相册不存在");
        return a;
    }

    private static Map<String, Object> ownProduct(State st, ApiServer.Request r) throws ApiServer.ApiError {
        Map<String, Object> p = st.find("products", "id", r.require("pid"));
        if (p == null || State.num(p.get("sellerId")) != r.sellerId()) throw new ApiServer.ApiError(2, "产品不存在");
        return p;
    }

    /** The form's fields; the album is the chosen one of the seller, else the default album. */
    private static void setProduct(State st, Map<String, Object> p, ApiServer.Request r) throws ApiServer.ApiError {
        String[] required = {r.require("model"), r.require("kw"), r.require("pr"), r.require("desc")};
        String galleryId = r.get("galleryId");
        Map<String, Object> album = galleryId == null ? defaultAlbum(st, r.sellerId()) : ownAlbum(st, r, galleryId);
        p.put("galleryId", album.get("id"));
        p.put("sampleTypeId", r.getInt("stid", 1));
        p.put("model", required[0]);
        p.put("keyword", required[1]);
        p.put("price", required[2]);
        p.put("productDescribe", required[3]);
        String[][] fields = {{"ingrd", "ingredient"}, {"weave", "weave"}, {"yc", "yarnCount"}, {"text", "texture"},
                {"marginWidth", "marginWidth"}, {"gramWeight", "gramWeight"}};
        for (String[] f : fields) p.put(f[1], r.get(f[0]) == null ? "" : r.get(f[0]));
        p.put("elastic", r.getInt("ec", 0));
        p.put("tags", new ArrayList<>(r.getAll("tags")));
    }

    private static Map<String, Object> seller(State st, ApiServer.Request r) throws ApiServer.ApiError {
        Map<String, Object> seller = st.find("sellers", "id", r.sellerId());
        if (seller == null) throw new ApiServer.ApiError(2, "店铺不存在");
        return seller;
    }

    private static Map<String, Object> shopImage(State st, ApiServer.Request r, String field) throws ApiServer.ApiError {
        List<String> urls = r.saveFiles(field);
        if (urls.isEmpty()) throw new ApiServer.ApiError(2, "图片不能为空");
        seller(st, r).put(field, urls.get(0));
        return answer(field, urls.get(0));
    }
}
