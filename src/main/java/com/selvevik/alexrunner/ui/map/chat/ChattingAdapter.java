/*
 * Renders a chat message list for a ListView, one row per message, and opens a full-screen dialog
 * when a shown image is tapped. Each row layout holds two blocks: the right one is shown when the
 * message's sender key equals the current user's api key, and the left one otherwise. Each block
 * shows either a text bubble or a photo. Rows are reused through a MessageHolder kept in the view
 * tag, and the current user is looked up again on each getView call.
 */
package com.selvevik.alexrunner.ui.map.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.dataModel.Message;
import com.selvevik.alexrunner.dataModel.User;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.Log;

import java.util.ArrayList;

/**
 * The adapter reads from the list object it was given. Changes the caller makes to that list
 * appear after notifyDataSetChanged.
 */
public class ChattingAdapter extends BaseAdapter {


    private ArrayList<Message> data;
    /**
     * Must be an Activity, because getView casts it to get the layout inflater.
     */
    private Context mContext;
    /**
     * Cached across getView calls and compared with each message's sender key. While it is still
     * null, equals(null) is false, so every message is drawn on the left.
     */
    private String apiKey;

    public ChattingAdapter(Context context, ArrayList<Message> messageList) {
        mContext = context;
        data = messageList;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * Item ids are plain positions, so they are not stable when messages are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reads the current user on every call, so apiKey keeps its last value when the lookup returns
     * null; the own name is then left as it is.
     */
    @Override
    public View getView(int position, View row, ViewGroup parent) {
        MessageHolder holder;
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        // Runs a database-backed user lookup for every row that is bound.
        User user = GlobalVariables.GetUser(DataBaseAdapter.GetFor(AlexApp.getAppContext()), mContext);

        if (user != null) {
            apiKey = user.getUserInfo().getApiKey();
        }
        // A new row is inflated and its views are looked up only once. A recycled row gets its
        // holder back from the tag.
        if (row == null) {
            row = inflater.inflate(R.layout.chat_list_item, parent, false);
            holder = new MessageHolder();
            holder.ownName = row.findViewById(R.id.txtSender);
            holder.ownMessage = row.findViewById(R.id.txtMessage);
            holder.ownDate = row.findViewById(R.id.txtDate);
            holder.otherName = row.findViewById(R.id.ltxtSender);
            holder.otherMessage = row.findViewById(R.id.ltxtMessage);
            holder.otherDate = row.findViewById(R.id.ltxtDate);
            holder.right = row.findViewById(R.id.right);
            holder.left = row.findViewById(R.id.left);
            holder.ownPhoto = row.findViewById(R.id.msgphoto);
            holder.otherPhoto = row.findViewById(R.id.lmsgphoto);
            holder.msgright = row.findViewById(R.id.msgright);
            holder.msgleft = row.findViewById(R.id.msgleft);

            row.setTag(holder);
        } else {
            holder = (MessageHolder) row.getTag();
        }
        final Message message = data.get(position);

        // getSenderApiKey must not be null, or this comparison throws.
        if (message.getSenderApiKey().equals(apiKey)) {
            holder.right.setVisibility(View.VISIBLE);
            holder.left.setVisibility(View.GONE);
            // The own side counts as text only when the image URL is empty and no local bitmap is
            // set. For example, image "" with bitmap null shows the text bubble, and image "" with
            // a bitmap shows the photo.
            if (message.getImage().equals("") && message.getBitMap() == null) {
                holder.ownPhoto.setVisibility(View.GONE);
                holder.msgright.setVisibility(View.VISIBLE);
                holder.ownMessage.setText(message.getMessage());
            } else {
                holder.ownPhoto.setVisibility(View.VISIBLE);
                holder.msgright.setVisibility(View.GONE);
                // A remote image gets a click-to-enlarge listener; the local bitmap branch clears
                // the one a recycled row may keep, which would open an earlier URL.
                if (message.getBitMap() == null) {
                    // Loads the remote image, showing the launcher icon until it arrives.
                    Glide.with(mContext)
                            .applyDefaultRequestOptions(
                                    new RequestOptions()
                                            .placeholder(R.mipmap.ic_launcher))
                            .load(message.getImage())
                            .into(holder.ownPhoto);
                    holder.ownPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openFullImageDialog(message.getImage());
                        }
                    });
                } else {
                    holder.ownPhoto.setImageBitmap(message.getBitMap());
                    holder.ownPhoto.setOnClickListener(null);
                    Log.i("photo", String.valueOf(message.getBitMap()));
                }
            }
            // Without a user, the name keeps whatever text the recycled row last had.
            if (user != null)
                holder.ownName.setText(user.getUserInfo().getName());
            // The created text fills the date field, so status strings such as "Failed" appear
            // there.
            holder.ownDate.setText(message.getCreated());
        } else {
            holder.left.setVisibility(View.VISIBLE);
            holder.right.setVisibility(View.GONE);
            // The other side ignores the bitmap and decides only by the image URL.
            if (message.getImage().equals("")) {
                holder.otherPhoto.setVisibility(View.GONE);
                holder.msgleft.setVisibility(View.VISIBLE);
                holder.otherMessage.setText(message.getMessage());
            } else {
                holder.otherPhoto.setVisibility(View.VISIBLE);
                holder.msgleft.setVisibility(View.GONE);
                Glide.with(mContext)
                        .applyDefaultRequestOptions(
                                new RequestOptions()
                                        .placeholder(R.mipmap.ic_launcher))
                        .load(message.getImage())
                        .into(holder.otherPhoto);
                holder.otherPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openFullImageDialog(message.getImage());
                    }
                });
            }
            // The other party's label comes from the message's "to" value.
            holder.otherName.setText(message.getTo());
            holder.otherDate.setText(message.getCreated());
        }
        return row;
    }

    /**
     * Builds a new dialog on each tap. Tapping outside it or on the close icon dismisses it.
     */
    private void openFullImageDialog(String url) {
        final Dialog mDialog = new Dialog(mContext);
        mDialog.setContentView(R.layout.dialog_full_image);
        mDialog.setCanceledOnTouchOutside(true);
        ImageView btnClose = mDialog.findViewById(R.id.imageClose);
        ImageView image = mDialog.findViewById(R.id.dialog_image_full_screen);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        Glide.with(mContext).load(url).into(image);
        mDialog.show();
    }

    /**
     * Marks the last message as failed by writing "Failed" into its date field. The list must not
     * be empty, or get(-1) throws.
     */
    public void updateLastMessage() {
        data.get(data.size() - 1).setCreated("Failed");
        notifyDataSetChanged();
    }

    /**
     * Caches the row's view references so recycled rows skip findViewById.
     */
    private static class MessageHolder {
        TextView ownName;
        TextView ownMessage;
        TextView ownDate;
        TextView otherName;
        TextView otherMessage;
        TextView otherDate;
        /**
         * right and left are the whole own and other blocks; msgright and msgleft are their text
         * bubbles.
         */
        LinearLayout right;
        LinearLayout left;
        ImageView ownPhoto;
        ImageView otherPhoto;
        LinearLayout msgright;
        LinearLayout msgleft;
    }
}
