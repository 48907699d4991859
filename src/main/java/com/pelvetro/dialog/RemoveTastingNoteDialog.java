/*
 * Confirmation dialog for removing a tasting-note post. Remove calls WallAdapter.removePost with
 * the stored post id, listener and position, dismisses, and then shows the removed notice for the
 * wine name. Cancel only dismisses.
 */
package com.pelvetro.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.adapters.WallAdapter;
import com.pelvetro.util.RecyclerViewRefreshListener;

public class RemoveTastingNoteDialog extends BaseDialog implements View.OnClickListener {
    private long mPostId;
    private Context mContext;
    private String wineName;

    private final RecyclerViewRefreshListener mListener;
    private final int mPosition;

    public RemoveTastingNoteDialog(Context context, long postId, RecyclerViewRefreshListener listener, int position, String wineName) {
        super(context);
        mContext = context;
        mPostId = postId;
        mListener = listener;
        mPosition = position;
        this.wineName = wineName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_remove_testing_note);
        findViewById(R.id.pop_up_remove_tasting_note_button_cancel).setOnClickListener(this);
        findViewById(R.id.pop_up_remove_tasting_note_button_remove).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_up_remove_tasting_note_button_cancel:
                dismiss();
                break;
            case R.id.pop_up_remove_tasting_note_button_remove:
                // The context must be a MainActivity for this cast.
                MainActivity act = (MainActivity) mContext;
                if (act != null) {
                    WallAdapter.removePost(act, mPostId, mListener, mPosition);
                }
                dismiss();
                // Runs straight after removePost is called and does not wait for the outcome of
                // the removal, so the notice appears regardless of what removePost does.
                showRemovedNotice();
                break;
            default:
                break;
        }
    }

    /**
     * With a null wineName nothing happens; otherwise a DeleteCellarDialog is shown for that name.
     */
    public void showRemovedNotice() {
        if (wineName != null) DeleteCellarDialog.showDialog(mContext, wineName, false);
    }
}
