/*
 * Shows the user's invoice-title records, fetched page by page from the invoice endpoint, in one
 * of three layouts chosen by how many records are loaded: an empty state, a single-record card
 * with a QR code, or a swipeable list. The shared list invoices backs the adapter and feeds every
 * view. loadInvoices fills it, deleteInvoice and onActivityResult change it in place, and each of
 * these paths ends in updateViewState, which picks the layout. currentPage is shared by the
 * refresh and load-more listeners and the request callbacks: refresh resets it to 1 so the next
 * success clears the list, load-more increments it, and a failed or errored later page steps it
 * back. Child screens are opened with request codes 101 (add), 102 (edit the single record) and
 * 103 (detail), and onActivityResult applies their results.
 */
package com.velletia.inquirewordcan.invoice.edit;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.mycode.GetQrImage;
import android.support.mycode.bean.FapiaoBean;
import android.support.v7.widget.LinearLayoutManager;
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
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.RecycleViewDivider;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;
import com.velletia.inquirewordcan.app.LogUtils;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.dialog.ChoiceDialog;
import com.velletia.inquirewordcan.dialog.QrCodeDialog2;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.util.DensityUtil;
import com.velletia.inquirewordcan.view.CenteredDrawableTextView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;

/**
 * 发票抬头列表页面
 */
public class InvoiceListActivity extends TitleBarActivity {

    /**
     * Sent as "pagesize" with each request; a page that comes back empty ends load-more through
     * finishLoadMoreWithNoMoreData.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * updateViewState shows exactly one of these three containers, depending on whether invoices
     * holds 0, 1, or more records.
     */
    private LinearLayout noneLayout, showLayout, showOneLayout;
    /**
     * Each opens the add screen with request code 101, so a successful add reloads the list from
     * page 1.
     */
    private TextView addButton1, addButton2, addButton3;

    private SwipeMenuRecyclerView recyclerView;
    private BaseQuickAdapter<FapiaoBean, mRvBaseViewHolder> adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Passed to the adapter's constructor, so rows change on screen only after
     * notifyDataSetChanged. It is cleared only when page 1 loads successfully or when an edit from
     * the single-record card returns.
     */
    private List<FapiaoBean> invoices = new ArrayList<>();
    /**
     * 1-based index of the page the next request asks for.
     */
    private int currentPage = 1;

