/*
 * Exposes the TaltaTorSDK singleton as static methods that take an Activity plus plain strings and
 * numbers, building SDK objects such as PayParams, GameRole and ShareContent from them. Most
 * methods post their SDK call to the UI thread with runOnUiThread and return at once;
 * queryInterface, getCADPA and queryErrorMsg instead call the SDK on the calling thread and return
 * its value. init installs the callback that turns each SDK result map into JSON and sends it to
 * Unity under the method name CallBack. JSON text arguments are parsed by private helpers that
 * fall back to empty results when parsing fails.
 */
package com.taltator.sdk.bridge;

import android.app.Activity;

import com.taltator.common.utils.LogUtil;
import com.taltator.supersdk.TaltaTorSDK;
import com.taltator.supersdk.model.params.GameRole;
import com.taltator.supersdk.model.params.PayParams;
import com.taltator.supersdk.model.share.ShareContent;
import com.taltator.supersdk.model.share.ShareImage;
import com.taltator.supersdk.model.share.ShareImageInfo;
import com.taltator.supersdk.model.share.ShareUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaltaTorSdkUnityBridge extends AbsSDKUnityBridge {

    /**
     * SDK初始化
     *
     * @param gameAct
     * @param pid
     * @param gameServerUrl
     */
    public static void init(final Activity gameAct, String pid, String gameServerUrl) {
        // Both the callback registration and the SDK init run inside this one UI task, in that
        // order.
        gameAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                //设置回调
                TaltaTorSDK.setCallBack(new TaltaTorSDK.SdkCallBack() {
                    @Override
                    public void onCallBack(HashMap<String, Object> hashMap) {
                        // The result map becomes a JSON object; for example a map holding key code
                        // with value 0 is sent as {"code":0}.
                        JSONObject jsonObject = new JSONObject(hashMap);
                        LogUtil.d("CallBack: "+jsonObject.toString());
                        AbsSDKUnityBridge.sendMessageToUnity(gameAct, "CallBack", jsonObject.toString());
                    }
                });

                //初始化
                TaltaTorSDK.getInstance().init(gameAct, pid, gameServerUrl);
            }
        });
    }

    /**
     * 登录
     *
     * @param activity
     */
    public static void login(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //登录
                TaltaTorSDK.getInstance().login(activity);
            }
        });
    }

    /**
     * 充值
     *
     * @param activity
     * @param productId
     * @param notifyUrl
     * @param extraData
     */
    public static void pay(final Activity activity, String productId, String notifyUrl, String extraData) {
        // The three strings are captured by the Runnable and copied into PayParams on the UI
        // thread, after pay has already returned.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayParams payParams = new PayParams();
                payParams.setExtraData(extraData);
                payParams.setPayNotifyUrl(notifyUrl);
                payParams.setProductId(productId);
                TaltaTorSDK.getInstance().pay(activity, payParams);
            }
        });
    }

    /**
     * 上传调用结果
     *
     * @param strEventName 事件名
     * @param strJson      事件参数（json）
     */
    public static void userEventUpload(final Activity activity, String strEventName, String strJson) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The JSON event parameters are parsed inside the UI task; text that fails to
                // parse uploads an empty map.
                TaltaTorSDK.getInstance().userEventUpload(activity, strEventName, jsonToMap(strJson));
            }
        });
    }

    /**
     * 切换账号
     *
     * @param activity
     */
    public static void switchAccount(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //切换账号
                TaltaTorSDK.getInstance().switchAccount(activity);
            }
        });
    }

    /**
     * 查询接口是否可用
     *
     * @param activity
     * @param interfaceName
     */
    public static boolean queryInterface(final Activity activity, String interfaceName) {
        // Runs on the calling thread, not the UI thread, and returns the SDK's answer after
        // logging it.
        boolean apiVersion = TaltaTorSDK.getInstance().queryInterface(interfaceName);
        LogUtil.d("queryInterface  " + interfaceName + "  :" + apiVersion);
        return apiVersion;
    }

    /**
     * 打开应用内调查
     *
     * @param activity
     * @param activityId   问卷id
     * @param gameUid      游戏中的uid
     * @param notifyUrl    服务器回调地址（可选）
     */
    public static void showSurvey(final Activity activity, String activityId, String gameUid, String notifyUrl) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.getInstance().showSurvey(activity, activityId, gameUid, notifyUrl);
            }
        });
    }

    /**
     * SDK内获取C+A的适龄提示信息
     * @param activity
     * @return
     */
    public static String getCADPA(final Activity activity){
        // Calls the SDK directly on the calling thread and returns its string.
        return TaltaTorSDK.getInstance().getCADPA(activity);
    }

    /**
     * 唤起SDK提供的C+A的父母界面
     * @param activity
     */
    public static void showCADPA(final Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.getInstance().showCADPA(activity);
            }
        });
    }

    /**
     * 打开Web页面
     * @param activity
     * @param hiddenNavigation 是否隐藏导航栏（1：隐藏）
     * @param orientation      屏幕方向
     * @param openType         打开方式
     * @param title            标题
     * @param webUrl           访问地址
     * @param pid
     */
    public static void showWebView(final Activity activity, int hiddenNavigation, int orientation, int openType, String title, String webUrl, String pid) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only 1 hides the navigation bar; 0, 2 or any other value passes false.
                TaltaTorSDK.getInstance().showWebView(activity,(hiddenNavigation==1), orientation,openType,title,webUrl,pid);
            }
        });
    }


    /**
     * 用户和隐私协议
     *@param activity
     *@param json     协议类型列表（json数组）
     */
    public static void showAgreement(final Activity activity, String json) {
        // The JSON array is parsed on the calling thread before the UI task is posted; text that
        // fails to parse gives an empty array, so the SDK never receives null.
        String[] type = jsonToArray(json);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.getInstance().showAgreement(activity,type);
            }
        });
    }

    /**
     * 用户中心
     * @param activity
     * @param accountDeleteNotifyUrl
     * @param accountRecoveredNotifyUrl
     */
    public static void showUserCenter(final Activity activity, String accountDeleteNotifyUrl,String accountRecoveredNotifyUrl) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.getInstance().showUserCenter(activity,accountDeleteNotifyUrl,accountRecoveredNotifyUrl);
            }
        });
    }


    /**
     * 游戏评分（Android 端无操作）
     *
     * @param activity
     */
    public static void requestStoreReview(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * 自定义分享
     *
     * @param json
     * @param activity
     */
    public static void share(final Activity activity, String json) {
        // Stays null when the JSON is invalid, a required key is missing, or structType is none of
        // image, webpage or media.
        ShareContent shareContent = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String  structType =  jsonObject.getString("structType");
            // Types match case-insensitively; for example "WebPage" with title and webpageUrl
            // builds a ShareUrl, while "video" leaves shareContent null.
            if(structType.equalsIgnoreCase("image")){
                String imageData = jsonObject.getString("imageData");
                shareContent = new ShareImage(imageData);
            }else if(structType.equalsIgnoreCase("webpage")){
                String title = jsonObject.getString("title");
                String webpageUrl = jsonObject.getString("webpageUrl");
                shareContent = new ShareUrl(title,webpageUrl);
            }else if(structType.equalsIgnoreCase("media")){
                String imageData = jsonObject.getString("imageData");
                String title = jsonObject.getString("title");
                String description = jsonObject.getString("description");
                String webpageUrl = jsonObject.getString("webpageUrl");
                shareContent = new ShareImageInfo(imageData,title,description,webpageUrl);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // When no content was built, nothing is posted to the UI thread and the case is only
        // logged.
        if(shareContent==null){
            LogUtil.d("shareContent is null, return");
            return;
        }
        // shareContent is assigned more than once, so it is copied into a final local that the
        // anonymous Runnable is allowed to capture.
        ShareContent finalShareContent = shareContent;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.getInstance().share(activity, finalShareContent);
            }
        });
    }

        /**
         * 清除设备缓存
         *
         * @param activity
         */
    public static void clearDeviceCache(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.getInstance().clearDeviceCache(activity);
            }
        });
    }

    /**
     * 获取错误码对应的错误信息
     *
     * @param activity
     * @param errorCode
     * @return
     */
    public static String queryErrorMsg(final Activity activity, int errorCode) {
        // Synchronous like queryInterface: returns the SDK's message for the code on the calling
        // thread.
        return TaltaTorSDK.getInstance().queryErrorMsg(activity , errorCode);
    }


    /**
     * 显示网络检测
     *
     * @param activity
     * @param gameServerUrl
     */
    public static void showNetworkTest(final Activity activity, String gameServerUrl) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.getInstance().showNetworkTest(activity, gameServerUrl);
            }
        });
    }

    /**
     * 显示游戏客服
     *
     * @param player_name
     * @param player_uid
     * @param player_create_time
     * @param activity
     */
    public static void showCS(final Activity activity, String player_name, String player_uid, int player_create_time) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.getInstance().showCS(activity, player_name, player_uid, player_create_time);
            }
        });
    }

    /**
     * 查询客服工单
     *
     * @param player_uid
     * @param activity
     */
    public static void queryCSTicket(final Activity activity, String player_uid) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.getInstance().queryCSTicket(activity, player_uid);
            }
        });
    }

    /**
     * 上传游戏角色
     *
     * @param activity
     * @param roleUid
     * @param roleName
     * @param createTime
     */
    public static void roleInfoUpload(final Activity activity, String roleUid, String roleName,long createTime) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The role is built on the UI thread from the three arguments, with the UID stored
                // as the role ID.
                GameRole gameRole = new GameRole();
                gameRole.setRoleID(roleUid);
                gameRole.setRoleName(roleName);
                gameRole.setCreateTime(createTime);
                TaltaTorSDK.getInstance().roleInfoUpload(activity, gameRole);
            }
        });
    }

    /**
     * 前往应用商店更新
     *
     * @param activity
     */
    public static void updateGame(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.getInstance().updateGame(activity);
            }
        });

    }

    /**
     * Builds the same GameRole as roleInfoUpload, from the player's UID, name and creation time,
     * but hands it to the SDK's createRole.
     */
    public static void createRole(final Activity activity, String player_uid, String player_name,long createTime) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameRole gameRole = new GameRole();
                gameRole.setRoleID(player_uid);
                gameRole.setRoleName(player_name);
                gameRole.setCreateTime(createTime);
                TaltaTorSDK.getInstance().createRole(activity,gameRole);
            }
        });
    }

    /**
     * 删除游戏账户
     *
     * @param activity
     * @param gameRoleJsonString 角色信息（json）
     * @param notifyUrl          服务器回调地址
     */
    public static void deleteAccount(final Activity activity, String gameRoleJsonString, String notifyUrl) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The SDK takes notifyUrl before the role JSON, the reverse of this method's
                // parameter order; the JSON string is passed through without parsing.
                TaltaTorSDK.getInstance().deleteAccount(activity,notifyUrl,gameRoleJsonString);
            }
        });
    }

    /**
     * 是否已进行游戏登陆
     * @param activity
     */
    public static void isLogin(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is returned to the caller; the SDK call is only posted to the UI thread.
                TaltaTorSDK.getInstance().isLogin(activity);
            }
        });
    }

    /**
     * 游戏退出
     *
     * @param activity
     */
    public static void exit(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.getInstance().exit(activity);
            }
        });
    }

    /**
     * 实名制认证
     *
     * @param activity
     */
    public static void isRealNameAuth(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.getInstance().isRealNameAuth(activity);
            }
        });
    }

    /**
     * 文本违禁词检测
     *
     * @param activity
     * @param sourceText 需要校验的文本内容
     */
    public static void queryTextLegality(final Activity activity, String sourceText) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.getInstance().queryTextLegality(activity, sourceText);
            }
        });
    }




    /**
     * json 转map
     *
     * @param json
     * @return
     */
    private static HashMap<String, String> jsonToMap(String json) {
        // Starts empty, so text that is not a JSON object yields an empty map.
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                // getString turns non-string values into text, so {"level":3} maps level to "3".
                String value = jsonObject.getString(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * json 转ArrayList
     *
     * @param json
     * @return
     */
    private static ArrayList<String> jsonToArrayList(String json) {
        // Same parsing as jsonToArray but returns a list; text that is not a JSON array gives an
        // empty list.
        ArrayList<String> arrayList = new ArrayList<String>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                arrayList.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * json 转Array
     *
     * @param json
     * @return
     */
    private static String[] jsonToArray(String json) {
        // Stays null if the text is not a JSON array, which the check below turns into an empty
        // array.
        String[] arrays = null;
        try {
            JSONArray jsonArray = new JSONArray(json);
            int size = jsonArray.length();
            // Sized from the parsed length, so ["a","b"] gives a two-element array holding "a" and
            // "b".
            arrays = new String[size];
            for (int i = 0; i < size; i++) {
                arrays[i] = jsonArray.getString(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(arrays == null){
            arrays = new String[]{};
        }
        return arrays;
    }
}
