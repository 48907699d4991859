/*
 * Shows one group's wall: a paged list of posts that can be refreshed with a swipe, with toolbar
 * actions that depend on the user's standing in the group. The group id comes from the fragment
 * arguments. Each valid wall response carries group info, which updates the admin, membership,
 * name and public flags and rebuilds the toolbar before the posts reach the adapter. From the
 * toolbar a member can create a post, an admin can open settings, and a non-member can send a join
 * request; a successful join switches the toolbar to the member version. Settings for public
 * groups reuse CreateGroupDialog, with an image picker wired through onActivityResult.
 */
package com.pelvetro.fragment.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvetro.R;
import com.pelvetro.adapters.WallAdapter;
import com.pelvetro.dialog.CreateGroupDialog;
import com.pelvetro.dialog.GroupSettingsDialog;
import com.pelvetro.fragment.CreatePostFragment;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.requests.group.GroupWallRequest;
import com.pelvetro.network.requests.group.SendRequestToGroupRequest;
import com.pelvetro.network.response.GroupResponse;
import com.pelvetro.network.response.group.SendRequestToGroupResponse;
import com.pelvetro.network.response.wallResponse.WallResponse;
import com.pelvetro.util.AddImageHelper;
import com.pelvetro.util.ColorPicker;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;
import com.pelvetro.util.RecyclerViewRefreshListener;
import com.pelvetro.util.RecyclerViewWithLoadMore;
import com.pelvetro.util.ValidateResponse;

import java.util.ArrayList;

public class GroupWallFragment extends RecyclerViewWithLoadMore implements View.OnClickListener, RecyclerViewRefreshListener {

	/**
	 * A popup container from the layout, handed to each WallAdapter.
	 */
	private RelativeLayout mFrameLayoutBackground;
	private long groupId;
	/**
	 * These flags keep their default values until handleResponse fills them (a successful join
	 * also sets inGroup), so the toolbar is not set up before the first response arrives.
	 */
	private boolean isAdmin;
	private boolean inGroup;
	private boolean isPublic;
	private String groupName;
	private AddImageHelper imageHelper;

	private CreateGroupDialog imageDialog;

