/*
 * Callback with one method that receives an action string.
 */
package com.ralletec.common;

public interface OnMainListener {
	public void onMainAction(String action);
}
