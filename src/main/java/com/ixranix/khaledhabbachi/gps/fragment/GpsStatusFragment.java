/*
 * Inflates the GPS status screen, switches its status view to text mode, and turns the text view
 * into a shortcut to another screen. A tap sets the shared view mode to 5 and then replaces
 * whatever fragment sits in container fr1 with a new SalatTimeFragment. onDestroyView clears the
 * view cache when one exists.
 */
package com.ixranix.khaledhabbachi.gps.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixranix.khaledhabbachi.gps.R;
import com.ixranix.khaledhabbachi.gps.view.viewgpsstat.GpsStatusView;
import com.ixranix.khaledhabbachi.gps.view.viewgpsstat.GpsTextViewGps;

import java.util.HashMap;

public final class GpsStatusFragment extends Fragment {
    public GpsStatusView gpsStatusView;
    public GpsTextViewGps gpsTextView;
    private HashMap viewCache;

    private View createView(LayoutInflater inflater, ViewGroup container) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_gpsstat, container, false);
        gpsStatusView = view.findViewById(R.id.GpsStatusViewMain);
        gpsStatusView.setIsText(true);
        gpsTextView = view.findViewById(R.id.gpsstatTextView);
        gpsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The mode is set before the transaction, so it already holds 5 when the
                // replacement runs.
                MainFragment.viewMode.setCurrentView(5);
                SalatTimeFragment salatTimeFragment = new SalatTimeFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.remove(salatTimeFragment);

                // replace removes any fragment currently in fr1, and commit schedules the change
                // rather than running it immediately.
                fragmentTransaction.replace(R.id.fr1, new SalatTimeFragment());
                fragmentTransaction.commit();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container);
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }
}
