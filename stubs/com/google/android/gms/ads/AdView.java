// Stand-in for the ad service's banner, which is not rebuilt: it shows its ad unit id.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView
{
	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setAdUnitId(String adUnitId)
	{
		setText("Ad: " + adUnitId);
	}
}
