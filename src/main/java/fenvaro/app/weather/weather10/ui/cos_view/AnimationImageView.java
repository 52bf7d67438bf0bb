/*
 * Plays SVGA animations loaded by name from the app's assets. setAnimation stops the current
 * playback and starts an asynchronous decode, and the parse callback installs the decoded drawable
 * and starts it. The current name is the shared state that lets a late callback for an earlier
 * name be dropped. A null name clears the image.
 */
package fenvaro.app.weather.weather10.ui.cos_view;

import android.content.Context;
import android.util.AttributeSet;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

public class AnimationImageView extends SVGAImageView {
    private static final String TAG = AnimationImageView.class.getSimpleName();

    /**
     * Name of the most recently requested animation, or null when cleared. The callback compares
     * against it to discard stale decode results.
     */
    private String currentSvgaName = null;

    private SVGAParser mSvgaParser;

    public AnimationImageView(Context context) {
        super(context);
        init();
    }

    public AnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public AnimationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mSvgaParser = new SVGAParser(getContext());
    }


    public void setAnimation(String svgaName) {
        if (svgaName == null) {
            currentSvgaName = null;
            stopAnimation(true);
            setImageDrawable(null);
        } else if (!svgaName.equals(currentSvgaName)) {
            stopAnimation(true);
            currentSvgaName = svgaName;
            mSvgaParser.decodeFromAssets(svgaName, new SvgaCallback(svgaName));
        }
    }


    public class SvgaCallback implements SVGAParser.ParseCompletion {

        /**
         * The name this decode was started for, checked against currentSvgaName when decoding
         * completes.
         */
        public String svgaName;

        public SvgaCallback(String svgaName) {
            this.svgaName = svgaName;
        }

        @Override
        public void onComplete(SVGAVideoEntity movieItem) {
            // Ignore results for an animation that is no longer the current one
            if (svgaName.equals(currentSvgaName)) {
                SVGADrawable drawable = new SVGADrawable(movieItem);
                setImageDrawable(drawable);
                startAnimation();
            }
        }

        @Override
        public void onError() {

        }
    }

}
