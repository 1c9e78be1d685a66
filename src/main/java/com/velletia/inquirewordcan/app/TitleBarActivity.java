/*
 * Base activity that wraps each screen in a shared shell with a spacer view, a title bar and a
 * content container. onCreate must run first: it inflates the shell, stores the bar views in
 * fields and pushes the activity onto ActivityStack, and the setters then change those fields.
 * Subclasses add their screen with setContentLayout, which also resets the status bar color. The
 * right slot shows either text or an image, and that choice is made before its listener is
 * attached. String helpers for keyword highlighting, image URLs and character checks are included.
 */
package com.velletia.inquirewordcan.app;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Size;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.ToastUtils;
import com.velletia.inquirewordcan.adapter.mRvLayoutManager;
import com.velletia.inquirewordcan.util.StatusBarUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TitleBarActivity extends InquireActivity {
    Context activity;
    TextView titleText, leftTitle;
    TextView rightText;
    ImageView rightImage;
    ImageView rightImage2;
    ImageView leftImage;
    LinearLayout leftLayout;
    LinearLayout contentLayout;
    RelativeLayout titleBar;
    View barView;
    View topView;

    /**
     * 全屏设置属性,无状态栏页面,基类方法，子类需要根据实际情况来决定是否回调
     */
    public void dismiss() {
        // Both flag and mask are FLAG_FULLSCREEN, so only that bit is turned on and other window
        // flags are kept.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void setDefaultStatusBar() {
        setStatusBarColor(getResources().getColor(R.color.main_color),0);
    }

    /**
     * @param color 设置statusbar颜色
     * @param alpha 设置statusbar透明度
     */
    public void setStatusBarColor(int color, int alpha) {
        StatusBarUtils.setColor(this, color,alpha);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_activity);
        activity = this;
        ActivityStack.getInstance().push(this);
        titleText = (TextView) findViewById(R.id.txt_title);
        topView = findViewById((R.id.baes_top_view));
        rightText = (TextView) findViewById(R.id.title_right);
        leftTitle = (TextView) findViewById(R.id.title_left_name);
        barView = findViewById(R.id.ba_view);
        rightImage = (ImageView) findViewById(R.id.title_rightico);
        rightImage2 = (ImageView) findViewById(R.id.title_rightico2);
        leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftLayout = (LinearLayout) findViewById(R.id.title_left);
        contentLayout = (LinearLayout) findViewById(R.id.base_content);
        titleBar = (RelativeLayout) findViewById(R.id.base_title_bg);

        // Defaults: the left area closes the screen, a placeholder title is shown and the
        // orientation is locked to portrait. Subclasses override these after super.onCreate.
        bindLeftFinish();
        setTitleText("未设置标题");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void setBarVisibility(int visibility){
        barView.setVisibility(visibility);
    }

    public void setLeftText(String name) {
        // Hides the left icon so the text stands alone; setLeftTextWithColor leaves the icon as it
        // is.
        leftImage.setVisibility(View.GONE);
        leftTitle.setText(name);
    }

    public void setLeftTextWithColor(String name, int color) {
        leftTitle.setText(name);
        leftTitle.setTextColor(color);
    }

    public void setLeftTextColor(String color){
        leftTitle.setTextColor(Color.parseColor(color));
    }


    public void setTitleTextWithColor(String content, int color) {
        titleText.setText(content);
        // color is a color resource id and is resolved here, while setLeftTextWithColor takes a
        // ready color value.
        titleText.setTextColor(getResources().getColor(color));
    }

    public void setTitleText(@Size(min = 1) String value) {
        titleText.setText(value);
    }

    public boolean setAdapterTitle(String pageTitle) {
        return adjustTopViewHeight(pageTitle);
    }

    public void setTitleTextSize(float size){
        titleText.setTextSize(size);
    }

    public void setTitleBackground(int color){
        titleBar.setBackgroundColor(getResources().getColor(color));
    }

    public void setTitleBarVisibility(int visibility){
       titleBar.setVisibility(visibility);
    }

    public TextView setRightTextView(String string){
        setRightText(string);
        return rightText;
    }

    public void setRightText(String text){
        rightText.setText(text);
        rightImage.setVisibility(View.INVISIBLE);
        rightText.setVisibility(View.VISIBLE);
    }

    /**
     * The first argument is shown as text and the second is applied directly as a color value, not
     * a resource id.
     */
    public void setRightTextWithColor(String color,int colorId){
        rightText.setText(color);
        rightText.setTextColor(colorId);
        // The image becomes INVISIBLE, not GONE, so it keeps its space; setRightImage instead
        // removes the text with GONE.
        rightImage.setVisibility(View.INVISIBLE);
        rightText.setVisibility(View.VISIBLE);
    }

    public void setRightImage(int resID) {
        rightImage.setImageResource(resID);
        rightImage.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.GONE);
    }

    public ImageView getRightImage(){
        return rightImage;
    }

    public void setRight2Image(int resID) {
        rightImage2.setImageResource(resID);
        rightImage2.setVisibility(View.VISIBLE);
    }

    public void setLeftImage(int resID) {
        leftImage.setImageDrawable(getResources().getDrawable(resID));
    }

    public void setLeftImageVisibility(int visibility)
    {
        leftImage.setVisibility(visibility);
    }

    public void setRightListener(View.OnClickListener listener) {
        // Binds only to right views visible at call time, so call this after setRightText or
        // setRightImage; a view shown later gets no listener.
        if(rightImage.getVisibility() == View.VISIBLE) {
            rightImage.setOnClickListener(listener);
        }
        if(rightText.getVisibility() == View.VISIBLE) {
            rightText.setOnClickListener(listener);
        }
    }

    public void setRight2Listener(View.OnClickListener listener) {
        // Same rule: setRight2Image must come first, or the click is never bound.
        if(rightImage2.getVisibility() == View.VISIBLE) {
            rightImage2.setOnClickListener(listener);
        }
    }

    public void setLeftListener(View.OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    //设置左边按钮可以点的可以关闭当前界面------默认
    public void bindLeftFinish() {
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setContentLayout(int resId) {
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        try {
            // Inflated with a null root, so the root's layout attributes are dropped and lp makes
            // the view fill the container.
            View view = inflater.inflate(resId, null);
            contentLayout.addView(view, lp);
        } catch (Exception e) {
            // An inflation failure is printed and swallowed, leaving the container empty; the
            // status bar is still reset below.
            e.printStackTrace();
        }
        // Overwrites any status bar color set earlier, so a custom color must be applied after
        // this call.
        setStatusBarColor(getResources().getColor(R.color.main_color),0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Toast提示信息
     *
     * @param msg
     */
    public void showToast(@Size(min = 1) String msg) {
        if(this != null) {
            ToastUtils.showToast(this,msg);
        }
    }

    /**
     * @param inString
     * @return true有效 false为null或''或"null"
     */
    public boolean isValidString(String inString) {
        if (inString == null || inString.length() <= 0 || "null".equals(inString)) {
            return false;
        } else {
            return true;
        }
    }

    //适配沉浸式系统状态栏
    public  boolean  adjustTopViewHeight(String pageTitle){
        int statusBarHeight;
        boolean supportTransparentStatusBar;
        // The light bar style is applied whatever the immersive result: white background,
        // return_login icon, color_3 title and grey right text.
        setLeftImage(R.drawable.return_login);
        titleBar.setBackgroundColor(Color.parseColor("#ffffff"));
        setTitleTextWithColor(pageTitle,R.color.color_3);
        rightText.setTextColor(Color.parseColor("#666666"));
        // 判断是否支持沉浸式状态栏
        if (StatusBarUtils.setImmersive(this,null)) {
            statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            LinearLayout.LayoutParams lpNewPage = (LinearLayout.LayoutParams) topView.getLayoutParams();
            lpNewPage.height = statusBarHeight;
            topView.setLayoutParams(lpNewPage);
            StatusBarUtils.setStatusBarLightMode(this);
            supportTransparentStatusBar = true;
        }else{
            supportTransparentStatusBar = false;
        }
        return supportTransparentStatusBar;
    }

    //设置recyclerView垂直布局方式
    public void setVerticalLayoutManager(RecyclerView recyclerView){
        LinearLayoutManager mVLayoutManager = new mRvLayoutManager(this);
        mVLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mVLayoutManager);
    }

    public void setGridLayoutManager(RecyclerView recyclerView, int column){
        GridLayoutManager mGridLayoutManager = new   GridLayoutManager(this, column, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mGridLayoutManager);
    }
    //recyclerView固定尺寸并关闭嵌套滑动
    public void optimizeRecyclerView(RecyclerView recyclerView){
        // Fixed size lets the list skip relayout of itself on item changes; with nested scrolling
        // off, an enclosing scroll view handles the scrolling.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
    }

    //拼接图片地址
    public String toPicUrl(String url) {
        // Values starting with "http", including "https", come back unchanged, and other values
        // are prefixed with the fixed host; a null url throws NullPointerException.
        if (!url.startsWith("http")) {
            url = "http://pic.host.example/" + url;
        }
        return url;
    }

    /**
     * Appends str to buffer with the earliest matching keyword wrapped in a red font tag, then
     * recurses on the text after that match. Keywords not found are removed from the caller's
     * list. Example: str "abcab", keywords ["b","c"]: "c" is at 2, then "b" at 1 wins, so "a" and
     * the tagged "b" are appended and "cab" is processed next.
     */
    public StringBuffer highlightKeywords(String str, List<String> keywords, StringBuffer buffer) {
        int kindex = str.length();
        String mIndexKeyword = "";
        for(int i = keywords.size() - 1; i >= 0; i--){
            String word = keywords.get(i);
            int index = str.indexOf(word);
            // Empty keywords stay in the list but are never chosen. On equal positions the strict
            // comparison keeps the keyword nearer the end of the list.
            if(index == -1){
                keywords.remove(i);
            }else if(index < kindex && word.length() > 0){
                kindex = index;
                mIndexKeyword = word;
            }
        }
        // With no usable match, the rest is appended as it is and the recursion ends.
        if(kindex == str.length()){
            buffer.append(str);
        }else{
            buffer.append(str.substring(0, kindex));
            buffer.append("<font color='#FF0000'>" + str.substring(kindex, kindex + mIndexKeyword.length()) + "</font>");
            highlightKeywords(str.substring(kindex + mIndexKeyword.length(), str.length()), keywords, buffer);
        }
        return buffer;
    }
    public static boolean isAlphabetic(String word) {
        // matches must fit the whole string, so an empty string returns true and any digit, space
        // or non-Latin letter returns false.
        return word.matches("^[a-zA-Z]*");
    }

    public static boolean containsChinese(String words){
        // The range covers the main CJK Unified Ideographs block, and one such character anywhere
        // is enough for find.
        Pattern p=Pattern.compile("[\u4e00-\u9fa5]+");
        Matcher m=p.matcher(words);
        if(m.find()){
            return true;
        }
        return false;
    }
}
