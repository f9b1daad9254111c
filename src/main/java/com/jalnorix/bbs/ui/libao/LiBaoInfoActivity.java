/*
 * Shows the detail of one gift, whose id arrives in the LIBAO_ID intent extra. LiBaoInfoConnector
 * delivers the detail to connectionCallback, which fills the views, picks the status hint and
 * calls setfootBtn. setfootBtn labels the footer button from StatusCode and stores the loaded
 * object in the button's tag. On a tap, btnFootOnclick reads that tag and either shows a toast or
 * sends action code "yd", "lh" or "th" through LiBaoLingTaoConnector, each with its own result
 * callback. Each result callback opens the login screen on Code -1, and a successful claim
 * broadcasts the action that makes LiBaoCunhaoFragment reload.
 */
package com.jalnorix.bbs.ui.libao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.LiBaoInfo;
import com.jalnorix.bbs.db.entity.LingTaoResultJson;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.connection.LiBaoInfoConnector;
import com.jalnorix.bbs.http.connection.LiBaoLingTaoConnector;
import com.jalnorix.bbs.ui.user.ForumLoginActivity;
import com.jalnorix.bbs.ui.user.UpdateMobileActivity;
import com.jalnorix.bbs.util.AppConstants;
import com.jalnorix.lib.share.ShareTools;
import com.jalnorix.lib.util.StringUtils;
import com.jalnorix.lib.util.UiUtils;

public class LiBaoInfoActivity extends Activity {
    ImageView img_libaoinfo_back;
    RelativeLayout loadview;
    RelativeLayout loadview_progress;
    TextView loadview_msg;
    LinearLayout  layout_libaoinfo;

    TextView txt_libaoinfo_title;
    ProgressBar progressBar_libaoinfo;
    TextView progressBarNum_libaoinfo;
    ImageView img_libaoinfo_icon;
    TextView text_libaoinfo_name;
    TextView text_libaoinfo_info;
    TextView text_libaoinfo_jifen;
    TextView text_libaoinfo_needbindphone;
    Button btn_libao_foot;

    private Context context;
    LiBaoInfoConnector libaoConnector;
    private LiBaoInfo liBaoInfo;
    /**
     * Stays 0 when the extra is missing; InitView then skips the detail request.
     */
    int libao_Id=0;

    ImageView libao_headview_share;

    DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_libaoinfo_view);
        context=this;
        libao_Id=getIntent().getIntExtra("LIBAO_ID",0);

        // Used for the icon load; images are kept in the memory and disc caches and are shown
        // according to their EXIF data.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .build();


        InitView();
    }

    private void InitView() {
        img_libaoinfo_back=(ImageView)findViewById(R.id.img_libaoinfo_back);
        img_libaoinfo_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadview=(RelativeLayout)findViewById(R.id.loadview);
        loadview_progress=(RelativeLayout)findViewById(R.id.loadview_progress);
        loadview_msg=(TextView)findViewById(R.id.loadview_msg);

        layout_libaoinfo=(LinearLayout)findViewById(R.id.layout_libaoinfo);
        txt_libaoinfo_title=(TextView)findViewById(R.id.txt_libaoinfo_title);
        progressBar_libaoinfo=(ProgressBar)findViewById(R.id.ProgressBar_libaoinfo);
        progressBarNum_libaoinfo=(TextView)findViewById(R.id.ProgressBarNum_libaoinfo);
        img_libaoinfo_icon=(ImageView)findViewById(R.id.img_libaoinfo_icon);
        text_libaoinfo_name=(TextView)findViewById(R.id.text_libaoinfo_name);
        text_libaoinfo_info=(TextView)findViewById(R.id.text_libaoinfo_info);
        text_libaoinfo_jifen=(TextView)findViewById(R.id.text_libaoinfo_jifen);
        text_libaoinfo_needbindphone=(TextView)findViewById(R.id.text_libaoinfo_needbindphone);
        btn_libao_foot=(Button)findViewById(R.id.btn_libao_foot);


        libaoConnector =new LiBaoInfoConnector(context);
        // With no id no request is sent, so the loading view stays on screen and the footer button
        // is never set up.
        if(libao_Id!=0){
            libaoConnector.getLiBaoInfo(libao_Id,connectionCallback);
        }

        libao_headview_share=(ImageView)findViewById(R.id.libao_headview_share);
        libao_headview_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // liBaoInfo is set only by connectionCallback, so sharing does nothing until a
                // detail has arrived.
                if(liBaoInfo!=null){
                    ShareTools.openShare(LiBaoInfoActivity.this, liBaoInfo.ShareInfo);
                }

            }
        });
    }

    ConnectionCallback connectionCallback = new ConnectionCallback() {
        @Override
        public void result(Object obj) {
            // Stored in the field before the null check so the share button can use it; a null
            // result also clears any earlier value.
            liBaoInfo=(LiBaoInfo)obj;

            if(liBaoInfo!=null){
                ImageLoader.getInstance().displayImage(liBaoInfo.Game.Icon, img_libaoinfo_icon, options);
                text_libaoinfo_name.setText(liBaoInfo.Game.Name);
                text_libaoinfo_info.setText(liBaoInfo.Details);
                txt_libaoinfo_title.setText(liBaoInfo.Title);
                // The bar's maximum is the total count and its progress is the count still
                // available, so a fuller bar means more are left.
                progressBar_libaoinfo.setMax(liBaoInfo.AllCount);
                progressBar_libaoinfo.setProgress(liBaoInfo.AvailableCount);

                // Integer percentage of items left, kept at 0 when the total is 0 so there is no
                // division by zero; for example, 37 available out of 200 gives 3700/200 = 18, and
                // the fraction is dropped.
                int percent=0;
                if(liBaoInfo.AllCount>0) {
                    percent=liBaoInfo.AvailableCount*100/liBaoInfo.AllCount;
                }

                String text_html="剩<font color=\"#19af60\">"+percent+"%</font>";
                progressBarNum_libaoinfo.setText(Html.fromHtml(text_html));

                text_libaoinfo_jifen.setText(Html.fromHtml("领取资格：<font color=\"#19af60\">"+liBaoInfo.PointNeeded+"积分</font>"));

                // A logged-in user gets a hint chosen by a substring match on the server's Prompt
                // text; a guest only sees the phone-binding hint, which comes from NeedBindPhone.
                if(AppConstants.isLogined){
                    if(!StringUtils.isEmpty(liBaoInfo.Prompt)){
                        if(liBaoInfo.Prompt.contains("绑定手机号码")) {
                            text_libaoinfo_needbindphone.setText("需绑定手机才可领取");
                        }
                        else if (liBaoInfo.Prompt.contains("积分不够")){
                            // Shows the current point balance from AppConstants.userInfo, which
                            // this branch reads only when the user is logged in.
                            text_libaoinfo_needbindphone.setText(Html.fromHtml("当前积分：<font color=\"#ff0000\">"+ AppConstants.userInfo.Point+"积分</font>"));
                        }
                        else{
                            text_libaoinfo_needbindphone.setText("");
                        }
                    }else{
                        text_libaoinfo_needbindphone.setText("");
                    }
                }else{
                    if(liBaoInfo.NeedBindPhone==true){
                        text_libaoinfo_needbindphone.setText("需绑定手机才可领取");
                    }else{
                        text_libaoinfo_needbindphone.setText("");
                    }
                }


                setfootBtn(liBaoInfo);

                loadview.setVisibility(View.GONE);
                layout_libaoinfo.setVisibility(View.VISIBLE);
            }else{
                // On failure only the spinner is hidden and a message takes its place; the loading
                // view stays visible and the detail layout stays hidden.
                loadview_progress.setVisibility(View.GONE);
                loadview_msg.setText("礼包信息获取失败");
            }

        }
    };


    /**
     * Maps StatusCode to the footer label and style: 0, 3 and 5 get a gray background, while 1, 4
     * and a claimable 2 get the main button drawable. A 2 that was already claimed and cannot be
     * claimed again is gray too. Any other code leaves the text and background as they were, but
     * the button still gets the tag and the listener.
     */
    private void setfootBtn(LiBaoInfo libaoInfo) {
        btn_libao_foot.setVisibility(View.VISIBLE);
        switch (libaoInfo.StatusCode){
            case 0:{
                btn_libao_foot.setText("未开始");
                btn_libao_foot.setBackgroundColor(getResources().getColor(R.color.gray_color));
            } break;
            case 1:{
                if(libaoInfo.HasJoined==true){
                    btn_libao_foot.setText("已预定");
                }else{
                    btn_libao_foot.setText("预定");
                }
                btn_libao_foot.setBackgroundResource(R.drawable.main_btn_bg);
            } break;
            case 2:{
                if(libaoInfo.HasJoined==true){
                    if(libaoInfo.CanJoineAgain==true){
                        btn_libao_foot.setText("再次领取");
                        btn_libao_foot.setBackgroundResource(R.drawable.main_btn_bg);
                    }else{
                        btn_libao_foot.setText("已领取");
                        btn_libao_foot.setBackgroundColor(getResources().getColor(R.color.gray_color));
                    }
                }else{
                    btn_libao_foot.setText("领取");
                    btn_libao_foot.setBackgroundResource(R.drawable.main_btn_bg);
                }
            } break;
            case 3:{
                btn_libao_foot.setText("等待淘号");
                btn_libao_foot.setBackgroundColor(getResources().getColor(R.color.gray_color));
            } break;
            case 4:{
                btn_libao_foot.setText("淘号");
                btn_libao_foot.setBackgroundResource(R.drawable.main_btn_bg);
            } break;
            case 5:{
                btn_libao_foot.setText("已结束");
                btn_libao_foot.setBackgroundColor(getResources().getColor(R.color.gray_color));
            } break;
            default:break;
        }
        // The click listener reads its data from this tag, not from the field, so it acts on the
        // object the label was built from.
        btn_libao_foot.setTag(libaoInfo);
        btn_libao_foot.setOnClickListener(btnFootOnclick);
    }

    /**
     * Repeats setfootBtn's switch on StatusCode. States 0, 3 and 5, a booking already made and a
     * claim no longer allowed only show a toast; the other cases send a request with action code
     * yd, lh or th.
     */
    private View.OnClickListener btnFootOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LiBaoInfo libaoInfo=(LiBaoInfo)v.getTag();
            switch (libaoInfo.StatusCode){
                case 0:{
                    UiUtils.toast(context,"未开始");
                } break;
                case 1:{
                    if(libaoInfo.HasJoined==true){
                       UiUtils.toast(context,"已预定");
                    }else{
                        LiBaoLingTaoConnector yuding =new LiBaoLingTaoConnector(context);
                        yuding.getLingTaoResult(libaoInfo.Id,"yd",yudingResuleCallback);
                    }
                } break;
                case 2:{
                    // A claim is sent when the user has not joined yet or may join again, which
                    // are the same cases in which setfootBtn shows the main-style button.
                    if(libaoInfo.CanJoineAgain==true||libaoInfo.HasJoined==false){
                        LiBaoLingTaoConnector lihao=new LiBaoLingTaoConnector(context);
                        lihao.getLingTaoResult(libaoInfo.Id,"lh",linghaoResuleCallback);
                    }else{
                        UiUtils.toast(context,"已领取");
                    }
                } break;
                case 3:{
                    UiUtils.toast(context,"等待淘号");
                } break;
                case 4:{
                    LiBaoLingTaoConnector tahao=new LiBaoLingTaoConnector(context);
                    tahao.getLingTaoResult(libaoInfo.Id,"th",taohaoResuleCallback);
                } break;
                case 5:{
                    UiUtils.toast(context,"已结束");
                } break;
                default:break;
            }
        }
    };

    ConnectionCallback linghaoResuleCallback = new ConnectionCallback() {
        @Override
        public void result(Object obj) {
            LingTaoResultJson litaoresultJson= (LingTaoResultJson)obj;

            if(litaoresultJson!=null){

                // Code 0 means success and -1 opens the login screen; any other code shows the
                // server's Reason, and a Reason that mentions phone binding also opens
                // UpdateMobileActivity.
                if(litaoresultJson.Code!=0){
                    if(litaoresultJson.Code==-1){
                        context.startActivity(new Intent(context, ForumLoginActivity.class));
                    }else{
                        if(litaoresultJson.Reason.contains("绑定手机号码")){
                            UiUtils.toast(context,"礼包领取需要绑定手机号码");
                            context.startActivity(new Intent(context, UpdateMobileActivity.class));
                        }else {
                            UiUtils.toast(context, litaoresultJson.Reason);
                        }
                    }
                }else{
                    // The button is grayed locally instead of reloading the detail, and the
                    // broadcast makes any listening LiBaoCunhaoFragment refresh its list.
                    btn_libao_foot.setText("已领取");
                    btn_libao_foot.setBackgroundColor(getResources().getColor(R.color.gray_color));
                    UiUtils.sendReceiver(context,"com.jalnorix.bbs.action.LiBaoLingQu");
                    UiUtils.toast(context, "领取成功！");

                }
            }
        }
    };

    ConnectionCallback taohaoResuleCallback = new ConnectionCallback() {
        @Override
        public void result(Object obj) {
            LingTaoResultJson litaoresultJson= (LingTaoResultJson)obj;

            if(litaoresultJson!=null){

                if(litaoresultJson.Code!=0){
                    if(litaoresultJson.Code==-1){
                        context.startActivity(new Intent(context, ForumLoginActivity.class));
                    }else {
                        UiUtils.toast(context, litaoresultJson.Reason);
                    }
                }else{
                    // On success the returned codes are listed in a TaohaoCodesDialog; a null or
                    // empty array only shows a toast.
                    if(litaoresultJson.Result.Codes!=null&&litaoresultJson.Result.Codes.length>0) {
                        TaohaoCodesDialog tcdDialog=new TaohaoCodesDialog(context);
                        tcdDialog.setListViewCodesContent(litaoresultJson.Result.Codes);
                        tcdDialog.show();
                    }else{
                        UiUtils.toast(context, "没淘到号");
                    }
                }
            }
        }
    };

    ConnectionCallback yudingResuleCallback = new ConnectionCallback() {
        @Override
        public void result(Object obj) {
            LingTaoResultJson litaoresultJson= (LingTaoResultJson)obj;

            if(litaoresultJson!=null){

                if(litaoresultJson.Code!=0){
                    if(litaoresultJson.Code==-1){
                        context.startActivity(new Intent(context, ForumLoginActivity.class));
                    }else {
                        UiUtils.toast(context, litaoresultJson.Reason);
                    }
                }else{
                    // A successful booking only shows a toast; the footer button and the tagged
                    // object keep their earlier state.
                    UiUtils.toast(context, "操作成功！");
                }
            }
        }
    };
}
