/*
 * Receives a publish result as a Kotlin one-argument function and, on a new non-daemon thread,
 * deletes the given payload from the worker's database when the result is true; a false result
 * leaves the payload stored.
 */
package app.valleza.event.worker;

import app.valleza.event.model.Payload;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class PayloadSendCallback extends Lambda implements Function1 {
    final Payload payload;
    final FireStoredEventsWork work;

    @Override
    public Object invoke(Object result) {
        // The result must be a Boolean; any other value, including null, makes this cast throw.
        this.onResult(((Boolean) result).booleanValue());
        return Unit.INSTANCE;
    }

    PayloadSendCallback(Payload payload, FireStoredEventsWork work) {
        super(1);
        this.payload = payload;
        this.work = work;
    }

    public final void onResult(boolean success) {
        final class DeleteSentPayload extends Lambda implements Function0 {
            DeleteSentPayload() {
                super(0);
            }

            @Override
            public Object invoke() {
                this.deletePayload();
                return Unit.INSTANCE;
            }

            public final void deletePayload() {
                // Only a successful send deletes; a failed one still starts a thread, which exits
                // without touching the database.
                if (success) {
                    FireStoredEventsWork.eventDbOf(PayloadSendCallback.this.work).eventDao()
                            .delete(new Payload[]{PayloadSendCallback.this.payload});
                }
            }
        }
        // Removes the sent payload from the database on a new thread
        ThreadsKt.thread(true, false, null, null, -1, (Function0) new DeleteSentPayload());
    }
}
