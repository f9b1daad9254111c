/*
 * Lets the user write a forum post with a title, a body, a post type and optional photos, then
 * submits it. The post type is chosen from the types carried in the launching intent's "data"
 * extra. Photos are picked through AlbumListActivity and come back through DataBus into the grid
 * adapter. On submit, the chosen paths are validated and processed by UiUtils.disposePhoto. If
 * paths remain, the images are uploaded first and their server ids are passed to
 * ReleaseArticlesConnection. On success it broadcasts PublishSuccess, opens ForumInfoActivity2 for
 * the new post and closes itself.
 */
package com.jalnorix.bbs.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.ImageInfo;
import com.jalnorix.bbs.db.entity.PostType;
import com.jalnorix.bbs.db.entity.UserStatu;
import com.jalnorix.bbs.http.callback.ConnectionCallback;
import com.jalnorix.bbs.http.callback.DisposePhotoCallBack;
import com.jalnorix.bbs.http.callback.MenuCheckListener;
import com.jalnorix.bbs.http.connection.ReleaseArticlesConnection;
import com.jalnorix.bbs.http.connection.UploadImageConnectior;
import com.jalnorix.bbs.http.response.ReleaseArticleResponse;
import com.jalnorix.bbs.http.response.UploadImageResponse;
import com.jalnorix.bbs.ui.adapter.CheckImageAdapter;
import com.jalnorix.bbs.util.AppConstants;
import com.jalnorix.bbs.widget.ExpressionLayout;
import com.jalnorix.bbs.widget.Loading;
import com.jalnorix.bbs.widget.MyHeaderLayout;
import com.jalnorix.lib.util.DataBus;
import com.jalnorix.lib.util.StringUtils;
import com.jalnorix.lib.util.UiUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 发贴
 */ 
public class ForumPublishActivity extends BaseActivity{
	
	private final String tag = "ForumPublishActivity";
	private String fileImages[];//本地图片路径

	/**
	 * Post types the user may post in; tv_type's tag holds an index into this list, or -1 when it
	 * is null or empty.
	 */
	private List<PostType> list;
	private UserStatu userStatu;
	/**
	 * Photos shown in the grid; rebuilt from the adapter before each album pick, so new picks are
	 * appended to the photos already chosen.
	 */
	private List<ImageInfo> images;
	
	private String id_2;//id属性，以2结尾的。此处用来获取板块id。
	private EditText et_content;
	private EditText et_title;
	private Button btn_submit;
	private GridView gv_images;
	private TextView tv_type;
	private ImageView iv_expression;
	
	private MyHeaderLayout myHeaderLayout;
	private CheckImageAdapter imagesAdapter;
	
	/**
	 * Request code for the album pick; onActivityResult reacts only to this code.
	 */
	public final int REQUEST_CODE = 11113;
	private ExpressionLayout expressionLayout;
	
