/*
 * Holds the views of activity_launch_location as they are passed in: two buttons, a failure layout
 * with its image, a loading animation view and a state text, all under a constraint root. The
 * constructor stores each argument unchanged and does no lookup, and getRoot returns the root.
 */
package databinding;

import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import binding.ViewBinding;

import com.fenvaro.common.component.widgets.view.LottieAnimationImageView;

/** Binding of activity_launch_location. */
public class LaunchLocationBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final Button addCityButton;
    public final Button okButton;
    public final ConstraintLayout failLayout;
    public final AppCompatImageView failImageView;
    public final LottieAnimationImageView loadingView;
    public final TextView stateTextView;

    public LaunchLocationBinding(ConstraintLayout rootView, Button addCityButton, Button okButton,
            ConstraintLayout failLayout, AppCompatImageView failImageView,
            LottieAnimationImageView loadingView, TextView stateTextView) {
        this.rootView = rootView;
        this.addCityButton = addCityButton;
        this.okButton = okButton;
        this.failLayout = failLayout;
        this.failImageView = failImageView;
        this.loadingView = loadingView;
        this.stateTextView = stateTextView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
