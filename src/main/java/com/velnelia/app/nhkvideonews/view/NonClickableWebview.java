/*
 * Shows web content as a passive, transparent layer: the constructor turns off clicks, focus and
 * caching, and the touch dispatch override declines every event.
 */
package com.velnelia.app.nhkvideonews.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

public class NonClickableWebview extends WebView{

	public NonClickableWebview(Context context, AttributeSet att)
	{
		super(context,att);
		this.setClickable(false);
		this.setLongClickable(false);
		this.setFocusable(false);
		this.setFocusableInTouchMode(false);
		this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		this.getSettings().setCacheMode(
				android.webkit.WebSettings.LOAD_NO_CACHE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
		{
			// Software rendering is requested only from Honeycomb up, where setLayerType exists.
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		this.setBackgroundColor(0x00000000);
	}
	
	// Swallow all touches so the view never reacts to user input
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) 
	{
		// Returning false reports the event as unhandled, so the page never receives the touch.
		return false;
	}
	

}
