/*
 * Builds its layout in code as one FrameLayout and adds the list fragment into it.
 */
package com.jalnorix.bbs.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.jalnorix.bbs.R;

/**
 * One forum's topic list: hosts ForumListFragment, which reads its keys from this intent.
 */
public class ForumListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frame = new FrameLayout(this);
		// The id lets the transaction find the container and lets the fragment be restored into
		// it.
		frame.setId(R.id.frame_content);
		setContentView(frame);
		// On recreation the fragment manager restores the fragment it had, so adding again would
		// stack a second copy.
		if (savedInstanceState == null) {
			// commitAllowingStateLoss avoids an exception if the state was already saved.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.frame_content, new ForumListFragment())
					.commitAllowingStateLoss();
		}
	}
}
