/*
 * Builds a centered dialog with a transparent background from the disagree_dialog layout, offering
 * three ways out. The close icon only dismisses. The left button finishes the host activity. The
 * right button opens a web page, tries a second page if the first cannot be opened, then
 * dismisses. Both buttons log the same event id with a different type_s. The context the right
 * button uses is captured in whichever onAttach overload the running API level calls.
 */
package org.lanvavik.com.preview.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavik.livewallpaper.galaxy.R;

import org.alex.analytics.Analytics;
import org.lanvavik.com.preview.util.StoreUtils;

public final class DisagreeDialogFragment extends DialogFragment {
    /**
     * Set in onAttach and read only by the right button's click handler; on every API level it
     * ends up as the attaching activity.
     */
    private Context context;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        // Below API 23 the framework does not call onAttach(Context).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.context = activity;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A null parent is passed because AlertDialog supplies the real container through setView
        // below.
        View view = inflater.inflate(R.layout.disagree_dialog, null);

        ImageView ivBgCard = view.findViewById(R.id.iv_bg_card);
        ImageView ivExitDialog = view.findViewById(R.id.iv_exit_view);
        TextView tvContentSummary = view.findViewById(R.id.tv_content_summary);
        TextView tvLeft = view.findViewById(R.id.tv_disagree_left);
        TextView tvRight = view.findViewById(R.id.tv_disagree_right);
        // The background drawable is found by name at runtime in the host activity's package, not
        // through a generated R constant.
        ivBgCard.setImageResource(getResources().getIdentifier(
                "apus_livewallpaper_expand_dialog_image", "drawable",
                getActivity().getPackageName()));
        tvContentSummary.setText(R.string.live_wallpaper_guide_dialog_summary);
        tvLeft.setText(R.string.live_wallpaper_guide_dialog_quit);
        tvRight.setText(R.string.live_wallpaper_guide_dialog_get_more);

        ivExitDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                DisagreeDialogFragment.this.dismiss();
            }
        });

        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // finish() only schedules the activity's teardown, so the analytics event below is
                // still logged.
                getActivity().finish();

                Bundle bundle = new Bundle();
                bundle.putString("name_s", "return_page");
                bundle.putString("type_s", "quit");
                Analytics.getInstance().logEvent(67262581, bundle);
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // openUri reports whether anything handled the page, and only a false result leads
                // to the second attempt; the dialog is dismissed either way.
                boolean success = StoreUtils.openUri(context, "http://themes.vendor.example/", null);
                if (!success) {
                    StoreUtils.openUri(context, "http://www.vendor.example/", null);
                }
                DisagreeDialogFragment.this.dismiss();

                Bundle bundle = new Bundle();
                bundle.putString("name_s", "return_page");
                bundle.putString("type_s", "getmore");
                Analytics.getInstance().logEvent(67262581, bundle);

            }
        });

        builder.setView(view);
        Dialog dialog = builder.create();
        // Window animations are set here, before the dialog is shown, so they apply when it first
        // appears.
        dialog.getWindow().setWindowAnimations(R.style.dialogAnim);
        return dialog;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Done in onStart because getDialog() returns the dialog only after onCreateDialog has
        // built it.
        Window window = getDialog().getWindow();

        // Makes the default dialog background transparent so only the inflated layout is visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER);
    }
}
