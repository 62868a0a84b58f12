/*
 * Handler that only keeps the Context given to its constructor and handles no messages.
 */
package com.ralletec.sameboy.component.cycleviewpager;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {
	Context context;

	public CycleViewPagerHandler(Context context) {
		this.context = context;
	}
}
