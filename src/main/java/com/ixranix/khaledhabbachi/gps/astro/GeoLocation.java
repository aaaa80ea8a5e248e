/*
 * Holds an observer's latitude and longitude and computes the initial great-circle bearing to
 * another point, returned as an Ephemeris azimuth in 0..360.
 */
package com.ixranix.khaledhabbachi.gps.astro;

public final class GeoLocation {
    private final double latitude;
    private final double longitude;

    /**
     * Latitude and longitude in degrees.
     */
    public GeoLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Initial bearing of the great circle from here to other.
     */
    public final Ephemeris directionTo(GeoLocation other) {
        double p1 = Math.toRadians(this.latitude);
        double p2 = Math.toRadians(other.latitude);
        double dl = Math.toRadians(other.longitude - this.longitude);
        // Spherical initial-bearing formula: from 0,0 to 0,90, y is 1 and x is 0, which gives 90,
        // due east.
        double y = Math.sin(dl) * Math.cos(p2);
        double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
        double az = Math.toDegrees(MathUtil.INSTANCE.atan2(y, x));
        return new Ephemeris(az < 0 ? az + 360 : az);
    }
}
