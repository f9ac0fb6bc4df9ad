/*
 * Request model holding a single public Text string, which is null until set.
 */
package com.taltator.airisdk.core.http.model;

public class CheckTextReq {

    public String Text;
}
