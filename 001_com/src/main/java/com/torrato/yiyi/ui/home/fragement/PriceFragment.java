/*
 * Collects a low and a high price from two EditTexts. Any edit in either field re-parses both and
 * reports low, up and a display string to OnPriceChangedListener. Text that does not parse,
 * including an empty field, is replaced with "0". That replacement fires the watcher again, and
 * the second pass parses the 0 successfully.
 */
package com.torrato.yiyi.ui.home.fragement;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.yangji.BaseFragment;

public class PriceFragment extends BaseFragment {
	public interface OnPriceChangedListener {
		void onPriceChanged(float low, float up, String price);
	}

	private OnPriceChangedListener changedListener;

	public PriceFragment() {
	}

	public PriceFragment(OnPriceChangedListener listener) {
		this.changedListener = listener;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};

	@ViewInject(R.id.first_editor)
	private EditText firstText;
	@ViewInject(R.id.second_editor)
	private EditText secondText;

	@Override
	protected View onCreate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates against the container for its layout parameters without attaching, since the
		// fragment framework attaches the returned view.
		return inflater.inflate(R.layout.uu_fragment_search_price, container,
				false);
	}

	@Override
	protected void init() {
		ViewUtils.inject(this, mRootView);
		// Both watchers react in onTextChanged, so every keystroke produces a fresh report.
		firstText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				updatePrice();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		secondText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				updatePrice();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	void updatePrice() {
		float up = 0;
		float low = 0;
		try {
			 // Each bound keeps its default of 0 when parsing fails.
			 up = Float.parseFloat(secondText.getText().toString());
		} catch (NumberFormatException e) {
			 e.printStackTrace();
			// For example, clearing the upper field rewrites it to "0", and the report then reads
			// low + "以上".
			secondText.setText("0");
		}
		
		try {
			 low = Float.parseFloat(firstText.getText().toString());
		} catch (NumberFormatException e) {
			 e.printStackTrace();
			firstText.setText("0");
		}

		String text = low + "_" + up;

		// An upper bound of 0 means no bound was given; for example low 50 gives "50.0以上".
		if (up == 0) {
			text = low + "以上";
		} else if (up <= low) {
			// An upper bound at or below the lower one is raised to equal it, and the text becomes
			// that single value. For example, low 80 and up 50 give up 80 and the text "80.0".
			text = String.valueOf(up = low);
		}

		if (changedListener != null) {
			changedListener.onPriceChanged(low, up, text);
		}
	}

	@Override
	protected CharSequence getTitle() {
		return null;
	}
}
