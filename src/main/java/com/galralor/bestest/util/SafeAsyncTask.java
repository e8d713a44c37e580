/*
 * Base for background work: execute() wraps runInBackground in a FutureTask on a shared cached
 * thread pool, which runs call() and posts its outcome to a Handler on the main looper. The posted
 * runnable checks that same future for cancellation before picking onSuccess or onException, and
 * runs onFinally in a finally block. execute() must come before cancel(), which returns false
 * while no future exists.
 */
package com.galralor.bestest.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Runs call() on a background thread, then onSuccess or onException and always onFinally on the
 * main thread. After cancel() only onFinally runs.
 */
public abstract class SafeAsyncTask<ResultT> implements Callable<ResultT> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private FutureTask<Void> future;

    public void execute() {
        future = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
                runInBackground();
            }
        }, null);
        EXECUTOR.execute(future);
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        return future != null && future.cancel(mayInterruptIfRunning);
    }

    protected void onSuccess(ResultT result) throws Exception {
        // hook for subclasses
    }

    protected void onException(Exception e) throws RuntimeException {
        Log.w("Bestlist", "Background task fail!", e);
    }

    protected void onFinally() throws RuntimeException {
        // hook for subclasses
    }

    private void runInBackground() {
        // call() runs off the main thread; its result or exception is captured here and handed to
        // the main thread through final copies.
        ResultT result = null;
        Exception error = null;
        try {
            result = call();
        } catch (Exception e) {
            error = e;
        }
        final ResultT finalResult = result;
        final Exception finalError = error;
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!future.isCancelled()) {
                        if (finalError == null) onSuccess(finalResult);
                        else onException(finalError);
                    }
                } catch (Exception e) {
                    // An exception thrown from onSuccess also lands in onException.
                    onException(e);
                } finally {
                    onFinally();
                }
            }
        });
    }
}
