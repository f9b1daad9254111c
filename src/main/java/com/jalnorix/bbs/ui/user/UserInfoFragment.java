/*
 * Shows a forum user's profile, either the signed-in user's own (no "userid" extra on the host
 * activity) or another member's, and offers the actions that fit each case. onCreateView finds the
 * views, starts a profile load and binds whatever data is already at hand. Loaded data arrives
 * through userCallback, which stores it in userInfo and rebinds the views. Buttons and list rows
 * then lead to other screens, check-in, private messaging, editing or sign-out. Sign-out clears
 * the login state held in AppConstants and in shared preferences. Broadcast receivers registered
 * along the way are removed by action name in onDestroy.
 */
package com.jalnorix.bbs.ui.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalnorix.bbs.R;
import com.jalnorix.bbs.http.callback.BroadcastReceiverCallback;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.connection.UserConnection;
import com.jalnorix.bbs.http.response.UserInfoResponse;
import com.jalnorix.bbs.util.AppConstants;
import com.jalnorix.bbs.util.UiUtils;
import com.jalnorix.bbs.widget.Loading;
import com.jalnorix.lib.util.SharedPreferencesUtils;
import com.jalnorix.lib.widget.CircleImageView;
import com.jalnorix.lib.widget.MyAlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户中心==资料
 */
public class UserInfoFragment extends Fragment implements OnClickListener {
    private Context context;

    /**
     * Id of the profile to show, read from the host activity's intent; 0 stands for the signed-in
     * user.
     */
    private int userid;
    /**
     * True while the profile is the viewer's own; it starts as userid == 0 and can later flip to
     * true in initViewData.
     */
    private boolean isMe = true;
    /**
     * Request code for the edit screen, matched in onActivityResult.
     */
    public static final int REQUEST_CODE = 1110;

    private LinearLayout ll_ruzhu;
    private LinearLayout ll_xunzhang;
    private LinearLayout ll_zhuti;
    private LinearLayout ll_shishouqi;
    private LinearLayout ll_xiaoxi;
    private LinearLayout ll_libao;
    private LinearLayout ll_huifu;

    private CircleImageView civ_ico;

    private TextView tv_chaopiao;
    private TextView tv_jifen;
    private TextView tv_lv;
    private TextView tv_nickname;
    private ImageView iv_sex;
    private View v_xunzhang;
    private View v_shishouqi;
    private View v_ruzhu;
    private View v_libao;
    private View v_xiaoxi;
    private View v_zhuti;
    private View v_huifu;
    private Button btn_editButton;
    private Button btn_exitButton;
    private Button btn_sendmsgButton;
    private Button btn_signButton;
    private TextView tv_zhuti;
    private TextView tv_huifu;
    private TextView tv_ruzhu;

    private TextView tv_msg;
    private RelativeLayout rl_msg;

    /**
     * Profile being shown, shared by the load callback, the view binding and the click listeners
     * that pass it on to other screens.
     */
    private UserInfoResponse userInfo;
    String tag = "UserInfoActiviy";

    private UserConnection userConnection;

