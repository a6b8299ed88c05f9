// Stand-in for the service's backend (dispatch and billing server, not rebuilt): in-memory state, seeded from seed.json.
package com.garvoza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Store {
    final JsonObject seed;
    final String appKey;
    final Random random = new Random();
    private long nextId = 1000;

    final Map<Long, JsonObject> passengers = new LinkedHashMap<>();   // Passenger.Info JSON
    final Map<Long, String> passwords = new HashMap<>();
    final Map<Long, String> tokens = new HashMap<>();
    final Map<Long, Long> sessions = new HashMap<>();                 // passenger id -> login time (s)
    final Map<String, String> codes = new LinkedHashMap<>();          // "sms:<phone>" / "pic:<phone>" -> code
    final Map<Long, double[]> wallets = new HashMap<>();              // {non_present, present}
    final Map<Long, JsonObject> drivers = new LinkedHashMap<>();
    final Map<Long, JsonObject> orders = new LinkedHashMap<>();       // Order JSON (+ passenger_id, coupon_id, ...)
    final Map<Long, JsonObject> fees = new HashMap<>();               // OrderFee JSON per order
    final Map<Long, JsonArray> gps = new HashMap<>();                 // Pathway.Point JSON per order
    final Map<String, byte[]> uploads = new HashMap<>();
    final List<JsonObject> addresses = new ArrayList<>();
    final List<JsonObject> coupons = new ArrayList<>();
    final List<JsonObject> notices = new ArrayList<>();
    final List<JsonObject> flows = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final List<String> boundCodes = new ArrayList<>();
    final Map<Long, String> likes = new HashMap<>();                  // passenger id -> chosen like ids "1,3"

    Store() {
        seed = JsonParser.parseReader(new InputStreamReader(
                Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        appKey = seed.get("app_key").getAsString();
        for (JsonElement d : seed.getAsJsonArray("drivers")) drivers.put(d.getAsJsonObject().get("employ_id").getAsLong(), d.getAsJsonObject().deepCopy());
    }

    long id() {
        return ++nextId;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < n; k++) b.append(random.nextInt(10));
        return b.toString();
    }

    JsonObject byPhone(String phone) {
        for (JsonObject p : passengers.values()) if (p.get("phone").getAsString().equals(phone)) return p;
        return null;
    }

    /** A coupon of the seed's shape given to a passenger. */
    void giveCoupon(long passengerId, JsonObject c) {
        JsonObject o = obj("id", id(), "passenger_id", passengerId, "code", digits(8), "state", 1,
                "coupon_name", c.get("coupon_name").getAsString(), "coupon_type", c.get("coupon_type").getAsInt(),
                "deduction", c.get("deduction").getAsFloat(), "discount", c.get("discount").getAsFloat(),
                "main_service_type", c.get("main_service_type").getAsString(), "use_times", c.get("use_times").getAsString(),
                "conUse", c.get("conUse").getAsString(), "begin_time", now(), "expire_time", now() + c.get("days").getAsLong() * 86400,
                "is_see", 1);
        coupons.add(o);
    }

    JsonObject notice(long passengerId, String title, String content) {
        JsonObject n = obj("id", id(), "passenger_id", passengerId, "title", title, "content", content, "time", now(), "state", 1);
        notices.add(n);
        return n;
    }

    /** Fee rule of the seed: {start, distance fee, time fee, total}. */
    double[] fee(double km, double minutes) {
        JsonObject r = seed.getAsJsonObject("fee_rule");
        double start = r.get("start_price").getAsDouble();
        double dist = Math.max(0, km - r.get("base_km").getAsDouble()) * r.get("per_km").getAsDouble();
        double time = Math.max(0, minutes - r.get("free_minutes").getAsDouble()) * r.get("per_minute").getAsDouble();
        return new double[]{start, round(dist), round(time), round(Math.max(r.get("min_cost").getAsDouble(), start + dist + time))};
    }

    static double round(double v) {
        return Math.round(v * 10) / 10.0;
    }

    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // --- JSON helpers -------------------------------------------------------------------------------------------

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) put(o, (String) kv[k], kv[k + 1]);
        return o;
    }

    static void put(JsonObject o, String k, Object v) {
        if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof Number) o.addProperty(k, (Number) v);
        else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
        else o.addProperty(k, v == null ? null : v.toString());
    }

    static JsonObject ok(Object... kv) {
        JsonObject o = obj("code", 1, "msg", "成功");
        for (int k = 0; k < kv.length; k += 2) put(o, (String) kv[k], kv[k + 1]);
        return o;
    }

    static JsonObject err(int code, String msg) {
        return obj("code", code, "msg", msg);
    }

    static List<JsonObject> filter(Iterable<JsonObject> all, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all) if (p.test(o)) out.add(o);
        return out;
    }

    /** {key: items of the page (1-based), "total": all}. */
    static JsonObject page(String key, List<JsonObject> all, int page, int limit) {
        JsonArray a = new JsonArray();
        int from = (Math.max(page, 1) - 1) * limit;
        for (int k = from; k < Math.min(all.size(), from + limit); k++) a.add(all.get(k));
        return ok(key, a, "total", all.size());
    }

    static JsonArray arr(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    // --- AES/ECB/PKCS5Padding, key "gvzpassenger2019", Base64 (AesUtil's contract) -------------------------------

    private static Cipher cipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec("gvzpassenger2019".getBytes(StandardCharsets.UTF_8), "AES"));
        return c;
    }

    static String aes(String plain) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The AES-decrypted value, or the value itself when it was sent plain. */
    static String plain(String v) {
        if (v == null) return null;
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(v.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return v;
        }
    }
}
