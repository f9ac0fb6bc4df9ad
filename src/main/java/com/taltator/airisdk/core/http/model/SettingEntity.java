/*
 * Holds a configuration tree with two branches, AppConfig and ChannelConfig, built from small
 * static nested classes of flags, ids, texts, day counts, lists and one map. Nothing here computes
 * or validates: every method is a plain getter or setter, so any branch or leaf never set reads
 * null, false or 0, and a caller walking the tree, as in getAppConfig().getShare().getQQ(), must
 * check each step for null. Getters for lists and maps return the held object itself, so mutating
 * it changes this entity.
 */
package com.taltator.airisdk.core.http.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingEntity {
    /**
     * Both branch fields are public and also exposed by accessors; the fully qualified types point
     * to the nested classes below, not to the fields that share their names.
     */
    public com.taltator.airisdk.core.http.model.SettingEntity.AppConfig AppConfig;
    public com.taltator.airisdk.core.http.model.SettingEntity.ChannelConfig ChannelConfig;

    public com.taltator.airisdk.core.http.model.SettingEntity.AppConfig getAppConfig() {
        return AppConfig;
    }

    public void setAppConfig(com.taltator.airisdk.core.http.model.SettingEntity.AppConfig appConfig) {
        AppConfig = appConfig;
    }

    public com.taltator.airisdk.core.http.model.SettingEntity.ChannelConfig getChannelConfig() {
        return ChannelConfig;
    }

    public void setChannelConfig(com.taltator.airisdk.core.http.model.SettingEntity.ChannelConfig channelConfig) {
        ChannelConfig = channelConfig;
    }

    /**
     * Groups app-level settings. Inside this class the simple type names resolve to
     * SettingEntity's own nested classes, so Captcha here is SettingEntity.Captcha, not the
     * package-level Captcha carried by SendEmailReq.
     */
    public static class AppConfig{

    /**
     * AppropriateAge, Passport, SLS, WechatAppID and Version are public; the other fields are
     * private and reached only through accessors.
     */
    public AppropriateAge AppropriateAge;
    private Captcha Captcha;
    /**
     * Stored as text exactly as given; nothing in this class interprets it.
     */
    private String NicknameReg;
    private PassportPopup PassportPopup;
    private Share Share;
    private DestroyUser DestroyUser;
    /**
     * Written with the SettingEntity. prefix, but it is the same nested Passport class that
     * getPassport and setPassport use.
     */
    public SettingEntity.Passport Passport;
    /**
     * Held as one string rather than a list; this class does not split it into entries.
     */
    private String ThirdInfoShareList;
    private DetectionAddress DetectionAddress;
    public SLS SLS;
    /**
     * Separate from the AppID held in Share.WeiXin; the two are set independently and nothing here
     * keeps them equal.
     */
    public String WechatAppID;
    public Version Version;

    public SLS getSLS() {
        return SLS;
    }

    public void setSLS(SLS SLS) {this.SLS = SLS;}

    public Passport getPassport() { return Passport; }

    public void setPassport(Passport Passport) { this.Passport = Passport; }

    public Version getVersion() { return Version; }

    public void setVersion(Version Version) { this.Version = Version; }

    public String getThirdInfoShareList() {
        return ThirdInfoShareList;
    }

    public void setThirdInfoShareList(String thirdInfoShareList) {ThirdInfoShareList = thirdInfoShareList;}

    public com.taltator.airisdk.core.http.model.SettingEntity.DetectionAddress getDetectionAddress() {
        return DetectionAddress;
    }

    public void setDetectionAddress(com.taltator.airisdk.core.http.model.SettingEntity.DetectionAddress detectionAddress) {DetectionAddress = detectionAddress;}

    public Captcha getCaptcha() {
        return Captcha;
    }

    public void setCaptcha(Captcha captcha) {
        Captcha = captcha;
    }

    /**
     * Sits apart from getWechatAppID at the end of the class; both use the same public field.
     */
    public void setWechatAppID(String WechatAppID){ this.WechatAppID = WechatAppID; }

    public DestroyUser getDestroyUser() {
        return DestroyUser;
    }

    public void setDestroyUser(DestroyUser destroyUser) {
        DestroyUser = destroyUser;
    }

    public String getNicknameReg() {
        return NicknameReg;
    }

    public void setNicknameReg(String nicknameReg) {
        NicknameReg = nicknameReg;
    }

    public PassportPopup getPassportPopup() {
        return PassportPopup;
    }

    public void setPassportPopup(PassportPopup passportPopup) {
        PassportPopup = passportPopup;
    }

    public com.taltator.airisdk.core.http.model.SettingEntity.Share getShare() {
        return Share;
    }

    public void setShare(com.taltator.airisdk.core.http.model.SettingEntity.Share share) {
        Share = share;
    }

    public AppropriateAge getAppropriateAge() { return AppropriateAge; }

    public void setAppropriateAge(AppropriateAge appropriateAge) { AppropriateAge = appropriateAge; }

    public String getWechatAppID(){ return WechatAppID; }
}
/**
 * Wraps one ENABLE flag, false until setENABLE is called.
 */
public static class SLS{
        private boolean ENABLE;

    public boolean isENABLE() {return ENABLE;}

    public void setENABLE(boolean ENABLE) {this.ENABLE = ENABLE;}
}

/**
 * Each text field is public and declared just above its own accessors, so it can also be set
 * directly. ErrorCode is kept as a string, so compare it with equals, since == on strings compares
 * references.
 */
public static class Version{

        public String ChildPrivacyAgreement;

        public String getChildPrivacyAgreement() {
            return ChildPrivacyAgreement;
        }

        public void setChildPrivacyAgreement(String childPrivacyAgreement) {
            ChildPrivacyAgreement = childPrivacyAgreement;
        }

        public String UserAgreement;

        public String getUserAgreement() {
            return UserAgreement;
        }

        public void setUserAgreement(String userAgreement) {
            UserAgreement = userAgreement;
        }

        public String PrivacyAgreement;

        public String getPrivacyAgreement() {
        return PrivacyAgreement;
    }

        public void setPrivacyAgreement(String privacyAgreement) {
        PrivacyAgreement = privacyAgreement;
    }

        public String UserDestroy;

        public String ErrorCode;

        public String getErrorCode() {
            return ErrorCode;
        }

        public void setErrorCode(String errorCode) {
            ErrorCode = errorCode;
        }
    }

    /**
     * Both fields are public text. Because Level is a string, ordering levels as text goes by
     * characters: "12" sorts before "8" since '1' precedes '8', so a numeric comparison needs
     * parsing first.
     */
    public static class AppropriateAge {

        public String Level;

        public String getLevel() {
            return Level;
        }

        public void setLevel(String level) {
            Level = level;
        }

        public String Msg;

        public String getMsg() {
            return Msg;
        }

        public void setMsg(String msg) {
            Msg = msg;
        }
    }
    /**
     * Three day counts as ints plus a text Prefix; an unset count reads 0, so a real 0 and a
     * missing value look the same.
     */
    public static class Passport{
        private int DestroyDays;
        private int ModifyMobileDays;
        private int ModifyEmailDays;
        private String Prefix;

        public int getDestroyDays() { return DestroyDays; }

        /**
         * These setters name their parameter after the field, so the this. prefix is what writes
         * the field; without it each setter would assign the parameter to itself and leave the
         * field unchanged.
         */
        public void setDestroyDays(int DestroyDays) { this.DestroyDays = DestroyDays; }

        public int getModifyEmailDays() { return ModifyEmailDays; }

        public void setModifyEmailDays(int ModifyEmailDays) { this.ModifyEmailDays = ModifyEmailDays; }

        public int getModifyMobileDays() { return ModifyMobileDays; }

        public void setModifyMobileDays(int ModifyMobileDays) { this.ModifyMobileDays = ModifyMobileDays; }

        public String getPrefix() {return Prefix;}

        public void setPrefix(String Prefix) {this.Prefix = Prefix;}
    }
    /**
     * Combines an Enable flag, a text Internet value and an Auto object of string lists. Auto is
     * null until set, so a chain such as getAuto().getHTTP() throws NullPointerException when it
     * was never assigned.
     */
    public static class DetectionAddress{
        private boolean Enable;
        private String Internet;
        private Auto Auto;

        public boolean isEnable() {
            return Enable;
        }

        public void setEnabled(boolean enabled) {
            Enable = enabled;
        }

        public String getInternet() {
            return Internet;
        }

        public void setInternet(String Internet) {
            this.Internet = Internet;
        }

        public Auto getAuto() { return Auto; }

        public void setAuto(Auto Auto) {this.Auto = Auto;}
    }

    /**
     * Five independent string lists. Each getter hands back the stored ArrayList itself, so adding
     * through a getter changes this object, and an unset list is null rather than empty; setters
     * store the given list without copying it.
     */
    public static class Auto{
        private ArrayList<String> HTTP;
        private ArrayList<String> PING;
        private ArrayList<String> TCP;
        private ArrayList<String> MTR;
        private ArrayList<String> DNS;

        public ArrayList<String> getHTTP(){ return HTTP;}
        public void setHTTP(ArrayList<String> HTTP){
            this.HTTP = HTTP;
        }

        public ArrayList<String> getPING(){ return PING;}
        public void setPING(ArrayList<String> PING){
            this.PING = PING;
        }

        public ArrayList<String> getTCP(){ return TCP;}
        public void setTCP(ArrayList<String> TCP){
            this.TCP = TCP;
        }

        public ArrayList<String> getMTR(){ return MTR;}
        public void setMTR(ArrayList<String> MTR){
            this.MTR = MTR;
        }

        public ArrayList<String> getDNS(){ return DNS;}
        public void setDNS(ArrayList<String> DNS){
            this.DNS = DNS;
        }
    }

    /**
     * An Enable flag with a day count; Days reads 0 both when it was never set and when it is
     * really 0, and Enable has no effect on Days.
     */
    public static class DestroyUser {

        private boolean Enable;
        private int Days;

        public boolean isEnable() {
            return Enable;
        }

        public void setEnable(boolean enable) {
            Enable = enable;
        }

        public int getDays() {
            return Days;
        }

        public void setDays(int days) {
            Days = days;
        }
    }

    /**
     * The Captcha held by AppConfig, with only an Enable flag and a text AppID; it is a different
     * class from the package-level Captcha that SendEmailReq and SendSMSReq carry.
     */
    public static class Captcha {

        private boolean Enable;
        private String AppID;

        public boolean isEnable() {
            return Enable;
        }

        public void setEnable(boolean enable) {
            Enable = enable;
        }

        public String getAppID() {
            return AppID;
        }

        public void setAppID(String appID) {
            AppID = appID;
        }
    }

    /**
     * An Enable flag with display text; Text stays null until set, even when Enable is true, so a
     * reader of Text needs a null check.
     */
    public static class PassportPopup {

        private boolean Enable;
        private String Text;

        public boolean isEnable() {
            return Enable;
        }

        public void setEnable(boolean enable) {
            Enable = enable;
        }

        public String getText() {
            return Text;
        }

        public void setText(String text) {
            Text = text;
        }
    }

    /**
     * Groups six entries and a Sort list. WeiXin, Qzone, QQ and PengYouQuan share the Enabled,
     * AppID and UniversalLink shape, Weibo has AppKey and RedirectURL in place of AppID, and
     * CaptureScreen holds a flag and a float delay. The entries are separate classes, so a field
     * added to one does not appear in the others.
     */
    public static class Share {

        private WeiXin WeiXin;
        private Weibo Weibo;
        private Qzone Qzone;
        private QQ QQ;
        private PengYouQuan PengYouQuan;
        private CaptureScreen CaptureScreen;
        /**
         * getSort returns this same list, so reordering it through the getter reorders it here;
         * its strings are free text, and nothing in this class ties them to the entry fields
         * above.
         */
        private List<String> Sort;

        public WeiXin getWeiXin() {
            return WeiXin;
        }

        public void setWeiXin(WeiXin weiXin) {
            WeiXin = weiXin;
        }

        public PengYouQuan getPengYouQuan() {
            return PengYouQuan;
        }

        public void setPengYouQuan(PengYouQuan pengYouQuan) {
            PengYouQuan = pengYouQuan;
        }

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
     * Holds an Enabled flag and a float AutoCloseDelay, false and 0.0 until set.
     */
    public static class CaptureScreen {

        private boolean Enabled;
        private float AutoCloseDelay;
    }

    public static class Weibo {

        private boolean Enabled;
        private String AppKey;
        private String RedirectURL;
        private String UniversalLink;

        public boolean isEnabled() {
            return Enabled;
        }

        public void setEnabled(boolean enabled) {
            Enabled = enabled;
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

        public void setRedirectURL(String RedirectURL) {
            // As in Passport, the parameter shares the field's name, so the this. prefix is needed
            // for the write to reach the field.
            this.RedirectURL = RedirectURL;
        }

        public String getUniversalLink() {
            return UniversalLink;
        }

        public void setUniversalLink(String UniversalLink) {
            this.UniversalLink = UniversalLink;
        }
    }

    /**
     * An instance that is created but never filled reads as disabled, with a null AppID and
     * UniversalLink.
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

    public static class QQ {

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

    public static class PengYouQuan {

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

    public static class WeiXin {

        private boolean Enabled;
        private String AppID;
        private String UniversalLink;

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

        public boolean isEnabled() {
            return Enabled;
        }

        public void setEnabled(boolean enabled) {
            Enabled = enabled;
        }
    }

    /**
     * The second branch. AiHelp and OneKeyLoginSecret are public fields; JPush, Adjust, Udata,
     * Login and Debug are private and reached through accessors, each null, false or 0 until set.
     */
    public static class ChannelConfig {

        public AiHelp AiHelp;
        private JPush JPush;
        private Adjust Adjust;
        private Udata Udata;
        public String OneKeyLoginSecret;
        private Login Login;
        /**
         * An int, while JPush and Adjust each hold their own boolean Debug; the three are separate
         * values, and setting one leaves the others unchanged.
         */
        private int Debug;

        public AiHelp getAiHelp() {
            return AiHelp;
        }

        public void setAiHelp(AiHelp aiHelp) {
            AiHelp = aiHelp;
        }

        public JPush getJPush() {
            return JPush;
        }

        public void setJPush(JPush jPush) {
            JPush = jPush;
        }

        public Adjust getAdjust() {
            return Adjust;
        }

        public void setAdjust(Adjust adjust) {
            this.Adjust = adjust;
        }

        public int getDebug() { return Debug; }

        public void setDebug(int Debug) { this.Debug = Debug; }

        public String getOneKeyLoginSecret() { return OneKeyLoginSecret; }

        public void setOneKeyLoginSecret(String OneKeyLoginSecret) { this.OneKeyLoginSecret = OneKeyLoginSecret; }

        /**
         * The fully qualified return type and setUdata's simple parameter type name the same
         * nested Udata class.
         */
        public com.taltator.airisdk.core.http.model.SettingEntity.Udata getUdata() {
            return Udata;
        }

        public void setUdata(Udata udata) {
            this.Udata = udata;
        }

        public Login getLogin() {
            return Login;
        }

        public void setLogin(Login login) {
            this.Login = login;
        }
    }

    /**
     * EnableList and Default are independent values: this class does not require Default to appear
     * in EnableList, and getEnableList returns the stored list itself, which is null until set.
     */
    public static class Login {
        private List<String> EnableList;
        private String Default;

        public List<String> getEnableList() {
            return EnableList;
        }

        public void setEnableList(List<String> enableList) {
            EnableList = enableList;
        }

        public String getDefault() {
            return Default;
        }

        public void setDefault(String Default) {
            this.Default = Default;
        }
    }

    /**
     * Pairs an Enable flag with a text MSUAKey; MSUAKey stays null until set, whatever Enable
     * holds.
     */
    public static class Udata {
        private boolean Enable;
        private String MSUAKey;

        public String getMSUAKey() { return MSUAKey; }

        public void setMSUAKey(String MSUAKey) {
            this.MSUAKey = MSUAKey;
        }

        public boolean isEnable() {
            return Enable;
        }

        public void setEnable(boolean enabled) {
            Enable = enabled;
        }

    }

    public static class Adjust {

        private String AppID;
        private boolean Debug;
        private boolean Enable;
        /**
         * getEventTokens returns this same HashMap, so entries put through the getter stay in this
         * object, and get on a key that was never added returns null rather than throwing. The map
         * itself is null until set.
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
     * Key stays null and Debug stays false until set; neither depends on the other.
     */
    public static class JPush {

        private String Key;
        private boolean Debug;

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

    public static class AiHelp {

        public String ServiceURL;
        /**
         * Starts as "WebView", so an instance never given a display type keeps that text, unlike
         * ServiceURL, which is null until set; calling setDisplayType(null) leaves null, not the
         * default.
         */
        public String DisplayType = "WebView";

        public String getServiceURL() {
            return ServiceURL;
        }

        public void setServiceURL(String serviceURL) {
            ServiceURL = serviceURL;
        }

        public String getDisplayType() {
            return DisplayType;
        }

        public void setDisplayType(String displayType) {
            DisplayType = displayType;
        }
    }
}
