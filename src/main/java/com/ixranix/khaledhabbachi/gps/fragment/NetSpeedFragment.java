package com.ixranix.khaledhabbachi.gps.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixranix.khaledhabbachi.gps.R;
import com.ixranix.khaledhabbachi.gps.view.viewspeed.GpsSpeedView;

import java.util.HashMap;

import c.k.b.d;

/**
 * Speed screen inflated from fragment_speednet. Its single GpsSpeedView gets both
 * setIsMOnclick(true) and setIsText(true) before the view is returned.
 */
public final class NetSpeedFragment extends a.e.a.d {

    public GpsSpeedView gpsSpeedView;
    private HashMap cachedViews;

    @Override
    public void J() {
        super.J();
        this.clearCachedViews();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        d.b(inflater, "inflater");
        // attachToRoot is false, so the returned view is not yet added to container.
        View view = inflater.inflate(R.layout.fragment_speednet, container, false);
        View gpsSpeedView = view.findViewById(R.id.gpsSpeedViewNet);
        d.a(gpsSpeedView, "view.findViewById(R.id.gpsSpeedViewNet)");
        this.gpsSpeedView = (GpsSpeedView)gpsSpeedView;
        GpsSpeedView gpsSpeedView1 = this.gpsSpeedView;
        if (gpsSpeedView1 == null) {
            d.c("gpsSpeedView");
        }

        gpsSpeedView1.setIsMOnclick(true);
        GpsSpeedView gpsSpeedView2 = this.gpsSpeedView;
        if (gpsSpeedView2 == null) {
            d.c("gpsSpeedView");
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
     * Adds nothing beyond the superclass call.
     */
    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
    }
}
