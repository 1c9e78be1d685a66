package com.velletia.inquirewordcan.company.list2;

import android.graphics.Color;
import android.support.mycode.bean.CompanyBean;
import android.support.mycode.bean.HomeSearchBean;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.util.DensityUtil;
import com.velletia.inquirewordcan.view.FlowLayout;
import java.util.ArrayList;
import java.util.List;

// Builds the filter tag buttons (single list, nested list, year ranges and amount ranges)
// and toggles their selection.
public class BossCompanyActivity extends TitleBarActivity2 implements View.OnClickListener {

    HomeSearchBean searchBean;
    List<CompanyBean> companyList = new ArrayList<>();
    private int pageIndex = 1;

    /**
     * Reloads without showing a loading indicator.
     */
    private void refresh() {
        reload(false);
    }

    /**
     * The page index and list are reset before filtering, so results replace the old ones from the
     * first page instead of being appended.
     */
    private void reload(boolean showLoading) {
        pageIndex = 1;
        companyList.clear();
        applyFilter("", true, true, showLoading);
    }

    /**
     * The label is the first element of each inner list, so every inner list must be non-empty.
     */
    private void fillNestedTags(final FlowLayout flowLayout, final List<List<String>> tags, final List<String> selected, final boolean clear) {
        flowLayout.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final TextView tv = new TextView(this);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    DensityUtil.DpConverter(this, 27));
            lp.setMargins(0, 0, DensityUtil.DpConverter(this, 10),
                    DensityUtil.DpConverter(this, 10));
            tv.setPadding(DensityUtil.DpConverter(this, 10),
                    0, DensityUtil.DpConverter(this, 10), 0);

            tv.setLayoutParams(lp);
            tv.setGravity(Gravity.CENTER);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            // TextView applies input filters in setText, so labels longer than 15 characters are
            // cut to 15 before ellipsizing.
            tv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            tv.setSingleLine();


            if (selected.contains(i + "")) {
                tv.setTextColor(Color.parseColor("#ffffff"));
                tv.setBackgroundResource(R.drawable.main_color_btn_3);
            } else {
                tv.setTextColor(Color.parseColor("#333333"));
                tv.setBackgroundResource(R.drawable.home_sbg);
            }

