/*
 * Main screen that builds five tabs, each hosting one activity behind an image indicator, and
 * picks the first tab to show from the "from" extra. The selected tab can change later through
 * user taps, the back key, or a broadcast carrying a tab tag, which ChangeTab handles while
 * registered between onCreate and onDestroy. The current tab index is published in the static
 * position field, and two back presses within two seconds end the process.
 */
package com.talnelin.heartstoneyp;

import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import com.jalnorix.bbs.ui.ForumListActivity;
import com.umeng.analytics.MobclickAgent;
import com.talnelin.heartstoneyp.activity.GMYLiveActivity;
import com.talnelin.heartstoneyp.activity.GMYMainActivity;
import com.talnelin.heartstoneyp.activity.GMYNewsActivity;
import com.talnelin.heartstoneyp.activity.GMYUserCentreActivity;

public class TabHostActivity extends TabActivity {
    /**
     * These tags match the "Tab" + i names built in onCreate, so TAB_FIRST is the tab at index 0
     * and TAB_five the tab at index 4.
     */
    public static final String TAB_FIRST = "Tab0";
    public static final String TAB_two = "Tab1";
    public static final String TAB_three = "Tab2";
    public static final String TAB_four = "Tab3";
    public static final String TAB_five = "Tab4";
    /**
     * Broadcast action handled by ChangeTab; the target tab's tag goes in the "tab_tag" extra.
     */
    public static final String FLAG_CHANGE_TAB = "com.talnelin.heartstoneyp.changetb";
    private LocalActivityManager mgr;
    private TabHost tabHost;
    private Class<?>[] classes = null;
    int i = 0;
    /**
     * Indicator drawables by tab index; there must be at least as many entries as there are
     * classes.
     */
    private Integer[] btns = {R.drawable.main_one, R.drawable.main_two, R.drawable.main_three, R.drawable.main_four, R.drawable.main_five};
    /**
     * 用来判断点击了哪来Tab项
     */
    public static int position = 0;

    private ImageView Imageview1;

    private ImageView Imageview2;

    private ImageView Imageview3;

    private ImageView Imageview4;

    private ImageView Imageview5;
    private String from;
    private long exitTime = 0;
    private SharedPreferences sp;
    private ChangeTab changeTab;
    private TabWidget circularTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabhost);
        mgr = new LocalActivityManager(getParent(), true);
        tabHost = getTabHost();
        from = this.getIntent().getStringExtra("from");
        classes = new Class<?>[]{GMYMainActivity.class, GMYNewsActivity.class,GMYLiveActivity.class,ForumListActivity.class,GMYUserCentreActivity.class};

        for (int i = 0; i < classes.length; i++) {
            if (classes[i] != null) {
                Intent intent = new Intent(TabHostActivity.this, classes[i]);
                // The TAB_ constants and the broadcast extra refer to tabs by this "Tab" + i tag.
                TabHost.TabSpec tabSpec = tabHost.newTabSpec("Tab" + i);

                //设置Tab图标
                ImageView button = new ImageView(this);
                button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                button.setBackgroundResource(btns[i]);
                tabSpec.setIndicator(button);
                // The third tab's intent gets FLAG_ACTIVITY_CLEAR_TOP and no extras. The other
                // four receive the id, title and isShowBack extras on the same intent object
                // passed to setContent.
                if (i == 2) {
                    tabSpec.setContent(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                } else {
                    tabSpec.setContent(intent);
                    intent.putExtra("id", "1304");
                    intent.putExtra("title", "炉石传说");
                    intent.putExtra("isShowBack",false);
                }

                tabHost.addTab(tabSpec);
            }
        }

        // "2", "3" and "4" open the tabs at index 2, 3 and 4; any other non-null value makes no
        // explicit selection, and a missing extra opens the first tab.
        if (from != null) {
            if (from.equals("2")) {
                tabHost.setCurrentTabByTag(TAB_three);
            }
            if (from.equals("3")) {
                tabHost.setCurrentTabByTag(TAB_four);
            }
            if (from.equals("4")) {
                tabHost.setCurrentTabByTag(TAB_five);
            }
        } else {

            tabHost.setCurrentTabByTag(TAB_FIRST);

        }
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Hides the soft keyboard on every switch so it does not stay open over the next
                // tab.
                imm.hideSoftInputFromWindow(tabHost.getApplicationWindowToken(), 0);
                // Static, so any class can read the index of the most recently selected tab.
                position = tabHost.getCurrentTab();
                if (tabId.equals(TAB_FIRST)) {
                    // Only a switch to the first tab sends these dispatches to mgr, followed by
                    // reselecting index 0.
                    mgr.dispatchPause(isFinishing());
                    mgr.dispatchResume();
                    mgr.dispatchStop();
                    tabHost.setCurrentTab(0);
                }

            }
        });


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(FLAG_CHANGE_TAB);
        changeTab = new ChangeTab();
        // Paired with unregisterReceiver in onDestroy, which releases this registration.
        registerReceiver(changeTab, intentFilter);
    }


    @Override
    protected void onDestroy() {
        unregisterReceiver(changeTab);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back switches to the first tab, and returning false reports the key as not handled.
            tabHost.setCurrentTabByTag(TAB_FIRST);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 2秒内连按两次返回键退出程序
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {

            System.out.println(exitTime);
            // exitTime starts at 0, so the first press always shows the hint. For example, a press
            // at time t shows the hint and stores t; a press at t+1500 exits, while one at t+2500
            // shows the hint again and restarts the two-second window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                System.out.println("进入else,退出程序");
                System.exit(0);

            }
            // Back-down events are consumed here and are not passed on to super.dispatchKeyEvent.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private class ChangeTab extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sender picks the tab by its tag; for example, TAB_four selects the tab at index
            // 3.
            tabHost.setCurrentTabByTag(intent.getStringExtra("tab_tag"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the analytics session that onPause pauses.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
