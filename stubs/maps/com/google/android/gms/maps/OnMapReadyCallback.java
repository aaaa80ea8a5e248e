// Stand-in of Google's Maps SDK interface OnMapReadyCallback (Play services is not on these machines).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
