/*
 * Receives a single boolean result through its only method.
 */
package com.ss.android.downloadlib.control;

public interface ResultCallback {
	void onResult(boolean result);
}
