/*
 * Base canvas view that builds a shared set of paints, scales stroke widths to screen density, and
 * tracks the view's size, center and drawing radius for subclasses. Every constructor calls
 * initialize, which also sets a right-to-left flag on MainActivity.Companion from the default
 * locale. onSizeChanged later fills in width, height, center and radius, so these stay zero until
 * the first layout pass. Subclasses read this state through protected getters, and the paint
 * getters throw if their field is still null. Helper methods format coordinates as
 * degree-minute-second strings, map a signal value to a color, and draw a bitmap rotated and
 * scaled into a new size.
 */
package com.ixranix.khaledhabbachi.gps.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.ixranix.khaledhabbachi.gps.MainActivity;
import com.ixranix.khaledhabbachi.gps.R;

import java.util.Locale;

public class  MyView extends View {
    protected Paint gridPaint;
    protected Paint rectPrincipPaint;
    protected Paint moonPaint;
    protected Paint moonPaintB;
    protected Paint moonPaintD;
    protected Paint inactiveTextSatPaint;
    protected Paint activeTextSatPaint;

    /**
     * Screen density from DisplayMetrics, read once in initialize; changing it with setDensity
     * later does not resize strokes that were already set.
     */
    private float density;
    private int mWidth;
    private int mHeight;
    protected DisplayMetrics metrics;
    /**
     * Center of the view in pixels, set in onSizeChanged to half the width and height with integer
     * division, so a width of 301 gives 150.
     */
    private int px;
    private int py;

    /**
     * Base stroke width and its double; the double also becomes the margin marg, but the three are
     * only linked inside initialize, so a later setPaintWidth call leaves paintWidthRp and marg
     * unchanged.
     */
    private int paintWidth;
    private int paintWidthRp;

    private float radius;
    /**
     * Unit size based on the whole display rather than this view, computed once in initialize.
     */
    private float rx;

    private int marg;

    /**
     * Flag that is only stored here; it is written by setText and setIsText and read through
     * isText.
     */
    private boolean text;

