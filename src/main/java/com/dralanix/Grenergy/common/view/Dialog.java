/*
 * Builds every AlertDialog through the private Builder interface and show, which makes each dialog
 * non-cancelable so only its buttons or items close it. The confirm buttons of the plain dialogs
 * go through confirm, which catches the checked exception that DialogClickListener.confirm may
 * throw. The text dialogs build their fields with field, which limits both the allowed characters
 * and the length. Listeners get plain values, such as an item's text or a field's text, never the
 * dialog itself.
 */
package com.dralanix.Grenergy.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.common.PLog;

import java.io.UnsupportedEncodingException;

/**
 * The app's dialogs, asked for from the main thread.
 */
public class Dialog {

    /**
     * Callbacks for the OK and Cancel buttons; confirm may throw UnsupportedEncodingException,
     * which the dialogs catch and log.
     */
    public interface DialogClickListener {
        void confirm() throws UnsupportedEncodingException;

        void cancel();
    }

    /**
     * Called with the text of the chosen list item.
     */
    public interface DialogItemClickListener {
        void confirm(String item);
    }

    /**
     * confirm gets the field's text as typed, untrimmed, when OK is pressed.
     */
    public interface DialogInputClickListener {
        void confirm(String input);

        void cancel();
    }

    /**
     * confirm gets the three fields' texts in order: old, new, new again. Checking that the two
     * new ones match is left to the listener.
     */
    public interface DialogInputconfirmClickListener {
        void confirm(String oldInput, String input, String inputConfirm);

        void cancel();
    }

    /** A message with one OK button. */
    public static void showRadioDialog(Context context, String msg, DialogClickListener listener) {
        // Passes a null title. cancel on the listener is never called here, because the dialog has
        // only an OK button.
        showMyRadioDialog(context, null, msg, listener);
    }

    /** A title and a message with one OK button. */
    public static void showMyRadioDialog(final Context context, final String title, final String msg,
                                         final DialogClickListener listener) {
        show(context, new Builder() {
            @Override
            public AlertDialog.Builder build() {
                return new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                        .setPositiveButton(android.R.string.ok, confirm(listener));
            }
        });
    }

    /** A question with Cancel and OK. */
    public static void showSelectDialog(Context context, String msg, DialogClickListener listener) {
        // Both button labels come from resources: the app's cancel string and the platform's OK
        // string.
        showSelectDialog(context, msg, context.getString(R.string.cancel), context.getString(android.R.string.ok), listener);
    }

    /** A question with Cancel and a named confirm button. */
    public static void showSelectDialog(Context context, String msg, String confirmText, DialogClickListener listener) {
        showSelectDialog(context, msg, context.getString(R.string.cancel), confirmText, listener);
    }

    /**
     * Cancel calls listener.cancel and the confirm button goes through confirm; either button
     * closes the dialog.
     */
    public static void showSelectDialog(final Context context, final String msg, final String cancelText,
                                        final String confirmText, final DialogClickListener listener) {
        show(context, new Builder() {
            @Override
            public AlertDialog.Builder build() {
                return new AlertDialog.Builder(context).setMessage(msg)
                        .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.cancel();
                            }
                        })
                        .setPositiveButton(confirmText, confirm(listener));
            }
        });
    }

    /** A list to pick one item from; the listener gets the item's text. */
    public static void showListDialog(final Context context, final String title, final String[] items,
                                      final DialogItemClickListener listener) {
        show(context, new Builder() {
            @Override
            public AlertDialog.Builder build() {
                return new AlertDialog.Builder(context).setTitle(title)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the tapped row's index, so the listener gets the string
                                // at that index.
                                listener.confirm(items[which]);
                            }
                        });
            }
        });
    }

    /** One text field that takes only the given characters, at most maxLength of them. */
    public static void showInputDialog(Context context, String title, String digits, int maxLength, String hint,
                                       DialogInputClickListener listener) {
        // Starts the field empty.
        showInputDialog(context, title, digits, maxLength, hint, "", listener);
    }

    /** As above, with the field filled with text at first. */
    public static void showInputDialog(final Context context, final String title, final String digits,
                                       final int maxLength, final String hint, final String text,
                                       final DialogInputClickListener listener) {
        show(context, new Builder() {
            @Override
            public AlertDialog.Builder build() {
                // The field is made inside build, so each dialog shown gets a fresh field, which
                // the OK handler captures.
                final EditText input = field(context, digits, maxLength, hint);
                input.setText(text);
                return new AlertDialog.Builder(context).setTitle(title).setView(input)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.cancel();
                            }
                        })
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Hands over the text as typed, without trimming.
                                listener.confirm(input.getText().toString());
                            }
                        });
            }
        });
    }

    /** Three fields (old value, new value, new value again), as for a password change. */
    public static void showInputconfirmDialog(final Context context, final String title, final String digits,
                                              final int maxLength, final String hintOld, final String hintNew,
                                              final String hintConfirm, final String cancelText,
                                              final String confirmText,
                                              final DialogInputconfirmClickListener listener) {
        show(context, new Builder() {
            @Override
            public AlertDialog.Builder build() {
                final EditText old = field(context, digits, maxLength, hintOld);
                final EditText input = field(context, digits, maxLength, hintNew);
                final EditText inputConfirm = field(context, digits, maxLength, hintConfirm);
                // Stacks the three fields in a vertical column, which becomes the dialog's single
                // view.
                LinearLayout fields = new LinearLayout(context);
                fields.setOrientation(LinearLayout.VERTICAL);
                fields.addView(old);
                fields.addView(input);
                fields.addView(inputConfirm);
                return new AlertDialog.Builder(context).setTitle(title).setView(fields)
                        .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.cancel();
                            }
                        })
                        .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The fields are read when the button is pressed, in the order
                                // old, new, confirm.
                                listener.confirm(old.getText().toString(), input.getText().toString(),
                                        inputConfirm.getText().toString());
                            }
                        });
            }
        });
    }

    /**
     * Each public method describes its dialog in build; show adds the shared settings and displays
     * it.
     */
    private interface Builder {
        AlertDialog.Builder build();
    }

    private static void show(Context context, Builder builder) {
        // Non-cancelable means back and touches outside do not close the dialog, so it ends only
        // through a button, or through an item in the list dialog.
        builder.build().setCancelable(false).show();
    }

    /**
     * Shared OK handler. An UnsupportedEncodingException from the listener is only logged, and the
     * dialog still closes.
     */
    private static DialogInterface.OnClickListener confirm(final DialogClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    listener.confirm();
                } catch (UnsupportedEncodingException e) {
                    PLog.e(e.toString());
                }
            }
        };
    }

    private static EditText field(Context context, String digits, int maxLength, String hint) {
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setSingleLine(true);
        // Only the characters in digits can be typed; for example "0123456789" allows a numeric
        // password and nothing else.
        field.setKeyListener(DigitsKeyListener.getInstance(digits));
        // Caps the field at maxLength characters.
        field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        return field;
    }
}
