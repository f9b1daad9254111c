/*
 * Binds a list of forum replies into rows showing author, date, floor number, vote counts and
 * body. Each reply's nested ReplyComment entries go into an inner MyListAdapter on a MyListView.
 * Vote state is handed to the hosting ForumInfoActivity2 through doAgree and doGag, each with an
 * AdapterConnectionCallback. When a vote succeeds, the callback writes the server's result into
 * listComment and the row's views, then calls notifyDataSetChanged. Taps on the reply icon go to
 * the ReplayCallBack given to the constructor, and taps on the avatar open the author's profile.
 */
package com.jalnorix.bbs.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.Replay;
import com.jalnorix.bbs.db.entity.ReplyComment;
import com.jalnorix.bbs.http.response.AgreeResponse;
import com.jalnorix.bbs.ui.ForumInfoActivity2;
import com.jalnorix.bbs.util.ExpressionUtil;
import com.jalnorix.bbs.util.UiUtils;
import com.jalnorix.lib.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class MyFourmReplayAdapter extends BaseAdapter {
    private Context context;
    /**
     * A private copy of the caller's list: setList clears and refills it, so later changes to the
     * caller's list are not seen until setList runs again.
     */
    private List<Replay> listComment = new ArrayList<Replay>();
    private ForumInfoActivity2 fActivity;
    private MyListAdapter[] adapters;
    private ReplayCallBack replayCallBack;
    private View foodView;

    public MyFourmReplayAdapter(Context mContext, List<Replay> list, String topic,ReplayCallBack callBack) {
        this.context = mContext;
        setList(list, true);
        this.replayCallBack = callBack;

        // The cast throws ClassCastException unless mContext is a ForumInfoActivity2, and getView
        // depends on it for doAgree and doGag.
        this.fActivity = (ForumInfoActivity2) mContext;
    }

    /**
     * A null list is ignored and the current rows stay. When f is true, adapters is reallocated
     * with one slot per reply.
     */
    public void setList(List<Replay> list, boolean f) {
        if (list != null) {
            listComment.clear();
            listComment.addAll(list);
            if (f)
                adapters = new MyListAdapter[list.size()];
        }
    }

    /**
     * Nothing is refreshed here; the caller must call notifyDataSetChanged or notifyAdapter
     * afterwards.
     */
    public void add(Replay rep) {
        listComment.add(rep);
    }

    /**
     * An empty list still reports one row, so getView can draw the placeholder row; for example, 0
     * replies gives a count of 1.
     */
    public int getCount() {
        if (listComment.size() == 0) {
            return 1;
        }
        return listComment.size();
    }

    public Object getItem(int position) {
        return listComment.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        if (listComment.size() == 0) {
            // With no replies, the placeholder layout is returned and no reply fields are read.
            view = LayoutInflater.from(context).inflate(
                    R.layout.adapter_item_null, null);
            ((TextView) view.findViewById(R.id.tv_text)).setText("暂时没人评论");
            return view;
        }
        // convertView is ignored, so every call inflates a fresh row and no recycled view carries
        // listeners or visibility from another reply.
        view = LayoutInflater.from(context).inflate(R.layout.comment_item, null);
        holder = new ViewHolder();
        holder.img_icon = (ImageView) view.findViewById(R.id.img_user_head);
        holder.tv_name = (TextView) view.findViewById(R.id.tv_auto_name);
        holder.tv_time = (TextView) view.findViewById(R.id.tv_time);

        holder.tv_content = (HtmlTextView) view.findViewById(R.id.tv_content);
        holder.tv_floor = (TextView) view.findViewById(R.id.tv_floor);

        holder.tv_agree = (TextView) view.findViewById(R.id.tv_agree);
        holder.tv_gag = (TextView) view.findViewById(R.id.tv_gag);
        holder.img_replay = (ImageView) view.findViewById(R.id.tv_replay);

        holder.img_agree = (ImageView) view.findViewById(R.id.img_agree);
        holder.img_gag = (ImageView) view.findViewById(R.id.img_gag);
        holder.webview = (WebView) view.findViewById(R.id.webview);

        holder.layout = (LinearLayout) view.findViewById(R.id.layout_comments);
        holder.listView = (com.jalnorix.lib.widget.MyListView) view.findViewById(R.id.listview_comments);
        view.setTag(holder);
        final Replay comment = listComment.get(position);

        holder.img_replay.setBackgroundResource(R.drawable.icon_replay);
        // 赞/踩
        fActivity.doAgree(comment.Id, comment.UserVoteGood, holder.img_agree, new AdapterConnectionCallback(position, holder));
        // Agree and disagree each get their own callback, bound to the same position and holder,
        // so either result updates both icons and both counts.
        fActivity.doGag(comment.Id, comment.UserVoteBad, holder.img_gag, new AdapterConnectionCallback(position, holder));

        holder.tv_name.setText(comment.Author.Nickname);
        // Keeps the first ten characters of LastUpdateTime, for example the date part of a
        // "YYYY-MM-DD hh:mm:ss" value. A shorter string throws StringIndexOutOfBoundsException.
        holder.tv_time.setText(comment.LastUpdateTime.substring(0, 10));
        // Bodies containing "<img" are wrapped in a full HTML page that links app.css from the
        // assets and are shown in the WebView. Other bodies go through ExpressionUtil into the
        // HtmlTextView, and the WebView is hidden.
        if (comment.Body.contains("<img")) {
            String cssPath = "file:///android_asset/app.css";
            String head = "<html><head><link href=\"" + cssPath + "\" rel=\"stylesheet\"></head><body>";
            String tail = "</body></html>";
            String html = head + comment.Body + tail;
            holder.webview.setVisibility(View.VISIBLE);
            holder.webview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        } else {
            SpannableString spannableString = ExpressionUtil.getExpressionString(context, comment.Body);
            // toString keeps only the text of the SpannableString, so any spans added by
            // ExpressionUtil do not reach setHtmlFromString.
            holder.tv_content.setHtmlFromString(spannableString.toString(), false);
            holder.webview.setVisibility(View.GONE);
        }
        holder.tv_agree.setText(comment.VoteGoodCount + "");
        holder.tv_gag.setText(comment.VoteBadCount + "");
        // The integer addition runs before the string concatenation, so Floor 4 shows "5#", not
        // "41#"; Floor is shown one-based.
        holder.tv_floor.setText(comment.Floor + 1 + "#");

        ImageLoader.getInstance().displayImage(comment.Author.Avatar, holder.img_icon);

        holder.img_replay.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                replayCallBack.replayClick(position,v,comment);
            }
        });
        holder.img_icon.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // parseInt throws NumberFormatException if the author Id is not a decimal integer.
                UiUtils.gotoUserinfoActivity(context, Integer.parseInt(comment.Author.Id));
            }
        });
        // Each row gets a new inner adapter. The list is only ever hidden here, which is enough
        // because every row is freshly inflated with the layout's default visibility.
        holder.listView.setAdapter(new MyListAdapter(comment.Comments));
        if (comment.Comments == null || comment.Comments.size() == 0) {
            holder.listView.setVisibility(View.GONE);
        }
        return view;
    }

    static class ViewHolder {
        HtmlTextView  tv_content;
        TextView  tv_name;
        TextView  tv_time;

        ImageView img_icon;
        ImageView img_replay;
        TextView tv_floor;
        TextView tv_agree;
        TextView tv_gag;
        ImageView img_agree;
        ImageView img_gag;

        WebView webview;

        LinearLayout layout;
        MyListView listView;

    }

    /**
     * This is an inner class rather than static, so it can use the outer adapter's context to
     * inflate rows.
     */
    class MyListAdapter extends BaseAdapter {
        public boolean isAllSee = false;
        public List<ReplyComment> comments = new ArrayList<ReplyComment>();

        public MyListAdapter(List<ReplyComment> comments) {
            setList(comments);
        }

        public void setIsAllSee(boolean b) {
            this.isAllSee = b;
        }

        /**
         * Clearing first means a null list leaves the adapter empty rather than keeping the old
         * comments.
         */
        public void setList(List<ReplyComment> comments) {
            this.comments.clear();
            if (comments != null) {
                this.comments.addAll(comments);
            }
        }

        public int getCount() {
            return comments.size();
        }

        public Object getItem(int position) {
            return comments.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewChild holder = null;
            // Rows are recycled, and the ViewChild tag avoids repeated findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_comment_item, null);
                holder = new ViewChild();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewChild) convertView.getTag();
            }
            ReplyComment comment = comments.get(position);
            holder.tv_name.setText(comment.CommentBy.Nickname + ":");

            // 判断是否含有表情
            if (comment.Body.contains("<img")) {
                // Only bodies containing "<img" are parsed as HTML. Other bodies are set as plain
                // text, so any other markup appears literally.
                holder.tv_content.setText(Html.fromHtml(comment.Body));
            } else {
                holder.tv_content.setText(comment.Body);
            }
            return convertView;
        }
    }

    static class ViewChild {
        TextView tv_name;
        TextView tv_content;
    }

    /**
     * Captures the row's position and holder at bind time, so the result updates the same reply
     * and views that started the vote.
     */
    class AdapterConnectionCallback implements ForumInfoActivity2.AgreeCallback {
        int position;
        ViewHolder holder;

        public AdapterConnectionCallback(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void Result(AgreeResponse res) {
            // A null response only shows a failure toast; the stored reply and the views stay
            // unchanged.
            if (res == null)
                UiUtils.toast(context, "操作失败");
            else if (res.Ok) {
                // Copies the server's vote flags and counts into the stored Replay, so the next
                // bind shows the new state.
                listComment.get(position).UserVoteGood = res.Result.UserVoteGood;
                listComment.get(position).UserVoteBad = res.Result.UserVoteBad;
                listComment.get(position).VoteBadCount = res.Result.VoteBadCount;
                listComment.get(position).VoteGoodCount = res.Result.VoteGoodCount;

                // The filled icon is chosen for each side the user has voted on and the outline
                // icon otherwise.
                holder.img_agree.setBackgroundResource(res.Result.UserVoteGood ? R.drawable.icon_is_agree : R.drawable.icon_agree);
                holder.img_gag.setBackgroundResource(res.Result.UserVoteBad ? R.drawable.icon_is_down : R.drawable.icon_down);
                holder.tv_agree.setText(res.Result.VoteGoodCount + "");
                holder.tv_gag.setText(res.Result.VoteBadCount + "");
                // getView binds the vote listeners again with the new state.
                notifyDataSetChanged();
            }
        }
    }

    public void notifyAdapter(){
        Log.i("xx", "listComment.size() ==  " + listComment.size());
        // setList clears listComment before adding, so it is given a copy; passing listComment
        // itself would empty it. f is false, so adapters keeps its current array.
        setList(new ArrayList<Replay>(listComment),false);
        notifyDataSetChanged();
    }
    public interface ReplayCallBack{
        public void replayClick(int position ,View view,Replay replay);
    }

}
