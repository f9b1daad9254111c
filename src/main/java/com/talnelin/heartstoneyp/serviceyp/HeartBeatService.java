/*
 * A background service that logs in when it is created and then polls the server for new data.
 * onCreate reads stored settings and starts one login thread: an account login if auto-login is
 * set, otherwise an anonymous login. Both login paths call startHeartThread, which sends a
 * keep-alive request in a loop and sleeps for the server-given interval between requests. Message
 * lists are saved to the database and to preferences, friend-request lists are broadcast, and both
 * raise a notification. onDestroy sets heartStopped so the loop ends; the UDP threads share the
 * socket field, with one thread sending framed packets and the other reading replies.
 */
package com.talnelin.heartstoneyp.serviceyp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.lidroid.xutils.util.HeartSettings;
import com.talnelin.heartstoneyp.TabHostActivity;
import com.talnelin.heartstoneyp.api.HSAPI;
import com.talnelin.heartstoneyp.app.HSApplication;
import com.talnelin.heartstoneyp.bean.Friend_request;
import com.talnelin.heartstoneyp.bean.FullUser;
import com.talnelin.heartstoneyp.bean.MessageEntity;
import com.talnelin.heartstoneyp.bean.ReturnInfo;
import com.talnelin.heartstoneyp.db.DBTool;
import com.talnelin.heartstoneyp.http.HttpProvider;
import com.talnelin.heartstoneyp.tools.Hash;

