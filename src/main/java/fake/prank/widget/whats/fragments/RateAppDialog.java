/*
 * Shows a rating prompt with HTML text and two buttons, and opens this app's store page when the
 * user chooses to rate. openPlayStore tries a market: link first and falls back to the web store
 * page when no app handles it, then sets "alreadyRated" in Preferences. The close button only
 * dismisses the dialog.
 */
package fake.prank.widget.whats.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import fake.prank.widget.whats.Preferences;
import fake.prank.widget.whats.R;

public class RateAppDialog extends DialogFragment {

    /**
     * Static, so other screens can open the store page without showing the dialog; the flag is set
     * once the store page is opened, whether or not a rating is left.
     */
    public static void openPlayStore(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())
            ));
        }
        Preferences.putBoolean(context, "alreadyRated", true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the title area, leaving only the inflated layout.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View htmlView = LayoutInflater.from(getActivity()).inflate(R.layout.rate_app_dialog, null, false);
        TextView messageTextView = htmlView.findViewById(R.id.tv_rate_message);
        // The overload taking flags exists from Android N; older versions use the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            messageTextView.setText(Html.fromHtml(getString(R.string.rating_dialog_message), Html.FROM_HTML_MODE_LEGACY));
        } else {
            messageTextView.setText(Html.fromHtml(getString(R.string.rating_dialog_message)));
        }
        htmlView.findViewById(R.id.btn_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayStore(getActivity());
                getDialog().dismiss();
            }
        });

        htmlView.findViewById(R.id.btn_rate_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        return new AlertDialog.Builder(getActivity())
                .setView(htmlView).create();
    }

}
