/*
 * Renders an order's chat as a RecyclerView list. Each row inflates item_chat and binds one Chat
 * from chatList, which the owning ChatActivity fills and then notifies. A message counts as the
 * user's own when its sender equals the activity's userId. That one flag sets gravity, background
 * and text colour together, so every bind overwrites all three on a recycled holder.
 */
package adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tordenix.R;
import com.tordenix.app.Model.Chat;

import java.util.ArrayList;
import java.util.Objects;

import app.chat.ChatActivity;

/**
 * One row a message: the user's own messages on the right in chat_box_right, the others on the
 * left.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

    public final ChatActivity chatActivity;
    public ArrayList<Chat> chatList = new ArrayList<>();

    public ChatAdapter(ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Chat chat = chatList.get(position);
        // Objects.equals accepts a null sender or a null userId, and counts two nulls as equal, so
        // such a message is shown as the user's own.
        boolean own = Objects.equals(chat.getSender(), chatActivity.userId);
        holder.message.setText(chat.getMessage());
        ((FrameLayout.LayoutParams) holder.message.getLayoutParams()).gravity = own ? Gravity.END : Gravity.START;
        holder.message.setBackgroundColor(own ? chatActivity.getResources().getColor(R.color.chat_box_right) : Color.LTGRAY);
        holder.message.setTextColor(own ? chatActivity.getResources().getColor(R.color.chat_text_right) : Color.BLACK);
    }

    @Override
    public int getItemCount() {
        // Reads chatList live, so callers must notify the adapter after they change the list.
        return chatList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView message;

        public ViewHolder(View itemView) {
            super(itemView);
            message = itemView.findViewById(R.id.message);
        }
    }
}
