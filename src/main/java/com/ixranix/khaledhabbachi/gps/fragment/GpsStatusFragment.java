package com.ixranix.khaledhabbachi.gps.fragment;

import a.e.a.n;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixranix.khaledhabbachi.gps.R;
import com.ixranix.khaledhabbachi.gps.view.viewgpsstat.GpsStatusView;
import com.ixranix.khaledhabbachi.gps.view.viewgpsstat.GpsTextViewGps;

import java.util.HashMap;

public final class GpsStatusFragment extends a.e.a.d {
    public GpsStatusView gpsStatusView;
    public GpsTextViewGps gpsTextView;
    private HashMap viewCache;

    /**
     * Both views must exist in fragment_gpsstat, otherwise the setIsText and setOnClickListener
     * calls fail.
     */
    private View createView(LayoutInflater inflater, ViewGroup container) {

        View view = inflater.inflate(R.layout.fragment_gpsstat, container, false);
        gpsStatusView = (GpsStatusView) view.findViewById(R.id.GpsStatusViewMain);
        gpsStatusView.setIsText(true);
        gpsTextView = (GpsTextViewGps) view.findViewById(R.id.gpsstatTextView);
        gpsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // viewMode is set to 5 before the transaction is built and committed.
                MainFragment.viewMode.set(5);
                SalatTimeFragment fragment_map = new SalatTimeFragment();
                n fragmentTransaction = p().a();
                fragmentTransaction.a(fragment_map);

                fragmentTransaction.a(R.id.fr1, new SalatTimeFragment());
                fragmentTransaction.a();
            }
        });

        return view;
    }

    @Override
    public void J() {
        super.J();
        clearViewCache();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All view setup lives in createView.
        return createView(inflater, container);
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }
}
