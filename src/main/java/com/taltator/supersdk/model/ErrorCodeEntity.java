/*
 * Holds a list of DataBean entries, each a Code, Value and Type string, with no lookup logic of
 * its own.
 */
package com.taltator.supersdk.model;

import java.util.ArrayList;

public class ErrorCodeEntity
{


    private ArrayList<DataBean> CodeList;

    /**
     * The accessors getData and setData read and write CodeList despite their names. The list is
     * returned as is, and is null if never set.
     */
    public ArrayList<DataBean> getData()
    {
        return CodeList;
    }

    public void setData(ArrayList<DataBean> data)
    {
        this.CodeList = data;
    }

    public static class DataBean
    {

        private String Code;
        private String Value;
        private String Type;

        public String getCode()
        {
            return Code;
        }

        public void setCode(String Code)
        {
            this.Code = Code;
        }

        public String getValue()
        {
            return Value;
        }

        public void setValue(String Value)
        {
            this.Value = Value;
        }

        public String getType()
        {
            return Type;
        }

        public void setType(String Type)
        {
            this.Type = Type;
        }
    }
}
