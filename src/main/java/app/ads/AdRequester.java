/*
 * Starts an ad load either on the calling thread or through an AdRequestTask on an executor. load
 * forwards to loadInternal with a null query. loadInternal first calls Tf.a with the context, then
 * checks two flags to choose the path. The config field only backs getAdUnitId and takes no part
 * in loading.
 */
package app.ads;

import T0.f_2;

import android.content.Context;

import b1.k1_2;
import b1.y_2;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.internal.ads.Og;
import com.google.android.gms.internal.ads.Tf;
import com.google.android.gms.internal.ads.no;

import app.ads.b_2;

public class AdRequester {
  private final k1_2 config;

  public AdRequester(k1_2 adUnitConfig) {
    this.config = adUnitConfig;
  }

  public static void load(
      Context context,
      AdFormat format,
      f_2 provider,
      b_2 callback) {
    // Callers of the public entry cannot supply a query, so this path always sends null.
    loadInternal(context, format, provider, null, callback);
  }

  private static void loadInternal(
      Context context,
      AdFormat format,
      f_2 provider,
      String query,
      b_2 callback) {
    // This call runs before the flag checks on both paths.
    Tf.a(context);

    // When both flags are on, the request runs on a background executor.
    if (((Boolean) Og.k.e()).booleanValue()
        && ((Boolean) y_2.c().a(Tf.hb)).booleanValue()) {
      e1.c_2.b.execute(
          new AdRequestTask(context, format, provider, query, callback));
      // The return keeps the request from also running inline, which would start it twice.
      return;
    }

    // The inline path builds the same request the task would, mapping a null provider to a null
    // config.
    new no(
        context,
        format,
        provider == null ? null : provider.a(),
        query)
        .b(callback);
  }

  public String getAdUnitId() {
    return config.a();
  }
}
