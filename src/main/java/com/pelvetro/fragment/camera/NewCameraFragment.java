/*
 * Collects camera photos into a list of file paths, shows them in a grid and hands the list on for
 * sending. A first start or the add button runs showCameraPopUp, which may show an info dialog,
 * checks the camera permission and calls openCamera to launch the camera with a new target file.
 * The result comes back to onActivityResult under request code 115, and a worker thread then
 * resizes and rotates the file. It posts back to the handler to append the path, or to replace the
 * tapped one, and redraws the grid. Tapping a grid item opens a preview and arms that replacement;
 * retake reruns the camera flow, and back disarms it.
 */
package com.pelvetro.fragment.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.pelvetro.R;
import com.pelvetro.adapters.SendPhotoHelper;
import com.pelvetro.callbacks.ConfirmListener;
import com.pelvetro.dialog.CameraDialog;
import com.pelvetro.fragment.BaseFragment2;
import com.pelvetro.fragment.account.NearestPlacesFragment;
import com.pelvetro.util.ImageUtils;
import com.pelvetro.util.Prefs;

import java.io.File;
import java.util.ArrayList;

public class NewCameraFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * Request code for the camera permission prompt; onRequestPermissionsResult only acts on this
     * value.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 3;
    /**
     * Paths in grid order. The same list object goes to the grid adapter, SendPhotoHelper and
     * NearestPlacesFragment. It is created only when null, so it survives the view being rebuilt
     * while this fragment instance lives.
     */
    private ArrayList<String> photoPaths;
    private ArrayList<String> toolbarActions;
    private boolean firstStart;
    /**
     * Target file of the capture in progress, set by openCamera and read later on the worker
     * thread in processCapturedPhoto.
     */
    private String currentPhotoPath;

    public SendPhotoHelper sendHelper;

    private GridView gridView;
    private TextView emptyText;

    // when set, the next captured photo replaces the entry at selectedPosition
    private boolean replacePending = false;
    /**
     * Index of the last tapped grid item; it only matters while replacePending is true.
     */
    private int selectedPosition;
    private RelativeLayout popUpBackground;
    private RelativeLayout buttonLayout;

    private RelativeLayout previewScreen;
    private ImageView previewImageView;
    private ConfirmListener cameraCallback;


    /**
     * The Bundle is filled after setArguments, which works because the fragment keeps that same
     * Bundle object. The callback is held in a field, not in the arguments.
     */
    public static NewCameraFragment newInstance(boolean firstStart, String googleId,
                                                ConfirmListener cameraCallback){
        NewCameraFragment fragment = new NewCameraFragment();
        Bundle args = new Bundle(2);
        fragment.setArguments(args);

        args.putBoolean("first_start", firstStart);
        args.putString("STRING_GOOGLE_ID", googleId);

        fragment.setCameraCallback(cameraCallback);

        return fragment;
    }

    public static NewCameraFragment newInstanceFirstStart(boolean firstStart){
        NewCameraFragment fragment = new NewCameraFragment();
        Bundle args = new Bundle(1);
        fragment.setArguments(args);

        args.putBoolean("first_start", firstStart);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // first_start is cleared in the arguments after it is read, so a fragment rebuilt from the
        // same arguments does not open the camera again on its own.
        if(getArguments() != null){
            firstStart = getArguments().getBoolean("first_start", false);
            getArguments().putBoolean("first_start", false);
        }

        if(photoPaths == null){
            photoPaths = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        toolbarActions = new ArrayList<>();
        toolbarActions.add("HIDE_TOOLBAR");
        toolbarActions.add("APP_IMAGE");
        getMainActivity().applyViewFlags(toolbarActions.toArray(new String[0]), (String) null);

        mRootView = inflater.inflate(R.layout.frgm_new_camera, container, false);

        mRootView.findViewById(R.id.camera_tab_add_photo).setOnClickListener(this);
        mRootView.findViewById(R.id.camera_tab_send_photo).setOnClickListener(this);

        gridView = (GridView) mRootView.findViewById(R.id.camera_tab_grid_view);
        popUpBackground = (RelativeLayout) mRootView.findViewById(R.id.pop_up_back_ground);
        emptyText = (TextView) mRootView.findViewById(R.id.camera_tab_empty_text);

        buttonLayout = (RelativeLayout) mRootView.findViewById(R.id.camera_tab_button_layout);
        buttonLayout.setVisibility(View.VISIBLE);

        previewScreen = (RelativeLayout) mRootView.findViewById(R.id.preview_camera_screen);
        mRootView.findViewById(R.id.camera_preview_back_button).setOnClickListener(this);
        mRootView.findViewById(R.id.camera_preview_retake_button).setOnClickListener(this);
        previewImageView = (ImageView) mRootView.findViewById(R.id.camera_tab_preview_image_view);

        // The flag is consumed once, and the grid is still drawn below so existing photos show
        // behind the camera flow.
        if(firstStart){
            firstStart = false;
            showCameraPopUp();
        }

        showPhotoGrid();
        return mRootView;
    }

    /**
     * Once the prefs key exists, the info dialog is skipped and the flow goes straight to the
     * permission check. Otherwise the dialog is shown over a dimmed background, and the camera is
     * only reached from its dismiss listener.
     */
    private void showCameraPopUp() {
        if(getActivity() == null) return;

        if(Prefs.isContains("PREFS_DONT_SHOW_POP_UP_MESSAGE_ON_CAMERA")){
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            } else {
                openCamera();
            }
        }else {
            popUpBackground.setVisibility(View.VISIBLE);
            final CameraDialog cameraDialog = new CameraDialog(getBaseActivity());
            cameraDialog.show();
            cameraDialog.setOnDismissListener(dialog -> onPopUpDismissed(dialog));
        }
    }

    /**
     * Runs for any dismissal of the dialog, and repeats the same permission-or-camera choice as
     * the skip path.
     */
    private void onPopUpDismissed(DialogInterface dialog) {
        popUpBackground.setVisibility(View.GONE);
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } else {
            openCamera();
        }
    }

    /**
     * A new file path is wrapped as a FileProvider content URI with the authority packageName +
     * ".provider"; for a package "a.b" that is "a.b.provider". Passing it as EXTRA_OUTPUT makes
     * the camera app write the full image into that file.
     */
    private void openCamera() {
        currentPhotoPath = ImageUtils.getNewPathFile(getBaseActivity());
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri photoURI = FileProvider.getUriForFile(getContext(), getContext().
                getApplicationContext().getPackageName() + ".provider", new File(currentPhotoPath));
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        // Started through the main activity; onActivityResult matches this same code, 115.
        getMainActivity().startActivityForResult(cameraIntent, 115);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty result array also takes the denial branch. Denial disarms any pending
            // retake, so the next capture appends.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                replacePending = false;
                Toast.makeText(getContext(), R.string.permission_denied_camera, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The toolbar flags and buttons are restored for every result, whatever its request code.
        toolbarActions.clear();
        toolbarActions.add("HIDE_TOOLBAR");
        toolbarActions.add("APP_IMAGE");
        getMainActivity().applyViewFlags(toolbarActions.toArray(new String[0]), (String) null);
        buttonLayout.setVisibility(View.VISIBLE);

        getBaseActivity().dismissProgressDialog();
        if (requestCode == 115) {
            if (Activity.RESULT_OK == resultCode) {
                getBaseActivity().showProgressDialog(getActivity().getString(R.string.profile_detail_adding_photo));
                // Resizing runs off the calling thread. The progress dialog shown just above stays
                // until processCapturedPhoto posts its dismissal.
                new Thread(() -> processCapturedPhoto()).start();
            }else {
                // A cancelled capture keeps the old photo and disarms the retake.
                replacePending = false;
                showPhotoGrid();
            }
        }
    }

    /**
     * Runs on the worker thread, and list changes and view updates are posted to the handler. When
     * changeSizeAndRotation returns false, the path is not added, but the dialog is still
     * dismissed.
     */
    private void processCapturedPhoto(){
        if (currentPhotoPath != null) {
            if (ImageUtils.changeSizeAndRotation(currentPhotoPath, true)) {
                // The path is copied into a local here, so the posted task uses the value as it is
                // at this moment.
                final String path = currentPhotoPath;
                getHandler().post(() -> {
                    if (replacePending) {
                        // The old entry is kept until now, so the new photo takes its place.
                        // For example, [a,b,c] with a retake at 1 becomes [a,d,c].
                        photoPaths.set(selectedPosition, path);
                        replacePending = false;
                    } else {
                        photoPaths.add(path);
                    }
                    showPhotoGrid();
                });
            }
            // Posted after the list update, so with the handler's queue order the dialog closes
            // once the grid has been redrawn.
            getHandler().post(() -> getBaseActivity().dismissProgressDialog());
        }
    }

    /**
     * A fresh adapter over the shared list is set on every call. An empty list only shows the
     * empty text.
     */
    private void showPhotoGrid(){
        if(photoPaths.size() > 0){
            emptyText.setVisibility(View.GONE);
            CameraGridAdapter adapter = new CameraGridAdapter(getActivity(), photoPaths);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener((parent, view, position, id) -> onGridItemClick(parent, view, position, id));
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Decodes the whole file for the preview and hides the main buttons until back or retake is
     * pressed.
     */
    private void onGridItemClick(AdapterView parent, View view, int position, long id) {
        previewScreen.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.INVISIBLE);
        previewImageView.setImageBitmap(BitmapFactory.decodeFile(photoPaths.get(position)));
        selectedPosition = position;
        // Makes the next successful capture replace this position instead of appending.
        replacePending = true;
    }

    /**
     * Reads the list it was given on each call, so it reflects the list's current contents.
     */
    private class CameraGridAdapter extends BaseAdapter{

        private final LayoutInflater layoutInflater;
        private final ArrayList<String> photoPaths;

        public CameraGridAdapter(Context context, ArrayList<String> photoPaths){
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.photoPaths = photoPaths;
        }

        @Override
        public int getCount() {
            return photoPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return photoPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled cells through the holder stored in the view tag, but decodes the bitmap
         * from disk on every bind.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemHolder holder;
            if(convertView == null){
                convertView = layoutInflater.inflate(R.layout.item_frgm_new_camera, parent, false);
                holder = new GridItemHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder = (GridItemHolder) convertView.getTag();
            }

            holder.imageView.setImageBitmap(BitmapFactory.decodeFile(photoPaths.get(position)));
            return convertView;
        }

        private class GridItemHolder {
            private ImageView imageView;

            public GridItemHolder(View itemView){
                imageView = (ImageView) itemView.findViewById(R.id.camera_tab_grid_view_item);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_tab_add_photo:
                showCameraPopUp();
                break;
            case R.id.camera_tab_send_photo:
                // Nothing is sent from an empty list.
                if(photoPaths == null || photoPaths.size() <= 0) break;
                String googleId = getArguments().getString("STRING_GOOGLE_ID");
                // With a Google id, the callback fires and SendPhotoHelper sends the photos
                // directly. Without one, NearestPlacesFragment is pushed with the paths, and the
                // toolbar switches to a back button.
                if(googleId != null){
                    if(cameraCallback != null)cameraCallback.onConfirm();
                    sendHelper = new SendPhotoHelper(getBaseActivity(), photoPaths, true);
                    sendHelper.sendNewOneRequest(googleId);
                    break;
                }
                getMainActivity().addFragment(NearestPlacesFragment.newInstanceWithFiles(null, photoPaths));
                toolbarActions.clear();
                toolbarActions.add("back_button");
                getMainActivity().applyViewFlags(toolbarActions.toArray(new String[0]), (String) null);
                buttonLayout.setVisibility(View.GONE);
                break;
            case R.id.camera_preview_back_button:
                // Leaving the preview without a retake disarms the replacement that the grid tap
                // armed.
                replacePending = false;
                buttonLayout.setVisibility(View.VISIBLE);
                previewScreen.setVisibility(View.INVISIBLE);
                break;
            case R.id.camera_preview_retake_button:
                // The old entry is kept; the replacement takes its place at selectedPosition
                // only when a new photo comes back.
                showCameraPopUp();
                previewScreen.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public void setCameraCallback(ConfirmListener cameraCallback) {
        this.cameraCallback = cameraCallback;
    }
}
