/*
 * Robolectric tests of MainActivity end to end: the bottom row switching screens and restoring the
 * last one, a GPS fix and GNSS status updating the shared state and invalidating views, and the
 * blinking locality label. They also cover permission-gated location, the compass dialogs, speed
 * units and settings. Each test starts the activity through Device, which resets the static state.
 * restart tears an activity down and builds a fresh one, so only persisted preferences carry
 * across. The After hook undoes the locale and text-direction change made by the settings test.
 */
package com.ixranix.khaledhabbachi.gps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.*;
import android.location.*;
import android.preference.*;
import android.os.Looper;
import android.view.*;
import android.widget.RadioGroup;

import androidx.fragment.app.*;

import com.ixranix.khaledhabbachi.gps.fragment.*;
import com.ixranix.khaledhabbachi.gps.settings.PrefActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Captured once when the class loads, so restoreLocale can put back whatever default a test's
     * language change leaves behind.
     */
    private static final Locale LOCALE = Locale.getDefault();

    /** The app makes a new Geocoder per fix: feed them all. */
    @Implements(Geocoder.class)
    public static class FedGeocoder {
        /**
         * Replaces every Geocoder lookup in tests that list this shadow in Config, returning one
         * address with a fixed locality whatever the coordinates.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.US);
            a.setLocality("Seattle");
            return Collections.singletonList(a);
        }
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(LOCALE);
        // The direction flag lives in the companion object and would otherwise leak into later
        // tests.
        MainActivity.Companion.setIfDirectionArabic(false);
    }

    private static SharedPreferences settings() {
        // The file the activity persists its own values to; tests read it back after restarts.
        return Device.app().getSharedPreferences("settingsFile", Context.MODE_PRIVATE);
    }

    private static Fragment shown(FragmentActivity a) {
        // The fragment currently in the fr1 container.
        return a.getSupportFragmentManager().findFragmentById(R.id.fr1);
    }

    private static ActivityController<MainActivity> restart(ActivityController<MainActivity> c, boolean compass) {
        c.pause().stop().destroy();
        // Clears remembered dialogs, so getLatestAlertDialog only sees those the new activity
        // shows.
        ShadowAlertDialog.reset();
        // Always restarts with location permission granted.
        return Device.start(true, compass);
    }

    @Test
    public void rowButtonsFillFr1AndLastScreenComesBack() {
        ActivityController<MainActivity> c = Device.start(true, true);
        MainActivity a = c.get();
        assertTrue(shown(a) instanceof CompassFragment); // default
        // Buttons and expected screens are paired by index and clicked in order, so the last click
        // opens TextSpeedFragment.
        int[] buttons = {R.id.gpsstatuspetit, R.id.map, R.id.btnweather, R.id.compasspetit, R.id.gpsspeedpetit};
        Class<?>[] screens = {GpsStatusFragment.class, MapFragment.class, WeatherFragment.class, CompassFragment.class, TextSpeedFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            a.findViewById(buttons[i]).performClick();
            Device.idle();
            assertEquals(screens[i], shown(a).getClass());
        }
        c = restart(c, true);
        // The last screen is saved under onview; 3 is the value stored for the text speed screen,
        // which the restarted activity shows again.
        assertEquals(3, settings().getInt("onview", 0));
        assertTrue(shown(c.get()) instanceof TextSpeedFragment);
    }

    @Test
    @Config(shadows = FedGeocoder.class)
    public void fixAndGnssStatusReachOneStoreAndRefreshRow() {
        MainActivity a = Device.start(true, true).get();
        MainFragment row = (MainFragment) a.getSupportFragmentManager().findFragmentById(R.id.mainFragment);
        View small = a.findViewById(R.id.compasspetit);
        // Flags are cleared so the assertions below only see invalidations caused by the fix.
        shadowOf(row.gpsSpeedView).clearWasInvalidated();
        shadowOf(small).clearWasInvalidated();
        Device.fix(47.6, -122.3, 0, 4f, 10f);
        MainActivity.ActivityState s = MainActivity.state;
        assertTrue(s.hasFix());
        MainActivity.Companion m = MainActivity.Companion;
        assertEquals(47.6, m.getLatitude(), 1e-9);
        assertEquals(-122.3, m.getLongitude(), 1e-9);
        assertEquals(4f, m.getError(), 1e-6);
        assertEquals("Seattle", m.getLocality());
        // Tolerance of 2 degrees.
        assertEquals(15f, s.getDeclination(), 2f); // about 15 deg east at Seattle
        assertTrue(shadowOf(row.gpsSpeedView).wasInvalidated());
        assertTrue(shadowOf(small).wasInvalidated());
        // A second fix elsewhere leaves the reference latitude at the first fix's value.
        Device.fix(10, 20, 0, 4f, 0f);
        assertEquals(47.6, s.getReferenceLatitude(), 1e-9);

        shadowOf(row.gpsSpeedView).clearWasInvalidated();
        Device.satellites(3, 4, 5);
        // svids 3, 4 and 5 are all visible, and the odd ones, 3 and 5, are used, so two are fixed.
        // Index 1 is svid 4, with SNR 10 + 4 and not used.
        assertEquals(3, m.getVisibleSatellites());
        assertEquals(2, m.getFixedSatellites());
        assertEquals(4, s.getSatellites().get(1).getPrn());
        assertEquals(14f, s.getSatellites().get(1).getSnr(), 1e-3);
        assertFalse(s.getSatellites().get(1).isUsedInFix());
        assertTrue(shadowOf(row.gpsSpeedView).wasInvalidated());
    }

    @Test
    public void localityShowsOnePartPerDrawAndBlinksUntilClosed() {
        ActivityController<MainActivity> c = Device.start(true, true);
        // The locality view is taken as the last child of the row that holds the small compass.
        ViewGroup row = (ViewGroup) c.get().findViewById(R.id.compasspetit).getParent();
        View locality = row.getChildAt(row.getChildCount() - 1);
        MainActivity.Companion.setLocality("Bab El Oued\u060c Algiers, Algeria");
        // Each draw shows one part of the name and moves the part index on, so after two draws the
        // next index is 2.
        Device.draw(locality, 200, 100);
        Device.draw(locality, 200, 100);
        // A one-part name now meets an index beyond its end, and the draw must still succeed.
        MainActivity.Companion.setLocality("Oran"); // one part while the next index is 2
        Device.draw(locality, 200, 100);
        shadowOf(locality).clearWasInvalidated();
        // The label asks for a redraw on its own within 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shadowOf(locality).wasInvalidated());
        // After destroy, no further redraws are requested, even over 10 s.
        c.pause().stop().destroy();
        shadowOf(locality).clearWasInvalidated();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(shadowOf(locality).wasInvalidated());
    }

    @Test
    public void locationStartsOnlyOncePermissionIsGranted() {
        MainActivity a = Device.start(false, true).get();
        // Without permission, the activity asks for it with request code 1.
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        // A fix that arrives before any grant is ignored.
        Device.fix(30, 31, 0, 4f, 1f);
        assertFalse(MainActivity.state.hasFix());
        // approximate location only: GPS stays off
        shadowOf(Device.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Results use the platform constants, -1 denied and 0 granted; fine denied with coarse
        // granted leaves location off.
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{-1, 0});
        Device.fix(30, 31, 0, 4f, 1f);
        assertFalse(MainActivity.state.hasFix());
        shadowOf(Device.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Once fine location is granted, the next fix reaches the state.
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        Device.fix(30, 31, 0, 4f, 1f);
        assertEquals(30, MainActivity.state.getLatitude(), 1e-9);
    }

    @Test
    public void compassDialogsUntilDontShowAgain() {
        // With no sensors, hasCompass is false and the no-compass dialog appears.
        ActivityController<MainActivity> c = Device.start(true, false);
        assertFalse(MainActivity.Companion.hasCompass());
        click(R.string.no_compass, AlertDialog.BUTTON_POSITIVE); // OK only
        c = restart(c, false);
        click(R.string.no_compass, AlertDialog.BUTTON_NEGATIVE); // don't show again
        c = restart(c, false);
        // After don't show again, no dialog appears on the next start.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With sensors, the calibration dialog appears instead, and its negative button suppresses
        // it as well.
        c = restart(c, true); // with a compass
        assertTrue(MainActivity.Companion.hasCompass());
        click(R.string.calibrate_compass, AlertDialog.BUTTON_NEGATIVE);
        restart(c, true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static void click(int message, int button) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Checks the newest dialog's message before pressing the button, then drains the looper so
        // the button's handler runs.
        assertEquals(Device.app().getString(message), shadowOf(d).getMessage().toString());
        d.getButton(button).performClick();
        Device.idle();
    }

    @Test
    public void speedUnitsDialogConvertsAndSurvivesRestart() {
        ActivityController<MainActivity> c = Device.start(true, true);
        // Starts from km/h whatever earlier tests saved.
        MainActivity.state.setSpeedUnit(0);
        assertTrue(shadowOf(c.get()).clickMenuItem(R.id.action_speed_units));
        Device.idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        RadioGroup rg = d.findViewById(R.id.rgSpeedUnits);
        assertEquals(R.id.rbKmh, rg.getCheckedRadioButtonId());
        Device.fix(10, 20, 0, 4f, 10f);
        assertEquals(36, MainActivity.state.getSpeed()); // 10 m/s
        d.findViewById(R.id.rbMph).performClick();
        Device.idle();
        Device.fix(10, 20, 0, 4f, 10f);
        // 10 m/s is 22.37 mph and is reported as 22.
        assertEquals(22, MainActivity.state.getSpeed());
        // The choice is written to the settings file at once, as 1.
        assertEquals(1, settings().getInt("speedUnit", 0));
        // Resetting the in-memory unit before the restart shows that the restarted activity reads
        // mph back from the file.
        MainActivity.state.setSpeedUnit(0);
        c = restart(c, true);
        assertEquals(1, MainActivity.state.getSpeedUnit());
        Device.fix(10, 20, 0, 4f, 10f);
        assertEquals(22, MainActivity.state.getSpeed());
    }

    @Test
    public void settingsShowLanguageAndAreAppliedOnReturn() {
        ActivityController<MainActivity> c = Device.start(true, true);
        MainActivity a = c.get();
        assertTrue(shadowOf(a).clickMenuItem(R.id.action_settings));
        assertEquals(PrefActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Paused before the preferences change, so the activity sees it on resume, as when
        // returning from the settings screen.
        c.pause();
        PreferenceManager.getDefaultSharedPreferences(Device.app()).edit()
                .putString("app_language", "ar").putString("map_type", "3").commit();
        assertFalse(settingsScreen().findPreference("Numbers_locale").isEnabled()); // not applied yet
        // The language summary already shows the chosen language's name.
        assertEquals("العربية", settingsScreen().findPreference("app_language").getSummary().toString());
        c.resume();
        Device.idle();
        // Resume applies the saved map type, the Arabic direction and the locale.
        assertEquals(3, MainActivity.state.getMapType());
        assertTrue(MainActivity.Companion.getIfDirectionArabic());
        assertEquals("ar", c.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
        // Once the activity has applied the language, a new settings screen enables the
        // Numbers_locale option.
        assertTrue(settingsScreen().findPreference("Numbers_locale").isEnabled());
    }

    private static PreferenceFragment settingsScreen() {
        // Builds a new PrefActivity on each call, so every check reads the preferences as they
        // stand at that moment.
        Activity p = Robolectric.buildActivity(PrefActivity.class).setup().get();
        return (PreferenceFragment) p.getFragmentManager().findFragmentById(android.R.id.content);
    }

}
