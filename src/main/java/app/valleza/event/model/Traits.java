/*
 * Holds user details with non-null defaults, so its getters return directly without the
 * uninitialized checks the other models use, and Gson maps three of its fields to shorter JSON
 * keys.
 */
package app.valleza.event.model;

import android.support.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

@Keep
public final class Traits {
    /**
     * Gson reads and writes these under the keys address, email and name; userId has no annotation
     * and keeps its field name as the key.
     */
    @SerializedName("address")
    private Address userAddress = new Address();
    @SerializedName("email")
    private String userEmail = "";
    @SerializedName("name")
    private String userName = "";
    /**
     * Starts as an empty string rather than null, so an id that was never set reads back as empty.
     */
    private String userId = "";

    public final Address getUserAddress() {
        return this.userAddress;
    }

    public final void setUserAddress(Address value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.userAddress = value;
    }

    public final String getUserEmail() {
        return this.userEmail;
    }

    public final void setUserEmail(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.userEmail = value;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final void setUserId(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.userId = value;
    }

    public final String getUserName() {
        return this.userName;
    }

    public final void setUserName(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.userName = value;
    }
}
