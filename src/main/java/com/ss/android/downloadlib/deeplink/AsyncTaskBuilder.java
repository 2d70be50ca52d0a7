/*
 * Runs the task on DownloadExecutor, then posts its result to the callback on the main looper. Set
 * the callback before execute, since it is read once the task returns.
 */
package com.ss.android.downloadlib.deeplink;

import android.os.Handler;
import android.os.Looper;

import com.ss.android.downloadlib.DownloadExecutor;

/**
 * A two-step task: the first step runs on DownloadExecutor with the given parameter, and its
 * result is handed to the next step (if any) on the main thread.
 */
public class AsyncTaskBuilder<R> {
    private final AsyncCallback<Object, R> task;
    private final Object param;
    private AsyncCallback<R, ?> callback;

    public interface AsyncCallback<P, R> {
        R onResult(P param);
    }

    @SuppressWarnings("unchecked")
    private AsyncTaskBuilder(AsyncCallback<?, R> task, Object param) {
        // create ties the parameter's type to the task's input type, so the cast matches the param
        // stored with it.
        this.task = (AsyncCallback<Object, R>) task;
        this.param = param;
    }

    public static <P, R> AsyncTaskBuilder<R> create(AsyncCallback<P, R> task, P param) {
        return new AsyncTaskBuilder<>(task, param);
    }

    public AsyncTaskBuilder<R> setCallback(AsyncCallback<R, ?> callback) {
        this.callback = callback;
        return this;
    }

    public void execute() {
        DownloadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // If the task throws, nothing is posted; a null result is still handed on.
                final R result = task.onResult(param);
                if (callback != null) {
                    // Without a callback the result is dropped.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(result);
                        }
                    });
                }
            }
        });
    }
}
