/*
 * A lazily created singleton that opens the SDK's screens. Most methods build a new fragment,
 * attach the caller's Bundle as its arguments and hand it to BackgroundAct.showFragment, while the
 * code page, the tips dialogs and the share page are started as activities through Intents.
 * Callbacks and click listeners cannot travel in Intent extras, so they are stored on this one
 * shared instance before a screen is opened and stay readable through the getters. Because each
 * field holds one value, opening a second tips dialog or code page replaces the listeners or
 * callback that the first one stored.
 */
package com.taltator.airisdk.core.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.taltator.airisdk.core.base.BackgroundAct;
import com.taltator.airisdk.core.config.ChinaSdkConfig;
import com.taltator.airisdk.core.listener.ISDKCheckPassListener;
import com.taltator.airisdk.core.listener.ISDKCheckRealNameListener;
import com.taltator.airisdk.core.listener.ISDKTencentCodeCallback;
import com.taltator.airisdk.core.manager.ShareManager;
import com.taltator.airisdk.core.third.login.AliOneKeyLoginHelp;
import com.taltator.airisdk.core.ui.activity.CodeWebviewActivity;
import com.taltator.airisdk.core.ui.activity.RNRuleTipsActivity;
import com.taltator.airisdk.core.ui.activity.ShareActivity;
import com.taltator.airisdk.core.ui.activity.TipsActivity;
import com.taltator.common.listener.ISDKCheckPrivacyListener;
import com.taltator.common.listener.ISDKProcessCallback;
import com.taltator.common.model.bean.ShareInfo;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.core.R;

import java.util.ArrayList;

/**
 * 1、SDK全局工具类，用于快速跳转至各种功能页面
 */
public class FragmentCommonUtils {
    /**
     * Volatile so that a thread reading a non-null value in getInstance also sees a fully
     * constructed object.
     */
    private static volatile FragmentCommonUtils instance;

    private Bundle fragmentBundle;

    /**
     * Set by goCodeWebviewActivity just before the code page starts, so code that handles the
     * page's result can fetch it through the getter.
     */
    private ISDKTencentCodeCallback isdkTencentCodeCallback;

    public ISDKTencentCodeCallback getIsdkTencentCodeCallback() {
        return isdkTencentCodeCallback;
    }

    public void setIsdkTencentCodeCallback(ISDKTencentCodeCallback isdkTencentCodeCallback) {
        this.isdkTencentCodeCallback = isdkTencentCodeCallback;
    }

    /**
     * Only stored and returned here; whoever needs the check result must set it before reading it.
     */
    private ISDKCheckPassListener checkPassListener;
    public ISDKCheckPassListener getCheckPassListener() {
        return checkPassListener;
    }

