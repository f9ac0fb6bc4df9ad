/*
 * Holds the result fields of a captcha check: a return code, ticket, app id, business state,
 * random string, error code and error message, each with a getter and setter. Each field name
 * matches a key in the sample above, and both int fields show 0 there. An int that is never set
 * reads as 0, the same as the sample's value.
 */
package com.taltator.airisdk.core.model;

public class TencentCode {

    /**
     * ret : 0
     * ticket : <ticket>
     * CaptchaAppId : <captcha_app_id>
     * bizState :
     * randstr : <randstr>
     * errorCode : 0
     * errorMessage :
     */

    private int ret;
    private String ticket;
    /**
     * Unlike the other fields, this name starts with a capital letter, as the sample key does.
     * Keep the field, getter and setter spelled in step with that key.
     */
    private String CaptchaAppId;
    private String bizState;
    private String randstr;
    private int errorCode;
    private String errorMessage;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getCaptchaAppId() {
        return CaptchaAppId;
    }

    public void setCaptchaAppId(String CaptchaAppId) {
        this.CaptchaAppId = CaptchaAppId;
    }

    public String getBizState() {
        return bizState;
    }

    public void setBizState(String bizState) {
        this.bizState = bizState;
    }

    public String getRandstr() {
        return randstr;
    }

    public void setRandstr(String randstr) {
        this.randstr = randstr;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
