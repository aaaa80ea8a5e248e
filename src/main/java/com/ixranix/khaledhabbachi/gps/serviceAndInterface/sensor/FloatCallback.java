package com.ixranix.khaledhabbachi.gps.serviceAndInterface.sensor;

/**
 * Carries two independent float readings, each through its own method.
 */
public interface FloatCallback {

    void onValue(float value);


    void onOtherValue(float otherValue);
}
