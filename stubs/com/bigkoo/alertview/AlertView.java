// Stand-in for com.bigkoo.alertview.AlertView (AlertView dialog library): an android.app.AlertDialog
// with title, message and a column of buttons, one per destructive text (positions 0, 1, ... in that
// order) and the cancel text last (position -1). A click tells the listener and dismisses the dialog.
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class AlertView {

    public enum Style {
        Alert
    }

    private final AlertDialog dialog;

    private AlertView(Builder builder) {
        LinearLayout buttons = new LinearLayout(builder.context);
        buttons.setOrientation(LinearLayout.VERTICAL);
        dialog = new AlertDialog.Builder(builder.context)
                .setTitle(builder.title)
                .setMessage(builder.message)
                .setView(buttons)
                .create();
        for (int i = 0; i < builder.destructive.length; i++) {
            addButton(buttons, builder.destructive[i], i, builder.listener);
        }
        // This stub adds a cancel button even when no cancel text was set; the real AlertView then
        // shows no cancel button.
        addButton(buttons, builder.cancel, -1, builder.listener);
    }

    private void addButton(LinearLayout buttons, String text, final int position, final OnItemClickListener listener) {
        Button button = new Button(buttons.getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(AlertView.this, position);
                dialog.dismiss();
            }
        });
        buttons.addView(button);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String cancel;
        private String[] destructive;
        private OnItemClickListener listener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelText(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setDestructive(String... destructive) {
            this.destructive = destructive;
            return this;
        }

        /**
         * The other texts are ignored in this stub; the real AlertView adds them as buttons after
         * the destructive ones, numbered on from them.
         */
        public Builder setOthers(String[] others) {
            return this;
        }

        /**
         * The style is ignored in this stub; the real library also offers an ActionSheet style.
         */
        public Builder setStyle(Style style) {
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public AlertView build() {
            return new AlertView(this);
        }
    }
}
