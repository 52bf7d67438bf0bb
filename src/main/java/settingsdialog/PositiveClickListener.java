package settingsdialog;

import android.content.DialogInterface;

/** The dialog's positive button: closes the dialog and confirms to the callback. */
public class PositiveClickListener implements DialogInterface.OnClickListener {
    private final AppSettingsCallback callback;

    public PositiveClickListener(AppSettingsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        callback.onConfirm();
    }
}
