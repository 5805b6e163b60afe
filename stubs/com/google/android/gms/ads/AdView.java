// Stand-in for the ad service's banner view (an ad service is not rebuilt): an empty container in
// which no ad ever loads, so it takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Drops the request; the library's AdView requests a banner.
	 */
	public void loadAd(AdRequest request) {
	}
}
