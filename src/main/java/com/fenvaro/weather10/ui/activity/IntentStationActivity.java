package com.fenvaro.weather10.ui.activity;

import fenvaro.app.weather.weather10.ui.activity.ac_launcher.LauncherActivity;

/**
 * The station that notification, widget and shortcut intents open: it routes the intent's
 * "launchTo" and "cityId" extras on to the program's screens as the launcher does, then finishes.
 */
public class IntentStationActivity extends LauncherActivity {
}
