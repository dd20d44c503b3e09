/*
 * Runs doInBackground on the executor that executeOnExecutor is given, then posts the result to
 * the main looper, where onPostExecute receives it. One Handler is shared by all instances. It is
 * made lazily under the class lock before the work is submitted, so the worker always finds it
 * set.
 */
package com.syvitia.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Background work on a given executor, with its result handed to onPostExecute on the main
 * thread.
 */
public abstract class AsyncTask<Params, Progress, Result> {
    private static Handler mainHandler;

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, final Params... params) {
        synchronized (AsyncTask.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // If this throws, the exception stays on the executor thread and onPostExecute is
                // never posted.
                final Result result = doInBackground(params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        return this;
    }
}
