/*
 * Builds a configurable alert dialog from one inflated layout: a title bar, a content area and a
 * bar with confirm and cancel buttons. The layout is inflated in the constructor, where initView
 * hides the title, the button bar and both buttons. Each chained setter then reveals and fills the
 * parts it touches and returns the dialog. onCreate attaches the view after requesting no title.
 * One flag, isDismiss, drives both outside-touch cancelling and whether the back key is swallowed.
 */
package com.jalnorix.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnorix.bbs.R;

public class MyAlertDialog extends Dialog {

	// 弹出框内容(可控制)区
	private View contentView;
	private LinearLayout ll_content;

	// 弹出框根视图及标题
	private View view;
	private LinearLayout ll_message;
	private TextView tv_message;

	// 弹出框内容 TV
	private TextView tv_content;

	// 弹出框底部操作区
	private LinearLayout ll_operate;
	private Button btn_confim;
	private Button btn_cancel;

	private Context context;
	private LayoutInflater inflater;

	private WindowManager.LayoutParams lp;

	/**
	 * Inflation happens here rather than in onCreate, so setters called before show() already find
	 * their views.
	 */
	public MyAlertDialog(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.my_alertdialog, null);
		initView(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
	}

	/**
	 * 初始化内容 将控件设置为隐藏
	 * 
	 * @param view
	 */
	private void initView(View view) {
		ll_message = (LinearLayout) view.findViewById(R.id.ll_dialog_message);
		ll_content = (LinearLayout) view.findViewById(R.id.ll_dialog_content);
		ll_operate = (LinearLayout) view.findViewById(R.id.ll_dialog_operate);
		tv_message = (TextView) view.findViewById(R.id.tv_dialog_message);
		tv_content = (TextView) view.findViewById(R.id.tv_dialog_content);
		btn_confim = (Button) view.findViewById(R.id.btn_dialog_confim);
		btn_cancel = (Button) view.findViewById(R.id.btn_dialog_cancel);
		ll_message.setVisibility(View.GONE);
		ll_operate.setVisibility(View.GONE);
		btn_confim.setVisibility(View.GONE);
		btn_cancel.setVisibility(View.GONE);
	}

	/**
	 * 为 Dialog 设置内容区域
	 * 
	 * @param view
	 */
	public MyAlertDialog setContentLayout(View view) {
		// Replaces whatever the content area held with the given view and remembers it; once it is
		// set, setMessage stops writing text.
		contentView = view;
		ll_content.removeAllViews();
		ll_content.addView(contentView);
		return this;
	}

	/**
	 * 为 Dialog 设置内容区域
	 * 
	 * @param layoutId
	 */
	public MyAlertDialog setContentLayout(int layoutId) {
		return setContentLayout(inflater.inflate(layoutId, null));
	}

	/**
	 * 获得 Dialog 内容区域的视图对象
	 * @return
	 */
	public View getContentView() {
		return contentView;
	}

	/**
	 * 设置点击外部不消失
	 * 
	 * @return
	 */
	public MyAlertDialog setOutNoClick() {
		// Turns off cancelling on outside touch, then centres the window with no dim and full
		// opacity.
		setCanceledOnTouchOutside(false);
		lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0.0f;
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
		return this;
	}

	public MyAlertDialog setMessage(String message) {
		// Only writes the text while no custom content view has been set; concatenating with an
		// empty string turns a null message into the text "null".
		if (contentView == null) {
			tv_content.setText("" + message);
		}
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		// Setting a title also makes the title bar visible; showTitle reveals the bar without
		// changing the text.
		ll_message.setVisibility(View.VISIBLE);
		tv_message.setText("" + title);
		return this;
	}

