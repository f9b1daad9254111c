/*
 * Shows the launching intent's "data" string extra in one TextView; a missing extra gives null,
 * which TextView shows as empty text.
 */
package com.talnelin.heartstoneyp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.talnelin.heartstoneyp.R;

/**
 * 显示第三方登录返回的用户信息（String extra "data"）
 */
public class ShowInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showinfoactivity);
        TextView showinfo_tv = (TextView) findViewById(R.id.showinfo_tv);
        showinfo_tv.setText(getIntent().getStringExtra("data"));
    }
}
