// Stand-in for the service's backend (dispatch and billing server, not rebuilt): budget, orders, tracks, cancel, rating, payment.
package com.garvoza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.garvoza.stub.server.StubServer.route;
import static com.garvoza.stub.server.StubServer.store;
import static com.garvoza.stub.server.Store.err;
import static com.garvoza.stub.server.Store.filter;
import static com.garvoza.stub.server.Store.obj;
import static com.garvoza.stub.server.Store.ok;

final class OrderApi {
    static final List<Integer> RUN = Arrays.asList(1, 5, 10, 15, 20, 25, 28), UNPAID = Arrays.asList(30),
            FINISHED = Arrays.asList(35, 40), CANCELLED = Arrays.asList(45);

    static void register() {
        route("GET", "passenger/api/v1/tags", r -> {
            List<JsonObject> tags = new ArrayList<>();
            if ("daijiaOrderCancel".equals(r.s("type"))) {
                for (JsonElement t : store.seed.getAsJsonArray("cancel_tags")) tags.add(obj("tag", t.getAsString()));
            } else if ("daijiaOrderRate".equals(r.s("type"))) {
                store.seed.getAsJsonObject("rate_tags").entrySet().forEach(e ->
                        e.getValue().getAsJsonArray().forEach(t -> tags.add(obj("tag", t.getAsString(), "rate", e.getKey()))));
            }
            return Store.page("tags", tags, r.i("page"), r.i("limit"));
        });
        route("POST", "passenger/api/v1/getBudgetPrice", r -> {
            JsonObject rule = store.seed.getAsJsonObject("fee_rule");
            double[] f = store.fee(r.d("distance"), r.d("time"));
            int hour = java.time.Instant.ofEpochSecond(r.l("order_time")).atZone(java.time.ZoneId.systemDefault()).getHour();
            double night = hour >= 22 || hour < 6 ? rule.get("night_fee").getAsDouble() : 0;
            return ok("budgetFee", obj("startPrice", f[0], "memo", rule.get("memo"), "total", f[3] + night, "min_cost", rule.get("min_cost")));
        });
        route("POST", "passenger/api/v1/createOrder", r -> {
            long pid = r.l("passenger_id");
            JsonObject p = store.passengers.get(pid);
            if (p == null) return err(30016, "乘客不存在");
            int unpaid = filter(store.orders.values(), o -> o.get("passenger_id").getAsLong() == pid && o.get("status").getAsInt() == 30).size();
            if (unpaid > 0) return Store.obj("code", 2000, "msg", "您有未支付的订单", "total", unpaid);
            List<JsonObject> type = filter(ContentApi.objects("categories"), c -> c.get("id").getAsLong() == r.l("cid"));
            if (type.isEmpty()) return err(20067, "无效订单类型");
            JsonArray ids = new JsonArray();
            for (int k = 0; k < Math.max(1, r.i("number")); k++) {
                long id = store.id();
                String phone = r.s("user_phone") == null || r.s("user_phone").isEmpty() ? p.get("phone").getAsString() : r.s("user_phone");
                store.orders.put(id, obj("id", id, "cid", r.l("cid"), "order_no", "DJ" + Store.now() + id, "status", 1,
                        "book_time", r.l("book_time"), "business", "daijia", "orderTypeName", type.get(0).get("name").getAsString(),
                        "book_address", r.s("book_address"), "book_address_lat", r.d("book_address_lat"), "book_address_lng", r.d("book_address_lng"),
                        "destination", r.s("destination"), "destination_lat", r.d("destination_lat"), "destination_lng", r.d("destination_lng"),
                        "is_book_order", r.i("is_book_order"), "total_fee", r.d("budget_fee"), "real_pay", 0, "pay_type", "onlinePay",
                        "company_phone", store.seed.getAsJsonObject("company").get("telephone").getAsString(), "is_proto", false,
                        "passenger_id", pid, "passenger_phone", phone, "order_type", r.i("order_type"), "ad_code", r.s("ad_code"),
                        "coupon_id", k == 0 ? r.l("coupon_id") : 0, "created", Store.now()));
                store.fees.put(id, obj("id", id, "order_no", "DJ" + Store.now() + id, "real_pay", 0, "total_fee", 0,
                        "rule", store.seed.getAsJsonObject("fee_rule").get("memo").getAsString()));
                store.gps.put(id, new JsonArray());
                ids.add(id);
            }
            return ok("ids", ids);
        });
        route("GET", "passenger/api/v1/orders", r -> {
            List<Integer> wanted = new ArrayList<>();
            for (String s : String.valueOf(r.s("status")).split(",")) if (s.matches("\\d+")) wanted.add(Integer.parseInt(s));
            JsonObject res = ok();
            group(res, "runOrders", "runTotal", RUN, wanted, r);
            group(res, "unpaidOrders", "unpaidTotal", UNPAID, wanted, r);
            group(res, "finishOrders", "finnishTotal", FINISHED, wanted, r);
            group(res, "cancelOrders", "cancelTotal", CANCELLED, wanted, r);
            return res;
        });
        route("GET", "passenger/api/v1/runingOrders", r -> {
            List<JsonObject> run = filter(store.orders.values(), o -> o.get("passenger_id").getAsLong() == r.l("passenger_id")
                    && o.get("status").getAsInt() <= 30);
            return Store.page("orders", AccountApi.newestFirst(run), r.i("page"), r.i("limit"));
        });
        route("GET", "passenger/api/v1/orderFindOne", r -> {
            JsonObject o = store.orders.get(r.l("order_id"));
            return o == null ? err(20006, "无效id") : ok("order", o, "orderFee", store.fees.get(o.get("id").getAsLong()));
        });
        route("GET", "passenger/api/v1/gpsPoint", r -> {
            JsonArray points = store.gps.get(r.l("order_id"));
            return points == null ? err(20006, "无效id") : ok("gps_points", points);
        });
        route("GET", "driver/api/v1/employ/getRunningOrderCost", r -> {
            JsonObject o = store.orders.get(r.l("order_id"));
            if (o == null) return err(20006, "无效id");
            JsonObject common = obj("inside_cost", 0, "outside_cost", 0, "particular_premium", 0, "protect_distance_cost", 0,
                    "protect_time_cost", 0, "back_premium", 0, "remote_dispatch_fee", obj("remote_dispatch_cost", 0));
            return ok("cost", obj("distance", Math.round(track(o.get("id").getAsLong()) / 10) / 100.0, "common_cost", common, "rounds", new JsonArray()));
        });
        route("PUT", "passenger/api/v1/cancelOrder", r -> {
            JsonObject o = store.orders.get(r.l("order_id"));
            if (o == null || o.get("passenger_id").getAsLong() != r.l("passenger_id")) return err(20006, "无效id");
            if (o.get("status").getAsInt() > 20) return err(30009, "修改失败");
            cancel(o, r.s("remark"));
            return ok();
        });
        route("PUT", "passenger/api/v1/rateOrder", r -> {
            JsonObject o = store.orders.get(r.l("order_id"));
            if (o == null || o.get("passenger_id").getAsLong() != r.l("passenger_id")) return err(20006, "无效id");
            if (o.get("status").getAsInt() != 35) return err(20075, "数据已使用");
            o.addProperty("rate_score", r.i("score"));
            o.addProperty("rate_content", r.s("remark"));
            o.addProperty("rate_sign", r.s("rate_sign"));
            o.addProperty("status", 40);
            return ok();
        });
        route("PUT", "api/v1/finishOrder", OrderApi::pay);
        route("PUT", "api/v1/finishSpecialOrder", OrderApi::pay);
        route("PUT", "passenger/api/v1/upRemote", r -> {
            JsonObject o = store.orders.get(r.l("order_id"));
            if (o == null) return err(20006, "无效id");
            o.addProperty("tag", "1");
            return ok();
        });
        route("GET", "passenger/api/v1/localNumber", r -> {
            for (JsonObject o : store.orders.values()) {
                if (o.has("privacy_phone_bind_id") && o.get("privacy_phone_bind_id").getAsString().equals(r.s("bind_id")))
                    return ok("phone", o.get("employ_phone"), "privacy_phone", o.get("employ_phone"), "called", false);
            }
            return err(20006, "无效id");
        });
    }

