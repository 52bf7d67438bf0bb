/*
 * A UvLevelInfoDialog subclass, built from an Activity, that adds nothing.
 */
package uv.index.ui;

import android.app.Activity;

import app.windy.ui.UvLevelInfoDialog;

public class UvIndexPopup extends UvLevelInfoDialog {
    public UvIndexPopup(Activity context) {
        super(context);
    }
}
