/*
 * Shows a titled list of news posts fetched from the API address passed in the launching Intent,
 * and opens a tapped post's link in GMYWebViewItemActivity. A background thread fetches and parses
 * the list into fields, then posts a message to a UI-thread Handler. That Handler dismisses the
 * loading dialog and binds the adapter. Umeng analytics is told of each resume and pause.
 */
package com.talnelin.heartstoneyp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.bean.NewsInformation;
import com.talnelin.heartstoneyp.bean.Post;
import com.talnelin.heartstoneyp.http.HttpProvider;

import java.util.ArrayList;

public class GMYWebViewActivity extends Activity implements View.OnClickListener{

	TextView webview_title;
	ImageView webview_back_im;
	ListView webview_listview;
	Context mContext;
	Intent lastIntent;
	NewsInformation newsInfoReturn;
	ArrayList<Post> posts;
	String url = "http://tv.example/";
	WebView gmywebview_wv;
	String API;
	private ProgressDialog dialog; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gmywebviewactivity);
		findViews();
	}

	private void findViews() {
		mContext=this;
		dialog = new ProgressDialog(mContext);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle("提示"); 
		dialog.setMessage("正在读取数据中..."); 
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		lastIntent=getIntent();
		// Only a non-empty result dismisses this dialog in this class; it is cancelable, so the
		// user can still close it.
		dialog.show();
		if(lastIntent.getStringExtra("API")!=null)
		{
			/*
			 * API地址
			 * */
			API = lastIntent.getStringExtra("API");
			// The thread may finish before the views below are looked up, but its message is
			// handled on the UI thread only after onCreate returns, so webview_listview is set by
			// then.
			new GetNewsInfomationThread().start();
		}
		webview_back_im = (ImageView) findViewById(R.id.webview_back_im);
		webview_back_im.setOnClickListener(this);
		webview_title = (TextView) findViewById(R.id.webview_title);
		webview_listview= (ListView) findViewById(R.id.webview_listview);
		if(lastIntent.getStringExtra("title")!=null)
		{
			webview_title.setText(lastIntent.getStringExtra("title"));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.webview_back_im:
			finish();
			break;
			
		}
	}
	class GetNewsInfomationThread extends Thread{
		@Override
		public void run() {
			super.run();
			newsInfoReturn = HttpProvider.parseNewsInfo(API);
			posts = newsInfoReturn.getPost();
			// An empty list sends no message, so the list is never bound.
			if(posts.size()!=0)
			{
				mHandler.sendEmptyMessage(0);
			}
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
				// The adapter and the click listener read the same posts list, so row p in the
				// list view maps to posts.get(p).
				webview_listview.setAdapter(new WebViewNewsItemAdapter(mContext, posts));
				webview_listview.setOnItemClickListener(new PostListOnItemClick());
				break;
			}
		}
	};
	class PostListOnItemClick implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			String url = posts.get(position).getUrl();
			Intent intent = new Intent(mContext, GMYWebViewItemActivity.class);
			intent.putExtra("url", url);
			mContext.startActivity(intent);
		}
		
	}

	
	class WebViewNewsItemAdapter extends BaseAdapter{
		Context context;
		ArrayList<Post> lt;
		public WebViewNewsItemAdapter(Context context,ArrayList<Post> lt)
		{
			this.context =context;
			this.lt = lt;
		}
		@Override
		public int getCount() {
			return lt.size();
		}

		@Override
		public Object getItem(int position) {
			return lt.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a row is inflated only when none is offered for reuse, and its
			// TextView is cached in a ViewHolder tag so that reused rows skip findViewById.
			if(convertView==null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.item_news_webview, null);
				holder = new ViewHolder();
				holder.item_news_tv=(TextView) convertView.findViewById(R.id.item_news_tv);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.item_news_tv.setText(lt.get(position).getTitle());
			
			return convertView;
		}
		
	}
	class ViewHolder{
		TextView item_news_tv;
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
