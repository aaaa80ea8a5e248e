/*
 * Callback that reports whether an operation succeeded as a single boolean result.
 */
package com.ixranix.khaledhabbachi.gps.serviceAndInterface.callback;

public interface BooleanCallback {
    void onResult(boolean isSuccess);
}
