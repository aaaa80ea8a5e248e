/*
 * Draws the current speed from MainActivity.state as large centred text in a font loaded from
 * assets, with a small unit label near a bottom corner. The font size starts at 90% of the smaller
 * dimension and shrinks until the string fits the view width. The unit label goes bottom-left when
 * MainActivity reports RTL and bottom-right otherwise. A new frame is requested only while
 * isText() is true.
 */
package com.ixranix.khaledhabbachi.gps.view.viewspeed;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.ixranix.khaledhabbachi.gps.MainActivity;
import com.ixranix.khaledhabbachi.gps.R;
import com.ixranix.khaledhabbachi.gps.view.MyView;

public final class GpsSpeedView extends MyView{

    public GpsSpeedView(Context context) {
        super(context);
        initialize();
    }

    public GpsSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public GpsSpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * This starting size is reset from the view size in onDraw, narrowed by the fit loop, and then
     * scaled to 7% for the unit label.
     */
    private float textSize;
    private Paint speedPaint = new Paint();
    private Paint unitPaint = new Paint();
    //initialize
    private void initialize() {
        speedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        speedPaint.setStyle(Paint.Style.FILL);
        speedPaint.setTextAlign(Paint.Align.CENTER);
        //unit speed paint
        unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unitPaint.setStyle(Paint.Style.FILL);
        unitPaint.setTextAlign(Paint.Align.CENTER);

        // Only speedPaint gets this font; the unit label keeps the default typeface.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/digital.ttf");

        speedPaint.setTypeface(tf);
    }

    @Override
    protected void onSizeChanged(int w, int h, int wo, int ho) {
        super.onSizeChanged(w, h, wo, ho);
        textSize = Math.min(getMHeight(), getMWidth() )* 0.9f;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        speedPaint.setColor(ContextCompat.getColor(getContext(),R.color.textColor1));
        unitPaint.setColor(ContextCompat.getColor(getContext(),R.color.textColor));
        textSize = Math.min(getMHeight(), getMWidth() )* 0.9f;
        speedPaint.setStyle(Paint.Style.FILL);
        String speedString = String.valueOf(MainActivity.state.getSpeed());
        // When the text is too wide, each pass subtracts 1 twice, so the size falls in steps of 2.
        // The break happens before any subtraction, so textSize matches the size the paint was
        // last set to. A 100×100 view starts at 90 and tries 88, 86 and so on until the measured
        // width is at most 100.
        do {
            speedPaint.setTextSize(textSize);
            if (getMWidth() < speedPaint.measureText(speedString)) {
                textSize = textSize-1;
            } else {
                break;
            }
            textSize = textSize-1;
        } while (true);


        // drawText's y is the baseline. Moving it down by 0.7 of an "8" width from the vertical
        // centre places the digits roughly in the middle.
        canvas.drawText(speedString, getMWidth() / 2, getMHeight() / 2 + speedPaint.measureText("8") * 0.7f, speedPaint);

        // The unit size is 7% of the fitted speed size, so 80 gives 5.6.
        unitPaint.setTextSize(textSize*0.07f);
        String unitString;
        float textX;
        // A speed unit of 0 selects the metric string, and any other value selects the imperial
        // one. In RTL the label is left-aligned, starting one "8" width from the left edge.
        if (MainActivity.Companion.getRtl()) {
            unitPaint.setTextAlign(Paint.Align.LEFT);
            unitString = MainActivity.state.getSpeedUnit() == 0 ? this.getContext().getString(R.string.unitMetricSpeed) : this.getContext().getString(R.string.unitImperialSpeed);
            textX = unitPaint.measureText("8");
        } else {
            unitPaint.setTextAlign(Paint.Align.RIGHT);
            unitString = MainActivity.state.getSpeedUnit() == 0 ? this.getContext().getString(R.string.unitMetricSpeed) : this.getContext().getString(R.string.unitImperialSpeed);
            // The right edge minus the width of one "8".
            textX = getMWidth() - unitPaint.measureText("8");
        }
        // The baseline sits one "8" width above the bottom edge.
        canvas.drawText(unitString, textX, getMHeight()- unitPaint.measureText("8"), unitPaint);

        // Without this, onDraw requests no further frame.
        if (isText()) {
            invalidate();
        }
    }

}
