package com.taltator.airisdk.core.http.model;

/**
 * The client's IP as the customer-service server sees it (api/open/ip).
 */
public class IPEntity {

    private String ip;

    public String getIp() {
        return ip;
    }
}
