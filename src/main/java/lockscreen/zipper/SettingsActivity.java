/*
 * Runs the settings screen: four switches bound through SwitchBinder to preference keys, a 12 or
 * 24 hour time format dialog, a pattern password that can be set, changed and switched on or off,
 * links to the two wallpaper pickers, and share, rate and feedback actions through RateHelper.
 * Password entry in showPasswordDialog is a small state machine in passwordMode and passwordStep.
 * Mode 1 checks the old pattern and then switches to mode 0, and mode 0 takes a new pattern and a
 * matching confirmation before saving it and checking passwordSwitch.
 */
package lockscreen.zipper;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import helpers.RateHelper;

import utils.PrefsUtil;
import utils.ScreenUtil;
import utils.SwitchBinder;

import com.itsxtt.patternlock.PatternLockView;

import java.util.ArrayList;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Also checked from showPasswordDialog once a new password is saved, so it must be found in
     * onCreate before any dialog can open.
     */
    Switch passwordSwitch;

    void setupOptions(){

    }
    /**
     * Stores "0" for the 12 hour choice or "1" for the 24 hour choice under "timeFormat" and
     * closes on either tap; the width is set after show() to 80% of ScreenUtil.screenWidth.
     */
    private void showTimeFormatDialog() {

        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_time_format);

        dialog.show();

        dialog.findViewById(R.id.bg).getLayoutParams().width = (int) (ScreenUtil.screenWidth * 0.8);
        dialog.findViewById(R.id.radio12).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefsUtil.putString("timeFormat" , "0" , SettingsActivity.this);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.radio24).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefsUtil.putString("timeFormat" , "1" , SettingsActivity.this);
                dialog.dismiss();

            }
        });

    }

    /**
     * Holds the first entry of a new pattern until the confirmation step compares against it.
     */
    String savedPassword = "";
    /**
     * Reset when a dialog opens, so a dialog dismissed during confirmation leaves the next one at
     * the first entry.
     */
    int passwordStep = 0;
    /**
     * 0 while entering a new pattern, any other value while checking the stored one; a correct old
     * pattern sets it to 0 inside the same dialog.
     */
    int passwordMode;

    /**
     * mode 0 sets a new password and mode 1 first checks the stored one. onComplete joins the
     * pattern's cell indices into a digit string, so cells 0, 1, 2 and 5 give "0125", and returns
     * false in every branch.
     */
    public void showPasswordDialog(int mode){
        passwordMode = mode;
        passwordStep = 0;
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_password);
        dialog.show();
        int width = (int) (ScreenUtil.screenWidth * 0.8f);
        dialog.findViewById(R.id.bg).getLayoutParams().width = width;
        PatternLockView view = dialog.findViewById(R.id.patternView);
        TextView title = dialog.findViewById(R.id.title);
        if (mode == 0){
            title.setText("Enter New Password");
        } else {
            title.setText("Enter Old Password");
        }
        view.setOnPatternListener(new PatternLockView.OnPatternListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(ArrayList<Integer> list) {

            }

            @Override
            public boolean onComplete(ArrayList<Integer> list) {
                StringBuilder stringBuilder = new StringBuilder();
                for (Integer i : list){
                    stringBuilder.append(i.intValue());
                }

                String s = stringBuilder.toString();

                if (passwordMode == 0){
                    if (passwordStep == 0){
                        // The digit string needs at least 4 characters; a shorter one shows a
                        // toast and leaves the step at 0.
                        if (s.length() >= 4) {
                            savedPassword = s;
                            title.setText("Confirm Password");
                            passwordStep = passwordStep + 1;
                        } else {
                            Toast.makeText(SettingsActivity.this, "Password lenght must be 4 or greater", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // A match saves the pattern, enables the lock and closes the dialog; a
                        // mismatch goes back to step 0, so both entries are asked for again.
                        if (s.equals(savedPassword) || s == savedPassword){
                            PrefsUtil.putString("password", s, SettingsActivity.this);
                            PrefsUtil.putString("passwordEnabled", "1", SettingsActivity.this);
                            Toast.makeText(SettingsActivity.this, "Password Set Sucessfully", Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                            passwordSwitch.setChecked(true);
                        } else {
                            title.setText("Enter New Password");
                            passwordStep = 0;
                            Toast.makeText(SettingsActivity.this, "Wrong Password try again", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // On a match the same dialog moves to new-password mode at step 0, so the next
                    // pattern drawn starts setting the new password; on a mismatch mode and step
                    // stay as they are.
                    String storedPassword = PrefsUtil.getString("password" , SettingsActivity.this);
                    if (s == storedPassword){
                        title.setText("Enter New Password");
                        passwordMode = 0;
                        passwordStep = 0;
                    } else if (s.equals(storedPassword)){
                        title.setText("Enter New Password");
                        passwordMode = 0;
                        passwordStep = 0;
                    } else {
                        Toast.makeText(SettingsActivity.this, "Wrong password, try again", Toast.LENGTH_LONG).show();
                    }
                }

                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        SwitchBinder.bind(R.id.switch3 , "showDate" , this);
        SwitchBinder.bind(R.id.switch4 , "transparentBg" , this);
        SwitchBinder.bind(R.id.switchVibration , "vibration" , this);
        SwitchBinder.bind(R.id.switchScrollToCenter , "scrollToCenter" , this);
        findViewById(R.id.backCont).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        passwordSwitch = findViewById(R.id.passwordSwitch);
        // Only a stored 1 checks the switch; otherwise it keeps the state the layout gives it.
        if (PrefsUtil.getInt("passwordEnabled", this) == 1){
            passwordSwitch.setChecked(true);
        }
        // A click listener, not a change listener, so the setChecked calls in this class do not
        // trigger it. Turning the switch on with no stored password of at least 4 characters opens
        // the new password dialog and unchecks the switch; it becomes checked only once a password
        // is saved there.
        passwordSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (passwordSwitch.isChecked()){
                    if (PrefsUtil.getString("password" , SettingsActivity.this).length() < 4){
                        showPasswordDialog(0);
                        passwordSwitch.setChecked(false);
                    } else {
                        PrefsUtil.putString("passwordEnabled" , "1" , SettingsActivity.this);
                    }
                } else {
                    PrefsUtil.putString("passwordEnabled" , "0" , SettingsActivity.this);
                }
            }
        });

        // Opens mode 0 when no password of at least 4 characters is stored, otherwise mode 1,
        // which asks for the old one first.
        findViewById(R.id.savePassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PrefsUtil.getString("password" , SettingsActivity.this).length() < 4){
                    showPasswordDialog(0);
                } else {
                    showPasswordDialog(1);
                }
            }
        });
        // Both wallpaper pickers open WallpaperActivity and differ only by the "pref" extra:
        // "wallpaper" here and "zipperWallpaper" below. A SecurityException from the launch is
        // logged instead of propagating.
        findViewById(R.id.lockScreenWallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsActivity.this , WallpaperActivity.class);
                intent.putExtra("pref" , "wallpaper");
                try {
                    startActivity(intent);
                }
                catch (SecurityException e){
                    Log.e("SettingsActivity", "SecurityException when starting activity", e);
                }
            }
        });
        findViewById(R.id.mainWallpaperCont).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsActivity.this , WallpaperActivity.class);
                intent.putExtra("pref" , "zipperWallpaper");
                try {
                    startActivity(intent);
                }
                catch (SecurityException e){
                    Log.e("SettingsActivity", "SecurityException when starting activity", e);
                }
            }
        });

        findViewById(R.id.timeFormatCont).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showTimeFormatDialog();

            }
        });

        setupOptions();
        findViewById(R.id.shareCont).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RateHelper.shareApp(SettingsActivity.this);
            }
        });
        findViewById(R.id.rateCont).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RateHelper.rateApp(SettingsActivity.this);
            }
        });
        findViewById(R.id.feedbackCont).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RateHelper.sendFeedback(SettingsActivity.this);
            }
        });
    }
}