    /**
     * Receives the result of a profile load, whether for the own or another user, and ends the
     * spinner that getUserData shows for other users.
     */
    private ConnectionCallback userCallback = new ConnectionCallback() {

        @Override
        public void result(Object obj) {
            Loading.dismissLoading();

            userInfo = (UserInfoResponse) obj;

            // For the own profile, a null result is treated as a broken session, so the user is
            // signed out and sent to the login screen.
            if (isMe) {
                if (userInfo == null) {
                    UiUtils.toast(context, "账号出现异常，请重新登录！");

                    userConnection.loginOut(new ConnectionCallback() {
                        public void result(Object obj) {
                            loginOuted();

                            if (getActivity() != null)
                                getActivity().finish();

                            UiUtils.gotoLoginActivity(context);
                        }
                    });

                    return;
                }


                // Own data is published globally so that other screens see the same profile and
                // unread total.
                AppConstants.userInfo = userInfo;

                // Example: 3 unread private plus 2 unread system messages sets the observable code
                // to 5.
                AppConstants.myObservable.setCode(userInfo.UnreadPrivateMessageCount + userInfo.UnreadSystemMessageCount);
                AppConstants.myObservable.change();

                Map<String, Object> map = new HashMap<String, Object>();
                // Receivers of this broadcast get the check-in flag in the map under "isCheckin".
                map.put("isCheckin", userInfo.HasCheckin);
                UiUtils.sendReceiver(context, "com.jalnorix.bbs.action.WebCheckinMain", map);
            }
            initViewData();
        }

    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the layout's root layout parameters are not applied.
        View view = inflater.inflate(R.layout.fragment_forum_userinfo, null);


        context = getActivity();
        userid = getActivity().getIntent().getIntExtra("userid", 0);

        // A missing "userid" extra yields the default 0, which means the own profile.
        isMe = userid == 0;

        userConnection = new UserConnection(context);

        initView(view);
        // Views must be found before this load, because a result from the callback rebinds them.
        getUserData();

        // Binds right away in case getUserData already filled userInfo; otherwise every action
        // button stays hidden until the callback arrives.
        initViewData();
        setViewListener();

        return view ;

    }

    /**
     * 取得用户数据
     */
    private void getUserData() {
        // For the own profile no spinner is shown and the connection's return value is taken as
        // userInfo, so cached data can show before the callback.
        if (userid == 0) {
            userInfo = userConnection.getUserinfo(userCallback);
        } else {
            Loading.showLoading(context);
            userConnection.getUserinfo(userid, userCallback);
        }
    }


    /**
     * 数据绑定显示
     */
    private void initViewData() {

        btn_editButton.setVisibility(View.GONE);
        btn_exitButton.setVisibility(View.GONE);
        btn_signButton.setVisibility(View.GONE);
        btn_sendmsgButton.setVisibility(View.GONE);

        if (userInfo != null) {

            // A profile opened by id still counts as the own one when its Id equals the signed-in
            // user's Id.
            if (!isMe) {
                if (AppConstants.userInfo != null && userInfo.Id == AppConstants.userInfo.Id)
                    isMe = true;
            }

            if (isMe) {
                btn_editButton.setVisibility(View.VISIBLE);
                btn_exitButton.setVisibility(View.VISIBLE);

                // The check-in button is offered only when the user has not checked in yet.
                if (userInfo.HasCheckin)
                    btn_signButton.setVisibility(View.GONE);
                else
                    btn_signButton.setVisibility(View.VISIBLE);


                int msgCount = userInfo.UnreadPrivateMessageCount + userInfo.UnreadSystemMessageCount;
                // The badge shows the summed unread count, for example "5", and is hidden when the
                // sum is 0.
                if (msgCount != 0) {
                    rl_msg.setVisibility(View.VISIBLE);
                    tv_msg.setText(msgCount + "");
                } else {
                    rl_msg.setVisibility(View.GONE);
                }
            } else {
                // Other users get a send-message button, "their" wording on the list labels, and
                // no rows or dividers for the lucky draw, messages and gift packs.
                btn_sendmsgButton.setVisibility(View.VISIBLE);

                tv_zhuti.setText(getString(R.string.userinfo_zhiti_ta));
                tv_huifu.setText(getString(R.string.userinfo_huifu_ta));
                tv_ruzhu.setText(getString(R.string.userinfo_ruzhu_ta));


                ll_shishouqi.setVisibility(View.GONE);
                ll_xiaoxi.setVisibility(View.GONE);
                ll_libao.setVisibility(View.GONE);

                v_shishouqi.setVisibility(View.GONE);
                v_xiaoxi.setVisibility(View.GONE);
                v_libao.setVisibility(View.GONE);

            }

            tv_nickname.setText(userInfo.Nickname);
            tv_lv.setText(String.format(context.getString(R.string.userinfo_lv), userInfo.Level));
            tv_jifen.setText(userInfo.Point + "");
            tv_chaopiao.setText(userInfo.Gold == 0 ? "0" : userInfo.Gold + "");
            // Gender 1 selects the male icon; any other value selects the female icon.
            iv_sex.setBackgroundResource(userInfo.Gender == 1 ? R.drawable.userinfo_sex_men : R.drawable.userinfo_sex_women);

            ImageLoader.getInstance().displayImage(userInfo.Avatar, civ_ico);

        }

    }

