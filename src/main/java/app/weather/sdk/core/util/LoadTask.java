package app.weather.sdk.core.util;

import app.weather.sdk.core.common.ExceptionHandler;

/**
 * A background load run on an executor. An exception thrown by load() is reported instead of
 * killing the worker thread.
 */
public abstract class LoadTask implements Runnable {

    public abstract void load();

    @Override
    public void run() {
        try {
            load();
        } catch (Throwable e) {
            ExceptionHandler.report(e);
        }
    }
}
