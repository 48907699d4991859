/*
 * Form for creating a wine, or, when an existing wine item is passed in, a vintage of it, in which
 * the item's values fill the form and only the year can be edited. onCreate reads the optional
 * item. onCreateView binds the views. On the first onViewCreated a loading dialog is shown and
 * CreateWineHelper starts; its callbacks fill the form through populateFields and close the
 * dialog. The selection screens opened from onClick report back through setWineType,
 * onSelectionChanged and onLocationSelected, which only store values in fields; populateFields
 * draws them and the save request sends them. Saving validates the name, type and year, sends a
 * CreateWineRequest and, once the success dialog is dismissed, leaves the screen.
 */
package com.pelvetro.fragment.createwine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvetro.R;
import com.pelvetro.adapters.createWine.wineType.CreateWineAddTypeWineTypeListener;
import com.pelvetro.callbacks.VisibilityListener;
import com.pelvetro.dialog.InternetConnectionLostDialog;
import com.pelvetro.dialog.MessageDialog;
import com.pelvetro.data.models.wineResponse.WineGrapes;
import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.fragment.BaseFragment2;
import com.pelvetro.fragment.createwine.grape.CreateWineGrapeListener;
import com.pelvetro.fragment.createwine.location.CreateWineLocationListener;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.CreateWineHelper;
import com.pelvetro.network.requests.CreateWineRequest;
import com.pelvetro.network.response.createNewWine.CreateWineResponse;
import com.pelvetro.util.CreateWineTextWatcher;
import com.pelvetro.util.UiUtils;
import com.pelvetro.util.ValidateResponse;
import com.pelvetro.util.Validation;

import java.util.ArrayList;
import java.util.Calendar;

public class CreateWineFragment extends BaseFragment2 implements DialogInterface.OnDismissListener, View.OnClickListener, CreateWineAddTypeWineTypeListener, VisibilityListener, CreateWineGrapeListener, CreateWineLocationListener {

    private EditText nameEditText;
    private EditText subNameEditText;
    private EditText vintageEditText;
    private LinearLayout locationLayout;
    private LinearLayout grapeLayout;

    /**
     * Current selections from the type and location screens. They stay null until something is
     * chosen or populateFields copies them from the item, and they are sent with the save request
     * as they stand.
     */
    private String wineType;
    private String mCountry;
    private String region;
    private String area;

    /**
     * currentYear is the inclusive upper bound for the vintage year, and verticalMarginDp is the
     * row spacing in dp that createLayoutParams turns back into pixels.
     */
    private int currentYear;
    private int verticalMarginDp;

    /**
     * Null until grapes are chosen or taken from the item; populateFields treats null and empty
     * the same way.
     */
    private ArrayList<String> grapes;
    /**
     * A non-null item switches every method into vintage mode: fields are read-only, the year is
     * required and the clear buttons stay hidden.
     */
    private WineResponseItem mWineResponseItem;
    private TextView mTextViewWineType;

    private ImageButton nameClearButton;
    private ImageButton subNameClearButton;

    public static CreateWineFragment newInstance() {
        return new CreateWineFragment();
    }

    public static CreateWineFragment newInstanceWithItem(WineResponseItem wineItem) {
        CreateWineFragment createWineFragment = new CreateWineFragment();

        Bundle bundle = new Bundle();
        // The "wine_item" key must match the one onCreate reads back.
        bundle.putParcelable("wine_item", wineItem);
        createWineFragment.setArguments(bundle);

        return createWineFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mWineResponseItem = bundle.getParcelable("wine_item");
        }

