/*
 * Shows the message thread for one order, taking the order and user ids from the launching intent.
 * Two value listeners on the Firebase "Chats" node do the work: ChatMessagesLoader refills
 * chatList and hands it to ChatAdapter, and ChatSeenUpdater marks matching messages as seen. The
 * loader reads chatList, chatAdapter and binding through this activity, so all three must be set
 * before its first callback runs. Pausing removes both listeners, and resuming adds them back,
 * with isPaused tracking which state the activity is in.
 */
package app.chat;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordenix.R;
import com.tordenix.app.Model.Chat;
import com.tordenix.databinding.ActivityChatBinding;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import adapter.ChatAdapter;

public class ChatActivity extends AppCompatActivity implements TextWatcher {


    public ActivityChatBinding binding;
    public static final int NO_POSITION = 0;


    /**
     * Set in onPause and cleared in onResume, so the listeners are re-added only after a pause
     * removed them. The first onResume after onCreate skips re-adding, which keeps each listener
     * from being registered twice.
     */
    public Boolean isPaused;

    public DatabaseReference chatRef;
    public ValueEventListener seenListener;
    public ValueEventListener messagesListener;
    public String orderId;
    public String userId;

    public ArrayList<Chat> chatList;
    public ChatAdapter chatAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        isPaused = false;

        binding = DataBindingUtil.setContentView(this, R.layout.activity_chat);

        // Either extra is null if the intent lacks it, and concat below throws
        // NullPointerException when ORDER_ID is missing.
        orderId = getIntent().getStringExtra("ORDER_ID");
        userId = getIntent().getStringExtra("USER_ID");

        // Both listeners watch the whole Chats node and filter by key themselves, so any change
        // anywhere under it triggers them.
        chatRef = FirebaseDatabase.getInstance().getReference("Chats");

        binding.orderIdText.setText("#".concat(orderId));

        messagesListener = new ChatMessagesLoader(ChatActivity.this, orderId);
        chatRef.addValueEventListener(messagesListener);

        seenListener = new ChatSeenUpdater(ChatActivity.this);
        chatRef.addValueEventListener(seenListener);

        chatList = new ArrayList<>();

        // Loading placeholder animates until the first messages arrive
        binding.progressBar.startShimmer();


        chatAdapter = new ChatAdapter(ChatActivity.this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL,
                false);
        // Stacking from the end anchors the list at the bottom, so the newest messages are visible
        // first.
        linearLayoutManager.setStackFromEnd(true);
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        binding.recyclerView.setAdapter(chatAdapter);
        binding.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled after a tap, and nothing in this class enables it again.
                view.setEnabled(false);
            }
        });

        // The activity itself is the watcher, and only afterTextChanged does any work.
        binding.messageInput.addTextChangedListener(this);
        binding.attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Both listeners are removed before super.onBackPressed, so no further snapshot callback
        // reaches the finishing activity.
        ChatBackHandler.onBack();
        chatRef.removeEventListener(seenListener);
        chatRef.removeEventListener(messagesListener);
        super.onBackPressed();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Removing the listeners stops both list updates and seen-marking while the screen is
        // hidden.
        chatRef.removeEventListener(seenListener);
        chatRef.removeEventListener(messagesListener);
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPaused) {
            chatRef.addValueEventListener(seenListener);
            chatRef.addValueEventListener(messagesListener);
            isPaused = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The attach button gets one tint while the input holds text and another when it is empty.
        if (s.length() > 0)
            binding.attachButton.setColorFilter(getResources().getColor(R.color.chat_text_right));
        else
            binding.attachButton.setColorFilter(getResources().getColor(R.color.chat_box_right));
    }
}
