/*
 * Runs a phone-number authentication test on one screen. initAuth attaches a token listener to the
 * PhoneNumberAuthHelper singleton, checks whether the mobile network can be used, starts a
 * pre-login and lets the button request a login token. Every outcome is written into resultText,
 * so the views are looked up before any helper call that could report back.
 */
package com.velletia.inquirewordcan.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.InitResult;
import com.velletia.inquirewordcan.R;

public class AuthTestActivity extends AppCompatActivity {
    /**
     * Receives the outcome of each getLoginToken call made by the button.
     */
    private TokenResultListener tokenListener;
    private InitResult authEnvResult;
    private PhoneNumberAuthHelper authHelper;
    private Button loginButton;
    private TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        initAuth();
    }

    private void initAuth() {
        resultText = (TextView) findViewById(R.id.test_mes);
        loginButton = (Button) findViewById(R.id.test_btn);


        tokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(final String ret) {
                // Views may only be changed on the UI thread, so the text is posted there instead
                // of being set inside the callback.
                AuthTestActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resultText.setText("成功:\n" + ret);
                    }
                });
            }

            @Override
            public void onTokenFailed(final String ret) {
                AuthTestActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resultText.setText("失败:\n" + ret);
                    }
                });
            }
        };
        // The listener is given here, so results of getLoginToken below arrive through
        // tokenListener rather than a per-call listener.
        authHelper = PhoneNumberAuthHelper.getInstance(this, tokenListener);
        authHelper.setDebugMode(true);
        authEnvResult = authHelper.checkAuthEnvEnable();
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authHelper.getLoginToken(5000);
            }
        });
        // A null check result leaves the button active; only an explicit "cannot" disables it. The
        // pre-login below still runs in both cases, and its result text can replace this prompt.
        if(authEnvResult!=null&&!authEnvResult.isCan4GAuth()){
            loginButton.setClickable(false);
            resultText.setText("请开启移动网络后重试！");
        }
        authHelper.preLogin(5, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(final String vendor) {
                AuthTestActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                         resultText.setText("预取号成功:"+vendor);
                    }
                });
            }

            @Override
            public void onTokenFailed(String vendor, String ret) {
                resultText.setText("预取号失败:"+vendor+ret);
            }

        });
    }

    @Override
    protected void onDestroy() {
        // Hands the teardown to the helper before the activity's own onDestroy runs.
        authHelper.onDestroy();
        super.onDestroy();
    }
}
