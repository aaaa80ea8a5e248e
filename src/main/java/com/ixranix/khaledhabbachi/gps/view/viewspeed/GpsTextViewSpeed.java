/*
 * Draws a GPS status panel: a coloured status dot with a grade label at the top left, then two
 * text columns split by a vertical line. The left column shows headings and accuracy, and the
 * right column shows the date, clock time and time to first fix. All live values are read from the
 * shared MainActivity.state on each draw. onSizeChanged calls initialize, which runs computeSizes
 * to scale text sizes, rows and columns to the view. onDraw then calls applyGrade, formats time
 * and heading strings into fields, passes them to drawInfo, and invalidates itself so the panel
 * redraws continuously.
 */
package com.ixranix.khaledhabbachi.gps.view.viewspeed;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.util.AttributeSet;

import kotlin.jvm.internal.Intrinsics;

import com.ixranix.khaledhabbachi.gps.MainActivity;
import com.ixranix.khaledhabbachi.gps.R;
import com.ixranix.khaledhabbachi.gps.view.MyView;

import java.util.Date;
import java.util.Locale;

public final class GpsTextViewSpeed extends MyView {

    private Paint blackPaint;

    /**
     * Fill paint for the status dot and the grade label. applyGrade recolours it for each grade,
     * and computeSizes sets its text size to 4% of the width.
     */
    private Paint gradePaint;

    /**
     * Ring drawn around the status dot, with a stroke three times getPaintWidth wide.
     */
    private Paint blueStrokePaint;

    /**
     * x offset for the left column and the "GPS : " row; computeSizes sets it to timeColumnX plus
     * half of getPaintWidthRp.
     */
    private float headingColumnX;

    /**
     * Set by computeSizes to 1% of the width. It is used inside the right column's translated
     * origin, so right-column lines are centred just past three quarters of the width.
     */
    private float timeColumnX;
    private float gpsCircleX;
    /**
     * Radius of the filled grade disc, half the width of a measured "W".
     */
    private float outerCircleRadius;
    /**
     * Radius of the stroked ring, the "W" width divided by 1.8, so the ring is slightly larger
     * than the filled disc and surrounds it.
     */
    private float innerCircleRadius;
    /**
     * The four row baselines sit at 22%, 47%, 67% and 87% of the height. The first row holds the
     * status line and the right-column title, and the others hold one line from each column.
     */
    private float firstRowY;
    private float secondRowY;
    private float thirdRowY;
    private Paint compassTextPaint;
    private float fourthRowY;
    /**
     * Grade label drawn after "GPS : "; only applyGrade assigns it.
     */
    public String statusText;


    /**
     * This throws until the first draw has set statusText through applyGrade.
     */
    public final String getStatusText() {
        String text = this.statusText;
        if (text == null) {
            Intrinsics.throwUninitializedPropertyAccessException("statusText");
            throw null;
        }

        return text;
    }

    /**
     * Rejects null, so once set, statusText stays non-null.
     */
    public final void setStatusText(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.statusText = value;
    }

    /**
     * These three are refilled by onDraw on every frame just before drawInfo reads them. drawInfo
     * throws if any of them is still null.
     */
    private String timeText;
    private String bearingCompText;
    private String bearingGpsText;

    public GpsTextViewSpeed(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.compassTextPaint = new Paint();
        this.initPaints();
    }

    public GpsTextViewSpeed(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
        this.compassTextPaint = new Paint();
        this.initPaints();
    }

    public GpsTextViewSpeed(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
        this.compassTextPaint = new Paint();
        this.initPaints();
    }

