/*
 * Wraps one rewarded ad load as a Runnable so it can be handed to a thread or executor. The
 * constructor captures the context, ad unit id, request source and listener, and run performs the
 * load with them.
 */
package app.ads2;

import ads.AdProvider;

import android.content.Context;

import com.google.android.gms.internal.ads.gq;
import com.google.android.gms.internal.ads.uo;

// Loads a rewarded interstitial ad and reports an IllegalStateException instead of throwing it
public final class RewardedAdLoadTask implements Runnable {
    public final BaseAdLoader listener;
    public final String adUnitId;
    public final AdProvider loadRequest;
    public final Context context;

    public RewardedAdLoadTask(Context context, String adUnitId, AdProvider loadRequest, BaseAdLoader listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.loadRequest = loadRequest;
        this.listener = listener;
    }

    @Override
    public final void run() {
        Context context = this.context;
        String adUnitId = this.adUnitId;
        AdProvider loadRequest = this.loadRequest;
        BaseAdLoader listener = this.listener;
        try {
            // The request is taken from loadRequest when run executes, not at construction, and
            // the listener is passed along with it.
            new gq(context, adUnitId).d(loadRequest.getRequest(), listener);
        } catch (IllegalStateException e) {
            // Only IllegalStateException is caught here; it goes to uo under this label, and any
            // other exception still propagates out of run.
            uo.c(context).b(e, "RewardedInterstitialAd.load");
        }
    }
}
