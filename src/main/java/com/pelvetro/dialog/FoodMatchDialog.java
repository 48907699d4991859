/*
 * Full-screen pop-up for one dish's wine pairing. The dish name is the title, the item's text is
 * the header, and its wines form a bullet list, one per line. A null item leaves the layout's own
 * texts. Tapping the backdrop or OK closes it.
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
import com.pelvetro.network.response.food_match.food_to_wine.FoodToWineItem;

import java.util.List;

public class FoodMatchDialog extends BaseDialog implements View.OnClickListener {

    private final FoodToWineItem foodToWineItem;

    public FoodMatchDialog(Context context, FoodToWineItem foodToWineItem) {
        super(context, R.style.EditOrRemoveDialog);

        this.foodToWineItem = foodToWineItem;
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

        // With a null item the title, header and list keep the layout's texts.
        if (foodToWineItem != null) {
            TextView title = findViewById(R.id.food_match_dialog_title);
            title.setText(foodToWineItem.getDishName());

            TextView header = findViewById(R.id.food_match_dialog_header);
            header.setText(foodToWineItem.getText());

            List<String> listOfWine = foodToWineItem.getListOfWines();
            // A null or empty wine list leaves the list view untouched.
            if (listOfWine != null && !listOfWine.isEmpty()) {
                int count = listOfWine.size();
                StringBuilder sb = new StringBuilder();
                // Null or empty names are skipped, but the newline depends on the index, not on
                // what follows: ["Merlot", "Syrah"] gives " - Merlot\n - Syrah", while ["Merlot",
                // ""] gives " - Merlot\n" with a trailing line break.
                for (int i = 0; i < count; i++) {
                    String wineName = listOfWine.get(i);
                    if (!TextUtils.isEmpty(wineName)) {
                        sb.append(" - ");
                        sb.append(wineName.trim());
                        if (i != count - 1) {
                            sb.append("\n");
                        }
                    }
                }
                TextView list = findViewById(R.id.food_match_dialog_list);
                list.setText(sb.toString());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The backdrop and OK both close the dialog.
            case R.id.food_match_dialog_layout:
            case R.id.food_match_dialog_ok:
                dismiss();
                break;
        }
    }
}
