// Stand-in for the Aliyun SLS producer's LogProducerConfig (not served by Maven Central): the tags
// added to every log. The endpoint, project, logstore and keys are not needed, as nothing is sent.
package com.aliyun.sls.android.producer;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class LogProducerConfig {
    final Map<String, String> tags = new LinkedHashMap<>();

    public LogProducerConfig(Context context, String endpoint, String project, String logstore,
                             String accessKeyId, String accessKeySecret) {
    }

    public void addTag(String key, String value) {
        tags.put(key, value);
    }
}
