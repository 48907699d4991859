/*
 * Confirmation dialog for deleting one wish-list entry by its id. Remove shows the activity's
 * loading dialog and sends a WineRemoveInWishRequest. In the success callback, if ValidateResponse
 * passes and the data reports the wish as deleted, the listener is told to remove a row and a
 * toast is shown; the dialog is then dismissed. Cancel dismisses right away.
 */
package com.pelvetro.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.wine.WineRemoveInWishRequest;
import com.pelvetro.network.response.wine.WineRemoveInWishResponse;
import com.pelvetro.util.RecyclerViewRefreshListener;
import com.pelvetro.util.Toaster;
import com.pelvetro.util.ValidateResponse;

public class RemoveWishDialog extends BaseDialog implements View.OnClickListener{
    private long mWishId;
    private Context mContext;
    private RecyclerViewRefreshListener mListener;

    public RemoveWishDialog(Context context, long wishId, RecyclerViewRefreshListener listener) {
        super(context);
        mContext = context;
        mWishId = wishId;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_remove_wish);
        findViewById(R.id.pop_up_remove_wish_button_cancel).setOnClickListener(this);
        findViewById(R.id.pop_up_remove_wish_button_remove).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_up_remove_wish_button_cancel:
                dismiss();
                break;
            // Unlike Cancel, this branch does not dismiss. The dialog stays open until the success
            // callback closes it.
            case R.id.pop_up_remove_wish_button_remove:
                // The context must be a MainActivity. The variable is final so the anonymous
                // listener can use it.
                final MainActivity activity = (MainActivity) mContext;
                if (activity != null) {
                    activity.showLoadingDialog();
                    WineRemoveInWishRequest wineRemoveInWishRequest = new WineRemoveInWishRequest(mWishId);
                    activity.getRequestManager().execute(wineRemoveInWishRequest,
                            new BaseErrorRequestListenerWithHideProgress(activity){
                                @Override
                                public void onRequestSuccess(Object response) {
                                    onWishRemoved((WineRemoveInWishResponse) response);
                                }

                                private void onWishRemoved(WineRemoveInWishResponse response) {
                                    // The && short-circuits, so getData is read only after
                                    // validation passes.
                                    if (ValidateResponse.checkValidateResponse(response, activity) && response.getData().isDeleted()) {
                                        if (mListener != null) {
                                            // Always passes index 0, because this dialog is given
                                            // no list position.
                                            mListener.deleteItem(0);
                                        }

                                        Toaster.showLong(activity, R.string.wines_deleted_in_wish_list);
                                    }

                                    // Dismisses on every success callback, whether or not the wish
                                    // was deleted.
                                    RemoveWishDialog.this.dismiss();
                                    // The base success handling runs last, after the list update,
                                    // the toast and the dismissal.
                                    super.onRequestSuccess(response);
                                }

                            });
                }

                break;
            default:
                break;
        }
    }
}
