/*
 * Holds the SDK's China-side configuration in a single process-wide instance. Its values come from
 * server settings, from a named SharedPreferences file and from static helpers. Most getters check
 * an in-memory field first and fall back to the persisted copy, while the matching setters write
 * both, so a value survives a restart once it has been set. The agreement and error-code checks
 * compare a version stored here with the current server version in the app config, and each set
 * method copies that server version into storage. Third-party app IDs are found through an ordered
 * chain of share settings and global SDK settings, and any failure along the chain returns an
 * empty string.
 */
package com.taltator.airisdk.core.config;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.taltator.airisdk.core.http.model.SettingEntity;
import com.taltator.airisdk.core.manager.DataManager;
import com.taltator.airisdk.core.manager.UserManager;
import com.taltator.airisdk.core.model.GameRole;
import com.taltator.airisdk.core.model.OrderAllInfo;
import com.taltator.common.config.SdkConfig;
import com.taltator.common.model.bean.OrderInfo;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.LogUtil;
import com.taltator.common.utils.SPUtils;

import java.util.List;

/**
 * Sdk配置信息
 */
public class ChinaSdkConfig {

    /**
     * Name of the preferences file behind the instance getters. The static extra-data,
     * privacy-consent and current-order helpers use the default SPUtils instance instead, so
     * removing keys from this file does not touch them.
     */
    public static final String FILE_NAME = "yostarsdk_config_info";
    private static final String PROV = "prov";
    private static final String NEW_DEVICE = "new_device";
    private static final String AGREEMENT_USER_VERSION = "userAgreement_version";
    private static final String AGREEMENT_PRIVACY_VERSION = "privacyAgreement_version";
    private static final String AGREEMENT_CHILD_PRIVACY_VERSION = "childPrivacyAgreement_version";
    private static final String ERROR_CODE_VERSION = "error_code_version";
    private static final String EXTRA_DATA = "extraData";
    private static final String AGREE_USER_PRIVACY = "agree_user_privacy";
    private static final String CUR_SDK_ORDER = "cur_sdk_order";
    private String AppropriateAge_Level = "";
    private String AppropriateAge_Msg = "";
    /**
     * In-memory consent flag. Only a true value short-circuits isAgreeUserPrivacy; a false value
     * still defers to the stored one.
     */
    private static boolean isAgreeUserPrivacy;
    private String OneKeyLoginSecret;

    /**
     * A non-empty field wins. Otherwise the value last persisted by the setter is returned, or an
     * empty string if none was ever set.
     */
    public String getRecovered_notify_url() {
        if(!TextUtils.isEmpty(recovered_notify_url)){
            return  recovered_notify_url;
        }
        return SPUtils.getInstance(FILE_NAME).getString("recovered_notify_url","");
    }

    /**
     * Writes both the field and the preferences file, so a new process still sees the value
     * through the getter's fallback.
     */
    public void setRecovered_notify_url(String recovered_notify_url) {
        this.recovered_notify_url = recovered_notify_url;
        SPUtils.getInstance(FILE_NAME).put("recovered_notify_url",recovered_notify_url);
    }

    private String recovered_notify_url;

    public String getDelete_notify_url() {
        if(!TextUtils.isEmpty(delete_notify_url)){
            return  delete_notify_url;
        }
        return SPUtils.getInstance(FILE_NAME).getString("delete_notify_url","");
    }

    public void setDelete_notify_url(String delete_notify_url) {
        this.delete_notify_url = delete_notify_url;
        SPUtils.getInstance(FILE_NAME).put("delete_notify_url",delete_notify_url);
    }

    private String delete_notify_url;
    /**
     * False whenever settingEntity has not been set. Otherwise true only when the login enable
     * list holds the exact entry onekey.
     */
    public boolean isEnableListContainsOneKey(){
        boolean isContainsOneKey = false;
        if(settingEntity!= null){
            isContainsOneKey = settingEntity.getChannelConfig().getLogin().getEnableList().contains("onekey");
        }
        return isContainsOneKey;
    }
    /**
     * Prefers the share settings of the live settingEntity. Without it, uses getAppConfig, which
     * may return the persisted copy or a new empty AppConfig.
     */
    public SettingEntity.Share getShare() {
        if (settingEntity != null) {
            return settingEntity.getAppConfig().getShare();
        }
        return getAppConfig().getShare();
    }

