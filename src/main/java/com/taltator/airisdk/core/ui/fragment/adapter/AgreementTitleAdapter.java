/*
 * Shows a row of agreement tabs built from a list of type keys. Each key is turned into a display
 * name with convertName, and the selected position is styled with a highlighted background and
 * dark text. A tap records the new selected position and reports it, together with the raw key, to
 * the OnItemClick listener. The adapter does not redraw itself, so the caller must notify it
 * before the highlight moves. setSelectedItem also changes the selection without redrawing.
 */
package com.taltator.airisdk.core.ui.fragment.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.core.R;

import java.util.ArrayList;
import java.util.List;

public class AgreementTitleAdapter extends RecyclerView.Adapter<AgreementTitleAdapter.ViewHolder>{

    private LayoutInflater layoutInflater;
    /**
     * Replaced by the constructor's list, so the initial empty list is never read.
     */
    private List<String> agreementType = new ArrayList<>();
    /**
     * Index of the highlighted tab. It starts at 0, so the first tab is selected until something
     * changes it.
     */
    private int selectedItem;
    private OnItemClick itemClick;

    public AgreementTitleAdapter(Activity activity, List<String> agreementType){
        this.agreementType = agreementType;
        layoutInflater = LayoutInflater.from(activity);
    }

    public OnItemClick getItemClick() {
        return itemClick;
    }

    public void setItemClick(OnItemClick itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.agreement_title_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.agreement_type.setText(convertName(agreementType.get(position)));

        // Both branches set the background and the text colour because holders are recycled;
        // without that, a holder bound earlier as the selected tab would keep its highlight.
        // Drawables and colours are looked up through the foreground activity from
        // SDKActivityManager, not through the inflater's activity.
        if (selectedItem == position){
            holder.itemView.setBackground(ResourceUtils.getDrawable(SDKActivityManager.getInstance().getForgroundActivity(),R.drawable.agreement_multi_bg_fragment));
            holder.agreement_type.setTextColor(ResourceUtils.getColor(SDKActivityManager.getInstance().getForgroundActivity(),R.color.c_000000));
        }else {
            holder.itemView.setBackground(null);
            holder.agreement_type.setTextColor(ResourceUtils.getColor(SDKActivityManager.getInstance().getForgroundActivity(),R.color.c_6a6a6a));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no listener set, a tap is ignored and the selection stays as it was.
                if (itemClick != null){
                    selectedItem = position;
                    itemClick.OnItemClick(position,agreementType.get(position));
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return agreementType.size();
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

    /**
     * Maps a type key to its Chinese display name, ignoring case. "user_agreement" gives the user
     * agreement title, "privacy_agreement" the privacy policy and "child_privacy_agreement" the
     * children's privacy policy. A null, empty or unrecognised key yields an empty string, so that
     * tab shows no label.
     */
    public String convertName(String url){
        if (TextUtils.isEmpty(url)){
            return "";
        }
        String agreementName = "";
        if ("user_agreement".equalsIgnoreCase(url)){
            agreementName = "用户协议";
        }else if ("privacy_agreement".equalsIgnoreCase(url)){
            agreementName = "隐私政策";
        }else if ("child_privacy_agreement".equalsIgnoreCase(url)){
            agreementName = "儿童隐私政策";
        }
        return agreementName;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView agreement_type;

        public ViewHolder(View view){
            super(view);

            agreement_type = view.findViewById(R.id.agreement_type);

        }
    }

    public interface OnItemClick{
        void OnItemClick(int position,String item);
    }

}
