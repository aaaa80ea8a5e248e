package com.ixranix.khaledhabbachi.gps.fragment;

import a.e.a.i;
import a.e.a.n;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.ixranix.khaledhabbachi.gps.MainActivity;
import com.ixranix.khaledhabbachi.gps.R;

import java.util.HashMap;

public final class MapFragment extends a.e.a.d implements com.google.android.gms.maps.e {

    /**
     * Static, so every instance shares one map reference and the latest callback replaces it.
     */
    private static com.google.android.gms.maps.c_2 googleMap;
    private HashMap viewCache;

    static {
        new Companion();
    }

    @Override
    public void J() {
        super.J();
        clearViewCache();
    }

    @Override
    public void L() {
        super.L();
        // Camera state is saved only after a map has been received. apply() writes asynchronously.
        if (googleMap != null) {
            CameraPosition pos = googleMap.a();
            LatLng coord = pos.a;
            SharedPreferences pref = MainActivity.state.getLongitude();
            SharedPreferences.Editor editor = pref.edit();
            // These four keys are read back in the map callback, which supplies defaults for any
            // that are missing.
            editor.putFloat("lat", (float) coord.a);
            editor.putFloat("lng", (float) coord.b);
            editor.putFloat("zoom", pos.b);
            editor.putFloat("bearing", pos.d);
            editor.apply();
        }
    }

    @Override
    public void N() {
        super.N();
        // Every call builds a new map fragment into R.id.frMaps and registers this fragment for
        // its callback.
        GoogleMapOptions options = new GoogleMapOptions();
        options.j(true);
        options.e(true);
        options.b(true);

        com.google.android.gms.maps.g mf = com.google.android.gms.maps.g.a(options);
        i supportFragmentManager = p();
        n fragmentTransaction = supportFragmentManager.a();
        fragmentTransaction.a(R.id.frMaps, mf);
        fragmentTransaction.a();
        mf.a((com.google.android.gms.maps.e) this);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public void a(com.google.android.gms.maps.c_2 googleMap) {
        this.googleMap = googleMap;
        SharedPreferences pref1 = MainActivity.state.getLongitude();
        // The first-run defaults come from getCountryCode and getMagneticDeclination as they
        // stand.
        float lat = pref1.getFloat("lat", (float) MainActivity.state.getCountryCode());
        SharedPreferences pref2 = MainActivity.state.getLongitude();
        float lng = pref2.getFloat("lng", (float) MainActivity.state.getMagneticDeclination());
        SharedPreferences pref3 = MainActivity.state.getLongitude();
        float zoom = pref3.getFloat("zoom", 15.0F);
        SharedPreferences pref4 = MainActivity.state.getLongitude();
        float bearing = pref4.getFloat("bearing", 0.0F);

        LatLng latLng = new LatLng((double) lat, (double) lng);
        // Tilt is always reset to 0 because it is never stored.
        CameraPosition pos = new CameraPosition(latLng, zoom, 0.0F, bearing);
        this.googleMap.a(com.google.android.gms.maps.b_2.a(pos));
        a.e.a.e activity = this.d();
        // Location layers only when a location permission is granted
        if (a.d.b.a_2.a(activity, "android.permission.ACCESS_FINE_LOCATION") != 0) {
            activity = this.d();
            if (a.d.b.a_2.a(activity, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                return;
            }
        }
        this.googleMap.c(true);
        this.googleMap.b(true);
        this.googleMap.a(true);
        this.setMapType();
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    public final void setMapType() {
        // Only values 0–4 change the map. Any other value returns without logging.
        int mapType = MainActivity.state.isGeocodeNeeded();
        String typeName;
        switch (mapType) {
            case 0:
                googleMap.a(0);
                typeName = "       MAP_TYPE_NONE";
                break;
            case 1:
                googleMap.a(1);
                typeName = "       MAP_TYPE_NORMAL";
                break;
            case 2:
                googleMap.a(2);
                typeName = "       MAP_TYPE_SATELLITE";
                break;
            case 3:
                googleMap.a(3);
                typeName = "       MAP_TYPE_TERRAIN";
                break;
            case 4:
                googleMap.a(4);
                typeName = "       MAP_TYPE_HYBRID";
                break;
            default:
                return;
        }

        Log.d("setTypeMape ", typeName);
    }

    /**
     * Has no members. The static block builds the only instance through the private constructor.
     */
    static public final class Companion {

        private Companion() {
        }

    }

}
