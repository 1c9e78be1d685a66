/*
 * Lets a user whose phone number arrives in the launching intent reset their password with an SMS
 * code. Sending a code first goes through a captcha dialog; on captcha success the button starts
 * its countdown and the phone is posted as a form. Three text watchers keep validity flags that
 * only recolour the confirm button. The confirm click rechecks phone, code and both passwords
 * itself and only then posts captcha, password and phone as JSON, toasting and closing the screen
 * on success.
 */
package com.velletia.inquirewordcan.privacy;

import android.os.Bundle;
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
import com.velletia.inquirewordcan.register.CaptchaHelper;
import com.velletia.inquirewordcan.register.InputValidator;
import com.velletia.inquirewordcan.register.InputValidator.ValidationResult;
import com.velletia.inquirewordcan.util.EditTextLimiter;
import com.velletia.inquirewordcan.util.SimpleTextWatcher;
import com.velletia.inquirewordcan.util.StatusBarUtils;
import com.velletia.inquirewordcan.view.CodeButton;
import com.velletia.inquirewordcan.view.SearchEditText;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SetPasswordActivity extends TitleBarActivity2 {

    /**
     * Static, so the last created instance's values are visible to other code; onCreate resets
     * both before measuring again.
     */
    public static boolean hasNotch = false;
    /**
     * Minus one means the height was not measured because the immersive call reported no notch.
     */
    public static int statusBarHeight = -1;

    private SearchEditText codeField, pwdField, pwd2Field;
    private TextView getCodeButton, okButton;
    private TextView getCodeMessage;
    private ImageView returnIcon;
    private View topView;
    private TextView titleView;
    private SmartRefreshLayout refreshLayout;
    private TextView phoneView;
    private CodeButton sendCodeButton;
    CaptchaHelper captchaDialog;

    private String phone = "";

    /**
     * Despite its name, only the code field's watcher writes this: true once the trimmed code has
     * at least 4 characters.
     */
    private boolean phoneValid = false;
    private boolean pwdValid = false;
    private boolean pwd2Valid = false;
    /**
     * Zero until the first send-code click, which records the button's measured width.
     */
    private int buttonWidth = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd2);
        topView = findViewById(R.id.login_top_biew);
        returnIcon = findViewById(R.id.login_title_return);
        titleView = findViewById(R.id.login_title_name);
        refreshLayout = findViewById(R.id.refreshLayout);
        phoneView = findViewById(R.id.login_phone);
        sendCodeButton = findViewById(R.id.login_gei_code);
        codeField = findViewById(R.id.login_code);
        pwdField = findViewById(R.id.login_pwd);
        pwd2Field = findViewById(R.id.login_pwd2);
        getCodeMessage = findViewById(R.id.login_getv_mes);
        getCodeButton = findViewById(R.id.login_getv);
        okButton = findViewById(R.id.login_ok_btn);

        // 处理安全区
        hasNotch = false;
        statusBarHeight = -1;
        // Only when setImmersive returns true is the top spacer resized to the status bar height
        // and light status bar mode applied; otherwise the spacer keeps its layout height.
        hasNotch = StatusBarUtils.setImmersive(this, null);
        if (hasNotch) {
            statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) topView.getLayoutParams();
            topParams.height = statusBarHeight;
            topView.setLayoutParams(topParams);
            StatusBarUtils.setStatusBarLightMode(this);
        }

        // The intent must carry extras; a missing "phone" key yields an empty string, which the
        // confirm click later rejects through validatePhone.
        phone = getIntent().getExtras().getString("phone", "");
        phoneView.setText(phone);
        codeField.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence phone, int start, int before, int count) {
                super.onTextChanged(phone, start, before, count);
                // Reads the field rather than the callback argument, so e.g. " 1234 " trims to
                // length 4 and counts as complete.
                int cLength = codeField.getText().toString().trim().length();
                if (cLength < 4) {
                    phoneValid = false;
                } else {
                    phoneValid = true;
                }
                updateOkButtonState();
            }
        });
        EditTextLimiter et2 = new EditTextLimiter();
        // Both password fields get the same default length limit from separate limiter instances.
        et2.setDefaultMaxLength(pwd2Field);

        EditTextLimiter et1 = new EditTextLimiter();
        et1.setDefaultMaxLength(pwdField);
        pwdField.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence str, int start, int before, int count) {
                super.onTextChanged(str, start, before, count);
                String pwdStr = pwdField.getText().toString().trim();
                // Each password watcher judges only its own field; whether the two match is left
                // to updateOkButtonState, so typing in either field rechecks equality.
                ValidationResult result = InputValidator.validatePassword(pwdStr);
                if (!result.isValid()) {
                    pwdValid = false;
                } else {
                    pwdValid = true;
                }
                updateOkButtonState();
            }
        });
        pwd2Field.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence str, int start, int before, int count) {
                super.onTextChanged(str, start, before, count);
                String pwdStr = pwd2Field.getText().toString().trim();
                ValidationResult result = InputValidator.validatePassword(pwdStr);
                if (!result.isValid()) {
                    pwd2Valid = false;
                } else {
                    pwd2Valid = true;
                }
                updateOkButtonState();
            }
        });

        returnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays clickable whatever its colour, so every rule is checked again
                // here in order: phone, code length, password rules, non-empty confirmation,
                // equality; the first failure toasts and stops.
                ValidationResult phoneResult = InputValidator.validatePhone(phone);
                if (!phoneResult.isValid()) {
                    showToast(phoneResult.getMessage());
                    return;
                }
                String code = codeField.getText().toString().trim();
                if (code.length() < 4) {
                    // Makes the code field focusable and puts the cursor after its text so the
                    // user can finish typing the code straight away.
                    codeField.setFocusable(true);
                    codeField.setFocusableInTouchMode(true);
                    codeField.requestFocus();
                    codeField.setSelection(codeField.getText().length());
                    showToast("请输入完整验证码");
                    return;
                }

                String pwd = pwdField.getText().toString().trim();
                ValidationResult result = InputValidator.validatePassword(pwd);
                if (!result.isValid()) {
                    showToast(result.getMessage());
                    return;
                }
                String pwd2 = pwd2Field.getText().toString().trim();
                if (pwd2.length() == 0) {
                    showToast("请再次输入新密码");
                    return;
                }
                if (!pwd.equals(pwd2)) {
                    showToast("密码不一致");
                    return;
                }
                Map<String, Object> params = new HashMap<>();
                params.put("captcha", code);
                params.put("password", pwd);
                params.put("phone", phone);
                // The body is built by toJson2 from the map; on success the screen toasts and
                // finishes, while failure and network errors only toast and leave the inputs in
                // place.
                HttpClient.postJson(ApiUrls.resetPasswordUrl, toJson2(params), new JsonResponseCallback(201) {
                    @Override
                    public void onSuccess(RequestState response) {

                        showToast("重置成功");
                        finish();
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
                    public boolean isActive() {
                        // Hands the activity's isAlive state to the callback.
                        return isAlive();
                    }

                    @Override
                    public void onLoginRequired() {

                    }
                });
            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonWidth <= 0) {
                    // Pins the measured width as the minimum, so later text changes on the button
                    // cannot make it narrower.
                    buttonWidth = sendCodeButton.getWidth();
                    sendCodeButton.setMinWidth(buttonWidth);
                }
                // The captcha helper is created on first click and reused; a captcha failure does
                // nothing, so the user can tap again.
                if (captchaDialog == null) {
                    captchaDialog = new CaptchaHelper(SetPasswordActivity.this, new CaptchaHelper.CaptchaCallback() {
                        @Override
                        public void onSuccess() {
                            // The countdown starts before the SMS request returns, so it runs even
                            // when the request later fails.
                            sendCodeButton.startCountdown();
                            requestSmsCode(phone);
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                }
                captchaDialog.showCaptcha();
            }
        });

    }

    /**
     * Posts only the phone as a form field; the result is just a toast and does not stop the
     * countdown.
     */
    private void requestSmsCode(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        HttpClient.postForm(ApiUrls.SEND_SMS_CODE, params, new JsonResponseCallback() {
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
            public boolean isActive() {
                return isAlive();
            }

            @Override
            public void onLoginRequired() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any open captcha dialog and drops the helper so it is not kept after the
        // activity is gone.
        if (captchaDialog != null) {
            captchaDialog.dismissDialog();
            captchaDialog = null;
        }
    }

    /**
     * Green-lights the confirm button only when all three flags hold and the trimmed passwords
     * match; e.g. "abc123" and "abc123 " trim equal, so with a 4-character code and both passwords
     * valid the main-colour background is used, and any other case gets the alternate drawable.
     */
    private void updateOkButtonState() {
        boolean sameFlag = pwdField.getText().toString().trim().equals(pwd2Field.getText().toString().trim());
        boolean isOk = phoneValid && pwd2Valid && pwdValid && sameFlag;
        if (isOk) {
            okButton.setBackgroundResource(R.drawable.main_color_btn_50);
        } else {
            okButton.setBackgroundResource(R.drawable.main_color_btn_50_hui);
        }
    }
}
