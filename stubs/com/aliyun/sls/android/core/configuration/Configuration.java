// Stand-in for the options of Aliyun SLS core's SLSAndroid.initialize (not served by Maven Central).
package com.aliyun.sls.android.core.configuration;

public class Configuration {
    public boolean enableNetworkDiagnosis;
    public UserInfo userInfo;
}
