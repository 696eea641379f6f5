/*
 * Calculates the span between a start and an end date-time, each entered as separate day, month,
 * year, hour, minute and second fields. onResume reloads the time-format and date-format
 * preferences, derives the date separator, shows or hides the AM/PM spinners and fills both dates
 * with today. The calculate button joins the fields into text and builds a matching Joda-Time
 * pattern. It parses both ends to LocalDateTime and fills three result groups: a years-to-seconds
 * breakdown, whole totals per unit and four-decimal totals per unit. Two linked checkboxes decide
 * whether the dates take part, and text watchers move focus on as fields fill.
 */
package garsano.time_calc;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.joda.time.Days;
import org.joda.time.DurationFieldType;
import org.joda.time.Hours;
import org.joda.time.LocalDateTime;
import org.joda.time.Minutes;
import org.joda.time.Months;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.Seconds;
import org.joda.time.Weeks;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.Calendar;
import java.util.Locale;

public class TimeBetweenDateCalculatorActivity extends AppCompatActivity {

    /**
     * Null when the layout has no ad view; loadAd checks for that before use.
     */
    private AdView adView;
    /**
     * End-time fields, read by the calculate handler as hours, minutes and seconds in that order.
     */
    private EditText toHours;
    private EditText toMinutes;
    private EditText toSeconds;
    /**
     * Start-time fields, read the same way as the end-time fields.
     */
    private EditText fromHours;
    private EditText fromMinutes;
    private EditText fromSeconds;
    /**
     * The selected item's text is appended to each time as the AM/PM marker in 12-hour mode.
     * onResume hides these spinners when timeFormat is "1".
     */
    private Spinner fromAmSpinner;
    private Spinner toAmSpinner;
    /**
     * Assigned in onCreate and read in onResume, which the activity lifecycle runs after onCreate,
     * so it is set by then.
     */
    private SharedPreferences preferences;
    /**
     * "1" selects the 24-hour pattern HH:mm:ss; any other value uses the 12-hour pattern hh:mm:ss
     * a. Reloaded from preferences in every onResume.
     */
    private String timeFormat = "0";
    /**
     * Read only in onResume, where just its separator character is used. The pattern built in the
     * calculate handler keeps day, month, year order.
     */
    private String dateFormat = "dd-MM-yyyy";
    private EditText topDateDay;
    private EditText topDateMonth;
    private EditText topDateYear;
    private EditText bottomDateDay;
    private EditText bottomDateMonth;
    private EditText bottomDateYear;
    /**
     * Set by the checkbox listeners and read while building the start and end text and the
     * pattern.
     */
    private boolean topDateEnabled = true;
    private boolean bottomDateEnabled = true;
    /**
     * onResume derives this from dateFormat. The joined date text and the pattern both use it, so
     * they fit whatever order dateFormat gives.
     */
    private String dateSeparator = "-";

