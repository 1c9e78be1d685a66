/*
 * Captures a business card photo from a live camera preview, or takes one picked from the gallery,
 * runs card recognition on a background thread, and opens the contact editor with the parsed
 * fields. One Handler ties the flow together: the camera controller and every recognition thread
 * are given it, and its message codes drive capture, success, failure and preview restart on the
 * UI thread. The recoging flag is shared by the capture button and the handler branches so that
 * new captures are blocked while one is being processed. A native recognition engine handle is
 * created in onCreate and freed in onDestroy.
 */
package com.velletia.inquirewordcan.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.mycode.bean.UserBusinessCardBean;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cardprj.CardApi;
import com.google.gson.GsonBuilder;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.ToastUtils;
import com.velletia.inquirewordcan.cardimage.CardRecognizeThread;
import com.velletia.inquirewordcan.cardimage.CameraController;
import com.velletia.inquirewordcan.contacts.ContactModifyActivity;
import com.velletia.inquirewordcan.dialog.LoadingDialog2;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraActivity extends Activity implements SurfaceHolder.Callback {
    private SurfaceView previewView;
    private SurfaceHolder surfaceHolder;
    private CameraController controller;
    private ImageView captureButton;
    private TextView closeButton;
    private TextView openImgButton;
    /**
     * Bytes of the last capture, set by message 1 and read by recognize when it is called with an
     * empty path.
     */
    private byte[] imgBytes = null;
    /**
     * Starting focus mode; replaced by whatever the controller reports once the camera opens in
     * surfaceCreated.
     */
    private String mFocusMode = "auto";

    /**
     * Set on a capture tap and cleared by each terminal handler branch; the capture button ignores
     * taps while it is set, so a second takePicture cannot start before the first result is
     * handled.
     */
    private boolean recoging = false;

    // 1: captured image bytes, 2: recognition result, 3: recognition message, other: capture failed
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Stored in the field rather than passed on, because recognize("") takes its
                    // input from imgBytes when the path is empty.
                    imgBytes = (byte[]) msg.obj;
                    if (imgBytes != null && imgBytes.length > 0) {
                        recognize("");
                    } else {
                        // Empty capture: clear the busy flag and route to the default branch so
                        // the failure toast and preview restart happen in one place.
                        recoging = false;
                        handler.sendEmptyMessage(0);
                        dismissLoading();
                    }
                    break;
                }
                case 2: {
                    recoging = false;
                    // One string per parsed field, turned into a card bean; a null or empty list
                    // counts as failure and is forwarded to message 3.
                    ArrayList<String> ret = (ArrayList<String>) msg.obj;
                    if (ret != null && ret.size() > 0) {
                        ToastUtils.showToast(CameraActivity.this, "识别成功");
                        UserBusinessCardBean userBean = UserBusinessCardBean.getUserBean(ret);
                        // The image file saved for recognition is attached to the contact only
                        // when that file exists.
                        File imgFile = new File(CardRecognizeThread.getImagePath(2, false));
                        if (imgFile.exists()) {
                            userBean.setImg_url(imgFile.getPath());
                        }
                        dismissLoading();
                        Intent intent = new Intent(CameraActivity.this, ContactModifyActivity.class);
                        // serializeNulls keeps every bean field in the JSON, so fields the
                        // recognizer did not fill still appear as keys.
                        intent.putExtra("data", new GsonBuilder().serializeNulls().create().toJson(userBean));
                        intent.putExtra("iscard", true);
                        startActivity(intent);
                        // Finishing here means leaving the editor does not come back to this
                        // camera screen.
                        finish();
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                    break;
                }
                case 3: {
                    recoging = false;
                    dismissLoading();
                    String res = String.valueOf(msg.obj);
                    ToastUtils.showToast(CameraActivity.this, res + "");
                    // Preview is restarted so the user can capture again right after the failure
                    // message.
                    controller.startPreview();
                    break;
                }
                default:
                    recoging = false;
                    dismissLoading();
                    ToastUtils.showToast(CameraActivity.this, "拍照失败");
                    controller.startPreview();
                    break;
            }
        }
    };

    private View topView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        topView = findViewById(R.id.acamera_top_view);
        closeButton = (TextView) findViewById(R.id.acamera_close_btn);
        openImgButton = (TextView) findViewById(R.id.acamera_openimg_btn);
        cameraRoot = (RelativeLayout) findViewById(R.id.camera_rl);
        previewView = (SurfaceView) findViewById(R.id.camera_preview);
        captureButton = (ImageView) findViewById(R.id.acamera_btn);
        acTopView = findViewById(R.id.ac_top_view);
        // The controller gets the handler so capture results come back through it on the UI
        // thread.
        controller = new CameraController(this, handler);

        surfaceHolder = previewView.getHolder();
        surfaceHolder.addCallback(this);
        // Ignored on newer Android versions, where the surface type is set automatically; camera
        // previews on older ones need push buffers.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        captureButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!recoging) {
                    recoging = true;
                    controller.takePicture();
                }
            }
        });

        // The engine must exist before any recognition starts, because recognize passes
        // engineHandle to each thread.
        initEngine();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CameraActivity.this.finish();
            }
        });

        openImgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGallery();
            }
        });
    }

    /**
     * Opens a single-image picker locked to portrait; the chosen path comes back to
     * onActivityResult under request code 1.
     */
    private void openGallery() {
        Matisse.from(CameraActivity.this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.8f)
                .imageEngine(new GlideEngine())
                .forResult(1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (data == null || resultCode != Activity.RESULT_OK) {
                    return;
                }
                try {
                    List<String> result = Matisse.obtainPathResult(data);
                    // Only one image can be picked, so the first path is the whole selection.
                    String imgpath = result.get(0);
                    if (imgpath != null) {
                        recognize(imgpath);
                    }
                } catch (Exception e) {
                }

                break;
        }
    }

    /**
     * Zero means no engine; NewEngine returns zero on failure, and initEngine branches on this
     * value.
     */
    public long engineHandle = 0;
    public CardApi cardApi = new CardApi();


    /**
     * Mode passed to every NewEngine call.
     */
    public int engineMode = 2;

    /**
     * Creates the engine, or frees the existing one and creates a fresh one, so repeated calls do
     * not leave an old handle behind; returns "error" when creation yields zero and an empty
     * string otherwise.
     */
    public String initEngine() {
        CardRecognizeThread.getImagePath(-1, false);

        if (engineHandle == 0) {
            engineHandle = cardApi.NewEngine(engineMode, this.getBaseContext());
            if (engineHandle == 0) {
                return "error";
            }
        } else {
            cardApi.FreeEngine(engineHandle, this.getBaseContext());
            engineHandle = cardApi.NewEngine(engineMode, this.getBaseContext());
            if (engineHandle == 0) {
                return "error";
            }
        }
        return "";
    }

    LoadingDialog2 loadingDialog;
    private RelativeLayout cameraRoot;
    private View acTopView;

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Starts a CardRecognizeThread on either the captured bytes (null or empty path) or a picked
     * image file, with the shared engine handle and handler; the thread reports back through the
     * handler. A missing file shows a toast and returns early, and an empty path with no bytes
     * goes to the default failure branch.
     */
    protected void recognize(String imgPath) {
        recoging = true;
        try {
            loadingDialog = new LoadingDialog2(this, "正在识别，请稍后...");
            if (imgPath == null || imgPath.length() == 0) {
                if (imgBytes != null && imgBytes.length > 0) {
                    CardRecognizeThread recognizeThread = new CardRecognizeThread(this.getBaseContext(),
                            handler,
                            imgBytes,
                            null,
                            cardApi,
                            engineHandle);
                    recognizeThread.start();
                } else {
                    handler.sendEmptyMessage(0);
                }
            } else {
                File imgFile = new File(imgPath);
                if (!imgFile.exists()) {
                    dismissLoading();
                    ToastUtils.showToast(CameraActivity.this, "无法识别，请重新选择照片");
                    return;
                }
                CardRecognizeThread recognizeThread = new CardRecognizeThread(this.getBaseContext(),
                        handler,
                        null,
                        imgPath,
                        cardApi,
                        engineHandle);
                recognizeThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            recoging = false;
            dismissLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the native engine created in initEngine when the screen is destroyed.
        cardApi.FreeEngine(engineHandle, this.getBaseContext());
        dismissLoading();
    }

    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // openCamera returning false and throwing RuntimeException both mean the camera could
            // not be opened, so both show the same permission hint.
            if (controller.openCamera(holder)) {
                mFocusMode = controller.getFocusMode();
                // The mode read from the controller is applied back so the camera uses it right
                // after opening.
                controller.setFocusMode(mFocusMode);
            } else {
                ToastUtils.showToast(CameraActivity.this, "请检查查询狗相机权限是否开启");
            }
        } catch (RuntimeException ex) {
            ToastUtils.showToast(CameraActivity.this, "请检查查询狗相机权限是否开启");
        } catch (IOException e) {
            ToastUtils.showToast(CameraActivity.this, "相机故障");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // The controller always gets the longer side first: a 1080 by 1920 portrait surface
        // becomes setPreviewSize(1920, 1080).
        if (width > height) {
            controller.setPreviewSize(width, height);
        } else {
            controller.setPreviewSize(height, width);
        }
        controller.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            // Releases the camera whenever the surface goes away; surfaceCreated reopens it when
            // the surface returns.
            controller.release();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each finger lift triggers a focus pass; returning true consumes the gesture, which is
        // needed for the UP event to reach this method after DOWN.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            controller.autoFocus();
        }
        return true;
    }
}
