package com.taltator.airisdk.core.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.airisdk.core.base.AbsFragment;
import com.taltator.airisdk.core.http.model.DeviceListEntity;
import com.taltator.airisdk.core.http.model.RemoveDeviceEntity;
import com.taltator.airisdk.core.http.net.CallBack;
import com.taltator.airisdk.core.http.net.ResponseMod;
import com.taltator.airisdk.core.manager.DataManager;
import com.taltator.airisdk.core.manager.UserManager;
import com.taltator.airisdk.core.manager.TaltaTorSDKManager;
import com.taltator.airisdk.core.ui.fragment.adapter.DevicesHistoryAdapter;
import com.taltator.airisdk.core.utils.TipUtils;
import com.taltator.common.utils.ButtonUtils;
import com.taltator.common.utils.DeviceUtils;
import com.taltator.common.utils.LogUtil;
import com.taltator.core.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the devices logged in to the account and lets the user remove one. Removing the current
 * device logs the user out and switches the account.
 */
public class ManageLoginDevicesFragment extends AbsFragment implements View.OnClickListener {

    private ImageView iv_back;
    private ImageView iv_close;
    private RecyclerView mRecyclerView;
    private ArrayList<DeviceListEntity.DeviceLogin> devicesInfos;
    private DevicesHistoryAdapter devicesHistoryAdapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_manage_login_devices;
    }

    @Override
    protected void initView(View rootView) {
        iv_back = rootView.findViewById(R.id.iv_back);
        iv_close = rootView.findViewById(R.id.iv_close);
        mRecyclerView = findViewById(R.id.manage_login_devices_recycle);

        iv_back.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        // The list is fetched every time the view is created.
        refreshData();
    }

    private void refreshData(){
        // Both callbacks dismiss this progress view, so it never stays up after a reply.
        tipUtil.showProcessView(mContext);
        UserManager.getInstance().getDeviceList(new CallBack<DeviceListEntity>() {
            @Override
            public void onSuccess(ResponseMod<DeviceListEntity> response) {
                tipUtil.dismissProcessView(mContext);
                DeviceListEntity data = response.data;
                showDevices(data);
            }

            @Override
            public void onFail(ResponseMod<DeviceListEntity> response) {
                tipUtil.dismissProcessView(mContext);
                TipUtils.showTipsFailed(getActivity(), response.code, response.msg);
            }
        });
    }

    private void showDevices(DeviceListEntity devicesInfoEntity) {
        // A null entity or a null list only shows a toast and leaves any earlier list in place. An
        // empty list is still shown, as an empty view.
        if(devicesInfoEntity==null){
            TipUtils.showToast(getActivity(), "无登录设备");
            return;
        }
        devicesInfos = devicesInfoEntity.getList();
        if(devicesInfos==null){
            TipUtils.showToast(getActivity(), "无登录设备");
            return;
        }
        // Sorts in place by DeviceLogin's natural order. The adapter is given this same list
        // object, which is what lets onLoadDevice remove an item and just notify.
        Collections.sort(devicesInfos);
        devicesHistoryAdapter = new DevicesHistoryAdapter(getActivity(), devicesInfos);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(devicesHistoryAdapter);
        devicesHistoryAdapter.setItemClick(new DevicesHistoryAdapter.OnItemClick() {
            @Override
            public void onDeleteDevice(DeviceListEntity.DeviceLogin devicesInfo) {
                LogUtil.d("devicesInfo onDeleteUser : " + devicesInfo);
                removeDevice(devicesInfo);
            }
        });
    }

    public void removeDevice(DeviceListEntity.DeviceLogin devicesInfo) {
        if(devicesInfo==null){
            return;
        }
        tipUtil.showProcessView(mContext);
        // The server call takes both the record ID and the device ID.
        UserManager.getInstance().removeDevice(devicesInfo.getID(), devicesInfo.getDeviceID(), new CallBack<RemoveDeviceEntity>() {
            @Override
            public void onSuccess(ResponseMod<RemoveDeviceEntity> response) {
                tipUtil.dismissProcessView(mContext);
                onLoadDevice(devicesInfo);
            }

            @Override
            public void onFail(ResponseMod<RemoveDeviceEntity> response) {
                tipUtil.dismissProcessView(mContext);
                TipUtils.showTipsFailed(getActivity(), response.code, response.msg);
            }
        });
    }

    /**
     * Runs only after a successful removal. devicesInfo is non-null here because removeDevice
     * returns early on null.
     */
    public void onLoadDevice(DeviceListEntity.DeviceLogin devicesInfo) {
        if(devicesInfos!=null){
            // List removal uses DeviceLogin.equals, so the item must compare equal to the one the
            // adapter showed.
            devicesInfos.remove(devicesInfo);
        }
        // 删除的是当前设备时，移除当前登录用户并切换账号
        if(DeviceUtils.getDeviceId(getActivity()).equals(devicesInfo.getDeviceID())){
            DataManager.getInstance().removeLoginedUser(getActivity(), DataManager.getInstance().getCurrLoginedUser());
            TaltaTorSDKManager.getInstance().switchAccount(0, "删除设备成功");
            return;
        }
        if(devicesInfos!=null&&devicesHistoryAdapter!=null){
            devicesHistoryAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            if(ButtonUtils.isFastDoubleClick(R.id.iv_back)){
                return;
            }
            onBackPressed();

        } else if (id == R.id.iv_close) {
            finish();

        }
    }

    @Override
    protected void closeFragment() {

    }
}
