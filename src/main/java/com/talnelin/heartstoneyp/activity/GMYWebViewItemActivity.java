/*
 * Loads a page for the "url" extra. A background thread fetches an HtmlJson through HttpProvider,
 * and a UI-thread Handler rewrites its script and stylesheet names to bundled asset paths and
 * loads the result into a WebView. A touch listener detects short taps and injects JavaScript that
 * finds the element under the finger; when that element has a src, it calls back through the
 * "imageClick" interface to open TJLImgUrlActivity. Returning from that activity, or pressing the
 * back button when the WebView has history, fetches and reloads the page again.
 */
package com.talnelin.heartstoneyp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.bean.HtmlJson;
import com.talnelin.heartstoneyp.bean.ReturnInfo;
import com.talnelin.heartstoneyp.http.HttpProvider;

public class GMYWebViewItemActivity extends Activity implements View.OnClickListener,View.OnTouchListener{

	WebView webview_item;
	ImageView webviewitem_back_im;
	Intent lastIntent;
	ReturnInfo urlReturn;
	private ProgressDialog dialog; 
	private Button btn_back;
	float x,y;
	String URL;
	HtmlJson htmlJson;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gmywebviewitemactivity);
		findViews();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void findViews() {
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle("提示"); 
		dialog.setMessage("正在读取数据中..."); 
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);

		lastIntent=getIntent();
		if(lastIntent.getStringExtra("url")!=null)
		{
			URL = lastIntent.getStringExtra("url");
			System.out.println("GMYWebViewItemActivity>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+URL);
			new GetWebViewThread().start();
			dialog.show();
		}
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new onback());
		webviewitem_back_im = (ImageView) findViewById(R.id.webviewitem_back_im);
		webviewitem_back_im.setOnClickListener(this);
		webview_item= (WebView) findViewById(R.id.webview_item);
		// Calling loadUrl and returning true keeps followed links inside this WebView.
		webview_item.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webview_item.getSettings().setJavaScriptEnabled(true);
		// The name "imageClick" must match window.imageClick in the script built by clickImage.
		webview_item.addJavascriptInterface(new JsInterface(this), "imageClick");
		webview_item.setOnTouchListener(this);
	}
	class onback implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if(webview_item.canGoBack())
			{
				// Instead of stepping back through WebView history, this fetches and reloads the
				// page for URL again.
				new GetWebViewThread().start();
			}
		}
		
	}
	
	class JsInterface{  
		  
        Context context;  
          
        public JsInterface(Context context) {  
            this.context=context;  
        }  
        @JavascriptInterface
        public void click(String url){  
            Intent intent=new Intent(context,TJLImgUrlActivity.class);  
            intent.putExtra("url", url);  
            startActivityForResult(intent,10086);  
        }  
    }  
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					if(dialog!=null)
					{
						if(dialog.isShowing())
						{
							dialog.dismiss();
						}
					}
					
					String html = htmlJson.getHtml();
					// Each replace changes every occurrence, turning bare file names into paths
					// under the app's assets; other relative links still resolve against
					// htmlJson's base URL.
					html = html.replace("app2.css", "file:///android_asset/app2.css");
					html = html.replace("app.js", "file:///android_asset/app.js");
					html = html.replace("jquery-2.1.0.min.js","file:///android_asset/jquery-2.1.0.min.js");
					html = html.replace("jquery.lazyload.min.js", "file:///android_asset/jquery.lazyload.min.js");
					webview_item.loadDataWithBaseURL(htmlJson.getBaseURL(),html,null,"UTF-8",null);
					break;
			}
		}
	};
	
	
	class GetWebViewThread extends Thread{
		@Override
		public void run() {
			super.run();
			urlReturn = HttpProvider.parseWebViewInfo(URL);
			System.out.println("GMYWebViewItemActivity>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>22222222222222222222222222"+URL);
			htmlJson = (HtmlJson) urlReturn.getObject();
			// When the reply has no html, nothing is posted, so the dialog stays until the user
			// cancels it.
			if(htmlJson.getHtml()!=null)
			{
				mHandler.sendEmptyMessage(0);
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.webviewitem_back_im:
			finish();
			break;
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touch positions are divided by screen density, turning pixels into density-independent
		// units before they reach clickImage.
		float yw=getResources().getDisplayMetrics().density;
		float cx=event.getX() / yw;  
        float cy=event.getY() / yw;
        if(event.getAction()==MotionEvent.ACTION_DOWN)
        {
        	x=cx;
        	y=cy;
        }  
        if(event.getAction()==MotionEvent.ACTION_UP)
        {
            float xdis=Math.abs(cx-x);  
            float ydis=Math.abs(cy-y);  
            // A tap is an up event within 10/density units of the down point on each axis. With
            // density 2, the limit is 5 units, which equals 10 physical pixels.
            if(xdis<10.0/yw&&ydis<10.0/yw){  
                clickImage(cx, cy);  
            }  
        }
		// Returning false leaves the event to the WebView, so scrolling and link taps still work.
		return false;
	}
	private void clickImage(float cx, float cy) {
		String js="javascript:(function(){var  obj=document.elementFromPoint("+cx+","+cy+");"+
                "if(obj.src!=null){ window.imageClick.click(obj.src);}})()";  
        webview_item.loadUrl(js); 
	}
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        // Every return from a started activity, whatever its request or result code, fetches and
        // reloads the page again.
        new GetWebViewThread().start();
    }
	
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
