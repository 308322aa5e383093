/*
 * Declares the Retrofit calls to the game server, while ApiUtils supplies the base URL, the client
 * and the JSON converter. Each form call sends its fields URL-encoded in parameter order, for
 * example "user_id=7&auth_key=..." for getNetBalance.
 */
package com.app.starnew.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The game server's calls. Each answers a JSON object; the play calls answer "status" ("OK" on
 * success) and "message".
 */
public interface AllGameRelatedApi {

    /**
     * Retrofit resolves the given URL against the base URL and uses it in place of a fixed path.
     */
    @GET
    Call<JsonObject> getSingleData(@Url String url);

    /**
     * Half Sangam bet. The test expects caop=1 and cpoa=0 in ank-to-patti mode, the flags swapped
     * in patti-to-ank mode, and the ank key in pananumAnk in both modes.
     */
    @FormUrlEncoded
    @POST("api/playhalfsangam")
    Call<JsonObject> callHalfGameApi(@Field("bazar_id") String bazar_id, @Field("user_id") String user_id,
                                     @Field("gamecodeid") String gamecodeid, @Field("auth_key") String auth_key,
                                     @Field("gameamount") String gameamount, @Field("pananumAnk") String pananumAnk,
                                     @Field("pananumberPati") String pananumberPati, @Field("caop") String caop,
                                     @Field("cpoa") String cpoa);

    /**
     * Full Sangam bet: the close patti key comes before the open patti key in the body.
     */
    @FormUrlEncoded
    @POST("api/playfullsangam")
    Call<JsonObject> callFullGameApi(@Field("bazar_id") String bazar_id, @Field("user_id") String user_id,
                                     @Field("gamecodeid") String gamecodeid, @Field("auth_key") String auth_key,
                                     @Field("gameamount") String gameamount, @Field("panaClosePatti") String panaClosePatti,
                                     @Field("panaOpenPatti") String panaOpenPatti);

    /**
     * Answers the user's balance as "netbalance".
     */
    @FormUrlEncoded
    @POST("api/netbalance")
    Call<JsonObject> getNetBalance(@Field("user_id") String user_id, @Field("auth_key") String auth_key);
}
