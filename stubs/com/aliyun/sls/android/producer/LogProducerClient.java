// Stand-in for the Aliyun SLS producer's LogProducerClient (not served by Maven Central). Nothing
// leaves this machine: each log, with the config's tags and its time, is kept in memory, and the
// callback is told it was sent (code 0, a request id, its size and its deflated size).
package com.aliyun.sls.android.producer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.Deflater;

public class LogProducerClient {
    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final List<Map<String, String>> logs = Collections.synchronizedList(new ArrayList<>());

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) {
        this.config = config;
        this.callback = callback;
    }

    public void addLog(Log log) {
        Map<String, String> record = new LinkedHashMap<>(config.tags);
        record.putAll(log.getContents());
        record.put("__time__", String.valueOf(System.currentTimeMillis() / 1000));
        logs.add(record);
        if (callback != null) {
            byte[] bytes = record.toString().getBytes(StandardCharsets.UTF_8);
            callback.onCall(0, UUID.randomUUID().toString(), "", bytes.length, deflatedSize(bytes));
        }
    }

    /** The logs kept so far. */
    public List<Map<String, String>> getLogs() {
        return new ArrayList<>(logs);
    }

    private static int deflatedSize(byte[] bytes) {
        Deflater deflater = new Deflater();
        deflater.setInput(bytes);
        deflater.finish();
        byte[] buf = new byte[bytes.length + 64];
        int size = 0;
        while (!deflater.finished()) {
            size += deflater.deflate(buf);
        }
        deflater.end();
        return size;
    }
}
