package com.jalnorix.bbs.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.HtmlPage;
import com.jalnorix.bbs.util.UiUtils;
import com.talnelin.heartstoneyp.loadwebimg.HttpCacheApplier;
import com.jalnorix.lib.share.ShareTools;
import com.jalnorix.lib.share.entity.ShareInfoEntity;

import java.net.URLDecoder;
import java.util.Map;

public class ArticleActivity extends BaseActivity {

	private ImageView headBack;
	private ImageView headShare;
	private TextView headTitle;
	private RelativeLayout webload;
	private TextView webloadTitle;
	private WebView webview;
	private int position;

	private String article_url;
	private String article_title;
	private Context context;
	private HttpCacheApplier applier;
	/**
	 * Created eagerly so the share handler always has an object; its fields stay null until a page
	 * parses.
	 */
	private ShareInfoEntity shareInfoEntity = new ShareInfoEntity();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article);
		context = this;
		article_url = getIntent().getStringExtra("url");
		article_title = getIntent().getStringExtra("title");
		// Defaults to -1 when the extra is absent.
		position = getIntent().getIntExtra("position", -1);

		InitHeadView();
		InitWebView();
		LoadPage();
	}

	private void InitHeadView() {
		headBack = (ImageView) findViewById(R.id.headview_back);
		headShare = (ImageView) findViewById(R.id.headview_share);
		headTitle = (TextView) findViewById(R.id.headview_title);
		headBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shareInfoEntity != null) {
					// Shares whatever has been filled in so far, which may be nothing if the load
					// has not finished.
					ShareTools.openShare(ArticleActivity.this, shareInfoEntity);
				}
			}
		});
	}

	private void LoadPage() {
		new AsyncTask<Void, Void, byte[]>() {

			protected void onPreExecute() {
				// Runs on the UI thread before the fetch: it hides the page and shows the loading
				// panel with the title until onPageStarted swaps them back.
				webview.setVisibility(View.GONE);
				webload.setVisibility(View.VISIBLE);
				webloadTitle.setText(article_title);
			};

			@Override
			protected byte[] doInBackground(Void... params) {
				Map<String, Object> p = null;
				// Spaces in the URL become hyphens before fetching, so "a b" is requested as
				// "a-b". The parameter map is null.
				applier = new HttpCacheApplier(context, article_url.replace(
						" ", "-"), p);
				byte[] json = applier.GetContent();
				return json;
			}

			@Override
			protected void onPostExecute(byte[] result) {
				// This fallback text is the body when the fetch returns null; a JSON syntax error
				// replaces it with the exception message.
				String data = "网络不给力，请稍候再试！";
				String baseUrl = null;
				if (result != null) {
					// Converts the bytes with the platform default charset.
					String js = new String(result);
					System.out.println("js="+js);
					try {
						Gson g = new Gson();
						HtmlPage htmldata = g.fromJson(js, HtmlPage.class);
						if (htmldata != null) {
							data = htmldata.html;
							baseUrl = htmldata.baseUrl;
							shareInfoEntity.Title = htmldata.title;
							shareInfoEntity.Text = htmldata.sharetext;
							shareInfoEntity.Icon = htmldata.shareimg;
							shareInfoEntity.Image = htmldata.shareimg;
							if (htmldata.baseUrl != null)
								shareInfoEntity.Url = htmldata.baseUrl.replace("api", "www");
						}
					} catch (JsonSyntaxException ex) {
						ex.printStackTrace();
						data = ex.getMessage();
					}
				}

				String headStyle = "<html><head><link href=\"file:///android_asset/assets/app.css\" rel=\"stylesheet\"><script src=\"file:///android_asset/assets/jquery-2.1.0.min.js\"></script><script src=\"file:///android_asset/assets/jquery.lazyload.min.js\"></script><script src=\"file:///android_asset/assets/app.js\"></script></head><body>";
				String html = headStyle;
				html += data;
				html += "</body></html>";
				// baseUrl resolves relative links in the article; it is null when nothing was
				// parsed.
				webview.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8",
						null);
			}

		}.execute();
	}

	private void InitWebView() {

		webload = (RelativeLayout) findViewById(R.id.loadview);
		webloadTitle = (TextView) findViewById(R.id.loadview_text);
		webview = (WebView) findViewById(R.id.webView);

		WebSettings mWebSettings = webview.getSettings();
		// 支持JS
		mWebSettings.setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Empty or null URLs are swallowed without any navigation.
				if ("" == url || null == url)
					return true;
				if (url.startsWith("api://")) {
					// The text after the scheme is URL-decoded; if decoding throws, url keeps its
					// original value, prefix included.
					try {
						url = URLDecoder.decode(url.replace("api://",
								""), "utf-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(context,
							ArticleActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				} else if (url.startsWith("img://")) {
					try {
						url = URLDecoder.decode(url.replace("img://",
								""), "utf-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(context, ImageActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				} else if (url.startsWith("tq://")
						|| url.startsWith("http://center.example/")) {
					if (url.startsWith("tq://")) {
						try {
							url = URLDecoder.decode(url.replace("tq://",
									""), "utf-8");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					UiUtils.openWebCenter(context, url);
				} else if (url.startsWith("video://")
						|| (url.startsWith("http://v.youku.com/") && url
								.endsWith("/v.m3u8"))) {
					if (url.startsWith("video://")) {
						try {
							url = URLDecoder.decode(url.replace("video://",
									""), "utf-8");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					UiUtils.openWebCenter(context, url);
				} else {
					UiUtils.openWebCenter(context, url);
				}
				// Returning true for every URL stops the WebView from navigating on its own.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// After 300 ms the page is shown and the loading panel is hidden, giving the
				// content time to render.
				Handler hander = new Handler() {
					public void handleMessage(Message msg) {
						webview.setVisibility(View.VISIBLE);
						webload.setVisibility(View.GONE);
					};
				};
				hander.sendEmptyMessageDelayed(0, 300);
			}
		});
	}

}
