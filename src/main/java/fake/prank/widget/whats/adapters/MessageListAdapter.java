/*
 * Binds each message of a shared list to one bubble row. The parity of the type picks the side,
 * colour and read tick, and each type pair picks what shows: text when non-empty, the picture for
 * 2 and 3, the duration for 4 and 5. A tap starts EditMessageActivity from the activity with
 * REQUEST_EDIT_MESSAGE, so ConversationActivity.onActivityResult gets the result and changes this
 * same list.
 */
package fake.prank.widget.whats.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fake.prank.widget.whats.R;
import fake.prank.widget.whats.activities.ConversationActivity;
import fake.prank.widget.whats.activities.EditMessageActivity;
import fake.prank.widget.whats.model.Message;

import java.util.ArrayList;

/**
 * Bubbles of a conversation: sent messages (even type) at the end with their read-status tick,
 * received ones (odd) at the start. A tap opens the message in EditMessageActivity.
 */
public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.ViewHolder> {

    /**
     * Indexed by readStatus, so that value must be 0 to 2: 0 shows server_receive, 2 shows
     * client_read.
     */
    private static final int[] READ_STATUS_ICONS = {R.drawable.msg_status_server_receive,
            R.drawable.msg_status_client_received, R.drawable.msg_status_client_read};

    private final Activity activity;
    /**
     * The same list as the chat's messages; changes to it show only after the activity notifies.
     */
    private final ArrayList<Message> messages;

    public MessageListAdapter(Activity activity, ArrayList<Message> messages) {
        this.activity = activity;
        this.messages = messages;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Message message = messages.get(position);
        int type = message.getType();
        // Even types are sent, odd received: type 3 gives 3 % 2 = 1, a received picture at the
        // start.
        boolean sent = type % 2 == 0;
        ((LinearLayout) holder.itemView).setGravity(sent ? Gravity.END : Gravity.START);
        holder.bubble.setBackgroundResource(sent ? R.color.bubble_sent : R.color.bubble_received);

        holder.text.setText(message.getText());
        // Pictures and voice messages added without text keep the bubble free of an empty line.
        holder.text.setVisibility(message.getText().isEmpty() ? View.GONE : View.VISIBLE);
        holder.picture.setVisibility(type == 2 || type == 3 ? View.VISIBLE : View.GONE);
        if (type == 2 || type == 3) {
            holder.picture.setImageURI(Uri.parse(message.getPicture()));
        }
        holder.duration.setVisibility(type == 4 || type == 5 ? View.VISIBLE : View.GONE);
        // The duration is set for every type but shown only for 4 and 5.
        holder.duration.setText(message.getDuration());
        holder.time.setText(message.getTime());
        holder.readStatus.setVisibility(sent ? View.VISIBLE : View.GONE);
        // The icon is set for received messages too, though hidden, so readStatus must be in range
        // for them as well.
        holder.readStatus.setImageResource(READ_STATUS_ICONS[message.getReadStatus()]);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, EditMessageActivity.class);
                intent.putExtra("msg", message);
                // Read when tapped rather than when bound, so it stays right after inserts;
                // ConversationActivity replaces or removes the message at it.
                intent.putExtra("position", holder.getAdapterPosition());
                activity.startActivityForResult(intent, ConversationActivity.REQUEST_EDIT_MESSAGE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final View bubble;
        final ImageView picture, readStatus;
        final TextView text, duration, time;

        ViewHolder(View view) {
            super(view);
            bubble = view.findViewById(R.id.message_bubble);
            picture = view.findViewById(R.id.message_picture);
            text = view.findViewById(R.id.message_text);
            duration = view.findViewById(R.id.message_duration);
            time = view.findViewById(R.id.message_time);
            readStatus = view.findViewById(R.id.message_read_status);
        }
    }
}
