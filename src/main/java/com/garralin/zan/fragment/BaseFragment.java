package com.garralin.zan.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 首页各页面的基础Fragment.
 */
public class BaseFragment extends Fragment {

	/**
	 * 页面适配器告诉每页是否为当前页: 在同一个 FrameLayout 上切换的页面只显示当前页 (ViewPager 的页并排放着, 不用隐藏).
	 */
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		View view = getView();
		if (view != null && !(view.getParent() instanceof ViewPager)) {
			view.setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}
}
