/*
 * Simulates a channel SDK for testing: each operation shows a confirmation dialog instead of
 * contacting a real service. In most cases the chosen listener fills a result map and hands it to
 * CallBackManager's callback. init must succeed first, because only init sets the inited flag, and
 * every account, role, payment and exit method just logs and returns while that flag is false.
 * Each reporting call builds its own result map, which its two listeners capture, with R_CODE 0
 * for success or -1 for failure plus an R_MSG text. The activity field is shared state written by
 * init, login and pay and read by their toasts.
 */
package com.taltator.supersdk.plugin.impl;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.taltator.common.utils.DialogUtils;
import com.taltator.common.utils.LogUtil;
import com.taltator.supersdk.model.params.GameRole;
import com.taltator.supersdk.model.params.PayParams;
import com.taltator.supersdk.model.share.ShareContent;
import com.taltator.supersdk.plugin.base.IPlugin;
import com.taltator.supersdk.services.CallBackManager;
import com.taltator.supersdk.utils.AggSDKToUnityResult;

import java.util.HashMap;

public class SimpleDefaultSDKChannel extends IPlugin {

    /**
     * Set to true only by init's success listener and never reset, so after one confirmed init the
     * plugin stays usable; a cancelled init leaves it false, and init can be called again.
     */
    private boolean inited;
    /**
     * Saved by init, and replaced by login and pay with the Activity passed in before they show
     * their dialogs on it.
     */
    private Activity activity;

    @Override
    public void initChannel(Application context) {
        // Only logs; it does not touch inited, so init must still be confirmed before the other
        // operations do anything.
        LogUtil.d(this.getClass().getSimpleName() + " has init");
    }

    @Override
    public boolean queryInterface(String method) {
        LogUtil.d("SimpleDefaultSDKChannel queryInterface...  " + method);
        // Null or empty names are reported as unsupported.
        if (TextUtils.isEmpty(method)) {
            return false;
        }

        // Lowercasing makes the match case-insensitive: "createRole" becomes "createrole" and
        // returns true, while "share" or "roleInfoUpload" fall through to false even though this
        // class overrides them.
        switch (method.toLowerCase()){
            case "init":
            case "login":
            case "logout":
            case "pay":
            case "exit":
            case "createrole":
            case "switchaccount":
                return true;
        }

        return false;
    }

