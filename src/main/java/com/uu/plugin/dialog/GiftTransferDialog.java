/*
 * Shows a three-column grid of integer amounts taken from the hosting activity's role info, and
 * lets the user pick one to post as an event. initData parses the gift balance and fills the
 * adapter, so initView must already have created the adapter. Tapping an amount above the balance
 * only shows a toast. Otherwise the dialog dismisses and posts a MessageEvent of type 1010
 * carrying that amount, at most once per dialog instance.
 */
package com.uu.plugin.dialog;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uu.plugin.R;
import com.uu.plugin.base.BaseDialog;
import com.uu.plugin.entity.MessageEvent;
import com.uu.plugin.ui.activity.ActionActivity;

import org.greenrobot.eventbus.EventBus;

public class GiftTransferDialog extends BaseDialog {
    private ActionActivity activity;
    private BaseQuickAdapter<Integer, BaseViewHolder> adapter;
    private RecyclerView recyclerView;
    /**
     * Parsed balance, left at 0 when the text is not a number, so any positive amount then fails
     * the check below.
     */
    private double giftMoney = 0;
    private boolean submitted = false;

    public GiftTransferDialog(Context context) {
        super(context);
        // The cast requires the context to be an ActionActivity; any other Context throws
        // ClassCastException here.
        activity = (ActionActivity) context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_gift_transfer;
    }

    @Override
    public void initView() {
        setDialogCancelable(true);
        recyclerView = findViewById(R.id.recyc);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new BaseQuickAdapter<Integer, BaseViewHolder>(R.layout.item_transfer_list) {
            @Override
            protected void convert(BaseViewHolder helper, Integer item) {
                helper.setText(R.id.tv_price, item + "元");
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Example: with a balance of 5.5, tapping 10 gives 5.5 < 10 and a toast, while
                // tapping 5 passes and submits 5.
                int level = (int) adapter.getData().get(position);
                if (giftMoney < level) {
                    showToast("非常抱歉，您的余额不足" + level + "元。要多多完成任务呦~");
                } else {
                    // Dismissal comes before the guard, so a repeated tap still closes the dialog
                    // but posts nothing.
                    dismiss();
                    // 只提交一次
                    if (submitted) return;
                    submitted = true;
                    EventBus.getDefault().post(new MessageEvent(1010, level));
                }
            }
        });
    }

    @Override
    public void bindEvent() {

    }

    @Override
    public void initData() {
        try {
            giftMoney = Double.parseDouble(activity.getRoleInfo().getGift_money());
        }catch (NumberFormatException e){
            giftMoney = 0;
        }
        adapter.a(activity.getRoleInfo().getTrans_level());
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }
}
