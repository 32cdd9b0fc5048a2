package com.garralin.zan.view.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * 加载中对话框: 标题, 文字和转圈. 由调用者在加载结束时 dismiss().
 * 用法: createBuilder(ctx, fm).setMessage(..).setTitle(..).show();
 */
public class ProgressDialogFragment extends DialogFragment {

	private static final String TAG = "progress_dialog";

	private static final String ARG_TITLE = "title";
	private static final String ARG_MESSAGE = "message";
	private static final String ARG_CANCELABLE_ON_TOUCH_OUTSIDE = "cancelable_on_touch_outside";

	public static ProgressDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
		return new ProgressDialogBuilder(context, fragmentManager);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setIndeterminate(true);
		dialog.setTitle(args.getCharSequence(ARG_TITLE));
		dialog.setMessage(args.getCharSequence(ARG_MESSAGE));
		dialog.setCanceledOnTouchOutside(args.getBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE));
		return dialog;
	}

	public static class ProgressDialogBuilder {

		private final FragmentManager mFragmentManager;
		private final Bundle mArgs = new Bundle();
		private boolean mCancelable = true;

		ProgressDialogBuilder(Context context, FragmentManager fragmentManager) {
			mFragmentManager = fragmentManager;
			mArgs.putBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE, true);
		}

		public ProgressDialogBuilder setTitle(CharSequence title) {
			mArgs.putCharSequence(ARG_TITLE, title);
			return this;
		}

		public ProgressDialogBuilder setMessage(CharSequence message) {
			mArgs.putCharSequence(ARG_MESSAGE, message);
			return this;
		}

		/** 进度框没有按钮, 请求码不会回调. */
		public ProgressDialogBuilder setRequestCode(int requestCode) {
			return this;
		}

		/** false 时返回键不能关闭对话框. */
		public ProgressDialogBuilder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}

		public ProgressDialogBuilder setCancelableOnTouchOutside(boolean cancelable) {
			mArgs.putBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE, cancelable);
			return this;
		}

		public DialogFragment show() {
			ProgressDialogFragment fragment = new ProgressDialogFragment();
			fragment.setArguments(mArgs);
			fragment.setCancelable(mCancelable);
			fragment.show(mFragmentManager, TAG);
			return fragment;
		}
	}
}
