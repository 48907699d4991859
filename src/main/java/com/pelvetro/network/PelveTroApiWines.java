package com.pelvetro.network;

import c.b.a_2;
import c.b.f;
import c.b.i;
import c.b.o;
import c.b.p;
import c.b.s;
import c.b.t;
import c.b_2;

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

import okhttp3.ab;

/**
 * Path prefixes differ between endpoints (/user/wines, /users/wine, /wines, /wish). Each one is
 * sent exactly as written.
 */
public interface PelveTroApiWines {
    @o("/wine")
    b_2<CreateWineResponse> createWine(
            @i("token") String token,
            @a_2 ab body
    );

    @f("/wine/params")
    b_2<CreateWineUpdateResponse> updateDataInCreateNewWine(
            @i("token") String token,
            @t("hash") String hash
    );

    @o("/user/wines/cellar")
    b_2<WineAddToCellarResponse> addToCellar(
            @i("token") String token,
            @a_2 ab body
    );

    @o("/users/wine/wishlist")
    b_2<WineAddToWishResponse> addToWish(
            @i("token") String token,
            @a_2 ab body
    );

    /**
     * Every cellar field is a separate named value rather than a body, so all of them must be
     * supplied. rating, share and platform travel as strings.
     */
    @p("/user/wines/cellar/{cellar_id}")
    b_2<WineEditCellarResponse> editCellar(
            @i("token") String token,
            @s("cellar_id") long cellarId,
            @t("wine_id") long wineId,
            @t("paid") String paid,
            @t("bottles") int bottles,
            @t("year_from") int yearFrom,
            @t("year_to") int yearTo,
            @t("comment") String comment,
            @t("rating") String currentRating,
            @t("share") String share,
            @t("platform") String platform
    );

    /**
     * Uses the same path and response type as editCellar and differs only by annotation.
     */
    @c.b.b_2("/user/wines/cellar/{cellar_id}")
    b_2<WineEditCellarResponse> removeCellar(
            @i("token") String token,
            @s("cellar_id") long cellarId
    );

    @c.b.b_2("/wish/{wish_id}")
    b_2<WineRemoveInWishResponse> removeInWish(
            @i("token") String token,
            @s("wish_id") long wishId
    );

    /**
     * rating is an int here, while editCellar passes its rating as a String.
     */
    @p("/wine/reviews/{review_id}")
    b_2<BaseResponseModelByApp> editWineReview(
            @i("token") String token,
            @s("review_id") long reviewId,
            @t("wine_id") long wineId,
            @t("comment") String comment,
            @t("rating") int rating
    );

    @f("/cellar/{cellar_id}")
    b_2<CellarResponseItem> getCellar(
            @i("token") String token,
            @s("cellar_id") long cellarId,
            @t("limit") int limit,
            @t("offset") int offset
    );

    @f("/wines/{wine_id}")
    b_2<WineItemResponse> getWineItem(
            @i("token") String token,
            @s("wine_id") long wineId
    );

    /**
     * Takes a limit but no offset, so only the first page can be requested.
     */
    @f("/users/{user_id}/wines")
    b_2<MyWinesResponse> getMyWines(
            @i("token") String token,
            @s("user_id") long userId,
            @t("limit") int limit
    );

    @c.b.b_2("/users/wines/seen_recommendations")
    b_2<BaseResponseModelByApp> disableSeenRecommendation(
            @i("token") String token
    );
}
