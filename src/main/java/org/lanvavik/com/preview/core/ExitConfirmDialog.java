/*
 * Asks a user leaving the privacy page whether to quit or keep going. onCreate logs a page event,
 * onCreateDialog inflates a custom card and wires its three controls, and onStart adjusts the
 * window once it exists. The close icon and the continue text only dismiss the dialog, while the
 * exit text finishes the whole host activity. The two text actions each log the same event id with
 * a different type value.
 */
package org.lanvavik.com.preview.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavik.livewallpaper.galaxy.R;

import org.alex.analytics.Analytics;

public final class ExitConfirmDialog extends DialogFragment {

    int region;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Bundle params = new Bundle();
        params.putString("name_s", "return_page");
        Analytics.getLogger().logEvent(67240565, params);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // With a null root, layout params on the layout's root element are not applied until the
        // builder hosts the view.
        View parent = inflater.inflate(R.layout.disagree_dialog, null);

        /**
         * Find all components of dialog.
         */
        ImageView bgImage = parent.findViewById(R.id.iv_bg_card);
        ImageView exitView = parent.findViewById(R.id.iv_exit_view);
        TextView exitText = parent.findViewById(R.id.tv_disagree_left);
        TextView continueText = parent.findViewById(R.id.tv_disagree_right);

        /**
         * Set content.
         */
        bgImage.setImageResource(getResources().getIdentifier(
                "apus_livewallpaper_expand_dialog_image", "drawable", getActivity().getPackageName()));

        /**
         * Set up listener.
         */
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        exitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putString("name_s", "privacy_exit");
                params.putString("type_s", "exit");
                Analytics.getLogger().logEvent(67262581, params);
                // Finishing the activity also ends this dialog and the privacy page fragment it
                // belongs to.
                getActivity().finish();
            }
        });
        continueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putString("name_s", "privacy_exit");
                params.putString("type_s", "wanna_use");
                Analytics.getLogger().logEvent(67262581, params);
                dismiss();
            }
        });

        builder.setView(parent);
        Dialog dialog = builder.create();
        // The window exists once create returns, so the animation style can be set here.
        dialog.getWindow().setWindowAnimations(R.style.dialogAnim);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is the dialog built in onCreateDialog, and a transparent window background
        // lets the card's own shape show instead of the default frame.
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setGravity(Gravity.CENTER);
    }
}
