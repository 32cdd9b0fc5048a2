package com.garralin.zan.fragment;

import android.support.v4.app.Fragment;

/**
 * 首页各页面的基础Fragment.
 */
public class BaseFragment extends Fragment {
}
