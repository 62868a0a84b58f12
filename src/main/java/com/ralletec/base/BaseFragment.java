/*
 * Base Fragment that delegates view creation to OnCreate_My and calls lazyLoad each time it
 * becomes visible. setUserVisibleHint can arrive before onCreateView, so lazyLoad cannot rely on
 * the view existing and has isPrepared and isVisible to check. It also hands out the application
 * object and the shared DBHelper.
 */
package com.ralletec.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartetro.common.db.DBHelper;
import com.ralletec.sameboy.R;

/**
 * Fragment基类，懒加载：视图建好（isPrepared）且可见（isVisible）时才加载数据
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * 视图已创建，由子类在 OnCreate_My 中设置
	 */
	protected boolean isPrepared;
	/**
	 * 当前对用户可见
	 */
	protected boolean isVisible;
	/**
	 * 当前页的任务可以运行，由MainActivity切换页卡时设置
	 */
	public boolean taskRunFlag;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return OnCreate_My(inflater, container, savedInstanceState);
	}

	// 抽象 创建视图方法
	public abstract View OnCreate_My(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		if (isVisible) {
			// Runs on every switch to visible, so lazyLoad may run many times for one fragment.
			lazyLoad();
		}
	}

	/**
	 * 懒加载
	 */
	protected abstract void lazyLoad();

	/**
	 * 刷新数据，data可为null
	 */
	public abstract void initData(Intent data);

	public MyApplication getApp() {
		// The cast requires the running application object to be a MyApplication.
		return (MyApplication) MyApplication.getApp();
	}

	public DBHelper getDbHelper() {
		// Uses the raw database resource R.raw.sameboy when the caller names none.
		return getDbHelper(R.raw.sameboy);
	}

	/**
	 * The first call decides the database, as in BaseActivity.getDbHelper.
	 */
	public DBHelper getDbHelper(int raw) {
		return DBHelper.getInstance(getActivity(), raw);
	}
}
