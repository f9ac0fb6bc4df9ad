/*
 * Holds a list of type strings in Type. The four constants are the type strings a caller can place
 * in that list, and nothing here checks the list's contents.
 */
package com.taltator.supersdk.model;

import java.util.List;

public class AgreementReq
{


    public static final String PRIVACY_AGREEMENT               = "privacy_agreement";
    public static final String USER_AGREEMENT                  = "user_agreement";
    public static final String USER_DESTROY_AGREEMENT         = "user_destroy";
    public static final String CHILD_PRIVACY_AGREEMENT      = "child_privacy_agreement";
    private       List<String>  Type;

    public List<String> getType()
    {
        return Type;
    }

    public void setType(List<String> type)
    {
        Type = type;
    }
}
