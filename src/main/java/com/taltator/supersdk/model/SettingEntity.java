/*
 * Holds a settings tree in plain objects: a root with an app section and a channel section, each
 * of which nests smaller config types that hold flags, keys, links and lists. Callers reach a leaf
 * value by following getters from the root, for example root, app section, share section, then one
 * share target's settings. No method validates, copies or defaults a value, so an unset object
 * reads as null, a boolean as false and an int as 0. Several types expose public fields alongside
 * getters, and both read and write the same storage.
 */
package com.taltator.supersdk.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Root of the settings tree; its two sections are independent, and either may be null if nothing
 * set it.
 */
public class SettingEntity {
    /**
     * Public, so callers may assign it directly instead of through setAppConfig with the same
     * effect.
     */
    public AppConfig AppConfig;
    public ChannelConfig ChannelConfig;

    public AppConfig getAppConfig() {
        return AppConfig;
    }

    public void setAppConfig(AppConfig AppConfig) {
        this.AppConfig = AppConfig;
    }

    public ChannelConfig getChannelConfig() {
        return ChannelConfig;
    }

    public void setChannelConfig(ChannelConfig ChannelConfig) {
        this.ChannelConfig = ChannelConfig;
    }

    /**
     * Groups the per-target share settings with a Sort list. Nothing here checks that Sort entries
     * match the targets that are set or enabled.
     */
    public static class Share {
        private QQ QQ;
        private Qzone Qzone;
        private Weibo Weibo;
        private CaptureScreen CaptureScreen;
        /**
         * The getter returns the same list the setter stored, so a caller that edits it changes
         * this config in place.
         */
        private List<String> Sort;


        public QQ getQQ() {
            return QQ;
        }

        public void setQQ(QQ QQ) {
            this.QQ = QQ;
        }

        public Qzone getQzone() {
            return Qzone;
        }

        public void setQzone(Qzone qzone) {
            Qzone = qzone;
        }

        public Weibo getWeibo() {
            return Weibo;
        }

        public void setWeibo(Weibo weibo) {
            Weibo = weibo;
        }


        public CaptureScreen getCaptureScreen() {
            return CaptureScreen;
        }

        public void setCaptureScreen(CaptureScreen captureScreen) {
            CaptureScreen = captureScreen;
        }

        public List<String> getSort() {
            return Sort;
        }

        public void setSort(List<String> sort) {
            Sort = sort;
        }
    }

    /**
     * One on/off switch that reads false until setENABLE(true) is called.
     */
    public static class SLS {
        public SLS() {
        }

        private boolean ENABLE;

        public boolean isENABLE() {
            return ENABLE;
        }

        public void setENABLE(boolean ENABLE) {
            this.ENABLE = ENABLE;
        }
    }

    /**
     * Five strings that are public fields and also have accessors; each stays null until set.
     */
    public static class Version {
        public Version() {
        }

        public String ErrorCode;
        public String UserAgreement;
        public String UserDestroy;
        public String PrivacyAgreement;
        public String ChildPrivacyAgreement;

        public String getPrivacyAgreement() {
            return PrivacyAgreement;
        }

        public void setPrivacyAgreement(String privacyAgreement) {
            PrivacyAgreement = privacyAgreement;
        }

        public String getUserAgreement() {
            return UserAgreement;
        }

        public void setUserAgreement(String userAgreement) {
            UserAgreement = userAgreement;
        }

        public String getUserDestroy() {
            return UserDestroy;
        }

        public void setUserDestroy(String userDestroy) {
            UserDestroy = userDestroy;
        }

        public String getChildPrivacyAgreement() {
            return ChildPrivacyAgreement;
        }

        public void setChildPrivacyAgreement(String childPrivacyAgreement) {
            ChildPrivacyAgreement = childPrivacyAgreement;
        }

        public String getErrorCode() {
            return ErrorCode;
        }

        public void setErrorCode(String errorCode) {
            ErrorCode = errorCode;
        }
    }

