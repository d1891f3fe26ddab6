package app.valleza.event.worker;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.valleza.event.Pipeline;
import app.valleza.event.Utils;
import app.valleza.event.db.PayloadDatabase;
import app.valleza.event.model.Payload;

import b.d_2;
import b.f.b.g;
import b.f.b.h;
import b.f.b.k;
import b.f.b.l;
import b.h.e_2;

import java.util.Iterator;

public final class FireStoredEventsWork extends Worker {
    static final e_2[] propertyDelegates = (e_2[])( new e_2[]{(e_2)l.a(new k(l.a(FireStoredEventsWork.class), "eventDb", "getEventDb()Lapp/valleza/event/db/PayloadDatabase;"))});
    private final d_2 eventDb;
    private final Context appContext;

    public final Context getAppContext() {
        return this.appContext;
    }

    public static final PayloadDatabase eventDbOf(FireStoredEventsWork work) {
        return work.getEventDb();
    }

    private final PayloadDatabase getEventDb() {
        d_2 lazyDb = this.eventDb;
        e_2 property = propertyDelegates[0];
        return (PayloadDatabase) lazyDb.a();
    }

    // Re-sends every stored payload while the device is online
    @Override
    public ListenableWorker.Result doWork() {
        ListenableWorker.Result result;
        if (Utils.isOnline(this.appContext)) {
            Iterable<Payload> payloads = (Iterable<Payload>) this.getEventDb().eventDao().getAll();
            Iterator<Payload> iterator = payloads.iterator();

            while (iterator.hasNext()) {
                Payload payload = iterator.next();
                payload.setSentAt(Utils.getTimestamp());
                Pipeline.companion.with(this.appContext).publish(payload, new PayloadSendCallback(payload, this));
            }

            result = ListenableWorker.Result.success();
            g.a(result, "Result.success()");
        } else {
            result = ListenableWorker.Result.retry();
            g.a(result, "Result.retry()");
        }

        return result;
    }

    public FireStoredEventsWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        g.b(context, "context");
        g.b(workerParams, "workerParams");
        this.appContext = context;
        final class EventDbFactory extends h implements b.f.a.a_2 {
            EventDbFactory() {
                super(0);
            }

            @Override
            public Object a() {
                return this.createEventDb();
            }

            public final PayloadDatabase createEventDb() {
                return (PayloadDatabase) android.arch.b.b.e_2.a(FireStoredEventsWork.this.getAppContext(), PayloadDatabase.class,
                        "pipeline-db").b().c();
            }
        }
        this.eventDb = b.e_2.a((b.f.a.a_2) new EventDbFactory());
    }
}
