/*
 * Draws a signal bar chart of the satellites in MainActivity.state whose SNR is above zero.
 * Depending on isText(), it also draws either a large satellite picture centered on (getPX(),
 * getPY()) or a horizontal rule at the chart baseline. Paints are built in the constructors and
 * resized in onSizeChanged, and onDraw sets the text sizes on every frame before drawing the
 * picture, the parent view's content and the chart. The chart code works on a canvas translated so
 * its origin is the bar baseline, and the save in onDraw must come before drawSatellites because
 * that method ends with restore. In text mode onDraw calls invalidate so frames keep coming.
 */
package com.ixranix.khaledhabbachi.gps.view.viewgpsstat;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.ixranix.khaledhabbachi.gps.MainActivity;
import com.ixranix.khaledhabbachi.gps.R;
import com.ixranix.khaledhabbachi.gps.view.MoonParams;
import com.ixranix.khaledhabbachi.gps.view.MyView;

public final class GpsStatusView extends MyView {
    private float ringOffset;
    private Paint backgroundPaint;
    private Paint strokePaint;
    private Paint compassTextPaint;
    private int strokeUnit;

    public final Paint getCompassTextPaint() {
        return this.compassTextPaint;
    }

    public final void setCompassTextPaint(Paint paint) {
        this.compassTextPaint = paint;
    }

    public GpsStatusView(Context context) {
        super(context);
        compassTextPaint = new Paint();
        this.initPaints(context);
    }

