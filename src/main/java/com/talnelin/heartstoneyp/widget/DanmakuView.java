/*
 * Overlays scrolling and fixed comment text on video playback, using a transparent SurfaceView
 * drawn above the video. load() fetches comments over HTTP, and the callback groups them into
 * danmakuPool keyed by whole-second start time. After start(), three timers share that state.
 * Every 1000 ms buffer() moves the current second's entries into ten scrolling lanes or the top
 * and bottom stacks, every 40 ms calculate() moves and ages them, and every 25 ms draw() repaints.
 * All three act only while both prepared and playing are set, which start() and setPlayMark() do
 * and pause() and stop() undo. post() sends a user comment on a worker thread and reports the
 * outcome through mHandler as a toast and a broadcast.
 */
package com.talnelin.heartstoneyp.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.talnelin.heartstoneyp.Framework_Activity;
import com.talnelin.heartstoneyp.activity.GMYPlayerActivity;
import com.talnelin.heartstoneyp.api.API;
import com.talnelin.heartstoneyp.api.HSAPI;
import com.talnelin.heartstoneyp.bean.Danmaku;
import com.talnelin.heartstoneyp.bean.Data1;
import com.talnelin.heartstoneyp.bean.ReturnInfo;
import com.talnelin.heartstoneyp.http.DanmakuClient;
import com.talnelin.heartstoneyp.http.HttpProvider;
import com.talnelin.heartstoneyp.implement.OnDanmakuEvent;
import com.talnelin.heartstoneyp.tools.GsonUtil;
import com.talnelin.heartstoneyp.tools.NetUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

public class DanmakuView extends SurfaceView {

    /**
     * Used both as the buffer timer period and as the step added to timing, so timing advances in
     * whole seconds that match the pool's second keys.
     */
    public static final int BUFFER_INTERVAL = 1000;
    /**
     * Each calculate tick subtracts this from an entry's remaining duration and moves a scrolling
     * entry left by its speed once.
     */
    public static final int CALCULATE_INTERVAL = 40;
    public static final int DRAW_INTERVAL = 25;
    public static final int DURATION_SCROLLING = 6000;
    public static final int DURATION_STATIC = 3000;
    
    
    /**
     * View modes: drawScrolling paints only when mode is above MODE_QUITE (2 or 3), and drawStatic
     * only when mode is above MODE_FILM (3), so 1 hides everything and 2 shows scrolling text
     * only.
     */
    public static final int MODE_QUITE = 1;
    public static final int MODE_FILM = 2;
    public static final int MODE_ALL = 3;
    /**
     * Per-entry positions compared with getMode() in buffer(): 4 stacks at the bottom, 5 at the
     * top, 3 takes the top-down lane search, 2 is skipped and any other value takes the bottom-up
     * lane search.
     */
    public static final int POSITION_BOTTOM = 4;
    public static final int POSITION_SCROLLING = 1;
    public static final int POSITION_TOP = 5;
    
    /**
     * Appended to the IP address before hashing in getCk() to form the handshake's client_ck
     * value.
     */
    private static final String ckstr = "YOUR_CK_SALT";
    protected static final String TAG = "DanmakuPlayer";
    /**
     * 最大行数
     */
    private static final int MAX_LINE = 10;
    /**
     * A 6000 ms scroll is 150 calculate ticks of 40 ms, so speed = (surfaceWidth + length) / 150
     * carries the text from the right edge until its tail leaves the left edge; e.g. width 1080
     * and length 300 give 1380 / 150 = 9 px per tick after integer division.
     */
    private static final int SPEED_SCALE = 150;
	/**
	 * Set by post() on the calling thread and read by its worker thread.
	 */
	String postMessage,msg,time,vid,uri,Desc;
	boolean postFlag = false;
	int Retn;
	ReturnInfo postDanmukuInfo;

    
    private Timer danmakuDrawTimer;
    private float density;
    private float danmakuScale;
    private SurfaceHolder surfaceHolder;

