/*
 * Receives Firebase data messages and turns the JSON under the "message" key into a BasePush. When
 * the app is running, the push is broadcast for the app to handle itself. Otherwise a system
 * notification is posted, whose tag and id come from the push type so that related pushes replace
 * each other. The notification channel is made before each message, so the builder's channel id
 * exists on Android O and later.
 */
package com.pelvetro.data.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pelvetro.App;
import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.util.Logger;

import java.io.IOException;

public class NotificationService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Runs on every message so the channel named in the builder below exists before the first
        // notify.
        createNotificationChannel();
        // Only the "message" data entry is read; a message without it, or with an empty value, is
        // dropped silently.
        String jsonData = remoteMessage.getData().get("message");
        if (!TextUtils.isEmpty(jsonData)) {

            ObjectMapper mapper = new ObjectMapper();
            try {
                // Lets the server add JSON fields that BasePush does not declare without making
                // parsing fail.
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                BasePush data = mapper.readValue(jsonData, BasePush.class);

                Logger.i(this, jsonData);
                Logger.i(this, data.toString());
                showNotification(data);

            } catch (IOException e) {
                // Malformed JSON is logged here and the push is dropped with no notification.
                e.printStackTrace();
            }
        }
    }

    private void showNotification(BasePush basePush) {

        // When the app is in use, no notification is shown; the parcelled push is sent as a
        // broadcast with action BasePush.
        if (App.applicationIsRunning) {
            Intent intent = new Intent(BasePush.BASE_PUSH_ACTION);
            intent.putExtra(BasePush.BASE_PUSH_ACTION, basePush);
            sendBroadcast(intent);
        } else {
            String tag = null;
            int id = 0;
            // (tag, id) picks the notification slot, and a new notify with the same pair replaces
            // the old one. Types not listed keep tag null and id 0, so they all share one slot.
            switch (basePush.getPushId()) {
                case 1:
                    id = 1;
                    break;
                case 4:
                    tag = String.valueOf(4);
                    // Each group gets one slot per type, and the tag "4" keeps it apart from type
                    // 3 for the same group. Example: groupId 42 gives id 142; groupId 2147483600
                    // gives 2147483700 % 2147483647 = 53.
                    id = (int) ((basePush.getGroupId() + 100) % Integer.MAX_VALUE);
                    break;
                case 3:
                    tag = String.valueOf(3);
                    id = (int) ((basePush.getGroupId() + 100) % Integer.MAX_VALUE);
                    break;
                case 2:
                case 5:
                case 6:
                case 7:
                case 10:
                    BasePushPostInfo postInfo = basePush.getPostInfo();
                    if (postInfo != null) {
                        // One slot per post across these five types; without postInfo the id stays
                        // 0.
                        id = (int) (postInfo.getPostId() % Integer.MAX_VALUE);
                    }
                    break;
                case 8:
                    // One notification per place id under fixed id 8; a null place id gives a null
                    // tag.
                    tag = basePush.getGooglePlaceId();
                    id = 8;
                    break;
            }
            Intent intent = MainActivity.createPushIntent(this, basePush);
            // The id is also the request code. With FLAG_UPDATE_CURRENT, a pending intent that
            // shares it and has an equal intent gets its extras replaced by the newest push. Android 12
            // and later require the mutability to be stated; nothing fills this intent in later.
            PendingIntent pIntent = PendingIntent.getActivity(this, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this, getResources().getString(R.string.channel_id))
                            .setSmallIcon(R.mipmap.ic_launcher_white)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText(basePush.getMessage())
                            .setAutoCancel(true)
                            .setSound(alarmSound)
                            .setContentIntent(pIntent);

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting with an existing tag and id updates that notification instead of adding a
            // new one.
            mNotificationManager.notify(tag, id, mBuilder.build());
        }
    }

    private void createNotificationChannel() {

        // Channels exist only from Android O; on older versions the builder's channel id is
        // ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel mChannel = new NotificationChannel(getResources().getString(R.string.channel_id), getString(R.string.channel_name), importance);
            mChannel.setDescription(getString(R.string.channel_description));
            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            mChannel.setLightColor(Color.GREEN);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);

            notificationManager.createNotificationChannel(mChannel);
        }
    }
}
