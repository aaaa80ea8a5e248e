package com.ixranix.khaledhabbachi.gps.serviceAndInterface.sensor;

/**
 * Carries the two compass readings, the magnetic field strength and the heading, each through its
 * own method.
 */
public interface FloatCallback {

    void onMagneticField(float microtesla);


    void onHeading(float heading);
}