    /*发送弹幕相关*/
	HttpGet httpGet;
	HttpPost httppost;
	HttpClient httpclient;
	HttpResponse response;
	private HttpEntity httpEntity;
	/**
	 * Cycles 1 through 5 each time a bottom-up scrolling entry gets a lane in buffer().
	 */
	int lineIndex=1;

	/**
	 * onOpen sends the auth handshake, and onPostSuccess turns the pending command into a live
	 * entry.
	 */
	public DanmakuClient.OnClientEvent clientEvent = new DanmakuClient.OnClientEvent() {

        @Override
        public void onHandShaked() {
            serverHandshake = true;
        }

        @Override
        public void onOpen() {
            danmakuClient.send(getHandshakeMessage());
        }

        @Override
        public void onPostFailed() {
            if (danmakuEvent != null) {
                danmakuEvent.onDanmakuPostFailed();
            }
        }

        @Override
        public void onPostSuccess() {
            // Builds the entry from the pending command and clears it, then files it under its
            // whole-second start time as the loader does, so buffer() picks it up when timing
            // reaches that second.
            DanmakuDraw danmakuDraw = new DanmakuDraw(command);
            command = null;
            ArrayList<DanmakuDraw> danmakuDraws = danmakuPool.get((long) danmakuDraw.getStime());
            if (danmakuDraws == null) {
                danmakuDraws = new ArrayList<DanmakuDraw>();
                danmakuPool.put((long) danmakuDraw.getStime(), danmakuDraws);
            }
            danmakuDraws.add(danmakuDraw);
            danmakuCount++;
            // Re-sorts the second's list so entries stay in ascending start time after the append.
            sort(danmakuDraws);
            if (danmakuEvent != null) {
                danmakuEvent.onDanmakuPostSuccess();
            }
        }
    };
    private DanmakuClient danmakuClient;
    private String danmakuId;
    private String vlength;
    private JsonObject command =null;

    private Timer danmakuBufferTimer = null;
    
    /**
     * buffer() reads the pool at the current second before timing advances, so the first tick
     * after setTiming(12500) looks up key 12 and leaves timing at 13500 for key 13 next.
     */
    private TimerTask danmakuBufferTimerTask = new TimerTask() {



        @Override
        public void run() {
            if (prepared && playing) {
                buffer();
                timing+=BUFFER_INTERVAL;
            }
        }
    };

    private Timer danmakuCalculateTimer = null;
    
    private TimerTask danmakuCalculateTimerTask = new TimerTask() {

        @Override
        public void run() {
            if (prepared && playing) {
                calculate();
            }
        }
    };

    /**
     * Both branches end with onDanmakuLoaded, so a listener waiting for loading is notified even
     * when the request fails.
     */
    private RequestCallBack<String> danmakuCallBack=new RequestCallBack<String>(){

        @Override
        public void onFailure(HttpException error, String errorMsg) {
            System.out.println("DanmukuView 获取弹幕失败！！！！！！！！！！！！！！！！！！");
            if (danmakuEvent != null) {
                danmakuEvent.onDanmakuLoaded();
            }
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            System.out.println("onSuccess()"+responseInfo);
            ArrayList<DanmakuDraw> danmakuDraws = new ArrayList<DanmakuDraw>();
            // Each parsed entry's c and m fields are passed to DanmakuDraw(stime, message).
            ArrayList<Data1> danmakuMsgs=GsonUtil.getDanmuKuMsgsFromJson(responseInfo.result);
            if(danmakuMsgs!=null){
              // The count is replaced by the loaded size, not added to, so entries counted before
              // a reload are dropped from the total.
              danmakuCount = danmakuMsgs.size();
              for (int i = 0; i < danmakuMsgs.size(); i++) {
                  danmakuDraws.add(new DanmakuDraw(danmakuMsgs.get(i).c,danmakuMsgs.get(i).m));
              }
            }
            if (danmakuDraws != null) {
                // Sorting before grouping leaves each per-second list in ascending start time.
                sort(danmakuDraws);
                for (int i = 0; i < danmakuDraws.size(); i++) {
                    DanmakuDraw danmakuDraw = danmakuDraws.get(i);
                    long time = (long) danmakuDraw.getStime();
                    if (danmakuPool.get(time) == null) {
                        danmakuPool.put(time, new ArrayList<DanmakuDraw>());
                    }
                    danmakuPool.get(time).add(danmakuDraw);
                }
                // Creates the MAX_LINE scrolling lanes that buffer() indexes directly; load
                // success or setTiming() must run before buffer() handles a scrolling entry.
                initIndexList();
                if (danmakuEvent != null) {
                    danmakuEvent.onDanmakuLoaded();
                }
            }
        }
        
    };
    
