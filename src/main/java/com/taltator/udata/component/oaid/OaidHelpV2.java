package com.taltator.udata.component.oaid;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.taltator.udata.config.SdkConfig;

/**
 * OAID through MSA's MdidSdkHelper.InitSdk(Context, boolean x4, IIdentifierListener), the API
 * OaidComponent looks for; "" when the device gives none.
 */
public class OaidHelpV2 implements OaidHelp {

    /**
     * This MSA SDK needs nothing loaded before InitSdk.
     */
    @Override
    public void init() {
    }

    @Override
    public void getOaid(Context context, final OaidChangelistener listener) {
        MdidSdkHelper.InitSdk(context, SdkConfig.logEnable(), true, false, false,
                (supported, oaid) -> listener.onChange(supported && oaid != null ? oaid : ""));
    }
}
