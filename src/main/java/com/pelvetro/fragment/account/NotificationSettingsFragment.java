/*
 * Edits the user's notification preferences, which the server holds as a string of code
 * characters: 1 to 7 for event kinds and e for email. onViewCreated loads the profile and decodes
 * that string into eight flags and their checkbox icons. Each tap flips one flag, redraws its icon
 * and compares the re-encoded string with the loaded one, then shows either the done button or a
 * saved-state image. The done button sends the encoded string in an edit-profile request, and a
 * valid reply navigates back and shows a confirmation toast.
 */
package com.pelvetro.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.pelvetro.R;
import com.pelvetro.fragment.BaseFragment2;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.EditProfileRequest;
import com.pelvetro.network.requests.GetProfileRequest;
import com.pelvetro.network.response.LoginResponse;
import com.pelvetro.util.DrawablePicker;
import com.pelvetro.util.Toaster;
import com.pelvetro.util.ValidateResponse;

import java.util.HashMap;

public class NotificationSettingsFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * The first eight are this fragment's toggles. saveButton and savedStateButton come from the
     * activity's top bar in onCreate, and after any toggle exactly one of them is visible.
     */
    private ImageButton friendRequestButton, localDealsButton, postInGroupButton, memberInGroupButton, sharedPostButton,
            commentInPostButton, taggedPostButton, emailButton, saveButton, savedStateButton;

    /**
     * All start false and are set true only by codes found in the loaded string, so a code the
     * server does not return leaves its toggle off.
     */
    private boolean friendRequestEnabled, localDealsEnabled,
            postInGroupEnabled, memberInGroupEnabled, sharedPostEnabled, commentInPostEnabled, taggedPostEnabled, emailEnabled;
    /**
     * Baseline from the last profile load, used by updateSaveButtonVisibility. It stays null until
     * the load succeeds, so a tap before then always counts as a change, because equals(null) is
     * false.
     */
    private String savedNotifications;

    public static NotificationSettingsFragment newInstance() {
        return new NotificationSettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before the view exists, so only the activity's views are touched here: the
        // top bar receives its view flags and title, and done and back are wired to this listener.
        getMainActivity().applyViewFlags(new String[]{"back_button", "title_activity_center_hack"},
                getString(R.string.notification_settings));

        saveButton = (ImageButton) getBaseActivity().findViewById(R.id.done_button);
        savedStateButton = (ImageButton) getBaseActivity().findViewById(R.id.action_image_button);
        saveButton.setOnClickListener(this);
        getBaseActivity().findViewById(R.id.back_button).setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.frgm_drawer_notification_setings, container, false);
        friendRequestButton = (ImageButton) mRootView.findViewById(R.id.notification_settings_friend_request);
        localDealsButton = (ImageButton) mRootView.findViewById(R.id.notification_settings_local_deals);
        postInGroupButton = (ImageButton) mRootView.findViewById(R.id.notification_settings_post_in_group);
        memberInGroupButton = (ImageButton) mRootView.findViewById(R.id.notification_settings_member_in_group);
        sharedPostButton = (ImageButton) mRootView.findViewById(R.id.notification_settings_shared_post);
        commentInPostButton = (ImageButton) mRootView.findViewById(R.id.notification_settings_comment_in_post);
        taggedPostButton = (ImageButton) mRootView.findViewById(R.id.notification_settings_tagged_post);
        emailButton = (ImageButton) mRootView.findViewById(R.id.notification_settings_email);
        // All eight toggles share this fragment as their listener, and onClick tells them apart by
        // view id.
        friendRequestButton.setOnClickListener(this);
        localDealsButton.setOnClickListener(this);
        postInGroupButton.setOnClickListener(this);
        memberInGroupButton.setOnClickListener(this);
        sharedPostButton.setOnClickListener(this);
        commentInPostButton.setOnClickListener(this);
        taggedPostButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getMainActivity().showLoadingDialog();
        // The profile is requested here rather than in onCreate so that the toggle buttons found
        // in onCreateView exist when the reply is applied.
        getMainActivity().getRequestManager().execute(new GetProfileRequest(), new BaseErrorRequestListenerWithHideProgress
                (getMainActivity()) {
            @Override
            public void onRequestSuccess(Object request) {
                applyNotificationSettings((LoginResponse) request);
            }

            void applyNotificationSettings(LoginResponse loginResponse) {
                // Flags and icons are set only when the response passes validation.
                if (ValidateResponse.checkValidateResponse(loginResponse, NotificationSettingsFragment.this.getMainActivity())) {
                    savedNotifications = loginResponse.getUser().getNotifications();
                    // Each code is matched with contains, so its position does not matter: "136e"
                    // turns on friend request, post in group, comment in post and email, and
                    // leaves the other four off.
                    if (savedNotifications.contains(String.valueOf(1))) {
                        friendRequestEnabled = true;
                        setToggleIcon(true, friendRequestButton);
                    }
                    if (savedNotifications.contains(String.valueOf(2))) {
                        localDealsEnabled = true;
                        setToggleIcon(true, localDealsButton);
                    }
                    if (savedNotifications.contains(String.valueOf(3))) {
                        postInGroupEnabled = true;
                        setToggleIcon(true, postInGroupButton);
                    }
                    if (savedNotifications.contains(String.valueOf(4))) {
                        memberInGroupEnabled = true;
                        setToggleIcon(true, memberInGroupButton);
                    }
                    if (savedNotifications.contains(String.valueOf(5))) {
                        sharedPostEnabled = true;
                        setToggleIcon(true, sharedPostButton);
                    }
                    if (savedNotifications.contains(String.valueOf(6))) {
                        commentInPostEnabled = true;
                        setToggleIcon(true, commentInPostButton);
                    }
                    if (savedNotifications.contains(String.valueOf(7))) {
                        taggedPostEnabled = true;
                        setToggleIcon(true, taggedPostButton);
                    }
                    // Email uses the letter e rather than a digit, matching
                    // buildNotificationsString.
                    if (savedNotifications.contains("e")) {
                        emailEnabled = true;
                        setToggleIcon(true, emailButton);
                    }
                }
                // The parent listener's success handling runs whether or not validation passed.
                super.onRequestSuccess(loginResponse);
            }
        });
    }

    /**
     * Chooses between the checked and unchecked add-friend drawables, the same pair for every
     * toggle.
     */
    private void setToggleIcon(Boolean isActive, ImageButton toUpdate) {
        toUpdate.setImageDrawable(DrawablePicker.getDrawableResources(getMainActivity(),
                isActive ? R.drawable.ic_friend_item_add_friend_with_check_box :
                        R.drawable.ic_friend_item_add_friend));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                getMainActivity().onBackPressed();
                break;
            // Every toggle case takes the same three steps: flip the flag, redraw its icon from
            // the new value, and recheck whether the settings differ from the loaded baseline.
            case R.id.notification_settings_friend_request:
                friendRequestEnabled = !friendRequestEnabled;
                setToggleIcon(friendRequestEnabled, friendRequestButton);
                updateSaveButtonVisibility();
                break;
            case R.id.notification_settings_local_deals:
                localDealsEnabled = !localDealsEnabled;
                setToggleIcon(localDealsEnabled, localDealsButton);
                updateSaveButtonVisibility();
                break;
            case R.id.notification_settings_post_in_group:
                postInGroupEnabled = !postInGroupEnabled;
                setToggleIcon(postInGroupEnabled, postInGroupButton);
                updateSaveButtonVisibility();
                break;
            case R.id.notification_settings_member_in_group:
                memberInGroupEnabled = !memberInGroupEnabled;
                setToggleIcon(memberInGroupEnabled, memberInGroupButton);
                updateSaveButtonVisibility();
                break;
            case R.id.notification_settings_shared_post:
                sharedPostEnabled = !sharedPostEnabled;
                setToggleIcon(sharedPostEnabled, sharedPostButton);
                updateSaveButtonVisibility();
                break;
            case R.id.notification_settings_comment_in_post:
                commentInPostEnabled = !commentInPostEnabled;
                setToggleIcon(commentInPostEnabled, commentInPostButton);
                updateSaveButtonVisibility();
                break;
            case R.id.notification_settings_tagged_post:
                taggedPostEnabled = !taggedPostEnabled;
                setToggleIcon(taggedPostEnabled, taggedPostButton);
                updateSaveButtonVisibility();
                break;
            case R.id.notification_settings_email:
                emailEnabled = !emailEnabled;
                setToggleIcon(emailEnabled, emailButton);
                updateSaveButtonVisibility();
                break;
            case R.id.done_button:
                getMainActivity().showLoadingDialog();
                // The request carries only the notifications field, as the map's single entry.
                HashMap<String, String> params = new HashMap<>(1);
                params.put("notifications", buildNotificationsString());
                getBaseActivity().getRequestManager().execute(new EditProfileRequest(params), new
                        BaseErrorRequestListenerWithHideProgress(getMainActivity()) {
                            @Override
                            public void onRequestSuccess(Object request) {
                                onSettingsSaved((LoginResponse) request);
                            }

                            void onSettingsSaved(LoginResponse loginResponse) {
                                // Only a valid reply closes the screen and shows the toast; an
                                // invalid one leaves the user here with the done button still
                                // visible.
                                if (ValidateResponse.checkValidateResponse(loginResponse, NotificationSettingsFragment.this.getMainActivity())) {
                                    NotificationSettingsFragment.this.getMainActivity().onBackPressed();
                                    Toaster.showLong(NotificationSettingsFragment.this.getMainActivity(),
                                            NotificationSettingsFragment.this.getMainActivity().getString(R.string
                                            .notification_settings_updated));
                                }
                                // As with loading, the parent listener's success handling runs
                                // after the check, whether or not it passed.
                                super.onRequestSuccess(loginResponse);
                            }
                        });
                break;
        }
    }

    /**
     * Encodes the flags in a fixed order, digits 1 to 7 then e. With only friend request and email
     * on the result is "1e", and with all off it is the empty string.
     */
    private String buildNotificationsString() {
        StringBuilder pushCode = new StringBuilder();
        if (friendRequestEnabled) {
            pushCode.append(String.valueOf(1));
        }
        if (localDealsEnabled) {
            pushCode.append(String.valueOf(2));
        }
        if (postInGroupEnabled) {
            pushCode.append(String.valueOf(3));
        }
        if (memberInGroupEnabled) {
            pushCode.append(String.valueOf(4));
        }
        if (sharedPostEnabled) {
            pushCode.append(String.valueOf(5));
        }
        if (commentInPostEnabled) {
            pushCode.append(String.valueOf(6));
        }
        if (taggedPostEnabled) {
            pushCode.append(String.valueOf(7));
        }
        if (emailEnabled) {
            pushCode.append("e");
        }
        return pushCode.toString();
    }

    /**
     * Compares exact text. If the loaded value is "12", tapping local deals gives "1", which
     * differs, so done is shown; tapping again restores "12" and the saved-state image returns.
     */
    private void updateSaveButtonVisibility() {
        if (buildNotificationsString().equals(savedNotifications)) {
            saveButton.setVisibility(View.GONE);
            savedStateButton.setVisibility(View.VISIBLE);
        } else {
            saveButton.setVisibility(View.VISIBLE);
            savedStateButton.setVisibility(View.GONE);
        }
    }
}
