/*
 * Draws a GPS status panel from the shared MainActivity.state: a coloured indicator dot with a
 * status label, then a left column of satellite, declination and error text and a right column of
 * latitude, longitude and altitude text. The constructors set paint colours and styles once. Text
 * sizes, radii and positions are fractions of getMWidth()/getMHeight(), recomputed by initialize
 * from onSizeChanged. Each onDraw grades the GPS state, recolours the indicator, draws both
 * columns and then calls invalidate, so the panel keeps redrawing.
 */
package com.ixranix.khaledhabbachi.gps.view.viewgpsstat;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.ixranix.khaledhabbachi.gps.MainActivity;
import com.ixranix.khaledhabbachi.gps.R;
import com.ixranix.khaledhabbachi.gps.view.MyView;

import java.util.Date;
import java.util.Locale;

public final class GpsTextViewGps extends MyView {
    public GpsTextViewGps(Context context) {
        super(context);
        initializePaint();

    }

    public GpsTextViewGps(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializePaint();
    }

    public GpsTextViewGps(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializePaint();
    }

    /**
     * The filled dot uses outerRadius, which is half the width of "W". The ring uses innerRadius,
     * which is that width / 1.8. If "W" measures 18 px, the fill radius is 9 and the ring radius
     * is 10.
     */
    private float outerRadius;
    private float innerRadius;
    private Paint fillPaint;
    private Paint strokePaint;
    private Paint gradePaint;
    /**
     * Baselines as fractions of height: a height of 200 gives title 44 and rows at 94, 134 and
     * 174.
     */
    private float titleY;
    private float row1Y;
    private float row2Y;
    private float row3Y;
    /**
     * These x offsets are added after drawInfoColumns translates the canvas, so they are relative
     * to each column's origin rather than the view's left edge.
     */
    private float locationX;
    private float satellitesX;
    private float indicatorX;
    private Paint compassTextPaint = new Paint();
    public String statusText;

    /**
     * Runs from every constructor, before any size is known, so it sets only colours, styles and
     * alignment; text sizes wait for updateTextSizes.
     */
    private void initializePaint() {

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.parseColor("#000000"));
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.parseColor("#FF0000FF"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(3 * getPaintWidth());

        gradePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradePaint.setColor(Color.parseColor("#FFFF0000"));
        gradePaint.setStyle(Paint.Style.FILL);

        compassTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        compassTextPaint.setColor(ContextCompat.getColor(getContext(),R.color.textColor));
        compassTextPaint.setStyle(Paint.Style.FILL);
        compassTextPaint.setTextAlign(Paint.Align.LEFT);

        setInactiveTextSatPaint(new Paint(Paint.ANTI_ALIAS_FLAG));
        getInactiveTextSatPaint().setColor(ContextCompat.getColor(getContext(),R.color.inactiveTextSatColor));
        getInactiveTextSatPaint().setStyle(Paint.Style.FILL);
        getInactiveTextSatPaint().setTextAlign(Paint.Align.CENTER);

        // The active paint gets no colour here; onDraw sets it from R.color.textColor1 on every
        // frame.
        setActiveTextSatPaint(new Paint(Paint.ANTI_ALIAS_FLAG));
        getActiveTextSatPaint().setStyle(Paint.Style.FILL);
        getInactiveTextSatPaint().setTextAlign(Paint.Align.CENTER);
        // onDraw never resets this; once drawInfoColumns switches it to CENTER, it stays CENTER.
        getActiveTextSatPaint().setTextAlign(Paint.Align.LEFT);

    }


    public void initialize() {
        updateTextSizes();
    }

    /**
     * Order matters here: the radii measure "W" with the active paint, so its text size must be
     * set first. For example, a width of 400 gives sizes of 16, 20, 12 and 16, locationX 4 and
     * indicatorX 13.2.
     */
    private void updateTextSizes() {
        getActiveTextSatPaint().setTextSize(getMWidth() * 0.04f);
        compassTextPaint.setTextSize(getMWidth() * 0.05f);
        getInactiveTextSatPaint().setTextSize(getMWidth() * 0.03f);
        gradePaint.setTextSize(getMWidth() * 0.04f);

        locationX = getMWidth() * 0.01f;
        satellitesX = locationX + getPaintWidthRp()/2;
        indicatorX = getMWidth() * 0.033F;

        outerRadius = getActiveTextSatPaint().measureText("W")/2;
        innerRadius = getActiveTextSatPaint().measureText("W") / 1.8f;
        titleY      = getMHeight() * 0.22F;
        row1Y       = getMHeight() * 0.47F;
        row2Y       = getMHeight() * 0.67F;
        row3Y       = getMHeight() * 0.87F;
    }

    public Paint getCompassTextPaint() {
        return compassTextPaint;
    }

