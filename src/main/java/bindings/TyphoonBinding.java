package bindings;

import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;

import binding.ViewBinding;

/**
 * Views of base_cp_other_country_typhoon_layout: the page holder and its loading indicator.
 */
public class TyphoonBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final FrameLayout divTyphoonRoot;
    public final ContentLoadingProgressBar loadingProgress;

    /** The last argument is not used: every caller passes 0. */
    public TyphoonBinding(ConstraintLayout rootView, FrameLayout divTyphoonRoot,
            ContentLoadingProgressBar loadingProgress, int unused) {
        this.rootView = rootView;
        this.divTyphoonRoot = divTyphoonRoot;
        this.loadingProgress = loadingProgress;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
