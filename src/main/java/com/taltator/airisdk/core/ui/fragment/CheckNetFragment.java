/*
 * Runs a network check screen that measures latency to several hosts and, on WIFI, also counts the
 * devices on the local subnet. addItems builds the item list, with five entries on WIFI and three
 * otherwise, and fills netHosts by the same index. startCheckNet then schedules one pool task per
 * item, which either pings through AliNetUtilsHelp or, for index 3, scans the subnet. Each result
 * is posted to the game activity's UI thread, written into its NetBean and marked state 3, and
 * updateCheckState switches the button to finished once every item reaches 3. A trace ID made per
 * run tags the diagnosis data, is shown and copied at the end, and lets late results from an older
 * run be ignored.
 */
package com.taltator.airisdk.core.ui.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.sls.android.core.SLSAndroid;
import com.aliyun.sls.android.network_diagnosis.INetworkDiagnosis;
import com.aliyun.sls.android.network_diagnosis.NetworkDiagnosis;
import com.stealthcopter.networktools.Ping;
import com.stealthcopter.networktools.SubnetDevices;
import com.stealthcopter.networktools.subnet.Device;
import com.taltator.airisdk.core.base.AbsFragment;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.listener.ISDKNetWorkStateListener;
import com.taltator.airisdk.core.manager.CommonManager;
import com.taltator.airisdk.core.manager.DataManager;
import com.taltator.airisdk.core.manager.UserManager;
import com.taltator.airisdk.core.manager.TaltaTorSDKManager;
import com.taltator.airisdk.core.model.NetBean;
import com.taltator.airisdk.core.ui.fragment.adapter.CheckNetTypeAdapter;
import com.taltator.airisdk.core.ui.receiver.NetWorkStateReceiver;
import com.taltator.airisdk.core.utils.DisplayUtils;
import com.taltator.airisdk.core.utils.NetWorkUtils;
import com.taltator.airisdk.core.utils.TipUtils;
import com.taltator.alisdk.AliNetUtilsHelp;
import com.taltator.common.config.SdkConfig;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.ButtonUtils;
import com.taltator.common.utils.CommonUtil;
import com.taltator.common.utils.GsonUtils;
import com.taltator.common.utils.LogUtil;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.common.utils.ThreadUtils;
import com.taltator.core.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Check states used by checkNetState and by each NetBean: 1 idle, 2 checking, 3 finished.
 */
public class CheckNetFragment extends AbsFragment implements View.OnClickListener {

    private ImageView iv_close;
    private TextView net_type;
    private Button start_check_net;
    private RecyclerView mRecyclerView;
    private List<NetBean> netBeans = new ArrayList<>();
    private CheckNetTypeAdapter checkNetTypeAdapter;
    private NetWorkStateReceiver netWorkStateReceiver;
    private Button contact_customer_service;
    private TextView resultId;
    private ImageView copy_icon;
    private ViewGroup copy_icon_layout;

    /**
     * Labels by item index: internet latency, game latency, SDK latency, shared WIFI devices and
     * router latency. The first three appear on every network; the last two appear only on WIFI.
     */
    private String[] netTips = {"互联网延迟", "游戏延迟", "SDK 延迟", "共享 WIFI 设备", "路由器延迟"};
    /**
     * Check target for each item index, filled by addItems. A slot is only overwritten when a host
     * is found, so a value from an earlier call stays. Index 3 is never set, because that item
     * scans the subnet instead of pinging.
     */
    private String[] netHosts = {"", "", "", "", ""};
    /**
     * Handles of running pings and scans, kept so close can cancel them. Both lists are emptied at
     * the start of every run.
     */
    private ArrayList<Ping> pingList = new ArrayList<>();
    private ArrayList<SubnetDevices> subnetDevicesList = new ArrayList<>();
    private NetWorkUtils.CpNetEnum cpNetType;

    /**
     * Value of the "gameUrl" argument. Its host becomes the target for the game latency item.
     */
    private String gameUrl = "";

    /**
     * 1 idle, 2 checking, 3 finished, shown on the start button by updateCheckBtnUI. The network
     * listener only acts while this is 2.
     */
    private int checkNetState = 1;

