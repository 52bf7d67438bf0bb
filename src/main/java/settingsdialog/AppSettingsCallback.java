package settingsdialog;

/** The answer to the "open the app's settings" dialog. */
public interface AppSettingsCallback {
    void onConfirm();

    void cancel();
}
