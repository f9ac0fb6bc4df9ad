/*
 * Holds a text Scene and PhoneNumber plus a Captcha object; each is public and also reachable
 * through accessors.
 */
package com.taltator.airisdk.core.http.model;

public class SendSMSReq {
    public String Scene;
    public String PhoneNumber;
    /**
     * Refers to the package-level Captcha class, the same one SendEmailReq uses, not the nested
     * SettingEntity.Captcha.
     */
    public Captcha Captcha;

    public String getScene() {
        return Scene;
    }

    public void setScene(String scene) {
        Scene = scene;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public com.taltator.airisdk.core.http.model.Captcha getCaptcha() {
        return Captcha;
    }

    public void setCaptcha(com.taltator.airisdk.core.http.model.Captcha captcha) {
        Captcha = captcha;
    }
}