            tv.setText(tags.get(i).get(0));
            tv.setTextSize(13);
            final int position = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selected.contains(position + "")) {
                        // The key is a String, so this is List.remove(Object), which drops the
                        // matching entry. An int here would remove by index instead.
                        selected.remove(position + "");
                    } else {
                        // When clear is true, the group is single-select: picking a tag drops all
                        // others. Tapping the selected tag still deselects it, leaving nothing
                        // selected.
                        if (clear) {
                            selected.clear();
                        }
                        selected.add(position + "");
                    }
                    // The whole group is rebuilt so every tag is restyled from the updated
                    // selected list.
                    fillNestedTags(flowLayout, tags, selected, clear);

                    // This runs after the selection change and the rebuild, so it sees the new
                    // state.
                    hasAnySelection();
                }
            });
            flowLayout.addView(tv);
        }
    }

    /**
     * Each inner list is a year range. The first tag shows only its upper bound, the last only its
     * lower bound, and the rest both. For example, [0,1], [1,3], [10,x] become "1年内", "1-3年",
     * "10年以上". With a single tag, the first-tag form wins.
     */
    private void fillYearTags(final FlowLayout flowLayout, final List<List<Integer>> tags, final List<String> selected, final boolean clear) {

        flowLayout.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final TextView tv = new TextView(this);

            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    DensityUtil.DpConverter(this, 27));
            lp.setMargins(0, 0, DensityUtil.DpConverter(this, 10),
                    DensityUtil.DpConverter(this, 10));
            tv.setPadding(DensityUtil.DpConverter(this, 10),
                    0, DensityUtil.DpConverter(this, 10), 0);

            tv.setLayoutParams(lp);
            tv.setGravity(Gravity.CENTER);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            tv.setSingleLine();
            if (selected.contains(i + "")) {
                tv.setTextColor(Color.parseColor("#ffffff"));
                tv.setBackgroundResource(R.drawable.main_color_btn_3);
            } else {
                tv.setTextColor(Color.parseColor("#333333"));
                tv.setBackgroundResource(R.drawable.home_sbg);
            }
            if (i == 0) {
                tv.setText(tags.get(i).get(1) + "年内");
            } else if (tags.size() - 1 == i) {
                tv.setText(tags.get(i).get(0) + "年以上");
            } else {
                tv.setText(tags.get(i).get(0) + "-" + tags.get(i).get(1) + "年");
            }

            tv.setTextSize(13);
            final int position = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selected.contains(position + "")) {
                        selected.remove(position + "");
                    } else {
                        if (clear) {
                            selected.clear();
                        }
                        selected.add(position + "");
                    }
                    fillYearTags(flowLayout, tags, selected, clear);

                    hasAnySelection();
                }
            });
            flowLayout.addView(tv);
        }

    }

    /**
     * Only this method uses size1 rather than tags.size() to find the last tag, so the "以上" label
     * lands on index size1 - 1. If size1 exceeds tags.size(), no tag gets it; if it is smaller, a
     * middle tag gets it.
     */
    private void fillAmountTags(final FlowLayout flowLayout, final List<List<Long>> tags, final List<String> selected, final boolean clear, final String type, final int size1) {
        flowLayout.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final TextView tv = new TextView(this);

            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    DensityUtil.DpConverter(this, 27));
            lp.setMargins(0, 0, DensityUtil.DpConverter(this, 10),
                    DensityUtil.DpConverter(this, 10));
            tv.setPadding(DensityUtil.DpConverter(this, 10),
                    0, DensityUtil.DpConverter(this, 10), 0);

            tv.setLayoutParams(lp);
            tv.setGravity(Gravity.CENTER);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            tv.setSingleLine();
            if (selected.contains(i + "")) {
                tv.setTextColor(Color.parseColor("#ffffff"));
                tv.setBackgroundResource(R.drawable.main_color_btn_3);
            } else {
                tv.setTextColor(Color.parseColor("#333333"));
                tv.setBackgroundResource(R.drawable.home_sbg);
            }

            // Amounts in "万" are stored as raw values and shown divided by 10000
            if ("万".equals(type)) {
                if (i == 0) {
                    tv.setText(tags.get(i).get(1) / 10000 + type + "以下");
                } else if (size1 - 1 == i) {
                    tv.setText(tags.get(i).get(0) / 10000 + type + "以上");
                } else {
                    tv.setText(tags.get(i).get(0) / 10000 + "-" + tags.get(i).get(1) / 10000 + type);
                }
            } else {
                if (i == 0) {
                    tv.setText(tags.get(i).get(1) + type + "以下");
                } else if (size1 - 1 == i) {
                    tv.setText(tags.get(i).get(0) + type + "以上");
                } else {
                    tv.setText(tags.get(i).get(0) + "-" + tags.get(i).get(1) + type);
                }
            }

            tv.setTextSize(13);
            final int position = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selected.contains(position + "")) {
                        selected.remove(position + "");
                    } else {
                        if (clear) {
                            selected.clear();
                        }
                        selected.add(position + "");
                    }
                    fillAmountTags(flowLayout, tags, selected, clear, type, size1);

                    hasAnySelection();
                }
            });
            flowLayout.addView(tv);
        }

    }

    /**
     * Selected tags are stored as their index in decimal string form. The caller's selected list
     * is changed in place, so it stays shared across rebuilds.
     */
    private void fillTags(final FlowLayout flowLayout, final List<String> tags, final List<String> selected, final boolean clear) {
        flowLayout.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final TextView tv = new TextView(this);

            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    DensityUtil.DpConverter(this, 27));
            lp.setMargins(0, 0, DensityUtil.DpConverter(this, 10),
                    DensityUtil.DpConverter(this, 10));
            tv.setPadding(DensityUtil.DpConverter(this, 10),
                    0, DensityUtil.DpConverter(this, 10), 0);

            tv.setLayoutParams(lp);
            tv.setGravity(Gravity.CENTER);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            tv.setSingleLine();
            if (selected.contains(i + "")) {
                tv.setTextColor(Color.parseColor("#ffffff"));
                tv.setBackgroundResource(R.drawable.main_color_btn_3);
            } else {
                tv.setTextColor(Color.parseColor("#333333"));
                tv.setBackgroundResource(R.drawable.home_sbg);
            }

            tv.setText(tags.get(i));
            tv.setTextSize(13);
            final int position = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selected.contains(position + "")) {
                        selected.remove(position + "");
                    } else {
                        if (clear) {
                            selected.clear();
                        }
                        selected.add(position + "");
                    }
                    fillTags(flowLayout, tags, selected, clear);

                    hasAnySelection();
                }
            });
            flowLayout.addView(tv);
        }

    }

}
