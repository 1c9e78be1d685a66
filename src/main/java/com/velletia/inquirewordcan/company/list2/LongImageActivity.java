/*
 * Shows a long screenshot, loaded from the file path in the launching intent's "bitmap" extra, in
 * a zoomable image view, and lets the user save it to the gallery or share it to WeChat. onCreate
 * fills sourceFile and, when immersive mode succeeds, sizes a spacer view to the status bar
 * height. A save tap passes sourceFile to LongScreenshotHelper.moveFile and records the resulting
 * path in savedFile, which later save taps and sharing both check first. onDestroy releases the
 * image view and resets the helper if one was created.
 */
package com.velletia.inquirewordcan.company.list2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.OpenWx;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.dialog.WeChatShareDialog;
import com.velletia.inquirewordcan.util.StatusBarUtils;
import com.velletia.inquirewordcan.view.BitmapLoader;
import com.velletia.inquirewordcan.view.ZoomImageView;

import java.io.File;

public class LongImageActivity extends TitleBarActivity2 implements View.OnClickListener{

    private TextView hintText,titleText;
    private LinearLayout addImgLayout,upImgLayout;
    private ImageView returnButton;
    /**
     * Created on the first save tap and reused after that; it stays null if the user never saves,
     * which onDestroy checks.
     */
    LongScreenshotHelper saver;
    private View topView; // 获取状态高度的view
    private ZoomImageView imageView;
    /**
     * sourceFile is the path received from the intent; savedFile is set only after a successful
     * save and is preferred when sharing.
     */
    File sourceFile,savedFile;
    /**
     * Static, so the values are shared across instances; onCreate resets both before measuring,
     * and statusBarHeight stays -1 unless immersive mode succeeds.
     */
    public static boolean fullscreenSupported = false;
    public static int statusBarHeight = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_long_image);

        topView = findViewById(R.id.login_top_biew);
        returnButton = findViewById(R.id.login_title_return);

        titleText = findViewById(R.id.login_title_name);
        imageView = findViewById(R.id.show_img);
        addImgLayout = findViewById(R.id.add_img);
        upImgLayout = findViewById(R.id.up_img);
        hintText = findViewById(R.id.textView);

        addImgLayout.setOnClickListener(this);
        upImgLayout.setOnClickListener(this);

        fullscreenSupported = false;
        statusBarHeight = -1;
        // Only when setImmersive reports success is the spacer topView resized to the status bar
        // height and the status bar switched to light mode.
        fullscreenSupported = StatusBarUtils.setImmersive(this, null);
        if (fullscreenSupported) {
            statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topView.getLayoutParams();
            layoutParams.height = statusBarHeight;
            topView.setLayoutParams(layoutParams);
            StatusBarUtils.setStatusBarLightMode(this);
        }

        // Zoom is limited to between half and double size, and the image is centred across the
        // width.
        imageView.setMinimumScaleType(3);
        imageView.setMaxScale(2);
        imageView.setMinScale(0.5f);
        imageView.setGravity(Gravity.CENTER_HORIZONTAL);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        // The "bitmap" extra holds a file path, not bitmap data; the file is decoded here and its
        // File object is kept for saving and sharing.
        if (intent != null){
            sourceFile = new File(intent.getStringExtra("bitmap"));
            Bitmap bt = BitmapLoader.decodeFile(sourceFile.getPath());
            imageView.setImage(bt);
        }
    }

    /**
     * 分享到微信
     */
    private void shareToWeChat(){
        WeChatShareDialog.getInstance()
                .setActivity(this)
                .setListener(new WeChatShareDialog.ShareCallback() {
                    @Override
                    public void onShareTarget(int type) {
                        OpenWx wxHelper = new OpenWx(LongImageActivity.this);
                        // Nothing is shared if registration with WeChat fails.
                        if (wxHelper.regToWx()) {
                            wxHelper.setType(type);
                            // Shadows the field: it takes the saved gallery copy if that still
                            // exists on disk, otherwise the original path, and stays null if
                            // neither is set.
                            File sourceFile = null;
                            if (savedFile != null && savedFile.exists()){
                                sourceFile = savedFile;
                            }else if(LongImageActivity.this.sourceFile != null){
                                sourceFile = LongImageActivity.this.sourceFile;
                            }
                            wxHelper.openWxImage(sourceFile);
                        }
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != imageView){
            imageView.recycle();
        }
        // saver is non-null only after a save tap.
        if (null != saver){
            saver.reset();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_img:
                // Without a source path there is nothing to save, so the tap is ignored.
                if (sourceFile!=null) {
                    // A repeat tap after a successful save only reports it while the saved file
                    // still exists; if that file was deleted, saving runs again.
                    if (savedFile != null && savedFile.exists()) {
                        showToast("图片已保存");
                    } else {
                        if (null == saver) {
                            saver = new LongScreenshotHelper(this);
                        }
                        Message msg = saver.moveFile(sourceFile, LongScreenshotHelper.formalDir); //文件移动到指定的图库
                        // moveFile reports its outcome in arg1: 0 means failure, and 1 means
                        // success with the new path in obj; any other value shows no message and
                        // leaves savedFile unchanged.
                        if (msg.arg1 == 0) {
                            showToast("保存失败");
                        } else if (msg.arg1 == 1) {
                            savedFile = new File(msg.obj + ""); //保存刚才保存的文件路径
                            //通知系统图库更新
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(savedFile));
                            sendBroadcast(intent);
                            showToast("保存成功!路径：\n" + msg.obj);
                        }
                    }
                }
                break;
            case R.id.up_img:
                shareToWeChat();
                break;
        }
    }
}
