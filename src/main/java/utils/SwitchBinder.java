/*
 * Activity helpers. One ties a Switch to a pref stored as "0" or "1". The other shows a two-button
 * dialog that passes the dialog to a Callback for whichever button is pressed.
 */
package utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

public class SwitchBinder {

    /**
     * The switch shows whether the pref reads 1 and saves "1" or "0" when it changes.
     */
    public static void bind(int switchId, final String prefKey, final Activity activity) {
        // The switch is looked up in the activity's current layout, so call this after
        // setContentView.
        Switch s = activity.findViewById(switchId);
        // Any value but 1 shows the switch off, including an unset pref, which getInt reads as 0.
        s.setChecked(PrefsUtil.getInt(prefKey, activity) == 1);
        // The listener is attached after setChecked, so the initial state is not written back.
        s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Stored as text because PrefsUtil keeps every setting as a string; getInt parses
                // it back.
                PrefsUtil.putString(prefKey, isChecked ? "1" : "0", activity);
            }
        });
    }

    /**
     * A dialog that only its two buttons close: back and touches outside it are ignored.
     */
    public static void showDialog(Activity activity, String title, String message, String negativeText, String positiveText,
                                  final Callback onPositive, final Callback onNegative) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both callbacks are invoked without a null check, so callers must pass
                        // both.
                        onPositive.onResult(dialog);
                    }
                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onNegative.onResult(dialog);
                    }
                })
                .show();
    }
}
