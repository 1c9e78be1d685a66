/*
 * Runs the phone-number sign-up screen, and also binds a WeChat account to a phone number when
 * launched with the "iswx" extra. The flow is: onCreate reads the launch extras and sets up input
 * limits; requestCaptcha validates the phone and shows a captcha; a passed captcha starts the
 * button countdown and calls sendSmsCode; doRegister validates the inputs and posts the
 * registration. After a normal registration opened with "isLogin", the chain continues through
 * login, fetchActivity and then useCoupon or finishWithEvent. The network callbacks share the
 * loadingDialog field and end the screen with finish().
 */
package com.velletia.inquirewordcan.ui.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.mycode.bean.GetActivityBean;
import android.support.mycode.bean.UserBean;
import android.text.InputFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.register.CaptchaHelper;
import com.velletia.inquirewordcan.register.InputValidator;
import com.velletia.inquirewordcan.adapter.Evenbus;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.dialog.LoadingDialog2;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.ui.settings.pages.general.UserAgreementActivity;
import com.velletia.inquirewordcan.ui.settings.pages.policy.PrivacyPolicyActivity;
import com.velletia.inquirewordcan.util.EditTextLimiter;
import com.velletia.inquirewordcan.util.SimpleTextWatcher;
import com.velletia.inquirewordcan.util.StatusBarUtils;
import com.velletia.inquirewordcan.view.CodeButton;
import com.velletia.inquirewordcan.view.PhoneEditText;
import com.velletia.inquirewordcan.view.SearchEditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivity extends TitleBarActivity2 implements OnClickListener {

	private SearchEditText passwordInput;
	private SearchEditText codeInput;
	private TextView getCodeText;
	private LinearLayout passwordLayout;
	private View passwordDivider;

	/**
	 * Created by doRegister before the register request and later used by every callback in the
	 * login, activity and coupon chain. Each handler checks it for null before dismissing it.
	 */
	LoadingDialog2 loadingDialog;

	/**
	 * Static, so it is shared by every instance of this screen; onCreate resets both values before
	 * measuring again.
	 */
	public static boolean statusBarSupported = false;
	public static int statusBarHeight = -1;
	private CodeButton sendCodeButton;
	private TextView registerButton;
	private TextView userAgreementText;
	private TextView privacyPolicyText;
	private View topBarView;
	private ImageView backIcon;
	private TextView titleText;
	private SmartRefreshLayout refreshLayout;
	private PhoneEditText phoneInput;
    private ImageView agreementIcon;


	/**
	 * Created on the first valid tap of the send-code button and reused after that; onDestroy
	 * dismisses its dialog and clears it.
	 */
	CaptchaHelper captchaHelper;
	/**
	 * Filled from the "isLogin" extra. When true, a successful normal registration is followed by
	 * an automatic login instead of just closing the screen.
	 */
	private boolean hintMode=false;
	/**
	 * Filled from the "iswx" extra. When true, the password row is hidden, no password is sent,
	 * and the WeChat name, unionid and avatar extras go into the request.
	 */
	private boolean isWechat=false;
	private String wxName="",unionId="",avatarUrl="";
	/**
	 * Stays 0 until the send-code button is first tapped; any value of 0 or less makes
	 * requestCaptcha measure the button again.
	 */
	private int buttonMinWidth=0;
	/**
	 * Written by requestCaptcha on every tap. The captcha callback is built only once and reads
	 * this field, so it always uses the number validated on the latest tap.
	 */
	private String phoneNumber="";
    /**
     * Starts as true; each tap on the agreement icon flips it, and doRegister refuses to continue
     * while it is false.
     */
    private boolean agreementChecked = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registered);
		initViews();


		statusBarSupported = false;
		statusBarHeight = -1;
		statusBarSupported = StatusBarUtils.setImmersive(this, null);

		// Only when immersive mode is applied does the top spacer view take the status bar height,
		// so the content starts below the bar.
		if(statusBarSupported) {
			statusBarHeight = StatusBarUtils.getStatusBarHeight(this);

			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topBarView.getLayoutParams();
			lp.height = statusBarHeight;
			topBarView.setLayoutParams(lp);

			StatusBarUtils.setStatusBarLightMode(this);

		}

		// Reads the screen's mode from the launch extras; the WeChat-only fields keep their empty
		// defaults unless "iswx" is true.
		isWechat = getIntent().getExtras().getBoolean("iswx",false);
		hintMode = getIntent().getExtras().getBoolean("isLogin",false);
		if(isWechat){
			wxName = getIntent().getExtras().getString("name","");
			unionId = getIntent().getExtras().getString("unionid","");
			avatarUrl = getIntent().getExtras().getString("avatar","");
			passwordLayout.setVisibility(View.GONE);
			passwordDivider.setVisibility(View.GONE);
			titleText.setText("绑定账号");
			registerButton.setText("绑定");
		}

		// Handles pasted or overlong input. Trimmed text longer than 11 characters is cut to its
		// last 11. For example, "8613812345678" (13 characters) becomes "13812345678". The setText
		// call fires this watcher again, and that second pass then takes the 11-character branch.
		phoneInput.addTextChangedListener(new SimpleTextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);
				String phone=phoneInput.getText().toString().trim();

				if(phone.length()>11){
					phone=phone.substring(phone.length() - 11);
					phoneInput.setText(phone);
					phoneInput.setFocusable(true);
					phoneInput.setFocusableInTouchMode(true);
					phoneInput.requestFocus();
					phoneInput.setSelection(phoneInput.getText().length());
					phoneInput.setFilters(new InputFilter[]{new  InputFilter.LengthFilter(11){}});
				}else if(phone.length()==0){
					phoneInput.setFilters(new InputFilter[]{new  InputFilter.LengthFilter(20){}});
				}else{
					phoneInput.setFilters(new InputFilter[]{new  InputFilter.LengthFilter(11){}});
				}
			}

		});

		EditTextLimiter limiter = new EditTextLimiter();
		limiter.setDefaultMaxLength(passwordInput);

	}



	/**
	 * Checks run in this order: agreement, phone, password (normal mode only), then captcha
	 * length. The first failing check shows a toast and returns before any request is built.
	 */
	public void doRegister(){
		// 协议勾选检查
		if(!agreementChecked){
			this.showToast("请同意服务条款");
			return;
		}

		final String phone = phoneInput.getText().toString().trim();

		InputValidator.ValidationResult phoneValidation = InputValidator.validatePhone(phone);
		if (!phoneValidation.isValid()) {
			this.showToast(phoneValidation.getMessage());
			return;
		}

		String password = "";
		// 微信绑定不需要设置密码
		if(!isWechat){
			password = passwordInput.getText().toString().trim();
            InputValidator.ValidationResult passwordValidation = InputValidator.validatePassword(password);
            if (!passwordValidation.isValid()) {
                this.showToast(passwordValidation.getMessage());
                return;
            }
		}

		final String pwd = password;

		String code = codeInput.getText().toString().trim();

		// Only the length is checked here. Any code of four or more characters goes to the server,
		// which rejects a wrong one through onFail.
		if(code.length()<4){
			codeInput.setFocusable(true);
			codeInput.setFocusableInTouchMode(true);
			codeInput.requestFocus();
			codeInput.setSelection(codeInput.getText().length());
			this.showToast("请输入完整验证码");
			return;
		}


		// Both modes share the phone, area code, OS, robot flag and captcha fields. The
		// register_source value, plus either the password or the WeChat profile fields, is what
		// tells the two modes apart.
		Map<String, Object> params = new HashMap<>();
		if (isWechat) {
			params.put("register_source", "wechat");
			params.put("name",wxName);
			params.put("unionid",unionId);
			params.put("avatar",avatarUrl);
		} else {
			params.put("register_source", "normal");
			params.put("password", pwd);
		}
		params.put("phone",phone );
		params.put("is_robot","2");
		params.put("register_os","Android");
		params.put("area_code", "86");
		params.put("captcha",code);



		loadingDialog = new LoadingDialog2(this, "请稍后...");
		HttpClient.post(ApiUrls.registerUrl, toJson(params), new JsonResponseCallback(201) {
			@Override
			public boolean isActive() {
				return isAlive();
			}

			@Override
			public void onSuccess(RequestState response) {
				// A normal registration opened with "isLogin" keeps the screen open and continues
				// into login, which leads to the activity and coupon steps. Every other success
				// closes the screen. In WeChat mode it first returns RESULT_OK with the unionid so
				// the caller can continue with that id.
				if(hintMode && !isWechat){
					login(phone, pwd);
				}else {
					if(isWechat){
						showToast("绑定成功");
						Intent intent = new Intent();
						intent.putExtra("unionid",unionId);
						setResult(RESULT_OK, intent);
						finish();
					}else {
						showToast("注册成功");
					}
					finish();
				}
			}

			@Override
			public void onFail(RequestState response) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				// Maps the server's status codes to messages: 409 for an invalid captcha, 410 for
				// an already registered account, 417 for a failed registration. Any other status
				// shows a generic request failure.
				if(response.getStatus() == 409){
					showToast("验证码无效");
				}else if(response.getStatus() == 410){
					showToast("该账号已注册");
				}else if(response.getStatus() == 417){
					showToast("注册失败");
				}else{
					showToast("请求失败");
				}
			}

			@Override
			public void onRequestError(Call call, Exception e, int id) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				showToast("网络异常");
			}

			@Override
			public void onLoginRequired() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}
		});
	}


	/**
	 * Fetches the Android activity list and looks only at its first entry. An empty list or an
	 * entry that is not live ends the screen through finishWithEvent. A live entry leads to a
	 * coupon check by coupon_id; if that check reports no success the screen also ends, otherwise
	 * useCoupon is called.
	 */
	private void fetchActivity() {
		Map<String, String> params = new HashMap<>();
		params.put("type", "android");
		
		HttpClient.get(ApiUrls.activityListUrl, params, new JsonResponseCallback() {
			@Override
			public boolean isActive() {
				return isAlive();
			}

			@Override
			public void onSuccess(RequestState response) {
				List<GetActivityBean> lists = parseList("" + response.getData(), GetActivityBean.class);
				
				if (lists == null || lists.size() == 0) {
					finishWithEvent();
				} else {
					final GetActivityBean activity = lists.get(0);
					if (!activity.isIs_live()) {
						finishWithEvent();
					} else {
						Map<String, String> couponParams = new HashMap<>();
						couponParams.put("coupon_id", activity.getCoupon_id());

						HttpClient.get(ApiUrls.couponUseUrl, couponParams, new JsonResponseCallback() {
							@Override
							public boolean isActive() {
								return isAlive();
							}

							@Override
							public void onSuccess(RequestState response) {
								if (!response.isSuccess()) {
									finishWithEvent();
								} else {
									useCoupon(activity.getCoupon_id());
								}
							}

							@Override
							public void onFail(RequestState response) {
								// The toast sits inside the null check, so it appears only when a
								// dialog exists. On the path from doRegister one has always been
								// assigned.
								if (loadingDialog != null) {
									loadingDialog.dismiss();
									showToast("请求失败");
								}
							}

							@Override
							public void onRequestError(Call call, Exception e, int id) {
								if (loadingDialog != null) {
									loadingDialog.dismiss();
									showToast("网络异常");
								}
							}

							@Override
							public void onLoginRequired() {
								if (loadingDialog != null) {
									loadingDialog.dismiss();
								}
							}
						});
					}
				}
			}

			@Override
			public void onFail(RequestState response) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					showToast("请求失败");
				}
			}

			@Override
			public void onRequestError(Call call, Exception e, int id) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					showToast("网络异常");
				}
			}

			@Override
			public void onLoginRequired() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * Posts event code 21 to the default EventBus before closing, so listeners elsewhere learn
	 * that the register-and-login flow is done.
	 */
	private void finishWithEvent() {
		EventBus.getDefault().post(new Evenbus(21, null, null));
		finish();
	}
	
	/**
	 * Sends the coupon id as a JSON body to the same URL fetchActivity used for its check. On
	 * success it marks the user as VIP in preferences, posts event codes 20 and 16, returns
	 * RESULT_OK with an empty intent, hides the keyboard and closes the screen.
	 */
	private void useCoupon(String couponId) {
		Map<String, Object> params = new HashMap<>();
		params.put("coupon_id", couponId);

		HttpClient.get(ApiUrls.couponUseUrl, toJson(params), new JsonResponseCallback(201) {
			@Override
			public boolean isActive() {
				return isAlive();
			}

			@Override
			public void onSuccess(RequestState response) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}

				SharedPrefsUtil.setValue(RegisterActivity.this, MainActivity.KEY_IS_VIP, true);

				EventBus.getDefault().post(new Evenbus(20, null, null));
				EventBus.getDefault().post(new Evenbus(16, null, null));

				Intent intent = new Intent();
				setResult(RESULT_OK, intent);

				hideKeyboard();
				finish();
			}

			@Override
			public void onFail(RequestState response) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					showToast("参与失败");
				}
			}

			@Override
			public void onRequestError(Call call, Exception e, int id) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					showToast("网络异常");
				}
			}

			@Override
			public void onLoginRequired() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}
		});
	}
	protected void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// peekDecorView does not create the window's decor view, so it can be null. In that case
		// there is no window token to use, and the keyboard is left alone.
		View view = getWindow().peekDecorView();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Logs in with the phone and password just registered. On success it stores the token from the
	 * response and saves the account's VIP flag from the returned user data, then calls
	 * fetchActivity.
	 */
	private void login(String phone, String password) {
		Map<String, Object> params = new HashMap<>();
		params.put("password", password);
		params.put("login_source", "normal");
		params.put("phone", phone);
		params.put("area_code", "86");

		HttpClient.post(ApiUrls.LOGIN, toJson(params), new JsonResponseCallback() {
			@Override
			public boolean isActive() {
				return isAlive();
			}

			@Override
			public void onSuccess(RequestState response) {
				TokenStore.setToken(response.getLocalPath());

				UserBean userBean = fromJson("" + response.getData(), UserBean.class);
				SharedPrefsUtil.setValue(RegisterActivity.this, MainActivity.KEY_IS_VIP, userBean.isIs_vip());

				fetchActivity();
			}

			@Override
			public void onFail(RequestState response) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					// Login maps 409 to a wrong password and 404 to an unregistered account. These
					// are different meanings from the same codes in the register callback.
					if(response.getStatus() == 409){
						RegisterActivity.this.showToast("密码错误");
					}else if(response.getStatus() == 404){
						RegisterActivity.this.showToast("账号未注册");
					}else{
						RegisterActivity.this.showToast("请求失败");
					}
				}
			}

			@Override
			public void onRequestError(Call call, Exception e, int id) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					showToast("网络异常");
				}
			}

			@Override
			public void onLoginRequired() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}
		});
	}
	
	public void requestCaptcha() {
		// 记录按钮初始宽度并固定为最小宽度
		if(buttonMinWidth <= 0){
			buttonMinWidth = sendCodeButton.getWidth();
			sendCodeButton.setMinWidth(buttonMinWidth);
		}
		
		phoneNumber = phoneInput.getText().toString().trim();

		InputValidator.ValidationResult phoneValidation = InputValidator.validatePhone(phoneNumber);
		if (!phoneValidation.isValid()) {
			this.showToast(phoneValidation.getMessage());

			// On an invalid number, focus moves to the phone field with the caret at the end, so
			// the user can correct it directly.
			phoneInput.setFocusable(true);
			phoneInput.setFocusableInTouchMode(true);
			phoneInput.requestFocus();
			phoneInput.setSelection(phoneInput.getText().length());
			return;
		}
		
		// 初始化验证码助手
		if (captchaHelper == null) {
			captchaHelper = new CaptchaHelper(this, new CaptchaHelper.CaptchaCallback() {
				@Override
				public void onSuccess() {
					// The countdown starts before the SMS request returns, and the SMS request is
					// sent only after the captcha reports success.
					sendCodeButton.startCountdown();
					sendSmsCode(phoneNumber);
				}
				
				@Override
				public void onFailure() {
				}
			});
		}
		
		// 显示验证码对话框
		captchaHelper.showCaptcha();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the captcha dialog when the screen is destroyed and drops the helper, so a
		// later callback has nothing to show it on.
		if (captchaHelper != null) {
			captchaHelper.dismissDialog();
			captchaHelper = null;
		}
	}
	
	private void sendSmsCode(String phone) {
		Map<String, String> params = new HashMap<>();
		params.put("phone", phone);
		
		// Unlike the register and login calls, this one sends a plain form map rather than a
		// toJson body. The outcome is reported only through toasts.
		HttpClient.post(ApiUrls.SEND_SMS_CODE, params, new JsonResponseCallback() {
			@Override
			public boolean isActive() {
				return isAlive();
			}

			@Override
			public void onSuccess(RequestState response) {
				showToast("验证码发送成功");
			}

			@Override
			public void onFail(RequestState response) {
				showToast("请求失败");
			}

			@Override
			public void onRequestError(Call call, Exception e, int id) {
				showToast("网络异常");
			}

			@Override
			public void onLoginRequired() {
			}
		});
	}
	


	private void initViews() {
		this.agreementIcon = (ImageView) findViewById(R.id.al_xieyi_img);
		this.topBarView = findViewById(R.id.login_top_biew);
		this.backIcon = (ImageView) findViewById(R.id.login_title_return);
		this.titleText = (TextView) findViewById(R.id.login_title_name);
		this.refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
		this.phoneInput = (PhoneEditText) findViewById(R.id.registered_phone);
		this.passwordLayout = (LinearLayout) findViewById(R.id.ar_pwd_lin);
		this.passwordInput = (SearchEditText) findViewById(R.id.registered_pwd);
		this.passwordDivider = findViewById(R.id.ar_pwd_view);
		this.codeInput = (SearchEditText) findViewById(R.id.registered_code);
		this.sendCodeButton = (CodeButton) findViewById(R.id.registerd_get_code);
		this.getCodeText = (TextView) findViewById(R.id.registered_getv);
		this.registerButton = (TextView) findViewById(R.id.registered_ok_btn);
		this.userAgreementText = (TextView) findViewById(R.id.ar_yhxy);
		this.privacyPolicyText = (TextView) findViewById(R.id.ar_yszc);
		this.userAgreementText.setOnClickListener(this);
		this.privacyPolicyText.setOnClickListener(this);
		this.sendCodeButton.setOnClickListener(this);
		this.registerButton.setOnClickListener(this);
		this.backIcon.setOnClickListener(this);
		// The agreement icon has its own listener rather than going through onClick. It flips
		// agreementChecked and swaps the image so the icon matches the new state.
		this.agreementIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				agreementChecked = !agreementChecked;
				if (agreementChecked) {
					agreementIcon.setImageResource(R.drawable.yijian_xuan1);
				} else {
					agreementIcon.setImageResource(R.drawable.yijian_xuan2);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Routes the clicks registered in initViews to their handlers by view id: back closes the
		// screen, and the two agreement links open their own screens.
		switch (v.getId()) {
		case R.id.login_title_return:
			finish();
			break;
		case R.id.registerd_get_code:
			requestCaptcha();
			break;
		case R.id.registered_ok_btn:
			doRegister();
			break;
		case R.id.ar_yhxy:
			startActivity(new Intent(this, UserAgreementActivity.class));
			break;
		case R.id.ar_yszc:
			startActivity(new Intent(this, PrivacyPolicyActivity.class));
			break;

		default:
			break;
		}

	}

}
