/*
 * Wraps the JPush push SDK behind a lazily created singleton that holds one JPushBean of settings.
 * Each public call first checks isOpenJPush and then forwards to JPushInterface, JPushUPSManager
 * or JCollectionAuth, taking the app key and debug flag from the bean. If setJPush has not been
 * called before init or registerToken, getJPush creates a default bean and those calls use an
 * empty key. The UPS calls report their outcome only by logging the TokenResult in their
 * callbacks.
 */
package com.taltator.jpush;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushConfig;
import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSRegisterCallBack;
import cn.jpush.android.ups.UPSTurnCallBack;
import cn.jpush.android.ups.UPSUnRegisterCallBack;

import com.taltator.common.utils.LogUtil;

/**
 * 极光帮助类
 *
 */
public class JPushHelp {

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static JPushHelp jPushHelp;

    /**
     * Settings read by every call; replaced by setJPush and created as a default bean by getJPush
     * when unset.
     */
    private JPushBean jPush;

    private JPushHelp() {
    }

    /**
     * 获取单例
     *
     * @return
     */
    public static JPushHelp getInstance() {
        // Double-checked creation: the unlocked test skips locking once the instance exists, and
        // the second test under the lock stops two threads that both saw null from each creating
        // an instance.
        if (jPushHelp == null) {
            synchronized (JPushHelp.class) {
                if (jPushHelp == null) {
                    jPushHelp = new JPushHelp();
                }
            }
        }
        return jPushHelp;
    }

    /**
     * 注册token消息
     * @param context
     */
    public void registerToken(Context context){
        if(!isOpenJPush()){
            return;
        }
        // The key comes from the current bean, so it is an empty string if setJPush was never
        // called.
        JPushUPSManager.registerToken(context, getJPush().getKey(), null, "", new UPSRegisterCallBack() {
            @Override
            public void onResult(TokenResult tokenResult) {
                //返回注册结果
                LogUtil.d("registerToken: "+tokenResult);
            }
        });
    }

    /**
     * 解绑定token
     * @param context
     */
    public void unRegisterToken(Context context){
        if(!isOpenJPush()){
            return;
        }
        JPushUPSManager.unRegisterToken(context, new UPSUnRegisterCallBack() {
            @Override
            public void onResult(TokenResult tokenResult) {
                //返回注销结果
                LogUtil.d("unRegisterToken: "+tokenResult);
            }
        });
    }

    /**
     * 关闭推送
     * @param context
     */
    public void turnOffPush(Context context){
        if(!isOpenJPush()){
            return;
        }
        JPushUPSManager.turnOffPush(context, new UPSTurnCallBack() {
            @Override
            public void onResult(TokenResult tokenResult) {
                //返回关闭结果
                LogUtil.d("turnOffPush: "+tokenResult);
            }
        });
    }

    /**
     * 开启推送
     * @param context
     */
    public void turnOnPush(Context context){
        if(!isOpenJPush()){
            return;
        }
        JPushUPSManager.turnOnPush(context, new UPSTurnCallBack() {
            @Override
            public void onResult(TokenResult tokenResult) {
                //返回开启结果
                LogUtil.d("turnOnPush: "+tokenResult);
            }
        });
    }

    /**
     * 设置debug模式
     */
    public void setDebugMode(  ) {
        if(!isOpenJPush()){
            return;
        }
        // Applies the bean's debug flag, which is false for a default bean.
        JPushInterface.setDebugMode(getJPush().isDebug());
    }

    /**
     * 设置渠道
     * @param context
     * @param channel
     */
    public void setChannel(Context context, String channel){
        if(!isOpenJPush()){
            return;
        }
        JPushInterface.setChannel(context, channel);
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
       try{
           if(!isOpenJPush()){
               return;
           }
           // getInstance returns this same singleton, so setAuth below runs on the current object.
           JPushHelp jPushHelp = JPushHelp.getInstance();
           //极光授权，如果一开始授权为false则调用后极光不收集数据，调用jPushHelp.setAuth(context,true);则收集数据，上报数据
           jPushHelp.setAuth(context,true);
           JPushConfig config = new JPushConfig();
           config.setjAppKey(getJPush().getKey());
           JCollectionAuth.enableAutoWakeup(context, false);
           // Init runs last, after data collection is authorised and auto wakeup is disabled; any
           // Exception from these steps is caught and printed, so none reaches the caller.
           JPushInterface.init(context, config);

       }catch (Exception e){
           e.printStackTrace();
       }

    }

    /**
     * 设置授权
     * 如果一开始授权为false则调用后极光不收集数据，调用jPushHelp.setAuth(context,true);则收集数据，上报数据
     * @param context
     * @param isAuth  是否授权
     */
    public void setAuth(Context context,boolean isAuth ){
        if(!isOpenJPush()){
            return;
        }
        JCollectionAuth.setAuth(context, isAuth);
    }


    /**
     * 停止推送
     * @param context
     */
    public void stopPush(Context context) {
        if (!isOpenJPush()) {
            return;
        }
        // Passes the application context, whatever kind of context the caller supplied.
        Context context2 = context.getApplicationContext();
        JPushInterface.stopPush(context2);
    }

    /**
     * 恢复推送
     * @param context
     */
    public void resumePush(Context context) {
        if (!isOpenJPush()) {
            return;
        }
        Context context2 = context.getApplicationContext();
        JPushInterface.resumePush(context2);
    }

    /**
     * 查询推送是否已停止
     * @param context
     */
    public void isPushStopped(Context context) {
        if (!isOpenJPush()) {
            return;
        }
        Context context2 = context.getApplicationContext();
        JPushInterface.isPushStopped(context2);
    }



    /**
     * 获取设备标识Registration ID
     * @return
     */
    public String getRegistrationID(Context context){
        if(!isOpenJPush()){
            // An empty string, not null, is returned when the check fails.
            return "";
        }
        return JPushInterface.getRegistrationID(context);
    }


    /**
     * 设置别名
     * @param context
     * @param accountId 账号ID
     */
    public void setAlias(Context context, String accountId)   {
       try{
           if(!isOpenJPush()){
               return;
           }
           // A null or empty account ID is ignored, so no alias request is sent.
           if(TextUtils.isEmpty(accountId)){
               return;
           }
           // The sequence number is the current time in whole seconds cast to int; for example
           // 5,999 ms gives 5.
           JPushInterface.setAlias(context, (int)(System.currentTimeMillis()/1000), accountId);
       }catch (Exception e){
           e.printStackTrace();
       }
    }



    /**
     * 是否开启了JPush功能
     * @return
     */
    public boolean isOpenJPush(){
        boolean isOpen = false;
        try {
            // getJPush creates a default bean when none is set, so this test passes unless
            // getJPush throws; the bean's key is not examined.
            if(getJPush()!=null){
                isOpen = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return isOpen;
    }




    public JPushBean getJPush() {
        // Lazily creates a default bean with debug off and an empty key.
        if(jPush == null){
            jPush = new JPushBean();
        }
        return jPush;
    }

    /**
     * Passing null makes the next getJPush call create a fresh default bean.
     */
    public void setJPush(JPushBean JPush) {
        this.jPush = JPush;
    }
}
