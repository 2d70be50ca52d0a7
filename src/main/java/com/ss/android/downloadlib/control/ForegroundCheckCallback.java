/*
 * Receives the boolean outcome of a check through its single method.
 */
package com.ss.android.downloadlib.control;

public interface ForegroundCheckCallback {
	void onResult(boolean result);
}