        // Read once when the fragment is created, not on each save.
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Converts the dimension from pixels to dp and truncates it to an int. For example, 32 px
        // at density 2.0 gives 16, which createLayoutParams turns back into 32 px. A fractional dp
        // result loses its fraction.
        verticalMarginDp = (int) (getResources().getDimension(R.dimen.activity_vertical_margin) / getResources().getDisplayMetrics().density);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frgm_create_new_wine, container, false);

        nameEditText = (EditText) view.findViewById(R.id.create_wine_edit_text_name);
        nameClearButton = (ImageButton) view.findViewById(R.id.create_wine_edit_text_name_close_button);

        subNameEditText = (EditText) view.findViewById(R.id.create_wine_edit_text_sub_name);
        subNameClearButton = (ImageButton) view.findViewById(R.id.create_wine_edit_text_sub_name_close_button);

        mTextViewWineType = (TextView) view.findViewById(R.id.create_wine_text_view_wine_type);
        vintageEditText = (EditText) view.findViewById(R.id.create_wine_edit_text_vintage);
        locationLayout = (LinearLayout) view.findViewById(R.id.create_wine_linear_layout_location);
        grapeLayout = (LinearLayout) view.findViewById(R.id.create_wine_linear_layout_grape);

        // Must run after the edit texts and clear buttons are bound, because it attaches listeners
        // to them.
        setupTextWatchers();

        Button saveButton = (Button) view.findViewById(R.id.create_wine_button_apply);
        saveButton.setText(getMainActivity().getString(mWineResponseItem == null ? R.string.create_wine_title : R.string.create_wine_title_vintage));

        saveButton.setOnClickListener(this);

        return view;
    }

    /**
     * The first time a view is created, CreateWineHelper is started and the fields are filled
     * later through onUpdated or onNotUpdated. When the view is created again, the state kept in the fields
     * is redrawn directly.
     */
    private boolean needsInit = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getMainActivity().applyViewFlags(new String[]{"back_button", "title_activity_center_hack"},
                getMainActivity().getString(mWineResponseItem == null ? R.string.create_wine_title : R.string.create_wine_title_vintage));
        // The back button belongs to the activity's layout, so its clicks are routed into this
        // fragment's onClick.
        getMainActivity().findViewById(R.id.back_button).setOnClickListener(this);

        // Each early exit and each callback below pairs this showLoadingDialog() call with a
        // matching dismissProgressDialog() call.
        if (needsInit) {
            needsInit = false;
            getMainActivity().showLoadingDialog();
            new CreateWineHelper(getMainActivity(), this).init();
        } else {
            populateFields();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                getMainActivity().onBackPressed();
                break;
            case R.id.create_wine_button_apply:
                // The loading dialog is opened before validation, so every failing branch below
                // must dismiss it itself.
                getMainActivity().showLoadingDialog();

                nameEditText.setError(null);
                mTextViewWineType.setError(null);
                vintageEditText.setError(null);

                // Trimming comes before the empty check, so a name made only of spaces becomes
                // empty and fails validation.
                trimText(nameEditText);
                trimText(subNameEditText);

                boolean isValid = Validation.validateEmptyWithEditText(nameEditText, getMainActivity().getString(R.string.create_wine_name_error));

                if (isValid) {
                    //Validate the type of wine
                    if (TextUtils.isEmpty(wineType)) {
                        mTextViewWineType.setError(getMainActivity().getString(R.string.create_wine_type_error));
                        getMainActivity().dismissProgressDialog();
                        return;
                    }

                    //Validate the vintage year; -1 means no year given
                    int year = -1;
                    Editable editable = vintageEditText.getText();
                    if (editable != null) {
                        String vintage = editable.toString();
                        if (mWineResponseItem != null && TextUtils.isEmpty(vintage)) {
                            vintageEditText.setError(getMainActivity().getString(R.string.create_wine_year_error));
                            getMainActivity().dismissProgressDialog();
                            return;
                        }

                        if (!TextUtils.isEmpty(vintage)) {
                            try {
                                year = Integer.valueOf(vintage);
                            } catch (NumberFormatException e) {
                                vintageEditText.setError(getMainActivity().getString(R.string.create_wine_year_not_valid));
                                e.printStackTrace();
                                getMainActivity().dismissProgressDialog();
                                return;
                            }

                            // Both bounds are inclusive: 1500 and currentYear pass, while 1499 and
                            // currentYear + 1 fail.
                            if (year != -1 && (year < 1500 || year > currentYear)) {
                                vintageEditText.setError(getMainActivity().getString(R.string.create_wine_year_not_valid));
                                getMainActivity().dismissProgressDialog();
                                return;
                            }
                        }
                    }

                    hideKeyboard();

                    // Location and grape fields that were never chosen are passed as null.
                    CreateWineRequest request = new CreateWineRequest(nameEditText.getText().toString(),
                            subNameEditText.getText().toString(),
                            wineType, year, mCountry, region, area, grapes);

                    getMainActivity().getRequestManager().execute(request, new BaseErrorRequestListenerWithHideProgress(getMainActivity()) {
                        @Override
                        public void onRequestSuccess(Object result) {
                            handleResponse((CreateWineResponse) result);
                        }

                        public void handleResponse(CreateWineResponse createWineResponse) {
                            // The success dialog appears only when the response passes the check,
                            // but super.onRequestSuccess runs in both cases.
                            if (ValidateResponse.checkValidateResponse(createWineResponse, CreateWineFragment.this.getMainActivity())) {
                                MessageDialog messageDialog = new MessageDialog(CreateWineFragment.this.getMainActivity(),
                                        CreateWineFragment.this.getMainActivity().getString(R.string.app_name),
                                        CreateWineFragment.this.getMainActivity().getString(R.string.create_wine_created_message));
                                messageDialog.show();
                                // Dismissing this dialog calls onDismiss, which navigates back
                                // from the form.
                                messageDialog.setOnDismissListener(CreateWineFragment.this);
                            }
                            super.onRequestSuccess(createWineResponse);
                        }

                        // Without a network, the dialog is shown and dismissProgressDialog() is
                        // called here, because the error listener's usual path is not taken.
                        @Override
                        public void onNoNetwork() {
                            new InternetConnectionLostDialog(CreateWineFragment.this.getMainActivity()).show();
                            CreateWineFragment.this.getMainActivity().dismissProgressDialog();
                        }
                    });
                } else {
                    getMainActivity().dismissProgressDialog();
                }
                break;

            case R.id.create_wine_edit_text_name_close_button:
                if (nameEditText != null) {
                    // Clearing the text fires the text watcher, which then hides this clear
                    // button.
                    nameEditText.setText(null);
                    hideKeyboard();
                }
                break;

            case R.id.create_wine_edit_text_sub_name_close_button:
                if (subNameEditText != null) {
                    subNameEditText.setText(null);
                    hideKeyboard();
                }
                break;

            case R.id.create_wine_text_view_wine_type:
                // Each selection screen receives the current values and this fragment as its
                // listener. The results are only stored and are drawn the next time onViewCreated
                // reaches populateFields.
                getMainActivity().openAddWineType(wineType, this);
                break;
            case R.id.create_wine_linear_layout_location:
                getMainActivity().openCreateWineLocation(mCountry, region, area, this);
                break;
            case R.id.create_wine_linear_layout_grape:
                getMainActivity().openCreateWineGrape(grapes, this);
                break;
        }
    }

    /**
     * Rewrites the text only when it is non-empty; the rewrite fires the text watchers.
     */
    private void trimText(EditText editText) {
        if (editText != null) {
            String trim = editText.getText().toString();
            if (!TextUtils.isEmpty(trim)) {
                editText.setText(trim.trim());
            }
        }
    }

    @Override
    public void hideKeyboard() {
        hideKeyboardFor(nameEditText);
        hideKeyboardFor(subNameEditText);
        hideKeyboardFor(vintageEditText);
    }

    public void hideKeyboardFor(EditText editText) {
        if (editText != null) {
            editText.clearFocus();
            UiUtils.hideKeyboard(getMainActivity(), editText);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        hideKeyboard();
    }

    /**
     * Adds new child views to locationLayout and grapeLayout on every call and never removes any,
     * so it expects the empty layouts of a freshly created view.
     */
    private void populateFields() {
        if (mWineResponseItem != null) {
            String notAvailable = getMainActivity().getString(R.string.create_wine_created_not_available);

            // In vintage mode nothing gets a click listener, so the type, location and grapes
            // cannot be changed. Only the year field stays editable.
            nameEditText.setEnabled(false);
            nameEditText.setInputType(InputType.TYPE_NULL);

            subNameEditText.setEnabled(false);
            subNameEditText.setInputType(InputType.TYPE_NULL);

            nameEditText.setText(mWineResponseItem.getWineName());
            setTextOrHint(subNameEditText, mWineResponseItem.getWineSubtypeName(), notAvailable);
            // The assignments inside the arguments copy the item's values into the fields, so the
            // save request sends them.
            setTextOrHint(mTextViewWineType, wineType = mWineResponseItem.getWineTypeName(), notAvailable);

            TextView countryTextView = createSearchTextView();
            setTextOrHint(countryTextView, mCountry = mWineResponseItem.getCountryName(), notAvailable);

            TextView regionTextView = createSearchTextView();
            setTextOrHint(regionTextView, region = mWineResponseItem.getRegionName(), notAvailable);

            TextView areaTextView = createSearchTextView();
            setTextOrHint(areaTextView, area = mWineResponseItem.getAreaName(), notAvailable);

            locationLayout.addView(countryTextView);
            locationLayout.addView(regionTextView);
            locationLayout.addView(areaTextView);

            // Grapes are replaced only when the item carries a grape object; otherwise the current
            // value is kept.
            WineGrapes wineGrapes = mWineResponseItem.getWineGrapesObject();
            if (wineGrapes != null) {
                grapes = wineGrapes.getGrapesName();
            }

        } else {
            //Add click listeners for the selection fields
            mTextViewWineType.setOnClickListener(this);
            locationLayout.setOnClickListener(this);
            grapeLayout.setOnClickListener(this);

            mTextViewWineType.setText(wineType);

            //Populate the location field
            if (TextUtils.isEmpty(mCountry)) {
                TextView countryTextView = createSearchTextView();
                TextView regionTextView = createSearchTextView();
                TextView areaTextView = createSearchTextView();

                countryTextView.setHint(getMainActivity().getString(R.string.create_wine_country));
                regionTextView.setHint(getMainActivity().getString(R.string.create_wine_region));
                areaTextView.setHint(getMainActivity().getString(R.string.create_wine_area));

                locationLayout.addView(countryTextView);
                locationLayout.addView(regionTextView);
                locationLayout.addView(areaTextView);
            } else {
                TextView countryTextView = createSearchTextView();
                countryTextView.setText(mCountry);
                locationLayout.addView(countryTextView);
                if (!TextUtils.isEmpty(region)) {
                    TextView regionTextView = createSearchTextView();
                    regionTextView.setText(region);
                    locationLayout.addView(regionTextView);
                    if (!TextUtils.isEmpty(area)) {
                        TextView areaTextView = createSearchTextView();
                        areaTextView.setText(area);
                        locationLayout.addView(areaTextView);
                    }
                }

            }
        }

        //Populate the grape field
        if (grapes != null && !grapes.isEmpty()) {

            //Only offer adding another grape while fewer than 5 are selected
            if (grapes.size() < 5 && mWineResponseItem == null) {
                TextView addTextView = createSearchTextView();
                addTextView.setHint(getMainActivity().getString(R.string.create_wine_add_grape));
                grapeLayout.addView(addTextView);
            }

            for (String grapeItem : grapes) {
                TextView addItemTextView = createCloseTextView();
                addItemTextView.setText(grapeItem);
                grapeLayout.addView(addItemTextView);
            }

        } else {
            TextView addTextView = createSearchTextView();
            // An empty grape list shows the add hint for a new wine and "not available" in vintage
            // mode.
            addTextView.setHint(getMainActivity().getString(mWineResponseItem == null ? R.string.create_wine_add_grape : R.string.create_wine_created_not_available));
            grapeLayout.addView(addTextView);
        }
    }

    /**
     * Null or empty text leaves the view's text untouched and shows the hint instead.
     */
    private void setTextOrHint(TextView textView, String text, String hint) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        } else {
            textView.setHint(hint);
        }
    }

    private TextView createSearchTextView() {
        TextView textView = (TextView) View.inflate(getMainActivity(), R.layout.default_create_wine_text_view_search, null);
        textView.setLayoutParams(createLayoutParams());
        return textView;
    }

    private TextView createCloseTextView() {
        TextView textView = (TextView) View.inflate(getMainActivity(), R.layout.default_create_wine_text_view_close, null);
        textView.setLayoutParams(createLayoutParams());
        return textView;
    }

    /**
     * Only a bottom margin is set. The stored dp value is multiplied by density and rounded back
     * to pixels.
     */
    private LinearLayout.LayoutParams createLayoutParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, Math.round(verticalMarginDp * getResources().getDisplayMetrics().density));
        return layoutParams;
    }

    /**
     * onUpdated and onNotUpdated react the same way: both redraw the fields and close the progress opened
     * before CreateWineHelper.init().
     */
    @Override
    public void onUpdated() {
        populateFields();
        hideProgress();
    }

    @Override
    public void onNotUpdated() {
        populateFields();
        hideProgress();
    }

    @Override
    public void onUpdateFailed() {
        hideProgress();
    }

    private void hideProgress() {
        getMainActivity().dismissProgressDialog();
    }

    @Override
    public void setWineType(String wineType) {
        this.wineType = wineType;
    }

    @Override
    public void onSelectionChanged(ArrayList<String> grapeList) {
        grapes = grapeList;
    }

    @Override
    public void onLocationSelected(String country, String region, String area) {
        this.mCountry = country;
        this.region = region;
        this.area = area;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        getMainActivity().onBackPressed();
    }

    /**
     * The clear button is hidden when the text is empty or in vintage mode, where the fields are
     * locked, and is shown otherwise.
     */
    private void updateClearButtonVisibility(Editable editable, ImageButton clearButton) {

        if (editable == null || clearButton == null) {
            return;
        }

        String str = editable.toString();
        if (TextUtils.isEmpty(str) || str.length() < 1 || mWineResponseItem != null) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clear-button clicks go through onClick. Each watcher keeps its button's visibility in line
     * with the current text, including text set by code.
     */
    private void setupTextWatchers() {
        nameClearButton.setOnClickListener(this);
        subNameClearButton.setOnClickListener(this);

        nameEditText.addTextChangedListener(new CreateWineTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButtonVisibility(s, nameClearButton);
            }
        });

        subNameEditText.addTextChangedListener(new CreateWineTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButtonVisibility(s, subNameClearButton);
            }
        });
    }
}
