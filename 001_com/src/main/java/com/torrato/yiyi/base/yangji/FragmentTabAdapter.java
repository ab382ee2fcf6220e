package com.torrato.yiyi.base.yangji;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Binds a RadioGroup to fragments shown in one container: the fragment whose index equals the
 * checked button's child index is shown and the others hidden. Each fragment is added on its
 * first showing and kept afterwards, so its views and state survive tab switches.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

	private final FragmentActivity activity;
	private final List<BaseFragment> fragments;
	private final int containerId;
	private final RadioGroup radioGroup;
	/** Fragments already put in the container; a pending add does not show in isAdded() yet. */
	private final Set<Fragment> added = new HashSet<Fragment>();
	private int currentTab = -1;

	public FragmentTabAdapter(FragmentActivity activity, List<BaseFragment> fragments, int containerId, RadioGroup radioGroup) {
		this.activity = activity;
		this.fragments = fragments;
		this.containerId = containerId;
		this.radioGroup = radioGroup;
		// The listener is set first, so the setChecked below goes through onCheckedChanged and
		// shows tab 0.
		radioGroup.setOnCheckedChangeListener(this);
		int checked = indexOf(radioGroup.getCheckedRadioButtonId());
		if (checked >= 0) {
			showTab(checked);
		} else if (radioGroup.getChildCount() > 0) {
			// Nothing checked yet: checking the first button shows the first fragment.
			((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int index = indexOf(checkedId);
		if (index >= 0) {
			showTab(index);
		}
	}

	/** Child index of the button with this id, or -1. */
	private int indexOf(int checkedId) {
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			if (radioGroup.getChildAt(i).getId() == checkedId) {
				return i;
			}
		}
		return -1;
	}

	/** A button without a fragment of the same index leaves the current one showing. */
	private void showTab(int index) {
		// Re-checking the current tab does nothing, so no empty transaction is made.
		if (index == currentTab || index >= fragments.size()) {
			return;
		}
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			Fragment f = fragments.get(i);
			if (i == index) {
				// add() returns false when the fragment is already in the container, so it is only
				// shown.
				if (added.add(f)) {
					ft.add(containerId, f);
				} else {
					ft.show(f);
				}
			} else if (added.contains(f)) {
				ft.hide(f);
			}
		}
		ft.commit();
		// currentTab changes only once the transaction is committed.
		currentTab = index;
	}
}
