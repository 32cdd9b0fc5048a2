/*
 * Last registration screen, where the user picks a head photo and a gender. Photo picking is
 * handed to UserCamera with the host activity, and gender taps switch the two check marks and
 * store the choice in the static RegisterActivity.isManChecked. As in the birthday step, the view
 * is inflated once and reused, and it is detached from any old parent before being returned.
 */
package com.garralin.zan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.garralin.zan.R;
import com.garralin.zan.activity.RegisterActivity;
import com.garralin.zan.util.UserCamera;

public class RegisterCommit extends Fragment implements View.OnClickListener {

	private View mRegisterCommit;

	private ImageView imgUploadHead;

	private ImageButton imgbtnMan;

	private ImageButton imgbtnWomen;

	private ImageView imgManSelected;

	private ImageView imgWomenSelected;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate only once, so the chosen gender marks survive a return through the back stack.
		if (mRegisterCommit == null) {
			mRegisterCommit = inflater.inflate(
					R.layout.layout_register_commit, container, false);
			initView(mRegisterCommit);
		}
		ViewGroup parent = (ViewGroup) mRegisterCommit.getParent();
		if (parent != null) {
			parent.removeView(mRegisterCommit);
		}
		return mRegisterCommit;
	}

	private void initView(View view) {
		imgUploadHead = (ImageView) view.findViewById(R.id.img_regist_uploadHead);

		imgbtnMan = (ImageButton) view.findViewById(R.id.imgbtn_regist_man);

		imgbtnWomen = (ImageButton) view.findViewById(R.id.imgbtn_regist_women);

		imgManSelected = (ImageView) view
				.findViewById(R.id.img_regist_manSelected);

		imgWomenSelected = (ImageView) view
				.findViewById(R.id.img_regist_womenSelect);

		imgUploadHead.setOnClickListener(this);
		imgbtnMan.setOnClickListener(this);
		imgbtnWomen.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_regist_uploadHead:
			UserCamera.doPickPhotoAction(getActivity());
			break;
		case R.id.imgbtn_regist_man:
			// Shows only the tapped gender's check mark; the other is made invisible but keeps its
			// space in the layout.
			imgManSelected.setVisibility(View.VISIBLE);
			imgWomenSelected.setVisibility(View.INVISIBLE);
			// The choice lives on RegisterActivity rather than in this fragment, and it keeps its
			// current value until one of the two buttons is tapped.
			RegisterActivity.isManChecked = true;
			break;
		case R.id.imgbtn_regist_women:
			imgWomenSelected.setVisibility(View.VISIBLE);
			imgManSelected.setVisibility(View.INVISIBLE);
			RegisterActivity.isManChecked = false;
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
