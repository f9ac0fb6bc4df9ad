/*
 * Lists option labels in a RecyclerView, one string per row, and on a tap passes both the label
 * and its position to the OnItemClick listener. The first row is drawn without a background, while
 * later rows keep the background of the inflated layout.
 */
package com.taltator.airisdk.core.ui.fragment.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.core.R;

import java.util.List;

public class NoChinaIdCardAdapter extends RecyclerView.Adapter<NoChinaIdCardAdapter.ViewHolder>{

    private LayoutInflater layoutInflater;
    private Activity activity;
    private List<String> bindTypes;

    /**
     * Set it through setItemClick before rows can be tapped, since the row listener calls it
     * directly.
     */
    private OnItemClick itemClick;

    public OnItemClick getItemClick() {
        return itemClick;
    }

    public void setItemClick(OnItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public NoChinaIdCardAdapter(Activity context, List<String> bindTypes){
        this.activity = context;
        this.bindTypes = bindTypes;
        layoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.no_china_idcard_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Both branches are needed because holders are recycled: a holder first bound at position
        // 0 has its background cleared and must get it back when it is reused at a later position.
        if (position ==  0){
            ((ViewGroup)holder.itemView).setBackground(null);
        } else {
            holder.itemView.setBackground(holder.itemBackground);
        }

        holder.choose_type_tv.setText(bindTypes.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the callback in BindVerifyTypeAdapter, this one also receives the index,
                // so rows with equal labels can still be told apart.
                itemClick.onLoadBindTypes(bindTypes.get(position),position);

            }
        });

    }

    @Override
    public int getItemCount() {
        return bindTypes.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView choose_type_tv;
        private Drawable itemBackground;

        public ViewHolder(View view){
            super(view);
            itemBackground = view.getBackground();

            choose_type_tv = view.findViewById(R.id.choose_type);

        }
    }


    /**
     * position is the bind-time index of the tapped row in the list given to the constructor.
     */
    public interface OnItemClick{
        void onLoadBindTypes(String bindType,int position);
    }

}
