/*
 * Joins five caller-supplied strings, three spaces apart, into one green ticker line that moves
 * speedScrol pixels per frame and wraps back to its starting edge once it has fully left the view.
 * The texts are joined again on every onDraw, so a setter call shows on the next frame without
 * resetting the position. onSizeChanged puts the position back at the starting edge for the
 * current direction and sizes the text. onDraw draws the line, advances it, then calls invalidate
 * to request the next frame.
 */
package com.ixranix.khaledhabbachi.gps.view.khaledbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import org.jetbrains.annotations.NotNull;

import com.ixranix.khaledhabbachi.gps.MainActivity;
import com.ixranix.khaledhabbachi.gps.view.MyView;

/**
 * Ticker that joins five texts. It scrolls right to left when getRtl() is false and
 * left to right when it is true. Its position is per instance.
 */
public final class TextViewOuto extends MyView {

    @NotNull
    private Paint compassTextPaint;
    /**
     * Baseline x of the text. It is the left edge in left-to-right mode and the right edge
     * otherwise, because onDraw switches the alignment with the direction.
     */
    private int scrollX;
    @NotNull
    private String text1;
    @NotNull
    private String text2;
    @NotNull
    private String text3;
    @NotNull
    private String text4;
    @NotNull
    private String text5;

    public final int getSpeedScrol() {
        return speedScrol;
    }

    @NotNull
    public final Paint getCompassTextPaint() {
        return compassTextPaint;
    }

    public final void setCompassTextPaint(@NotNull Paint paint) {
        compassTextPaint = paint;
    }

    public final void setSpeedScrol(int speedScrol) {
        this.speedScrol = speedScrol;
    }

    public final void setText1(@NotNull String text1) {
        this.text1 = text1;
    }

    public final void setText2(@NotNull String text2) {
        this.text2 = text2;
    }

    public final void setText3(@NotNull String text3) {
        this.text3 = text3;
    }

    public final void setText4(@NotNull String text4) {
        this.text4 = text4;
    }

    public final void setText5(@NotNull String text5) {
        this.text5 = text5;
    }

    /**
     * Pixels moved per frame, 1 by default; a value of 0 holds the text still.
     */
    private int speedScrol;

    public TextViewOuto(@NotNull Context context) {
        super(context);
        // Starting position only; onSizeChanged overwrites it once the view has a size.
        this.scrollX = this.getMWidth();
        this.text1 = "";
        this.text2 = "";
        this.text3 = "";
        this.text4 = "";
        this.text5 = "";
        this.speedScrol = 1;
        // initialize replaces this paint with one that carries the font, color and alignment.
        this.compassTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.initialize();
    }

    public TextViewOuto(@NotNull Context context, @NotNull AttributeSet attrs) {
        super(context, attrs);
        this.scrollX = this.getMWidth();
        this.text1 = "";
        this.text2 = "";
        this.text3 = "";
        this.text4 = "";
        this.text5 = "";
        this.speedScrol = 1;
        this.compassTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.initialize();
    }

    public TextViewOuto(@NotNull Context context, @NotNull AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.scrollX = this.getMWidth();
        this.text1 = "";
        this.text2 = "";
        this.text3 = "";
        this.text4 = "";
        this.text5 = "";
        this.speedScrol = 1;
        this.compassTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.initialize();
    }

    private void initialize() {

        Typeface typeface;
        Context context = this.getContext();
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/arab.ttf");
        Paint paint = this.compassTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(typeface);
    }

    @Override
    protected void onDraw(@NotNull Canvas canvas) {
        String joined = this.text1 + "   " + this.text2 + "   " + this.text3 + "   " + this.text4 + "   " + this.text5;

        if (!(MainActivity.Companion.getRtl())) {
            this.compassTextPaint.setTextAlign(Paint.Align.LEFT);
            // Resets only after the whole string is past x=0; for example, a 400 px string
            // restarts at the view width once scrollX drops below -400.
            if (this.scrollX + this.compassTextPaint.measureText(joined) < 0.0F) {
                this.scrollX = this.getMWidth();
            }
            canvas.drawText(joined, (float)this.scrollX, this.getPY() + this.compassTextPaint.measureText("Y") / 2.0F, this.compassTextPaint);
            this.scrollX -= this.speedScrol;
        } else {
            this.compassTextPaint.setTextAlign(Paint.Align.RIGHT);
            // With RIGHT alignment the left edge of the text is scrollX minus its width, so the
            // reset to 0 waits until that edge passes the right side. For a 1000 px view and a 400
            // px string, that is once scrollX exceeds 1400.
            if ((float)this.scrollX > (float)this.getMWidth() + this.compassTextPaint.measureText(joined)) {
                this.scrollX = 0;
            }

            canvas.drawText(joined,  (float)this.scrollX, this.getPY() + this.compassTextPaint.measureText("Y") / 2.0F, this.compassTextPaint);
            this.scrollX += this.speedScrol;

        }

        this.invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A resize restarts the ticker at the edge it enters from: 0 for right-to-left layouts and
        // the view width otherwise.
        this.scrollX = MainActivity.Companion.getRtl() ? 0 : this.getMWidth();
        // Text height is 5% of the larger view side.
        this.compassTextPaint.setTextSize(Math.max(this.getMWidth(), this.getMHeight()) * 0.05F);
    }
}
