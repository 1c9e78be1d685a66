/*
 * Reads its setup from the Intent extras in onCreate and keeps the field key, minimum length and
 * text box for save(), which the title bar's right button calls. save() checks the trimmed length
 * and posts the single key-value pair. Through a JsonResponseCallback expecting status 201, it
 * then either returns RESULT_OK and closes or shows a toast. Replies arriving after the screen is
 * gone are dropped because isActive() reports isAlive().
 */
package com.velletia.inquirewordcan.settings.security;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Edits one profile field for MyInfoActivity. Extras: title, mes (current value), hint, min and max
 * length, updata_name (the field's key). Saving sends {updata_name: value} to the user-info
 * endpoint and returns RESULT_OK.
 */
public class EditInfoActivity extends TitleBarActivity {
    private EditText editText;
    private String field;
    private int min;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_edit_info);
        Bundle extras = getIntent().getExtras();
        adjustTopViewHeight(extras.getString("title", ""));
        field = extras.getString("updata_name", "");
        // Defaults to 1, so an empty or blank entry is rejected when no min is given.
        min = extras.getInt("min", 1);
        editText = findViewById(R.id.aei_edit);
        // The LengthFilter caps typed and pasted text at max characters, or 25 when the extra is
        // absent.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(extras.getInt("max", 25))});
        editText.setHint(extras.getString("hint", ""));
        String mes = extras.getString("mes", "");
        if (isValidString(mes)) {
            editText.setText(mes);
            // Puts the cursor after the existing text so typing continues at its end.
            editText.setSelection(editText.getText().length());
        }
        setRightText("保存");
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // Trimmed first, so "  ab  " counts as 2 characters against min.
        String value = editText.getText().toString().trim();
        if (value.length() < min) {
            // The hint text doubles as the error message shown when the value is too short.
            showToast(editText.getHint().toString());
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put(field, value);
        // Success means a status of exactly 201; a reply carrying 200 goes to onFail and shows the
        // failure toast.
        HttpClient.post(ApiUrls.userInfoUrl, toJson2(map), new JsonResponseCallback(201) {
            @Override
            public void onSuccess(RequestState state) {
                setResult(Activity.RESULT_OK);
                finish();
            }

            // Left empty; the 401 and 420 handling in JsonResponseCallback already clears the
            // session and opens the login or VIP screen.
            @Override
            public void onLoginRequired() {
            }

            @Override
            public void onFail(RequestState state) {
                showToast("修改失败");
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                showToast("网络异常");
            }

            // Tied to isAlive(), so onSuccess, onFail and onRequestError are skipped once the
            // activity is gone and finish or a toast is never attempted on it.
            @Override
            public boolean isActive() {
                return isAlive();
            }
        });
    }
}
