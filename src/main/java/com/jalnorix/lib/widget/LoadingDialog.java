/*
 * Shows a loading dialog built from the loadingdialog layout with the Dialog style; setLoadText
 * changes its label.
 */
package com.jalnorix.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalnorix.bbs.R;

public class LoadingDialog extends Dialog{
	private Context mContext;
	private LayoutInflater inflater;
	private WindowManager.LayoutParams lp;
	private TextView loadtext;
	public LoadingDialog(Context context) {
		super(context, R.style.Dialog);
		mContext=context;
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View layout=inflater.inflate(R.layout.loadingdialog, null);
		loadtext=(TextView) layout.findViewById(R.id.loading_text);
		setContentView(layout);
		
		// The window is centred, fully opaque and has no dim behind it, so the content under the
		// dialog stays undimmed.
		lp = getWindow().getAttributes();  
		lp.gravity = Gravity.CENTER;  
		lp.dimAmount = 0.0f;  
		lp.alpha = 1.0f;  
		getWindow().setAttributes(lp);  
	}
	public void setLoadText(String content) {
		loadtext.setText(content);
	}
}
