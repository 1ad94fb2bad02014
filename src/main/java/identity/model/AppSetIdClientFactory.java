/*
 * Static factory that returns the q_2 implementation of AppSetIdClient, built from the given
 * Context.
 */
package identity.model;

import android.content.Context;

import com.google.android.gms.internal.appset.q_2;

public abstract class AppSetIdClientFactory {

    public static AppSetIdClient create(Context context) {
        return new q_2(context);
    }
}
