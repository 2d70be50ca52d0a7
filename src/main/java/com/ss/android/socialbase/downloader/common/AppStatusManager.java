/*
 * Keeps one process-wide tracker that counts started and resumed activities of the application
 * given to init, so foreground means at least one started activity and focus at least one resumed
 * one. Only the started count drives listeners: onAppForeground fires when it leaves zero,
 * onAppBackground when it returns to zero, and resumed changes notify nobody. init must run first,
 * because no callback arrives before registration; calling it again with the same application does
 * nothing.
 */
package com.ss.android.socialbase.downloader.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks whether the app is in the foreground (a started activity) and has focus (a resumed
 * activity), through the activity callbacks of the application given to init, and tells the
 * registered listeners of each switch.
 */
public class AppStatusManager implements Application.ActivityLifecycleCallbacks {
	private static final AppStatusManager INSTANCE = new AppStatusManager();
	/**
	 * A copy-on-write list lets a listener unregister itself inside onAppForeground or
	 * onAppBackground while the loop still walks the old snapshot.
	 */
	private final List<AppStatusChangeListener> listeners = new CopyOnWriteArrayList<>();
	private Application application;
	/**
	 * Volatile so isAppForeground and isAppFocus on any thread see the count last written by the
	 * main-thread callbacks.
	 */
	private volatile int startedCount;
	private volatile int resumedCount;

	public interface AppStatusChangeListener {
		void onAppForeground();

		void onAppBackground();
	}

	public static AppStatusManager getInstance() {
		return INSTANCE;
	}

	public synchronized void init(Context context) {
		// getApplicationContext must return an Application here, or the cast throws
		// ClassCastException.
		Application app = (Application) context.getApplicationContext();
		if (app == application) {
			return;
		}
		if (application != null) {
			application.unregisterActivityLifecycleCallbacks(this);
		}
		application = app;
		// Counts restart at zero for a new application; an activity already started before init is
		// never counted.
		startedCount = 0;
		resumedCount = 0;
		app.registerActivityLifecycleCallbacks(this);
	}

	public boolean isAppForeground() {
		return startedCount > 0;
	}

	public boolean isAppFocus() {
		return resumedCount > 0;
	}

	public void registerAppSwitchListener(AppStatusChangeListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregisterAppSwitchListener(AppStatusChangeListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		// Post-increment compares the old value: 0 to 1 fires onAppForeground, 1 to 2 fires
		// nothing.
		if (startedCount++ == 0) {
			for (AppStatusChangeListener listener : listeners) {
				listener.onAppForeground();
			}
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// The guard keeps a stop without a counted start, such as an activity started before init,
		// from driving the count below zero or firing onAppBackground.
		if (startedCount > 0 && --startedCount == 0) {
			for (AppStatusChangeListener listener : listeners) {
				listener.onAppBackground();
			}
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
		resumedCount++;
	}

	@Override
	public void onActivityPaused(Activity activity) {
		if (resumedCount > 0) {
			resumedCount--;
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
