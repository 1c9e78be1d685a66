/*
 * Collects a password twice for a phone number passed in by the launching screen and submits a
 * registration request. onCreate binds the views, shows the phone with its middle digits masked,
 * sizes the top bar under an immersive status bar and sets a default length limit on both password
 * fields. The submit handler validates each field, checks that they match, then posts the phone
 * and password. It closes the screen on success or shows a message chosen from the failure status.
 * Each eye icon reveals its field during a long press and hides it again on the next non-move
 * touch event.
 */
package com.velletia.inquirewordcan.register;

import android.os.Bundle;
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
import com.velletia.inquirewordcan.util.StatusBarUtils;
import com.velletia.inquirewordcan.view.SearchEditText;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class RegisterActivity extends TitleBarActivity2 {

    /**
     * Static, so shared by every instance; onCreate resets both before measuring so a value from
     * an earlier instance does not carry over, and statusBarHeight stays -1 when immersive mode
     * was not applied.
     */
    public static boolean isImmersive = false;
    public static int statusBarHeight = -1;
    private View topBar;
    private ImageView backButton;
    private TextView titleText;
    private SmartRefreshLayout refreshLayout;
    private TextView phoneText;
    private SearchEditText passwordInput;
    private ImageView passwordToggleIcon;
    private SearchEditText confirmPasswordInput;
    private ImageView confirmPasswordToggleIcon;
    private TextView submitButton;
    /**
     * Defaults to empty, and getString also falls back to empty, so masking and the request get a
     * non-null value when the phone key is absent.
     */
    private String phone="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_auto);


        topBar = findViewById(R.id.login_top_biew);
        backButton = findViewById(R.id.login_title_return);
        titleText = findViewById(R.id.login_title_name);
        refreshLayout = findViewById(R.id.refreshLayout);

        phoneText = findViewById(R.id.asa_phone);
        passwordInput = findViewById(R.id.login_pwd);
        passwordToggleIcon = findViewById(R.id.login_yan);
        confirmPasswordInput = findViewById(R.id.login_pwd2);
        confirmPasswordToggleIcon = findViewById(R.id.login_yan2);
        submitButton = findViewById(R.id.login_ok_btn);

        // The launching intent must carry extras for this call chain to reach getString.
        phone = getIntent().getExtras().getString("phone","");
        try {
            // Keeps the first three and last four digits of an eleven-digit run and stars the
            // middle four, e.g. 13812345678 becomes 138****5678; text without such a run is shown
            // unchanged.
            phoneText.setText(phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        }catch (Exception e){
            e.printStackTrace();
            // Falls back to the unmasked number if the replacement throws.
            phoneText.setText(phone);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        isImmersive = false;
        statusBarHeight = -1;
        isImmersive = StatusBarUtils.setImmersive(this, null);
        if(isImmersive) {
            statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            // The top bar's parent must be a LinearLayout for this cast; setting its height to the
            // status bar height makes the views below start under the bar instead of behind it.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topBar.getLayoutParams();
            params.height = statusBarHeight;
            topBar.setLayoutParams(params);
            //状态栏 字体颜色 黑色
            StatusBarUtils.setStatusBarLightMode(this);
        }


        // Each field gets its own limiter instance with the same default maximum length.
        new EditTextLimiter().setDefaultMaxLength(passwordInput);
        new EditTextLimiter().setDefaultMaxLength(confirmPasswordInput);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so leading or trailing spaces are neither validated nor
                // sent.
                String pwd = passwordInput.getText().toString().trim();
                // Checks run in order: first field, second field, then equality, and the first
                // failure shows its message and stops; e.g. abc123 and abc124 can both pass
                // validation yet fail the equality check.
                InputValidator.ValidationResult pwdValidation = InputValidator.validatePassword(pwd);
                if (!pwdValidation.isValid()) {
                    showToast(pwdValidation.getMessage());
                    return;
                }
                String pwd2 = confirmPasswordInput.getText().toString().trim();
                pwdValidation = InputValidator.validatePassword(pwd2);
                if (!pwdValidation.isValid()) {
                    showToast(pwdValidation.getMessage());
                    return;
                }
                if(!pwd.equals(pwd2)){
                    showToast("两次输入的密码不一致");
                    return;
                }

                Map<String,Object> params = new HashMap<>();
                params.put("is_robot","2");
                params.put("area_code","86");
                params.put("phone",phone);
                // Only the first password is sent, which at this point equals the second.
                params.put("password",pwd);
                HttpClient.post(ApiUrls.registerUrl,
                        buildRequestBody(params), new JsonResponseCallback(201){

                            @Override
                            public boolean isActive() {
                                // Reports whether this activity is still alive, through the
                                // inherited isAlive check.
                                return isAlive();
                            }

                            @Override
                            public void onLoginRequired() {

                            }

                            @Override
                            public void onSuccess(RequestState obj) {
                                // Closes the form on success, returning to the previous screen.
                                finish();
                            }

                            @Override
                            public void onFail(RequestState response) {
                                // Statuses 409, 410 and 417 each map to their own message; any
                                // other failure status gets a generic request-failed message.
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
                                // Transport errors, as opposed to a failure status returned by the
                                // server, get a network-error message.
                                showToast("网络异常");
                            }
                        });
            }

        });
        passwordToggleIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                passwordToggleIcon.setImageResource(R.drawable.yanjing_open);
                // Switches the field to visible text, then focuses it and puts the cursor after
                // the last character so typing continues at the end.
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordInput.setFocusable(true);
                passwordInput.setFocusableInTouchMode(true);
                passwordInput.requestFocus();
                passwordInput.setSelection(passwordInput.getText().length());
                // Returns false, leaving the long press unconsumed.
                return false;
            }
        });
        // Every touch event on the icon except a move, including the release, switches the field back to hidden.
        // It returns false so the long press can still be detected, which means the text stays
        // visible only while the icon is held.
        passwordToggleIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    return false;
                }
                passwordToggleIcon.setImageResource(R.drawable.yanjing);
                // Restores the hidden text-password type along with the closed-eye icon set just
                // above.
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
                return false;
            }
        });

        confirmPasswordToggleIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Mirrors the first icon's long press for the confirmation field: open-eye icon,
                // visible text, focus and cursor at the end.
                confirmPasswordToggleIcon.setImageResource(R.drawable.yanjing_open);
                confirmPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                confirmPasswordInput.setFocusable(true);
                confirmPasswordInput.setFocusableInTouchMode(true);
                confirmPasswordInput.requestFocus();
                confirmPasswordInput.setSelection(confirmPasswordInput.getText().length());
                return false;
            }
        });
       // The confirmation field follows the same hold-to-reveal rule as the first field: any touch
       // event except a move restores hidden mode.
       confirmPasswordToggleIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    return false;
                }
                confirmPasswordToggleIcon.setImageResource(R.drawable.yanjing);
                confirmPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                return false;
            }
        });

    }




}
