/*
 * Stand-in for the Tencent QQ SDK: the listener a share or sign-in reports its outcome to.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError uiError);

	void onCancel();
}
