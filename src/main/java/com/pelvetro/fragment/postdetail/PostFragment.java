/*
 * Shows one post with its comments and lets the user like, share and comment on it. Three
 * `newInstance` variants pass either ids with a review id, ids with sharing info, or a full
 * `WallResponseData`. `onCreate` merges them, preferring values from that data. When `postId` is
 * nonzero, the post is fetched again; the response replaces `wallData`, and `renderPost` builds a
 * new adapter with a freshly inflated header for the post body above the comments. A one-shot key
 * is applied after the first render. Like, share and comment actions first pass a check for
 * restricted-group membership.
 */
package com.pelvetro.fragment.postdetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.adapters.PostAdapter;
import com.pelvetro.adapters.WallAdapter;
import com.pelvetro.adapters.holders.WallItemViewHolder;
import com.pelvetro.data.models.Comment;
import com.pelvetro.dialog.JoinRestrictedGroupDialog;
import com.pelvetro.fragment.BaseFragment2;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.CreateCommentRequest;
import com.pelvetro.network.requests.LikeRequest;
import com.pelvetro.network.requests.PostRequest;
import com.pelvetro.network.response.CommentResponse;
import com.pelvetro.network.response.ErrorResponse;
import com.pelvetro.network.response.GroupResponse;
import com.pelvetro.network.response.LikeResponse;
import com.pelvetro.network.response.PostResponse;
import com.pelvetro.network.response.wallResponse.SharingInfo;
import com.pelvetro.network.response.wallResponse.WallResponseData;
import com.pelvetro.util.ColorPicker;
import com.pelvetro.util.DividerItemDecoration;
import com.pelvetro.util.NetUtils;
import com.pelvetro.util.RecyclerViewRefreshListener;
import com.pelvetro.util.UiUtils;
import com.pelvetro.util.ValidateResponse;

import java.util.ArrayList;

public class PostFragment extends BaseFragment2 implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RecyclerViewRefreshListener {

	/**
	 * Pending action key: "key_comment" focuses the comment box and "key_comment_scroll" scrolls
	 * to the comments. It is cleared once applied.
	 */
	private String mKey;
	private View mHeaderView;
	private RecyclerView mRecyclerView;
	private LinearLayoutManager mLayoutManager;
	private RelativeLayout editPopupLayout;
	private EditText commentEditText;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private long postId;
	/**
	 * Kept apart from `wallData` because each load replaces `wallData`; `buildHeader` copies this
	 * value and `sharingInfo` back onto it.
	 */
	private long reviewId;
	private long userId;
	private SharingInfo sharingInfo;
	private WallResponseData wallData;
	/**
	 * Created lazily by `showKeyboardDelayed`; its pending callbacks are dropped in `onPause`.
	 */
	private Handler mHandler;
	private int mTitleColor;
	/**
	 * True until the first successful render. It decides whether the pending key is applied or the
	 * scroll position is preserved.
	 */
	private boolean firstLoad;

	public static PostFragment newInstance(long postId, long reviewId, String key) {
		PostFragment postFragment = new PostFragment();
		Bundle args = new Bundle(3);
		args.putLong("post_id", postId);
		args.putLong("review_id", reviewId);
		args.putString("key", key);
		postFragment.setArguments(args);
		return postFragment;
	}

	public static PostFragment newInstance(long postId, SharingInfo info, String key) {
		PostFragment postFragment = new PostFragment();
		Bundle args = new Bundle(3);
		args.putLong("post_id", postId);
		args.putParcelable("sharing_info", info);
		args.putString("key", key);
		postFragment.setArguments(args);
		return postFragment;
	}

	public static PostFragment newInstance(WallResponseData data, String key) {
		PostFragment postFragment = new PostFragment();
		Bundle args = new Bundle(2);
		args.putParcelable("wall_response_data", data);
		args.putString("key", key);
		postFragment.setArguments(args);
		return postFragment;
	}

	public PostFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			mKey = arguments.getString("key");
			wallData = (WallResponseData) arguments.getParcelable("wall_response_data");

			// Values from a passed `WallResponseData` take priority. The id and sharing arguments
			// only fill fields that are still 0 or null. For example, with the (postId, reviewId,
			// key) factory there is no data, so both ids come from the arguments.
			if (wallData != null) {
				postId = wallData.getPostId();
				reviewId = wallData.getReviewId();
				sharingInfo = wallData.getSharingInfo();
				userId = wallData.getUserId();
			}

