/*
 * Opens the card camera only for a logged-in user who has camera and storage permissions, first
 * asking for them through a permission screen started for result 99. The firstResumeDone flag
 * separates the onResume that follows onCreate from a later one: coming back from the permission
 * screen without success resumes this activity again and sends the user to MainActivity instead.
 */
package com.velletia.inquirewordcan.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;

import pub.devrel.easypermissions.EasyPermissions;

public class CameraPermissionActivity extends TitleBarActivity2 {
    /**
     * Skips the first onResume; launchCamera resets it to false so the resume after a granted
     * result is also skipped, because onActivityResult runs before onResume.
     */
    private boolean firstResumeDone = false;

    @Override
    public void onResume() {
        super.onResume();
        if (!firstResumeDone) {
            firstResumeDone = true;
            return;
        }
        try {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        setContentLayout(R.layout.activity_open_camera);
        if (isLoggedIn()) {
            if (EasyPermissions.hasPermissions(this, GetPermissionActivity.cameraStoragePermissions)) {
                launchCamera();
            } else {
                GetPermissionActivity.start("扫描名片", this, 99, "PERMS_WRITE_READ_CAMERA");
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            firstResumeDone = true;
            launchCamera();
        }
    }

    private void launchCamera() {
        firstResumeDone = false;
        startActivity(new Intent(this, CameraActivity.class));
        finish();
    }
}
