/*
 * Feeds a ViewPager one ImageView per drawable resource id in photosList. It builds each page when
 * the pager asks for it and removes it when the pager drops it. The page view itself is the key
 * the pager holds, which is why isViewFromObject compares by identity.
 */
package com.calroro.adaptar;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class PagerReviewAdaptar extends PagerAdapter {
    Context mContext;
    int[] photosList;

    public PagerReviewAdaptar(Context mContext, int[] photosList) {
        this.mContext = mContext;
        this.photosList = photosList;
    }

    @Override
    public int getCount() {
        return photosList.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(photosList[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
