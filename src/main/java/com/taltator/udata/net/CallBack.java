package com.taltator.udata.net;

public interface CallBack<T> {
    void onSuccess(ResponseMod<T> responseMod);
    void onFail(ResponseMod<T> responseMod);
}
