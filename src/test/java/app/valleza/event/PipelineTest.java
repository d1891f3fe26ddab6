/*
 * Drives the event library through Robolectric against a local HTTPS MockWebServer. setUp clears
 * the Pipeline singleton and starts the server, and tearDown stops it. Each test that calls start
 * first takes the /verify request with next(), so later takes see only /publish calls. Stored
 * events are read back by opening the library's Room database file directly. FireStoredEventsWork
 * is called by hand to check resending, and waitFor idles the main looper so that asynchronous
 * replies get handled.
 */
package app.valleza.event;

import android.app.Activity;
import android.app.Application;
import android.arch.persistence.room.Room;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.SynchronousExecutor;

import app.valleza.event.db.PayloadDatabase;
import app.valleza.event.model.Extra;
import app.valleza.event.model.Payload;
import app.valleza.event.provider.PipelineProvider;
import app.valleza.event.worker.FireStoredEventsWork;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The event library against a local event server: MockWebServer listens where res/raw/config.json's
 * base_url points, over TLS, as the library's client only speaks TLS.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PipelineTest {
    /**
     * A fixed port, so that a server restarted by startServer after shutdown is reachable at the
     * same URL. Starting fails if another process holds the port.
     */
    private static final int CONFIG_PORT = 8443;
    /**
     * Built once per JVM and shared by every test, because building it also rewrites JVM-wide
     * trust store properties.
     */
    private static HandshakeCertificates serverCertificates;

    private MockWebServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Nulls the static instance so that Pipeline.with builds a fresh library for this test's
        // application instead of reusing the previous test's one.
        Field instance = Pipeline.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        startServer();
    }

    /** The event server answers 200 unless a test queues another reply. */
    private void startServer() throws Exception {
        server = new MockWebServer();
        // The second argument false means no tunnel proxy: clients connect straight to the TLS
        // port.
        server.useHttps(trustedLocalhost().sslSocketFactory(), false);
        QueueDispatcher replies = new QueueDispatcher();
        // Without a fail-fast reply, an empty queue would make dispatch block for a reply that
        // never comes, and the client call would hang.
        replies.setFailFast(new MockResponse());
        server.setDispatcher(replies);
        server.start(CONFIG_PORT);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** A localhost certificate that this JVM's default trust manager accepts. */
    private static synchronized HandshakeCertificates trustedLocalhost() throws Exception {
        // Lazy and synchronized, so the temp trust store and the system properties are written
        // once.
        if (serverCertificates == null) {
            HeldCertificate localhost = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
            KeyStore trustStore = KeyStore.getInstance("PKCS12");
            // Loading from null creates an empty keystore to hold the single localhost
            // certificate.
            trustStore.load(null, null);
            trustStore.setCertificateEntry("localhost", localhost.certificate());
            File file = File.createTempFile("truststore", ".p12");
            try (FileOutputStream out = new FileOutputStream(file)) {
                trustStore.store(out, "secret".toCharArray());
            }
            // These properties are read when the default trust manager is first built, which is
            // why they are set before any client connects.
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "secret");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            serverCertificates = new HandshakeCertificates.Builder().heldCertificate(localhost).build();
        }
        return serverCertificates;
    }

    private String url() {
        // The root URL with a trailing slash, the form the library takes as its base URL.
        return server.url("/").toString();
    }

    private RecordedRequest next() throws InterruptedException {
        // Returns null after 10 seconds instead of blocking, so a request that never arrives fails
        // the test.
        return server.takeRequest(10, TimeUnit.SECONDS);
    }

    /** Retrofit answers on the main thread: its looper runs while waiting. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds of 50 ms, about 10 seconds. The assertion after the loop re-checks,
        // so a timeout fails the test.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    private static ListenableWorker.Result runOnWorkerThread(FireStoredEventsWork work) throws Exception {
        // Calls doWork on a new single thread and blocks on get() for its Result.
        return Executors.newSingleThreadExecutor().submit(work::doWork).get();
    }

    private List<Payload> stored() {
        // Opens the same "pipeline-db" file the library writes. Main-thread queries are allowed
        // because tests run on the main thread, and the database is closed after each read.
        PayloadDatabase db = Room.databaseBuilder(app, PayloadDatabase.class, "pipeline-db").allowMainThreadQueries().build();
        try {
            return db.eventDao().getAll();
        } finally {
            db.close();
        }
    }

    @Test
    public void providerStartsTheLibraryFromConfigJson() throws Exception {
        // Creating the provider is what starts the library, so the first request must be the key
        // check with the key from config.json.
        Robolectric.setupContentProvider(PipelineProvider.class, "solratro.learnenglish.pipelineprovider");

        RecordedRequest verify = next();
        assertEquals("POST /verify HTTP/1.1", verify.getRequestLine());
        assertEquals("local-test-key", verify.getHeader("access-token"));
    }

    @Test
    public void startVerifiesTheKeyAndLogsARefusal() throws Exception {
        // The queued 401 replaces the default 200 for the verify call only.
        server.enqueue(new MockResponse().setResponseCode(401));
        Pipeline.with(app).start("wrong-key", url());

        assertEquals("wrong-key", next().getHeader("access-token"));
        // The refusal is only logged, so the test scans the captured log until the message
        // appears.
        waitFor(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.msg.startsWith("Invalid API key")) return true;
            }
            return false;
        });
    }

    @Test
    public void trackPublishesTheEventWithItsContextExtraAndUser() throws Exception {
        Pipeline pipeline = Pipeline.with(app);
        pipeline.start("key-1", url());
        // Takes the verify request so that the loop below sees only publish calls.
        next();
        pipeline.setUser("Asha", "asha@mail.example", "u1", "Pune", "MH", "India");
        pipeline.trackEvent("Lesson Opened", new Extra().d01("level 3").d100("last"));
        pipeline.track("");
        pipeline.track("Lesson Closed");

        // The two events travel side by side; the empty name sent nothing.
        JSONObject opened = null, closed = null;
        // The two publishes may arrive in either order, so each body is matched by its event name.
        for (int i = 0; i < 2; i++) {
            RecordedRequest request = next();
            assertEquals("/publish", request.getPath());
            assertEquals("application/json", request.getHeader("Content-Type"));
            JSONObject json = new JSONObject(request.getBody().readUtf8());
            if (json.getJSONObject("event").getString("name").equals("Lesson Opened")) opened = json; else closed = json;
        }
        assertEquals("level 3", opened.getJSONObject("extra").getString("d01"));
        assertEquals("last", opened.getJSONObject("extra").getString("d100"));
        assertEquals("key-1", opened.getString("api_key"));
        assertEquals("Android", opened.getJSONObject("context").getString("operatingSystem"));
        assertEquals("Asha", opened.getJSONObject("traits").getString("name"));
        assertEquals("Pune", opened.getJSONObject("traits").getJSONObject("address").getString("city"));
        assertEquals("Lesson Closed", closed.getJSONObject("event").getString("name"));
        // Events from one library instance share an anonymousId, but each gets its own messageId.
        assertEquals(opened.getString("anonymousId"), closed.getString("anonymousId"));
        assertNotEquals(opened.getString("messageId"), closed.getString("messageId"));
        // A short wait confirms that no third request came for the empty event name.
        assertNull(server.takeRequest(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void eventsThatCannotBeSentAreStoredAndResentByTheWorker() throws Exception {
        Pipeline pipeline = Pipeline.with(app);
        pipeline.start("key-2", url());
        next();
        // Creating an activity sends a request of its own, taken by the next line, and sets the
        // screen name later stored with the event.
        Robolectric.buildActivity(Activity.class).create();
        next();
        // With the server gone the call fails and the event is stored.
        server.shutdown();
        pipeline.trackEvent("Quiz Failed", new Extra().d02("q7"));
        waitFor(() -> stored().size() == 1);
        Payload payload = stored().get(0);
        assertEquals("Quiz Failed", payload.getEvent().getName());
        assertEquals("q7", payload.getExtra().getD02());
        assertEquals("Activity", payload.getContext().getScreenName());

        // Restarts on the same port so the stored base URL reaches the new server.
        startServer();
        // Worker parameters are built by hand so doWork can be called without WorkManager
        // scheduling it.
        FireStoredEventsWork work = new FireStoredEventsWork(app, new WorkerParameters(UUID.randomUUID(),
                Data.EMPTY, Collections.<String>emptyList(), new WorkerParameters.RuntimeExtras(), 1,
                new SynchronousExecutor(), null, null));
        assertEquals(ListenableWorker.Result.success(), runOnWorkerThread(work));
        JSONObject resent = new JSONObject(next().getBody().readUtf8());
        // The resent body keeps the stored messageId, so the server can recognise a resend.
        assertEquals(payload.getMessageId(), resent.getString("messageId"));
        waitFor(() -> stored().isEmpty());

        // Offline, the event is stored at once and the worker asks to retry.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the library treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        pipeline.track("Offline Event");
        waitFor(() -> stored().size() == 1);
        // With no network the worker returns retry and leaves the stored event in place.
        assertEquals(ListenableWorker.Result.retry(), runOnWorkerThread(work));
    }

    @Test
    public void eventsTrackedTogetherOfflineAreStoredEachUnderItsOwnName() throws Exception {
        Pipeline pipeline = Pipeline.with(app);
        pipeline.start("key-4", url());
        next();
        Robolectric.buildActivity(Activity.class).create();
        next();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        pipeline.track("Card Opened");
        pipeline.track("Card Closed");

        waitFor(() -> stored().size() == 2);
        // Two events stored in quick succession keep distinct names, not a shared or overwritten
        // one.
        assertNotEquals(stored().get(0).getEvent().getName(), stored().get(1).getEvent().getName());
    }

    @Test
    public void activitiesAreTrackedAndStoppingOneSchedulesTheResend() throws Exception {
        try {
            // WorkManager can be initialized only once per process, so a later test's second
            // attempt throws and is ignored. The synchronous executor runs work inline.
            WorkManager.initialize(app, new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        } catch (IllegalStateException alreadyInitialized) {
            // one WorkManager per test process
        }
        Pipeline.with(app).start("key-3", url());
        next();
        // Walking the activity through stop sends its lifecycle events, and the stop schedules the
        // unique resend work checked below.
        Robolectric.buildActivity(Activity.class).create().start().resume().pause().stop();

        JSONObject started = new JSONObject(next().getBody().readUtf8());
        assertEquals("Activity Started", started.getJSONObject("event").getString("name"));
        assertEquals("Activity", started.getJSONObject("context").getString("screenName"));
        // Looked up by the unique work name. Exactly one ENQUEUED entry shows the resend was
        // scheduled once.
        List<WorkInfo> work = WorkManager.getInstance().getWorkInfosForUniqueWork("fire-stored-events").get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
    }
}