    private int danmakuCount = 0;
    private TimerTask danmakuDrawTimerTask = new TimerTask() {

        @Override
        public void run() {
            if (prepared && playing) {
                draw();
            }
        }
    };
    private OnDanmakuEvent danmakuEvent = null;
    
    /**
     * Keyed by start time truncated to whole seconds; each value holds that second's entries in
     * ascending start time.
     */
    private HashMap<Long, ArrayList<DanmakuDraw>> danmakuPool = new HashMap<Long, ArrayList<DanmakuDraw>>();
    /**
     * One list per lane, MAX_LINE of them, rebuilt by initIndexList(); an entry stays in its lane
     * until calculateScrolling() drops it.
     */
    private ArrayList<ArrayList<DanmakuDraw>> drawList_Scrolling = new ArrayList<ArrayList<DanmakuDraw>>();
    private ArrayList<DanmakuDraw> drawList_Static_Bottom = new ArrayList<DanmakuDraw>();
    private ArrayList<DanmakuDraw> drawList_Static_Top = new ArrayList<DanmakuDraw>();
    private int mode = MODE_ALL;
    private Paint paint;
    private boolean playing = false;
    private boolean prepared = false;
    private boolean serverHandshake = false;
    private Paint strokePaint;
    /**
     * Playback position in milliseconds as the view sees it; only the buffer task and setTiming()
     * change it.
     */
    private long timing = 0;
    private int surfaceHeight;
    private int surfaceWidth;
    /**
     * Lane height in pixels, surfaceHeight / MAX_LINE; e.g. a 600 px surface gives 60 px lanes.
     */
    private int surfaceYStep;

