// Stand-in for the Tencent QQ SDK class UiError: the error passed to IUiListener.onError.
package com.tencent.tauth;

public class UiError {
}
