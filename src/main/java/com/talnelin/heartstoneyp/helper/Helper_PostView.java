/*
 * Drives a post bar found under R.id.postView in the given activity: a text input, a send button
 * and an optional extra view. The constructor takes the container and the input method service,
 * then init looks up the children and wires their listeners, so the activity's layout must already
 * contain postView. The keyboard's send action and the send button both go to send(), which trims
 * the text and passes it to the OnPostEvent given to setOnPostEvent; with no listener set, sending
 * does nothing. A text watcher rewrites the input after every edit, and enable()/disable() toggle
 * the button and keep a flag in step with it.
 */
package com.talnelin.heartstoneyp.helper;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.talnelin.heartstoneyp.Framework_Activity;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.implement.OnPostEvent;

public class Helper_PostView {
	protected final static String TAG = "Helper_PostView";

	@ViewInject(R.id.postView_Input) private EditText postView_Input;
	@ViewInject(R.id.postView_Action) private ImageView postView_Action;
	@ViewInject(R.id.postView_Extra) private View postView_Extra;
	
	private View postView;
	
	/**
	 * Starts true and changes only in enable() and disable(); isEnable reports this flag, and
	 * nothing in this class reads it before sending.
	 */
	private boolean enable = true;
	
	private OnPostEvent postEvent;
	
	private InputMethodManager imm;
	
	public Helper_PostView(Framework_Activity activity){
		postView = activity.findViewById(R.id.postView);
		

		imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		init();
	}
	
	private void closeInputMethod(){
		 imm.hideSoftInputFromWindow(postView_Input.getWindowToken(),0);
	}
	
	private void init(){
		System.out.println("进入了Helper_PostView的init（）中");
		// These fields are looked up by hand from postView. The check below attaches the extra
		// button's listener only where the layout has that button.
		postView_Input = (EditText) postView.findViewById(R.id.postView_Input);
		postView_Action = (ImageView) postView.findViewById(R.id.postView_Action);
		postView_Extra = postView.findViewById(R.id.postView_Extra);

		postView_Input.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
			
    		public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {    		
        		if (actionId == EditorInfo.IME_ACTION_SEND) {
        			send();
        		}  
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs after send().
				return false;  
        	}
        });
		if (postView_Extra != null) {
			postView_Extra.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (postEvent != null) {
						postEvent.onExtraClick();
					}
				}
			});
		}
		
		//发送按钮
		postView_Action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("进入了postView_Action.setOnClickListener");
				send();
			}
		});
		
		postView_Input.addTextChangedListener(new TextWatcher() {
			
			String tmp = "";	//变更前的输入内容备份
	        
			String digits = "\' \'";	//需要从输入中去掉的字符：空格和单引号
			
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            	tmp = s.toString();
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	// setText in afterTextChanged replaces the whole text, so the cursor is moved to
            	// the end on every change, including edits made in the middle of the text.
            	postView_Input.setSelection(s.length());//重新置光标
            }

            @Override
            public void afterTextChanged(Editable s) {
	                String str =s.toString();	//输入字符串（加上当前输进的字符或减去当前回退的字符或替换操作后的新字符）
	                
	                // This check ends the re-entry caused by setText below. Typing a space after
	                // "a" gives str "a " against tmp "a", so the text is filtered to "a" and set;
	                // that set re-enters with tmp "a " and str "a", filters again and sets "a";
	                // the third pass finds "a" equal to tmp and returns.
	                if(str.equals(tmp)){
	                	return;
	                }
	               
	                StringBuffer strBuf = new StringBuffer();
	                for(int i = 0;i < str.length();i ++){
	                	int intfind = digits.indexOf(str.charAt(i));//返回的值为 该字符在digits中的位置 若是不存在，则返回-1
	                	if(intfind < 0 )
	                	strBuf.append(str.charAt(i));
	                }
	                tmp = strBuf.toString();			//将变更后的确切地输入框中的字符串给tmp
	                
	                postView_Input.setText(tmp);		//将变更后的字符串给输入框
	                
            }
	});
	}

	public void clear() {
		if (postView_Input != null) {
			postView_Input.setText("");
			postView_Input.clearFocus();
		}
	}

	/**
	 * 禁用发送按钮
	 */
	public void disable() {
		postView_Action.setEnabled(false);
		enable = false;
	}

	/**
	 * 启用发送按钮
	 */
	public void enable() {
		postView_Action.setEnabled(true);
		enable = true;
	}

	public String getText() {
		return postView_Input.getText().toString().trim();
	}

	public void hide() {
		postView.setVisibility(View.GONE);
	}

	public boolean isEnable() {
		return enable;
	}

	public boolean isShowing() {
		return postView != null && postView.getVisibility() == View.VISIBLE;
	}
	
	public void send(){
		final String str = getText();
        System.out.println("李华：我输入了：" + str);
		// Whitespace-only input trims to "" and is never passed on. The keyboard closes only when
		// the listener returns true, and the input is not cleared here, so the caller clears it
		// through clear().
		if (postEvent != null && !str.equals("") && postEvent.onSendClick(str)) {
			closeInputMethod();
		}else {
			System.out.println("李华：进入了send的 return：");
		}
	}

	public void setHint(int resid) {
		postView_Input.setHint(resid);
	}

	public void setHint(String hint) {
		postView_Input.setHint(hint);
	}

	public void setOnPostEvent(OnPostEvent listener) {
		postEvent = listener;
	}

	public void setText(String text) {
		postView_Input.setText(text);
	}

	public void show() {
		postView.setVisibility(View.VISIBLE);
	}

}