    @Override
    public void init(Activity activity, HashMap<String, Object> customParams) {
        // The base map comes from AggSDKToUnityResult; a fixed SDK_PID and the channel ID are
        // added before the dialog, and the listeners later add R_CODE and R_MSG.
        final HashMap<String, Object> mapResult = AggSDKToUnityResult.buildInitResult();
        mapResult.put("SDK_PID", "TEST_SDK_PID");
        mapResult.put("CHANNEL", this.getChannelID());
        // Stored before the dialog is shown, because the listeners' toasts read this field.
        this.activity = activity;
        DialogUtils.showDialog(activity, "是否初始化？", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mapResult.put("R_CODE", 0);
                mapResult.put("R_MSG", "init success");
                CallBackManager.getCallBack().onCallBack(mapResult);
                Toast.makeText(SimpleDefaultSDKChannel.this.activity, "初始化成功", Toast.LENGTH_SHORT).show();
                // Set only on this path, after the callback and toast have run; the failure
                // listener leaves the plugin uninitialised.
                inited = true;
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mapResult.put("R_CODE", -1);
                mapResult.put("R_MSG", "init failed");
                CallBackManager.getCallBack().onCallBack(mapResult);
                Toast.makeText(SimpleDefaultSDKChannel.this.activity, "初始化失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void createRole(final Activity activity, GameRole role) {
        // The role is only logged, under the submitExtraData label, and is sent nowhere; this
        // method and roleInfoUpload report only through toasts, never through CallBackManager.
        LogUtil.d("submitExtraData: " + role);
        if (!inited){
            LogUtil.d("未初始化。。。 ");
            return;
        }
        DialogUtils.showDialog(activity, "是否提交角色信息？", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //模拟调用方法
                        Toast.makeText(activity, "提交成功", Toast.LENGTH_SHORT).show();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //模拟调用方法
                        Toast.makeText(activity, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
    @Override
    public void roleInfoUpload(final Activity activity, GameRole role) {
        // Behaves exactly like createRole, with the same guard, prompt and toasts.
        LogUtil.d("roleInfoUpload: " + role);
        if (!inited){
            LogUtil.d("未初始化。。。 ");
            return;
        }
        DialogUtils.showDialog(activity, "是否提交角色信息？", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //模拟调用方法
                        Toast.makeText(activity, "提交成功", Toast.LENGTH_SHORT).show();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //模拟调用方法
                        Toast.makeText(activity, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void login(final Activity activity) {
        if (!inited){
            LogUtil.d("未初始化。。。 ");
            return;
        }
        // CHANNEL and a LOGIN_PLATFORM of -1 are set before the dialog, so both outcomes carry
        // them; only the success path adds LOGIN_UID and LOGIN_TOKEN, which are fixed test values.
        final HashMap<String, Object> mapResult = AggSDKToUnityResult.buildLoginResult();
        mapResult.put("CHANNEL", this.getChannelID());
        mapResult.put("LOGIN_PLATFORM", -1);
        // Overwrites the shared field; if login or pay is called again before this dialog is
        // answered, this call's toast appears on whichever Activity was stored last.
        this.activity = activity;
        DialogUtils.showDialog(SimpleDefaultSDKChannel.this.activity, "是否登录？", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mapResult.put("R_CODE", 0);
                mapResult.put("R_MSG", "login success");
                mapResult.put("LOGIN_UID", "1111111");
                mapResult.put("LOGIN_TOKEN", "2222222");
                CallBackManager.getCallBack().onCallBack(mapResult);
                Toast.makeText(SimpleDefaultSDKChannel.this.activity, "登录成功", Toast.LENGTH_SHORT).show();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                    mapResult.put("R_CODE", -1);
                    mapResult.put("R_MSG", "login failed");
                    CallBackManager.getCallBack().onCallBack(mapResult);
                    Toast.makeText(SimpleDefaultSDKChannel.this.activity, "登录失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void pay(final Activity activity, PayParams params) {
        // The params are only logged; the result carries none of their data, only R_CODE and R_MSG
        // added to the map from buildPayResult.
        LogUtil.d("PayParams: " + params);
        if (!inited){
            LogUtil.d("未初始化。。。 ");
            return;
        }
        final HashMap<String, Object> mapResult = AggSDKToUnityResult.buildPayResult();
        this.activity = activity;
        // Unlike init and login, neither pay outcome shows a toast.
        DialogUtils.showDialog(SimpleDefaultSDKChannel.this.activity, "是否支付？", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //模拟调用方法
                        mapResult.put("R_CODE", 0);
                        mapResult.put("R_MSG", "pay success");
                        CallBackManager.getCallBack().onCallBack(mapResult);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //模拟调用方法
                        mapResult.put("R_CODE", -1);
                        mapResult.put("R_MSG", "pay failed");
                        CallBackManager.getCallBack().onCallBack(mapResult);
                    }
                });
    }

    @Override
    public void switchAccount(final Activity activity) {
        if (!inited){
            LogUtil.d("未初始化。。。 ");
            return;
        }
        // Uses the same builder as logout, so the two results differ only in their R_MSG text;
        // here the toasts use the parameter activity rather than the shared field.
        final HashMap<String, Object> mapResult = AggSDKToUnityResult.buildLogoutAccountResult();
        DialogUtils.showDialog(activity, "是否切换账号？", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //模拟切换成功
                        mapResult.put("R_CODE", 0);
                        mapResult.put("R_MSG", "切换成功");
                        CallBackManager.getCallBack().onCallBack(mapResult);
                        Toast.makeText(activity, "切换成功", Toast.LENGTH_SHORT).show();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //模拟切换失败
                        mapResult.put("R_CODE", -1);
                        mapResult.put("R_MSG", "切换失败");
                        CallBackManager.getCallBack().onCallBack(mapResult);
                        Toast.makeText(activity, "切换失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void logout(final Activity activity) {
        if (!inited){
            LogUtil.d("未初始化。。。 ");
            return;
        }
        // Builds the same kind of map as switchAccount; logout does not clear inited, so login can
        // be called again without a new init.
        final HashMap<String, Object> mapResult = AggSDKToUnityResult.buildLogoutAccountResult();
        DialogUtils.showDialog(activity, "是否登出？", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //模拟登出成功
                        mapResult.put("R_CODE", 0);
                        mapResult.put("R_MSG", "登出成功");
                        CallBackManager.getCallBack().onCallBack(mapResult);
                        Toast.makeText(activity, "登出成功", Toast.LENGTH_SHORT).show();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //模拟登出失败
                        mapResult.put("R_CODE", -1);
                        mapResult.put("R_MSG", "登出失败");
                        CallBackManager.getCallBack().onCallBack(mapResult);
                        Toast.makeText(activity, "登出失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void exit(final Activity activity) {
        if (!inited){
            LogUtil.d("未初始化。。。 ");
            return;
        }
        // Only reports the choice made in the dialog; nothing here finishes the Activity or the
        // process.
        final HashMap<String, Object> mapResult = AggSDKToUnityResult.buildExitResult();

        DialogUtils.showDialog(activity, "是否退出游戏？", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //模拟退出成功
                        LogUtil.d(" SimpleDefaultSDKChannel onExit.");
                        mapResult.put("R_CODE", 0);
                        mapResult.put("R_MSG", "退出成功");
                        CallBackManager.getCallBack().onCallBack(mapResult);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //模拟退出失败
                        mapResult.put("R_CODE", -1);
                        mapResult.put("R_MSG", "退出失败");
                        CallBackManager.getCallBack().onCallBack(mapResult);
                    }
                });
    }

    @Override
    public String getChannelID() {
        // Constant channel identifier, also written into the init and login results under CHANNEL.
        return "test";
    }

    @Override
    public void queryTextLegality(Activity activity, String text) {}

    @Override
    public void share(Activity activity, ShareContent content) {}

    @Override
    public void showUserCenter(Activity activity, String accountDeleteNotifyUrl, String accountRecoveredNotifyUrl) {}
}
