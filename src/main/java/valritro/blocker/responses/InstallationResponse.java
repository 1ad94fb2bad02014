/*
 * Gson model whose ten fields map to fixed JSON keys.
 */
package valritro.blocker.responses;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * JSON model of the install statistics posted to Configuration/installstats; the reply uses the
 * same type and only its HTTP status is looked at.
 */
@Keep
public class InstallationResponse {
    /**
     * The keys come from SerializedName, so Java fields can be renamed without changing the JSON.
     * The fields are package-private and have no getters.
     */
    @SerializedName(value = "sdk")
    int sdk;
    @SerializedName(value = "deviceId")
    String deviceId;
    @SerializedName(value = "appVersion")
    String appVersion;
    /**
     * Written as a JSON boolean, not as 0 or 1.
     */
    @SerializedName(value = "isEmulator")
    boolean isEmulator;
    @SerializedName(value = "deviceType")
    String deviceType;
    @SerializedName(value = "osVersion")
    String osVersion;
    /**
     * Device name and OS joined with a colon; deviceId above holds the Android ID.
     */
    @SerializedName(value = "deviceName")
    String deviceName;
    @SerializedName(value = "ip")
    String ip;
    @SerializedName(value = "simCountry")
    String simCountry;
    /**
     * Sent as 0 by the app.
     */
    @SerializedName(value = "status")
    int status;

    /**
     * Sets all ten fields in JSON order; this is the only constructor.
     */
    public InstallationResponse(int sdk, String deviceId, String appVersion, boolean isEmulator, String deviceType, String osVersion, String deviceName, String ip, String simCountry, int status) {
        this.sdk = sdk;
        this.deviceId = deviceId;
        this.appVersion = appVersion;
        this.isEmulator = isEmulator;
        this.deviceType = deviceType;
        this.osVersion = osVersion;
        this.deviceName = deviceName;
        this.ip = ip;
        this.simCountry = simCountry;
        this.status = status;
    }
}
