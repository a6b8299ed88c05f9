// Stand-in for the service's backend (dispatch and billing server, not rebuilt): settings, company, drivers, articles, pictures.
package com.garvoza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import static com.garvoza.stub.server.StubServer.route;
import static com.garvoza.stub.server.StubServer.store;
import static com.garvoza.stub.server.Store.err;
import static com.garvoza.stub.server.Store.ok;

final class ContentApi {

    static void register() {
        route("GET", "api/v1/appSetting", r -> {
            JsonArray settings = new JsonArray();
            for (JsonElement e : seed().getAsJsonArray("app_setting")) {
                JsonObject s = e.getAsJsonObject().deepCopy();
                s.addProperty("sub_json", s.get("sub_json").toString());
                settings.add(s);
            }
            return ok("app_settings", settings.toString());
        });
        route("GET", "passenger/api/v1/systemConfig", r -> merge(ok(), seed().getAsJsonObject("system_config")));
        route("GET", "passenger/api/v1/companyAddress", r -> ok("address", seed().get("city_list")));
        route("GET", "passenger/api/v1/company", r -> {
            for (JsonElement c : seed().getAsJsonArray("city_list")) {
                String code = c.getAsJsonObject().get("city_code").getAsString();
                if (code.equals(r.s("city_code")))
                    return ok("company", seed().get("company"), "business", seed().get("business"));
            }
            return ok();
        });
        route("GET", "passenger/api/v1/getNearDrivers", r -> {
            List<JsonObject> near = new ArrayList<>();
            for (JsonObject d : store.drivers.values()) {
                double m = Store.meters(r.d("lat"), r.d("lng"), d.get("lat").getAsDouble(), d.get("lng").getAsDouble());
                if (m <= r.d("distance") && d.get("employ_company_id").getAsLong() == r.l("company_id")) {
                    JsonObject e = d.deepCopy();
                    e.addProperty("distance", Math.round(m));
                    near.add(e);
                }
            }
            return ok("employees", Store.arr(near));
        });
        route("GET", "passenger/api/v1/getBusiness", r -> ok("categories", Store.arr(Store.filter(objects("categories"),
                c -> c.get("business").getAsString().equals(r.s("business")) && c.get("company_id").getAsLong() == r.l("company_id")))));
        route("GET", "passenger/api/v1/activesInfo", r -> Store.page("active",
                Store.filter(objects("events"), e -> e.get("show_location").getAsInt() == r.i("show_location")), r.i("page"), r.i("limit")));
        route("GET", "passenger/api/v1/articles", r -> Store.page("articles",
                Store.filter(objects("articles"), a -> a.get("category_id").getAsLong() == r.l("category_id")), r.i("page"), r.i("limit")));
        route("GET", "passenger/api/v1/article", r -> {
            List<JsonObject> a = Store.filter(objects("articles"), o -> o.get("id").getAsLong() == r.l("id"));
            return a.isEmpty() ? err(20006, "无效id") : ok("article", a.get(0));
        });
        route("GET", "passenger/api/v1/articlebyalias", r -> {
            JsonElement a = seed().getAsJsonObject("rich_texts").get(String.valueOf(r.s("alias")));
            return a == null ? err(20006, "无效id") : ok("article", a);
        });
        route("GET", "api/v1/privacy", r -> ok("privacy_content", seed().getAsJsonObject("privacy").get(String.valueOf(r.i("privacy_type")))));
        route("GET", "passenger/api/v1/logout/config", r -> merge(ok(), seed().getAsJsonObject("logout_config")));
        route("GET", "passenger/api/v1/fence/charge/remoteDispatch", r -> ok("remote_dispatch_config", seed().get("remote_dispatch")));
        route("POST", "upload", r -> {
            String name = r.fileNames.get("file");
            if (name == null) return err(20000, "请求参数无效");
            String path = "avatar/" + store.id() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
            store.uploads.put(path, r.files.get("file"));
            return Store.obj("hash", path, "key", path);
        });
    }

    /** GET pic/<path>: an uploaded picture, else one of the seed's (resources pic/). */
    static Object pic(StubServer.Req r) throws IOException {
        byte[] upload = store.uploads.get(r.path.substring("pic/".length()));
        if (upload != null) return upload;
        try (InputStream in = ContentApi.class.getResourceAsStream("/" + r.path)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    /** GET h5/<name>: the seed's web pages (events, about, share). */
    static Object h5(StubServer.Req r) {
        JsonElement page = seed().getAsJsonObject("h5").get(r.path.substring("h5/".length()));
        return page == null ? null : page.getAsString();
    }

    static JsonObject seed() {
        return store.seed;
    }

    static List<JsonObject> objects(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed().getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    static JsonObject merge(JsonObject into, JsonObject from) {
        from.entrySet().forEach(e -> into.add(e.getKey(), e.getValue()));
        return into;
    }
}