    public MyView(Context context) {
        super(context);
        // Fails fast with an exception that names the parameter when context is null.
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.initialize();
    }

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // The two- and three-argument constructors also require a non-null attrs, which is
        // stricter than View itself.
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
        this.initialize();
    }

    public MyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
        this.initialize();
    }

    private void initialize() {

        // Overwrites the shared RTL flag on every construction; it becomes true only when the
        // default language code is exactly "ar" or "fa", and the comparison is case-sensitive
        // because ignoreCase is false.
        MainActivity.Companion.setRtl(StringsKt.equals("" + Locale.getDefault().getLanguage(), "ar", false) || StringsKt.equals("" + Locale.getDefault().getLanguage(), "fa", false));

        Resources resources = this.getContext().getResources();
        Intrinsics.checkExpressionValueIsNotNull(resources, "context.resources");

        DisplayMetrics dist = resources.getDisplayMetrics();

        Intrinsics.checkExpressionValueIsNotNull(dist, "context.resources.displayMetrics");

        this.metrics = dist;

        this.density = metrics.density;

        // Density is truncated and floored at 1: a density of 2.75 gives 2 and paintWidthRp 4,
        // while 0.75 gives 1 and paintWidthRp 2.
        this.paintWidth = Math.max(1, (int) this.density);
        this.paintWidthRp = this.paintWidth * 2;

        this.gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.gridPaint.setColor(Color.parseColor("#FFFF9800"));
        this.gridPaint.setStyle(Paint.Style.STROKE);
        // The grid and the main-rectangle outline both use the doubled width, so they are drawn
        // thicker than the base unit.
        this.gridPaint.setStrokeWidth((float) this.paintWidthRp);

        this.rectPrincipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.rectPrincipPaint.setColor(Color.parseColor("#ffffff"));
        this.rectPrincipPaint.setStyle(Paint.Style.STROKE);
        this.rectPrincipPaint.setStrokeWidth((float) this.paintWidthRp);

        // Three moon paints: moonPaint is a white fill, moonPaintB a black fill, and moonPaintD a
        // white stroke with no fill, which is used for outlines.
        this.moonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.moonPaint.setColor(Color.WHITE);
        this.moonPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.moonPaintB = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.moonPaintB.setColor(Color.BLACK);
        this.moonPaintB.setStyle(Paint.Style.FILL_AND_STROKE);
        this.moonPaintD = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.moonPaintD.setColor(Color.WHITE);
        this.moonPaintD.setStyle(Paint.Style.STROKE);
        // The inactive-text setter and getter are not final, so a subclass override of them runs
        // here, from inside the constructor.
        this.setInactiveTextSatPaint(new Paint(Paint.ANTI_ALIAS_FLAG));

        this.getInactiveTextSatPaint().setColor(ContextCompat.getColor(this.getContext(), R.color.inactiveTextSatColor));
        this.getInactiveTextSatPaint().setStyle(Paint.Style.FILL);
        // Both satellite-label paints center text on the x coordinate passed to drawText, and
        // their colors come from color resources.
        this.getInactiveTextSatPaint().setTextAlign(Paint.Align.CENTER);
        this.activeTextSatPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.activeTextSatPaint.setColor(ContextCompat.getColor(this.getContext(), R.color.activeTextSatColor));
        this.activeTextSatPaint.setStyle(Paint.Style.FILL);
        this.activeTextSatPaint.setTextAlign(Paint.Align.CENTER);


        // The margin equals the thick stroke width; onSizeChanged subtracts it from each
        // half-dimension so the outline stays inside the view.
        this.marg = paintWidthRp;
        // The integer division happens before the cast: 1080 / 40 gives 27.0, and 1079 / 40 also
        // gives 26.0 rather than 26.975.
        this.rx = (float) (Math.min(this.metrics.widthPixels, this.metrics.heightPixels) / 40);

    }

    // formats an angle as degrees, minutes and seconds of arc
    private String formatDegrees(double degrees) {
        // The value is truncated toward zero at every step and the sign is dropped at the end. For
        // -12.5, d = -12, seconds = -1800, m = -30 and s = 0, which prints 12°30'0", so the caller
        // has to carry the hemisphere. Fractions of a second are discarded.
        final int d = (int) degrees;
        int seconds = (int) ((degrees - d) * 3600);
        int m = seconds / 60;
        int s = seconds % 60;
        return String.valueOf(Math.abs(d)) + "\u00b0" + String.valueOf(Math.abs(m)) + "'" + String.valueOf(Math.abs(s)) + "\"";
    }

    /**
     * Steps: below 10 is red, below 20 orange, below 30 yellow, below 50 yellow-green, and 50 or
     * more green. For example, 25 falls to yellow. NaN fails every comparison, so it comes out
     * green.
     */
    protected final int colorForValue(float value) {
        int color;
        if (value < 10)
            color = Color.parseColor("#FF0000");
        else
            color = value < 20 ? Color.parseColor("#FF8800") : (value < 30 ? Color.parseColor("#ffff00") : (value < 50 ? Color.parseColor("#88ff00") : Color.parseColor("#00ff00")));
        return color;
    }

    /**
     * Draws the whole source into a new new_width by new_height ARGB_8888 bitmap, stretched to
     * fill it and rotated by angle degrees about the center. Corners that rotate outside the
     * rectangle are clipped, so the result is always exactly the requested size.
     */
    public final Bitmap rotateBitmap(Bitmap bitmapOrg, int new_width, int new_height, float angle) {
        Intrinsics.checkParameterIsNotNull(bitmapOrg, "bitmapOrg");
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        Bitmap croppedImage = Bitmap.createBitmap(new_width, new_height, Bitmap.Config.ARGB_8888);
        RectF rectF = new RectF(0.0F, 0.0F, (float) new_width, (float) new_height);

        Canvas canvas = new Canvas(croppedImage);
        Path clipPath = new Path();
        clipPath.addRect(rectF, Path.Direction.CW);
        canvas.clipPath(clipPath);

        // The rotation must be set on the canvas before drawBitmap, or the image would be drawn
        // unrotated. The pivot uses integer halves, so an odd size of 101 pivots at 50.
        canvas.rotate(angle, (float) (new_width / 2), (float) (new_height / 2));
        Rect srcRect = new Rect(0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight());

        Rect dstRect = new Rect(0, 0, new_width, new_height);

        canvas.drawBitmap(bitmapOrg, srcRect, dstRect, paint);

        Matrix matrix = new Matrix();
        // A scale of 1 by 1 leaves the matrix as the identity, so the copy below has the same size
        // and orientation as croppedImage.
        matrix.postScale(1.0F, 1.0F);

        Bitmap resizedBitmap = Bitmap.createBitmap(croppedImage, 0, 0, new_width, new_height, matrix, true);
        Intrinsics.checkExpressionValueIsNotNull(resizedBitmap, "Bitmap.createBitmap(bmp,\u2026rgetHeight, matrix, true)");
        return resizedBitmap;
    }

    protected final String formatLatitude(double latitude) {
        Context context = this.getContext();
        String string;
        // Zero counts as north. The sign decides which resource template is used, because
        // formatDegrees prints only absolute values.
        if (latitude >= 0.0F) {
            string = context.getString(R.string.location_north, formatDegrees(latitude));
        } else {
            string = context.getString(R.string.location_south, formatDegrees(latitude));
        }
        Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.stri\u2026LocationString(latitude))");
        return string;
    }

    protected final boolean isText() {
        return this.text;
    }

    protected final void setText(boolean text) {
        this.text = text;
    }

    /**
     * Adding 720 keeps the operand positive for any angle above -720, so -30 becomes 690 % 360 =
     * 330. Java's % keeps the dividend's sign, so -800 becomes -80 % 360 = -80.
     */
    public final float normalizeAngle(float angle) {
        return (angle + 720) % 360;
    }

    protected final String formatLongitude(double longitude) {
        Context context = this.getContext();
        String string;
        // Zero counts as east; as with latitude, the sign is carried only by the choice between
        // the east and west string.
        if (longitude >= 0.0F) {
            string = context.getString(R.string.location_east, formatDegrees(longitude));
        } else {
            string = context.getString(R.string.location_west, formatDegrees(longitude));
        }
        Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.stri\u2026ocationString(longitude))");
        return string;
    }

    /**
     * Like each paint and metrics getter here, this throws an UninitializedPropertyAccessException
     * naming the field if it is still null; throw null is never reached.
     */
    protected final Paint getActiveTextSatPaint() {
        Paint activeTextSatPaint = this.activeTextSatPaint;
        if (activeTextSatPaint == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activeTextSatPaint");
            throw null;
        }

        return activeTextSatPaint;
    }

    protected final float getDensity() {
        return this.density;
    }

    protected final Paint getGridPaint() {
        Paint gridPaint = this.gridPaint;
        if (gridPaint == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gridPaint");
            throw null;
        }

        return gridPaint;
    }

    protected Paint getInactiveTextSatPaint() {
        Paint inactiveTextSatPaint = this.inactiveTextSatPaint;
        if (inactiveTextSatPaint == null) {
            Intrinsics.throwUninitializedPropertyAccessException("inactiveTextSatPaint");
            throw null;
        }

        return inactiveTextSatPaint;
    }

    protected final int getMHeight() {
        return this.mHeight;
    }

    protected final int getMWidth() {
        return this.mWidth;
    }


    public final void setIsMOnclick(boolean MOnclick) {
    }

    protected final int getMarg() {
        return this.marg;
    }

    protected final DisplayMetrics getMetrics() {
        DisplayMetrics metrics = this.metrics;
        if (metrics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("metrics");
            throw null;
        }

        return metrics;
    }

    protected final Paint getMoonPaint() {
        Paint moonPaint = this.moonPaint;
        if (moonPaint == null) {
            Intrinsics.throwUninitializedPropertyAccessException("moonPaint");
            throw null;
        }

        return moonPaint;
    }

    protected final Paint getMoonPaintB() {
        Paint moonPaintB = this.moonPaintB;
        if (moonPaintB == null) {
            Intrinsics.throwUninitializedPropertyAccessException("moonPaintB");
            throw null;
        }

        return moonPaintB;
    }

    protected final Paint getMoonPaintD() {
        Paint moonPaintD = this.moonPaintD;
        if (moonPaintD == null) {
            Intrinsics.throwUninitializedPropertyAccessException("moonPaintD");
            throw null;
        }

        return moonPaintD;
    }

    protected final int getPX() {
        return this.px;
    }

    protected final int getPY() {
        return this.py;
    }

    protected final int getPaintWidth() {
        return this.paintWidth;
    }

    protected final int getPaintWidthRp() {
        return this.paintWidthRp;
    }

    /**
     * Zero until the first onSizeChanged; subclasses that draw before layout get a degenerate
     * circle.
     */
    protected final float getRadius() {
        return this.radius;
    }


    protected final Paint getRectPrincipPaint() {
        Paint rectPrincipPaint = this.rectPrincipPaint;
        if (rectPrincipPaint == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rectPrincipPaint");
            throw null;
        }

        return rectPrincipPaint;
    }

    protected final float getRx() {
        return this.rx;
    }

    /**
     * Draws nothing itself; it only resets the main outline paint to the textColor resource on
     * each frame, replacing the white set in initialize. A subclass that wants that color must
     * call super.onDraw before it uses the paint.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        Paint rectPrincipPaint = this.rectPrincipPaint;
        if (rectPrincipPaint == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rectPrincipPaint");
            throw null;
        }

        rectPrincipPaint.setColor(ContextCompat.getColor(this.getContext(), R.color.textColor));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.mWidth = w;
        this.mHeight = h;
        this.px = this.mWidth / 2;
        this.py = this.mHeight / 2;
        // Radius is 90% of the smaller half-dimension minus the margin. For a 400 by 600 view with
        // marg 4, min(196, 296) * 0.9 = 176.4. A view narrower than twice the margin gives a
        // negative radius.
        this.radius = Math.min(this.mWidth / 2 - this.marg, this.mHeight / 2 - this.marg) * 0.9F;
    }

    protected final void setActiveTextSatPaint(Paint paint) {
        Intrinsics.checkParameterIsNotNull(paint, "<set-?>");
        this.activeTextSatPaint = paint;
    }

    protected final void setDensity(float density) {
        this.density = density;
    }

    protected final void setGridPaint(Paint paint) {
        Intrinsics.checkParameterIsNotNull(paint, "<set-?>");
        this.gridPaint = paint;
    }

    /**
     * Overridable, unlike most setters here, and called from initialize during construction.
     */
    protected void setInactiveTextSatPaint(Paint paint) {
        Intrinsics.checkParameterIsNotNull(paint, "<set-?>");
        this.inactiveTextSatPaint = paint;
    }

    protected final void setMHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    protected final void setMWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    protected final void setMOnclick(boolean mOnclick) {
    }

    protected final void setMarg(int marg) {
        this.marg = marg;
    }

    /**
     * Replacing metrics later does not recompute density, stroke widths or rx, which were all
     * derived from the first value.
     */
    protected final void setMetrics(DisplayMetrics displaymetrics) {
        Intrinsics.checkParameterIsNotNull(displaymetrics, "<set-?>");
        this.metrics = displaymetrics;
    }

    protected final void setMoonPaint(Paint paint) {
        Intrinsics.checkParameterIsNotNull(paint, "<set-?>");
        this.moonPaint = paint;
    }

    protected final void setMoonPaintB(Paint paint) {
        Intrinsics.checkParameterIsNotNull(paint, "<set-?>");
        this.moonPaintB = paint;
    }

    protected final void setMoonPaintD(Paint paint) {
        Intrinsics.checkParameterIsNotNull(paint, "<set-?>");
        this.moonPaintD = paint;
    }

    protected final void setPX(int px) {
        this.px = px;
    }

    protected final void setPY(int py) {
        this.py = py;
    }

    protected final void setPaintWidth(int paintWidth) {
        this.paintWidth = paintWidth;
    }

    protected final void setPaintWidthRp(int paintWidthRp) {
        this.paintWidthRp = paintWidthRp;
    }

    protected final void setRadius(float radius) {
        this.radius = radius;
    }

    protected final void setRectPrincipPaint(Paint paint) {
        Intrinsics.checkParameterIsNotNull(paint, "<set-?>");
        this.rectPrincipPaint = paint;
    }

    protected final void setRx(float rx) {
        this.rx = rx;
    }

    /**
     * Public counterpart of the protected setText, so code outside the subclass hierarchy can also
     * switch the flag.
     */
    public final void setIsText(boolean text) {
        this.text = text;
    }
}
