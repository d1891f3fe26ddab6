/*
 * Carries a single event name as a mutable property whose getter throws, naming name, when it is
 * unset and whose setter rejects null.
 */
package app.valleza.event.model;

import android.support.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class Event {
    public String name;

    public final String getName() {
        String value = this.name;
        if (value == null) {
            Intrinsics.throwUninitializedPropertyAccessException("name");
        }

        return value;
    }

    public final void setName(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.name = value;
    }
}
