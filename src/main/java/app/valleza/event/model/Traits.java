package app.valleza.event.model;

import android.support.annotation.Keep;

import b.f.b.g;

import com.google.c.a.c_2;

@Keep
public final class Traits {
    @c_2(a = "address")
    private Address userAddress = new Address(null, null, null, 7, null);
    @c_2(a = "email")
    private String userEmail = "";
    @c_2(a = "name")
    private String userName = "";
    private String userId = "";

    public final Address getUserAddress() {
        return this.userAddress;
    }

    public final void setUserAddress(Address value) {
        g.b(value, "<set-?>");
        this.userAddress = value;
    }

    public final String getUserEmail() {
        return this.userEmail;
    }

    public final void setUserEmail(String value) {
        g.b(value, "<set-?>");
        this.userEmail = value;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final void setUserId(String value) {
        g.b(value, "<set-?>");
        this.userId = value;
    }

    public final String getUserName() {
        return this.userName;
    }

    public final void setUserName(String value) {
        g.b(value, "<set-?>");
        this.userName = value;
    }
}