    /**
     * A no-argument Handler binds to the Looper of the constructing thread, so messages from
     * post()'s worker are handled on the UI thread where Toast may be shown.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case -2:
                    Toast.makeText(getContext(), "弹幕发送失败！", Toast.LENGTH_LONG).show();
                    break;
                case -1:
                    String Desc = msg.getData().getString("Desc");
                    System.out.println("进入登录失败handler，错误原因为：" + Desc);
                    Toast.makeText(getContext(), "弹幕发送失败！错误原因为：" + Desc, Toast.LENGTH_LONG).show();
                    break;
                case 0:
                    // what 0 carries the server's message under "message"; what -1 carries the
                    // failure text under "Desc".
                    String tempComment = msg.getData().getString("message");
                    // Broadcasts the success message with action "danmupostok" before showing it
                    // as a toast.
                    sendPostMsg(tempComment,"danmupostok");
                    Toast.makeText(getContext(), tempComment, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    public DanmakuView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Text sizes are multiplied by danmakuScale, which equals display density, so a size of 25
        // becomes 50 px at density 2.
        density = getContext().getResources().getDisplayMetrics().density;
        danmakuScale = density;
        // setZOrderMediaOverlay lets this surface sit above a video surface; it is skipped in the
        // layout editor's preview.
        if (!isInEditMode()) {
            setZOrderMediaOverlay(true);
        }
        surfaceHolder = getHolder();
        // A transparent pixel format lets the video show through wherever nothing is drawn.
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Surface size and lane height are recomputed on every size change; entries
                // already placed keep their old coordinates.
                surfaceWidth = width;
                surfaceHeight = height;
                surfaceYStep = surfaceHeight / MAX_LINE;
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
            
        });
        // Black outline paint drawn under the coloured fill in drawScrolling() so scrolling text
        // stays readable on any frame.
        strokePaint = new Paint();
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStrokeWidth(density);
        strokePaint.setStyle(Paint.Style.STROKE);
        paint = new Paint();
    }


    /**
     * Places the entries of the current second (timing / 1000) on screen; synchronized with
     * calculate() and draw() so lists are not changed mid-pass.
     */
    private synchronized void buffer() {
        long nowTime = timing / 1000;
        ArrayList<DanmakuDraw> drawsTemp = danmakuPool.get(nowTime);
        if (drawsTemp == null || drawsTemp.size() <= 0) {
            return;
        }
        
        // -1 means no lane has been accepted yet.
        int lineTemp = -1;
        
        int height;
        
        for (int i = 0; i < drawsTemp.size(); i++) {
            DanmakuDraw danmakuDraw = drawsTemp.get(i);
            switch (danmakuDraw.getMode()) {
                // Entries with mode 2 are never placed, so they are never drawn.
                case MODE_FILM:
                    break;
                case MODE_ALL: {
                    danmakuDraw.x = surfaceWidth;
                    danmakuDraw.duration = DURATION_SCROLLING;
                    // Width is estimated as size × character count × scale; e.g. size 25, 8
                    // characters and scale 2 give 400 px.
                    danmakuDraw.length = (int) (danmakuDraw.getSize() * danmakuDraw.getMessage().length() * danmakuScale);
                    danmakuDraw.speed = (surfaceWidth + danmakuDraw.length) / SPEED_SCALE;
                    lineTemp = -1;
                    ArrayList<DanmakuDraw> drawListTemp = null;
                    DanmakuDraw danmakuDrawTemp;
                    // Lanes are checked from 0 upward; each lane that is empty, or whose last
                    // entry the new one will not reach, becomes the candidate, and the search
                    // stops at the first blocked lane, so the entry takes the last free lane
                    // before it.
                    for (int j = 0; j < MAX_LINE; j++) {
                        drawListTemp = drawList_Scrolling.get(j);
                        if (drawListTemp.size() > 0) {
                            danmakuDrawTemp = drawListTemp.get(drawListTemp.size() - 1);
                            // The new entry starts at the right edge, so a previous entry whose
                            // tail has not yet cleared that edge blocks the lane outright.
                            if (danmakuDraw.x <= danmakuDrawTemp.right()) {
                                break;
                            }
                            if (danmakuDraw.speed <= danmakuDrawTemp.speed) {
                                lineTemp = j;
                            } else {
                                // Gap over speed difference is the number of ticks before the new
                                // entry catches the previous tail; it must exceed the ticks the
                                // new entry needs to cross the screen, e.g. gap 100 with speeds 10
                                // and 8 gives 50, which is not above 1000 / 10 = 100, so the lane
                                // is blocked.
                                if ((danmakuDraw.x - danmakuDrawTemp.right()) / (danmakuDraw.speed - danmakuDrawTemp.speed) > surfaceWidth
                                        / danmakuDraw.speed) {
                                    lineTemp = j;
                                } else {
                                    break;
                                }
                            }
                        } else {
                            lineTemp = j;
                        }
                    }
                    if (lineTemp > -1) {
                        // y is the text baseline: lane top plus text height, e.g. lane 2, step 60,
                        // size 25 and scale 2 give 120 + 50 = 170.
                        height = (int) (surfaceYStep * lineTemp + danmakuDraw.getSize() * danmakuScale);
                        danmakuDraw.y = height;
                        drawListTemp = drawList_Scrolling.get(lineTemp);
                    }
                    // With no lane accepted, the entry joins the lane where the search stopped and
                    // keeps its previous y.
                    drawListTemp.add(danmakuDraw);
                    break;
                }
                    
                // Centred horizontally and stacked by how many top entries already exist, e.g.
                // with two present y = 2 × step + size × scale.
                case POSITION_TOP:
                    danmakuDraw.duration = DURATION_STATIC;
                    danmakuDraw.length = (int) (danmakuDraw.getSize() * danmakuDraw.getMessage().length() * danmakuScale);
                    danmakuDraw.x = (surfaceWidth - danmakuDraw.length) / 2;
                    danmakuDraw.y = (int) (drawList_Static_Top.size() * surfaceYStep + danmakuDraw.getSize() * danmakuScale);
                    drawList_Static_Top.add(danmakuDraw);
                    break;
                case POSITION_BOTTOM:
                    danmakuDraw.duration = DURATION_STATIC;
                    danmakuDraw.length = (int) (danmakuDraw.getSize() * danmakuDraw.getMessage().length() * danmakuScale);
                    danmakuDraw.x = (surfaceWidth - danmakuDraw.length) / 2;
                    // Measured up from the bottom edge, so each further bottom entry sits one lane
                    // higher.
                    danmakuDraw.y = surfaceHeight - (int) (drawList_Static_Bottom.size() * surfaceYStep + danmakuDraw.getSize() * danmakuScale);
                    drawList_Static_Bottom.add(danmakuDraw);
                    break;
                // Same lane search as mode 3, but lanes are counted up from the bottom of the
                // surface.
                default: {
                    danmakuDraw.x = surfaceWidth;
                    danmakuDraw.duration = DURATION_SCROLLING;
                    danmakuDraw.length = (int) (danmakuDraw.getSize() * danmakuDraw.getMessage().length() * danmakuScale);
                    danmakuDraw.speed = (surfaceWidth + danmakuDraw.length) / SPEED_SCALE;
                    lineTemp = -1;
                    ArrayList<DanmakuDraw> drawListTemp_default = null;
                    DanmakuDraw danmakuDrawTemp_default;
                    for (int j = 0; j < MAX_LINE; j++) {
                    	drawListTemp_default = drawList_Scrolling.get(j);
                        if (drawListTemp_default.size() > 0) {
                        	danmakuDrawTemp_default = drawListTemp_default.get(drawListTemp_default.size() - 1);
                            if (danmakuDraw.x <= danmakuDrawTemp_default.right()) {
                                // When the lane is blocked, y is pushed 50 px lower per lane index
                                // reached before the search ends.
                                danmakuDraw.y += j*50;
                                break;
                            }
                            if (danmakuDraw.speed <= danmakuDrawTemp_default.speed) {
                                lineTemp = j;
                            } else {
                                if ((danmakuDraw.x - danmakuDrawTemp_default.right()) / (danmakuDraw.speed - danmakuDrawTemp_default.speed) > surfaceWidth
                                        / danmakuDraw.speed) {
                                    lineTemp = j;
                                } else {
                                    break;
                                }
                            }
                        } else {
                            lineTemp = j;
                        }
                    }
                    if (lineTemp > -1) {
                        height = (int) (surfaceYStep * lineTemp + danmakuDraw.getSize() * danmakuScale);
                        // Lane 0 lies at the bottom; e.g. height 600, step 60, size 25 and scale 2
                        // give 600 − 50 = 550, then 570 after the 20 px shift below.
                        danmakuDraw.y = surfaceHeight - height;    
                        danmakuDraw.y += 20;
                        drawListTemp_default = drawList_Scrolling.get(lineTemp);
        				if(lineIndex == 5)
        				{
        					lineIndex = 1;
        				}
        				else
        				{
        					lineIndex = lineIndex+1;
        				}
                    }
                    drawListTemp_default.add(danmakuDraw);
                    break;
                }
            }
        }
    }

