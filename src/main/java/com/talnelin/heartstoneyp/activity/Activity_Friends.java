/*
 * Shows the user's friends sorted by name under first-letter headers, with a side letter bar that
 * jumps to a header and briefly shows the letter in a floating overlay window, plus a search
 * panel. findViews starts a background fetch whose result reaches mHandler, which orders the list,
 * builds FriendsAdapter (its constructor fills alphaIndexer and sections for the letter bar) and
 * stores the unsorted list in HSApplication, from which search reads. Search sorts the query and
 * each name into Chinese, English or other by their first character and filters by that class. A
 * broadcast receiver writes pending friend requests into static fields that the next findViews
 * turns into a count badge.
 */
package com.talnelin.heartstoneyp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.talnelin.heartstoneyp.Framework_Activity;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.api.HSAPI;
import com.talnelin.heartstoneyp.app.HSApplication;
import com.talnelin.heartstoneyp.bean.Friend_request;
import com.talnelin.heartstoneyp.bean.FullUser;
import com.talnelin.heartstoneyp.bean.ReturnInfo;
import com.talnelin.heartstoneyp.http.HttpProvider;
import com.talnelin.heartstoneyp.tools.AsyncImage;
import com.talnelin.heartstoneyp.tools.MyLetterListView;
import com.talnelin.heartstoneyp.tools.Sort;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;

public class Activity_Friends extends Framework_Activity {
	/**
	 * Static because the receiver has no activity reference, so the receiver and any later
	 * activity instance share this one field; noticeNewFriends reads its size.
	 */
	static List<Friend_request> frlist = null;// 在接收到有人请求添加好友的广播之后，将其保存在此
	/**
	 * Set by the receiver and cleared by findViews right after the badge is shown, so one
	 * broadcast shows the badge on at most one later screen build.
	 */
	static boolean isHaveNewFriends = false;
	/**
	 * Written on the fetch thread before it posts to mHandler and read in mHandler afterwards, so
	 * the message queue orders the write before the read.
	 */
	ReturnInfo returnInfo;
	ListView find_friend_list;

	private Handler handler;
	private OverlayThread overlayThread;
	AutoCompleteTextView searchEdit;
	/**
	 * Unsorted list as fetched; only used to build sortFullUser and to seed HSApplication.
	 */
	ArrayList<FullUser> flist;

	@Override
	public final void onInitContent() {
		setContentView(R.layout.activity_friends);

		findViews();
	}
	EditText realsearch_et;
	private LinearLayout search_area_top;
	private LinearLayout ll_friendserach;
	private LinearLayout newfriendll;
	FrameLayout request_fl;
	TextView noticenum;
	AcceptFriendBroadCast acceptFriendBroadCast;
	int requestCount;
	ImageButton cancle_btn_top;
	ImageButton cancle_btn_top1;
	/**
	 * Sorted list shared by FriendsAdapter and ItemClick, so a row position means the same friend
	 * in both.
	 */
	ArrayList<FullUser> sortFullUser;

	/** 获取好友列表线程 */
	class GetFriendsThread extends Thread {
		@Override
		public void run() {
			super.run();
			System.out.println("Activity_Friends 启动了获取好友列表线程！");
			String uri = HSAPI.GET_FRIEND_LIST;

			returnInfo = HttpProvider.get_friend_list(uri);
			if (returnInfo.getRetn() == 0) {
				mHandler.sendEmptyMessage(0);

			} else if (-1 == returnInfo.getRetn()) {// 获取好友列表失败
				Message m = new Message();
				m.what = -1;

				Bundle b = new Bundle();
				b.putString("desc", returnInfo.getDesc());

				m.setData(b);
				mHandler.sendMessage(m);
			}
		}
	}

	/** 业务逻辑处理Handler */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				// Unchecked cast: getObject is expected to hold the list of FullUser for a retn of
				// 0.
				flist = (ArrayList<FullUser>) returnInfo.getObject();

