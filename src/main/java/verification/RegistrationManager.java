/*
 * Talks to a registration server to register this installation, verify and activate an entitlement
 * key, and fetch that key's details. On success, activateCode stores the activated option and the
 * key in "state_shared_preferences" and sets the static activated flag. It then posts a
 * ModeConstants event carrying today's date and chains into fetchKeyDetails, which posts a second
 * ModeConstants event. registerInstallation stores "is_app_registered" in the same preferences and
 * notifies its RegistrationCallback, while verifyRegistration hands either the parsed body or an
 * error to its VerificationCallback.
 */
package verification;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import valritro.blocker.MainActivity;
import valritro.blocker.PSApplication;
import valritro.blocker.models.KeyDetailsResponse;
import valritro.blocker.responses.InstallationResponse;
import valritro.blocker.responses.VerificationResponse;
import valritro.blocker.retrofit.Api;

import valritro.blocker.app.BuildFlags;
import valritro.blocker.app.EventBusHolder;
import valritro.blocker.app.StringResources;
import options.ModeConstants;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Every request builds its own Retrofit client for the same base URL, and results arrive only
 * through callbacks. The instance also registers itself on the shared event bus when it is
 * constructed.
 * Callbacks run on the main thread, as Retrofit gives them on Android, also on a plain JVM.
 */
public class RegistrationManager {
    /**
     * Used for preferences and toasts, and activateCode casts it to MainActivity, so activation
     * needs the constructor to receive a MainActivity.
     */
    private final Context context;
    public static final String TAG = "a";
    /**
     * Static, so it is shared by all instances. activateCode sets it to true only after a successful
     * response and to false on any other outcome; until then it keeps Java's default of false.
     */
    public static boolean activated;
    /**
     * Base URL of the registration server, used by every request. A run or a test points it at
     * another server (the stand-in on this machine) with the system property
     * "registration.server.url", read once when this class loads; the URL must end with "/".
     */
    public static String serverUrl = System.getProperty("registration.server.url", "https://service.example:14000/");

    /**
     * Every new instance joins the shared bus here, and nothing in this class unregisters it.
     */
    public RegistrationManager(Context context) {
        this.context = context;
        EventBusHolder.bus.register(this);
    }
    /**
     * Given to registerInstallation; exactly one of the two methods runs per request, posted
     * through the main handler.
     */
    public interface RegistrationCallback {
        void onRegistered();
        void onRegistrationFailed();
    }

    /**
     * Given to verifyRegistration; onVerified receives the parsed body, and onError receives
     * either Retrofit's failure or a Throwable created when the body is null.
     */
    public interface VerificationCallback {
        void onVerified(VerificationResponse response);
        void onError(Throwable t);
    }

