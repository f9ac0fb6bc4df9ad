/*
 * Lists saved login accounts in a RecyclerView, one row per UserConfig, showing a phone icon, the
 * formatted login name and the login time. Tapping a row passes that account to the OnItemClick
 * listener's onLoadUser. Tapping the delete icon opens a confirmation dialog and, on confirm,
 * calls onDeleteUser. The listener only reports the choice; the caller removes the entry through
 * remove, which changes the list and redraws every row. The list is held by reference, so the
 * caller and the adapter work on the same entries.
 */
package com.taltator.airisdk.core.ui.fragment.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.utils.DialogUtils;
import com.taltator.airisdk.core.utils.DisplayUtils;
import com.taltator.common.utils.CommonUtil;
import com.taltator.core.R;

import java.util.List;

public class AccountHistoryAdapter extends RecyclerView.Adapter<AccountHistoryAdapter.ViewHolder>{

    /**
     * Created once from the activity in the constructor and reused for every row.
     */
    private LayoutInflater layoutInflater;
    private Activity activity;
    /**
     * Backing list, the same instance the caller passed in; row contents, counts and removals all
     * read or change it.
     */
    private List<UserConfig> userConfigs;

    /**
     * Receives load and delete choices; set it through setItemClick before rows can be tapped,
     * since both click handlers call it directly.
     */
    private OnItemClick itemClick;

    public OnItemClick getItemClick() {
        return itemClick;
    }

    public void setItemClick(OnItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public AccountHistoryAdapter(Activity context, List<UserConfig> userConfigs){
        this.activity = context;
        this.userConfigs = userConfigs;
        layoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.choose_user_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The first row drops its background, and every other row gets back the drawable captured
        // when its holder was created. Both branches are needed because holders are recycled: a
        // holder first bound at position 0 would otherwise keep a cleared background when it is
        // reused lower down.
        if (position ==  0){
            ((ViewGroup)holder.itemView).setBackground(null);
        } else {
            holder.itemView.setBackground(holder.itemBackground);
        }

        holder.phone_logo.setImageResource(R.drawable.phone);
        holder.username.setText(DisplayUtils.formatPhoneNumber(userConfigs.get(position).getLoginUserName()));
        holder.login_interval.setText(userConfigs.get(position).getLoginTime());

        holder.choose_user_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.onLoadUser(userConfigs.get(position));
            }
        });

        // Enlarges the delete icon's touch area by 10dp in pixels, so the small icon is easier to hit.
        CommonUtil.extendTouchArea(holder.delete_account, DisplayUtils.dp2px(activity, 10.0F));
        holder.delete_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel only dismisses the dialog; confirm dismisses it and then hands the
                // account to onDeleteUser, so nothing is reported without an explicit
                // confirmation.
                DialogUtils.showDialog(activity
                        , "您确定要删除登录信息 \n" + userConfigs.get(position).getLoginUserName() + "?"
                        , "取消", "确定", false, new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       dialog.dismiss();
                   }
                }, new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                         dialog.dismiss();
                         itemClick.onDeleteUser(userConfigs.get(position));
                   }
                });

            }
        });

        // The empty listener makes the whole row clickable, so taps outside the inner layout are
        // consumed and do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * Removes the first entry equal to bean, redraws all rows with notifyDataSetChanged, and
     * returns how many remain, which the caller can check for zero. For example, removing one of 3
     * accounts returns 2. If bean is not in the list, nothing is removed but the rows are still
     * redrawn.
     */
    public int remove(UserConfig bean){
        userConfigs.remove(bean);
        notifyDataSetChanged();
        return userConfigs.size();
    }

    /**
     * Same value as getItemCount, under a name meant for callers outside RecyclerView.
     */
    public int getUserCount(){
        return userConfigs.size();
    }

    @Override
    public int getItemCount() {
        return userConfigs.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView phone_logo;
        private TextView username;
        private TextView login_interval;
        private ImageView delete_account;
        private ConstraintLayout choose_user_item;
        /**
         * Background of the inflated layout, kept so onBindViewHolder can restore it on rows other
         * than the first.
         */
        private Drawable itemBackground;

        public ViewHolder(View view){
            super(view);
            itemBackground = view.getBackground();
            phone_logo = view.findViewById(R.id.phone_logo);
            username = view.findViewById(R.id.username);
            login_interval = view.findViewById(R.id.login_interval);
            delete_account = view.findViewById(R.id.delete_account);
            choose_user_item = view.findViewById(R.id.choose_user_item);
        }

    }


    /**
     * Row callbacks: onLoadUser fires on a row tap, and onDeleteUser fires only after deletion is
     * confirmed.
     */
    public interface OnItemClick{
        void onLoadUser(UserConfig userConfig);
        void onDeleteUser(UserConfig userConfig);
    }

}
