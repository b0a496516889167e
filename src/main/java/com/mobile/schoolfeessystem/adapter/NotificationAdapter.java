/*
 * Feeds a RecyclerView one row per stored push message. Each row is a notification layout whose
 * title, text and time views are filled from the FcmMessage at that position. The adapter holds
 * the list it was given rather than a copy, so the row count and contents follow that list once
 * the adapter is notified of changes.
 */
package com.mobile.schoolfeessystem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.schoolfeessystem.R;
import com.mobile.schoolfeessystem.model.FcmMessage;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MessageHolder> {

    private final Context context;
    private final List<FcmMessage> messages;

    public NotificationAdapter(Context context, List<FcmMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with the parent so the row gets its layout params, but with attachToRoot false,
        // because RecyclerView attaches the row itself.
        return new MessageHolder(LayoutInflater.from(context).inflate(R.layout.row_notification, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        FcmMessage message = messages.get(position);
        holder.tv_title.setText(message.getTitle());
        holder.tv_message.setText(message.getMessage());
        holder.tv_time.setText(message.getTime());
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Looks up the three text views once per row view, so binding only has to set text.
     */
    public static class MessageHolder extends RecyclerView.ViewHolder {
        private final TextView tv_title, tv_message, tv_time;

        public MessageHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_message = itemView.findViewById(R.id.tv_message);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }
}
