// Stand-in of Google's Maps SDK class CameraPosition (Play services is not on these machines).
package com.google.android.gms.maps.model;

/** The tilt is not kept (nothing reads it). */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float bearing;

    /**
     * No checks here; the SDK throws on a null target or a tilt outside 0 to 90.
     */
    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.bearing = bearing;
    }
}
