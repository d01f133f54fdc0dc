/*
 * A one-button notice dialog: setText fills the title and content, skipping null values, and the
 * button closes it.
 */
package com.talsavex.taxicab.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talsavex.taxicab.R;

public class CancelPayDialog extends Dialog {

    private TextView tv_sure_btn;
    private TextView tv_title;
    private TextView tv_content;

    public CancelPayDialog(Context context, int theme) {
        super(context, theme);
        // The layout goes in first so that findItems can find the views.
        setContentView(R.layout.cancel_pay_dialog);
        findItems();
        tv_sure_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void findItems() {
        tv_sure_btn = (TextView) findViewById(R.id.tv_sure_btn);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
    }

    public void setText(String title, String content) {
        // A null argument leaves the current text, so one value can be changed alone.
        if (title != null)
            tv_title.setText(title);
        if (content != null)
            tv_content.setText(content);
    }
}