				// 利用sort方法实现排序
				ArrayList<String> friendsName = new ArrayList<String>();
				for (int i = 0; i < flist.size(); i++) {
					friendsName.add(flist.get(i).getName());
				}
				ArrayList<String> paixuName = null;
				// The order of paixuName alone decides the row order of the list.
				paixuName = Sort.sort(friendsName);
				sortFullUser = new ArrayList<FullUser>();
				// Rebuilds the user list in the order Sort.sort returns, matching names ignoring
				// case; each user is added once, even when names repeat. ItemClick and the
				// alphaIndexer positions index into sortFullUser, not flist, so the two must stay
				// in the same order as the adapter.
				for (int j = 0; j < paixuName.size(); j++) {
					// Example: flist names ["amy", "Bob", "Amy"] sorted to ["Amy", "amy", "Bob"];
					// the first pass adds "amy" and "Amy" in flist order, the second pass adds
					// nothing, the third adds "Bob".
					for (int j2 = 0; j2 < flist.size(); j2++) {
						if (paixuName.get(j).equalsIgnoreCase(
								flist.get(j2).getName()) && !sortFullUser.contains(flist.get(j2))) {
							sortFullUser.add(flist.get(j2));
						}
					}
				}
				// Building the adapter also fills alphaIndexer and sections, so the letter bar
				// does nothing until this runs.
				FriendsAdapter adapter = new FriendsAdapter(
						Activity_Friends.this, sortFullUser);
				friendsList.setAdapter(adapter);
				friendsList.setOnItemClickListener(new ItemClick());
				// Search reads this stored list, so before the fetch succeeds applicationFriends
				// is null and search adds nothing.
				HSApplication.getInstance().setMyFriends(flist);
				applicationFriends = HSApplication.getInstance().getMyFriends();
				break;
			case -1:
				// Same "desc" key the fetch thread put in the Bundle.
				String desc = msg.getData().getString("desc");
				Toast.makeText(Activity_Friends.this,
						"获取好友列表失败！失败原因：" + desc, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	class ItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Intent intent = new Intent(Activity_Friends.this,
					Activity_FriendDetail.class);
			Bundle bundle = new Bundle();
			// arg2 is the row position, valid because the adapter was given this same sortFullUser
			// list.
			bundle.putSerializable("user", sortFullUser.get(arg2));
			intent.putExtra("userBundle", bundle);
			Activity_Friends.this.startActivity(intent);
		}

	}

	/** 广播接收器，接受发送添加请求过来的好友信息 */
	public static class AcceptFriendBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The cast assumes the "frlist" extra is a serialized List of Friend_request.
			frlist = (List<Friend_request>) intent
					.getSerializableExtra("frlist");
			isHaveNewFriends = true;
			System.out.println("Activity_Friends "
					+ "被请求添加好友广播接收到请求！");
		}

	}

	ZoneListener zoneListenre;
	Pattern p;
	Matcher m;

	/**
	 * Filled in the FriendsAdapter constructor and read by LetterListViewListener to pick the row
	 * to jump to.
	 */
	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
	/**
	 * Sized to the friend count and indexed by row; only header rows hold their letter.
	 */
	private String[] sections;
	/**
	 * These three tags are what cnORenORother returns; callers compare them with equalsIgnoreCase.
	 */
	public String ISCHINESE = "ischinese";// 名字是中文
	public String ISENCLISG = "isenglist";// 名字是英文
	public String ISOTHER = "isother";// 不是英文的名字
	Map<String, String> alphaList = new HashMap<String, String>();

	ImageView friendzongimage;
	TextView tv_o;
	/**
	 * Filled in place by each search and read by position in the search click listener, so it must
	 * match the shown adapter.
	 */
	ArrayList<FullUser> find_list = new ArrayList<FullUser>();// 查找好友界面的list
	FindFriendsAdapter findFriendsAdapter = null;

	/**
	 * Starts the fetch first; the handler's message can only run on the UI thread after this
	 * method returns, so friendsList is already assigned when mHandler calls setAdapter.
	 */
	private void findViews() {
		new GetFriendsThread().start();// 获取好友列表

		friendzongimage = (ImageView) this.findViewById(R.id.friendzongimage);
		tv_o = (TextView) this.findViewById(R.id.tv_o);
		find_friend_list = (ListView) this.findViewById(R.id.find_friend_list);// 查询用好友list
		realsearch_et = (EditText) this.findViewById(R.id.realsearch_et);
		newfriendll = (LinearLayout) this.findViewById(R.id.newfriendll);
		search_area_top = (LinearLayout) this
				.findViewById(R.id.search_area_top);
		ll_friendserach = (LinearLayout) this
				.findViewById(R.id.ll_friendserach);// 查找好友界面的linearlayout
		newfriendll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Activity_Friends.this,
						Activity_NewFriends.class);
				// Without pending requests Activity_NewFriends is started with no "frlist" extra.
				if (frlist != null) {
					intent.putExtra("frlist", (Serializable) frlist);
				}
				startActivity(intent);
			}
		});
		request_fl = (FrameLayout) this.findViewById(R.id.request_fl);
		noticenum = (TextView) this.findViewById(R.id.noticenum);
		letterListView = (MyLetterListView) findViewById(R.id.letterListView);
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());

		friendsList = (ListView) findViewById(R.id.friend_list);

		handler = new Handler();
		overlayThread = new OverlayThread();
		// Adds a window to the WindowManager; onDestroy removes it.
		initOverlay();
		if (isHaveNewFriends) {
			noticeNewFriends();
			isHaveNewFriends = false;
		}
		cancle_btn_top = (ImageButton) this.findViewById(R.id.cancle_btn_top);
		cancle_btn_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears only when the text is non-blank after trimming, so blank text is left
				// untouched.
				if (!"".equalsIgnoreCase(searchEdit.getText().toString().trim())) {
					searchEdit.setText("");
				}
			}
		});
		searchEdit = (AutoCompleteTextView) findViewById(R.id.search_txt_real_top);
		// Any touch swaps the top bar for the search panel and asks the input method to show for
		// realsearch_et; returning false lets the field still handle the touch.
		searchEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ll_friendserach.setVisibility(View.VISIBLE);
				search_area_top.setVisibility(View.GONE);
				InputMethodManager inputManager = (InputMethodManager) realsearch_et
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(realsearch_et, 0);
				return false;
			}
		});

		cancle_btn_top1 = (ImageButton) this
				.findViewById(R.id.cancle_btn_top1);
		cancle_btn_top1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only swaps the panels back; the search text and results stay as they were.
				ll_friendserach.setVisibility(View.GONE);
				search_area_top.setVisibility(View.VISIBLE);

			}
		});
		// 监听EditText输入内容
		realsearch_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {// 输入一个字符后触发
				// Created lazily so the clear below always has an adapter to notify; it is
				// replaced after each non-empty search.
				if (findFriendsAdapter == null) {
					findFriendsAdapter = new FindFriendsAdapter(
							Activity_Friends.this, find_list);
				}
				// When the text becomes empty the search block below is skipped, so this clear is
				// what leaves the results empty.
				if (find_list != null) {
					find_list.clear();
					findFriendsAdapter.notifyDataSetChanged();
				}
				System.out.println("Activity_Friends  afterTextChanged");
				if (realsearch_et.getText() != null
						&& !"".equalsIgnoreCase(realsearch_et.getText()
								.toString())) {
					Editable text = realsearch_et.getText();
					System.out.println("Activity_Friends 输入了s为：" + text);
					String str = text.toString();
					// 此处判断 要搜索的字符串是中文还是英文
					if (ISOTHER
							.equalsIgnoreCase(cnORenORother(str))) {// 其他字符不做搜索
					} else if (ISENCLISG.equalsIgnoreCase(cnORenORother(str))) {
						// Both sides are upper-cased so the substring test ignores case: query
						// "ob" matches "Bob".
						String UPstr1 = str.toUpperCase();
						List<FullUser> tempFriends;
						tempFriends = applicationFriends;// 此处tempfriends获取的是HSApplication中的我的好友列表
						if (tempFriends != null) {
							for (int i = 0; i < tempFriends.size(); i++) {
								String tempFriendName = tempFriends.get(i)
										.getName();
								if (ISENCLISG
										.equalsIgnoreCase(cnORenORother(tempFriendName))) {
									String UPtempFriendName = tempFriendName
											.toUpperCase();
									if (UPtempFriendName.contains(UPstr1)) {
										find_list.add(tempFriends.get(i));
									}
								} else if (ISCHINESE
										.equalsIgnoreCase(cnORenORother(tempFriendName))) {
									// Chinese names are matched on their pinyin initials: query
									// "zs" and name "张三" give "ZS" and "ZS", a match.
									String enName = converterfirstStr(tempFriendName);
									String upEnName = enName.toUpperCase();
									if (upEnName.contains(UPstr1)) {
										find_list.add(tempFriends.get(i));
									}
								} else if (ISOTHER
										.equalsIgnoreCase(cnORenORother(tempFriendName))) {
									// 另外的情况啥都不干
								}
							}
						}
					} else if (ISCHINESE
							.equalsIgnoreCase(cnORenORother(str))) {// 是中文的情况
						// The query's characters are not compared; typing "王" lists every friend
						// classed ISCHINESE, such as "李四".
						List<FullUser> templt = applicationFriends;// applicationFriends获取的是HSApplication中的我的好友列表
						if (templt != null) {
							for (int i = 0; i < templt.size(); i++) {
								String ltName = templt.get(i).getName();
								if (ISCHINESE
										.equalsIgnoreCase(cnORenORother(ltName))) {
									find_list.add(templt.get(i));// 为达到模糊查询的目的调整想法为所有中文好友搜索
								}
							}
						}
					}
					// A fresh adapter over the same find_list is set on each change.
					findFriendsAdapter = null;
					findFriendsAdapter = new FindFriendsAdapter(
							Activity_Friends.this, find_list);
					find_friend_list.setAdapter(findFriendsAdapter);
					// Reads find_list by position, so it relies on the list not changing while
					// these results are shown.
					find_friend_list
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									Intent intent = new Intent(
											Activity_Friends.this,
											Activity_FriendDetail.class);
									Bundle b = new Bundle();
									b.putSerializable("user",
											find_list.get(arg2));
									intent.putExtra("userBundle", b);
									startActivity(intent);

								}
							});
				}

			}
		});
		// One listener shared by the image and the text, both opening Activity_Zone.
		zoneListenre = new ZoneListener();
		friendzongimage.setOnClickListener(zoneListenre);
		tv_o.setOnClickListener(zoneListenre);

		friends_back_im = (ImageView) this.findViewById(R.id.friends_back_im);
		friends_back_im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Activity_Friends.this.finish();

			}
		});
		friends_add_iv = (ImageView) this.findViewById(R.id.friends_add_iv);
		friends_add_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Activity_Friends.this,
						Activity_FriendsOnLine.class);
				startActivity(intent);
			}
		});
	}

	ImageView friends_back_im;

	ImageView friends_add_iv;

	List<FullUser> applicationFriends;

	class ZoneListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Activity_Friends.this,
					Activity_Zone.class);
			startActivity(intent);
		}

	}

	/**
	 * Adds a translucent TextView of application window type that can't take touches or focus, so
	 * it floats over the list without blocking it; it stays invisible until a letter is touched.
	 */
	private void initOverlay() {
		overlay = (TextView) LayoutInflater.from(this).inflate(
				R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {
			System.out.println("Activity_Friends 进入onTouchingLetterChanged");
			System.out.println("Activity_Friends onTouchingLetterChanged s为："
					+ s);
			// Letters with no header row are ignored: if no friend starts with Q, touching Q does
			// nothing.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				friendsList.setSelection(position);
				// sections[position] is set, since the constructor wrote alphaIndexer and sections
				// at the same index.
				overlay.setText(sections[position]);
				System.out
						.println("Activity_Friends onTouchingLetterChanged overlay.setTex为："
								+ sections[position]);
				overlay.setVisibility(View.VISIBLE);
				// Cancelling the pending hide before posting keeps the overlay up until 1000 ms
				// after the last letter change while dragging.
				handler.removeCallbacks(overlayThread);
				// 延迟一秒后取消显示
				handler.postDelayed(overlayThread, 1000);
				System.out
						.println("Activity_Fridends 进入启动了延迟1秒设置overlayThread不可见！");
			}
		}
	}

	/**
	 * A Runnable posted on handler, so it runs on the UI thread, not on a thread of its own.
	 */
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			System.out.println("Activity_Fridends 进入OverlayThread");
			Log.e("Activity_Fridends 进入OverlayThread", "");
			overlay.setVisibility(View.GONE);
		}

	}

	/**
	 * 把中文的首字母转为英文
	 * 
	 * @param str
	 * @return
	 */
	public String converterfirstStr(String str) {
		// Takes the first letter of the first pinyin reading of each Han character and keeps other
		// characters as they are: "张a" gives "za", since pinyin4j returns lowercase readings such
		// as "zhang1".
		StringBuilder succeedPinyin = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char x = str.charAt(i);
			String[] py;
			py = PinyinHelper.toHanyuPinyinStringArray(x);
			if (py != null) {
				succeedPinyin.append(String.valueOf(py[0].charAt(0)));
			} else {
				succeedPinyin.append(String.valueOf(x));
			}
		}
		return succeedPinyin.toString();
	}

	/**
	 * 判断是中文英文还是什么都不是
	 * 
	 * @param str
	 * @return
	 */
	public String cnORenORother(String str) {
		// Looks at the first character only, so an empty string has no input[0] and throws; the
		// search path checks for empty text first. The byte round trip keeps only U+0000 to U+007F
		// and U+FF80 to U+FFFF, so any other character, such as 'é' (U+00E9, which returns as
		// U+FFE9), is classed ISCHINESE.
		String COR = "";
		char[] input = str.toCharArray();
		if ((char) (byte) input[0] != input[0]) {
			// 中
			COR = ISCHINESE;
		} else {
			// The pattern is compiled on each call, and it and its matcher are stored in the
			// fields p and m.
			p = Pattern.compile("[a-zA-Z]");
			m = p.matcher(String.valueOf(input[0]));
			if (m.find()) {
				// 英文
				COR = ISENCLISG;
			} else {
				// 不是英文
				COR = ISOTHER;
			}
		}
		return COR;
	}

	private ListView friendsList;
	private MyLetterListView letterListView;
	private TextView overlay;

	@Override
	protected void onDestroy() {
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
		super.onDestroy();
	}

	@Override
	public void onInitView() {

	}

	@Override
	public void onInitData() {

	}

	/** 有请求添加自己好友的处理方法 */
	public void noticeNewFriends() {
		// Requires frlist to be non-null; findViews calls this only after a broadcast set
		// isHaveNewFriends.
		requestCount = frlist.size();

		request_fl.setVisibility(View.VISIBLE);
		noticenum.setText(requestCount + "");
	}

	/**
	 * The constructor works out the header rows once for the letter bar; getView works out the
	 * same first letters again per row to show or hide each header.
	 */
	class FriendsAdapter extends BaseAdapter {
		String cutStr = "";
		String preStr = "";
		Context context;
		ArrayList<FullUser> friendList;

		public FriendsAdapter(Context context, ArrayList<FullUser> friendList) {
			this.context = context;
			this.friendList = friendList;
			// A new adapter replaces sections, while alphaIndexer keeps the keys it already has.
			sections = new String[friendList.size()];
			for (int i = 0; i < friendList.size(); i++) {
				if (ISOTHER.equalsIgnoreCase(cnORenORother(friendList.get(i)
						.getName()))) {// 名字是另外的
					cutStr = "#";
				} else if (ISENCLISG.equalsIgnoreCase(cnORenORother(friendList
						.get(i).getName()))) {
					// 名字是英文
					char[] array = friendList.get(i).getName().toCharArray();
					// English letters keep their case here, as "b" for "bob"; keys and headers are
					// upper-cased later.
					cutStr = String.valueOf(array[0]);
				} else if (ISCHINESE.equalsIgnoreCase(cnORenORother(friendList
						.get(i).getName()))) {
					// 名字是中文
					cutStr = converterfirstStr(friendList.get(i).getName());
					char[] array = cutStr.toCharArray();
					cutStr = String.valueOf(array[0]);
					cutStr = cutStr.toUpperCase();
				}
				String currentStr = cutStr;
				// 用于判断前一个名字是否跟当前名字首字母一样
				if (i - 1 >= 0) {
					if (ISOTHER.equalsIgnoreCase(cnORenORother(friendList
							.get(i - 1).getName()))) {
						// 另外的
						preStr = "#";
					} else if (ISENCLISG.equalsIgnoreCase(cnORenORother(friendList
							.get(i - 1).getName()))) {
						// 英文
						char[] array = friendList.get(i - 1).getName()
								.toCharArray();
						preStr = String.valueOf(array[0]);
					} else if (ISCHINESE.equalsIgnoreCase(cnORenORother(friendList
							.get(i - 1).getName()))) {
						// 中文
						preStr = converterfirstStr(friendList.get(i - 1)
								.getName());
						char[] array = preStr.toCharArray();
						preStr = String.valueOf(array[0]);
						preStr = preStr.toUpperCase();

					}

				} else {
					// 第一项没有前一个名字
					preStr = "";
				}
				String previewStr = preStr;
				// alphaIndexer maps an upper-cased first letter to the first row that starts with
				// it. Only those rows get an entries in sections, so other indexes stay null. A
				// name classed ISOTHER gives the key "#", the same as its header.
				if (alphaIndexer.get(currentStr.toUpperCase()) == null
						&& !previewStr.equalsIgnoreCase(currentStr)) {
					// 如果currentStr.toUpperCase()作key在alphaIndexer中为空，说明没有这个key
					// 如果currentStr与previewStr相同内容，就不该加新的item进Hashmap中
					String name = currentStr.toUpperCase();
					if (alphaIndexer.get(name) != null) {
						System.out
								.println("Activity_Friends 进入alphaIndexer.get(name)不为空");
					} else {
						alphaIndexer.put(name, i);
						sections[i] = name;
						System.out
								.println("Activity_Friends 进入alphaIndexer.get(name)为空！！！！！！！");
						System.out
								.println("Activity_Friends 进入添加分组条件，currentStr为："
										+ currentStr.toUpperCase());
						System.out.println("Activity_Friends 进入添加分组条件，i为："
								+ i);
					}
				}
			}
			System.out
					.println("Activity_Friends 构造函数里 sections的长度为：" + sections.length);

		}

		@Override
		public int getCount() {
			return friendList.size();
		}

		@Override
		public Object getItem(int position) {
			return friendList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Rows are recycled: a reused view keeps its holder in the tag, so every field must be
			// set again below.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_friend, null);
				holder = new ViewHolder();

				holder.alpha = (TextView) convertView
						.findViewById(R.id.item_alpha);
				holder.friendImg = (ImageView) convertView
						.findViewById(R.id.item_friendImg);
				holder.friendName = (TextView) convertView
						.findViewById(R.id.item_friendName);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.friendName.setText(friendList.get(position).getName());
			// The image loads asynchronously into the holder's view, which a recycled row may
			// already show.
			AsyncImage.getInstance().loadImage(holder.friendImg,
					friendList.get(position).getImg());

			// 为ListView的每一项的字母添加一下TextView
			if (ISOTHER.equalsIgnoreCase(cnORenORother(friendList.get(position)
					.getName()))) {
				// 另外的
				nameFirstSt = "#";
			} else if (ISENCLISG.equalsIgnoreCase(cnORenORother(friendList
					.get(position).getName()))) {
				// 英文
				char[] array = friendList.get(position).getName().toCharArray();
				nameFirstSt = String.valueOf(array[0]);
			} else if (ISCHINESE.equalsIgnoreCase(cnORenORother(friendList
					.get(position).getName()))) {
				// 中文
				nameFirstSt = converterfirstStr(friendList.get(position)
						.getName());
				char[] array = nameFirstSt.toCharArray();
				nameFirstSt = String.valueOf(array[0]);
				nameFirstSt = nameFirstSt.toUpperCase();
			}
			/** 现在姓名的首字母 */
			String currentStr = nameFirstSt;
			/** 用于判断前一个名字是否跟当前名字首字母或#一样 */
			if (position - 1 >= 0) {
				if (ISOTHER.equalsIgnoreCase(cnORenORother(friendList.get(
						position - 1).getName()))) {
					// 另外的
					namePreSt = "#";
				} else if (ISENCLISG.equalsIgnoreCase(cnORenORother(friendList
						.get(position - 1).getName()))) {
					// 英文
					char[] array = friendList.get(position - 1).getName()
							.toCharArray();
					namePreSt = String.valueOf(array[0]);
				} else if (ISCHINESE.equalsIgnoreCase(cnORenORother(friendList
						.get(position - 1).getName()))) {
					// 中文
					namePreSt = converterfirstStr(friendList.get(position - 1)
							.getName());
					char[] array = namePreSt.toCharArray();
					namePreSt = String.valueOf(array[0]);
					namePreSt = namePreSt.toUpperCase();
				}

			} else {
				namePreSt = "";
			}
			String previewStr = namePreSt;
			// A header shows only when the first letter differs from the previous row's ignoring
			// case, so for ["Amy", "anna"] only row 0 shows "A".
			if (!previewStr.equalsIgnoreCase(currentStr)) {
				// 如果currentStr与previewStr相同内容，就隐藏这个TextView
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr.toUpperCase());
				alphaList.put(currentStr.toUpperCase(), currentStr.toUpperCase());
			} else {
				holder.alpha.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Scratch values shared by every getView call, rewritten for each row before use.
	 */
	String nameFirstSt = "";
	String namePreSt = "";

	class ViewHolder {
		TextView alpha;
		ImageView friendImg;
		TextView friendName;
	}

	private long exitTime = 0;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consumes the back key-down; with exitTime starting at 0 the first press finishes the
		// activity, and any press within 2000 ms of the last one that finished it is swallowed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) // System.currentTimeMillis()无论何时调用，肯定大于2000
			{
				exitTime = System.currentTimeMillis();
				finish();
			}

			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onInitProgress() {

	}

	@Override
	public void onInitAction() {

	}

	@Override
	public void onInitCallBack() {

	}

	@Override
	public final void onBackPressed() {
		end();
	}

	@Override
	public void onMenuCreate() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so the analytics session covers only the time the
		// screen is in front.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Plain list over the search results with no letter headers; it never touches the row's alpha
	 * view.
	 */
	class FindFriendsAdapter extends BaseAdapter {
		Context context;
		ArrayList<FullUser> lt;

		public FindFriendsAdapter(Context context, ArrayList<FullUser> lt) {
			this.context = context;
			this.lt = lt;
		}

		@Override
		public int getCount() {
			return lt.size();
		}

		@Override
		public Object getItem(int arg0) {
			return lt.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			FriendHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_friend, null);
				holder = new FriendHolder();
				holder.face = (ImageView) convertView
						.findViewById(R.id.item_friendImg);
				holder.name = (TextView) convertView
						.findViewById(R.id.item_friendName);
				convertView.setTag(holder);
			} else {
				holder = (FriendHolder) convertView.getTag();
			}
			holder.name.setText(lt.get(position).getName());
			AsyncImage.getInstance().loadImage(holder.face,
					lt.get(position).getImg());
			return convertView;
		}
	}

	class FriendHolder {
		ImageView face;
		TextView name;
	}
}