	public ForumPublishActivity(){
		images = new ArrayList<ImageInfo>();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish);
		// The board id comes from the "id" extra and is sent with both the image upload and the
		// post release.
		id_2 = getIntent().getStringExtra("id");
		userStatu = (UserStatu) getIntent().getExtras().getSerializable("data");
		initView();
		setViewListener();
		initViewData();
	}

	private void initView(){
		et_content = (EditText) findViewById(R.id.et_publish_content);
		et_title = (EditText) findViewById(R.id.et_publish_title);
		btn_submit = (Button) findViewById(R.id.btn_publish_submit);
		myHeaderLayout = (MyHeaderLayout) findViewById(R.id.myheader);
		gv_images = (GridView) findViewById(R.id.gv_publish_images);
		tv_type = (TextView) findViewById(R.id.tv_publish_type);
		expressionLayout = (ExpressionLayout) findViewById(R.id.myexpression);
		iv_expression = (ImageView) findViewById(R.id.img_expression);
	}

	private void setViewListener(){
		myHeaderLayout.setBtnBackOnClickListener(backClickListener);
		btn_submit.setOnClickListener(submitClickListener);
		gv_images.setOnItemClickListener(checkImageItemClickListener);
		tv_type.setOnClickListener(typeClickListener);
		et_content.setOnFocusChangeListener(contentChangeListener);
		iv_expression.setOnClickListener(expressionClickListener);
		et_content.setOnClickListener(contentClickListener);
	}

	/**
	 * Must run after initView and setViewListener, since it uses the found views and hides the
	 * expression button until the content field gains focus.
	 */
	private void initViewData(){
		expressionLayout.setInputEditText(et_content);
		iv_expression.setVisibility(View.GONE);
		// A missing "data" extra leaves an empty UserStatu, so the type tag falls back to -1 and
		// isVerify rejects submission.
		if(userStatu==null){
			userStatu=new UserStatu();
		}
		list = userStatu.TypesCanPost;
		// With types present, the first one is preselected as tag 0. For example, with three types
		// the tag starts at 0 and the menu can change it to 2.
		if(list != null && list.size() > 0){
			tv_type.setText(list.get(0).Name);
			tv_type.setTag(0);
		}else{
			tv_type.setTag(-1);
		}
		myHeaderLayout.setTitleText("发帖");
		myHeaderLayout.removeUser();
		myHeaderLayout.removeSearch();
		imagesAdapter = new CheckImageAdapter(this, null);
		gv_images.setAdapter(imagesAdapter);
	}

	/**
	 * Expects tv_type's tag to be a valid index, which isVerify guarantees before any path reaches
	 * here. A null images array means the post has no pictures.
	 */
	private void publishContent(final int[] images) {
		// The loading dialog stays up until submitCallback dismisses it.
		Loading.showLoading(context, "发布中");
		String title = et_title.getText().toString();
		String content = et_content.getText().toString();
		int i = Integer.parseInt(tv_type.getTag().toString());
		PostType postType = list.get(i);
		UiUtils.log(tag, "title:" + title + "\ncontent:" + content + "\n选择："
				+ postType.Name + "\n图片：" + (images != null ? images.length : 0)
				+ "张");
		ReleaseArticlesConnection connection = new ReleaseArticlesConnection(context);
		connection.releaseArticle(id_2, postType.Id + "", title, content, images,
				submitCallback);
	}
	
	private boolean isPublishImages = false;
	
	/**
	 * 上传图片
	 */
	private void publishImage(String[] path) {
		// Uploads the processed files to the board and turns the response into an id array. For
		// example, three uploaded files give three ids, in the order of response.List.
		Loading.showLoading(context, "正在上传图片...");
		UploadImageConnectior uploadImageConnectior = new UploadImageConnectior(context);
		uploadImageConnectior.uploadImages(id_2, path, new ConnectionCallback() {
			
			@Override
			public void result(Object obj) {
				UploadImageResponse response = (UploadImageResponse) obj;
				if(response!=null){
					int[] images = new int[response.List.size()];
					for (int i = 0; i < images.length; i++) {
						images[i] = response.List.get(i).Id;
						UiUtils.log(tag, "图片id：" + images[i]);
					}
					publishContent(images);
				} else {
					// On a null response nothing is published, so the loading dialog is closed
					// here.
					Loading.dismissLoading();
					UiUtils.toastConnectionErrorMsg(context);
				}
			}
		});
	}

	/**
	 * Returns true only if every check passes, and toasts the first failing reason. The checks run
	 * in order: empty title, no permitted type, title under 5 characters, then no content and no
	 * images. It reads fileImages, so fileImages must be filled before this is called.
	 */
	private boolean isVerify(String title, String content) {
		boolean b = false;
		if(StringUtils.isEmpty(title)){
			UiUtils.toast(context, "请输入标题");
		}else if(Integer.parseInt(tv_type.getTag().toString())==-1){
			UiUtils.toast(context, "您没有权限在此板块发帖");
		}else if(title.length() < 5){
			UiUtils.toast(context, "标题太短，不要少于5个字");
		}else if(StringUtils.isEmpty(content) && fileImages.length==0){
			UiUtils.toast(context, "请输入内容或添加图片");
		}else{
			b = true;
		}
		return b;
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked. The selection is read from the DataBus key
		// "photos_return", which GalleryActivity writes when the user completes.
		if(requestCode==REQUEST_CODE){
			LinkedList<AlbumListActivity.Photo> photos = (LinkedList<AlbumListActivity.Photo>) DataBus.get("photos_return");
			if(photos!=null&&photos.size()>0){
				UiUtils.log("选择有：" + photos.size() + "张图片！");
				// Each returned photo's local path is stored as ThumbnailUrl, which
				// submitClickListener later reads as the file path to upload.
				for (int i = 0; i < photos.size(); i++) {
					ImageInfo ii = new ImageInfo();
					ii.ThumbnailUrl = photos.get(i).data;
					images.add(ii);
				}
				imagesAdapter.setData(images);
				imagesAdapter.notifyDataSetChanged();
			}
		}
	}
	
	
	private OnClickListener typeClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// With no permitted types the menu is not shown, and the tag stays -1.
			if(list == null){
				return;
			}
			String[] menu = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				menu[i] = list.get(i).Name;
			}
			UiUtils.showMenuDialog(context, "请选择发布类型", menu, new MenuCheckListener() {
						@Override
						public void check(DialogInterface dialog, int which) {
							tv_type.setText(list.get(which).Name);
							// The menu position is stored as the tag so that publishContent and
							// isVerify can index list with it.
							tv_type.setTag(which);
						}
					});
		}
	};
	
	private OnClickListener backClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private OnClickListener submitClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			final String title = et_title.getText().toString();
			final String content = et_content.getText().toString();
			// Collects the local paths of all chosen photos, skipping the "+" tile, before
			// validating, because isVerify tests fileImages.length.
			List<ImageInfo> data = imagesAdapter.getNoAddData();
			fileImages = null;
			fileImages = new String[data.size()];
			for (int i = 0; i < fileImages.length; i++) {
				fileImages[i] = data.get(i).ThumbnailUrl;
			}
			if(isVerify(title, content)){
				Loading.showLoading(context, "图片处理中...");
				// Photos are processed before upload, and the callback receives the resulting file
				// paths.
				UiUtils.disposePhoto(context, fileImages, new DisposePhotoCallBack() {
					
					@Override
					public void disposeFinish(String[] callbackFilePaht) {
						// Publishes directly when no processed paths remain or when
						// isPublishImages is set. Otherwise it uploads first, and publishImage
						// continues into publishContent.
						if(isPublishImages || callbackFilePaht.length==0){
							publishContent(null);
						}else{
							publishImage(callbackFilePaht);
						}
					}
				});
				
			}
			
		}
	};
	
	
	/**
	 * Final step of the submit chain; it closes the loading dialog shown by the earlier steps.
	 */
	private ConnectionCallback submitCallback = new ConnectionCallback() {

		@Override
		public void result(Object obj) {
			Loading.dismissLoading();
			ReleaseArticleResponse response = (ReleaseArticleResponse) obj;
			if (response != null) {
				// Code 0 means success. Any other code shows the server's Reason, or a generic
				// failure text when the Reason is empty.
				if (response.Code == 0) {
					UiUtils.toast(context, "发布成功");
					Intent intent = new Intent(context, ForumInfoActivity2.class);
					intent.putExtra("id", response.Result.Id);
					UiUtils.log("帖子id---- " + response.Result.Id);
					// Notifies other listeners that a post was published before this screen opens
					// the new post and finishes.
					UiUtils.sendReceiver(context, "com.jalnorix.bbs.action.PublishSuccess");
					startActivity(intent);
					finish();
				} else {
					UiUtils.toast(context, StringUtils.isEmpty(response.Reason) ? "发布失败"
							: response.Reason);
				}
			} else {
				UiUtils.toastConnectionErrorMsg(context);
			}
		}
	};
	
	private OnItemClickListener checkImageItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
			ImageInfo ii = (ImageInfo) gv_images.getItemAtPosition(position);
			UiUtils.log("点击item:id:" + ii.Id);
			// Only the "+" tile opens the album; taps on photo tiles are ignored.
			if (ii.Id == -200) {// 点击的是“+”号
				imagesAdapter.setSurplusCheck();
				// The current selection is copied from the adapter so that onActivityResult
				// appends to it rather than to a stale list.
				images.clear();
				images.addAll(imagesAdapter.getNoAddData());
				Intent it = new Intent(context, AlbumListActivity.class);
				startActivityForResult(it, REQUEST_CODE);
			}
		}
	};
	
	private OnClickListener expressionClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			UiUtils.hideSoftInput(context, v);
			if(expressionLayout.getVisibility()==View.VISIBLE)
				expressionLayout.setVisibility(View.GONE);
			else
				expressionLayout.setVisibility(View.VISIBLE);
		}
	};
	
	private OnFocusChangeListener contentChangeListener = new OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The expression button is offered only while the body has focus. Losing focus also
			// hides the expression panel.
			if(hasFocus)
				iv_expression.setVisibility(View.VISIBLE);
			else{
				iv_expression.setVisibility(View.GONE);
				expressionLayout.setVisibility(View.GONE);
			}
		}
	};
	
	private OnClickListener contentClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			expressionLayout.setVisibility(View.GONE);
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the shared selection limit, which GalleryActivity uses as the default cap on how
		// many photos can be picked.
		AppConstants.LIMIT = 8;
		UiUtils.deleteSavePhotoFile();
	}
}
