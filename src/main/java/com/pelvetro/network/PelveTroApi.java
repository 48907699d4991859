/*
 * Declares the backend's HTTP endpoints as a Retrofit service interface. Each method maps to a
 * verb and path through annotations, and calling it returns a Call that sends nothing until it is
 * executed or enqueued. Almost every method passes the session in a request header named token,
 * while login, registration and password reset send only a body. Paths begin with a slash, so
 * Retrofit resolves them against the host of the base URL and drops any path the base URL has.
 */
package com.pelvetro.network;

import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.network.response.AbuseResponse;
import com.pelvetro.network.response.BadgesResponse;
import com.pelvetro.network.response.BeaconResponse;
import com.pelvetro.network.response.CommentResponse;
import com.pelvetro.network.response.ForgotPasswordResponse;
import com.pelvetro.network.response.FriendInviteResponse;
import com.pelvetro.network.response.FriendResponse;
import com.pelvetro.network.response.FriendsRequestResponse;
import com.pelvetro.network.response.HelpResponse;
import com.pelvetro.network.response.LikeListResponse;
import com.pelvetro.network.response.LikeResponse;
import com.pelvetro.network.response.LoginResponse;
import com.pelvetro.network.response.NearestPlacesResponse;
import com.pelvetro.network.response.PostResponse;
import com.pelvetro.network.response.RemoveEventResponse;
import com.pelvetro.network.response.ReviewCommentResponse;
import com.pelvetro.network.response.SearchWineResponse;
import com.pelvetro.network.response.ValidateTokenResponse;
import com.pelvetro.network.response.WineMissingResponse;
import com.pelvetro.network.response.WineReviewResponse;
import com.pelvetro.network.response.findResponse.NearestPlacesWithWineResponse;
import com.pelvetro.network.response.food_match.FoodMatchUpdateResponse;
import com.pelvetro.network.response.group.RemovePostResponse;
import com.pelvetro.network.response.new_events.CheckNewEventsResponse;
import com.pelvetro.network.response.place.PlaceByIdDetailResponse;
import com.pelvetro.network.response.wallResponse.WallResponse;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface PelveTroApi {

    /**
     * Interface fields are implicitly public, static and final, so this is a compile-time constant
     * of 20, a value suited to the limit parameters below.
     */
    int DEFAULT_LIMIT = 20;

    /**
     * GET, PUT, POST and DELETE all share /users/login; validation, password change, the three
     * logins and unlinking differ only by method, header, body and query.
     */
    @GET("/users/login")
    Call<ValidateTokenResponse> validateToken(@Header("token") String token);

    @GET("/users")
    Call<LoginResponse> getProfile(@Header("token") String token);

    @POST("/users")
    Call<LoginResponse> facebookLink(@Header("token") String token, @Body RequestBody body);

    @GET("/users/logout")
    Call<BaseResponseModelByApp> logOut(@Header("token") String token, @Query("push_token") String deviceToken);

    @PUT("/users/login")
    @FormUrlEncoded
    Call<LoginResponse> changePassword(@Header("token") String token,
                                       @Field("old_password") String oldPassword,
                                       @Field("new_password") String newPassword);

    @PUT("/users")
    @FormUrlEncoded
    Call<LoginResponse> editProfile(@Header("token") String token, @FieldMap HashMap<String, String> options);

    @POST("/abuse")
    Call<AbuseResponse> sendAbuse(@Header("token") String token, @Body RequestBody body);

    @POST("/review")
    Call<BaseResponseModelByApp> reviewPelveTro(@Header("token") String token, @Body RequestBody body);

    /**
     * login, facebookLogin and googlePlusLogin have the same path and signature; only the
     * RequestBody built by the caller differs between them.
     */
    @POST("/users/login")
    Call<LoginResponse> login(@Body RequestBody body);

    @POST("/users/login")
    Call<LoginResponse> facebookLogin(@Body RequestBody body);

    @POST("/users/login")
    Call<LoginResponse> googlePlusLogin(@Body RequestBody body);

    @DELETE("/users/login")
    Call<LoginResponse> facebookUnlink(@Header("token") String token, @Query("facebook") String isFacebookUnlink);

    @POST("/users")
    Call<LoginResponse> registration(@Body RequestBody body);

    @POST("/users/activate")
    Call<LoginResponse> activateUser(@Header("token") String apiToken, @Body RequestBody body);

    @GET("/users/resend_pin")
    Call<BaseResponseModelByApp> resendVerificationPin(@Header("token") String token);

    @POST("/users/reset_password")
    Call<ForgotPasswordResponse> forgotPassword(@Body RequestBody body);

    @POST("/users/wall")
    Call<BaseResponseModelByApp> createPost(@Header("token") String token, @Body RequestBody body);

    /**
     * Uses the singular /user prefix, unlike createPost's /users/wall.
     */
    @POST("/user/wall/broadcast")
    Call<BaseResponseModelByApp> createPostToAllUsers(@Header("token") String token, @Body RequestBody body);

    /**
     * The post_id value is turned into text and URL-encoded into the path, so post 42 becomes
     * /post/42.
     */
    @PUT("/post/{post_id}")
    Call<BaseResponseModelByApp> updatePost(@Header("token") String token, @Body RequestBody body, @Path("post_id") long post_id);

    /**
     * A POST with no body; its only data is update_param in the query string.
     */
    @POST("/users/events")
    Call<BaseResponseModelByApp> disableShowReviewBox(@Header("token") String token, @Query("update_param") String update_param);

    /**
     * Each entry of params becomes one query parameter, with the Integer written as decimal text.
     */
    @GET("/place/{place_id}/wines")
    Call<SearchWineResponse> getWineCard(@Header("token") String token,
                                         @Path("place_id") String place_id,
                                         @QueryMap HashMap<String, Integer> params);

    @GET("/wines/{wine_id}/places")
    Call<NearestPlacesWithWineResponse> getNearestPlacesWithWine(@Header("token") String token,
                                                                 @Path("wine_id") long wine_id,
                                                                 @QueryMap HashMap<String, String> params);

    /**
     * A primitive int is never null, so limit and offset are always sent; limit 20 with offset 40
     * adds limit=20&offset=40 after type.
     */
    @GET("/wines/{wine_id}/reviews")
    Call<ReviewCommentResponse> getWineReviews(@Header("token") String token,
                                               @Path("wine_id") long wine_id,
                                               @Query("type") String type,
                                               @Query("limit") int limit,
                                               @Query("offset") int offset);

    @PUT("/places/{place_id}/winecard")
    Call<BaseResponseModelByApp> sendPostWineList(@Header("token") String token, @Path("place_id") String placeId, @Query("email") String email);

    @GET("/places")
    Call<NearestPlacesResponse> getNearestResponse(@Header("token") String token, @QueryMap HashMap<String, String> params);

    /**
     * Combines an id path segment with the same kind of String query map that getNearestResponse
     * takes.
     */
    @GET("/places/{id}")
    Call<NearestPlacesResponse> getPlaceById(@Header("token") String token, @Path("id") String id, @QueryMap HashMap<String, String> params);

    @GET("/place/{place_id}/details")
    Call<PlaceByIdDetailResponse> getPlaceByIdDetails(@Header("token") String token, @Path("place_id") String id, @Query("android") int android);

    @GET("/food_match")
    Call<FoodMatchUpdateResponse> updateDataBaseFoodMatch(@Header("token") String token, @Query("timestamp") long timestamp);

    /**
     * Both path segments are filled from their parameters, so beacon b1 and user 7 give
     * /beacon/b1/7.
     */
    @GET("/beacon/{beaconId}/{userId}")
    Call<BeaconResponse> senBeaconId(@Header("token") String token, @Path("beaconId") String beaconId, @Path("userId") long userId);

    @POST("/users/friends")
    Call<FriendInviteResponse> searchInviteFriend(@Header("token") String token, @Body RequestBody body);

    /**
     * Same path as getProfile; the query, limit and offset parameters make it a search with a
     * different response type.
     */
    @GET("/users")
    Call<FriendResponse> searchByPeople(@Header("token") String token,
                                        @Query("query") String query,
                                        @Query("limit") int limit,
                                        @Query("offset") int offset);

    @GET("/users/friends")
    Call<FriendResponse> searchFriend(@Header("token") String token, @QueryMap HashMap<String, String> params);

    @GET("/users/{user_id}/friends")
    Call<FriendResponse> searchFriendById(@Header("token") String token, @Path("user_id") long user_id, @QueryMap HashMap<String, String> params);

    /**
     * Deleting a friend and sending a request share /users/friends/{user_id} and differ by DELETE
     * versus POST.
     */
    @DELETE("/users/friends/{user_id}")
    Call<FriendsRequestResponse> deleteFriend(@Header("token") String token, @Path("user_id") long user_id);

    @POST("/users/friends/{user_id}")
    Call<FriendsRequestResponse> sendFriendRequest(@Header("token") String token, @Path("user_id") long user_id);

    @GET("/news")
    Call<WallResponse> getWallTab(@Header("token") String token,
                                  @Query("limit") int limit,
                                  @Query("offset") int offset);

    @GET("/users/{user_id}/wall")
    Call<WallResponse> getWallByUser(@Header("token") String token,
                                     @Path("user_id") long user_id,
                                     @Query("limit") int limit,
                                     @Query("offset") int offset);

    @GET("/news/search")
    Call<WallResponse> getWallSearch(@Header("token") String token,
                                     @Query("query") String query,
                                     @Query("limit") int limit,
                                     @Query("offset") int offset);

    @DELETE("/post/{post_id}")
    Call<RemovePostResponse> removePost(@Header("token") String token,
                                        @Path("post_id") long post_id);

    @DELETE("/users/wall/sharing/{sharing_id}")
    Call<BaseResponseModelByApp> removeSharingPost(@Header("token") String token, @Path("sharing_id") long sharing_id);

    /**
     * A String path value is URL-encoded, so a slash inside key_query is sent as %2F rather than
     * adding a path segment.
     */
    @DELETE("/users/{key_query}/event")
    Call<RemoveEventResponse> removeEvent(@Header("token") String token,
                                          @Path("key_query") String key_query);

    /**
     * Liking and unliking share one URL and differ only by PUT versus DELETE.
     */
    @PUT("/users/wall/{post_id}/like")
    Call<LikeResponse> addLike(@Header("token") String token,
                               @Path("post_id") long post_id);

    @DELETE("/users/wall/{post_id}/like")
    Call<LikeResponse> removeLike(@Header("token") String token,
                                  @Path("post_id") long post_id);

    @GET("/users/wall/{post_id}/like")
    Call<LikeListResponse> getLikeList(@Header("token") String token,
                                       @Path("post_id") long post_id);

    @GET("/post/{post_id}")
    Call<PostResponse> getPost(@Header("token") String token,
                               @Path("post_id") long post_id);

    @POST("/users/wall/{post_id}/comments")
    Call<CommentResponse> createComment(@Header("token") String token,
                                        @Path("post_id") long post_id,
                                        @Body RequestBody body);

    /**
     * The edited comment text travels as a query parameter on this PUT, so Retrofit URL-encodes it
     * into the address.
     */
    @PUT("/users/wall/{post_id}/comments/{comment_id}")
    Call<BaseResponseModelByApp> updateComment(@Header("token") String token,
                                               @Path("post_id") long post_id,
                                               @Path("comment_id") long comment_id,
                                               @Query("comment") String params);

    @DELETE("/users/wall/{post_id}/comments/{comment_id}")
    Call<BaseResponseModelByApp> deleteComment(@Header("token") String token,
                                               @Path("post_id") long post_id,
                                               @Path("comment_id") long comment_id);

    @GET("/help")
    Call<HelpResponse> getIssueList(@Header("token") String token,
                                    @Query("timestamp") long lastUpdate);

    @GET("/users/{user_id}/badges")
    Call<BadgesResponse> getBadges(@Header("token") String token, @Path("user_id") long user_id);

    @GET("/users/events")
    Call<CheckNewEventsResponse> getNewEvents(@Header("token") String token);

    /**
     * to_user_id is a String path value here, unlike the long user ids elsewhere.
     */
    @POST("/users/wall/{post_id}/share/{to_user_id}")
    Call<BaseResponseModelByApp> sharePost(@Header("token") String token, @Path("post_id") long post_id,
                                           @Path("to_user_id") String to_user_id);

    @Multipart
    @POST("/place/{place_id}/wines")
    Call<BaseResponseModelByApp> uploadPhoto(@Header("token") String token, @Path("place_id") String place_id,
                                             @Query("start_processing") String start_processing, @Part MultipartBody.Part photo);

    @POST("/user/pay")
    Call<LoginResponse> purchaseRequest(@Header("token") String token, @Body RequestBody body);

    /**
     * Overloads the form-encoded editProfile by parameter types; this one posts a single file as
     * multipart to /users/photo.
     */
    @Multipart
    @POST("/users/photo")
    Call<LoginResponse> editProfile(@Header("token") String token, @Part MultipartBody.Part file);

    /**
     * type is an int placed in the path, so post 9 with type 2 gives /post/9/report_spam/2.
     */
    @POST("/post/{postId}/report_spam/{type}")
    Call<BaseResponseModelByApp> sendReport(@Header("token") String token, @Path("postId") long postId, @Path("type") int type);

    @POST("/wines/reviews")
    Call<WineReviewResponse> sendWineReviews(@Header("token") String token, @Body RequestBody body);

    @POST("/wines/reviews/bulk")
    Call<BaseResponseModelByApp> sendBulkreview(@Header("token") String token, @Body RequestBody body);

    @POST("/wines/missing")
    Call<WineMissingResponse> sendWineMissing(@Header("token") String token, @Body RequestBody body);

    /**
     * A GET whose search criteria all come from the params map, one query parameter per entry.
     */
    @GET("/wines")
    Call<SearchWineResponse> searchWine(@Header("token") String token,
                                        @QueryMap HashMap<String, String> params);
}
