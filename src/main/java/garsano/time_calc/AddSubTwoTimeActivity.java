/*
 * Adds or subtracts two times typed as hours, minutes and seconds. The calculate listener reads
 * the six fields and turns blanks into zero. It parses them and passes two TimeValue objects to
 * TimeValue.add or TimeValue.subtract, chosen by the checked radio button. It then shows the
 * result's hours, minutes and seconds. Any exception raised on the way, such as a parse failure,
 * appears as a toast instead of a result, and the clear listener empties every input and output.
 */
package garsano.time_calc;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class AddSubTwoTimeActivity extends AppCompatActivity {
    /**
     * Result views, written only from the TimeValue returned by add or subtract and emptied by the
     * clear button.
     */
    private TextView hoursResult;
    private TextView minutesResult;
    private TextView secondsResult;
    private EditText hoursInput;
    private EditText minutesInput;
    private EditText secondsInput;
    /**
     * Second operand of the calculation: these three fields become the right-hand TimeValue for
     * both add and subtract.
     */
    private EditText stopHoursInput;
    private EditText stopMinutesInput;
    private EditText stopSecondsInput;
    private RadioGroup operationGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sub_two_time);
        hoursInput = findViewById(R.id.edit_hours);
        minutesInput = findViewById(R.id.edit_minutes);
        secondsInput = findViewById(R.id.edit_seconds);
        stopHoursInput = findViewById(R.id.edit_hours_stop);
        stopMinutesInput = findViewById(R.id.edit_minutes_stop);
        stopSecondsInput = findViewById(R.id.edit_seconds_stop);
        hoursResult = findViewById(R.id.txthours);
        minutesResult = findViewById(R.id.txtminutes);
        secondsResult = findViewById(R.id.txtseconds);
        operationGroup = findViewById(R.id.gop);
        Button calculate = findViewById(R.id.calculate_button);
        Button clear = findViewById(R.id.clear_button);
        // Clearing also empties the result views, so no earlier result stays beside blank inputs.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hoursInput.setText("");
                minutesInput.setText("");
                secondsInput.setText("");
                stopHoursInput.setText("");
                stopMinutesInput.setText("");
                stopSecondsInput.setText("");
                hoursResult.setText("");
                minutesResult.setText("");
                secondsResult.setText("");
            }
        });

        calculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String startHour = hoursInput.getText().toString();
                    String startMin = minutesInput.getText().toString();
                    String startSec = secondsInput.getText().toString();
                    String endHour = stopHoursInput.getText().toString();
                    String endMin = stopMinutesInput.getText().toString();
                    String endSec = stopSecondsInput.getText().toString();

                    // Only an exactly empty field becomes "0". A field holding just spaces is not
                    // trimmed, so parseInt rejects it and the catch below shows the error.
                    if (startHour.equals(""))
                        startHour = "0";

                    if (startMin.equals(""))
                        startMin = "0";

                    if (startSec.equals(""))
                        startSec = "0";

                    if (endHour.equals(""))
                        endHour = "0";

                    if (endMin.equals(""))
                        endMin = "0";

                    if (endSec.equals(""))
                        endSec = "0";

                    // parseInt throws NumberFormatException for text such as "1a" or for numbers
                    // beyond the int range. The catch block turns that into a toast, and the
                    // result views keep their earlier values.
                    int firstHour = Integer.parseInt(startHour);
                    int firstMin = Integer.parseInt(startMin);
                    int firstSec = Integer.parseInt(startSec);
                    int secondHour = Integer.parseInt(endHour);
                    int secondMin = Integer.parseInt(endMin);
                    int secondSec = Integer.parseInt(endSec);

                    // The operation comes from the checked button's position among the group's
                    // children, not from its id, so reordering the buttons in the layout swaps the
                    // operations. With nothing checked the id is -1, findViewById(-1) returns null
                    // and indexOfChild(null) returns -1, so the subtract branch runs.
                    int selectedId = operationGroup.getCheckedRadioButtonId();
                    View radioButton = operationGroup.findViewById(selectedId);
                    int indexId = operationGroup.indexOfChild(radioButton);
                    TimeValue elapsedObject;
                    // first option adds, any other subtracts
                    if (indexId == 0)
                        elapsedObject = TimeValue.add(new TimeValue(firstHour, firstMin, firstSec), new TimeValue(secondHour, secondMin, secondSec));
                    else
                        elapsedObject = TimeValue.subtract(new TimeValue(firstHour, firstMin, firstSec), new TimeValue(secondHour, secondMin, secondSec));
                    hoursResult.setText(String.valueOf(elapsedObject.hours));
                    minutesResult.setText(String.valueOf(elapsedObject.minutes));
                    secondsResult.setText(String.valueOf(elapsedObject.seconds));
                } catch (Exception e) {
                    // The toast shows the exception's own message text, for example the
                    // NumberFormatException text that names the rejected input.
                    Toast.makeText(AddSubTwoTimeActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

}