    /**
     * Turns the SIM's ISO country code into a country name in the default locale; for example "us"
     * yields "United States" on an English device.
     */
    public static String getSimCountryName() {
        TelephonyManager tm = (TelephonyManager) PSApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = tm.getSimCountryIso();
        return new Locale("", countryCode).getDisplayCountry();
    }

    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Exclude loopback address and non-IPv4 addresses
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }

                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null; // If no local IP address is found
    }

    /**
     * Reached only from a successful activateCode. It reads only the first list element, and it
     * posts an activated ModeConstants event without a date whether or not the timestamp parses,
     * so subscribers see the activated option a second time.
     */
    public void fetchKeyDetails(String entitlementKey, String entitlementPassword) {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Request carries the entitlement credentials, so bodies are not logged
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(serverUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(PSApplication.getMainHandler()::post)
                .build();
        Api api = retrofit.create(Api.class);

        // These fixed arguments match the ones sent by activateCode and verifyRegistration.
        Call<List<KeyDetailsResponse>> call = api.keyDetails("13000", entitlementKey, entitlementPassword, 3);
        call.enqueue(new Callback<List<KeyDetailsResponse>>() {
            @Override
            public void onResponse(Call<List<KeyDetailsResponse>> call, Response<List<KeyDetailsResponse>> response) {
                if (response != null && response.body() != null && !response.body().isEmpty()) {
                    KeyDetailsResponse responseFirst = response.body().get(0);
                    String activatedAt = responseFirst.getActivatedAt();
                    
                    // XXX matches a zone written as Z or as an offset with a colon, such as
                    // +02:00. A value with fractional seconds does not fit this pattern and lands
                    // in the catch below.
                    SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
                    try {
                        Date date = isoFormat.parse(activatedAt);
                        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        String formattedDate = outputFormat.format(date);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                    ModeConstants modeConstants = new ModeConstants();
                    modeConstants.setActiveOption(ModeConstants.OPTION_ACTIVATED);
                    EventBusHolder.bus.post(modeConstants);
                } else {
                    // An HTTP error status leaves body() null, so it arrives here along with a
                    // null body or an empty list, and no event is posted.
                    Log.e(TAG, "onResponse: error getting key details");
                }
            }

            @Override
            public void onFailure(Call<List<KeyDetailsResponse>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Only a body whose isSuccess() is true counts as activation. An HTTP error status, a null
     * body, a false flag or a transport failure all reset activated and show the failure toast.
     */
    public void activateCode(String entitlementKey, String entitlementPassword) {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Request carries the entitlement credentials, so bodies are not logged
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(serverUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(PSApplication.getMainHandler()::post)
                .build();

        Api api = retrofit.create(Api.class);

        VerificationResponse responseBody = new VerificationResponse(
                "13000",
                entitlementKey,
                entitlementPassword,
                3
        );

        Call<VerificationResponse> call = api.activate(responseBody);
        call.enqueue(new Callback<VerificationResponse>() {
            @Override
            public void onResponse(Call<VerificationResponse> call, Response<VerificationResponse> response) {
                    if (response != null && response.body() != null && response.body().isSuccess()) {
                        activated = true;

                        // Stores the option under "current_active_option" and the key under
                        // "active_code". apply() updates the in-memory preferences at once and
                        // writes to disk later.
                        SharedPreferences sharedPreferences = PSApplication.getAppContext().
                                getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("current_active_option", ModeConstants.OPTION_ACTIVATED);
                        editor.putString("active_code", entitlementKey);
                        editor.apply();

                        Toast.makeText(context, StringResources.activationSuccessMessage, Toast.LENGTH_SHORT).show();
                        // Clears the static debug flag before the navigation list is rebuilt; the
                        // cast on the next line fails with ClassCastException unless the stored
                        // context is a MainActivity.
                        BuildFlags.debugBuild = false;
                        ((MainActivity) context).refreshNavigationAdapter();


                        // Today's date as yyyy-MM-dd, sent with the event below as the activation
                        // date that subscribers receive.
                        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        String formattedDate = isoFormat.format(new Date());
                        Log.i(TAG, "New date for adding to about dialog: " + formattedDate);

                        ModeConstants modeConstants = new ModeConstants();
                        modeConstants.setActiveOption(ModeConstants.OPTION_ACTIVATED);
                        modeConstants.setActivationDate(formattedDate);
                        EventBusHolder.bus.post(modeConstants);

                        // Chained only on success, with the same credentials; its own event
                        // arrives after the one just posted.
                        fetchKeyDetails(entitlementKey, entitlementPassword);

                    }
                    else {
                        // Reset explicitly, so a failed retry after an earlier success leaves the
                        // static flag false.
                        activated = false;
                        Toast.makeText(PSApplication.getAppContext(), StringResources.activationFailedMessage, Toast.LENGTH_SHORT).show();
                    }
            }

            @Override
            public void onFailure(Call<VerificationResponse> call, Throwable t) {
                activated = false;
                Toast.makeText(context, StringResources.activationFailedMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The stored flag follows the callback path. A successful response stores true; an HTTP error
     * status, or onFailure, which Retrofit calls for transport or conversion errors, stores false.
     */
    public void registerInstallation(String deviceName, String osName, String osVersion,
                                     int sdk, String appVersion, String deviceType,
                                     String deviceFeatures, boolean isEmulator,
                                     RegistrationCallback callback) {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Unlike the credential requests, this one logs full bodies, including the Android ID, IP
        // address and SIM country sent below.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(serverUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(PSApplication.getMainHandler()::post)
                .build();

        Api api = retrofit.create(Api.class);

        // These values are gathered on the calling thread before the call is enqueued. ipAddress
        // is null when no IPv4 address exists, and the device ID joins name and OS with a colon,
        // as in "name:os".
        String ipAddress = getLocalIpAddress();
        String simCountry = getSimCountryName();
        String deviceID = deviceName + ":" + osName;

        InstallationResponse requestBody = new InstallationResponse(sdk,PSApplication.getAndroidId(),appVersion,isEmulator,deviceType,osVersion,deviceID,ipAddress,simCountry, 0);
        Call<InstallationResponse> call = api.registerInstallation(requestBody);

        call.enqueue(new Callback<InstallationResponse>() {
            @Override
            public void onResponse(Call<InstallationResponse> call, Response<InstallationResponse> response) {
                // isSuccessful() is true for status codes 200 to 299. The same value is both
                // stored and used to choose the callback, so the preference and the callback
                // always agree.
                Log.e(TAG, "onResponse: "+response.isSuccessful());
                SharedPreferences sharedPreferences = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("is_app_registered", response.isSuccessful());
                editor.apply();

                if (response.isSuccessful()) callback.onRegistered();
                else callback.onRegistrationFailed();

            }

            @Override
            public void onFailure(Call<InstallationResponse> call, Throwable t) {
                Log.e(TAG, "onFailure: ");
                t.printStackTrace();
                SharedPreferences sharedPreferences = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("is_app_registered", false);
                editor.apply();
                callback.onRegistrationFailed();
            }
        });
    }

    /**
     * Unlike activateCode, any non-null body is passed on without checking isSuccess(), so the
     * caller decides what the response means.
     */
    public void verifyRegistration(String entitlementKey, String entitlementPassword, VerificationCallback callback) {
        Log.i(TAG, "verifyIsRegistered");
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Request carries the entitlement credentials, so bodies are not logged
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(serverUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(PSApplication.getMainHandler()::post)
                .build();

        Api api = retrofit.create(Api.class);
        Call<VerificationResponse> call = api.isRegistered("13000",entitlementKey,entitlementPassword,3);

        call.enqueue(new Callback<VerificationResponse>() {
            @Override
            public void onResponse(Call<VerificationResponse> call, Response<VerificationResponse> response) {
                if (response != null & response.body() != null) {
                    callback.onVerified(response.body());
                } else {
                    // An HTTP error status leaves body() null and ends here with a generic
                    // Throwable instead of the server's error body.
                    callback.onError(new Throwable("Prazan response.body"));
                }
            }

            @Override
            public void onFailure(Call<VerificationResponse> call, Throwable t) {
                // Transport and conversion failures are forwarded unchanged.
                callback.onError(t);
            }
        });
    }
}
