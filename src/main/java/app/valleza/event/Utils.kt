/*
 * Top-level helpers, exposed to Java as class Utils, that give Pipeline its timestamps, random
 * ids, connectivity check and orientation label.
 */
@file:JvmName("Utils")

package app.valleza.event

import android.content.Context
import android.content.res.Configuration
import android.net.ConnectivityManager

import java.util.UUID
import java.util.concurrent.TimeUnit

fun getTimestamp(): String {
    // Truncates to whole seconds, for example 1700000123456 ms gives "1700000123".
    return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()).toString()
}

fun isOnline(context: Context): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val netInfo = connectivityManager.activeNetworkInfo
    // No active network gives false, which makes Pipeline store the event.
    return netInfo != null && netInfo.isConnected
}

fun randomId(): String {
    return UUID.randomUUID().toString()
}

fun getOrientation(context: Context): String {
    return when (context.resources.configuration.orientation) {
        Configuration.ORIENTATION_LANDSCAPE -> "Landscape"
        else -> "Portrait"
    }
}
