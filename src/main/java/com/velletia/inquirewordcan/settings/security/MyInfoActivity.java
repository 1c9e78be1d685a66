/*
 * Shows the current user's profile and lets them edit text fields or replace the avatar. onCreate
 * binds the views and sizes the status-bar spacer. It then fills the screen either from a JSON
 * user passed in the "mes" extra or by fetching it from the user-info endpoint. Row clicks open
 * EditInfoActivity, and avatar clicks go through a permission check to an image picker whose
 * result is compressed and uploaded. Every successful edit or upload reloads the profile and posts
 * an Evenbus event with code 0, and the user field gates all editing until a profile has been
 * parsed.
 */
package com.velletia.inquirewordcan.settings.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.mycode.bean.UserBean;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.Evenbus;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.dialog.ImagePickerDialog;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.company.MineFragment;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;
import com.velletia.inquirewordcan.util.GlideImageLoader;
import com.velletia.inquirewordcan.util.StatusBarUtils;
import com.velletia.inquirewordcan.view.CircleImageView;
import com.zhihu.matisse.Matisse;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

public class MyInfoActivity extends TitleBarActivity2 implements View.OnClickListener {
    View ltbView;
    ImageView backButton;
    TextView titleText;

    LinearLayout ami_img_lin;
    CircleImageView ami_img;
    LinearLayout nameLayout;
    TextView nameText;
    LinearLayout phoneLayout;
    TextView phoneText;
    ImageView phoneImage;
    LinearLayout emailLayout;
    TextView emailText;
    LinearLayout usernameLayout;
    TextView usernameText;
    LinearLayout gs_lin;
    TextView companyText;
    LinearLayout zw_lin;
    TextView positionText;
    LinearLayout hy_lin;
    TextView industryText;

