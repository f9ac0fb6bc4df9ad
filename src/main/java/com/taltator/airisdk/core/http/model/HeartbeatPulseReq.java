/*
 * Request model carrying one public string field named PI, with a getter and a setter.
 */
package com.taltator.airisdk.core.http.model;

// 心跳接口
public class HeartbeatPulseReq {
    public String PI;

    public String getPI() {
        return PI;
    }

    public void setPI(String PI) {
        this.PI = PI;
    }
}
