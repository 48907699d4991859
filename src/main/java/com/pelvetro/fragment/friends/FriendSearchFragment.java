/*
 * Shows a screen that searches people on the server by the typed query, pages the matches into a
 * list, and offers three ways to invite friends: a Google app invite, a Facebook app invite dialog
 * and an email dialog. The query, the paging offset and the list data come from the inherited
 * search base class. This subclass binds its views in onCreateView, builds one page request per
 * load in getRequest, and turns each valid FriendResponse into adapter data. The result of the
 * Google invite comes back through onActivityResult under request code 0.
 */
package com.pelvetro.fragment.friends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.adapters.friend.GlobalSearchFriendAdapter;
import com.pelvetro.dialog.InviteFriendsEmailDialog;
import com.pelvetro.fragment.BaseFragment;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.requests.SearchByPeopleRequest;
import com.pelvetro.network.response.FriendResponse;
import com.pelvetro.util.AnalyticsManager;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;
import com.pelvetro.util.RecyclerViewRefreshListener;
import com.pelvetro.util.SearchOnServerWithListAndLoadMore;
import com.pelvetro.util.ValidateResponse;

import java.util.ArrayList;

public class FriendSearchFragment extends SearchOnServerWithListAndLoadMore
		implements RecyclerViewRefreshListener {

	public static FriendSearchFragment newInstance() {
		return (new FriendSearchFragment());
	}

	/**
	 * Builds the invite intent from four string resources (title, message, custom image address
	 * and call-to-action text) and starts it from the fragment's activity, not from the fragment,
	 * with request code 0, which onActivityResult below checks for.
	 */
	public static void sendGoogleInvite(final BaseFragment baseFragment, final Context context) {
		String title = context.getString(R.string.invitation_header);
		String message = context.getString(R.string.invitation_message);
		String imgUrl = context.getString(R.string.invitation_custom_image);
		String callToActionText = context.getString(R.string.invitation_cta);
		Intent intent = new AppInviteInvitation.IntentBuilder(title)
				.setMessage(message)
				.setCustomImage(Uri.parse(imgUrl))
				.setCallToActionText(callToActionText)
				.build();
		baseFragment.getBaseActivity().startActivityForResult(intent, 0);
	}

	/**
	 * Shows the app invite dialog only when AppInviteDialog.canShow() is true; otherwise nothing
	 * is shown and no analytics event is logged. The preview image address is built by appending a
	 * string resource to a fixed host. Unlike the Google path, the invite event is counted as soon
	 * as the dialog is shown, not when an invite is actually sent.
	 */
	@Deprecated
	public static void sendFacebookInvite(final BaseFragment baseFragment, final Context context) {
		/* APPLINK_URL is a link to your app that is available in the
		Google Play store, so your users can install the app. */
		String APPLINK_URL = context.getString(R.string.facebook_app_link_url);

		/*PREVIEW_IMAGE_URL is the preview image displayed to users.*/
		String PREVIEW_IMAGE_URL = "http://share-host.example/" + context.getString(
				R.string.facebook_app_share_image);

		if (AppInviteDialog.canShow()) {
			final AppInviteContent content = new AppInviteContent.Builder()
					.setApplinkUrl(APPLINK_URL)
					.setPreviewImageUrl(PREVIEW_IMAGE_URL)
					.build();
			AppInviteDialog.show(baseFragment, content);
			AnalyticsManager.eventInvitesFriends();
		}
	}

	/**
	 * Opens the email invite dialog on the given activity; nothing here waits for a result from
	 * it.
	 */
	public static void showEmailInvite(MainActivity activity) {
		InviteFriendsEmailDialog d = new InviteFriendsEmailDialog(activity);
		d.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Assigns the view fields inherited from the base search class; they must be set before
		// onViewCreated triggers the first loadData.
		mRootView = inflater.inflate(R.layout.frgm_global_search_friend, container, false);
		mEditTextSearch = (EditText) mRootView.findViewById(R.id.default_search_view_edit_text);
		mImageButtonSearchClose = (ImageButton) mRootView.findViewById(R.id.default_search_view_button_close);
		mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.default_recycler_view_with_empty_text_recycler_view);
		mEmptyText = (TextView) mRootView.findViewById(R.id.default_recycler_view_with_empty_text_empty_text);

		mEditTextSearch.setHint(R.string.hint_search_friends);
		mEmptyText.setText(getMainActivity().getString(R.string.no_friends));

		// This fragment handles clicks for the three invite buttons and for the activity's back
		// button, and onClick dispatches on their ids.
		mRootView.findViewById(R.id.fragment_friends_invite_google_button).setOnClickListener(this);
		mRootView.findViewById(R.id.fragment_friends_invite_facebook_button).setOnClickListener(this);
		mRootView.findViewById(R.id.fragment_friends_invite_email_button).setOnClickListener(this);

		// The back_button view belongs to the activity, not to this fragment's layout, so it is
		// looked up through the activity after the back_button flag is passed to applyViewFlags.
		getMainActivity().applyViewFlags(new String[]{"back_button"}, null);
		getMainActivity().findViewById(R.id.back_button).setOnClickListener(this);

		return mRootView;
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadData();
	}

	@Override
	protected RetrofitRequest getRequest() {
		RetrofitRequest request;

		// An empty or null query builds no request: the list is reset, noDataOn is called, the
		// progress dialog is dismissed and null is returned. For example, a query of "ann" with
		// mOffset 20 asks for up to LIMIT people, starting at position 20.
		if(!TextUtils.isEmpty(mQuery)) {
			request = new SearchByPeopleRequest(mQuery, SearchByPeopleRequest.LIMIT, mOffset);
		} else {
			setNewList();
			noDataOn();
			getMainActivity().dismissProgressDialog();
			request = null;
		}

		return request;
	}

	@Override
	protected void setData(Object responseObject) {
		handleFriendResponse((FriendResponse) responseObject);
	}

	protected void handleFriendResponse(FriendResponse friendResponse) {
		// An invalid response leaves the current list as it is.
		if (ValidateResponse.checkValidateResponse(friendResponse)) {
			setAdapter(friendResponse.getData());
		}
	}

	@Override
	protected CustomAdapterWithHeaderAndFooter getAdapter(ArrayList items) {
		return new GlobalSearchFriendAdapter(getMainActivity(), items, this);
	}

	@Override
	protected int autoSearchCount() {
		return 2;
	}

	@Override
	protected boolean autoSearch() {
		return true;
	}

	@Override
	public void onClick(View v) {
		// Every click is first passed to the base class and then hides the keyboard; ids not
		// listed below get no further handling here.
		super.onClick(v);
		hideKeyboard();

		switch (v.getId()) {
			case R.id.fragment_friends_invite_google_button:
				sendGoogleInvite(this, getMainActivity());
				break;
			case R.id.fragment_friends_invite_facebook_button:
				sendFacebookInvite(this, getMainActivity());
				break;
			case R.id.fragment_friends_invite_email_button:
				showEmailInvite(getMainActivity());
				break;
			case R.id.back_button:
				getMainActivity().onBackPressed();
				break;
		}
	}

	@Override
	public void deleteItem(int id) {
	}

	@Override
	public void updateItem(int id) {
		// Redraws only the row at the given position; if no adapter exists yet, nothing happens.
		CustomAdapterWithHeaderAndFooter adapter = getAdapter();
		if (adapter != null) {
			adapter.notifyItemChanged(id);
		}
	}

	@Override
	public void refresh() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the one used by sendGoogleInvite
		if (requestCode == 0) {
			// Counts an invite only when the result is OK and at least one invitation id came
			// back, so cancelled or empty invites are not logged.
			if (resultCode == Activity.RESULT_OK) {
				String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
				if (ids != null && ids.length > 0) {
					AnalyticsManager.eventInvitesFriends();
				}
			}
		}
	}
}
