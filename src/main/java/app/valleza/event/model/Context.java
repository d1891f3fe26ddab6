/*
 * Holds fourteen string properties describing the app, device and screen as a mutable bean with no
 * constructor logic, so every field starts null until something assigns it. Each getter refuses to
 * return null and throws Kotlin's UninitializedPropertyAccessException with the property name, and
 * each setter rejects a null argument, so a value must be set before it is read. The fields are
 * public, so code that writes them directly skips the setter's null check and can leave a null
 * that the getter will later report as uninitialized.
 */
package app.valleza.event.model;

import android.support.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class Context {
    /**
     * Every field is public and starts null; direct assignment bypasses the non-null check in the
     * matching setter.
     */
    public String appId;
    public String appInstallerId;
    public String appName;
    public String appVersion;
    public String language;
    public String mobileDeviceBranding;
    public String mobileDeviceMarketingName;
    public String mobileDeviceModel;
    public String operatingSystem;
    public String operatingSystemVersion;
    public String orientation;
    public String screenName;
    public String screenResolution;
    public String userAgent;

    /**
     * Reads into a local first so the null check and the return see the same value; an unset
     * appId, for example, makes this throw with a message naming appId instead of returning null.
     */
    public final String getAppId() {
        String value = this.appId;
        if (value == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appId");
        }

        return value;
    }

    public final void setAppId(String value) {
        // Passing null throws an exception naming the parameter placeholder, so the field is only
        // ever replaced through here by a non-null string.
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.appId = value;
    }

    public final String getAppInstallerId() {
        String value = this.appInstallerId;
        if (value == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appInstallerId");
        }

        return value;
    }

    public final void setAppInstallerId(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.appInstallerId = value;
    }

    public final String getAppName() {
        String value = this.appName;
        if (value == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appName");
        }

        return value;
    }

    public final void setAppName(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.appName = value;
    }

    public final String getAppVersion() {
        String value = this.appVersion;
        if (value == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appVersion");
        }

        return value;
    }

    public final void setAppVersion(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.appVersion = value;
    }

    public final String getLanguage() {
        String value = this.language;
        if (value == null) {
            Intrinsics.throwUninitializedPropertyAccessException("language");
        }

        return value;
    }

    public final void setLanguage(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.language = value;
    }

    public final String getMobileDeviceBranding() {
        String value = this.mobileDeviceBranding;
        if (value == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mobileDeviceBranding");
        }

        return value;
    }

    public final void setMobileDeviceBranding(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.mobileDeviceBranding = value;
    }

    public final String getMobileDeviceMarketingName() {
        String value = this.mobileDeviceMarketingName;
        if (value == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mobileDeviceMarketingName");
        }

        return value;
    }

    public final void setMobileDeviceMarketingName(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.mobileDeviceMarketingName = value;
    }

    public final String getMobileDeviceModel() {
        String value = this.mobileDeviceModel;
        if (value == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mobileDeviceModel");
        }

        return value;
    }

    public final void setMobileDeviceModel(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.mobileDeviceModel = value;
    }

    public final String getOperatingSystem() {
        String value = this.operatingSystem;
        if (value == null) {
            Intrinsics.throwUninitializedPropertyAccessException("operatingSystem");
        }

        return value;
    }

    public final void setOperatingSystem(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.operatingSystem = value;
    }

    /**
     * Nothing here checks the format of the version string; any non-null text set earlier is
     * returned unchanged.
     */
    public final String getOperatingSystemVersion() {
        String value = this.operatingSystemVersion;
        if (value == null) {
            Intrinsics.throwUninitializedPropertyAccessException("operatingSystemVersion");
        }

        return value;
    }

    public final void setOperatingSystemVersion(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.operatingSystemVersion = value;
    }

    /**
     * Orientation is stored as free text; no check limits it to particular values, so even an
     * empty string passes both the setter and this getter.
     */
    public final String getOrientation() {
        String value = this.orientation;
        if (value == null) {
            Intrinsics.throwUninitializedPropertyAccessException("orientation");
        }

        return value;
    }

    public final void setOrientation(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.orientation = value;
    }

    public final String getScreenName() {
        String value = this.screenName;
        if (value == null) {
            Intrinsics.throwUninitializedPropertyAccessException("screenName");
        }

        return value;
    }

    public final void setScreenName(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.screenName = value;
    }

    /**
     * Resolution is one string, not separate width and height numbers, so any formatting happens
     * before the setter is called.
     */
    public final String getScreenResolution() {
        String value = this.screenResolution;
        if (value == null) {
            Intrinsics.throwUninitializedPropertyAccessException("screenResolution");
        }

        return value;
    }

    public final void setScreenResolution(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.screenResolution = value;
    }

    public final String getUserAgent() {
        String value = this.userAgent;
        if (value == null) {
            Intrinsics.throwUninitializedPropertyAccessException("userAgent");
        }

        return value;
    }

    /**
     * The last setter follows the same rule as the others: null is rejected before the field is
     * touched, so a failed call leaves the previous userAgent in place.
     */
    public final void setUserAgent(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.userAgent = value;
    }
}
