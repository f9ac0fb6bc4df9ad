/*
 * Pages a fixed list of prebuilt Views in a ViewPager. Each page is added to the container when it
 * is instantiated and removed when it is destroyed, and the View itself serves as the page key.
 */
package com.taltator.airisdk.core.ui.fragment.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class AgreementPagerAdapter extends PagerAdapter {

    private ArrayList<View> viewLists;
    public AgreementPagerAdapter(ArrayList<View> viewLists) {
        this.viewLists = viewLists;
    }

    @Override
    public int getCount() {
        return viewLists.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(viewLists.get(position));
        return viewLists.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewLists.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity comparison works because instantiateItem returns the page View itself as its
        // key.
        return view == (object);
    }
}