    /**
     * Last profile parsed, from the extra or from the network. While it is null, onViewClicked and
     * pickAvatar do nothing.
     */
    UserBean user;
    /**
     * These are static, so they are shared by every instance; onCreate resets them each time the
     * screen is created.
     */
    public static int statusBarHeight = 0;
    public static boolean statusBarEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        bindViews();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The reset runs before setImmersive so that, when immersive mode fails, the height stays
        // 0 instead of keeping a value left by an earlier instance.
        statusBarEnabled = false;
        statusBarHeight = 0;
        statusBarEnabled = StatusBarUtils.setImmersive(this, null);
        // Only when immersive mode took effect is the top spacer view stretched to the status-bar
        // height, so the title bar sits below the system bar, and the bar is switched to light
        // mode.
        if (statusBarEnabled) {
            statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) ltbView.getLayoutParams();
            lp2.height = statusBarHeight;
            ltbView.setLayoutParams(lp2);
            StatusBarUtils.setStatusBarLightMode(this);
        }
        // A non-empty "mes" string is treated as a serialized UserBean and shown directly with no
        // request; an empty one falls through to loadUserInfo.
        String mes = getIntent().getExtras().getString("mes", "");
        if (mes != null && mes.length() > 0) {
            user = new GsonBuilder().serializeNulls().create().fromJson(mes, UserBean.class);
            setUserInfo(user);
        } else {
            loadUserInfo();
        }

    }

    /**
     * Requests the profile with an empty parameter map. This method is used at startup and again
     * after every successful edit or avatar upload, so the screen always redisplays what the
     * server returns.
     */
    private void loadUserInfo() {
        Map<String, String> map = new HashMap<>();
        HttpClient.request(ApiUrls.userInfoUrl, map, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState rs) {
                // The data is concatenated into a string before Gson parses it. The field is
                // assigned even when parsing yields null, which disables editing until a later
                // load succeeds.
                user = new GsonBuilder().serializeNulls().create().fromJson("" + rs.getData(), UserBean.class);
                if (user != null) {
                    // The response label is copied onto the bean as its url before display.
                    user.setUrl(rs.getLabel());
                    setUserInfo(user);
                }
            }

            @Override
            public void onLoginRequired() {
            }

            @Override
            public void onFail(RequestState rs) {
                showToast("请求失败");
            }

            @Override
            public void onRequestError(Call call, Exception e, int requestCode) {
                showToast("网络异常");
            }

            // Reports whether this activity is still alive to the HTTP callback handling, so
            // results can be matched against the screen's lifetime.
            @Override
            public boolean isActive() {
                return MyInfoActivity.this.isActivityAlive();
            }
        });
    }

    private void setUserInfo(UserBean user) {
        // The avatar loads from the user's URL, and the mine_user drawable is shown if that load
        // fails.
        GlideImageLoader.displayWithError(this, R.drawable.mine_user, user.getAvatar(), ami_img);
        nameText.setText(user.getName());
        phoneText.setText(user.getPhone());
        emailText.setText(user.getEmail() + "");
        companyText.setText(user.getCompany());
        industryText.setText(user.getIndustry());
        positionText.setText(user.getPosition());
        usernameText.setText(user.getReal_name());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling the avatar bitmap is wrapped so that any exception is only printed and
        // destruction still completes.
        try {
            MineFragment.recycleBitmap(ami_img);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the extras for EditInfoActivity: a title, the current value as "mes", a hint, min and
     * max lengths, and "updata_name", the profile key being edited. For example, the nickname row
     * sends min 1, max 6 and key "name", while the other five rows allow up to 25 characters.
     * onClick routes only those six row ids here.
     */
    public void onViewClicked(View view) {
        if (user != null) {
            Intent intent = new Intent(this, EditInfoActivity.class);
            Bundle bundle = new Bundle();
            switch (view.getId()) {
                case R.id.ami_name_lin:
                    bundle.putString("title", "昵称");
                    bundle.putString("mes", user.getName());
                    bundle.putString("hint", "请输入您的昵称");
                    bundle.putInt("min", 1);
                    bundle.putInt("max", 6);
                    bundle.putString("updata_name", "name");
                    break;
                case R.id.ami_email_lin:
                    bundle.putString("title", "邮箱");
                    bundle.putString("mes", user.getEmail() + "");
                    bundle.putString("hint", "请输入您的邮箱");
                    bundle.putInt("min", 1);
                    bundle.putString("updata_name", "email");
                    bundle.putInt("max", 25);
                    break;
                case R.id.ami_username_lin:
                    bundle.putString("title", "真实姓名");
                    bundle.putString("mes", user.getReal_name());
                    bundle.putString("hint", "请输入您的真实姓名");
                    bundle.putInt("min", 1);
                    bundle.putString("updata_name", "real_name");
                    bundle.putInt("max", 25);
                    break;
                case R.id.ami_gs_lin:
                    bundle.putString("title", "公司");
                    bundle.putString("mes", user.getCompany());
                    bundle.putString("hint", "请输入您的公司名称");
                    bundle.putInt("min", 1);
                    bundle.putString("updata_name", "company");
                    bundle.putInt("max", 25);
                    break;
                case R.id.ami_zw_lin:
                    bundle.putString("title", "职务");
                    bundle.putString("mes", user.getPosition());
                    bundle.putString("hint", "请输入您的职务名称");
                    bundle.putInt("min", 1);
                    bundle.putString("updata_name", "position");
                    bundle.putInt("max", 25);
                    break;
                case R.id.ami_hy_lin:
                    bundle.putString("title", "行业");
                    bundle.putString("mes", user.getIndustry());
                    bundle.putString("hint", "请输入您的行业名称");
                    bundle.putInt("min", 1);
                    bundle.putString("updata_name", "industry");
                    bundle.putInt("max", 25);
                    break;
            }
            intent.putExtras(bundle);
            // Request code 101 is matched in onActivityResult, which reloads the profile when the
            // editor returns RESULT_OK.
            startActivityForResult(intent, 101);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 is a camera capture whose file is read from ImagePickerDialog.photoFile. Code 1
        // is a gallery pick returned by Matisse. Code 102 is the permission screen, and 101 is the
        // field editor.
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    File sourceFile = ImagePickerDialog.photoFile;
                    uploadAvatar(sourceFile);
                }
                break;
            case 1:
                if (data != null && resultCode == Activity.RESULT_OK) {
                    // Only the first selected path is uploaded. Any exception here, such as an
                    // empty result list making get(0) throw, is swallowed, and nothing is
                    // uploaded.
                    try {
                        List<String> results = Matisse.obtainPathResult(data);
                        String path = results.get(0);
                        File sourceFile = new File(path);
                        uploadAvatar(sourceFile);
                    } catch (Exception e) {
                    }
                }
                break;

            case 102:
                // returned from the permission screen
                if (resultCode == Activity.RESULT_OK) {
                    // Once permission has been granted, the picker opens in the same mode 1 that
                    // pickAvatar uses when the permissions are already held.
                    ImagePickerDialog.getInstance()
                            .setActivity(MyInfoActivity.this).show(1);
                }
                break;
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    loadUserInfo();
                    // The event is posted after a successful edit so that other EventBus
                    // subscribers can react to the changed profile.
                    EventBus.getDefault().post(new Evenbus(0, null, null));
                }
                break;
        }
    }

    /**
     * Tries to shrink the chosen image with Compressor. If compression throws an IOException or
     * returns null, the original file is uploaded instead, so an upload is always attempted.
     */
    private void uploadAvatar(File sourceFile) {
        File avatar = null;
        try {
            avatar = new Compressor(this).compressToFile(sourceFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (avatar == null) {
            avatar = sourceFile;
        }
        Map map = new HashMap<>();
        // The file goes into the multipart map under "avatar". The map is then passed through
        // buildFileMap, which comes from the base class, before upload to the same user-info URL
        // used for reading.
        map.put("avatar", HttpClient.createFilePart(avatar.getPath()));
        Map fileMap = buildFileMap(map);
        HttpClient.uploadFiles(ApiUrls.userInfoUrl, fileMap, new JsonResponseCallback(201) {
            @Override
            public void onSuccess(RequestState rs) {
                // A successful upload reloads the profile to show the new avatar and posts the
                // same event as a text edit.
                loadUserInfo();
                EventBus.getDefault().post(new Evenbus(0, null, null));
            }

            @Override
            public void onLoginRequired() {
            }

            @Override
            public void onFail(RequestState rs) {
                showToast("上传失败");
            }

            @Override
            public void onRequestError(Call call, Exception e, int requestCode) {
                showToast("网络异常");
            }

            @Override
            public boolean isActive() {
                return MyInfoActivity.this.isActivityAlive();
            }
        });
    }

    /**
     * Nothing happens until a profile has loaded. With the camera and storage permissions already
     * granted, the picker opens directly; otherwise the permission screen starts with request code
     * 102, and its result reopens the picker.
     */
    public void pickAvatar() {
        if(user!=null) {
            if (EasyPermissions.hasPermissions(this, GetPermissionActivity.cameraStoragePermissions)) {
                ImagePickerDialog.getInstance().setActivity(MyInfoActivity.this).show(1);
            } else {
                GetPermissionActivity.start("修改头像", this, 102, "PERMS_WRITE_READ_CAMERA");
            }
        }
    }

    /**
     * The avatar container and the image itself both open the picker, and the six editable rows go
     * to onViewClicked. The phone row never gets a listener in bindViews, so it cannot be edited
     * from this screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ami_img_lin:
                pickAvatar();
                break;
            case R.id.ami_img:
                pickAvatar();
                break;
            case R.id.ami_name_lin:
                onViewClicked(v);
                break;
            case R.id.ami_email_lin:
                onViewClicked(v);
                break;
            case R.id.ami_username_lin:
                onViewClicked(v);
                break;
            case R.id.ami_gs_lin:
                onViewClicked(v);
                break;
            case R.id.ami_zw_lin:
                onViewClicked(v);
                break;
            case R.id.ami_hy_lin:
                onViewClicked(v);
                break;
        }
    }

    /**
     * Must run after setContentView and before onCreate touches backButton or ltbView, since both
     * are assigned here. It also registers this activity as the click listener for the avatar and
     * the six editable rows.
     */
    private void bindViews() {

        ltbView = findViewById(R.id.login_top_biew);
        backButton = (ImageView) findViewById(R.id.login_title_return);
        titleText = (TextView) findViewById(R.id.login_title_name);

        ami_img_lin = (LinearLayout) findViewById(R.id.ami_img_lin);
        ami_img = (CircleImageView) findViewById(R.id.ami_img);
        nameLayout = (LinearLayout) findViewById(R.id.ami_name_lin);
        nameText = (TextView) findViewById(R.id.ami_name);
        phoneLayout = (LinearLayout) findViewById(R.id.ami_phone_lin);
        phoneText = (TextView) findViewById(R.id.ami_phone);
        phoneImage = (ImageView) findViewById(R.id.ami_phone_img);
        emailLayout = (LinearLayout) findViewById(R.id.ami_email_lin);
        emailText = (TextView) findViewById(R.id.ami_email);
        usernameLayout = (LinearLayout) findViewById(R.id.ami_username_lin);
        usernameText = (TextView) findViewById(R.id.ami_username);
        gs_lin = (LinearLayout) findViewById(R.id.ami_gs_lin);
        companyText = (TextView) findViewById(R.id.ami_gs);
        zw_lin = (LinearLayout) findViewById(R.id.ami_zw_lin);
        positionText = (TextView) findViewById(R.id.ami_zw);
        hy_lin = (LinearLayout) findViewById(R.id.ami_hy_lin);
        industryText = (TextView) findViewById(R.id.ami_hy);

        ami_img_lin.setOnClickListener(this);
        ami_img.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        usernameLayout.setOnClickListener(this);
        gs_lin.setOnClickListener(this);
        zw_lin.setOnClickListener(this);
        hy_lin.setOnClickListener(this);

    }
}