	public static GroupWallFragment newInstance(long groupId) {
		final GroupWallFragment fragment = new GroupWallFragment();
		final Bundle bundle = new Bundle(1);
		bundle.putLong("group_id", groupId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle arguments = getArguments();
		if (arguments != null) {
			groupId = arguments.getLong("group_id", 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_group_wall, container, false);

		mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.default_recycler_view_with_empty_text_recycler_view);
		mEmptyText = (TextView) mRootView.findViewById(R.id.default_recycler_view_with_empty_text_empty_text);
		mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView
				.findViewById(R.id.default_recycler_view_with_empty_text_swipe_to_refresh);

		mRecyclerView.setBackgroundColor(ColorPicker.getColorResource(getMainActivity(), R.color.grey_light));

		mFrameLayoutBackground = (RelativeLayout) mRootView.findViewById(R.id.edit_popup_layout);

		return mRootView;
	}

	/**
	 * Picks the toolbar flags by membership. Admins get back, create post and settings. Other
	 * members get back and create post. Non-members get back and a send button relabelled as join.
	 * The action button listener is set only for members and the settings listener only for
	 * admins, while the back button listener is set in every case.
	 */
	private void updateGroupButtons() {
		if (inGroup) {
			if (isAdmin) {
				getMainActivity()
						.applyViewFlags(new String[] {"back_button", "create_post_in_group_button",
																						"settings_in_group"}, groupName);
				getMainActivity().findViewById(R.id.settings_in_group).setOnClickListener(this);
			} else {
				getMainActivity()
						.applyViewFlags(new String[] {"back_button", "create_post_in_group_button"},
														groupName);
			}
			getMainActivity().findViewById(R.id.action_image_button).setOnClickListener(this);
		} else {
			getMainActivity().applyViewFlags(new String[] {"back_button", "SEND_BUTTON"},
																			groupName);
			TextView button = (TextView) getMainActivity().findViewById(R.id.send_button);
			button.setText(R.string.group_join);
			button.setOnClickListener(this);
		}
		getMainActivity().findViewById(R.id.back_button).setOnClickListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadData();
	}

	@Override
	protected RetrofitRequest getRequest() {
		// Each page asks for up to LIMIT posts of groupId, starting at mOffset.
		return new GroupWallRequest(groupId, GroupWallRequest.LIMIT, mOffset);
	}

	@Override
	protected boolean getEnabledSwipeToRefresh() {
		return true;
	}

	@Override
	protected void setData(Object responseObject) {
		handleResponse((WallResponse) responseObject);
	}

	protected void handleResponse(final WallResponse wallResponse) {
		// Group info is applied before setAdapter, so isAdmin is already current when getAdapter
		// builds a WallAdapter. A response without group info leaves the flags and the toolbar
		// unchanged.
		if (ValidateResponse.checkValidateResponse(wallResponse)) {
			final GroupResponse.GroupResponseItem groupItem = wallResponse.getGroupInfo();
			if (groupItem != null) {
				isAdmin = groupItem.isAdmin();
				inGroup = groupItem.isInGroup();
				groupName = groupItem.getGroupName();
				// Any group type other than the exact string "public" counts as not public, and
				// that choice decides which settings dialog onClick opens.
				isPublic = "public".equals(groupItem.getGroupType());
				updateGroupButtons();
			}
			setAdapter(wallResponse.getData());
		}
	}

	@Override
	protected CustomAdapterWithHeaderAndFooter getAdapter(ArrayList items) {
		return new WallAdapter(getMainActivity(), items, mFrameLayoutBackground, this, isAdmin);
	}

	@Override
	protected boolean addItemDecoration() {
		return false;
	}

	@Override
	public void deleteItem(int id) {
		// Removes the post at the given position from the adapter's own item list and lowers
		// mOffset by one, so the next page starts one position earlier; for example, 40 becomes
		// 39.
		CustomAdapterWithHeaderAndFooter adapter = getAdapter();
		if (adapter != null) {
			adapter.getItems().remove(id);
			--mOffset;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void updateItem(int id) {
	}

	@Override
	public void refresh() {
		// A swipe refresh clears the list with setNewList and loads again, which also reapplies
		// the group flags and the toolbar.
		setNewList();
		loadData();
	}

	public void showSettingsDialog() {
		imageDialog = new CreateGroupDialog(getMainActivity(), this, groupId);
		// Group info is loaded from the show listener, so the load runs once the dialog is being
		// displayed.
		imageDialog.setOnShowListener(di -> onSettingsDialogShown(di));
		imageDialog.show();
	}

	private void onSettingsDialogShown(DialogInterface di) {
		imageDialog.loadGroupInfo();
	}

	public void openImagePicker() {
		imageHelper = new AddImageHelper(getBaseActivity());
		imageHelper.openDialogFragment(getContext());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The helper turns the result into a path for imageDialog and is cleared only once a
		// dialog has received it.
		if (imageHelper != null) {
			final String path = imageHelper.onActivityResult(requestCode, data);
			if (imageDialog != null) {
				imageDialog.setImagePath(path);
				imageHelper = null;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_button:
				getMainActivity().onBackPressed();
				break;
			case R.id.send_button:
				// The join request shows a progress dialog before it is sent.
				getMainActivity().showProgressDialog(getMainActivity().getString(R.string.loading));
				SendRequestToGroupRequest request = new SendRequestToGroupRequest(groupId);
				getMainActivity().getRequestManager().execute(request, new BaseErrorRequestListenerWithHideProgress<SendRequestToGroupResponse>(getMainActivity()) {
						@Override
						public void onRequestSuccess(SendRequestToGroupResponse sendRequestToGroupResponse) {
							if (ValidateResponse.checkValidateResponse(sendRequestToGroupResponse)) {
								// Only a reply that reports GROUP_JOINED switches the toolbar to
								// member mode; any other outcome leaves inGroup unchanged. The
								// base onRequestSuccess runs afterwards in every case.
								if (SendRequestToGroupRequest.GROUP_JOINED == sendRequestToGroupResponse.getData().getGroupJoined()) {
									inGroup = true;
									updateGroupButtons();
								}
							}
							super.onRequestSuccess(sendRequestToGroupResponse);
						}
					});
				break;
			case R.id.action_image_button:
				getMainActivity().addFragment(CreatePostFragment.createForGroup(groupId, isAdmin));
				break;
			case R.id.settings_in_group:
				// Non-public groups open GroupSettingsDialog; public groups open the
				// CreateGroupDialog built with this group id through showSettingsDialog.
				if (!isPublic) {
					(new GroupSettingsDialog(getBaseActivity(), groupId, this)).show();
				} else {
					showSettingsDialog();
				}
				break;
		}
	}
}
