/*
 * Holds a list of code, value and type strings, the rows DbManager writes to its error table: Code
 * goes to the code column, Value to msg and Type to type.
 */
package com.taltator.airisdk.core.http.model;

import java.util.ArrayList;

public class ErrorCodeEntity {

    /**
     * The accessors are named getData and setData, although the field is CodeList.
     */
    private ArrayList<DataBean> CodeList;

    public ArrayList<DataBean> getData() {
        return CodeList;
    }

    public void setData(ArrayList<DataBean> data) {
        this.CodeList = data;
    }

    public static class DataBean {

        private String Code;
        private String Value;
        private String Type;

        public String getCode() {
            return Code;
        }

        public void setCode(String code) {
            this.Code = code;
        }

        public String getValue() {
            return Value;
        }

        public void setValue(String value) {
            this.Value = value;
        }

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            this.Type = type;
        }

    }
}
