/*
 * Builds the speed screen that MainFragment shows for mode 3. onCreateView() checks the inflater
 * and hands off to createView(), which stores both speed views in public fields, puts the
 * GpsSpeedView into text mode and wires the tap on the text speed view. Each tap builds new
 * NetSpeedFragment instances, and none is cached.
 */
package com.ixranix.khaledhabbachi.gps.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixranix.khaledhabbachi.gps.R;
import com.ixranix.khaledhabbachi.gps.view.viewspeed.GpsSpeedView;
import com.ixranix.khaledhabbachi.gps.view.viewspeed.GpsTextViewSpeed;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shows the speed as text. The GpsSpeedView is switched to text mode, and tapping the
 * GpsTextViewSpeed opens NetSpeedFragment into R.id.fr1.
 */
public final class TextSpeedFragment extends Fragment {

    /**
     * Both fields are reassigned each time the view is created, so they point at the latest view
     * hierarchy.
     */
    public GpsSpeedView gpsSpeedView;
    public GpsTextViewSpeed gpsTextViewSpeed;
    private HashMap cachedViews;

    /**
     * The layout is inflated with attachToRoot false, so the view is returned unattached. Both
     * speed views are stored in the public fields. A null inflater ends in throw null, which
     * raises NullPointerException if Intrinsics.throwNpe() returns.
     */
    private final View createView(LayoutInflater inflater, ViewGroup container) {
        if (inflater == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        View view = inflater.inflate(R.layout.fragment_speed, container, false);
        View findViewById  = view.findViewById(R.id.gpsSpeedView);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "view.findViewById(R.id.gpsSpeedView)");
        this.gpsSpeedView = (GpsSpeedView)findViewById;
        GpsSpeedView gpsSpeedView = this.gpsSpeedView;
        if (gpsSpeedView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gpsSpeedView");
        }

        gpsSpeedView.setIsText(true);
        View gpsTextViewSpeed = view.findViewById(R.id.gpsTextSpeedView);
        Intrinsics.checkExpressionValueIsNotNull(gpsTextViewSpeed, "view.findViewById(R.id.gpsTextSpeedView)");
        this.gpsTextViewSpeed = (GpsTextViewSpeed)gpsTextViewSpeed;
        View touch = this.gpsTextViewSpeed;
        if (touch == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gpsTextViewSpeed");
        }

        // Tapping the text speed view swaps in the detail fragment
        touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                NetSpeedFragment detailFragment = new NetSpeedFragment();
                // When the fragment is not associated with a manager, this is null and the tap
                // ends in a NullPointerException.
                FragmentManager fragmentManager = TextSpeedFragment.this.getFragmentManager();
                if (fragmentManager == null) {
                    Intrinsics.throwNpe();
                }

                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Intrinsics.checkExpressionValueIsNotNull(transaction, "fragmentManager!!.beginTransaction()");
                transaction.remove(detailFragment);
                // commit() only schedules the swap. MainFragment's currentView stays 3, so a
                // restart shows text speed again, not this detail screen.
                transaction.replace(R.id.fr1, new NetSpeedFragment());
                transaction.commit();
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCachedViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        // A null inflater throws here, before createView() is reached.
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return this.createView(inflater, container);
    }

    /**
     * Called from onDestroyView(); a null map is skipped.
     */
    public void clearCachedViews() {
        if(this.cachedViews != null) {
            this.cachedViews.clear();
        }

    }

}
