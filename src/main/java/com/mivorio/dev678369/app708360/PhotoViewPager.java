package com.mivorio.dev678369.app708360;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo pagers' ViewPager.
 */
public class PhotoViewPager extends ViewPager {

    /**
     * Cleared by the pagers when a page is selected.
     */
    public ViewPager.OnPageChangeListener pageListener;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