    /**
     * Each column is drawn between its own save/translate/restore pair, so the same x offsets work
     * in both halves. The active paint is switched to centred alignment, so each line is centred
     * near its column's translated origin.
     */
    private final void drawInfo(Canvas canvas) {
        Paint activePaint = this.getActiveTextSatPaint();
        if (activePaint == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        activePaint.setTextAlign(Align.CENTER);
        this.compassTextPaint.setTextAlign(Align.CENTER);
        canvas.save();
        // Vertical divider at half the width, running from the top margin to the bottom margin.
        canvas.translate(this.getMWidth() * 1 / 2, 0.0F);
        canvas.drawLine(0.0F, this.getMarg() + (float) 0, 0.0F, (float) this.getMHeight() - this.getMarg(), this.getRectPrincipPaint());
        canvas.restore();
        canvas.save();
        // The left column's origin is one quarter of the width.
        canvas.translate(this.getMWidth() * 1 / 4, 0.0F);

        // Left column: GPS heading, compass heading, accuracy
        StringBuilder builder = (new StringBuilder()).append(this.getContext().getString(R.string.HeadingGps));
        String bearingGps = this.bearingGpsText;
        if (bearingGps == null) {
            Intrinsics.throwUninitializedPropertyAccessException("BearingGps");
            throw null;
        }

        String text = builder.append(bearingGps).toString();
        Paint paint = this.getActiveTextSatPaint();
        if (paint == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        canvas.drawText(text, this.headingColumnX, this.secondRowY, paint);
        builder = (new StringBuilder()).append(this.getContext().getString(R.string.HeadingComp));
        String bearingComp = this.bearingCompText;
        if (bearingComp == null) {
            Intrinsics.throwUninitializedPropertyAccessException("BearingComp");
            throw null;
        }

        text = builder.append(bearingComp).toString();
        paint = this.getActiveTextSatPaint();
        if (paint == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        canvas.drawText(text, this.headingColumnX, this.thirdRowY, paint);
        // Accuracy is cast to int, which truncates: 12.7 is shown as 12 metres.
        text = this.getContext().getString(R.string.Error) + " " + (int) MainActivity.state.getAccuracy() + " " + this.getContext().getString(R.string.unit_metr);
        paint = this.getActiveTextSatPaint();
        if (paint == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        canvas.drawText(text, this.headingColumnX, this.fourthRowY, paint);
        canvas.restore();
        canvas.save();
        // The right column's origin is three quarters of the width.
        canvas.translate(this.getMWidth() * 3 / 4, 0.0F);

        // Right column: title, date, GPS time, time to first fix
        canvas.drawText(this.getContext().getString(R.string.textTimeGps), this.timeColumnX, this.firstRowY, this.compassTextPaint);
        String dateLabel = this.getContext().getString(R.string.Date);
        // Current device date: two-digit day, two-digit month and four-digit year, separated by
        // spaces.
        String date = String.format(Locale.ENGLISH, "%1$td %1$tm %1$tY", new Date());
        text = dateLabel + date;
        paint = this.getActiveTextSatPaint();
        if (paint == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        canvas.drawText(text, this.timeColumnX, this.secondRowY, paint);
        builder = (new StringBuilder()).append(this.getContext().getString(R.string.Timegps));
        String time = this.timeText;
        if (time == null) {
            Intrinsics.throwUninitializedPropertyAccessException("TimeGps");
            throw null;
        }

        text = builder.append(time).toString();
        paint = this.getActiveTextSatPaint();
        if (paint == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        canvas.drawText(text, this.timeColumnX, this.thirdRowY, paint);
        // Time to first fix is printed exactly as returned, followed by the seconds unit.
        text = this.getContext().getString(R.string.TTFF) + " " + MainActivity.state.getTimeToFirstFix() + " " + this.getContext().getString(R.string.unit_second);
        paint = this.getActiveTextSatPaint();
        if (paint == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        canvas.drawText(text, this.timeColumnX, this.fourthRowY, paint);
        canvas.restore();
    }

    /**
     * Creates every paint except for text sizes, which depend on the width and are set later in
     * computeSizes. The active paint gets no colour here; onDraw sets it on every frame.
     */
    private final void initPaints() {
        this.blackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (this.blackPaint == null) {
            Intrinsics.throwNpe();
        }

        this.blackPaint.setColor(Color.parseColor("#000000"));
        if (this.blackPaint == null) {
            Intrinsics.throwNpe();
        }

        this.blackPaint.setStyle(Style.FILL);
        this.blueStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (this.blueStrokePaint == null) {
            Intrinsics.throwNpe();
        }

        this.blueStrokePaint.setColor(Color.parseColor("#FF0000FF"));
        if (this.blueStrokePaint == null) {
            Intrinsics.throwNpe();
        }

        this.blueStrokePaint.setStyle(Style.STROKE);
        if (this.blueStrokePaint == null) {
            Intrinsics.throwNpe();
        }

        this.blueStrokePaint.setStrokeWidth(this.getPaintWidth() * 3);
        this.gradePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (this.gradePaint == null) {
            Intrinsics.throwNpe();
        }

        this.gradePaint.setColor(Color.parseColor("#FFFF0000"));
        if (this.gradePaint == null) {
            Intrinsics.throwNpe();
        }

        this.gradePaint.setStyle(Style.FILL);
        this.compassTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.compassTextPaint.setColor(ContextCompat.getColor(this.getContext(), R.color.textColor));
        this.compassTextPaint.setStyle(Style.FILL);
        this.compassTextPaint.setTextAlign(Align.LEFT);
        // Inactive paint: its own colour, fill and centred text, sized at 3% of the width in
        // computeSizes.
        this.setInactiveTextSatPaint(new Paint(Paint.ANTI_ALIAS_FLAG));
        Paint paint = this.getInactiveTextSatPaint();
        if (paint == null) {
            Intrinsics.throwNpe();
        }

        paint.setColor(ContextCompat.getColor(this.getContext(), R.color.inactiveTextSatColor));
        paint = this.getInactiveTextSatPaint();
        if (paint == null) {
            Intrinsics.throwNpe();
        }

        paint.setStyle(Style.FILL);
        paint = this.getInactiveTextSatPaint();
        if (paint == null) {
            Intrinsics.throwNpe();
        }

        paint.setTextAlign(Align.CENTER);
        this.setActiveTextSatPaint(new Paint(Paint.ANTI_ALIAS_FLAG));
        paint = this.getActiveTextSatPaint();
        if (paint == null) {
            Intrinsics.throwNpe();
        }

        paint.setStyle(Style.FILL);
        paint = this.getInactiveTextSatPaint();
        if (paint == null) {
            Intrinsics.throwNpe();
        }

        paint.setTextAlign(Align.CENTER);
        paint = this.getActiveTextSatPaint();
        if (paint == null) {
            Intrinsics.throwNpe();
        }

        // The active paint ends up left aligned here, but drawInfo switches it to centred on every
        // draw.
        paint.setTextAlign(Align.LEFT);
    }

    /**
     * Scales everything from the view size. For a width of 1000 and height of 200: active and
     * grade text 40, compass text 50, inactive 30, timeColumnX 10, gpsCircleX 33, and rows at 44,
     * 94, 134 and 174. Until this has run, the float fields stay at their default of 0.
     */
    private final void computeSizes() {
        Paint paint = this.getActiveTextSatPaint();
        if (paint == null) {
            Intrinsics.throwNpe();
        }

        paint.setTextSize(0.04F * (float) this.getMWidth());
        this.compassTextPaint.setTextSize(0.05F * (float) this.getMWidth());
        paint = this.getInactiveTextSatPaint();
        if (paint == null) {
            Intrinsics.throwNpe();
        }

        paint.setTextSize(0.03F * (float) this.getMWidth());
        if (this.gradePaint == null) {
            Intrinsics.throwNpe();
        }

        this.gradePaint.setTextSize(0.04F * (float) this.getMWidth());
        this.timeColumnX = 0.01F * (float) this.getMWidth();
        this.headingColumnX = this.timeColumnX + this.getPaintWidthRp() / (float) 2;
        this.gpsCircleX = 0.033F * (float) this.getMWidth();
        paint = this.getActiveTextSatPaint();
        if (paint == null) {
            Intrinsics.throwNpe();
        }

        // Both radii come from the active paint after its size is set above. If "W" measures 36,
        // the disc radius is 18 and the ring radius is 20.
        this.outerCircleRadius = paint.measureText("W") / (float) 2;
        paint = this.getActiveTextSatPaint();
        if (paint == null) {
            Intrinsics.throwNpe();
        }

        this.innerCircleRadius = paint.measureText("W") / (float) 1.8F;
        this.firstRowY = 0.22F * (float) this.getMHeight();
        this.secondRowY = 0.47F * (float) this.getMHeight();
        this.thirdRowY = 0.67F * (float) this.getMHeight();
        this.fourthRowY = 0.87F * (float) this.getMHeight();
    }

    /**
     * Maps getGrade to a dot colour and a localized label: -1 unusable, 1 disabled, 2 waiting, 3
     * fix. It runs at the start of every draw, so the colour and label track the current state.
     */
    private final void applyGrade() {
        String text;
        String gradeText;
        switch (this.getGrade()) {
            case -1:
                if (this.gradePaint == null) {
                    Intrinsics.throwNpe();
                }

                this.gradePaint.setColor(Color.parseColor("#FF777777"));
                gradeText = this.getContext().getString(R.string.gpsUnusable);
                Intrinsics.checkExpressionValueIsNotNull(gradeText, "context.getString(R.string.gpsUnusable)");
                text = gradeText;
                break;
            case 1:
                if (this.gradePaint == null) {
                    Intrinsics.throwNpe();
                }

                this.gradePaint.setColor(Color.parseColor("#FFFF0000"));
                gradeText = this.getContext().getString(R.string.gpsDisabled);
                Intrinsics.checkExpressionValueIsNotNull(gradeText, "context.getString(R.string.gpsDisabled)");
                text = gradeText;
                break;
            case 2:
                if (this.gradePaint == null) {
                    Intrinsics.throwNpe();
                }

                this.gradePaint.setColor(Color.parseColor("#FFFFaa00"));
                gradeText = this.getContext().getString(R.string.gpsWaiting);
                Intrinsics.checkExpressionValueIsNotNull(gradeText, "context.getString(R.string.gpsWaiting)");
                text = gradeText;
                break;
            case 3:
                if (this.gradePaint == null) {
                    Intrinsics.throwNpe();
                }

                this.gradePaint.setColor(Color.parseColor("#FF00FF00"));
                gradeText = this.getContext().getString(R.string.gpsFix);
                Intrinsics.checkExpressionValueIsNotNull(gradeText, "context.getString(R.string.gpsFix)");
                text = gradeText;
                break;
            // Any other grade leaves statusText and the gradePaint colour as they were on the
            // previous frame.
            default:
                return;
        }

        this.statusText = text;
    }

    public final Paint getCompassTextPaint() {
        return this.compassTextPaint;
    }

    public final void setCompassTextPaint(Paint paint) {
        Intrinsics.checkParameterIsNotNull(paint, "<set-?>");
        this.compassTextPaint = paint;
    }

    /**
     * Recomputes all size-dependent fields from the current getMWidth and getMHeight.
     */
    public final void initialize() {
        this.computeSizes();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        // This must run before statusText is read below. statusText only gets a value from the
        // grade switch, so skipping this step makes the first draw throw.
        this.applyGrade();
        // Text colours are reapplied on every frame before anything is drawn.
        this.getActiveTextSatPaint().setColor(ContextCompat.getColor(this.getContext(), R.color.textColor1));
        this.compassTextPaint.setColor(ContextCompat.getColor(this.getContext(), R.color.textColor));
        if (this.gradePaint == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        // Centring both circles at firstRowY minus innerCircleRadius puts the ring's bottom edge
        // on the first baseline, so it sits beside the "GPS : " text.
        canvas.drawCircle(this.gpsCircleX, this.firstRowY - this.innerCircleRadius, this.outerCircleRadius, this.gradePaint);
        if (this.blueStrokePaint == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        canvas.drawCircle(this.gpsCircleX, this.firstRowY - this.innerCircleRadius, this.innerCircleRadius, this.blueStrokePaint);
        // drawInfo leaves this paint centred after the previous frame, so it is set back to left
        // alignment before the label is drawn.
        this.compassTextPaint.setTextAlign(Align.LEFT);
        // The label starts to the right of the dot, offset by the dot's x position and the ring
        // radius.
        canvas.drawText("GPS : ", this.headingColumnX + this.innerCircleRadius + this.gpsCircleX, this.firstRowY, this.compassTextPaint);
        StringBuilder builder = (new StringBuilder()).append("");
        String text = this.statusText;
        if (text == null) {
            Intrinsics.throwUninitializedPropertyAccessException("statusText");
            throw null;
        }

        String gradeText = builder.append(text).toString();
        if (this.gradePaint == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        // The grade text starts right after the measured "GPS : " label. It is drawn with
        // gradePaint, so it takes the grade colour chosen in applyGrade.
        canvas.drawText(gradeText, this.headingColumnX + this.innerCircleRadius + this.gpsCircleX + this.compassTextPaint.measureText("GPS : "), this.firstRowY, this.gradePaint);
        String formatted = String.format(Locale.ENGLISH, "%1$tH:%1$tM:%1$tS", new Date());
        this.timeText = formatted;
        // The compass heading passes through normalizeAngle and is rounded to whole degrees; 87.6
        // becomes "88°". The English locale fixes the digit format.
        formatted = String.format(Locale.ENGLISH, "%.0f%s", this.normalizeAngle(MainActivity.state.getHeading()), "\u00b0");
        this.bearingCompText = formatted;
        // The GPS heading is only shown when the position has changed
        if (MainActivity.state.getLatitude() != MainActivity.state.getReferenceLatitude()) {
            // The comparison is exact, so any change in latitude, however small, shows the GPS
            // bearing instead of " - ".
            formatted = String.format(Locale.ENGLISH, "%.0f%s", MainActivity.state.getBearing(), "\u00b0");
        } else {
            formatted = " - ";
        }

        this.bearingGpsText = formatted;
        this.drawInfo(canvas);
        // Requests another draw at once, so the clock, headings and grade refresh continuously
        // rather than only on state changes.
        this.invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.initialize();
    }

    /**
     * Checked in order: GPS off gives 1, no fix gives 2, otherwise accuracy of at most 100 gives 3
     * and anything above gives -1. For example, with GPS enabled, a fix and accuracy 150, the
     * result is -1 and applyGrade shows the unusable label.
     */
    public final int getGrade() {
        if (!MainActivity.state.isGpsEnabled()) {
            return 1;
        } else if (!MainActivity.state.hasFix()) {
            return 2;
        } else {
            return MainActivity.state.getAccuracy() <= 100 ? 3 : -1;
        }
    }
}
