package settingsdialog;

import android.content.DialogInterface;

/** The dialog's negative button: closes the dialog and tells the callback it was cancelled. */
public class NegativeClickListener implements DialogInterface.OnClickListener {
    private final AppSettingsCallback callback;

    public NegativeClickListener(AppSettingsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        callback.cancel();
    }
}
