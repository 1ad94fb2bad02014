/*
 * Gives the methods of one T_2 instance descriptive names and forwards each call to it. Every
 * instance method passes its arguments through unchanged, except that o gets a fixed boolean from
 * the two Bundle methods and e gets a fixed true. Instances come either from the constructor or
 * from create, which gets its wrapper from the chain T_2.s(...).p(). The only state is the one
 * final reference.
 */
package analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.T_2;

import java.util.List;
import java.util.Map;

public class AnalyticsWrapper {
    /**
     * Set once in the constructor and never replaced. Every method reads it and none checks it for
     * null, so a null passed in throws NullPointerException on the first call.
     */
    private final T_2 measurement;

    public AnalyticsWrapper(T_2 measurement) {
        this.measurement = measurement;
    }

    /**
     * Does not use the constructor. The five arguments go to T_2.s in the same order, and the
     * wrapper returned is whatever p() yields on that result.
     */
    public static AnalyticsWrapper create(Context context, String instanceIdProvider, String appId, String firebaseAppId, Bundle config) {
        return T_2.s(context, instanceIdProvider, appId, firebaseAppId, config).p();
    }

    public void setUserId(String name) {
        this.measurement.E(name);
    }

    public void logEvent(String eventOrigin, String eventName, Bundle params) {
        this.measurement.F(eventOrigin, eventName, params);
    }

    public void clearUserProperty(String name) {
        this.measurement.G(name);
    }

    public long getCurrentTime() {
        return this.measurement.n();
    }

    public String getAppInstanceId() {
        return this.measurement.u();
    }

    public String getAppId() {
        return this.measurement.v();
    }

    /**
     * Returns the raw List from z as is, so callers must cast its elements.
     */
    public List getConditionalUserProperties(String eventOrigin, String eventName) {
        return this.measurement.z(eventOrigin, eventName);
    }

    public String getSessionId() {
        return this.measurement.w();
    }

    public String getCurrentScreenClass() {
        return this.measurement.x();
    }

    public int getUserPropertyLimit(String eventOrigin) {
        return this.measurement.m(eventOrigin);
    }

    public String getCurrentScreenName() {
        return this.measurement.y();
    }

    public Map getUserProperties(String name, String eventOrigin, boolean lowerCase) {
        return this.measurement.A(name, eventOrigin, lowerCase);
    }

    public void setConditionalUserProperty(String eventOrigin, String appId, Bundle conditionalUserProperty) {
        this.measurement.H(eventOrigin, appId, conditionalUserProperty);
    }

    /**
     * Shares o with retrieveConsent. The false flag here, against true there, is the only
     * difference between the two calls, and the Bundle that o returns is discarded.
     */
    public void setDefaultEventParameters(Bundle eventParams) {
        this.measurement.o(eventParams, false);
    }

    public Bundle retrieveConsent(Bundle consent) {
        return this.measurement.o(consent, true);
    }

    public void initiateConsent(Bundle consent) {
        this.measurement.b(consent);
    }

    public void applyConsent(Bundle consent) {
        this.measurement.c(consent);
    }

    public void setCurrentScreen(Activity activity, String screenClass, String screenName) {
        this.measurement.d(activity, screenClass, screenName);
    }

    /**
     * The fourth argument to e is always true from this wrapper, and no method here passes false.
     */
    public void setUserProperty(String eventOrigin, String name, Object value) {
        this.measurement.e(eventOrigin, name, value, true);
    }
}
