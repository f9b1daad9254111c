/*
 * Hosts two list tabs on one page. Two text views act as tab buttons; a click marks the chosen one
 * selected and asks changeFragment to show its child fragment. Each child is kept in the child
 * fragment manager under its tab string. createFragment therefore builds each child once, and
 * after that it is only hidden and shown, so its loaded list survives while the other tab is
 * visible. lastFragmentTag is the state shared by these calls: it names the child currently shown,
 * so the next switch knows what to hide.
 */
package com.jalnorix.bbs.ui.libao;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnorix.bbs.R;

/**
 * 礼包领号主页
 */
public class LiBaoLinghaoFragment extends Fragment {
	private Context mContext;
	private View mView;
	FragmentManager mFragmentManager;
	private TextView txt_tag01,txt_tag02;
	/**
	 * Tag of the child currently shown; it stays null until the first changeFragment call.
	 */
	private String lastFragmentTag;
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		mContext=getActivity();
		mFragmentManager=getChildFragmentManager();
		initView();		
		return mView;
	}
	
	private void initView(){
		mView =View.inflate(mContext, R.layout.frame_libao_linghao, null);
		// Shows the first tab's child right away, which matches the first tab view being marked
		// selected a few lines below.
		changeFragment(getResources().getString(R.string.libao_lh_tag01));
		txt_tag01=((TextView)mView.findViewById(R.id.txt_tag01));
		txt_tag02=((TextView)mView.findViewById(R.id.txt_tag02));
		txt_tag01.setOnClickListener(libaotagOnclick);
		txt_tag02.setOnClickListener(libaotagOnclick);
		txt_tag01.setSelected(true);
	}
	
	private View.OnClickListener libaotagOnclick =new View.OnClickListener(){
		@Override
		public void onClick(View v) {			
			int v_id=v.getId();		
			// Both tabs are cleared before the clicked view is selected, so only the clicked tab
			// ends up selected.
			txt_tag01.setSelected(false);
			txt_tag02.setSelected(false);
			if(v_id == R.id.txt_tag01)changeFragment(getResources().getString(R.string.libao_lh_tag01));	
			else if(v_id == R.id.txt_tag02)
				changeFragment(getResources().getString(R.string.libao_lh_tag02));
			v.setSelected(true);
		}
	};

	@Override
	public void onDestroyView() {				
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {		
		super.onDestroy();
	}

	private void changeFragment(String flag) {		
		// Does nothing when the requested tag is the one already recorded. Otherwise it hides the
		// previous child, then shows the requested child if the manager already holds it, or adds
		// a new one under that tag.
		if(flag!=lastFragmentTag){
			Fragment lastFragment = null;
			if(lastFragmentTag!=null){
				lastFragment = mFragmentManager.findFragmentByTag(lastFragmentTag);
			}			
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			if(lastFragment!=null){
				ft.hide(lastFragment);
			}			
			Fragment currentFragment = mFragmentManager.findFragmentByTag(flag);
			if(currentFragment!=null){
				ft.show(currentFragment);
			}else{
				ft.add(R.id.linghaoframeContent, createFragment(flag),flag);
			}
			// Recorded before the commit so that the next switch hides this child.
			lastFragmentTag=flag;
			ft.commit();
		}
	}
	private Fragment createFragment(String which) {
		Fragment fragment = null;
		// Maps each tab's string back to its fragment class; any other string returns null.
		if (getResources().getString(R.string.libao_lh_tag01).equals(which))
			fragment = new LiBaoLinghaoFragmentAll();
		else if (getResources().getString(R.string.libao_lh_tag02).equals(which))
			fragment = new LiBaoLinghaoFragmentJINX();
		return fragment;
	}
}
