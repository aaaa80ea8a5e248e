/*
 * Computes, in the constructor only, a snapshot of the sun and moon for one instant and one
 * observer. Each body's equatorial coordinates yield its rise and set times, and those times then
 * yield its horizontal position for the given longitude, latitude and time zone. A direction from
 * the observer to one fixed coordinate pair and a value from the right-ascension gap are also
 * stored, and the getters just return these results.
 */
package com.ixranix.khaledhabbachi.gps.astro;

public final class CelestialState {
    private final MoonModel moonModel = new MoonModel();
    private final PrayerTimeCalculator sunModel = new PrayerTimeCalculator();
    private EquatorialCoords sunCoords;
    private EquatorialCoords moonCoords;
    private RiseSetTimes sunTimes;
    private RiseSetTimes moonTimes;
    private final BodyPosition moonPosition;
    private final BodyPosition sunPosition;
    private final Ephemeris qiblaDirection;
    private final double halfCosine;

    public CelestialState(double julianDay, double latitude, double longitude, double timezone, double deltaT) {
        GeoLocation geo = new GeoLocation(latitude, longitude);
        this.sunCoords = sunModel.computeCoords(julianDay, deltaT);
        // The moon is evaluated at julianDay minus a fixed offset in days, while the sun uses
        // julianDay itself.
        this.moonCoords = moonModel.computeCoords(julianDay - 0.005777777777777778d, deltaT);
        double raDifference = Math.toRadians(this.moonCoords.getRightAscension() - this.sunCoords.getRightAscension());
        this.sunTimes = sunModel.computeTimes(this.sunCoords, julianDay, deltaT);
        this.moonTimes = moonModel.computeTimes(this.moonCoords, julianDay, deltaT);
        this.moonPosition = this.moonTimes.computePosition(longitude, latitude, timezone, julianDay, deltaT);
        this.sunPosition = this.sunTimes.computePosition(longitude, latitude, timezone, julianDay, deltaT);
        this.qiblaDirection = geo.directionTo(new GeoLocation(21.42248d, 39.826203d));
        // Equals (1 − cos Δ) / 2 for the right-ascension gap Δ, so Δ = 0 gives 0, 90° gives 0.5
        // and 180° gives 1.
        this.halfCosine = (1 + Math.cos(Math.PI - raDifference)) / 2;
    }

    public final Ephemeris getQiblaDirection() {
        return this.qiblaDirection;
    }

    public final double getHalfCosine() {
        return this.halfCosine;
    }

    public final BodyPosition getMoonPosition() {
        return this.moonPosition;
    }

    public final BodyPosition getSunPosition() {
        return this.sunPosition;
    }
}
