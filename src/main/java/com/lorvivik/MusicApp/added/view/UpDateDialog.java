/*
 * Builds a themed dialog that shows a title and one confirm text view, and runs an optional
 * callback when the confirm view is tapped. The nested Builder holds the texts and the listener.
 * create() inflates the layout, applies the stored texts and wires the click. The two text setters
 * write straight to views that exist only after create() has run.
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

public class UpDateDialog extends Dialog {

    public UpDateDialog(@NonNull Context context) {
        super(context);
    }

    public UpDateDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private Context context;
        TextView titleView;
        TextView confirmView;
        String titleText;
        String confirmText;

        OnConfirmClickListener onConfirmClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Inflates dialog_update into a dialog themed with R.style.dialog and keeps references to
         * its title and confirm views so the setters below can update them later.
         */
        public UpDateDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final UpDateDialog dialog = new UpDateDialog(context, R.style.dialog);
            View layout = inflater.inflate(R.layout.dialog_update, null);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            titleView = layout.findViewById(R.id.dialog_yaocainame);
            confirmView = layout.findViewById(R.id.dialog_confirm);

            // Before either text setter has run, both fields are still null, so the views show no
            // text.
            titleView.setText(titleText);
            confirmView.setText(confirmText);

            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener registered, a tap does nothing, and the dialog is never
                    // dismissed here.
                    if (onConfirmClickListener != null) {
                        onConfirmClickListener.onClick();
                    }

                }
            });

            dialog.setContentView(layout);

            return dialog;
        }

        public interface OnConfirmClickListener {
            void onClick();
        }

        /**
         * Writes the title to the view built by create() and keeps it in titleText. titleView is
         * assigned only in create(), so this call has to follow it.
         */
        public void setTitleTextListener(String title) {
            titleView.setText(title);
            this.titleText = title;
        }
        /**
         * Does the same as the title setter, but for the confirm view's text.
         */
        public void setTitleText2Listener(String title) {
            confirmView.setText(title);
            this.confirmText = title;
        }


        /**
         * The click handler reads this field at tap time, so the listener can be set or replaced
         * either before or after create().
         */
        public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {

            this.onConfirmClickListener = onConfirmClickListener;
        }
    }
}
