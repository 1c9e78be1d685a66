/*
 * Runs a password-reset screen where the user enters a phone number, passes a captcha to get an
 * SMS code, types that code and a new password, and posts all three to the reset endpoint. Three
 * text watchers keep one validity flag each for phone, code and password, and after every edit
 * updateSubmitButton redraws the submit background from those flags. The code button validates the
 * phone, shows the captcha through CaptchaHelper, and only on captcha success starts the countdown
 * and calls sendCode. The submit handler checks every field again itself, so the button's look
 * never blocks a request.
 */
package com.velletia.inquirewordcan.register;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.util.EditTextLimiter;
import com.velletia.inquirewordcan.util.SimpleTextWatcher;
import com.velletia.inquirewordcan.util.StatusBarUtils;
import com.velletia.inquirewordcan.view.CodeButton;
import com.velletia.inquirewordcan.view.PhoneEditText;
import com.velletia.inquirewordcan.view.SearchEditText;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class AddressSearchActivity extends TitleBarActivity2 {

    /**
     * Static, so the values are shared by every instance; onCreate resets both, and -1 means no
     * height was measured because immersive mode was not enabled.
     */
    public static boolean statusBarEnabled = false;
    public static int statusBarHeight = -1;
    private View topBar;
    private TextView titleView;
    private ImageView backButton;
    private SmartRefreshLayout refreshLayout;
    private PhoneEditText phoneInput;
    private SearchEditText codeInput;
    private CodeButton codeButton;
    private SearchEditText passwordInput;
    private ImageView eyeButton;
    private TextView verifyMessage;
    private TextView getCodeText;
    private TextView submitButton;
    /**
     * All three start false, so submit shows its grey background until each field has passed its
     * check at least once.
     */
    private boolean phoneValid = false;
    private boolean codeValid = false;
    private boolean passwordValid = false;
    /**
     * Phone number captured on the last valid code-button click; the captcha callback reads this
     * field when it fires, not the input's current text.
     */
    private String phone = "";
    /**
     * Zero until the first code-button click, when the measured width is pinned as a minimum so
     * later text changes cannot make the button narrower.
     */
    private int codeButtonWidth = 0;
    /**
     * Created on the first valid code-button click and reused after that; onDestroy dismisses its
     * dialog and clears it.
     */
    CaptchaHelper captchaHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);

        // Fallback title, used when the intent has no extras or the extras have no "title" key.
        String titleText = "密码重置";
        if (getIntent() != null && getIntent().getExtras() != null) {
            titleText = getIntent().getExtras().getString("title", "密码重置");
        }

        topBar = findViewById(R.id.login_top_biew);
        backButton = (ImageView) findViewById(R.id.login_title_return);
        titleView = (TextView) findViewById(R.id.login_title_name);
        titleView.setText(titleText);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        phoneInput = (PhoneEditText) findViewById(R.id.login_phone);
        codeInput = (SearchEditText) findViewById(R.id.login_code);
        codeButton = (CodeButton) findViewById(R.id.login_gei_code);
        passwordInput = (SearchEditText) findViewById(R.id.login_pwd);
        eyeButton = (ImageView) findViewById(R.id.login_yan);
        verifyMessage = (TextView) findViewById(R.id.login_getv_mes);
        getCodeText = (TextView) findViewById(R.id.login_getv);
        submitButton = (TextView) findViewById(R.id.login_ok_btn);
        // Reset before setImmersive so values left by an earlier instance are not kept when
        // immersive mode fails this time.
        statusBarHeight = -1;
        statusBarEnabled = false;
        statusBarEnabled = StatusBarUtils.setImmersive(this, null);
        if (statusBarEnabled) {
            statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            // topBar acts as a spacer as tall as the status bar, pushing the title below it; the
            // cast requires its parent to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)topBar.getLayoutParams();
            layoutParams.height = statusBarHeight;
            topBar.setLayoutParams(layoutParams);
            StatusBarUtils.setStatusBarLightMode(this);
        }
        phoneInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // This local shadows the phone field, which is only set by the code button.
                String phone = phoneInput.getText().toString().trim();
                // Example: pasting "+8613800138000" (14 characters) keeps the last 11,
                // "13800138000". When the field is empty the limit is 20 so a longer paste can get
                // in and be cut here; once it holds text the limit drops to 11.
                if (phone.length() > 11) {
                    // Keep only the last 11 characters
                    phone = phone.substring(phone.length() - 11);
                    // setText fires this watcher again; that pass sees 11 characters and takes the
                    // last branch, so it does not recurse further.
                    phoneInput.setText(phone);
                    phoneInput.setFocusable(true);
                    phoneInput.setFocusableInTouchMode(true);
                    phoneInput.requestFocus();
                    // Moves the cursor to the end of the replaced text so typing continues after
                    // it.
                    phoneInput.setSelection(phoneInput.getText().length());
                    phoneInput.setFilters(new InputFilter[]{
                            new InputFilter.LengthFilter(11) {}});
                } else if (phone.length() == 0) {
                    phoneInput.setFilters(new InputFilter[]{
                            new InputFilter.LengthFilter(20) {}});
                } else {
                    phoneInput.setFilters(new InputFilter[]{
                            new InputFilter.LengthFilter(11) {}});
                }
                // Validates the possibly shortened number, not the raw text the watcher was called
                // with.
                InputValidator.ValidationResult result = InputValidator.validatePhone(phone);
                if (!result.isValid()) {
                    phoneValid = false;
                } else {
                    phoneValid = true;
                }
                updateSubmitButton();
            }
        });

        codeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                String code = codeInput.getText().toString().trim();
                // A code counts as complete at 4 or more trimmed characters; nothing here checks
                // an upper bound or digits, and submit uses the same rule.
                if (code.length() < 4) {
                    codeValid = false;
                } else {
                    codeValid = true;
                }
                updateSubmitButton();
            }
        });

        // The password length cap is set before the watcher is added, so the watcher only ever
        // sees text within that cap.
        new EditTextLimiter().setDefaultMaxLength(passwordInput);
        passwordInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                String password = passwordInput.getText().toString().trim();
                InputValidator.ValidationResult result = InputValidator.validatePassword(password);
                if (!result.isValid()) {
                    passwordValid = false;
                } else {
                    passwordValid = true;
                }
                updateSubmitButton();
            }
        });

        // Long press shows the password, releasing hides it again
        eyeButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                eyeButton.setImageResource(R.drawable.yanjing_open);
                // Switches to visible text while the finger is held; the touch listener below
                // restores masking on release.
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordInput.setFocusable(true);
                passwordInput.setFocusableInTouchMode(true);
                passwordInput.requestFocus();
                passwordInput.setSelection(passwordInput.getText().length());
                return false;
            }
        });

        // Fires for every touch event but a move, including the press and the release after a long
        // press, so the password is masked again as soon as the finger lifts. Returning false
        // leaves long-press detection running.
        eyeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A move is ignored so that small drags during a long press do not mask the
                // password again.
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    return false;
                }
                eyeButton.setImageResource(R.drawable.yanjing);
                // Combines the text class and password variation so the field is masked again.
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                return false;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressSearchActivity.this.finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field is checked again in order, and the first failure shows its own
                // message, so a tap while the background is grey still tells the user what is
                // wrong.
                String phone = phoneInput.getText().toString().trim();
                InputValidator.ValidationResult result = InputValidator.validatePhone(phone);
                if (!result.isValid()) {
                    AddressSearchActivity.this.showToast(result.getMessage());
                    return;
                }
                String code = codeInput.getText().toString().trim();
                // On a short code, focus and the cursor move to the code field before the toast is
                // shown.
                if (code.length() < 4) {
                    codeInput.setFocusable(true);
                    codeInput.setFocusableInTouchMode(true);
                    codeInput.requestFocus();
                    codeInput.setSelection(codeInput.getText().length());
                    AddressSearchActivity.this.showToast("请输入完整验证码");
                    return;
                }
                String password = passwordInput.getText().toString().trim();
                result = InputValidator.validatePassword(password);
                if (!result.isValid()) {
                    AddressSearchActivity.this.showToast(result.getMessage());
                } else {
                    // The three values go into one map under "captcha", "password" and "phone",
                    // and buildRequestBody turns it into the posted body.
                    Map<String, String> params = new HashMap<>();
                    params.put("captcha", code);
                    params.put("password", password);
                    params.put("phone", phone);
                    HttpClient.postBody(ApiUrls.resetPasswordUrl, buildRequestBody(params),
                            new JsonResponseCallback(201) {
                                @Override
                                public void onLoginRequired() {

                                }

                                @Override
                                public void onSuccess(RequestState requestState) {
                                    // On success the screen closes, returning to whatever screen
                                    // opened it.
                                    AddressSearchActivity.this.showToast("重置成功");
                                    AddressSearchActivity.this.finish();
                                }

                                @Override
                                public void onFail(RequestState requestState) {
                                    AddressSearchActivity.this.showToast("请求失败");
                                }

                                @Override
                                public void onRequestError(Call call, Exception e, int id) {
                                    AddressSearchActivity.this.showToast("网络异常");
                                }

                                @Override
                                public boolean isActive() {
                                    // Hands the activity's liveness to the callback so it can tell
                                    // whether the screen still exists when the response arrives.
                                    return isAlive();
                                }
                            });
                }
            }
        });

        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Measured only on the first click; by then layout has run, so getWidth returns a
                // real size.
                if (codeButtonWidth <= 0) {
                    codeButtonWidth = codeButton.getWidth();
                    codeButton.setMinWidth(codeButtonWidth);
                }

                // Stored in the field so the captcha success callback later sends the SMS to this
                // number.
                phone = phoneInput.getText().toString().trim();
                InputValidator.ValidationResult result = InputValidator.validatePhone(phone);
                if (!result.isValid()) {
                    AddressSearchActivity.this.showToast(result.getMessage());
                    phoneInput.setFocusable(true);
                    phoneInput.setFocusableInTouchMode(true);
                    phoneInput.requestFocus();
                    phoneInput.setSelection(phoneInput.getText().length());
                    return;
                }
                // One helper is kept for the activity's lifetime; because its callback reads the
                // phone field when it fires, reuse after the number changes still sends to the
                // newest valid number.
                if (captchaHelper == null) {
                    captchaHelper = new CaptchaHelper(AddressSearchActivity.this,
                            new CaptchaHelper.CaptchaCallback() {
                        @Override
                        public void onSuccess() {
                            // The countdown starts as soon as the captcha succeeds, before and
                            // regardless of the SMS request's outcome.
                            codeButton.startCountdown();
                            sendCode(phone);
                        }
                        @Override
                        public void onFailure() {}
                    });
                }
                captchaHelper.showCaptcha();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the captcha dialog so it does not outlive the activity, then drops the
        // reference.
        if (captchaHelper != null) {
            captchaHelper.dismissDialog();
            captchaHelper = null;
        }
    }

    /**
     * Called only from the captcha success callback; unlike the reset request, this sends the
     * phone as form params through HttpClient.post.
     */
    private void sendCode(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);

        HttpClient.post(ApiUrls.SEND_SMS_CODE, params,
                new JsonResponseCallback() {
                    @Override
                    public void onLoginRequired() {}

                    @Override
                    public void onSuccess(RequestState requestState) {
                        showToast("验证码发送成功");
                    }

                    @Override
                    public void onFail(RequestState requestState) {
                        showToast("请求失败");
                    }

                    @Override
                    public void onRequestError(Call call, Exception e, int id) {
                        showToast("网络异常");
                    }

                    @Override
                    public boolean isActive() {
                        return isAlive();
                    }
                });
    }

    private void updateSubmitButton() {
        // Only the background changes; the button stays clickable either way, and submit relies on
        // its own checks.
        if (phoneValid && codeValid && passwordValid) {
            submitButton.setBackgroundResource(R.drawable.main_color_btn_50);
        } else {
            submitButton.setBackgroundResource(R.drawable.main_color_btn_50_hui);
        }
    }
}
