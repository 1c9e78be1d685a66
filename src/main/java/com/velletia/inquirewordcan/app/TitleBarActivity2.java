/*
 * Base activity that wraps subclass content in a shared title-bar layout. onCreate inflates
 * base_activity, looks up the title-bar views, installs a back handler that finishes the activity
 * and locks the screen to portrait. Subclasses then call setContentLayout to add their own view
 * under the bar and use the setters to adjust the title and the left and right items. The view
 * fields are only set once onCreate has run, so the setters must not be called earlier. The class
 * also offers status-bar colouring, toasts, a vertical RecyclerView setup and keyword highlighting
 * into HTML.
 */
package com.velletia.inquirewordcan.app;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Size;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.ToastUtils;
import com.velletia.inquirewordcan.adapter.mRvLayoutManager;
import com.velletia.inquirewordcan.dialog.LoadingDialog2;
import com.velletia.inquirewordcan.util.StatusBarUtils;

import java.util.List;

public class TitleBarActivity2 extends InquireActivity {

    TextView centerTitle;
    TextView leftTitle;
    TextView rightText;
    ImageView leftIcon;
    ImageView rightIcon;
    LinearLayout leftContainer;
    LinearLayout contentContainer;
    RelativeLayout titleBar;

    /**
     * Set to this in onCreate.
     */
    Context context2;