    public void setCheckPassListener(ISDKCheckPassListener checkPassListener) {
        this.checkPassListener = checkPassListener;
    }

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating an instance.
     */
    public static FragmentCommonUtils getInstance(){
        if(instance == null){
            synchronized (FragmentCommonUtils.class){
                if(instance == null){
                    instance = new FragmentCommonUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 个人中心
     */
    public void goUserCenterFragment(Activity activity){
        UserCenterFragment userCenterFragment = new UserCenterFragment();
        BackgroundAct.showFragment(activity, userCenterFragment);
    }

    /**
     * 腾讯码加载页面
     */
    public void goCodeWebviewActivity(Activity activity, ISDKTencentCodeCallback  isdkTencentCodeCallback){
        // Stored on the singleton because the Intent cannot carry the callback; a later call
        // replaces it.
        FragmentCommonUtils.getInstance().setIsdkTencentCodeCallback(isdkTencentCodeCallback);
        Intent intent = new Intent(activity, CodeWebviewActivity.class);
        // REORDER_TO_FRONT brings an existing CodeWebviewActivity in the task to the front rather
        // than stacking a second one. Its result reaches the caller's onActivityResult with
        // request code 1000.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivityForResult(intent, 1000);
    }

    /**
     * 初始化失败页面
     */
    public void goInitFailedFragment(Activity activity, Bundle bundle){
        InitFailedFragment fragment = new InitFailedFragment();
        fragment.setArguments(bundle);
        BackgroundAct.showFragment(activity, fragment);
    }

    /**
     * 过审检查
     */
    public void goPassCheckFragment(Activity activity, Bundle bundle){
        PassCheckFragment passCheckFragment = new PassCheckFragment();
        passCheckFragment.setArguments(bundle);
        BackgroundAct.showFragment(activity, passCheckFragment);
    }

    /**
     * 检查网络
     */
    public void goCheckNetFragment(Activity activity, Bundle bundle){
    	CheckNetFragment checkNetFragment = new CheckNetFragment();
        checkNetFragment.setArguments(bundle);
        BackgroundAct.showFragment(activity,checkNetFragment);
    }

    /**
     * 协议Webview
     * @param url 协议地址
     */
    public void goAgreementWebFragment(Activity activity, Bundle bundle, String url){
        AgreementWebviewFragment agreementWebviewFragment = new AgreementWebviewFragment();
        agreementWebviewFragment.setArguments(bundle);
        BackgroundAct.showFragment(activity, agreementWebviewFragment);
    }

    /**
     * Picks a phone login page. If the config's enabled list lacks one-key login, the choose page
     * opens. If it has one-key login and the one-key SDK reports itself available, the default
     * number page opens. If it has one-key login but the SDK is unavailable, the choose page
     * opens.
     */
    public void goMobileLogin(Activity activity){
        if(!ChinaSdkConfig.getInstance().isEnableListContainsOneKey()){
            goChooseMobileLogin(activity);
        }else {
            if(AliOneKeyLoginHelp.getInstance().isOneLoginSDKAvailable()){
                goDefaultMobileLogin(activity);
            }else {
                goChooseMobileLogin(activity);
            }
        }
    }

    /**
     * 本机号码
     */
    public void goDefaultMobileLogin(Activity activity){
        DefaultMobileLoginFragment defaultMobileLoginFragment = new DefaultMobileLoginFragment();
        BackgroundAct.showFragment(activity, defaultMobileLoginFragment);
    }

    /**
     * 选择手机号登录
     */
    public void goChooseMobileLogin(Activity activity){
        ChooseMobileLoginFragment chooseMobileLoginFragment = new ChooseMobileLoginFragment();
        BackgroundAct.showFragment(activity, chooseMobileLoginFragment);
    }

    /**
     * 快捷登录页面
     */
    public void goQuickLogin(Activity activity){
        QuickLoginFragment quickLoginFragment = new QuickLoginFragment();
        BackgroundAct.showFragment(activity, quickLoginFragment);
    }

    /**
     * 非大陆实名验证
     */
    public void goNoChinaIdCardFragment(Activity activity){
        NoChinaRealNameAuthFragment fragment = new NoChinaRealNameAuthFragment();
        BackgroundAct.showFragment(activity, fragment);
    }

    /**
     * 支付
     */
    public void goPayFragment(Activity activity, Bundle bundle){
        PayFragment payFragment = new PayFragment();
        payFragment.setArguments(bundle);
        BackgroundAct.showFragment(activity, payFragment);
    }

    /**
     * 初始化隐私提示页面
     */
    public void goInitPrivacyFragment(){
        InitPrivacyAgreementFragment privacyFragment = new InitPrivacyAgreementFragment();
        // Hosts the page on the game activity held by SDKActivityManager rather than a passed-in
        // activity, so that activity must already be registered there.
        BackgroundAct.showFragment(SDKActivityManager.getInstance().getGameActivity(), privacyFragment);
    }


    /**
     * Held here for other classes to set and fetch; nothing in this class calls it.
     */
    private ISDKCheckPrivacyListener checkPrivacyListener;
    public ISDKCheckPrivacyListener getCheckPrivacyListener() {
        return checkPrivacyListener;
    }

    public void setCheckPrivacyListener(ISDKCheckPrivacyListener checkPrivacyListener) {
        this.checkPrivacyListener = checkPrivacyListener;
    }

    /**
     * Held here for other classes to set and fetch; nothing in this class calls it.
     */
    private ISDKCheckRealNameListener checkRealNameListener;
    public ISDKCheckRealNameListener getCheckRealNameListener() {
        return checkRealNameListener;
    }

    public void setCheckRealNameListener(ISDKCheckRealNameListener checkRealNameListener) {
        this.checkRealNameListener = checkRealNameListener;
    }

    public void goRealNameFragment(Activity activity, Bundle bundle){
        RealNameFragment fragment = new RealNameFragment();
        fragment.setArguments(bundle);
        BackgroundAct.showFragment(activity, fragment);
    }

    public void goRealNameAuthFragment(Activity activity, Bundle bundle){
        RealNameAuthFragment fragment = new RealNameAuthFragment();
        fragment.setArguments(bundle);
        BackgroundAct.showFragment(activity, fragment);
    }

    public void goPayQrFragment(Activity activity, Bundle bundle){
        PayQrFragment fragment = new PayQrFragment();
        fragment.setArguments(bundle);
        BackgroundAct.showFragment(activity, fragment);
    }

    /**
     * 账号关联主页
     */
    public void goBindAccountFragment(Activity activity, Bundle bundle){
        BindAccountFragment bindAccountFragment = new BindAccountFragment();
        bindAccountFragment.setArguments(bundle);
        BackgroundAct.showFragment(activity, bindAccountFragment);
    }

    /**
     * 关联二次弹框
     */
    public void goBindAccountNextFragment(Activity activity, Bundle bundle){
        BindAccountNextFragment bindAccountNextFragment = new BindAccountNextFragment();
        bindAccountNextFragment.setArguments(bundle);
        BackgroundAct.showFragment(activity, bindAccountNextFragment);
    }

    /**
     * 关联成功页面
     */
    public void goBindAccountOkFragment(Activity activity, Bundle bundle){
        BindAccountOkFragment bindAccountOkFragment = new BindAccountOkFragment();
        bindAccountOkFragment.setArguments(bundle);
        BackgroundAct.showFragment(activity, bindAccountOkFragment);
    }

    /**
     * 删除游戏账号页面
     */
    public void goDeleteGameAccountFragment(Activity activity, Bundle bundle){
        DeleteGameAccountFragment fragment = new DeleteGameAccountFragment();
        fragment.setArguments(bundle);
        BackgroundAct.showFragment(activity, fragment);
    }
    /**
     * 删除账号选择页面
     */
    public void goDeleteAccountChooseFragment(Activity activity, Bundle bundle){
        DeleteAccountChooseFragment fragment = new DeleteAccountChooseFragment();
        fragment.setArguments(bundle);
        BackgroundAct.showFragment(activity, fragment);
    }
    /**
     * 删除账号页面
     */
    public void goDeletePassAccountFragment(Activity activity, Bundle bundle){
        DeletePassAccountFragment fragment = new DeletePassAccountFragment();
        fragment.setArguments(bundle);
        BackgroundAct.showFragment(activity, fragment);
    }
    /**
     * 删除游戏账号,完成页面
     */
    public void goDeleteGameAccountOKFragment(Activity activity, Bundle bundle){
        DeleteGameAccountOKFragment fragment = new DeleteGameAccountOKFragment();
        fragment.setArguments(bundle);
        BackgroundAct.showFragment(activity, fragment);
    }
    /**
     * 协议页面,多出复制功能，用于删除游戏账号
     */
    public void goMultiAgreementFragmentWeb(Activity activity, Bundle bundle){
        MultiAgreementWebFragment fragment = new MultiAgreementWebFragment();
        fragment.setArguments(bundle);
        BackgroundAct.showFragment(activity, fragment);
    }

    /**
     * 登录账号管理页面
     */
    public void goManageLoginDevicesFragment(Activity activity, Bundle bundle){
        ManageLoginDevicesFragment fragment = new ManageLoginDevicesFragment();
        fragment.setArguments(bundle);
        BackgroundAct.showFragment(activity, fragment);
    }


    public void goCADPAAgreementFragment(Activity activity, Bundle bundle){
        CADPAFragment fragment = new CADPAFragment();
        fragment.setArguments(bundle);
        BackgroundAct.showFragment(activity, fragment);
    }

    /**
     * Click listeners shared by all three tips dialog launchers; each launch overwrites both, and
     * a null argument clears the old one.
     */
    private View.OnClickListener  cancelOnClick;
    private View.OnClickListener  okOnClick;
    private ISDKProcessCallback isdkProcessCallback;
    /**
     * 跳转tips弹窗
     */
    public void goTipsActivityDialog(Activity activity, boolean isHaveCloseBtn, String title, String content, String cancel, String ok, View.OnClickListener cancelOnClick, View.OnClickListener okOnClick, boolean isRequest){
        // Listeners go onto the singleton before the activity starts, since extras cannot hold
        // them, so the dialog can read them through getOkOnClick and getCancelOnClick.
        this.cancelOnClick = cancelOnClick;
        this.okOnClick = okOnClick;
        setOkOnClick(okOnClick);
        setCancelOnClick(cancelOnClick);
        setIsdkProcessCallback(isdkProcessCallback);
        Intent intent = new Intent(activity, TipsActivity.class);
        // The keys below are shared with the plain overload and the rule tips dialog, so the
        // activity that reads them must use the same strings.
        intent.putExtra("SDK_TIPS_IS_HAVE_CLOSE_BTN", isHaveCloseBtn);
        intent.putExtra("SDK_TIPS_TITLE", title);
        intent.putExtra("SDK_TIPS_CONTENT", content);
        intent.putExtra("SDK_TIPS_CANCEL", cancel);
        intent.putExtra("SDK_TIPS_OK", ok);
        // Only this overload puts SDK_TIPS_IS_REQUEST; a dialog opened through the other overload
        // finds no such extra and gets whatever default its reader supplies.
        intent.putExtra("SDK_TIPS_IS_REQUEST", isRequest);
        activity.startActivity(intent);
        // Zero animation resources turn off the window transition, so the dialog appears over the
        // caller without sliding in.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 跳转tips弹窗
     */
    public void goTipsActivityDialog(Activity activity, boolean isHaveCloseBtn, String title, String content, String cancel, String ok, View.OnClickListener cancelOnClick, View.OnClickListener okOnClick){
        this.cancelOnClick = cancelOnClick;
        this.okOnClick = okOnClick;
        setOkOnClick(okOnClick);
        setCancelOnClick(cancelOnClick);
        Intent intent = new Intent(activity, TipsActivity.class);
        intent.putExtra("SDK_TIPS_IS_HAVE_CLOSE_BTN", isHaveCloseBtn);
        intent.putExtra("SDK_TIPS_TITLE", title);
        intent.putExtra("SDK_TIPS_CONTENT", content);
        intent.putExtra("SDK_TIPS_CANCEL", cancel);
        intent.putExtra("SDK_TIPS_OK", ok);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 跳转关联，单机tips弹窗
     */
    public void goRNRuleTipsActivityDialog(Activity activity, boolean isHaveCloseBtn, String title, int code, String content, String cancel, String ok, View.OnClickListener cancelOnClick, View.OnClickListener okOnClick){
        this.cancelOnClick = cancelOnClick;
        this.okOnClick = okOnClick;
        setOkOnClick(okOnClick);
        setCancelOnClick(cancelOnClick);
        // Same listener handling and extras as the tips dialogs, plus SDK_TIPS_CODE carrying the
        // int code, opened as RNRuleTipsActivity.
        Intent intent = new Intent(activity, RNRuleTipsActivity.class);
        intent.putExtra("SDK_TIPS_IS_HAVE_CLOSE_BTN", isHaveCloseBtn);
        intent.putExtra("SDK_TIPS_TITLE", title);
        intent.putExtra("SDK_TIPS_CONTENT", content);
        intent.putExtra("SDK_TIPS_CANCEL", cancel);
        intent.putExtra("SDK_TIPS_OK", ok);
        intent.putExtra("SDK_TIPS_CODE", code);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 跳转分享页面弹窗
     */
    public void goShareActivityDialog(Activity activity, ShareInfo shareInfo, ArrayList<String>list){
        // ShareManager decides the path: native sharing sends the ShareInfo and list, the web path
        // sends the list only; both open ShareActivity.
        if(ShareManager.getInstance().isNativeShare()){
            goShareActivityDialog2Native(activity, shareInfo, list);
        }else {
            goShareActivityDialog2Web(activity, shareInfo, list);
        }
    }

    /**
     * 跳转分享页面弹窗
     */
    public void goShareActivityDialog2Native(Activity activity, ShareInfo shareInfo, ArrayList<String>list){
        Intent intent = new Intent(activity, ShareActivity.class);
        // ShareInfo is put as an extra, so it must be a type Intent extras accept.
        intent.putExtra("shareInfo", shareInfo);
        intent.putStringArrayListExtra("list", list);
        activity.startActivity(intent);
        // Bottom-in and bottom-out animations make the share page rise from the screen's bottom
        // edge.
        activity.overridePendingTransition(R.anim.appear_bottom_in,
                R.anim.appear_bottom_out);
    }

    /**
     * 跳转分享页面弹窗
     */
    public void goShareActivityDialog2Web(Activity activity, ShareInfo shareInfo, ArrayList<String>list){
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putStringArrayListExtra("list", list);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.appear_bottom_in,
                R.anim.appear_bottom_out);
    }

    /**
     * Return what the most recent tips dialog launch or setter stored; null until one has run.
     */
    public View.OnClickListener getCancelOnClick() {
        return cancelOnClick;
    }

    public void setCancelOnClick(View.OnClickListener cancelOnClick) {
        this.cancelOnClick = cancelOnClick;
    }

    public View.OnClickListener getOkOnClick() {
        return okOnClick;
    }

    public void setOkOnClick(View.OnClickListener okOnClick) {
        this.okOnClick = okOnClick;
    }

    /**
     * Set through setIsdkProcessCallback; the nine-argument tips launcher passes this field to its
     * own setter, so it does not change it.
     */
    public ISDKProcessCallback getIsdkProcessCallback() {
        return isdkProcessCallback;
    }

    public void setIsdkProcessCallback(ISDKProcessCallback isdkProcessCallback) {
        this.isdkProcessCallback = isdkProcessCallback;
    }
}
