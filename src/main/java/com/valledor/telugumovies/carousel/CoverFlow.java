/*
 * A Gallery with only the constructor that layout inflation calls.
 */
package com.valledor.telugumovies.carousel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A horizontal carousel of covers, inflated from the recent_items layout.
 */
@SuppressWarnings("deprecation")
public class CoverFlow extends Gallery {

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
