/*
 * Base activity that collects action bar item requests, builds the options menu from them, and
 * runs a fixed series of init hooks. onCreate stores the action bar and calls onInitContent, where
 * subclasses queue items with addActionBarItem or addActionBarSubMenu. onCreateOptionsMenu later
 * reads that list and numbers the menu items, and onOptionsItemSelected passes clicks, by those
 * numbers, to the listener set with setOnActionBarEvent. onPostCreate then runs the remaining
 * hooks in order. The other helpers wrap the stored ActionBar, the SoraToast singleton and the
 * open and close animations.
 */
package com.talnelin.heartstoneyp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.umeng.analytics.MobclickAgent;
import com.talnelin.heartstoneyp.bean.ActionBarItem;
import com.talnelin.heartstoneyp.implement.OnActionBarEvent;
import com.talnelin.heartstoneyp.implement.OnActivityEvent;
import com.talnelin.heartstoneyp.implement.OnFrameworkEvent;
import com.talnelin.heartstoneyp.tools.SoraToast;

import java.util.ArrayList;

/**
 * Activity框架基类
 */
public abstract class Framework_Activity extends Activity
    implements OnActivityEvent, OnFrameworkEvent {

    // 日志Tag
    protected static final String TAG = "Framework_Activity";
    // Framework ActionBar对象
    private ActionBar actionBar = null;
    // Framework ActionBar事件监听器
    private OnActionBarEvent actionBarEvent = null;
    // Framework ActionBarItem列表
    private ArrayList<ActionBarItem> itemList = new ArrayList<ActionBarItem>();

    /**
     * 申请增加ActionBarItem, 本方法需要在onInitContent()方法内回调.
     *
     * @param name ActionBarItem显示标题
     * @param iconRes ActionBarItem显示图标, 若为0不显示图标
     */
    public final void addActionBarItem(String name, int iconRes) {
        // Only the title and icon are set here; flag, visibility and view keep whatever
        // ActionBarItem starts with, and onCreateOptionsMenu applies them unchanged.
        ActionBarItem item = new ActionBarItem();
        item.setTitle(name);
        item.setImageId(iconRes);
        itemList.add(item);
    }

    /**
     * 申请增加ActionBarItem, 本方法需要在onInitContent()方法内回调.
     *
     * @param name ActionBarItem显示标题
     * @param iconRes ActionBarItem显示图标, 若为0不显示图标
     * @param showType  SHOW_AS_ACTION_ALWAYS, SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW等参数
     */
    public final void addActionBarItem(String name, int iconRes,
        int showType) {
        ActionBarItem item = new ActionBarItem();
        item.setTitle(name);
        item.setImageId(iconRes);
        // showType is passed unchanged to MenuItem.setShowAsAction when the menu is built.
        item.setFlag(showType);
        itemList.add(item);
    }

    public final void addActionBarItem(String name, View view) {
        ActionBarItem item = new ActionBarItem();
        item.setTitle(name);
        // No image id is set here, and onCreateOptionsMenu attaches the view only when the item's
        // image id is not above -1.
        item.setView(view);
        itemList.add(item);
    }

    public final void addActionBarSubMenu(String name, int iconRes,
        String[] subMenuString) {
        ActionBarItem item = new ActionBarItem();
        item.setTitle(name);
        item.setImageId(iconRes);
        // A non-null sub-item list makes onCreateOptionsMenu build a SubMenu instead of a plain
        // item, and each string becomes one entry with its own menu id.
        item.setSubItem(new ArrayList<String>());
        for (int i = 0; i < subMenuString.length; i++)
            item.getSubItem().add(subMenuString[i]);
        itemList.add(item);
    }

    public final void hideActionBar() {
    }

    /**
     * 隐藏ActionBar图标
     */
    public final void hideActionBarIcon() {
        // Swaps the icon for a transparent color resource; the home display flag itself is left
        // unchanged.
        actionBar.setIcon(android.R.color.transparent);
    }

    /**
     * 隐藏ActionBar标题
     */
    public final void hideActionBarTitle() {
        actionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * 隐藏ActionBar所有项
     */
    public final void hideActionBarAllItem() {
        // Only the stored flags change; the visible menu picks them up when onCreateOptionsMenu
        // runs again, for example after refreshMenu.
        for (int index = 0; index < itemList.size(); index++) {
            itemList.get(index).setVisible(false);
        }
    }

    /**
     * 隐藏ActionBarItem
     * @param index 索引
     */
    public final void hideActionBarItem(int index) {
        // index is the position in add order, not the menu id. With items A, then a submenu B of
        // two entries, then C, C is index 2 but has menu id 4. An index outside 0..size-1 throws
        // IndexOutOfBoundsException.
        itemList.get(index).setVisible(false);
    }

    /**
     * ActionBarItem是否显示
     * @param index 索引
     */
    public final boolean isActionBarItemShowing(int index) {
        return itemList.get(index).isVisible();
    }

    /**
     * 显示ActionBar
     */
    public final void showActionBar() {
        // Like the other ActionBar helpers, this uses the value getActionBar returned in onCreate,
        // so it cannot be called before onCreate has run.
        actionBar.show();
    }

    /**
     * 显示ActionBar所有项
     */
    public final void showActionBarAllItem() {
        for (int index = 0; index < itemList.size(); index++) {
            itemList.get(index).setVisible(true);
        }
    }

    /**
     * 显示ActionBarItem
     * @param index 索引
     */
    public final void showActionBarItem(int index) {
        itemList.get(index).setVisible(true);
    }

    /**
     * 显示ActionBar图标
     */
    public final void showActionBarHome() {
        actionBar.setDisplayShowHomeEnabled(true);
    }

    /**
     * 显示ActionBar标题
     */
    public final void showActionBarTitle() {
        actionBar.setDisplayShowTitleEnabled(true);
    }

    /**
     * 启用ActionBarHome返回功能
     */
    public final void enableActionBarHomeUp() {
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * 禁用ActionBarHome返回功能
     */
    public final void disableActionBarHomeUp() {
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    /**
     * 启用ActionBarHome点击功能
     */
    public final void enableActionBarHome() {
        actionBar.setHomeButtonEnabled(true);
    }

    /**
     * 禁用ActionBarHome点击功能
     */
    public final void disableActionBarHome() {
        actionBar.setHomeButtonEnabled(false);
    }

    /**
     * 设置ActionBar默认标题文字
     * @param res R.string资源ID
     */
    public final void setActionBarTitle(int res) {
        actionBar.setTitle(res);
    }

    /**
     * 设置ActionBar默认标题文字
     * @param title 字符串资源
     */
    public final void setActionBarTitle(String title) {
        actionBar.setTitle(title);
    }

    /**
     * 设置ActionBar自定义布局
     * @param layoutResId 自定义布局资源ID
     */
    public final void setActionView(int layoutResId) {
        // Custom display has to be enabled, or the action bar does not show the custom view set
        // next.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(layoutResId);
    }

    public final void setActionView(View view) {
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(view);
    }

    /**
     * 设置ActionBar事件监听器
     * @param listener ActionBar事件监听器
     */
    public final void setOnActionBarEvent(OnActionBarEvent listener) {
        // Only one listener is kept, and a later call replaces the earlier one; with null,
        // onOptionsItemSelected returns false for every item.
        this.actionBarEvent = listener;
    }

    /**
     * 启动Activity，以打开形式跳转
     * @param intent 跳转意图
     */
    public final void start(Intent intent) {
        if (intent != null) {
            startActivity(intent);
            // overridePendingTransition has to follow startActivity directly to apply to this
            // launch; a null intent starts nothing and plays no animation.
            overridePendingTransition(R.anim.pop_right_out,R.anim.push_left_in);
        }
    }

    /**
     * 启动Activity，以打开形式跳转
     * @param intent 跳转意图
     * @param requestCode 回调请求码
     */
    public final void start(Intent intent, int requestCode) {
        if (intent != null) {
            startActivityForResult(intent, requestCode);
            overridePendingTransition(R.anim.pop_right_out,R.anim.push_left_in);
        }
    }


    public final void end() {
        finish();
        // Called right after finish so the exit uses the reverse pair of animations to start.
        overridePendingTransition(R.anim.pop_left_out,R.anim.push_right_in);
    }

    /**
     * 刷新菜单
     */
    public final void refreshMenu() {
        // Makes the system call onCreateOptionsMenu again, which rebuilds every item from itemList
        // with its current visibility.
        invalidateOptionsMenu();
    }

    /**
     * 显示土丝
     * @param resId 土丝显示资源ID
     */
    public final void showToast(int resId) {
        // Uses the application context from getContext, not this activity.
        SoraToast.getInstance().showToast(getContext(), resId);
    }

    /**
     * 显示土丝
     * @param text 土丝显示文字
     */
    public final void showToast(String text) {
        SoraToast.getInstance().showToast(getContext(), text);
    }

    /**
     * 显示ActionBar进度
     */
    public final void showActionProgress() {
        // The progress indicator is a SoraToast progress toast; hideActionProgress and onPause
        // both remove it through clearToast.
        SoraToast.getInstance().showProgressToast(getContext());
    }

    /**
     * 隐藏ActionBar进度
     */
    public final void hideActionProgress() {
        SoraToast.getInstance().clearToast();
    }

    public final Context getContext() {
        return this.getApplicationContext();
    }

    /**
     * Activity创建
     * Framework框架此处强制完成ActionBar的申请
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before onInitContent so helpers such as setActionBarTitle already work inside it.
        actionBar = this.getActionBar();
        // Subclasses queue action bar items here, and onCreateOptionsMenu reads the list later.
        onInitContent();
    }

    /**
     * 按申请顺序创建ActionBarItem及子菜单, 菜单ID依次递增
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (itemList != null && itemList.size() > 0) {
            // indexItem is one counter shared by plain items, submenu headers and submenu entries,
            // so ids follow build order. Items A, B (a submenu with entries x and y) and C get
            // A=0, B=1, x=2, y=3, C=4, while the order argument i gives C order 2.
            int indexItem = 0;
            for (int i = 0; i < itemList.size(); i++) {
                ActionBarItem context = itemList.get(i);
                if (context.getSubItem() == null) {
                    MenuItem menuItem = menu.add(0, indexItem, i,
                        context.getTitle());
                    indexItem++;
                    // An image id above -1 takes precedence over a view; a view is attached only
                    // when the id is -1 or lower.
                    if (context.getImageId() > -1) {
                        menuItem.setIcon(context.getImageId());
                    } else if (context.getView() != null) {
                        menuItem.setActionView(context.getView());
                    }
                    menuItem.setShowAsAction(context.getFlag());
                    menuItem.setVisible(context.isVisible());
                } else {
                    SubMenu subMenu = menu.addSubMenu(0, indexItem, i, context.getTitle());
                    indexItem++;
                    for (int subI = 0; subI < context.getSubItem().size(); subI++) {
                        // On each pass, icon, action view, show-as-action flag and visibility are
                        // copied from the parent ActionBarItem onto the submenu's own header item.
                        MenuItem item = subMenu.getItem();

                        if (context.getImageId() > -1){
                            item.setIcon(context.getImageId());
                        }else if (context.getView() != null) {
                            item.setActionView(context.getView());
                        }
                        item.setShowAsAction(context.getFlag());
                        item.setVisible(context.isVisible());
                        // Each entry's order is its position in the sub-item list, and its id
                        // continues the shared counter.
                        subMenu.add(0, indexItem, subI, context.getSubItem().get(subI));
                        indexItem++;
                    }
                }
            }
        }
        // Returning true lets the menu be displayed even when itemList is empty.
        return true;
    }

    /**
     * ActionBarItem点击事件回调
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Without a listener every selection returns false, so the system falls back to its
        // default handling.
        if (actionBarEvent != null) {
            // The home/up button arrives as android.R.id.home and goes to onHomeClick; every other
            // id is a counter value assigned in onCreateOptionsMenu.
            if (item.getItemId() == android.R.id.home) {
                actionBarEvent.onHomeClick();
            } else {
                actionBarEvent.onItemClick(item.getItemId(), item);
            }
            return true;
        }
        return false;
    }

    /**
     * Activity生命周期
     */
    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has finished, so whatever onInitContent set up is in place; the
        // hooks always run in this order, with onInitData before onInitView.
        onInitData();
        onInitCallBack();
        onMenuCreate();
        onInitView();
        onInitAction();
        onInitProgress();
    }

    /**
     * 设置布局并注入视图
     */
    @Override
    public void setContentView(int resId) {
        super.setContentView(resId);
        // Injection runs after the layout is attached, so annotated fields resolve against the new
        // views.
        ViewUtils.inject(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        ViewUtils.inject(this);
    }

    @Override
    public void onPause() {        
        // The analytics pause pairs with the onResume call below, and clearing toasts keeps them
        // from outliving this screen.
        MobclickAgent.onPause(this);
        SoraToast.getInstance().clearToast();
        super.onPause();
    }    

    @Override
    public void onResume() {        
        super.onResume();
        MobclickAgent.onResume(this);
    }
    /**
     * 获取当前的Activity对象
     * @return Activity对象
     */
    public final Framework_Activity getActivity() {
        // Gives anonymous inner classes a method to reach the activity instead of writing
        // Framework_Activity.this.
        return this;
    }
}
