package com.garralin.zan.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * 提示对话框: 标题, 内容和两个按钮. 按钮回调目标Fragment或Activity的 {@link ISimpleDialogListener}.
 * 用法: createBuilder(ctx, fm).setTitle(..).setMessage(..).setPositiveButtonText(..).show();
 */
public class SimpleDialogFragment extends DialogFragment {

	/** Tag used when the builder gets none. */
	private static final String DEFAULT_TAG = "simple_dialog";

	private static final String ARG_TITLE = "title";
	private static final String ARG_MESSAGE = "message";
	private static final String ARG_POSITIVE = "positive_button";
	private static final String ARG_NEGATIVE = "negative_button";
	private static final String ARG_REQUEST_CODE = "request_code";
	private static final String ARG_CANCELABLE_ON_TOUCH_OUTSIDE = "cancelable_on_touch_outside";

	public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
		return new SimpleDialogBuilder(context, fragmentManager);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		final int requestCode = args.getInt(ARG_REQUEST_CODE);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(args.getCharSequence(ARG_TITLE));
		builder.setMessage(args.getCharSequence(ARG_MESSAGE));
		CharSequence positive = args.getCharSequence(ARG_POSITIVE);
		if (positive != null) {
			builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ISimpleDialogListener listener = getDialogListener();
					if (listener != null) {
						listener.onPositiveButtonClicked(SimpleDialogFragment.this, requestCode);
					}
				}
			});
		}
		CharSequence negative = args.getCharSequence(ARG_NEGATIVE);
		if (negative != null) {
			builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ISimpleDialogListener listener = getDialogListener();
					if (listener != null) {
						listener.onNegativeButtonClicked(SimpleDialogFragment.this, requestCode);
					}
				}
			});
		}
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(args.getBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE));
		return dialog;
	}

	/**
	 * 目标Fragment优先, 否则是所在的Activity; 都没实现接口时为null.
	 */
	private ISimpleDialogListener getDialogListener() {
		Fragment target = getTargetFragment();
		if (target instanceof ISimpleDialogListener) {
			return (ISimpleDialogListener) target;
		}
		if (getActivity() instanceof ISimpleDialogListener) {
			return (ISimpleDialogListener) getActivity();
		}
		return null;
	}

	public static class SimpleDialogBuilder {

		private final FragmentManager mFragmentManager;
		private final Bundle mArgs = new Bundle();
		private String mTag = DEFAULT_TAG;
		private boolean mCancelable = true;

		SimpleDialogBuilder(Context context, FragmentManager fragmentManager) {
			mFragmentManager = fragmentManager;
			mArgs.putBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE, true);
		}

		public SimpleDialogBuilder setTitle(CharSequence title) {
			mArgs.putCharSequence(ARG_TITLE, title);
			return this;
		}

		public SimpleDialogBuilder setMessage(CharSequence message) {
			mArgs.putCharSequence(ARG_MESSAGE, message);
			return this;
		}

		public SimpleDialogBuilder setPositiveButtonText(CharSequence text) {
			mArgs.putCharSequence(ARG_POSITIVE, text);
			return this;
		}

		public SimpleDialogBuilder setNegativeButtonText(CharSequence text) {
			mArgs.putCharSequence(ARG_NEGATIVE, text);
			return this;
		}

		/** 作为Fragment的tag, 回调里用 dialog.getTag() 区分对话框. */
		public SimpleDialogBuilder setTag(String tag) {
			mTag = tag;
			return this;
		}

		public SimpleDialogBuilder setRequestCode(int requestCode) {
			mArgs.putInt(ARG_REQUEST_CODE, requestCode);
			return this;
		}

		/** false 时返回键不能关闭对话框. */
		public SimpleDialogBuilder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}

		public SimpleDialogBuilder setCancelableOnTouchOutside(boolean cancelable) {
			mArgs.putBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE, cancelable);
			return this;
		}

		public DialogFragment show() {
			SimpleDialogFragment fragment = new SimpleDialogFragment();
			fragment.setArguments(mArgs);
			fragment.setCancelable(mCancelable);
			fragment.show(mFragmentManager, mTag);
			return fragment;
		}
	}
}
