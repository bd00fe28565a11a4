/*
 * Builds a download progress dialog in code. Builder.create makes the dialog with the app's dialog
 * style and lays out a rounded white card holding a title, a horizontal bar and a right-aligned
 * percent label. The builder keeps the bar and the label so setProgressBar can update them while
 * the dialog shows. Each create call makes new views and points the builder's fields at them.
 */
package com.lorvivik.MusicApp.added.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.lorvivik.MusicApp.R;

/**
 * Progress dialog for the app update download: a title, a bar and the percentage. Build it
 * through Builder, then feed it with Builder.setProgressBar.
 */
public class ProgresssDialog extends Dialog {

    public ProgresssDialog(@NonNull Context context) {
        super(context);
    }

    public ProgresssDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private Context context;
        private ProgressBar progressBar;
        private TextView percentView;

        public Builder(Context context) {
            this.context = context;
        }

        public ProgresssDialog create() {
            final ProgresssDialog dialog = new ProgresssDialog(context, R.style.dialog);
            float density = context.getResources().getDisplayMetrics().density;
            // Twenty dp is converted to pixels; at density 2.0 this is 40 px, and the bar's top
            // margin, half of it, is 20 px.
            int pad = (int) (20 * density);

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(pad, pad, pad, pad);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            // The 8 dp corner radius rounds the white card, which is the layout's own background.
            bg.setCornerRadius(8 * density);
            layout.setBackground(bg);

            TextView title = new TextView(context);
            title.setText(R.string.downloading);
            title.setTextColor(Color.BLACK);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            layout.addView(title);

            // The horizontal style attribute gives a determinate bar instead of the default
            // spinner. A max of 100 lets setProgressBar pass percentages straight through.
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setMax(100);
            LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                    (int) (260 * density), ViewGroup.LayoutParams.WRAP_CONTENT);
            barParams.topMargin = pad / 2;
            layout.addView(progressBar, barParams);

            percentView = new TextView(context);
            percentView.setTextColor(Color.DKGRAY);
            percentView.setGravity(Gravity.END);
            // The label starts at 0% so it shows text before the first update.
            percentView.setText("0%");
            layout.addView(percentView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Percent from 0 to 100. The views exist only after create(), so call it after that.
         */
        public void setProgressBar(int progress) {
            progressBar.setProgress(progress);
            // The number is shown as given: 42 sets the bar to 42 of 100 and the text to 42%.
            percentView.setText(progress + "%");
        }
    }
}
