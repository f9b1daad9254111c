/*
 * Fills the About screen's version line and finishes the activity when the back image is tapped.
 * It also reports each resume and pause of the page to MobclickAgent.
 */
package com.talnelin.heartstoneyp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.app.HSApplication;

/**
 * 关于我们：应用名称、版本号和简介
 */
public class GMYAboutUsActivity extends Activity implements View.OnClickListener {
    private ImageView aboutus_back_im;// 返回键
    private TextView aboutus_version_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gmyaboutusactivity);
        aboutus_back_im = (ImageView) findViewById(R.id.aboutus_back_im);
        aboutus_back_im.setOnClickListener(this);
        aboutus_version_tv = (TextView) findViewById(R.id.aboutus_version_tv);
        // Builds the app name, two spaces, and then the vs_aboutus_version format string with the
        // version name as its argument.
        aboutus_version_tv.setText(getString(R.string.app_name) + "  "
                + getString(R.string.vs_aboutus_version, HSApplication.getInstance().getVersionName()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aboutus_back_im: //返回
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPause call below; the analytics agent expects both calls so it can
        // bound the page's visit.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
