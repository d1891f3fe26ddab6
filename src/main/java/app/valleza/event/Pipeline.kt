/*
 * Collects app events, adds device, app and user details to each one, and sends them to a remote
 * service through a Retrofit client. When the device is offline or the request fails, events go to
 * a local Room database instead. A single instance comes from with(), and start() must run before
 * anything is published: it creates the client, sets the key, opens the database and registers
 * activity lifecycle callbacks. Those callbacks keep the current screen name on a shared payload
 * that buildPayload copies into each new event. When an activity stops, they queue one unique
 * background job that later sends the stored events.
 */
package app.valleza.event

import android.app.Activity
import android.app.Application
import android.arch.persistence.room.Room
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.webkit.WebSettings

import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import app.valleza.event.db.PayloadDatabase
import app.valleza.event.model.Address
import app.valleza.event.model.Extra
import app.valleza.event.model.Payload
import app.valleza.event.model.Traits
import app.valleza.event.network.PipelineClient
import app.valleza.event.network.ServiceFactory
import app.valleza.event.worker.FireStoredEventsWork

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

import okhttp3.ResponseBody

/**
 * Built only through with(), which passes the application context, so the instance does not hold
 * an activity.
 */
class Pipeline private constructor(private val ctx: Context) {

    /**
     * Holds only the current screen name written by the lifecycle callbacks; each event is a new
     * Payload built in buildPayload.
     */
    private val payload = Payload()
    /**
     * One Traits object is attached by reference to every built payload, so setUser changes show
     * in all payloads built after it.
     */
    private val traits = Traits()
    private val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
    // Sends the stored events once a network connection is available
    private val workRequest =
            OneTimeWorkRequest.Builder(FireStoredEventsWork::class.java)
                    .setConstraints(constraints)
                    .setInitialDelay(5, TimeUnit.HOURS).build()
    private val contentType = "application/json"

    /**
     * Assigned in start() just before apiKey, so the apiKey null check in publish keeps this field
     * from being read before it is set.
     */
    private lateinit var pipelineService: PipelineClient

    private val deviceScreenResolution : String by lazy {
        screenSize(ctx)
    }

    private val installerId : String by lazy {
        // getInstallerPackageName returns null when no installer is recorded, which maps to
        // Unknown.
        packageManager.getInstallerPackageName(applicationId) ?: "Unknown"
    }

    private val deviceLanguage : String by lazy {
        Locale.getDefault().toString()
    }

    private val applicationName : String by lazy {
        packageManager.getApplicationLabel(packageManager.getApplicationInfo(applicationId, PackageManager.GET_META_DATA)).toString()
    }

    private val deviceUserAgent : String by lazy {
        // API 17 and above use the WebView default user agent; older versions read the http.agent
        // system property, and the !! throws if that property is unset.
        if (Build.VERSION.SDK_INT >= 17) WebSettings.getDefaultUserAgent(ctx) else System.getProperty("http.agent")!!
    }

    private val deviceChannel: String by lazy {
        when {
            isTablet(ctx) -> "tablet"
            else -> "mobile"
        }
    }

    private val applicationId: String by lazy {
        ctx.packageName
    }

    private val packageManager: PackageManager by lazy {
        ctx.packageManager
    }

    private val pref: SharedPreferences by lazy {
        ctx.getSharedPreferences("pipeline", Context.MODE_PRIVATE)
    }

    /**
     * Null until start(); the safe calls in storePayload then skip the insert without an error.
     */
    private var database: PayloadDatabase? = null
    private var apiKey: String? = null

    // Keeps the event in the local database so it can be sent later
    private fun storePayload(message: Payload) {
        // Room rejects database work on the main thread by default, so the insert runs on a new
        // thread.
        thread {
            database?.eventDao()?.insert(message)
        }
    }

