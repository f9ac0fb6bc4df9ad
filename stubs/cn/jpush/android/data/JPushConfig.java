// Stand-in for JPush's JPushConfig (not served by Maven Central): the settings given to JPushInterface.init.
package cn.jpush.android.data;

public class JPushConfig {
    private String appKey;

    public void setjAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getjAppKey() {
        return appKey;
    }
}
