package com.torrato.yiyi.base.yangji;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment whose subclasses build their root view in onCreate(inflater, container, state) and
 * wire it in init(); mRootView is set before init() runs.
 */
public abstract class BaseFragment extends Fragment {

	protected View mRootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// init() runs before the view is returned, so it can look views up but the fragment's view
		// is not attached yet.
		mRootView = onCreate(inflater, container, savedInstanceState);
		init();
		return mRootView;
	}

	/** The activity this fragment is attached to, or null before attach and after detach. */
	public Context getContext() {
		return getActivity();
	}

	/** Looks the id up in the root view built by onCreate. */
	public View findViewById(int id) {
		// Null before onCreateView has run.
		return mRootView == null ? null : mRootView.findViewById(id);
	}

	protected abstract View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected abstract void init();

	protected abstract CharSequence getTitle();
}
