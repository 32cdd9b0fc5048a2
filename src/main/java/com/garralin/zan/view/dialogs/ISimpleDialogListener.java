package com.garralin.zan.view.dialogs;

import android.support.v4.app.DialogFragment;

/**
 * Button callbacks of {@link SimpleDialogFragment}, implemented by the activity (or the target
 * fragment) that shows the dialog. The dialog's tag and request code tell the dialogs apart.
 */
public interface ISimpleDialogListener {

	public void onPositiveButtonClicked(DialogFragment dialog, int requestCode);

	public void onNegativeButtonClicked(DialogFragment dialog, int requestCode);
}
