/*
 * Lazily created singleton that supplies the device OAID through an OaidHelp implementation chosen
 * by reflection when the instance is built. It picks OaidHelpV2 if the mdid SDK's MdidSdkHelper
 * declares InitSdk with the expected parameters, otherwise OaidHelpV1. getOaid answers an x86
 * device with an empty string and answers from oaidBuf once that holds a non-empty value.
 * Otherwise it initialises the helper and forwards the helper's asynchronous result, caching it on
 * the way. oaidKey is plain stored state with a getter and setter.
 */
package com.taltator.udata.component;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.taltator.common.utils.DeviceUtils;
import com.taltator.common.utils.LogUtil;
import com.taltator.udata.component.oaid.OaidChangelistener;
import com.taltator.udata.component.oaid.OaidHelp;

import java.lang.reflect.Method;

public class OaidComponent {
    private OaidHelp oaidHelp = null;
    /**
     * volatile so a thread that sees a non-null reference in the unlocked check of getInstance
     * also sees a fully constructed instance.
     */
    private static volatile OaidComponent oaidComponent;
    /**
     * Nothing in this class reads it; it only holds what setOaidKey last stored.
     */
    private String oaidKey="";
    private OaidComponent(){
        oaidHelp = getOaidClient();
    }

    public String getOaidKey() {
        return oaidKey;
    }

    public void setOaidKey(String oaidKey) {
        this.oaidKey = oaidKey;
    }

    /**
     * Double-checked locking: only the first callers contend for the class lock, and the inner
     * check stops two threads that both saw null from building two instances.
     */
    public static OaidComponent getInstance(){
        if (oaidComponent == null) {
            synchronized (OaidComponent.class) {
                if (oaidComponent == null) {
                    oaidComponent = new OaidComponent();
                }
            }
        }
        return oaidComponent;
    }

    public void  init(){
        oaidHelp.init();
    }

    /**
     * Cache of the last value the helper delivered; while it is empty or null every getOaid call
     * goes back to the helper.
     */
    private String oaidBuf;
    public void getOaid(Context context, OaidChangelistener listener){
        //x86返回空字符串
        if (DeviceUtils.isX86()) {
            LogUtil.i("current device cpu is x86");
            listener.onChange("");
            return;
        }

        // Once cached, the listener is called synchronously on the caller's thread, whereas the
        // uncached path calls it whenever the helper responds.
        if(!TextUtils.isEmpty(oaidBuf)){
            LogUtil.d( "oaidBuf:" + oaidBuf);
            listener.onChange(oaidBuf);
        } else {
            //自身无法获取时，从oaid工具类获取
            oaidHelp.init();
            // The helper is re-initialised before every uncached fetch; an empty result is cached
            // as empty, so the next call fetches again.
            oaidHelp.getOaid(context, new OaidChangelistener() {
                @Override
                public void onChange(String oaid) {
                    LogUtil.d( "oaid:" + oaid);
                    oaidBuf = oaid;
                    listener.onChange(oaidBuf);
                }
            });
        }
    }

    /**
     * Loading the helper by class name means only the chosen class is resolved. If loading or
     * instantiating fails, the trace is printed and the field stays null.
     */
    private OaidHelp getOaidClient(){
        if(oaidHelp != null){
            return oaidHelp;
        }else {
            if (isV2()) {
                if (oaidHelp == null) {
                    try {
                        Class helpClass = Class.forName("com.taltator.udata.component.oaid.OaidHelpV2");
                        oaidHelp = (OaidHelp)helpClass.newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else {
                try {
                    Class helpClass = Class.forName("com.taltator.udata.component.oaid.OaidHelpV1");
                    oaidHelp = (OaidHelp)helpClass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return oaidHelp;
    }

    /**
     * v2 接入方案：检查 mdidsdk 中是否存在 MdidSdkHelper.InitSdk
     */
    private boolean isV2(){
        try {
            ClassLoader cl = this.getClass().getClassLoader();
            // The false argument loads the class without running its static initialisers.
            // getDeclaredMethod throws rather than returning null when the signature is absent, so
            // a missing class or method ends in the catch and yields false.
            Class cls = Class.forName("com.bun.miitmdid.core.MdidSdkHelper",
                    false, cl);
            Method mtd = cls.getDeclaredMethod("InitSdk",
                    Context.class, boolean.class, boolean.class, boolean.class,
                    boolean.class, IIdentifierListener.class);
            if (mtd != null) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            LogUtil.d( e.getMessage());
            return false;
        }
 }
}
