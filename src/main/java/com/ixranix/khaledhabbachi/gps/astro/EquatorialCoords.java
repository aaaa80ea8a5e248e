/*
 * Converts a body's ecliptic position into right ascension and declination and carries them with
 * the body's horizontal parallax and semi-diameter. The sun and moon models supply those two
 * extras, and the rise-set search reads them straight from the package-private fields.
 */
package com.ixranix.khaledhabbachi.gps.astro;

public final class EquatorialCoords {
    private final double rightAscension;
    private final double declination;
    // Horizontal parallax and semi-diameter, degrees.
    final double parallax;
    final double semiDiameter;

    private EquatorialCoords(double rightAscension, double declination, double parallax, double semiDiameter) {
        this.rightAscension = rightAscension;
        this.declination = declination;
        this.parallax = parallax;
        this.semiDiameter = semiDiameter;
    }

    /**
     * From ecliptic longitude and latitude and the obliquity, all in degrees.
     */
    static EquatorialCoords fromEcliptic(double lambda, double beta, double obliquity, double parallax, double semiDiameter) {
        // Standard rotation about the obliquity: lambda 90, beta 0 and obliquity 23.44 give right
        // ascension 90 and declination 23.44.
        double l = Math.toRadians(lambda);
        double b = Math.toRadians(beta);
        double e = Math.toRadians(obliquity);
        double ra = MathUtil.INSTANCE.atan2(Math.sin(l) * Math.cos(e) - Math.tan(b) * Math.sin(e), Math.cos(l));
        double dec = MathUtil.INSTANCE.asin(Math.sin(b) * Math.cos(e) + Math.cos(b) * Math.sin(e) * Math.sin(l));
        double raDeg = Math.toDegrees(ra);
        // A negative right ascension gets 360 added, so -30 is stored as 330.
        return new EquatorialCoords(raDeg < 0 ? raDeg + 360 : raDeg, Math.toDegrees(dec), parallax, semiDiameter);
    }

    /**
     * Degrees, 0..360.
     */
    public final double getRightAscension() {
        return this.rightAscension;
    }

    public final double getDeclination() {
        return this.declination;
    }
}
