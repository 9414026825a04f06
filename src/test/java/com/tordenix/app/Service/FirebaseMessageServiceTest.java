/*
 * Tests that FirebaseMessageService turns each data message into exactly one notification. receive
 * builds a RemoteMessage from key/value pairs, clears earlier notifications, delivers the message
 * to a new service and returns the single notification posted. urlOf checks that a tap opens
 * MainActivity and returns its URL extra.
 */
package com.tordenix.app.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.tordenix.app.ui.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import store.StoreApp;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMessageServiceTest {

    private Notification receive(String... data) {
        Bundle bundle = new Bundle();
        // Arguments are read two at a time, as a key and then its value.
        for (int i = 0; i < data.length; i += 2) {
            bundle.putString(data[i], data[i + 1]);
        }
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first makes the size check count only this message's notification.
        notifications.cancelAll();
        Robolectric.buildService(FirebaseMessageService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    private String urlOf(Notification notification) {
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("URL");
    }

    @Test
    public void eachMessagePostsNotificationOpeningItsOwnUrl() throws Exception {
        // Saving the test server's URL as the base URL makes it the fallback tap target and the
        // host that images are fetched from.
        StoreApp.saveBaseUrl(StoreApp.server().url());
        Notification order = receive("title", "Order shipped", "message", "On its way", "click_action", "https://app.shop.example/my-orders");
        assertEquals("Order shipped", order.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("On its way", order.extras.getString(Notification.EXTRA_TEXT));
        // Without click_action, a tap opens the saved base URL. With click_action, it opens that
        // URL, and each notification keeps its own intent.
        Notification plain = receive("title", "Hello", "message", "New offers");
        assertEquals(StoreApp.server().url(), urlOf(plain));
        assertEquals("https://app.shop.example/my-orders", urlOf(order));
    }

    @Test
    public void imageMessageShowsBigPictureFromTheStore() throws Exception {
        StoreApp.saveBaseUrl(StoreApp.server().url());
        // A relative image path is fetched from the store and attached as a big picture.
        Notification notification = receive("title", "Sale", "message", "Half price", "image", "/images/offer.png");
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
    }
}
