/*
 * Lazily created singleton holding SDK settings. The app config is cached in memory and also saved
 * as JSON in a named preference file, so it can be rebuilt after a restart. For the user
 * agreement, privacy, child-privacy and error-code versions, the set methods copy the current
 * version from the app config into that file, and the check methods compare stored and current
 * versions case-insensitively. The age rating fields, setting entity and channel config live only
 * in memory. The privacy consent flag and extra data go to the default preference instance.
 */
package com.taltator.supersdk.config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.taltator.common.utils.SPUtils;
import com.taltator.supersdk.model.SettingEntity;

public class BISdkConfig {
    private static BISdkConfig BISdkConfig;

    private static final String NEW_DEVICE = "new_device";

    private SettingEntity.AppConfig appConfig;
    //用户是否同意用户协议和隐私协议
    private static boolean isAgreeUserPrivacy;
    private static final String AGREE_USER_PRIVACY = "agg_agree_user_privacy";
    //用户协议的版本号
    private static final String AGREEMENT_USER_VERSION = "agg_userAgreement_version";
    //用户同意的隐私协议版本号
    private static final String AGREEMENT_PRIVACY_VERSION = "agg_privacyAgreement_version";

    private static final String AGREEMENT_CHILD_PRIVACY_VERSION = "agg_childPrivacyAgreement_version";
    //错误码版本号
    private final static String ERROR_CODE_VERSION = "agg_error_code_version";

    private String AppropriateAge_Level = "";//适龄的等级
    private String AppropriateAge_Msg = "";//本局适龄的详细信息

    private SettingEntity settingEntity;
    private static final String EXTRA_DATA = "extraData";
    private SettingEntity.ChannelConfig channelConfig;

    /**
     * The instance is created at most once under the class lock, then returned without locking.
     */
    public static BISdkConfig getInstance() {
        if (BISdkConfig == null) {
            synchronized (BISdkConfig.class) {
                if (BISdkConfig == null) {
                    BISdkConfig = new BISdkConfig();
                }
            }

        }
        return BISdkConfig;
    }

