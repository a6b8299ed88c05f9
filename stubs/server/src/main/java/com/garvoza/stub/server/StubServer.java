// Stand-in for the service's backend (dispatch and billing server, not rebuilt): HTTP router on 127.0.0.1 and the MQTT push broker.
package com.garvoza.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import io.moquette.broker.Server;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class StubServer {

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** One request: method, path without the leading '/', query + form fields, multipart files. */
    static final class Req {
        String method, path, host;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String s(String k) {
            return params.get(k);
        }

        long l(String k) {
            String v = params.get(k);
            return v == null || v.isEmpty() ? 0 : Long.parseLong(v);
        }

        int i(String k) {
            return (int) l(k);
        }

        double d(String k) {
            String v = params.get(k);
            return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
        }
    }

    private static final Map<String, Handler> routes = new HashMap<>();
    private static HttpServer http;
    private static Server mqtt;
    static Store store;

    static void route(String method, String path, Handler h) {
        routes.put(method + " " + path, h);
    }

    public static synchronized void start(int httpPort, int mqttPort) throws IOException {
        if (http != null) return;
        store = new Store();
        routes.clear();
        ContentApi.register();
        AccountApi.register();
        OrderApi.register();
        Operator.register();
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(mqttPort));
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        mqtt = new Server();
        mqtt.startServer(p);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", StubServer::serve);
        http.start();
        System.out.println("[stub] http 127.0.0.1:" + httpPort + " mqtt 127.0.0.1:" + mqttPort);
    }

    public static synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        mqtt.stopServer();
        http = null;
        mqtt = null;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080, args.length > 1 ? Integer.parseInt(args[1]) : 1883);
    }

    /** Pushes {"msg","type","data"} to the passenger's topic, as Dispatcher reads it. */
    static void publish(long passengerId, String msg, String type, JsonElement data) {
        JsonObject m = new JsonObject();
        m.addProperty("msg", msg);
        m.addProperty("type", type);
        m.add("data", data);
        String topic = "/passenger/" + store.appKey + "/" + passengerId;
        System.out.println("[mqtt] " + topic + " " + m);
        mqtt.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(false).qos(MqttQoS.AT_LEAST_ONCE)
                .payload(Unpooled.copiedBuffer(m.toString(), StandardCharsets.UTF_8)).build(), "stub-server");
    }

    private static void serve(HttpExchange ex) throws IOException {
        Object out;
        int status = 200;
        Req r = new Req();
        try {
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            r.host = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            parseForm(ex.getRequestURI().getRawQuery(), r);
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) parseForm(new String(body, StandardCharsets.UTF_8), r);
            else if (type.startsWith("multipart/")) parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), r);
            Handler h = routes.get(r.method + " " + r.path);
            if (h == null && r.path.startsWith("pic/")) h = ContentApi::pic;
            if (h == null && r.path.startsWith("h5/")) h = ContentApi::h5;
            if (h == null) {
                status = 404;
                out = Store.err(404, "no such api: " + r.method + " " + r.path);
            } else if (r.s("app_key") != null && !store.appKey.equals(r.s("app_key"))) {
                out = Store.err(20001, "appkey无效");
            } else {
                synchronized (store) {
                    out = h.handle(r);
                }
                if (out == null) {
                    status = 404;
                    out = Store.err(404, "not found");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = Store.err(500, String.valueOf(e));
        }
        byte[] bytes;
        if (out instanceof byte[]) {
            bytes = (byte[]) out;
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        } else {
            String text = out.toString().replace("{host}", r.host);
            bytes = text.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", (out instanceof String ? "text/html" : "application/json") + "; charset=utf-8");
        }
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        in.transferTo(bo);
        return bo.toByteArray();
    }

    private static void parseForm(String s, Req r) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq <= 0) continue;
            r.params.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: text parts go to params, parts with a filename to files. */
    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            String part = new String(body, start, Math.max(0, next - 2 - start), StandardCharsets.ISO_8859_1);
            int split = part.indexOf("\r\n\r\n");
            if (split > 0) {
                String head = part.substring(0, split);
                String name = attr(head, "name"), file = attr(head, "filename");
                byte[] data = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
                if (file != null) {
                    r.fileNames.put(name, file);
                    r.files.put(name, data);
                } else if (name != null) {
                    r.params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