    /**
     * 查找控件
     */
    private void initView(View v) {

        btn_editButton = (Button) v.findViewById(R.id.userinfo_btn_edit);
        btn_signButton = (Button) v.findViewById(R.id.userinfo_btn_sign);
        btn_exitButton = (Button) v.findViewById(R.id.userinfo_btn_exit);
        btn_sendmsgButton = (Button) v.findViewById(R.id.userinfo_btn_sendmsg);

        tv_nickname = (TextView) v.findViewById(R.id.userinfo_tv_nickname);
        tv_lv = (TextView) v.findViewById(R.id.userinfo_tv_lv);
        tv_jifen = (TextView) v.findViewById(R.id.userinfo_tv_jifen);
        tv_chaopiao = (TextView) v.findViewById(R.id.userinfo_tv_chaopiao);

        civ_ico = (CircleImageView) v.findViewById(R.id.userinfo_civ_ico);

        ll_huifu = (LinearLayout) v.findViewById(R.id.userinfo_ll_huifu);
        ll_zhuti = (LinearLayout) v.findViewById(R.id.userinfo_ll_zhiti);
        ll_libao = (LinearLayout) v.findViewById(R.id.userinfo_ll_libao);
        ll_xiaoxi = (LinearLayout) v.findViewById(R.id.userinfo_ll_xiaoxi);
        ll_xunzhang = (LinearLayout) v.findViewById(R.id.userinfo_ll_xunzhang);
        ll_ruzhu = (LinearLayout) v.findViewById(R.id.userinfo_ll_ruzhu);
        ll_shishouqi = (LinearLayout) v.findViewById(R.id.userinfo_ll_shishouqi);


        iv_sex = (ImageView) v.findViewById(R.id.userinfo_iv_sex);


        v_huifu = v.findViewById(R.id.userinfo_v_huifu);
        v_libao = v.findViewById(R.id.userinfo_v_libao);

        v_ruzhu = v.findViewById(R.id.userinfo_v_ruzhu);
        v_xiaoxi = v.findViewById(R.id.userinfo_v_xiaoxi);
        v_xunzhang = v.findViewById(R.id.userinfo_v_xunzhang);
        v_zhuti = v.findViewById(R.id.userinfo_v_zhuti);
        v_shishouqi = v.findViewById(R.id.userinfo_v_shishouqi);


        tv_zhuti = (TextView) v.findViewById(R.id.userinfo_tv_zhuti);
        tv_huifu = (TextView) v.findViewById(R.id.userinfo_tv_huifu);
        tv_ruzhu = (TextView) v.findViewById(R.id.userinfo_tv_ruzhu);

        tv_msg = (TextView) v.findViewById(R.id.userinfo_tv_msg);
        rl_msg = (RelativeLayout) v.findViewById(R.id.userinfo_rl_msg);

    }

    /**
     * Opens a private conversation with the shown user; the button is visible only for another
     * user's profile once it has loaded.
     */
    private OnClickListener sendMsgClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent intent = new Intent(context, MsgPrivateDetailActivity.class);
            intent.putExtra("toUser", userInfo);

