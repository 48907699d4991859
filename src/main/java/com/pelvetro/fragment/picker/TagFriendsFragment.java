/*
 * Lets the user tag up to 50 friends, keeping the selection in a map keyed by user id. An earlier
 * selection comes in through the arguments as a list and is rebuilt into that map in
 * onViewCreated. The done and send buttons show when anything is selected or a preselection was
 * given. Either button sends the selected friends as a list under "friends_map" with code 124 to
 * the target, then closes. The back button and its title close without a result.
 */
package com.pelvetro.fragment.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvetro.R;
import com.pelvetro.adapters.TagFriendsAdapter;
import com.pelvetro.data.models.FriendResponseItem;
import com.pelvetro.fragment.BaseFragment2;
import com.pelvetro.fragment.FriendSearchFragment;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;
import com.pelvetro.util.Toaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TagFriendsFragment extends FriendSearchFragment implements TagFriendsAdapter.TagFriendListener {

    private BaseFragment2 resultTarget;

    private TextView sendButton;
    private View doneButton;

    /**
     * Created in onViewCreated, so checkFriend and done depend on the view having been created.
     */
    private HashMap<Long, FriendResponseItem> selectedFriends;
    /**
     * True once a non-empty preselection was loaded. It keeps the done buttons visible even after
     * every friend is unchecked.
     */
    private boolean hasPreselected;

    /**
     * The map's keys are dropped and only its values are stored, because the Bundle holds a list.
     * A null map leaves the fragment with no arguments.
     */
    public static TagFriendsFragment newInstance(BaseFragment2 resultTarget, Map<Long, FriendResponseItem> preselected) {
        TagFriendsFragment fragment = new TagFriendsFragment();
        if(preselected != null) {
            Bundle args = new Bundle(1);
            args.putParcelableArrayList("friends_map", new ArrayList<FriendResponseItem>(preselected.values()));
            fragment.setArguments(args);
        }
        fragment.setResultTarget(resultTarget);
        return fragment;
    }

    public void setResultTarget(BaseFragment2 resultTarget) {
        this.resultTarget = resultTarget;
    }

    @Override
    protected CustomAdapterWithHeaderAndFooter getAdapter(ArrayList<FriendResponseItem> items) {
        // Only items whose getFriend returns 1 are shown. Every other search result is filtered
        // out.
        ArrayList<FriendResponseItem> friends = new ArrayList<>();
        for(FriendResponseItem item : items) {
            if(1 == item.getFriend()) {
                friends.add(item);
            }
        }
        return new TagFriendsAdapter(getMainActivity(), friends, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initialize action bar views
        getMainActivity().applyViewFlags(new String[]{"back_button", "back_button_title"}, null);
        getMainActivity().findViewById(R.id.back_button).setOnClickListener(this);
        TextView title = (TextView) getMainActivity().findViewById(R.id.back_button_title);
        title.setOnClickListener(this);
        title.setText(R.string.create_post_add_friends_back_button_title);
        // The send button's text is changed to the done label so it acts as a second done button.
        sendButton = (TextView) getMainActivity().findViewById(R.id.send_button);
        sendButton.setText(R.string.main_activity_action_bar_done);
        doneButton = getMainActivity().findViewById(R.id.done_button);
        selectedFriends = new HashMap<>();
        Bundle args = getArguments();
        if(args != null) {
            ArrayList<FriendResponseItem> preselected = args.getParcelableArrayList("friends_map");
            // An empty preselected list counts as no preselection, so the buttons stay in their
            // current state.
            if(preselected != null && preselected.size() > 0) {
                showDoneButtons();
                hasPreselected = true;
                for(FriendResponseItem item : preselected) {
                    // Keys are rebuilt from getUserId, so duplicate ids collapse into one entry.
                    selectedFriends.put(item.getUserId(), item);
                }
            }
        }
    }

    private void showDoneButtons() {
        if(sendButton != null) {
            sendButton.setVisibility(View.VISIBLE);
            sendButton.setOnClickListener(this);
        }
        if(doneButton != null) {
            doneButton.setVisibility(View.VISIBLE);
            doneButton.setOnClickListener(this);
        }
    }

    /**
     * Clearing the listeners along with hiding keeps hidden buttons from firing done.
     */
    private void hideDoneButtons() {
        if(sendButton != null) {
            sendButton.setVisibility(View.GONE);
            sendButton.setOnClickListener(null);
        }
        if(doneButton != null) {
            doneButton.setVisibility(View.GONE);
            doneButton.setOnClickListener(null);
        }
    }

    @Override
    public void checkFriend(FriendResponseItem item) {
        // Toggles membership by user id. Example: with 50 selected, tapping a new friend only
        // shows the limit toast and the count stays at 50. Tapping a selected friend removes it.
        long id = item.getUserId();
        if(selectedFriends.containsKey(id)) {
            selectedFriends.remove(id);
        } else {
            if(selectedFriends.size() < 50) {
                selectedFriends.put(id, item);
            } else {
                Toaster.showLong(getBaseActivity(), getBaseActivity().getString(R.string.create_post_maximum_friends_amount, 50));
            }
        }
        // Button visibility is recomputed after every toggle. With nothing selected, the buttons
        // hide unless a preselection was given.
        if (selectedFriends.size() > 0) {
            showDoneButtons();
        } else if (!hasPreselected) {
            hideDoneButtons();
        }
    }

    /**
     * Returns the live map itself, so changes made by a caller affect this fragment's selection.
     */
    public HashMap<Long, FriendResponseItem> getSelectedFriends() {
        return selectedFriends;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_button:
            case R.id.back_button_title:
                closeFragment();
                break;
            case R.id.done_button:
            case R.id.send_button:
                done();
                break;
        }
    }

    private void done() {
        // If selectedFriends was never created, the fragment closes without sending a result. An
        // empty map still sends an empty list.
        if(selectedFriends != null) {
            // The list follows HashMap iteration order, not the order in which friends were
            // selected.
            ArrayList<FriendResponseItem> friends = new ArrayList<>(selectedFriends.values());
            Intent data = new Intent();
            data.putExtra("friends_map", friends);
            resultTarget.onActivityResult(124, Activity.RESULT_OK, data);
        }
        closeFragment();
    }

    /**
     * Hides the keyboard first, then pops this fragment with a back press.
     */
    private void closeFragment() {
        hideKeyboard();
        getMainActivity().onBackPressed();
    }
}
