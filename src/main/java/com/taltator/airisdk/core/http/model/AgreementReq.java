/*
 * Request model holding a list of agreement type strings, with named type strings available as
 * constants.
 */
package com.taltator.airisdk.core.http.model;

import java.util.List;

public class AgreementReq {
    public static final String CHILD_PRIVACY_AGREEMENT = "child_privacy_agreement";
    public static final String PRIVACY_AGREEMENT = "privacy_agreement";
    public static final String USER_AGREEMENT = "user_agreement";
    public static final String USER_DESTROY_AGREEMENT = "user_destroy";
    private List<String> Type;

    public List<String> getType() {
        return Type;
    }

    public void setType(List<String> type) {
        this.Type = type;
    }
}
