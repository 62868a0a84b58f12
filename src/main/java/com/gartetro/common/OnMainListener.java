/*
 * Callback interface that passes a single action string to a listener.
 */
package com.gartetro.common;

public interface OnMainListener {
    public void onMainAction(String action);
}
