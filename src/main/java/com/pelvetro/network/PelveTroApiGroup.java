/*
 * Declares the Retrofit endpoints for groups: creating and editing them, listing and searching,
 * reading info and walls, moderating pending posts, handling join requests to private groups,
 * muting, and posting. Every method sends the caller's token in a header named token and returns
 * an unexecuted Call, so nothing reaches the network until the caller executes or enqueues it.
 * Paths begin with a slash, which Retrofit resolves against the host of the base URL rather than
 * appending them to the base URL's path. Several pairs share one path and differ only by HTTP
 * verb, so the verb annotation alone decides the action.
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
import com.pelvetro.network.response.GroupResponse;
import com.pelvetro.network.response.group.ApprovePendingPostResponse;
import com.pelvetro.network.response.group.CreateGroupResponse;
import com.pelvetro.network.response.group.DeleteRequestToGroupResponse;
import com.pelvetro.network.response.group.GroupInfoResponse;
import com.pelvetro.network.response.group.RequestsToPrivateGroupResponse;
import com.pelvetro.network.response.group.SendRequestToGroupResponse;
import com.pelvetro.network.response.wallResponse.WallResponse;

import okhttp3.RequestBody;

public interface PelveTroApiGroup {
    /**
     * The body is a raw OkHttp RequestBody, so the caller chooses its content type and encoding;
     * editGroup returns the same response type.
     */
    @POST("/groups")
    Call<CreateGroupResponse> createGroup(
            @Header("token") String token,
            @Body RequestBody body
    );

    /**
     * Shares its path with getGroupInfo and removeGroup; PUT with a body is what separates it from
     * the GET and DELETE on that path.
     */
    @PUT("/groups/{group_id}")
    Call<CreateGroupResponse> editGroup(
            @Header("token") String token,
            @Path("group_id") long groupId,
            @Body RequestBody body
    );

    /**
     * Paged with limit and offset; Retrofit leaves a null name out of the query string, while the
     * int limit and offset are always sent.
     */
    @GET("/users/{user_id}/groups")
    Call<GroupResponse> getGroupListByUser(
            @Header("token") String token,
            @Path("user_id") long userId,
            @Query("name") String name,
            @Query("limit") int limit,
            @Query("offset") int offset
    );

    //for search
    @GET("/groups")
    Call<GroupResponse> searchByGroup(
            @Header("token") String token,
            @Query("name") String name,
            @Query("limit") int limit,
            @Query("offset") int offset
    );

    @GET("/groups/{group_id}")
    Call<GroupInfoResponse> getGroupInfo(
            @Header("token") String token,
            @Path("group_id") long groupId
    );

    /**
     * DELETE on the group's own path; the generic base response carries no group data.
     */
    @DELETE("/groups/{group_id}")
    Call<BaseResponseModelByApp> removeGroup(
            @Header("token") String token,
            @Path("group_id") long groupId
    );

    @GET("/groups/{group_id}/wall")
    Call<WallResponse> getGroupWall(
            @Header("token") String token,
            @Path("group_id") long groupId,
            @Query("limit") int limit,
            @Query("offset") int offset
    );

    /**
     * Uses the same WallResponse model as getGroupWall, so pending posts parse like ordinary wall
     * posts; a post id from this list is what approvePendingPost takes.
     */
    @GET("/groups/{group_id}/wall/approve")
    Call<WallResponse> getApprovePendingPostList(
            @Header("token") String token,
            @Path("group_id") long groupId,
            @Query("limit") int limit,
            @Query("offset") int offset
    );

    /**
     * PUT with no body; both ids travel only in the path.
     */
    @PUT("/groups/{group_id}/wall/approve/{post_id}")
    Call<ApprovePendingPostResponse> approvePendingPost(
            @Header("token") String token,
            @Path("group_id") long groupId,
            @Path("post_id") long postId
    );

    //for private group
    @GET("/groups/{group_id}/requests")
    Call<RequestsToPrivateGroupResponse> getRequestsToPrivateGroup(
            @Header("token") String token,
            @Path("group_id") long groupId,
            @Query("limit") int limit,
            @Query("offset") int offset
    );

    /**
     * Shares its path with approveRequestToPrivateGroup, so only DELETE versus POST tells
     * rejection from approval.
     */
    @DELETE("/users/{user_id}/groups/{group_id}")
    Call<BaseResponseModelByApp> rejectRequestToPrivateGroup(
            @Header("token") String token,
            @Path("user_id") long userId,
            @Path("group_id") long groupId
    );

    @POST("/users/{user_id}/groups/{group_id}")
    Call<BaseResponseModelByApp> approveRequestToPrivateGroup(
            @Header("token") String token,
            @Path("user_id") long userId,
            @Path("group_id") long groupId
    );

    /**
     * Unlike the approve and reject pair, the path has no user segment; this POST and the DELETE
     * in deleteRequestToGroup act on the same path.
     */
    @POST("/users/groups/{group_id}")
    Call<SendRequestToGroupResponse> sendRequestToGroup(
            @Header("token") String token,
            @Path("group_id") long groupId
    );

    @DELETE("/users/groups/{group_id}")
    Call<DeleteRequestToGroupResponse> deleteRequestToGroup(
            @Header("token") String token,
            @Path("group_id") long groupId
    );

    /**
     * POST sets the mute, and the DELETE in unMuteGroup on the same path clears it.
     */
    @POST("/users/groups/{group_id}/mute")
    Call<BaseResponseModelByApp> muteGroup(
            @Header("token") String token,
            @Path("group_id") long groupId
    );

    @DELETE("/users/groups/{group_id}/mute")
    Call<BaseResponseModelByApp> unMuteGroup(
            @Header("token") String token,
            @Path("group_id") long groupId
    );

    /**
     * POST to the wall path that getGroupWall reads with GET; the post content is the raw
     * RequestBody.
     */
    @POST("/groups/{group_id}/wall")
    Call<BaseResponseModelByApp> createGroupPost(
            @Header("token") String token,
            @Path("group_id") long groupId,
            @Body RequestBody body
    );
}
