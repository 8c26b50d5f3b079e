/*
 * Builds and shows modal AlertDialogs on the given Activity. The two level-error dialogs inflate a
 * layout and fill two hint TextViews from format strings. Each level in those hints is wrapped by
 * formatLevel as an HTML font tag and rendered through Html.fromHtml. Each dialog also bolds the
 * title through its paint and wires the OK view to dismiss. showRestartNotice hands a fixed
 * English message to DialogUtil.showConfirmDialog.
 */
package com.obvolio.radar.tv.guest;

import android.app.Activity;
import android.text.Html;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.util.DialogUtil;

/**
 * the added dialogs related to audience connect
 */
public class GuestDialogs {
    /**
     * Shows the level error using the dialog_guest_error_streamer layout; it follows the same
     * steps as showGuestError.
     */
    public static void showStreamerLevelError(final Activity activity, int streamerLevel, int contributorLevel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_guest_error_streamer, null);
        TextView tvContributorLevel = (TextView) dialogView.findViewById(R.id.tv_contributor_level);
        TextView tvStreamerLevel = (TextView) dialogView.findViewById(R.id.tv_streamer_level);
        // The format string receives markup from formatLevel, so Html.fromHtml must run after
        // String.format for the coloured number to render.
        tvContributorLevel.setText(Html.fromHtml(String.format(activity.getString(R.string.contributor_level_error_hint), formatLevel(contributorLevel))));
        TextView tvTitle = ((TextView) dialogView.findViewById(R.id.tv_title));
        TextPaint tp = tvTitle.getPaint();
        // Fake bold draws the title thicker with its current typeface, without needing a bold
        // font.
        tp.setFakeBoldText(true);
        tvStreamerLevel.setText(Html.fromHtml(String.format(activity.getString(R.string.streamer_level_error_hint), formatLevel(streamerLevel))));
        builder.setView(dialogView);
        // The dialog is created before the listener is attached so the listener can capture it and
        // dismiss it.
        final AlertDialog dialog = builder.create();
        dialogView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Identical to showStreamerLevelError except that it inflates the dialog_guest_error layout,
     * so keep the two in step when changing either.
     */
    public static void showGuestError(final Activity activity, final int streamerLevel, final int contributorLevel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_guest_error, null);
        TextView tvContributorLevel = (TextView) dialogView.findViewById(R.id.tv_contributor_level);
        TextView tvStreamerLevel = (TextView) dialogView.findViewById(R.id.tv_streamer_level);
        tvContributorLevel.setText(Html.fromHtml(String.format(activity.getString(R.string.contributor_level_error_hint), formatLevel(contributorLevel))));
        TextView tvTitle = ((TextView) dialogView.findViewById(R.id.tv_title));
        TextPaint tp = tvTitle.getPaint();
        tp.setFakeBoldText(true);
        tvStreamerLevel.setText(Html.fromHtml(String.format(activity.getString(R.string.streamer_level_error_hint), formatLevel(streamerLevel))));
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialogView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Example: formatLevel(12) returns <font color="#ee2668">12</font> followed by a trailing
     * space. The trailing space separates the number from whatever follows it in the hint.
     */
    public static String formatLevel(int level) {
        String color = "#ee2668";
        return "<font color=\"" + color + "\">" + level + "</font> ";
    }
    public static void showRestartNotice(Activity activity) {
        // Passes a null title and a null final argument; only the message and the OK label are
        // supplied.
        DialogUtil.showConfirmDialog(activity,
                null,
                "Streamer needs to restart the stream in order for Guesting to work properly.",
                activity.getString(R.string.ok), null);
    }
}
