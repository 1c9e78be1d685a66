/*
 * Screen where a logged-in user reports wrong data about a company. When no token exists, onCreate
 * sends the user to login; otherwise it binds views, prefills the company name and section from
 * the intent, shows a grid of 18 section chips and fetches the user's phone. The chosen section
 * lives in typeName, which the grid adapter reads and writes for highlighting and submitFeedback
 * sends with the request. An optional picture reaches imageFile through onClick, the permission
 * screen and onActivityResult. submitFeedback then validates the inputs, compresses that picture,
 * posts everything and closes the screen on success.
 */
package com.velletia.inquirewordcan.company.list2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.mycode.bean.BaseBean;
import android.support.mycode.bean.UserBean;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.GsonBuilder;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.dialog.ImagePickerDialog;
import com.velletia.inquirewordcan.dialog.LoadingDialog2;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;
import com.velletia.inquirewordcan.register.InputValidator;
import com.velletia.inquirewordcan.register.LoginActivity;
import com.velletia.inquirewordcan.view.SearchEditText;
import com.zhihu.matisse.Matisse;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import pub.devrel.easypermissions.EasyPermissions;

public class ErrorCorrectionActivity extends TitleBarActivity implements View.OnClickListener {

	/**
	 * Prefilled from the intent and overwritten with the trimmed edit text on each submit.
	 */
	private String companyName ="";
	private SearchEditText companyEdit;
	private ImageView errorImage ;
	private EditText descriptionEdit;
	private SearchEditText phoneEdit;
	private TextView submitButton;
	LoadingDialog2 progressDialog ;
	TypeAdapter2 typeAdapter;
	UserBean user ;
    /**
     * Defaults to the first entry of fillTypeList; a chip is highlighted only when its mes text
     * equals this value.
     */
    private String typeName = "工商信息";
	private RecyclerView typeRecycler;
	List<BaseBean> typeList = new ArrayList<>();
	/**
	 * Stays null until a picture is chosen, and then submitFeedback sends no img field.
	 */
	private File imageFile;


	/**
	 * A missing extra falls back to an empty company name and the default section; a null type
	 * stored here is also mapped to the default by getString with a default.
	 */
	public static void start(Context context,String name,String type){
		Intent starter = new Intent(context, ErrorCorrectionActivity.class);
		starter.putExtra("company_name",name);
		starter.putExtra("type_name",type);
		context.startActivity(starter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_error_correction);
		bindLeftFinish();
		adjustTopViewHeight("信息纠错");
		// When this is false, isLoggedIn has already opened login and finished, so every view
		// field stays null and none of the setup below runs.
		boolean logged = isLoggedIn();
		if(logged){
			companyEdit=(SearchEditText)findViewById(R.id.aec_company_name);
			typeRecycler=(RecyclerView)findViewById(R.id.aec_type_rv);
			descriptionEdit=(EditText)findViewById(R.id.aec_mes_edit);
			errorImage=(ImageView) findViewById(R.id.aec_error_img);
			phoneEdit=(SearchEditText)findViewById(R.id.aec_error_phone);
			submitButton=(TextView) findViewById(R.id.aec_ok_btn);

			if(getIntent().getExtras()!=null) {
				companyName = getIntent().getExtras().getString("company_name", "");
				typeName = getIntent().getExtras().getString("type_name", "工商信息");
			}
			errorImage.setOnClickListener(this);
			companyEdit.setText(companyName);
			// Four columns, so the 18 section chips form four full rows plus a row of two.
			setGridLayoutManager(typeRecycler,4);
			optimizeRecyclerView(typeRecycler);
			// Filled before the adapter is built, because the adapter is handed this same list
			// object.
			fillTypeList();
			typeAdapter =new TypeAdapter2(R.layout.item_error_correction_rv,typeList);
			typeRecycler.setAdapter(typeAdapter);
            submitButton.setOnClickListener(v -> submitFeedback());
			// Only prefills the phone field; failures are ignored, and the user types the number
			// instead.
			loadUserInfo();
		}
	}

