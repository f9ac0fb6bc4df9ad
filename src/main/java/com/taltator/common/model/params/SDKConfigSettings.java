/*
 * Maps the SDK settings document onto Gson-bound classes. The top level holds an android block, an
 * ali block, sdk_url, udata_url and channel, and the static nested classes break ali's
 * internet_detection block into a URL, an init block, a log block and auto_url lists. JSON keys
 * match field names, and only the android field names its key explicitly. Most fields have
 * setters, but udata_url has only a getter, so it gets a value only through deserialization.
 */
package com.taltator.common.model.params;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SDKConfigSettings {

    /**
     * The explicit key equals the field name, so renaming the Java field still reads the JSON key
     * "android".
     */
    @SerializedName("android")
    private Android android;


    /**
     * Filled from the "ali" key and null when the document lacks it, so callers must check before
     * reading internet_detection.
     */
    private Ali ali;


    /**
     * Starts as "" through the constructor, unlike udata_url, which stays null when its key is
     * absent.
     */
    private String sdk_url;

    //udata 统计服务地址
    private String udata_url;

    //渠道名称
    private String channel;

    /**
     * Gson calls this no-argument constructor when it creates the object, so sdk_url and channel
     * read as "" rather than null when their keys are missing. A key that is explicitly null in
     * the JSON still overwrites them with null.
     */
    public SDKConfigSettings() {
        sdk_url = "";
        channel = "";
    }

    public Android getAndroid() {
        return android;
    }

    public void setAndroid(Android android) {
        this.android = android;
    }

    public Ali getAli() {
        return ali;
    }

    public void setAli(Ali ali) {
        this.ali = ali;
    }

    public String getSdk_url() {
        return sdk_url;
    }

    public void setSdk_url(String sdk_url) {
        this.sdk_url = sdk_url;
    }

    public String getUdata_url() {
        return udata_url;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }


    /**
     * Only sdk_url and channel are printed; udata_url and all nested blocks are left out of the
     * output.
     */
    @Override
    public String toString() {
        return "SDKConfigSettings{" +
                "sdk_url='" + sdk_url + '\'' +
                ", channel='" + channel + '\'' +
                '}';
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing SDKConfigSettings; it holds
     * three app ids, a callback value and cs_url.
     */
    public class Android {

        private String weixin_appid;
        private String cs_url;
        private String weibo_appid;
        private String weibo_callback;
        private String qq_appid;

        /**
         * cs_url starts as "" when this constructor runs, while the four other fields stay null
         * until they are set.
         */
        public Android() {
            cs_url = "";
        }

        public String getWeibo_callback() {
            return weibo_callback;
        }

        public void setWeibo_callback(String weibo_callback) {
            this.weibo_callback = weibo_callback;
        }

        public String getCs_url() {
            return cs_url;
        }

        public void setCs_url(String cs_url) {
            this.cs_url = cs_url;
        }

        public String getQq_appid() {
            return qq_appid;
        }

        public void setQq_appid(String qq_appid) {
            this.qq_appid = qq_appid;
        }

        public String getWeibo_appid() {
            return weibo_appid;
        }

        public void setWeibo_appid(String weibo_appid) {
            this.weibo_appid = weibo_appid;
        }

        public String getWeixin_appid() {
            return weixin_appid;
        }

        public void setWeixin_appid(String weixin_appid) {
            this.weixin_appid = weixin_appid;
        }
    }

    /**
     * Static nested class that wraps only the internet_detection block; its getter returns null
     * when that key is missing.
     */
    public static class Ali {
        private Internet_detection internet_detection;

        public Internet_detection getInternet_detection() {
            return internet_detection;
        }

        public void setInternet_detection(Internet_detection internet_detection) {
            this.internet_detection = internet_detection;
        }
    }

    /**
     * Groups internet_url, the init and log blocks and the auto_url lists under one key, and any
     * of them is null when absent from the JSON.
     */
    public static class Internet_detection {
        private String internet_url;
        private Init init;
        private Auto_url auto_url;
        private Log log;

        public Log getLog() {
            return log;
        }

        public void setLog(Log log) {
            this.log = log;
        }

        public Init getInit() {
            return init;
        }

        public void setInit(Init init) {
            this.init = init;
        }

        public String getInternet_url() {
            return internet_url;
        }

        public void setInternet_url(String internet_url) {
            this.internet_url = internet_url;
        }

        public Auto_url getAuto_url() {
            return auto_url;
        }

        public void setAuto_url(Auto_url auto_url) {
            this.auto_url = auto_url;
        }
    }


    /**
     * Holds the init block's secret_key, endpoint, project and key pair with no defaults, so each
     * getter returns null until a value is read or set.
     */
    public static class Init {
        private String secret_key;
        private String endpoint;
        private String project;
        private String access_key_id;
        private String access_key_secret;

        public String getSecret_key() {
            return secret_key;
        }

        public void setSecret_key(String secret_key) {
            this.secret_key = secret_key;
        }

        public String getEndpoint() {
            return endpoint;
        }

        public void setEndpoint(String endpoint) {
            this.endpoint = endpoint;
        }

        public String getProject() {
            return project;
        }

        public void setProject(String project) {
            this.project = project;
        }

        public String getAccess_key_id() {
            return access_key_id;
        }

        public void setAccess_key_id(String access_key_id) {
            this.access_key_id = access_key_id;
        }

        public String getAccess_key_secret() {
            return access_key_secret;
        }

        public void setAccess_key_secret(String access_key_secret) {
            this.access_key_secret = access_key_secret;
        }
    }

    /**
     * Five independent string lists, one per JSON key. A missing key leaves its list null rather
     * than empty, so callers that iterate must check for null. The setters store the caller's list
     * itself, so later changes to that list show here.
     */
    public static class Auto_url {
        private ArrayList<String> http;
        private ArrayList<String> ping;
        private ArrayList<String> tcpping;
        private ArrayList<String> mtr;
        private ArrayList<String> dns;

        public ArrayList<String> getHttp() {
            return http;
        }

        public void setHttp(ArrayList<String> http) {
            this.http = http;
        }

        public ArrayList<String> getPing() {
            return ping;
        }

        public void setPing(ArrayList<String> ping) {
            this.ping = ping;
        }

        public ArrayList<String> getTcpping() {
            return tcpping;
        }

        public void setTcpping(ArrayList<String> tcpping) {
            this.tcpping = tcpping;
        }

        public ArrayList<String> getMtr() {
            return mtr;
        }

        public void setMtr(ArrayList<String> mtr) {
            this.mtr = mtr;
        }

        public ArrayList<String> getDns() {
            return dns;
        }

        public void setDns(ArrayList<String> dns) {
            this.dns = dns;
        }

        /**
         * Each list prints through ArrayList.toString, so a missing list shows as "null" and an
         * empty one as "[]".
         */
        @Override
        public String toString() {
            return "Auto_url{" +
                    "http=" + http +
                    ", ping=" + ping +
                    ", tcpping=" + tcpping +
                    ", mtr=" + mtr +
                    ", dns=" + dns +
                    '}';
        }
    }

    /**
     * Same shape as Init but with logstore and without secret_key; each block carries its own
     * project, endpoint and key pair, so the two can name different targets.
     */
    public static class Log {
        private String project;
        private String endpoint;
        private String logstore;
        private String access_key_secret;
        private String access_key_id;

        public String getLogstore() {
            return logstore;
        }

        public void setLogstore(String logstore) {
            this.logstore = logstore;
        }

        public String getEndpoint() {
            return endpoint;
        }

        public void setEndpoint(String endpoint) {
            this.endpoint = endpoint;
        }

        public String getProject() {
            return project;
        }

        public void setProject(String project) {
            this.project = project;
        }

        public String getAccess_key_id() {
            return access_key_id;
        }

        public void setAccess_key_id(String access_key_id) {
            this.access_key_id = access_key_id;
        }

        public String getAccess_key_secret() {
            return access_key_secret;
        }

        public void setAccess_key_secret(String access_key_secret) {
            this.access_key_secret = access_key_secret;
        }
    }
}
