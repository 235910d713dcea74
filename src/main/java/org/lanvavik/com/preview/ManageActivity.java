/*
 * Shows the data-management screen with two contact rows and a back button, where each row opens a
 * mail app addressed to a fixed mailto URI. onCreate locates the views by name through the
 * ResourceLookup instance. Closing via finish() plays the slide-out transition set in the
 * override.
 */
package org.lanvavik.com.preview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavik.livewallpaper.galaxy.R;

import org.lanvavik.com.preview.util.ResourceLookup;

public class ManageActivity extends Activity implements View.OnClickListener{

    private LinearLayout contactLayout;
    private LinearLayout queryLayout;
    private ImageView backButton;
    private TextView titleView;
    private ResourceLookup resources;

    @Override
    public void finish() {
        super.finish();
        // The transition is set right after super.finish() so it replaces the default exit
        // animation. It needs resources, which onCreate assigns first.
        overridePendingTransition(resources.getAnimId("window_translate_in"), resources.getAnimId("window_translate_out"));
    }

    @Override
    public void onClick(View v) {
        Intent email;
        int id = v.getId();
        // Views are found by name through ResourceLookup but compared here against R
        // constants. Both must resolve to the same ids, or a click matches no branch.
        if (id == R.id.ll_manage_contact) {
            // ACTION_SENDTO with a mailto URI is handled only by apps that accept mailto; when
            // none does, startActivity throws and the catch below logs it.
            Uri emailData = Uri.parse("mailto:themes_privacy@vendor.example");
            email = new Intent(android.content.Intent.ACTION_SENDTO, emailData);
            try {
                startActivity(email);
                // The slide transition runs only when startActivity succeeded, since it follows it
                // inside the try.
                overridePendingTransition(resources.getAnimId("window_translate_in_right"), resources.getAnimId("window_translate_out_left"));
            } catch (ActivityNotFoundException e) {
                // No email app is installed.
                e.printStackTrace();
            }
        } else if (id == R.id.ll_query_contact) {
            // Same flow as the contact row, with a different recipient.
            Uri query = Uri.parse("mailto:dpo@vendor.example");
            email = new Intent(android.content.Intent.ACTION_SENDTO, query);
            try {
                startActivity(email);
                overridePendingTransition(resources.getAnimId("window_translate_in_right"), resources.getAnimId("window_translate_out_left"));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.iv_manage_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is passed to getInstance, so this argument does not tie the
        // lookup to this activity.
        resources = ResourceLookup.getInstance(getApplicationContext());
        // resources is assigned before setContentView and the view lookups because the layout and
        // every view id here are resolved through it.
        setContentView(resources.getLayoutId("activity_manage"));
        contactLayout = findViewById(resources.getIdId("ll_manage_contact"));
        queryLayout = findViewById(resources.getIdId("ll_query_contact"));
        backButton = findViewById(resources.getIdId("iv_manage_back"));
        titleView = findViewById(resources.getIdId("tv_manage_title"));

        contactLayout.setOnClickListener(this);
        queryLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The title text comes from the R string table rather than from ResourceLookup.
        titleView.setText(getResources().getString(R.string.manage_data));
    }
}