    public String getThirdInfoShareList() {
        String thirdInfoShareList = "";
        try {
            if (settingEntity != null) {
                return settingEntity.getAppConfig().getThirdInfoShareList();
            }
            thirdInfoShareList = getSettingEntity().getAppConfig().getThirdInfoShareList();
        }catch (Exception e){
            e.printStackTrace();
            // Any failure while reading the setting, including a missing settingEntity, yields
            // this fixed fallback address instead of an empty string.
            return  "https://account.sdk.example/cn-ba/shared_list";
        }

        return thirdInfoShareList;
    }

    private String gameUrl;
    private String realName = "";
    private String idCard;
    private int idCardType;
    private SettingEntity.ChannelConfig channelConfig;
    private SettingEntity.AppConfig appConfig;
    private SettingEntity.AiHelp aiHelp;
    private SettingEntity.DetectionAddress detectionAddress;
    private List<String> EnableList;

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }


    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public int getIdCardType() {
        return idCardType;
    }

    public void setIdCardType(int idCardType) {
        this.idCardType = idCardType;
    }

    public String getAppropriateAge_Level() {
        return AppropriateAge_Level;
    }

    public void setAppropriateAge_Level(String appropriateAge_Level) {
        AppropriateAge_Level = appropriateAge_Level;
    }

    public String getAppropriateAge_Msg() {
        return AppropriateAge_Msg;
    }

    public void setAppropriateAge_Msg(String appropriateAge_Msg) {
        AppropriateAge_Msg = appropriateAge_Msg;
    }

    public SettingEntity getSettingEntity() {
        return settingEntity;
    }

    public void setSettingEntity(SettingEntity settingEntity) {
        this.settingEntity = settingEntity;
    }

    private SettingEntity settingEntity;

    /**
     * Returns the field if it is set. Otherwise it parses the JSON last stored by setAppConfig, or
     * returns a new empty AppConfig when nothing is stored. A parsed result is not kept in the
     * field, so each call before setAppConfig parses again and yields a new object.
     */
    public SettingEntity.AppConfig getAppConfig() {
        if (appConfig != null) {
            return appConfig;
        }
        String appConfigValue = SPUtils.getInstance(FILE_NAME).getString("app_config", "");
        if(TextUtils.isEmpty(appConfigValue)){
            return  new SettingEntity.AppConfig();
        }
        return  new Gson().fromJson(appConfigValue,SettingEntity.AppConfig.class);
    }


    /**
     * Serialises with Gson under the app_config key, so getAppConfig can rebuild the value after a
     * restart.
     */
    public void setAppConfig(SettingEntity.AppConfig appConfig) {
        this.appConfig = appConfig;
        String appConfigValue = new Gson().toJson(appConfig);
        SPUtils.getInstance(FILE_NAME).put("app_config",appConfigValue);
    }

    /**
     * Same field, then preferences, then empty fallback as getAppConfig, using the channel_alihelp
     * key written by setAiHelp.
     */
    public SettingEntity.AiHelp getAiHelp() {
        if (aiHelp != null) {
            return aiHelp;
        }
        String channelAlihelpValue = SPUtils.getInstance(FILE_NAME).getString("channel_alihelp", "");
        if (TextUtils.isEmpty(channelAlihelpValue)) {
            return new SettingEntity.AiHelp();
        }
        return new Gson().fromJson(channelAlihelpValue, SettingEntity.AiHelp.class);
    }

    public void setAiHelp(SettingEntity.AiHelp aiHelp) {
        this.aiHelp = aiHelp;
        String channelAlihelpValue = new Gson().toJson(aiHelp);
        SPUtils.getInstance(FILE_NAME).put("channel_alihelp", channelAlihelpValue);
    }

    /**
     * Held only in memory and never persisted, so it is null in a new process until
     * setChannelConfig runs.
     */
    public SettingEntity.ChannelConfig getChannelConfig() {
        return channelConfig;
    }

    public void setChannelConfig(SettingEntity.ChannelConfig channelConfig) {
        this.channelConfig = channelConfig;
    }


    private static ChinaSdkConfig sdkConfig;

    /**
     * Private, so getInstance is the only way to obtain the shared object.
     */
    private ChinaSdkConfig() {

    }


    /**
     * Created lazily on first call. The second null check inside the class lock stops two racing
     * threads from each building an instance.
     */
    public static ChinaSdkConfig getInstance() {
        if (sdkConfig == null) {
            synchronized (ChinaSdkConfig.class) {
                if (sdkConfig == null) {
                    sdkConfig = new ChinaSdkConfig();
                }
            }
        }
        return sdkConfig;
    }


    /**
     * Stored only in preferences, with no field cache. Returns an empty string when never set.
     */
    public String getProv() {
        return SPUtils.getInstance(FILE_NAME).getString(PROV,"");
    }

    public void setProv(String prov) {
        SPUtils.getInstance(FILE_NAME).put(PROV,prov);
    }

    public boolean isNewDevice() {

        return SPUtils.getInstance(FILE_NAME).getBoolean(NEW_DEVICE);
    }

    public void setNewDevice(boolean newDevice) {
        SPUtils.getInstance(FILE_NAME).put(NEW_DEVICE,newDevice);
    }

    /**
     * Unlike the notify URLs, the secret lives only in this field and is not written to
     * preferences, so it is null in a new process until it is set again.
     */
    public String getOneKeyLoginSecret() {
        return OneKeyLoginSecret;
    }

    public void setOneKeyLoginSecret(String oneKeyLoginSecret) {
        OneKeyLoginSecret = oneKeyLoginSecret;
    }

    public String getWechatAppID(){
        String wechatAppID = "";
        try {
            if(appConfig == null){
                // Caches the resolved app config into the field, so later getAppConfig calls
                // return this same object instead of parsing again.
                appConfig = getAppConfig();
            }
            // Lookup order: the wechat ID in the app config, then the PengYouQuan share entry,
            // then the WeiXin share entry, each used only when enabled with a non-empty ID, and
            // finally the global SDK settings. For example, an empty config ID, a disabled
            // PengYouQuan and an enabled WeiXin with ID w1 returns w1.
            wechatAppID = appConfig.getWechatAppID();
            if(!TextUtils.isEmpty(wechatAppID)){
               return wechatAppID;
            }
            SettingEntity.Share share = getShare();
            SettingEntity.PengYouQuan pengYouQuan = share != null ? share.getPengYouQuan() : null;
            if(pengYouQuan!= null && pengYouQuan.isEnabled()){
                if (!TextUtils.isEmpty(pengYouQuan.getAppID())){
                 return pengYouQuan.getAppID();
                }
            }


            SettingEntity.WeiXin weiXin = share != null ? share.getWeiXin() : null;

            if(weiXin != null && weiXin.isEnabled()){
            if(!TextUtils.isEmpty(weiXin.getAppID())){
                   return weiXin.getAppID();
                }

            }
            // Final fallback. A null anywhere in this chain throws, and the catch returns an empty
            // string instead of propagating the error.
            wechatAppID =   SdkConfig.getInstance().getSdkConfigSettings().getAndroid().getWeixin_appid();

        }catch (Exception e){
            e.printStackTrace();
            return  "";
        }
        return  wechatAppID;

    }

    public String getQQAppID(){
        String qqAppID = "";
        try {
            // Same ordered lookup as getWechatAppID but without an app-config entry: the QQ share
            // entry, then the Qzone share entry, then the global SDK qq_appid.
            SettingEntity.Share share = getShare();
            SettingEntity.QQ qq = share != null ? share.getQQ() : null;
            if(qq!= null && qq.isEnabled()){
                if(!TextUtils.isEmpty(qq.getAppID())){
                   return qq.getAppID();
                }
            }

            SettingEntity.Qzone qzone = share != null ? share.getQzone() : null;

            if(qzone!= null && qzone.isEnabled()){
                if(!TextUtils.isEmpty(qzone.getAppID())){
                   return qzone.getAppID();
                }
            }
            qqAppID =   SdkConfig.getInstance().getSdkConfigSettings().getAndroid().getQq_appid();

        }catch (Exception e){
            e.printStackTrace();
            return  "";
        }
        return qqAppID;

    }

    public String getWeiBoAppID(){
        String weboKey = "";
        try {
            SettingEntity.Share share = getShare();
            // There is no global fallback here. The key comes only from an enabled Weibo entry
            // with a non-empty key, otherwise an empty string is returned. A null share makes this
            // line throw, and the catch also turns that into the empty string.
            SettingEntity.Weibo webo = share.getWeibo();
            if(webo!= null && webo.isEnabled()){
                if(!TextUtils.isEmpty(webo.getAppKey())){
                   return webo.getAppKey();
                }
            }


        }catch (Exception e){
            e.printStackTrace();
        }
        return weboKey;

    }



    /**
     * 获取用户协议版本
     */
    public String getCurrentUserAgreementVersion() {
        // Empty string until setUserAgreement has stored a version.
        return SPUtils.getInstance(FILE_NAME).getString(AGREEMENT_USER_VERSION, "");
    }


    /**
     * 设置用户协议版本
     */
    public void setUserAgreement() {

        try {
            SettingEntity.AppConfig appConfig = ChinaSdkConfig.getInstance().getAppConfig();
            if (appConfig != null&& appConfig.Version!= null) {
                String userAgreementVesion = appConfig.Version.UserAgreement;
                // A missing server version is stored as an empty string, so a later read never
                // yields null and the comparison can call equalsIgnoreCase on it.
                if(null == userAgreementVesion) userAgreementVesion = "";
                SPUtils.getInstance(FILE_NAME).put(AGREEMENT_USER_VERSION, userAgreementVesion);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 清除协议及错误码版本信息
     */
    public void  clearSdkConfig() {
        // Removes only the four version keys. Reads then fall back to an empty string, so each
        // isNeed check reports true unless the server version is also empty.
        SPUtils.getInstance(FILE_NAME).remove(AGREEMENT_USER_VERSION);
        SPUtils.getInstance(FILE_NAME).remove(AGREEMENT_PRIVACY_VERSION);
        SPUtils.getInstance(FILE_NAME).remove(AGREEMENT_CHILD_PRIVACY_VERSION);
        SPUtils.getInstance(FILE_NAME).remove(ERROR_CODE_VERSION);
    }

    /**
     * 检查用户协议是否需要接收
     */
    public boolean isNeedShowUserAgreement() {
        boolean isSame = false;
        try {
            SettingEntity.AppConfig appConfig = ChinaSdkConfig.getInstance().getAppConfig();
            String currentAgreementVersion = getCurrentUserAgreementVersion();
            String version = appConfig.Version.UserAgreement;
            // The match ignores case, and a null server version never matches, so it counts as
            // needing display. For example, stored 1.0 against server 1.1 returns true, while
            // stored v2 against server V2 returns false.
            isSame = currentAgreementVersion.equalsIgnoreCase(version);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing Version block, errs toward showing the agreement.
            return true;
        }

        return !isSame;
    }


    /**
     * 获取隐私协议版本
     */
    public String getCurrentPrivacyAgreementVersion() {
        String version = SPUtils.getInstance(FILE_NAME).getString(AGREEMENT_PRIVACY_VERSION, "");
        return version;
    }

    /**
     * 设置未成年隐私协议版本
     */
    public void setChilePrivacyAgreement() {

        try {
            SettingEntity.AppConfig appConfig = ChinaSdkConfig.getInstance().getAppConfig();
            if (appConfig != null&& appConfig.Version!= null) {
                String childPrivacyAgreementVesion = appConfig.Version.ChildPrivacyAgreement;
                if(null == childPrivacyAgreementVesion) childPrivacyAgreementVesion = "";
                SPUtils.getInstance(FILE_NAME).put(AGREEMENT_CHILD_PRIVACY_VERSION, childPrivacyAgreementVesion);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 检查未成年隐私协议是否需要接收
     */
    public boolean isNeedChilePrivacyAgreement() {
        boolean isSame = false;
        try {
            SettingEntity.AppConfig appConfig = ChinaSdkConfig.getInstance().getAppConfig();
            String currentAgreementVersion = getCurrentChilePrivacyAgreementVersion();
            String version = appConfig.Version.ChildPrivacyAgreement;
            // Same rule as the user agreement check, applied to the ChildPrivacyAgreement field
            // and its own stored key.
            isSame = currentAgreementVersion.equalsIgnoreCase(version);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

        return !isSame;
    }

    /**
     * 获取未成年隐私协议版本
     */
    public String getCurrentChilePrivacyAgreementVersion() {
        return SPUtils.getInstance(FILE_NAME).getString(AGREEMENT_CHILD_PRIVACY_VERSION, "");
    }

   /**
     * 检查是否需要拉取错误码
     */
    public boolean isNeedPullErrorCode() {
        boolean isSame = false;
        try {
            SettingEntity.AppConfig appConfig = ChinaSdkConfig.getInstance().getAppConfig();
            String currentAgreementVersion = getCurrentErrorCodeVersion();
            // Here true means the error-code table should be fetched again. A failure while
            // reading the version also returns true.
            String version = appConfig.Version.ErrorCode;
            isSame = currentAgreementVersion.equalsIgnoreCase(version);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

        return !isSame;
    }

    /**
     * 获取错误码版本
     */
    public String getCurrentErrorCodeVersion() {
        return SPUtils.getInstance(FILE_NAME).getString(ERROR_CODE_VERSION, "");
    }
    /**
     * 设置错误码版本
     */
    public void setErrorCodeVersion() {

        try {
            SettingEntity.AppConfig appConfig = ChinaSdkConfig.getInstance().getAppConfig();
            if (appConfig != null&& appConfig.Version!= null) {
                String errorCodeVesion = appConfig.Version.ErrorCode;
                if(null == errorCodeVesion) errorCodeVesion = "";
                // Records the server's error-code version, so isNeedPullErrorCode returns false
                // until the server version changes.
                SPUtils.getInstance(FILE_NAME).put(ERROR_CODE_VERSION, errorCodeVesion);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置隐私协议版本
     */
    public void setPrivacyAgreement() {

        try {
            SettingEntity.AppConfig appConfig = ChinaSdkConfig.getInstance().getAppConfig();
            if (appConfig != null&& appConfig.Version!= null) {
                String privacyAgreementVesion = appConfig.Version.PrivacyAgreement;
                if(null == privacyAgreementVesion) privacyAgreementVesion = "";
                SPUtils.getInstance(FILE_NAME).put(AGREEMENT_PRIVACY_VERSION, privacyAgreementVesion);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 检查隐私协议是否需要接收
     */
    public boolean isNeedShowPrivacyAgreement() {
        boolean isSame = false;
        try {
            SettingEntity.AppConfig appConfig = ChinaSdkConfig.getInstance().getAppConfig();
            String currentAgreementVersion = getCurrentPrivacyAgreementVersion();
            String version = appConfig.Version.PrivacyAgreement;
            // Compared with the version last saved by setPrivacyAgreement; a mismatch or any
            // failure means the privacy agreement must be shown.
            isSame = currentAgreementVersion.equalsIgnoreCase(version);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

        return !isSame;
    }



    /**
     * Reads an application meta-data entry from the manifest of the current game activity's
     * package. Returns null when the key is absent or the package lookup fails. Only
     * NameNotFoundException is handled here, so other exceptions reach the caller.
     */
    public static String getAppMateData(String key) {
        String appid = null;
        try {
            ApplicationInfo appInfo = SDKActivityManager.getInstance().getGameActivity().getApplication().getPackageManager()
                    .getApplicationInfo(SDKActivityManager.getInstance().getGameActivity().getPackageName(), PackageManager.GET_META_DATA);
            appid = appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appid;
    }

    public static void setExtraData(String extraData) {
        SPUtils.getInstance().put(EXTRA_DATA,extraData);
    }

    public static String getExtraData(){
       return  SPUtils.getInstance().getString(EXTRA_DATA,"");
    }

    /**
     * Sets the in-memory flag and persists it, so consent given once is still seen after a
     * restart.
     */
    public static void setAgreeUserPrivacy(boolean isAgreeUserPrivacy) {
        ChinaSdkConfig.isAgreeUserPrivacy = isAgreeUserPrivacy;
        SPUtils.getInstance().put(AGREE_USER_PRIVACY,isAgreeUserPrivacy);
    }

    public static boolean isAgreeUserPrivacy() {
        if(isAgreeUserPrivacy){
         return  true;
        }
        // When the flag is false in memory, as in a fresh process, the persisted value decides,
        // defaulting to false.
        return SPUtils.getInstance().getBoolean(AGREE_USER_PRIVACY,false);
    }

    public static void setCurSDKOrder(OrderInfo orderInfo) {
        LogUtil.d("setCurSDKOrder orderInfo: "+orderInfo);
        // A null order clears the stored entry by writing an empty string, which getCurSDKOrder
        // reads back as null.
        if(orderInfo == null ){
            SPUtils.getInstance().put(CUR_SDK_ORDER,"");
            return;
        }
        try {
            // Snapshots the current uid, Taltator ID, token and game role at call time, so later
            // logins do not change the stored copy. Without a logged-in user those fields are not
            // set.
            UserConfig userConfig = DataManager.getInstance().getCurrLoginedUser();
            OrderAllInfo orderAllInfo = new OrderAllInfo();
            orderAllInfo.setOrderInfo(orderInfo);
            GameRole gameRole =  UserManager.getInstance().getGameRole();
            // The game role is added only when one exists; otherwise that field is left unset in
            // the JSON.
            if(gameRole != null) orderAllInfo.setGameRole(gameRole);
          if (userConfig != null){
              orderAllInfo.setSdkuid(userConfig.getLoginUid());
              orderAllInfo.setYostarid(userConfig.getTaltatorID());
              orderAllInfo.setToken(userConfig.getLoginToken());
          }
            Gson gson = new Gson();
            String orderAllInfoValue = gson.toJson(orderAllInfo);
            LogUtil.d("setCurSDKOrder orderAllInfoValue: "+orderAllInfoValue);
            SPUtils.getInstance().put(CUR_SDK_ORDER,orderAllInfoValue);
        } catch (Exception e) {
            // Failures are only logged, and the previously stored order then stays in place.
            e.printStackTrace();
        }
    }

    public static OrderAllInfo getCurSDKOrder(){
       String curSdkOrderValue= SPUtils.getInstance().getString(CUR_SDK_ORDER,"");
        LogUtil.d("getCurSDKOrder: "+curSdkOrderValue);
       // Empty means no order was stored or it was cleared. Malformed JSON is caught below and
       // also returns null.
       if(TextUtils.isEmpty(curSdkOrderValue))  return null;
        Gson gson = new Gson();
        OrderAllInfo orderAllInfo = null;
        try {
            orderAllInfo = gson.fromJson(curSdkOrderValue,OrderAllInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  orderAllInfo;
    }

    /**
     * 获取通行证配置信息
     */
    public SettingEntity.Passport getPassport() {
        SettingEntity.Passport passport = null;
        try {
            // Returns null when the passport is absent. It also returns null when settingEntity or
            // its app config is missing, because the resulting exception is caught.
            passport = settingEntity.getAppConfig().getPassport();
        }catch (Exception e){
            e.printStackTrace();
        }
        return passport;
    }
}
