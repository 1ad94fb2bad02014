/*
 * Reads a Google sign-in account saved in the shared preferences file
 * "com.google.android.gms.signin". getInstance builds one process-wide instance on the application
 * context while holding a static lock. getSavedSignInAccount does two lookups: first the stored
 * default account value, then the entry keyed by makeKey("googleSignInAccount", value), which is
 * parsed into a GoogleSignInAccount. Every preference read goes through getStoredString, which
 * holds the instance lock.
 */
package app.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

import app.google.account.GoogleAccountUtils;

/**
    Odczyt zapisanego konta Google z SharedPreferences.
*/
public class SignInCache {
    private static SignInCache instance;
    private static final Lock instanceLock = new ReentrantLock();
    private final Lock lock = new ReentrantLock();
    private final SharedPreferences preferences;

    SignInCache(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        this.preferences = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    public static SignInCache getInstance(Context context) {
        GoogleAccountUtils.checkNotNull(context);
        instanceLock.lock();
        try {
            if (instance == null) {
                // The application context is kept so the singleton does not hold an Activity;
                // later calls return this instance and ignore their own context.
                instance = new SignInCache(context.getApplicationContext());
            }
            return instance;
        } finally {
            instanceLock.unlock();
        }
    }

    /**
     * Joins the parts as s + ":" + e, so "googleSignInAccount" and "X" give
     * "googleSignInAccount:X"; a null part appears as "null" through String.valueOf.
     */
    private static final String makeKey(String s, String e) {
        return (new StringBuilder(String.valueOf(s).length() + 1 + String.valueOf(e).length()))
                .append(s).append(":").append(e).toString();
    }

    public GoogleSignInAccount getSavedSignInAccount() {
        String defaultAccount = getStoredString("defaultGoogleSignInAccount");
        GoogleSignInAccount googleSignInAccount = null;
        // An empty or absent default returns null without a second read.
        if (!TextUtils.isEmpty(defaultAccount)) {
            String googleSignInAccountKey = makeKey("googleSignInAccount", defaultAccount);
            defaultAccount = getStoredString(googleSignInAccountKey);
            if (defaultAccount != null) {
                try {
                    // A JSONException from the parse is swallowed, so a malformed entry also
                    // returns null.
                    googleSignInAccount = GoogleSignInAccount.n(defaultAccount);
                } catch (JSONException e) {
                }
            }
        }
        return googleSignInAccount;
    }

    protected final String getStoredString(String key) {
        lock.lock();
        try {
            String value = preferences.getString(key, null);
            return value;
        } finally {
            lock.unlock();
        }
    }
}
