// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer), which Maven Central does not serve:
// the animation parser. It cannot read SVGA files, so every parse reports an error on the main
// thread and callers keep their fallback image.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SVGAParser {

    public interface ParseCompletion {

        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
    }

    public void decodeFromAssets(String name, final ParseCompletion callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError();
            }
        });
    }
}
