/*
 * Shows the about screen inside the title-bar layout with a back action, prints the app version
 * name after a fixed label, and prepends two invisible characters to the layout's existing text so
 * its first line starts indented.
 */
package com.velletia.inquirewordcan.privacy;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.util.AppHelper;

public class AboutActivity extends TitleBarActivity {
    private TextView versionText;
    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置内容区域
        setContentLayout(R.layout.activity_aboutus);
        bindLeftFinish();
        versionText = findViewById(R.id.acu_num);
        contentView = findViewById(R.id.aa_mes);
        adjustTopViewHeight("关于我们");
        versionText.setText("查询狗：V" + AppHelper.getVersionName(this));
        // The two prepended characters are coloured transparent over range 0 to 2, so they take up
        // space without showing; because the range starts at 0 with inclusive-exclusive flags,
        // text later inserted at the very start would also be transparent.
        SpannableStringBuilder builder = new SpannableStringBuilder("缩进" + contentView.getText());
        ForegroundColorSpan colorIn = new ForegroundColorSpan(Color.TRANSPARENT);
         builder.setSpan(colorIn, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        contentView.setText(builder);
    }

}
