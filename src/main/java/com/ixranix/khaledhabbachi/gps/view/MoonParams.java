/*
 * Mutable value object for one satellite, filled through setters and read back through getters.
 * Every field starts at zero or false until its setter runs, and no setter checks ranges or units,
 * so callers decide what the numbers mean.
 */
package com.ixranix.khaledhabbachi.gps.view;

/**
 * Plain holder for one satellite: PRN, SNR, azimuth, elevation and whether it is used in the fix.
 * It computes nothing itself.
 */
public final class MoonParams {
    private int prn;
    private float snr;
    /**
     * Azimuth and elevation are stored exactly as given, with no wrapping or clamping, so an
     * azimuth of 370 stays 370.
     */
    private float azimuth;
    private float elevation;
    /**
     * Only this flag, PRN, SNR, azimuth and elevation have fields; no other setter in the class
     * stores a value.
     */
    private boolean usedInFix;

    public final int getPrn() {
        return this.prn;
    }

    public final void setAzimuth(float azimuth) {
        this.azimuth = azimuth;
    }

    public final void setCount(int count) {
    }

    public final void setVisible(boolean visible) {
    }

    public final float getAzimuth() {
        return this.azimuth;
    }

    public final void setSnr(float snr) {
        this.snr = snr;
    }

    public final void setPrn(int prn) {
        this.prn = prn;
    }

    public final void setHidden(boolean hidden) {
    }

    public final float getSnr() {
        return this.snr;
    }

    public final void setElevation(float elevation) {
        this.elevation = elevation;
    }

    public final void setUsedInFix(boolean usedInFix) {
        this.usedInFix = usedInFix;
    }

    public final float getElevation() {
        return this.elevation;
    }

    public final boolean isUsedInFix() {
        return this.usedInFix;
    }
}
