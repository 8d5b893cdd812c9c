/*
 * Shows a call-in-progress screen with a running timer, using a contact name and photo taken from
 * the intent. A proximity wake lock turns the screen off while the phone is near the sensor. It is
 * taken in onCreate and onResume, dropped in onPause and onDestroy, and switched by the speaker
 * button. The chat and end-call buttons both just close the screen.
 */
package fake.prank.widget.whats.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import fake.prank.widget.whats.R;

public class VoipActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageButton speakerButton, chatButton, muteButton, endCallButton;
    private int tickCount = 0;

    private PowerManager.WakeLock wakeLock;
    private PowerManager powerManager;

    /**
     * Suppresses lint's API-level check on the proximity lock constant. The lock is created once
     * and reused, and powerManager must already be set, which onCreate does before its first call.
     * The isHeld check keeps the reference-counted lock at a single hold, so one release frees it.
     */
    @SuppressLint("NewApi")
    public void acquireWakeLock() {
        if (wakeLock == null) {

            wakeLock = powerManager.newWakeLock(
                    PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "inCall");

        }

        if (!wakeLock.isHeld()) {

            wakeLock.acquire();

        }

    }

    public void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.speaker_btn:
                speakerButton.setSelected(!speakerButton.isSelected());
                // With the speaker on, the lock is released so the screen stays lit; with the
                // speaker off, the lock is taken back.
                if (speakerButton.isSelected()) {
                    releaseWakeLock();
                } else {
                    acquireWakeLock();
                }
                break;
            case R.id.mute_btn:
                muteButton.setSelected(!muteButton.isSelected());
                break;
            case R.id.chat_btn:
                finish();
                break;
            case R.id.end_call_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voip_activity_v2);

        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        String profilePic = intent.getStringExtra("photo");

        speakerButton = findViewById(R.id.speaker_btn);
        speakerButton.setOnClickListener(this);
        chatButton = findViewById(R.id.chat_btn);
        chatButton.setOnClickListener(this);
        muteButton = findViewById(R.id.mute_btn);
        muteButton.setOnClickListener(this);
        endCallButton = findViewById(R.id.end_call_btn);
        endCallButton.setOnClickListener(this);

        TextView nameTextView = findViewById(R.id.name);
        // A missing name falls back to a generic contact label.
        if (name != null) {
            nameTextView.setText(name);
        } else {
            nameTextView.setText(getString(R.string.contact_name));
        }

        ImageView profileImageView = findViewById(R.id.profile_picture);
        // Without a photo string, the default call avatar is shown.
        if (profilePic != null && !profilePic.isEmpty() && Uri.parse(profilePic) != null) {
            profileImageView.setImageURI(Uri.parse(profilePic));
        } else {
            profileImageView.setImageResource(R.drawable.avatar_contact_call);
        }

        final Chronometer chronometer = findViewById(R.id.call_status);
        // The base is set to now, so the timer starts from zero.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                tickCount++;
            }
        });

        // get an instance of the power manager
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        acquireWakeLock();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Takes the lock back when the call screen returns, unless speaker is on.
        if (!speakerButton.isSelected()) {
            acquireWakeLock();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the call screen drops the lock so other apps are not blanked near the sensor.
        releaseWakeLock();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The lock is released again here; the null and isHeld guard makes this do nothing after
        // onPause.
        releaseWakeLock();
    }
}
