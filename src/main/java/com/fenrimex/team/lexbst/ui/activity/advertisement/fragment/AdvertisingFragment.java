/*
 * Builds a form for placing an advertisement: text, up to nine photos or one video, business
 * licence images, QR code images, contact and remark fields, and an agreement tick. Submitting
 * runs a fixed chain of uploads through the upyun UploadEngine. Main media go first, and a video
 * sends its first-frame cover before the video itself. Licence images follow, then QR images, and
 * only then submitData posts the collected URLs with the server-supplied prices. The fields
 * paramsMap, the per-stage counters and the URL lists are shared across these steps. getEditData
 * fills the delivery areas, discounts and prices from the server at start, after the area screen
 * returns and after a successful submit.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.PanoramicActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.DeliveryAreaActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.OrderDetailsActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.adapter.DeliveryAreaAdapter;
import com.fenrimex.team.lexbst.ui.activity.advertisement.adapter.DiscountActivityAdapter;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.AdvertisingOrderBean;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.DeliveryAreaBean;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.DeliveryEditInfoBean;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.DiscountActivityBean;
import com.fenrimex.team.lexbst.ui.activity.advertisement.event.OrderRefreshEvent;
import com.fenrimex.team.lexbst.ui.activity.live.widget.HorizontalRecycleView;
import com.fenrimex.team.lexbst.ui.activity.release.adapter.HouseReleasePhotoAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseFragment;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.YouPaiYunBean;
import com.fenrimex.team.lexbst.utils.ClickUtils;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.FileUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.SelectDialog;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.compresshelper.CompressHelper;
import com.fenrimex.team.lexbst.widge.picselect.PictureSelector;
import com.fenrimex.team.lexbst.widge.picselect.config.PictureMimeType;
import com.fenrimex.team.lexbst.widge.picselect.entity.LocalMedia;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisingFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Values 100 to 102 are stored in mType to tell which list a picker result belongs to. Both
	 * pickers return with request code 188, so onActivityResult routes on mType instead of the
	 * request code.
	 */
	public static final int REQUEST_CODE_SELECT_IMG = 100;
	public static final int REQUEST_CODE_SELECT_BUSINESS_IMG = 101;
	public static final int REQUEST_CODE_SELECT_CODE_IMG = 102;
	/**
	 * Unlike the three values above, this one is passed as the real request code to
	 * startActivityForResult for the delivery area screen.
	 */
	public static final int REQUEST_CODE_SELECT_AREA = 103;

	/**
	 * Form parameters shared by every upload. initYouPaiYun rewrites the base keys, and each
	 * upload overwrites "content-md5" with the hash of its own file just before formUpload is
	 * called.
	 */
	private final Map<String, Object> paramsMap = new HashMap<>();

	private RecyclerView rv_delivery_area;
	private HouseReleasePhotoAdapter photoAdapter, businessAdapter, codeAdapter;
	private DiscountActivityAdapter activityAdapter;
	private EditText edtContent;
	private EditText edt_contact, edt_remarks;
	/**
	 * Paths shown by photoAdapter. In photo mode it holds the chosen image paths. In video mode it
	 * holds the single video path, so the empty check in onClick covers both modes.
	 */
	private final ArrayList<String> selStringImageList = new ArrayList<>();
	/**
	 * Media kind picked in the photo/video dialog. Once the list is non-empty, chooseUpload uses
	 * it to reopen the same kind of picker.
	 */
	private boolean isImg = false;
	private List<LocalMedia> selectList = new ArrayList<>();
	private List<LocalMedia> selectBusinessList = new ArrayList<>();
	private List<LocalMedia> selectCodeList = new ArrayList<>();
	/**
	 * Delivery areas last loaded by getEditData. Their ids become "team_id_list" in submitData,
	 * and the list is cleared after a successful submit.
	 */
	private List<DeliveryAreaBean> areaList;
	private View tv_immediate_payment, ll_total;

	private DeliveryAreaAdapter areaAdapter;
	/**
	 * Prices are kept as the server's strings and sent back unchanged as total_price and
	 * actual_price. thumbUrl holds the uploaded video cover URL.
	 */
	private String total_amount, actual_amount, thumbUrl;
	private TextView tv_total_price, tv_price, tv_preferential_terms;

	private boolean agree;
	private ImageView iv_agreement;
	private int mType;

	/**
	 * An empty string means photo mode. Any non-empty value makes onClick take the video upload
	 * path.
	 */
	private String selVideoPath = "", show_more_link;

	/**
	 * Activity ids from getEditData, sent unchanged as "activity_id".
	 */
	private String activityIdList;
	private final ArrayList<String> businessImageList = new ArrayList<>();
	private final ArrayList<String> codeImageList = new ArrayList<>();

	public static AdvertisingFragment getInstance() {
		return new AdvertisingFragment();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_advertising;
	}


	@Override
	public void init(View rootView) {
		initView(rootView);
		// Fills paramsMap with its base keys before any upload; every later upload calls
		// initYouPaiYun again for its own file.
		initYouPaiYun("");
		// Loads the current ad info (areas, discounts, prices) so the price views and the submit
		// data have values.
		getEditData();
	}

	private void initView(View rootView) {
		rootView.findViewById(R.id.ll_back).setOnClickListener(this);
		rootView.findViewById(R.id.ll_more).setVisibility(View.GONE);
		TextView title_text = rootView.findViewById(R.id.title_text);
		title_text.setText("广告投放");

		edtContent = rootView.findViewById(R.id.edt_content);

		// Lets a long text in edtContent scroll inside a scrolling parent.
		edtContent.setOnTouchListener((v, event) -> {
			if (v.getId() == R.id.edt_content) {
				// While the text can scroll, the parent is told not to intercept touches, so drags
				// move the text instead of the page. On ACTION_UP that request is released.
				if (canVerticalScroll(edtContent)) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					if (event.getAction() == MotionEvent.ACTION_UP) {
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
				}
			}
			// Returning false leaves normal EditText handling (cursor, focus, selection) in place.
			return false;
		});

		rootView.findViewById(R.id.fl_photo).setOnClickListener(this);
		HorizontalRecycleView hrv_photo = rootView.findViewById(R.id.hrv_photo);
		LinearLayoutManager photoLinearLayoutManager = new LinearLayoutManager(mContext);
		photoLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		hrv_photo.setLayoutManager(photoLinearLayoutManager);
		photoAdapter = new HouseReleasePhotoAdapter();
		photoAdapter.bindToRecyclerView(hrv_photo);
		photoAdapter.setNewData(selStringImageList);
		photoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				// The size check guards removal from selectList. selStringImageList is removed at
				// the adapter position without a check, because that position comes from this
				// list's own adapter data.
				if (selectList.size() > position) {
					selectList.remove(position);
				}
				selStringImageList.remove(position);
				photoAdapter.notifyDataSetChanged();
				// In video mode the list holds only the video, so removing an item empties it.
				// Clearing selVideoPath keeps onClick from taking the video path with nothing
				// shown.
				if (!TextUtils.isEmpty(selVideoPath)) {
					selVideoPath = "";
				}
			}
		});

		rootView.findViewById(R.id.fl_id_business).setOnClickListener(this);
		HorizontalRecycleView hrv_id_business = rootView.findViewById(R.id.hrv_id_business);
		LinearLayoutManager businessLinearLayoutManager = new LinearLayoutManager(mContext);
		businessLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		hrv_id_business.setLayoutManager(businessLinearLayoutManager);
		businessAdapter = new HouseReleasePhotoAdapter();
		businessAdapter.bindToRecyclerView(hrv_id_business);
		businessAdapter.setNewData(businessImageList);
		businessAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				// Same pattern as the photo list, for the licence images and their picker
				// selection.
				if (selectBusinessList.size() > position) {
					selectBusinessList.remove(position);
				}
				businessImageList.remove(position);
				businessAdapter.notifyDataSetChanged();
			}
		});

		rootView.findViewById(R.id.fl_upload_code).setOnClickListener(this);
		HorizontalRecycleView hrv_upload_code = rootView.findViewById(R.id.hrv_upload_code);
		LinearLayoutManager codeLinearLayoutManager = new LinearLayoutManager(mContext);
		codeLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		hrv_upload_code.setLayoutManager(codeLinearLayoutManager);
		codeAdapter = new HouseReleasePhotoAdapter();
		codeAdapter.bindToRecyclerView(hrv_upload_code);
		codeAdapter.setNewData(codeImageList);
		codeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				// Same pattern for the QR code images.
				if (selectCodeList.size() > position) {
					selectCodeList.remove(position);
				}
				codeImageList.remove(position);
				codeAdapter.notifyDataSetChanged();
			}
		});

		rootView.findViewById(R.id.tv_delivery_area).setOnClickListener(this);
		// The area list and the discount list below get their data only from getEditData; nothing
		// else in this class sets them.
		rv_delivery_area = rootView.findViewById(R.id.rv_delivery_area);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
		rv_delivery_area.setLayoutManager(linearLayoutManager);
		rv_delivery_area.setHasFixedSize(true);
		rv_delivery_area.setNestedScrollingEnabled(true);
		areaAdapter = new DeliveryAreaAdapter();
		areaAdapter.bindToRecyclerView(rv_delivery_area);

		RecyclerView rv_discount_activity = rootView.findViewById(R.id.rv_discount_activity);
		LinearLayoutManager activityLayoutManager = new LinearLayoutManager(mContext);
		rv_discount_activity.setLayoutManager(activityLayoutManager);
		rv_discount_activity.setHasFixedSize(true);
		rv_discount_activity.setNestedScrollingEnabled(true);
		activityAdapter = new DiscountActivityAdapter();
		activityAdapter.bindToRecyclerView(rv_discount_activity);

		tv_immediate_payment = rootView.findViewById(R.id.tv_immediate_payment);
		tv_immediate_payment.setOnClickListener(this);

		edt_contact = rootView.findViewById(R.id.edt_contact);
		edt_remarks = rootView.findViewById(R.id.edt_remarks);
		ll_total = rootView.findViewById(R.id.ll_total);
		tv_total_price = rootView.findViewById(R.id.tv_total_price);
		tv_price = rootView.findViewById(R.id.tv_price);
		iv_agreement = rootView.findViewById(R.id.iv_agreement);
		iv_agreement.setOnClickListener(this);
		rootView.findViewById(R.id.tv_consent).setOnClickListener(this);
		rootView.findViewById(R.id.tv_agreement).setOnClickListener(this);
		rootView.findViewById(R.id.tv_more_discount).setOnClickListener(this);
		tv_preferential_terms = rootView.findViewById(R.id.tv_preferential_terms);
	}

	/**
	 * Compares the text layout height with the visible height between compound paddings. Example:
	 * layout 600 px, view 440 px, paddings 20 + 20, so the extent is 400 and the difference 200.
	 * At scrollY 0 the check 0 < 199 gives true.
	 */
	private boolean canVerticalScroll(EditText editText) {
		//滚动的距离
		int scrollY = editText.getScrollY();
		//控件内容的总高度
		int scrollRange = editText.getLayout().getHeight();
		//控件实际显示的高度
		int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
		//控件内容总高度与实际显示高度的差值
		int scrollDifference = scrollRange - scrollExtent;

		// Text that exactly fits gives a difference of 0, and then the parent keeps its touches.
		if (scrollDifference == 0) {
			return false;
		}

		// True when already scrolled down, or when there is more than one pixel left to scroll.
		// Text shorter than the view gives a negative difference, so at scrollY 0 the result is
		// false.
		return (scrollY > 0) || (scrollY < scrollDifference - 1);
	}

	/**
	 * Resets the bucket, save-key template and return url, then builds one thumbnail "apps" task.
	 * A non-empty gifFlag only changes the save_as name to a .gif one; the uploaders pass "1" when
	 * a path contains ".gif".
	 */
	private void initYouPaiYun(String gifFlag) {
		paramsMap.put("bucket", Consts.SPACE);
		paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");
		paramsMap.put("return-url", "httpbin.org/post");

		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("name", "thumb");
			// The thumbnail/watermark parameter string is passed through to the upload service
			// unchanged.
			jsonObject.put("x-gmkerl-thumb", "/watermark/url/L2dta2VybC5qcGc=/align/center");
			if (TextUtils.isEmpty(gifFlag)) {
				jsonObject.put("save_as", "/path/to/wm_102.jpg");
			} else {
				jsonObject.put("save_as", "/path/to/wm_102.gif");
			}
			jsonObject.put("notify_url", "http://httpbin.org/post");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		jsonArray.put(jsonObject);
		// Each call puts a new single-element array, so earlier "apps" entries never pile up
		// across uploads.
		paramsMap.put("apps", jsonArray);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_back) {
			((Activity) mContext).finish();
		} else if (v.getId() == R.id.fl_photo) {
			mType = REQUEST_CODE_SELECT_IMG;
			chooseUpload();
		} else if (v.getId() == R.id.fl_id_business) {
			mType = REQUEST_CODE_SELECT_BUSINESS_IMG;
			// Passing the current selection lets the picker open with those images already ticked.
			chooseImg(selectBusinessList);
		} else if (v.getId() == R.id.fl_upload_code) {
			mType = REQUEST_CODE_SELECT_CODE_IMG;
			chooseImg(selectCodeList);
		} else if (v.getId() == R.id.tv_delivery_area) {
			Intent intent = new Intent(mContext, DeliveryAreaActivity.class);
			List<DeliveryAreaBean> areaDataList = areaAdapter.getData();
			// Areas are passed only when some are loaded, so the area screen gets no "area_data"
			// extra on first use.
			if (areaDataList.size() > 0) {
				intent.putExtra("area_data", (Serializable) areaDataList);
			}
			startActivityForResult(intent, REQUEST_CODE_SELECT_AREA);
		} else if (v.getId() == R.id.tv_immediate_payment) {
			// Submission continues only when ClickUtils.isFastClick() returns true.
			if (!ClickUtils.isFastClick()) {
				return;
			}
			if (TextUtils.isEmpty(edtContent.getText().toString())) {
				ToastUtil.showShortToast(edtContent.getHint().toString());
				return;
			}
			// At least one image or a video is required; the text check above runs first, so its
			// hint is shown as the message.
			if (selStringImageList.size() <= 0 && TextUtils.isEmpty(selVideoPath)) {
				ToastUtil.showShortToast("请上传内容");
				return;
			}
			if (!agree) {
				ToastUtil.showShortToast("请先同意协议");
				return;
			}
			// Clears results from any earlier attempt so that URLs and counts from a failed run
			// are not mixed into this one. The licence and QR stages reset their own counters when
			// they start.
			thumbUrl = "";
			video_success_url = "";
			uploadedCount = 0;
			locUploadDatas.clear();
			// An empty selVideoPath means photo mode. Both branches end in the same licence, QR
			// and submit chain.
			if (TextUtils.isEmpty(selVideoPath)) {
				showProgress();
				uploadImage();
			} else {
				//视频
				showProgress();
				uploadVideoUrl();
			}
		} else if (v.getId() == R.id.iv_agreement || v.getId() == R.id.tv_consent) {
			if (agree) {
				agree = false;
				iv_agreement.setImageResource(R.drawable.market_cat_select_normal);
			} else {
				agree = true;
				iv_agreement.setImageResource(R.drawable.market_cat_select_true);
			}
		} else if (v.getId() == R.id.tv_agreement) {
			Intent intent = new Intent(mContext, PanoramicActivity.class);
			intent.putExtra("webUrl", "https://agreement.example/AdvertisingAgreement.html");
			startActivity(intent);
		} else if (v.getId() == R.id.tv_more_discount) {
			Intent intent = new Intent(mContext, PanoramicActivity.class);
			intent.putExtra("webUrl", show_more_link);
			startActivity(intent);
		}
	}

	private void uploadVideoUrl() {
		// The video's first frame is uploaded as the cover before the video. A null frame ends the
		// submit with a toast and closes the progress.
		Bitmap localVideoBitmap = getLocalVideoBitmap(selVideoPath);
		if (localVideoBitmap == null) {
			closeProgress();
			ToastUtil.showShortToast("视频上传失败, 请稍后再试");
			return;
		}
		File file = compressImage(localVideoBitmap);
		if (file != null) {
			// The JPEG file from compressImage gets another pass through CompressHelper, and the
			// returned file is what is hashed and uploaded.
			file = CompressHelper.getDefault(getContext()).compressToFile(file);
			File uploadFile = new File(file.getAbsolutePath());
			paramsMap.put("content-md5", UpYunUtils.md5Hex(uploadFile));
			// videoUrlCompleteListener receives the result and starts the video upload.
			UploadEngine.getInstance().formUpload(uploadFile,
					paramsMap,
					Consts.OPERATER,
					UpYunUtils.md5(Consts.PASSWORD),
					videoUrlCompleteListener, progressVidoListener);
		}
	}

	/**
	 * 上传视频
	 */
	private void uploadVideo() {
		// Uploads the path of the first picked media item, read from selectList, not selVideoPath;
		// the two differ when the picker produced a compressed copy.
		File uploadFile = new File(selectList.get(0).getPath());
		paramsMap.put("content-md5", UpYunUtils.md5Hex(uploadFile));
		UploadEngine.getInstance().formUpload(uploadFile,
				paramsMap,
				Consts.OPERATER,
				UpYunUtils.md5(Consts.PASSWORD),
				videoCompleteListener, progressVidoListener);
	}

	/**
	 * 视频封面上传完成后上传视频
	 */
	private UpCompleteListener videoUrlCompleteListener = new UpCompleteListener() {
		@Override
		public void onComplete(boolean isSuccess, String result, Exception error) {
			Gson gson = new Gson();
			if (isSuccess) {
				YouPaiYunBean bean = gson.fromJson(result, YouPaiYunBean.class);
				if (bean.getCode() == 200) {
					thumbUrl = bean.getUrl();
					uploadVideo();
				} else {
					closeProgress();
					ToastUtil.showShortToast("视频上传失败, 请稍后再试");
				}
			} else {
				closeProgress();
				ToastUtil.showShortToast("视频上传失败, 请稍后再试");
			}
		}
	};

	/**
	 * 上传视频
	 */
	private UpCompleteListener videoCompleteListener = new UpCompleteListener() {
		@Override
		public void onComplete(boolean isSuccess, String result, Exception error) {
			Gson gson = new Gson();
			if (isSuccess) {
				YouPaiYunBean bean = gson.fromJson(result, YouPaiYunBean.class);
				if (bean.getCode() == 200) {
					video_success_url = bean.getUrl();
					uploadLicense();
				} else {
					closeProgress();
					ToastUtil.showShortToast("视频上传失败, 请稍后再试");
				}
			} else {
				closeProgress();
				ToastUtil.showShortToast("视频上传失败, 请稍后再试");
			}
		}
	};

	/**
	 * 上传视频
	 */
	private UpProgressListener progressVidoListener = new UpProgressListener() {
		@Override
		public void onRequestProgress(long bytesWrite, long contentLength) {
			Log.e("videogo", "上传中" + (100 - contentLength / bytesWrite) + "%");
		}
	};

	/*
	 * 获取本地视频第一帧
	 */
	public Bitmap getLocalVideoBitmap(String url) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(url);
			bitmap = retriever.getFrameAtTime();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			// Runs in finally so the retriever is released even after a failed setDataSource.
			try {
			    retriever.release();
			} catch (Exception releaseError) {
			    // release() declares IOException from Android 10 on.
			}
		}

		return bitmap;
	}

	/**
	 * Lowers JPEG quality by 10 until the data is no larger than 500 KB by integer division.
	 * Example: 1300 KB at quality 100, 820 KB at 90, 480 KB at 80 stops the loop. Since it divides
	 * by 1024, up to 500 KB plus 1023 bytes still passes.
	 */
	public File compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int quality = 100;
		while (baos.toByteArray().length / 1024 > 500) {  //循环判断如果压缩后图片是否大于500kb,大于继续压缩
			baos.reset();//重置baos即清空baos
			quality -= 10;//每次都减少10
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}

		// The file name has one-second resolution, so two calls in the same second write to the
		// same file.
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(System.currentTimeMillis()));

		File file = new File(FileUtils.getExternalPublicDirectory(), timeStamp + ".png");
		try {
			FileOutputStream fops = new FileOutputStream(file);
			try {
				fops.write(baos.toByteArray());
				fops.flush();
				fops.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// The passed bitmap is recycled here, so callers must not use it after this call.
		recycleBitmap(image);
		return file;
	}

	/**
	 * Skips null and already recycled bitmaps, so calling it twice on the same bitmap does nothing
	 * the second time.
	 */
	public static void recycleBitmap(Bitmap... bitmaps) {
		if (bitmaps == null) {
			return;
		}
		for (Bitmap bm : bitmaps) {
			if (null != bm && !bm.isRecycled()) {
				bm.recycle();
			}
		}
	}

	private void uploadImage() {
		// Starts every image upload in the loop without waiting for one to finish.
		// completeListener counts the results, and URLs enter locUploadDatas in the order the
		// callbacks arrive.
		for (int i = 0; i < selStringImageList.size(); ++i) {
			String path = selStringImageList.get(i);
			File uploadFile = new File(path);
			// Any path containing ".gif" anywhere, not just as its suffix, gets the gif thumbnail
			// name.
			if (path.contains(".gif")) {
				initYouPaiYun("1");
			} else {
				initYouPaiYun("");
			}
			paramsMap.put("content-md5", UpYunUtils.md5Hex(uploadFile));
			UploadEngine.getInstance().formUpload(uploadFile,
					paramsMap,
					Consts.OPERATER,
					UpYunUtils.md5(Consts.PASSWORD),
					completeListener, null);
		}
	}

	/**
	 * Number of main images reported as uploaded with code 200, and their URLs. Both are reset in
	 * onClick before each submit.
	 */
	private int uploadedCount = 0;
	private List<String> locUploadDatas = new ArrayList<>();

	private UpCompleteListener completeListener = new UpCompleteListener() {
		@Override
		public void onComplete(boolean isSuccess, final String result, Exception error) {
			if (isSuccess) {
				Gson gson = new Gson();
				YouPaiYunBean bean = gson.fromJson(result, YouPaiYunBean.class);
				if (bean.getCode() == 200) {
					uploadedCount++;
					locUploadDatas.add(bean.getUrl());
					// Only the callback that brings the count up to the list size moves on to the
					// licence stage. Example: with 3 images, the third success calls
					// uploadLicense.
					if (uploadedCount == selStringImageList.size()) {
						uploadLicense();
					}
				} else {
					closeProgress();
					ToastUtil.showShortToast("上传失败, 请稍后再试");
				}
			} else {
				closeProgress();
				ToastUtil.showShortToast("上传失败, 请稍后再试" + result);
			}
		}
	};

	private int businessUploadedCount = 0;
	private List<String> businessUploadDatas = new ArrayList<>();

	/**
	 * With no licence images this stage is skipped and the chain goes straight to uploadCode.
	 */
	private void uploadLicense() {
		if (businessImageList.size() > 0) {
			// Reset here, not in onClick, so a retry after a failure starts this stage from zero.
			businessUploadedCount = 0;
			businessUploadDatas.clear();
			for (int i = 0; i < businessImageList.size(); ++i) {
				String path = businessImageList.get(i);
				File uploadFile = new File(path);
				if (path.contains(".gif")) {
					initYouPaiYun("1");
				} else {
					initYouPaiYun("");
				}
				paramsMap.put("content-md5", UpYunUtils.md5Hex(uploadFile));
				UploadEngine.getInstance().formUpload(uploadFile,
						paramsMap,
						Consts.OPERATER,
						UpYunUtils.md5(Consts.PASSWORD),
						businessCompleteListener, null);
			}
		} else {
			uploadCode();
		}
	}

	private UpCompleteListener businessCompleteListener = new UpCompleteListener() {
		@Override
		public void onComplete(boolean isSuccess, final String result, Exception error) {
			if (isSuccess) {
				Gson gson = new Gson();
				YouPaiYunBean bean = gson.fromJson(result, YouPaiYunBean.class);
				if (bean.getCode() == 200) {
					businessUploadedCount++;
					businessUploadDatas.add(bean.getUrl());
					// Matching the count to the list size moves on to the QR stage exactly once
					// per full set of licence uploads.
					if (businessUploadedCount == businessImageList.size()) {
						uploadCode();
					}
				} else {
					closeProgress();
					ToastUtil.showShortToast("上传失败, 请稍后再试");
				}
			} else {
				closeProgress();
				ToastUtil.showShortToast("上传失败, 请稍后再试" + result);
			}
		}
	};

	private int codeUploadedCount = 0;
	private List<String> codeUploadDatas = new ArrayList<>();

	/**
	 * With no QR images, submitData runs right away; otherwise it runs after the last QR upload
	 * succeeds.
	 */
	private void uploadCode() {
		if (codeImageList.size() > 0) {
			codeUploadedCount = 0;
			codeUploadDatas.clear();
			for (int i = 0; i < codeImageList.size(); ++i) {
				String path = codeImageList.get(i);
				File uploadFile = new File(path);
				if (path.contains(".gif")) {
					initYouPaiYun("1");
				} else {
					initYouPaiYun("");
				}
				paramsMap.put("content-md5", UpYunUtils.md5Hex(uploadFile));
				UploadEngine.getInstance().formUpload(uploadFile,
						paramsMap,
						Consts.OPERATER,
						UpYunUtils.md5(Consts.PASSWORD),
						codeCompleteListener, null);
			}
		} else {
			submitData();
		}
	}

	private UpCompleteListener codeCompleteListener = new UpCompleteListener() {
		@Override
		public void onComplete(boolean isSuccess, final String result, Exception error) {
			if (isSuccess) {
				Gson gson = new Gson();
				YouPaiYunBean bean = gson.fromJson(result, YouPaiYunBean.class);
				if (bean.getCode() == 200) {
					codeUploadedCount++;
					codeUploadDatas.add(bean.getUrl());
					// When the last QR upload succeeds, the order is submitted.
					if (codeUploadedCount == codeImageList.size()) {
						submitData();
					}
				} else {
					closeProgress();
					ToastUtil.showShortToast("上传失败, 请稍后再试");
				}
			} else {
				closeProgress();
				ToastUtil.showShortToast("上传失败, 请稍后再试" + result);
			}
		}
	};

	/**
	 * Posts every collected field in one JSON body. The button stays disabled until the request's
	 * finish callback.
	 */
	private void submitData() {
		try {
			tv_immediate_payment.setEnabled(false);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("token", HUtils.getToken());
			jsonObject.put("content", edtContent.getText().toString());
			// In video mode locUploadDatas stays empty, and in photo mode video_success_url and
			// thumbUrl stay empty after the reset in onClick.
			jsonObject.put("image", new JSONArray(locUploadDatas));
			jsonObject.put("video", video_success_url);
			jsonObject.put("video_cover", thumbUrl);
			jsonObject.put("total_price", total_amount);
			jsonObject.put("actual_price", actual_amount);
			jsonObject.put("activity_id", activityIdList);
			jsonObject.put("license", new JSONArray(businessUploadDatas));
			jsonObject.put("qrcode", new JSONArray(codeUploadDatas));
			jsonObject.put("contact_phone", edt_contact.getText().toString());
			jsonObject.put("remark", edt_remarks.getText().toString());
			// "team_id_list" is left out entirely when no delivery areas are loaded.
			if (areaList != null && areaList.size() > 0) {
				JSONArray jsonArray = new JSONArray();
				for (DeliveryAreaBean areaBean : areaList) {
					jsonArray.put(areaBean.getId());
				}
				jsonObject.put("team_id_list", jsonArray);
			}

			BstRequestClient.getInstance().postNoFilt(mContext, "advertisement/advertisementSave", jsonObject.toString(), "",
					new RequestCallBack() {
						@Override
						public void onResponse(String response) {
							try {
								BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
								// The app server reports success as code 0, while upload responses
								// use 200. The typed parse happens only after this check.
								if (baseBean.getCode() == 0) {
									BaseBean<AdvertisingOrderBean> orderBeanBaseBean = BstRequestClient.getInstance().getGson()
											.fromJson(response, new TypeToken<BaseBean<AdvertisingOrderBean>>() {
										}.getType());
									AdvertisingOrderBean advertisingOrderBean = orderBeanBaseBean.getInfo();
									// Refreshes the form's server data, clears the local area
									// list, tells listeners to refresh orders, then opens the new
									// order by its id.
									getEditData();
									if (areaList != null) {
										areaList.clear();
									}
									EventBus.getDefault().post(new OrderRefreshEvent(5));
									OrderDetailsActivity.getInstance(mContext, advertisingOrderBean.getId());
								} else {
									ToastUtil.showShortToast(baseBean.getMessage());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void failed(Exception e) {

						}

						@Override
						public void finish() {
							tv_immediate_payment.setEnabled(true);
							closeProgress();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			closeProgress();
		}
	}

	/**
	 * URL of the uploaded video; it stays empty for photo submissions.
	 */
	private String video_success_url;

	private void chooseUpload() {
		// Once media is chosen, the same kind is picked again, so photos and a video are never
		// mixed. The photo/video dialog appears only when the list is empty.
		if (selStringImageList.size() > 0) {
			if (isImg) {
				chooseImg(selectList);
			} else {
				chooseVideo();
			}
		} else {
			List<String> selList = new ArrayList<>();
			selList.add("照片");
			selList.add("视频");
			showDialog(new SelectDialog.SelectDialogListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					switch (position) {
						case 0:
							isImg = true;
							chooseImg(selectList);
							break;
						case 1:
							isImg = false;
							//选择本地视频
							chooseVideo();
							break;
					}
				}
			}, selList);
		}
	}

	/**
	 * The dialog is shown only while the host activity is not finishing. It is returned either
	 * way.
	 */
	private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
		SelectDialog dialog = new SelectDialog((Activity) mContext, R.style.transparentFrameWindowStyle, listener, names);
		if (!((Activity) mContext).isFinishing()) {
			dialog.show();
		}
		return dialog;
	}

	/**
	 * 选择图片
	 */
	private void chooseImg(List<LocalMedia> list) {
		PictureSelector.create((Activity) mContext)
				.openGallery(PictureMimeType.ofImage())
				.theme(R.style.picture_default_style)
				.maxSelectNum(9)
				.minSelectNum(1)
				.imageSpanCount(3)
				.selectionMode(2)
				.isCamera(false)
				.isZoomAnim(true)
				.compress(true)
				.synOrAsy(false)
				.glideOverride(160, 160)
				.isGif(true)
				.selectionMedia(list)
				.cropCompressQuality(50)
				.minimumCompressSize(600)
				.forResult(188);
	}

	/**
	 * 选择视频
	 */
	private void chooseVideo() {
		PictureSelector.create((Activity) mContext)
				.openGallery(PictureMimeType.ofVideo())
				.theme(R.style.picture_default_style)
				.maxSelectNum(1)
				.minSelectNum(1)
				.imageSpanCount(4)
				.selectionMode(1)
				.previewVideo(false)
				.isCamera(false)
				.isZoomAnim(true)
				.enableCrop(true)
				.compress(true)
				.synOrAsy(false)
				.glideOverride(160, 160)
				.openClickSound(false)
				.selectionMedia(selectList)
				.videoMaxSecond(60)
				.videoMinSecond(1)
				.cropCompressQuality(50)
				.minimumCompressSize(100)
				.videoQuality(1)
				.forResult(188);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// mType, set by onClick before the picker opened, decides which list takes the picked
		// items.
		if (requestCode == 188 && resultCode == Activity.RESULT_OK) {
			// An empty result leaves all lists unchanged.
			List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
			if (list.size() > 0) {
				if (mType == REQUEST_CODE_SELECT_IMG) {
					selStringImageList.clear();
					if (!TextUtils.isEmpty(selVideoPath)) {
						selVideoPath = "";
					}
					// The picker's list replaces selectList, so the next picker opening preselects
					// these items.
					selectList = list;
					if (isImg) {
						for (LocalMedia media : list) {
							if (media.isCompressed()) {
								selStringImageList.add(media.getCompressPath());
							} else {
								selStringImageList.add(media.getPath());
							}
						}
					} else {
						// Only the first item is used in video mode. Its path, compressed when
						// available, also goes into selStringImageList so the adapter shows it and
						// the content check passes.
						LocalMedia media = list.get(0);
						if (media.isCompressed()) {
							selVideoPath = media.getCompressPath();
						} else {
							selVideoPath = media.getPath();
						}
						selStringImageList.add(selVideoPath);
					}
					photoAdapter.notifyDataSetChanged();
				} else if (mType == REQUEST_CODE_SELECT_BUSINESS_IMG) {
					businessImageList.clear();
					selectBusinessList = list;
					for (LocalMedia media : list) {
						if (media.isCompressed()) {
							businessImageList.add(media.getCompressPath());
						} else {
							businessImageList.add(media.getPath());
						}
					}
					businessAdapter.notifyDataSetChanged();
				} else if (mType == REQUEST_CODE_SELECT_CODE_IMG) {
					codeImageList.clear();
					selectCodeList = list;
					for (LocalMedia media : list) {
						if (media.isCompressed()) {
							codeImageList.add(media.getCompressPath());
						} else {
							codeImageList.add(media.getPath());
						}
					}
					codeAdapter.notifyDataSetChanged();
				}
			}
		} else if (requestCode == REQUEST_CODE_SELECT_AREA && data != null) {
			getEditData();
		}
	}

	/**
	 * Fetches the current ad info and fills the discount list, area list, prices, activity ids,
	 * the more-discounts link and the offer text.
	 */
	private void getEditData() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("token", HUtils.getToken());

			BstRequestClient.getInstance().postNoFilt(mContext, "advertisement/currentAdInfo", jsonObject.toString(), "",
					new RequestCallBack() {

						@Override
						public void onResponse(String response) {
							try {
								BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
								if (baseBean.getCode() == 0) {
									BaseBean<DeliveryEditInfoBean> editInfoBaseBean = BstRequestClient.getInstance().getGson()
											.fromJson(response, new TypeToken<BaseBean<DeliveryEditInfoBean>>() {
											}.getType());
									if (editInfoBaseBean.getInfo() != null) {
										DeliveryEditInfoBean editInfoBean = editInfoBaseBean.getInfo();
										List<DiscountActivityBean> activityBeans = editInfoBean.getActivity();
										// The server value replaces areaList even when it is null
										// or empty; the else branch below then hides the list and
										// clears the adapter.
										areaList = editInfoBean.getList();
										// The discount adapter is updated only when the server
										// returns activities, so an empty response keeps the
										// earlier list.
										if (activityBeans != null && activityBeans.size() > 0) {
											activityAdapter.setNewData(activityBeans);
										}
										if (areaList != null && areaList.size() > 0) {
											rv_delivery_area.setVisibility(View.VISIBLE);
											areaAdapter.setNewData(areaList);
										} else {
											rv_delivery_area.setVisibility(View.GONE);
											areaAdapter.setNewData(null);
										}

										total_amount = editInfoBean.getTotal_amount();
										actual_amount = editInfoBean.getActual_amount();
										// Only the exact string "0" hides the total row. Example:
										// "120" shows "¥120" in the total row with the actual
										// price beside it.
										if (!"0".equals(total_amount)) {
											ll_total.setVisibility(View.VISIBLE);
										} else {
											ll_total.setVisibility(View.GONE);
										}
										tv_total_price.setText(String.format("¥%s", total_amount));
										tv_price.setText(String.format("¥%s", actual_amount));
										activityIdList = editInfoBean.getActivity_id_list();
										show_more_link = editInfoBean.getShow_more_link();
										tv_preferential_terms.setText(editInfoBean.getGive_info());
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void failed(Exception e) {
						}

						@Override
						public void finish() {

						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
