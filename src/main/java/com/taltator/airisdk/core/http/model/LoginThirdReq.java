/*
 * Adds an int CheckAccount to the five inherited LoginReq strings; until it is set it reads 0.
 */
package com.taltator.airisdk.core.http.model;

public class LoginThirdReq extends LoginReq {

    private int CheckAccount;

    public int getCheckAccount() {
        return CheckAccount;
    }

    public void setCheckAccount(int checkAccount) {
        CheckAccount = checkAccount;
    }
}
