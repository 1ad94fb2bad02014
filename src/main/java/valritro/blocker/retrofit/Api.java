/*
 * Declares the license-key and label-configuration HTTP endpoints as a Retrofit interface, where
 * each method returns a Call that the caller must execute or enqueue and whose body is converted
 * to the named response type. Key lookups send label, key, MAC and device type as path segments,
 * while the first-run check passes the MAC as a query parameter. Activation and install statistics
 * go out as POST bodies, and activation reuses VerificationResponse as its request type.
 */
package valritro.blocker.retrofit;

import valritro.blocker.models.KeyDetailsResponse;
import valritro.blocker.responses.InstallationResponse;
import valritro.blocker.responses.VerificationResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface Api {



    @GET("api1/Key/isfirstrun/{labelid}")
    Call<VerificationResponse> isFirstRun(
            @Path ("labelid") String labelId,
            @Query ("mac") String mac
    );

    /**
     * The leading slash makes Retrofit resolve this path from the host root, not under any path in
     * the base URL as with isFirstRun.
     */
    @GET("/api1/Key/isregistered/{labelid}/{key}/{mac}/{devicetype}")
    Call<VerificationResponse> isRegistered(
            @Path ("labelid") String labelId,
            @Path ("key") String key,
            @Path ("mac") String mac,
            @Path ("devicetype") int devicetype
    );

    @GET("api1/Configuration/labelsettings/{labelid}/{language}/{mac}/{appver}")
    Call<VerificationResponse> trialCheck(
            @Path ("labelid") String labelId,
            @Path ("language") String language,
            @Path ("mac") String mac,
            @Path ("appver") String appver
    );

    //Get the license key status
    @GET("/api1/Key/status/{labelid}/{key}/{mac}/{devicetype}")
    Call<VerificationResponse> keyStatus(
            @Path ("labelid") String labelId,
            @Path ("key") String key,
            @Path ("mac") String mac,
            @Path ("devicetype") int devicetype
    );

    //Get The key details
    @GET("/api1/Key/details/{labelid}/{key}/{mac}/{devicetype}")
    Call<List<KeyDetailsResponse>> keyDetails(
            @Path ("labelid") String labelId,
            @Path ("key") String key,
            @Path ("mac") String mac,
            @Path ("devicetype") int devicetype
    );

    @POST("api1/Key/activate")
    Call<VerificationResponse> activate(
            @Body VerificationResponse verificationResponse
    );

    @POST("api1/Configuration/installstats")
    Call<InstallationResponse> registerInstallation(
            @Body InstallationResponse installationResponse
    );

}
