/*
 * Keeps its own copy of the tab titles so that counts can be added and removed again. setTitles or
 * setupWithViewPager stores the titles, and updateTabs rebuilds each tab's text from the stored
 * title rather than from the current text, so repeated updates never stack counts.
 */
package com.velletia.inquirewordcan.company3;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.List;

/**
 * Tab strip whose tabs keep their plain titles and can show a count after each one, such as
 * "股东(3)". A count below 0 shows the bare title.
 */
public class SlidingTabLayout2 extends SlidingTabLayout {

    /**
     * Stays empty until setTitles or setupWithViewPager runs, so an update before then changes no
     * tab.
     */
    private String[] titles = new String[0];

    public SlidingTabLayout2(Context context) {
        super(context);
    }

    public SlidingTabLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public void setupWithViewPager(ViewPager viewPager, String[] titles) {
        this.titles = titles;
        setViewPager(viewPager, titles);
    }

    /**
     * With show false, or a list shorter than the tabs, the missing counts leave their titles
     * bare.
     */
    public void setTabCounts(boolean show, List<Integer> counts) {
        updateTabs(show, counts, true);
    }

    /**
     * showZero false shows a count of 0 as the bare title.
     */
    public void updateTabs(boolean show, List<Integer> counts, boolean showZero) {
        // The loop is bounded by both the tab count and the stored titles, so if the two differ,
        // the extra tabs keep their text.
        for (int i = 0; i < getTabCount() && i < titles.length; i++) {
            TextView tab = getTitleView(i);
            // A missing count becomes -1, which neither branch below shows; for example, counts
            // [3, 0] with showZero false give "A(3)" and a bare "B".
            int count = (counts != null && i < counts.size()) ? counts.get(i) : -1;
            if (show && count > 0 || show && showZero && count == 0) {
                tab.setText(titles[i] + "(" + count + ")");
            } else {
                tab.setText(titles[i]);
            }
        }
    }
}
