/*
 * Builds a dialog from the download_exception_dialog layout, whose goon and cancel views forward
 * clicks to listeners held by a Builder. The click handlers read the Builder's fields at click
 * time, so listeners set before or after create both take effect. Neither handler dismisses the
 * dialog; a listener must do that if the dialog should close.
 */
package com.lorvivik.MusicApp.added.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.lorvivik.MusicApp.R;

/**
 * 下载异常时弹出的自定义对话框类
 *
 */
public class DownloadExceptionDialog extends Dialog {


    public DownloadExceptionDialog(@NonNull Context context) {
        super(context);
    }

    public DownloadExceptionDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * Holds the context and both listeners. Each create call inflates a fresh layout and dialog,
     * so one Builder can make several dialogs that share its listeners.
     */
    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * These fields are null until set, and a null listener makes its click do nothing.
         */
        OnGoonClickListener onGoonClickListener;
        OnCancelClickListener onCancelClickListener;

        /**
         * 创建对象
         */
        public DownloadExceptionDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Applies the R.style.dialog theme to the new dialog.
            DownloadExceptionDialog dialog = new DownloadExceptionDialog(context, R.style.dialog);
            View layout = inflater.inflate(R.layout.download_exception_dialog, null);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // The casts require the layout's goon and cancel ids to be TextViews. If an id is
            // missing, findViewById returns null and the setOnClickListener call below fails.
            TextView goon = (TextView) layout.findViewById(R.id.goon);
            TextView cancel = (TextView) layout.findViewById(R.id.cancel);
            goon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onGoonClickListener != null) {
                        onGoonClickListener.onGoonClick();
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onCancelClickListener != null) {
                        onCancelClickListener.onCancelClick();
                    }
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * 设置继续下载的监听事件
         */
        public void setOnGoonClickListener(OnGoonClickListener onGoonClickListener) {
            this.onGoonClickListener = onGoonClickListener;
        }

        /**
         * 设置取消下载的监听事件
         */
        public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
            this.onCancelClickListener = onCancelClickListener;
        }

        public interface OnCancelClickListener {
            void onCancelClick();
        }

        public interface OnGoonClickListener {
            void onGoonClick();
        }
    }


}
