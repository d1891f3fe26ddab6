/*
 * Handles the server's answer to the key check made in Pipeline.start and logs only when the
 * server rejects the key.
 */
package app.valleza.event

import android.util.Log

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VerifyCallback : Callback<ResponseBody> {
    /**
     * Network failures produce no log.
     */
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (!response.isSuccessful) Log.e(Pipeline.TAG, "Invalid API key, please ensure that you are using the correct API key")
    }
}
