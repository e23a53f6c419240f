/*
 * Turns each ChatPM into a chat_item row. getView recycles or inflates the row, aligns it by
 * comparing the sender's id with the user id passed in, and fills the name and profile picture
 * from the sender's ParseUser. Pictures load through Picasso from file URLs; a missing profile
 * file falls back to a bundled drawable.
 */
package com.free.smschat;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.free.smspakistan.R;
import com.parse.ParseFile;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shows each private message in chat_item: the sender's picture and name, the text and any
 * picture. The user's own messages lean right.
 */
public class ChatPMAdapter extends ArrayAdapter<ChatPM> {

    private final String mUserId;

    public ChatPMAdapter(Context context, String userId, List<ChatPM> messages) {
        // Resource 0 is passed because getView inflates chat_item itself and never uses the base
        // adapter's default view.
        super(context, 0, messages);
        mUserId = userId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item, parent, false);
        }
        ChatPM message = getItem(position);
        LinearLayout row = (LinearLayout) convertView.findViewById(R.id.message_row);
        ImageView profile = (ImageView) convertView.findViewById(R.id.ivProfileLeft);
        TextView name = (TextView) convertView.findViewById(R.id.tvNameLeft);
        TextView body = (TextView) convertView.findViewById(R.id.tvBody);
        ImageView image = (ImageView) convertView.findViewById(R.id.message_image);

        // Gravity is set on every call, both ways, because a recycled row may still carry the
        // alignment of an earlier message.
        row.setGravity(message.getUserId().equals(mUserId) ? Gravity.RIGHT : Gravity.LEFT);
        name.setText(message.getUserName());
        body.setText(message.getBody());
        ParseFile picture = message.getUser().getParseFile("image");
        if (picture != null) {
            Picasso.with(getContext()).load(picture.getUrl()).into(profile);
        } else {
            profile.setImageResource(R.drawable.profile);
        }
        if (message.getImage() != null) {
            // Visibility is reset both ways for the same reason: the recycled row may have shown
            // or hidden a picture for another message.
            image.setVisibility(View.VISIBLE);
            Picasso.with(getContext()).load(message.getImage().getUrl()).into(image);
        } else {
            image.setVisibility(View.GONE);
        }
        return convertView;
    }
}