    /**
     * Five lists of strings, one per kind of check named by the field; each is null until set, and
     * getters return the stored ArrayList itself rather than a copy.
     */
    public static class Auto {
        private ArrayList<String> HTTP;
        private ArrayList<String> PING;
        private ArrayList<String> TCP;
        private ArrayList<String> MTR;
        private ArrayList<String> DNS;

        public ArrayList<String> getHTTP() {
            return HTTP;
        }

        public void setHTTP(ArrayList<String> HTTP) {
            this.HTTP = HTTP;
        }

        public ArrayList<String> getPING() {
            return PING;
        }

        public void setPING(ArrayList<String> PING) {
            this.PING = PING;
        }

        public ArrayList<String> getTCP() {
            return TCP;
        }

        public void setTCP(ArrayList<String> TCP) {
            this.TCP = TCP;
        }

        public ArrayList<String> getMTR() {
            return MTR;
        }

        public void setMTR(ArrayList<String> MTR) {
            this.MTR = MTR;
        }

        public ArrayList<String> getDNS() {
            return DNS;
        }

        public void setDNS(ArrayList<String> DNS) {
            this.DNS = DNS;
        }
    }

    /**
     * Pairs an on/off flag and one string with the nested Auto lists; the flag does not clear or
     * guard the other fields.
     */
    public static class DetectionAddress {
        public DetectionAddress() {
        }

        private boolean Enable;
        private String Internet;
        private Auto Auto;

        public boolean isEnable() {
            return Enable;
        }

        /**
         * Writes the same Enable field that isEnable reads, though the setter's name differs from
         * the getter's.
         */
        public void setEnabled(boolean Enable) {
            this.Enable = Enable;
        }

        public String getInternet() {
            return Internet;
        }

        public void setInternet(String internet) {
            Internet = internet;
        }

        public Auto getAuto() {
            return Auto;
        }

        public void setAuto(Auto auto) {
            Auto = auto;
        }
    }

    /**
     * Both fields are private with no accessors, so only code inside SettingEntity can read or
     * write them; Enabled starts false and AutoCloseDelay starts 0.
     */
    public static class CaptureScreen {
        private boolean Enabled;
        private float AutoCloseDelay;
    }

    /**
     * A flag plus three strings; the strings stay null when unset, even if Enabled is true.
     */
    public static class Weibo {

        private boolean Enabled;
        private String AppKey;
        private String RedirectURL;
        private String UniversalLink;

        public boolean isEnabled() {
            return Enabled;
        }

        public void setEnabled(boolean Enabled) {
            this.Enabled = Enabled;
        }

        public String getAppKey() {
            return AppKey;
        }

        public void setAppKey(String appKey) {
            AppKey = appKey;
        }

        public String getRedirectURL() {
            return RedirectURL;
        }

        public void setRedirectURL(String redirectURL) {
            RedirectURL = redirectURL;
        }

        public String getUniversalLink() {
            return UniversalLink;
        }

        public void setUniversalLink(String universalLink) {
            UniversalLink = universalLink;
        }
    }

    /**
     * Same shape as QQ and PengYouQuan: a flag, an app ID string and a link string.
     */
    public static class Qzone {
        private boolean Enabled;
        private String AppID;
        private String UniversalLink;

        public boolean isEnabled() {
            return Enabled;
        }

        public void setEnabled(boolean enabled) {
            Enabled = enabled;
        }

        public String getAppID() {
            return AppID;
        }

        public void setAppID(String appID) {
            AppID = appID;
        }

        public String getUniversalLink() {
            return UniversalLink;
        }

        public void setUniversalLink(String universalLink) {
            UniversalLink = universalLink;
        }
    }

    /**
     * Same fields and accessors as QQ and Qzone; only the explicit no-argument constructor differs
     * from Qzone.
     */
    public static class PengYouQuan {
        private boolean Enabled;
        private String AppID;
        private String UniversalLink;

