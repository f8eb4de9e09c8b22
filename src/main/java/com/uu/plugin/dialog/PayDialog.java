/*
 * Shows the payment choice for the order held by PayManager, so PayManager must hold an order
 * before this dialog builds its views. initView calls initViews, which shows only the channels the
 * order allows and prints the amount. Each handled button passes the order number and PayManager
 * to the WeChat Pay or Alipay helper, or reports a cancel error, and then closes the dialog.
 */
package com.uu.plugin.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ClickUtils;
import com.uu.plugin.R;
import com.uu.plugin.base.BaseDialog;
import com.uu.plugin.config.AppConfig;
import com.uu.plugin.flow.PayManager;

import java.math.BigDecimal;

public class PayDialog extends BaseDialog implements View.OnClickListener {
    private View wxLayout, aliLayout, backButton2;
    private TextView amountText;

    public PayDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_pay;
    }

    @Override
    public void initView() {
        wxLayout = findViewById(R.id.ll_wx);
        aliLayout = findViewById(R.id.ll_zfb);
        backButton2 = findViewById(R.id.btn_back);

        amountText = findViewById(R.id.tv_money);

        initViews();
    }

    @Override
    public void initData() {
        ClickUtils.applySingleDebouncing(backButton2, AppConfig.clickInterval, this);
        // Each channel has two buttons, and onClick treats both alike.
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_wx1), AppConfig.clickInterval, this);
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_wx2), AppConfig.clickInterval, this);
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_zfb1), AppConfig.clickInterval, this);
        ClickUtils.applySingleDebouncing(findViewById(R.id.btn_zfb2), AppConfig.clickInterval, this);
    }

    @Override
    public void bindEventListeners() {

    }

    @Override
    public int getDialogWidth() {
        return 0;
    }

    @Override
    public int getDialogHeight() {
        return 0;
    }

    @Override
    public String getDialogTitle() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // The three handled cases fall through to dismiss. Any other view returns and leaves the
        // dialog open. Back sends a pay error with the cancel text rather than closing silently.
        switch (v.getId()) {
            case R.id.btn_wx1:
            case R.id.btn_wx2:
                //微信支付
                PayManager.getInstance().getPayHelper().wxPay(PayManager.getInstance().getOrder().getOrder_no(), PayManager.getInstance());

                break;
            case R.id.btn_zfb1:
            case R.id.btn_zfb2:
                //支付宝支付
                PayManager.getInstance().getPayHelper().aliPay(PayManager.getInstance().getOrder().getOrder_no(), PayManager.getInstance());
                break;
            case R.id.btn_back:
                PayManager.getInstance().sendPayError("取消支付");
                break;
            default:
                return;
        }

        dismiss();
    }

    public void initViews() {
        // Each channel section shows only when the order enables it, so both, one or neither may
        // be visible.
        aliLayout.setVisibility(PayManager.getInstance().getOrder().isAli() ? View.VISIBLE : View.GONE);
        wxLayout.setVisibility(PayManager.getInstance().getOrder().isWx() ? View.VISIBLE : View.GONE);

        // The amount is divided by 100 to two decimals, with rounding mode 4, BigDecimal's
        // half-up. Example: 1999 becomes 19.99 and 5 becomes 0.05, and the yuan text follows.
        BigDecimal at = new BigDecimal(PayManager.getInstance().getOrder().getParam().getAmount());
        BigDecimal fen = new BigDecimal(100);
        at = at.divide(fen, 2, 4);

        amountText.setText(at + "元");
    }
}
