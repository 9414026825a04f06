/*
 * Turns each incoming FCM data message into a high-priority notification that reopens
 * MainActivity. onMessageReceived reads title, message, click_action, image and badge from the
 * data map. It falls back to the stored base URL for the tap target and passes that target to
 * MainActivity as the "URL" extra. Image and badge values are paths joined to the stored base URL,
 * and loadBitmap downloads them on the calling thread before the notification is posted.
 */
package com.tordenix.app.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.tordenix.R;
import com.tordenix.app.ui.MainActivity;
import com.tordenix.app.util.Constant;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import common.AppPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class FirebaseMessageService extends FirebaseMessagingService {

    public String channelId = "fcm_default_channel";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Below API 26 the message is dropped and no notification is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppPreferences pref = new AppPreferences(this);
            String intentUrl;

            if (remoteMessage.getData().get("click_action") != null) {
                intentUrl = remoteMessage.getData().get("click_action");
            } else {
                intentUrl = AppPreferences.getString(Constant.ANLIVER_BASE_URL);
            }
            Log.d("FirebaseMessageService", "IntentUrl: " + intentUrl);
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            NotificationManager mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Inside the outer check this always holds. Creating a channel with an id that already
            // exists does not add a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(channelId, "Channel human readable title", importance);
                mNotifyManager.createNotificationChannel(mChannel);
            }
            Random random = new Random();
            // nextInt(8999) yields 0..8998, so m lies in 1000..9998. m is both the PendingIntent
            // request code and the notification id, so two messages replace each other only when
            // their draws collide.
            int m = (random.nextInt(9999 - 1000) + 1000);
            if (intentUrl != null) {
                intent.putExtra("URL", intentUrl);
            }
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Request code m gives each notification its own PendingIntent, so each keeps its
                // own URL extra.
                pendingIntent = PendingIntent.getActivity(this, m
                        , intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getActivity(this, m
                        , intent,  PendingIntent.FLAG_UPDATE_CURRENT);
            }
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId);
            mBuilder.setSmallIcon(R.drawable.fav_tordenix);
            mBuilder.setContentTitle(remoteMessage.getData().get("title"))
                    .setContentText(remoteMessage.getData().get("message"));
            mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            // Each setDefaults call replaces the previous flags, so the builder ends with
            // DEFAULT_ALL.
            mBuilder.setDefaults(
                    NotificationCompat.DEFAULT_SOUND);
            mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
            mBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
            mBuilder.setAutoCancel(true);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(remoteMessage.getData().get("message"));
            mBuilder.setStyle(bigTextStyle);
            Bitmap bitmap;
            mBuilder.setContentIntent(pendingIntent);
            // An image takes precedence over a badge. The last character of the base URL is
            // dropped before joining, so a base ending in "/" and a path such as "/img/a.png"
            // leave a single slash between them.
            if (remoteMessage.getData().get("image") != null) {
                String url = AppPreferences.getString(Constant.ANLIVER_BASE_URL);
                bitmap = loadBitmap(url.substring(0, url.length() - 1) + remoteMessage.getData().get("image"));
                Log.d("FirebaseMessageService", "Image: " + bitmap);
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.bigPicture(bitmap);
                // BigPictureStyle replaces the BigTextStyle set above. bigLargeIcon(null) hides
                // the large icon while the notification is expanded, so the picture shows only
                // once.
                bigPictureStyle.bigLargeIcon(null);
                mBuilder.setStyle(bigPictureStyle);
                mBuilder.setLargeIcon(bitmap);
            } else if(remoteMessage.getData().get("badge") != null){
                String url = AppPreferences.getString(Constant.ANLIVER_BASE_URL);
                bitmap = loadBitmap(url.substring(0, url.length() - 1) + remoteMessage.getData().get("badge"));
                mBuilder.setLargeIcon(bitmap);
            }
            mNotifyManager.notify(m, mBuilder.build());
        }
    }


    /**
     * Downloads and decodes an image over a blocking connection. It returns null when the URL is
     * malformed, when the request fails with an IOException, or when the bytes are not a decodable
     * image.
     */
    public Bitmap loadBitmap(String url) {
        Log.d("FirebaseMessageService", "Url: " + url);
        Bitmap bm = null;
        try {
            URL aURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bm = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();
        } catch (IOException e) {
            Log.e("FirebaseMessageService", e.getMessage());
        }
        return bm;
    }
}