import java.io.IOException;
import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HeartBeatService extends Service
{

	/**
	 * Opened by UDPSendMsgThread and then read by AcceptThread, so it stays null until that thread
	 * has run its constructor call.
	 */
	DatagramSocket socket;

	ReturnInfo returnInfo;

	ReturnInfo anonInfo;

	FullUser fullUser;

	FullUser anonUser;

	SharedPreferences sp;

	SharedPreferences sp1;

	String userName;

	String userPass;

	boolean isAutoLogin;

	boolean isChaohaowan;

	/**
	 * Holds the latest non-empty keep-alive payload; only the heartbeat thread writes it.
	 */
	List<Friend_request> frlist;
	String rev;

	boolean loginSuccess;

	/**
	 * Seconds between keep-alive requests; it starts at 300 and is replaced by the server value
	 * after each successful request.
	 */
	int inteval = 300;
	/**
	 * Empty means no anonymous id has been saved yet, so the anonymous login omits the name
	 * parameter.
	 */
	String anonName = "";
	/**
	 * Volatile so that the heartbeat thread's loop check sees the write made by onDestroy on
	 * another thread.
	 */
	private volatile boolean heartStopped;
	private HSApplication app;

	public boolean isLoginSuccess()
	{
		return loginSuccess;
	}

	public void setLoginSuccess(boolean loginSuccess)
	{
		this.loginSuccess = loginSuccess;
	}

	@Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		System.out.println("HeartBeatServie 进入心跳service");
		app = HSApplication.getInstance();
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);

		sp1 = getSharedPreferences("anonUser", MODE_PRIVATE);
		if (sp1 != null)
		{
			anonName = sp1.getString("anonName", "");
			System.out.println("HeartBeatService anonName为:" + anonName);
		}
		if (sp != null)
		{
			isAutoLogin = sp.getBoolean("AUTO_ISCHECK", false);
			isChaohaowan = sp.getBoolean("ISCHAOHAOWAN", false);
			userName = sp.getString("USER_NAME", "");
			userPass = sp.getString("PASSWORD", "");
			// The stored password is hashed here, and the hash is what the login request sends as
			// "pass".
			userPass = Hash.hash(userPass);

			System.out.println("Activity_Splash isAutoLogin:" + isAutoLogin);
			System.out.println("Activity_Splash isChaohaowan:" + isChaohaowan);
		}
		// Exactly one login thread starts, and each one normally ends by starting the heartbeat
		// loop.
		if (isAutoLogin)
		{
			new AutoLoginThread().start();
		}
		else
		{
			new AonoLoginThread().start();
		}

	}

	@Override
	public void onDestroy()
	{
		// The loop checks this flag only after it wakes, so the thread can stay asleep for up to
		// inteval seconds after destroy.
		heartStopped = true;
		super.onDestroy();

	}

	@Override
	@Deprecated
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);

	}

	class AutoLoginThread extends Thread
	{
		ReturnInfo loginInfo;

		@Override
		public void run()
		{
			super.run();
			System.out.println("HeartBeatService 进入自动登陆线程！");
			String uri = HSAPI.LOGIN_URI;
			Map<String, String> params = new HashMap<String, String>();
			params.put("account", userName);
			params.put("pass", userPass);
			if (isChaohaowan)
			{
				params.put("chaohaowan", "chaohaowan");
			}
			// A retn of 0 means success; the returned object is then the logged-in FullUser.
			loginInfo = HttpProvider.login(uri, params);

			if (loginInfo.getRetn() == 0)
			{
				System.out.println("HeartBeatService 自动登陆成功！");
				HSApplication.signLogined = true;
				HSApplication.getInstance().setAnon(false);
				HSApplication.getInstance().setUserAccount(userName);
				fullUser = (FullUser) loginInfo.getObject();

				app.setFullUser(fullUser);

				setLoginSuccess(true);
				startHeartThread();

			}
			else
			{
				System.out.println("HeartBeatService 自动登陆失败！");
				setLoginSuccess(false);
				// The heartbeat starts even after a failed account login.
				startHeartThread();
			}

		}

	}

	class AonoLoginThread extends Thread
	{
		@Override
		public void run()
		{
			System.out.println("HeartBeatService 进入匿名登陆线程");
			String uri = HSAPI.LOGIN_ANON;
			Map<String, String> params = new HashMap<String, String>();
			// An id saved from an earlier anonymous login is reused; otherwise no name is sent.
			if (!"".equals(anonName))
			{
				params.put("name", anonName);
			}
			anonInfo = HttpProvider.aonoLogin(uri, params);
			if (anonInfo.getRetn() == 0)
			{
				HSApplication.signLogined = false;
				HSApplication.getInstance().setAnon(true);
				anonUser = (FullUser) anonInfo.getObject();
				System.out.println("HeartBeatService  匿名登陆成功！");

				// Saves the id the server returned, so the next onCreate sends it back as "name".
				sp1 = getSharedPreferences("anonUser", MODE_PRIVATE);
				SharedPreferences.Editor editor = sp1.edit();
				System.out.println("HeartBeatService  匿名用户名为：" + anonUser.getId());
				editor.putString("anonName", anonUser.getId());
				editor.commit();
				startHeartThread();
			}
			else if (-1 == anonInfo.getRetn())
			{
				// Only retn -1 starts the heartbeat here; any other non-zero code leaves no
				// polling loop running.
				startHeartThread();
				System.out.println("失败原因;" + anonInfo.getDesc());
			}
		};
	};

	/**
	 * Broadcasts the list as a Serializable extra named "frlist", using filter as the action. The
	 * list must be non-empty, because get(0) throws on an empty list.
	 */
	private void sendPostMsg(List<Friend_request> frlist, String filter)
	{
		Intent intent = new Intent(filter);
		intent.putExtra("frlist", (Serializable) frlist);
		getApplication().getBaseContext().sendBroadcast(intent);
		if (frlist.get(0) != null)
			System.out.println("HeatBeatService  发送广播的frlist的第一个元素的msg为：" + frlist.get(0).getMsg());
	}

	/**
	 * Each call starts a separate loop; the only callers are the login threads, which each call it
	 * once.
	 */
	public void startHeartThread()
	{
		new Thread()
		{
			public void run()
			{
				super.run();
				while (!heartStopped)
				{
					System.out.println("HearBeatService 进入了心跳service线程");
					String uri = HSAPI.KEEP_ALIVE;
					returnInfo = HttpProvider.keepAlive(uri);
					if (returnInfo.getRetn() == 0)
					{
						System.out.println("HeartBeatService  心跳请求成功" + returnInfo.getObject());
						// The interval is updated only on success, so after a failed request the
						// previous value is kept.
						inteval = returnInfo.getInteval();

						if (returnInfo.getObject() != null)
						{
							frlist = (List<Friend_request>) returnInfo.getObject();

							if (frlist != null && frlist.size() != 0)
							{
								// The first element decides the branch for the whole list: a null
								// user means a list of messages, anything else means friend
								// requests.
								if (frlist.get(0).getUser() == null)
								{
									Log.e("ZSMessageNotice", "frList 长度 " + frlist.size());

									if (frlist != null && frlist.size() > 0)
									{
										Log.e("ZsMessage", "msg  :" + frlist.get(0).getMsg().getMessage());

										int count = frlist.size();
										// KEY_INDEX counts the messages stored so far. For
										// example, with index 3 and two new messages, the keys
										// key_mess4 and key_mess5 are written and KEY_INDEX ends
										// at 5.
										int index = (Integer) HeartSettings.getPref(HeartBeatService.this, HeartSettings.KEY_INDEX, 0); // 索引，从0开始
										for (int i = 0; i < count; i++)
										{
											/**
											 * 将消息封装成实体，读取其信息，通过key作为xml的标签，从而放到xml中
											 * 可通过标签读取出
											 */
											MessageEntity msgEntity = frlist.get(i).getMsg();

											/**
											 * 存入数据库
											 */
											DBTool.insertIntoDB(HeartBeatService.this, msgEntity);

											/**
											 * 取出消息内容和时间
											 */
											String messageText = msgEntity.getMessage();

											String messageTime = msgEntity.getMessage_time();

											// The pre-increment makes numbering start at 1, and
											// the count is saved before the text so that it
											// matches the key suffix.
											HeartSettings.setPref(HeartBeatService.this, HeartSettings.KEY_INDEX, ++index); // 保存第几个信息，用于列表的更新

											HeartSettings.setPref(HeartBeatService.this, "key_mess" + index, messageText); // 消息内容，第几个消息

											HeartSettings.setPref(HeartBeatService.this, "key_mess_two" + index, messageTime); // 消息时间，第几个消息

										}
									}

									NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

									// This legacy Notification carries the icon, the default sound
									// and auto-cancel into recoverBuilder, which then adds the
									// title, text and tap intent.
									Notification notification = new Notification(android.R.drawable.stat_notify_chat, null, System.currentTimeMillis());

									notification.defaults = Notification.DEFAULT_SOUND;
									notification.flags = Notification.FLAG_AUTO_CANCEL;

									Intent openIntent = new Intent(HeartBeatService.this, TabHostActivity.class);
									PendingIntent contentIntent = PendingIntent.getActivity(HeartBeatService.this, 0, openIntent, 0);

									notification = Notification.Builder.recoverBuilder(HeartBeatService.this, notification).setContentTitle("炉石传说TV").setContentText("您有新的消息").setContentIntent(contentIntent).build();

									// Both branches use notification id 0, so each new
									// notification replaces the one before it.
									mNotificationManager.notify(0, notification);
								}
								else if (frlist.get(0).getUser() != null)
								{
									// Friend requests go out as a broadcast with the action
									// "acceptfriend" before the notification is shown.
									sendPostMsg(frlist, "acceptfriend");
									// 收到好友请求

									NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

									Notification notification = new Notification(android.R.drawable.stat_notify_chat, null, System.currentTimeMillis());

									notification.defaults = Notification.DEFAULT_SOUND;
									notification.flags = Notification.FLAG_AUTO_CANCEL;

									Intent openIntent = new Intent(HeartBeatService.this, TabHostActivity.class);
									PendingIntent contentIntent = PendingIntent.getActivity(HeartBeatService.this, 0, openIntent, 0);

									notification = Notification.Builder.recoverBuilder(HeartBeatService.this, notification).setContentTitle("炉石传说TV").setContentText("您有新的消息").setContentIntent(contentIntent).build();

									mNotificationManager.notify(0, notification);
								}

							}

						}

						System.out.println("HeartBeatService  inteval为：" + inteval);
					}

					try
					{

						// The thread sleeps even when the request failed, using the last known
						// interval in seconds.
						Thread.sleep(inteval * 1000);

					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}

			}
		}.start();

	}

	// 此线程的目的是为了与服务器进行通信，
	public class AcceptThread extends Thread
	{
		/**
		 * Counts the datagrams this thread has received, for the log line only.
		 */
		int counta;

		public void run()
		{
			super.run();
			while (true)
			{
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e1)
				{
					e1.printStackTrace();
				}
				// A 100-byte buffer; a longer datagram is cut to 100 bytes by
				// DatagramSocket.receive.
				byte recvBuf[] = new byte[100];
				DatagramPacket recvPacket = new DatagramPacket(recvBuf, recvBuf.length);
				try
				{
					socket.receive(recvPacket);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}

				// getLength limits decoding to the bytes actually received, using the platform
				// default charset.
				String recvStr = new String(recvPacket.getData(), 0, recvPacket.getLength());
				System.out.println("客户端收到:" + recvStr);
				counta++;
				System.out.println("客户端第:" + counta + "次接收！！！！！！！！！！！！！！！");
			}

		}
	}

	class UDPSendMsgThread extends Thread
	{
		public void run()
		{
			super.run();
			try
			{
				// Binds the local port CLIENTPORT before AcceptThread starts, so both threads use
				// this one socket.
				socket = new DatagramSocket(HSAPI.CLIENTPORT);
			}
			catch (SocketException e1)
			{
				e1.printStackTrace();
			}
			new AcceptThread().start();

			while (true)
			{
				// The body is a run of "KEY:value" fields, each ending with HSAPI.boundary; the
				// fields from the HashMap come out in no fixed order.
				String messageBody = "BOUNDARY:" + HSAPI.boundary;
				messageBody += "NAME:" + "keep_alive" + HSAPI.boundary;

				Map<String, String> params = new HashMap<String, String>();
				params.put("NAME", "zhangsan");
				params.put("ONLINE_TIME", "2353");
				params.put("VERSION", "1.0");

				Iterator<String> it = params.keySet().iterator();
				String k = null;
				String v = null;
				while (it.hasNext())
				{
					k = it.next();
					v = params.get(k);
					messageBody += k + ":" + v + HSAPI.boundary;
				}

				// This length counts chars, not encoded bytes, so it differs from bb.length once
				// the body holds non-ASCII text.
				int bodySizeInt = messageBody.length();
				String bodySizeStr = String.valueOf(bodySizeInt);
				// The header is "$MSG_PACK$" followed by the body length in a 10-character field;
				// for example, a length of 85 becomes eight spaces and then "85".
				String msgHeadvalue = padRight(bodySizeStr, 10, ' ');
				String messageHead = "$MSG_PACK$" + msgHeadvalue;
				String message = messageHead + messageBody;

				try
				{
					System.out.println("我是客户端张三");
					System.out.println("需要发送的消息为：" + message);
					byte[] bb = message.getBytes();
					DatagramPacket packet = new DatagramPacket(bb, 0, bb.length, new InetSocketAddress(HSAPI.HOSTIPD, HSAPI.HOSTPORT));
					socket.send(packet);

				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				try
				{
					Thread.sleep(100);
					// Uses the count field declared below the class, which is shared by this
					// thread only.
					count++;

					System.out.println("客户端执了：" + count + "次发送!!!!!!!!!!!!!!!!!!");
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	int count = 0;

	/**
	 * Puts alexin characters in front of oriStr until the result is len characters long. A string
	 * that is already len characters or longer is returned unchanged; for example, "7" with len 3
	 * becomes two alexin characters followed by "7".
	 */
	public String padRight(String oriStr, int len, char alexin)
	{
		String str = "";
		int strlen = oriStr.length();
		if (strlen < len)
		{
			for (int i = 0; i < (len - strlen); i++)
			{
				str = str + alexin;
			}
		}
		str = str + oriStr;
		return str;
	}

}
