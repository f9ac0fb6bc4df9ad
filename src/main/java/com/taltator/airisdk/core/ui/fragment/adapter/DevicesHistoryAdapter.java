/*
 * Lists the devices that have logged in, one DeviceLogin per row. Each row shows a platform icon,
 * the device model and the last login time, and the row whose id matches this device shows a
 * marker. The delete button opens a confirmation dialog. Only on confirm is the device handed to
 * the OnItemClick listener, which does the deletion; the adapter itself never changes the list.
 */
package com.taltator.airisdk.core.ui.fragment.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.airisdk.core.http.model.DeviceListEntity.DeviceLogin;
import com.taltator.airisdk.core.utils.DateUtils;
import com.taltator.airisdk.core.utils.DialogUtils;
import com.taltator.common.utils.DeviceUtils;
import com.taltator.core.R;

import java.util.Date;
import java.util.List;

public class DevicesHistoryAdapter extends RecyclerView.Adapter<DevicesHistoryAdapter.ViewHolder>{

    private LayoutInflater layoutInflater;
    private Activity activity;
    private List<DeviceLogin> devicesInfos;

    /**
     * May be left unset: the delete confirmation checks it for null and, if it is null, does
     * nothing beyond closing the dialog.
     */
    private OnItemClick itemClick;

    public OnItemClick getItemClick() {
        return itemClick;
    }

    public void setItemClick(OnItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public DevicesHistoryAdapter(Activity context, List<DeviceLogin> list){
        this.activity = context;
        this.devicesInfos = list;
        layoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.devices_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        /**
         * 根据不同平台显示不同图标
         */
        switch (devicesInfos.get(position).getDeviceType()) {
            // Matching is exact and case-sensitive, so a value such as "Android" or "iOS" falls to
            // the default branch.
            case "android":
                holder.phone_logo.setImageResource(R.drawable.device_phone);
                break;
            case "ios":
                holder.phone_logo.setImageResource(R.drawable.device_ios_logo);
                break;
            case "harmonyos":
                holder.phone_logo.setImageResource(R.drawable.device_hw_logo);
                break;
            case "pc":
                holder.phone_logo.setImageResource(R.drawable.pc_logo);
                break;
            // Other device types show no icon.
            default:
                holder.phone_logo.setImageDrawable(null);
                break;
        }

        holder.brand.setText(devicesInfos.get(position).getDeviceModel());
        // The last-login value is parsed from a string to a long and multiplied by 1000 to give
        // the milliseconds that Date expects; for example, "120" becomes 120000 ms. A non-numeric
        // string makes parseLong throw NumberFormatException.
        holder.login_interval.setText(DateUtils.format(new Date(Long.parseLong(devicesInfos.get(position).getLastLoginAt()) * 1000)));

        // The local id from DeviceUtils calls equals, so a row with a null device id simply
        // compares unequal. INVISIBLE rather than GONE keeps the marker's space, so rows lay out
        // the same whether or not they are this device.
        if (DeviceUtils.getDeviceId(activity).equals(devicesInfos.get(position).getDeviceID())){
            holder.cur_device.setVisibility(View.VISIBLE);
        }else {
            holder.cur_device.setVisibility(View.INVISIBLE);
        }


        // Cancel only closes the dialog; confirm closes it and then reports the device, so
        // deletion needs an explicit confirmation.
        holder.delete_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogUtils.showDialog(activity
                        , "确定删除该登录设备吗 ？删除后在该设备登录需要重新验证。"
                        , "取消", "确定", false, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (itemClick != null){
                            itemClick.onDeleteDevice(devicesInfos.get(position));
                        }
                    }
                });
            }
        });

    }

    @Override
    public int getItemCount() {
        return devicesInfos.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView phone_logo;
        private TextView brand;
        private TextView login_interval;
        private Button delete_device;
        private TextView cur_device;

        public ViewHolder(View view){
            super(view);
            phone_logo = view.findViewById(R.id.phone_logo);
            brand = view.findViewById(R.id.brand);
            login_interval = view.findViewById(R.id.login_interval);
            delete_device = view.findViewById(R.id.delete_device);
            cur_device = view.findViewById(R.id.cur_device);
        }

    }

    /**
     * The single callback, called only after the user confirms deletion of that row's device.
     */
    public interface OnItemClick{
        void onDeleteDevice(DeviceLogin device);
    }

}
