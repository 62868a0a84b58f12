/*
 * Pull listener that resets the loading labels each time a pull list enters the pull-to-refresh
 * state, using the application's string resources. It sets the header's pull, release and
 * refreshing labels, plus a last-updated text stamped with the current time. It also sets the
 * footer's pull, release and refreshing labels. Every other state leaves the labels unchanged.
 */
package com.ralletec.component;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralletec.base.MyApplication;
import com.ralletec.sameboy.R;

import java.util.Date;

public class OnPullEvent implements
		PullToRefreshBase.OnPullEventListener<ListView> {

	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView,
			PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
		if (state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)) {
			// The proxy flags (true, false) select only the header layouts, and (false, true)
			// select only the footer. The time stamp therefore goes only on the header and shows
			// when this pull began.
			ILoadingLayout startLabels = refreshView
					.getLoadingLayoutProxy(true, false);
			startLabels.setPullLabel(MyApplication.getApp()
					.getApplicationContext()
					.getString(R.string.app_list_header_refresh_down));
			startLabels.setReleaseLabel(MyApplication.getApp()
					.getApplicationContext()
					.getString(R.string.pull_to_refresh_release_label));
			startLabels.setRefreshingLabel(MyApplication.getApp()
					.getApplicationContext()
					.getString(R.string.app_list_footer_loading));
			startLabels.setLastUpdatedLabel("更新于:"
					+ (new Date()).toLocaleString());

			ILoadingLayout endLabels = refreshView.getLoadingLayoutProxy(false,
					true);
			endLabels.setPullLabel(MyApplication.getApp()
					.getApplicationContext()
					.getString(R.string.pull_to_refresh_footer_pull_label));
			endLabels.setReleaseLabel(MyApplication.getApp()
					.getApplicationContext()
					.getString(R.string.pull_to_refresh_release_label));
			endLabels.setRefreshingLabel(MyApplication.getApp()
					.getApplicationContext()
					.getString(R.string.app_list_footer_loading));
		}
	}

}
