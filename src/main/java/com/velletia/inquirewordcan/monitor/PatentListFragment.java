/*
 * Sets up a patent list screen with a vertical list, an empty-state view, and pull-to-refresh and
 * load-more gestures. onCreateView inflates the layout once and reuses it. The gesture listeners
 * only move the page counter and end the indicators right away.
 */
package com.velletia.inquirewordcan.monitor;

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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.mRvLayoutManager;

public class PatentListFragment extends BaseFragment {
    private View rootView;
    private int currentTab=0;
    private RecyclerView recyclerView;
    private LinearLayout noneLayout;
    private ImageView noneImage;
    private TextView noneMessage1;
    private TextView noneMessage2;

    private SmartRefreshLayout refreshLayout;
    /**
     * One-based page counter: load-more adds one and refresh resets it to 1.
     */
    private int pageIndex=1;
    private final int pageSize=10;

    public static PatentListFragment newInstance(int position,BaseFragment.BaseFragmentCallback callback){
        PatentListFragment mFragment=new PatentListFragment();
        mFragment.fragmentCallback=callback;
        mFragment.currentTab=position;
        return mFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(null==rootView) {
            rootView = inflater.inflate(R.layout.activity_patent_list, null);
        }

        // The reused root is removed from its old parent before it is returned, since a view can
        // belong to only one parent.
        ViewGroup viewPager= (ViewGroup) rootView.getParent();
        if(viewPager!=null){
            viewPager.removeView(rootView);
        }

        refreshLayout=rootView.findViewById(R.id.homepage_refreshLayout);
        recyclerView=rootView.findViewById(R.id.apl_lv);
        noneLayout=rootView.findViewById(R.id.none_lin);
        noneImage=rootView.findViewById(R.id.none_img);
        noneMessage1=rootView.findViewById(R.id.none_mes1);
        noneMessage2=rootView.findViewById(R.id.none_mes2);
        mRvLayoutManager manager=new mRvLayoutManager(getActivity());
        manager.setOrientation(mRvLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        noneMessage2.setVisibility(View.GONE);
        noneImage.setImageResource(R.drawable.none_4);
        noneMessage1.setText("暂无动态");
        // The empty state shows from the start with its own message, and the second message line
        // is hidden.
        noneLayout.setVisibility(View.VISIBLE);

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                pageIndex++;
                // Both indicators are closed at once so neither spinner stays on after the
                // gesture.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                pageIndex=1;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onTabSelected(int position) {
    }
}
