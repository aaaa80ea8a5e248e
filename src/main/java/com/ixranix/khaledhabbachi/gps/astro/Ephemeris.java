/*
 * Holds a single azimuth in degrees. GeoLocation.directionTo wraps its bearing in one after
 * shifting it into 0..360.
 */
package com.ixranix.khaledhabbachi.gps.astro;

public final class Ephemeris {
    private final double azimuth;

    Ephemeris(double azimuth) {
        this.azimuth = azimuth;
    }

    /**
     * Degrees from north through east, 0..360.
     */
    public final double getAzimuth() {
        return this.azimuth;
    }
}
