/*
 * Gets one photo from either the gallery or the camera and turns the result into a local file
 * path. openDialogFragment shows a chooser and starts the chosen activity through
 * openStartActivityForResult, so the result comes back to the fragment when there is one. The
 * caller must then pass the request code and Intent to onActivityResult on the same instance. That
 * instance keeps the camera's target path in mImageUri between the two calls, and reaches the
 * screen only through weak references.
 */
package com.pelvetro.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.pelvetro.R;
import com.pelvetro.activity.RetrofitBaseActivity;
import com.pelvetro.fragment.BaseFragment;

import java.io.File;
import java.lang.ref.WeakReference;

public class AddImageHelper {

    /**
     * The two request codes let onActivityResult tell a gallery pick from a camera shot.
     */
    public static final int REQUEST_GALLERY = 211;
    public static final int REQUEST_CAMERA = 212;

    // WEAK REFERENCES
    private WeakReference<BaseFragment> mBaseFragmentWeakReference;
    private WeakReference<RetrofitBaseActivity> mRetrofitBaseActivityWeakReference;

    /**
     * File path the camera is told to write to; it is set when the camera item is picked and read
     * back in onActivityResult.
     */
    private String mImageUri;

    public AddImageHelper(RetrofitBaseActivity retrofitBaseActivity) {
        mRetrofitBaseActivityWeakReference = new WeakReference<>(retrofitBaseActivity);
    }

    /**
     * Keeps the fragment as well as its activity: the fragment starts activities, while the
     * activity supplies dialogs, resources and the content resolver.
     */
    public AddImageHelper(BaseFragment baseFragment) {
        mBaseFragmentWeakReference = new WeakReference<>(baseFragment);
        mRetrofitBaseActivityWeakReference = new WeakReference<>(baseFragment.getBaseActivity());
    }

    public void openDialogFragment(final Context context) {

        if (mRetrofitBaseActivityWeakReference != null) {

            final RetrofitBaseActivity retrofitBaseActivity = mRetrofitBaseActivityWeakReference.get();

            new AlertDialog.Builder(retrofitBaseActivity)
                    .setItems(retrofitBaseActivity.getResources().getStringArray(
                            R.array.profile_detail_add_photo_array), (dialog, which) -> {

                        // Item indexes follow profile_detail_add_photo_array
                        switch (which) {
                            // Camera: a fresh file in the cache directory is shared through
                            // FileProvider under the authority package name plus ".provider", so a
                            // provider must be declared with that authority.
                            case 1: {
                                Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                mImageUri  = getNewPathFile(retrofitBaseActivity);
                                imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context,
                                        context.getApplicationContext().getPackageName() +
                                                ".provider", new File(mImageUri)));
                                openStartActivityForResult(imageIntent, REQUEST_CAMERA);
                                break;
                            }
                            case 0:
                                openStartActivityForResult(new Intent(
                                        Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
                                break;
                            case 2:
                                dialog.dismiss();
                                break;
                        }

                    }).setTitle(retrofitBaseActivity.getString(R.string.profile_detail_add_photo_title)).create().show();

        }

    }

    /**
     * Names the file by the current time in milliseconds, so successive shots get distinct names.
     */
    private String getNewPathFile(Context context) {
        return ImageUtils.getPathFileToCache(context) + File.separator + System.currentTimeMillis() + ".jpg";
    }

    /**
     * The fragment is preferred so that the result reaches the fragment's onActivityResult rather
     * than only the activity's.
     */
    private void openStartActivityForResult(Intent intent, int requestCode) {
        if (mBaseFragmentWeakReference != null) {
            mBaseFragmentWeakReference.get().startActivityForResult(intent, requestCode);
        } else if (mRetrofitBaseActivityWeakReference != null) {
            mRetrofitBaseActivityWeakReference.get().startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Returns the processed image's path, or null when a gallery result has no Intent, resizing or
     * rotation fails, the request code matches neither constant, or any exception is thrown. A
     * progress dialog stays up for the whole work.
     */
    public String onActivityResult(int requestCode, Intent data) {

        Cursor cursor = null;
        String path = null;

        if (mRetrofitBaseActivityWeakReference != null) {

            final RetrofitBaseActivity retrofitBaseActivity = mRetrofitBaseActivityWeakReference.get();
            retrofitBaseActivity.showProgressDialog(retrofitBaseActivity.getString(R.string.profile_detail_adding_photo));

            try {

                switch (requestCode) {
                    case REQUEST_GALLERY:
                        if (data != null) {
                            Uri uri = data.getData();
                            String[] file = { MediaStore.Images.Media.DATA };
                            // Looks up the file path in the media DATA column; when the query
                            // yields no row, the URI's own path is used instead.
                            cursor = retrofitBaseActivity.getContentResolver().query(uri, file, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                int columnIndex = cursor.getColumnIndex(file[0]);
                                path = cursor.getString(columnIndex);
                            } else {
                                path = uri.getPath();
                            }
                            // A false result from changeSizeAndRotation discards the path, so an
                            // image it could not process is not returned.
                            if (ImageUtils.changeSizeAndRotation(path) == false) {
                                path = null;
                            }
                        }
                        break;
                    case REQUEST_CAMERA:
                        if (ImageUtils.changeSizeAndRotation(mImageUri)) {
                            path = mImageUri;
                        }
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
                path = null;
            } finally {
                // Runs on success and on failure alike, so the cursor is closed and the progress
                // dialog dismissed on every path.
                if (cursor != null) {
                    cursor.close();
                }
                retrofitBaseActivity.dismissProgressDialog();
            }

            return path;

        }

        return path;

    }

}
