// Stand-in for play-services-ads (not served here): no network and no ad content. Only the members the app calls.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    /**
     * The real AdError also takes a code and a domain.
     */
    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
