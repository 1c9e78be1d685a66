/*
 * Builds WeChat share messages for a web page, an image with a thumbnail, or a file, and sends
 * them all through one IWXAPI. regToWx must run first, since it creates the API that send uses;
 * setType chooses chat or moments for every later send.
 */
package com.velletia.inquirewordcan.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velletia.inquirewordcan.wxapi.WXEntryActivity;

import java.io.File;

/**
 * Shares a web page, an image or a file to WeChat. setType picks the target: 0 = chat,
 * 1 = moments.
 */
public class OpenWx {
    private final Activity activity;
    private IWXAPI api;
    private int type;

    public OpenWx(Activity activity) {
        this.activity = activity;
    }

    /** Registers the app with WeChat; false when WeChat is not installed. */
    public boolean regToWx() {
        api = WXAPIFactory.createWXAPI(activity, WXEntryActivity.APP_ID, true);
        // When WeChat is missing, the user sees a toast and the app is not registered.
        if (!api.isWXAppInstalled()) {
            ToastUtils.showToast(activity, "您还未安装微信客户端");
            return false;
        }
        return api.registerApp(WXEntryActivity.APP_ID);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void openWxHtml(String url, String title, String desc) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(page);
        msg.title = title;
        msg.description = desc;
        send("webpage", msg);
    }

    public void openWxImage(File file) {
        if (file == null) {
            return;
        }
        WXImageObject image = new WXImageObject();
        image.imagePath = file.getAbsolutePath();
        WXMediaMessage msg = new WXMediaMessage(image);
        Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bmp != null) {
            // The thumbnail is 100 px wide with its height scaled to keep the ratio: an 800x600
            // image gives 100x75; Math.max keeps a zero width from dividing by zero.
            msg.setThumbImage(Bitmap.createScaledBitmap(bmp, 100, 100 * bmp.getHeight() / Math.max(1, bmp.getWidth()), true));
            bmp.recycle();
        }
        send("img", msg);
    }

    public void openWxFire(File file) {
        // No null check here, unlike openWxImage, so file must not be null.
        WXFileObject fileObject = new WXFileObject();
        fileObject.filePath = file.getAbsolutePath();
        WXMediaMessage msg = new WXMediaMessage(fileObject);
        msg.title = file.getName();
        send("file", msg);
    }

    private void send(String kind, WXMediaMessage msg) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is the kind followed by the current time in milliseconds, such as img
        // plus that number.
        req.transaction = kind + System.currentTimeMillis();
        req.message = msg;
        // Only 1 selects moments; 0, the default, and any other value send to a chat.
        req.scene = type == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