    private static void group(JsonObject res, String key, String totalKey, List<Integer> statuses, List<Integer> wanted, StubServer.Req r) {
        List<JsonObject> list = AccountApi.newestFirst(filter(store.orders.values(), o -> o.get("passenger_id").getAsLong() == r.l("passenger_id")
                && statuses.contains(o.get("status").getAsInt()) && wanted.contains(o.get("status").getAsInt())));
        JsonObject page = Store.page(key, list, r.i("page"), r.i("limit"));
        res.add(key, page.get(key));
        res.add(totalKey, page.get("total"));
    }

    /** finishOrder: balance pays at once, sign needs can_sign 2, online channels answer a prepay that waits for /stub/paid. */
    private static Object pay(StubServer.Req r) {
        JsonObject o = store.orders.get(r.l("id"));
        if (o == null) return err(20006, "无效id");
        if (o.get("status").getAsInt() != 30) return err(20075, "数据已使用");
        long pid = o.get("passenger_id").getAsLong();
        double amount = o.get("real_pay").getAsDouble();
        String type = String.valueOf(r.s("pay_type"));
        if ("balance".equals(type)) {
            double[] w = store.wallets.get(pid);
            if (w[0] + w[1] < amount) return err(20088, "当前客户余额不足");
            double fromNonPresent = Math.min(w[0], amount);
            w[0] = Store.round(w[0] - fromNonPresent);
            w[1] = Store.round(w[1] - (amount - fromNonPresent));
            store.flows.add(obj("passenger_id", pid, "cost", -amount, "type", "订单支付", "time", Store.now(), "order_id", o.get("id")));
            paid(o, "balance");
            return ok();
        }
        if ("sign".equals(type)) {
            if (store.passengers.get(pid).get("can_sign").getAsInt() != 2) return err(20087, "当前客户不能签单");
            paid(o, "sign");
            return ok();
        }
        JsonObject res = prepay(type, o.get("order_no").getAsString(), amount);
        if (res.get("code").getAsInt() == 1) o.addProperty("pending_pay", type);
        return res;
    }

