/*
 * Pager adapter over a growing list of prebuilt views, with a parallel list of titles. Pages are
 * only ever appended, and each view is kept so it can be removed and added back as the pager
 * scrolls.
 */
package com.fenrarix.platform.ui.notice;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class SlibeViewPagerAdapter extends PagerAdapter {
    private ArrayList<View> views = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();

    public SlibeViewPagerAdapter() {

    }

    public void addPage(View iv, String title) {
        views.add(iv);
        titles.add(title);
        this.notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself is returned as the page key, which is why isViewFromObject compares by
        // identity.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
