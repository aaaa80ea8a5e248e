/*
 * Tests how the map screen saves its camera and applies its map options. The map fragment is a
 * child of the fr1 fragment, and map() collects its GoogleMap through getMapAsync, idling so that
 * the callback runs. The camera is saved to settingsFile on pause and is restored afterwards in
 * preference to the current fix. The map type comes from the default preferences, and the location
 * and traffic layers follow the first Device.start argument.
 */
package com.ixranix.khaledhabbachi.gps.fragment;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.ixranix.khaledhabbachi.gps.Device;
import com.ixranix.khaledhabbachi.gps.MainActivity;
import com.ixranix.khaledhabbachi.gps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {
    private static void click(MainActivity a, int id) {
        a.getSupportFragmentManager().findFragmentById(R.id.mainFragment).getView().findViewById(id).performClick();
        Device.idle();
    }

    private static SupportMapFragment mapFragment(MainActivity a) {
        return (SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.fr1).getChildFragmentManager().findFragmentById(R.id.frMaps);
    }

    /** The GoogleMap the map screen got from the stand-in. */
    private static GoogleMap map(MainActivity a) {
        // An array lets the lambda hand the map out; it stays null if idling does not deliver the
        // callback.
        GoogleMap[] m = new GoogleMap[1];
        mapFragment(a).getMapAsync(g -> m[0] = g);
        Device.idle();
        return m[0];
    }

    private static void assertCamera(GoogleMap m, double lat, double lng, float zoom, float bearing) {
        CameraPosition p = m.getCameraPosition();
        assertEquals(lat, p.target.latitude, 1e-4);
        assertEquals(lng, p.target.longitude, 1e-4);
        assertEquals(zoom, p.zoom, 1e-4);
        assertEquals(bearing, p.bearing, 1e-4);
    }

    @Test
    public void mapOpensAtFixThenAtSavedCamera() {
        ActivityController<MainActivity> c = Device.start(true, true);
        MainActivity a = c.get();
        Device.fix(36.75, 3.06, 120, 8f, 0f);
        click(a, R.id.map);
        GoogleMap m = map(a);
        // With no saved camera, the map centres on the fix at zoom 15 and bearing 0.
        assertCamera(m, 36.75, 3.06, 15f, 0f);
        // the user moves the map, then leaves the app
        m.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(48.85, 2.35), 9f, 0f, 30f)));
        c.pause();
        SharedPreferences p = a.getSharedPreferences("settingsFile", 0);
        // The values are stored as floats, so 48.85 comes back as the nearest float, and the 1e-4
        // tolerance absorbs that.
        assertEquals(48.85f, p.getFloat("lat", 0), 1e-4);
        assertEquals(2.35f, p.getFloat("lng", 0), 1e-4);
        assertEquals(9f, p.getFloat("zoom", 0), 1e-4);
        assertEquals(30f, p.getFloat("bearing", 0), 1e-4);
        c.resume();
        Device.idle();
        assertCamera(map(a), 48.85, 2.35, 9f, 30f);
        // a new fix does not override the saved camera: switch screens and back
        Device.fix(40.0, -3.7, 600, 8f, 0f);
        SupportMapFragment shown = mapFragment(a);
        click(a, R.id.compasspetit);
        // The old map fragment is removed, so the camera below comes from the saved values, not
        // from a kept map.
        assertFalse(shown.isAdded()); // leaves with the map screen
        click(a, R.id.map);
        assertCamera(map(a), 48.85, 2.35, 9f, 30f);
    }

    @Test
    public void layersOnlyWithPermissionMapTypeAlways() {
        SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(Device.app());
        // The map type is kept as a string in the default preferences, apart from the camera
        // values in settingsFile.
        s.edit().putString("map_type", "3").commit();
        ActivityController<MainActivity> c = Device.start(false, true);
        click(c.get(), R.id.map);
        GoogleMap m = map(c.get());
        // With false as the first Device.start argument, neither my-location nor traffic is on,
        // yet the map type is still applied.
        assertFalse(m.isMyLocationEnabled() || m.isTrafficEnabled());
        assertEquals(3, m.getMapType());
        // The first activity is fully torn down before a second one starts.
        c.pause().stop().destroy();

        c = Device.start(true, true);
        click(c.get(), R.id.map);
        m = map(c.get());
        assertTrue(m.isMyLocationEnabled() && m.isTrafficEnabled() && m.isBuildingsEnabled());
        assertEquals(3, m.getMapType());
        // each setting gives its type; an unknown one leaves the map's own (1)
        int[] expected = {0, 1, 2, 3, 4, 1};
        for (int t = 0; t < expected.length; t++) {
            s.edit().putString("map_type", t == 5 ? "9" : "" + t).commit();
            // Pausing and resuming after each commit lets the screen apply the new setting before
            // the map is read.
            c.pause().resume();
            Device.idle();
            assertEquals("map_type " + t, expected[t], map(c.get()).getMapType());
        }
    }
}
