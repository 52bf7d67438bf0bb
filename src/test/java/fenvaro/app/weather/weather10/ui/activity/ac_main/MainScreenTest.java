/*
 * Robolectric tests of MainWeatherActivity, each built fresh from a city list that setUp fills
 * with Oslo then Rome. Each test runs the main looper idle before asserting, so work the activity
 * posts during setup has run. The tests check one pager page and title per city in insertion
 * order, and that a swipe moves the toolbar title and the stored last city. They also cover the
 * menu pop-up's size and place, the wizard state with no city, load states in the subtitle, and
 * wizard dialog taps reaching SettingsStore.
 */
package fenvaro.app.weather.weather10.ui.activity.ac_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import app.background.BackgroundManager;
import app.weather.daily.holder.MainWizardDialog;

import app.citylist.CityListModule;
import app.citylist.SettingsStore;
import app.weather.data3.WeatherData;

import fenvaro.app.weather.weather10.AppStarted;

import ixsanix.app.weather.base.entities.CityEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weather.forecast.trend.alert.R;

/**
 * The main screen: one page and one title per saved city, switched by swiping.
 */
@RunWith(RobolectricTestRunner.class)

public class MainScreenTest {

    /**
     * The two cities added in setUp; Oslo is added first, so the tests expect it as page 0 and
     * Rome as page 1.
     */
    private WeatherData oslo;
    private WeatherData rome;

    @Before
    public void setUp() {
        // Precondition: no city from an earlier test may remain, or the page count of 2 and the
        // title order asserted below would not hold.
        assertTrue(AppStarted.cityList().isEmpty());
        // Distinct location keys give two separate entries; findOrAddCity's result is kept so
        // tests can remove the city or read its id.
        oslo = CityListModule.findOrAddCity(city("Oslo", "254946"));
        rome = CityListModule.findOrAddCity(city("Rome", "213490"));
        assertNotNull(oslo);
        assertNotNull(rome);
    }

    @After
    public void tearDown() {
        AppStarted.done();
    }

    /**
     * Builds an unsaved entity with name and key; every city gets the same timezone, whatever its
     * name.
     */
    private static CityEntity city(String name, String key) {
        CityEntity city = new CityEntity();
        city.setCityName(name);
        city.setLocationKey(key);
        city.setTimezoneName("Europe/Oslo");
        return city;
    }

