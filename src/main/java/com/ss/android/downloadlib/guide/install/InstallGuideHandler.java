package com.ss.android.downloadlib.guide.install;

/**
 * The install guide, handed in by the caller.
 */
public interface InstallGuideHandler {
	void handle();
}
