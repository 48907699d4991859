/*
 * Confirms removal of a cellar and, on the confirm button, sends a remove request by id through
 * the hosting MainActivity's request manager, behind its loading dialog. A validated response
 * whose data reports the cellar deleted triggers a back press and shows DeleteCellarDialog with
 * the cellar's name. The dialog stays open while the request runs and closes when the response
 * arrives, whatever its outcome.
 */
package com.pelvetro.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.wine.WineRemoveCellarRequest;
import com.pelvetro.network.response.wine.WineEditCellarResponse;
import com.pelvetro.util.ValidateResponse;

public class RemoveCellarDialog extends BaseDialog implements View.OnClickListener {
    private long mCellarId;
    private Context mContext;
    /**
     * Name passed on to DeleteCellarDialog after deletion; this dialog's own layout does not use
     * it.
     */
    private String cellarName;

    public RemoveCellarDialog(Context context, long cellarId, String cellarName) {
        super(context);
        mContext = context;
        mCellarId = cellarId;
        this.cellarName = cellarName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dlg_remove_cellar);

        findViewById(R.id.pop_up_remove_cellar_button_cancel).setOnClickListener(this);
        findViewById(R.id.pop_up_remove_cellar_button_join).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_up_remove_cellar_button_cancel:
                dismiss();
                break;
            case R.id.pop_up_remove_cellar_button_join:
                // The context must be a MainActivity or the cast throws; the null check below
                // catches only a null context.
                MainActivity mainActivity = (MainActivity) mContext;

                if (mainActivity != null) {

                    mainActivity.showLoadingDialog();
                    WineRemoveCellarRequest wineRemoveCellarRequest = new WineRemoveCellarRequest(mCellarId);
                    mainActivity.getRequestManager().execute(wineRemoveCellarRequest, new BaseErrorRequestListenerWithHideProgress(mainActivity) {
                        @Override
                        public void onRequestSuccess(Object response) {
                            handleRemoveResponse((WineEditCellarResponse) response);
                        }

                        public void handleRemoveResponse(WineEditCellarResponse wineEditCellarResponse) {
                            if (mainActivity != null) {
                                // checkValidateResponse is evaluated first, and getData is read
                                // only when it passes.
                                if (ValidateResponse.checkValidateResponse(wineEditCellarResponse, mainActivity)
                                        && wineEditCellarResponse.getData().isDeleted()) {
                                    mainActivity.onBackPressed();
                                    DeleteCellarDialog.showDialog(mainActivity, cellarName, true);
                                }
                            }

                            // Dismissal and base success handling run on every successful
                            // callback, including a response that failed validation or reported no
                            // deletion.
                            RemoveCellarDialog.this.dismiss();
                            super.onRequestSuccess(wineEditCellarResponse);
                        }
                    });
                }
                break;
        }
    }
}