        public PengYouQuan() {

        }

        public boolean isEnabled() {
            return Enabled;
        }

        public void setEnabled(boolean enabled) {
            Enabled = enabled;
        }

        public String getAppID() {
            return AppID;
        }

        public void setAppID(String appID) {
            AppID = appID;
        }

        public String getUniversalLink() {
            return UniversalLink;
        }

        public void setUniversalLink(String universalLink) {
            this.UniversalLink = universalLink;
        }
    }

    /**
     * A flag with two strings; Enabled is false and both strings are null right after
     * construction.
     */
    public static class QQ {
        private boolean Enabled;
        private String AppID;
        private String UniversalLink;

        public QQ() {

        }

        public boolean isEnabled() {
            return Enabled;
        }

        public void setEnabled(boolean enabled) {
            Enabled = enabled;
        }

        public String getAppID() {
            return AppID;
        }

        public void setAppID(String appID) {
            AppID = appID;
        }

        public String getUniversalLink() {
            return UniversalLink;
        }

        public void setUniversalLink(String universalLink) {
            UniversalLink = universalLink;
        }
    }

    /**
     * Mixes private fields with accessors and public fields; the public ones can be assigned
     * directly with the same effect as their setters.
     */
    public static class ChannelConfig {
        private Adjust Adjust;
        private JPush JPush;
        /**
         * False unless set, so an untouched config reads as not allowing login.
         */
        private boolean AllowLogin;
        public AppropriateAge AppropriateAge;
        /**
         * An int here, unlike the boolean Debug in JPush and Adjust; it reads 0 when unset.
         */
        public int Debug;
        public BiliBili BiliBili;
        private Udata Udata;

        public JPush getJPush() {
            return JPush;
        }

        public void setJPush(JPush JPush) {
            this.JPush = JPush;
        }

        public Adjust getAdjust() {
            return Adjust;
        }

        public void setAdjust(Adjust adjust) {
            Adjust = adjust;
        }


        public boolean isAllowLogin() {
            return AllowLogin;
        }

        public void setAllowLogin(boolean allowLogin) {
            AllowLogin = allowLogin;
        }

        public AppropriateAge getAppropriateAge() {
            return AppropriateAge;
        }

        public void setAppropriateAge(AppropriateAge appropriateAge) {
            AppropriateAge = appropriateAge;
        }

        public int getDebug() {
            return Debug;
        }

        public void setDebug(int debug) {
            Debug = debug;
        }

        public BiliBili getBiliBili() {
            return BiliBili;
        }

        public void setBiliBili(BiliBili biliBili) {
            BiliBili = biliBili;
        }

        public Udata getUdata() {
            return Udata;
        }

        public void setUdata(Udata udata) {
            Udata = udata;
        }
    }

    /**
     * A boolean Debug and a string Key; Key stays null until set.
     */
    public static class JPush {
        private boolean Debug;
        private String Key;

        public boolean isDebug() {
            return Debug;
        }

        public void setDebug(boolean debug) {
            Debug = debug;
        }

        public String getKey() {
            return Key;
        }

        public void setKey(String key) {
            Key = key;
        }

    }

    /**
     * Holds an app ID, two flags and a string-to-string map.
     */
    public static class Adjust {
        private String AppID;
        private boolean Debug;
        private boolean Enable;
        /**
         * Null until set; callers that look up an entry must check for null first, and the getter
         * hands back the stored map itself.
         */
        private HashMap<String, String> EventTokens;

        public String getAppID() {
            return AppID;
        }

        public void setAppID(String appID) {
            AppID = appID;
        }

        public boolean isDebug() {
            return Debug;
        }

        public void setDebug(boolean debug) {
            Debug = debug;
        }

        public boolean isEnable() {
            return Enable;
        }

        public void setEnable(boolean enable) {
            Enable = enable;
        }

        public HashMap<String, String> getEventTokens() {
            return EventTokens;
        }

