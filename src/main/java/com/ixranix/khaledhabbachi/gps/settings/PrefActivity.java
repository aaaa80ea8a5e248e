/*
 * Settings screen that hides its action bar and fills the window with a new SettingsFragment when
 * it is created. It keeps no state of its own and has no other behavior.
 */
package com.ixranix.khaledhabbachi.gps.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

public final class PrefActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = this.getActionBar();
        // A missing action bar is fatal here: throwNpe raises a NullPointerException, so the throw
        // null after it is never reached and hide only runs on a real bar.
        if (actionBar == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        actionBar.hide();
        SettingsFragment fragment = new SettingsFragment();
        FragmentTransaction fragmentTransaction = this.getFragmentManager().beginTransaction();

        // android.R.id.content is the activity's root content container, so the fragment takes the
        // whole window; replace removes any fragment already attached to that container, and
        // commit applies the change asynchronously rather than immediately.
        fragmentTransaction.replace( android.R.id.content, fragment);
        fragmentTransaction.commit();
    }
}
