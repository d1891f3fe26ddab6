package app.valleza.event.model;

import android.support.annotation.Keep;

import b.f.b.g;

@Keep
public final class Event {
    public String name;

    public final String getName() {
        String value = this.name;
        if (value == null) {
            g.b("name");
        }

        return value;
    }

    public final void setName(String value) {
        g.b(value, "<set-?>");
        this.name = value;
    }
}
