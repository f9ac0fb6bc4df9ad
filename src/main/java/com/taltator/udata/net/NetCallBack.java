package com.taltator.udata.net;

public interface NetCallBack<T> {
    void onSuccess(ResponseMod<T> responseMod);
    void onFail(ResponseMod<T> responseMod);
}
