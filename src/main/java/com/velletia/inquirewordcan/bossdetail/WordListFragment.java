/*
 * Builds a list screen that shows its empty-state panel from the start and produces a bitmap of
 * what it displays. newInstance copies a title, index and callback onto a new instance.
 * onCreateView inflates the layout once, reuses it on later calls, and looks up the child views.
 * getGson then captures the empty panel while it is visible and the list otherwise, so it needs
 * onCreateView to have run first.
 */
package com.velletia.inquirewordcan.bossdetail;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.company.list2.LongScreenshotHelper;

public class WordListFragment extends ShareBaseActivity {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    String title = "";
    int index = -1;
    private LinearLayout noneLayout;
    private ImageView noneImage;
    private TextView noneMessage1;
    private TextView noneMessage2;
    private View rootView;
    ShareBaseActivity.ResultCallback listener2;

    /**
     * Copies the three arguments straight onto the new instance's fields; an instance built any
     * other way keeps "", -1 and null.
     */
    public static WordListFragment newInstance(String title, int index, ShareBaseActivity.ResultCallback listener) {
        WordListFragment homePageFragment = new WordListFragment();
        homePageFragment.title = title;
        homePageFragment.listener2 = listener;
        homePageFragment.index = index;
        return homePageFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated only on the first call, so later calls hand back the same view tree and the
            // same children.
            rootView = inflater.inflate(R.layout.fragment_rv, null);
        }
        //缓存的rootView需要判断是否已经被加过parent，
        //如果有parent需要从parent删除，
        //要不然会发生这个rootView已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        refreshLayout = rootView.findViewById(R.id.homepage_refreshLayout);
        recyclerView = rootView.findViewById(R.id.fr_rv);
        noneLayout = rootView.findViewById(R.id.none_lin);
        noneImage = rootView.findViewById(R.id.none_img);
        noneMessage1 = rootView.findViewById(R.id.none_mes1);
        noneMessage2 = rootView.findViewById(R.id.none_mes2);
        configureRecycler(recyclerView);
        // Shown on every call, so getGson captures this panel unless other code hides it.
        noneLayout.setVisibility(View.VISIBLE);
        // findViewById returns null when the layout lacks this id, hence the check; otherwise
        // load-more is closed in its no-more-data state.
        if (refreshLayout != null)
            refreshLayout.finishLoadMoreWithNoMoreData();

        return rootView;
    }


    @Override
    public Bitmap getGson() {
        // Throws if called before onCreateView, because noneLayout is still null then.
        if (noneLayout.getVisibility() == View.VISIBLE)
            return new LongScreenshotHelper(getActivity()).captureView(noneLayout);
        else
            return new LongScreenshotHelper(getActivity()).captureRecyclerView(recyclerView, 0);
    }
}
