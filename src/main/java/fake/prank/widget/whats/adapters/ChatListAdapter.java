/*
 * Shows chats as rows, narrowed by name. The adapter keeps the caller's full list and a lowercase
 * filter; shownChats rebuilds the narrowed list on each call, so the item count and each bound row
 * follow the current filter and list. A tap starts ConversationActivity for result with request
 * code 99 and the chat's index in the full list, not its shown position; a confirmed long press
 * removes the chat and its messages from MainActivity's stores and from the list.
 */
package fake.prank.widget.whats.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fake.prank.widget.whats.R;
import fake.prank.widget.whats.activities.ConversationActivity;
import fake.prank.widget.whats.activities.MainActivity;
import fake.prank.widget.whats.model.Chat;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of the chats list, limited to the chats whose name holds the filter's text. A tap opens
 * the chat with its index in the whole list; a long press asks, then deletes it.
 */
public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ViewHolder> {

    private final Context context;
    /**
     * The caller's list, not a copy: removals here change it for the caller too.
     */
    private final ArrayList<Chat> chats;
    /**
     * "" matches every name, since every string contains the empty string.
     */
    private String filter = "";

    public ChatListAdapter(Context context, ArrayList<Chat> chats) {
        this.context = context;
        this.chats = chats;
    }

    /**
     * Shows only the chats whose name contains the text, ignoring case; an empty text shows all.
     */
    public void filter(String text) {
        // Both sides are lowercased with the same locale, so "bO" becomes "bo" and matches "Bob".
        filter = text.toLowerCase(Locale.getDefault());
        notifyDataSetChanged();
    }

    /**
     * Rebuilt on every call, so getItemCount and each bind scan the whole list. A null name counts
     * as "", which only the empty filter matches.
     */
    private ArrayList<Chat> shownChats() {
        ArrayList<Chat> shown = new ArrayList<>();
        for (Chat chat : chats) {
            String name = chat.getName() == null ? "" : chat.getName();
            if (name.toLowerCase(Locale.getDefault()).contains(filter)) {
                shown.add(chat);
            }
        }
        return shown;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position is an index into the narrowed list.
        final Chat chat = shownChats().get(position);
        if (chat.getUserPictureUri() != null && !chat.getUserPictureUri().isEmpty()) {
            holder.avatar.setImageURI(Uri.parse(chat.getUserPictureUri()));
        } else {
            holder.avatar.setImageResource(R.drawable.avatar_contact_call);
        }
        holder.name.setText(chat.getName() != null ? chat.getName() : context.getString(R.string.contact_name));
        // A null list counts as no messages. The last message is the preview: for "hello", "bye"
        // the row shows "bye".
        int count = chat.getMessages() == null ? 0 : chat.getMessages().size();
        holder.lastMessage.setText(count > 0 ? chat.getMessages().get(count - 1).getText() : "");
        // A timestamp of 0, as on a chat never saved from its screen, shows no time.
        holder.time.setText(chat.getTimestamp() > 0 ? DateFormat.getTimeFormat(context).format(chat.getTimestamp()) : "");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ConversationActivity.class);
                intent.putExtra("conversation", chat);
                // The index in the full list: with filter "bo" over Alice, Bob, Carol, Bob is
                // shown at 0 but sent as 1.
                intent.putExtra("position", chats.indexOf(chat));
                ((Activity) context).startActivityForResult(intent, 99);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                new AlertDialog.Builder(context)
                        .setMessage(R.string.delete_chat_question)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both stores are cleared before the list; the full refresh
                                // follows because every shown position after the chat shifts.
                                MainActivity.conversationStore.deleteConversation(chat.id);
                                MainActivity.messageStore.deleteMessagesByConversation(chat.id);
                                chats.remove(chat);
                                notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .show();
                // Returning true consumes the long press, so no tap follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return shownChats().size();
    }

    /**
     * Holds the row's views so binding need not look them up again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView avatar;
        final TextView name, lastMessage, time;

        ViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.chat_avatar);
            name = view.findViewById(R.id.chat_name);
            lastMessage = view.findViewById(R.id.chat_last_message);
            time = view.findViewById(R.id.chat_time);
        }
    }
}
