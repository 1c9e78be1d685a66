/*
 * Renders scroll views, web views, RecyclerViews and inflated layouts into bitmaps, can frame the
 * content with an inflated header and footer, and writes the result as a PNG. Each capture entry
 * point checks the activity and isIdle, shows a LoadingDialog2 and frees old bitmaps. It then
 * fills stitchedBitmap, and sometimes topBitmap and bottomBitmap, and calls saveScreenshot, which
 * joins and writes on a new thread. All methods share these three fields, and concatBitmaps and
 * scaleBitmap recycle their inputs. The methods that return a bitmap skip the busy flag and the
 * file writing.
 */
package com.velletia.inquirewordcan.company.list2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.LruCache;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.LogUtils;
import com.velletia.inquirewordcan.company.navigation.CompanyNavigator;
import com.velletia.inquirewordcan.dialog.LoadingDialog2;
import com.velletia.inquirewordcan.view.X5WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Turns views, web pages and lists into bitmaps and writes them as PNG files below dataRoot. Only
 * one capture runs at a time per instance. Saved files are reported through Callback on the main
 * thread.
 */
public class LongScreenshotHelper {

    /**
     * Error text passed to onError2 when a bitmap allocation throws OutOfMemoryError or a join
     * returns null.
     */
    public static final String imageTooLargeMessage = "图片过大,截屏失败";

    /**
     * Resolved once when the class loads. Every output directory hangs below it.
     */
    public final static String dataRoot = Environment.getExternalStorageDirectory().getPath() + "/com.wordscan.data/";

    public final static String pdfDir = dataRoot + "pdf/";

    public final static String testDir = dataRoot + "test/";   //测试截图路径

    public final static String formalDir = dataRoot + "formal/";

    public final static String qrCodeFileName = "wechat_qrcode.png";

    public final static String qrCodeDir = dataRoot + "wechat_qrcode/";

    private Activity activity;
    private Callback callback;

    /**
     * Each capture entry point creates a new one, but only dismissDialog or reset dismisses it.
     * saveScreenshot never does.
     */
    private LoadingDialog2 loadingDialog;

    // 拼接的截屏图片
    private Bitmap stitchedBitmap;
    // 顶
    private Bitmap topBitmap;
    // 底
    private Bitmap bottomBitmap;

    /**
     * Guards against overlapping captures. Entry points set it to false; only notifySuccess and
     * the error paths set it back to true.
     */
    private boolean isIdle = true;

    // 是否使用正式目录
    private boolean useFormalDir = false;

    /**
     * Used as the prefix of the saved file name and as the text of the header's type field.
     */
    private String typeText = "查询狗";
    /**
     * Text placed in the header's name field by the captures that build a header.
     */
    private String nameText = "查询狗";

    /**
     * The activity supplies the layout inflater, the dialog context and the isActivityValid check
     * for every capture.
     */
    public LongScreenshotHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * When a capture goes through saveScreenshot or stitchAndSave, both methods run on the main
     * thread. The synchronous error paths call onError2 on the caller's thread.
     */
    public interface Callback {
        void onSuccess(File file);

        void onError2(Throwable e);
    }

    /**
     * Must be set before any capture. Results and errors are passed to it without a null check.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * When this is false, saveScreenshot deletes testDir before each write, so only the newest
     * test image remains. Formal saves accumulate.
     */
    public void setUseFormalDir(boolean useFormalDir) {
        this.useFormalDir = useFormalDir;
    }

    public void setTypeText(String typeText) {
        this.typeText = typeText;
    }

    public void setNameText(String nameText) {
        this.nameText = nameText;
    }


    /**
     * Full-length capture with no height cap, header or footer. Its bitmap allocation is not
     * wrapped in a try.
     */
    public void captureScrollView(ScrollView scrollView) {
        // Returning here leaves isIdle untouched, and no callback is made.
        if (!CompanyNavigator.isActivityValid(activity)) return;

        if (!isIdle) {
            return;
        }
        // Set before any work, so a second call made during the asynchronous save returns at the
        // check above.
        isIdle = false;

        loadingDialog = new LoadingDialog2(activity, "正在截取，请稍后...");

        // Frees the bitmaps left by the previous capture before the fields are overwritten with
        // new ones.
        recycleBitmaps();
        // 获取ScrollView的高度
        int height = 0;
        // Children are painted white because a fresh RGB_565 bitmap starts black and has no alpha,
        // so transparent areas would come out black. This also changes the children's backgrounds
        // on screen. The height is the sum of the children's heights, not the visible height.
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
            scrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // 创建一个新的Bitmap对象
        stitchedBitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.RGB_565);
        // 创建一个Canvas对象，用于绘制ScrollView
        Canvas canvas = new Canvas(stitchedBitmap);
        // 将ScrollView绘制到Canvas上
        scrollView.draw(canvas);

