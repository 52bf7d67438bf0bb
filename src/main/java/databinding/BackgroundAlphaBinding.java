/*
 * Holds the views of activity_background_alpha as they are passed in: a seek bar, a text view for
 * its value, a toolbar binding and two shadow views, all under a constraint root. The constructor
 * only stores them and looks nothing up or checks anything, so a null argument stays null in its
 * field.
 */
package databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import binding.ViewBinding;

import com.fenvaro.common.component.widgets.bubble.BubbleSeekBar;

import toolbar.ToolbarBinding;

/** Binding of activity_background_alpha. */
public class BackgroundAlphaBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final BubbleSeekBar alphaSeekBar;
    public final AppCompatTextView alphaValueText;
    public final ToolbarBinding titleView;
    public final View scrollShadowBackground;
    public final View shadowBackground;

    public BackgroundAlphaBinding(ConstraintLayout rootView, BubbleSeekBar alphaSeekBar,
            AppCompatTextView alphaValueText, ToolbarBinding titleView, View scrollShadowBackground,
            View shadowBackground) {
        this.rootView = rootView;
        this.alphaSeekBar = alphaSeekBar;
        this.alphaValueText = alphaValueText;
        this.titleView = titleView;
        this.scrollShadowBackground = scrollShadowBackground;
        this.shadowBackground = shadowBackground;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
