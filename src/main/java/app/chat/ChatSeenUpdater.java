/*
 * Marks messages as seen whenever the Chats node changes. It walks the children of the room whose
 * key equals the activity's orderId, and for each message whose receiver is "100" it writes isseen
 * = true back to that message's node.
 */
package app.chat;

import android.util.Log;

import androidx.annotation.NonNull;

import com.tordenix.app.Model.Chat;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

public class ChatSeenUpdater implements ValueEventListener {
    public final ChatActivity chatActivity;


    public ChatSeenUpdater(ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }


    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
            if (snapshot.getKey().equals(this.chatActivity.orderId)) {
                for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                    Chat chat = snapshot1.getValue(Chat.class);
                    Log.d("ChatActivity", "onDataChange: " + chat.getMessage());
                    if (chat.getReceiver().equals("100")) {
                        // Mark messages addressed to receiver "100" as seen
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("isseen", true);
                        // updateChildren changes only the isseen field and leaves the message's
                        // other fields untouched. A write that changes the value also changes the
                        // Chats node, so both listeners fire again.
                        snapshot1.getRef().updateChildren(hashMap);
                    }

                }
            }
        }
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
    }
}
