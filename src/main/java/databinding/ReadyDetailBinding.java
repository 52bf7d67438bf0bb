/*
 * Holds the views of activity_ready_detail as they are passed in: three advice bindings of the
 * same type for coat, sunscreen and umbrella, plus the title row, under a relative root. The root
 * is kept in rootLayout, which is what getRoot returns.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import advice.IncludeAdviceBinding;

import binding.ViewBinding;

/** Binding of activity_ready_detail: the coat, sunscreen and umbrella advice and the title row. */
public class ReadyDetailBinding implements ViewBinding {
    public final RelativeLayout rootLayout;
    public final IncludeAdviceBinding includeCoat;
    public final IncludeAdviceBinding includeSunscreen;
    public final IncludeAdviceBinding includeUmbrella;
    public final LinearLayout llTitle;

    public ReadyDetailBinding(RelativeLayout rootLayout, IncludeAdviceBinding includeCoat,
            IncludeAdviceBinding includeSunscreen, IncludeAdviceBinding includeUmbrella, LinearLayout llTitle) {
        this.rootLayout = rootLayout;
        this.includeCoat = includeCoat;
        this.includeSunscreen = includeSunscreen;
        this.includeUmbrella = includeUmbrella;
        this.llTitle = llTitle;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootLayout;
    }
}