    /** The prepay answer of an online channel; the money never arrives here (only /stub/paid marks an order paid). */
    static JsonObject prepay(String type, String tradeNo, double amount) {
        String ts = String.valueOf(Store.now()), nonce = Long.toHexString(store.random.nextLong());
        switch (String.valueOf(type)) {
            case "weixin":
                JsonObject wx = store.seed.getAsJsonObject("wechat");
                String prepayId = "wx" + ts + store.digits(8);
                // wx_app_sign here is an uppercase MD5 of the bare values run together, with no
                // key=value pairs, no package and no merchant key. A real WeChat Pay app signature
                // covers sorted key=value pairs plus the merchant key, so the WeChat SDK would not
                // accept this one.
                return ok("weixinResult", obj("wx_app_id", wx.get("wx_app_id"), "wx_mch_id", wx.get("wx_mch_id"), "wx_pre_id", prepayId,
                        "wx_app_nonce", nonce, "wx_app_ts", ts, "wx_app_pkg", "Sign=WXPay",
                        "wx_app_sign", md5(wx.get("wx_app_id").getAsString() + wx.get("wx_mch_id").getAsString() + prepayId + nonce + ts)));
            case "alipay":
                // This order string carries no app_id, biz_content or RSA sign, unlike a real
                // Alipay app order string, so the Alipay SDK would reject it.
                return ok("aliPayResult", obj("ali_app_url", "method=alipay.trade.app.pay&out_trade_no=" + tradeNo + "&total_amount="
                        + amount + "&timestamp=" + ts + "&nonce=" + nonce));
            case "unionpay":
                return ok("unionResult", obj("un_app_tn", ts + store.digits(9)));
            default:
                return err(20081, "无效的方式");
        }
    }

    static void paid(JsonObject o, String payType) {
        o.addProperty("status", 35);
        o.remove("pending_pay");
        store.fees.get(o.get("id").getAsLong()).addProperty("pay_type", payType);
        StubServer.publish(o.get("passenger_id").getAsLong(), "orderPaid", "order", o);
    }

    static void cancel(JsonObject o, String remark) {
        o.addProperty("status", 45);
        o.addProperty("cancel_remark", remark);
        if (o.has("employ_id")) store.drivers.get(o.get("employ_id").getAsLong()).addProperty("status", 10);
    }

    /** Driven meters: the GPS points from the booking place on. */
    static double track(long orderId) {
        JsonObject o = store.orders.get(orderId);
        double lat = o.get("book_address_lat").getAsDouble(), lng = o.get("book_address_lng").getAsDouble(), m = 0;
        for (JsonElement e : store.gps.get(orderId)) {
            JsonObject p = e.getAsJsonObject();
            m += Store.meters(lat, lng, p.get("lat").getAsDouble(), p.get("lng").getAsDouble());
            lat = p.get("lat").getAsDouble();
            lng = p.get("lng").getAsDouble();
        }
        return m;
    }

    private static String md5(String s) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
