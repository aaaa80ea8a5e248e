package com.ixranix.khaledhabbachi.gps.fragment;

import a.e.a.i;
import a.e.a.n;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixranix.khaledhabbachi.gps.R;
import com.ixranix.khaledhabbachi.gps.view.viewspeed.GpsSpeedView;
import com.ixranix.khaledhabbachi.gps.view.viewspeed.GpsTextViewSpeed;

import java.util.HashMap;

import c.k.b.d;

/**
 * Shows the speed as text. The GpsSpeedView is switched to text mode, and tapping the
 * GpsTextViewSpeed opens SpeedDetailFragment into R.id.fr1.
 */
public final class TextSpeedFragment extends a.e.a.d {

    public GpsSpeedView gpsSpeedView;
    public GpsTextViewSpeed gpsTextViewSpeed;
    private HashMap cachedViews;

    /**
     * The layout is inflated with attachToRoot false, so the view is returned unattached. Both
     * speed views are stored in the public fields. A null inflater ends in throw null, which
     * raises NullPointerException if d.a() returns.
     */
    private final View createView(LayoutInflater inflater, ViewGroup container) {
        if (inflater == null) {
            d.a();
            throw null;
        }
        View view = inflater.inflate(R.layout.fragment_speed, container, false);
        View findViewById  = view.findViewById(R.id.gpsSpeedView);
        d.a(findViewById, "view.findViewById(R.id.gpsSpeedView)");
        // The cast throws ClassCastException if the gpsSpeedView id in fragment_speed is not a
        // GpsSpeedView.
        this.gpsSpeedView = (GpsSpeedView)findViewById;
        GpsSpeedView gpsSpeedView = this.gpsSpeedView;
        if (gpsSpeedView == null) {
            d.c("gpsSpeedView");
        }

        gpsSpeedView.setIsText(true);
        View gpsTextViewSpeed = view.findViewById(R.id.gpsTextSpeedView);
        d.a(gpsTextViewSpeed, "view.findViewById(R.id.gpsTextSpeedView)");
        this.gpsTextViewSpeed = (GpsTextViewSpeed)gpsTextViewSpeed;
        // This is kept as a plain View because only a click listener is set on it.
        View touch = this.gpsTextViewSpeed;
        if (touch == null) {
            d.c("gpsTextViewSpeed");
        }

        // Tapping the text speed view swaps in the detail fragment
        touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SpeedDetailFragment detailFragment = new SpeedDetailFragment();
                i fragmentManager = TextSpeedFragment.this.p();
                if (fragmentManager == null) {
                    d.a();
                }

                n transaction = fragmentManager.a();
                d.a(transaction, "fragmentManager!!.beginTransaction()");
                transaction.a(detailFragment);
                transaction.a(R.id.fr1, new SpeedDetailFragment());
                transaction.a();
            }
        });
        d.a(view, "view");
        return view;
    }

    @Override
    public void J() {
        super.J();
        this.clearCachedViews();
    }

    @Override
    public View a(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        d.b(inflater, "inflater");
        return this.createView(inflater, container);
    }

    public void clearCachedViews() {
        if(this.cachedViews != null) {
            this.cachedViews.clear();
        }

    }

}
