/*
 * Shows one image, whose address arrives in the "url" intent extra, inside a zoomable WebView on a
 * black background. onCreate inflates the layout, configures the WebView and the close button, and
 * then calls LoadImage. LoadImage fetches the image bytes through HttpCacheApplier on a background
 * thread and decodes them into the bitmap field. It then builds a small HTML page that centres the
 * image as a link. onPostExecute loads that HTML, hides the loading view and reveals the WebView.
 * The close button finishes the activity.
 */
package com.talnelin.heartstoneyp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.loadwebimg.HttpCacheApplier;

/**
* 用于加载网络图片
*/
public class TJLImgUrlActivity extends Activity {

	private String image_url;
	private RelativeLayout webload,relativeLayout;
	private WebView webview;
	private Button btn_close,btn_save;
	private Bitmap bitmap;
	private Context context = this;
	
	public static final String APP_PICTURE_PATH = "example_helpers/picture";
	private String ImgUrlActivity = "TAG";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getStringExtra returns null when the intent carries no "url" extra.
		image_url = getIntent().getStringExtra("url");
		
		// The layout is inflated by hand, so views are looked up on this root view before
		// setContentView attaches it.
		View view = getLayoutInflater().inflate(R.layout.tjlimgurlactivity,null); 
		
		relativeLayout = (RelativeLayout) view.findViewById(R.id.RelativeLayout1);
		relativeLayout.setBackgroundColor(getResources().getColor(R.color.black));
		
		webview = (WebView) view.findViewById(R.id.webView);
		webview.setBackgroundColor(getResources().getColor(R.color.black));
		
		WebSettings wSet = webview.getSettings();
		wSet.setSupportZoom(true);                      //支持缩放
		wSet.setBuiltInZoomControls(true);
		wSet.setJavaScriptEnabled(true);
		wSet.setBlockNetworkImage(false);			    //开启画面时网路图片开启
		wSet.setLoadsImagesAutomatically(true);
		
		webload = (RelativeLayout) view.findViewById(R.id.loadview);
		btn_close = (Button) view.findViewById(R.id.img_web_close);
		btn_save = (Button) view.findViewById(R.id.img_web_save);
		
		setContentView(view);
		
		btn_close.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		
		LoadImage();
		
	}


	
	private void LoadImage(){
		new AsyncTask<String,Void, String> (){

			@Override
			@SuppressLint("ShowToast")
			protected String doInBackground(String... params) {
				String rs_content ;
				try {
					// Any exception thrown here falls to the catch. That includes a failing fetch,
					// or a NullPointerException on data.length when data is null. In that case the
					// page content becomes the string "TAG", which onPostExecute still loads and
					// shows.
					HttpCacheApplier  imggtool = new  HttpCacheApplier(TJLImgUrlActivity.this,params[0]);
					byte[] data = imggtool.GetContent();
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

					// htmlEncode escapes quotes and angle brackets in the URL, so the URL cannot
					// end the src attribute early. The WebView loads the image itself from this
					// src.
					rs_content = "<table width='100%' height='100%'><tr><td align='center'><a href='img'><img src='"+TextUtils.htmlEncode(params[0])+"'/></a></td></tr></table>";
				} catch (Exception e) {
					e.printStackTrace();
					rs_content = ImgUrlActivity;
				}
				return rs_content;
			}

			@Override
			protected void onPostExecute(String result) {
				// This runs on the main thread after doInBackground returns, so touching the views
				// here is allowed.
				webview.loadDataWithBaseURL(null, result, "text/html", "utf-8",null);
				webview.setWebViewClient(new WebViewClient() {

					// Tapping the image link closes the viewer
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						if (url.equals("img")) {
							finish();
						}
						// Returning true for every URL keeps the WebView from navigating away from
						// the generated page. Only the "img" URL closes the activity.
						return true;
					}

				});
				webview.setVisibility(View.VISIBLE);
				webload.setVisibility(View.GONE);
			}

		}.execute(image_url);

	}

	
	
	
}
