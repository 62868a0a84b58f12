// Stand-in for the Tencent QQ SDK callback IUiListener.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