	@Override
	public boolean isLoggedIn() {
		// An empty stored token counts as logged out: the login screen opens and this activity
		// finishes, so callers must stop on false.
		if(TokenStore.getToken().length() == 0) {
			LoginActivity.start(this, true);
			finish();
			return false;
		} else {
			return true;
		}
	}
	private void loadUserInfo(){
		// Checked again so that no request is sent without a token.
		if(TokenStore.getToken().length() != 0){
			//加载网络数据
			HttpClient.post(
					ApiUrls.userInfoUrl,
					new HashMap<>(),
					new JsonResponseCallback() {
						@Override
						public void onSuccess(RequestState response) {

							// Concatenating with an empty string gives Gson text; null data
							// becomes the text null, which Gson parses to a null user, hence the
							// check below.
							user =
									new GsonBuilder().serializeNulls().create()
											.fromJson("" + response.getData(), UserBean.class);
							if(user!=null) {
								phoneEdit.setText(user.getPhone());
							}

						}

						@Override
						public void onLoginRequired() {
						}

						@Override
						public void onFail(RequestState response) {
						}

						@Override
						public void onRequestError(Call call, Exception e, int id) {
						}

						@Override
						public boolean isActive() {
							// Reports whether the activity is still alive, for the HTTP layer to
							// consult before results reach its views.
							return ErrorCorrectionActivity.this.isAlive();
						}

					}
			);

		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is created only on submit, so it may be null; dismissing it here keeps its
		// window from outliving the activity.
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
	}

	// 提交反馈信息
	private void submitFeedback(){
		// Checks run in the order section, description, phone; the first failure shows a toast and
		// returns before any request is built.
		companyName = companyEdit.getText().toString().trim();
		// typeName is empty only when the caller passed an empty type, e.g. start(ctx, name, ""),
		// and no chip has been tapped since.
		if(typeName.length() == 0) {
			showToast("请选择信息有误板块");
			return;
		}
		String description = descriptionEdit.getText().toString().trim();
		if(description.length() == 0) {
			showToast("请描述您的问题");
			// Making the field focusable and moving the cursor to the end leaves the user typing
			// in the field that needs fixing.
			descriptionEdit.setFocusable(true);
			descriptionEdit.setFocusableInTouchMode(true);
			descriptionEdit.requestFocus();
			descriptionEdit.setSelection(descriptionEdit.getText().length());
			return;
		}
		String phone = phoneEdit.getText().toString().trim();
		InputValidator.ValidationResult validationResult = InputValidator.validatePhone(phone);
		if (!validationResult.isValid()) {
			showToast(validationResult.getMessage());
			phoneEdit.setFocusable(true);
			phoneEdit.setFocusableInTouchMode(true);
			phoneEdit.requestFocus();
			phoneEdit.setSelection(phoneEdit.getText().length());
			return;
		}
		// Created only after validation passes, so every callback below has a dialog to dismiss.
		progressDialog = new LoadingDialog2(this, "正在提交，请稍后...");
		Map data = new HashMap<>();
		data.put("description", description);
		data.put("plate",typeName);
		data.put("contact",phone);
		data.put("name",companyName);
		if(imageFile != null){
			File compressedImageFile = null;
			try {
				// Compressor writes a smaller copy; an IOException leaves compressedImageFile
				// null, which the next step handles.
				compressedImageFile = new Compressor(this)
						.compressToFile(imageFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// fall back to the original image when compression fails
			if(compressedImageFile == null){
				compressedImageFile = imageFile;
			}
			// The image is sent as the string HttpClient.encodeFile returns for the chosen path.
			data.put("img", HttpClient.encodeFile(compressedImageFile.getPath()));
		}
		HttpClient.post(
				ApiUrls.feedbackUrl,
				buildRequestBody(data),
				new JsonResponseCallback(201) {
					@Override
					public void onSuccess(RequestState response) {
						showToast("提交成功");
						progressDialog.dismiss();
						finish();
					}

					@Override
					public void onLoginRequired() {
						if(progressDialog != null)
							progressDialog.dismiss();
					}

					@Override
					public void onFail(RequestState response) {
						// A 409 status gets its own toast, and any other failure gets the generic
						// one.
						if(response.getStatus() == 409){
							showToast("图片过大");
						}else {
							showToast("提交失败");
						}
						progressDialog.dismiss();
					}

					@Override
					public void onRequestError(Call call, Exception e, int id) {
						showToast("网络异常");
						progressDialog.dismiss();
					}

					@Override
					public boolean isActive() {
						return ErrorCorrectionActivity.this.isAlive();
					}
				}
		);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Three request codes arrive here: 1 from the picker opened by show(1), 102 from the
		// permission screen, and 0 for a photo held by ImagePickerDialog.
		switch(requestCode){
			case 1:
				if(data != null && resultCode == Activity.RESULT_OK){
					try{
						// Only the first selected path is used; any exception, such as an empty
						// list, is swallowed and leaves the previous imageFile and preview
						// unchanged.
						List<String> pathList = Matisse.obtainPathResult(data);
						imageFile = new File(pathList.get(0));
						Glide.with(this)
								.load(imageFile)
								.crossFade()
								.diskCacheStrategy(DiskCacheStrategy.RESULT)
								.into(errorImage);
					}catch (Exception e){

					}
				}
				break;
			case 102:
				// Once permissions are granted the picker opens straight away, so the user need
				// not tap the image again.
				if(resultCode == Activity.RESULT_OK) {
					ImagePickerDialog.getInstance()
							.setActivity(this)
							.show(1);
				}
				break;
			case 0:
				if(resultCode == Activity.RESULT_OK) {
					// Takes the file from ImagePickerDialog's static photoFile, not from the
					// result intent.
					imageFile = ImagePickerDialog.photoFile;
					Glide.with(this)
							.load(imageFile)
							.crossFade()
							.diskCacheStrategy(DiskCacheStrategy.RESULT)
							.into(errorImage);
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.aec_error_img:
				// With camera and storage permissions already held, the picker opens at once;
				// otherwise the permission screen opens and returns with request code 102.
				if(EasyPermissions.hasPermissions(this, GetPermissionActivity.cameraStoragePermissions)){
					ImagePickerDialog.getInstance()
							.setActivity(this)
							.show(1);
				} else {
					GetPermissionActivity.start("选择图片", this, 102, "PERMS_WRITE_READ_CAMERA", false);
				}
				break;
		}
	}
	/**
	 * Draws each section chip and handles selection by reading and writing the activity's
	 * typeName.
	 */
	private class TypeAdapter2 extends BaseQuickAdapter<BaseBean, mRvBaseViewHolder> {

		public TypeAdapter2(@LayoutRes int layoutResId, @Nullable List<BaseBean> data) {
			super(layoutResId, data);
		}

		@Override
		protected void convert(mRvBaseViewHolder helper, final BaseBean item, int position) {
			helper.setText(R.id.iecr_mes,item.getMes());
			// Entries are distinct, so at most one chip is highlighted; a type from the intent
			// that is not among the 18 leaves every chip plain, yet submitFeedback still sends it.
			if(!typeName.equals(item.getMes())) {
				helper.getView(R.id.iecr_mes).setBackgroundResource(R.drawable.error_c_false);
				helper.setTextColor(R.id.iecr_mes, Color.parseColor("#333333"));
			} else {
				helper.getView(R.id.iecr_mes).setBackgroundResource(R.drawable.error_c_true);
				helper.setTextColor(R.id.iecr_mes, Color.parseColor("#ffffff"));
			}
			helper.getView(R.id.iecr_mes).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the chip that is already selected does nothing; otherwise every row
					// is redrawn so the old highlight clears and the new one shows.
					if(!typeName.equals(item.getMes())) {
						typeName = item.getMes();
						TypeAdapter2.this.notifyDataSetChanged();
					}
				}
			});
		}
	}
	private void fillTypeList(){
		// Cleared first so that repeated calls never duplicate entries.
		typeList.clear();
		typeList.add(new BaseBean(0,"工商信息"));
		typeList.add(new BaseBean(1,"对外投资"));
		typeList.add(new BaseBean(2,"失信信息"));
		typeList.add(new BaseBean(3,"被执行人"));
		typeList.add(new BaseBean(4,"法院公告"));
		typeList.add(new BaseBean(5,"裁判文书"));
		typeList.add(new BaseBean(6,"经营异常"));
		typeList.add(new BaseBean(7,"行政处罚"));
		typeList.add(new BaseBean(8,"动产抵押"));
		typeList.add(new BaseBean(9,"开庭公告"));
		typeList.add(new BaseBean(10,"司法拍卖"));
		typeList.add(new BaseBean(11,"司法协助"));
		typeList.add(new BaseBean(12,"股权出质"));
		typeList.add(new BaseBean(13,"商标"));
		typeList.add(new BaseBean(14,"专利"));
		typeList.add(new BaseBean(15,"著作权"));
		typeList.add(new BaseBean(16,"变更记录"));
		typeList.add(new BaseBean(17,"其他"));
	}

}
