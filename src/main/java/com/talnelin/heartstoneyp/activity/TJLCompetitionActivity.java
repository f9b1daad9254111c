/*
 * Displays the page at HSAPI.COMMUNITY in a WebView with JavaScript enabled, and covers it with a
 * cancelable spinner dialog until the page finishes loading. onCreate inflates the layout and
 * calls initDate, which binds the views and starts the load through loadUrl. The dialog field is
 * shared: loadUrl creates it and the WebViewClient dismisses it. The back image closes the
 * activity, and onResume/onPause report the session to MobclickAgent.
 */
package com.talnelin.heartstoneyp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.api.HSAPI;

/**
 * Shows the competition forum page in a WebView.
 */
public class TJLCompetitionActivity extends Activity{
	
	private WebView comepetitionWebview;
	private ImageView comepetitionBack;
	private ProgressDialog dialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tjlcompetitionactivity);
		// initDate must run before the listener is attached, because it is what assigns
		// comepetitionBack.
		initDate();
		comepetitionBack.setOnClickListener(new Back());
	}	

	public void initDate(){
		comepetitionBack = (ImageView) findViewById(R.id.comepetition_back);
		comepetitionWebview = (WebView) findViewById(R.id.comepetition_webview);
		comepetitionWebview.getSettings().setJavaScriptEnabled(true);
		if (comepetitionWebview != null) {
			// The client is installed before loadUrl so that the first finished load reaches
			// onPageFinished.
			comepetitionWebview.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					dialog.dismiss();
				}
			});
			loadUrl(HSAPI.COMMUNITY);
		}
	}
	
	/**
	 * Loads the page and shows a progress dialog until it has finished.
	 */
	public void loadUrl(String url) {
		if (comepetitionWebview != null) {
			comepetitionWebview.loadUrl(url);
			// The dialog is shown right after the load is queued. WebViewClient callbacks run on
			// the main thread, so onPageFinished cannot run before this method returns and the
			// dialog exists.
			dialog = ProgressDialog.show(TJLCompetitionActivity.this, "提示","正在读取数据...");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setIndeterminate(false);
			dialog.setCancelable(true);
			comepetitionWebview.reload();
		}
	}
	
    /**
     * Closes the activity.
     */
    class Back implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			TJLCompetitionActivity.this.finish();
		}
    	
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
    }

    @Override
    public  void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
    }


}