    public GpsStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.compassTextPaint = new Paint();
        this.initPaints(context);
    }

    public GpsStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.compassTextPaint = new Paint();
        this.initPaints(context);
    }

    private void initPaints(Context ctxt) {

        // Uses whatever width is known at construction; onSizeChanged recomputes this value after
        // layout.
        this.ringOffset = (float) (super.getMWidth() / 40)+ getMarg() +getPaintWidthRp();
        float density = ctxt.getResources().getDisplayMetrics().density;
        // Density is truncated and kept at least 1, so a density of 2.75 gives 2 and therefore a
        // 6*2 = 12 px stroke.
        this.strokeUnit = Math.max(1, (int) density);
        this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.backgroundPaint.setColor(ContextCompat.getColor(this.getContext(), R.color.colorBackground));
        this.backgroundPaint.setStyle(Paint.Style.FILL);
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setColor(Color.parseColor("#FFFF9800"));
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(this.strokeUnit * 6);
        this.compassTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.compassTextPaint.setColor(ContextCompat.getColor(this.getContext(), R.color.textColor1));
        this.compassTextPaint.setStyle(Paint.Style.FILL);
        this.compassTextPaint.setTextSize(this.getMWidth() * .03f);
        this.compassTextPaint.setTextAlign(Paint.Align.CENTER);
        // The second alignment call wins, so the paint ends up left-aligned.
        this.compassTextPaint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawSatellites(Canvas cnv) {
        // Moves the origin to 3*getMarg() from the left and five Y-widths above the bottom, so y=0
        // is the bar baseline and bars grow into negative y.
        cnv.translate(this.getMarg()*3, this.getMHeight()-this.getActiveTextSatPaint().measureText("Y")*5f);
        int i = 0;
        int withSignal = 0;
        for (MoonParams sat : MainActivity.state.getSatellites()) {
            if (sat.getSnr() > 0) {
                withSignal++;
            }
        }
        // at least 11 bar slots; more only when there are more satellites and the screen is dense enough
        int barSlots = 11;
        if (withSignal >= 11 && this.getMetrics().densityDpi > 120) {
            barSlots = withSignal;
        }

        // Only satellites with SNR above zero take a slot, in list order, and drawing stops once
        // every slot is filled.
        for (MoonParams sat : MainActivity.state.getSatellites()) {
            if (sat.getSnr() <= 0)
                continue;
            if (i >= barSlots) {
                break;
            }

            // Slots share the width left after two ring offsets, and each bar takes 85% of its
            // slot so the rest forms the gap between bars.
            float slotW = (this.getMWidth()-(this.ringOffset*2f)) / barSlots;
            float barW = slotW * 0.85f;
            float xLeft = this.ringOffset*.7f + (float) i*slotW;
            this.getActiveTextSatPaint().setColor(colorForValue(sat.getSnr()));
            // The SNR is truncated and halved with integer division before scaling, so SNR 35
            // gives 17. With a 600 px height and a 10 px Y width, the scale is (-600-35)/60 ≈
            // -10.58, which puts the bar top near y=-180.
            float barTop = (int) sat.getSnr() / 2 * ((-this.getMHeight() - this.getActiveTextSatPaint().measureText("Y")*3.5f) / 60f);

            RectF oval = new RectF(xLeft, barTop, xLeft + barW, 0f);
            cnv.drawRoundRect(oval, getMWidth()*.01f, getMWidth()*.01f,sat.isUsedInFix() ?getActiveTextSatPaint():getInactiveTextSatPaint()) ;

            // PRN labels alternate between two rows below the baseline, giving labels on
            // neighbouring narrow bars more room.
            if (i % 2 == 0) {
                cnv.drawText("" + sat.getPrn(), xLeft + barW / 2f, this.getActiveTextSatPaint().measureText("Y") * 2f, (sat.isUsedInFix()) ? getActiveTextSatPaint() : getInactiveTextSatPaint());
            } else {
                cnv.drawText("" + sat.getPrn(), xLeft + barW / 2f, this.getActiveTextSatPaint().measureText("Y") * 3.5f, (sat.isUsedInFix()) ? getActiveTextSatPaint() : getInactiveTextSatPaint());
            }

            // The SNR value is drawn one Y-width above the top of its bar.
            cnv.drawText("" + sat.getSnr(), xLeft + barW / 2f, barTop - this.getActiveTextSatPaint().measureText("Y"), sat.isUsedInFix() ? getActiveTextSatPaint() : getInactiveTextSatPaint());

            i++;
        }
        // Undoes the translate above by restoring the state that onDraw saved just before calling
        // this method.
        cnv.restore();
    }


    @Override
     protected void onDraw( Canvas canvas) {
        this.compassTextPaint.setColor(ContextCompat.getColor(this.getContext(), R.color.textColor1));
        this.getActiveTextSatPaint().setTextAlign(Paint.Align.CENTER);
        this.getInactiveTextSatPaint().setTextAlign(Paint.Align.CENTER);
        // Text is 4% of the width, or 2.5% when densityDpi exceeds 120, so a view 1080 px wide
        // gives 43.2 or 27.
        float textSize=  (float) getMWidth() *.04f;
        if (this.getMetrics().densityDpi> 120)
             textSize = (float) getMWidth() *.025f;
        this.getInactiveTextSatPaint().setTextSize(textSize);
        this.getActiveTextSatPaint().setTextSize(textSize);

        if (! this.isText()) {
            // The picture is decoded and scaled on every draw to 85% of the smaller view side,
            // then centered on (getPX(), getPY()). It is drawn before super.onDraw, so the
            // parent's drawing lands on top of it.
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.satellite_y);

            bmp = rotateBitmap(bmp, (int) (Math.min(this.getMWidth(), this.getMHeight())*.85f), (int) (Math.min(this.getMWidth(), this.getMHeight())*.85f), 0);

            canvas.drawBitmap(bmp, this.getPX() - (bmp.getWidth() / 2.0f), this.getPY() - (bmp.getHeight() / 2.0f), this.strokePaint);
        }

        super.onDraw(canvas);
        canvas.save();

        this.drawSatellites(canvas);

            canvas.save();
        canvas.translate(this.getPX(), this.getMHeight()- this.getActiveTextSatPaint().measureText("Y") * 5f);

            if(this.isText()) {
                // The origin is now at getPX(), so in view coordinates these ends sit 3*getMarg()
                // in from x=0 and from 2*getPX().
                float startX = - this.getPX()+ this.getMarg()*3f;
                float endX =  this.getPX() - this.getMarg()*3f;
                canvas.drawLine(startX, 0.0F, endX, 0.0F, strokePaint);
            }

        // Only text mode requests a new frame here.
        if (this.isText()) {
            this.invalidate();
        }

    }


    @Override
     protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputed from the new width, so the bar slots follow the current view size.
        this.ringOffset = (float) (super.getMWidth() / 40)+ getMarg() +getPaintWidthRp();
        this.compassTextPaint.setTextSize(Math.max(this.getMWidth(), this.getMHeight()) * 0.05F);
    }
}
