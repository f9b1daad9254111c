/*
 * Hosts UserInfoFragment in R.id.frame_user_info under a header whose back button closes the
 * activity.
 */
package com.jalnorix.bbs.ui.user;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.jalnorix.bbs.R;
import com.jalnorix.bbs.ui.BaseActivity;
import com.jalnorix.bbs.widget.MyHeaderChildLayout;

public class UserInfoActiviy extends BaseActivity {
    private MyHeaderChildLayout myHeaderChildLayout;
    private FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_userinfo);
        myHeaderChildLayout = (MyHeaderChildLayout) findViewById(R.id.header);
        myHeaderChildLayout.setBtnBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mFragmentManager = getSupportFragmentManager();
        // Adds the fragment only on first creation; after recreation the FragmentManager restores
        // it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.add(R.id.frame_user_info, new UserInfoFragment());
            // Does not throw if the state is already saved, at the cost that this add may be lost
            // if that state is later restored.
            ft.commitAllowingStateLoss();
        }
    }

}
