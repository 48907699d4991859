/*
 * Declares the Retrofit endpoints for wines: creating a wine, fetching data for the creation form,
 * adding, editing and removing cellar entries, adding to and removing from the wishlist, editing
 * reviews, and reading a cellar, one wine or a user's wines. It also declares a call that clears
 * seen recommendations. Each method sends the token header and returns an unexecuted Call. Create
 * and add calls carry a RequestBody, while the two edit calls send every field as query parameters
 * with no body. Path prefixes mix /user/ and /users/, and /wine/ and /wines/, and each literal is
 * sent exactly as written.
 */
package com.pelvetro.network;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.Call;

import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.network.response.createNewWine.CreateWineResponse;
import com.pelvetro.network.response.createNewWine.CreateWineUpdateResponse;
import com.pelvetro.network.response.my_wines.CellarResponseItem;
import com.pelvetro.network.response.my_wines.MyWinesResponse;
import com.pelvetro.network.response.wine.WineAddToCellarResponse;
import com.pelvetro.network.response.wine.WineAddToWishResponse;
import com.pelvetro.network.response.wine.WineEditCellarResponse;
import com.pelvetro.network.response.wine.WineItemResponse;
import com.pelvetro.network.response.wine.WineRemoveInWishResponse;

import okhttp3.RequestBody;

public interface PelveTroApiWines {
    @POST("/wine")
    Call<CreateWineResponse> createWine(
            @Header("token") String token,
            @Body RequestBody body
    );

    /**
     * The hash value is passed through unchanged, and a null hash is left out of the URL.
     */
    @GET("/wine/params")
    Call<CreateWineUpdateResponse> updateDataInCreateNewWine(
            @Header("token") String token,
            @Query("hash") String hash
    );

    /**
     * Like addToWish, the entry data travels in a raw RequestBody built by the caller.
     */
    @POST("/user/wines/cellar")
    Call<WineAddToCellarResponse> addToCellar(
            @Header("token") String token,
            @Body RequestBody body
    );

    @POST("/users/wine/wishlist")
    Call<WineAddToWishResponse> addToWish(
            @Header("token") String token,
            @Body RequestBody body
    );

    /**
     * Every field goes in the query string of a PUT with no body; the String values paid, rating,
     * comment, share and platform are omitted when null, whereas the int values are always sent,
     * so a 0 reaches the server as 0.
     */
    @PUT("/user/wines/cellar/{cellar_id}")
    Call<WineEditCellarResponse> editCellar(
            @Header("token") String token,
            @Path("cellar_id") long cellarId,
            @Query("wine_id") long wineId,
            @Query("paid") String paid,
            @Query("bottles") int bottles,
            @Query("year_from") int yearFrom,
            @Query("year_to") int yearTo,
            @Query("comment") String comment,
            @Query("rating") String currentRating,
            @Query("share") String share,
            @Query("platform") String platform
    );

    /**
     * Returns the same response type as editCellar, though it sends nothing beyond the id.
     */
    @DELETE("/user/wines/cellar/{cellar_id}")
    Call<WineEditCellarResponse> removeCellar(
            @Header("token") String token,
            @Path("cellar_id") long cellarId
    );

    /**
     * The wish id alone identifies the entry; the path has no user segment.
     */
    @DELETE("/wish/{wish_id}")
    Call<WineRemoveInWishResponse> removeInWish(
            @Header("token") String token,
            @Path("wish_id") long wishId
    );

    /**
     * Unlike editCellar, rating is an int here and so is always sent.
     */
    @PUT("/wine/reviews/{review_id}")
    Call<BaseResponseModelByApp> editWineReview(
            @Header("token") String token,
            @Path("review_id") long reviewId,
            @Query("wine_id") long wineId,
            @Query("comment") String comment,
            @Query("rating") int rating
    );

    /**
     * Paged with limit and offset, yet the response is a single CellarResponseItem.
     */
    @GET("/cellar/{cellar_id}")
    Call<CellarResponseItem> getCellar(
            @Header("token") String token,
            @Path("cellar_id") long cellarId,
            @Query("limit") int limit,
            @Query("offset") int offset
    );

    @GET("/wines/{wine_id}")
    Call<WineItemResponse> getWineItem(
            @Header("token") String token,
            @Path("wine_id") long wineId
    );

    /**
     * Takes a limit but no offset parameter.
     */
    @GET("/users/{user_id}/wines")
    Call<MyWinesResponse> getMyWines(
            @Header("token") String token,
            @Path("user_id") long userId,
            @Query("limit") int limit
    );

    /**
     * Carries nothing but the token header.
     */
    @DELETE("/users/wines/seen_recommendations")
    Call<BaseResponseModelByApp> disableSeenRecommendation(
            @Header("token") String token
    );
}
