/*
 * Copies one card image into the app's private card folder on a worker thread, runs the
 * recognition engine on that copy and reports back through a Handler. The constructor only stores
 * its arguments, and run does all the work once the thread is started. getImagePath is a static
 * helper that decides where card images live and can also empty the folder. Every return path of
 * run sends one message: what 3 carries a text to show, and what 2 carries the list of recognised
 * fields.
 */
package com.velletia.inquirewordcan.cardimage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cardprj.CardApi;
import com.velletia.inquirewordcan.app.VelleTiaApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Runs the card OCR engine on one image off the main thread. The image (the camera's bytes, or the
 * picked file) is first stored as image 2, which CameraActivity attaches to the contact. Answers
 * through the handler: message 2 with the recognised fields, or 3 with a message to show.
 */
public class CardRecognizeThread extends Thread {
    private Context context;
    private Handler handler;
    private byte[] imgBytes;
    private String imgPath;
    private CardApi cardApi;
    /**
     * run treats zero as a failed engine start and stops there. Any other value is passed to
     * RecognizeCard unchanged.
     */
    private long engineHandle;

    public CardRecognizeThread(Context context, Handler handler, byte[] imgBytes, String imgPath,
                               CardApi cardApi, long engineHandle) {
        this.context = context;
        this.handler = handler;
        this.imgBytes = imgBytes;
        this.imgPath = imgPath;
        this.cardApi = cardApi;
        this.engineHandle = engineHandle;
    }

    /**
     * Images live in the app's "cardimage" folder. A negative type clears the folder and returns
     * its path; otherwise the path of image "card<type>.jpg", deleted first when remove is true.
     */
    public static String getImagePath(int type, boolean remove) {
        File dir = new File(VelleTiaApplication.getInstance().getFilesDir(), "cardimage");
        // mkdirs runs on every call, so callers never need to create the folder first. When the
        // folder already exists the call simply does nothing.
        dir.mkdirs();
        if (type < 0) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
            return dir.getPath();
        }
        // A type of 2 gives card2.jpg, which is the file run writes and then hands to the engine.
        File file = new File(dir, "card" + type + ".jpg");
        if (remove) {
            file.delete();
        }
        return file.getPath();
    }

    @Override
    public void run() {
        if (engineHandle == 0) {
            handler.sendMessage(Message.obtain(handler, 3, "识别引擎初始化失败"));
            return;
        }
        // Any earlier card2.jpg is deleted first, and the new image is then written to that same
        // path, so the engine always reads the current image.
        String path = getImagePath(2, true);
        try {
            // imgBytes takes priority: when it is non-null, imgPath is ignored and no input stream
            // is opened. The file is read only when imgBytes is null.
            InputStream in = imgBytes != null ? null : new FileInputStream(imgPath);
            OutputStream out = new FileOutputStream(path);
            if (in == null) {
                out.write(imgBytes);
            } else {
                byte[] buffer = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read stops returning data.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                in.close();
            }
            out.close();
        } catch (IOException e) {
            handler.sendMessage(Message.obtain(handler, 3, "无法读取照片，请重新选择"));
            return;
        }
        // The engine reads the copied file, not imgBytes or imgPath. A null or empty list counts
        // as nothing recognised.
        ArrayList<String> result = cardApi.RecognizeCard(engineHandle, path, context);
        if (result == null || result.size() == 0) {
            handler.sendMessage(Message.obtain(handler, 3, "无法识别，请重新拍摄"));
        } else {
            handler.sendMessage(Message.obtain(handler, 2, result));
        }
    }
}