    private fun isTablet(context: Context): Boolean {
        // Masks screenLayout down to its size class; LARGE and XLARGE compare at least LARGE and
        // count as tablet, while SMALL and NORMAL give mobile.
        return context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    private fun screenSize(context: Context): String {
        val configuration = context.resources.configuration
        // Values are in dp, for example 411 and 823 give "411 x 823"; the lazy field caches this
        // at first use, so it does not follow later rotations.
        return "${configuration.screenWidthDp} x ${configuration.screenHeightDp}"
    }

    private fun getOrCreateAnonymousId(): String {
        // A stored empty string counts as missing, so a new UUID is made and saved with apply(),
        // then reused for later events of this install.
        var anonId = pref.getString("anonymous_id", "") ?: ""
        if (anonId.isEmpty()){
            anonId = randomId()
            pref.edit().putString("anonymous_id", anonId).apply()
        }
        return anonId
    }

    /**
     * Fills and returns a new payload on each call. The screenName set by the lifecycle callbacks
     * on the shared payload is copied into every event, and each call writes a fresh
     * messageId and timestamp.
     */
    private fun buildPayload(): Payload{
        val payload = Payload()
        payload.context.screenName = this.payload.context.screenName
        payload.channel = deviceChannel
        payload.context.appId = applicationId
        payload.context.language = deviceLanguage
        payload.context.screenResolution = deviceScreenResolution
        // Read on every build, unlike the resolution, which is cached at first use.
        payload.context.orientation = getOrientation(ctx)
        payload.context.operatingSystem = "Android"
        payload.context.operatingSystemVersion = Build.VERSION.RELEASE
        payload.context.mobileDeviceBranding = Build.BRAND
        payload.context.mobileDeviceModel = Build.MODEL
        payload.context.mobileDeviceMarketingName = Build.PRODUCT
        payload.context.appInstallerId = installerId
        payload.context.userAgent = deviceUserAgent
        payload.context.appName = applicationName
        payload.context.appVersion = "1.0"
        payload.messageId = randomId()
        payload.timestamp = getTimestamp()
        payload.traits = traits
        payload.version = "1.0"
        payload.anonymousId = getOrCreateAnonymousId()
        // A null key becomes the text null through toString().
        payload.apiKey = apiKey.toString()
        return payload
    }

    private fun verifyApiKey(){
        apiKey?.let {
            // Only a non-success HTTP status leads to a log message; see VerifyCallback.
            pipelineService.verify(contentType, it).enqueue(VerifyCallback())
        } ?: Log.e(TAG, "config.json was not found, either ensure that config.json was properly placed in the /res/raw folder or start the library manually by calling Pipeline.with(context).start(key,baseUrl)")
    }

    /**
     * With a key set and a network available, the message is stamped and sent asynchronously.
     * Offline, or on a network failure, it is stored instead. result(true) runs from onResponse
     * for any HTTP response, and the stored paths never call result.
     */
    fun publish(message: Payload, result: (save: Boolean) -> Unit) {
        apiKey?.let {
            if (isOnline(ctx)) {
                // timestamp records when the event was built and sentAt when it was sent, both in
                // whole seconds.
                message.sentAt = getTimestamp()
                pipelineService.publish(contentType, message).enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        t.printStackTrace()
                        storePayload(message)
                    }
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                       result(true)
                    }
                })
            } else {
                storePayload(message)
            }
        } ?: run {
            Log.e(TAG, "config.json was not found, either ensure that config.json was properly placed in the /res/raw folder or start the library manually by calling Pipeline.with(context).start(key,baseUrl)")
        }
    }

    fun track(eventName: String) {
         trackEvent(eventName, Extra())
    }

    fun trackEvent(eventName: String, extras: Extra) {
        if (eventName.isNotEmpty()) {
            val message = buildPayload()
            message.event.name = eventName
            message.extra = extras
            message.traits = traits
            // Callers of trackEvent get no result, so the empty lambda drops it.
            publish(message){}
        } else {
            Log.e(TAG, "Event name can't be empty")
        }
    }

    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // The screen name is set before tracking, so the event for, say, MainActivity is named
            // "MainActivity Started" and carries that screen name.
            payload.context.screenName = activity?.javaClass?.simpleName.toString()
            track("${activity?.javaClass?.simpleName} Started")
        }

        override fun onActivityStarted(activity: Activity) {

        }


        override fun onActivityResumed(activity: Activity) {
            payload.context.screenName = activity?.javaClass?.simpleName.toString()
        }

        override fun onActivityPaused(activity: Activity) {
            // Cleared on pause, so events fired between one activity pausing and the next resuming
            // carry an empty screen name.
            payload.context.screenName = ""
        }

        override fun onActivityStopped(activity: Activity) {
            // Using the unique name with KEEP means a pending job is not replaced, so the five
            // hour delay counts from the stop that first queued it.
            WorkManager.getInstance().enqueueUniqueWork("fire-stored-events", ExistingWorkPolicy.KEEP, workRequest)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

        }

        override fun onActivityDestroyed(activity: Activity) {

        }

    }

    /**
     * Must run before any event is published; verifyApiKey comes last because it needs both the
     * service and the key.
     */
    fun start(apiKey: String, url: String) {
        pipelineService = ServiceFactory.INSTANCE.createService(PipelineClient::class.java, url)
        this.apiKey = apiKey
        (ctx.applicationContext as Application).registerActivityLifecycleCallbacks(lifecycleCallbacks)
        database = Room.databaseBuilder(ctx, PayloadDatabase::class.java, "pipeline-db")
                .fallbackToDestructiveMigration()
                .build()
        verifyApiKey()
    }

    fun setUser(name: String, email: String, id: String, city: String, state: String, country: String) {
        traits.userName = name
        traits.userEmail = email
        traits.userId = id
        // Every field is overwritten, so an earlier user's details do not carry over.
        traits.userAddress = Address(city, state, country)
    }

    companion object {
        private var instance: Pipeline? = null
        internal val TAG: String = Pipeline::class.java.simpleName

        @JvmStatic
        fun with(context: Context): Pipeline{
            // Later calls return the first instance and ignore their context argument.
            if (instance == null){
                instance = Pipeline(context.applicationContext)
            }
            return instance!!
        }
    }
}
