/*
 * Edits the text of an existing comment on a post. `newInstance` puts the post id, comment id and
 * current text into the arguments, and keeps a direct reference to the calling `PostFragment`.
 * `onCreate` reads the arguments back and makes this fragment the click listener for the
 * activity's back and done buttons. On done, the trimmed text is sent as an
 * `UpdateCommentRequest`. After a valid response the `PostFragment` is refreshed and this screen
 * is popped with `onBackPressed`.
 */
package com.pelvetro.fragment.postdetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.fragment.BaseFragment2;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.UpdateCommentRequest;
import com.pelvetro.util.UiUtils;
import com.pelvetro.util.ValidateResponse;

public class EditCommentFragment extends BaseFragment2 implements View.OnClickListener {
	private long mPostId;
	private long commentId;
	private String commentText;

	private EditText commentEditText;

	/**
	 * Set only through `setPostFragment`, never from the arguments, so it can be null; the success
	 * handler checks for that before refreshing.
	 */
	private PostFragment mPostFragment;

	public static EditCommentFragment newInstance(long postId, long id, String text, PostFragment fragment) {
		EditCommentFragment cf = new EditCommentFragment();
		Bundle args = new Bundle(3);
		args.putLong("key_post_id", postId);
		args.putLong("key_comment_id", id);
		args.putString("key_comment_string", text);
		cf.setArguments(args);
		cf.setPostFragment(fragment);
		return cf;
	}

	public EditCommentFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			mPostId = getArguments().getLong("key_post_id");
			commentId = getArguments().getLong("key_comment_id");
			commentText = getArguments().getString("key_comment_string");
		}

		// Resize mode keeps the edit field visible above the soft keyboard.
		getMainActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		getMainActivity().applyViewFlags(new String[]{"back_button", "DONE_BUTTON"}, null);
		// The activity owns these buttons, and `setOnClickListener` replaces any earlier listener,
		// so clicks come here until another screen rebinds them.
		getMainActivity().findViewById(R.id.done_button).setOnClickListener(this);
		getMainActivity().findViewById(R.id.back_button).setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
		mRootView = inflater.inflate(R.layout.fragment_edit_comment, container, false);
		commentEditText = (EditText) mRootView.findViewById(R.id.edit_text_edit_comment);
		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A null or empty argument leaves the field blank rather than setting it.
		if (!TextUtils.isEmpty(commentText)) {
			commentEditText.setText(commentText);
		}
	}

	public void setPostFragment(PostFragment mPostFragment) {
		this.mPostFragment = mPostFragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		getMainActivity().hideTabs();
	}

	@Override
	public void hideKeyboard() {
		super.hideKeyboard();
		// The field is null until `onCreateView` has run.
		if (commentEditText != null) {
			UiUtils.hideKeyboard(getMainActivity(), commentEditText);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_button:
				hideKeyboard();
				getMainActivity().onBackPressed();
				break;
			case R.id.done_button: {
				if (commentEditText == null) {
					return;
				}

				String commentTextField = commentEditText.getText().toString();
				if (commentTextField == null) {
					return;
				}

				// The trimmed text is written back into the field, so the user sees exactly what
				// will be sent. Whitespace-only input such as "   " becomes empty and stops here
				// without a request.
				commentTextField = commentTextField.trim();
				commentEditText.setText(commentTextField);
				if (TextUtils.isEmpty(commentTextField)) {
					return;
				}

				// The keyboard is hidden before the loading dialog appears and the request starts.
				hideKeyboard();

				final MainActivity activity = getMainActivity();
				activity.showLoadingDialog();

				UpdateCommentRequest request = new UpdateCommentRequest(mPostId, commentId, commentTextField);
				activity.getRequestManager().execute(request, new BaseErrorRequestListenerWithHideProgress<BaseResponseModelByApp>(activity) {
					@Override
					public void onRequestSuccess(BaseResponseModelByApp o) {
						// The base listener runs first, before the response is checked.
						super.onRequestSuccess(o);

						if (ValidateResponse.checkValidateResponseCreateMessage(o, activity)) {
							if (EditCommentFragment.this.mPostFragment != null) {
								EditCommentFragment.this.mPostFragment.refresh();
							}
							// The screen is popped only after a valid response; on an invalid one
							// the user stays here with the edited text.
							activity.onBackPressed();
						}
					}
				});
			}
			break;
			default:
				break;
		}
	}
}
