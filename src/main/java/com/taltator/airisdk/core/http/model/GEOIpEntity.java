/*
 * Result model with one public string, Prov, which is also exposed through a getter and a setter.
 */
package com.taltator.airisdk.core.http.model;

public class GEOIpEntity {

    public String Prov;

    public String getProv() {
        return Prov;
    }

    public void setProv(String Prov) {
        this.Prov = Prov;
    }
}
