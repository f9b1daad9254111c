/*
 * Parses each text message from a WebSocket as JSON carrying an integer status and forwards it to
 * the listener set through setOnClientEvent. onOpen calls the listener directly on the socket's
 * thread. Parsed messages are posted through a Handler, so the listener methods run on the looper
 * of the thread that built the client. Status 200 reports a post success, 202 a handshake and 401
 * a post failure; other codes are dropped. Messages that arrive before a listener is set are
 * ignored.
 */
package com.talnelin.heartstoneyp.http;

import android.os.Handler;

import com.talnelin.heartstoneyp.tools.GsonUtil;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class DanmakuClient extends WebSocketClient {
    protected static final String TAG = "DanmakuClient";
    private OnClientEvent danmakuEvent = null;
    private Handler handler = new Handler();

    public DanmakuClient(URI serverUri) {
        super(serverUri);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        if (danmakuEvent != null) {
            danmakuEvent.onOpen();
        }
    }

    @Override
    public void onMessage(String message) {
        Result result = GsonUtil.fromJson(message, Result.class);
        if (result != null && danmakuEvent != null) {
            // A message is skipped unless it parses and a listener exists. Only the status is
            // captured; run reads the listener field again when it executes.
            handler.post(new Callbak(result.status));
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception ex) {
    }

    public void setOnClientEvent(OnClientEvent event) {
        danmakuEvent = event;
    }

    public interface OnClientEvent {
        public void onHandShaked();

        public void onOpen();

        public void onPostSuccess();

        public void onPostFailed();
    }

    private class Result {
        public int status;
    }

    private class Callbak implements Runnable {
        private int status;

        public Callbak(int statusCode) {
            status = statusCode;
        }

        @Override
        public void run() {
            switch (status) {
                case 200:
                    danmakuEvent.onPostSuccess();
                    break;
                case 202:
                    danmakuEvent.onHandShaked();
                    break;
                case 401:
                    danmakuEvent.onPostFailed();
                    break;
            }
        }
    }

}
