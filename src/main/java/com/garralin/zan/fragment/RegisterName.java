/*
 * Nickname step of registration that only inflates its layout; RegisterAllMethod.registerName
 * finds it by the tag "name" and reads its edit text. Unlike the later steps, it inflates a fresh
 * view on every onCreateView call.
 */
package com.garralin.zan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garralin.zan.R;

public class RegisterName extends Fragment {
	
	private View mRegisterName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRegisterName = inflater.inflate(R.layout.fragment_register_name,
				container,false);
		return mRegisterName;
	}

}
