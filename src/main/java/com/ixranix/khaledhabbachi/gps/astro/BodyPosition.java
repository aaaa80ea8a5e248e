/*
 * Immutable altitude and azimuth pair built by RiseSetTimes.computePosition. The constructor is
 * package-private, so only classes in this package create instances, while anyone can read the two
 * values.
 */
package com.ixranix.khaledhabbachi.gps.astro;

public final class BodyPosition {
    private final double altitude;
    private final double azimuth;

    BodyPosition(double altitude, double azimuth) {
        this.altitude = altitude;
        this.azimuth = azimuth;
    }

    /**
     * Degrees above the horizon, seen from the earth's surface, without refraction.
     */
    public final double getAltitude() {
        return this.altitude;
    }

    /**
     * Degrees from north through east, 0..360.
     */
    public final double getAzimuth() {
        return this.azimuth;
    }
}
