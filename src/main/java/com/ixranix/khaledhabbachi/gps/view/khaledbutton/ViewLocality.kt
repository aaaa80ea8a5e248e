/*
 * Draws a locality string one comma-separated part at a time, with a last-updated line below it. A
 * handler task toggles blinkOn and invalidates the view three seconds after construction and then
 * every five seconds. Each redraw moves on to the next part and wraps back to the first, and the
 * task is removed when the view leaves the window.
 */
package com.ixranix.khaledhabbachi.gps.view.khaledbutton

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.ixranix.khaledhabbachi.gps.MainActivity
import com.ixranix.khaledhabbachi.gps.R
import com.ixranix.khaledhabbachi.gps.view.MyView

class ViewLocality : MyView {
    private lateinit var paint: Paint
    internal var blinkOn: Boolean = false
    /**
     * Index of the next part to draw; it is kept across draws and reset to 0 once it runs past the
     * current number of parts.
     */
    private var textIndex = 0
    private val handler = Handler()
    private val blinkTask = BlinkTask(this)

    /**
     * Reposts itself after each run, so one posted instance keeps the cycle going until its
     * callbacks are removed.
     */
    private class BlinkTask(private val viewLocality: ViewLocality) : Runnable {
        override fun run() {
            viewLocality.blinkOn = !viewLocality.blinkOn
            viewLocality.invalidate()
            // Call again after five seconds
            viewLocality.handler.postDelayed(this, 5000)
        }
    }

    constructor(context: Context) : super(context) {
        // First call after three seconds
        handler.postDelayed(blinkTask, 3000)
        initialize()

    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // First call after three seconds
        handler.postDelayed(blinkTask, 3000)
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        // First call after three seconds
        handler.postDelayed(blinkTask, 3000)
        initialize()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler.removeCallbacks(blinkTask)
    }

    private fun initialize() {
        val typeface = Typeface.createFromAsset(context.assets, "fonts/arab.ttf")
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.FILL
        paint.textAlign = Paint.Align.CENTER
        paint.color = Color.GREEN
        paint.typeface = typeface
    }

    override fun onDraw(canvas: Canvas) {
        val s: Int
        // When the area is taller than wide, the canvas is turned a quarter turn about (px, py).
        // The turn is clockwise when MainActivity.ifDirectionArabic is set on API 17 or later, and
        // counter-clockwise otherwise; in every case the smaller side sets the text size.
        if (mWidth < mHeight) {
            s = mWidth
            val angle = if (MainActivity.ifDirectionArabic && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) 90F else -90F
            canvas.rotate(angle, px.toFloat(), py.toFloat())
        } else
            s = mHeight
        val splitted = MainActivity.locality.replace("\u060c ", ", ")
        val textSize = s.toFloat()

        // For example, s = 100 gives 40 px text for the part and 20 px for the last-updated line.
        paint.textSize = textSize / 2.5f
        // A quarter of the width of "W" is used as a height estimate to place both lines relative
        // to py.
        val textHeight = paint.measureText("W").toInt() / 4
        // Trailing empty parts are dropped, so an empty locality gives no parts and nothing is
        // drawn.
        val localities = splitted.split(", ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        // Show one locality part per draw, cycling through them
        if (localities.isNotEmpty()) {
            if (textIndex >= localities.size)
                textIndex = 0
            val currentText = localities[textIndex]

            canvas.drawText(currentText, px.toFloat(), (py + textHeight / 2).toFloat(), paint)
            textIndex++
        }

        paint.textSize = textSize / 5f

        if (MainActivity.lastUpdateTime() > 0 && !isText) {
            paint.color = ContextCompat.getColor(context, R.color.textColor)
            val label = context.getString(R.string.Last_updated)
            val summary = context.getString(R.string.pref_lastUpdate_summary)
            val lastUpdate = String.format(summary, MainActivity.lastUpdateTime())
            canvas.drawText("$label $lastUpdate", px.toFloat(), (py + textHeight * 4).toFloat(), paint)
        }
        // Restores green, because the last-updated line may have changed the shared paint's color.
        paint.color = Color.GREEN
    }
}
