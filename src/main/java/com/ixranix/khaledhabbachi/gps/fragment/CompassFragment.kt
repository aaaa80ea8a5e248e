/*
 * Shows the compass view with buttons that toggle its overlays and a readout of the magnetic field
 * strength. When a magnetic sensor exists, a CompassSensorController is built in onActivityCreated
 * with this fragment as its FloatCallback. It is started in onResume and stopped in onPause.
 * Headings it reports go to both the compass view and MainActivity's shared state. Field strengths
 * drive the interference warning and the text readout.
 */
package com.ixranix.khaledhabbachi.gps.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ixranix.khaledhabbachi.gps.MainActivity
import com.ixranix.khaledhabbachi.gps.R
import com.ixranix.khaledhabbachi.gps.serviceAndInterface.sensor.CompassSensorController
import com.ixranix.khaledhabbachi.gps.serviceAndInterface.sensor.FloatCallback
import com.ixranix.khaledhabbachi.gps.view.viewcompass.Compass
import java.util.Locale

class CompassFragment : Fragment(), FloatCallback {
    /**
     * Set in inflateView, so onHeading and the button handlers rely on onCreateView having run.
     */
    lateinit var compassView: Compass
    private var magneticFieldIcon: View? = null
    private var magneticFieldText: TextView? = null
    /**
     * The last value shown; starting at 0 means the first reading above 0.7 is displayed.
     */
    private var magneticField: Float = 0.0f
    private var compassSensor: CompassSensorController? = null

    private fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.fragment_compass, container, false)
        compassView = view.findViewById(R.id.compassView)
        compassView.setIsText(true)

        magneticFieldIcon = view.findViewById(R.id.iv_MagneticField)
        magneticFieldText = view.findViewById<View>(R.id.tv_MagneticField) as TextView

        // Fills the shared preferences with the same settings file if this fragment inflates
        // before MainActivity has set them.
        if (MainActivity.preferences == null) {
            MainActivity.preferences = context!!.getSharedPreferences("settingsFile", Context.MODE_PRIVATE)
        }

        val gps = view.findViewById<ImageView>(R.id.btgps)
        val glonass = view.findViewById<ImageView>(R.id.btglonass)
        val other = view.findViewById<ImageView>(R.id.btoutre)
        val moon = view.findViewById<ImageView>(R.id.btmoon)
        val sun = view.findViewById<ImageView>(R.id.btsun)
        val qibla = view.findViewById<ImageView>(R.id.btq)

        // Each button forwards a single call to compassView and keeps no state here.
        gps.setOnClickListener(object : View.OnClickListener {
            override fun onClick(arg0: View) {
                compassView.toggleSattGps()

            }

        })

        glonass.setOnClickListener(object : View.OnClickListener {
            override fun onClick(arg0: View) {
                compassView.toggleSattGlonass()

            }

        })

        other.setOnClickListener(object : View.OnClickListener {
            override fun onClick(arg0: View) {
                compassView.toggleSattOutre()

            }

        })

        moon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(arg0: View) {
                compassView.initialize()
            }

        })

        sun.setOnClickListener(object : View.OnClickListener {
            override fun onClick(arg0: View) {
                compassView.toggleSun()
            }

        })

        qibla.setOnClickListener(object : View.OnClickListener {
            override fun onClick(arg0: View) {
                compassView.toggleNorth()
            }

        })

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()



    }

    override fun onPause() {
        super.onPause()
        // Guarded because compassSensor exists only with a sensor; the same test in onResume keeps
        // start and stop paired.
        if (MainActivity.hasCompass()) {
            compassSensor!!.stopListening()
        }

    }

    override fun onResume() {
        super.onResume()
        if (MainActivity.hasCompass()) {
            compassSensor!!.startListening()
        }



    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflateView(inflater, container)

    }

    override fun onMagneticField(value: Float) {
        // Changes of 0.7 µT or less leave the display unchanged, e.g. 45.0 to 45.6 is skipped
        // while 45.0 to 45.8 updates.
        if (Math.abs(magneticField - value) <= 0.7f) {
            return
        }
        magneticField = value

        try {
            if (magneticFieldIcon != null) {
                // Values outside 1..70 µT indicate magnetic interference
                if (magneticField > 70 || magneticField < 1) {
                    compassView.setMagneticFieldError(true)
                    magneticFieldIcon!!.visibility = View.VISIBLE
                } else {
                    compassView.setMagneticFieldError(false)
                    magneticFieldIcon!!.visibility = View.GONE
                }
            }
            // Without the icon view the text is not touched either.
            if (magneticFieldIcon == null) {
                return
            }
            magneticFieldText!!.visibility = View.VISIBLE
            val magneticFieldTextContent = getString(R.string.Magnetic_Field)
            // Locale.ENGLISH keeps a dot and Latin digits whatever the app locale, e.g. 45.83
            // shows as 45.8 µT after the label.
            magneticFieldText!!.text = String.format(
                    Locale.ENGLISH, "$magneticFieldTextContent %.1f \u00B5T", magneticField
            )
        } catch (e: Exception) {
            // Errors while updating the views are ignored
        }

    }

    override fun onHeading(heading: Float) {
        // The heading also goes to the shared state, which redraws the activity's row.
        compassView.setHed(heading)
        MainActivity.setHeading(heading)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (MainActivity.hasCompass()) {
            // Created only with a sensor and after the activity exists; onResume follows, so the
            // controller is ready when startListening is called.
            compassSensor = CompassSensorController(this, activity!!)
        }
    }
}
