/*
 * Lets the user edit one chat message passed in by another screen and hands the edited copy back
 * as an activity result. onCreate reads a Serializable Message and its list position from the
 * intent, fills the text, time, duration and read-status views, and sets the author toggle from
 * the message type. The click handlers setTime, setDuration and setReadStatus write straight into
 * the held message, while the text and author are copied in only by saveMessage. Saving returns
 * the message with its position, deleting returns only the position, and the back key offers a
 * choice between saving and discarding.
 */
package fake.prank.widget.whats.activities;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import fake.prank.widget.whats.R;
import fake.prank.widget.whats.model.Message;

import java.util.Calendar;

public class EditMessageActivity extends AppCompatActivity {

    /**
     * Working copy deserialized from the intent; every edit lands here and the whole object is
     * returned on save.
     */
    private Message message;
    /**
     * pos is echoed back unchanged with the result; readStatus cycles through 0 to 2; msgType is
     * the type the message arrived with and selects which sent/received pair saveMessage writes.
     */
    private int pos, readStatus, msgType;
    private EditText messageField;
    private TextView timeView, durationView;
    private ImageView statusImage;
    private ImageButton authorToggle;

    /**
     * Returns false and stays open when a text message is empty; otherwise it sets RESULT_OK with
     * the edited message and finishes. Types come in pairs: 0/1, 2/3 and 4/5, the even one
     * while the author toggle is selected.
     */
    private boolean saveMessage() {
        boolean result = true;
        // The author toggle picks the sent or received variant of each message type
        if (msgType == 0 || msgType == 1) {
            // Only the plain text pair (0 and 1) rejects empty text; the other pairs accept an
            // empty field and simply store an empty caption.
            if (messageField.getText().toString().length() > 0) {
                message.setText(messageField.getText().toString());
                message.setType(authorToggle.isSelected() ? 0 : 1);
            } else {
                Toast toast = Toast.makeText(this, R.string.empty_message_error, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                result = false;
            }
        } else if (msgType == 2 || msgType == 3) {
            message.setText(messageField.getText().toString());
            message.setType(authorToggle.isSelected() ? 2 : 3);
        } else if (msgType == 4 || msgType == 5) {
            message.setText(messageField.getText().toString());
            message.setType(authorToggle.isSelected() ? 4 : 5);
        }
        // A type outside 0 to 5 matches no branch, so its text and type stay as received and it is
        // still returned with result true.
        if (result) {
            Intent returnIntent = new Intent();
            // For example, type 3 with the toggle switched on comes back as type 2 under the same
            // position.
            returnIntent.putExtra("msg", message);
            returnIntent.putExtra("position", pos);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly. Save runs saveMessage, which can refuse an empty
        // text and leave the activity open after the dialog closes. Discard finishes without
        // calling setResult, so the caller gets the default cancelled result.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.discard_changes));
        builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                saveMessage();
            }
        });
        builder.setNegativeButton(R.string.discard, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_message);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_activity_edit_message);

        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow finishes at once, without the save prompt that the back key
        // shows.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Setting an ad to the Message Activity
        final AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("D4959CDCCEB5C84F25B8339C9270927E").build();
        adView.loadAd(adRequest);
        // The banner is made visible only after an ad has loaded.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });

        messageField = findViewById(R.id.msgEditText);
        timeView = findViewById(R.id.timeTextView);
        durationView = findViewById(R.id.durationTextView);
        statusImage = findViewById(R.id.forward_status);

        Intent intent = getIntent();
        // Callers must put a Message under "msg", because it is used immediately below; a missing
        // "position" defaults to 0.
        message = (Message)intent.getSerializableExtra("msg");
        pos = intent.getIntExtra("position", 0);
        readStatus = message.getReadStatus();
        // The original type is kept; saveMessage maps the toggle back onto the same
        // pair, so a message never changes kind while being edited.
        msgType = message.getType();
        messageField.setText(message.getText());
        timeView.setText(message.getTime());
        if (msgType == 4 || msgType == 5) {
            findViewById(R.id.set_duration_container).setVisibility(View.VISIBLE);
            durationView.setText(message.getDuration());
        } else {
            findViewById(R.id.set_duration_container).setVisibility(View.GONE);
        }

        // Read statuses 0, 1 and 2 map to three tick icons; any other value sets no image here.
        switch (readStatus) {
            case 2:
                statusImage.setImageResource(R.drawable.msg_status_client_read);
                break;
            case 1:
                statusImage.setImageResource(R.drawable.msg_status_client_received);
                break;
            case 0:
                statusImage.setImageResource(R.drawable.msg_status_server_receive);
                break;
        }

        View messageLayout = findViewById(R.id.messageFieldLayout);
        // Hide the message field when there is no caption text
        if (message.getText().length() == 0) {
            messageLayout.setVisibility(View.GONE);
        }

        messageField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The error appears as soon as the field becomes empty, for every type, although
                // only types 0 and 1 are refused on save.
                if (s.toString().isEmpty()) {
                    messageField.setError(getString(R.string.empty_message_error));
                } else {
                    messageField.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        authorToggle = findViewById(R.id.author_toggle);
        // Even types start with the toggle selected, matching the mapping in saveMessage.
        if(message.getType() == 0 || message.getType() == 2 || message.getType() == 4) {
            authorToggle.setSelected(true);
        }
        // A tap anywhere on the author row flips the toggle; its state is read only when saving.
        findViewById(R.id.set_author_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                authorToggle.setSelected(!authorToggle.isSelected());
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_message, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_save) {
            // A refused save leaves the activity open; either way the item is then passed on to
            // the superclass.
            saveMessage();
        } else if (id == R.id.action_delete) {
            // Delete answers RESULT_OK with "position" but no "msg" extra; that missing extra is
            // the only difference from a save result.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("position", pos);
            setResult(RESULT_OK, returnIntent);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The duration is picked with a 24-hour time picker and stored as hours and minutes, for
     * example 00:05 for a five-minute value.
     */
    public void setDuration(View view) {
        // The picker opens at the current clock time, not at the stored duration. The chosen hour
        // and minute are set on today's calendar and formatted, so 1 h 30 min becomes 01:30.
        final Calendar mCurrentTime = Calendar.getInstance();
        TimePickerDialog mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                mCurrentTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                mCurrentTime.set(Calendar.MINUTE, selectedMinute);
                mCurrentTime.set(Calendar.SECOND, 0);
                mCurrentTime.set(Calendar.MILLISECOND, 0);
                java.text.DateFormat f = new java.text.SimpleDateFormat("HH:mm");
                message.setDuration(f.format(mCurrentTime.getTimeInMillis()));
                durationView.setText(message.getDuration());
            }
        }, mCurrentTime.get(Calendar.HOUR_OF_DAY), mCurrentTime.get(Calendar.MINUTE), true);
        mTimePicker.show();
    }

    /**
     * Advances 0 to 1 to 2 and wraps; for example, 2 becomes 3 and is reset to 0. The new value is
     * written into the message at once, and the icon is redrawn with the same mapping as onCreate.
     */
    public void setReadStatus(View view) {
        readStatus++;
        if (readStatus >= 3) {
            readStatus = 0;
        }
        message.setReadStatus(readStatus);
        switch (readStatus) {
            case 2:
                statusImage.setImageResource(R.drawable.msg_status_client_read);
                break;
            case 1:
                statusImage.setImageResource(R.drawable.msg_status_client_received);
                break;
            case 0:
                statusImage.setImageResource(R.drawable.msg_status_server_receive);
                break;
        }
    }

    /**
     * Stores the picked time as text in the device's own time format, so 14:30 may be saved in
     * 24-hour or 12-hour form depending on system settings, even though the picker itself always
     * runs in 24-hour mode.
     */
    public void setTime(View view) {
        final Calendar mCurrentTime = Calendar.getInstance();
        TimePickerDialog mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                mCurrentTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                mCurrentTime.set(Calendar.MINUTE, selectedMinute);
                mCurrentTime.set(Calendar.SECOND, 0);
                mCurrentTime.set(Calendar.MILLISECOND, 0);
                java.text.DateFormat f = android.text.format.DateFormat.getTimeFormat(EditMessageActivity.this);
                message.setTime(f.format(mCurrentTime.getTimeInMillis()));
                timeView.setText(message.getTime());
            }
        }, mCurrentTime.get(Calendar.HOUR_OF_DAY), mCurrentTime.get(Calendar.MINUTE), true);
        mTimePicker.show();
    }
}
