/*
 * Shows a fixed list of ready-made views as pages. Each page object is the view itself, added to
 * the container when created and removed when destroyed.
 */
package com.torbelor.cdtourist.mergepark.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager适配器
 */
public class ViewPagerAdapter extends PagerAdapter {
    private List<View> mDatas;

    public ViewPagerAdapter(List<View> mDatas) {
        this.mDatas = mDatas;
    }

    //viewpager中的组件数量
    @Override
    public int getCount() {
        return mDatas.size();
    }
    //添加指定位置的page
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView(mDatas.get(position));
        return mDatas.get(position);
    }
    //移除指定位置的page
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(mDatas.get(position));
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check works because instantiateItem returns the same view it added.
        return view == object;
    }
}
