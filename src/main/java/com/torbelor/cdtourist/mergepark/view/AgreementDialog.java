/*
 * Builds a fixed-layout dialog whose texts callers fill through setters and whose two buttons
 * forward to one IActionListener. The dialog never dismisses itself; each listener method receives
 * the dialog, so the caller decides whether to close it.
 */
package com.torbelor.cdtourist.mergepark.view;

import android.app.Dialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.torbelor.cdtourist.mergepark.R;

/**
 * 用户协议对话框：标题、可点击链接的内容、不同意和同意两个按钮；点击外部或返回键不会关闭
 */
public class AgreementDialog extends Dialog {
    private TextView titleTextView;
    private TextView contentTextView;
    private Button failedButton;
    private Button okButton;
    private IActionListener listener;

    public AgreementDialog(Context context) {
        super(context);
        // Window features must be requested before content is set, so this call has to stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_agreement);
        setCancelable(false);
        titleTextView = (TextView) findViewById(R.id.agreement_title);
        contentTextView = (TextView) findViewById(R.id.agreement_content);
        failedButton = (Button) findViewById(R.id.agreement_failed);
        okButton = (Button) findViewById(R.id.agreement_ok);
        // 链接需要LinkMovementMethod才能响应点击
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        failedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so setListener must be called before either
                // button can be clicked.
                listener.onFailed(AgreementDialog.this);
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onOk(AgreementDialog.this);
            }
        });
    }

    /**
     * Because this takes a String, calls with a String pick this overload over
     * Dialog.setTitle(CharSequence) and fill the layout's title view instead of the hidden window
     * title.
     */
    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    /**
     * Takes CharSequence so spanned text with links keeps its spans.
     */
    public void setContent(CharSequence content) {
        contentTextView.setText(content);
    }

    public void setFailedBtn(String text) {
        failedButton.setText(text);
    }

    public void setOkBtn(String text) {
        okButton.setText(text);
    }

    public void setListener(IActionListener listener) {
        this.listener = listener;
    }

    public interface IActionListener {
        void onOk(AgreementDialog dialog);

        void onFailed(AgreementDialog dialog);
    }
}
