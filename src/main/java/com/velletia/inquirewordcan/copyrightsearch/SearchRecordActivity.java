/*
 * Shows the saved relationship-search history as a paged list and returns a chosen entry to the
 * caller as an activity result. Pages of 20 come from RelationshipSeenUtil.listSeenPage and are
 * appended to records, the list the adapter renders. Refresh and the clear button restart at page
 * 1, while load-more advances pageIndex. Tapping a row puts that entry in the "data" extra, sets
 * RESULT_OK and finishes. TimeFormatter turns each entry's stored time into a relative label.
 */
package com.velletia.inquirewordcan.copyrightsearch;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.BaseViewHolder;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.bean.RelationshipSeen;
import com.velletia.inquirewordcan.data.RelationshipSeenUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchRecordActivity extends TitleBarActivity {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private BaseQuickAdapter adapter;
    /**
     * The same list object is handed to the adapter, so loads add to it or clear it in place
     * rather than replacing it.
     */
    List<RelationshipSeen> records = new ArrayList<>();
    /**
     * This is the 1-based page passed to listSeenPage. reloadData resets it to 1, and each
     * load-more increments it before loading, so the first load-more asks for page 2.
     */
    private int pageIndex = 1;
    TimeFormatter timeFormatter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_search_relationship_size);
        bindLeftFinish();
        refreshLayout = findViewById(R.id.homepage_refreshLayout);
        recyclerView = findViewById(R.id.apl_lv);
        emptyLayout = findViewById(R.id.none_lin);
        adjustTopViewHeight("查找记录");
        setRightImage(R.drawable.home_s_delete);
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes every stored record, then reloads so the emptied store shows as an empty
                // list.
                RelationshipSeenUtil.clearAllSeen();
                reloadData();
                showToast("清除成功");
            }
        });
        timeFormatter = new TimeFormatter();
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                pageIndex++;
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                reloadData();
            }
        });
        setVerticalLayoutManager(recyclerView);
        adapter = new BaseQuickAdapter(R.layout.item_relationship_size_rv, records) {
            @Override
            protected void convert(BaseViewHolder holder, Object item, int position) {
                convertItem((mRvBaseViewHolder) holder, (RelationshipSeen) item, position);
            }

            protected void convertItem(mRvBaseViewHolder holder, final RelationshipSeen item, int position) {
                // When both names are present they are joined with a full-width comma, and when
                // only one is present it is shown alone. When both are empty, no branch sets the
                // text.
                if (item.getFirstName().length() > 0 && item.getSecondName().length() > 0) {
                    holder.setText(R.id.irsr_mes, item.getFirstName() + "，" + item.getSecondName());
                } else if (item.getFirstName().length() > 0 && item.getSecondName().length() == 0) {
                    holder.setText(R.id.irsr_mes, item.getFirstName());
                } else if (item.getFirstName().length() == 0 && item.getSecondName().length() > 0) {
                    holder.setText(R.id.irsr_mes, item.getSecondName());
                }
                holder.setText(R.id.irsr_time, timeFormatter.formatTimeAgo(item.getTime()));
                holder.getView(R.id.irsr_lin).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The entry goes back as the "data" extra made by toJson2.
                        // SearchRelationActivity reads it under request code 103 and parses it
                        // with Gson.
                        intent.putExtra("data", toJson2(item));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        reloadData();
    }

    private void reloadData() {
        if (records == null) {
            records = new ArrayList<>();
        }
        pageIndex = 1;
        records.clear();
        loadData();
    }

    private void loadData() {
        if (records == null) {
            records = new ArrayList<>();
        }
        // Fetches one page of up to 20 entries, and a null or empty page adds nothing.
        List<RelationshipSeen> list = RelationshipSeenUtil.listSeenPage(pageIndex, 20);
        if (list != null && list.size() > 0) {
            records.addAll(list);
        }
        // A page shorter than 20 marks the end. If the last page holds exactly 20, load-more stays
        // enabled, the next call returns 0 entries, and loading ends then.
        if (list != null && list.size() < 20) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        // Both indicators are stopped after every load, because loadData serves refresh and
        // load-more alike.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
        adapter.notifyLoadMoreToLoading();
    }

    public class TimeFormatter {
        /**
         * Month and year have fixed lengths: a month is 30 days and a year is 12 such months, so
         * YEAR_SECONDS is 360 days, or 31,104,000 seconds, which fits in an int.
         */
        private static final int MINUTE_SECONDS = 60;
        private static final int HALF_HOUR_SECONDS = 30 * MINUTE_SECONDS;
        private static final int HOUR_SECONDS = 60 * MINUTE_SECONDS;
        private static final int DAY_SECONDS = 24 * HOUR_SECONDS;
        private static final int HALF_MONTH_DAYS_SECONDS = 15 * DAY_SECONDS;
        private static final int MONTH_SECONDS = 30 * DAY_SECONDS;
        private static final int HALF_YEAR_SECONDS = 6 * MONTH_SECONDS;
        private static final int YEAR_SECONDS = 12 * MONTH_SECONDS;

        // Turns a "yyyy-MM-dd HH:mm:ss" time into a relative text; returns the input when it cannot be read
        public String formatTimeAgo(String dateString) {
            String timeAgoText = dateString;
            try {
                // The current time is formatted and parsed back so that both sides of the
                // difference have whole-second precision in the same pattern.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(System.currentTimeMillis());
                String timeString = simpleDateFormat.format(date);
                Date now = null;
                Date dataTime = null;
                // A failed parse only prints the trace and leaves a Date null. The subtraction
                // below then throws, the outer catch takes it, and the input string is returned.
                try {
                    now = simpleDateFormat.parse(timeString);
                    dataTime = simpleDateFormat.parse(dateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long diff = now.getTime() - dataTime.getTime();
                // Bands are checked in ascending order with integer division. For example, 5,400 s
                // is below a day, so 5400 / 3600 = 1 gives the hours label, while 2,700 s gets the
                // fixed half-hour text. A future time gives a negative count and the just-now
                // text.
                int second = (int) (diff / 1000);
                if (second < MINUTE_SECONDS) {
                    timeAgoText = "刚刚";
                } else if (second < HALF_HOUR_SECONDS) {
                    timeAgoText = second / MINUTE_SECONDS + "分钟前";
                } else if (second < HOUR_SECONDS) {
                    timeAgoText = "半小时前";
                } else if (second < DAY_SECONDS) {
                    timeAgoText = second / HOUR_SECONDS + "小时前";
                } else if (second < HALF_MONTH_DAYS_SECONDS) {
                    timeAgoText = second / DAY_SECONDS + "天前";
                } else if (second < MONTH_SECONDS) {
                    timeAgoText = "半个月前";
                } else if (second < HALF_YEAR_SECONDS) {
                    timeAgoText = second / MONTH_SECONDS + "月前";
                } else if (second < YEAR_SECONDS) {
                    timeAgoText = "半年前";
                } else if (second >= YEAR_SECONDS) {
                    timeAgoText = second / YEAR_SECONDS + "年前";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return timeAgoText;
        }
    }
}
