/*
 * Shows network check results in a RecyclerView, one NetBean per row, each with a tip text, a
 * numeric value, a unit label and a status icon. The row at position 3 and the other rows differ
 * in their unit label and in which grading method turns a finished check's value into a coloured
 * icon. Any other check state shows either the checking animation or the icon resource stored in
 * the bean.
 */
package com.taltator.airisdk.core.ui.fragment.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.airisdk.core.model.NetBean;
import com.taltator.core.R;

import java.util.List;

public class CheckNetTypeAdapter extends RecyclerView.Adapter<CheckNetTypeAdapter.ViewHolder>{

    private List<NetBean> netBeans;
    private LayoutInflater layoutInflater;
    private Activity activity;

    public CheckNetTypeAdapter(Activity context, List<NetBean> netBeans){
        this.activity = context;
        this.netBeans = netBeans;
        layoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.check_net_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,int position) {
        holder.net_delay_tips.setText(netBeans.get(position).getNet_delay_tips());
        // Read once here and passed to the grading methods; the text below reads the same value
        // from the bean again.
        int net_delay_tv = netBeans.get(position).getNet_delay_tv();
        // 第 4 项显示设备数量，其余项显示延迟；状态 2 为检测中，3 为检测完成
        if (position == 3){
            // Appending "" turns the int into text; passing a bare int to setText would instead be
            // treated as a string resource id.
            holder.net_delay_tv.setText(netBeans.get(position).getNet_delay_tv() + "");
            holder.net_delay_tv_unit.setText("台");

            if (netBeans.get(position).getCheck_net_state() == 2){
                holder.net_delay_iv.setImageResource(R.drawable.gif_net_checking);
            }else if (netBeans.get(position).getCheck_net_state() == 3){
                updateDevicesNetIv(net_delay_tv,holder.net_delay_iv);
            }else {
                holder.net_delay_iv.setImageResource(netBeans.get(position).getNet_delay_iv());
            }
        }else {
            holder.net_delay_tv.setText(netBeans.get(position).getNet_delay_tv() + "");
            holder.net_delay_tv_unit.setText("ms");
            if (netBeans.get(position).getCheck_net_state() == 2){
                holder.net_delay_iv.setImageResource(R.drawable.gif_net_checking);
            }else if (netBeans.get(position).getCheck_net_state() == 3){
                updateNetIv(net_delay_tv,holder.net_delay_iv);
            }else {
                holder.net_delay_iv.setImageResource(netBeans.get(position).getNet_delay_iv());
            }
        }

    }

    /**
     * Grades a device count into four colours: 0 is grey, 1 to 20 green, 21 to 50 yellow, and 51
     * or more red. For example, 30 devices gives yellow. A negative count matches no branch and
     * leaves the current image unchanged.
     */
    private void updateDevicesNetIv(int net_delay_tv,ImageView imageView){
        if (imageView == null){
            return;
        }
        if (net_delay_tv == 0){
            imageView.setImageResource(R.drawable.net_delay_grey);
        }else if (net_delay_tv >= 1 && net_delay_tv <= 20){
            imageView.setImageResource(R.drawable.net_delay_green);
        }else if (net_delay_tv >= 21 && net_delay_tv <= 50){
            imageView.setImageResource(R.drawable.net_delay_yello);
        }else if(net_delay_tv >= 51){
            imageView.setImageResource(R.drawable.net_delay_red);
        }
    }

    /**
     * Grades a delay in milliseconds, with wider bands than the device count: 0 is grey, 1 to 200
     * green, 201 to 400 yellow, and 401 or more red. For example, 250 ms gives yellow. A negative
     * value leaves the current image unchanged.
     */
    private void updateNetIv(int net_delay_tv,ImageView imageView) {
        if (imageView == null){
            return;
        }
        if (net_delay_tv == 0){
            imageView.setImageResource(R.drawable.net_delay_grey);
        }else if (net_delay_tv >= 1 && net_delay_tv <= 200){
            imageView.setImageResource(R.drawable.net_delay_green);
        }else if (net_delay_tv >= 201 && net_delay_tv <= 400){
            imageView.setImageResource(R.drawable.net_delay_yello);
        }else if(net_delay_tv >= 401){
            imageView.setImageResource(R.drawable.net_delay_red);
        }
    }

    @Override
    public int getItemCount() {
        return netBeans.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView net_delay_tips;
        private TextView net_delay_tv;
        private ImageView net_delay_iv;
        private TextView net_delay_tv_unit;

        public ViewHolder(View view){
            super(view);
            net_delay_tips = view.findViewById(R.id.net_delay_tips);
            net_delay_tv = view.findViewById(R.id.net_delay_tv);
            net_delay_iv = view.findViewById(R.id.net_delay_iv);
            net_delay_tv_unit = view.findViewById(R.id.net_delay_tv_unit);
        }
    }

}
