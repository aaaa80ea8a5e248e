/*
 * Reports whether a network is connected or connecting. isConnected answers on demand, while
 * onReceive works out the same result on each broadcast and passes it to one listener held in the
 * companion, which all receiver instances share.
 */
package com.ixranix.khaledhabbachi.gps.serviceAndInterface.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.ixranix.khaledhabbachi.gps.serviceAndInterface.callback.BooleanCallback

/**
 * Used to detect the network connection.
 */
class ReceiverConnection : BroadcastReceiver() {
    companion object ConnectivityChecker {
        private var listener: BooleanCallback? = null

        /**
         * Replaces any earlier listener; passing null means later broadcasts report to no one.
         */
        fun setListener(callback: BooleanCallback?) {
            listener = callback
        }

        fun isConnected(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connectivityManager.activeNetworkInfo
            return activeNetwork != null && activeNetwork.isConnectedOrConnecting
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        // No active network gives false; a network that is still connecting counts as connected.
        val isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting
        listener?.onResult(isConnected)
    }
}
