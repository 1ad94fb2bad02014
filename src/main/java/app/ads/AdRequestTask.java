/*
 * Holds the inputs for one ad request so it can be started later as a Runnable, for example from
 * an executor thread. The run method passes the context, format, an optional request config and
 * the query to no, then calls b with the listener.
 */
package app.ads;

import T0.f_2;

import android.content.Context;

import b1.X0_2;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.internal.ads.no;

import app.ads.b_2;

public final class AdRequestTask implements Runnable {
    public final Context context;
    public final AdFormat adFormat;
    public final f_2 provider;
    public final String query;
    public final b_2 listener;

    public AdRequestTask(Context context, AdFormat adFormat, f_2 provider, String query, b_2 listener) {
        this.context = context;
        this.adFormat = adFormat;
        this.provider = provider;
        this.query = query;
        this.listener = listener;
    }


    @Override
    public final void run() {
        f_2 provider = this.provider;
        // A missing provider is allowed: the config is then null rather than throwing, matching
        // what AdRequester does on its inline path.
        X0_2 requestConfig = provider == null ? null : provider.a();
        new no(this.context, this.adFormat, requestConfig, this.query).b(this.listener);
    }
}
