/*
 * Shows a checkout confirmation with a name, an account id and an amount, and passes the user's
 * confirm or cancel tap to an OnBtnClicked callback. The constructor inflates the layout, looks up
 * the views and wires the buttons, in that order; setInfo can then fill the texts at any time.
 */
package com.talsavex.taxicab.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talsavex.taxicab.R;

public class AlipayCheckoutDialog extends Dialog {

    private TextView tv_amount;
    private TextView tv_account;
    private TextView tv_name;
    private TextView cacel_btn;
    private TextView sure_btn;
    private OnBtnClicked onBtnClicked;
    private Context context;

    public AlipayCheckoutDialog(Context context, int theme, OnBtnClicked onBtnClicked) {
        super(context, theme);
        this.context = context;
        this.onBtnClicked = onBtnClicked;
        // setContentView must come before findItems, or findViewById finds no views and the fields
        // stay null.
        setContentView(R.layout.alipay_checkout_dialog);
        findItems();
        setListener();
    }

    /**
     * A null argument leaves that text as it was, so callers can update one value at a time.
     */
    public void setInfo(String name, String alipayId, String amount) {
        if (name != null)
            tv_name.setText(name);
        if (alipayId != null)
            tv_account.setText(alipayId);
        if (amount != null)
            tv_amount.setText(amount);
    }

    private void findItems() {
        cacel_btn = (TextView) findViewById(R.id.cacel_btn);
        sure_btn = (TextView) findViewById(R.id.sure_btn);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_name = (TextView) findViewById(R.id.tv_name);
    }

    private void setListener() {
        cacel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With a callback the dialog stays open unless the callback dismisses it; without
                // one a tap only closes it.
                if (onBtnClicked != null) {
                    onBtnClicked.onCancelClicked();
                } else {
                    dismiss();
                }
            }
        });

        sure_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same rule as the cancel button: the callback decides whether the dialog closes.
                if (onBtnClicked != null) {
                    onBtnClicked.onSureClicked();
                } else {
                    dismiss();
                }
            }
        });
    }

    public interface OnBtnClicked {
        void onCancelClicked();

        void onSureClicked();
    }
}
