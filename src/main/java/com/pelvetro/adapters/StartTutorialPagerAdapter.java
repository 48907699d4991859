/*
 * Backs a ViewPager with a fixed set of tutorial images, one inflated page per drawable. Each page
 * view is itself the key returned from instantiateItem, so isViewFromObject only compares identity
 * and destroyItem removes that same view.
 */
package com.pelvetro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.pelvetro.R;

public class StartTutorialPagerAdapter extends PagerAdapter {

    private LayoutInflater mInflater;

    private static int[] START_TUTORIAL_IMAGES = {
            R.drawable.start_tutorial_1,
            R.drawable.start_tutorial_2,
            R.drawable.start_tutorial_3,
            R.drawable.start_tutorial_4,
    };

    /**
     * Derived from the array, so it is 4 here and follows any change to the image list.
     */
    public static int COUNT = START_TUTORIAL_IMAGES.length;

    public StartTutorialPagerAdapter(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return COUNT;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mInflater.inflate(R.layout.item_start_tutorial, container, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.start_tutorial_dialog_item_image_view);
        // position runs from 0 to COUNT - 1, so it always indexes inside the array.
        imageView.setImageResource(START_TUTORIAL_IMAGES[position]);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the item layout's root to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
