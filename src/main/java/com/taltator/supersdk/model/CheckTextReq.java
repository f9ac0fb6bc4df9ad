/*
 * Holds one public string, Text, which is null until set.
 */
package com.taltator.supersdk.model;

public class CheckTextReq
{
    public String Text;
}
