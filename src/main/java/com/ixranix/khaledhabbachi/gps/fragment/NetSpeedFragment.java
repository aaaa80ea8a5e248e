/*
 * Inflates the fragment_speednet layout and turns on both the click mode and the text mode of its
 * GpsSpeedView; this is the screen that TextSpeedFragment's tap puts into R.id.fr1. Beyond the
 * view reference it keeps no state, only a cache map that onDestroyView() empties.
 */
package com.ixranix.khaledhabbachi.gps.fragment;

import androidx.fragment.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixranix.khaledhabbachi.gps.R;
import com.ixranix.khaledhabbachi.gps.view.viewspeed.GpsSpeedView;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class NetSpeedFragment extends Fragment {

    /**
     * Assigned in onCreateView(); null until then.
     */
    public GpsSpeedView gpsSpeedView;
    private HashMap cachedViews;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCachedViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        View view = inflater.inflate(R.layout.fragment_speednet, container, false);
        View gpsSpeedView = view.findViewById(R.id.gpsSpeedViewNet);
        Intrinsics.checkExpressionValueIsNotNull(gpsSpeedView, "view.findViewById(R.id.gpsSpeedViewNet)");
        this.gpsSpeedView = (GpsSpeedView)gpsSpeedView;
        GpsSpeedView gpsSpeedView1 = this.gpsSpeedView;
        if (gpsSpeedView1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gpsSpeedView");
        }

        // Both flags are set on the same view before it is returned, and GpsSpeedView decides what
        // they change.
        gpsSpeedView1.setIsMOnclick(true);
        GpsSpeedView gpsSpeedView2 = this.gpsSpeedView;
        if (gpsSpeedView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gpsSpeedView");
        }

        gpsSpeedView2.setIsText(true);

        return view;
    }

    public void clearCachedViews() {
        if(this.cachedViews != null) {
            this.cachedViews.clear();
        }

    }

    /**
     * Only defers to the base class; nothing is restored here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
