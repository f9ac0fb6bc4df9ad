// Stand-in for Aliyun SLS's NetworkDiagnosis (not served by Maven Central). Each check really runs,
// on a background thread, against the host it is given: http = one GET with HttpURLConnection,
// ping = InetAddress.isReachable, tcpPing = TCP connect, mtr = smallest hop limit (TTL) at which
// isReachable succeeds, dns = InetAddress.getAllByName. The result goes to the callback as JSON text
// (times in ms; ping/tcpPing give count, received, loss, min, avg, max), with the extensions and the
// SLSAndroid user info. Nothing is uploaded.
package com.aliyun.sls.android.network_diagnosis;

import com.aliyun.sls.android.core.SLSAndroid;
import com.aliyun.sls.android.core.configuration.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each public check passes a Check to submit, which runs it on a thread of a shared daemon pool.
 * Any exception the check throws becomes an "error" text, and the fields it wrote before failing
 * are kept. submit then adds the extensions and the current SLSAndroid user info. The callback is
 * called on that pool thread, so a caller must move back to its own thread itself.
 * updateExtensions merges into one map shared by every later result, and both writes and reads of
 * that map hold its lock.
 */
public class NetworkDiagnosis implements INetworkDiagnosis {
    private static final NetworkDiagnosis INSTANCE = new NetworkDiagnosis();

    private interface Check {
        void run(JSONObject out) throws Exception;
    }

    private interface Probe {
        boolean ok() throws Exception;
    }

    private final Map<String, String> extensions = new LinkedHashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "sls-network-diagnosis");
        t.setDaemon(true);
        return t;
    });

    public static NetworkDiagnosis getInstance() {
        return INSTANCE;
    }

    public void updateExtensions(Map<String, String> ext) {
        synchronized (extensions) {
            extensions.putAll(ext);
        }
    }

    @Override
    public void http(HttpRequest request, Callback2 callback) {
        submit("HTTP", request, callback, out -> {
            String domain = request.domain;
            URL url = new URL(domain.contains("://") ? domain : "http://" + domain);
            long start = System.nanoTime();
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(timeout(request));
            connection.setReadTimeout(timeout(request));
            try {
                out.put("code", connection.getResponseCode());
                out.put("time", (System.nanoTime() - start) / 1e6);
            } finally {
                connection.disconnect();
            }
        });
    }

    @Override
    public void ping(PingRequest request, Callback2 callback) {
        submit("PING", request, callback, out -> {
            InetAddress address = resolve(request, out);
            probe(out, times(request), () -> address.isReachable(timeout(request)));
        });
    }

    @Override
    public void tcpPing(TcpPingRequest request, Callback2 callback) {
        submit("TCPPING", request, callback, out -> {
            InetAddress address = resolve(request, out);
            int port = request.port > 0 ? request.port : 80;
            out.put("port", port);
            probe(out, times(request), () -> {
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(address, port), timeout(request));
                    return true;
                } catch (java.io.IOException e) {
                    return false;
                }
            });
        });
    }

    @Override
    public void mtr(MtrRequest request, Callback2 callback) {
        submit("MTR", request, callback, out -> {
            InetAddress address = resolve(request, out);
            int hops = -1;
            for (int ttl = 1; ttl <= Math.min(times(request), 30) && hops < 0; ttl++) {
                if (address.isReachable(null, ttl, timeout(request))) {
                    hops = ttl;
                }
            }
            out.put("hops", hops);
            out.put("reachable", hops > 0);
        });
    }

    @Override
    public void dns(DnsRequest request, Callback2 callback) {
        submit("DNS", request, callback, out -> {
            if (request.domain == null || request.domain.isEmpty()) {
                throw new IllegalArgumentException("no domain");
            }
            long start = System.nanoTime();
            InetAddress[] all = InetAddress.getAllByName(request.domain);
            out.put("time", (System.nanoTime() - start) / 1e6);
            JSONArray ips = new JSONArray();
            for (InetAddress a : all) {
                ips.put(a.getHostAddress());
            }
            out.put("ips", ips);
        });
    }

    private void submit(String method, Request request, Callback2 callback, Check check) {
        executor.execute(() -> {
            JSONObject out = new JSONObject();
            try {
                out.put("method", method);
                out.put("domain", request.domain);
                try {
                    check.run(out);
                } catch (Exception e) {
                    out.put("error", e.toString());
                }
                out.put("extensions", extensionsJson());
                out.put("user", userJson(SLSAndroid.getUserInfo()));
            } catch (Exception ignored) {
                // org.json only throws for NaN or infinite numbers, which are never put here.
            }
            if (callback != null) {
                callback.onComplete(new Response(out.toString()));
            }
        });
    }

    private static InetAddress resolve(Request request, JSONObject out) throws Exception {
        if (request.domain == null || request.domain.isEmpty()) {
            throw new IllegalArgumentException("no domain");
        }
        InetAddress address = InetAddress.getByName(request.domain);
        out.put("ip", address.getHostAddress());
        return address;
    }

    /** Runs the probe count times; puts count, received, loss and min/avg/max of the successful ones (0 if none). */
    private static void probe(JSONObject out, int count, Probe probe) throws Exception {
        int received = 0;
        double min = 0, max = 0, sum = 0;
        for (int i = 0; i < count; i++) {
            long start = System.nanoTime();
            if (probe.ok()) {
                double ms = (System.nanoTime() - start) / 1e6;
                min = received == 0 ? ms : Math.min(min, ms);
                max = Math.max(max, ms);
                sum += ms;
                received++;
            }
        }
        out.put("count", count);
        out.put("received", received);
        out.put("loss", count == 0 ? 0 : (count - received) / (double) count);
        out.put("min", min);
        out.put("avg", received == 0 ? 0 : sum / received);
        out.put("max", max);
    }

    private static int times(Request request) {
        return request.maxTimes > 0 ? request.maxTimes : 1;
    }

    private static int timeout(Request request) {
        return request.timeout > 0 ? request.timeout : 1000;
    }

    private JSONObject extensionsJson() throws Exception {
        JSONObject json = new JSONObject();
        synchronized (extensions) {
            for (Map.Entry<String, String> e : extensions.entrySet()) {
                json.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return json;
    }

    private static JSONObject userJson(UserInfo user) throws Exception {
        JSONObject json = new JSONObject();
        if (user != null) {
            json.put("uid", user.uid == null ? "" : user.uid);
            json.put("channel", user.channel == null ? "" : user.channel);
            for (Map.Entry<String, String> e : user.ext.entrySet()) {
                json.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return json;
    }
}