    /**
     * Runs every 40 ms under the same lock as buffer() and draw().
     */
    private synchronized void calculate() {
        calculateScrolling();
        calculateStatic(drawList_Static_Top);
        calculateStatic(drawList_Static_Bottom);
    }

    /**
     * Checks expiry before decrementing: a 6000 ms entry is decremented 151 times, reaching −40,
     * and removed on the next tick.
     */
    private void calculateScrolling() {
        for (int i = 0; i < drawList_Scrolling.size(); i++) {
            // Checking playing on every entry lets a pause stop the pass part way through.
            if (!playing) {
                return;
            }
            ArrayList<DanmakuDraw> drawListTemp = drawList_Scrolling.get(i);
            if (drawListTemp == null || drawListTemp.size() <= 0) {
                continue;
            }
            for (int j = 0; j < drawListTemp.size(); j++) {
                if (!playing) {
                    return;
                }
                DanmakuDraw danmakuDraw = drawListTemp.get(j);
                if (danmakuDraw.duration <= -CALCULATE_INTERVAL) {
                    drawListTemp.remove(danmakuDraw);
                } else {
                    danmakuDraw.duration -= CALCULATE_INTERVAL;
                    danmakuDraw.x -= danmakuDraw.speed;
                }
            }
        }
    }
    
