/*
 * Request model carrying a type string and a Captcha object; the fields are public and can also be
 * reached through getters and setters.
 */
package com.taltator.airisdk.core.http.model;

public class AuthSendCodeReq {

    public String Type;

    public com.taltator.airisdk.core.http.model.Captcha Captcha;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        this.Type = type;
    }

    public com.taltator.airisdk.core.http.model.Captcha getCaptcha() {
        return Captcha;
    }

    public void setCaptcha(com.taltator.airisdk.core.http.model.Captcha captcha) {
        Captcha = captcha;
    }
}