    /**
     * Set when the network changes mid-check or the view is destroyed, so that results arriving
     * late from the old run are dropped instead of written into the rebuilt list. Results of an
     * older run are also dropped by their trace ID.
     */
    private boolean isInterrupt = false;
    /**
     * ID of the latest run, built in startCheckNet. Callbacks compare their captured copy against
     * it to detect stale results.
     */
    private String traceId = "";

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_net_check;
    }

    /**
     * A "NONE" type from NetWorkUtils is shown as a dash; any other type is shown as its value
     * text.
     */
    private void setNet_typeText() {
        if (cpNetType != null && net_type != null) {
            if ("NONE".equals(cpNetType.getValue())) {
                net_type.setText("-");
            } else {
                net_type.setText("" + cpNetType.getValue());
            }
        }
    }

    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        getActivity().registerReceiver(netWorkStateReceiver, intentFilter);
        // CommonManager holds a single listener. On a change it does nothing unless a check is
        // running. During a run it flags the run as interrupted and rebuilds the items for the new
        // network type, for example going from five items on WIFI to three on mobile. It then
        // returns the button to idle so the user can start again.
        CommonManager.getInstance().setIsdkNetWorkStateListener(new ISDKNetWorkStateListener() {
            @Override
            public void netWorkStateUpdate() {
                LogUtil.d("update_cpNetType: " + NetWorkUtils.getNetworkType(getActivity()) + "   cpNetType: " + cpNetType);
                if (checkNetState != 2) {
                    return;
                }
                // 网络状态改变时停止检查网络
                TipUtils.showToast(getActivity(), R.string.youstar_check_network_now);
                isInterrupt = true;
                initNetType();
                if (checkNetTypeAdapter != null) {
                    checkNetTypeAdapter.notifyDataSetChanged();
                }
                updateCheckBtnUI(1);
            }
        });
    }

    /**
     * Guarded because getActivity returns null once the fragment is detached.
     */
    public void unRegisterReceiver() {
        if (getActivity() != null) {
            getActivity().unregisterReceiver(netWorkStateReceiver);
        }
    }

    @Override
    protected void initView(View v) {
        resultId = findViewById(R.id.result_id);

        copy_icon = findViewById(R.id.copy_icon);
        iv_close = v.findViewById(R.id.iv_close);
        mRecyclerView = v.findViewById(R.id.check_net_recycle);
        net_type = v.findViewById(R.id.net_type);
        contact_customer_service = findViewById(R.id.contact_customer_service);
        contact_customer_service.setOnClickListener(this);
        start_check_net = v.findViewById(R.id.start_check_net);
        start_check_net.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        copy_icon_layout = findViewById(R.id.copy_icon_layout);
        copy_icon_layout.setOnClickListener(this);

        // Grows the copy icon's touch area by 8 dp.
        CommonUtil.extendTouchArea(copy_icon, DisplayUtils.dp2px(getActivity(), 8));

        // Reuses an existing receiver, so the same instance is unregistered in onDestroyView.
        if (netWorkStateReceiver == null) {
            netWorkStateReceiver = new NetWorkStateReceiver();
        }
        registerReceiver();
        setNet_typeText();
        updateCheckBtnUI(1);

        // Six columns, with a span of 2 for each of the first three items and 3 for each of the
        // rest. Three items times 2 fills the first row of 6, and two items times 3 fills the
        // second row, giving three latency items over the two WIFI-only items.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 6);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 前三项每项占 2 列，其余每项占 3 列
                if (position < 3) { // 互联网延迟、游戏延迟、SDK延迟
                    return 2;
                } else { // 共享 WIFI 设备、路由器延迟
                    return 3;
                }
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // Spacing depends on the item count. With three items, the single row gets right and top
        // gaps. With five, the top row gets right gaps and the second row gets a top gap. Item 3
        // is inset from the left and item 4 from the right, so the bottom pair is pulled in from
        // both edges.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                GridLayoutManager gridLayoutManager1 = (GridLayoutManager) parent.getLayoutManager();
                if (gridLayoutManager1 == null) {
                    return;
                }
                int spanCount = gridLayoutManager1.getSpanCount(); // 获取每行显示列数
                int itemPosition = parent.getChildAdapterPosition(view);
                int column = itemPosition % spanCount;

                if (netBeans.size() == 3) {
                    // 右侧网络和左侧网络的间距
                    if (itemPosition < 3) {
                        outRect.right = DisplayUtils.dp2px(getActivity(), DisplayUtils.px2dp(getActivity(), ResourceUtils.getDimenId(getActivity(), R.dimen.dp11)));
                        outRect.top = DisplayUtils.dp2px(getActivity(), DisplayUtils.px2dp(getActivity(), ResourceUtils.getDimenId(getActivity(), R.dimen.dp26)));
                    }
                } else {
                    // 右侧网络和左侧网络的间距
                    if (itemPosition < 3) {
                        outRect.right = DisplayUtils.dp2px(getActivity(), DisplayUtils.px2dp(getActivity(), ResourceUtils.getDimenId(getActivity(), R.dimen.dp11)));
                    } else {
                        // 网络间的上下间距
                        outRect.top = DisplayUtils.dp2px(getActivity(), DisplayUtils.px2dp(getActivity(), ResourceUtils.getDimenId(getActivity(), R.dimen.dp16)));
                        if (itemPosition == 3) {
                            outRect.left = DisplayUtils.dp2px(getActivity(), DisplayUtils.px2dp(getActivity(), ResourceUtils.getDimenId(getActivity(), R.dimen.dp69)));
                            outRect.right = DisplayUtils.dp2px(getActivity(), DisplayUtils.px2dp(getActivity(), ResourceUtils.getDimenId(getActivity(), R.dimen.dp11)));
                        } else if (itemPosition == 4) {
                            outRect.right = DisplayUtils.dp2px(getActivity(), DisplayUtils.px2dp(getActivity(), ResourceUtils.getDimenId(getActivity(), R.dimen.dp79)));
                        }
                    }
                }
            }
        });
        // The adapter shares the netBeans list object. addItems clears and refills that same list
        // rather than replacing it, so after notifyDataSetChanged the adapter always reads the
        // current items.
        checkNetTypeAdapter = new CheckNetTypeAdapter(getActivity(), netBeans);
        mRecyclerView.setAdapter(checkNetTypeAdapter);
    }

    @Override
    protected void initData() {
        // initNetType runs before gameUrl is read from the arguments, so this first build leaves
        // the game host empty. The next initNetType fills it, and startCheckNet calls initNetType
        // at the start of every run.
        initNetType();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // An absent or empty argument keeps the current value.
            gameUrl = TextUtils.isEmpty(bundle.getString("gameUrl")) ? gameUrl : bundle.getString("gameUrl");
        }
    }

    /**
     * Reads the current network type and rebuilds the items and hosts for it. Called from
     * initData, at every run start, and when the network changes mid-run.
     */
    private void initNetType() {
        cpNetType = NetWorkUtils.getNetworkType(getActivity());
        addItems(cpNetType.getValue());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            // Pending pings and scans are cancelled before going back.
            if (!ButtonUtils.isFastDoubleClick(iv_close)) {
                close();
                onBackPressed();
            }
        } else if (id == R.id.start_check_net) {
            if (!ButtonUtils.isFastDoubleClick(start_check_net)) {
                startCheckNet();
            }
        } else if (id == R.id.contact_customer_service) {
            if (!ButtonUtils.isFastDoubleClick(contact_customer_service)) {
                // Passes the current game role's name, ID and creation time.
                TaltaTorSDKManager.getInstance().openCustomerService(getActivity(),
                        UserManager.getInstance().getGameRole().getRoleName(),
                        UserManager.getInstance().getGameRole().getRoleID(),
                        UserManager.getInstance().getGameRole().getCreateTime());
            }
        } else if (id == R.id.copy_icon_layout) {
            if (!ButtonUtils.isFastDoubleClick(copy_icon_layout)) {
                copyId();
            }
        }
    }

    /**
     * Copies the current run's trace ID as plain text. The copy area only becomes visible when a
     * run finishes, through showResultId. Any exception shows the failure toast instead.
     */
    public void copyId() {
        try {
            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm == null) {
                LogUtil.d("clipboard 复制失败");
                TipUtils.showToast(getActivity(), "复制失败");
                return;
            }
            ClipData clipData = ClipData.newPlainText("label", traceId);
            cm.setPrimaryClip(clipData);
            TipUtils.showToast(getActivity(), "已复制");
        } catch (Exception e) {
            e.printStackTrace();
            TipUtils.showToast(getActivity(), "复制失败");
        }
    }

    /**
     * Cancels every ping and subnet scan still held in the handle lists. Called when closing and
     * from onDestroyView.
     */
    private void close() {
        if (pingList == null) return;
        for (Ping ping : pingList) {
            if (ping != null) {
                ping.cancel();
            }
        }
        if (subnetDevicesList == null) return;
        for (SubnetDevices subnetDevices : subnetDevicesList) {
            if (subnetDevices != null) {
                subnetDevices.cancel();
            }
        }
    }

    /**
     * Handles a pool task that throws before its check completes. It marks the item finished with
     * a value of 0, so updateCheckState can still see every item done and end the run.
     */
    private void finishItemOnError(final int position, final String runTraceId) {
        Activity activity = SDKActivityManager.getInstance().getGameActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The result is dropped if the run was interrupted or replaced by a newer trace
                // ID. It is also dropped if the list shrank below this index, as when five items
                // are rebuilt as three after leaving WIFI.
                if (isInterrupt || !runTraceId.equals(traceId) || position >= netBeans.size()) return;
                netBeans.get(position).setNet_delay_tv(0);
                netBeans.get(position).setCheck_net_state(3);
                updateCheckState();
            }
        });
    }


    private void startCheckNet() {
        // Without a network nothing is scheduled and the button keeps its current state.
        if (!NetWorkUtils.isNetworkAvailable(getActivity())) {
            TipUtils.showToast(getActivity(), R.string.youstar_no_network);
            net_type.setText("-");
            return;
        }
        // Clears the interrupt flag left by an earlier run. The items are rebuilt so the hosts
        // match the current config and network.
        isInterrupt = false;
        initNetType();
        updateCheckBtnUI(2);
        pingList.clear();
        subnetDevicesList.clear();

        final Random random = new Random();
        // The time in milliseconds and a random number from 0 to 99 are joined as text, not added.
        // For example, 1234567890123 and 7 give "12345678901237". The random part is not
        // zero-padded, so the length varies.
        traceId = "" + System.currentTimeMillis() + random.nextInt(100);
        // Final copy captured by this run's callbacks. The field changes on the next run, so
        // comparing this copy with the field shows whether a result still belongs to the latest
        // run.
        final String runTraceId = traceId;

        final UserConfig userConfig = DataManager.getInstance().getLastLoginedUser(getActivity());
        // Every item is marked checking and given its own pool task. Results reach the UI thread
        // by posting, and this loop runs on that thread, so no result is applied until the loop
        // and the refresh below have finished.
        for (int i = 0; i < netBeans.size(); i++) {
            netBeans.get(i).setCheck_net_state(2);
            final int itemPosition = i;
            ThreadUtils.getNewFixedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Before the check, the diagnosis data is tagged with the trace ID, the
                        // login UID and the PID. The UID is empty when no user has logged in yet.
                        NetworkDiagnosis.getInstance().updateExtensions(new HashMap<String, String>() {
                            {
                                put("trace_id", traceId);
                                put("sdk_uid", userConfig != null ? ("" + userConfig.getLoginUid()) : "");
                                put("pid", SdkConfig.getInstance().getPID());
                            }
                        });
                        SLSAndroid.setUserInfo(
                                AliNetUtilsHelp.getInstance().getUserInfo(SDKActivityManager.getInstance().getForgroundActivity(),
                                        traceId));
                        checkNet(netHosts[itemPosition], itemPosition, runTraceId);
                    } catch (Exception e) {
                        e.printStackTrace();
                        finishItemOnError(itemPosition, runTraceId);
                    }

                }
            });
        }
        // One redraw shows every item in the checking state.
        checkNetTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Runs one item's check. A target starting with "http" is reduced to its host name, and the
     * string is kept as is if parsing fails. Index 3 scans the subnet and every other index is
     * pinged. The ping result arrives through a callback and is applied on the game activity's UI
     * thread.
     */
    private void checkNet(String host, int position, String traceId) {
        if (host == null) {
            host = "";
        }
        if (host.startsWith("http")) {
            try {
                URL url = new URL(host);
                host = url.getHost();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtil.d("host: " + host + "  position: " + position);
        // Index 3 is the shared WIFI devices item, which has no host.
        if (position == 3) {
            checkNetDevices(traceId);
        } else {
            AliNetUtilsHelp.getInstance().pingUtils(getActivity(), host, traceId, new INetworkDiagnosis.Callback2() {
                @Override
                public void onComplete(INetworkDiagnosis.Response response) {
                    LogUtil.d("pingUtils : " + (response == null ? "" : response.content));
                    Activity activity = SDKActivityManager.getInstance().getGameActivity();
                    activity.runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The traceId parameter shadows the field, hence the
                                        // explicit CheckNetFragment.this.
                                        if (isInterrupt || !traceId.equals(CheckNetFragment.this.traceId)) {
                                            return;
                                        }
                                        if (netBeans == null || netBeans.isEmpty()) {
                                            return;
                                        }
                                        if (position >= netBeans.size()) {
                                            return;
                                        }
                                        // A missing response counts as finished with a value of 0.
                                        if (response == null) {
                                            netBeans.get(position).setNet_delay_tv(0);
                                            netBeans.get(position).setCheck_net_state(3);
                                            updateCheckState();
                                            return;
                                        }
                                        // Reads "avg" from the response JSON. A missing or
                                        // negative average gives 0; any other value is rounded up,
                                        // so 12.3 is shown as 13.
                                        Map map = GsonUtils.gsonToMaps(response.content);
                                        // A non-Double value fails this cast and goes to the
                                        // catch, which sets 0.
                                        Double avg = (Double) map.get("avg");
                                        if (avg == null) {
                                            avg = 0.0;
                                        }
                                        double finalAvg = avg;
                                        if (finalAvg < 0) {
                                            finalAvg = 0;
                                        }
                                        netBeans.get(position).setNet_delay_tv((int) Math.ceil(finalAvg));
                                    } catch (Exception e) {
                                        // On error the value is 0, but the item is still marked
                                        // finished below so the run can end.
                                        e.printStackTrace();
                                        netBeans.get(position).setNet_delay_tv(0);
                                    }
                                    // An item with no configured host always shows 0, whatever the
                                    // ping returned.
                                    if (TextUtils.isEmpty(netHosts[position])) {
                                        netBeans.get(position).setNet_delay_tv(0);
                                    }
                                    netBeans.get(position).setCheck_net_state(3);
                                    updateCheckState();
                                }
                            }
                    );

                }
            });
        }
    }

    /**
     * Counts the devices on the local subnet using a 1000 ms timeout and 100 threads. The scan is
     * kept in subnetDevicesList so close can cancel it. onFinished receives the whole device list,
     * and its size becomes item 3's value, so 6 devices shows 6.
     */
    private void checkNetDevices(final String runTraceId) {
        SubnetDevices subnetDevices = SubnetDevices.fromLocalAddress();
        subnetDevicesList.add(subnetDevices);
        subnetDevices.setTimeOutMillis(1000);
        subnetDevices.setNoThreads(100);
        subnetDevices.findDevices(new SubnetDevices.OnSubnetDeviceFound() {
            @Override
            public void onDeviceFound(Device device) {
                LogUtil.d("onDeviceFound " + device);
            }

            @Override
            public void onFinished(final ArrayList<Device> devicesFound) {
                LogUtil.d("onFinished " + devicesFound);
                if (netBeans == null || netBeans.isEmpty()) {
                    return;
                }
                Activity activity = SDKActivityManager.getInstance().getGameActivity();
                activity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (isInterrupt || !runTraceId.equals(traceId)) {
                                    return;
                                }
                                if (netBeans == null || netBeans.isEmpty()) {
                                    return;
                                }
                                // 非 WIFI 时没有共享 WIFI 设备这一项
                                if (netBeans.size() <= 3) {
                                    return;
                                }
                                if (devicesFound == null) {
                                    netBeans.get(3).setNet_delay_tv(0);
                                } else {
                                    netBeans.get(3).setNet_delay_tv(devicesFound.size());
                                }
                                netBeans.get(3).setCheck_net_state(3);
                                updateCheckState();
                            }
                        }
                );
            }
        });
    }

    /**
     * Stores the state and restyles the button. Idle and finished are clickable with the highlight
     * color; checking is disabled and grey. The result ID is shown only when finished. Returns
     * before storing if the button does not exist yet, so calls made before initView leave
     * checkNetState unchanged. Any other value throws.
     */
    private void updateCheckBtnUI(int state) {
        if (start_check_net == null) return;
        checkNetState = state;
        switch (state) {
            case 1:
                // 未开始检测
                hideResultId();
                start_check_net.setBackground(ResourceUtils.getDrawable(getActivity(), R.drawable.login_btn_selector));
                start_check_net.setTextColor(ResourceUtils.getColor(getActivity(), R.color.c_ffe656));
                start_check_net.setText(R.string.start_net_check);
                start_check_net.setClickable(true);
                break;
            case 2:
                // 检测中
                hideResultId();
                start_check_net.setBackground(ResourceUtils.getDrawable(getActivity(), R.drawable.login_btn_disable));
                start_check_net.setTextColor(ResourceUtils.getColor(getActivity(), R.color.c_b9b9b9));
                start_check_net.setText(R.string.now_net_check);
                start_check_net.setClickable(false);
                break;
            case 3:
                // 检测完成
                showResultId();
                start_check_net.setBackground(ResourceUtils.getDrawable(getActivity(), R.drawable.login_btn_selector));
                start_check_net.setTextColor(ResourceUtils.getColor(getActivity(), R.color.c_ffe656));
                start_check_net.setText(R.string.end_net_check);
                start_check_net.setClickable(true);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + state);
        }
    }

    /**
     * Clears and rebuilds the items and fills the hosts. The SDK host comes from the configured
     * SDK URL. The game host comes from gameUrl, but only when it contains "http". The internet
     * host comes from the Ali internet detection URL and is reduced to its host only when it
     * contains "http".
     */
    private void addItems(String netType) {
        netBeans.clear();
        String host_sdk;
        try {
            // A malformed SDK URL leaves slot 2 unchanged.
            URL uri = new URL(SdkConfig.getInstance().getSdkConfigSettings().getSdk_url());
            host_sdk = uri.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            host_sdk = null;
        }
        if (host_sdk != null) {
            netHosts[2] = host_sdk;
        }
        String host_game;
        try {
            // A gameUrl without "http", such as the initial empty value, leaves slot 1 unchanged.
            if (gameUrl.contains("http")) {
                URL url = new URL(gameUrl);
                host_game = url.getHost();
            } else {
                host_game = null;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            host_game = null;
        }
        if (host_game != null) {
            netHosts[1] = host_game;
        }
        String host_others = null;
        try {
            host_others = SdkConfig.getInstance().getSdkConfigSettings().getAli().getInternet_detection().getInternet_url();
            if (host_others.contains("http")) {
                URL uri = new URL(host_others);
                host_others = uri.getHost();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (host_others != null) {
            netHosts[0] = host_others;
        }
        if ("WIFI".equals(netType)) {
            // The router address is the ping target for index 4 and is set only on WIFI.
            netHosts[4] = NetWorkUtils.getWifiRouteIPAddress(getActivity());
            // On WIFI this builds five items, each grey with a value of 0 and state 1. Any other
            // type builds only the first three.
            for (int i = 0; i < 5; i++) {
                NetBean netBean = new NetBean();
                netBean.setNet_delay_iv(R.drawable.net_delay_grey);
                netBean.setNet_delay_tips(netTips[i]);
                netBean.setNet_delay_tv(0);
                netBean.setCheck_net_state(1);
                netBeans.add(netBean);
            }
        } else {
            for (int i = 0; i < 3; i++) {
                NetBean netBean = new NetBean();
                netBean.setNet_delay_iv(R.drawable.net_delay_grey);
                netBean.setNet_delay_tips(netTips[i]);
                netBean.setNet_delay_tv(0);
                netBean.setCheck_net_state(1);
                netBeans.add(netBean);
            }
        }
        if (net_type != null) {
            setNet_typeText();
        }
    }

    /**
     * Shows "检测完成，报告ID: " (check complete, report ID) with the current trace ID, plus the copy
     * button. hideResultId makes both invisible while keeping their layout space.
     */
    public void showResultId() {
        if (resultId != null) {
            resultId.setVisibility(View.VISIBLE);
            resultId.setText("检测完成，报告ID: " + traceId);
        }
        if (copy_icon_layout != null) {
            copy_icon_layout.setVisibility(View.VISIBLE);
        }
    }

    public void hideResultId() {
        if (resultId != null) {
            resultId.setVisibility(View.INVISIBLE);
        }
        if (copy_icon_layout != null) {
            copy_icon_layout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Synchronized. Returns at the first unfinished item, so with five items and item 4 still at
     * 2, nothing happens. Once every item is 3, it redraws and sets the button to finished. An
     * empty list counts as finished.
     */
    private synchronized void updateCheckState() {
        if (netBeans == null) return;
        for (int i = 0; i < netBeans.size(); i++) {
            if (netBeans.get(i).getCheck_net_state() != 3) {
                return;
            }
        }
        if (checkNetTypeAdapter != null) {
            checkNetTypeAdapter.notifyDataSetChanged();
        }
        updateCheckBtnUI(3);
    }

    @Override
    protected void closeFragment() {

    }

    /**
     * Unregisters the receiver, flags late results as stale through isInterrupt, and cancels pings
     * and scans still running.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unRegisterReceiver();
        isInterrupt = true;
        close();
    }
}
