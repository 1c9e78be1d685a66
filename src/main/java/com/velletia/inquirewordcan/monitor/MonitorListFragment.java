/*
 * Shows the user's monitored companies and bosses in a list that can be narrowed by tab and by
 * search text. loadMonitors fetches the full list into allMonitors. getGson copies the selected
 * tab's entries into tabMonitors and reports their count. filterByKeyword copies the entries
 * matching the search text from tabMonitors into displayed, the list the adapter renders. Each
 * stage clears and refills its target list, so the adapter's list object stays the same. A bus
 * event with code 12 and tab position 3 both trigger a fresh fetch, and tapping an item opens a
 * boss or company detail screen.
 */
package com.velletia.inquirewordcan.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.mycode.bean.MonitorBean;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.Evenbus;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;
import com.velletia.inquirewordcan.data.UserNameIcons;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.bossdetail.BossDetailActivity;
import com.velletia.inquirewordcan.company2.CompanyDetailActivity;
import com.velletia.inquirewordcan.company2.CompanyKeywords;
import com.velletia.inquirewordcan.util.SimpleTextWatcher;
import com.velletia.inquirewordcan.view.SearchEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MonitorListFragment extends BaseFragment {
    private View rootView;
    /**
     * Position given at creation; it is only handed back with the count through onCountChanged,
     * while selectedTab decides the filtering.
     */
    private int currentTab = 0;
    private RecyclerView recyclerView;
    private LinearLayout noneLayout;
    private ImageView noneImage;
    private TextView noneMessage1;
    private TextView noneMessage2;
    private SearchEditText searchEditText;
    /**
     * Trimmed search text; empty means no keyword filtering, and bindItem reads it to decide
     * whether to highlight the name.
     */
    private String keyword = "";
    BaseQuickAdapter adapter;
    /**
     * Full server result, replaced on every successful load.
     */
    List<MonitorBean> allMonitors = new ArrayList<>();
    /**
     * Filter chosen by onTabSelected: 1 keeps companies, 2 keeps bosses, any other value keeps all
     * entries; it starts at 0, so everything shows.
     */
    private int selectedTab = 0;
    private List<MonitorBean> tabMonitors = new ArrayList<>();
    /**
     * List handed to the adapter; it is filled in place rather than reassigned so the adapter
     * keeps rendering the same object.
     */
    private List<MonitorBean> displayed = new ArrayList<>();

    public static MonitorListFragment newInstance(int position, BaseFragment.BaseFragmentCallback callback) {
        MonitorListFragment fragment = new MonitorListFragment();
        fragment.currentTab = position;
        fragment.fragmentCallback = callback;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused when the fragment's view is recreated; it is
        // detached from any previous parent first because a view cannot be added to a second
        // parent.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.activity_my_monitor_list, null);
        }
        ViewGroup viewPager = (ViewGroup) rootView.getParent();
        if (viewPager != null) {
            viewPager.removeView(rootView);
        }

        searchEditText = rootView.findViewById(R.id.amml_edit);
        recyclerView = rootView.findViewById(R.id.apl_lv);
        noneLayout = rootView.findViewById(R.id.none_lin);
        noneImage = rootView.findViewById(R.id.none_img);
        noneMessage1 = rootView.findViewById(R.id.none_mes1);
        noneMessage2 = rootView.findViewById(R.id.none_mes2);

        setLinearLayout(recyclerView);
        adapter = new BaseQuickAdapter<MonitorBean, mRvBaseViewHolder>(R.layout.item_my_monitor_rv, displayed) {
            @Override
            protected void convert(mRvBaseViewHolder holder, MonitorBean item, int position) {
                bindItem(holder, item, position);
            }

            protected void bindItem(mRvBaseViewHolder holder, MonitorBean item, int position) {
                // The icon index is the row position modulo 8, e.g. row 10 uses icon 2; the same
                // index is sent to the detail screen so its icon matches the row.
                holder.setImageResource(R.id.immr_top_img, UserNameIcons.getUserNameIcon(position % 8));
                // Boss entries put their name in the boss slot and companies in the company slot,
                // leaving the other slot blank.
                if ("boss".equals(item.getType())) {
                    holder.setText(R.id.immr_top_name_company, "");
                    holder.setText(R.id.immr_top_name_boss, item.getName());
                } else {
                    holder.setText(R.id.immr_top_name_company, CompanyKeywords.passThrough(item.getName()));
                    holder.setText(R.id.immr_top_name_boss, "");
                }

                if (keyword.length() == 0) {
                    holder.setText(R.id.immr_name, item.getName());
                } else {
                    // split the keyword into single characters for highlighting
                    List<String> key = new ArrayList<>();
                    // For keyword "ab" the list becomes ["a", "b"], which highlightMatches
                    // receives with the name and a fresh buffer; its result is parsed as HTML.
                    for (int i = 0; i < keyword.length(); i++) {
                        key.add(keyword.substring(i, i + 1));
                    }
                    StringBuffer builder = new StringBuffer("");
                    holder.setText(R.id.immr_name, Html.fromHtml(highlightMatches(item.getName(), key, builder).toString()));
                }

                holder.setText(R.id.immr_time, "监控时间：" + item.getTime());
                holder.getView(R.id.immr_lin).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A missing or empty object id means no detail screen can be opened, so
                        // only a toast is shown.
                        if (item.getObj_id() == null || item.getObj_id().length() <= 0) {
                            showToast("暂无数据");
                        } else {
                            if ("boss".equals(item.getType())) {
                                Intent intent = new Intent(getActivity(), BossDetailActivity.class);
                                intent.putExtra("id", item.getObj_id());
                                intent.putExtra("name", item.getName());
                                intent.putExtra("company_name", "");
                                intent.putExtra("company_type", "");
                                intent.putExtra("img", position % 8);
                                intent.putExtra("data", "");
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), CompanyDetailActivity.class);
                                intent.putExtra("id", item.getObj_id());
                                intent.putExtra("isshowmin", true);
                                intent.putExtra("minname", "");
                                intent.putExtra("minimg", position % 8);
                                startActivity(intent);
                            }
                        }
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        configureRecycler(recyclerView);

        noneMessage2.setVisibility(View.GONE);
        noneImage.setImageResource(R.drawable.none_4);
        noneMessage1.setText("暂无监控信息");
        // The empty view stays hidden until a load or a filter result decides whether it is
        // needed.
        noneLayout.setVisibility(View.GONE);

        loadMonitors();
        // Registration runs each time the view is created and is undone in onDestroyView, keeping
        // the two calls paired.
        EventBus.getDefault().register(this);

        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Every edit re-runs the filter against tabMonitors with the trimmed text.
                keyword = searchEditText.getText().toString().trim();
                filterByKeyword(keyword);
            }
        });
        // onTabSelected turns focus off; touching the field turns it back on, and returning false
        // lets the field still handle the touch.
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchEditText.setFocusable(true);
                searchEditText.setFocusableInTouchMode(true);
                return false;
            }
        });
        return rootView;
    }

    @Subscribe
    public void onEventMainThread(Evenbus event) {
        // Only code 12 is handled, and it refetches the list; other codes are ignored.
        switch (event.getCode()) {
            case 12:
                loadMonitors();
                break;
        }
    }

    /**
     * Rebuilds displayed from tabMonitors. With no keyword it copies the tab's entries in their
     * current order. Otherwise it keeps names containing the keyword as a case-sensitive substring
     * and sorts them by time. Either way the empty view is shown exactly when nothing is
     * displayed.
     */
    public void filterByKeyword(String keyword) {
        displayed.clear();
        if (keyword == null || keyword.length() == 0) {
            displayed.addAll(tabMonitors);
            if (displayed.size() == 0) {
                noneLayout.setVisibility(View.VISIBLE);
            } else {
                noneLayout.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < tabMonitors.size(); i++) {
                if (tabMonitors.get(i).getName().contains(keyword)) {
                    displayed.add(tabMonitors.get(i));
                }
            }
            // The sort is ascending by comparing the time strings, so it follows their text order.
            Collections.sort(displayed, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByTime((MonitorBean) o1, (MonitorBean) o2);
                }

                public int compareByTime(MonitorBean s1, MonitorBean s2) {
                    return s1.getTime().compareTo(s2.getTime());
                }
            });
            adapter.notifyDataSetChanged();
            if (displayed.size() == 0) {
                noneLayout.setVisibility(View.VISIBLE);
            } else {
                noneLayout.setVisibility(View.GONE);
            }
        }
    }

    // tab 1 keeps companies, tab 2 keeps bosses, any other tab keeps everything
    private void getGson() {
        tabMonitors.clear();
        if (allMonitors != null) {
            switch (selectedTab) {
                case 1:
                    for (MonitorBean monitor : allMonitors) {
                        if ("company".equals(monitor.getType())) {
                            tabMonitors.add(monitor);
                        }
                    }
                    break;
                case 2:
                    for (MonitorBean monitor : allMonitors) {
                        if ("boss".equals(monitor.getType())) {
                            tabMonitors.add(monitor);
                        }
                    }
                    break;
                default:
                    tabMonitors.addAll(allMonitors);
                    break;
            }
        }
        // The reported count is the tab's size before any keyword filtering, tagged with this
        // fragment's position.
        fragmentCallback.onCountChanged(currentTab,tabMonitors.size());
        displayed.clear();
        // With an empty tab the filter is skipped and the adapter is refreshed directly; otherwise
        // filterByKeyword applies the current keyword.
        if (tabMonitors.size() == 0) {
            noneLayout.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            noneLayout.setVisibility(View.GONE);
            filterByKeyword(keyword);
        }
    }

    private void loadMonitors() {
        // Sends no parameters; the outcome is handled only through the callback below.
        HttpClient.get(ApiUrls.MONITOR_URL, new HashMap<>(), new JsonResponseCallback() {
            @Override
            public boolean isActive() {
                // Lets the HTTP layer check whether this fragment is still attached.
                return MonitorListFragment.this.isAttached();
            }

            @Override
            public void onSuccess(RequestState state) {
                allMonitors.clear();
                // The data is turned into a string by concatenation before parsing, and getGson
                // then refilters the new list for the selected tab.
                allMonitors = parseList(state.getData() + "", MonitorBean.class);
                getGson();
            }

            @Override
            public void onFail(RequestState state) {
                // A failed request and a network error show different toasts and leave the current
                // list as it is.
                showToast("请求失败");
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                showToast("网络异常");
            }

            @Override
            public void onLoginRequired() {
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onTabSelected(int position) {
        // Clearing the text fires the text watcher, which resets the keyword and refilters; the
        // field then stays unfocusable until it is touched.
        searchEditText.setText("");
        keyword = "";
        searchEditText.setFocusable(false);
        searchEditText.setFocusableInTouchMode(false);
        // tab 3 reloads the list from the server
        if (position == 3) {
            loadMonitors();
        } else {
            // Picking the same tab again does nothing beyond clearing the search.
            if (selectedTab != position) {
                selectedTab = position;
                getGson();
            }
        }
    }
}
