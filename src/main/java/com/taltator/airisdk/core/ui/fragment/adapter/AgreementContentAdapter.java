/*
 * Shows agreement text in a RecyclerView, one string per row. Each string is passed through
 * CommonManager's setTextLink and then placed in the row's TextView with link handling turned on.
 * Items are read straight from the list given to the constructor, so changes to that list show
 * only after the caller notifies the adapter.
 */
package com.taltator.airisdk.core.ui.fragment.adapter;

import android.app.Activity;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.airisdk.core.manager.CommonManager;
import com.taltator.core.R;

import java.util.List;

public class AgreementContentAdapter extends RecyclerView.Adapter<AgreementContentAdapter.ViewHolder>{

    private LayoutInflater layoutInflater;
    private List<String> contentList;

    public AgreementContentAdapter(Activity activity, List<String> contentList){
        this.contentList = contentList;
        layoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.agreement_content_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,int position) {
        // If setTextLink returns clickable spans, LinkMovementMethod is what makes them respond to
        // taps; without it they would display but not react.
        holder.agreement_content.setText(CommonManager.getInstance().setTextLink(contentList.get(position)));
        holder.agreement_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public int getItemCount() {
        return contentList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView agreement_content;

        public ViewHolder(View view){
            super(view);
            agreement_content = view.findViewById(R.id.agreement_content);
        }
    }

}
