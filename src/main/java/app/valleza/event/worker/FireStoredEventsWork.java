/*
 * Runs as a WorkManager job that re-publishes payloads stored in a Room database. When the device
 * is online, doWork reads the payloads returned by the DAO's getAll, stamps each with a new sent
 * time, and hands it to Pipeline.publish with a PayloadSendCallback, which deletes that payload
 * once the send reports success. The database is created lazily and held in a static field, so all
 * instances of this worker share one database named pipeline-db.
 */
package app.valleza.event.worker;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.valleza.event.Pipeline;
import app.valleza.event.Utils;
import app.valleza.event.db.PayloadDatabase;
import app.valleza.event.model.Payload;

import android.arch.persistence.room.Room;

import java.util.Iterator;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class FireStoredEventsWork extends Worker {
    static final KProperty[] propertyDelegates = (KProperty[])( new KProperty[]{(KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FireStoredEventsWork.class), "eventDb", "getEventDb()Lapp/valleza/event/db/PayloadDatabase;"))});
    /**
     * Kotlin lazy delegate whose factory builds or reuses sharedEventDb; the database is first
     * opened on the first getEventDb call, not in the constructor.
     */
    private final Lazy eventDb;
    private final Context appContext;
    private static PayloadDatabase sharedEventDb;

    public final Context getAppContext() {
        return this.appContext;
    }

    /**
     * Static accessor that lets PayloadSendCallback reach this worker's private database getter.
     */
    public static final PayloadDatabase eventDbOf(FireStoredEventsWork work) {
        return work.getEventDb();
    }

    private final PayloadDatabase getEventDb() {
        Lazy lazyDb = this.eventDb;
        KProperty property = propertyDelegates[0];
        return (PayloadDatabase) lazyDb.getValue();
    }

    // Re-sends every stored payload while the device is online
    @Override
    public ListenableWorker.Result doWork() {
        ListenableWorker.Result result;
        if (Utils.isOnline(this.appContext)) {
            Iterable<Payload> payloads = this.getEventDb().eventDao().getAll();
            Iterator<Payload> iterator = payloads.iterator();

            while (iterator.hasNext()) {
                Payload payload = iterator.next();
                payload.setSentAt(Utils.getTimestamp());
                Pipeline.with(this.appContext).publish(payload, new PayloadSendCallback(payload, this));
            }

            // Success is returned once the loop has called publish for each payload; the deletes
            // run later on threads that the callbacks start.
            result = ListenableWorker.Result.success();
            Intrinsics.checkExpressionValueIsNotNull(result, "Result.success()");
        } else {
            // When offline, retry asks WorkManager to run the job again under its backoff policy,
            // and the stored payloads are left untouched.
            result = ListenableWorker.Result.retry();
            Intrinsics.checkExpressionValueIsNotNull(result, "Result.retry()");
        }

        return result;
    }

    public FireStoredEventsWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(workerParams, "workerParams");
        this.appContext = context;
        final class EventDbFactory extends Lambda implements Function0 {
            EventDbFactory() {
                super(0);
            }

            @Override
            public Object invoke() {
                return this.createEventDb();
            }

            public final PayloadDatabase createEventDb() {
                // The class lock makes concurrent workers build the database at most once and then
                // share that instance.
                synchronized (FireStoredEventsWork.class) {
                    if (sharedEventDb == null) {
                        sharedEventDb = Room.databaseBuilder(FireStoredEventsWork.this.getAppContext().getApplicationContext(), PayloadDatabase.class,
                                "pipeline-db").fallbackToDestructiveMigration().build();
                    }
                    return sharedEventDb;
                }
            }
        }
        this.eventDb = LazyKt.lazy((Function0) new EventDbFactory());
    }
}
