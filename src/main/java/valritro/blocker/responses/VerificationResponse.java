/*
 * Gson model used both as the request body and as the parsed reply of the key calls.
 */
package valritro.blocker.responses;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * JSON model of the licence-key calls: sent as the body of Key/activate (label, key, mac, device
 * type) and read back as the reply of activate and Key/isregistered. A field the server leaves out
 * stays false, so a missing answer counts as a refusal.
 */
@Keep
public class VerificationResponse {
    @SerializedName(value = "labelid")
    String labelId;
    @SerializedName(value = "key")
    String key;
    @SerializedName(value = "mac")
    String mac;
    @SerializedName(value = "devicetype")
    int deviceType;
    /**
     * success and registered are never set by the constructor; only a parsed reply can make them
     * true.
     */
    @SerializedName(value = "success")
    boolean success;
    @SerializedName(value = "registered")
    boolean registered;

    public VerificationResponse(String labelId, String key, String mac, int deviceType) {
        this.labelId = labelId;
        this.key = key;
        this.mac = mac;
        this.deviceType = deviceType;
    }

    /**
     * Meaningful only on an object parsed from a reply; on a request it is always false.
     */
    public boolean isSuccess() {
        return this.success;
    }

    public boolean isRegistered() {
        return this.registered;
    }
}
