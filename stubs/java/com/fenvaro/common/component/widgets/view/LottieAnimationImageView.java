// Stand-in for the Lottie image view of the maker's UI-component library, which no registry
// serves: a LottieAnimationView that plays an animation from the app's assets.
package com.fenvaro.common.component.widgets.view;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

public class LottieAnimationImageView extends LottieAnimationView {

    public LottieAnimationImageView(Context context) {
        super(context);
    }

    public LottieAnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieAnimationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the animation read from the Lottie JSON file of that name under assets/. */
    public void setJsonAnimBean(String assetName) {
        setAnimation(assetName);
    }
}
