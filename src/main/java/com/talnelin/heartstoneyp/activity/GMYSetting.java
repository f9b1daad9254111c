/*
 * Shows the settings screen. The back icon and the back key close it, and the feedback and about
 * rows each open their activity. The clear-cache, check-update and rate rows only show a short
 * "feature under construction" toast. Resume and pause are reported to the analytics agent.
 */
package com.talnelin.heartstoneyp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.talnelin.heartstoneyp.R;

public class GMYSetting extends Activity implements View.OnClickListener {
    private ImageView setting_back_im;// 返回键
    private RelativeLayout setting_feedback_rl, anboutus_fl,
            setting_clearcache_rl, setting_checkupdate_rl, setting_appraise_rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gmysetting);
        findViews();
    }

    /**
     * Every row and the back icon share this activity as click listener, and onClick tells them
     * apart by view id.
     */
    private void findViews() {
        setting_back_im = (ImageView) findViewById(R.id.setting_back_im);
        setting_back_im.setOnClickListener(this);
        setting_feedback_rl = (RelativeLayout) findViewById(R.id.setting_feedback_rl);
        setting_feedback_rl.setOnClickListener(this);
        anboutus_fl = (RelativeLayout) findViewById(R.id.anboutus_fl);
        anboutus_fl.setOnClickListener(this);
        setting_clearcache_rl = (RelativeLayout) findViewById(R.id.setting_clearcache_rl);
        setting_clearcache_rl.setOnClickListener(this);
        setting_checkupdate_rl = (RelativeLayout) findViewById(R.id.setting_checkupdate_rl);
        setting_checkupdate_rl.setOnClickListener(this);
        setting_appraise_rl = (RelativeLayout) findViewById(R.id.setting_appraise_rl);
        setting_appraise_rl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.setting_back_im: //退出
                finish();
                break;
            case R.id.setting_feedback_rl://意见反馈
                Intent intent = new Intent(GMYSetting.this,
                        GMYFeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.anboutus_fl: //关于我们
                Intent goAboutUs = new Intent(GMYSetting.this,
                        GMYAboutUsActivity.class);
                startActivity(goAboutUs);
                break;
            case R.id.setting_clearcache_rl://清除缓存
                // This row and the two below each show only the same notice and change nothing.
                Toast.makeText(this, "功能正在建设中...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.setting_checkupdate_rl://检查更新
                Toast.makeText(this, "功能正在建设中...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.setting_appraise_rl://给个好评
                Toast.makeText(this, "功能正在建设中...", Toast.LENGTH_SHORT).show();
                break;

        }

    }

    /**
     * 按下返回键时关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes on the back key, then still passes the event to the superclass; other keys go
        // to the superclass unchanged.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            finish();

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so the analytics agent records when this page is visible.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
