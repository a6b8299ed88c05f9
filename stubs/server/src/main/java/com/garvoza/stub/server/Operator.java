// Stand-in for the service's backend (dispatch and billing server, not rebuilt): the driver's and operator's side, GET /stub/...
package com.garvoza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import static com.garvoza.stub.server.StubServer.publish;
import static com.garvoza.stub.server.StubServer.route;
import static com.garvoza.stub.server.StubServer.store;
import static com.garvoza.stub.server.Store.err;
import static com.garvoza.stub.server.Store.obj;
import static com.garvoza.stub.server.Store.ok;
import static com.garvoza.stub.server.Store.round;

final class Operator {

    interface Step {
        Object apply(JsonObject order, StubServer.Req r);
    }

    static void register() {
        step("accept", Arrays.asList(1, 5), (o, r) -> {
            JsonObject driver = r.s("driver") != null ? store.drivers.get(r.l("driver")) : nearestIdle(o);
            if (driver == null || driver.get("status").getAsInt() != 10) return err(20049, "没有空闲的服务人员");
            driver.addProperty("status", 20);
            for (String k : Arrays.asList("employ_id", "employ_name", "employ_phone", "employ_head_path", "score", "employ_orders", "employ_experience"))
                o.add(k, driver.get(k));
            o.addProperty("privacy_phone_bind_id", "B" + o.get("id").getAsLong());
            return moved(o, 10, "orderAccept");
        });
        step("go", Arrays.asList(10), (o, r) -> moved(o, 15, "orderGo"));
        step("arrive", Arrays.asList(10, 15), (o, r) -> moved(o, 20, "orderArrive"));
        step("drive", Arrays.asList(10, 15, 20, 25, 28), (o, r) -> {
            long id = o.get("id").getAsLong();
            if (!o.has("drive_start")) o.addProperty("drive_start", Store.now());
            double[] from = {o.get("book_address_lat").getAsDouble(), o.get("book_address_lng").getAsDouble()};
            double[] to = destination(o);
            double prog = o.has("progress") ? o.get("progress").getAsDouble() : 0, next = Math.min(1, prog + 0.2);
            for (int k = 1; k <= 5; k++) {
                double f = prog + (next - prog) * k / 5;
                store.gps.get(id).add(obj("order_id", id, "lat", from[0] + (to[0] - from[0]) * f, "lng", from[1] + (to[1] - from[1]) * f,
                        "position_time", Store.now(), "status", 25));
            }
            o.addProperty("progress", next);
            return o.get("status").getAsInt() == 25 ? costInfo(o) : moved(o, 25, "orderDrive");
        });
        step("finish", Arrays.asList(10, 15, 20, 25, 28), (o, r) -> {
            long id = o.get("id").getAsLong();
            double minutes = o.has("drive_start") ? (Store.now() - o.get("drive_start").getAsLong()) / 60.0 : 0;
            double km = OrderApi.track(id) / 1000;
            double[] f = store.fee(km, minutes);
            if (r.s("fee") != null) {
                double start = Math.min(f[0], r.d("fee"));
                f = new double[]{start, round(r.d("fee") - start), 0, r.d("fee")};
            }
            double couponFee = 0;
            for (JsonObject c : store.coupons) {
                if (c.get("id").getAsLong() == o.get("coupon_id").getAsLong() && c.get("state").getAsInt() == 1) {
                    couponFee = c.get("coupon_type").getAsInt() == 1 ? round(f[3] * (1 - c.get("discount").getAsDouble() / 100))
                            : Math.min(f[3], c.get("deduction").getAsDouble());
                    c.addProperty("state", 2);
                }
            }
            double real = round(Math.max(0, f[3] - couponFee));
            JsonObject fee = store.fees.get(id);
            for (Object[] kv : new Object[][]{{"start_price", f[0]}, {"distance_fee", f[1]}, {"time_fee", f[2]}, {"total_fee", f[3]},
                    {"distance", Math.round(km * 100) / 100.0}, {"time", (int) minutes}, {"coupon_fee", couponFee}, {"real_pay", real},
                    {"min_cost", store.seed.getAsJsonObject("fee_rule").get("min_cost").getAsDouble()}})
                fee.addProperty((String) kv[0], (Number) kv[1]);
            o.addProperty("total_fee", f[3]);
            o.addProperty("real_pay", real);
            JsonObject driver = store.drivers.get(o.get("employ_id").getAsLong());
            double[] at = destination(o);
            driver.addProperty("lat", at[0]);
            driver.addProperty("lng", at[1]);
            driver.addProperty("status", 10);
            return moved(o, 30, "orderFinish");
        });
        step("cancel", Arrays.asList(1, 5, 10, 15, 20, 25, 28), (o, r) -> {
            OrderApi.cancel(o, "服务人员取消");
            publish(o.get("passenger_id").getAsLong(), "cancelOrder", "order", obj("id", o.get("id")));
            return ok("order", o);
        });
        step("paid", Arrays.asList(30), (o, r) -> {
            if (!o.has("pending_pay")) return err(20077, "创建支付失败");
            OrderApi.paid(o, o.get("pending_pay").getAsString());
            return ok("order", o);
        });
        route("GET", "stub/notice", r -> {
            JsonObject p = store.byPhone(r.s("phone"));
            if (p == null) return err(30016, "乘客不存在");
            JsonObject n = store.notice(p.get("id").getAsLong(), r.s("title") == null ? "通知" : r.s("title"), r.s("text"));
            publish(p.get("id").getAsLong(), "notice", "notice", obj("id", n.get("id")));
            return ok("notice", n);
        });
        route("GET", "stub/kick", r -> {
            JsonObject p = store.byPhone(r.s("phone"));
            if (p == null) return err(30016, "乘客不存在");
            store.sessions.remove(p.get("id").getAsLong());
            publish(p.get("id").getAsLong(), "memberInfoChange", "member", new JsonObject());
            return ok();
        });
        route("GET", "stub/codes", r -> {
            JsonObject codes = new JsonObject();
            store.codes.forEach(codes::addProperty);
            return ok("codes", codes);
        });
        route("GET", "stub/orders", r -> ok("orders", Store.arr(Store.filter(store.orders.values(), o -> true))));
    }

