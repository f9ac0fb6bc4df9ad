// Stand-in for the MSA OAID SDK's IIdentifierListener (not served by Maven Central): told the
// device's ids by MdidSdkHelper.InitSdk.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    /** supported: whether ids could be given; oaid: the device's OAID ("" when not supported). */
    void onIdentifiers(boolean supported, String oaid);
}
