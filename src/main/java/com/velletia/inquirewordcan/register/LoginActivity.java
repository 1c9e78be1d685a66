/*
 * Runs the login screen, which signs a user in by phone with an SMS code or a password, chosen by
 * two tabs, or through WeChat authorization. Every route ends in a POST to ApiUrls.LOGIN. Its
 * success stores the token and VIP flag, then either leaves through goToMain or, when the
 * isLoginFlow extra is set, checks the activity list and may redeem a coupon before finishing. The
 * WeChat route is a chain: loginWithWechat sends the auth request, and an EventBus event with code
 * 7 brings back the code. fetchWechatToken then trades it for tokens and loginByUnionId tries to
 * sign in; on a 404, fetchWechatUserInfo sends the user to RegisterActivity, whose result
 * re-enters login in onActivityResult. The activity registers on EventBus in onCreate and
 * unregisters in onDestroy, and all callbacks share one loadingDialog field, isPasswordMode and
 * the two flags read from the intent.
 */
package com.velletia.inquirewordcan.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.mycode.bean.GetActivityBean;
import android.support.mycode.bean.UserBean;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.Evenbus;
import com.velletia.inquirewordcan.app.LogUtils;
import com.velletia.inquirewordcan.app.VelleTiaApplication;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.dialog.ConfirmDialog;
import com.velletia.inquirewordcan.dialog.LoadingDialog2;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.http.ResultCallback;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.ui.register.RegisterActivity;
import com.velletia.inquirewordcan.ui.settings.pages.general.UserAgreementActivity;
import com.velletia.inquirewordcan.ui.settings.pages.policy.PrivacyPolicyActivity;
import com.velletia.inquirewordcan.company.CachedViewFragment;
import com.velletia.inquirewordcan.ui.init.InitActivity;
import com.velletia.inquirewordcan.util.EditTextLimiter;
import com.velletia.inquirewordcan.util.SimpleTextWatcher;
import com.velletia.inquirewordcan.util.StatusBarUtils;
import com.velletia.inquirewordcan.view.CodeButton;
import com.velletia.inquirewordcan.view.PhoneEditText;
import com.velletia.inquirewordcan.view.SearchEditText;
import com.velletia.inquirewordcan.wxapi.WXEntryActivity;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends TitleBarActivity2 implements OnClickListener, OnTabSelectListener {
	private ImageView backIcon;
	private TextView registerText;
	private TextView titleText;
	private TextView autoLoginButton;
	private ImageView agreementCheckIcon;
	private View topBarView;
	/**
	 * Static state visible to other code: isShowing is true from onCreate until onDestroy, and
	 * statusBarHeight stays -1 unless immersive status bar setup succeeded in the latest onCreate.
	 */
	public static boolean isShowing = false;
	public static boolean statusBarSupported = false;
	public static int statusBarHeight = -1;
	private SlidingTabLayout tabLayout;
	/**
	 * Titles for the two tabs; index 0 maps to mode 1 (SMS code) and index 1 to mode 2 (password)
	 * through onTabSelect.
	 */
	private final String[] loginTabTitles = {"短信登录", "密码登录"};
	private ViewPager viewPager;
	private SmartRefreshLayout refreshLayout;
	private PhoneEditText phoneInput;
	private ImageView codeIcon;
	private SearchEditText codeInput;
	private CodeButton sendCodeButton;
	private TextView getCodeButton;
	private TextView switchModeText;
	private TextView captchaHintText;
	private TextView loginButton;
	private ImageView qqLoginIcon;
	private ImageView weiboLoginIcon;
	private ImageView wxLoginIcon;
	private TextView userAgreementText;
	private TextView privacyLinkText;

	/**
	 * Starts OneKeyLoginActivity from the application context, so FLAG_ACTIVITY_NEW_TASK is added
	 * because there is no calling activity; the message text travels in the "messages" extra, with
	 * "is1101" and "isfinish" both set true.
	 */
	public static void startWithMessage(String str) {
		Intent localIntent = new Intent(VelleTiaApplication.getInstance(), OneKeyLoginActivity.class);
		localIntent.putExtra("is1101", true);
		localIntent.putExtra("isfinish", true);
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		localIntent.putExtra("messages", str);
		VelleTiaApplication.getInstance().startActivity(localIntent);
	}

	/**
	 * Each start helper opens OneKeyLoginActivity with the same extras LoginActivity reads in
	 * onCreate: "isfinish" becomes finishOnLogin and "isLogin" becomes isLoginFlow.
	 */
	public static void start(Context paramContext, boolean paramBoolean) {
		Intent localIntent = new Intent(paramContext, OneKeyLoginActivity.class);
		localIntent.putExtra("isfinish", paramBoolean);
		paramContext.startActivity(localIntent);
	}

	public static void start(Activity paramActivity, boolean paramBoolean) {
		Intent localIntent = new Intent(paramActivity, OneKeyLoginActivity.class);
		localIntent.putExtra("isfinish", paramBoolean);
		paramActivity.startActivity(localIntent);
	}

	/**
	 * Same as start with both flags, but the caller receives the outcome under request code
	 * paramInt.
	 */
	public static void startForResult(Activity paramActivity, boolean paramBoolean1, boolean paramBoolean2, int paramInt) {
		Intent localIntent = new Intent(paramActivity, OneKeyLoginActivity.class);
		localIntent.putExtra("isfinish", paramBoolean1);
		localIntent.putExtra("isLogin", paramBoolean2);
		paramActivity.startActivityForResult(localIntent, paramInt);
	}

	public static void start(Activity paramActivity, boolean paramBoolean1, boolean paramBoolean2) {
		Intent localIntent = new Intent(paramActivity, OneKeyLoginActivity.class);
		localIntent.putExtra("isfinish", paramBoolean1);
		localIntent.putExtra("isLogin", paramBoolean2);
		paramActivity.startActivity(localIntent);
	}

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_login);
		// show_page is 1-based: 1 selects the SMS tab and 2 the password tab. initViews runs next
		// and reads this value, so it must be set first.
		this.showPage = getIntent().getExtras().getInt("show_page", 1);
		initViews();
		// The auto-login button is shown only when the "isAuto" extra is true.
		if (!getIntent().getExtras().getBoolean("isAuto", false)) {
			this.autoLoginButton.setVisibility(View.GONE);
		} else {
			this.autoLoginButton.setVisibility(View.VISIBLE);
		}
		isShowing = true;
		// Static status bar state is reset before probing, so values left by an earlier instance
		// don't linger when setImmersive returns false.
		statusBarSupported = false;
		statusBarHeight = -1;
		statusBarSupported = StatusBarUtils.setImmersive(this, null);
		// When immersive mode is on, the top spacer view is given exactly the status bar height
		// and light status bar mode is set.
		if (statusBarSupported) {
			statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
			LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams)this.topBarView.getLayoutParams();
			localLayoutParams.height = statusBarHeight;
			this.topBarView.setLayoutParams(localLayoutParams);
			StatusBarUtils.setStatusBarLightMode(this);
		}
		// finishOnLogin later decides in goToMain whether to open MainActivity or only post
		// events; isLoginFlow decides whether a successful login runs requestActivity.
		if ((getIntent() != null) && (getIntent().getExtras() != null)) {
			this.finishOnLogin = getIntent().getExtras().getBoolean("isfinish", false);
			this.isLoginFlow = getIntent().getExtras().getBoolean("isLogin", false);
		}
		// Needed so onEventMainThread receives the WeChat auth code; it is undone in onDestroy.
		EventBus.getDefault().register(this);
		this.phoneInput.addTextChangedListener(new SimpleTextWatcher() {
			public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
				super.onTextChanged(paramCharSequence, paramInt1, paramInt2, paramInt3);
				// Keeps the phone field at most 11 characters. A longer value, such as "+86"
				// followed by 11 digits (14 characters), is cut to its last 11, which drops the
				// prefix, and the cursor moves to the end.
				String str = LoginActivity.this.phoneInput.getText().toString().trim();
				if (str.length() > 11) {
					str = str.substring(str.length() - 11);
					LoginActivity.this.phoneInput.setText(str);
					LoginActivity.this.phoneInput.setFocusable(true);
					LoginActivity.this.phoneInput.setFocusableInTouchMode(true);
					LoginActivity.this.phoneInput.requestFocus();
					LoginActivity.this.phoneInput.setSelection(LoginActivity.this.phoneInput.getText().length());
					LoginActivity.this.phoneInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11) {}});
				} else if (str.length() == 0) {
					LoginActivity.this.phoneInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20) {}});
				} else {
					LoginActivity.this.phoneInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11) {}});
				}
			}
		});
	}


	/**
	 * Runs after a login in the login flow. It fetches the activity list for type android and
	 * looks only at its first entry. An empty list or a first entry that is not live posts code 21
	 * and finishes; otherwise it calls the coupon endpoint with that coupon_id.
	 */
	private void requestActivity() {
		Map<String, String> map = new HashMap<>();
		map.put("type", "android");
		HttpClient.request(ApiUrls.activityListUrl, map, new JsonResponseCallback() {
			@Override
			public boolean isActive() {
				return isAlive();
			}

			@Override
			public void onSuccess(RequestState state) {
				// getData() is joined with an empty string, so a null body becomes the text "null"
				// rather than a null reference before parsing.
				List<GetActivityBean> resultBean = parseList(state.getData() + "", GetActivityBean.class);
				if (resultBean == null || resultBean.size() == 0) {
					postAndFinish();
				} else {
					final GetActivityBean bean = resultBean.get(0);
					if (!bean.isIs_live()) {
						postAndFinish();
					} else {
						Map<String, String> map = new HashMap<>();
						map.put("coupon_id", bean.getCoupon_id());
						HttpClient.request(ApiUrls.couponUseUrl,
								map, new JsonResponseCallback() {
									@Override
									public boolean isActive() {
										return isAlive();
									}

									@Override
									public void onSuccess(RequestState requestState) {
										// A result that is not cancelled just posts 21 and
										// finishes; a cancelled one goes on to useCoupon with the
										// same coupon_id.
										if (!requestState.isCancelled()) {
											postAndFinish();
										} else {
											useCoupon(bean.getCoupon_id());
										}
									}

									@Override
									public void onLoginRequired() {
										if (loadingDialog != null) {
											loadingDialog.dismiss();
										}
									}

									@Override
									public void onFail(RequestState requestState) {
										// Here and in the other failure callbacks, the toast
										// appears only when a loading dialog exists.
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
								});

					}


				}

			}

			@Override
			public void onLoginRequired() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onFail(RequestState requestState) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					showToast("请求失败");
				}
			}


			@Override
			public void onRequestError(Call call, Exception e, int i) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					showToast("网络异常");
				}
			}
		});
	}

	/**
	 * Posts event code 21 and closes this screen; it does not touch loadingDialog.
	 */
	private void postAndFinish() {
		EventBus.getDefault().post(new Evenbus(21, null, null));
		finish();
	}

	/**
	 * Sends coupon_id as JSON to the coupon endpoint. On success the stored VIP flag is forced
	 * true, codes 20 and 16 are posted, and RESULT_OK is returned to the caller before finishing.
	 */
	private void useCoupon(String id) {
		Map<String, String> param = new HashMap<>();
		param.put("coupon_id", id);
		HttpClient.request(ApiUrls.couponUseUrl
				, toJson2(param),
				new JsonResponseCallback(201) {
					@Override
					public boolean isActive() {
						return isAlive();
					}

					@Override
					public void onSuccess(RequestState state) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						SharedPrefsUtil.setValue(LoginActivity.this, MainActivity.KEY_IS_VIP, true);
						EventBus.getDefault().post(new Evenbus(20, null, null));
						EventBus.getDefault().post(new Evenbus(16, null, null));
						setResult(Activity.RESULT_OK, new Intent());
						finish();
					}

					@Override
					public void onLoginRequired() {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
					}

					@Override
					public void onFail(RequestState state) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
							showToast("参与失败");
						}
					}

					@Override
					public void onRequestError(Call call, Exception e, int status) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
							showToast("网络异常");
						}
					}
				}
		);
	}

	/**
	 * Copied from the "isfinish" extra; see goToMain.
	 */
	private boolean finishOnLogin;
	/**
	 * Copied from "isLogin"; true sends successful logins through requestActivity instead of
	 * goToMain.
	 */
	private boolean isLoginFlow = false;
	/**
	 * Starts checked; the login button refuses to proceed while false.
	 */
	private boolean agreementChecked = true;
	/**
	 * 1-based tab index from "show_page".
	 */
	private int showPage = 1;

	/**
	 * Shared by every request chain. Each new login or WeChat step replaces it after dismissing
	 * the previous one, and failure paths dismiss it.
	 */
	LoadingDialog2 loadingDialog;
	/**
	 * 请求登录
	 */
	private void requestLogin(Map<String, String> map) {
		// The map built in onClick already holds phone, area code, login_source and the captcha or
		// password. Any earlier dialog is dismissed before the new one is made, so two never
		// stack.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		loadingDialog = new LoadingDialog2(this, "正在登录，请稍后...");
		HttpClient.post(ApiUrls.LOGIN, toJson2(map), new JsonResponseCallback() {

			@Override
			public void onSuccess(RequestState requestState) {
				// The token from the response's getLocalPath() is stored first, before
				// requestActivity can be called below.
				TokenStore.setToken(requestState.getLocalPath());
				userBean = fromJson2(requestState.getData() + "", UserBean.class);
				// The VIP flag is written whether true or false; event 20 is posted only for VIP
				// users.
				SharedPrefsUtil.setValue(LoginActivity.this, MainActivity.KEY_IS_VIP, userBean.isIs_vip());
				if (userBean.isIs_vip()) {
					EventBus.getDefault().post(new Evenbus(20, null, null));
				}
				// Outside the login flow, goToMain runs, the dialog is dismissed and the screen
				// finishes here. In the flow, the dialog stays open while requestActivity runs.
				if (!isLoginFlow) {
					goToMain();
					loadingDialog.dismiss();
					finish();
				} else {
					requestActivity();
				}
			}

			@Override
			public void onLoginRequired() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onFail(RequestState requestState) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					// 409 shows invalid code or wrong password depending on the current mode. 410
					// opens a confirm dialog whose onCancel opens AddressSearchActivity titled
					// 设置密码, while onConfirm does nothing. 404 reports an unregistered account.
					if (requestState.getStatus() == 409) {
						if (!isPasswordMode) {
							showToast("验证码无效");
						} else {
							showToast("密码错误");
						}
					} else if (requestState.getStatus() == 410) {
						ConfirmDialog.getInstance().setActivity(LoginActivity.this).setCallback(new ConfirmDialog.ConfirmCallback() {
							@Override
							public void onConfirm() {

							}

							@Override
							public void onCancel() {
								Intent localIntent = new Intent(LoginActivity.this, AddressSearchActivity.class);
								localIntent.putExtra("title", "设置密码");
								startActivity(localIntent);
							}
						}).setTitleAndMessage("提示", "您没有设置密码，立刻去设置？").show();
					} else if (requestState.getStatus() == 404) {
						showToast("账号未注册");
					} else {
						showToast("请求失败");
					}
				}
			}

			@Override
			public void onRequestError(Call call, Exception e, int i) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					showToast("网络异常");
				}
			}

			@Override
			public boolean isActive() {
				return isAlive();
			}
		});
	}

	/**
	 * 发送短信验证码
	 */
	private void sendSmsCode(String phone) {
		// Posts the phone number to the SMS endpoint. It is called only from the captcha success
		// callback, after the countdown starts; 409 gets its own toast and no dialog is involved.
		Map<String, String> param = new HashMap<>();
		param.put("phone", phone);
		HttpClient.post(ApiUrls.SEND_SMS_CODE, param,
				new JsonResponseCallback() {
					@Override
					public void onSuccess(RequestState state) {
						showToast("验证码发送成功");
					}

					@Override
					public void onFail(RequestState state) {
						if (state.getStatus() == 409) {
							showToast("验证码发送失败");
						} else {
							showToast("请求失败");
						}
					}

					@Override
					public void onLoginRequired() {

					}

					@Override
					public void onRequestError(Call call, Exception e, int status) {
						showToast("网络异常");
					}

					@Override
					public boolean isActive() {
						return isAlive();
					}
				}
		);
	}

	private int sendCodeButtonWidth = 0;
	private String phoneNumber = "";
	/**
	 * 微信登录
	 */
	public void loginWithWechat() {
		// The API object is created and registered on each call. If WeChat is not installed, only
		// a toast appears; otherwise an auth request with scope snsapi_userinfo is sent, and
		// onEventMainThread takes the returned code from an event with code 7.
		wxApi = WXAPIFactory.createWXAPI(this,
				WXEntryActivity.APP_ID, true);
		wxApi.registerApp(WXEntryActivity.APP_ID);
		if (!wxApi.isWXAppInstalled()) {
			showToast("您还未安装微信客户端！");
		} else {
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			// nextDouble() lies in [0, 1), so the expression lies in [100000, 1000000) and the
			// cast gives a six-digit number; for 0.5 it is (4.5 + 1) * 100000 = 550000.
			int nu = (int) ((new SecureRandom().nextDouble() * 9 + 1) * 100000);
			String time = System.currentTimeMillis() + String.valueOf(nu);
			// The state is the prefix, then the current millis, then those six digits; it is kept
			// in wxState.
			wxState = "inquire_velletia_state" + time;
			req.state = wxState;
			wxApi.sendReq(req);

		}
	}

	/**
	 * State string sent with the most recent WeChat auth request.
	 */
	private String wxState = "";
	private IWXAPI wxApi;
	/**
	 * 微信相关回调
	 */
	@Subscribe
	public void onEventMainThread(Evenbus event) {
		// Only code 7 is handled: its message is taken as the WeChat authorization code, and a
		// fresh loading dialog covers the token exchange that follows.
		if (event.getCode() == 7) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			loadingDialog = new LoadingDialog2(this,
					"授权成功，请稍候...");
			fetchWechatToken(event.getMes());
		}
	}



	/**
	 * 获取微信token
	 */
	private void fetchWechatToken(String code) {
		// Builds the WeChat OAuth access_token URL from the app id, app secret and the code with
		// grant_type authorization_code, and sends it as a GET.
		StringBuffer tokenUrl = new StringBuffer();
		tokenUrl.append("https://api.weixin.qq.com/sns/oauth2/access_token")
				.append("?")
				.append("appid=")
				.append(WXEntryActivity.APP_ID)
				.append("&secret=")
				.append(WXEntryActivity.APP_SECRET)
				.append("&code=").append(code).append("&grant_type=authorization_code");
		HttpClient.get(tokenUrl.toString(),
				new HashMap<>(), new ResultCallback(this) {
					@Override
					public void onError(Response response, Call call, Exception e, int status) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
							showToast("请求失败");
						}
					}

					@Override
					public void handleResponse(Response response, RequestState requestState, int status) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
							showToast("请求失败");
						}
					}

					@Override
					public void onSuccess(String json) {
						// getString throws when a key is missing, so parsing stops there. The keys
						// not yet read stay empty strings, and loginByUnionId still runs with
						// them.
						String accessToken = "";
						String openId = "";
						String unionId = "";
						try {
							JSONObject object = new JSONObject(json + "");
							accessToken = object.getString("access_token");
							openId = object.getString("openid");
							unionId = object.getString("unionid");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						loginByUnionId(openId, accessToken, unionId);
					}

					@Override
					public void onRequestError(Call call, Exception e, int status) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
							showToast("请求失败");
						}
					}
				});

	}

	/**
	 * 使用unionid登录
	 */
	private void loginByUnionId(final String openId, final String accessToken, String unionId) {
		// Tries to sign in with the WeChat unionid; the success path matches requestLogin. openId
		// and accessToken are used only when the server answers 404, which hands off to
		// fetchWechatUserInfo with the dialog still open.
		Map<String, String> param = new HashMap<>();
		param.put("unionid", unionId);
		param.put("login_source", "wechat");
		param.put("is_robot", 2 + "");
		HttpClient.post(ApiUrls.LOGIN, toJson2(param),
				new JsonResponseCallback() {

					@Override
					public void onSuccess(RequestState requestState) {

						TokenStore.setToken(requestState.getLocalPath());
						userBean = fromJson2(requestState.getData() + "", UserBean.class);
						SharedPrefsUtil.setValue(LoginActivity.this, MainActivity.KEY_IS_VIP, userBean.isIs_vip());
						if (userBean.isIs_vip()) {
							EventBus.getDefault().post(new Evenbus(20, null, null));
						}
						if (!isLoginFlow) {
							goToMain();
							loadingDialog.dismiss();
							finish();
						} else {
							requestActivity();
						}
					}

					@Override
					public void onLoginRequired() {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
					}

					@Override
					public void onFail(RequestState requestState) {
						if (loadingDialog != null) {
							if (requestState.getStatus() == 404) {
								fetchWechatUserInfo(accessToken, openId);
							} else {
								loadingDialog.dismiss();
								showToast("请求失败");
							}
						}
					}

					@Override
					public void onRequestError(Call call, Exception e, int status) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
							showToast("请求失败");
						}
					}

					@Override
					public boolean isActive() {
						return isAlive();
					}
				});
	}

	/**
	 * 获取微信用户信息
	 */
	private void fetchWechatUserInfo(String accessToken, String openId) {
		// Reads the WeChat user profile and passes nickname, unionid and avatar URL to
		// RegisterActivity for a WeChat sign-up. The result returns to onActivityResult under
		// request code 0x000b, which is 11.
		String userUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;
		HttpClient.get(userUrl, new HashMap<>(),
				new ResultCallback(this) {
					@Override
					public void onError(Response response, Call call, Exception e, int status) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
							showToast("请求失败");
						}
					}

					@Override
					public void handleResponse(Response response, RequestState requestState, int status) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
							showToast("请求失败");
						}
					}

					@Override
					public void onSuccess(String json) {
						LogUtils.logInfo("Data" + json);
						try {
							JSONObject object = new JSONObject(json + "");
							// The discarded getString calls still throw if a key is absent, so a
							// profile missing openid, sex, city, province or country skips
							// RegisterActivity.
							object.getString("openid");
							String nickName = object.getString("nickname");
							object.getString("sex");
							object.getString("city");
							object.getString("province");
							object.getString("country");
							String headimgurl = object.getString("headimgurl");
							String unionid = object.getString("unionid");
							Intent i = new Intent(LoginActivity.this, RegisterActivity.class);
							i.putExtra("iswx", true);
							i.putExtra("name", nickName);
							i.putExtra("unionid", unionid);
							i.putExtra("avatar", headimgurl);
							startActivityForResult(i, 0x000b);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after both outcomes of the try, so the dialog closes whether or not
						// RegisterActivity was started.
						loadingDialog.dismiss();
					}

					@Override
					public void onRequestError(Call call, Exception e, int status) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
							showToast("请求失败");
						}
					}
				});
	}

	/**
	 * With finishOnLogin false, MainActivity is opened. With it true, no screen is started and
	 * only event codes 22 and 0 are posted.
	 */
	private void goToMain() {
		if (!finishOnLogin) {
			startActivity(new Intent(this, MainActivity.class));
		} else {
			EventBus.getDefault().post(new Evenbus(22, null, null));
			EventBus.getDefault().post(new Evenbus(0, null, null));
		}

	}

	protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
		super.onActivityResult(paramInt1, paramInt2, paramIntent);
		// Request 51 comes from the register button in the login flow: a successful registration
		// is passed back as RESULT_OK and this screen closes.
		if ((paramInt1 == 51) && (paramInt2 == Activity.RESULT_OK)) {
			setResult(Activity.RESULT_OK, new Intent());
			finish();
		} else if ((paramInt1 == 11) && (paramInt2 == Activity.RESULT_OK)) {
			String unionid = paramIntent.getStringExtra("unionid");
			Map<String, String> map = new HashMap<>();
			map.put("unionid", unionid);
			map.put("login_source", "wechat");
			map.put("is_robot", 2 + "");
			HttpClient.post(ApiUrls.LOGIN,
					toJson2(map), new JsonResponseCallback() {
						@Override
						public void onSuccess(RequestState state) {
							TokenStore.setToken(state.getLocalPath());
							userBean = fromJson2(state.getData() + "", UserBean.class);
							SharedPrefsUtil.setValue(LoginActivity.this, MainActivity.KEY_IS_VIP, userBean.isIs_vip());
							if (userBean.isIs_vip()) {
								EventBus.getDefault().post(new Evenbus(20, null, null));
							}
							if (!isLoginFlow) {
								goToMain();
								loadingDialog.dismiss();
								finish();
							} else {
								requestActivity();
							}
						}

						@Override
						public void onFail(RequestState state) {
							if (loadingDialog != null) {
								loadingDialog.dismiss();
								showToast("登录失败");
							}
						}

						@Override
						public void onLoginRequired() {
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
						}

						@Override
						public void onRequestError(Call call, Exception e, int status) {
							if (loadingDialog != null) {
								loadingDialog.dismiss();
								showToast("请求失败");
							}
						}

						@Override
						public boolean isActive() {
							return isAlive();
						}
					}
			);
		}
	}

	/**
	 * Besides clearing isShowing and leaving EventBus, it rebuilds the app shortcuts and closes
	 * any captcha dialog, then drops the helper reference.
	 */
	protected void onDestroy() {
		super.onDestroy();
		InitActivity.createShortcuts(VelleTiaApplication.getInstance());
		isShowing = false;
		EventBus.getDefault().unregister(this);
		if (captchaTimer != null) {
			captchaTimer.dismissDialog();
			captchaTimer = null;
		}
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		// Looks up every view, wires clicks to onClick and builds the two tabs. It must run before
		// switchLoginMode, since that method writes to these views.
		tabLayout = findViewById(R.id.login_tablayout);
		viewPager = findViewById(R.id.login_viewpager);
		autoLoginButton = findViewById(R.id.login_auto_btn);
		agreementCheckIcon = findViewById(R.id.al_xieyi_img);
		topBarView = findViewById(R.id.login_top_biew);
		backIcon = findViewById(R.id.login_title_return);
		titleText = findViewById(R.id.login_title_name);
		registerText = findViewById(R.id.login_title_registered);
		refreshLayout = findViewById(R.id.refreshLayout);
		phoneInput = findViewById(R.id.login_phone);
		codeIcon = findViewById(R.id.login_code_img);
		codeInput = findViewById(R.id.login_code);
		sendCodeButton = findViewById(R.id.login_gei_code);
		switchModeText = findViewById(R.id.login_pwd_or_code);
		captchaHintText = findViewById(R.id.login_getv_mes);
		getCodeButton = findViewById(R.id.login_getv);
		loginButton = findViewById(R.id.login_ok_btn);
		qqLoginIcon = findViewById(R.id.login_qq);
		weiboLoginIcon = findViewById(R.id.login_wb);
		wxLoginIcon = findViewById(R.id.login_wx);
		userAgreementText = findViewById(R.id.al_yhxy);
		privacyLinkText = findViewById(R.id.al_ystk);
		//事件绑定
		qqLoginIcon.setOnClickListener(this);
		weiboLoginIcon.setOnClickListener(this);
		wxLoginIcon.setOnClickListener(this);
		userAgreementText.setOnClickListener(this);
		privacyLinkText.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		switchModeText.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		backIcon.setOnClickListener(this);
		registerText.setOnClickListener(this);

		// The agreement toggle flips agreementChecked and swaps the icon; the login button checks
		// the flag.
		agreementCheckIcon.setOnClickListener(new OnClickListener() {
			public void onClick(View paramAnonymousView) {
				LoginActivity.this.agreementChecked = (!LoginActivity.this.agreementChecked);
				if (LoginActivity.this.agreementChecked) {
					LoginActivity.this.agreementCheckIcon.setImageResource(R.drawable.yijian_xuan1);
				} else {
					LoginActivity.this.agreementCheckIcon.setImageResource(R.drawable.yijian_xuan2);
				}
			}
		});
		// Relaunches through start with the current flags, then finishes this screen.
		autoLoginButton.setOnClickListener(new OnClickListener() {
			public void onClick(View paramAnonymousView) {
				LoginActivity.start(LoginActivity.this, LoginActivity.this.finishOnLogin, LoginActivity.this.isLoginFlow);
				LoginActivity.this.finish();
			}
		});

		// The two pages are separate CachedViewFragment instances; the tabs switch the single
		// form's mode through onTabSelect. setCurrentTab takes a 0-based index, hence showPage -
		// 1, and switchLoginMode is also called directly so the form matches showPage.
		List<Fragment> tabFragments = new ArrayList<>();
		tabFragments.add(CachedViewFragment.newInstance());
		tabFragments.add(CachedViewFragment.newInstance());
		viewPager.setAdapter(new TabAdapter(getSupportFragmentManager(), tabFragments));
		tabLayout.setViewPager(viewPager, loginTabTitles);
		tabLayout.setOnTabSelectListener(this);
		tabLayout.setCurrentTab(showPage - 1);
		switchLoginMode(this.showPage);
	}

	// ================= 事件点击处理 =================
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
			case R.id.login_title_return: {
				//点击返回
				finish();
				break;
			}

			case R.id.login_title_registered: {
				//点击注册
				if (isLoginFlow) {
					Intent localIntent = new Intent(this, RegisterActivity.class);
					localIntent.putExtra("iswx", false);
					localIntent.putExtra("isLogin", true);
					startActivityForResult(localIntent, 51);
				} else {
					Intent localIntent = new Intent(this, RegisterActivity.class);
					localIntent.putExtra("iswx", false);
					startActivity(localIntent);
				}
				break;
			}

			case R.id.login_gei_code: {
				//获取验证码
				if (sendCodeButtonWidth <= 0) {
					sendCodeButtonWidth = sendCodeButton.getWidth();
					sendCodeButton.setMinWidth(sendCodeButtonWidth);
				}
				phoneNumber = this.phoneInput.getText().toString().trim();
				// An invalid phone shows the validator's message and returns focus to the phone
				// field with the cursor at the end.
				InputValidator.ValidationResult validationResult = InputValidator.validatePhone(phoneNumber);
				if (!validationResult.isValid()) {
					showToast(validationResult.getMessage());
					phoneInput.setFocusable(true);
					phoneInput.setFocusableInTouchMode(true);
					phoneInput.requestFocus();
					phoneInput.setSelection(phoneInput.getText().length());
				} else {
					// One CaptchaHelper is made lazily and reused. Its success callback reads the
					// phoneNumber field when it fires, so it sends the number from the latest tap,
					// and the countdown starts before the SMS request.
					if (captchaTimer == null) {
						captchaTimer = new CaptchaHelper(this, new CaptchaHelper.CaptchaCallback() {

							@Override
							public void onSuccess() {
								sendCodeButton.startCountdown();
								sendSmsCode(phoneNumber);
							}

							@Override
							public void onFailure() {

							}
						});
						captchaTimer.showCaptcha();
					} else {
						captchaTimer.showCaptcha();
					}

				}
				break;
			}

			case R.id.login_getv: {
				//忘记密码
				if(isPasswordMode){
					startActivity(new Intent(this, AddressSearchActivity.class));
				}
				break;
			}

			case R.id.login_ok_btn: {
				//登录
				if (!this.agreementChecked) {
					showToast("请同意服务条款");
				} else {
					String phone = this.phoneInput.getText().toString().trim();
					InputValidator.ValidationResult validationResult = InputValidator.validatePhone(phone);
					if (!validationResult.isValid()) {
						showToast(validationResult.getMessage());
					} else {
						Map<String, String> map = new HashMap<>();
						if (!isPasswordMode) {
							String code = codeInput.getText().toString().trim();
							if (code.length() < 4) {
								codeInput.setFocusable(true);
								codeInput.setFocusableInTouchMode(true);
								codeInput.requestFocus();
								codeInput.setSelection(codeInput.getText().length());
								showToast("请输入完整验证码");
								return;
							}
							map.put("captcha", code);
							map.put("login_source", "sms");
						} else {
							String pwd = codeInput.getText().toString().trim();
							if (pwd.length() == 0) {
								codeInput.setFocusable(true);
								codeInput.setFocusableInTouchMode(true);
								codeInput.requestFocus();
								codeInput.setSelection(codeInput.getText().length());
								showToast("请输入密码");
								return;
							}
							map.put("password", pwd);
							map.put("login_source", "normal");
						}
						map.put("phone", phone);
						map.put("area_code", "86");
						requestLogin(map);
					}
				}
				break;
			}

			case R.id.login_wx: {
				//微信登录
				loginWithWechat();
				break;
			}

			case R.id.al_yhxy: {
				//用户协议
				startActivity(new Intent(this, UserAgreementActivity.class));
				break;
			}

			case R.id.al_ystk: {
				//隐私政策
				startActivity(new Intent(this, PrivacyPolicyActivity.class));
				break;
			}

			default: {
				break;
			}
		}
	}

	// ================= 登录方式获取切换 =================
	private void switchLoginMode(int selectedTab) {
		// Mode 1 is SMS code and mode 2 is password; other values change nothing. Each mode sets
		// the hint, input type and length limit of the shared code field and then clears it, so
		// text typed in one mode is not sent in the other.
		switch (selectedTab) {
			case 1: {
				//短信登录
				isPasswordMode = false;
				codeIcon.setImageResource(R.drawable.login_code);
				titleText.setText("短信登录");
				switchModeText.setText("密码登录");
				captchaHintText.setVisibility(View.GONE);
				getCodeButton.setText("语音验证");
				getCodeButton.setVisibility(View.GONE);
				sendCodeButton.setVisibility(View.VISIBLE);
				codeInput.setHint("请输入验证码");
				codeInput.setInputType(InputType.TYPE_CLASS_PHONE);
				EditTextLimiter limiter = new EditTextLimiter();
				limiter.setMaxLength(codeInput, 6);
				codeInput.setText("");
				break;
			}
			case 2: {
				//密码登录
				isPasswordMode = true;
				codeIcon.setImageResource(R.drawable.login_pwd);
				titleText.setText("密码登录");
				switchModeText.setText("短信登录");
				captchaHintText.setVisibility(View.GONE);
				getCodeButton.setText("忘记密码");
				getCodeButton.setVisibility(View.VISIBLE);
				sendCodeButton.setVisibility(View.GONE);
				codeInput.setHint("请输入密码");
				codeInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				EditTextLimiter limiter = new EditTextLimiter();
				limiter.setDefaultMaxLength(codeInput);
				codeInput.setText("");
				break;
			}
			default: {
				break;
			}

		}
	}

	@Override
	public void onTabSelect(int paramInt)
	{
		// Tab indexes are 0-based and modes 1-based, so tab 0 gives mode 1.
		switchLoginMode(1 + paramInt);
	}

	@Override
	public void onTabReselect(int paramInt) {

	}

	/**
	 * false means SMS code mode. It is set only by switchLoginMode and read by the login and
	 * forgot-password clicks and by the 409 failure message.
	 */
	private boolean isPasswordMode = false;
	/**
	 * Pager adapter over a fixed fragment list. getItemPosition returns POSITION_NONE, so after
	 * notifyDataSetChanged every page is treated as changed and rebuilt.
	 */
	public static class TabAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> fragments;

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		public TabAdapter(FragmentManager fragmentManager, List<Fragment> fragmentList) {
			super(fragmentManager);

			fragments = fragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	/**
	 * Created on the first valid send-code tap and released in onDestroy.
	 */
	CaptchaHelper captchaTimer;
	/**
	 * Last user parsed from a successful login response; its VIP flag sets the stored value and
	 * decides whether event 20 is posted.
	 */
	UserBean userBean;
}
