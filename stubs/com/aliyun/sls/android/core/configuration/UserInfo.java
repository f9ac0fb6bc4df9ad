// Stand-in for Aliyun SLS core's UserInfo (not served by Maven Central): who runs the diagnosis;
// NetworkDiagnosis adds it to each result.
package com.aliyun.sls.android.core.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

public class UserInfo {
    public String uid;
    public String channel;
    public final Map<String, String> ext = new LinkedHashMap<>();

    public void addExt(String key, String value) {
        ext.put(key, value);
    }
}
