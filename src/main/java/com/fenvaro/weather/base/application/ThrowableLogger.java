/*
 * Error hook installed by BaseApplication; it casts each value to Throwable and logs only its
 * message at error level.
 */
package com.fenvaro.weather.base.application;

import android.util.Log;

import functions.ValueConsumer;

final class ThrowableLogger implements ValueConsumer {
    @Override
    public final void accept(Object obj) throws Throwable {
        Throwable t = (Throwable) obj;
        Log.e("BaseApplication", "throwable " + t.getMessage());
    }

}
