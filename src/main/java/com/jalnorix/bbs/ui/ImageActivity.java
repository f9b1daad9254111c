/*
 * Shows one image full screen and lets the user save it to storage. onCreate reads the image
 * address from the "url" intent extra, wires the close and save buttons, then calls LoadImage.
 * LoadImage fetches the bytes off the main thread through HttpCacheApplier, decodes them into the
 * bitmap field and builds a small HTML page that centres the image. Back on the main thread it
 * loads that page into the WebView, intercepts link taps and swaps the loading view for the page.
 * The save button writes whatever bitmap the background task left behind.
 */
package com.jalnorix.bbs.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jalnorix.bbs.R;
import com.jalnorix.bbs.util.UiUtils;
import com.talnelin.heartstoneyp.loadwebimg.HttpCacheApplier;
import com.jalnorix.lib.util.FileUtils;
import com.jalnorix.lib.util.ImageUtils;

import java.io.File;
import java.io.IOException;

public class ImageActivity extends BaseActivity {

	private RelativeLayout webload;
	private WebView webview;
	private Button btn_close;
	private Button btn_save;
	private String image_url;
	/**
	 * Decoded copy of the fetched bytes, written by the background task and read by the save
	 * button; null until that task finishes, or when no bytes came back.
	 */
	private Bitmap bitmap;
	private RelativeLayout relativeLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		image_url = getIntent().getStringExtra("url");
		
		View contentView = getLayoutInflater().inflate(R.layout.activity_image, null);
		
		relativeLayout = (RelativeLayout) contentView.findViewById(R.id.RelativeLayout1);
		relativeLayout.setBackgroundColor(getResources().getColor(R.color.black));
		
		webview = (WebView) contentView.findViewById(R.id.webView);
		// Fully transparent, so the black background set on the parent layout shows around the
		// image.
		webview.setBackgroundColor(Color.parseColor("#00000000"));
		WebSettings wSet = webview.getSettings();
		wSet.setSupportZoom(true);// 支持缩放
		wSet.setBuiltInZoomControls(true);// 设置显示缩放按钮
		wSet.setJavaScriptEnabled(true);
		wSet.setBlockNetworkImage(false);
		wSet.setLoadsImagesAutomatically(true);
		webload = (RelativeLayout) contentView.findViewById(R.id.loadview);
		btn_close = (Button) contentView.findViewById(R.id.img_web_close);
		btn_save = (Button) contentView.findViewById(R.id.img_web_save);

		setContentView(contentView);

		btn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageActivity.this.finish();
			}
		});
		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Saves go under a fixed folder below the SD path; mkdirs creates any missing
					// parents, and its result is not checked.
					String path = FileUtils.getSDPath()+ "/" + "18touch_helpers" + "/" + "picture";
					File pic = new File(path);
					if(!pic.isDirectory()){
						pic.mkdirs();
					}
					// The file name comes from the image address, so saving the same address twice
					// writes to the same file.
					path+=File.separator + FileUtils.getFileName(image_url);
					ImageUtils.saveImageToSD(path, bitmap, 100);
					UiUtils.toast(ImageActivity.this, "保存成功: \n" + "sdcard/" + "18touch_helpers" + File.separator + "picture"+ File.separator  + FileUtils.getFileName(image_url));
				} catch (IOException e) {
					e.printStackTrace();
					UiUtils.toast(ImageActivity.this, "保存失败");
				}
			}
		});

		LoadImage();
	}

	private void LoadImage() {
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				HttpCacheApplier hca = new HttpCacheApplier(ImageActivity.this, params[0]);
				byte[] data = hca.GetContent();
				// The bytes are decoded here only for saving; the page below points its img tag at
				// the address itself, so the WebView fetches the image on its own.
				bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
				// htmlEncode escapes quotes and angle brackets in the address, so it cannot break
				// out of the src attribute.
				String strHtml = "<table width='100%' height='100%'>"
						+ "<tr><td align='center'>"
						+ "<a href='img'><img src='" + TextUtils.htmlEncode(params[0]) + "'/></a>"
						+ "</td></tr></table>";
				return strHtml;
			}

			@Override
			protected void onPostExecute(String strHtml) {
				webview.loadDataWithBaseURL(null, strHtml, "text/html", "utf-8", null);
				// Returning true for every URL stops the WebView from navigating anywhere; the
				// activity closes only when the reported url equals "img", the href of the image
				// link.
				webview.setWebViewClient(new WebViewClient() {

					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						if (url.equals("img")) {
							ImageActivity.this.finish();
						}
						return true;
					}
				});
				// Shows the page and hides the loading view.
				webview.setVisibility(View.VISIBLE);
				webload.setVisibility(View.GONE);
			}

		}.execute(image_url);

	}
}
