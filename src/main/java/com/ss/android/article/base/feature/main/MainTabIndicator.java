/*
 * Tab indicator layout that caches its title, icon, dot and number child views once XML inflation
 * finishes, so tab code can update them directly through the public fields.
 */
package com.ss.android.article.base.feature.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.article.videp.R;

public class MainTabIndicator extends RelativeLayout {
	public MainTabIndicator(Context context) {
		super(context);
	}
	
	public MainTabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MainTabIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * All four fields stay null when the indicator is built in code rather than inflated, and any
	 * id missing from the layout leaves its field null.
	 */
	public TextView titleView;
	public ImageView iconView;
	public View dotView;
	public TextView numberView;
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		titleView = (TextView) findViewById(R.id.indicator_title);
		iconView = (ImageView) findViewById(R.id.indicator_icon);
		dotView = findViewById(R.id.indicator_dot);
		numberView = (TextView) findViewById(R.id.indicator_number);
	}
}
