/*
 * Static helpers that build Intents and start the app's activities: login, the board home, forum
 * lists, forum info, user profiles and an in-app web page. Overloads fill in defaults and forward
 * to one full method per target. That method writes the extras the target reads. When isNewTask is
 * set, it adds FLAG_ACTIVITY_NEW_TASK, plus FLAG_ACTIVITY_CLEAR_TASK on API 11 and up, so the
 * target starts as the root of a fresh task. Each call starts the activity at once through the
 * given Context.
 */
package com.jalnorix.bbs.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.jalnorix.bbs.http.connection.UserConnection;
import com.jalnorix.bbs.ui.BbsActivity;
import com.jalnorix.bbs.ui.ForumInfoActivity2;
import com.jalnorix.bbs.ui.ForumListActivity;
import com.jalnorix.bbs.ui.user.CenterWebCenterActivity;
import com.jalnorix.bbs.ui.user.ForumLoginActivity;
import com.jalnorix.bbs.ui.user.UserInfoActiviy;

public class UiUtils extends com.jalnorix.lib.util.UiUtils {
    
	public static void gotoLoginActivity(Context context) {
        Intent it = new Intent(context, ForumLoginActivity.class);
        context.startActivity(it);
    }
	
	public static void gotoLoginActivityNoJumpUser(Context context) {
        Intent it = new Intent(context, ForumLoginActivity.class);
        // isJump is set to false only here; the plain login helper above leaves the extra unset,
        // so the login screen applies whatever it reads when the extra is absent.
        it.putExtra("isJump", false);
        context.startActivity(it);
    }
    
    public static void gotoBbsActivity(Context context) {
        gotoBbsActivity(context, false);
    }
    
    public static void gotoBbsActivity(Context context, boolean isNewTask) {
        Intent it = new Intent(context, BbsActivity.class);
        it.putExtra("isOther", true);
        // NEW_TASK is needed when context is not an Activity. CLEAR_TASK exists only from
        // Honeycomb on and only acts together with NEW_TASK, so older devices get just the new
        // task.
        if (isNewTask) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        }
        context.startActivity(it);
    }
    
    public static void gotoForumListActivity(Context context, String id,
            String title, String childId, String childeTitle,
            boolean isNewTask, boolean isFromHome) {
        // The full overload takes childId before title, so the arguments are reordered here, and
        // typeId defaults to 0.
        gotoForumListActivity(context, id, childId, title, childeTitle,
                isNewTask, 0, isFromHome);
    }
    
    public static void gotoForumListActivity(Context context, String id,
            String title, String childId, String childeTitle, boolean isNewTask) {
        // Same as the overload above, with isFromHome fixed to true.
        gotoForumListActivity(context, id, childId, title, childeTitle,
                isNewTask, 0, true);
    }
    
    public static void gotoForumListActivityByTab(Context context, String id,
            String title, int typeId) {
        // Tab entry: no child forum, no new task and isFromHome true, with typeId passed through
        // as the only non-default value.
        gotoForumListActivity(context, id, null, title, null, false, typeId,
                true);
    }
    
    public static void gotoForumListActivity(Context context, String id,
            String title, boolean isFromHome) {
        // Forwards with no child forum and no new task, keeping the caller's isFromHome.
        gotoForumListActivity(context, id, title, null, null, false, isFromHome);
    }
    
    public static void gotoForumListActivity(Context context, String id,
            String childId, String title, String childeTitle, boolean isNewTask,
            int typeId, boolean isFromHome) {
        Intent it = new Intent(context, ForumListActivity.class);
        it.putExtra("id", id);
        it.putExtra("title", title);
        it.putExtra("typeId", typeId);
        // Child extras are written only when given, so a null child shows up on the list screen as
        // an absent extra rather than a null value.
        if (childId != null) it.putExtra("child_id", childId);
        if (childeTitle != null) it.putExtra("child_title", childeTitle);
        it.putExtra("isFromHome", isFromHome);
        if (isNewTask) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        }
        context.startActivity(it);
    }
    
    public static void gotoForumInfoActivity(Context context, String id) {
        gotoForumInfoActivity(context, id, false);
    }
    
    public static void gotoForumInfoActivity(Context context, String id,
            boolean isNewTask) {
        Intent it = new Intent(context, ForumInfoActivity2.class);
        it.putExtra("id", id);
        if (isNewTask) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        }
        context.startActivity(it);
    }
    
    public static void gotoUserinfoActivity(Context context, int userid) {
        Intent it = new Intent(context, UserInfoActiviy.class);
        Bundle data = new Bundle();
        // The int is boxed to Integer and stored as Serializable; getIntExtra reads it back as the
        // int.
        data.putSerializable("userid", userid);
        it.putExtras(data);
        context.startActivity(it);
    }
    
    public static void gotoLuckyActivity(Context context) {
        // The URL comes from UserConnection, and the page opens in the current task.
        openWebCenter(context, new UserConnection(context).getLuckUrl(), "试手气");
    }
    
    public static void gotoLuckyActivity(Context context , boolean is) {
        // Here the boolean is passed on as isNewTask, and a different title is used.
        openWebCenter(context, new UserConnection(context).getLuckUrl(), "试手气1",is);
    }
    
    public static void openWebCenter(Context context, String url, String title) {
        openWebCenter(context, url, title, false);
    }
    
    public static void openWebCenter(Context context, String url) {
        openWebCenter(context, url, null, false);
    }
    
    public static void openWebCenter(Context context, String url, String title,
            boolean isNewTask) {
        Intent intent = new Intent(context, CenterWebCenterActivity.class);
        // With a null url, no url_type, redirect_url or title extra is set, so a title passed
        // alongside a null url is dropped.
        if (url != null) {
            intent.putExtra("url_type", CenterWebCenterActivity.URL_REDIRECT);
            intent.putExtra("redirect_url", url);
            if (title != null) intent.putExtra("title", title);
        }
        if (isNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        }
        context.startActivity(intent);
    }
    
}
