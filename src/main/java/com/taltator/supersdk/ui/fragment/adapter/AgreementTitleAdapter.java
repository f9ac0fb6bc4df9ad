/*
 * Shows agreement type keys as a selectable RecyclerView list. Each row shows a Chinese title
 * mapped from its key by convertName. The row whose position equals selectedItem gets a highlight
 * drawable, and every other row has its background cleared. A click records that row as selected
 * and passes its position and raw key to the OnItemClick listener; with no listener set, a click
 * changes nothing. The adapter never triggers a rebind itself, so the highlight moves only when
 * rows are bound again.
 */
package com.taltator.supersdk.ui.fragment.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.supersdk.R;

import java.util.ArrayList;
import java.util.List;

public class AgreementTitleAdapter extends RecyclerView.Adapter<AgreementTitleAdapter.ViewHolder> {

    private LayoutInflater layoutInflater;
    /**
     * The constructor replaces this empty list with the caller's list by reference, so later
     * changes to that list appear on the next bind; a null list makes getItemCount throw.
     */
    private List<String> agreementType = new ArrayList<>();
    private OnItemClick itemClick;
    /**
     * Defaults to 0, so the first row is highlighted until setSelectedItem or a click changes it.
     */
    private int selectedItem;

    public AgreementTitleAdapter(Activity mActivity, List<String> agreementList) {
        agreementType = agreementList;
        layoutInflater = LayoutInflater.from(mActivity);
    }

    public OnItemClick getItemClick() {
        return itemClick;
    }

    public void setItemClick(OnItemClick itemClick) {
        this.itemClick = itemClick;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.agg_agreement_title_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.agreement_type.setText(convertName(agreementType.get(position)));

        if (selectedItem == position) {
            // The drawable is loaded through the foreground activity from SDKActivityManager, not
            // through the activity given to the constructor.
            holder.itemView.setBackground(ResourceUtils.getDrawable(SDKActivityManager.getInstance().getForgroundActivity(), R.drawable.agreement_multi_bg_fragment));
        } else {
            // Holders are recycled, so without this reset a holder that once showed the selected
            // row would keep its highlight on another row.
            holder.itemView.setBackground(null);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != itemClick) {
                    // The selection is recorded only when a listener exists, in the same branch
                    // that reports the click.
                    selectedItem = position;
                    itemClick.OnItemClick(position, agreementType.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return agreementType.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView agreement_type;

        public ViewHolder(View itemView) {
            super(itemView);
            agreement_type = itemView.findViewById(R.id.agreement_type);
        }
    }

    public interface OnItemClick {
        void OnItemClick(int position, String agreementName);
    }

    public void setSelectedItem(int selectedPosition) {
        this.selectedItem = selectedPosition;
    }

    /**
     * Keys match ignoring case, so "PRIVACY_AGREEMENT" gives 隐私政策; a null, empty or unlisted key
     * returns "" and leaves the row's text blank.
     */
    public String convertName(String type){
        if (TextUtils.isEmpty(type)) return "";
        String typeInCN = "";
        if ("user_agreement".equalsIgnoreCase(type)) {
            typeInCN = "用户协议";
        } else if ("privacy_agreement".equalsIgnoreCase(type)) {
            typeInCN = "隐私政策";
        } else if ("child_privacy_agreement".equalsIgnoreCase(type)) {
            typeInCN = "儿童隐私政策";
        }
        return typeInCN;
    }
}