        public void setEventTokens(HashMap<String, String> eventTokens) {
            EventTokens = eventTokens;
        }
    }

    /**
     * Six plain strings, each null until its setter runs.
     */
    public static class BiliBili {
        private String MerchantID;
        private String APPID;
        private String ServerID;
        private String ServerName;
        private String AppKey;
        private String SecretKey;

        public String getMerchantID() {
            return MerchantID;
        }

        public void setMerchantID(String merchantID) {
            MerchantID = merchantID;
        }

        public String getAPPID() {
            return APPID;
        }

        public void setAPPID(String APPID) {
            this.APPID = APPID;
        }

        public String getServerID() {
            return ServerID;
        }

        public void setServerID(String serverID) {
            ServerID = serverID;
        }

        public String getServerName() {
            return ServerName;
        }

        public void setServerName(String serverName) {
            ServerName = serverName;
        }


        public String getAppKey() {
            return AppKey;
        }

        public void setAppKey(String appKey) {
            AppKey = appKey;
        }

        public String getSecretKey() {
            return SecretKey;
        }

        public void setSecretKey(String secretKey) {
            SecretKey = secretKey;
        }

        /**
         * Builds the text by joining every field in declaration order, each wrapped in single
         * quotes; an unset field prints as the word null, so with only MerchantID set to m1 it
         * starts BiliBili{MerchantID='m1', APPID='null', and continues that way through the other
         * four fields.
         */
        @Override
        public String toString() {
            return "BiliBili{" +
                    "MerchantID='" + MerchantID + '\'' +
                    ", APPID='" + APPID + '\'' +
                    ", ServerID='" + ServerID + '\'' +
                    ", ServerName='" + ServerName + '\'' +
                    ", AppKey='" + AppKey + '\'' +
                    ", SecretKey='" + SecretKey + '\'' +
                    '}';
        }
    }

    /**
     * A flag and one key string; Enable reads false by default.
     */
    public static class Udata {
        private boolean Enable;
        private String MSUAKey;

        public String getMSUAKey() {
            return MSUAKey;
        }

        public void setMSUAKey(String MSUAKey) {
            this.MSUAKey = MSUAKey;
        }

        public boolean isEnable() {
            return Enable;
        }

        public void setEnable(boolean enable) {
            Enable = enable;
        }
    }

    /**
     * Holds the app section: a plain string, detection settings, and three public nested sections
     * that also have accessors.
     */
    public static class AppConfig {
        public AppConfig(){

        }
        /**
         * Kept as one string; nothing here splits or parses it.
         */
        private String ThirdInfoShareList;
        private DetectionAddress DetectionAddress;
        public SLS SLS;
        public Version Version;
        public Share Share;

        public Share getShare() {
            return Share;
        }

        public void setShare(Share share) {
            Share = share;
        }

        public SLS getSLS() {
            return SLS;
        }

        public void setSLS(SLS sls) {
            this.SLS = sls;
        }

        public Version getVersion() {
            return Version;
        }

        public void setVersion(Version version) {
            this.Version = version;
        }



        public String getThirdInfoShareList() {
            return ThirdInfoShareList;
        }

        public void setThirdInfoShareList(String thirdInfoShareList) {
            ThirdInfoShareList = thirdInfoShareList;
        }

        public DetectionAddress getDetectionAddress() {
            return DetectionAddress;
        }

        public void setDetectionAddress(DetectionAddress detectionAddress) {
            DetectionAddress = detectionAddress;
        }
    }

    /**
     * Two public strings with accessors; Level is stored as text, so any numeric comparison must
     * parse it first.
     */
    public static class AppropriateAge{
        public AppropriateAge(){}
        public String Level;
        public String Msg;

        public String getLevel() {
            return Level;
        }

        public void setLevel(String level) {
            Level = level;
        }

        public String getMsg() {
            return Msg;
        }

        public void setMsg(String msg) {
            Msg = msg;
        }
    }
}
