/*
 * Holds an API key and base URL read from JSON.
 */
package app.valleza.event.model

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Kept so Gson reflection still finds both fields.
 */
@Keep
data class Config(@SerializedName("api_key")
                  val apiKey: String,

                  @SerializedName("base_url")
                  val baseUrl: String)