	public MyAlertDialog showTitle() {
		ll_message.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text,
			final OnClickListener listener) {
		// Shows the button bar and the confirm button; a click calls the listener with the view
		// and this dialog and does nothing else, so closing the dialog is left to the listener.
		ll_operate.setVisibility(View.VISIBLE);
		btn_confim.setVisibility(View.VISIBLE);
		btn_confim.setText(text);
		btn_confim.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onClick(v, MyAlertDialog.this);
			}
		});
		return this;
	}

	/**
	 * 设置正数按钮
	 * 
	 * @param resid
	 * @param listener
	 */
	public MyAlertDialog setPositiveButton(int resid,
			final OnClickListener listener) {
		return setPositiveButton(context.getString(resid), listener);
	}

	/**
	 * 设置正数按钮
	 * 
	 * @param listener
	 */
	public MyAlertDialog setPositiveButton(final OnClickListener listener) {
		return setPositiveButton(context.getString(R.string.confim), listener);
	}

	/**
	 * 删除 PositiveButton
	 */
	public MyAlertDialog removePositiveButton() {
		// Hides only the button, not the bar, so an empty bar can remain if the cancel button is
		// also gone.
		btn_confim.setVisibility(View.GONE);
		btn_confim.setOnClickListener(null);
		return this;
	}

	/**
	 * 不添加监听设置PositiveButton文本
	 * 
	 * @param text
	 */
	public MyAlertDialog setPositiveButtonText(String text) {
		// Makes the button visible but not ll_operate, so the text shows only after a listener
		// setter has revealed the bar.
		btn_confim.setVisibility(View.VISIBLE);
		btn_confim.setText(text);
		return this;
	}

	/**
	 * 不添加监听设置PositiveButton文本
	 * 
	 * @param resid
	 */
	public MyAlertDialog setPositiveButtonText(int resid) {
		return setPositiveButtonText(context.getString(resid));
	}

	/**
	 * 设置负数按钮
	 * 
	 * @param text
	 * @param listener
	 */
	public MyAlertDialog setNegativeButton(String text,
			final OnClickListener listener) {
		ll_operate.setVisibility(View.VISIBLE);
		btn_cancel.setVisibility(View.VISIBLE);
		btn_cancel.setText(text);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onClick(v, MyAlertDialog.this);
			}
		});
		return this;
	}

	/**
	 * 设置负数按钮
	 * 
	 * @param resid
	 * @param listener
	 */
	public MyAlertDialog setNegativeButton(int resid,
			final OnClickListener listener) {
		return setNegativeButton(context.getString(resid), listener);
	}

	/**
	 * 设置负数按钮
	 * 
	 * @param listener
	 */
	public MyAlertDialog setNegativeButton(final OnClickListener listener) {
		return setNegativeButton(context.getString(R.string.cancel), listener);
	}

	/**
	 * 删除 NegativeButton
	 */
	public MyAlertDialog removeNegativeButton() {
		btn_cancel.setVisibility(View.GONE);
		btn_cancel.setOnClickListener(null);
		return this;
	}

	/**
	 * 不添加监听设置NegativeButton文本
	 * 
	 * @param text
	 */
	public MyAlertDialog setNegativeButtonText(String text) {
		btn_cancel.setVisibility(View.VISIBLE);
		btn_cancel.setText(text);
		return this;
	}

	/**
	 * 不添加监听设置NegativeButton文本
	 * 
	 * @param resid
	 */
	public MyAlertDialog setNegativeButtonText(int resid) {
		return setNegativeButtonText(context.getString(resid));
	}

	/**
	 * 设置Title文字布局对齐
	 * 
	 * @param gravity
	 * @return
	 */
	public MyAlertDialog setTitleGravity(int gravity) {
		ll_message.setGravity(gravity);
		return this;
	}

	/**
	 * 按 isDismiss 设置点击外部是否消失
	 * 
	 * @return
	 */
	public MyAlertDialog setOutIsClick() {
		// Outside touches cancel the dialog when isDismiss is true, which is also its initial
		// value; the window gets the same centred, undimmed attributes as in setOutNoClick.
		setCanceledOnTouchOutside(isDismiss);
		lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0.0f;
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
		return this;
	}

	/**
	 * Whether the back key pressed to dismiss dialog.
	 */
	private boolean isDismiss = true;

	/**
	 * Set the BackKeyDown event is used for dismiss dialog
	 * 
	 * @param isDismiss
	 */
	public MyAlertDialog setBackKeyDownIsDismiss(boolean isDismiss) {
		// Stores the flag first because setOutIsClick reads it; dispatchKeyEvent checks the same
		// flag for the back key.
		this.isDismiss = isDismiss;
		setOutIsClick();
		return this;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// With isDismiss false, only the back key's ACTION_DOWN is consumed; its ACTION_UP and
		// every other key still reach super.dispatchKeyEvent.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !isDismiss) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 为控件设置监听事件
	 */
	public static interface OnClickListener {

		/**
		 * Receives the clicked view and the dialog it belongs to, so the handler can dismiss or
		 * inspect the dialog.
		 */
		void onClick(View v, Dialog dialog);
	}
}
