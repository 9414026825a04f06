/*
 * Rebuilds ChatActivity's message list from a snapshot of the whole Chats node each time that node
 * changes. Only children of the room whose key equals chatRoomId are kept. The list is then shown
 * and scrolled to its last message.
 */
package app.chat;

import android.view.View;

import androidx.annotation.NonNull;

import com.tordenix.app.Model.Chat;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public class ChatMessagesLoader implements ValueEventListener {


    public final ChatActivity chatActivity;
    public final String chatRoomId;

    public ChatMessagesLoader(ChatActivity chatActivity, String chatRoomId) {
        this.chatActivity = chatActivity;
        this.chatRoomId = chatRoomId;
    }


    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        // Clearing first means every callback yields a complete fresh list rather than appending
        // duplicates.
        chatActivity.chatList.clear();
        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
            if (snapshot.getKey().equals(chatRoomId)) {
                for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                    Chat chat = snapshot1.getValue(Chat.class);
                    this.chatActivity.chatList.add(chat);
                }
            }
        }

        // The adapter is pointed at the activity's own list, so both hold the same ArrayList.
        chatActivity.chatAdapter.chatList = chatActivity.chatList;
        chatActivity.chatAdapter.notifyDataSetChanged();

        chatActivity.chatAdapter.notifyDataSetChanged();
        chatActivity.binding.progressBar.stopShimmer();
        chatActivity.binding.progressBar.setVisibility(View.GONE);
        // For 5 messages this scrolls to position 4, the last one, while an empty list gives -1.
        chatActivity.binding.recyclerView.scrollToPosition(this.chatActivity.binding.recyclerView.getAdapter().getItemCount() - 1);
        this.chatActivity.binding.recyclerView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {

    }
}
