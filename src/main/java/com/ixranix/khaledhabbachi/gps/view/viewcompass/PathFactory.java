package com.ixranix.khaledhabbachi.gps.view.viewcompass;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Builds closed paths around (cx, cy). Angle 0 points along +x, and because canvas y grows
 * downward, vertices advance clockwise on screen.
 */
public final class PathFactory {
    @NotNull
    private final Paint paint;

    public PathFactory() {
        this.paint = new Paint();
        Paint pt;
        pt = this.paint;
        pt.setColor(Color.YELLOW);
        pt.setStrokeWidth(3.0F);
        pt.setStyle(Paint.Style.STROKE);
        Path path = new Path();
    }

    @NotNull
    public final Path createStar(float cx, float cy, float radius, float virtualRadius, int points) {
        Path path = new Path();
        // 2π divided by points. For points 5, outer vertices are 72° apart and inner ones sit at
        // 36°, 108° and so on.
        double angle = 6.283185307179586 / (double) points;
        path.reset();
        path.moveTo((float) ((double) cx + (double) radius * Math.cos((double) 0.0F)), (float) ((double) cy + (double) radius * Math.sin((double) 0.0F)));
        path.lineTo((float) ((double) cx + (double) virtualRadius * Math.cos(angle / (double) 2.0F)), (float) ((double) cy + (double) virtualRadius * Math.sin(angle / (double) 2.0F)));
        int i = 1;
        // With points 1 the loop is skipped, leaving only the first outer point and one inner
        // point.
        if (1 < points) {
            // each step: outer point, then inner point halfway to the next one
            do {
                path.lineTo((float) ((double) cx + (double) radius * Math.cos((double) i * angle)), (float) ((double) cy + (double) radius * Math.sin((double) i * angle)));
                path.lineTo((float) ((double) cx + (double) virtualRadius * Math.cos((double) i * angle + angle / (double) 2.0F)), (float) ((double) cy + (double) virtualRadius * Math.sin((double) i * angle + angle / (double) 2.0F)));
            } while (++i < points);
        }

        // Joins the last inner vertex back to the first outer vertex at angle 0.
        path.close();
        return path;
    }

    @NotNull
    public final Path createPolygon(float cx, float cy, float radius, int points) {
        Path path = new Path();
        double angle = 6.283185307179586 / (double) points;
        path.reset();
        path.moveTo((float) ((double) cx + (double) radius * Math.cos((double) 0.0F)), (float) ((double) cy + (double) radius * Math.sin((double) 0.0F)));
        int i = 1;
        if (1 < points) {
            do {
                path.lineTo((float) ((double) cx + (double) radius * Math.cos((double) i * angle)), (float) ((double) cy + (double) radius * Math.sin((double) i * angle)));
            } while (++i < points);
        }

        path.close();
        return path;
    }
}
