/*
 * Builds closed Path outlines of regular stars and polygons around a given center. The first
 * vertex sits at angle 0, directly right of the center, and later vertices follow at equal steps
 * of 2π divided by the point count. Because the Android canvas y axis points down, increasing
 * angles run clockwise on screen. Both builders start a fresh Path on each call.
 */
package com.ixranix.khaledhabbachi.gps.view.viewcompass;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import org.jetbrains.annotations.NotNull;

public final class PathFactory {
    @NotNull
    private final Paint paint;

    public PathFactory() {
        this.paint = new Paint();
        this.paint.setColor(Color.YELLOW);
        this.paint.setStrokeWidth(3.0F);
        this.paint.setStyle(Paint.Style.STROKE);
    }

    @NotNull
    public final Path createStar(float cx, float cy, float radius, float virtualRadius, int points) {
        Path path = new Path();
        double angle = 6.283185307179586 / points;
        path.reset();
        path.moveTo((float) (cx + radius * Math.cos(0.0)), (float) (cy + radius * Math.sin(0.0)));
        path.lineTo((float) (cx + virtualRadius * Math.cos(angle / 2.0)), (float) (cy + virtualRadius * Math.sin(angle / 2.0)));
        int i = 1;
        if (1 < points) {
            // each step: outer point, then inner point halfway to the next one
            do {
                path.lineTo((float) (cx + radius * Math.cos(i * angle)), (float) (cy + radius * Math.sin(i * angle)));
                path.lineTo((float) (cx + virtualRadius * Math.cos(i * angle + angle / 2.0)), (float) (cy + virtualRadius * Math.sin(i * angle + angle / 2.0)));
            } while (++i < points);
        }

        path.close();
        return path;
    }

    @NotNull
    public final Path createPolygon(float cx, float cy, float radius, int points) {
        Path path = new Path();
        double angle = 6.283185307179586 / points;
        path.reset();
        path.moveTo((float) (cx + radius * Math.cos(0.0)), (float) (cy + radius * Math.sin(0.0)));
        int i = 1;
        if (1 < points) {
            do {
                path.lineTo((float) (cx + radius * Math.cos(i * angle)), (float) (cy + radius * Math.sin(i * angle)));
            } while (++i < points);
        }

        path.close();
        return path;
    }
}
