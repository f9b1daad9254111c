/*
 * Lists paid channel videos fetched from the GET_PAY endpoint. onCreate binds the views and then
 * starts GetPayforListThread, which makes the request off the main thread and signals mHandler
 * according to retn. mHandler runs on the main thread: on success it reads the list out of
 * paylistReturn and installs a PayListAdapter, and on failure it shows the returned description.
 * paylistReturn is the state the thread and handler share, so it is always assigned before either
 * message is sent.
 */
package com.talnelin.heartstoneyp.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.api.HSAPI;
import com.talnelin.heartstoneyp.bean.ChannelVideo;
import com.talnelin.heartstoneyp.bean.ReturnInfo;
import com.talnelin.heartstoneyp.http.HttpProvider;
import com.talnelin.heartstoneyp.tools.AsyncImage;
import com.talnelin.heartstoneyp.widget.DrawableTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GMYPayforCentre extends Activity implements View.OnClickListener {

	private ImageView payfor_back_im;
	private ListView payfor_list;
	/**
	 * These values match the retn codes checked in GetPayforListThread and are used as message
	 * "what" values.
	 */
	final int GETPAYLISTOK = 0;
	final int GETPAYLISTERROR = -1;
	private ReturnInfo paylistReturn;
	private ArrayList<ChannelVideo> paylist = new ArrayList<ChannelVideo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gmypayforcentre);
		findViews();
		new GetPayforListThread().start();
	}

	private void findViews() {
		payfor_back_im = (ImageView)findViewById(R.id.payfor_back_im);
		payfor_back_im.setOnClickListener(this);
		
		payfor_list = (ListView)findViewById(R.id.payfor_list);
	}

	class GetPayforListThread extends Thread{
		@Override
		public void run() {
			super.run();
			
			String uri = HSAPI.GET_PAY;
			// The request is made with an empty parameter map.
			Map<String,String> paraMap = new HashMap<String,String>();
			paylistReturn = HttpProvider.getPayforList(uri,paraMap);
			// Only retn 0 and -1 are handled; any other value sends nothing and the list stays
			// without an adapter.
			if (paylistReturn.getRetn() == 0){
				mHandler.sendEmptyMessage(GETPAYLISTOK);
			}else if(-1==paylistReturn.getRetn()){
				mHandler.sendEmptyMessage(GETPAYLISTERROR);
			}
		}
	}
	
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch(msg.what){
			case GETPAYLISTOK:
				// The cast replaces the field's initial empty list with whatever object the
				// response carries.
				paylist = (ArrayList<ChannelVideo>) paylistReturn.getObject();
				payfor_list.setAdapter(new PayListAdapter(GMYPayforCentre.this, paylist));
				
				break;
			
			case GETPAYLISTERROR:
				Toast.makeText(GMYPayforCentre.this, "获取数据失败！失败原因："+paylistReturn.getDesc(), Toast.LENGTH_LONG).show();
				
				break;
			}
			
		}
	};
	
	class PayListAdapter extends BaseAdapter {
		Context context;

		ArrayList<ChannelVideo> list;
		
		public PayListAdapter(Context context, ArrayList<ChannelVideo> list) {
			this.context = context;
			this.list = list;
		}
		@Override
		public int getCount() {
			// size is called directly, so the adapter needs a non-null list.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// The holder built on inflation is kept as the tag, so recycled rows skip the lookups.
			if (convertView ==null){
				convertView =LayoutInflater.from(context).inflate(R.layout.item_payforview,null);
				holder = new ViewHolder();
				holder.img = (ImageView)convertView.findViewById(R.id.channel_Thumbnail);
				holder.time = (TextView)convertView.findViewById(R.id.pay_hader_time);
				holder.channelName = (TextView)convertView.findViewById(R.id.pay_Header);
				holder.title = (TextView)convertView.findViewById(R.id.channel_Title);
				holder.playnum = (DrawableTextView)convertView.findViewById(R.id.channel_Watches);
				holder.commentnum = (DrawableTextView)convertView.findViewById(R.id.channel_Comments);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// The image is loaded by its address into the row's ImageView, which may be a recycled
			// view from another position.
			AsyncImage.getInstance().loadImage(holder.img, list.get(position).getImg());
			holder.title.setText(list.get(position).getName());
			// Concatenating turns the count into a String, so setText receives text rather than a
			// number.
			holder.playnum.setText(list.get(position).getPlay_num()+"");
			holder.commentnum.setText(list.get(position).getComment_num()+"");
			
			return convertView;
		}
		
	}
		
	class ViewHolder {
		TextView time;
		TextView channelName;
		TextView title;
		DrawableTextView playnum;
		DrawableTextView commentnum;
		ImageView img;	
	}


	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.payfor_back_im:
			finish();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键会关闭页面
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The analytics session is reported paired with onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
