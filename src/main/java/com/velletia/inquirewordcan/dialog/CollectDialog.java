/*
 * Shows the collect groups as a single-choice list in a centered dialog and reports the chosen
 * group, a cancel, or a changed group list through a Callback. Callers take the shared instance
 * from getInstance, chain setActivity, setCollects and setCallback, then call show(). show()
 * builds a new Dialog and adapter each time and resets the selection to the first row. The add
 * button opens CollectGroupAddDialog; the list it loads replaces collects, is passed to
 * onCollectsUpdated and gets a rebuilt adapter.
 */
package com.velletia.inquirewordcan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.mycode.MaxHeightRecyclerView;
import android.support.mycode.bean.CollectListBean;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.BaseViewHolder;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;
import com.velletia.inquirewordcan.adapter.mRvLayoutManager;

import java.util.ArrayList;
import java.util.List;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class CollectDialog {
    /**
     * One instance shared by all callers; the chained setters return this field rather than this.
     */
    private static CollectDialog myDialog = null;
    private Activity activity;
    private Callback callback;
    MaxHeightRecyclerView recyclerView;
    private BaseQuickAdapter<CollectListBean, mRvBaseViewHolder> adapter;
    List<CollectListBean> collects = new ArrayList<>();
    /**
     * Position of the highlighted row. The row binder and the OK handler both read it.
     */
    private int selectIndex = 0;

    public interface Callback {
        public void onSelected(List<CollectListBean> collects, int index);

        public void onCancel();

        public void onCollectsUpdated(List<CollectListBean> collects);

    }

    public CollectDialog setCallback(Callback callback) {
        this.callback = callback;
        return myDialog;
    }

    public static CollectDialog getInstance() {
        // Double-checked creation: the unsynchronized test skips the lock once the instance
        // exists, and the inner test stops two threads that both saw null from each creating one.
        if (myDialog == null) {
            synchronized (CollectDialog.class) {
                if (myDialog == null) {
                    myDialog = new CollectDialog();
                }
            }
        }
        return myDialog;
    }

    public CollectDialog setActivity(Activity activity) {
        this.activity = activity;
        return myDialog;
    }

    /**
     * A null list becomes an empty one so that the size checks in the row binder and the OK
     * handler still work.
     */
    public CollectDialog setCollects(List<CollectListBean> res) {
        if (res == null)
            res = new ArrayList<>();
        this.collects = res;
        return myDialog;
    }

    /**
     * Builds a new adapter over the current collects list. It must run again whenever collects is
     * reassigned, because the old adapter keeps the old list.
     */
    private void initAdapter() {
        adapter = new BaseQuickAdapter(R.layout.show_add_collect_lv, collects) {
            @Override
            protected void convert(BaseViewHolder helper, Object item, int position) {
                convertItem((mRvBaseViewHolder) helper, (CollectListBean) item, position);
            }

            protected void convertItem(mRvBaseViewHolder helper, CollectListBean item, final int position) {
                // With selectIndex 0 and three groups, row 0 gets the true image and rows 1 and 2
                // get the false image.
                if (selectIndex == position)
                    helper.setImageResource(R.id.sac_lv_img, R.drawable.add_coolect_true);
                else
                    helper.setImageResource(R.id.sac_lv_img, R.drawable.add_coolect_false);

                helper.setText(R.id.sac_lv_title, item.getGroup_name());
                // The bottom divider is hidden only on the last row: with three groups, position 2
                // hides it and positions 0 and 1 show it.
                if (collects.size() - 1 == position) {
                    helper.getView(R.id.sacl_bom_view).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.sacl_bom_view).setVisibility(View.VISIBLE);
                }
                helper.getView(R.id.sac_lv_lin).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Redrawing every row clears the highlight from the previously selected
                        // row as well as setting the new one.
                        selectIndex = position;
                        notifyDataSetChanged();
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    private Dialog dialog;

    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        // Each show starts with the first group preselected, whatever was picked last time.
        selectIndex = 0;
        dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        LayoutInflater mln = activity.getLayoutInflater();
        View mView_ = mln.inflate(R.layout.show_add_collect, null);
        LinearLayout sacAdd = mView_.findViewById(R.id.sac_add);
        TextView sacBtnColor = mView_.findViewById(R.id.sac_btn_color);
        TextView sacBtnOk = mView_.findViewById(R.id.sac_btn_ok);

        recyclerView = mView_.findViewById(R.id.sac_lv);
        mRvLayoutManager layoutManager = new mRvLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置 RecyclerView 布局方向（垂直）
        recyclerView.setLayoutManager(layoutManager);

        // Must run after recyclerView is looked up and given its layout manager, because
        // initAdapter attaches the adapter to it.
        initAdapter();
        sacAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollectGroupAddDialog.getInstance().setActivity(activity).setListener(new CollectGroupAddDialog.GroupAddListener() {
                    @Override
                    public void onGroupsLoaded(List<CollectListBean> res) {
                        // selectIndex is kept, so if the new list is shorter than the old index,
                        // the OK guard below skips onSelected.
                        collects = res;
                        if (callback != null) {
                            callback.onCollectsUpdated(collects);
                        }
                        initAdapter();
                    }

                    @Override
                    public void onFinished() {

                    }
                }).show();
            }
        });


        sacBtnColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCancel();
                }
                dialog.dismiss();
            }
        });

        sacBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onSelected fires only when the index falls inside the list. With an empty list
                // (size 0) nothing is reported, but the dialog still closes.
                if (callback != null && collects != null && collects.size() > selectIndex) {
                    callback.onSelected(collects, selectIndex);
                }
                dialog.dismiss();
            }
        });

        dialog.setContentView(mView_);
        dialog.setCanceledOnTouchOutside(true);//点 击 其 它 地 方 关 闭 提 示 框
        dialog.setCancelable(true);
        dialog.show();

        // The window size and position are set after show(), so the dialog sits centered and sized
        // to its content.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WRAP_CONTENT;
        layoutParams.height = WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

    }
}
