package com.mivorio.dev722938.app1011841;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager. The viewer clears pageState once a page is selected.
 */
public class PhotoViewPager extends ViewPager {
    Parcelable pageState;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
