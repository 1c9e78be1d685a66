/*
 * Shows a centered full-width dialog listing phone strings in a vertical list; tapping a row sends
 * that string to the listener and closes the dialog, while the close button just closes it. Unlike
 * the singleton dialogs, each instance is separate and show takes the activity and list directly.
 * Show first dismisses any dialog this instance still has open, so one instance shows at most one
 * dialog at a time.
 */
package com.velletia.inquirewordcan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.BaseViewHolder;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;
import com.velletia.inquirewordcan.adapter.mRvLayoutManager;

import java.util.List;

public class PhoneListDialog {

    private Dialog dialog;

    private PhoneSelectListener listener;

    public interface PhoneSelectListener {
        void onPhoneSelected(String phone);
    }

    public void setListener(PhoneSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Clearing the field makes repeated calls, including the one at the start of show, do nothing
     * when no dialog is open.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void show(Activity activity, final List<String> phones) {
        dismiss();

        dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);// 定义dialog样式

        View dialogView = activity.getLayoutInflater().inflate(R.layout.item_show_phones_rv, null);

        dialogView.findViewById(R.id.ispr_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        RecyclerView rv = (RecyclerView) dialogView.findViewById(R.id.ispr_rv);
        // Raw adapter type: convert receives an untyped holder and item and casts them to
        // mRvBaseViewHolder and String before setting each row's text.
        BaseQuickAdapter<String, mRvBaseViewHolder> rvAdapter=new BaseQuickAdapter(R.layout.item_showphones_rv,phones){
            @Override
            protected void convert(BaseViewHolder helper, Object item, int position) {
                convertItem((mRvBaseViewHolder) helper, (String) item , position);
            }

            protected void convertItem(mRvBaseViewHolder helper, String item, int position) {

                helper.setText(R.id.ispr_tv, item);
            }
        };

        rvAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(listener != null) {
                    // position indexes the same phones list the adapter displays, so tapping the
                    // row at position 2 reports phones.get(2).
                    listener.onPhoneSelected(phones.get(position));
                }
                // Closes through dismiss so the field is cleared, unlike a direct dialog.dismiss
                // call.
                dismiss();
            }


        });

        mRvLayoutManager linearLayoutManager = new mRvLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(linearLayoutManager);
        rv.setAdapter(rvAdapter);

        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show(); // 显示对话框

        // Attributes are set after show: centered, full screen width, height wrapping the list.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;

        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 更改该dialog的宽度占满屏幕
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

    }

}
