/*
 * Reuses the wine search list to pick a wine for a new post. getAdapter gives the parent an
 * adapter whose clicks call onWineClick. onWineClick sends the tapped WineResponseItem to the
 * CreatePostFragment target's onActivityResult under "wine" with code 125, then closes the
 * fragment. The back button and its title close it without a result.
 */
package com.pelvetro.fragment.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvetro.R;
import com.pelvetro.adapters.AddWineAdapter;
import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.fragment.CreatePostFragment;
import com.pelvetro.fragment.map.WineSearchListFragment;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;

import java.util.ArrayList;

/**
 * a fragment that performs searching wine during post creation
 */
public class AddWineFragment extends WineSearchListFragment implements AddWineAdapter.AddWineAdapterListener {

    /**
     * The result is delivered by calling onActivityResult on this instance directly, so it must be
     * set before a wine is tapped.
     */
    private CreatePostFragment resultTarget;

    /**
     * a method that creates instance
     */
    public static AddWineFragment newInstance(CreatePostFragment resultTarget) {
        AddWineFragment fragment = new AddWineFragment();
        fragment.setResultTarget(resultTarget);
        return fragment;
    }

    /**
     * Sets fragment to receive result
     */
    public void setResultTarget(CreatePostFragment resultTarget) {
        this.resultTarget = resultTarget;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the back button and its title in the action bar, and sends their clicks to
        // onClick.
        getMainActivity().applyViewFlags(new String[]{"back_button", "back_button_title"}, null);
        getMainActivity().findViewById(R.id.back_button).setOnClickListener(this);
        TextView title = (TextView) getMainActivity().findViewById(R.id.back_button_title);
        title.setOnClickListener(this);
        title.setText(R.string.create_post_add_wine_back_button_title);
    }

    @Override
    protected CustomAdapterWithHeaderAndFooter getAdapter(ArrayList<WineResponseItem> wineResponseItems) {
        return new AddWineAdapter(getBaseActivity(), wineResponseItems, this);
    }

    @Override
    public void onWineClick(WineResponseItem wineResponseItem) {
        // Every click sends a result. Nothing is checked before the item is put in the Intent.
        Intent data = new Intent();
        data.putExtra("wine", wineResponseItem);
        resultTarget.onActivityResult(125, Activity.RESULT_OK, data);
        closeFragment();
    }

    /**
     * Hides the keyboard first, then pops this fragment with a back press.
     */
    private void closeFragment() {
        hideKeyboard();
        getMainActivity().onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The parent's click handling runs before the back and title cases close the fragment.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_button:
            case R.id.back_button_title:
                closeFragment();
                break;
        }
    }

}
