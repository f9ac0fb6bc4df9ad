// Stand-in for Aliyun number auth's AuthUIConfig (not served by Maven Central): the look of the auth
// page. The stand-in never shows that page (the environment is always unavailable), so the builder
// accepts every setting and keeps none.
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;

/**
 * Carries no settings: an AuthUIConfig made here only lets callers build one and pass it to
 * PhoneNumberAuthHelper.setAuthUIConfig.
 */
public class AuthUIConfig {

    /**
     * Every setter ignores its arguments and returns the same builder, unlike Aliyun's, which
     * keeps each setting for the auth page, so create gives a config with none of them.
     */
    public static class Builder {
        public Builder setNavHidden(boolean value) { return this; }
        public Builder setSwitchAccHidden(boolean value) { return this; }
        public Builder setPrivacyState(boolean value) { return this; }
        public Builder setCheckboxHidden(boolean value) { return this; }
        public Builder setLogoHidden(boolean value) { return this; }
        public Builder setNavReturnHidden(boolean value) { return this; }
        public Builder setSloganHidden(boolean value) { return this; }
        public Builder setHiddenLoading(boolean value) { return this; }
        public Builder setLogBtnToastHidden(boolean value) { return this; }
        public Builder setAuthPageActIn(String a, String b) { return this; }
        public Builder setAuthPageActOut(String a, String b) { return this; }
        public Builder setNumFieldOffsetY_B(int value) { return this; }
        public Builder setNumberLayoutGravity(int value) { return this; }
        public Builder setNumberSizeDp(int value) { return this; }
        public Builder setLogBtnOffsetY_B(int value) { return this; }
        public Builder setCheckBoxHeight(int value) { return this; }
        public Builder setCheckBoxWidth(int value) { return this; }
        public Builder setLogBtnText(String value) { return this; }
        public Builder setLogBtnTextColor(int value) { return this; }
        public Builder setLogBtnHeight(int value) { return this; }
        public Builder setLogBtnMarginLeftAndRight(int value) { return this; }
        public Builder setLogBtnBackgroundPath(String value) { return this; }
        public Builder setLogBtnTextSizeDp(int value) { return this; }
        public Builder setLogBtnLayoutGravity(int value) { return this; }
        public Builder setLogBtnBackgroundDrawable(Drawable value) { return this; }
        public Builder setVendorPrivacyPrefix(String value) { return this; }
        public Builder setVendorPrivacySuffix(String value) { return this; }
        public Builder setCheckedImgPath(String value) { return this; }
        public Builder setUncheckedImgPath(String value) { return this; }
        public Builder setPrivacyOffsetY_B(int value) { return this; }
        public Builder setProtocolLayoutGravity(int value) { return this; }
        public Builder setPrivacyTextSizeDp(int value) { return this; }
        public Builder setAppPrivacyColor(int a, int b) { return this; }
        public Builder setAppPrivacyOne(String a, String b) { return this; }
        public Builder setAppPrivacyTwo(String a, String b) { return this; }
        public Builder setPrivacyBefore(String value) { return this; }
        public Builder setProtocolGravity(int value) { return this; }
        public Builder setPrivacyOperatorIndex(int value) { return this; }
        public Builder setPrivacyConectTexts(String[] value) { return this; }
        public Builder setDialogWidth(int value) { return this; }
        public Builder setDialogHeight(int value) { return this; }

        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
