/*
 * Shows one wine's name, body, grapes and description in a dialog: the constructor stores the four
 * strings, onCreate copies them into the layout's text views, and the OK button dismisses it.
 */
package com.pelvetro.fragment.restaurant_details;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvetro.R;
import com.pelvetro.dialog.BaseDialog;

public class WineDetailsDialog extends BaseDialog implements View.OnClickListener {

  private final String wineName;
  private final String mBodied;
  private final String grapes;
  private final String mDescription;

  public WineDetailsDialog(Context themedContext, String wineName, String bodied, String grapes,
      String description) {
    super(themedContext);
    this.wineName = wineName;
    mBodied = bodied;
    this.grapes = grapes;
    mDescription = description;
  }

  /**
   * The layout must be set before the lookups below, otherwise findViewById returns null and the
   * setText calls throw; the stored strings are only read here, when the dialog is first created.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dlg_wine_details);
    findViewById(R.id.wine_details_pop_up_text_ok_button).setOnClickListener(this);
    TextView wineNameText = (TextView) findViewById(R.id.wine_details_pop_up_wine_name);
    wineNameText.setText(wineName);
    TextView bodiedTextView = (TextView) findViewById(R.id.wine_details_pop_up_bodied);
    bodiedTextView.setText(mBodied);
    TextView grapesTextView = (TextView) findViewById(R.id.wine_details_pop_up_grapes);
    grapesTextView.setText(grapes);
    TextView descriptionTextView =
        (TextView) findViewById(R.id.wine_details_pop_up_description);
    descriptionTextView.setText(mDescription);
  }

  /**
   * Only the OK button registers this listener, so any other id falls through the switch and
   * nothing happens.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.wine_details_pop_up_text_ok_button:
        dismiss();
        break;
    }
  }
}
