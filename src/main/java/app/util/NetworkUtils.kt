/*
 * Reports whether the device has a connected active network, and returns false when there is no
 * active network at all.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager

class NetworkUtils {
    companion object {
        fun isNetworkConnected(mContext: Activity): Boolean {
            val connectivityManager =
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            return networkInfo != null && networkInfo.isConnected
        }
    }
}
