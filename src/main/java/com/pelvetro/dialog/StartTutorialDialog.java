/*
 * Full-screen tutorial that cannot be cancelled; it pages through StartTutorialPagerAdapter with a
 * circle indicator. The finish button is the only way out and is shown only while the last page is
 * selected. showTutorial is the one-line entry point that builds the dialog for an activity and
 * shows it.
 */
package com.pelvetro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.pelvetro.R;
import com.pelvetro.adapters.StartTutorialPagerAdapter;

import me.relex.circleindicator.CircleIndicator;

public class StartTutorialDialog extends Dialog implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private Context mContext;
    private Button finishButton;

    public StartTutorialDialog(Context context) {
        super(context, R.style.EditOrRemoveDialog);

        mContext = context;
    }

    public static void showTutorial(Activity activity) {
        StartTutorialDialog d = new StartTutorialDialog(activity);
        d.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_start_tutorial);

        // With cancel disabled, back presses do not close the tutorial; only the finish button's
        // dismiss does.
        setCancelable(false);

        // Copies the current window attributes and stretches them to fill the screen both ways,
        // keeping the style's other settings.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

        ViewPager pager = (ViewPager) findViewById(R.id.start_tutorial_dialog_pager);
        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.start_tutorial_dialog_indicator);
        finishButton = (Button) findViewById(R.id.start_tutorial_dialog_button);
        finishButton.setOnClickListener(this);
        // The page listener is attached before the adapter is set. Until a page change arrives,
        // the finish button keeps whatever visibility the layout gives it.
        pager.addOnPageChangeListener(this);


        pager.setAdapter(new StartTutorialPagerAdapter(mContext));
        indicator.setViewPager(pager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_tutorial_dialog_button:
                dismiss();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // COUNT - 1 is the last index. With a COUNT of 4, only position 3 shows the button, and
        // positions 0 to 2 hide it with GONE.
        boolean lastPageIsSelected = position == StartTutorialPagerAdapter.COUNT - 1;
        if (finishButton != null) {
            finishButton.setVisibility(lastPageIsSelected ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
