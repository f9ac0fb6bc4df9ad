// Stand-in for the Aliyun SLS producer's Log (not served by Maven Central): one log record, its
// contents as key/value pairs.
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    private final Map<String, String> contents = new LinkedHashMap<>();

    public void putContents(Map<String, String> map) {
        if (map != null) {
            contents.putAll(map);
        }
    }

    public Map<String, String> getContents() {
        return contents;
    }
}
