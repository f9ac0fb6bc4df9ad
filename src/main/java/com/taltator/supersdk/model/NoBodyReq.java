package com.taltator.supersdk.model;

/**
 * description: 请求接口时, body请求为空 (方便设置参数类型)
 */
public class NoBodyReq
{
}
