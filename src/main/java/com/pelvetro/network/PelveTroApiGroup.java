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
import com.pelvetro.network.response.GroupResponse;
import com.pelvetro.network.response.group.ApprovePendingPostResponse;
import com.pelvetro.network.response.group.CreateGroupResponse;
import com.pelvetro.network.response.group.DeleteRequestToGroupResponse;
import com.pelvetro.network.response.group.GroupInfoResponse;
import com.pelvetro.network.response.group.RequestsToPrivateGroupResponse;
import com.pelvetro.network.response.group.SendRequestToGroupResponse;
import com.pelvetro.network.response.wallResponse.WallResponse;

import okhttp3.ab;

/**
 * Every method takes the token first. Each {placeholder} in a path has a parameter with the same
 * name, so renaming one means renaming both.
 */
public interface PelveTroApiGroup {
    @o("/groups")
    b_2<CreateGroupResponse> createGroup(
            @i("token") String token,
            @a_2 ab body
    );

    @p("/groups/{group_id}")
    b_2<CreateGroupResponse> editGroup(
            @i("token") String token,
            @s("group_id") long groupId,
            @a_2 ab body
    );

    /**
     * This differs from searchByGroup only by the user_id in the path. name, limit and offset go
     * out under exactly these keys.
     */
    @f("/users/{user_id}/groups")
    b_2<GroupResponse> getGroupListByUser(
            @i("token") String token,
            @s("user_id") long userId,
            @t(value = "name") String name,
            @t(value = "limit") int limit,
            @t(value = "offset") int offset
    );

    //for search
    @f("/groups")
    b_2<GroupResponse> searchByGroup(
            @i("token") String token,
            @t(value = "name") String name,
            @t(value = "limit") int limit,
            @t(value = "offset") int offset
    );

    @f("/groups/{group_id}")
    b_2<GroupInfoResponse> getGroupInfo(
            @i("token") String token,
            @s("group_id") long groupId
    );

    /**
     * Shares its path with getGroupInfo and editGroup, so only the annotation selects removal.
     */
    @c.b.b_2("/groups/{group_id}")
    b_2<BaseResponseModelByApp> removeGroup(
            @i("token") String token,
            @s("group_id") long groupId
    );

    @f("/groups/{group_id}/wall")
    b_2<WallResponse> getGroupWall(
            @i("token") String token,
            @s("group_id") long groupId,
            @t(value = "limit") int limit,
            @t(value = "offset") int offset
    );

    /**
     * Pending posts live under "/wall/approve" and come back as the same response type as the
     * group wall. approvePendingPost adds the post id to this path.
     */
    @f("/groups/{group_id}/wall/approve")
    b_2<WallResponse> getApprovePendingPostList(
            @i("token") String token,
            @s("group_id") long groupId,
            @t(value = "limit") int limit,
            @t(value = "offset") int offset
    );

    @p("/groups/{group_id}/wall/approve/{post_id}")
    b_2<ApprovePendingPostResponse> approvePendingPost(
            @i("token") String token,
            @s("group_id") long groupId,
            @s("post_id") long postId
    );

    //for private group
    @f("/groups/{group_id}/requests")
    b_2<RequestsToPrivateGroupResponse> getRequestsToPrivateGroup(
            @i("token") String token,
            @s("group_id") long groupId,
            @t(value = "limit") int limit,
            @t(value = "offset") int offset
    );

    /**
     * Reject and approve use the same path and the same user-then-group parameter order. Only the
     * annotation tells them apart, so swapping it inverts the action.
     */
    @c.b.b_2("/users/{user_id}/groups/{group_id}")
    b_2<BaseResponseModelByApp> rejectRequestToPrivateGroup(
            @i("token") String token,
            @s("user_id") long userId,
            @s("group_id") long groupId
    );

    @o("/users/{user_id}/groups/{group_id}")
    b_2<BaseResponseModelByApp> approveRequestToPrivateGroup(
            @i("token") String token,
            @s("user_id") long userId,
            @s("group_id") long groupId
    );

    /**
     * Sending and deleting a request share this path, which carries no user id, unlike the
     * private-group pair above.
     */
    @o("/users/groups/{group_id}")
    b_2<SendRequestToGroupResponse> sendRequestToGroup(
            @i("token") String token,
            @s("group_id") long groupId
    );

    @c.b.b_2("/users/groups/{group_id}")
    b_2<DeleteRequestToGroupResponse> deleteRequestToGroup(
            @i("token") String token,
            @s("group_id") long groupId
    );

    /**
     * Mute and unmute share the "/mute" path and differ only by annotation.
     */
    @o("/users/groups/{group_id}/mute")
    b_2<BaseResponseModelByApp> muteGroup(
            @i("token") String token,
            @s("group_id") long groupId
    );

    @c.b.b_2("/users/groups/{group_id}/mute")
    b_2<BaseResponseModelByApp> unMuteGroup(
            @i("token") String token,
            @s("group_id") long groupId
    );

    @o("/groups/{group_id}/wall")
    b_2<BaseResponseModelByApp> createGroupPost(
            @i("token") String token,
            @s("group_id") long groupId,
            @a_2 ab body
    );
}