    /**
     * Same countdown as scrolling entries but without movement, so a 3000 ms entry is decremented
     * 76 times before it is removed.
     */
    private void calculateStatic(ArrayList<DanmakuDraw> drawListTemp) {
        if (drawListTemp == null || drawListTemp.size() <= 0) {
            return;
        }
        for (int i = 0; i < drawListTemp.size(); i++) {
            if (!playing) {
                return;
            }
            DanmakuDraw danmakuDraw = drawListTemp.get(i);
            if (danmakuDraw.duration <= -CALCULATE_INTERVAL) {
                drawListTemp.remove(i);
            } else {
                danmakuDraw.duration -= CALCULATE_INTERVAL;
            }
        }
    }

    /**
     * Each scrolling entry is drawn twice at the same baseline, black outline first and coloured
     * fill on top.
     */
    private void drawScrolling(Canvas canvas) {    	
        for (int i = 0; i < drawList_Scrolling.size(); i++) {
            if (!playing) {
                return;
            }
            ArrayList<DanmakuDraw> drawListTemp = drawList_Scrolling.get(i);
            if (drawListTemp == null || drawListTemp.size() <= 0) {
                continue;
            }
            
            DanmakuDraw danmakuDraw;
            for (int j = 0; j < drawListTemp.size(); j++) {
                if (!playing) {
                    return;
                }
                danmakuDraw = drawListTemp.get(j);
                if (mode > MODE_QUITE) {
                    float textSize = danmakuDraw.getSize() * danmakuScale;
                    strokePaint.setTextSize(textSize);
                    canvas.drawText(danmakuDraw.getMessage(), danmakuDraw.x, danmakuDraw.y, strokePaint);
                    paint.setTextSize(textSize);
                    paint.setColor(danmakuDraw.getColor());
                    canvas.drawText(danmakuDraw.getMessage(), danmakuDraw.x, danmakuDraw.y, paint);
                }
            }
        }
    }

    /**
     * Fixed entries are drawn in fill colour only, and only when mode is 3.
     */
    private void drawStatic(Canvas canvas, ArrayList<DanmakuDraw> drawListTemp) {
        if (drawListTemp == null || drawListTemp.size() <= 0) {
            return;
        }
        
        DanmakuDraw danmakuDraw;
        for (int i = 0; i < drawListTemp.size(); i++) {
            if (!playing) {
                return;
            }
            danmakuDraw = drawListTemp.get(i);
            if (mode > MODE_FILM) {
                paint.setTextSize(danmakuDraw.getSize() * danmakuScale);
                paint.setColor(danmakuDraw.getColor());
                canvas.drawText(danmakuDraw.getMessage(), danmakuDraw.x, danmakuDraw.y, paint);
            }
        }
    }

    /**
     * Returns the decimal form of the hash of the text followed by the salt.
     */
    private static String getCk(String text) {
        return String.valueOf(getHash(text + ckstr));
    }

    /**
     * Returns null when no IP address is available; otherwise the auth fields are serialized to a
     * string and nested as the "command" value beside action "auth".
     */
    private String getHandshakeMessage() {
        String ip = NetUtil.getIpAddress();
        if (ip != null) {
            JsonObject obj = new JsonObject();
            obj.addProperty("client_ck", getCk(ip));
            obj.addProperty("vid", danmakuId);
            obj.addProperty("vlength", vlength);
            obj.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
            obj.addProperty("uname", "guest");
            obj.addProperty("client", ip);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("command", GsonUtil.toJson(obj));
            jsonObject.addProperty("action", "auth");
            return GsonUtil.toJson(jsonObject);
        } else {
            return null;
        }
    }

