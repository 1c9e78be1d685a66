package com.velletia.inquirewordcan.ui.init;

import android.content.Intent;
import android.os.Bundle;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.dialog.AgreementDialog;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.ui.permission.PermissionRequestActivity;

/**
 * First-run page for a logged-out user: asks for consent to the user agreement and privacy policy.
 * Agreeing stores init_show_page, so InitActivity routes straight on from the next start, and goes
 * on the way InitActivity does; disagreeing closes the app.
 */
public class AddressSearchActivity extends TitleBarActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init);
        new AgreementDialog(this, new AgreementDialog.AgreementListener() {
            @Override
            public void onAgree() {
                SharedPrefsUtil.setValue(AddressSearchActivity.this, InitActivity.INIT_SHOW_PAGE_KEY, true);
                if (PermissionRequestActivity.shouldSkipPage()) {
                    startActivity(new Intent(AddressSearchActivity.this, PermissionRequestActivity.class));
                } else {
                    startActivity(new Intent(AddressSearchActivity.this, MainActivity.class));
                }
                finish();
            }

            @Override
            public void onDisagree() {
                finish();
            }
        }).show();
    }
}
