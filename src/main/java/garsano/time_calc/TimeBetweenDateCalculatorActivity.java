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

/**
 * Works out the span between two date-time values. It shows the span broken into fields, the whole
 * total for each unit, and the decimal total for each unit.
 */
public class TimeBetweenDateCalculatorActivity extends AppCompatActivity {

    private AdView adView;
    private EditText birthDay;
    private EditText birthMonth;
    private EditText birthYear;
    private EditText todayDay;
    private EditText todayMonth;
    private EditText todayYear;
    private Spinner fromAmSpinner;
    private Spinner toAmSpinner;
    private SharedPreferences preferences;
    /**
     * "1" selects the 24-hour pattern and hides the AM/PM spinners. Any other value uses the
     * 12-hour pattern. onResume reloads it from the "timeformat" preference.
     */
    private String timeFormat = "0";
    private String dateFormat = "dd-MM-yyyy";
    private EditText topDateDay;
    private EditText topDateMonth;
    private EditText topDateYear;
    private EditText bottomDateDay;
    private EditText bottomDateMonth;
    private EditText bottomDateYear;
    private boolean topDateEnabled = true;
    private boolean bottomDateEnabled = true;
    /**
     * onResume derives this from dateFormat. The joined date text and the pattern both use it, so
     * they fit whatever order dateFormat gives.
     */
    private String dateSeparator = "-";

