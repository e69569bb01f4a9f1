/*
 * Collects static helpers that build and show AlertDialogs and a popup menu, each reporting the
 * user's choice through one of the nested listener interfaces, plus formatters for pay ranges,
 * dates and lists. The dialog helpers show in the Context they are given and must be called on the
 * main thread.
 */
package com.velvotia.serveturelibrary.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.velvotia.serveturelibrary.R;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ViewUtil {

    /**
     * Receives the two button choices of showPermissionRationale.
     */
    public interface DialogChoiceListener {
        void onOkClicked();

        void onCancelClicked();
    }

    /**
     * Receives the choice from showContactPopupWindow; only the items that were added can fire.
     */
    public interface ContactPopupListener {
        void onCallClicked();

        void onTextClicked();
    }

    /**
     * Used by showAlertDialogWithInputField; the comment passed on OK is already trimmed.
     */
    public interface DialogCommentListener {
        void onOkClickedWithComment(String comment);

        void onCancelClicked();
    }

    /**
     * Receives showThreeOptionDialog's positive, neutral and negative buttons, in that order.
     */
    public interface DialogThreeOptionListener {
        void onFirstOptionClicked();

        void onSecondOptionClicked();

        void onNoClicked();
    }

    /**
     * A spinner-only dialog that neither back press nor an outside touch can dismiss; it is
     * created but not shown, and the caller must both show and dismiss it.
     */
    public static AlertDialog createLoadingDialog(Context context) {
        return new AlertDialog.Builder(context)
                .setView(new ProgressBar(context))
                .setCancelable(false)
                .create();
    }

    /**
     * A zero bound is left out, so 12 and 0 give "$12.00"; two different bounds give "$12.00 - $15.00".
     */
    public static String formatPayRange(Double minPay, Double maxPay) {
        // Always US currency formatting with two decimals, whatever the device locale.
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        // A null bound counts as zero, so it is left out just like a zero bound.
        double min = minPay == null ? 0 : minPay;
        double max = maxPay == null ? 0 : maxPay;
        // Checked first, so a zero max or equal bounds print only min; with both bounds null the
        // result is "$0.00".
        if (max == 0 || max == min) {
            return format.format(min);
        }
        // Reached only when max is non-zero and differs from min, so 0 and 15 give "$15.00".
        if (min == 0) {
            return format.format(max);
        }
        // The bounds are printed in the order given, so 15 and 12 give "$15.00 - $12.00".
        return format.format(min) + " - " + format.format(max);
    }

    public static String getDate(long millis, String pattern) {
        // A new formatter per call, using the device's default locale and time zone; the pattern
        // letters follow SimpleDateFormat.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String createCommaSeparatedString(Iterable<?> items) {
        // A null input gives an empty string; items are joined by their text form, so a list of a
        // and b gives "a, b".
        return items == null ? "" : TextUtils.join(", ", items);
    }

    /**
     * displayType "call" offers only the call, "text" only the text message, anything else both.
     */
    public static void showContactPopupWindow(View anchor, String name, String displayType, ContactPopupListener listener) {
        Context context = anchor.getContext();
        PopupMenu popup = new PopupMenu(context, anchor);
        if (!"text".equals(displayType)) {
            // The contact's name is passed as the format argument of the item's string resource.
            popup.getMenu().add(0, 1, 0, context.getString(R.string.contact_popup_call, name));
        }
        if (!"call".equals(displayType)) {
            popup.getMenu().add(0, 2, 1, context.getString(R.string.contact_popup_text, name));
        }
        popup.setOnMenuItemClickListener(item -> {
            // Any id other than 1 is treated as the text item, which holds because only ids 1 and
            // 2 are ever added.
            if (item.getItemId() == 1) {
                listener.onCallClicked();
            } else {
                listener.onTextClicked();
            }
            return true;
        });
        popup.show();
    }

    public static void showAlertDialogWithInputField(String title, String message, String okText, String cancelText,
                                                     DialogCommentListener listener, Context context, boolean cancelable,
                                                     int inputType, String hint, Boolean commentRequired) {
        EditText input = new EditText(context);
        input.setInputType(inputType);
        input.setHint(hint);
        // OK gets a null listener here and its own click handler after show, because a builder-set
        // listener closes the dialog on every click; the later handler decides itself whether to
        // dismiss.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(input)
                .setCancelable(cancelable)
                .setPositiveButton(okText, null)
                .setNegativeButton(cancelText, (d, which) -> listener.onCancelClicked())
                .show();
        // getButton returns the button only once the dialog is shown, which is why this runs after
        // show.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String comment = input.getText().toString().trim();
            // Boolean.TRUE.equals treats a null commentRequired as not required; a whitespace-only
            // entry is empty after trim, so it marks the field and keeps the dialog open.
            if (Boolean.TRUE.equals(commentRequired) && comment.isEmpty()) {
                input.setError(context.getString(R.string.field_required));
                return;
            }
            // Dismisses first, then hands over the trimmed text.
            dialog.dismiss();
            listener.onOkClickedWithComment(comment);
        });
    }

    public static void showThreeOptionDialog(String title, String message, String firstOption, String secondOption, String noText,
                                             DialogThreeOptionListener listener, Context context, boolean cancelable) {
        // Each button closes the dialog after its callback; a cancelable dialog closed by back or
        // an outside tap calls none of the three.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(firstOption, (d, which) -> listener.onFirstOptionClicked())
                .setNeutralButton(secondOption, (d, which) -> listener.onSecondOptionClicked())
                .setNegativeButton(noText, (d, which) -> listener.onNoClicked())
                .show();
    }

    public static void showMessageDialog(Context context, String message) {
        // OK only closes the dialog, and no listener is called.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Like showMessageDialog, but the dialog also closes by itself after three seconds.
     */
    public static void showTempErrorDialog(Context context, String message) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        // The timer runs on the main looper; if the user already pressed OK, dismissing the closed
        // dialog again does nothing.
        new Handler(Looper.getMainLooper()).postDelayed(dialog::dismiss, 3000);
    }

    public static void showPermissionRationale(Context context, DialogChoiceListener listener, String message) {
        // Not cancelable, so the user must press OK or Cancel and exactly one listener method
        // runs.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (d, which) -> listener.onOkClicked())
                .setNegativeButton(android.R.string.cancel, (d, which) -> listener.onCancelClicked())
                .show();
    }
}