    /**
     * Initializes MobileAds only when the static flag on TimeCalculatorActivity is false, then
     * requests a banner with a default AdRequest. Does nothing when there is no ad view.
     */
    private void loadAd() {
        if (adView != null) {
            if (!TimeCalculatorActivity.adsInitialized)
                MobileAds.initialize(this);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_time_between_date_calculator);

        Button calculate = findViewById(R.id.calculate_button);
        Button clear = findViewById(R.id.clear_button);
        adView = findViewById(R.id.adView);

        fromAmSpinner = findViewById(R.id.from_am);
        toAmSpinner = findViewById(R.id.to_am);

        fromHours = findViewById(R.id.today_day);
        fromMinutes = findViewById(R.id.today_month);
        fromSeconds = findViewById(R.id.today_year);
        toHours = findViewById(R.id.birth_day);
        toMinutes = findViewById(R.id.birth_month);
        toSeconds = findViewById(R.id.birth_year);

        topDateDay = findViewById(R.id.today_day0);
        topDateMonth = findViewById(R.id.today_month0);
        topDateYear = findViewById(R.id.today_year0);
        bottomDateDay = findViewById(R.id.birth_day0);
        bottomDateMonth = findViewById(R.id.birth_month0);
        bottomDateYear = findViewById(R.id.birth_year0);
        CheckBox checkBoxBottom = findViewById(R.id.chkdate_bottom);
        CheckBox checkBoxTop = findViewById(R.id.chkdate_top);

        checkBoxBottom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Disabling the fields keeps their text; the flag, not the enabled state, decides
                // whether the calculation uses them.
                bottomDateDay.setEnabled(b);
                bottomDateMonth.setEnabled(b);
                bottomDateYear.setEnabled(b);
                bottomDateEnabled = b;
                // Setting the other box fires its listener only if its state actually changes, so
                // the two listeners stop after one round instead of calling each other without
                // end.
                checkBoxTop.setChecked(b);
            }
        });

        checkBoxTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                topDateDay.setEnabled(b);
                topDateMonth.setEnabled(b);
                topDateYear.setEnabled(b);
                topDateEnabled = b;
                checkBoxBottom.setChecked(b);
            }
        });

        // These watchers move focus once a field is full. The chain runs top date, start time,
        // bottom date, end time.
        topDateYear.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The check uses the length of the whole text, so pasting a full year, or deleting
                // down to four characters, also moves focus.
                if (charSequence.toString().length() == 4) {
                    fromHours.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        topDateMonth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The hint's length sets how many characters complete the field. With a
                // two-character hint, two typed characters move focus; with a four-character hint
                // it takes four. Any other hint length never moves focus.
                if ((topDateMonth.getHint().toString().length() == 2 && charSequence.toString().length() == 2) || (topDateMonth.getHint().toString().length() == 4 && charSequence.toString().length() == 4))
                    topDateYear.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        topDateDay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Day moves on to month under the same hint-length rule as the month field.
                if ((topDateDay.getHint().toString().length() == 2 && charSequence.toString().length() == 2) || (topDateDay.getHint().toString().length() == 4 && charSequence.toString().length() == 4))
                    topDateMonth.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        bottomDateMonth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if ((bottomDateMonth.getHint().toString().length() == 2 && charSequence.toString().length() == 2) || (bottomDateMonth.getHint().toString().length() == 4 && charSequence.toString().length() == 4))
                    bottomDateYear.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        bottomDateDay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if ((bottomDateDay.getHint().toString().length() == 2 && charSequence.toString().length() == 2) || (bottomDateDay.getHint().toString().length() == 4 && charSequence.toString().length() == 4))
                    bottomDateMonth.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        bottomDateYear.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A full bottom year moves focus to the end hour, so date entry leads straight
                // into the end time.
                if (charSequence.toString().length() == 4) {
                    toHours.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Fetched here so that onResume can read timeformat and dateformat from it.
        preferences = PreferenceManager.getDefaultSharedPreferences(TimeBetweenDateCalculatorActivity.this);

        fromSeconds.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The last start-time field moves on to the bottom date, joining the top row to the
                // bottom row.
                if (charSequence.toString().length() == 2) {
                    bottomDateDay.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        fromMinutes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().length() == 2) {
                    fromSeconds.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        fromHours.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Two characters finish each time field, so a single-digit entry such as "7" stays
                // in place until the user moves on.
                if (charSequence.toString().length() == 2) {
                    fromMinutes.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        toMinutes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // toSeconds has no watcher, so focus rests there once the end time is typed.
                if (charSequence.toString().length() == 2) {
                    toSeconds.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        toHours.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().length() == 2) {
                    toMinutes.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Empties every time and date field but not the result views, so the last results stay
        // visible. Each setText fires the watchers with empty text, which never meets a length
        // check, so focus does not move.
        clear.setOnClickListener(view -> {

            if (toHours != null && fromHours != null) {
                toHours.setText("");
                toMinutes.setText("");
                toSeconds.setText("");
                fromHours.setText("");
                fromMinutes.setText("");
                fromSeconds.setText("");
                bottomDateDay.setText("");
                bottomDateMonth.setText("");
                bottomDateYear.setText("");
                topDateDay.setText("");
                topDateMonth.setText("");
                topDateYear.setText("");
            }
        });

        calculate.setOnClickListener(view -> {
            // The Handler is created on the main thread and posts the work to that thread's queue,
            // so the calculation runs on the UI thread right after the click callback returns.
            Handler handler = new Handler();
            handler.post(() -> {
                // Every value is trimmed, so spaces around a number do not break parsing.
                String fromHoursStr = fromHours.getText().toString().trim();
                String fromMinutesStr = fromMinutes.getText().toString().trim();
                String fromSecondsStr = fromSeconds.getText().toString().trim();
                String toHoursStr = toHours.getText().toString().trim();
                String toMinutesStr = toMinutes.getText().toString().trim();
                String toSecondsStr = toSeconds.getText().toString().trim();

                String topDateDayStr = topDateDay.getText().toString().trim();
                String topDateMonthStr = topDateMonth.getText().toString().trim();
                String topDateYearStr = topDateYear.getText().toString().trim();
                String bottomDateDayStr = bottomDateDay.getText().toString().trim();
                String bottomDateMonthStr = bottomDateMonth.getText().toString().trim();
                String bottomDateYearStr = bottomDateYear.getText().toString().trim();

                // Empty second and minute fields default to "0". The start and end hour fields have
                // no default, and the check below rejects them when blank.
                if (toSecondsStr.equals(""))
                    toSecondsStr = "0";

                if (toMinutesStr.equals(""))
                    toMinutesStr = "0";

                if (fromMinutesStr.equals(""))
                    fromMinutesStr = "0";

                if (fromSecondsStr.equals(""))
                    fromSecondsStr = "0";


                // An empty start or end hour field skips parsing and shows the invalid-time
                // toast.
                if (!fromHoursStr.equals("") && !toHoursStr.isEmpty() && !toMinutesStr.isEmpty()) {
                    try {

                        String pattern;
                        // The time text is built exactly as typed, for example "9:5:0". Joda's
                        // numeric pattern letters accept a variable number of digits when parsing,
                        // so unpadded values still match.
                        String startText = fromHoursStr + ":" + fromMinutesStr + ":" + fromSecondsStr;

                        // The date part goes in front, followed by a space. This matches the
                        // day, month, year prefix added to the pattern with the same separator.
                        if (topDateEnabled)
                            startText = topDateDayStr + dateSeparator + topDateMonthStr + dateSeparator + topDateYearStr + " " + startText;


                        String endText = toHoursStr + ":" + toMinutesStr + ":" + toSecondsStr;

                        if (bottomDateEnabled)
                            endText = bottomDateDayStr + dateSeparator + bottomDateMonthStr + dateSeparator + bottomDateYearStr + " " + endText;


                        // In 12-hour mode the pattern becomes hh:mm:ss a, optionally after the
                        // date prefix. The text must then read hours:minutes:seconds followed by a
                        // space and the spinner's marker.
                        if (timeFormat.equals("1")) {
                            pattern = "HH:mm:ss";
                            // The date prefix is added when either flag is set, while each text
                            // carries its date only under its own flag. Parsing therefore succeeds
                            // only when both flags agree.
                            if (topDateEnabled || bottomDateEnabled)
                                pattern = "dd" + dateSeparator + "MM" + dateSeparator + "yyyy " + pattern;
                        } else {
                            pattern = "hh:mm:ss a";
                            if (topDateEnabled || bottomDateEnabled)
                                pattern = "dd" + dateSeparator + "MM" + dateSeparator + "yyyy " + pattern;
                            // The spinner text is matched by the pattern letter a using the
                            // formatter's default locale, so the items must be markers that locale
                            // recognizes.
                            startText += " " + fromAmSpinner.getSelectedItem().toString();
                            endText += " " + toAmSpinner.getSelectedItem().toString();
                        }


                        DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern(pattern);
                        // Without dates, both values take the parser's same default date, so only
                        // the times differ.
                        LocalDateTime start = LocalDateTime.parse(startText, dateTimeFormatter);
                        LocalDateTime end = LocalDateTime.parse(endText, dateTimeFormatter);

                        // No weeks field, so whole weeks stay in days: a span of 10 days shows as
                        // 10 days, not 1 week and 3 days.
                        PeriodType periodType = PeriodType.forFields(new DurationFieldType[]{DurationFieldType.years(), DurationFieldType.months(), DurationFieldType.days(),
                                DurationFieldType.hours(), DurationFieldType.minutes(), DurationFieldType.seconds()});


                        // without an end date, an earlier end time rolls over to the next day
                        if (end.compareTo(start) < 0 && (!bottomDateEnabled))
                            end = end.plusHours(24);

                        // Example without dates: start 23:00:00 and end 01:00:00. The end is
                        // earlier, so 24 hours are added and the period is 2 hours. With dates, an
                        // earlier end gives a period with negative fields, which the decimal
                        // totals below make positive with Math.abs.
                        Period period = new Period(start, end).normalizedStandard(periodType);
                        TextView ageYears = findViewById(R.id.age_years);
                        TextView ageMonths = findViewById(R.id.age_months);
                        TextView daysTxt = findViewById(R.id.age_days);
                        TextView hourTxt = findViewById(R.id.age_hours);
                        TextView minTxt = findViewById(R.id.age_minutes);
                        TextView secondsTxt = findViewById(R.id.age_seconds);
                        int years = period.getYears();
                        ageYears.setText(String.valueOf(years));
                        int months = period.getMonths();
                        ageMonths.setText(String.valueOf(months));
                        int days = period.getDays();
                        daysTxt.setText(String.valueOf(days));
                        int hours = period.getHours();
                        hourTxt.setText(String.valueOf(hours));
                        long minutes = period.getMinutes();
                        minTxt.setText(String.valueOf(minutes));
                        long seconds = period.getSeconds();
                        secondsTxt.setText(String.valueOf(seconds));

                        TextView totalYearsTxt = findViewById(R.id.total_years);
                        TextView totalMonthsTxt = findViewById(R.id.total_months);
                        TextView totalWeeksTxt = findViewById(R.id.total_weeks);
                        TextView totalDaysTxt = findViewById(R.id.total_days);
                        TextView totalHoursTxt = findViewById(R.id.total_hours);
                        TextView totalMinutesTxt = findViewById(R.id.total_minutes);
                        TextView totalSecondsTxt = findViewById(R.id.total_seconds);

                        // Each count takes end first and start second, so a later end gives a
                        // negative count; Math.abs makes the order irrelevant. Only whole units
                        // are counted: a span of 1 day 23 hours gives 1 day and 47 hours.
                        int totalYears = Math.abs(Years.yearsBetween(end, start).getYears());
                        totalYearsTxt.setText(String.valueOf(Math.abs(totalYears)));

                        int totalMonths = Math.abs(Months.monthsBetween(end, start).getMonths());
                        totalMonthsTxt.setText(String.valueOf(Math.abs(totalMonths)));

                        int totalWeeks = Math.abs(Weeks.weeksBetween(end, start).getWeeks());
                        totalWeeksTxt.setText(String.valueOf(Math.abs(totalWeeks)));

                        int totalDays = Math.abs(Days.daysBetween(end, start).getDays());
                        totalDaysTxt.setText(String.valueOf(Math.abs(totalDays)));

                        int totalHours = Math.abs(Hours.hoursBetween(end, start).getHours());
                        totalHoursTxt.setText(String.valueOf(Math.abs(totalHours)));

                        long totalMinutes = Math.abs(Minutes.minutesBetween(end, start).getMinutes());
                        totalMinutesTxt.setText(String.valueOf(Math.abs(totalMinutes)));

                        long totalSeconds = Math.abs(Seconds.secondsBetween(end, start).getSeconds());
                        totalSecondsTxt.setText(String.valueOf(Math.abs(totalSeconds)));

                        TextView totalYearsDecimal = findViewById(R.id.total_years_dec);
                        TextView totalMonthsDecimal = findViewById(R.id.total_months_dec);
                        TextView totalWeeksDecimal = findViewById(R.id.total_weeks_dec);
                        TextView totalDaysDecimal = findViewById(R.id.total_days_dec);
                        TextView totalHoursDecimal = findViewById(R.id.total_hours_dec);
                        TextView totalMinutesDecimal = findViewById(R.id.total_minutes_dec);
                        TextView totalSecondsDecimal = findViewById(R.id.total_seconds_dec);


                        // Years as a fraction, using 12 months, 365 days, 8760 hours, 525600
                        // minutes and 31536000 seconds per year. Example: 1 year 6 months 0 days
                        // gives 1 + 6/12 = 1.5000.
                        float decimalTotal = years + months / 12.0f + days / 365.0f + hours / 8760.0f + minutes / 525600.0f + seconds / 31536000.0f;
                        decimalTotal = Math.abs(decimalTotal);
                        // Formatting with the default locale lets the decimal mark follow the
                        // device, for example 1,5000 where a comma is used.
                        String decimalText = String.format(Locale.getDefault(), "%.4f", decimalTotal);
                        totalYearsDecimal.setText(decimalText);

                        // Months assume a 30-day month: 720 hours, 43200 minutes and 2592000
                        // seconds. Example: 1 year 2 months 15 days gives 14 + 15/30 = 14.5000.
                        decimalTotal = (years * 12 + months) + days / 30.0f + hours / 720.0f + minutes / 43200.0f + seconds / 2592000.0f;
                        decimalTotal = Math.abs(decimalTotal);
                        decimalText = String.format(Locale.getDefault(), "%.4f", decimalTotal);
                        totalMonthsDecimal.setText(decimalText);

                        // A week is 7 days: 168 hours, 10080 minutes, 604800 seconds. The days past
                        // the whole weeks are the total days modulo 7.
                        decimalTotal = totalWeeks + (totalDays % 7) / 7.0f + Math.abs(hours) / 168.0f + Math.abs(minutes) / 10080.0f + Math.abs(seconds) / 604800.0f;
                        decimalTotal = Math.abs(decimalTotal);
                        decimalText = String.format(Locale.getDefault(), "%.4f", decimalTotal);
                        totalWeeksDecimal.setText(decimalText);

                        // Whole days plus the period's leftover hours, minutes and seconds.
                        // Example: 3 days 12 hours gives 3 + 12/24 = 3.5000.
                        decimalTotal = totalDays + Math.abs(hours) / 24.0f + Math.abs(minutes) / 1440.0f + Math.abs(seconds) / 86400.0f;
                        decimalTotal = Math.abs(decimalTotal);
                        decimalText = String.format(Locale.getDefault(), "%.4f", decimalTotal);
                        totalDaysDecimal.setText(decimalText);

                        // totalHours already counts whole hours, so only leftover minutes and
                        // seconds are added. A span of 90 minutes gives 1 + 30/60 = 1.5000.
                        decimalTotal = totalHours + Math.abs(minutes) / 60.0f + Math.abs(seconds) / 3600.0f;
                        decimalTotal = Math.abs(decimalTotal);
                        decimalText = String.format(Locale.getDefault(), "%.4f", decimalTotal);
                        totalHoursDecimal.setText(decimalText);

                        decimalTotal = totalMinutes + Math.abs(seconds) / 60.0f;
                        decimalTotal = Math.abs(decimalTotal);
                        decimalText = String.format(Locale.getDefault(), "%.4f", decimalTotal);
                        totalMinutesDecimal.setText(decimalText);

                        // Seconds are already whole, so they are shown as an integer without
                        // decimals.
                        decimalText = String.valueOf(Math.abs(totalSeconds));
                        totalSecondsDecimal.setText(decimalText);
                    } catch (Exception e) {
                        // Parse failures land here, such as a month of 13 or a day the month does
                        // not have. They show the invalid-time message, and the exception message
                        // is also logged.
                        new InfoToast(TimeBetweenDateCalculatorActivity.this, getString(R.string.invtime)).show();

                        Log.e("err=", e.getMessage());
                    }
                } else {
                    InfoToast infoToast = new InfoToast(TimeBetweenDateCalculatorActivity.this, getString(R.string.invtime));
                    infoToast.show();
                }


            });
        });

        loadAd();


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read on every return to this screen, so changes made in the settings screen take effect
        // the next time this activity resumes.
        timeFormat = preferences.getString("timeformat", "0");
        dateFormat = preferences.getString("dateformat", "dd-MM-yyyy");
        // The first match wins: a format containing "-" gives "-", otherwise one containing "/"
        // gives "/", and anything else falls back to ".".
        if (dateFormat.contains("-"))
            dateSeparator = "-";
        else if (dateFormat.contains("/"))
            dateSeparator = "/";
        else dateSeparator = ".";
        if (timeFormat.equals("1")) {
            fromAmSpinner.setVisibility(View.GONE);
            toAmSpinner.setVisibility(View.GONE);
        } else {
            fromAmSpinner.setVisibility(View.VISIBLE);
            toAmSpinner.setVisibility(View.VISIBLE);
        }


        // Both dates are reset to today on every resume, replacing any dates typed before leaving
        // the screen.
        Calendar calendar = Calendar.getInstance();


        // Calendar.MONTH counts from 0, hence the + 1. The values are not zero-padded, so day 5 is
        // written as "5".
        topDateDay.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        topDateMonth.setText(String.valueOf(calendar.get(Calendar.MONTH) + 1));
        topDateYear.setText(String.valueOf(calendar.get(Calendar.YEAR)));
        // setText fires the focus watchers. The four-digit year written last moves focus to
        // toHours.
        bottomDateDay.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        bottomDateMonth.setText(String.valueOf(calendar.get(Calendar.MONTH) + 1));
        bottomDateYear.setText(String.valueOf(calendar.get(Calendar.YEAR)));
    }
}
