package com.velletia.inquirewordcan.copyrightsearch;

import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.util.DensityUtil;
import com.velletia.inquirewordcan.view.FlowLayout;
import java.util.List;

/**
 * Filter screen that draws each option list as a row of tappable chips. A selection is stored as
 * the chip's list position written as a string, so reordering a list changes what an existing
 * selection means.
 */
public class HomeSearchActivity2 extends TitleBarActivity2 implements View.OnClickListener {


    private List<String> pageSizeLabels,sortLabels,filterLabels,tagLabels,regionLabels,
            industryLabels,scaleLabels,ownerLabels,statusLabels,typeLabels,creditLabels,yearLabels,
            modeLabels,stageLabels,roleLabels,kindLabels,groupOneLabels,groupOneValues,
            groupTwoLabels,groupTwoValues,originLabels,originValues,budgetLabels,budgetValues,
            pricingLabels,scopeLabels,scopeValues,periodLabels,districtLabels,districtValues,
            communityLabels,communityValues;

    ImageView clearIcon;
    BaseAdapter chipAdapter;

    /**
     * Builds chips whose text is the first element of each inner list, so every inner list needs
     * at least one element. selectedIds is changed in place, and the caller's list sees every
     * change.
     */
    private void renderLabelChips(FlowLayout layout, List<List<String>> items, List<String> selectedIds, boolean singleSelect) {
        layout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            TextView tag = new TextView(this);
            final int id = i;
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.DpConverter(this, 27));
            layoutParams.setMargins(0, 0, DensityUtil.DpConverter(this, 10), DensityUtil.DpConverter(this, 10));
            tag.setPadding(DensityUtil.DpConverter(this, 10), 0, DensityUtil.DpConverter(this, 10), 0);
            tag.setLayoutParams(layoutParams);
            tag.setGravity(Gravity.CENTER);
            tag.setEllipsize(TextUtils.TruncateAt.END);// 显示前面一部分文字，后面...
            // 设置所允许的最大长度为15
            InputFilter[] filters = {new InputFilter.LengthFilter(15)};
            // TextView applies its filters inside setText, so they must be set before the text.
            // Longer text is cut to 15 characters, and the ellipsis only shows if those 15 still
            // do not fit.
            tag.setFilters(filters);
            tag.setSingleLine();
            // Positions are compared as strings: position 3 matches "3", never the integer 3.
            if (selectedIds.contains(id + "")) {
                tag.setTextColor(Color.parseColor("#ffffff"));
                tag.setBackgroundResource(R.drawable.main_color_btn_3);
            } else {
                tag.setTextColor(Color.parseColor("#333333"));
                tag.setBackgroundResource(R.drawable.home_sbg);
            }
            tag.setText(items.get(i).get(0));
            tag.setTextSize(13);
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 切换选中状态，然后重绘并刷新筛选
                    if (selectedIds.contains(id + "")) {
                        selectedIds.remove(id + "");
                    } else {
                        if (singleSelect) {
                            selectedIds.clear();
                        }
                        selectedIds.add(id + "");
                    }
                    // The whole row is rebuilt instead of restyling one chip, so every chip is
                    // redrawn from selectedIds before the filters refresh.
                    renderLabelChips(layout, items, selectedIds, singleSelect);
                    refreshChips();
                }
            });
            layout.addView(tag);

        }
    }

    /**
     * Builds year-range chips. Each inner list needs at least two elements, because the first chip
     * shows its upper bound and the middle chips show both bounds.
     */
    private void renderYearChips(FlowLayout layout, List<List<Integer>> items, List<String> selectedIds, boolean singleSelect) {
        layout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            TextView tag = new TextView(this);
            final int id = i;
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.DpConverter(this, 27));
            layoutParams.setMargins(0, 0, DensityUtil.DpConverter(this, 10), DensityUtil.DpConverter(this, 10));
            tag.setPadding(DensityUtil.DpConverter(this, 10), 0, DensityUtil.DpConverter(this, 10), 0);
            tag.setLayoutParams(layoutParams);
            tag.setGravity(Gravity.CENTER);
            tag.setEllipsize(TextUtils.TruncateAt.END);// 显示前面一部分文字，后面...
            // 设置所允许的最大长度为15
            InputFilter[] filters = {new InputFilter.LengthFilter(15)};
            tag.setFilters(filters);
            tag.setSingleLine();
            if (selectedIds.contains(id + "")) {
                tag.setTextColor(Color.parseColor("#ffffff"));
                tag.setBackgroundResource(R.drawable.main_color_btn_3);
            } else {
                tag.setTextColor(Color.parseColor("#333333"));
                tag.setBackgroundResource(R.drawable.home_sbg);
            }
            // This check comes first, so a one-item list shows only the "年内" label.
            if(i==0){
                tag.setText(items.get(i).get(1) + "年内");
            }else if(items.size() - 1==i) {
                tag.setText(items.get(i).get(0)+"年以上");
            }else {
                tag.setText(items.get(i).get(0)+"-"+items.get(i).get(1)+"年");
            }
            tag.setTextSize(13);
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 切换选中状态，然后重绘并刷新筛选
                    if (selectedIds.contains(id + "")) {
                        selectedIds.remove(id + "");
                    } else {
                        if (singleSelect) {
                            selectedIds.clear();
                        }
                        selectedIds.add(id + "");
                    }
                    renderYearChips(layout, items, selectedIds, singleSelect);
                    refreshChips();
                }
            });
            layout.addView(tag);

        }
    }

    /**
     * Builds amount-range chips, with title acting as the single-select flag. The "以上" label goes
     * on the chip at position init - 1, not on the last item. If init differs from items.size(),
     * the last chip is labelled as a middle range.
     */
    private void renderAmountChips(FlowLayout layout, List<List<Long>> items, List<String> selectedIds, boolean title, String symbol,int init) {
        layout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            TextView tag = new TextView(this);
            final int id = i;
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.DpConverter(this, 27));
            layoutParams.setMargins(0, 0, DensityUtil.DpConverter(this, 10), DensityUtil.DpConverter(this, 10));
            tag.setPadding(DensityUtil.DpConverter(this, 10), 0, DensityUtil.DpConverter(this, 10), 0);
            tag.setLayoutParams(layoutParams);
            tag.setGravity(Gravity.CENTER);
            tag.setEllipsize(TextUtils.TruncateAt.END);// 显示前面一部分文字，后面...
            // 设置所允许的最大长度为15
            InputFilter[] filters = {new InputFilter.LengthFilter(15)};
            tag.setFilters(filters);
            tag.setSingleLine();
            if (selectedIds.contains(id + "")) {
                tag.setTextColor(Color.parseColor("#ffffff"));
                tag.setBackgroundResource(R.drawable.main_color_btn_3);
            } else {
                tag.setTextColor(Color.parseColor("#333333"));
                tag.setBackgroundResource(R.drawable.home_sbg);
            }
            // Amounts are longs divided by 10000 with integer division. For example, 50000 shows
            // as 5, and 15000 truncates to 1.
            if ("万".equals(symbol)) {
                if(i==0){
                    // The first chip uses its upper bound: [0, 100000] gives "10万以下", and a middle
                    // [50000, 100000] gives "5-10万".
                    tag.setText(items.get(i).get(1)/10000 + symbol + "以下");
                }else if(init - 1==i) {
                    tag.setText(items.get(i).get(0)/10000+symbol+"以上");
                }else {
                    tag.setText(items.get(i).get(0)/10000+"-"+items.get(i).get(1)/10000+symbol);
                }
            } else {
                if(i==0){
                    tag.setText(items.get(i).get(1) + symbol + "以下");
                }else if(init - 1==i) {
                    tag.setText(items.get(i).get(0)+symbol+"以上");
                }else {
                    tag.setText(items.get(i).get(0)+"-"+items.get(i).get(1)+symbol);
                }
            }
            tag.setTextSize(13);
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 切换选中状态，然后重绘并刷新筛选
                    if (selectedIds.contains(id + "")) {
                        selectedIds.remove(id + "");
                    } else {
                        if (title) {
                            selectedIds.clear();
                        }
                        selectedIds.add(id + "");
                    }
                    renderAmountChips(layout, items, selectedIds, title, symbol,init);
                    refreshChips();
                }
            });
            layout.addView(tag);

        }
    }

    /**
     * Builds chips whose text is each string as given.
     */
    private void renderTextChips(FlowLayout layout, List<String> items, List<String> selectedIds, boolean singleSelect) {
        layout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            TextView tag = new TextView(this);
            final int id = i;
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.DpConverter(this, 27));
            layoutParams.setMargins(0, 0, DensityUtil.DpConverter(this, 10), DensityUtil.DpConverter(this, 10));
            tag.setPadding(DensityUtil.DpConverter(this, 10), 0, DensityUtil.DpConverter(this, 10), 0);
            tag.setLayoutParams(layoutParams);
            tag.setGravity(Gravity.CENTER);
            tag.setEllipsize(TextUtils.TruncateAt.END);// 显示前面一部分文字，后面...
            // 设置所允许的最大长度为15
            InputFilter[] filters = {new InputFilter.LengthFilter(15)};
            tag.setFilters(filters);
            tag.setSingleLine();
            if (selectedIds.contains(id + "")) {
                tag.setTextColor(Color.parseColor("#ffffff"));
                tag.setBackgroundResource(R.drawable.main_color_btn_3);
            } else {
                tag.setTextColor(Color.parseColor("#333333"));
                tag.setBackgroundResource(R.drawable.home_sbg);
            }
            tag.setText(items.get(i));
            tag.setTextSize(13);
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 切换选中状态，然后重绘并刷新筛选
                    if (selectedIds.contains(id + "")) {
                        selectedIds.remove(id + "");
                    } else {
                        if (singleSelect) {
                            selectedIds.clear();
                        }
                        selectedIds.add(id + "");
                    }
                    renderTextChips(layout, items, selectedIds, singleSelect);
                    refreshChips();
                }
            });
            layout.addView(tag);

        }
    }

    /**
     * Clears the lists in place, so anything holding these same list objects sees them empty. Each
     * value list is cleared together with its label list, so paired lists stay the same length. A
     * list that was never created throws NullPointerException here.
     */
    private void clearGroupOne() {
        groupOneLabels.clear();
        groupOneValues.clear();
        groupTwoLabels.clear();
        groupTwoValues.clear();
        originLabels.clear();
        originValues.clear();
        budgetLabels.clear();
        budgetValues.clear();
        pricingLabels.clear();
        scopeLabels.clear();
        scopeValues.clear();
        periodLabels.clear();
        districtLabels.clear();
        districtValues.clear();
        communityLabels.clear();
        communityValues.clear();
    }

    /**
     * Clears the second set of lists in place, with the same rule about lists that were never
     * created.
     */
    private void clearGroupTwo() {
        pageSizeLabels.clear();
        sortLabels.clear();
        filterLabels.clear();
        tagLabels.clear();
        regionLabels.clear();
        industryLabels.clear();
        scaleLabels.clear();
        ownerLabels.clear();
        statusLabels.clear();
        typeLabels.clear();
        creditLabels.clear();
        yearLabels.clear();
        modeLabels.clear();
        stageLabels.clear();
        roleLabels.clear();
        kindLabels.clear();
    }

}
