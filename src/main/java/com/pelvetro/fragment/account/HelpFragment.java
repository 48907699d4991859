/*
 * Shows help issues as an expandable list, taken from the server or from issues stored in the
 * local database. onCreateView shows a loading dialog and calls sendRequest, which sends the time
 * of the last fetch that had updates. A response flagged as having updates is rendered and written
 * to the database on a background thread. A response without updates, a failure or no network
 * renders the stored issues instead, and each callback dismisses the dialog when it finishes.
 */
package com.pelvetro.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.ActiveAndroid;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.pelvetro.R;
import com.pelvetro.adapters.HelpFragmentAdapter;
import com.pelvetro.data.models.IssueFromHelpModel;
import com.pelvetro.data.models.IssueItem;
import com.pelvetro.fragment.BaseFragment2;
import com.pelvetro.network.BaseErrorRequestListener;
import com.pelvetro.network.requests.HelpRequest;
import com.pelvetro.network.response.ErrorResponse;
import com.pelvetro.network.response.HelpResponse;
import com.pelvetro.util.Prefs;

import java.util.ArrayList;
import java.util.List;

public class HelpFragment extends BaseFragment2 implements View.OnClickListener {

    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.frgm_drawer_help, container, false);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view_help_fragment);

        // The back and done buttons are in the hosting activity's layout, not this fragment's
        // view, so they are looked up through getActivity.
        getActivity().findViewById(R.id.back_button).setOnClickListener(this);
        getActivity().findViewById(R.id.done_button).setOnClickListener(this);

        getBaseActivity().showLoadingDialog();
        sendRequest();
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
            case R.id.done_button:
                getMainActivity().onBackPressed();
                break;
        }
    }

    private void sendRequest() {
        // With no stored value the timestamp sent is 0; after that it is the seconds value saved
        // on the last update.
        long timestamp = Prefs.isContains("prefs_first_start_for_issues") ? Prefs.getLong("prefs_first_start_for_issues") : 0;
        HelpRequest helpRequest = new HelpRequest(timestamp);
        getBaseActivity().getRequestManager().execute(helpRequest, new BaseErrorRequestListener(getBaseActivity()) {
            @Override
            public void onRequestSuccess(Object response) {
                handleResponse((HelpResponse) response);
            }

            void handleResponse(HelpResponse helpResponse) {
                if (helpResponse != null) {
                    // Only a response reporting updates is shown and moves the stored timestamp
                    // forward; otherwise the database copy is shown.
                    if (helpResponse.getData().isHasUpdates()) {
                        setData(helpResponse.getData());
                        // Stored in seconds: 1,234,567 ms is saved as 1,234. It is saved as soon
                        // as the list is set, without waiting for the background database write.
                        Prefs.save("prefs_first_start_for_issues", System.currentTimeMillis() / 1000);
                    } else {
                        showCachedIssues();
                    }

                }
                HelpFragment.this.getBaseActivity().dismissProgressDialog();

            }

            @Override
            public void onRequestFailure(int responseCode, ErrorResponse response) {
                super.onRequestFailure(responseCode, response);
                showCachedIssues();
                HelpFragment.this.getBaseActivity().dismissProgressDialog();
            }

            @Override
            public void onNoNetwork() {
                super.onNoNetwork();
                showCachedIssues();
                HelpFragment.this.getBaseActivity().dismissProgressDialog();
            }
        });
    }

    private void saveIssuesAsync(final IssueFromHelpModel[] issueArray) {

        // A plain thread keeps the database writes off the main thread, and the adapter has
        // already been built from the in-memory array.
        new Thread(() -> saveIssuesToDb(issueArray)).start();
    }

    /**
     * setTransactionSuccessful is reached only if every saveToDB call returns, and endTransaction
     * runs in finally either way, so a throw partway through the loop leaves the transaction
     * uncommitted.
     */
    private static void saveIssuesToDb(IssueFromHelpModel[] issueArray) {

        //Start transaction for next actions with DB
        ActiveAndroid.beginTransaction();
        try {

            for (IssueFromHelpModel anIssueArray : issueArray) {

                anIssueArray.saveToDB();
            }

            ActiveAndroid.setTransactionSuccessful();

        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    private void setData(HelpResponse.HelpResponseDataModel data) {
        if (data != null) {
            IssueFromHelpModel[] issueArray = data.getIssuesFromHelpModel();
            if (issueArray != null) {

                //list view creation
                setupRecycler(new HelpFragmentAdapter(getBaseActivity(), toIssueItems(issueArray)));
                //save actual data in DB
                saveIssuesAsync(issueArray);
            } else {
                showCachedIssues();
            }

        } else {
            showCachedIssues();
        }

    }

    private void showCachedIssues() {
        List<IssueFromHelpModel> issuesFromHelpModelList = IssueFromHelpModel.getAll();
        // An empty database gives a zero-length array and so an empty list.
        IssueFromHelpModel[] issueArray = issuesFromHelpModelList.toArray(new IssueFromHelpModel[0]);
        setupRecycler(new HelpFragmentAdapter(getBaseActivity(), toIssueItems(issueArray)));
    }

    /**
     * Each issue becomes a parent item whose single child is its description, so an issue titled
     * "Login" with text "Reset it" becomes header "Login" with children ["Reset it"]. The input
     * order is kept.
     */
    private ArrayList<ParentListItem> toIssueItems(IssueFromHelpModel[] issueArray) {
        ArrayList<IssueItem> issueItems = new ArrayList<>();
        for (IssueFromHelpModel issueFromHelpModel : issueArray) {
            IssueItem issueItem = new IssueItem();
            issueItem.setmStrHeader(issueFromHelpModel.getTitle());
            issueItem.setmStrText(issueFromHelpModel.getDescription());
            issueItems.add(issueItem);
        }

        ArrayList<ParentListItem> arrayContactItems = new ArrayList<>();
        for (IssueItem issueItem : issueItems) {
            ArrayList<Object> subtitles = new ArrayList<>();
            subtitles.add(issueItem.getmStrText());
            issueItem.setmStrListIssueList(subtitles);
            arrayContactItems.add(issueItem);
        }
        return arrayContactItems;
    }

    /**
     * A new vertical layout manager is attached on every call; fixed size is off because expanding
     * items changes the list's height.
     */
    private void setupRecycler(HelpFragmentAdapter adapter) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getBaseActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(false);
    }
}
