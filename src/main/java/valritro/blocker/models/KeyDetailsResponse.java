/*
 * Models the details of a key as parsed by Gson from a JSON response: activation and expiry,
 * cancellation and soft-reset flags, client address, country, batch, mark and license count. The
 * fields are package-private and are filled by reflection through their SerializedName keys.
 * Getters expose the fields, and setters let callers adjust a parsed or constructed instance.
 */
package valritro.blocker.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Keep stops code shrinking from removing or renaming the fields that Gson sets by reflection. The
 * class has no no-argument constructor, so parsing bypasses the constructor, and keys absent from
 * the response leave their fields at null, 0 or false.
 */
@Keep
public class KeyDetailsResponse {
    /**
     * Each SerializedName value must match the response field exactly as sent; several Java names differ
     * from their keys, e.g. clientIp is stored in ipAddress and durtion in duration.
     */
    @SerializedName(value = "activatedAt")
    String activatedAt;
    /**
     * Held as a long, unlike the string-typed expirationDate and activatedAt.
     */
    @SerializedName(value = "activationDate")
    long activationDate;
    @SerializedName(value = "batch")
    String batch;
    @SerializedName(value = "canceled")
    boolean canceled;
    @SerializedName(value = "clientIp")
    String ipAddress;
    @SerializedName(value = "countryCode")
    String countryCode;
    @SerializedName(value = "durtion")
    String duration;
    @SerializedName(value = "expiration")
    String expirationDate;
    @SerializedName(value = "keyFormatValid")
    boolean formatValid;
    @SerializedName(value = "key")
    String key;
    @SerializedName(value = "mark")
    String mark;
    @SerializedName(value = "numberOfLicenses")
    int numberOfLicenses;
    /**
     * The key is spelled all lowercase as softreset, while the field name is camel case.
     */
    @SerializedName(value = "softreset")
    boolean softReset;

    /**
     * Arguments come in a different order from the field declarations, starting with formatValid.
     * Callers must follow this parameter order, because several neighbouring arguments share a
     * type and a swap would still compile.
     */
    public KeyDetailsResponse(boolean formatValid, String ipAddress, boolean canceled, boolean softReset, long activationDate, String expirationDate, String countryCode, String batch, String mark, String key, String duration, int numberOfLicenses) {
        this.formatValid = formatValid;
        this.ipAddress = ipAddress;
        this.canceled = canceled;
        this.softReset = softReset;
        this.activationDate = activationDate;
        this.expirationDate = expirationDate;
        this.countryCode = countryCode;
        this.batch = batch;
        this.mark = mark;
        this.key = key;
        this.duration = duration;
        this.numberOfLicenses = numberOfLicenses;
    }

    /**
     * activatedAt has no constructor argument or setter, so it is filled only by parsing and is
     * null in an instance built with the constructor.
     */
    public String getActivatedAt() {
        return this.activatedAt;
    }

    public long getActivationDate() {
        return this.activationDate;
    }

    public String getBatch() {
        return this.batch;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public String getDuration() {
        return this.duration;
    }

    public String getExpirationDate() {
        return this.expirationDate;
    }

    public String getIpAddress() {
        return this.ipAddress;
    }

    public String getKey() {
        return this.key;
    }

    public String getMark() {
        return this.mark;
    }

    public int getNumberOfLicenses() {
        return this.numberOfLicenses;
    }

    public boolean isCanceled() {
        return this.canceled;
    }

    public boolean isFormatValid() {
        return this.formatValid;
    }

    public boolean isSoftReset() {
        return this.softReset;
    }

    /**
     * Setters cover every field except activatedAt.
     */
    public void setActivationDate(long activationDate) {
        this.activationDate = activationDate;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setFormatValid(boolean formatValid) {
        this.formatValid = formatValid;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setNumberOfLicenses(int numberOfLicenses) {
        this.numberOfLicenses = numberOfLicenses;
    }

    public void setSoftReset(boolean softReset) {
        this.softReset = softReset;
    }
}