            startActivity(intent);
        }
    };

    /**
     * Checks in through the server and updates the screen only when the response is non-null with
     * ResultCode 0.
     */
    private OnClickListener signClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Loading.showLoading(context, "操作中");
            userConnection.checkIn(new ConnectionCallback() {
                @Override
                public void result(Object obj) {
                    Loading.dismissLoading();
                    UserInfoResponse userInfoResponse = (UserInfoResponse) obj;

                    if (userInfoResponse != null && userInfoResponse.ResultCode == 0) {
                        UiUtils.toast(context, "签到成功");

                        // The point label is raised locally while userInfo.Point stays as loaded,
                        // e.g. 120 is shown as 130.
                        tv_jifen.setText((userInfo.Point + 10) + "");

                        // After a successful check-in the lucky-draw screen opens, and a later
                        // check-in broadcast reloads the profile.
                        shishouqi();

                        AppConstants.userInfo.HasCheckin = true;
                        btn_signButton.setVisibility(View.GONE);

                        UiUtils.sendReceiver(context, "com.jalnorix.bbs.action.WebCheckinMain");
                    } else {
                        UiUtils.toast(context, getString(R.string.userinfo_sign_error));
                    }

                }
            });
        }
    };

    /**
     * Confirms, then signs out; the local state is cleared and the activity finished before the
     * server logout call, whose result is ignored.
     */
    private OnClickListener exitClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            new MyAlertDialog(context)
                    .showTitle()
                    .setMessage("确定要退出登录？")
                    .setNegativeButton(new MyAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(View v, Dialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(new MyAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(View v, Dialog dialog) {
                            dialog.dismiss();
                            Loading.showLoading(context, "退出中");

                            loginOuted();

                            if (getActivity() != null)
                                getActivity().finish();
                            UiUtils.sendReceiver(context, "com.jalnorix.bbs.action.LoginOutSuccess");
                            Loading.dismissLoading();
                            userConnection.loginOut(new ConnectionCallback() {
                                @Override
                                public void result(Object obj) {
                                }
                            });
                        }
                    }).show();
        }

    };

    /**
     * Opens the edit screen with the current profile under "data"; onActivityResult reloads when
     * the edit reports a change.
     */
    private OnClickListener editClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent intent = new Intent(context, EditUserInfoActivity.class);

            Bundle data = new Bundle();
            data.putSerializable("data", userInfo);
            intent.putExtras(data);
            startActivityForResult(intent, REQUEST_CODE);

        }
    };


    /**
     * 事件绑定
     */
    private void setViewListener() {
        // Each of the seven list rows goes to onClick, and each button has its own listener.
        btn_editButton.setOnClickListener(editClickListener);

        ll_xiaoxi.setOnClickListener(this);
        ll_huifu.setOnClickListener(this);
        ll_libao.setOnClickListener(this);
        ll_ruzhu.setOnClickListener(this);
        ll_shishouqi.setOnClickListener(this);
        ll_xunzhang.setOnClickListener(this);
        ll_zhuti.setOnClickListener(this);
        btn_exitButton.setOnClickListener(exitClickListener);
        btn_signButton.setOnClickListener(signClickListener);
        btn_sendmsgButton.setOnClickListener(sendMsgClickListener);

    }

    /**
     * Dispatches list-row taps by view id; ids that match no row do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.userinfo_ll_zhiti) {
            zhuti();
        } else if (v.getId() == R.id.userinfo_ll_huifu) {
            huifu();
        } else if (v.getId() == R.id.userinfo_ll_libao) {
            libao();
        } else if (v.getId() == R.id.userinfo_ll_xiaoxi) {
            xiaoxi();
        } else if (v.getId() == R.id.userinfo_ll_xunzhang) {
            xunzhang();
        } else if (v.getId() == R.id.userinfo_ll_ruzhu) {
            ruzhu();
        } else if (v.getId() == R.id.userinfo_ll_shishouqi) {
            shishouqi();
        }
    }

    /**
     * The next three screens receive userid, which is 0 for the own profile.
     */
    private void zhuti() {
        Intent intent = new Intent(context, UserArticlesActivity.class);
        intent.putExtra("userid", userid);
        startActivity(intent);
    }

    private void huifu() {
        Intent intent = new Intent(context, UserCommentArticlesActivity.class);
        intent.putExtra("userid", userid);
        startActivity(intent);
    }

    private void libao() {
        UiUtils.toast(context, "该功能正在实现");
    }

    private void xiaoxi() {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra("userid", userid);
        startActivity(intent);

        // A receiver from an earlier tap of this row is removed before a new one is registered.
        // The last one is removed by action name in onDestroy.
        UiUtils.destroySimpleReceiver(context, "com.jalnorix.bbs.action.UserMsgRead");
        UiUtils.registerSimpleReceiver(context, "com.jalnorix.bbs.action.UserMsgRead", new BroadcastReceiverCallback() {
            @Override
            public void receiver(Context context, Intent intent) {

                // reducedCount arrives as a string and is parsed on each use.
                String reducedCount = intent.getStringExtra("reducedCount");

                // The current unread total is read back from the badge text, so the badge acts as
                // the counter.
                int unReadCount = Integer.parseInt(tv_msg.getText().toString());
                // Example with a badge of 5: reducedCount 2 shows 3 and publishes 3; 5 hides the
                // badge and publishes 0; 7, or a badge of 0, changes nothing.
                if (unReadCount != 0) {
                    if (unReadCount > Integer.parseInt(reducedCount)) {
                        tv_msg.setText((unReadCount - Integer.parseInt(reducedCount)) + "");
                    } else if (unReadCount == Integer.parseInt(reducedCount)) {
                        rl_msg.setVisibility(View.GONE);
                    } else {
                        return;
                    }
                } else {
                    return;
                }

                AppConstants.myObservable.setCode(unReadCount - Integer.parseInt(reducedCount));
                AppConstants.myObservable.change();

            }
        });
    }

    private void xunzhang() {
        UiUtils.toast(context, "该功能正在实现");
    }

    private void ruzhu() {
        Intent intent = new Intent(context, UserForumActivity.class);
        intent.putExtra("userid", userid);
        startActivity(intent);
    }

    /**
     * Opens the lucky-draw screen and listens for its check-in broadcast so the profile is
     * reloaded afterwards.
     */
    private void shishouqi() {
        UiUtils.gotoLuckyActivity(context);

        UiUtils.registerSimpleReceiver(context, "com.jalnorix.bbs.action.WebCheckin", new BroadcastReceiverCallback() {
            @Override
            public void receiver(Context context, Intent intent) {

                getUserData();
            }
        });
    }

    /**
     * 隶动退出成功后续操作
     */
    private void loginOuted() {

        SharedPreferencesUtils.getInstance(context).setConfig("AccessKey", "");
        AppConstants.AccessKey = "";
        AppConstants.userInfo = null;
        AppConstants.isLogined = false;
        AppConstants.myObservable.setCode(-1);
        AppConstants.myObservable.change();

        UiUtils.toast(context, "已退出登录");

        // This broadcast carries no check-in map, unlike the one sent after a profile load.
        UiUtils.sendReceiver(context, "com.jalnorix.bbs.action.WebCheckinMain");
        // Sends the user to the login screen.
        UiUtils.gotoLoginActivity(context);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only results from the edit screen count, and a missing result intent is ignored.
        if (requestCode == REQUEST_CODE && data != null) {
            boolean isEdited = data.getBooleanExtra("isEdited", false);
            // The profile is reloaded only when the edit screen sets "isEdited" to true.
            if (isEdited)
                getUserData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both receivers are removed by action name, so those still registered from shishouqi or
        // xiaoxi stop calling into this fragment once it is gone.
        UiUtils.destroySimpleReceiver(context, "com.jalnorix.bbs.action.WebCheckin");
        UiUtils.destroySimpleReceiver(context, "com.jalnorix.bbs.action.UserMsgRead");
    }

}
