/*
 * Shows one user's badges. newInstance stores the user id in the arguments, and onCreate reads it
 * back and sets up the activity's back button and title. onCreateView prepares an empty vertical
 * list. onViewCreated requests the badges, or leaves the screen when the id is 0. A validated
 * response goes to populateBadges, which builds one flat list for BadgesAdapter: the owned badges,
 * then a marker item, then the remaining badges.
 */
package com.pelvetro.fragment.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.R;
import com.pelvetro.adapters.BadgesAdapter;
import com.pelvetro.fragment.BaseMainFragment;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.BadgesRequest;
import com.pelvetro.network.response.BadgesResponse;
import com.pelvetro.util.DividerItemDecoration;
import com.pelvetro.util.ValidateResponse;

import java.util.ArrayList;

public class BadgesFragment extends BaseMainFragment implements View.OnClickListener {

  private static final String KEY_USER_ID = "key_user_id";

  private long mUserId;
  private RecyclerView mRecyclerView;
  private TextView emptyText;

  public static BadgesFragment newInstance(long userId) {

    BadgesFragment badgesFragment = new BadgesFragment();
    Bundle args = new Bundle();
    args.putLong(KEY_USER_ID, userId);
    badgesFragment.setArguments(args);
    return badgesFragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      // 0 is the fallback when the key is absent, and onViewCreated treats 0 as no user and goes
      // back.
      mUserId = getArguments().getLong(KEY_USER_ID, 0);
    }

    getMainActivity().applyViewFlags(new String[] { "back_button", "title_activity_center_hack" },
        getMainActivity().getString(R.string.badges_label));
    // The back button belongs to the activity, so this fragment registers itself on it here;
    // onClick reacts only to that id.
    getMainActivity().findViewById(R.id.back_button).setOnClickListener(this);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mRootView = inflater.inflate(R.layout.fragment_badges, container, false);

    mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.default_recycler_view_with_empty_text_recycler_view);
    emptyText = (TextView) mRootView.findViewById(R.id.default_recycler_view_with_empty_text_empty_text);

    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

    mRecyclerView.setLayoutManager(layoutManager);
    mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
    // Stays hidden unless a response arrives with no badge data object.
    emptyText.setVisibility(View.GONE);
    emptyText.setText(R.string.badges_no_badges);

    return mRootView;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (mUserId != 0) {
      getMainActivity().showLoadingDialog();
      BadgesRequest request = new BadgesRequest(mUserId);
      getMainActivity().getRequestManager().execute(request, new BaseErrorRequestListenerWithHideProgress(getMainActivity()) {
        @Override
        public void onRequestSuccess(Object data) {
          handleBadges((BadgesResponse) data);
        }

        // When validation fails the views are left untouched, but the response is still handed to
        // the base listener's onRequestSuccess at the end in every case.
        public void handleBadges(BadgesResponse response) {
          if (ValidateResponse.checkValidateResponse(response, BadgesFragment.this.getMainActivity())) {
            BadgesResponse.BadgesData data = response.getBadgesData();
            if (data != null) {
              BadgesFragment.this.populateBadges(data);
            } else {
              // Only a missing data object shows the empty text; data that is present but holds
              // empty lists gives an empty adapter instead.
              BadgesFragment.this.emptyText.setVisibility(View.VISIBLE);
            }
          }

          super.onRequestSuccess(response);
        }
      });
    } else {
      getMainActivity().onBackPressed();
    }
  }

  private void populateBadges(BadgesResponse.BadgesData data) {
    ArrayList<BadgesResponse.Badge> items = new ArrayList<>();
    View header = null;
    BadgesResponse.BadgeListData ownedData = data.getOwnedBadgeListData();
    if (ownedData != null) {
      int count = ownedData.getCount();
      // The header and the owned badges are added only for a positive count, and that count is
      // formatted into the header title string.
      if (count > 0) {
        header = View.inflate(getBaseActivity(), R.layout.item_badges_header, null);
        ((TextView) header.findViewById(R.id.badges_header_title)).setText(getMainActivity().getString(R.string.badges_header_title, count));
        items.addAll(ownedData.getBadges());
      }
    }

    int remainingCount = 0;
    BadgesResponse.BadgeListData remainingData = data.getRemainingBadgeListData();
    if (remainingData != null) {
      remainingCount = remainingData.getCount();
      if (remainingCount > 0) {
        // A Badge built with true goes ahead of the remaining badges, only when remainingCount is
        // positive. With 3 owned and 2 remaining, items holds the 3 owned badges, this marker and
        // the 2 remaining badges, six entries, while the header is attached separately below.
        items.add(new BadgesResponse.Badge(true));
        items.addAll(remainingData.getBadges());
      }
    }

    // remainingCount stays 0 when no remaining data came back, and that 0 is what the adapter
    // receives.
    BadgesAdapter adapter = new BadgesAdapter(getMainActivity(), items, remainingCount);
    if (header != null) {
      adapter.addHeader(header);
    }
    mRecyclerView.setAdapter(adapter);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.back_button) {
      getMainActivity().onBackPressed();
    }
  }
}
