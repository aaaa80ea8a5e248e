// Stand-in of Google's Maps SDK class GoogleMapOptions (Play services is not on these machines).
package com.google.android.gms.maps;

/** The blank stand-in map has no compass, gestures or controls, so the options are not kept. */
public final class GoogleMapOptions {

    public GoogleMapOptions compassEnabled(boolean enabled) {
        return this;
    }

    public GoogleMapOptions rotateGesturesEnabled(boolean enabled) {
        return this;
    }

    public GoogleMapOptions zoomControlsEnabled(boolean enabled) {
        return this;
    }
}
