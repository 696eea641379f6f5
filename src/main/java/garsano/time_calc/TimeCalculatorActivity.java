/*
 * Runs the main calculator screen, which does two jobs. The Calculate button parses a start and
 * end time of day, treats an earlier end as the next day, and writes the gap as hours, minutes and
 * seconds plus whole and decimal totals. On each keystroke, the three offset fields recompute a
 * base time shifted by those offsets through showDuration, which shows the shifted date and
 * weekday. Both jobs read timeFormat, which onResume reloads from shared preferences and uses to
 * show or hide the AM/PM spinners; ads are initialized on a worker thread and loaded back on the
 * UI thread.
 */
package garsano.time_calc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import net.danlew.android.joda.JodaTimeAndroid;

import org.joda.time.DurationFieldType;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TimeCalculatorActivity extends AppCompatActivity
{

    /**
     * Static, so it outlives this activity instance. It is written by the worker thread in initAds
     * once MobileAds.initialize returns.
     */
    static boolean adsInitialized;
    /**
     * Reassigned on every onCreate. loadAd does nothing while this is null.
     */
    private AdView adView;
    /**
     * When true, loadAd adds the "npa" network extra to the request.
     */
    private static boolean nonPersonalizedAds = false;
    /**
     * The total-minute and total-second outputs, along with the decimal ones below, are written
     * only by the Calculate button.
     */
    private TextView totalMinutes;
    private TextView totalSeconds;
    private Spinner fromAmPm;
    private Spinner toAmPm;
    private Spinner calcFromAmPm;
    private EditText fromHours;
    private EditText fromMinutes;
    private EditText fromSeconds;
    private EditText toHours;
    private EditText toMinutes;
    private EditText toSeconds;
    /**
     * Shows the shifted date and time, and is written only by showDuration.
     */
    private TextView scalcResult;
    private EditText durationHours;
    private EditText durationMinutes;
    private EditText durationSeconds;
    private TextView totalHoursDecimal;
    private TextView totalMinutesDecimal;
    /**
     * "0" selects the 12-hour patterns with an AM/PM marker, and anything else selects the 24-hour
     * ones. onResume reloads it from prefs each time the screen returns.
     */
    private String timeFormat = "0";
    /**
     * Set in onCreate, which runs before onResume reads it.
     */
    private SharedPreferences prefs;

    /**
     * The UI-thread runnable in initAds calls it. It builds one request per call and hands it to
     * the current adView.
     */
    private void loadAd()
    {
        if (adView != null) {
            AdRequest adRequest;
            // The "npa" extra under the AdMob adapter asks for non-personalized ads; otherwise a
            // plain request is sent.
            if (nonPersonalizedAds) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                adRequest = new AdRequest.Builder()
                        .build();
            }
            adView.loadAd(adRequest);
        }
    }

    /**
     * A one-thread executor runs MobileAds.initialize off the UI thread, then runOnUiThread hands
     * loadAd back to the UI thread, where the AdView must be touched. Calling shutdown() right
     * after execute lets the queued task finish but accepts no new ones, so the pool's thread ends
     * after this single job.
     */
    private void initAds()
    {
        try {
            ExecutorService executorService = Executors.newFixedThreadPool(1);
            executorService.execute(new Runnable()
            {
                public void run()
                {
                    MobileAds.initialize(TimeCalculatorActivity.this);
                    // Set before the UI-thread post, so it is already true when loadAd runs.
                    adsInitialized = true;

                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            loadAd();
                        }
                    });
                }
            });
            executorService.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * time is the base time text, "h:m:s" plus " AM/PM" in 12-hour mode. hh, mm and ss are the
     * offset fields passed to the plusHours/plusMinutes/plusSeconds chain. Any exception from
     * parsing or shifting shows the invtime toast, and scalcResult keeps its old text.
     */
    private void showDuration(String time, int hh, int mm, int ss)
    {
        // With timeFormat "0" the text must carry an AM/PM marker and an hour from 1 to 12;
        // otherwise hours run from 0 to 23.
        String timePattern;
        if (timeFormat.equals("0"))
            timePattern = "hh:mm:ss a";
        else timePattern = "HH:mm:ss";

        // Today's date is put in front of the time so that adding offsets can roll into the next
        // or previous day, which the result then shows with its weekday.
        DateTimeFormatter formatter = DateTimeFormat.forPattern("dd/MM/yyyy " + timePattern);
        Calendar calendar = Calendar.getInstance();
        try {
            // The date parts are joined without zero padding, as day/month/year.
            StringBuilder todayDateBuilder = new StringBuilder();
            todayDateBuilder.append(LocalDate.now().getDayOfMonth());
            todayDateBuilder.append("/");
            todayDateBuilder.append(LocalDate.now().getMonthOfYear());
            todayDateBuilder.append("/");
            todayDateBuilder.append(LocalDate.now().getYear());
            String todayDate = todayDateBuilder.toString();
            todayDate = todayDate + " " + time;
            // Throws for text that does not match the pattern, for example an hour of 13 in
            // 12-hour mode, which sends control to the catch.
            LocalDateTime local = LocalDateTime.parse(todayDate, formatter);

            if (time != null && !time.isEmpty()) {
                // Joda carries over between fields here: a base of 11:30:00 PM plus 1 hour gives
                // 12:30:00 AM on the next day.
                local = local
                        .plusHours(hh)
                        .plusMinutes(mm)
                        .plusSeconds(ss);

                // Read after the shift, so a rollover shows as the new day: 11:30 PM plus 90
                // minutes reads back as hour 1, minute 0 of the next day.
                int newHour = local.getHourOfDay();
                int newMin = local.getMinuteOfHour();
                int newSecond = local.getSecondOfMinute();

                // Calendar months count from 0 while Joda months count from 1, hence the minus
                // one. Fields not set here, such as milliseconds, keep the current time's values.
                calendar.set(Calendar.DATE, local.getDayOfMonth());
                calendar.set(Calendar.MONTH, local.getMonthOfYear() - 1);
                calendar.set(Calendar.YEAR, local.getYear());
                calendar.set(Calendar.HOUR_OF_DAY, newHour);
                calendar.set(Calendar.MINUTE, newMin);
                calendar.set(Calendar.SECOND, newSecond);


                // EEE adds the short weekday name, written in the default locale.
                SimpleDateFormat resultFormat = new SimpleDateFormat("EEE, dd/MM/yyyy " + timePattern, Locale.getDefault());
                String result = resultFormat.format(calendar.getTime());
                scalcResult.setText(result);
            }
        } catch (Exception e) {
            new InfoToast(TimeCalculatorActivity.this, getString(R.string.invtime)).show();
        }
    }

    private void openPreferences()
    {
        Intent intent = new Intent(this, MyPreferenceActivity.class);
        startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_calculator);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Must run before any Joda call below, since it sets up the time zone data Joda reads.
        JodaTimeAndroid.init(TimeCalculatorActivity.this);
        adView = findViewById(R.id.adView);
        Button calculate = findViewById(R.id.calculate_button);
        Button clear = findViewById(R.id.clear_button);
        totalMinutes = findViewById(R.id.total_minutes);
        totalSeconds = findViewById(R.id.total_seconds);
        // These three result views stay local, and only the calculate lambda below writes them.
        TextView hours = findViewById(R.id.age_years);
        TextView minutes = findViewById(R.id.age_months);
        TextView seconds = findViewById(R.id.age_days);
        fromAmPm = findViewById(R.id.from_am);
        toAmPm = findViewById(R.id.to_am);
        calcFromAmPm = findViewById(R.id.scalc_from_am);
        fromHours = findViewById(R.id.today_day);
        fromMinutes = findViewById(R.id.today_month);
        fromSeconds = findViewById(R.id.today_year);
        toHours = findViewById(R.id.birth_day);
        toMinutes = findViewById(R.id.birth_month);
        toSeconds = findViewById(R.id.birth_year);
        scalcResult = findViewById(R.id.scal_result);
        durationHours = findViewById(R.id.scalc_hh);
        durationMinutes = findViewById(R.id.scalc_mm);
        durationSeconds = findViewById(R.id.scalc_ss);
        totalHoursDecimal = findViewById(R.id.total_hours_dec);
        totalMinutesDecimal = findViewById(R.id.total_minutes_dec);
        // The durationHours, durationMinutes and durationSeconds fields hold the base time that
        // the offset watchers pass to showDuration. These two watchers only move focus from hours
        // to minutes to seconds.
        durationMinutes.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count)
            {
                // Focus moves only when the text reaches exactly two characters, so "1" stays and
                // "12" moves on. Deleting back to one character does not move it.
                if (text != null && text.toString().length() == 2) {
                    durationSeconds.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable text)
            {
            }
        });
        durationHours.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count)
            {
                if (text != null && text.toString().length() == 2) {
                    durationMinutes.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable text)
            {
            }
        });

        // Loaded here so onResume can read the time format from it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The seconds field also advances after two characters, moving on to toHours.
        fromSeconds.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count)
            {
                if (text != null && text.toString().length() == 2) {
                    toHours.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable text)
            {

            }
        });
        fromMinutes.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count)
            {
                if (text != null && text.toString().length() == 2) {
                    fromSeconds.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable text)
            {
            }
        });
        // Chain for the first group: hours, then minutes, then seconds, then the end-time fields.
        fromHours.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count)
            {
                if (text != null && text.toString().length() == 2) {
                    fromMinutes.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable text)
            {

            }
        });
        toMinutes.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count)
            {
                if (text != null && text.toString().length() == 2) {
                    toSeconds.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable text)
            {

            }
        });
        // End-time chain: hours to minutes to seconds. toSeconds has no watcher, so focus stops
        // there.
        toHours.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count)
            {
                if (text != null && text.toString().length() == 2) {
                    toMinutes.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable text)
            {
            }
        });
        // Only the six time fields are cleared. Results and the duration and offset fields keep
        // their values.
        clear.setOnClickListener((v) -> {
            if (toHours != null && fromHours != null) {
                toHours.setText("");
                toMinutes.setText("");
                toSeconds.setText("");
                fromHours.setText("");
                fromMinutes.setText("");
                fromSeconds.setText("");
            }
        });
        // Handler() binds to this thread's looper, the UI thread, so the calculation runs on a
        // later pass of the UI loop rather than inside the click callback.
        calculate.setOnClickListener((view) -> new Handler().post(() -> {
            String fromHoursStr = fromHours.getText().toString().trim();
            String fromMinutesStr = fromMinutes.getText().toString().trim();
            String fromSecondsStr = fromSeconds.getText().toString().trim();
            String toHoursStr = toHours.getText().toString().trim();
            String toMinutesStr = toMinutes.getText().toString().trim();
            String toSecondsStr = toSeconds.getText().toString().trim();

            // Blank minute and second fields become "0". Hour fields get no default, so after this
            // only a blank fromHours or toHours reaches the else branch and its toast.
            if (toSecondsStr.equals(""))
                toSecondsStr = "0";
            if (toMinutesStr.equals(""))
                toMinutesStr = "0";
            if (fromMinutesStr.equals(""))
                fromMinutesStr = "0";
            if (fromSecondsStr.equals(""))
                fromSecondsStr = "0";

            if (!fromHoursStr.equals("") && !fromMinutesStr.equals("") && !fromSecondsStr.equals("") && !toHoursStr.isEmpty() && !toMinutesStr.isEmpty()) {
                try {
                    String startText = fromHoursStr + ":" + fromMinutesStr + ":" + fromSecondsStr;
                    String endText = toHoursStr + ":" + toMinutesStr + ":" + toSecondsStr;
                    String format = "HH:mm:ss";
                    // Only "1" uses the 24-hour pattern. In 12-hour mode each text gets its
                    // spinner's AM/PM text appended, which must parse as the formatter's half-day
                    // marker, or parse throws and the toast shows.
                    if (timeFormat.equals("1")) {
                        format = "HH:mm:ss";
                    } else {
                        format = "hh:mm:ss a";
                        startText = startText + " " + fromAmPm.getSelectedItem().toString();
                        endText = endText + " " + toAmPm.getSelectedItem().toString();
                    }
                    DateTimeFormatter formatter = DateTimeFormat.forPattern(format);

                    // With no date in the text, both times get the same default date, so the
                    // compareTo below compares only the time of day.
                    LocalDateTime start = LocalDateTime.parse(startText, formatter);
                    LocalDateTime end = LocalDateTime.parse(endText, formatter);
                    PeriodType periodType = PeriodType.forFields(
                            new DurationFieldType[]
                                    {DurationFieldType.hours(), DurationFieldType.minutes(), DurationFieldType.seconds()}
                    );

                    // An end time before the start time is taken as the next day
                    int cmp = end.compareTo(start);
                    if (cmp < 0) {
                        // plusHours(24) moves end to the next day, since LocalDateTime has a date
                        // to carry into.
                        end = end.plusHours(24);
                    }
                    // normalizedStandard keeps only hours, minutes and seconds, so the gap of at
                    // most 24 hours is expressed without days. Example: 10:15:30 PM to 1:05:10 AM
                    // makes end the next day, giving 2 h 49 min 40 s; equal times give 0.
                    Period period = new Period(start, end);
                    period = period.normalizedStandard(periodType);
                    hours.setText(String.valueOf(period.getHours()));
                    minutes.setText(String.valueOf(period.getMinutes()));
                    seconds.setText(String.valueOf(period.getSeconds()));

                    // Continuing the example: 2×60+49 = 169 total minutes, and 40+60×169 = 10180
                    // total seconds.
                    long tMin = period.getHours() * 60 + period.getMinutes();
                    totalMinutes.setText(String.valueOf(tMin));
                    totalSeconds.setText(String.valueOf(period.getSeconds() + 60 * tMin));


                    // Same example: 2 + 49/60 + 40/3600 gives 2.8278 hours, and 169 + 40/60 gives
                    // 169.6667 minutes. Both are printed to four places with the default locale's
                    // decimal separator.
                    float tHr = (period.getHours() + ((float) period.getMinutes() / 60) + ((float) period.getSeconds() / 3600));
                    totalHoursDecimal.setText(String.format(Locale.getDefault(), "%.4f", tHr));

                    float tMn = (tMin + ((float) period.getSeconds() / 60));

                    totalMinutesDecimal.setText(String.format(Locale.getDefault(), "%.4f", tMn));
                } catch (Exception e) {

                    new InfoToast(TimeCalculatorActivity.this, getString(R.string.invtime)).show();
                }
            } else {
                new InfoToast(TimeCalculatorActivity.this, getString(R.string.invtime)).show();
            }
        }));
        // Offset fields: each keystroke in any of them rebuilds the base time text and calls
        // showDuration. Changing the base time fields or their spinner alone does not recompute.
        EditText hr = findViewById(R.id.scalc_num_hh);
        EditText mn = findViewById(R.id.scalc_num_mm);
        EditText sc = findViewById(R.id.scalc_num_ss);
        sc.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count)
            {
                // hh gets no "0" default, so a blank hours field leaves the text starting with ":"
                // and showDuration shows the invtime toast.
                String hh = durationHours.getText().toString().trim();
                String mm = durationMinutes.getText().toString().trim();
                if (mm.equals("")) {
                    mm = "0";
                }
                String ss = durationSeconds.getText().toString();
                if (ss.equals("")) {
                    ss = "0";
                }
                // Blank offsets count as 0, so clearing a field recomputes with no shift for that
                // unit.
                String h = hr.getText().toString().trim().equals("") ? "0" : hr.getText().toString().trim();
                String m = mn.getText().toString().trim().equals("") ? "0" : mn.getText().toString().trim();
                String s = sc.getText().toString().trim().equals("") ? "0" : sc.getText().toString().trim();


                // For example, hours "9", minutes "30", blank seconds and PM give "9:30:0 PM"; in
                // 24-hour mode no marker is added.
                String tm = hh + ":" + mm + ":" + ss;
                if (timeFormat.equals("0")) {
                    // The spinner's text is appended as shown, so it has to match the AM/PM marker
                    // the formatter parses.
                    tm += " " + calcFromAmPm.getSelectedItem().toString();
                }
                // Only offset parsing is caught here, such as "1.5" or a number beyond int range;
                // errors inside showDuration are handled there.
                try {
                    showDuration(tm, Integer.parseInt(h), Integer.parseInt(m), Integer.parseInt(s));
                } catch (NumberFormatException e) {
                    new InfoToast(TimeCalculatorActivity.this, getString(R.string.invtime)).show();
                }
            }

            @Override
            public void afterTextChanged(Editable text)
            {

            }
        });
        mn.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count)
            {
                String hh = durationHours.getText().toString().trim();
                String mm = durationMinutes.getText().toString().trim();
                if (mm.equals("")) {
                    mm = "0";
                }
                // Same steps as the watcher on sc, except that ss is also trimmed here.
                String ss = durationSeconds.getText().toString().trim();
                if (ss.equals("")) {
                    ss = "0";
                }
                String h = hr.getText().toString().trim().equals("") ? "0" : hr.getText().toString().trim();
                String m = mn.getText().toString().trim().equals("") ? "0" : mn.getText().toString().trim();
                String s = sc.getText().toString().trim().equals("") ? "0" : sc.getText().toString().trim();


                String tm = hh + ":" + mm + ":" + ss;

                if (timeFormat.equals("0")) {
                    tm += " " + calcFromAmPm.getSelectedItem().toString();
                }
                try {
                    showDuration(tm, Integer.parseInt(h), Integer.parseInt(m), Integer.parseInt(s));
                } catch (NumberFormatException e) {
                    new InfoToast(TimeCalculatorActivity.this, getString(R.string.invtime)).show();
                }
            }

            @Override
            public void afterTextChanged(Editable text)
            {
            }
        });
        hr.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count)
            {
                // Same steps again, for the hours offset field.
                String hh = durationHours.getText().toString().trim();
                String mm = durationMinutes.getText().toString().trim();
                if (mm.equals("")) {
                    mm = "0";
                }
                String ss = durationSeconds.getText().toString();
                if (ss.equals("")) {
                    ss = "0";
                }
                String h = hr.getText().toString().trim().equals("") ? "0" : hr.getText().toString().trim();
                String m = mn.getText().toString().trim().equals("") ? "0" : mn.getText().toString().trim();
                String s = sc.getText().toString().trim().equals("") ? "0" : sc.getText().toString().trim();


                String tm = hh + ":" + mm + ":" + ss;

                if (timeFormat.equals("0")) {
                    tm += " " + calcFromAmPm.getSelectedItem().toString();
                }
                try {
                    showDuration(tm, Integer.parseInt(h), Integer.parseInt(m), Integer.parseInt(s));
                } catch (NumberFormatException e) {
                    new InfoToast(TimeCalculatorActivity.this, getString(R.string.invtime)).show();
                }
            }

            @Override
            public void afterTextChanged(Editable text)
            {
            }
        });
        // Called last, after adView is assigned, so the loadAd posted from the worker finds the
        // view.
        initAds();
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflates the menu holding the preferences item handled below.
        getMenuInflater().inflate(R.menu.main1_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Any other item falls through to the superclass handling.
        if (item.getItemId() == R.id.preferences) {
            openPreferences();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on first show and whenever the screen returns, for example from MyPreferenceActivity,
     * so a new time format takes effect. Results already shown are not recalculated.
     */
    protected void onResume()
    {
        super.onResume();
        timeFormat = prefs.getString("timeformat", "0");

        // Only "1" hides the three AM/PM spinners. Any other value, including the "0" default,
        // shows them, matching the patterns used when parsing.
        if (timeFormat.equals("1")) {
            fromAmPm.setVisibility(View.GONE);
            toAmPm.setVisibility(View.GONE);
            calcFromAmPm.setVisibility(View.GONE);
        } else {
            fromAmPm.setVisibility(View.VISIBLE);
            toAmPm.setVisibility(View.VISIBLE);
            calcFromAmPm.setVisibility(View.VISIBLE);
        }
    }


}
