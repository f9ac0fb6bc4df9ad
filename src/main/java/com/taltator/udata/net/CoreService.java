/*
 * Sends buffered analytics events to the server and fetches an initial timestamp, signing each
 * request with a header from the getHeaderAuth chain. init makes one GET and always reports
 * through onSuccess, whatever happened. track and checkBufEvent queue work on a single-thread
 * pool, where sendBufEvent runs getSubmitRunnable. That runnable merges all buffer files into one
 * POST, deletes them on success, and sendBufEvent repeats while files remain. flag_sending and
 * delaySecond are shared by all callers: the first lets one upload run at a time, the second is
 * the failure back-off.
 */
package com.taltator.udata.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.taltator.airisdk.core.http.net.ResponseMod;
import com.taltator.common.utils.GsonUtils;
import com.taltator.common.utils.LogUtil;
import com.taltator.udata.Interface.CallbackValue;
import com.taltator.udata.UDataApplication;
import com.taltator.udata.component.RangerComponent;
import com.taltator.udata.component.SMComponent;
import com.taltator.udata.config.SdkConfig;
import com.taltator.udata.dataanalytics.SzDataAnalyticsService;
import com.taltator.udata.entity.InitEntity;
import com.taltator.udata.entity.RangerFilterEntity;
import com.taltator.udata.request.SzNetTool;
import com.taltator.udata.request.SzRequest;
import com.taltator.udata.util.MessageDigestUtils;
import com.taltator.udata.util.SzThreadManage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CoreService extends BaseService {
    /**
     * Back-off delay in milliseconds, as passed to postDelayed; reset to 10000 after a successful
     * upload and doubled on each failure.
     */
    private int delaySecond = 10000;
    /**
     * 86,400,000 ms is 24 hours. Starting at 10000, the 14th consecutive doubling gives
     * 163,840,000, which exceeds it, so at most 13 delayed retries are scheduled, the last after
     * 81,920,000 ms.
     */
    private final int MAX_SECOND = 86400000;
    public boolean initedTs = false;
    /**
     * Set under a lock on this service so two submit runnables cannot both start; volatile makes
     * the clears done outside the lock visible to other threads.
     */
    private volatile boolean flag_sending;

    public CoreService() {
    }

    /**
     * 获取初始化时间戳
     *
     * @param callBack
     */
    public void init(final CallBack<InitEntity> callBack) {
        String query = "";
        // The code parameter is "OceanEngine" only when RangerComponent reports a non-empty
        // channel id; otherwise the query ends in "&code=" with nothing after it.
        String channel = TextUtils.isEmpty(RangerComponent.getJuLiangChannelId()) ? "" : "OceanEngine";
        query = "daq/init/v2?os=1" + "&code=" + channel;
        // init has no body, so it signs the empty string as its params.
        SzRequest request = new SzRequest(query, null, getHeaderAuth(""));
        SzNetTool.getInstance().doGet(request, new CallBack<String>() {
            @Override
            public void onSuccess(ResponseMod<String> stringResponseMod) {
                InitEntity initEntity = new InitEntity(0, 0l);
                // -1 remains only if the body does not parse or lacks "code"; it then shows up in
                // the message, e.g. "init result: -1 ...".
                int code = -1;
                try {
                    JSONObject jsonObject = new JSONObject(stringResponseMod.data);
                    code = jsonObject.getInt("code");
                    JSONObject data = jsonObject.getJSONObject("data");
                    long ts = data.getLong("ts");
                    String sm_deviceid = data.getString("device_id");
                    SMComponent.setEncriptedDeviceId(sm_deviceid);
                    initEntity.setTimestamp(ts);
                    // Passing 0 clears any recorded init-failure time; the failure paths store the
                    // current time instead.
                    SdkConfig.confirmInitFailedTime(0l);
                    JSONObject callback_config=data.optJSONObject("callback_config");
                    if(callback_config!=null){
                        RangerFilterEntity rangerFilterEntity=GsonUtils.gsonToBean(callback_config.toString(),RangerFilterEntity.class);
                        RangerComponent.getInstance().setRangerFilterEntity(rangerFilterEntity);
                    }
                } catch (Exception e) {
                    // Any parse or lookup failure, including a missing "data" or "device_id",
                    // falls back to local time and still reports through onSuccess with code 0.
                    LogUtil.d(e.getMessage());
                    long time = System.currentTimeMillis();
                    SdkConfig.confirmInitFailedTime(time);
                    initEntity.setTimestamp(time);
                    callSuccessInMainThread(callBack, new ResponseMod<InitEntity>(0, "init result: " + code + " " + e.getMessage(), initEntity));
                    return;
                }
                // 200003 starts a fresh device-id initialisation, and the result is reported only
                // once that component calls back; the value it passes is not used.
                if (code == 200003) {
                    SMComponent.initSmDeviceId(UDataApplication.getInstance(), new CallbackValue() {
                        @Override
                        public void onCallback(String value) {
                            LogUtil.d("数美id 错误");
                            callSuccessInMainThread(callBack, new ResponseMod<InitEntity>(0, "数美id 错误", initEntity));
                        }
                    });
                } else if (code != 200) {
                    // Other non-200 codes still reach the caller as success; only the message
                    // differs.
                    callSuccessInMainThread(callBack, new ResponseMod<InitEntity>(0, "init result: " + code, initEntity));
                } else {
                    callSuccessInMainThread(callBack, new ResponseMod<InitEntity>(0, "success", initEntity));
                }

            }

            @Override
            public void onFail(ResponseMod<String> stringResponseMod) {
                // A network failure is also reported through onSuccess, with local time as
                // timestamp and the transport message.
                InitEntity initEntity = new InitEntity(0, 0l);
                long time = System.currentTimeMillis();
                SdkConfig.confirmInitFailedTime(time);
                initEntity.setTimestamp(time);
                callSuccessInMainThread(callBack, new ResponseMod<InitEntity>(0, stringResponseMod.msg, initEntity));
            }
        });
    }

    /**
     * 在线程池中写入缓存后发送
     * @param eventName
     * @param eventVaule
     * @param callBack
     */
    public void track(final String eventName,final HashMap<String, Object> eventVaule, final CallBack<String> callBack){
        // The single-thread pool keeps buffer writes and send starts in submission order.
        SzThreadManage.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                //写入缓存
                SzDataAnalyticsService.addLogBuffer(eventName, eventVaule);
                //发送
                sendBufEvent(callBack);
            }
        });
    }
    public void checkBufEvent(final CallBack<String> callBack) {
        SzThreadManage.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                sendBufEvent(callBack);
            }
        });
    }

    /**
     * 缓存事件发送
     */
    private void sendBufEvent(CallBack<String> callBack) {
        // Runs one submit attempt on the current thread. Its results arrive through the handler,
        // so the buffer re-check, any repeat call and the retries below run on the handler's
        // thread.
        getSubmitRunnable(new CallBack<String>() {
            @Override
            public void onSuccess(ResponseMod<String> stringResponseMod) {
                delaySecond = 10000;
                // 判断是否还有已写入,但未发送的日志
                File[] files_temp = SzDataAnalyticsService.readLogBufferFile();
                // Events written while the POST was in flight leave new files, so another round
                // starts; the caller hears back only when a read finds none.
                if (files_temp != null && files_temp.length > 0) {
                    LogUtil.i("发现新数据,开始循环发送");
                    sendBufEvent(callBack);
                } else {
                    LogUtil.i("缓存内数据发送完毕");
                    callSuccessInMainThread(callBack, stringResponseMod);
                }
            }

            @Override
            public void onFail(ResponseMod<String> stringResponseMod) {
                // 失败后加倍延迟重试,超过上限则放弃
                delaySecond = delaySecond * 2;

                // Giving up resets the delay and returns without telling the caller; the events
                // stay in their files for the next track or checkBufEvent.
                if (delaySecond > MAX_SECOND) {
                    delaySecond = 10000;
                    return;
                }

                if (mHandler != null) {
                    // Schedules a new submit runnable with this same listener, so a later failure
                    // doubles the delay again and a later success resumes the loop above.
                    mHandler.postDelayed(getSubmitRunnable(this), delaySecond);
                }
            }
        }).run();
    }

    private Runnable getSubmitRunnable(final CallBack<String> callBack) {
        return new Runnable() {
            @Override
            public void run() {
                // A runnable that finds a send in progress returns without invoking its listener.
                synchronized (CoreService.this) {
                    if (flag_sending) {
                        LogUtil.i("日志发送中,忽略本次");
                        return;
                    }
                    flag_sending = true;
                }
                // 读取日志
                LogUtil.i("开始检查本地日志文件并提交");
                // Snapshot of the buffer files at this moment; files created later are picked up
                // by the repeat in sendBufEvent.
                final File[] files = SzDataAnalyticsService.readLogBufferFile();
                if (files == null || files.length == 0) {
                    if (callBack != null) {
                        // 没有文件
                        callSuccessInMainThread(callBack, new ResponseMod<String>(0, "没有需发送的事件", null));
                        flag_sending = false;
                        return;
                    }
                }
                if(files==null){
                    return;
                }
                final ArrayList<File> sendFiles = new ArrayList<>();
                final ArrayList<TreeMap<String, Object>> logs =  new ArrayList<TreeMap<String, Object>>();
                for (File file : files) {
                    if (file != null && file.exists()) {
                        file.length();
                        // 读取日志
                        ArrayList<TreeMap<String, Object>> temp_list = SzDataAnalyticsService.readLogFromFile(file);
                        if (temp_list != null && temp_list.size() > 0) {
                            logs.addAll(temp_list);
                        }
                       // Each existing file is marked for deletion even if it yielded no entries.
                       // Example: files holding 2, 0 and 5 entries give one request with 7
                       // entries, and all three files are deleted on success.
                       sendFiles.add(file);
                    }
                }
                TreeMap<String, Object> params = new TreeMap<>();
                params.put("data", logs);

                // The signature is computed from this same map, serialised by Gson.
                SzRequest request=new SzRequest("daq/track/v2",params,getHeaderAuth(params));
                SzNetTool.getInstance().doPost(request,
                        // 发送数据
                        new CallBack<String>() {
                            @Override
                            public void onSuccess(ResponseMod<String> stringResponseMod) {
                                // 更新修正时间
                                try {
                                    // data.ts corrects the SDK clock; a malformed body is only
                                    // printed and the files are still deleted below.
                                    JSONObject data = new JSONObject(stringResponseMod.data).getJSONObject("data");
                                    long ts = data.getLong("ts");
                                    SdkConfig.updateServerTimestamp(ts);// 修正时间
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // 发送成功后执行,删除文件
                                for (File sendFile:sendFiles) {
                                    if(sendFile!=null&&sendFile.exists()){
                                        sendFile.delete();
                                        LogUtil.i("日志发送成功，删除：" + sendFile.getName());
                                    }
                                }

                                // Cleared only after deletion, so no other runnable can re-read
                                // files that were just sent.
                                flag_sending = false;
                                if (callBack == null) {
                                    return;
                                }
                                callSuccessInMainThread(callBack, stringResponseMod);
                            }

                            @Override
                            public void onFail(ResponseMod<String> stringResponseMod) {
                                // On failure the files are kept for a later attempt.
                                flag_sending = false;
                                if (callBack == null) {
                                    return;
                                }
                                callFailInMainThread(callBack, stringResponseMod);
                            }
                        });
            }
        };
    }


    /**
     * 头部验证签名,TreeMap为http参数所用的参数类型，切记不可修改其中的参数，否则签名会校验失败
     * @return gson string
     */
    private String getHeaderAuth(TreeMap<String, Object> params) {
        // A TreeMap serialises with sorted keys, so the signed JSON text is the same for the same
        // contents.
        String postParams = new Gson().toJson(params);
        return getHeaderAuth(postParams);
    }

    /**
     * 头部验证签名,内容尽量不修改,否则验签通不过
     *
     * @param params
     * @return gson string
     */
    private String getHeaderAuth(String params) {
        // Each signature includes the current device id from SMComponent and the pid from
        // SdkConfig.
        String deviceID = SMComponent.getDeviceId();
        return getHeaderAuth(SdkConfig.getPid(), deviceID, params);
    }
    /**
     * 头部验证签名
     *
     * @return gson string
     */
    private String getHeaderAuth(String pid, String device_id, String params) {
        // LinkedHashMap keeps these fields in insertion order, so the hashed head JSON has a fixed
        // field order.
        Map<String, Object> head_data = new LinkedHashMap<>();
        head_data.put("DeviceID", device_id);
        // Time is in whole seconds, not milliseconds.
        head_data.put("Time", System.currentTimeMillis() / 1000);
        head_data.put("UUID", "");
        head_data.put("PID", pid);
        head_data.put("Version", "1.24.0");

        // Sign is the MD5 of the head JSON, then the params text, then the constant key string,
        // joined in that order.
        String md5 = MessageDigestUtils.md5(GsonUtils.gsonToString(head_data) + params + "YOUR_SIGN_KEY");
        Map<String, Object> header_map = new HashMap<>();
        header_map.put("Head", head_data);
        header_map.put("Sign", md5);

        String result = GsonUtils.gsonToString(header_map);
        LogUtil.i("getHeaderAuth " + result);
        return result;
    }
}
