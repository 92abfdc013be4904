/*
 * Builds an AlertDialog from four strings stored in the fragment's arguments and reports button
 * taps to a ConfirmListener. Create it through newInstance, because onCreateDialog reads
 * getArguments without a null check. The strings are kept in the Bundle and are restored with the
 * fragment, but the listener is a plain field that must be set separately.
 */
package dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Message dialog with optional title and up to two buttons; a button whose text is empty is not
 * shown.
 */
public class ConfirmDialog extends DialogFragment {
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_POSITIVE = "positive";
    private static final String KEY_NEGATIVE = "negative";

    /**
     * Not saved with the fragment; while it is null, a button tap only closes the dialog.
     */
    private ConfirmListener listener;

    public static ConfirmDialog newInstance(String title, String message, String positive, String negative) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putString(KEY_POSITIVE, positive);
        args.putString(KEY_NEGATIVE, negative);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        // The message is set whatever its value, even null or empty.
        builder.setMessage(args.getString(KEY_MESSAGE));
        String title = args.getString(KEY_TITLE);
        // TextUtils.isEmpty treats null and "" alike, so an empty title leaves the dialog without
        // a title bar.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        String positive = args.getString(KEY_POSITIVE);
        // null or "" shows no positive button; if both button texts are empty, the dialog can only
        // be cancelled.
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (listener != null) listener.onPositiveClick();
                }
            });
        }
        String negative = args.getString(KEY_NEGATIVE);
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (listener != null) listener.onNegativeClick();
                }
            });
        }
        return builder.create();
    }

    /**
     * Each method runs after its matching button is tapped, and AlertDialog dismisses the dialog
     * on either button.
     */
    public interface ConfirmListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
