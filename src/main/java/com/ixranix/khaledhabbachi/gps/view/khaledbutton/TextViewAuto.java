/*
 * Draws a fixed satellite-ID note as a green ticker that slides one pixel left on every frame and
 * comes back in from the right edge once it has fully left the view. The horizontal position is a
 * static field, so all instances share it, and the static setter or the Companion can move every
 * ticker at once. The constructors build the paint. onSizeChanged sets the text size and may place
 * the text. onDraw moves and redraws the text, then schedules its own next frame.
 */
package com.ixranix.khaledhabbachi.gps.view.khaledbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.ixranix.khaledhabbachi.gps.MainActivity;
import com.ixranix.khaledhabbachi.gps.view.MyView;

public final class TextViewAuto extends MyView {

    private String aboutText;
    private Paint compassTextPaint;

    public TextViewAuto(@NonNull Context context) {
        super(context);

        initialize();
    }


    public TextViewAuto(@NonNull Context context,
                             @NonNull AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public TextViewAuto(@NonNull Context context,
                        @NonNull AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initialize();
    }

    /**
     * Zero means the text has not been positioned yet. Both initialize and onSizeChanged move it
     * to the right edge only when it is exactly 0 and getRtl() is false.
     */
    private static int scrollOffset = 0;

    /**
     * Exposes the static setter through an instance, so callers can write
     * TextViewAuto.Companion.setScrollOffset(x).
     */
    public static final Companion Companion = new Companion();

    public static final void setScrollOffset(int scrollOffset) {
        TextViewAuto.scrollOffset = scrollOffset;
    }

    public static final class Companion {
        public final void setScrollOffset(int scrollOffset) {
            TextViewAuto.setScrollOffset(scrollOffset);
        }

        private Companion() {
        }
    }

    private void initialize() {

        this.aboutText = "  About Satellite :                                " + "  * 1–32: GPS" + "  * 33–54: Various SBAS systems (EGNOS, WAAS, SDCM, GAGAN, MSAS) – some IDs still unused" + "  * 55–64: not used (might be assigned to further SBAS systems)" + "  * 65–88: GLONASS" + "  * 89–96: GLONASS (future extensions?)" + "  * 97–192: not used" + "  * 193–195: QZSS" + "  * 196–200: QZSS (future extensions?)" + "  * 201–235: Beidou";
          // The offset is static, so a view built after another has already scrolled keeps that
          // shared position instead of restarting.
          if (TextViewAuto.scrollOffset == 0) {
            if (!MainActivity.Companion.getRtl())
                scrollOffset = this.getMWidth();
        }

        Typeface typeface;
        Context context = this.getContext();
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/arab.ttf");
        Paint paint = this.compassTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.FILL);
        // onDraw switches the alignment to LEFT before any text is drawn, so this CENTER setting
        // never shows.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(typeface);
    }

    @Override
    protected void onDraw( Canvas canvas) {
        Paint paint = this.compassTextPaint;

            // With LEFT alignment scrollOffset is the left edge of the text, so the reset fires
            // only after its right edge has passed x=0; for example, text 3000 px wide restarts
            // once the offset drops below -3000.
            paint.setTextAlign(Paint.Align.LEFT);
            if (TextViewAuto.scrollOffset + paint.measureText(this.aboutText) < 0.0F) {
                TextViewAuto.scrollOffset = getMWidth();
            }
            // measureText returns the width of Y, and half of that width is added to getPY() to
            // place the baseline.
            canvas.drawText(this.aboutText, (float) TextViewAuto.scrollOffset, this.getPY() + paint.measureText("Y") / 2.0F, paint);

            TextViewAuto.scrollOffset-=1;

        // Requesting another draw from inside onDraw keeps the animation running for as long as
        // the view is drawn.
        this.invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (TextViewAuto.scrollOffset == 0) {
            if (!MainActivity.Companion.getRtl())
                scrollOffset = this.getMWidth();
        }

        Paint paint = this.compassTextPaint;

        // Text height is 5% of the larger side, so a 1080x600 view gives 54 px.
        paint.setTextSize(Math.max(this.getMWidth(), this.getMHeight()) * 0.05F);
    }
}
