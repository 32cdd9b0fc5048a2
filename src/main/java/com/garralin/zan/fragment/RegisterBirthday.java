/*
 * Second registration step: the user taps a text field, picks a date in a dialog, and the field
 * shows it as yyyy-MM-dd. RegisterAllMethod.registerBirthday later reads that text from this
 * fragment's view, found by the tag "birthday". The inflated view is kept across onCreateView
 * calls, so the chosen date survives leaving and returning through the back stack.
 */
package com.garralin.zan.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.garralin.zan.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class RegisterBirthday extends Fragment implements View.OnClickListener {

	private View mRegisterBirthday;

	private TextView txtBrith;

	private DatePicker datePicker;

	private Button btnBrithSet;

	private Button btnbrithCancel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate only once; later calls reuse the same view with its text.
		if (mRegisterBirthday == null) {
			mRegisterBirthday = inflater.inflate(
					R.layout.fragment_register_birthday, container, false);
			initView(mRegisterBirthday);
		}
		ViewGroup parent = (ViewGroup) mRegisterBirthday.getParent();
		// A reused view may still be attached to its old container and must be detached first,
		// because a view that already has a parent cannot be added again.
		if (parent != null) {
			parent.removeView(mRegisterBirthday);
		}
		return mRegisterBirthday;
	}

	private void initView(View view) {
		txtBrith = (TextView) view.findViewById(R.id.txt_regist_brith);
		txtBrith.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_regist_brith:
			// A new dialog and picker are built on every tap, so datePicker always refers to the
			// latest picker.
			final Dialog dialog = new Dialog(getActivity(),
					R.style.datePicker_beautify_style);
			dialog.setContentView(R.layout.dl_birth_choose);

			datePicker = (DatePicker) dialog.findViewById(R.id.datpck_brith);

			btnBrithSet = (Button) dialog.findViewById(R.id.btn_brith_set);
			btnbrithCancel = (Button) dialog
					.findViewById(R.id.btn_brith_cancel);

			btnBrithSet.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Clearing focus makes the picker commit a value typed into its fields before
					// onDateChange reads it.
					datePicker.clearFocus();
					dialog.dismiss();
					onDateChange();
				}
			});

			btnbrithCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Cancel leaves the shown date as it was.
					datePicker.clearFocus();
					dialog.dismiss();
				}
			});

			dialog.show();
			break;

		default:
			break;
		}
	}

	protected void onDateChange() {
		Calendar calendar = Calendar.getInstance();
		// DatePicker months are 0-based like Calendar's, so no shift is needed; year 1990, month
		// 0, day 5 formats as 1990-01-05.
		calendar.set(datePicker.getYear(), datePicker.getMonth(),
				datePicker.getDayOfMonth());
		// 可以按照自己的需求来格式化时间
		SimpleDateFormat shownDateSDF = new SimpleDateFormat("yyyy-MM-dd");

		String shownStr = shownDateSDF.format(calendar.getTime());
		txtBrith.setText(shownStr);
	}

}
