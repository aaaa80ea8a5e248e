/*
 * Shows a map in a child SupportMapFragment and remembers where the user left the camera. onResume
 * creates the map fragment and requests the map. onMapReady stores the map, moves the camera to
 * the saved or default position, turns on location layers when permitted, and applies the map type
 * held in MainActivity.state. onPause writes the camera target, zoom and bearing back to the same
 * preferences, so the next onMapReady restores them.
 */
package com.ixranix.khaledhabbachi.gps.fragment;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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

public final class MapFragment extends Fragment implements com.google.android.gms.maps.OnMapReadyCallback {

    /**
     * The latest callback replaces it.
     */
    private com.google.android.gms.maps.GoogleMap googleMap;
    private HashMap viewCache;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onPause() {
        super.onPause();
        // googleMap is null until the first onMapReady, so a pause before that keeps the
        // previously saved camera.
        if (googleMap != null) {
            CameraPosition pos = googleMap.getCameraPosition();
            LatLng coord = pos.target;
            SharedPreferences pref = MainActivity.state.getPreferences();
            SharedPreferences.Editor editor = pref.edit();
            // These four keys must match the ones read in onMapReady; tilt is not saved and comes
            // back as 0.
            editor.putFloat("lat", (float) coord.latitude);
            editor.putFloat("lng", (float) coord.longitude);
            editor.putFloat("zoom", pos.zoom);
            editor.putFloat("bearing", pos.bearing);
            // apply writes to storage in the background, so onPause does not block on it.
            editor.apply();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The options have to be set before newInstance because they are passed in at creation.
        GoogleMapOptions options = new GoogleMapOptions();
        options.compassEnabled(true);
        options.rotateGesturesEnabled(true);
        options.zoomControlsEnabled(true);

        // Each resume builds a fresh map fragment that replaces the one already in frMaps, so
        // onMapReady fires again and reassigns googleMap.
        com.google.android.gms.maps.SupportMapFragment mapFragment = com.google.android.gms.maps.SupportMapFragment.newInstance(options);
        FragmentManager supportFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frMaps, mapFragment);
        fragmentTransaction.commit();
        // The callback arrives later on the main thread; until then googleMap keeps its old value
        // or null.
        mapFragment.getMapAsync(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the frMaps container that onResume fills.
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        this.googleMap = googleMap;
        SharedPreferences pref = MainActivity.state.getPreferences();
        // The first-run defaults are the current fix's latitude and longitude.
        float lat = pref.getFloat("lat", (float) MainActivity.state.getLatitude());
        float lng = pref.getFloat("lng", (float) MainActivity.state.getLongitude());
        // On first run the camera uses zoom 15 and bearing 0.
        float zoom = pref.getFloat("zoom", 15.0F);
        float bearing = pref.getFloat("bearing", 0.0F);

        LatLng latLng = new LatLng(lat, lng);
        // The arguments are target, zoom, tilt and bearing, and tilt is always 0.
        CameraPosition pos = new CameraPosition(latLng, zoom, 0.0F, bearing);
        this.googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(pos));
        FragmentActivity activity = this.getActivity();
        // Location layers only when a location permission is granted
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Fine location is not granted, so coarse location is checked next; with neither, only
            // the map type is applied and the location layers stay off.
            activity = this.getActivity();
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                this.setMapType();
                return;
            }
        }
        // Reached when either fine or coarse permission is granted, and the my-location layer
        // needs one of them.
        this.googleMap.setMyLocationEnabled(true);
        this.googleMap.setTrafficEnabled(true);
        this.googleMap.setBuildingsEnabled(true);
        this.setMapType();
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * Maps the stored type 0–4 to the GoogleMap constants and logs its name; any other value
     * returns with the map unchanged and nothing logged. googleMap must already be set, so this is
     * valid only after onMapReady.
     */
    public final void setMapType() {
        int mapType = MainActivity.state.getMapType();
        String typeName;
        switch (mapType) {
            case 0:
                googleMap.setMapType(com.google.android.gms.maps.GoogleMap.MAP_TYPE_NONE);
                typeName = "       MAP_TYPE_NONE";
                break;
            case 1:
                googleMap.setMapType(com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL);
                typeName = "       MAP_TYPE_NORMAL";
                break;
            case 2:
                googleMap.setMapType(com.google.android.gms.maps.GoogleMap.MAP_TYPE_SATELLITE);
                typeName = "       MAP_TYPE_SATELLITE";
                break;
            case 3:
                googleMap.setMapType(com.google.android.gms.maps.GoogleMap.MAP_TYPE_TERRAIN);
                typeName = "       MAP_TYPE_TERRAIN";
                break;
            case 4:
                googleMap.setMapType(com.google.android.gms.maps.GoogleMap.MAP_TYPE_HYBRID);
                typeName = "       MAP_TYPE_HYBRID";
                break;
            default:
                return;
        }

        Log.d("setTypeMape ", typeName);
    }

}