    @Test
    public void showsOnePagePerCityAndSwitchesOnSwipe() {
        // setup() takes the activity through create, start and resume; the idle then runs what was
        // posted to the main looper, so the pager and title are filled.
        MainWeatherActivity activity = Robolectric.buildActivity(MainWeatherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // "navigator" is the state reached with at least one city, against "wizard" when the list
        // is empty.
        assertEquals("navigator", activity.currentState);
        ViewPager pager = activity.findViewById(R.id.scene_ac_main_navigator_viewpager);
        assertNotNull(pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Oslo", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("Rome", pager.getAdapter().getPageTitle(1).toString());
        assertEquals("Oslo", activity.presenter.titleText.getText().toString());

        // Jumps to page 1 without smooth scrolling; the idle lets the page-change callbacks update
        // the title and the stored last city.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Rome", activity.presenter.titleText.getText().toString());
        assertEquals(rome.getCityEntity().getCityId(), SettingsStore.getLastCity());

        // MENU drops its pop-up at the toolbar's right end, as wide as its 200dp rows.
        BackgroundManager.lastCallTime = 0;
        // The throttle reset above keeps this click from being dropped as a repeat.
        activity.presenter.menuIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.presenter.menuPopup.isShowing());
        float density = activity.getResources().getDisplayMetrics().density;
        View list = activity.presenter.menuPopup.getListView();
        // 200dp converted to pixels, with 1 px of tolerance for rounding; at density 2.0 the list
        // must be 400 px wide.
        assertEquals(200 * density, list.getWidth(), 1f);
        int[] at = new int[2];
        list.getLocationOnScreen(at);
        // The list's right edge must lie within 20dp of the screen's right side; at density 2.0 on
        // a 1080 px screen, x plus width must exceed 1040.
        assertTrue(at[0] + list.getWidth() > activity.getResources().getDisplayMetrics().widthPixels - 20 * density);
    }

    @Test
    public void noCityStartsTheLocateWizard() {
        // Both cities are removed and the change announced before the activity exists, so it
        // starts with an empty list.
        WeatherData.removeCity(oslo.getCityEntity().getCityId());
        WeatherData.removeCity(rome.getCityEntity().getCityId());
        CityListModule.notifyCityListChanged();
        MainWeatherActivity activity = Robolectric.buildActivity(MainWeatherActivity.class).setup().get();
        // No idle is needed: the state is already set when setup() returns.
        assertEquals("wizard", activity.currentState);
    }

    @Test
    public void updateStateShowsInTheSubtitle() {
        MainWeatherActivity activity = Robolectric.buildActivity(MainWeatherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // MainWeatherFragment reports its load state through setOptionChanged: 1 updating, 2 done.
        activity.presenter.setOptionChanged(0, 1);
        assertEquals(View.VISIBLE, activity.presenter.subtitleDivider.getVisibility());
        assertEquals(activity.getString(R.string.w10_common_updating_weather), activity.presenter.subtitleText.getText().toString());
        activity.presenter.setOptionChanged(0, 2);
        assertEquals(activity.getString(R.string.w10_common_update_data_successful), activity.presenter.subtitleText.getText().toString());
        // A state for a page that is not shown leaves the subtitle alone.
        activity.presenter.setOptionChanged(1, 3);
        // Page 1 is not the one shown, so its state 3 must not replace the "done" text.
        assertEquals(activity.getString(R.string.w10_common_update_data_successful), activity.presenter.subtitleText.getText().toString());
    }

    /**
     * Looks the label up inside its row, because every wizard row uses the same label ids.
     */
    private static void tap(View dialogContent, int row, int label) {
        // Taps closer than 250 ms apart are dropped as repeats.
        BackgroundManager.lastCallTime = 0;
        dialogContent.findViewById(row).findViewById(label).performClick();
    }

    @Test
    public void wizardChoicesReachTheSettings() {
        MainWeatherActivity activity = Robolectric.buildActivity(MainWeatherActivity.class).setup().get();
        // Known starting values make each toggle's expected result fixed.
        SettingsStore.setTempCelsius(true);
        SettingsStore.setTimeFormat(true);
        SettingsStore.setAnimEnabled(true);
        // The dialog is never shown; its card view is enough to find and click the rows.
        MainWizardDialog dialog = new MainWizardDialog(activity);
        FrameLayout card = dialog.getCardView();

        tap(card, R.id.dialog_wizard_radio_temp_unit, R.id.item_wizard_radio_tv_radio_start);
        assertFalse(SettingsStore.isTempCelsius());
        tap(card, R.id.dialog_wizard_radio_time_format, R.id.item_wizard_radio_tv_radio_start);
        assertFalse(SettingsStore.is24HourFormat());
        tap(card, R.id.dialog_wizard_radio_animation, R.id.item_wizard_radio_tv_radio_start);
        assertFalse(SettingsStore.isAnimEnabled());
        // Notification has no fixed starting value here, so the test only checks that it flipped.
        boolean notification = SettingsStore.isNotiShown();
        tap(card, R.id.dialog_wizard_radio_notification, R.id.item_wizard_radio_tv_radio_end);
        assertEquals(!notification, SettingsStore.isNotiShown());

        // Either label toggles: tapping again turns Celsius back on.
        tap(card, R.id.dialog_wizard_radio_temp_unit, R.id.item_wizard_radio_tv_radio_end);
        assertTrue(SettingsStore.isTempCelsius());
    }
}
