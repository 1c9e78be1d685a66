/*
 * Shows a bottom sheet with camera, album and cancel choices, and starts the chosen picker for a
 * result in the configured activity. One shared instance is set up through chained setters. Each
 * call to show then builds a fresh Dialog. The album path hands off to Matisse with request code
 * 1, and the camera path goes to openCamera with request code 0. openCamera first prepares a
 * uniquely named JPEG file. It then either launches the capture intent or, if camera and storage
 * read permissions are missing, asks for them with PERMISSION_REQUEST_CODE instead.
 */
package com.velletia.inquirewordcan.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.ToastUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.util.Random;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

/**
 * 选择图片弹窗
 */
public class ImagePickerDialog {

    //照相获取图片
    public static final int PERMISSION_REQUEST_CODE = 3;
    /**
     * Target file of the latest camera capture; static and public, so every caller shares it and
     * each openCamera call replaces it.
     */
    public static  File photoFile;
    Uri photoUri;
    Uri fileUri;
    private static ImagePickerDialog instance = null;

    private Dialog dialog;
    private String photoPath = "";
    private Activity activity;

    private PickerCallback listener;

    public interface PickerCallback {
        void onCameraSelected();
        void onAlbumSelected();
    }

    /**
     * Lazily creates the one shared instance with a second check under the class lock; every
     * setter returns it, so calls chain as getInstance().setActivity(a).setListener(l).show(n).
     */
    public static ImagePickerDialog getInstance() {
        if (instance == null) {
            synchronized (ImagePickerDialog.class) {
                if (instance == null) {
                    instance = new ImagePickerDialog();
                }
            }
        }
        return instance;
    }

    private ImagePickerDialog() {
    }

    public ImagePickerDialog setListener(PickerCallback listener) {
        this.listener = listener;
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public ImagePickerDialog setActivity(Activity activity) {
        this.activity = activity;
        return instance;
    }

    /**
     * Valid only after show has run, because dialog is created there.
     */
    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Needs setActivity first, since the Dialog, the inflater and both pickers use activity;
     * maxCount caps how many album images can be picked.
     */
    public void show(int maxCount) {
        dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.item_popupwindow, null);

        TextView tv_camera = view.findViewById(R.id.item_popupwindows_camera);
        TextView tv_photo = view.findViewById(R.id.item_popupwindows_Photo);
        TextView tv_cancel = view.findViewById(R.id.item_popupwindows_cancel);

        tv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调用相册
                Matisse.from(activity)
                        .choose(MimeType.ofImage(), false) // 选择 mime 的类型
                        .countable(true)
                        .maxSelectable(maxCount) // 图片选择的最多数量
                        .restrictOrientation(SCREEN_ORIENTATION_PORTRAIT)//竖屏
                        .thumbnailScale(0.8f) // 缩略图的比例
                        .imageEngine(new GlideEngine()) // 使用的图片加载引擎
                        .forResult(1);
                // Closes the sheet right after the album launches; the picked images arrive later
                // in the activity's result under request code 1.
                dismiss();
            }
        });

        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
                dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        // Docks the window at the bottom at full width, with height wrapped to the three options.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Builds nine groups, each a lowercase letter, a number from 0 to 89 and the literal 10.
     * Math.random()*26+97 spans 97 to under 123, so the char cast gives a to z. nextInt(99) gives
     * 0 to 98, and %90 folds 90..98 onto 0..8. For example, letter k with draw 95 gives k510, so
     * names run from 36 to 45 characters.
     */
    private String generateRandomName() {
        String result = "";
        Random rand = new Random();
        int n = 9;
        for (int i = 0; i < n; i++) {
            char temp = (char) ((Math.random() * 26) + 97);
            result = result + temp;
            int a = rand.nextInt(99) % 90;
            result = result + a + "10";
        }
        return result;
    }

    /**
     * 打开拍照
     */
    public void openCamera() {

        //跳转到调用系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //对保存照片的目录进行判断
        photoFile = new File(Environment.
                getExternalStorageDirectory() + "/iwordcan/", "user_img" + generateRandomName() + ".jpg");

        // A new file needs its parent folder created; an existing file with the same name is
        // deleted so the capture writes a fresh one.
        if (!photoFile.exists()) {
            photoFile.getParentFile().mkdirs();
        } else if (photoFile.exists()) {
            photoFile.delete();
        }
        photoPath = photoFile.getPath();
        //先判断是否获取到调用系统相机的权限
        String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Both camera and storage read permission must be granted; otherwise the request below
        // runs and the camera is not opened in this call.
        if (ContextCompat.checkSelfPermission(activity, PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED) {
            //检查SD卡是否安装
            if (isSdCardMounted()) {
                //覆盖保存照片
                 photoUri = Uri.fromFile(photoFile);
                // From Android M on, the intent gets a content URI from the FileProvider
                // authority; fileUri swaps that provider prefix for the external storage root
                // path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //使用共享文件的形式
                    photoUri = FileProvider.getUriForFile(activity, "com.velletia.inquirewordcan.fileprovider", photoFile);
                    fileUri = Uri.parse(photoUri.toString().replace("content://com.velletia.inquirewordcan.fileprovider/camera_photos/", Environment.getExternalStorageDirectory().getPath() + "/"));
                } else {
                    fileUri = photoUri;
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                activity.startActivityForResult(intent, 0);
            } else {
                ToastUtils.showToast(activity, "设备没有SD卡！");
            }
        } else {
            //权限还没有授予，申请权限
            boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA);
            if (showRequestPermission) {//表示已经拒绝过一次
                ToastUtils.showToast(activity, "您已经拒绝过一次");
            }
            ActivityCompat.requestPermissions(activity, PERMISSIONS, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * 检查设备是否存在SDCard的工具方法
     */
    public static boolean isSdCardMounted() {
        // True only for MEDIA_MOUNTED; a read-only mount counts as no card.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

}
