package app.valleza.event.model

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Model to encapsulate the payload of an event, with its context, traits and extra data.
 */
@Keep
data class Payload(
    var anonymousId: String = "",
    var channel: String = "",
    var context: Context = Context(),
    var event: Event = Event(),

    var extra: Extra = Extra(),

    var messageId: String = "",
    var sentAt: String = "",
    var timestamp: String = "",
    var traits: Traits = Traits(),
    var version: String = "",

    @SerializedName("api_key")
    var apiKey: String = ""
)
