/*
 * Robolectric tests of the order chat. They write Chat records under Chats, keyed by order and
 * message key, start ChatActivity with the ORDER_ID and USER_ID extras, and then check the list,
 * the seen flags, the attach tint, the bridge's openChat intent and the binding mapper. Every
 * write and read idles the main looper, so database callbacks land before the asserts. Each test
 * uses its own order ids, which keeps the rooms apart.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tordenix.DataBinderMapperImpl;
import com.tordenix.R;
import com.tordenix.app.Model.Chat;
import com.tordenix.app.ui.MainActivity;
import com.tordenix.databinding.ActivityChatBinding;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import adapter.ChatAdapter;
import bridge.WebAppInterface;
import store.StoreApp;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private final DatabaseReference chats = FirebaseDatabase.getInstance().getReference("Chats");

    /**
     * Writes one message with updateChildren at room/key, which leaves the room's other keys
     * alone, and starts the message as unseen.
     */
    private void write(String room, String key, String receiver, String message, String sender) {
        Map<String, Object> update = new HashMap<>();
        update.put(room + "/" + key, new Chat(receiver, message, sender, "Asha", 1L, room, false));
        chats.updateChildren(update);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a record once. The listener fills the array while the looper idles and is removed
     * before returning, so later writes don't change the result. A path with no data yields null.
     */
    private Chat stored(String path) {
        Chat[] chat = new Chat[1];
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("Chats/" + path);
        ValueEventListener reader = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                chat[0] = snapshot.getValue(Chat.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        ref.addValueEventListener(reader);
        shadowOf(Looper.getMainLooper()).idle();
        ref.removeEventListener(reader);
        return chat[0];
    }

    /**
     * setup runs create, start and resume, so the activity's listeners are live on return. User 7
     * matches the sender of the customer's messages in these tests.
     */
    private ActivityController<ChatActivity> open(String order) {
        Intent intent = new Intent().putExtra("ORDER_ID", order).putExtra("USER_ID", "7");
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    @Test
    public void chatShowsItsOrdersMessagesAndNewOnes() {
        // Messages from 7 to 100 are the user's own, and those from 100 to 7 are the store's. The
        // ORD2 message must not appear in ORD1's list.
        write("ORD1", "m1", "100", "Where is my order?", "7");
        write("ORD1", "m2", "7", "On its way", "100");
        write("ORD2", "m1", "100", "Other room", "8");
        ChatActivity activity = open("ORD1").get();
        // The header puts # before the order id. Once data arrives, the shimmer is hidden and the
        // list is shown.
        assertEquals("#ORD1", activity.binding.orderIdText.getText().toString());
        assertEquals(2, activity.chatAdapter.getItemCount());
        assertEquals(View.GONE, activity.binding.progressBar.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.recyclerView.getVisibility());
        // A write made after opening arrives through the live listener and is appended at the end.
        write("ORD1", "m3", "100", "Thanks", "7");
        assertEquals(3, activity.chatAdapter.getItemCount());
        assertEquals("Thanks", activity.chatList.get(2).getMessage());

        // Row 0 is from 7, the user, so it binds to the right with the own text colour. Row 1 is
        // the store's, so the same recycled holder moves to the left.
        ChatAdapter.ViewHolder own = activity.chatAdapter.createViewHolder(activity.binding.recyclerView, 0);
        activity.chatAdapter.bindViewHolder(own, 0);
        assertEquals(Gravity.END, ((FrameLayout.LayoutParams) own.message.getLayoutParams()).gravity);
        assertEquals(activity.getColor(R.color.chat_text_right), own.message.getCurrentTextColor());
        activity.chatAdapter.bindViewHolder(own, 1);
        assertEquals("On its way", own.message.getText().toString());
        assertEquals(Gravity.START, ((FrameLayout.LayoutParams) own.message.getLayoutParams()).gravity);
    }

    @Test
    public void messagesToTheStoreAreMarkedSeenOnlyWhileShown() {
        // m1, sent to the store in this room, becomes seen on open. The store's reply m2 and the
        // ORD4 message stay unseen.
        write("ORD3", "m1", "100", "Hi", "7");
        write("ORD3", "m2", "7", "Hello", "100");
        write("ORD4", "m1", "100", "Other room", "8");
        ActivityController<ChatActivity> controller = open("ORD3");
        assertTrue(stored("ORD3/m1").isIsseen());
        assertFalse(stored("ORD3/m2").isIsseen());
        assertFalse(stored("ORD4/m1").isIsseen());
        // While paused, the activity stops marking, so m3 stays unseen until resume, when idling
        // lets the marking run again.
        controller.pause();
        write("ORD3", "m3", "100", "Still there?", "7");
        assertFalse(stored("ORD3/m3").isIsseen());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stored("ORD3/m3").isIsseen());
    }

    @Test
    public void attachTintFollowsInputAndBackLeaves() {
        ChatActivity activity = open("ORD5").get();
        // Any text tints attach with chat_text_right, and clearing the input returns it to
        // chat_box_right.
        activity.binding.messageInput.setText("Hello");
        assertEquals(new PorterDuffColorFilter(activity.getColor(R.color.chat_text_right), PorterDuff.Mode.SRC_ATOP), activity.binding.attachButton.getColorFilter());
        activity.binding.messageInput.setText("");
        assertEquals(new PorterDuffColorFilter(activity.getColor(R.color.chat_box_right), PorterDuff.Mode.SRC_ATOP), activity.binding.attachButton.getColorFilter());
        // After back, the activity finishes and stops listening: a new message neither reaches the
        // adapter nor gets marked seen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        write("ORD5", "m1", "100", "After leaving", "7");
        assertEquals(0, activity.chatAdapter.getItemCount());
        assertFalse(stored("ORD5/m1").isIsseen());
    }

    @Test
    public void pageOpensAnOrdersChat() throws Exception {
        // StoreApp.start returns a running MainActivity, whose WebView registers the bridge under
        // the name Android.
        MainActivity activity = StoreApp.start(new Intent());
        WebAppInterface bridge = (WebAppInterface) ((ShadowWebView) shadowOf(activity.webView)).getJavascriptInterface("Android");
        bridge.openChat("ORD6", "7");
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("ORD6", chat.getStringExtra("ORDER_ID"));
        assertEquals("7", chat.getStringExtra("USER_ID"));
    }

    @Test
    public void mapperBindsChatLayoutAndRefusesWrongTag() {
        ChatActivity activity = open("ORD7").get();
        View root = LayoutInflater.from(activity).inflate(R.layout.activity_chat, null);
        ActivityChatBinding binding = DataBindingUtil.bind(root);
        assertSame(root.findViewById(R.id.messageInput), binding.messageInput);
        View splash = LayoutInflater.from(activity).inflate(R.layout.activity_splash_screen, null);
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        assertThrows(IllegalArgumentException.class, () -> mapper.getDataBinder(null, splash, R.layout.activity_chat));
        assertNull(mapper.getDataBinder(null, splash, R.layout.item_chat));
    }
}