    /**
     * 是否需要展示隐私协议
     *
     * @return true代表本地版本不是最新，false代表是最新
     */
    public boolean isNeedShowPrivacyAgreement() {
        try {
            // A stored "" against a config "1.2" gives true, and "1.2" against "1.2" gives false.
            // A missing Version throws and also gives true.
            return !getCurrentPrivacyAgreementVersion().equalsIgnoreCase(getAppConfig().Version.PrivacyAgreement);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public String getThirdInfoShareList() {
        String url = "https://account.sdk-vendor.example/cn-ba/shared_list";
        try {
            if (settingEntity != null) {
                // If no setting entity is held, the fallback call throws, and the built-in default
                // address is returned.
                return settingEntity.getAppConfig().getThirdInfoShareList();
            } else {
                return getSettingEntity().getAppConfig().getThirdInfoShareList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    public SettingEntity.ChannelConfig getChannelConfig() {
        return channelConfig;
    }

    public void setChannelConfig(SettingEntity.ChannelConfig channelConfig) {
        this.channelConfig = channelConfig;
    }

    /**
     * 获取当前用户协议版本号
     *
     * @return 本地保存的用户协议版本号
     */
    public String getCurrentUserAgreementVersion() {
        return SPUtils.getInstance("yostarsdk_config_info").getString(AGREEMENT_USER_VERSION, "");
    }

    /***
     * set agree
     * @param agree 是否同意
     */
    public static void setAgreeUserPrivacy(boolean agree) {
        // Kept both in the static field and in the default preference instance.
        isAgreeUserPrivacy = agree;
        SPUtils.getInstance().put(AGREE_USER_PRIVACY, isAgreeUserPrivacy);
    }


    /**
     * 保存用户协议版本号
     */
    public void setUserAgreement() {
        try {
            SettingEntity.AppConfig appConfig = getAppConfig();
            if (appConfig != null && appConfig.Version != null) {
                String userVersion = appConfig.Version.UserAgreement;
                // A null version is stored as "". A null server version still compares unequal to
                // it, so the agreement keeps showing.
                if (userVersion == null){
                    userVersion = "";
                }
                SPUtils.getInstance("yostarsdk_config_info").put(AGREEMENT_USER_VERSION, userVersion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isNeedShowUserAgreement() {
        try {
            // Same rule as isNeedShowPrivacyAgreement, but applied to the user agreement version.
            return !getCurrentUserAgreementVersion().equalsIgnoreCase(getAppConfig().Version.UserAgreement);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * 保存隐私协议版本号
     */
    public void setPrivacyAgreement() {
        try {
            SettingEntity.AppConfig appConfig = getAppConfig();
            if (appConfig != null && appConfig.Version != null) {
                String version = appConfig.Version.PrivacyAgreement;
                if (version == null){
                    version = "";
                }
                SPUtils.getInstance("yostarsdk_config_info").put(AGREEMENT_PRIVACY_VERSION, version);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前隐私协议版本号
     *
     * @return 本地保存的隐私协议版本号
     */
    public String getCurrentPrivacyAgreementVersion() {
        return SPUtils.getInstance("yostarsdk_config_info").getString(AGREEMENT_PRIVACY_VERSION, "");
    }

    /**
     * 保存儿童隐私协议版本号
     */
    public void setChilePrivacyAgreement() {
        try {
            SettingEntity.AppConfig appConfig = getAppConfig();
            if (appConfig != null && appConfig.Version != null) {
                String version = appConfig.Version.ChildPrivacyAgreement;
                if (version == null){
                    version = "";
                }
                SPUtils.getInstance("yostarsdk_config_info").put(AGREEMENT_CHILD_PRIVACY_VERSION, version);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isNeedChilePrivacyAgreement() {
        try {
            // Same comparison rule, applied to the child privacy version.
            return !getCurrentChilePrivacyAgreementVersion().equalsIgnoreCase(getAppConfig().Version.ChildPrivacyAgreement);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * 获取当前本地保存的儿童隐私协议版本号
     *
     * @return 本地保存的儿童隐私协议版本号
     */
    public String getCurrentChilePrivacyAgreementVersion() {
        return SPUtils.getInstance("yostarsdk_config_info").getString(AGREEMENT_CHILD_PRIVACY_VERSION, "");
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

    public boolean isNeedPullErrorCode() {
        boolean isEqual = true;
        String currentVersion = getCurrentErrorCodeVersion();
        SettingEntity.AppConfig appConfig = getAppConfig();
        // Unlike the agreement checks, there is no catch here, so an exception from a missing
        // Version reaches the caller.
        String requestVersion = appConfig.Version.ErrorCode;
        isEqual = currentVersion.equalsIgnoreCase(requestVersion);
        return !isEqual;
    }

    public String getCurrentErrorCodeVersion() {
        return SPUtils.getInstance("yostarsdk_config_info").getString(ERROR_CODE_VERSION, "");
    }


    public SettingEntity getSettingEntity() {
        return settingEntity;
    }

    public void setSettingEntity(SettingEntity settingEntity) {
        this.settingEntity = settingEntity;
    }

    public void setErrorCodeVersion() {
        try {
            SettingEntity.AppConfig appConfig = getAppConfig();
            if (appConfig != null && appConfig.Version != null) {
                String version = appConfig.Version.ErrorCode;
                if (version == null){
                    version = "";
                }
                // Stores the current error-code version, so isNeedPullErrorCode returns false
                // until the config's version changes.
                SPUtils.getInstance("yostarsdk_config_info").put(ERROR_CODE_VERSION, version);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 是否是新设备
     */

    public boolean isNewDevice() {
        return SPUtils.getInstance("yostarsdk_config_info").getBoolean(NEW_DEVICE);
    }


    /**
     * 设置是否新设备
     * */
    public void setNewDevice(boolean isNewDevice) {
        SPUtils.getInstance("yostarsdk_config_info").put(NEW_DEVICE, isNewDevice);
    }


    public void setAppConfig(SettingEntity.AppConfig appConfig) {
        this.appConfig = appConfig;
        String AppConfigJson = new Gson().toJson(appConfig);
        // Saving the config as JSON lets getAppConfig restore it when the in-memory field is
        // empty.
        SPUtils.getInstance("yostarsdk_config_info").put("app_config", AppConfigJson);
    }

    public SettingEntity.AppConfig getAppConfig() {
        if (appConfig != null) {
            return appConfig;
        }
        // The parsed result is not stored in the field, so each call without a cached config
        // parses again. An empty stored string yields a new empty AppConfig instead of null.
        String appConfigJson = SPUtils.getInstance("yostarsdk_config_info").getString("app_config", "");
        if (TextUtils.isEmpty(appConfigJson)) {
            return new SettingEntity.AppConfig();
        }
        Gson gson = new Gson();
        return gson.fromJson(appConfigJson, SettingEntity.AppConfig.class);

    }

    public static String getExtraData(){
        // Returns "" when nothing has been stored.
        return SPUtils.getInstance().getString(EXTRA_DATA, "");
    }

    public static void setExtraData(String extraData){
        SPUtils.getInstance().put(EXTRA_DATA, extraData);
    }

}
