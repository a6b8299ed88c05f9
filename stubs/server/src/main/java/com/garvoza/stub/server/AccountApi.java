// Stand-in for the service's backend (dispatch and billing server, not rebuilt): passengers, codes, addresses, wallet, coupons, notices.
package com.garvoza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.garvoza.stub.server.StubServer.route;
import static com.garvoza.stub.server.StubServer.store;
import static com.garvoza.stub.server.Store.err;
import static com.garvoza.stub.server.Store.filter;
import static com.garvoza.stub.server.Store.obj;
import static com.garvoza.stub.server.Store.ok;
import static com.garvoza.stub.server.Store.plain;

final class AccountApi {

    static void register() {
        route("GET", "passenger/api/v1/smsCode", r -> code("sms", plain(r.s("phone")), 4));
        route("GET", "passenger/api/v1/picCode", r -> {
            JsonObject res = code("pic", plain(r.s("phone")), 4);
            return res.get("code").getAsInt() != 1 ? res : ok("data", Store.aes(store.codes.get("pic:" + plain(r.s("phone")))));
        });
        route("POST", "passenger/api/v1/checkCode", r -> {
            String kind = "pic".equals(r.s("code_type")) ? "pic" : "sms";
            String code = store.codes.get(kind + ":" + plain(r.s("phone")));
            return code != null && code.equals(plain(r.s("code"))) ? ok() : err(20047, "无效的短信验证码");
        });
        route("GET", "passenger/api/v1/check", r -> store.byPhone(plain(r.s("phone"))) == null
                ? err(30044, "账号不存在") : ok("factor", 0));
        route("POST", "passenger/api/v1/register", r -> {
            String phone = plain(r.s("phone"));
            if (phone == null || phone.isEmpty()) return err(20004, "电话无效");
            if (store.byPhone(phone) != null) return err(30013, "电话号码已存在");
            long id = store.id();
            JsonObject seed = store.seed;
            store.passengers.put(id, obj("id", id, "version", 1, "name", phone.substring(Math.max(0, phone.length() - 4)) + "乘客",
                    "phone", phone, "avatar", "", "company_id", r.l("company_id"), "country", r.s("country"), "gender", 2,
                    "urgent_name", "", "urgent_phone", "", "can_sign", 1, "passenger_type", 0, "enterprise_name", "",
                    "is_deduction", 0, "enterprise_id", 0, "enterprise_member_deduction", 0, "grade_name", seed.getAsJsonObject("grade").get("name").getAsString()));
            store.passwords.put(id, plain(r.s("password")));
            store.tokens.put(id, Long.toHexString(store.random.nextLong()));
            JsonObject w = seed.getAsJsonObject("wallet");
            store.wallets.put(id, new double[]{w.get("non_present_balance").getAsDouble(), w.get("present_balance").getAsDouble()});
            for (JsonElement c : seed.getAsJsonArray("coupons")) {
                for (int k = 0; k < c.getAsJsonObject().get("copies").getAsInt(); k++) store.giveCoupon(id, c.getAsJsonObject());
            }
            store.notice(id, "欢迎", "欢迎使用" + seed.getAsJsonObject("company").get("short_name").getAsString() + "，新人优惠券已发放到您的账户。");
            store.sessions.put(id, Store.now());
            return passenger(id);
        });
        route("POST", "passenger/api/v1/login", r -> {
            JsonObject p = store.byPhone(plain(r.s("phone")));
            if (p == null) return err(30044, "账号不存在");
            long id = p.get("id").getAsLong();
            if (!store.passwords.get(id).equals(plain(r.s("password")))) return err(20051, "密码错误");
            store.sessions.put(id, Store.now());
            return passenger(id);
        });
        route("PUT", "passenger/api/v1/checkPassword", r -> {
            JsonObject p = store.byPhone(plain(r.s("phone")));
            if (p == null) return err(30044, "账号不存在");
            return store.passwords.get(p.get("id").getAsLong()).equals(plain(r.s("password"))) ? ok() : err(20048, "密码错误");
        });
        route("PUT", "passenger/api/v1/changePassword", r -> {
            JsonObject p = store.byPhone(plain(r.s("phone")));
            if (p == null) return err(30044, "账号不存在");
            store.passwords.put(p.get("id").getAsLong(), plain(r.s("password")));
            return ok();
        });
        route("GET", "passenger/api/v1/passenger", r -> store.passengers.containsKey(r.l("id")) ? passenger(r.l("id")) : err(30016, "乘客不存在"));
        route("PUT", "passenger/api/v1/passenger", r -> {
            JsonObject p = store.passengers.get(r.l("id"));
            if (p == null) return err(30016, "乘客不存在");
            for (String k : Arrays.asList("avatar", "name", "urgent_name", "urgent_phone")) if (r.s(k) != null) p.addProperty(k, r.s(k));
            p.addProperty("gender", r.i("gender"));
            p.addProperty("version", p.get("version").getAsInt() + 1);
            return ok();
        });
        route("DELETE", "passenger/api/v1/logout", r -> {
            long id = r.l("passenger_id");
            if (store.passengers.remove(id) == null) return err(30016, "乘客不存在");
            store.sessions.remove(id);
            return ok();
        });
        route("GET", "passenger/api/v1/address", r -> ok("addresses", Store.arr(mine(store.addresses, "passenger_id", r.l("passenger_id")))));
        route("POST", "passenger/api/v1/address", r -> {
            long pid = r.l("passenger_id");
            int type = r.i("address_type");
            List<JsonObject> mine = mine(store.addresses, "passenger_id", pid);
            if (type == 2 && filter(mine, a -> a.get("address_type").getAsInt() == 2).size() >= 8) return err(30017, "收藏地址不能超过8个");
            if (type != 2) store.addresses.removeIf(a -> a.get("passenger_id").getAsLong() == pid && a.get("address_type").getAsInt() == type);
            store.addresses.add(obj("id", store.id(), "passenger_id", pid, "address_type", type, "lat", r.d("lat"), "lng", r.d("lng"),
                    "address", r.s("address"), "detail", r.s("detail")));
            return ok();
        });
        route("DELETE", "passenger/api/v1/address", r ->
                store.addresses.removeIf(a -> a.get("id").getAsLong() == r.l("id")) ? ok() : err(30018, "收藏地址不存在"));
        route("GET", "passenger/api/v1/tag", r -> {
            List<String> chosen = Arrays.asList(store.likes.getOrDefault(r.l("id"), "").split(","));
            JsonArray likes = new JsonArray();
            for (JsonObject l : ContentApi.objects("likes")) {
                JsonObject o = l.deepCopy();
                o.addProperty("is_choose", chosen.contains(l.get("id").getAsString()) ? 1 : 2);
                likes.add(o);
            }
            return ok("likes", likes);
        });
        route("POST", "passenger/api/v1/tag", r -> {
            store.likes.put(r.l("id"), r.s("ids") == null ? "" : r.s("ids"));
            return ok();
        });
        route("POST", "api/v1/feedback", r -> {
            store.feedback.add(obj("phone", r.s("phone"), "user_id", r.l("user_id"), "user_name", r.s("user_name"),
                    "content", r.s("content"), "user_type", r.i("user_type"), "time", Store.now()));
            System.out.println("[feedback] " + r.s("phone") + ": " + r.s("content"));
            return ok();
        });
        route("GET", "passenger/api/v1/customerPreSave", r -> {
            double[] w = store.wallets.get(r.l("id"));
            JsonObject p = store.passengers.get(r.l("id"));
            if (w == null || p == null) return err(20013, "无效客户id");
            return ok("customerPreSave", obj("non_present_balance", w[0], "present_balance", w[1], "company_id", p.get("company_id"),
                    "customer_id", r.l("id"), "customer_name", p.get("name")));
        });
        route("GET", "passenger/api/v1/customerPreSaveSerials", r -> Store.page("records",
                newestFirst(mine(store.flows, "passenger_id", r.l("cid"))), r.i("page"), r.i("limit")));
        route("PUT", "api/v1/recharge", r -> {
            if (r.d("money") <= 0) return err(30003, "无效金额");
            return OrderApi.prepay(r.s("pay_type"), "R" + store.id(), r.d("money"));
        });
        route("GET", "api/v1/passenger/coupons", r -> {
            long now = Store.now();
            return Store.page("coupon", filter(mine(store.coupons, "passenger_id", r.l("passenger_id")),
                    c -> c.get("state").getAsInt() == r.i("state") && (r.i("is_invalid") != 2 || c.get("expire_time").getAsLong() >= now)),
                    r.i("page"), r.i("limit"));
        });
        route("POST", "api/v1/giftCouponByRandId", r -> {
            String key = r.s("rule_no") + r.i("rule_id");
            List<JsonObject> rule = filter(ContentApi.objects("bind_coupons"), c -> (c.get("rule_no").getAsString() + c.get("code").getAsInt()).equals(key));
            if (rule.isEmpty()) return err(20046, "密码错误");
            if (store.boundCodes.contains(key)) return err(31005, "该优惠券已绑定，领取失败");
            store.boundCodes.add(key);
            for (int k = 0; k < Math.max(1, r.i("num")); k++) store.giveCoupon(r.l("passenger_id"), rule.get(0));
            return ok();
        });
        route("GET", "passenger/api/v1/notice", r -> Store.page("records",
                newestFirst(mine(store.notices, "passenger_id", r.l("passenger_id"))), r.i("page"), r.i("limit")));
        route("GET", "passenger/api/v1/readNotice", r -> {
            List<JsonObject> n = mine(store.notices, "id", r.l("id"));
            if (n.isEmpty()) return err(20006, "无效id");
            n.get(0).addProperty("state", 0);
            return ok("notice", n.get(0));
        });
        route("GET", "api/v1/shareLink", r -> ok("url", "{host}h5/share.html?referee_id=" + r.l("id") + "&company_id=" + r.l("company_id")));
        route("GET", "passenger/api/v1/queryMyRelation", r -> {
            JsonArray awards = store.seed.getAsJsonArray("awards");
            double money = 0;
            for (JsonElement a : awards) money += a.getAsJsonObject().get("money").getAsDouble();
            return ok("relation", awards, "total", awards.size(), "totalMoney", money);
        });
    }

    /** Sends a new random code (logged in place of the SMS gateway). */
    private static JsonObject code(String kind, String phone, int length) {
        if (phone == null || phone.isEmpty()) return err(20004, "电话无效");
        String code = store.digits(length);
        store.codes.put(kind + ":" + phone, code);
        System.out.println("[" + kind + "] " + phone + " code " + code);
        return ok("times", 60);
    }

    /** The Passenger answer: passenger info, grade, upload token. */
    static JsonObject passenger(long id) {
        return ok("passenger", store.passengers.get(id),
                "grade", obj("single_order", store.seed.getAsJsonObject("grade").get("single_order").getAsInt()),
                "token", obj("qiniu_token", store.tokens.get(id)));
    }

    static List<JsonObject> mine(List<JsonObject> all, String key, long id) {
        return filter(all, o -> o.get(key).getAsLong() == id);
    }

    static List<JsonObject> newestFirst(List<JsonObject> list) {
        Collections.reverse(list);
        return list;
    }
}
