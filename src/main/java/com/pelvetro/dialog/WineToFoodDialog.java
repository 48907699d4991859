/*
 * Full-screen pop-up listing dishes that pair with a wine, built from the item's dish strings.
 * buildDishTexts turns those strings into a header, with the grape name put in for the
 * placeholder, and a bullet list. onCreate shows them under a title that is the given title, or
 * the grape when the title is null. When there are no dish texts the header and list are hidden;
 * tapping the backdrop or OK closes the dialog.
 */
package com.pelvetro.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelvetro.R;
import com.pelvetro.network.response.food_match.wine_to_food.WineToFoodItem;

import java.util.List;

public class WineToFoodDialog extends BaseDialog implements View.OnClickListener {
    private final WineToFoodItem wineToFoodItem;
    /**
     * Optional title shown instead of the grape name.
     */
    private String title;
    /**
     * Passed to buildDishTexts to pick the header entry.
     */
    private boolean useFirstDish;

    public WineToFoodDialog(Context context, WineToFoodItem wineToFoodItem, String title, boolean useFirstDish) {
        super(context, R.style.EditOrRemoveDialog);

        this.wineToFoodItem = wineToFoodItem;
        this.title = title;
        this.useFirstDish = useFirstDish;
    }

    /**
     * Returns {header, list}, or null when the item has no dishes. Entry 0 or 1 is the header,
     * chosen by useFirstDish (entry 0 when it is the only one), and entries from index 2 form the list. For example, with ["Try
     * $GetWineGrapes", "x", "Steak", "Lamb"], grape "Merlot" and useFirstDish true, the result is
     * {"Try Merlot", " - Steak\n - Lamb"}.
     */
    public static String[] buildDishTexts(final WineToFoodItem item, String grape, final boolean useFirstDish) {
        final List<String> listOfWine = item.getDishes();
        if (listOfWine == null) {
            return null;
        }

        final int count = listOfWine.size();

        if (count > 0) {
            String header;
            StringBuilder dishList = new StringBuilder();

            // The entry not picked as header is dropped, because the list starts at index 2. With
            // two entries and useFirstDish false, entry 1 is the header and the list is empty.
            String first = listOfWine.get(useFirstDish || count == 1 ? 0 : 1);
            // fill in the grape placeholder
            if (first.contains("$GetWineGrapes")) {
                header = first.replace("$GetWineGrapes", grape);
            } else {
                header = first;
            }

            // The newline depends on the index, so a blank last entry leaves a trailing line break
            // after the previous dish.
            for (int i = 2; i < count; i++) {
                String dishName = listOfWine.get(i);
                if (!TextUtils.isEmpty(dishName)) {
                    dishList.append(" - ");
                    dishList.append(dishName.trim());
                    if (i != count - 1) {
                        dishList.append("\n");
                    }
                }
            }

            return new String[]{header, dishList.toString()};
        }

        // An empty list gives null, the same as a missing one, so the caller hides both views.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_food_match_dialog);
        setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

        findViewById(R.id.food_match_dialog_layout).setOnClickListener(this);
        findViewById(R.id.food_match_dialog_ok).setOnClickListener(this);

        if (wineToFoodItem != null) {
            final String grape = wineToFoodItem.getGrape();

            TextView title = findViewById(R.id.food_match_dialog_title);

            // A null title falls back to the grape, which may itself be null.
            title.setText(this.title == null ? grape : this.title);

            // header and list are shown only when dish texts exist
            TextView header = findViewById(R.id.food_match_dialog_header);
            TextView list = findViewById(R.id.food_match_dialog_list);

            // A null result hides both views. Otherwise both are shown, and each keeps the
            // layout's text when its part is empty, as the list does for items with two or fewer
            // entries.
            String[] texts = buildDishTexts(wineToFoodItem, grape, useFirstDish);
            if (texts != null) {
                header.setVisibility(View.VISIBLE);
                list.setVisibility(View.VISIBLE);

                String headerText = texts[0];
                if (!TextUtils.isEmpty(headerText)) {
                    header.setText(headerText);
                }

                String listText = texts[1];
                if (!TextUtils.isEmpty(listText)) {
                    list.setText(listText);
                }
            } else {
                header.setVisibility(View.GONE);
                list.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.food_match_dialog_layout:
            case R.id.food_match_dialog_ok:
                dismiss();
                break;
        }
    }
}
