/*
 * Screen that collects a written opinion, a contact phone and an optional picture, and posts them
 * as JSON to the feedback endpoint. On creation it fills the phone field from the launching
 * intent's "phone" extra. It also asks the server for contact details and shows them under the
 * form. Tapping the picture opens the image picker when camera and storage permissions are held,
 * and otherwise goes through the permission screen first. onActivityResult stores the chosen
 * picture in imageFile, which submitFeedback attaches if it is set.
 */
package com.velletia.inquirewordcan.ui.main.user.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.support.mycode.bean.ContactUsBean;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.dialog.ImagePickerDialog;
import com.velletia.inquirewordcan.dialog.LoadingDialog2;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;
import com.velletia.inquirewordcan.register.InputValidator;
import com.zhihu.matisse.Matisse;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import pub.devrel.easypermissions.EasyPermissions;

public class FeedbackActivity extends TitleBarActivity {

	private EditText opinionEdit;
	private EditText phoneEdit;
	private ImageView imageView;
	/**
	 * Null until a picture is chosen. onActivityResult sets it from the camera's file or the first
	 * gallery path.
	 */
	private File imageFile;
	private TextView bottomTextView;
	/**
	 * A new dialog is made on each submit that passes validation, and the request callbacks
	 * dismiss it.
	 */
	LoadingDialog2 loadingDialog;
	/**
	 * Starts empty, so the phone field is blank when no extra is passed. On submit it is
	 * overwritten with the trimmed field text.
	 */
	private String contact="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_feedback);
		bindLeftFinish();
		opinionEdit = (EditText) findViewById(R.id.fba_mes);
		imageView = (ImageView) findViewById(R.id.fba_img);
		phoneEdit = (EditText) findViewById(R.id.fba_phone);
		bottomTextView = (TextView) findViewById(R.id.fba_bom_mes);
		setTitleText("意见反馈");
		setRightText("提交");
		setRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitFeedback();
			}
		});
		// getExtras() can be null even when the intent is not, and the "" default keeps contact
		// non-null.
		if (getIntent() != null && getIntent().getExtras() != null) {
			contact = getIntent().getExtras().getString("phone", "");
		}
		phoneEdit.setText(contact);
		// Runs on every creation and fills bottomTextView when the reply arrives.
		aboutUs();
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickImage();
			}
		});
	}

	private void submitFeedback() {
		String opinion = opinionEdit.getText().toString().trim();
		// The opinion is checked before the phone, so only one toast shows at a time. The failing
		// field gets focus with the cursor at its end.
		if (opinion.length() == 0) {
			showToast("请输入您的意见");
			opinionEdit.setFocusable(true);
			opinionEdit.setFocusableInTouchMode(true);
			opinionEdit.requestFocus();
			opinionEdit.setSelection(opinionEdit.getText().length());
		}else{
			contact = phoneEdit.getText().toString().trim();
			InputValidator.ValidationResult phoneValidation = InputValidator.validatePhone(contact);
			if (phoneValidation.isValid() == false) {
				showToast(phoneValidation.getMessage());
				phoneEdit.setFocusable(true);
				phoneEdit.setFocusableInTouchMode(true);
				phoneEdit.requestFocus();
				phoneEdit.setSelection(phoneEdit.getText().length());
			}else{
				loadingDialog = new LoadingDialog2(this,"正在提交，请稍后...");
				Map<String, String>  params = new HashMap<String, String>();
				params.put("opinion", opinion);
				params.put("contact", contact);
				if(imageFile != null){
					File thumb = null;
					try {
						// If compression throws, the error is only logged. If no file comes back,
						// the original picture is sent instead.
						thumb = new Compressor(this).compressToFile(imageFile);
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (thumb == null) {
						thumb = imageFile;
					}
					// Sent under "img" next to "opinion" and "contact".
					params.put("img", HttpClient.encodeImage(thumb.getPath()));
				}

				// The map is serialized with toJson here, while aboutUs passes its map as is. Only
				// onSuccess closes the screen, so every other outcome leaves the form filled in
				// for another try.
				HttpClient.post(ApiUrls.feedbackUrl, toJson(params), new JsonResponseCallback(201) {
					@Override
					public void onSuccess(RequestState result) {
						showToast("意见反馈成功");
						loadingDialog.dismiss();
						finish();
					}

					@Override
					public void onLoginRequired() {
						// Of these callbacks, only this one checks the dialog for null before
						// dismissing it.
						if(loadingDialog != null)  loadingDialog.dismiss();
					}

					@Override
					public void onFail(RequestState result) {
						showToast("提交失败！");
						loadingDialog.dismiss();
					}

					@Override
					public void onRequestError(Call call, Exception e, int id) {
						showToast("网络异常");
						loadingDialog.dismiss();
					}

					@Override
					public boolean isActive() {
						return FeedbackActivity.this.isActive();
					}
				});

			}

		}

	}

	private void aboutUs() {
		Map<String, String>  params = new HashMap<String, String>();
		params.put("skey", "about_us");
		HttpClient.post(ApiUrls.aboutUsUrl, params, new JsonResponseCallback() {
			@Override
			public void onSuccess(RequestState result) {
				// Concatenating with "" turns a null payload into the text "null". Gson parses
				// that to null, and the check below then skips all display.
				String body ="" + result.getData();
				Gson gson = new GsonBuilder()
						.serializeNulls()
						.create();
				ContactUsBean subStance = gson.fromJson(body, ContactUsBean.class);
				if(subStance != null){
					String consumer_hotline = subStance.getData().getConsumer_hotline();
					String business_mailbox = subStance.getData().getBusiness_mailbox();
					String finalStr = "您还可以发送邮件至 ,或者拨打客服电话 。";
					// All four combinations are covered, so the placeholder above is always
					// returned on or replaced. With both values set, the mail sentence comes
					// before the hotline. With one set, only that one's sentence is shown. Each
					// value is wrapped in a grey font tag that Html.fromHtml renders.
					if (consumer_hotline.length() == 0 && business_mailbox.length() == 0) {
						return;
					}else if(consumer_hotline.length() != 0 && business_mailbox.length() != 0){
						finalStr = "您还可以发送邮件至<font color='#666666'>" + business_mailbox + "</font>,或者拨打客服电话"
								+ "<font color='#666666'>" + consumer_hotline + "</font>。";
					}else if (consumer_hotline.length() != 0 && business_mailbox.length() == 0){
						finalStr = "您还可以拨打客服电话<font color='#666666'>" + consumer_hotline + "</font>。";
					}else if (consumer_hotline.length() == 0 && business_mailbox.length() != 0){
						finalStr = "您还可以发送邮件至<font color='#666666'>" + business_mailbox + "</font>。";
					}
					bottomTextView.setText(Html.fromHtml(finalStr));
				}
			}

			// Errors are ignored and the bottom text keeps whatever the layout gives it.
			@Override
			public void onLoginRequired() {

			}

			@Override
			public void onFail(RequestState result) {

			}

			@Override
			public void onRequestError(Call call, Exception e, int id) {

			}

			@Override
			public boolean isActive() {
				return FeedbackActivity.this.isActive();
			}
		});

	}


    // 101: back from the permission screen; 0: camera photo; 1: gallery picture
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from the permission screen opens the same picker that pickImage
        // opens. A 101 with any other result falls to the default case and does nothing.
        if(resultCode==RESULT_OK && requestCode==101){
            ImagePickerDialog.getInstance().setActivity(this).show(1);
        }else {
            switch (requestCode) {
                case 0:
                    if (resultCode == RESULT_OK) {
                        // The camera writes to the file held in ImagePickerDialog.photoFile, so it
                        // is read from there rather than from data.
                        imageFile = ImagePickerDialog.photoFile;
                        Glide.with(this).load(imageFile).crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView);
                    }
                    break;
                case 1:
                    if (data != null && resultCode == RESULT_OK) {
                        try {
                            // Only the first selected path is used. Any exception is swallowed,
                            // which leaves the previous imageFile and preview in place.
                            String path = Matisse.obtainPathResult(data).get(0);
                            imageFile = new File(path);
                            Glide.with(this).load(imageFile).crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView);
                        } catch (Exception e) {
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

	public void pickImage() {
		// Without the permissions, request code 101 brings control back to onActivityResult, which
		// opens the picker once access is granted.
		if(EasyPermissions.hasPermissions(this, GetPermissionActivity.cameraStoragePermissions)){
			//用户已经打开了权限~
			ImagePickerDialog.getInstance().setActivity(this).show(1);
		}else{
			//用户还没有打开权限~
			GetPermissionActivity.start("选择图片", this, 101, "PERMS_WRITE_READ_CAMERA", false);
		}
	}
}
