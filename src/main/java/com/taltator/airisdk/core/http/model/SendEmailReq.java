/*
 * Holds a text Scene and Email plus a Captcha object; each is public and also reachable through
 * accessors.
 */
package com.taltator.airisdk.core.http.model;

public class SendEmailReq {
    public String Scene;
    public String Email;
    /**
     * This is the package-level Captcha class, not SettingEntity.Captcha, which holds only Enable
     * and AppID.
     */
    public Captcha Captcha;

    public String getScene() {
        return Scene;
    }

    public void setScene(String scene) {
        Scene = scene;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public com.taltator.airisdk.core.http.model.Captcha getCaptcha() {
        return Captcha;
    }

    public void setCaptcha(com.taltator.airisdk.core.http.model.Captcha captcha) {
        Captcha = captcha;
    }
}