    public void setCompassTextPaint(Paint compassTextPaint) {
        this.compassTextPaint = compassTextPaint;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    /**
     * Checks run in order, and accuracy is read only when GPS is enabled and has a fix. Enabled
     * with a fix and accuracy 150 gives -1; accuracy 100 gives 3.
     */
    public int getGrade() {
        if (!MainActivity.state.isGpsEnabled()) {
            return 1;
        }
        if (!MainActivity.state.hasFix()) {
            return 2;
        }
        return MainActivity.state.getAccuracy() <= 100 ? 3 : -1;
    }




    /**
     * The super call runs first, then the layout is rebuilt for the new dimensions.
     */
    @Override
    protected void onSizeChanged(int w, int h, int wo, int ho) {
        super.onSizeChanged(w, h, wo, ho);
        initialize();
    }



    @Override
    protected void onDraw(Canvas canvas) {
        // This must run first: it sets gradePaint's color and statusText, which the indicator and
        // the status text below both use.
        applyGrade();
        // Colours are re-read from resources on every frame rather than cached.
        getActiveTextSatPaint().setColor(ContextCompat.getColor(getContext(),R.color.textColor1));
        compassTextPaint.setColor(ContextCompat.getColor(getContext(),R.color.textColor));
        // The dot is centred innerRadius above the title baseline so it sits beside the text. The
        // fill is drawn before the ring, so the ring outlines it.
        canvas.drawCircle(indicatorX, titleY - innerRadius, outerRadius, gradePaint);
        canvas.drawCircle(indicatorX, titleY - innerRadius, innerRadius, strokePaint);
        compassTextPaint.setTextAlign(Paint.Align.LEFT);
        // The label starts past the indicator. The status text follows it, offset by the measured
        // width of "GPS : ", and is drawn in gradePaint so it takes the grade's colour.
        canvas.drawText("GPS : ", satellitesX + innerRadius + indicatorX, titleY, compassTextPaint);
        // getGrade only returns -1, 1, 2 or 3, and applyGrade has a case for each, so statusText
        // is set before this line.
        canvas.drawText(""+statusText, satellitesX + innerRadius + indicatorX + compassTextPaint.measureText("GPS : "), titleY, gradePaint);

        // formatted results are computed but not drawn
        String.format(Locale.ENGLISH, "%1$tH:%1$tM:%1$tS", new Date());
        String.format(Locale.ENGLISH, "%.0f%s", MainActivity.state.getHeading(), "\u00b0");
        if (MainActivity.state.getLatitude() != MainActivity.state.getReferenceLatitude()) {
            String.format(Locale.ENGLISH, "%.0f%s", MainActivity.state.getBearing(), "\u00b0");
        }
        drawInfoColumns(canvas);

        // Requests another frame at the end of every draw, so state changes show without any
        // outside trigger.
        invalidate();
    }
    /**
     * Maps each grade to an indicator colour and a status string: disabled, waiting, fix, or
     * unusable when accuracy is above 100.
     */
    private void applyGrade() {
        int grade = this.getGrade() ;

        switch (grade) {
            case -1:
                this.gradePaint.setColor(Color.parseColor("#FF777777"));
                statusText = this.getContext().getString(R.string.gpsUnusable);

                break;
            case 1:
                this.gradePaint.setColor(Color.parseColor("#FFFF0000"));
                statusText = this.getContext().getString(R.string.gpsDisabled);
                break;
            case 2:
                this.gradePaint.setColor(Color.parseColor("#FFFFaa00"));
                statusText = this.getContext().getString(R.string.gpsWaiting);
                break;
            case 3:
                this.gradePaint.setColor(Color.parseColor("#FF00FF00"));
                statusText = this.getContext().getString(R.string.gpsFix);
                break;
        }
    }
    /**
     * A vertical divider runs at half width between the top and bottom margins. Each save/restore
     * pair undoes its translate, so the next column translates from the original origin. Both
     * paints are centred, so satellitesX and locationX shift the text from the quarter and
     * three-quarter widths.
     */
    private void drawInfoColumns(Canvas canvas)
    {
        getActiveTextSatPaint().setTextAlign(Paint.Align.CENTER);
        compassTextPaint.setTextAlign(Paint.Align.CENTER);
        canvas.save();
        canvas.translate(getMWidth() / 2, 0);
        canvas.drawLine(0, 0 + getMarg(), 0, getMHeight() - getMarg(), this.getRectPrincipPaint());
        canvas.restore();
        canvas.save();
        canvas.translate(getMWidth() / 4, 0);
        // The count is shown as used/total satellites.
        canvas.drawText(getContext().getString(R.string.Satellites) + MainActivity.state.getUsedSatelliteCount() + "/" + MainActivity.state.getSatelliteCount(), satellitesX, row1Y, getActiveTextSatPaint());
        canvas.drawText(getContext().getString(R.string.Declination) + MainActivity.state.getDeclination(), satellitesX, row2Y, getActiveTextSatPaint());
        // The (int) cast truncates, so an accuracy of 12.9 shows as 12; altitude below is
        // truncated the same way.
        canvas.drawText(getContext().getString(R.string.Error) + " " + (int) MainActivity.state.getAccuracy() + " " +getContext().getString(R.string.unit_metr), satellitesX, row3Y, getActiveTextSatPaint());
        canvas.restore();
        canvas.save();
        canvas.translate(3 * getMWidth() / 4, 0);
        canvas.drawText(getContext().getString(R.string.Location), locationX, titleY, compassTextPaint);
        canvas.drawText(getContext().getString(R.string.Latitude) + formatLatitude(MainActivity.state.getLatitude()), locationX, row1Y, getActiveTextSatPaint());
        canvas.drawText(getContext().getString(R.string.Longitude) + formatLongitude(MainActivity.state.getLongitude()), locationX, row2Y, getActiveTextSatPaint());
        canvas.drawText(getContext().getString(R.string.Altitude) + " " + (int) MainActivity.state.getAltitude() + " " + getContext().getString(R.string.unit_metr), locationX, row3Y, getActiveTextSatPaint());
        canvas.restore();
    }

}
