/*
 * Builds a two-button confirm dialog whose title, content and button labels come from the
 * constructor, with fixed Chinese defaults for any that StringUtils.IsEmptyOrNullString reports as
 * blank. Taps go to a BtnClicked callback, or simply close the dialog when none is given.
 */
package com.talsavex.taxicab.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talsavex.taxicab.R;
import com.talsavex.taxicab.utils.StringUtils;

public class CancelTaxiDialog extends Dialog {

    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_cancel;
    private TextView tv_sure;
    private BtnClicked btnClicked;

    public CancelTaxiDialog(Context context, int theme, String title, String content,
                            String sure_btn, String cancel_btn, BtnClicked btnClicked) {
        super(context, theme);
        setContentView(R.layout.cancel_taxi_dialog);
        findItems();
        // setText runs after findItems because it writes into the looked-up views.
        setText(title, content, sure_btn, cancel_btn);
        // Assigned after setText but before setListener; the listeners read this field at tap
        // time, so a null here only means taps close the dialog.
        this.btnClicked = btnClicked;
        setListener();
    }

    private void findItems() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
    }

    private void setText(String title, String content, String sure_btn, String cancel_btn) {
        // Each blank argument falls back to a default: title 标题, content 内容, confirm label 确定,
        // cancel label 取消.
        if (!StringUtils.IsEmptyOrNullString(title))
            tv_title.setText(title);
        else
            tv_title.setText("标题");

        if (!StringUtils.IsEmptyOrNullString(content))
            tv_content.setText(content);
        else
            tv_content.setText("内容");

        if (!StringUtils.IsEmptyOrNullString(sure_btn))
            tv_sure.setText(sure_btn);
        else
            tv_sure.setText("确定");

        if (!StringUtils.IsEmptyOrNullString(cancel_btn))
            tv_cancel.setText(cancel_btn);
        else
            tv_cancel.setText("取消");
    }

    private void setListener() {
        tv_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With a callback, closing is left to it; neither button dismisses the dialog by
                // itself then.
                if (btnClicked != null) {
                    btnClicked.onSureClicked();
                } else {
                    dismiss();
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (btnClicked != null) {
                    btnClicked.onCancelClicked();
                } else {
                    dismiss();
                }
            }
        });
    }

    public interface BtnClicked {
        void onCancelClicked();

        void onSureClicked();
    }
}
