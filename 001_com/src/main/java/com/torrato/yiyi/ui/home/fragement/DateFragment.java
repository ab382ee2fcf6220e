/*
 * Lets the user pick a start date and an end date from two text fields, each opening a
 * DatePickerDialog seeded with that field's last chosen date, or today at first. datePos records
 * which field opened the dialog, so the shared Datelistener writes the right fields. Each choice
 * is formatted as year-month-day and parsed back to epoch milliseconds at midnight. update then
 * passes both values to DataChangeListener as strings, or as null when unset.
 */
package com.torrato.yiyi.ui.home.fragement;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.yangji.BaseFragment;
import com.torrato.yiyi.common.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateFragment extends BaseFragment implements View.OnClickListener {

	private TextView firstText, secondText;
	/**
	 * The month fields are 1-based, while DatePickerDialog uses 0-based months, hence the -1 when
	 * opening a dialog and the +1 when a date is set.
	 */
	private int preDay, preYear, preMonth;
	private int lastDay, lastYear, lastMonth;
	private int datePos = 0;
	private DataChangeListener changeListener;
	/**
	 * A value of 0 means the date has not been chosen yet or failed to parse.
	 */
	long proTime, lastTime;

	public DateFragment() {
	}

	public DateFragment(DataChangeListener listener) {
		this.changeListener = listener;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};
	
	private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int myyear, int monthOfYear,
				int dayOfMonth) {
			// The parts are not padded. For example, month index 2 and day 5 give "-3-5", which
			// the yyyy-MM-dd parse still accepts.
			String result = new StringBuilder().append(myyear).append("-")
					.append((monthOfYear + 1)).append("-").append(dayOfMonth)
					.toString();
			if (datePos == 1) {
				preDay = dayOfMonth;
				preYear = myyear;
				preMonth = monthOfYear + 1;
				firstText.setText(result);
				proTime = getLongTime(result);
			} else if (datePos == 2) {
				lastDay = dayOfMonth;
				lastYear = myyear;
				lastMonth = monthOfYear + 1;
				secondText.setText(result);
				lastTime = getLongTime(result);
			}
			// Both branches call update. An end date before the start date only adds a warning
			// toast, and both values are still reported.
			if (lastTime == 0) {
				update();
			} else {
				if (lastTime < proTime) {
					ToastUtil.showToast("输入时间不正确");
				}
				update();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.first_text:
			datePos = 1;
			new DatePickerDialog(getActivity(), Datelistener, preYear,
					preMonth - 1, preDay).show();
			break;
		case R.id.second_text:
			datePos = 2;
			new DatePickerDialog(getActivity(), Datelistener, lastYear,
					lastMonth - 1, lastDay).show();
			break;
		}

	}

	private void update() {
		String btime;
		// Non-positive milliseconds become null, so the listener sees an unset bound rather than
		// "0".
		if (proTime <= 0) {
			btime = null;
		} else {
			btime = proTime + "";
		}

		String s;
		if (lastTime <= 0) {
			s = null;
		} else {
			s = lastTime + "";
		}

		if (changeListener != null) {
			changeListener.onData(btime, s);
		}
	}

	@Override
	protected View onCreate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Seeds both pickers with today's date. Calendar.MONTH is 0-based, so 1 is added to match
		// the stored 1-based months.
		Calendar objTime = Calendar.getInstance();
		preYear = objTime.get(Calendar.YEAR);
		preMonth = objTime.get(Calendar.MONTH) + 1;
		preDay = objTime.get(Calendar.DATE);
		lastYear = objTime.get(Calendar.YEAR);
		lastMonth = objTime.get(Calendar.MONTH) + 1;
		lastDay = objTime.get(Calendar.DATE);
		return View.inflate(getActivity(), R.layout.uu_fragment_search_date,
				null);
	}

	@Override
	protected void init() {
		ViewUtils.inject(this, mRootView);
		firstText = (TextView) findViewById(R.id.first_text);
		secondText = (TextView) findViewById(R.id.second_text);
		firstText.setOnClickListener(this);
		secondText.setOnClickListener(this);
	}

	@Override
	protected CharSequence getTitle() {
		return null;
	}

	public interface DataChangeListener {
		void onData(String startTime, String endTime);
	}

	 // 用来获取毫秒值
	private long getLongTime(String time){
	  // Parsing uses the default time zone, so the result is midnight local time on that day.
	  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	  Date date;
	  long millionSeconds = 0;
	  try {
	  	date = sdf.parse(time);
	  	millionSeconds = date.getTime();
	  } catch (ParseException e) {
	    	// On a parse failure the method returns 0, which update treats as unset.
	    	e.printStackTrace();
	  }
	  return millionSeconds;
	}
}
