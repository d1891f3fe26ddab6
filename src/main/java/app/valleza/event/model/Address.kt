/*
 * Holds city, state and country, each defaulting to empty, mapped to JSON keys through Gson.
 */
package app.valleza.event.model

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Kept from shrinking so Gson reflection still finds these fields.
 */
@Keep
data class Address(@SerializedName("city")
                   var userCity: String = "",
                   @SerializedName("state")
                   var userState: String = "",
                   @SerializedName("country")
                   var userCountry: String = "")