			if (postId == 0) {
				postId = arguments.getLong("post_id", 0);
			}

			if (reviewId == 0) {
				reviewId = arguments.getLong("review_id", 0);
			}

			if (sharingInfo == null) {
				sharingInfo = (SharingInfo) arguments.getParcelable("sharing_info");
			}

			// consume the key so it is applied only once
			getArguments().remove("key");
		}

		// Reset on every creation, so a recreated fragment applies its key again only if the key
		// is still present.
		firstLoad = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frgm_post, container, false);

		mRecyclerView = (RecyclerView) view.findViewById(R.id.post_recycler_view);
		commentEditText = (EditText) view.findViewById(R.id.post_comment_edit_text);
		editPopupLayout = (RelativeLayout) view.findViewById(R.id.edit_popup_layout);
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.post_swipe_to_refresh);
		TextView readyButton = (TextView) view.findViewById(R.id.post_comment_button);
		readyButton.setVisibility(View.VISIBLE);
		readyButton.setOnClickListener(this);

		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.primary);

		editPopupLayout.setOnClickListener(this);

		commentEditText.setHint(getBaseActivity().getString(R.string.post_fragment_write_comment));

		mLayoutManager = new LinearLayoutManager(getActivity());
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(mLayoutManager);

		mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));

		// The colour is resolved once here and reused for every header rebuild.
		mTitleColor = ColorPicker.getColorResource(getBaseActivity(), R.color.primary);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// `onPause` switches the window back to a hidden, pan-mode keyboard, so these settings
		// hold only while this screen is resumed.
		getMainActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		getMainActivity().hideTabs();

		getMainActivity().applyViewFlags(new String[]{"back_button"}, null);
		// Rebinding on each resume takes the shared back button back from any screen that set its
		// own listener, such as the comment editor.
		getMainActivity().findViewById(R.id.back_button).setOnClickListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadPostIfIdSet();
	}

	private void loadPostIfIdSet() {
		if (postId != 0) {
			loadPost();
		}
	}

	/**
	 * Called only from the first render, so `wallData` here is the freshly loaded post. Scrolling
	 * to position 1 happens only when there is at least one comment.
	 */
	private void applyPendingKey() {
		if (mKey != null) {
			switch (mKey) {
				case "key_comment": {
					showKeyboardDelayed(commentEditText);
				}
				break;
				case "key_comment_scroll": {
					if (wallData != null && mLayoutManager != null) {
						ArrayList<Comment> comments = wallData.getCommentsData();
						if (comments != null && comments.size() > 0) {
							mLayoutManager.scrollToPosition(1);
						}
					}
				}
				break;
			}
			// Cleared so later renders and refreshes do not repeat the action.
			mKey = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		getMainActivity().showTabs();
		if (mHandler != null) {
			// Cancels a pending delayed keyboard request so it does not run after the screen is
			// paused.
			mHandler.removeCallbacksAndMessages(null);
		}
		getMainActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	/**
	 * The first render applies the pending key. Later renders keep the current scroll state across
	 * the adapter swap.
	 */
	private void renderPost() {
		if (firstLoad) {
			firstLoad = false;
			setupAdapter();
			applyPendingKey();
		} else {
			Parcelable recyclerViewState = mRecyclerView.getLayoutManager().onSaveInstanceState();
			setupAdapter();
			mRecyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
		}
	}

	private void setupAdapter() {
		// Requires a loaded `wallData`; it is reached only after a valid `PostResponse`.
		PostAdapter postAdapter = new PostAdapter(getMainActivity(), wallData.getCommentsData(), postId, this);
		buildHeader();
		postAdapter.addHeader(mHeaderView);

		mRecyclerView.setAdapter(postAdapter);
	}

	private void loadPost() {
		getBaseActivity().showLoadingDialog();
		PostRequest request = new PostRequest(postId);
		getBaseActivity().getRequestManager().execute(request, new BaseErrorRequestListenerWithHideProgress(getBaseActivity()) {
			@Override
			public void onRequestSuccess(Object response) {
				handlePostResponse((PostResponse) response);
			}

			public void handlePostResponse(PostResponse response) {
				// On an invalid response, `wallData` and the list are left as they were. The base
				// success handling runs in both cases.
				if (ValidateResponse.checkValidateResponse(response, PostFragment.this.getBaseActivity())) {
					wallData = response.getData();
					userId = wallData.getUserId();
					renderPost();
				}
				super.onRequestSuccess(response);
			}
		});
	}

	@SuppressLint({"InflateParams", "SetTextI18n"})
	private void buildHeader() {
		final MainActivity activity = getMainActivity();
		if (activity != null) {
			// Inflated without a parent because the view is handed to the adapter as its header.
			mHeaderView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_wall, null, false);
			WallItemViewHolder holder = new WallItemViewHolder(mHeaderView);
			WallAdapter.setBody(holder, wallData, activity, null);

			// The overrides are applied after `setBody` but before the title and option menu are
			// set, so only those later calls see them.
			if (sharingInfo != null) {
				wallData.setSharingInfo(sharingInfo);
			}

			if (reviewId != 0) {
				wallData.setReviewId(reviewId);
			}

			WallAdapter.setTitle(holder.getTextViewTitle(), wallData, mTitleColor, getMainActivity(), this);

			// The option menu is given `editPopupLayout`; a tap on that layout in `onClick` hides
			// it again.
			WallAdapter.setOptionMenu(holder.getImageViewArrow(), wallData, activity, editPopupLayout, null, -1, false);
			holder.getTextViewDate().setText(WallAdapter.getDataByTimestamp(wallData.getTimestamp()));
			WallAdapter.setAvatar(holder, wallData, activity);

			String title = wallData.getContent();
			if (title != null) {
				holder.getTextViewDescription().setText(title + " ");
			} else {
				holder.getTextViewDescription().setVisibility(View.GONE);
			}

			WallAdapter.setLikeTitle(wallData.getLikes(), holder, activity, wallData.getPostId(), wallData.isUserLiked());
			WallAdapter.setLikeIcon(holder.getImageViewActionLike(), wallData.isUserLiked());
			holder.getLinearLayoutActionLike().setOnClickListener(createLikeClickListener(holder));

			LinearLayout shareLayout = holder.getLinearLayoutActionShare();

			// Broadcast posts offer no share action.
			if(wallData.isBroadcast()){
				shareLayout.setVisibility(View.GONE);
			} else {
				shareLayout.setVisibility(View.VISIBLE);

				shareLayout.setOnClickListener(this);
			}
			WallAdapter.setCommentTitle(holder.getTextViewActionComments(), wallData.getComments(), activity);
			holder.getLinearLayoutActionComments().setOnClickListener(view -> onCommentLinkClick(activity, view));

		}
	}

	private void onCommentLinkClick(MainActivity activity, View view) {
		// Without a network connection the comment link does nothing.
		if (NetUtils.isNetworkAvailable(activity)) {
			showKeyboardDelayed(commentEditText);
		}
	}

	private View.OnClickListener createLikeClickListener(final WallItemViewHolder holder) {
		// A new listener is created each time so `toggleLike` can detach it and reattach it after
		// the request.
		return v -> onLikeClick(holder, v);
	}

	private void onLikeClick(final WallItemViewHolder holder, View v) {
		if (checkGroupAccess()) {
			toggleLike(holder);
		}
	}

	/**
	 * Focus and the soft keyboard follow 333 ms later on the handler's thread.
	 */
	public void showKeyboardDelayed(EditText editText) {
		if (mHandler == null) {
			mHandler = new Handler();
		}
		mHandler.postDelayed(() -> focusAndShowKeyboard(editText), 333);
	}

	private void focusAndShowKeyboard(EditText editText) {
		editText.requestFocus();
		InputMethodManager mgr = (InputMethodManager) getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.post_comment_button:
				if (checkGroupAccess()) {
					submitComment();
				}
				break;
			case R.id.edit_popup_layout:
				if (editPopupLayout != null) {
					editPopupLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.wall_item_action_share_layout:
				hideKeyboard();
				// Sharing hides the keyboard first, then opens the share screen only if the group
				// check passes.
				if (checkGroupAccess()) {
					getMainActivity().openSharePost(postId, userId);
				}
				break;
			case R.id.back_button:
				hideKeyboard();
				getMainActivity().onBackPressed();
				break;
			default:
				break;
		}
	}

	/**
	 * Blocks the action only when the post belongs to a group (nonzero id) of type "restricted"
	 * and the user is not a member. In that case it shows the join dialog and returns false. With
	 * no `wallData`, the action is allowed.
	 */
	private boolean checkGroupAccess() {
		if (wallData != null && wallData.getGroupId() != 0 && "restricted".equals(wallData.getGroupType()) && !wallData.isInGroup()) {
			JoinRestrictedGroupDialog dialog = new JoinRestrictedGroupDialog(getMainActivity(), new GroupResponse.GroupResponseItem(wallData), this,
					-1);
			dialog.show();
			return false;
		}
		return true;
	}

	private void toggleLike(final WallItemViewHolder holder) {
		if(!NetUtils.isNetworkAvailable(getMainActivity(), true)) return;


		getMainActivity().showLoadingDialog();
		// The like button is detached while the request is in flight so repeated taps cannot send
		// duplicate requests. The success, failure and no-network callbacks all reattach it.
		holder.getLinearLayoutActionLike().setOnClickListener(null);


		// The request asks for the opposite of the current state: an unliked post sends true.
		LikeRequest request = new LikeRequest(postId, !wallData.isUserLiked());
		getBaseActivity().getRequestManager().execute(request, new BaseErrorRequestListenerWithHideProgress<LikeResponse>(getBaseActivity()) {
			@Override
			public void onRequestSuccess(LikeResponse likeResponse) {
				if (ValidateResponse.checkValidateResponse(likeResponse, PostFragment.this.getMainActivity())) {
					// The new state is the inverse of `wallData`, and the count comes from the
					// server. For example, not liked with a server count of 5 becomes liked,
					// showing 5.
					boolean likePresentVerification = wallData.isUserLiked();
					int likeCount = likeResponse.getData().getLiked();
					WallAdapter.setLikeTitle(likeCount, holder, PostFragment.this.getMainActivity(), wallData.getPostId(), !likePresentVerification);
					WallAdapter.setLikeIcon(holder.getImageViewActionLike(), !likePresentVerification);
					wallData.setUserLiked(!likePresentVerification);
					wallData.setLikes(likeCount);
				}
				super.onRequestSuccess(likeResponse);
				holder.getLinearLayoutActionLike().setOnClickListener(createLikeClickListener(holder));
			}

			@Override
			public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {
				super.onRequestFailure(statusCode, errorResponse);
				holder.getLinearLayoutActionLike().setOnClickListener(createLikeClickListener(holder));
			}

			@Override
			public void onNoNetwork() {
				super.onNoNetwork();
				holder.getLinearLayoutActionLike().setOnClickListener(createLikeClickListener(holder));
			}
		});
	}

	private void submitComment() {
		if (commentEditText != null) {
			// The dialog is shown before validation, so each early return below dismisses it.
			getBaseActivity().showLoadingDialog();
			String commentTextField = commentEditText.getText().toString();
			if (commentTextField == null) {
				getBaseActivity().dismissProgressDialog();
				return;
			}
			commentTextField = commentTextField.trim();
			// As in the comment editor, the trimmed text is written back; whitespace-only input
			// stops without a request.
			commentEditText.setText(commentTextField);
			if (TextUtils.isEmpty(commentTextField)) {
				getBaseActivity().dismissProgressDialog();
				return;
			}
			hideKeyboard();

			CreateCommentRequest request = new CreateCommentRequest(postId, commentTextField);
			getBaseActivity().getRequestManager().execute(request, new BaseErrorRequestListenerWithHideProgress(getBaseActivity()) {
				@Override
				public void onRequestSuccess(Object response) {
					handleCommentResponse((CommentResponse) response);
				}

				public void handleCommentResponse(CommentResponse response) {
					super.onRequestSuccess(response);
					if (ValidateResponse.checkValidateResponseCreateMessage(response, PostFragment.this.getMainActivity())) {
						// After a valid response the box is cleared and the post is reloaded to
						// show the new comment.
						commentEditText.setText(null);
						loadPost();
						mLayoutManager.scrollToPosition(1);
					}
				}
			});
		}
	}

	@Override
	public void hideKeyboard() {
		if (commentEditText != null) {
			UiUtils.hideKeyboard(getMainActivity(), commentEditText);
		}
	}

	@Override
	public void refresh() {
		loadPost();
	}

	@Override
	public void deleteItem(int position) {
	}

	@Override
	public void onRefresh() {
		if (mSwipeRefreshLayout != null) {
			// The spinner is switched off right after the asynchronous load starts, not when it
			// finishes. `loadPost` shows its own loading dialog.
			mSwipeRefreshLayout.setRefreshing(true);
			loadPostIfIdSet();
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void updateItem(int position) {
	}
}
