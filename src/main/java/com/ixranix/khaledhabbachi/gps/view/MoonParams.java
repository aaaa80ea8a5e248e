package com.ixranix.khaledhabbachi.gps.view;

/**
 * Plain holder for phase, offset, start angle, sweep and a flip flag. It computes nothing itself.
 */
public final class MoonParams {
    private int phase;
    private float offset;
    private float startAngle;
    private float sweep;
    /**
     * The flag is only stored here; this class never reads it.
     */
    private boolean flipped;

    public final int getPhase() {
        return this.phase;
    }

    public final void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public final void setCount(int count) {
    }

    public final void setVisible(boolean visible) {
    }

    public final float getStartAngle() {
        return this.startAngle;
    }

    public final void setOffset(float offset) {
        this.offset = offset;
    }

    public final void setPhase(int phase) {
        this.phase = phase;
    }

    public final void setHidden(boolean hidden) {
    }

    public final float getOffset() {
        return this.offset;
    }

    public final void setSweep(float sweep) {
        this.sweep = sweep;
    }

    public final void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public final float getSweep() {
        return this.sweep;
    }

    public final boolean isFlipped() {
        return this.flipped;
    }
}