    /** GET stub/<name>?order=ID, allowed from the listed statuses. */
    private static void step(String name, List<Integer> from, Step step) {
        route("GET", "stub/" + name, r -> {
            JsonObject o = store.orders.get(r.l("order"));
            if (o == null) return err(20006, "无效id");
            if (!from.contains(o.get("status").getAsInt())) return err(20032, "数据不匹配: status " + o.get("status"));
            return step.apply(o, r);
        });
    }

    private static JsonObject moved(JsonObject o, int status, String msg) {
        o.addProperty("status", status);
        publish(o.get("passenger_id").getAsLong(), msg, "order", o);
        if (status < 30) costInfo(o);
        return ok("order", o);
    }

    /** costInfo push (RunningInfo): where the driver is and what the trip costs so far. */
    private static JsonObject costInfo(JsonObject o) {
        long id = o.get("id").getAsLong();
        JsonArray points = store.gps.get(id);
        JsonObject driver = store.drivers.get(o.get("employ_id").getAsLong());
        if (points.size() > 0) {
            JsonObject last = points.get(points.size() - 1).getAsJsonObject();
            driver.add("lat", last.get("lat"));
            driver.add("lng", last.get("lng"));
        }
        double km = OrderApi.track(id) / 1000;
        double minutes = o.has("drive_start") ? (Store.now() - o.get("drive_start").getAsLong()) / 60.0 : 0;
        double[] f = store.fee(km, minutes);
        JsonObject info = obj("OrderId", id, "OrderType", "daijia", "Mileges", Math.round(km * 100) / 100.0, "TotalAmount", f[3],
                "StartPrice", f[0], "DriverTime", (int) minutes, "WaitTime", 0, "DriveTimeCost", f[2], "WaitTimeFee", 0,
                "MileageCost", f[1], "Lng", driver.get("lng"), "Lat", driver.get("lat"));
        publish(o.get("passenger_id").getAsLong(), "costInfo", "order", info);
        return ok("order", o, "costInfo", info);
    }

    private static JsonObject nearestIdle(JsonObject o) {
        JsonObject best = null;
        double bestM = Double.MAX_VALUE;
        for (JsonObject d : store.drivers.values()) {
            double m = Store.meters(o.get("book_address_lat").getAsDouble(), o.get("book_address_lng").getAsDouble(),
                    d.get("lat").getAsDouble(), d.get("lng").getAsDouble());
            if (d.get("status").getAsInt() == 10 && m < bestM) {
                best = d;
                bestM = m;
            }
        }
        return best;
    }

    /** The order's destination, or a point 2-3 km north-east of the booking place when it has none. */
    private static double[] destination(JsonObject o) {
        double lat = o.get("destination_lat").getAsDouble(), lng = o.get("destination_lng").getAsDouble();
        if (lat != 0 || lng != 0) return new double[]{lat, lng};
        return new double[]{o.get("book_address_lat").getAsDouble() + 0.02, o.get("book_address_lng").getAsDouble() + 0.02};
    }
}
