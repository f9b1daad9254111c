/*
 * Shows a list of code strings in a centered dialog that leaves the background undimmed. The
 * constructor builds the view once; setListViewCodesContent then fills the list, and each call
 * swaps in a fresh adapter.
 */
package com.jalnorix.bbs.ui.libao;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.jalnorix.bbs.R;
import com.jalnorix.bbs.widget.MyListView;

/**
 * 淘号状态的礼包，单击领号详细内容Dialog
 * 
 */
public class TaohaoCodesDialog extends Dialog {
	private Context mContext;
	private LayoutInflater inflater;
	private WindowManager.LayoutParams lp;
	private MyListView listView;

	public TaohaoCodesDialog(Context context) {
		super(context, R.style.Dialog);
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = inflater.inflate(R.layout.dialog_taohaocodes, null);
		listView = (MyListView) mView.findViewById(R.id.taohaoCodes_listview);
		// Hides MyListView's head and foot views, leaving only the code rows.
		listView.showHeadView(false);
		listView.showFootView(false);
		setContentView(mView);

		lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		// A dimAmount of 0 leaves the content behind the dialog undimmed, and an alpha of 1.0
		// keeps the dialog itself fully opaque.
		lp.dimAmount = 0f;
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);

	}

	public void setListViewCodesContent(String[] cSs) {
		LiBaoTaohaoCodesAdapter adapter = new LiBaoTaohaoCodesAdapter(mContext,
				cSs);
		listView.setAdapter(adapter);
	}
}