    /**
     * Fields of the single-record card, filled from invoices.get(0) only when exactly one record
     * is loaded.
     */
    private TextView companyNameText, dutyParagraphText, addressText, phoneText, openBankText, bankNumberText;
    private ImageView qrCodeImage;
    /**
     * These card buttons act on invoices.get(0), the only record when the card is shown.
     */
    private CenteredDrawableTextView deleteButton, modifyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_list);

        bindLeftFinish();
        adjustTopViewHeight("发票抬头");
        // Must run before the adapter and recycler setup, because setupRecyclerView and the
        // listeners below use the fields it assigns.
        bindViews();

        // Each row shows the name and a tax-number label, and a tap on its QR icon opens a dialog
        // built from the company name and the record id.
        adapter = new BaseQuickAdapter<FapiaoBean, mRvBaseViewHolder>(R.layout.item_fapiao_rv, invoices) {

            @Override
            protected void convert(mRvBaseViewHolder helper, FapiaoBean item, int position) {
                bindItem(helper, item, position);
            }

            protected void bindItem(mRvBaseViewHolder holder, final FapiaoBean item, int position) {
                if (position == 0) {
                    holder.getView(R.id.ifr_top_view).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.ifr_top_view).setVisibility(View.GONE);
                }

                // The listener is set again on every bind, so a click always refers to the item
                // this holder currently shows.
                holder.getView(R.id.ifr_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QrCodeDialog2.getInstance().setActivity(InvoiceListActivity.this)
                                .withData(item.getName(), item.get_id().get$oid())
                                .showCompanyQrCode();
                    }
                });

                holder.setText(R.id.ifr_name, item.getName());
                holder.setText(R.id.ifr_num, "税号：" + item.getUniscid());
            }
        };
        setupRecyclerView();
        setVerticalLayoutManager(recyclerView);
        recyclerView.setAdapter(adapter);

        // The record goes to the detail screen as JSON, with its index under "num". The index
        // comes back with result code 99 or 100, so onActivityResult can remove or replace the
        // right entry.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(InvoiceListActivity.this, InvoiceDetailActivity.class);
                intent.putExtra("data", toJson2(invoices.get(position)));
                intent.putExtra("num", position);
                startActivityForResult(intent, 103);
            }
        });

        // currentPage is still 1 here, so onSuccess clears invoices before adding the first page.
        loadInvoices();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting before the request makes onSuccess replace the list instead of
                // appending to it.
                currentPage = 1;
                loadInvoices();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request. If the page fails, onFail or onRequestError
                // decrements it so the next pull asks for the same page again. For example, with
                // pages 1 and 2 loaded, currentPage becomes 3; on a failure it drops back to 2,
                // and the next pull asks for 3 again.
                currentPage++;
                loadInvoices();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChoiceDialog.getInstance().setActivity(InvoiceListActivity.this).setListener(new ChoiceDialog.ChoiceListener() {
                    @Override
                    public void onFirstChoice() {
                        // Deletes the record shown on the card, which is index 0. The size check
                        // keeps an emptied list from throwing when the dialog is confirmed.
                        if (invoices.size() > 0) deleteInvoice(invoices.get(0));
                    }

                    @Override
                    public void onSecondChoice() {
                    }
                })
                        .show();
            }
        });

        modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 102 tells onActivityResult to replace the whole list with the
                // edited record.
                if (invoices.size() > 0) {
                    Intent intent = new Intent(InvoiceListActivity.this, EditInvoiceActivity.class);
                    intent.putExtra("data", toJson2(invoices.get(0)));
                    intent.putExtra("num", 0);
                    startActivityForResult(intent, 102);
                }
            }
        });
    }

    /**
     * Both null and empty values show the "未填写" placeholder, so the card never shows a blank
     * field.
     */
    private String valueOrUnfilled(String value) {
        return (value == null || value.length() == 0) ? "未填写" : value;
    }

    /**
     * Decides the layout from the list size alone. With 0 records the empty layout shows; with 1
     * the card is filled from index 0; with 2 or more the list shows. The adapter is notified only
     * in the last case, because the list is hidden in the other two.
     */
    private void updateViewState() {
        if (invoices.size() == 0) {
            noneLayout.setVisibility(View.VISIBLE);
            showOneLayout.setVisibility(View.GONE);
            showLayout.setVisibility(View.GONE);
        } else if (invoices.size() == 1) {
            noneLayout.setVisibility(View.GONE);
            showOneLayout.setVisibility(View.VISIBLE);
            showLayout.setVisibility(View.GONE);

            companyNameText.setText(valueOrUnfilled(invoices.get(0).getName()));
            dutyParagraphText.setText(valueOrUnfilled(invoices.get(0).getUniscid()));
            addressText.setText(valueOrUnfilled(invoices.get(0).getAddress()));
            phoneText.setText(valueOrUnfilled(invoices.get(0).getPhone()));
            openBankText.setText(valueOrUnfilled(invoices.get(0).getBank()));
            bankNumberText.setText(valueOrUnfilled(invoices.get(0).getBank_account()));
            // The QR payload is the second base URL, a slash, and the record id.
            GetQrImage.createQRcodeImage(ApiUrls.getBaseUrl2(this) + "/" + invoices.get(0).get_id().get$oid(), qrCodeImage);
        } else {
            noneLayout.setVisibility(View.GONE);
            showOneLayout.setVisibility(View.GONE);
            showLayout.setVisibility(View.VISIBLE);

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sends currentPage and PAGE_SIZE as the "page" and "pagesize" query parameters. The callbacks
     * use currentPage to decide between replacing and appending on success, and between showing
     * the empty layout and stepping the page back on failure.
     */
    private void loadInvoices() {
        Map<String, String> params = new HashMap<>();
        params.put("page", currentPage + "");
        params.put("pagesize", PAGE_SIZE + "");
        HttpClient.get(ApiUrls.invoiceUrl, params, new JsonResponseCallback() {

            @Override
            public boolean isActive() {
                // Ties the callback to the activity's lifetime through isAlive.
                return isAlive();
            }

            @Override
            public void onSuccess(RequestState result) {
                // Only a successful first page clears the list, so a failed refresh leaves the
                // earlier rows in place.
                if (currentPage == 1 && invoices != null) {
                    invoices.clear();
                }

                // The data payload is turned into text and parsed as a list of FapiaoBean. A null
                // or empty result counts as the end of the data and turns off further load-more.
                List<FapiaoBean> list = parseList(result.getData() + "", FapiaoBean.class);
                if (list != null && list.size() > 0) {
                    invoices.addAll(list);
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                updateViewState();

                // Both finish calls are made whichever gesture started the request, because the
                // callback does not track which one it was.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }

            }

            @Override
            public void onFail(RequestState result) {
                showToast("请求失败");

                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }

                // On page 1 a failure falls back to the empty layout. On later pages the rows
                // already loaded stay on screen and the page number steps back for a retry.
                if (currentPage == 1) {
                    noneLayout.setVisibility(View.VISIBLE);
                    showOneLayout.setVisibility(View.GONE);
                    showLayout.setVisibility(View.GONE);
                } else {
                    currentPage--;
                }
            }

            @Override
            public void onLoginRequired() {
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }

                // Only the page-1 case changes the layout here; currentPage is left as it is.
                if (currentPage == 1) {
                    noneLayout.setVisibility(View.VISIBLE);
                    showOneLayout.setVisibility(View.GONE);
                    showLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                showToast("网络异常");

                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }

                // Handled the same way as onFail, but with a network-error toast.
                if (currentPage == 1) {
                    noneLayout.setVisibility(View.VISIBLE);
                    showOneLayout.setVisibility(View.GONE);
                    showLayout.setVisibility(View.GONE);
                } else {
                    currentPage--;
                }
            }
        });
    }

    /**
     * Posts the record's id under "key", with a sign string built from HttpClient.signFor("key")
     * and the same id. On success, the record is removed locally and the layout is chosen again.
     * For example, with 2 records, deleting one leaves 1, so the list gives way to the card.
     */
    private void deleteInvoice(final FapiaoBean invoice) {
        FormBody body = new FormBody.Builder()
                .add("key", invoice.get_id().get$oid()).build();
        String sign = HttpClient.signFor("key") + "=" + invoice.get_id().get$oid();
        HttpClient.postForm(ApiUrls.invoiceUrl, body, sign, new JsonResponseCallback() {

            @Override
            public boolean isActive() {
                return isAlive();
            }

            @Override
            public void onSuccess(RequestState result) {
                // Removes the object that was passed in, not a position.
                invoices.remove(invoice);
                // Notifying here also covers the case where updateViewState moves to the card or
                // the empty layout and so never notifies the adapter.
                if (adapter != null) adapter.notifyDataSetChanged();
                updateViewState();
            }

            @Override
            public void onFail(RequestState result) {
                showToast("删除失败");
            }

            @Override
            public void onLoginRequired() {

            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                showToast("网络异常");
            }
        });
    }

    /**
     * Gives every row one red "删除" item, 100 dp wide and full row height, on the right swipe side.
     */
    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(InvoiceListActivity.this)
                    .setBackgroundColor(getResources().getColor(R.color.red))
                    .setText("删除").setTextColor(getResources().getColor(R.color.white))
                    .setTextSize(20)
                    .setWidth(DensityUtil.dpToPx(InvoiceListActivity.this, 100))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            swipeRightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧菜单。
        }
    };

    /**
     * Closes the menu, then asks for confirmation before deleting the swiped row through
     * deleteInvoice.
     */
    private SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(final SwipeMenuBridge menuBridge) {
            // 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
            menuBridge.closeMenu();

            ChoiceDialog.getInstance().setActivity(InvoiceListActivity.this).setListener(new ChoiceDialog.ChoiceListener() {
                @Override
                public void onFirstChoice() {
                    // The row position is read from the bridge when the dialog is confirmed.
                    deleteInvoice(invoices.get(menuBridge.getAdapterPosition()));
                }

                @Override
                public void onSecondChoice() {
                }
            })
                    .show();
        }
    };

    /**
     * Called once in onCreate, after bindViews has assigned recyclerView.
     */
    private void setupRecyclerView() {
        // 添加分割线。
        recyclerView.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL, DensityUtil.dpToPx(this, 10), Color.parseColor("#f4f4f4")));

        // 设置侧滑菜单。
        recyclerView.setSwipeMenuCreator(menuCreator);

        // 菜单点击监听。
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
    }

    /**
     * Looks up every view the activity uses and wires the three add buttons; it must run before
     * anything touches these fields.
     */
    private void bindViews() {
        noneLayout = findViewById(R.id.al_none_lin);
        showLayout = findViewById(R.id.al_show_lin);
        showOneLayout = findViewById(R.id.al_show_one_lin);
        refreshLayout = findViewById(R.id.homepage_refreshLayout);
        addButton1 = findViewById(R.id.al_add_btn_1);
        addButton2 = findViewById(R.id.al_add_btn_2);
        addButton3 = findViewById(R.id.al_add_btn_3);
        addButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(InvoiceListActivity.this, AddInvoiceTitleActivity.class), 101);
            }
        });
        addButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(InvoiceListActivity.this, AddInvoiceTitleActivity.class), 101);
            }
        });
        addButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(InvoiceListActivity.this, AddInvoiceTitleActivity.class), 101);
            }
        });
        // Assigned here, so setupRecyclerView and setVerticalLayoutManager in onCreate depend on
        // bindViews having run first.
        recyclerView = findViewById(R.id.al_rv);

        companyNameText = findViewById(R.id.am_company_name);
        qrCodeImage = findViewById(R.id.am_code_img);
        dutyParagraphText = findViewById(R.id.am_duty_paragraph);
        addressText = findViewById(R.id.am_address);
        phoneText = findViewById(R.id.am_phone);
        openBankText = findViewById(R.id.am_open_bank);
        bankNumberText = findViewById(R.id.am_bank_number);
        deleteButton = findViewById(R.id.am_delete_btn);
        modifyButton = findViewById(R.id.am_modify_btn);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an add that returned RESULT_OK reloads, from page 1, so the new record appears
        // where the server's order puts it.
        if (resultCode == RESULT_OK && requestCode == 101) {
            currentPage = 1;
            loadInvoices();
        } else if (requestCode == 103) {
            LogUtils.logInfo("返回：详情返回 resultCode:" + resultCode);
            // The detail screen reported a deletion. The entry at the index returned in "num" is
            // removed locally, without another request.
            if (resultCode == 99) {//删除
                int intExtra = data.getExtras().getInt("num");
                invoices.remove(intExtra);
                updateViewState();
            } else if (resultCode == 100) {//编辑
                int intExtra = data.getExtras().getInt("num");
                String extras = data.getExtras().getString("data");
                FapiaoBean fapiaoBean = fromJson2(extras, FapiaoBean.class);
                invoices.remove(intExtra);
                invoices.add(intExtra, fapiaoBean);
                updateViewState();
            }
        } else if (requestCode == 102) {
            LogUtils.logInfo("返回：单个修改 resultCode:" + resultCode);
            // An edit from the single-record card. The list held just that record, so it is
            // cleared and refilled with the returned one.
            if (resultCode == 100) {//编辑
                String extras = data.getExtras().getString("data");
                FapiaoBean fapiaoBean = fromJson2(extras, FapiaoBean.class);
                invoices.clear();
                invoices.add(fapiaoBean);
                updateViewState();
            }
        }
    }
}
