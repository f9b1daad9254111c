/*
 * Any layout passed to setContentView is set and then immediately replaced by
 * R.layout.tjlpageactivity.
 */
package com.talnelin.heartstoneyp.activity;

import android.app.Activity;

import com.talnelin.heartstoneyp.R;

public class TJLPageArticleListActivity extends Activity {

    @Override
    public void setContentView(int layoutResID) {
    	super.setContentView(layoutResID);
    	
    	super.setContentView(R.layout.tjlpageactivity);
    	
    	
    }
    
}
