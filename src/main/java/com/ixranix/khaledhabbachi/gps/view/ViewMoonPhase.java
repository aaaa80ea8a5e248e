/*
 * Draws a moon disk whose lit shape follows a phase value, starting at 0.3. It paints a white left
 * half and a black right half, then a centered ellipse whose width and color depend on the phase,
 * and finally a white outline. setMoonPhase stores the value and requests a redraw.
 */
package com.ixranix.khaledhabbachi.gps.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import kotlin.jvm.internal.Intrinsics;

public final class ViewMoonPhase extends MyView {
    private double moonPhase;

    @Override
    protected void onDraw(Canvas canvas) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        // Moves the origin to the view center from onSizeChanged, so every shape below is laid out
        // around (0, 0).
        canvas.translate((float)this.getPX(), (float)this.getPY());
        RectF oval = new RectF(-this.getRadius(), -this.getRadius(), this.getRadius(), this.getRadius());
        // left half lit, right half dark; the ellipse drawn over them shows the phase
        this.getMoonPaint().setColor(Color.WHITE);
        canvas.drawArc(oval, 90.0F, 180.0F, false, this.getMoonPaint());
        canvas.drawArc(oval, 270.0F, 180.0F, false, this.getMoonPaintB());
        // Signed ellipse width: (phase - 0.5) * 4R, truncated to int. With R = 100 and phase 0.3,
        // this gives -0.2 * 400 = -80, a black ellipse 80 pixels wide. Phase 0.5 gives zero width,
        // and phase 0 or 1 gives 2R, a full black or white disk.
        int radius = (int)((this.moonPhase - 0.5D) * (double)(4 * this.getRadius()));
        this.getMoonPaint().setColor(radius < 0 ? Color.BLACK : Color.WHITE);
        // The half-width is abs/2 with integer division, and the ellipse keeps the full vertical
        // radius, so only its horizontal extent changes.
        canvas.drawArc(new RectF((float)(-Math.abs(radius) / 2), -this.getRadius(), (float)(Math.abs(radius) / 2), this.getRadius()), 0.0F, 360.0F, false, this.getMoonPaint());
        // The white stroke outline is drawn last, so it stays visible over both halves and the
        // ellipse.
        canvas.drawArc(oval, 0.0F, 360.0F, false, this.getMoonPaintD());
    }

    public final void setMoonPhase(double moonPhase) {
        this.moonPhase = moonPhase;
        this.invalidate();
    }

    public ViewMoonPhase(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.moonPhase = 0.3D;
    }

    public ViewMoonPhase(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
        this.moonPhase = 0.3D;
    }

    public ViewMoonPhase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
        this.moonPhase = 0.3D;
    }
}
