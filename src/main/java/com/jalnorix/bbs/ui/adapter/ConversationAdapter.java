/*
 * Renders a chat conversation in a ListView, one message per row. Each row layout holds both a
 * received and a sent bubble. getView shows one and hides the other by comparing the message's
 * UserID with the current user's ID passed to the constructor. Sent rows take their avatar from
 * AppConstants.userInfo, and received rows use the avatar passed in. Message times are Unix
 * seconds, converted to month-day hour:minute text.
 */
package com.jalnorix.bbs.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.MessageInfo;
import com.jalnorix.bbs.util.AppConstants;
import com.jalnorix.lib.util.ImageLoaderUtil;
import com.jalnorix.lib.widget.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ConversationAdapter extends BaseAdapter {
    private List<MessageInfo> mList;
    private String userID;
    private String receiverAvatar;
    private Context context;
    /**
     * Holds the holder of the row bound most recently; getView reassigns it on every call, so it
     * is only valid within a single call.
     */
    private ViewHolder holder;

    public ConversationAdapter(Context context, String userID, String avatar, List<MessageInfo> mList) {
        this.context = context;
        this.userID = userID;
        this.receiverAvatar = avatar;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // date stays null when the message has no Time, and that null is passed to the date
        // TextView.
        String body, date = null;
        MessageInfo msgInfo = mList.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.msg_conversation_detail_item, null);
            holder.tlReceiver = (RelativeLayout) convertView.findViewById(R.id.rl_conversation_detail_item_receive);
            holder.tvReceiverBody = (TextView) convertView.findViewById(R.id.tv_chatcontent_receive);
            holder.tvReceiverDate = (TextView) convertView.findViewById(R.id.tv_sendtime_receive);
            holder.ivReceiverAvatar = (CircleImageView) convertView.findViewById(R.id.iv_avatar_receive);

            holder.tlSend = (RelativeLayout) convertView.findViewById(R.id.rl_conversation_detail_item_send);
            holder.tvSendBody = (TextView) convertView.findViewById(R.id.tv_chatcontent_send);
            holder.tvSendDate = (TextView) convertView.findViewById(R.id.tv_sendtime_send);
            holder.ivSendAvatar = (CircleImageView) convertView.findViewById(R.id.iv_avatar_send);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String id = msgInfo.UserID;
        body = msgInfo.Body;

        // Time is a decimal string; a non-numeric value makes parseLong throw.
        if (msgInfo.Time != null) {
            date = UnixTime2Str(Long.parseLong(msgInfo.Time));
        }

        // Visibility is set on both bubbles every time, because a recycled row may have shown the
        // other side before. UserID must be non-null, since equals is called on it.
        if (id.equals(userID)) {
            holder.tlReceiver.setVisibility(View.GONE);
            holder.tlSend.setVisibility(View.VISIBLE);
            holder.tvSendBody.setText(body);
            holder.tvSendDate.setText(date);
            ImageLoaderUtil.setImage(holder.ivSendAvatar,AppConstants.userInfo.Avatar,R.drawable.loadimage_default);
        } else {
            holder.tlSend.setVisibility(View.GONE);
            holder.tlReceiver.setVisibility(View.VISIBLE);
            holder.tvReceiverBody.setText(body);
            holder.tvReceiverDate.setText(date);
            ImageLoaderUtil.setImage(holder.ivReceiverAvatar,receiverAvatar,R.drawable.loadimage_default);
        }

        return convertView;
    }

    static class ViewHolder {
        CircleImageView ivReceiverAvatar, ivSendAvatar;
        RelativeLayout tlReceiver, tlSend;
        TextView tvSendBody, tvSendDate;
        TextView tvReceiverBody, tvReceiverDate;
    }

    /**
     * Multiplies by 1000 because Date takes milliseconds: a timestamp of 60 seconds becomes 60000
     * ms. The formatter uses the default locale and time zone and is created anew on each call.
     */
    public String UnixTime2Str(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        String time = sdf.format(new Date(timestamp * 1000));
        return time;
    }
}
