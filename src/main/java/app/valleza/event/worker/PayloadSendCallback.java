package app.valleza.event.worker;

import app.valleza.event.model.Payload;

import b.f.a.a_2;
import b.f.a.b_2;
import b.f.b.h;
import b.l;

final class PayloadSendCallback extends h implements b_2 {
    final Payload payload;
    final FireStoredEventsWork work;

    @Override
    public Object a(Object result) {
        this.onResult(((Boolean) result).booleanValue());
        return l.a;
    }

    PayloadSendCallback(Payload payload, FireStoredEventsWork work) {
        super(1);
        this.payload = payload;
        this.work = work;
    }

    public final void onResult(boolean success) {
        final class DeleteSentPayload extends h implements a_2 {
            DeleteSentPayload() {
                super(0);
            }

            @Override
            public Object a() {
                this.deletePayload();
                return l.a;
            }

            public final void deletePayload() {
                if (success) {
                    FireStoredEventsWork.eventDbOf(PayloadSendCallback.this.work).eventDao()
                            .delete(new Payload[]{PayloadSendCallback.this.payload});
                }
            }
        }
        // Removes the sent payload from the database on a new thread
        b.b.a_2.a(false, false, null, null, 0, (a_2) new DeleteSentPayload(), 31, null);
    }
}
