/*
 * Wraps a payload of type T with an int Code and a String Msg, all in public fields. toString
 * prints all three, using Data's own toString.
 */
package com.taltator.supersdk.model;

public class BaseResposeEntity<T>
{
    public  int    Code;
    public  String Msg;
    public  T    Data;

    private BaseResposeEntity()
    {
    }

    public BaseResposeEntity(int code, String msg, T data)
    {
        this.Code = code;
        this.Msg = msg;
        this.Data = data;
    }

    @Override
    public String toString()
    {
        return "BaseResposeEntity{"
                + "Code=" + Code
                + ", Msg='" + Msg + '\''
                + ", Data=" + Data
                + '}';
    }
}
