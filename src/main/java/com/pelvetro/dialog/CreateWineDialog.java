/*
 * Full-screen pop-up that offers two ways to add a wine: create a new wine, which needs a network
 * connection, or search for a vintage. The host context must be a MainActivity.
 */
package com.pelvetro.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.util.NetUtils;

public class CreateWineDialog extends BaseDialog implements View.OnClickListener {

    private Context mContext;

    public CreateWineDialog(Context context) {
        super(context, R.style.EditOrRemoveDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dlg_create_wine);
        setCanceledOnTouchOutside(true);

        // Copies the current window attributes and sets both sizes to match parent, so the pop-up
        // layout fills the screen and taps around the choices reach its listener.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(layoutParams);

        findViewById(R.id.create_wine_dlg_pop_up_layout).setOnClickListener(this);
        findViewById(R.id.create_wine_dlg_new_wine).setOnClickListener(this);
        findViewById(R.id.create_wine_dlg_new_vintage).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // A tap on the pop-up layout matches no case and falls through to dismiss, as both choices
        // do.
        switch (v.getId()) {
            case R.id.create_wine_dlg_new_wine:

                // With no network a connection-lost dialog is shown instead of the create screen;
                // the vintage search is opened without this check.
                if (NetUtils.isNetworkAvailable(mContext)) {
                    ((MainActivity) mContext).openCreateWine();
                } else {
                    new InternetConnectionLostDialog(mContext).show();
                }

                break;
            case R.id.create_wine_dlg_new_vintage:
                ((MainActivity) mContext).openVintageSearch();
                break;
        }

        dismiss();
    }
}
