/*
 * Receives Firebase Cloud Messaging token refreshes and saves each new token in SettingsStore for
 * later reads.
 */
package fenvaro.app.weather.weather10.ui.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;

import app.citylist.SettingsStore;

public class LocalFirebaseMessagingService extends FirebaseMessagingService {
    public static final String TAG = LocalFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        SettingsStore.setFcmToken(token);
    }

}
