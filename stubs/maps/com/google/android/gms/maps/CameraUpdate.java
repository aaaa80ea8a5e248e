// Stand-in of Google's Maps SDK class CameraUpdate (Play services is not on these machines).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** Holds the position the camera moves to. */
public final class CameraUpdate {
    /**
     * Only a full camera position is held; in the Maps SDK an update can also zoom, scroll or fit
     * bounds.
     */
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