        // This method sets no header or footer, so saveScreenshot writes the view image on its
        // own.
        saveScreenshot();
    }

    /**
     * 仅仅只保存位图
     *
     * @param scrollView
     * @return
     */
    public Bitmap scrollViewToBitmap(ScrollView scrollView) {
        // There is no isIdle or activity check here. The result stays in stitchedBitmap, so the
        // next capture, reset or recycleBitmaps recycles the bitmap the caller is holding.
        loadingDialog = new LoadingDialog2(activity, "正在截取，请稍后...");
        recycleBitmaps();
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
            scrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // RGB_565 uses two bytes per pixel: 1080 x 10000 takes about 21.6 MB instead of 43.2 MB at
        // ARGB_8888.
        stitchedBitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(stitchedBitmap);
        scrollView.draw(canvas);
        return stitchedBitmap;
    }


    /**
     * Height-capped capture with no header or footer. The canvas clips drawing at the bottom edge
     * of the bitmap.
     */
    public void captureScrollViewToHeight(ScrollView scrollView, int maxHeight) {
        if (!CompanyNavigator.isActivityValid(activity)) return;

        if (!isIdle) {
            return;
        }
        isIdle = false;

        loadingDialog = new LoadingDialog2(activity, "正在截取，请稍后...");

        recycleBitmaps();
        // 获取ScrollView的高度
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
            scrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // A maxHeight of zero or less means no cap. For example, 5000 px of content with maxHeight
        // 3000 gives a 3000 px bitmap, and the lower 2000 px are cut off.
        if (height > maxHeight && maxHeight > 0) height = maxHeight;

        // 创建一个新的Bitmap对象
        stitchedBitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.RGB_565);
        // 创建一个Canvas对象，用于绘制ScrollView
        Canvas canvas = new Canvas(stitchedBitmap);
        // 将ScrollView绘制到Canvas上
        scrollView.draw(canvas);

        saveScreenshot();
    }


    /**
     * Height-capped capture that catches allocation failure and adds only the long_imgage_add_bom
     * footer below the view.
     */
    public void captureScrollViewSafe(ScrollView scrollView, int maxHeight) {
        if (!CompanyNavigator.isActivityValid(activity)) return;

        if (!isIdle) {
            return;
        }
        isIdle = false;

        loadingDialog = new LoadingDialog2(activity, "正在截取，请稍后...");

        recycleBitmaps();
        // 获取ScrollView的高度
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
            scrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // Only the allocation is guarded. An OutOfMemoryError is reported as imageTooLargeMessage,
        // frees the busy flag and stops before anything is drawn.
        try {
            // createBitmap throws IllegalArgumentException for a zero width or height, for example
            // a view that is not laid out. That exception reaches the Exception branch below.
            if (height > maxHeight && maxHeight > 0) height = maxHeight;

            // 创建一个新的Bitmap对象
            stitchedBitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.RGB_565);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            recycleBitmaps();
            isIdle = true;
            callback.onError2(new Throwable(imageTooLargeMessage));
            return;
        } catch (Exception e) {
            e.printStackTrace();
            recycleBitmaps();
            isIdle = true;
            callback.onError2(new Throwable(e.getMessage()));
            return;
        }

        // 创建一个Canvas对象，用于绘制ScrollView
        Canvas canvas = new Canvas(stitchedBitmap);
        // 将ScrollView绘制到Canvas上
        scrollView.draw(canvas);

        // The footer is inflated without a parent, so its root layout parameters are dropped and
        // only the measure specs below decide its size.
        View addBottomView = activity.getLayoutInflater().inflate(R.layout.long_imgage_add_bom, null);
        // The footer is measured at exactly the screenshot's width with unbounded height, so
        // concatBitmaps can join it without scaling.
        addBottomView.measure(View.MeasureSpec.makeMeasureSpec(stitchedBitmap.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        addBottomView.layout(0, 0, addBottomView.getMeasuredWidth(), addBottomView.getMeasuredHeight());
        addBottomView.buildDrawingCache();
        // This bitmap is the footer view's own drawing cache. saveScreenshot recycles it through
        // concatBitmaps after joining.
        bottomBitmap = addBottomView.getDrawingCache();

        saveScreenshot();
    }

    /**
     * Height-capped capture framed by the header layout above and the footer layout below. Both
     * are built after the main bitmap so their width can match it.
     */
    public void captureScrollViewWithHeader(ScrollView scrollView, int maxHeight) {
        if (!CompanyNavigator.isActivityValid(activity)) return;

        if (!isIdle) {
            return;
        }
        isIdle = false;

        loadingDialog = new LoadingDialog2(activity, "正在截取，请稍后...");

        recycleBitmaps();
        // 获取ScrollView的高度
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
            scrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
        }

        try {
            if (height > maxHeight && maxHeight > 0) height = maxHeight;
            // 创建一个新的Bitmap对象
            stitchedBitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            recycleBitmaps();
            isIdle = true;
            callback.onError2(new Throwable(imageTooLargeMessage));
            return;
        } catch (Exception e) {
            e.printStackTrace();
            recycleBitmaps();
            isIdle = true;
            callback.onError2(new Throwable(e.getMessage()));
            return;
        }
        // 创建一个Canvas对象，用于绘制ScrollView
        Canvas canvas = new Canvas(stitchedBitmap);
        // 将ScrollView绘制到Canvas上
        scrollView.draw(canvas);


        // The header shows nameText and typeText, so set them before calling.
        View addTopView = activity.getLayoutInflater().inflate(R.layout.long_imgage_add_top, null);
        TextView liat_name = addTopView.findViewById(R.id.liat_name);
        liat_name.setText(nameText);
        TextView liat_type = addTopView.findViewById(R.id.liat_type);
        liat_type.setText(typeText);

        // Measuring at the screenshot width means concatBitmaps takes its equal-width branch for
        // the header as well, so no scaling happens.
        addTopView.measure(View.MeasureSpec.makeMeasureSpec(stitchedBitmap.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        addTopView.layout(0, 0, addTopView.getMeasuredWidth(), addTopView.getMeasuredHeight());
        addTopView.buildDrawingCache();
        // topBitmap is later passed to concatBitmaps as the upper image and is recycled there.
        topBitmap = addTopView.getDrawingCache();

        //底部信息

        View addBottomView = activity.getLayoutInflater().inflate(R.layout.long_imgage_add_bom, null);
        addBottomView.measure(View.MeasureSpec.makeMeasureSpec(stitchedBitmap.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));

        addBottomView.layout(0, 0, addBottomView.getMeasuredWidth(), addBottomView.getMeasuredHeight());
        addBottomView.buildDrawingCache();
        bottomBitmap = addBottomView.getDrawingCache();

        // The header is joined first and the footer second, so the final height is header plus
        // capped content plus footer. For example, 200 + 3000 + 150 gives 3350 px.
        saveScreenshot();
    }


    /**
     * Same steps as captureScrollViewWithHeader, applied to a NestedScrollView. A NestedScrollView
     * holds one direct child, so the summed height is that child's height.
     */
    public void captureNestedScrollView(NestedScrollView scrollView, int maxHeight) {
        if (!CompanyNavigator.isActivityValid(activity)) return;

        if (!isIdle) {
            return;
        }
        isIdle = false;

        loadingDialog = new LoadingDialog2(activity, "正在截取，请稍后...");

        recycleBitmaps();

        // 获取ScrollView的高度
        int height = 0;


        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
            scrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
        }

        try {

            if (height > maxHeight && maxHeight > 0) height = maxHeight;

            // 创建一个新的Bitmap对象
            stitchedBitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.RGB_565);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            recycleBitmaps();
            isIdle = true;
            callback.onError2(new Throwable(imageTooLargeMessage));
            return;
        } catch (Exception e) {
            e.printStackTrace();
            recycleBitmaps();
            isIdle = true;
            callback.onError2(new Throwable(e.getMessage()));
            return;
        }

        // 创建一个Canvas对象，用于绘制ScrollView
        Canvas canvas = new Canvas(stitchedBitmap);
        // 将ScrollView绘制到Canvas上
        scrollView.draw(canvas);


        // The header and footer are built exactly as in captureScrollViewWithHeader, so both
        // methods put the same frame around the content.
        View addTopView = activity.getLayoutInflater().inflate(R.layout.long_imgage_add_top, null);
        TextView liat_name = addTopView.findViewById(R.id.liat_name);
        liat_name.setText(nameText);
        TextView liat_type = addTopView.findViewById(R.id.liat_type);
        liat_type.setText(typeText);

        addTopView.measure(View.MeasureSpec.makeMeasureSpec(stitchedBitmap.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        addTopView.layout(0, 0, addTopView.getMeasuredWidth(), addTopView.getMeasuredHeight());
        addTopView.buildDrawingCache();
        topBitmap = addTopView.getDrawingCache();

        //底部信息

        View addBottomView = activity.getLayoutInflater().inflate(R.layout.long_imgage_add_bom, null);
        addBottomView.measure(View.MeasureSpec.makeMeasureSpec(stitchedBitmap.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));

        addBottomView.layout(0, 0, addBottomView.getMeasuredWidth(), addBottomView.getMeasuredHeight());
        addBottomView.buildDrawingCache();
        bottomBitmap = addBottomView.getDrawingCache();

        saveScreenshot();
    }


    /**
     * Both specs are unspecified, so the layout takes its natural size. The returned bitmap is the
     * view's drawing cache.
     */
    public Bitmap layoutToBitmap(int id) {
        View view = activity.getLayoutInflater().inflate(id, null);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        // No helper field stores this bitmap, so recycleBitmaps never frees it. It belongs to the
        // inflated view's drawing cache.
        return view.getDrawingCache();
    }

    /**
     * 截取网页
     *
     * @param wv 网页
     */
    public void captureWebViewSnapshot(X5WebView wv, Context mContext) {
        if (!CompanyNavigator.isActivityValid(activity)) return;

        if (!isIdle) {
            return;
        }
        isIdle = false;

        loadingDialog = new LoadingDialog2(activity, "正在截取，请稍后...");

        recycleBitmaps();
        int height = 0;


        // Both specs are unspecified, so the measured size, not the on-screen size, sets the
        // dimensions of stitchedBitmap below.
        wv.measure(
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        wv.layout(0, 0, wv.getMeasuredWidth(),
                wv.getMeasuredHeight());
        wv.setDrawingCacheEnabled(true);
        wv.buildDrawingCache();
        stitchedBitmap = Bitmap.createBitmap(wv.getMeasuredWidth(),
                wv.getMeasuredHeight(), Bitmap.Config.ARGB_8888);


        // This is the same object as stitchedBitmap, so drawing on cv writes into stitchedBitmap.
        Bitmap newBitMap = stitchedBitmap;


        Canvas canvas = new Canvas(stitchedBitmap);
        Canvas cv = new Canvas(newBitMap);

        Paint paint = new Paint();

        canvas.drawBitmap(stitchedBitmap, 0f,
                wv.getMeasuredHeight(), paint);

        // Holds the display density, used as the scale factor below. At density 3 a 360 px wide
        // snapshot is drawn 1080 px wide.
        float webviewWidth = mContext.getResources().getDisplayMetrics().density;

        // height and width here are the on-screen size, while stitchedBitmap was sized from the
        // measured size, so the two can differ.
        height = wv.getHeight();

        int width = wv.getWidth();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(bitmap);
        canvas1.drawColor(ContextCompat.getColor(mContext, R.color.tran));//设置背景为透明色
        // The page is drawn unscaled into bitmap. It is scaled by density only when copied into
        // stitchedBitmap.
        wv.getX5WebViewExtension().snapshotWholePage(canvas1, false, false);

        // 按屏幕密度缩放整页快照
        Matrix matrix = new Matrix();
        matrix.setScale(webviewWidth, webviewWidth);


        // The snapshot is drawn into stitchedBitmap through cv. Any part of the scaled snapshot
        // beyond the measured size is clipped.
        cv.drawBitmap(bitmap, matrix, paint);

        if(stitchedBitmap == null){
            LogUtils.logInfo("error:null");
        }else{
            LogUtils.logInfo("error:notnull");
        }

        saveScreenshot();
    }




    /**
     * Records the page with capturePicture and draws it into stitchedBitmap at the picture's own
     * size. The whole body is inside the try, so an error from capture, allocation or drawing
     * frees the busy flag and reaches onError2. The early returns do not.
     */
    public void captureWebPicture(X5WebView wv) {

        try {
            if (!CompanyNavigator.isActivityValid(activity)) return;

            if (!isIdle) {
                return;
            }
            isIdle = false;

            loadingDialog = new LoadingDialog2(activity, "正在截取，请稍后...");

            recycleBitmaps();
            Picture snapShot = wv.capturePicture();
            int width = snapShot.getWidth();
            int height2 = snapShot.getHeight();
            // A picture with zero width or height leaves stitchedBitmap null and nothing is drawn.
            if (width > 0 && height2 > 0) {
                stitchedBitmap = Bitmap.createBitmap(width, height2,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(stitchedBitmap);
                snapShot.draw(canvas);
            }

            // With stitchedBitmap null, compress throws inside saveScreenshot and the caller
            // receives onError2.
            saveScreenshot();

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            recycleBitmaps();
            isIdle = true;
            callback.onError2(new Throwable(imageTooLargeMessage));
            return;
        } catch (Exception e) {
            recycleBitmaps();
            isIdle = true;
            // Exceptions other than out-of-memory are passed on as they are, unlike the scroll
            // captures, which wrap the message in a new Throwable.
            callback.onError2(e);
            return;
        }

    }


    public void captureWebDrawingCache(Activity activity, X5WebView wv) {

        try {
            if (!CompanyNavigator.isActivityValid(this.activity)) return;

            if (!isIdle) {
                return;
            }
            isIdle = false;

            loadingDialog = new LoadingDialog2(this.activity, "正在截取，请稍后...");

            recycleBitmaps();

            // The call only exists from API 21. It is process-wide and makes WebViews draw the
            // whole document rather than only the visible part.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                WebView.enableSlowWholeDocumentDraw();
            }

            wv.setDrawingCacheEnabled(true);
            Bitmap drawingCache = wv.getDrawingCache();
            // copy gives stitchedBitmap its own ARGB_8888 pixels, so recycling it later does not
            // touch the view's cache.
            stitchedBitmap = drawingCache == null ? null : drawingCache.copy(Bitmap.Config.ARGB_8888, false);
            // A null drawing cache is reported through onError2 and frees the busy flag.
            if (stitchedBitmap == null) {
                recycleBitmaps();
                isIdle = true;
                callback.onError2(new Throwable("view.getDrawingCache() = null"));
            } else {
                saveScreenshot();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            recycleBitmaps();
            isIdle = true;
            callback.onError2(new Throwable(imageTooLargeMessage));
            return;
        } catch (Exception e) {
            recycleBitmaps();
            isIdle = true;
            callback.onError2(e);
            return;
        }


    }


    /**
     * Renders every item, or the first stopPos items, by binding fresh holders off screen and
     * stacking their drawing caches. It returns the bitmap and never touches isIdle, the dialog or
     * the shared fields.
     */
    public Bitmap captureRecyclerView(RecyclerView listView, int stopPos) {

        Bitmap listbitmap = null;
        try {
            Paint paint = new Paint();
            RecyclerView.Adapter adapter = listView.getAdapter();
            if (adapter == null) return null;
            //记录高度
            int h = 0;
            // A stopPos below 1 means all items. Otherwise it is clamped to the item count; for
            // example, stopPos 20 with 12 items gives 12.
            if (stopPos < 1) {
                stopPos = adapter.getItemCount();
            } else {
                //如果数量小于停止位置，更新停止点
                int s = adapter.getItemCount();
                if (s <= stopPos) {
                    stopPos = s;
                }
            }

            // maxMemory is in KB. With no sizeOf override LruCache counts each entry as 1, so this
            // limit is an entry count: a 256 MB heap gives 32768.
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            // 使用最大可用内存值的1/8作为缓存的大小
            int cacheSize = maxMemory / 8;
            LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(cacheSize);

            for (int j = 0; j < stopPos; j++) {
                // Each position gets a fresh holder that is bound and measured at the list width
                // with unbounded height, so off-screen items are rendered too.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(listView, adapter.getItemViewType(j));
                adapter.onBindViewHolder(holder, j);
                holder.itemView.measure(
                        View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                                View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED));
                holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(),
                        holder.itemView.getMeasuredHeight());
                holder.itemView.setDrawingCacheEnabled(true);
                holder.itemView.buildDrawingCache();
                // The cache can be null. That position is then left out of mMemoryCache.
                Bitmap preCut = holder.itemView.getDrawingCache();

                String imageKey = String.valueOf(j);
                if(preCut!=null)//防止空的图片画在上面
                    mMemoryCache.put(imageKey, preCut);

                // Heights are summed from the measured sizes, so the final bitmap is exactly tall
                // enough: items of 120, 80 and 200 px give 400.
                h += holder.itemView.getMeasuredHeight();
            }

            // No items, or only zero-height items, return null, since createBitmap rejects a zero
            // height.
            if (h == 0 || stopPos < 1){
                return null;
            }
            Bitmap result = Bitmap.createBitmap(listView.getMeasuredWidth(), h,
                    Bitmap.Config.ARGB_8888);
            //获取到缓存的画布对象
            final Canvas cv = new Canvas(result);

            // 设置画布的背景色
            Drawable drawable = listView.getBackground();
            // Only a plain color background is copied. Any other drawable leaves the bitmap
            // transparent behind the items.
            if (drawable instanceof ColorDrawable) {
                // 将Drawable背景色绘制到画布上
                ColorDrawable colorDrawable = (ColorDrawable) drawable;
                int color = colorDrawable.getColor(); // 获取背景色
                cv.drawColor(color); // 绘制背景色
            }

            int startY = 0;
            // Items are stacked in position order. A position whose image was not cached throws
            // here, and the catch makes the method return null. Each item bitmap is recycled once
            // it has been drawn.
            for (int j = 0; j < stopPos; j++) {

                int key = j;
                String imageKey = String.valueOf(key);
                Bitmap drawingCache = null;
                drawingCache = mMemoryCache.get(imageKey);
                cv.drawBitmap(drawingCache, 0f, startY, paint);
                startY += drawingCache.getHeight();
                drawingCache.recycle();
            }

            listbitmap = result;

        } catch (Exception e) {
            // Only Exceptions are caught here. An OutOfMemoryError from createBitmap passes on to
            // the caller.
            e.printStackTrace();
        }

        return listbitmap;

    }


    /**
     * 生成截图
     *
     * @param view
     */
    public Bitmap captureView(View view) {
        // Draws the view at its current size onto a white RGB_565 bitmap and returns it. It
        // returns null when the view has no size or the allocation fails, and it sets no shared
        // field.
        int width = view.getWidth();
        int height = view.getHeight();

        // A view that is not yet laid out has zero size. Returning null here avoids createBitmap
        // throwing.
        if (width == 0 || height == 0) return null;

        Bitmap bitmap = null;
        try {
            // 创建一个新的Bitmap对象
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            if (bitmap == null) {
                return null;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // 创建一个Canvas对象，用于绘制
        Canvas canvas = new Canvas(bitmap);

        // White fills any area the view does not paint, because RGB_565 has no transparency.
        canvas.drawColor(Color.WHITE); // 绘制白色背景

        // Since offset is 0, the layout call below places the view's bounds at 0,0 with its
        // current size. This moves the view within its parent until the next layout pass.
        int offset = 0;

        // 按截图尺寸重新布局后绘制
        view.layout(offset, 0, width, height);
        view.draw(canvas);

        return bitmap;
    }

    /**
     * 拼接截屏图片
     *
     * @param view       一般是一个ScrollVie，用于截取全屏截图
     * @param bottomView 底部图片
     */
    public void stitchAndSave(View view, Bitmap bottomView) {
        // Calls made while busy are ignored. The bottomView bitmap is handed over: concatBitmaps
        // recycles it, so callers must not reuse it. The passed image is joined under the view
        // first, then saveScreenshot appends the layout footer below it.
        if (isIdle) {

            isIdle = false;

            loadingDialog = new LoadingDialog2(activity, "正在截取，请稍后...");

            recycleBitmaps();

            // 拼接 stitchedBitmap
            stitchedBitmap = captureView(view);
            bottomBitmap = bottomView;

            Observer<String> observer = new Observer<String>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    recycleBitmaps();
                    isIdle = true;
                    callback.onError2(e);
                }

                @Override
                public void onNext(String s) {

                    // 构上动态View 并结合为图片
                    buildBottomBitmap(s);

                }

                private void buildBottomBitmap(String s) {
                    // 构上动态View 并已图片格式提供
                    View addBottomView = activity.getLayoutInflater().inflate(R.layout.long_imgage_add_bom, null);
                    // Runs on the main thread through observeOn. The joined image keeps the view's
                    // width, because concatBitmaps keeps the width of its top input.
                    addBottomView.measure(View.MeasureSpec.makeMeasureSpec(stitchedBitmap.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                    addBottomView.layout(0, 0, addBottomView.getMeasuredWidth(), addBottomView.getMeasuredHeight());
                    addBottomView.buildDrawingCache();
                    bottomBitmap = addBottomView.getDrawingCache();

                    saveScreenshot();
                }
            };

            // The join runs on a new thread, and the footer and save continue on the main thread,
            // so this method returns before anything is written.
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    prepareStitch(subscriber);
                }

                private void prepareStitch(Subscriber<? super String> subscriber) {
                    // If no image was passed in, the view bitmap goes on to onNext unchanged.
                    if (bottomBitmap != null) {
                        stitchedBitmap = concatBitmaps(stitchedBitmap, bottomBitmap);
                        if (stitchedBitmap == null) {
                            // The subscriber ignores onCompleted after onError, so only onError2
                            // reaches the caller.
                            subscriber.onError(new Throwable(imageTooLargeMessage));
                            subscriber.onCompleted();
                            return;
                        }
                    }

                    subscriber.onNext("");

                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
    }


    /**
     * 拼接截屏图片
     *
     * @param view       一般是一个ScrollVie，用于截取全屏截图
     * @param bottomView 底部图片
     */
    public void stitchAndSave(View view, Bitmap bottomView, LoadingDialog2 dialog) {
        // Same flow as the two-argument overload, but progress is shown through the caller's
        // dialog, which dismissDialog later dismisses.
        if (isIdle) {

            isIdle = false;

            this.loadingDialog = dialog;

            recycleBitmaps();

            // 拼接 stitchedBitmap
            stitchedBitmap = captureView(view);
            bottomBitmap = bottomView;

            Observer<String> observer = new Observer<String>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    recycleBitmaps();
                    isIdle = true;
                    callback.onError2(e);
                }

                @Override
                public void onNext(String s) {

                    // 构上动态View 并结合为图片
                    buildBottomBitmap(s);

                }

                private void buildBottomBitmap(String s) {
                    // 构上动态View 并已图片格式提供
                    View addBottomView = activity.getLayoutInflater().inflate(R.layout.long_imgage_add_bom, null);
                    addBottomView.measure(View.MeasureSpec.makeMeasureSpec(stitchedBitmap.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                    addBottomView.layout(0, 0, addBottomView.getMeasuredWidth(), addBottomView.getMeasuredHeight());
                    addBottomView.buildDrawingCache();
                    bottomBitmap = addBottomView.getDrawingCache();

                    saveScreenshot();
                }
            };

            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    prepareStitch(subscriber);
                }

                private void prepareStitch(Subscriber<? super String> subscriber) {
                    if (bottomBitmap != null) {
                        stitchedBitmap = concatBitmaps(stitchedBitmap, bottomBitmap);
                        if (stitchedBitmap == null) {
                            subscriber.onError(new Throwable(imageTooLargeMessage));
                            subscriber.onCompleted();
                            return;
                        }
                    }

                    subscriber.onNext("");

                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
    }


    /**
     * Each bitmap is freed in its own try, so a failure on one still frees the others. A field is
     * nulled only when its bitmap was still live.
     */
    public void recycleBitmaps() {
        try {
            if (stitchedBitmap != null && !stitchedBitmap.isRecycled()) {
                stitchedBitmap.recycle();
                stitchedBitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (topBitmap != null && !topBitmap.isRecycled()) {
                topBitmap.recycle();
                topBitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (bottomBitmap != null && !bottomBitmap.isRecycled()) {
                bottomBitmap.recycle();
                bottomBitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 强制回收内存
        System.gc();
    }


    /**
     * Joins the header and footer and writes the PNG on a new thread, then delivers the result on
     * the main thread. The header goes above stitchedBitmap and the footer below it. concatBitmaps
     * recycles both of its inputs, so after each join only the returned bitmap is valid. On
     * success onSuccess runs before onCompleted recycles every bitmap, so callers get only the
     * file.
     */
    private void saveScreenshot() {
        Observer<String> observer = new Observer<String>() {

            @Override
            public void onCompleted() {
                // On success this runs after onNext. Freeing every bitmap here leaves the fields
                // null for the next capture.
                recycleBitmaps();
            }

            @Override
            public void onError(Throwable e) {
                recycleBitmaps();
                isIdle = true;
                callback.onError2(e);
            }

            @Override
            public void onNext(String s) {
                notifySuccess(s);
            }

            private void notifySuccess(final String s) {
                isIdle = true;
                callback.onSuccess(new File(s));
            }
        };

        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                saveBitmapToFile(subscriber);
            }

            private void saveBitmapToFile(Subscriber<? super String> subscriber) {
                if (topBitmap != null) {
                    // The header is the top input, so the result takes the header's width. That
                    // equals the content width because the header was measured at it.
                    stitchedBitmap = concatBitmaps(topBitmap, stitchedBitmap);
                    if (stitchedBitmap == null) {
                        subscriber.onError(new Throwable(imageTooLargeMessage));
                        subscriber.onCompleted();
                        return;
                    }
                    // concatBitmaps has already recycled topBitmap on success, so this check
                    // normally finds it recycled and only the field is cleared.
                    if (!topBitmap.isRecycled()) {
                        topBitmap.recycle();
                    }
                    topBitmap = null;
                }

                // The footer goes last, under whatever stitchedBitmap now holds, including the
                // header when one was set.
                if (bottomBitmap != null) {
                    stitchedBitmap = concatBitmaps(stitchedBitmap, bottomBitmap);
                    if (stitchedBitmap == null) {
                        subscriber.onError(new Throwable(imageTooLargeMessage));
                        subscriber.onCompleted();
                        return;
                    }
                    if (!bottomBitmap.isRecycled()) {
                        bottomBitmap.recycle();
                    }
                    bottomBitmap = null;
                }

                File file = new File(useFormalDir ? formalDir : testDir);
                //清理下目录
                if (file.exists() && !useFormalDir) {
                    deleteRecursively(file);
                }

                //判断文件夹是否存在,如果不存在就创建，否则不创建
                if (!file.exists()) {
                    file.mkdirs();
                }

                //使用当前时间戳拼接成文件名
                double num = Math.random() * 9 + 1;
                // num lies in [1, 10), so num2 is a six-digit number from 100000 to 999999
                // appended to the millisecond time. Two saves in the same millisecond get
                // different names unless their random parts match.
                int num2 = (int) (num * 100000);
                String fileTime = System.currentTimeMillis() + String.valueOf(num2);

                // typeText is the file name prefix, so any separator in it changes the directory
                // the file lands in. Only the base directory is created.
                String fileName = typeText + "_" + fileTime + ".png";
                File imgFile = new File(file.getPath(), fileName);

                if (imgFile.exists()) {
                    imgFile.delete();
                }

                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(imgFile);
                    // PNG is lossless, so the quality value of 100 has no effect.
                    if (stitchedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                        fos.flush();
                        fos.close();
                    }
                    // onNext sends the path to the main thread, where notifySuccess wraps it in a
                    // File for onSuccess.
                    subscriber.onNext(imgFile.getPath());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }

                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 拼接两张Bitmap图片
     *
     * @param top    第一张Bitmap
     * @param bottom 第二张Bitmap
     * @return 拼接后的Bitmap
     */
    public Bitmap concatBitmaps(Bitmap top, Bitmap bottom) {

        // The result has top's width and RGB_565 format, so any alpha is lost. On success both
        // inputs are recycled; on OutOfMemoryError it returns null and leaves them untouched.
        int width = top.getWidth();

        int height;


        // 如果第二张图片的宽度与第一张图片的宽度不相等，将第二张图片的宽度调整为第一张图片的宽度
        if (bottom.getWidth() != top.getWidth()) {

            // bottom is scaled to top's width keeping its aspect ratio: a 720 x 200 bottom under a
            // 1080-wide top becomes 300 tall.
            height = (bottom.getHeight() * top.getWidth()) / bottom.getWidth();

            // The division truncates: a 720 x 201 bottom under a 1080-wide top gives 301 rows, not
            // 301.5.
            Bitmap resultBitmap =null;

            try {

                // The result height is top's height plus bottom's scaled height: a 1080 x 2000 top
                // over a 720 x 200 bottom gives 1080 x 2300.
                resultBitmap = Bitmap.createBitmap(width,

                        top.getHeight() + height, Bitmap.Config.RGB_565);

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            // 创建画布，用于将两张图片拼接到新的Bitmap上
            Canvas canvas = new Canvas(resultBitmap);

            // 将第二张图片缩放到第一张图片的宽度
            Bitmap zoom_bottom = scaleBitmap(bottom, top.getWidth(), height);

            // 将第一张Bitmap绘制在新的Bitmap上
            canvas.drawBitmap(top, 0, 0, null);

            // 将第二张调整后的Bitmap绘制在新的Bitmap上
            canvas.drawBitmap(zoom_bottom, 0, top.getHeight(), null);

            top.recycle();
            bottom.recycle();
            return resultBitmap;
        } else {

            // Equal widths need no scaling, so the heights simply add: 1080 x 3000 over 1080 x 150
            // gives 1080 x 3150.
            height = top.getHeight() + bottom.getHeight();

            Bitmap resultBitmap=null;

            try {

                resultBitmap = Bitmap.createBitmap(width,

                        height, Bitmap.Config.RGB_565);

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            // 创建画布，用于将两张图片拼接到新的Bitmap上
            Canvas canvas = new Canvas(resultBitmap);

            // 将第一张Bitmap绘制在新的Bitmap上
            canvas.drawBitmap(top, 0, 0, null);

            // 将第二张Bitmap绘制在新的Bitmap上
            canvas.drawBitmap(bottom, 0, top.getHeight(), null);
            top.recycle();
            bottom.recycle();
            return resultBitmap;
        }

    }

    /**
     * 缩放图片大小
     *
     * @param src        原图
     * @param dstWidth  width
     * @param dstHeight height
     * @return
     */
    public Bitmap scaleBitmap(Bitmap src, int dstWidth, int dstHeight) {
        // src is recycled on success. On OutOfMemoryError null is returned and src is left as is.
        float sx = ((float) dstWidth) / src.getWidth();
        float sy = ((float) dstHeight) / src.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        Bitmap result=null;
        try {
            // filter true smooths the resampling. sx and sy come from the target size: 720 x 200
            // scaled to 1080 x 300 uses 1.5 for both.
            result = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
            if(src == null){
                return null;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        src.recycle();
        return result;
    }

    /**
     * Removes the test directory itself; the next save recreates it.
     */
    public void clearTestDir() {
        deleteRecursively(new File(testDir));
    }

    /**
     * Dismisses the dialog and frees the shared bitmaps, but leaves isIdle as it is.
     */
    public void reset() {
        dismissDialog();
        recycleBitmaps();
    }

    /**
     * The reference is cleared after dismissing, so a second call does nothing.
     */
    public void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * A null, missing or plain-file argument is left alone. A directory loses its files and
     * subdirectories, then is deleted itself.
     */
    public static void deleteRecursively(File file) {
        if (file != null) {
            if (file.exists() && file.isDirectory()) {
                File[] children = file.listFiles();

                for (File child : children) {
                    if (child.isFile()) {
                        child.delete();
                    } else if (child.isDirectory()) {
                        // Recurses depth first, so each subdirectory has been emptied before its
                        // own delete call.
                        deleteRecursively(child);
                    }
                }

                // delete only succeeds on an empty directory, so if a child could not be deleted,
                // this directory stays in place too.
                file.delete();
            }

        }
    }


    /**
     * Copies the file into newPath, then deletes the source. arg1 is 1 on success with the new
     * path in obj, and 0 after an exception. A missing source still yields arg1 1.
     */
    public Message moveFile(File file, String newPath) {
        Message msg;
        try {

            File mFile = new File(newPath);
            if (!mFile.exists()) {
                mFile.mkdirs();
            }

            //返回值为我的最终路径
            newPath = newPath + "/" + file.getName();

            // 文件存在时
            if (file.exists()) {
                // 读取文件字节流
                InputStream inStream = new FileInputStream(file);

                // The target is newPath plus the source file's name: a directory "out" and a file
                // "a.png" give "out/a.png".
                FileOutputStream fs = new FileOutputStream(new File(newPath));
                byte[] buffer = new byte[1444];

                int byteRead = 0;
                while ((byteRead = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteRead);
                }
                inStream.close();
            }
            msg = new Message();
            msg.arg1 = 1;
            msg.obj = newPath;

            // The source is deleted only after the copy loop ends without an exception. Any
            // exception keeps the source and returns arg1 0.
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
            msg = new Message();
            msg.arg1 = 0;
            // obj holds the combined path if the failure came after it was built, and otherwise
            // the bare newPath argument.
            msg.obj = newPath;
        }

        return msg;
    }


}
