package com.taltator.udata.request;

import com.google.gson.Gson;

import java.util.TreeMap;

public class SzRequest {
    private String mUrl;
    private String jsonString;
    private String head;

    public SzRequest(String url, TreeMap<String, Object> params) {
        this(url, params, "");
    }

    /**
     * url is a path appended to the fixed base. head is sent as the Authorization header and is ""
     * when not given.
     */
    public SzRequest(String url, TreeMap<String, Object> params, String head) {
        this.mUrl = "https://api.example/" + url;
        this.jsonString = buildJsonParams(params);
        this.head = head;
    }


    public String getUrl() {
        return mUrl;
    }


    public String getJsonParams() {
        return jsonString;
    }


    public String getHead() {
        return head;
    }


    /**
     * Gson writes a TreeMap's keys in sorted order. Null params give "{}".
     */
    private String buildJsonParams(TreeMap<String, Object> params) {
        if (params == null) {
            return "{}";
        }
        return new Gson().toJson(params);
    }
}
