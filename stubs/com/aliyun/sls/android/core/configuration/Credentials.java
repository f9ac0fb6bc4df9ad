// Stand-in for Aliyun SLS core's Credentials (not served by Maven Central): the keys and target of
// the network diagnosis. The stand-in runs its checks on this machine and sends nothing, so it
// only keeps them.
package com.aliyun.sls.android.core.configuration;

import java.util.HashMap;
import java.util.Map;

public class Credentials {
    private final NetworkDiagnosisCredentials networkDiagnosisCredentials = new NetworkDiagnosisCredentials();

    public NetworkDiagnosisCredentials getNetworkDiagnosisCredentials() {
        return networkDiagnosisCredentials;
    }

    public static class NetworkDiagnosisCredentials {
        public String endpoint;
        public String project;
        public String accessKeyId;
        public String accessKeySecret;
        public String secretKey;
        public Map<String, String> extension = new HashMap<>();
    }
}