    /**
     * 全屏显示
     */
    public void dismiss() {
        // Adds the fullscreen window flag, which hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public LoadingDialog2 statusHolder;
    public void getMessage(){

        // Resolves the main_color resource to a color value before passing it to StatusBarUtils.
        int colorId = getResources().getColor(R.color.main_color);

        setStatusColor(colorId, 0);
    }

    public void setStatusColor(int color, int alpha) {
        StatusBarUtils.setColor(this, color, alpha);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android throws if a window feature is requested
        // after the content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        setContentView(R.layout.base_activity);

        this.context2 = this;

        // Pushes this activity onto the ActivityStack instance.
        ActivityStack.getInstance().push(this);
        centerTitle = (TextView) findViewById(R.id.txt_title);
        rightText = (TextView) findViewById(R.id.title_right);
        leftTitle = (TextView) findViewById(R.id.title_left_name);
        rightIcon = (ImageView) findViewById(R.id.title_rightico);
        leftIcon = (ImageView) findViewById(R.id.title_left_image);
        leftContainer = (LinearLayout) findViewById(R.id.title_left);
        contentContainer = (LinearLayout) findViewById(R.id.base_content);
        titleBar = (RelativeLayout) findViewById(R.id.base_title_bg);
        // By default a click on the left container finishes the activity; setLeftListener replaces
        // this.
        setDefaultBackListener();
        // Placeholder title until a subclass sets its own.
        this.setCenterTitle("未设置标题");
        //竖屏设置
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    /**
     * 设置左标题文字
     */
    public void setMessage(String text) {

        leftTitle.setText(text);
    }

    /**
     * color is a color value, not a resource id, unlike in setCenterTitleColor.
     */
    public void setLeftTitleColor(String text, int color) {

        leftTitle.setText(text);
        leftTitle.setTextColor(color);
    }

    /**
     * 设置标题文本颜色
     */
    public void setCenterTitleColor(String text, int color) {

        centerTitle.setText(text);
        // color is a resource id, resolved through getResources().
        centerTitle.setTextColor(getResources().getColor(color));
    }

    /**
     * 设置中间标题
     */
    public void setCenterTitle(@Size(min = 1) String title) {

        centerTitle.setText(title);
    }

    /**
     * 设置标题大小
     */
    public void setCenterTitleSize(float size) {
        centerTitle.setTextSize(size);
    }

    /**
     * 设置标题背景
     */
    public void setTitleBarBackground(int color) {
        // color is a resource id, resolved before use.
        titleBar.setBackgroundColor(getResources().getColor(color));
    }

    /***
     * 设置标题显示状态。参数为View常量
     */
    public void setTitleBarVisibility(int visibility) {
        titleBar.setVisibility(visibility);
    }

    /***
     * 设置右边文字
     */
    public void setRightText(String text) {

        // The icon becomes INVISIBLE and keeps its space, whereas setRightIcon hides the text with
        // GONE.
        rightText.setText(text);
        //隐藏图片
        rightIcon.setVisibility(View.INVISIBLE);
        rightText.setVisibility(View.VISIBLE);
    }

    public void setRightTextColor(String text, int color) {

        rightText.setText(text);
        rightText.setTextColor(color);
        //隐藏图片
        rightIcon.setVisibility(View.INVISIBLE);
        rightText.setVisibility(View.VISIBLE);
    }

    /**
     * 设置右边图片
     */
    public void setRightIcon(int icon) {
        // The text is set to GONE, so it takes no space in the bar.
        rightIcon.setImageResource(icon);
        rightIcon.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.GONE);
    }

    /**
     * 设置左边图片
     */
    public void setLeftIcon(int icon) {

        leftIcon.setImageDrawable(getResources().getDrawable(icon));
    }

    /**
     * 设置右边点击事件【点击的是文字还是 图片】
     */
    public void setRightListener(View.OnClickListener listener) {

        // The listener goes only to whichever item is visible at call time, so call this after
        // setRightText or setRightIcon; switching items later leaves the listener on the hidden
        // one.
        if (rightIcon.getVisibility() == View.VISIBLE) {

            rightIcon.setOnClickListener(listener);
        }

        if (rightText.getVisibility() == View.VISIBLE) {
            rightText.setOnClickListener(listener);
        }
    }

    /***
     * 设置左边图片显示状态。参数为View常量
     */
    public void setLeftIconVisibility(int visibility) {
        leftIcon.setVisibility(visibility);
    }

    /***
     * 设置左监听
     */
    public void setLeftListener(View.OnClickListener listener) {
        leftContainer.setOnClickListener(listener);
    }

    /**
     * 默认的回退事件
     */
    public void setDefaultBackListener() {
        leftContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /***
     * 加载自定义View
     */
    public void setContentLayout(int layoutId) {
        // Inflates the layout without a parent and adds it with MATCH_PARENT params; each call
        // adds another child to base_content.
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        try {
            contentContainer.addView(inflater.inflate(layoutId, null), params);

        } catch (Exception e) {
            // Inflation errors are printed and swallowed, so the activity carries on without that
            // layout.
            e.printStackTrace();
        }

        // The status bar is recoloured to main_color after every content load.
        int colorId = getResources().getColor(R.color.main_color);

        setStatusColor(colorId, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public boolean isValidString(String str) {
        // The literal text null counts as invalid, as do null and an empty string.
        if (str == null || str.length() <= 0 || "null".equals(str)) {
            return false;
        }

        return true;
    }

    /**
     * 显示 Toast
     *
     * @param msg 文本，不能为空
     */

    public void showToast(@Size(min = 1) String msg) {

        if (this == null) return;
        ToastUtils.showToast(this, msg);
    }

    /**
     * 修改渲染状态栏高度
     */
    public boolean fitStatusBarHeight(View topNavId) {

        boolean isAboveKitkat = false;

        // Runs only when setImmersive returns true. topNavId must sit in a LinearLayout,
        // or the cast below throws ClassCastException.
        if (StatusBarUtils.setImmersive(this, null)) {

            /**
             * 高度适配状态栏大小
             */
            int statusHeight = StatusBarUtils.getStatusBarHeight(this);
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) topNavId.getLayoutParams();
            // Sets the view's height to exactly the status bar height.
            layoutParam.height = statusHeight;
            topNavId.setLayoutParams(layoutParam);

            StatusBarUtils.setStatusBarLightMode(this);
            isAboveKitkat = true;
        }
        // Returns true only when immersive mode was applied and the view was resized.
        return isAboveKitkat;
    }

    /**
     * 设置RecycleView的垂直管理器
     */
    public void setVerticalLayout(RecyclerView myRecycleView) {
        //1.创建LinearLayoutManager
        mRvLayoutManager layoutManager = new mRvLayoutManager(this);
        //2.横向还是竖向
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //3.设置显示效果
        myRecycleView.setLayoutManager(layoutManager);
    }

    /**
     * 高亮匹配
     */
    public StringBuffer highlightMatches(String s, List<String> keys, StringBuffer stringBuffer) {

        // Scans keys from last to first so that removing a key does not skip the next one. Keys
        // absent from s are removed from the caller's list, the earliest match wins, and ties go
        // to the later key. Empty keys are skipped and stay in the list, since indexOf returns 0
        // for them and they would match zero characters. Example: s="ab" with keys ["","b"]: "b"
        // sets minIndex to 1, "a" is appended, "b" is wrapped in the red font tag, and the empty
        // rest appends nothing.
        int minIndex = s.length();
        String key = "";
        for (int i = keys.size() - 1; i >= 0; i--) {

            if (keys.get(i).isEmpty()) {
                continue;
            }
            int index = s.indexOf(keys.get(i));
            if (index == -1) {
                keys.remove(i);
            } else {
                if (index < minIndex) {
                    minIndex = index;
                    key = keys.get(i);
                }
            }
        }

        //minIndex 为最前的匹配位置，有匹配则高亮后递归处理剩余部分
        if (minIndex == s.length()) {
            // No key matched, so the rest of the text is appended unchanged and the recursion ends
            // here.
            stringBuffer.append(s);
        } else {

            stringBuffer.append(s.substring(0, minIndex));

            //设置高亮
            stringBuffer.append("<font color='#FF0000'>" +
                    s.substring(minIndex, minIndex + key.length()) + "</font>");
            // Recurses on the text after the match, using the already pruned key list.
            this.highlightMatches(s.substring(minIndex + key.length(), s.length()), keys, stringBuffer);
        }

        return stringBuffer;
    }

}