    /**
     * Computes i × 33 + character for each character, with int overflow wrapping; e.g. "ab" gives
     * 97, then 97 × 33 + 98 = 3299.
     */
    private static int getHash(String text) {
        int i = 0;
        for (int j = 0; j < text.length(); j++) {
            i = (i << 5) + i + text.charAt(j);
        }
        return i;
    }
    
    /**
     * Clears every placed entry and rebuilds the ten empty lanes; the pool is left intact, so
     * entries can be buffered again after a seek.
     */
    private synchronized void initIndexList() {
        drawList_Scrolling.clear();
        for (int i = 0; i < MAX_LINE; i++) {
        	drawList_Scrolling.add(new ArrayList<DanmakuDraw>());
        }
        drawList_Static_Top = new ArrayList<DanmakuDraw>();
        drawList_Static_Bottom = new ArrayList<DanmakuDraw>();
    }
    
    private void sort(ArrayList<DanmakuDraw> danmakuDraws) {
        Collections.sort(danmakuDraws, new Comparator<DanmakuDraw>() {

            // Ascending by start time. A stable sort keeps equal times in their input order.
            public int compare(DanmakuDraw first, DanmakuDraw second) {
                if (first.getStime() != second.getStime()) {
                    return Float.compare(first.getStime(), second.getStime());
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Adds layout state to a comment: x and y are the baseline position in pixels, length is the
     * estimated width, speed is pixels per calculate tick and duration is remaining milliseconds.
     */
    private class DanmakuDraw extends Danmaku
    {
        public int duration;
        public int length;
        public int speed;
        public int x;
        public int y;

        public DanmakuDraw(JsonObject json)
        {
            super(json);
        }
        
        public DanmakuDraw(String stime,String message){
        	super(stime,message);
        }

        /**
         * Right edge of the text, used by the lane search to measure the gap to the next entry.
         */
        public int right()
        {
            return x + length;
        }
    }

    /**
     * Empties the pool and every placed list; timers and danmakuCount are left as they are.
     */
    public synchronized void destroy() {
        danmakuPool.clear();
        drawList_Scrolling.clear();
        drawList_Static_Top.clear();
        drawList_Static_Bottom.clear();
    }
    
    /**
     * Clears the whole surface to transparent each frame so earlier positions vanish, then paints
     * scrolling entries and both fixed stacks; lockCanvas returns null while the surface is not
     * ready, and the frame is skipped then.
     */
    public synchronized void draw() {
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (surfaceHolder == null) {
            return;
        }
        Canvas canvas = surfaceHolder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            drawScrolling(canvas);
            drawStatic(canvas, drawList_Static_Top);
            drawStatic(canvas, drawList_Static_Bottom);
        }
        if (canvas != null && surfaceHolder != null) {
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }
    
    /**
     * Set to the loaded size by a successful load and incremented by each successful socket post.
     */
    public int getCount() {
        return danmakuCount;
    }
    
    public void hideDanmaku() {
        setVisibility(View.GONE);
    }

    public void initWebSocket(Context context, long time) {
    }
    
    /**
     * Keeps the id for the handshake and requests that video's comments; the result arrives later
     * in danmakuCallBack.
     */
    public void load(String danmakuId) {
        this.danmakuId = danmakuId;
        String path=HSAPI.ROOT + "/api/hearthstone/get_msg?video_id="+danmakuId;
        String uri=API.fix(path);
        API.getInstance().get(uri, null, danmakuCallBack);
    }
    
    /**
     * Has effect only after start(); the timers keep running but their tasks skip work while
     * playing is false.
     */
    public void pause() {
        if (prepared) {
            playing = false;
        }
    }
    
    /**
     * Resumes the timer tasks; since prepared is false until start(), it must come after start().
     */
    public void setPlayMark()
    {
    	if(prepared)
    	{
    		playing = true;
    	}
    }
    
    public boolean post(Framework_Activity framework_Activity,String msg)
    {
        System.out.println("进入DanmakuView的post方法 paramString 为："+msg);
		postMessage = msg;
		this.msg = msg;
		// Posts the position in seconds with a fraction, e.g. timing 12000 gives "12.0".
		time = String.valueOf((float)timing/1000.0f);
		vid = GMYPlayerActivity.vid;
		new Thread(){
			public void run()
			{	
				System.out.println("转码后的msg为："+DanmakuView.this.msg);
				uri = HSAPI.POST_MSG;
				Map<String, String> params = new HashMap<String, String>();
				params.put("msg", msg);
				params.put("time", time);
				params.put("video_id", vid);
				// Blocking HTTP call kept off the UI thread; Retn 0 sends what 0, −1 sends what −1
				// with Desc, and any other value sends no message.
				postDanmukuInfo = HttpProvider.postDanmuku(uri, params);
				Message message = new Message();
				if(postDanmukuInfo.getRetn()==0)
				{
					postFlag = true;
					message.what = 0;
                    Bundle b=new Bundle();
                    b.putString("message", (String)postDanmukuInfo.getObject());
                    message.setData(b);
					mHandler.sendMessage(message);
				}
				else if(-1 == postDanmukuInfo.getRetn())
				{
					message.what = -1;
                    Bundle b=new Bundle();
                    b.putString("Desc", postDanmukuInfo.getDesc());
                    message.setData(b);
					mHandler.sendMessage(message);
				}

				
			}
		}.start();
        return postFlag;
    }
    
    /**
     * Only drawing reads the mode, so entries keep being placed and aged while hidden by it.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
    
    public void setOnDanmakuEvent(OnDanmakuEvent danmakuEvent) {
        this.danmakuEvent = danmakuEvent;
    }
    
    /**
     * A seek: entries placed for the old position are dropped at once, and the buffer task resumes
     * lookups from the new second.
     */
    public void setTiming(long millis) {
        this.timing = millis;
        initIndexList();
    }
    
    public void showDanmaku()
    {
        setVisibility(View.VISIBLE);
    }

    /**
     * Sets prepared but leaves playing false until setPlayMark(); each TimerTask field is a single
     * instance, and java.util.Timer rejects a task that was already scheduled, so start() can run
     * only once per view.
     */
    public void start()
    {
        this.prepared = true;
        danmakuBufferTimer = new Timer();
        danmakuBufferTimer.schedule(danmakuBufferTimerTask, 0, BUFFER_INTERVAL);
        danmakuCalculateTimer = new Timer();
        danmakuCalculateTimer.schedule(danmakuCalculateTimerTask, 0, CALCULATE_INTERVAL);
        danmakuDrawTimer = new Timer();
        danmakuDrawTimer.schedule(danmakuDrawTimerTask, 0, DRAW_INTERVAL);
    }

    /**
     * Cancels all three timers and closes the socket client if present; placed entries and the
     * pool are kept.
     */
    public void stop() {
        this.prepared = false;
        this.playing = false;
        if (this.danmakuBufferTimer != null) {
            this.danmakuBufferTimer.cancel();
        }
        if (this.danmakuCalculateTimer != null) {
            this.danmakuCalculateTimer.cancel();
        }
        if (this.danmakuDrawTimer != null) {
            this.danmakuDrawTimer.cancel();
        }
        if (this.danmakuClient != null) {
            danmakuClient.close();
        }
    }
    
    /**
     * 发送弹幕发送返回的消息
     * @param msg
     * @param action
     */
    private void sendPostMsg(String msg, String action) {
        // The action string chosen by the caller becomes the broadcast action, with the message as
        // the "content" extra.
        Intent broadIntent = new Intent(action);
        broadIntent.putExtra("content", msg);
        this.getContext().sendBroadcast(broadIntent);
        System.out.println("DanmakuView 976 发送广播的内容为："+msg);
    }
    
}
