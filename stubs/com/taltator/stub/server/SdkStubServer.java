/*
 * Stand-in for the SDK's own servers, which are not rebuilt here: the SDK API at `sdk_url`, customer
 * service at `android.cs_url` (or the AiHelp.ServiceURL that /common/config returns) and the udata
 * analytics server (daq/init/v2, daq/track/v2). One plain com.sun.net.httpserver server on 127.0.0.1
 * answers all of them; it checks no signature. The endpoints and their state are in StubState.
 * Run alone: java -cp <gson.jar>:<classes> com.taltator.stub.server.SdkStubServer [port]
 */
package com.taltator.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SdkStubServer {
    public static final int DEFAULT_PORT = 18080;

    private static final Map<Integer, SdkStubServer> RUNNING = new HashMap<>();
    private static final Map<String, List<String>> RECEIVED = new HashMap<>();
    /** Users, codes, orders and tickets outlive a stop, so a test can take the server down and back up. */
    private static final StubState STATE = new StubState();

    private final int port;
    private final HttpServer http;
    private final ExecutorService pool;

    private SdkStubServer(int port) throws IOException {
        this.port = port;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "sdk-stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1:port, or returns the one already running there. */
    public static synchronized SdkStubServer start(int port) {
        SdkStubServer s = RUNNING.get(port);
        if (s != null) return s;
        try {
            s = new SdkStubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot listen on 127.0.0.1:" + port, e);
        }
        RUNNING.put(port, s);
        System.out.println("[server] listening on http://127.0.0.1:" + port + "/");
        return s;
    }

    public void stop() {
        synchronized (SdkStubServer.class) {
            if (RUNNING.get(port) != this) return;
            RUNNING.remove(port);
        }
        http.stop(0);
        pool.shutdownNow();
        System.out.println("[server] stopped on port " + port);
    }

    public int port() {
        return port;
    }

    /** The only way an order becomes paid: the billing stand-in answers every order unpaid. */
    public static void markOrderPaid(String orderId) {
        synchronized (STATE) {
            STATE.markPaid(orderId);
        }
    }

    /** The next request on this path (no leading slash) is refused with this server code, once. */
    public static void refuseNext(String path, int code) {
        synchronized (STATE) {
            STATE.refuseNext(strip(path), code);
        }
    }

    /** The account of this phone number asked for its deletion, as user/destroy does; it is pending. */
    public static void deletionPending(String phone) {
        synchronized (STATE) {
            STATE.deletionPending(phone);
        }
    }

    /** The account of this phone number lost its identity, as when its real-name data changed; it must verify again. */
    public static void identityCleared(String phone) {
        synchronized (STATE) {
            STATE.identityCleared(phone);
        }
    }

    /** The last 6-digit code sent by SMS or e-mail to this phone number or address, or null. */
    public static String lastCode(String phoneOrEmail) {
        synchronized (STATE) {
            return STATE.lastCode(phoneOrEmail);
        }
    }

    /** Bodies received on a path (no leading slash), oldest first; for a GET its query string. */
    public static List<String> received(String path) {
        synchronized (RECEIVED) {
            List<String> l = RECEIVED.get(strip(path));
            return l == null ? Collections.emptyList() : new ArrayList<>(l);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        Thread.currentThread().join();
    }

    private static String strip(String path) {
        while (path.startsWith("/")) path = path.substring(1);
        return path;
    }

    private void handle(HttpExchange ex) throws IOException {
        StubState.Reply reply;
        try {
            StubState.Req r = read(ex);
            String shown = r.body;
            if (r.contentType.startsWith("multipart/")) {
                shown = "multipart " + r.raw.length + " bytes" + (r.body.contains("name=\"Picture\"") ? ", part Picture" : "");
            } else if ("GET".equals(r.method)) {
                shown = r.query;
            }
            synchronized (RECEIVED) {
                RECEIVED.computeIfAbsent(r.path, k -> new ArrayList<>()).add(shown);
            }
            System.out.println("[server] " + (r.path.isEmpty() ? "/" : r.path) + " " + (shown.length() > 300 ? shown.substring(0, 300) + "..." : shown));
            synchronized (STATE) {
                reply = STATE.answer(r);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = StubState.Reply.json(500, "{\"Code\":500,\"Msg\":\"" + e + "\",\"Data\":{}}");
        }
        byte[] out = reply.text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private StubState.Req read(HttpExchange ex) throws IOException {
        StubState.Req r = new StubState.Req();
        r.method = ex.getRequestMethod().toUpperCase();
        r.path = strip(URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8"));
        r.query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
        r.raw = ex.getRequestBody().readAllBytes();
        r.body = new String(r.raw, StandardCharsets.UTF_8);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        r.contentType = ct == null ? "" : ct.toLowerCase();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.host = host == null ? "127.0.0.1:" + port : host;
        r.remote = ex.getRemoteAddress().getAddress().getHostAddress();
        r.params = form(r.query);
        if (r.contentType.startsWith("application/x-www-form-urlencoded")) r.params.putAll(form(r.body));
        r.json = object(r.contentType.startsWith("multipart/") ? "" : r.body);
        JsonObject auth = object(ex.getRequestHeaders().getFirst("Authorization"));
        r.head = auth.has("Head") && auth.get("Head").isJsonObject() ? auth.getAsJsonObject("Head") : new JsonObject();
        return r;
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static JsonObject object(String text) {
        try {
            JsonElement e = text == null || text.trim().isEmpty() ? null : JsonParser.parseString(text);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }
}
