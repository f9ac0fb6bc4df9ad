/*
 * Holds one boolean flag that defaults to false.
 */
package com.taltator.airisdk.core.http.model;

import com.google.gson.annotations.SerializedName;

public class RedPointEntity {
    /**
     * Gson maps the JSON key red_point to this field instead of its Java name.
     */
    @SerializedName("red_point")
    public boolean NEW_TICKET = false;

    public boolean isNEW_TICKET() {
        return NEW_TICKET;
    }

    public void setNEW_TICKET(boolean NEW_TICKET) {
        this.NEW_TICKET = NEW_TICKET;
    }
}
