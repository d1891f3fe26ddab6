package app.valleza.event.model;

import android.support.annotation.Keep;

import b.f.b.g;

@Keep
public final class Context {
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

    public final String getAppId() {
        String value = this.appId;
        if (value == null) {
            g.b("appId");
        }

        return value;
    }

    public final void setAppId(String value) {
        g.b(value, "<set-?>");
        this.appId = value;
    }

    public final String getAppInstallerId() {
        String value = this.appInstallerId;
        if (value == null) {
            g.b("appInstallerId");
        }

        return value;
    }

    public final void setAppInstallerId(String value) {
        g.b(value, "<set-?>");
        this.appInstallerId = value;
    }

    public final String getAppName() {
        String value = this.appName;
        if (value == null) {
            g.b("appName");
        }

        return value;
    }

    public final void setAppName(String value) {
        g.b(value, "<set-?>");
        this.appName = value;
    }

    public final String getAppVersion() {
        String value = this.appVersion;
        if (value == null) {
            g.b("appVersion");
        }

        return value;
    }

    public final void setAppVersion(String value) {
        g.b(value, "<set-?>");
        this.appVersion = value;
    }

    public final String getLanguage() {
        String value = this.language;
        if (value == null) {
            g.b("language");
        }

        return value;
    }

    public final void setLanguage(String value) {
        g.b(value, "<set-?>");
        this.language = value;
    }

    public final String getMobileDeviceBranding() {
        String value = this.mobileDeviceBranding;
        if (value == null) {
            g.b("mobileDeviceBranding");
        }

        return value;
    }

    public final void setMobileDeviceBranding(String value) {
        g.b(value, "<set-?>");
        this.mobileDeviceBranding = value;
    }

    public final String getMobileDeviceMarketingName() {
        String value = this.mobileDeviceMarketingName;
        if (value == null) {
            g.b("mobileDeviceMarketingName");
        }

        return value;
    }

    public final void setMobileDeviceMarketingName(String value) {
        g.b(value, "<set-?>");
        this.mobileDeviceMarketingName = value;
    }

    public final String getMobileDeviceModel() {
        String value = this.mobileDeviceModel;
        if (value == null) {
            g.b("mobileDeviceModel");
        }

        return value;
    }

    public final void setMobileDeviceModel(String value) {
        g.b(value, "<set-?>");
        this.mobileDeviceModel = value;
    }

    public final String getOperatingSystem() {
        String value = this.operatingSystem;
        if (value == null) {
            g.b("operatingSystem");
        }

        return value;
    }

    public final void setOperatingSystem(String value) {
        g.b(value, "<set-?>");
        this.operatingSystem = value;
    }

    public final String getOperatingSystemVersion() {
        String value = this.operatingSystemVersion;
        if (value == null) {
            g.b("operatingSystemVersion");
        }

        return value;
    }

    public final void setOperatingSystemVersion(String value) {
        g.b(value, "<set-?>");
        this.operatingSystemVersion = value;
    }

    public final String getOrientation() {
        String value = this.orientation;
        if (value == null) {
            g.b("orientation");
        }

        return value;
    }

    public final void setOrientation(String value) {
        g.b(value, "<set-?>");
        this.orientation = value;
    }

    public final String getScreenName() {
        String value = this.screenName;
        if (value == null) {
            g.b("screenName");
        }

        return value;
    }

    public final void setScreenName(String value) {
        g.b(value, "<set-?>");
        this.screenName = value;
    }

    public final String getScreenResolution() {
        String value = this.screenResolution;
        if (value == null) {
            g.b("screenResolution");
        }

        return value;
    }

    public final void setScreenResolution(String value) {
        g.b(value, "<set-?>");
        this.screenResolution = value;
    }

    public final String getUserAgent() {
        String value = this.userAgent;
        if (value == null) {
            g.b("userAgent");
        }

        return value;
    }

    public final void setUserAgent(String value) {
        g.b(value, "<set-?>");
        this.userAgent = value;
    }
}
