/*
 * Runs network diagnostics through the SLS Android network-diagnosis library for a game SDK, as a
 * lazily created singleton. initSdk must configure the library first, with credentials and user
 * info from SdkConfig. runAll then picks a set of target lists, from the stored detection address
 * or from the config, and issues HTTP, ping, TCP-ping, MTR and DNS probes for each entry on a pool
 * thread. flushAllUrl and getAuto_url turn a DetectionAddress into the Auto_url shape the probe
 * loops read. isOpenAliNet gates runAll.
 */
package com.taltator.alisdk;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.sls.android.core.SLSAndroid;
import com.aliyun.sls.android.core.configuration.Credentials;
import com.aliyun.sls.android.core.configuration.UserInfo;
import com.aliyun.sls.android.network_diagnosis.INetworkDiagnosis;
import com.aliyun.sls.android.network_diagnosis.NetworkDiagnosis;
import com.taltator.alisdk.bean.Auto;
import com.taltator.alisdk.bean.DetectionAddress;
import com.taltator.common.config.SdkConfig;
import com.taltator.common.config.UserConfig;
import com.taltator.common.model.params.SDKConfigSettings;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.services.UserManager;
import com.taltator.common.utils.AESUtils;
import com.taltator.common.utils.DeviceUtils;
import com.taltator.common.utils.GsonUtils;
import com.taltator.common.utils.LogUtil;
import com.taltator.common.utils.ThreadUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class AliNetUtilsHelp {
    private AliNetUtilsHelp(){
    }
    private static AliNetUtilsHelp aliNetUtilsHelp;
    /**
     * Double-checked creation under the class lock, so concurrent first calls construct only one
     * instance.
     */
    public static AliNetUtilsHelp getInstance(){
        if(aliNetUtilsHelp == null){
            synchronized (AliNetUtilsHelp.class){
                if(aliNetUtilsHelp == null){
                    aliNetUtilsHelp = new AliNetUtilsHelp();
                }
            }
        }
        return aliNetUtilsHelp;
    }




    /**
     * 登录开始
     * @param timestamp 当登录的时侯,timestamp如果生成了就可以传入.如果没有生成,可以传入空的字符串或者null.
     */
    public void runAll(final String timestamp){
        // isOpenAliNet is evaluated twice here, once for the log and once for the gate, so its
        // logging side effects appear twice.
        LogUtil.d("runAll  timestamp:  "+timestamp+"   isOpenAliNet: "+isOpenAliNet());
        if(!isOpenAliNet()){
            return;
        }
        // The user config is read on the caller thread and captured by the task, so the sdk_uid
        // extension reflects the user at call time, not when the task runs.
        final UserConfig userConfig=UserManager.getInstance().getLastUserConfig();
        SDKConfigSettings.Auto_url auto_url = null;
        try {
            DetectionAddress detectionAddress=AliManager.getInstance().getDetectionAddress();
            // With no stored detection address the lists come straight from the config's
            // internet_detection auto_url; otherwise they are rebuilt from the address. Any
            // exception on either path leaves auto_url null, and the task then returns without
            // probing.
            auto_url=detectionAddress==null? SdkConfig.getInstance().getSdkConfigSettings().getAli().getInternet_detection().getAuto_url():getAuto_url(detectionAddress);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final SDKConfigSettings.Auto_url finalAuto_url = auto_url;
        ThreadUtils.getNewFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.d("auto_url : "+finalAuto_url);
                    if(finalAuto_url==null){
                        return;
                    }
                    // Probes are issued in a fixed order: http, ping, tcpping, mtr, then dns. Each
                    // loop skips a null or empty list.
                    httpAllUrl(finalAuto_url.getHttp(),timestamp);
                    pingAllUrl(finalAuto_url.getPing(),timestamp);
                    tcpPingAllUrl(finalAuto_url.getTcpping(),timestamp);
                    mtrAllUrl(finalAuto_url.getMtr(),timestamp);
                    dnsAllUrl(finalAuto_url.getDns(),timestamp);
                    // After the probes are issued, user info is refreshed with this timestamp as
                    // trace_id, using the foreground activity as context.
                    SLSAndroid.setUserInfo(getUserInfo(SDKActivityManager.getInstance().getForgroundActivity(),timestamp));
                    // Unlike getUserInfo, a null timestamp is put into the trace_id extension
                    // as-is rather than mapped to an empty string. An exception anywhere in the
                    // task is caught and printed, and later steps are skipped.
                    NetworkDiagnosis.getInstance().updateExtensions(new HashMap<String,String>(){{put("trace_id",timestamp); put("sdk_uid",userConfig!=null?""+userConfig.getUid():""); put("pid", SdkConfig.getInstance().getPID());}});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }












    /**
     * 初始化阿里云网络诊断
     * @param isPreInit  true 预初始化
     */
    public void initSdk(final Context context,boolean isPreInit){
        try{
            // Only the access key id and secret pass through AESUtils.decrypt; secret key,
            // endpoint and project are used as stored. Any exception, such as a missing config
            // section, is printed and leaves the library uninitialized by this call.
            SDKConfigSettings sdkConfigSettings=SdkConfig.getInstance().getSdkConfigSettings();
            Credentials credentials = new Credentials();
            Credentials.NetworkDiagnosisCredentials ndCredentials = credentials.getNetworkDiagnosisCredentials();
            ndCredentials.secretKey = sdkConfigSettings.getAli().getInternet_detection().getInit().getSecret_key();
            ndCredentials.extension.put("key", "value");
            ndCredentials.endpoint = sdkConfigSettings.getAli().getInternet_detection().getInit().getEndpoint();
            ndCredentials.project = sdkConfigSettings.getAli().getInternet_detection().getInit().getProject();
            ndCredentials.accessKeyId = AESUtils.decrypt(sdkConfigSettings.getAli().getInternet_detection().getInit().getAccess_key_id());
            ndCredentials.accessKeySecret = AESUtils.decrypt(sdkConfigSettings.getAli().getInternet_detection().getInit().getAccess_key_secret());
            // Both branches enable network diagnosis and attach user info with an empty trace_id.
            // They differ only in calling preInit or initialize.
            if(isPreInit){
                SLSAndroid.preInit(context, credentials, configuration -> {
                    configuration.enableNetworkDiagnosis = true;
                    configuration.userInfo=getUserInfo(context,"");
                });
            }else{
                SLSAndroid.initialize(context, credentials, configuration -> {
                    configuration.enableNetworkDiagnosis = true;
                    configuration.userInfo=getUserInfo(context,"");
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 获取UserInfo
     */
    public UserInfo getUserInfo(Context context,final String timestamp){
        UserInfo userInfo;
        try{
            String sdkUrl =  SdkConfig.getInstance().getSdkConfigSettings().getSdk_url();
            UserConfig userConfig=UserManager.getInstance().getLastUserConfig();
            userInfo = new UserInfo();
            // When there is no user config, uid is null while the sdk_uid extension is an empty
            // string.
            userInfo.uid = userConfig==null?null:userConfig.getUid()+"";
            userInfo.channel = "android_"+ SdkConfig.getInstance().getSdkConfigSettings().getChannel();
            // A null timestamp becomes an empty trace_id, so initSdk's empty string and a null
            // both yield the same extension value.
            userInfo.addExt("trace_id", timestamp==null?"":timestamp);
            userInfo.addExt("sdk_uid", userConfig!=null?""+userConfig.getUid():"");
            userInfo.addExt("device_id", DeviceUtils.getUUIDDeviceId());
            userInfo.addExt("pid", SdkConfig.getInstance().getPID());
            userInfo.addExt("env", sdkUrl);
            userInfo.addExt("channel", "android_"+ SdkConfig.getInstance().getSdkConfigSettings().getChannel());
        }catch (Exception e){
            // On any failure a bare UserInfo is returned, so callers never receive null.
            e.printStackTrace();
            userInfo = new UserInfo();
        }

        return userInfo;
    }
    /**
     * Each non-empty entry is passed unchanged as the request domain, with the game activity as
     * context. Unlike the other loops, no host extraction is done here.
     */
    public void httpAllUrl(ArrayList<String> http,String timestamp){
        if(http!=null&&!http.isEmpty()){
            for(int i=0;i<http.size();i++){
                String domain=http.get(i);
                if(!TextUtils.isEmpty(domain)){
                    httpUtils(SDKActivityManager.getInstance().getGameActivity(),domain,timestamp);
                }
            }
        }
    }
    public void pingAllUrl(ArrayList<String> hosts,String timestamp){
        if(hosts!=null&&!hosts.isEmpty()){
            for(int i=0;i<hosts.size();i++){
                String domain=hosts.get(i);
                if(!TextUtils.isEmpty(domain)){
                    if(domain.contains("http")){
                        try {
                            domain = new URL(domain).getHost();
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }
                    // The result callback is created here and passed to pingUtils, which only
                    // forwards it. It logs the response content, or an empty string for a null
                    // response.
                    pingUtils(SDKActivityManager.getInstance().getGameActivity(),domain,timestamp, new INetworkDiagnosis.Callback2() {
                        @Override
                        public void onComplete(INetworkDiagnosis.Response response) {
                            LogUtil.d("pingUtils: "+(response==null?"":response.content));
                        }
                    });
                }
            }
        }
    }
    public void tcpPingAllUrl(ArrayList<String> hosts,String timestamp){
        if(hosts!=null&&!hosts.isEmpty()){
            for(int i=0;i<hosts.size();i++){
                String domain=hosts.get(i);
                if(!TextUtils.isEmpty(domain)){
                    // The port stays -1 unless the entry parses as a URL. A bare host such as "h"
                    // is therefore sent with port -1.
                    int port = -1;
                    if(domain.contains("http")){
                        try {
                            URL url=new URL(domain);
                            port = url.getPort();
                            if(port==-1){
                                //若未指定端口，则使用默认端口
                                port = domain.contains("https")?443:80;
                            }

                            domain = url.getHost();
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }
                    // If URL parsing throws, domain and port keep their values from before the
                    // parse attempt.
                    tcpPingUtils(SDKActivityManager.getInstance().getGameActivity(), domain, port, timestamp);
                }
            }
        }
    }

    public void mtrAllUrl(ArrayList<String> hosts, String timestamp){
        if(hosts!=null&&!hosts.isEmpty()){
            for(int i=0;i<hosts.size();i++){
                String domain=hosts.get(i);
                if(!TextUtils.isEmpty(domain)){
                    // The same host extraction as in pingAllUrl applies, with the raw string kept
                    // on a parse failure.
                    if(domain.contains("http")){
                        try {
                            domain = new URL(domain).getHost();
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }
                    mtrUtils(SDKActivityManager.getInstance().getGameActivity(), domain, timestamp);
                }
            }
        }
    }

    public void dnsAllUrl(ArrayList<String> hosts,String timestamp){
        if(hosts!=null&&!hosts.isEmpty()){
            for(int i=0;i<hosts.size();i++){
                String domain=hosts.get(i);
                if(!TextUtils.isEmpty(domain)){
                    // The same host extraction as in pingAllUrl applies before the DNS probe.
                    if(domain.contains("http")){
                        try {
                            domain = new URL(domain).getHost();
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }
                    dnsUtils(SDKActivityManager.getInstance().getGameActivity(), domain, timestamp);
                }
            }
        }
    }
    public void httpUtils(final Context context, String domain, String timestamp){
        INetworkDiagnosis.HttpRequest request = new INetworkDiagnosis.HttpRequest();
        request.domain = domain;
        // Every probe in this class uses the same maxTimes of 10 and timeout of 1000. Changing one
        // here does not affect the others.
        request.maxTimes = 10;
        request.timeout = 1000;
        LogUtil.d("httpUtils domain: "+domain);
        // The result is only logged. Nothing is stored, so callers of runAll have no way to read
        // outcomes.
        NetworkDiagnosis.getInstance().http(request, new INetworkDiagnosis.Callback2() {
            @Override
            public void onComplete(INetworkDiagnosis.Response response) {
                LogUtil.d("httpUtils : "+(response==null?"":response.content));
            }
        });
    }

    /**
     * The caller supplies the callback, unlike the other probe helpers, which log internally. The
     * context and timestamp parameters are not read here.
     */
    public void pingUtils(final Context context, String domain, String timestamp ,INetworkDiagnosis.Callback2 callback){
        INetworkDiagnosis.PingRequest request = new INetworkDiagnosis.PingRequest();
        request.domain = domain;
        request.maxTimes = 10;
        request.timeout = 1000;
        LogUtil.d("pingUtils domain: "+domain);
        NetworkDiagnosis.getInstance().ping(request, callback);
    }

    public void tcpPingUtils(final Context context, String domain, int port, String timestamp){
        INetworkDiagnosis.TcpPingRequest request = new INetworkDiagnosis.TcpPingRequest();
        request.domain = domain;
        request.maxTimes = 10;
        request.timeout = 1000;
        // The port comes from tcpPingAllUrl, which may pass -1 when the entry had no parseable
        // URL.
        request.port = port;
        LogUtil.d("tcpPingUtils domain: "+domain);
        NetworkDiagnosis.getInstance().tcpPing(request, new INetworkDiagnosis.Callback2() {
            @Override
            public void onComplete(INetworkDiagnosis.Response response) {
                LogUtil.d("tcpPingUtils : "+(response==null?"":response.content));
            }
        });
    }

    public void mtrUtils(final Context context, String domain, String timestamp){
        INetworkDiagnosis.MtrRequest request = new INetworkDiagnosis.MtrRequest();
        request.maxTimes = 10;
        request.timeout = 1000;
        request.domain = domain;
        LogUtil.d("mtrUtils domain: "+domain);
        NetworkDiagnosis.getInstance().mtr(request, new INetworkDiagnosis.Callback2() {
            @Override
            public void onComplete(INetworkDiagnosis.Response response) {
                LogUtil.d("mtrUtils : "+(response==null?"":response.content));
            }
        });
    }

    public void dnsUtils(final Context context, String domain, String timestamp){
        INetworkDiagnosis.DnsRequest request = new INetworkDiagnosis.DnsRequest();
        request.domain = domain;
        request.maxTimes = 10;
        request.timeout = 1000;
        LogUtil.d("dnsUtils domain: "+domain);
        NetworkDiagnosis.getInstance().dns(request, new INetworkDiagnosis.Callback2() {
            @Override
            public void onComplete(INetworkDiagnosis.Response response) {
                LogUtil.d("dnsUtils : "+(response==null?"":response.content));
            }
        });
    }








    /**
     * Copies each non-empty list from the address's Auto into a fresh Auto_url. An empty or null
     * list leaves that field at the Auto_url default, so an address with only a PING list yields
     * an Auto_url whose other lists are unset. A null address, or any exception such as a null
     * Auto, returns an empty Auto_url.
     */
    public SDKConfigSettings.Auto_url getAuto_url(DetectionAddress detectionAddress){
        try {
            SDKConfigSettings.Auto_url auto_url2 = new SDKConfigSettings.Auto_url();
            if(detectionAddress==null){
                return auto_url2;
            }
            Auto auto=detectionAddress.getAuto();

            if(auto.getDNS()!=null&&!auto.getDNS().isEmpty()){
                auto_url2.setDns(auto.getDNS());
            }
            if(auto.getHTTP()!=null&&!auto.getHTTP().isEmpty()){
                auto_url2.setHttp(auto.getHTTP());
            }
            if(auto.getMTR()!=null&&!auto.getMTR().isEmpty()){
                auto_url2.setMtr(auto.getMTR());
            }
            if(auto.getTCP()!=null&&!auto.getTCP().isEmpty()){
                // The TCP list is stored under the tcpping field, which is what tcpPingAllUrl
                // receives in runAll.
                auto_url2.setTcpping(auto.getTCP());
            }
            if(auto.getPING()!=null&&!auto.getPING().isEmpty()){
                auto_url2.setPing(auto.getPING());
            }
            return auto_url2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new SDKConfigSettings.Auto_url();
    }

    /**
     * Takes the init detection address and writes it into the live config. It sets the internet
     * URL if one is present and replaces the config's auto_url with lists built as in getAuto_url.
     * It then stores the address serialized as JSON back through AliManager.
     */
    public void flushAllUrl(){
        try {
            DetectionAddress detectionAddress=AliManager.getInstance().getInitDetectionAddress();
            SDKConfigSettings.Internet_detection internet_detection=SdkConfig.getInstance().getSdkConfigSettings().getAli().getInternet_detection();
            SDKConfigSettings.Auto_url auto_url2 = new SDKConfigSettings.Auto_url();
            // A null address or Auto throws here and is caught below. Steps already applied, such
            // as the internet URL update at the next line, are not rolled back.
            Auto auto=detectionAddress.getAuto();
            if(!TextUtils.isEmpty(detectionAddress.getInternet())){
                internet_detection.setInternet_url(detectionAddress.getInternet());
            }
            if(auto.getDNS()!=null&&!auto.getDNS().isEmpty()){
                auto_url2.setDns(auto.getDNS());
            }
            if(auto.getHTTP()!=null&&!auto.getHTTP().isEmpty()){
                auto_url2.setHttp(auto.getHTTP());
            }
            if(auto.getMTR()!=null&&!auto.getMTR().isEmpty()){
                auto_url2.setMtr(auto.getMTR());
            }
            if(auto.getTCP()!=null&&!auto.getTCP().isEmpty()){
                auto_url2.setTcpping(auto.getTCP());
            }
            if(auto.getPING()!=null&&!auto.getPING().isEmpty()){
                auto_url2.setPing(auto.getPING());
            }
            // The config's auto_url is always replaced, even when every list was empty, so earlier
            // config lists are dropped.
            internet_detection.setAuto_url(auto_url2);
            AliManager.getInstance().setDetectionAddress(GsonUtils.gsonToString(detectionAddress));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Returns false when AliManager's net switch is off or on any exception. It returns true when
     * no init detection address exists. Otherwise it follows the address's enable flag.
     */
    public boolean isOpenAliNet(){
        try {
            // The instance is requested before the static isOpenNet check, presumably so
            // AliManager is set up first. Its result is not used.
            AliManager.getInstance();
            if(!AliManager.isOpenNet()){
                return false;
            }
            DetectionAddress detectionAddress=AliManager.getInstance().getInitDetectionAddress();
            if(detectionAddress==null){
                return true;
            }

            return detectionAddress.isEnable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
