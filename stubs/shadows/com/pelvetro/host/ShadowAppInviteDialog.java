/*
 * Host-side stand-in (Robolectric shadow) for the Facebook app's invite screen, which the host
 * doesn't have: Facebook's AppInviteDialog hands the invite to the Facebook app, started for a
 * result from the calling fragment. (The served Facebook SDK 8 keeps the class as an empty shell:
 * canShow answers false, show does nothing, and loading the class needs an initialized SDK.)
 */
package com.pelvetro.host;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The Facebook app is installed: the dialog can show, and showing it starts the app's platform
 * activity with the invite's app link and preview image.
 */
@Implements(AppInviteDialog.class)
public class ShadowAppInviteDialog {

    /** The Facebook app's platform activity, which shows the invite. */
    public static final String ACTION = "com.facebook.platform.PLATFORM_ACTIVITY";
    public static final String EXTRA_APP_LINK_URL = "app_link_url";
    public static final String EXTRA_PREVIEW_IMAGE_URL = "preview_image_url";
    /** The SDK's default request code of the invite: callback offset 0xface plus AppInvite's 7. */
    public static final int REQUEST_CODE = 0xface + 7;

    /** The class loads without the Facebook SDK initialized (the real one reads its request code). */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static boolean canShow() {
        return true;
    }

    @Implementation
    protected static void show(Fragment fragment, AppInviteContent content) {
        Intent intent = new Intent(ACTION).setPackage("com.facebook.katana")
                .putExtra(EXTRA_APP_LINK_URL, content.getApplinkUrl())
                .putExtra(EXTRA_PREVIEW_IMAGE_URL, content.getPreviewImageUrl());
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }
}
