/*
 * Lets the user pick up to five grape names from a searchable list, and reports the picked names
 * back when the back button is pressed. onCreate reads the starting selection from the arguments
 * bundle, and onViewCreated builds the first list. After that, each edit of the search field
 * reaches afterTextChanged, which rebuilds the adapter through updateGrapeList. A tap on a row
 * reaches onClickGrapeItem through the adapter callback. It changes selectedGrapes, updates the
 * field's input type and clears the search text, so the text watcher rebuilds the list.
 * selectedGrapes is the state shared by all these paths, and it is the list handed to the
 * listener.
 */
package com.pelvetro.fragment.createwine.grape;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.R;
import com.pelvetro.adapters.createWine.grape.CreateWineGrapeAdapter;
import com.pelvetro.adapters.createWine.grape.CreateWineGrapeToSelectionListener;
import com.pelvetro.dialog.PopUpDialog;
import com.pelvetro.fragment.BaseFragment2;
import com.pelvetro.network.response.createNewWine.CreateWineGrapesList;
import com.pelvetro.util.DividerItemDecoration;
import com.pelvetro.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class CreateWineGrapeFragment extends BaseFragment2 implements TextWatcher, View.OnClickListener,
        TextView.OnEditorActionListener, CreateWineGrapeToSelectionListener
{
    private EditText mEditTextSearch;
    private ImageButton clearSearchButton;
    private RecyclerView mRecyclerView;
    private TextView emptyTextView;
    /**
     * Set through setListener rather than stored in the arguments, so only the instance built by
     * newInstance has it; every use checks it for null.
     */
    private CreateWineGrapeListener listener;
    /**
     * Current selection; null when the arguments carried none, and created on the first added
     * grape. The rows, the input type rule and the listener callback all read it.
     */
    private ArrayList<String> selectedGrapes;

    /**
     * Stores the starting selection under the key onCreate reads back, and attaches the listener
     * straight to the instance.
     */
    public static CreateWineGrapeFragment newInstance(ArrayList<String> selectedGrapes, CreateWineGrapeListener listener)
    {
        CreateWineGrapeFragment fragment = new CreateWineGrapeFragment();
        Bundle args = new Bundle(1);
        args.putStringArrayList("selection_grapes_list", selectedGrapes);
        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null)
        {
            selectedGrapes = bundle.getStringArrayList("selection_grapes_list");
        }
        // Shows the activity's back button and routes its clicks to onClick here, so leaving
        // through that button is what reports the selection.
        getMainActivity().applyViewFlags(new String[]{"back_button"}, null);
        getMainActivity().findViewById(R.id.back_button).setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.frgm_create_wine_grape, container, false);

        mEditTextSearch = (EditText) view.findViewById(R.id.default_search_view_edit_text);
        clearSearchButton = (ImageButton) view.findViewById(R.id.default_search_view_button_close);
        mRecyclerView = view.findViewById(R.id.default_recycler_view_with_empty_text_recycler_view);
        emptyTextView = view.findViewById(R.id.default_recycler_view_with_empty_text_empty_text);

        mEditTextSearch.setHint(getMainActivity().getString(R.string.create_wine_search_grape));
        mEditTextSearch.addTextChangedListener(this);
        mEditTextSearch.setOnEditorActionListener(this);
        // Relies on selectedGrapes, which onCreate has already read, to decide whether typing is
        // allowed.
        updateInputType();

        clearSearchButton.setVisibility(View.GONE);
        clearSearchButton.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));

        emptyTextView.setVisibility(View.GONE);
        emptyTextView.setText(getMainActivity().getString(R.string.create_wine_no_grape_matching));
        // The cast requires the empty text to sit inside a RelativeLayout; the added rule pins the
        // message to the top of that parent.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emptyTextView.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        emptyTextView.setLayoutParams(params);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // A null filter counts as empty, so the first build lists the already selected grapes
        // before the rest.
        updateGrapeList(null);
    }

    /**
     * Rebuilds the whole adapter on every call. With an empty filter, the selected grapes come
     * first as pressed rows, followed by what CreateWineGrapesList.getList returns, added as
     * unpressed rows. For example, with selection [a, b] and filter "", the list starts with a and
     * b pressed; with filter "x", only the getList results appear. An empty result shows the empty
     * text and removes the adapter.
     */
    private void updateGrapeList(String filter)
    {
        ArrayList<CreateWineGrapesList> grapeItemList = new ArrayList<>();

        if (TextUtils.isEmpty(filter) && selectedGrapes != null)
        {
            for (String selectedGrape : selectedGrapes)
            {
                grapeItemList.add(new CreateWineGrapesList(selectedGrape, true));
            }
        }

        //proper filtered list
        List<CreateWineGrapesList> filteredGrapesList = CreateWineGrapesList.getList(filter, selectedGrapes);
        if (filteredGrapesList != null && !filteredGrapesList.isEmpty())
        {
            for (int i = 0; i < filteredGrapesList.size(); ++i)
            {
                grapeItemList.add(new CreateWineGrapesList(filteredGrapesList.get(i).getGrape(), false));
            }
        }

        if (grapeItemList.size() > 0)
        {
            setEmptyTextVisible(false);
            mRecyclerView.setAdapter(new CreateWineGrapeAdapter(getMainActivity(), grapeItemList, this));
        }
        else
        {
            setEmptyTextVisible(true);
            mRecyclerView.setAdapter(null);
        }
    }

    @Override
    public void onClick(View view)
    {
        hideKeyboard();

        switch (view.getId())
        {
            case R.id.back_button:
                // The selection is reported after back navigation starts; with no listener the
                // report is skipped.
                getMainActivity().onBackPressed();
                if (listener != null)
                {
                    listener.onSelectionChanged(selectedGrapes);
                }
                break;
            case R.id.default_search_view_button_close:
                // Clearing the text fires afterTextChanged, which hides this button and rebuilds
                // the unfiltered list.
                mEditTextSearch.setText(null);
                break;
        }
    }

    /**
     * Five or more selected grapes set TYPE_NULL, which stops text input in the field, matching
     * the cap in onClickGrapeItem; below five it returns to plain text without suggestions. For
     * example, removing one of five grapes drops the size to 4 and typing works again.
     */
    private void updateInputType()
    {
        if (mEditTextSearch != null)
        {
            mEditTextSearch.setInputType(selectedGrapes != null && selectedGrapes.size() >= 5 ? InputType.TYPE_NULL : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
    {
        // ignored
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
    {
        // ignored
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        // Every edit ends here, including the setText(null) calls made in code; the clear button
        // shows only while text is present.
        if (editable != null)
        {
            setClearButtonVisible(editable.length() > 0);
            updateGrapeList(editable.toString());
        }
    }

    private void setClearButtonVisible(boolean visibility)
    {
        if (clearSearchButton != null)
        {
            clearSearchButton.setVisibility(visibility ? View.VISIBLE: View.GONE);
        }
    }

    private void setEmptyTextVisible(boolean visibility)
    {
        if (emptyTextView != null)
        {
            emptyTextView.setVisibility(visibility ? View.VISIBLE: View.GONE);
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
    {
        // Only the search action is consumed, and it just closes the keyboard because the list
        // already follows each edit; other actions return false so default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH)
        {
            hideKeyboard();
            return true;
        }
        return false;
    }

    @Override
    public void hideKeyboard()
    {
        super.hideKeyboard();

        // The field may not exist yet if this runs before onCreateView, so the field-specific hide
        // is skipped then.
        if (mEditTextSearch != null)
        {
            UiUtils.hideKeyboard(getMainActivity(), mEditTextSearch);
        }
    }

    @Override
    public void onClickGrapeItem(CreateWineGrapesList grapeItem)
    {
        if (grapeItem != null)
        {
            // A pressed row is one of the selected grapes, so a tap removes it; an unpressed row
            // is a candidate to add.
            if (grapeItem.isPressState())
            {
                if (selectedGrapes != null)
                {
                    for (String grape : selectedGrapes)
                    {
                        if (grape.equals(grapeItem.getGrape()))
                        {
                            selectedGrapes.remove(grape);
                            // Breaking right after remove is required, because continuing a
                            // for-each over a list just modified would throw
                            // ConcurrentModificationException. Only the first matching entry is
                            // removed.
                            break;
                        }
                    }
                }
            }
            else
            {
                if (selectedGrapes == null)
                {
                    selectedGrapes = new ArrayList<>();
                }
                // Five is the cap: a sixth pick leaves the selection unchanged and shows the count
                // error dialog.
                if (selectedGrapes.size() < 5)
                {
                    selectedGrapes.add(grapeItem.getGrape());
                }
                else
                {
                    new PopUpDialog(getMainActivity(), getMainActivity().getString(R.string.create_wine_grape_count_error)).show();
                }
            }
            // Runs after both branches, so the input type follows the new selection size.
            updateInputType();
            if (mEditTextSearch != null)
            {
                // Clearing the search fires the text watcher, which returns the list to its
                // unfiltered form with the selected grapes on top.
                mEditTextSearch.setText(null);
                hideKeyboard();
            }
        }
    }

    public void setListener(CreateWineGrapeListener listener)
    {
        this.listener = listener;
    }
}