    /**
     * Does nothing when the layout has no adView. MobileAds is initialized here only while
     * TimeCalculatorActivity.adsInitialized is false.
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

        todayDay = findViewById(R.id.today_day);
        todayMonth = findViewById(R.id.today_month);
        todayYear = findViewById(R.id.today_year);
        birthDay = findViewById(R.id.birth_day);
        birthMonth = findViewById(R.id.birth_month);
        birthYear = findViewById(R.id.birth_year);

        topDateDay = findViewById(R.id.today_day0);
        topDateMonth = findViewById(R.id.today_month0);
        topDateYear = findViewById(R.id.today_year0);
        bottomDateDay = findViewById(R.id.birth_day0);
        bottomDateMonth = findViewById(R.id.birth_month0);
        bottomDateYear = findViewById(R.id.birth_year0);
        CheckBox checkBoxBottom = findViewById(R.id.chkdate_bottom);
        CheckBox checkBoxTop = findViewById(R.id.chkdate_top);

        // The two checkboxes mirror each other, so topDateEnabled and bottomDateEnabled always
        // change together. The loop ends because setChecked with an unchanged state does not call
        // the listener again.
        checkBoxBottom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                bottomDateDay.setEnabled(b);
                bottomDateMonth.setEnabled(b);
                bottomDateYear.setEnabled(b);
                bottomDateEnabled = b;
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

        // These watchers move focus once a field is full. The chain runs top date, today time,
        // bottom date, birth time.
        topDateYear.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().length() == 4) {
                    todayDay.requestFocus();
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
                // The hint length decides how many characters fill the field. A hint of 2 moves on
                // at 2 characters and a hint of 4 at 4; any other hint length never moves focus.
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
                if (charSequence.toString().length() == 4) {
                    birthDay.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        preferences = PreferenceManager.getDefaultSharedPreferences(TimeBetweenDateCalculatorActivity.this);

        todayYear.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The last today field moves on to the bottom date, joining the top row to the
                // bottom row.
                if (charSequence.toString().length() == 2) {
                    bottomDateDay.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        todayMonth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().length() == 2) {
                    todayYear.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        todayDay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().length() == 2) {
                    todayMonth.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        birthMonth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().length() == 2) {
                    birthYear.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        birthDay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().length() == 2) {
                    birthMonth.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        clear.setOnClickListener(view -> {

            if (birthDay != null && todayDay != null) {
                birthDay.setText("");
                birthMonth.setText("");
                birthYear.setText("");
                todayDay.setText("");
                todayMonth.setText("");
                todayYear.setText("");
                bottomDateDay.setText("");
                bottomDateMonth.setText("");
                bottomDateYear.setText("");
                topDateDay.setText("");
                topDateMonth.setText("");
                topDateYear.setText("");
            }
        });

        calculate.setOnClickListener(view -> {
            // The posted work runs on this thread's looper after the click handler returns.
            Handler handler = new Handler();
            handler.post(() -> {
                String todayDayStr = todayDay.getText().toString().trim();
                String todayMonthStr = todayMonth.getText().toString().trim();
                String todayYearStr = todayYear.getText().toString().trim();
                String birthDayStr = birthDay.getText().toString().trim();
                String birthMonthStr = birthMonth.getText().toString().trim();
                String birthYearStr = birthYear.getText().toString().trim();

                String topDateDayStr = topDateDay.getText().toString().trim();
                String topDateMonthStr = topDateMonth.getText().toString().trim();
                String topDateYearStr = topDateYear.getText().toString().trim();
                String bottomDateDayStr = bottomDateDay.getText().toString().trim();
                String bottomDateMonthStr = bottomDateMonth.getText().toString().trim();
                String bottomDateYearStr = bottomDateYear.getText().toString().trim();

                // Empty year and month fields default to "0". The today and birth day fields have
                // no default, and the check below rejects them when blank.
                if (birthYearStr.equals(""))
                    birthYearStr = "0";

                if (birthMonthStr.equals(""))
                    birthMonthStr = "0";

                if (todayMonthStr.equals(""))
                    todayMonthStr = "0";

                if (todayYearStr.equals(""))
                    todayYearStr = "0";


                // An empty today or birth day field skips parsing and shows the invalid-time
                // toast.
                if (!todayDayStr.equals("") && !birthDayStr.isEmpty() && !birthMonthStr.isEmpty()) {
                    try {

                        String context;
                        // The three fields are joined with ":" to fit the "HH:mm:ss" or "hh:mm:ss
                        // a" pattern below.
                        String t1 = todayDayStr + ":" + todayMonthStr + ":" + todayYearStr;

                        // The date part goes in front, followed by a space. This matches the
                        // day, month, year prefix added to the pattern with the same separator.
                        if (topDateEnabled)
                            t1 = topDateDayStr + dateSeparator + topDateMonthStr + dateSeparator + topDateYearStr + " " + t1;


                        String t2 = birthDayStr + ":" + birthMonthStr + ":" + birthYearStr;

                        if (bottomDateEnabled)
                            t2 = bottomDateDayStr + dateSeparator + bottomDateMonthStr + dateSeparator + bottomDateYearStr + " " + t2;


                        // In 12-hour mode, each value's spinner item is appended after a space to
                        // fill the "a" field of the pattern. In 24-hour mode nothing is appended.
                        if (timeFormat.equals("1")) {
                            context = "HH:mm:ss";
                            // Either flag is enough, because the checkbox listeners keep both
                            // flags equal.
                            if (topDateEnabled || bottomDateEnabled)
                                context = "dd" + dateSeparator + "MM" + dateSeparator + "yyyy " + context;
                        } else {
                            context = "hh:mm:ss a";
                            if (topDateEnabled || bottomDateEnabled)
                                context = "dd" + dateSeparator + "MM" + dateSeparator + "yyyy " + context;
                            t1 += " " + fromAmSpinner.getSelectedItem().toString();
                            t2 += " " + toAmSpinner.getSelectedItem().toString();
                        }


                        // Both texts are parsed with the same pattern. A mismatch in the
                        // separator, the field count or the AM/PM marker throws, and the catch
                        // below turns it into the invalid-time toast.
                        DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern(context);
                        LocalDateTime start = LocalDateTime.parse(t1, dateTimeFormatter);
                        LocalDateTime end = LocalDateTime.parse(t2, dateTimeFormatter);

                        PeriodType period = PeriodType.forFields(new DurationFieldType[]{DurationFieldType.years(), DurationFieldType.months(), DurationFieldType.days(),
                                DurationFieldType.hours(), DurationFieldType.minutes(), DurationFieldType.seconds()});


                        // without an end date, an earlier end time rolls over to the next day
                        if (end.compareTo(start) < 0 && (!bottomDateEnabled))
                            end = end.plusHours(24);

                        Period period1 = new Period(start, end).normalizedStandard(period);
                        TextView ageYears = findViewById(R.id.age_years);
                        TextView ageMonths = findViewById(R.id.age_months);
                        TextView daysTxt = findViewById(R.id.age_days);
                        TextView hourTxt = findViewById(R.id.age_hours);
                        TextView minTxt = findViewById(R.id.age_minutes);
                        TextView secondsTxt = findViewById(R.id.age_seconds);
                        // These six values fill the age_* field views. The decimal totals below
                        // reuse them as fractions.
                        int irx1 = period1.getYears();
                        ageYears.setText(String.valueOf(irx1));
                        int irx2 = period1.getMonths();
                        ageMonths.setText(String.valueOf(irx2));
                        int irx3 = period1.getDays();
                        daysTxt.setText(String.valueOf(irx3));
                        int irx4 = period1.getHours();
                        hourTxt.setText(String.valueOf(irx4));
                        long irx5 = period1.getMinutes();
                        minTxt.setText(String.valueOf(irx5));
                        long irx6 = period1.getSeconds();
                        secondsTxt.setText(String.valueOf(irx6));

                        TextView totalYearsTxt = findViewById(R.id.total_years);
                        TextView totalMonthsTxt = findViewById(R.id.total_months);
                        TextView totalWeeksTxt = findViewById(R.id.total_weeks);
                        TextView totalDaysTxt = findViewById(R.id.total_days);
                        TextView totalHoursTxt = findViewById(R.id.total_hours);
                        TextView totalMinutesTxt = findViewById(R.id.total_minutes);
                        TextView totalSecondsTxt = findViewById(R.id.total_seconds);

                        // Math.abs makes each total display without a sign whichever order the two
                        // values compare in.
                        int irx7 = Math.abs(Years.yearsBetween(end, start).getYears());
                        totalYearsTxt.setText(String.valueOf(Math.abs(irx7)));

                        int irx8 = Math.abs(Months.monthsBetween(end, start).getMonths());
                        totalMonthsTxt.setText(String.valueOf(Math.abs(irx8)));

                        int irx9 = Math.abs(Weeks.weeksBetween(end, start).getWeeks());
                        totalWeeksTxt.setText(String.valueOf(Math.abs(irx9)));

                        int irx10 = Math.abs(Days.daysBetween(end, start).getDays());
                        totalDaysTxt.setText(String.valueOf(Math.abs(irx10)));

                        int irx11 = Math.abs(Hours.hoursBetween(end, start).getHours());
                        totalHoursTxt.setText(String.valueOf(Math.abs(irx11)));

                        long irx12 = Math.abs(Minutes.minutesBetween(end, start).getMinutes());
                        totalMinutesTxt.setText(String.valueOf(Math.abs(irx12)));

                        long irx13 = Math.abs(Seconds.secondsBetween(end, start).getSeconds());
                        totalSecondsTxt.setText(String.valueOf(Math.abs(irx13)));

                        TextView totalYearsDecimal = findViewById(R.id.total_years_dec);
                        TextView totalMonthsDecimal = findViewById(R.id.total_months_dec);
                        TextView totalWeeksDecimal = findViewById(R.id.total_weeks_dec);
                        TextView totalDaysDecimal = findViewById(R.id.total_days_dec);
                        TextView totalHoursDecimal = findViewById(R.id.total_hours_dec);
                        TextView totalMinutesDecimal = findViewById(R.id.total_minutes_dec);
                        TextView totalSecondsDecimal = findViewById(R.id.total_seconds_dec);


                        // A year counts as 365 days here: 8760 = 365×24 hours, 525600 = 365×1440
                        // minutes, 31536000 = 365×86400 seconds. For example, 1, 6, 0, 12, 0, 0
                        // gives 1 + 0.5 + 12/8760 ≈ 1.5014.
                        float age1 = (float) irx1 + irx2 / 12.0f + (float) irx3 / 365.0f + (float) irx4 / 8760.0f + (float) irx5 / 525600.0f + (float) irx6 / 31536000.0f;
                        age1 = Math.abs(age1);
                        // Locale.getDefault() means the decimal mark follows the device, for
                        // example "1,5014" in some locales.
                        String age2 = String.format(Locale.getDefault(), "%.4f", age1);
                        totalYearsDecimal.setText(age2);

                        // The whole part is years×12 + months. The remainder treats a month as 30
                        // days: 720 hours, 43200 minutes, 2592000 seconds. For example, 1 year 2
                        // months 15 days gives 14.5000.
                        age1 = (float) (irx1 * 12 + irx2) + (float) irx3 / 30.0f + (float) irx4 / 720.0f + (float) irx5 / 43200.0f + (float) irx6 / 2592000.0f;
                        age1 = Math.abs(age1);
                        age2 = String.format(Locale.getDefault(), "%.4f", age1);
                        totalMonthsDecimal.setText(age2);

                        // A week is 7 days: 168 hours, 10080 minutes, 604800 seconds. The days past
                        // the whole weeks are the total days modulo 7.
                        age1 = (float) irx9 + (float) (irx10 % 7) / 7.0f + (float) Math.abs(irx4) / 168.0f + (float) Math.abs(irx5) / 10080.0f + (float) Math.abs(irx6) / 604800.0f;
                        age1 = Math.abs(age1);
                        age2 = String.format(Locale.getDefault(), "%.4f", age1);
                        totalWeeksDecimal.setText(age2);

                        // 24 hours, 1440 minutes and 86400 seconds make one day. For example, 3
                        // total days plus 6 hours gives 3.2500.
                        age1 = (float) irx10 + (float) Math.abs(irx4) / 24.0f + (float) Math.abs(irx5) / 1440.0f + (float) Math.abs(irx6) / 86400.0f;
                        age1 = Math.abs(age1);
                        age2 = String.format(Locale.getDefault(), "%.4f", age1);
                        totalDaysDecimal.setText(age2);

                        age1 = (float) irx11 + (float) Math.abs(irx5) / 60.0f + (float) Math.abs(irx6) / 3600.0f;
                        age1 = Math.abs(age1);
                        age2 = String.format(Locale.getDefault(), "%.4f", age1);
                        totalHoursDecimal.setText(age2);

                        age1 = (float) irx12 + (float) Math.abs(irx6) / 60.0f;
                        age1 = Math.abs(age1);
                        age2 = String.format(Locale.getDefault(), "%.4f", age1);
                        totalMinutesDecimal.setText(age2);

                        // Seconds are the smallest unit, so the decimal view shows the whole count
                        // with no fraction.
                        age2 = String.valueOf(Math.abs(irx13));
                        totalSecondsDecimal.setText(age2);
                    } catch (Exception e) {
                        // Parse failures and any other exception in the block show the same
                        // invalid-time toast. The message is also logged.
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

        // The preferences are read on every resume, so a change made on the settings screen
        // applies when the user returns here.
        timeFormat = preferences.getString("timeformat", "0");
        dateFormat = preferences.getString("dateformat", "dd-MM-yyyy");
        // "-" is checked first, then "/", and any other format falls back to ".". For example,
        // "dd/MM/yyyy" gives "/".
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


        Calendar calendar = Calendar.getInstance();


        // Both dates are reset to today's date on every resume, overwriting what the user typed.
        // Calendar.MONTH is zero-based, hence the +1. Day and month are written without zero
        // padding, for example "3".
        topDateDay.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        topDateMonth.setText(String.valueOf(calendar.get(Calendar.MONTH) + 1));
        topDateYear.setText(String.valueOf(calendar.get(Calendar.YEAR)));
        // setText fires the focus watchers. The four-digit year written last moves focus to
        // birthDay.
        bottomDateDay.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        bottomDateMonth.setText(String.valueOf(calendar.get(Calendar.MONTH) + 1));
        bottomDateYear.setText(String.valueOf(calendar.get(Calendar.YEAR)));
    }
}
