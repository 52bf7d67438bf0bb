// Stand-in for the prefecture-tap callback of the maker's UI-component library, which no registry
// serves: a tap on a prefecture opens that prefecture's city dialog on the list screen.
package com.fenvaro.common.component.activity.jp_city;

import android.app.Activity;

public class JpCitySelectCallback {
    private final Activity activity;

    public JpCitySelectCallback(Activity activity) {
        this.activity = activity;
    }

    public void onSelect(int position) {
        ((JpCityListActivity) activity).showCityDialog(position);
    }
}
