/*
 * Lets the user set a wine rating from 50 to 100 with a seek bar or by typing, and shows it as a
 * percent text, two descriptive texts and a two-slice pie chart. The rating field is set from the
 * seek bar, whose progress plus 50 is the rating, and every change passes through
 * onProgressChanged, which redraws the thumb, texts and chart. Typed text reaches the seek bar
 * through applyEditedRating, which clamps values outside 50 to 100; only the Done action and the
 * enter button also rewrite the text to the clamped value. Leaving by the toolbar back button or
 * system back hands the current rating to the WineRatingResultFragment given to newInstance.
 */
package com.pelvetro.fragment.restaurant_details;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.pelvetro.R;
import com.pelvetro.fragment.BaseFragment2;
import com.pelvetro.fragment.rating.SetWineRatingDescriptionHelper;
import com.pelvetro.util.CheckOnZero;
import com.pelvetro.util.ColorPicker;
import com.pelvetro.util.CustomThumbForSeekBar;
import com.pelvetro.util.Toaster;
import com.pelvetro.util.UiUtils;

import java.util.ArrayList;

public class WineRatingFragment extends BaseFragment2 implements
        TextWatcher, View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        TextView.OnEditorActionListener, OnChartValueSelectedListener {

    private PieChart mChart;
    /**
     * Receives the rating through setReviewRating when the user leaves; may be null.
     */
    protected WineRatingResultFragment ratingListener;
    private EditText ratingEditText;
    private SeekBar ratingSeekBar;
    /**
     * Always progress + 50 after onProgressChanged has run, so 50 to 100 for seek bar values 0 to
     * 50.
     */
    private int rating;
    private TextView helperTextView;
    private TextView descriptionTextView;
    private TextView percentTextView;

    /**
     * The initial rating travels in the arguments bundle, while the listener is set directly on
     * the new instance.
     */
    public static WineRatingFragment newInstance(int rating, WineRatingResultFragment ratingListener) {
        WineRatingFragment ratingFragment = new WineRatingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("WINE_RATING", rating);
        ratingFragment.setArguments(bundle);
        ratingFragment.setRatingListener(ratingListener);
        return ratingFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Shows only the activity's back button with the review title and routes its clicks to
        // onClick, so the rating is reported before going back.
        getMainActivity().applyViewFlags(new String[]{"back_button"},
                getMainActivity().getResources().getString(R.string.wine_rating_result_my_review));
        getMainActivity().findViewById(R.id.back_button).setOnClickListener(this);

        mRootView = inflater.inflate(R.layout.frgm_review_circle_diagramm, container, false);

        // Enter button applies the typed rating
        mRootView.findViewById(R.id.rating_graph_enter_button).setOnClickListener(this);

        ratingEditText = (EditText) mRootView.findViewById(R.id.review_round_diagram_relative_layout_edit_text);
        percentTextView = (TextView) mRootView.findViewById(R.id.wine_review_percent_text_view);
        ratingSeekBar = (SeekBar) mRootView.findViewById(R.id.circle_diagramm_seek_bar);
        descriptionTextView = (TextView) mRootView.findViewById(R.id.rating_help_wine_text_description);
        helperTextView = (TextView) mRootView.findViewById(R.id.wine_review_helper_text);

        // Done on the keyboard submits, every text change is applied while typing, and dragging
        // updates the display through onProgressChanged.
        ratingEditText.setOnEditorActionListener(this);
        ratingEditText.addTextChangedListener(this);
        ratingSeekBar.setOnSeekBarChangeListener(this);

        // Only styles the chart; its first data comes from the first onProgressChanged call.
        setupChart();

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            rating = args.getInt("WINE_RATING", 0);
            // Example: a rating of 87 gives progress 37; a rating of 50 or less, or no arguments,
            // starts at progress 0, shown as 50.
            int progress = rating - 50;
            if (progress > 0) {
                ratingSeekBar.setProgress(progress);
                // Called directly with fromUser true so the edit text is filled and the display
                // drawn even when setProgress leaves progress unchanged and reports nothing.
                onProgressChanged(null, progress, true);
            } else {
                onProgressChanged(null, 0, true);
            }
        } else {
            onProgressChanged(null, 0, true);
        }
    }

    private void setPercentText(int rating) {

        String text = getBaseActivity().getResources().getString(R.string.wine_rating_result_percent, rating);
        if (!TextUtils.isEmpty(text) && percentTextView != null) {
            percentTextView.setText(text);
        }
    }

    private void setDescriptionText(int rating) {

        String text = SetWineRatingDescriptionHelper.getDescriptionByRating(getMainActivity(), rating);
        if (!TextUtils.isEmpty(text) && helperTextView != null) {
            helperTextView.setText(text);
        }
    }

    private void setupChart() {

        mChart = (PieChart) mRootView.findViewById(R.id.chart1);
        // Percent mode shows each slice's share of the total; since the two slices sum to 100, the
        // share equals the mapped score.
        mChart.setUsePercentValues(true);
        mChart.setDescription("");
        mChart.setDragDecelerationFrictionCoef(0.95f);
        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColorTransparent(true);
        // A 50 percent hole draws a ring; rotation is fixed at 330 degrees and touch cannot turn
        // it.
        mChart.setHoleRadius(50f);
        mChart.setTransparentCircleRadius(0f);
        mChart.setRotationAngle(330);
        mChart.setRotationEnabled(false);
        mChart.setOnChartValueSelectedListener(this);
        mChart.getLegend().setEnabled(false);
        mChart.animateY(1500, Easing.EasingOption.EaseInOutQuad);
    }

    private void updateChartData(int percent) {
        ArrayList<Entry> diagramEntries = new ArrayList<>();
        // First slice is the mapped score and second the rest of 100, for example score 80 gives
        // slices 80 and 20.
        diagramEntries.add(new Entry(percent, 1));
        diagramEntries.add(new Entry(100 - percent, 2));

        // One empty label per slice, so the slices carry no names.
        ArrayList<String> activeSlices = new ArrayList<>();
        activeSlices.add("");
        activeSlices.add("");

        PieDataSet dataSet = new PieDataSet(diagramEntries, "");
        // How far a highlighted slice is pushed out.
        dataSet.setSelectionShift(10f);

        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(ColorPicker.getColorResource(getBaseActivity(), R.color.orange_round_diagram));
        colors.add(ColorPicker.getColorResource(getBaseActivity(), R.color.grey_round_diagram));
        dataSet.setColors(colors);

        PieData data = new PieData(activeSlices, dataSet);
        data.setValueFormatter(WineRatingFragment::formatPercentValue);
        data.setValueTextSize(12f);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(Typeface.DEFAULT_BOLD);
        mChart.setData(data);

        // Clears any highlight so no slice stays pushed out after the data is replaced.
        mChart.highlightValues(null);
        mChart.invalidate();
    }

    /**
     * Receives the slice's percent value and rounds it to a whole number, for example 37.6 becomes
     * 38%.
     */
    private static String formatPercentValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return Math.round(value) + "%";
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rating_graph_enter_button: {
                submitRating();
                break;
            }
            case R.id.back_button: {
                // Reports the rating before leaving, as onBackPressed does for system back.
                notifyRatingChanged();
                getMainActivity().onBackPressed();
                break;
            }
        }
    }

    private void notifyRatingChanged() {
        if (ratingListener != null) {
            ratingListener.setReviewRating(rating);
        }
        hideKeyboard();
    }

    @Override
    public boolean onBackPressed() {
        notifyRatingChanged();
        return super.onBackPressed();
    }

    @Override
    public void hideKeyboard() {
        super.hideKeyboard();
        if (ratingEditText != null) {
            UiUtils.hideKeyboard(getBaseActivity(), ratingEditText);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only Done submits; returning true consumes it, while other actions get default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitRating();
            return true;
        }
        return false;
    }

    private void submitRating() {
        hideKeyboard();
        if (ratingEditText != null) {
            ratingEditText.clearFocus();
        }
        // Submit path, so the text may be rewritten to the normalised or clamped value.
        applyEditedRating(true, false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // do nothing
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text is ignored, so deleting every digit leaves the seek bar where it was.
        if (s != null && s.length() >= 1) {
            // The watcher path never calls setText, which would fire this watcher again.
            applyEditedRating(false, true);
        }
    }

    // Handles edit text rating value
    private void applyEditedRating(boolean sourceIsDone, boolean sourceIsTextWatcher) {
        // Moves the seek bar instead of setting rating, so onProgressChanged recomputes the rating
        // and the display.
        String stringValue = ratingEditText.getText().toString();
        if (!TextUtils.isEmpty(stringValue)) {
            if (!sourceIsTextWatcher) {
                // On submit only, the text is passed through CheckOnZero and written back before
                // parsing.
                stringValue = CheckOnZero.check(stringValue);
                ratingEditText.setText(stringValue);
            }
            if (stringValue.length() <= 3) {
                int value = Integer.valueOf(stringValue);
                if (value >= 50 && value <= 100) {
                    // Example: 87 sets progress 37, which onProgressChanged turns back into rating
                    // 87.
                    ratingSeekBar.setProgress(value - 50);
                } else if (value < 50) {
                    ratingSeekBar.setProgress(0);
                    if (sourceIsDone) {
                        ratingEditText.setText(String.valueOf(50));
                    }
                } else if (value > 100) {
                    // Above 100, for example 150, the seek bar goes to progress 50, which is
                    // rating 100.
                    ratingSeekBar.setProgress(50);
                    if (sourceIsDone) {
                        ratingEditText.setText(String.valueOf(100));
                    }
                }
            } else {
                // Four or more characters: a submit resets the text to 100 and shows a toast, and
                // that text then reaches the seek bar through afterTextChanged; while typing the
                // input is ignored.
                if (!sourceIsTextWatcher) {
                    ratingEditText.setText(String.valueOf(100));
                    Toaster.showLong(this.getMainActivity(), this.getMainActivity().getString(R.string.wine_cellar_rating_count));
                }
            }
        }
    }

    @Override
    public void onNothingSelected() {
        // do nothing
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // do nothing
    }

    private void setHelpText(int progress) {

        String text = null;

        // Called with the rating, not the progress; a value above 100 matches no band and leaves
        // the text unchanged.
        if (progress >= 90 && progress <= 100) {
            text = getMainActivity().getString(R.string.restaurant_pick_wine_help_90_100);
        }

        if (progress >= 80 && progress <= 89) {
            text = getMainActivity().getString(R.string.restaurant_pick_wine_help_80_89);
        }
        if (progress >= 70 && progress <= 79) {
            text = getMainActivity().getString(R.string.restaurant_pick_wine_help_70_79);
        }
        if (progress < 70) {
            text = getMainActivity().getString(R.string.restaurant_pick_wine_help_bellow_70);
        }

        if (!TextUtils.isEmpty(text) && descriptionTextView != null) {
            descriptionTextView.setText(text);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Seek bar progress starts at zero, the rating at 50
        rating = progress + 50;
        // A new thumb view is built on each change and rendered to a bitmap, so the thumb shows
        // the current number.
        CustomThumbForSeekBar customThumb = new CustomThumbForSeekBar(this.getBaseActivity());
        customThumb.setRating(rating);
        // Draw the rating into the seek bar thumb
        ratingSeekBar.setThumb(new BitmapDrawable(getResources(), WineRatingResultFragment.getViewBitmap(customThumb)));
        // Percent text and chart use the mapped score, for example rating 90 shows 80, while the
        // description and help texts use the raw rating.
        setPercentText(mapRatingToScore(rating));
        setDescriptionText(rating);
        updateChartData(mapRatingToScore(rating));
        setHelpText(rating);

        mapRatingToScore(rating);

        if (fromUser) {
            // The resulting afterTextChanged sets the same progress again, which the seek bar does
            // not report as a change, so the cycle stops.
            ratingEditText.setText(String.valueOf(rating));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // do nothing
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // do nothing
    }

    protected void setRatingListener(WineRatingResultFragment ratingListener) {
        this.ratingListener = ratingListener;
    }

    /**
     * Maps a 50 to 100 rating onto a 0 to 100 score that rises steeply near the top: 85 scores 43,
     * 90 scores 80 and 95 scores 98.
     */
    private int mapRatingToScore(int rating) {

        // Checked first, so every value from 98 up, including ones above 100, scores 100; 96 and
        // 97 score 99.
        if (rating >= 98) {
            return 100;
        }
        if (rating >= 96) {
            return 99;
        }
        switch (rating) {
            case 95:
                return 98;
            case 94:
                return 96;
            case 93:
                return 95;
            case 92:
                return 90;
            case 91:
                return 85;
            case 90:
                return 80;
            case 89:
                return 70;
            case 88:
                return 64;
            case 87:
                return 56;
            case 86:
                return 50;
            case 85:
                return 43;
            case 84:
                return 38;
            case 83:
                return 34;
            case 82:
                return 31;
            case 81:
                return 27;
            case 80:
                return 24;
            case 79:
                return 21;
            case 78:
                return 19;
            case 77:
                return 16;
            case 76:
                return 14;
            case 75:
                return 11;
            case 74:
                return 10;
            case 73:
                return 8;
            case 72:
                return 6;
            case 71:
                return 5;
            case 70:
                return 4;
            case 69:
                return 3;
            case 68:
                return 2;
            default:
                // Ratings 66 and 67 score 1, and anything below 66 scores 0.
                if (rating >= 66) {
                    return 1;
                }
                return 0;
        }
    }
}
