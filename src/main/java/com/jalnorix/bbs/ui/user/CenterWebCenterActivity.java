package com.jalnorix.bbs.ui.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.ArticleInfo;
import com.jalnorix.bbs.http.connection.UserConnection;
import com.jalnorix.bbs.ui.BaseActivity;
import com.jalnorix.bbs.util.AppConstants;
import com.jalnorix.bbs.util.UiUtils;
import com.jalnorix.bbs.widget.Loading;
import com.jalnorix.bbs.widget.MyHeaderChildLayout;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class CenterWebCenterActivity extends BaseActivity {
	/**
	 * Type codes for the url_type extra; onCreate reads it with a default of 0, which is
	 * URL_CENTER.
	 */
	public static final int URL_ASSET = -2,
			URL_REDIRECT = -1, URL_CENTER = 0, URL_ASK = 1,
			URL_TUCAO = 2;

    /**
     * Intent action that WebViewRedirectReceiver is registered for; sending it makes this screen
     * reload the address returned by UserConnection.getLuckUrl().
     */
    public static final String BroadCast_RedirectUrl = "tq.redirect_url";
	
	WebView webview;

    //头部布局控件
    ImageView btnBack;
    ImageView btnRefresh;
    TextView tvTitle;
    RelativeLayout webloadview;
    LinearLayout headlayout;
    
	int url_type;
	String redirect_url = "";
	String asset_url = "";

	String gameId = "";
    String title = "";
    
    /**
     * True when the title extra contained a "1"; an /Account link then closes this screen instead
     * of opening a new user page.
     */
    boolean isFromUser = false;
    
    private MyHeaderChildLayout myHeaderLayout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_luck);

        // Registered before the WebView is built and unregistered in onDestroy, so a redirect
        // broadcast can arrive at any time while the activity exists.
        webViewRedirectReceiver = new WebViewRedirectReceiver();
        registerReceiver(webViewRedirectReceiver, new IntentFilter(BroadCast_RedirectUrl));
    	
    	url_type = getIntent().getIntExtra("url_type", 0);
    	redirect_url = getIntent().getStringExtra("redirect_url");
    	asset_url = getIntent().getStringExtra("asset_url");

        title = getIntent().getStringExtra("title");
        // A missing title becomes empty, so the indexOf check below cannot throw.
        title = title == null?"":title;
        
        // Everything from the first "1" onward is dropped and the caller is marked as the user
        // page; for example "Profile1x" becomes "Profile" with isFromUser set to true.
        if(title.indexOf("1") != -1){
        	title = title.substring(0,title.indexOf("1"));
        	isFromUser = true;
        }
        
    	InitWebView();

        // redirect_url comes straight from the intent extra; InitWebView must run first because it
        // assigns webview.
        webview.loadUrl(redirect_url);

        myHeaderLayout = (MyHeaderChildLayout) findViewById(R.id.header);
        myHeaderLayout.setTitleText(title);
        myHeaderLayout.setBtnBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    private void InitWebView() {
    	// webview等设置
    	webview = (WebView) findViewById(R.id.webView_luck);
    	webloadview = (RelativeLayout) findViewById(R.id.loadview);
    	WebSettings wSet = webview.getSettings();
    	wSet.setDomStorageEnabled(true);
    	wSet.setJavaScriptEnabled(true);
    	wSet.setBlockNetworkImage(false);
    	wSet.setBlockNetworkLoads(false);
    	wSet.setLoadsImagesAutomatically(true);
    	wSet.setUserAgentString(AppConstants.USER_AGENT);
    	webview.setWebViewClient(new WebViewClient(){

    		@Override
    		public boolean shouldOverrideUrlLoading(WebView view, String url) {
    			UiUtils.log("webview_url", "######=======> webview_url: "+url);
    			if ("" != url && null != url) {
    				if (url.startsWith("api://")) {
    					// 重定向到api://的地址
    					try {
    						String new_url = url.replace("api://", "");
    						new_url= URLDecoder.decode(new_url, "utf-8");
    					} catch (Exception e) {
    						e.printStackTrace();
    					}
    				} else if (url.startsWith("img://")) {
    					// 重定向到img://的地址
    					try {
    						String new_url = url.replace("img://", "");
    						new_url= URLDecoder.decode(new_url, "utf-8");
    					} catch (Exception e) {
    						e.printStackTrace();
    					}
    				} else if (url.endsWith(".mp3")) {
    					// 播放点击的音频文件
    					playaudio(url);
    				}// tq:// 自定义动作
    				else if (url.startsWith("tq://")) {
    					if (url.startsWith("tq://login")) {
    						// 打开登录界面
    						try {
    							String new_url = URLDecoder.decode(url, "utf-8").replace("tq://login/", "");
    							UiUtils.gotoLoginActivity(context);
    						} catch (Exception e) {
    							e.printStackTrace();
    						}
    					}
    					else if (url.startsWith("tq://close")) {
    						// 关闭当前界面
    			           	finish();
    					}
    					else if (url.startsWith("tq://avatar")) {
    						// 设置用户头像
    						
    					}
    					else if (url.startsWith("tq://profile")) {
    						// 打开个人资料编辑器
    						Intent intent = new Intent(context,
    								EditUserInfoActivity.class);
    						Bundle data = new Bundle();
    						// Passes the shared AppConstants.userInfo object to the editor as the
    						// serializable extra "data".
    						data.putSerializable("data", AppConstants.userInfo);
    						intent.putExtras(data);
    						startActivity(intent);
    					}
    					else if (url.startsWith("tq://pay")) {
    						// 会员充值
    						
    					}
    					else if (url.startsWith("tq://clipboard")) {
    						// 设置文字到剪切板
							ClipboardManager cbm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    			            // Copies the raw remainder after the prefix without URL decoding, so
    			            // percent escapes reach the clipboard exactly as written.
    			            cbm.setText(url.replace("tq://clipboard/", ""));
    				    }else if (url.startsWith("tq://toast")) {
    						// 弹出提示信息
    						try {
    							String new_url = url.replace("tq://toast/", "");
    							new_url= URLDecoder.decode(new_url, "utf-8");
    						} catch (Exception e) {
    							e.printStackTrace();
    						}
    				    }else if (url.startsWith("tq://share")) {
    						// 分享
    						try {
    							String new_url = url.replace("tq://share/?", "");
    							new_url= URLDecoder.decode(new_url, "utf-8");
    							
    							String[] params = new_url.split("&");
    							
    							ArticleInfo info = new ArticleInfo();
    							
    							for (String param : params) {
    								String[] _params = param.split("=");
    								if("text".equals(_params[0])){
    									info.weibotext = _params[1];
    								}else if("img".equals(_params[0])){
    									info.weiboimg = _params[1];
    								}else if("url".equals(_params[0])){
    									info.visiturl = _params[1];
    								}
    							}
    						} catch (Exception e) {
    							e.printStackTrace();
    						}
    				    }
    					else if (url.startsWith("tq://point")) {
                            //签到
                            UiUtils.sendReceiver(context,"com.jalnorix.bbs.action.WebCheckin");
                            UiUtils.sendReceiver(context,"com.jalnorix.bbs.action.WebCheckinMain");
    						
    				    }
    					else if (url.startsWith("tq://uploadimage")) {
    						// 上传图片
    						try {
    							String new_url = url.replace("tq://uploadimage/?g=", "");
    							gameId = URLDecoder.decode(new_url, "utf-8");
    						} catch (Exception e) {
    							e.printStackTrace();
    						}
    				    } else if (url.startsWith("tq://hidebar")) {
    						// 隐藏加载栏
    						webloadview.setVisibility(View.GONE);
    				    }
    				} else if (url.startsWith("http://www.bbs.example")
    						&& url.endsWith(".html")) {
    					// 文章地址转换为接口地址
    			        String key = url.replace("http://www.bbs.example/", "");
    			        key = key.replace(".html", "");
    			        url = String.format("http://www.bbs.example/api/g/post/?n=%s", key);
    				} else if (url.startsWith("http://v.youku.com/v_show/id_")
    						&& url.endsWith(".html")) {
    					// 优酷网视频地址
    			        String key = url.replace("http://v.youku.com/v_show/id_", "");
    			        key = key.replace(".html", "");
    			        String new_url = String.format("http://v.youku.com/player/getRealM3U8/vid/%s/type/mp4/v.m3u8", key);
    				} else if (url.startsWith("http://") && url.endsWith("/Account")) {
    					//对应个人经典，如果当前为user_detail界面，则退出；否则为新页面入栈
    					if(isFromUser){
    						finish();
    					}else{
    						UiUtils.gotoUserinfoActivity(context, 0);
    					}
    					
    	            } else if (url.startsWith("http://tq.bbs.example/Game/Plugin/")) {
    					// Plugin地址替换为PluginBox地址
    					String new_url = url.replace("http://tq.bbs.example/Game/Plugin/", "http://tq.bbs.example/Game/PluginBox/");
    				} else {
    					// Ordinary addresses load in this same WebView rather than in an external
    					// browser.
    					webview.loadUrl(url);
    				}
    			} else {
    				webview.loadUrl(url);
    			}
    			return true;

    		}
    		
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                String html = "<html><script>function back(){location.href='tq://close'} function reload(){location.href='"+failingUrl+"';}</script><body><h2>页面加载出错啦！</h2><a href='#' onclick='reload();'>重试</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<a href='#' onclick='back();'>返回</a></body></html>";
                webview.loadDataWithBaseURL(null,html,"text/html", "utf-8", null);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown on every page start and paired with dismissLoading in onPageFinished.
                Loading.showLoading(context);
                Loading.setLoadingIsOperate(true);
            }

    		@Override
    		public void onPageFinished(WebView view, String url) {
    			super.onPageFinished(view, url);
                Loading.dismissLoading();
    		}
    		
    	});
    	webview.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // The download is not performed here; the address is broadcast under the
                // WebDownload action with the key downloadUrl, for whichever receiver handles that
                // action.
                UiUtils.log("===========>监听到下载链接："+url);
                Map<String, Object> map = new HashMap<>();
                map.put("downloadUrl", url);
                UiUtils.sendReceiver(context,"com.jalnorix.bbs.action.WebDownload",map);
            }
        });
		webview.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Taking focus on down and up lets text fields in the page receive keyboard input;
				// returning false leaves the touch for the WebView to process normally.
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if(!v.hasFocus()){
						v.requestFocus();
					}
					break;
				}
				return false;
			}
		});
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stops and releases audio started by playaudio before the default back handling closes
		// the screen, so playback does not outlive it.
		if (keyCode == KeyEvent.KEYCODE_BACK && player != null) {
			player.stop();
			player.release();
			player = null;
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        if (webViewRedirectReceiver != null) {
            unregisterReceiver(webViewRedirectReceiver);
        }
	}

	/**
	 * Holds at most one player at a time: playaudio releases the previous player before creating
	 * the next, and the back key releases it too.
	 */
	MediaPlayer player;

	private void playaudio(String url) {
		if (url != "" && null != url) {
			if (url.contains("http://") && url.contains(".mp3")) {
				try {
					Uri uri = Uri.parse(url);
					// Releasing the player before replacing it stops the previous track and frees
					// its native resources.
					if (player != null) {
						player.stop();
						player.release();
						player = null;
					}
					// MediaPlayer.create 返回的播放器已准备好
					player = MediaPlayer.create(getBaseContext(), uri);
					player.setVolume((float) 0.9, (float) 0.9);
					player.start();
				} catch (Exception ex) {

				}
			} else if (url.contains(".mp3")) {
				try {
					String filename = url.replace("file:///android_asset/", "");
					AssetManager assetManager = getAssets();
					AssetFileDescriptor afd;
					// openFd runs before the old player is released, so a missing or compressed
					// asset throws into the catch and leaves any current track playing.
					afd = assetManager.openFd(filename);
					if (player != null) {
						player.stop();
						player.release();
						player = null;
					}
					player = new MediaPlayer();
					player.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					player.setVolume((float) 0.9, (float) 0.9);
					// Unlike the remote branch, a player built from a file descriptor must be
					// prepared synchronously before start.
					player.prepare();
					player.start();
				} catch (Exception ex) {

				}

			}
		}
	}

    //收到重定向广播后重新加载页面
    WebViewRedirectReceiver webViewRedirectReceiver;
    public class WebViewRedirectReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            UserConnection connection = new UserConnection(context);
            // Reloads with a fresh address from UserConnection rather than with anything carried
            // in the broadcast intent.
            String luckUrl = connection.getLuckUrl();
            webview.loadUrl(luckUrl);
        }
    }
    
}
