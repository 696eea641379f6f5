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

/**
 * Screen with two calculators: the gap between two clock times, and a base clock time shifted by
 * typed hour, minute and second offsets. Values of the "timeformat" preference: "0" is 12-hour
 * with an AM/PM spinner, "1" is 24-hour.
 */
public class TimeCalculatorActivity extends AppCompatActivity
{

    /**
     * Static, so it is shared by every instance. It is set on the executor thread only after
     * MobileAds.initialize returns.
     */
    static boolean adsInitialized;
    /**
     * Reassigned on every onCreate. loadAd does nothing while this is null.
     */
    private AdView adView;
    private static boolean nonPersonalizedAds = false;
    private TextView totalMinutes;
    private TextView totalSeconds;
    private Spinner fromAmPm;
    private Spinner toAmPm;
    private Spinner calcFromAmPm;
    private EditText todayDay;
    private EditText todayMonth;
    private EditText todayYear;
    private EditText birthDay;
    private EditText birthMonth;
    private EditText birthYear;
    private TextView scalcResult;
    private EditText durationHours;
    private EditText durationMinutes;
    private EditText durationSeconds;
    private TextView totalHoursDecimal;
    private TextView totalMinutesDecimal;
    private String timeFormat = "0";
    private SharedPreferences prefs;

    /**
     * The UI-thread runnable in initAds calls it. It builds one request per call and hands it to
     * the current adView.
     */
    private void loadAd()
    {
        if (adView != null) {
            AdRequest adRequest;
            if (nonPersonalizedAds) {
                Bundle extras = new Bundle();
                // "npa" = "1" is the AdMob network extra that asks for non-personalized ads. It is
                // sent only when nonPersonalizedAds is true.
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

    private void initAds()
    {
        try {
            // A one-thread pool keeps MobileAds.initialize off the UI thread. Calling shutdown
            // right after execute still lets the queued task finish, and then the thread ends.
            ExecutorService executorService = Executors.newFixedThreadPool(1);
            executorService.execute(new Runnable()
            {
                public void run()
                {
                    MobileAds.initialize(TimeCalculatorActivity.this);
                    adsInitialized = true;

                    // Loading touches a view, so it goes back to the UI thread. Because it is
                    // posted from inside the task, no request is sent before initialize has
                    // returned.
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
     * cnt is the base time text, "h:m:s" plus " AM/PM" in 12-hour mode. hh, mm and ss are the
     * offset fields passed to the plusHours/plusMinutes/plusSeconds chain. Any exception from
     * parsing or shifting shows the invtime toast, and scalcResult keeps its old text.
     */
    private void showDuration(String cnt, int hh, int mm, int ss)
    {
        String time24;
        // Only "0" picks the 12-hour pattern; every other value falls through to 24-hour.
        if (timeFormat.equals("0"))
            time24 = "hh:mm:ss a";
        else time24 = "HH:mm:ss";

        // The pattern must match the text assembled below: a day/month/year part, one space, then
        // the time part in the chosen 12- or 24-hour layout.
        DateTimeFormatter formatter = DateTimeFormat.forPattern("dd/MM/yyyy " + time24);
        // The Calendar starts at the current instant. Every field the output shows is overwritten
        // below.
        Calendar c2 = Calendar.getInstance();
        try {
            StringBuilder todayDateBuilder = new StringBuilder();
            todayDateBuilder.append("");
            todayDateBuilder.append(LocalDate.now().getDayOfMonth());
            todayDateBuilder.append("/");
            todayDateBuilder.append(LocalDate.now().getMonthOfYear());
            todayDateBuilder.append("/");
            todayDateBuilder.append(LocalDate.now().getYear());
            String todayDate = todayDateBuilder.toString();
            todayDate = todayDate + " " + cnt;
            // Parsing happens before the empty check below, so the check only decides whether the
            // result is written, not whether parsing is tried.
            LocalDateTime local = LocalDateTime.parse(todayDate, formatter);

            if (cnt != null && !cnt.isEmpty()) {
                local = local
                        .plusHours(hh)
                        .plusMinutes(mm)
                        .plusSeconds(ss);

                int newHour = local.getHourOfDay();
                int newMin = local.getMinuteOfHour();
                int newSecond = local.getSecondOfMinute();

                c2.set(c2.DATE, local.getDayOfMonth());
                // Calendar.MONTH counts from 0, so the value is reduced by 1. This treats the
                // source month as counting from 1.
                c2.set(c2.MONTH, local.getMonthOfYear() - 1);
                c2.set(c2.YEAR, local.getYear());
                // HOUR_OF_DAY takes 0–23, so no AM/PM field is needed here.
                c2.set(c2.HOUR_OF_DAY, newHour);
                c2.set(c2.MINUTE, newMin);
                c2.set(c2.SECOND, newSecond);


                // The output adds the weekday name and uses the device locale. It follows the same
                // 12/24-hour choice as the input.
                SimpleDateFormat fmt2 = new SimpleDateFormat("EEE, dd/MM/yyyy " + time24, Locale.getDefault());
                String result = fmt2.format(c2.getTime());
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

    /**
     * Order matters: fields are bound before the listeners that read them, and prefs is set here
     * because onResume, which runs after onCreate, reads it.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_calculator);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        JodaTimeAndroid.init(TimeCalculatorActivity.this);
        adView = (AdView) findViewById(R.id.adView);
        Button calculate = (Button) findViewById(R.id.calculate_button);
        Button clear = (Button) findViewById(R.id.clear_button);
        totalMinutes = (TextView) findViewById(R.id.total_minutes);
        totalSeconds = (TextView) findViewById(R.id.total_seconds);
        TextView years = (TextView) findViewById(R.id.age_years);
        TextView months = (TextView) findViewById(R.id.age_months);
        TextView days = (TextView) findViewById(R.id.age_days);
        fromAmPm = (Spinner) findViewById(R.id.from_am);
        toAmPm = (Spinner) findViewById(R.id.to_am);
        calcFromAmPm = (Spinner) findViewById(R.id.scalc_from_am);
        todayDay = (EditText) findViewById(R.id.today_day);
        todayMonth = (EditText) findViewById(R.id.today_month);
        todayYear = (EditText) findViewById(R.id.today_year);
        birthDay = (EditText) findViewById(R.id.birth_day);
        birthMonth = (EditText) findViewById(R.id.birth_month);
        birthYear = (EditText) findViewById(R.id.birth_year);
        scalcResult = (TextView) findViewById(R.id.scal_result);
        durationHours = (EditText) findViewById(R.id.scalc_hh);
        durationMinutes = (EditText) findViewById(R.id.scalc_mm);
        durationSeconds = (EditText) findViewById(R.id.scalc_ss);
        totalHoursDecimal = (TextView) findViewById(R.id.total_hours_dec);
        totalMinutesDecimal = (TextView) findViewById(R.id.total_minutes_dec);
        // The focus chain moves on as soon as a field holds exactly 2 characters. A third
        // character does not fire again, but deleting back down to 2 does.
        durationMinutes.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence cnt, int st, int len, int lf)
            {
            }

            @Override
            public void onTextChanged(CharSequence cnt, int st, int be, int co)
            {
                if (cnt != null && cnt.toString().length() == 2) {
                    durationSeconds.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable cnt)
            {
            }
        });
        // Hours advance to minutes, and minutes advance to seconds.
        durationHours.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence cnt, int st, int len, int lf)
            {
            }

            @Override
            public void onTextChanged(CharSequence cnt, int st, int be, int co)
            {
                if (cnt != null && cnt.toString().length() == 2) {
                    durationMinutes.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable cnt)
            {
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The year field also advances after two characters, moving on to birthDay.
        todayYear.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence cnt, int st, int len, int lf)
            {
            }

            @Override
            public void onTextChanged(CharSequence cnt, int st, int be, int co)
            {
                if (cnt != null && cnt.toString().length() == 2) {
                    birthDay.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable cnt)
            {

            }
        });
        todayMonth.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence cnt, int st, int len, int lf)
            {
            }

            @Override
            public void onTextChanged(CharSequence cnt, int st, int be, int co)
            {
                if (cnt != null && cnt.toString().length() == 2) {
                    todayYear.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable cnt)
            {
            }
        });
        // Chain for the first group: day, then month, then year, then the birth fields.
        todayDay.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence cnt, int st, int len, int lf)
            {
            }

            @Override
            public void onTextChanged(CharSequence cnt, int st, int be, int co)
            {
                if (cnt != null && cnt.toString().length() == 2) {
                    todayMonth.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable cnt)
            {

            }
        });
        birthMonth.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence cnt, int st, int len, int lf)
            {
            }

            @Override
            public void onTextChanged(CharSequence cnt, int st, int be, int co)
            {
                if (cnt != null && cnt.toString().length() == 2) {
                    birthYear.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable cnt)
            {

            }
        });
        birthDay.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence cnt, int st, int len, int lf)
            {
            }

            @Override
            public void onTextChanged(CharSequence cnt, int st, int be, int co)
            {
                if (cnt != null && cnt.toString().length() == 2) {
                    birthMonth.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable cnt)
            {
            }
        });
        // Only the six date fields are cleared. Results and the duration and offset fields keep
        // their values.
        clear.setOnClickListener((v) -> {
            if (birthDay != null && todayDay != null) {
                birthDay.setText("");
                birthMonth.setText("");
                birthYear.setText("");
                todayDay.setText("");
                todayMonth.setText("");
                todayYear.setText("");
            }
        });
        // The Handler is created on the UI thread, so the work runs there on a later pass of the
        // same looper, after the click returns.
        calculate.setOnClickListener((view) -> new Handler().post(() -> {
            String todayDate = todayDay.getText().toString().trim();
            String todayMonth1 = todayMonth.getText().toString().trim();
            String todayYear1 = todayYear.getText().toString().trim();
            String birthday = birthDay.getText().toString().trim();
            String birthmonth = birthMonth.getText().toString().trim();
            String birthyear = birthYear.getText().toString().trim();

            // Blank month and year fields become "0". Day fields get no default, so after this
            // only a blank todayDay or birthDay reaches the else branch and its toast.
            if (birthyear.equals(""))
                birthyear = "0";
            if (birthmonth.equals(""))
                birthmonth = "0";
            if (todayMonth1.equals(""))
                todayMonth1 = "0";
            if (todayYear1.equals(""))
                todayYear1 = "0";

            if (!todayDate.equals("") && !todayMonth1.equals("") && !todayYear1.equals("") && !birthday.isEmpty() && !birthmonth.isEmpty()) {
                try {
                    // Fields are joined with ':' to fill the pattern's hour, minute and second
                    // slots. For example, 9, 30 and 0 with PM give "9:30:0 PM".
                    String todayDate2 = todayDate + ":" + todayMonth1 + ":" + todayYear1;
                    String birthDate2 = birthday + ":" + birthmonth + ":" + birthyear;
                    String format = "HH:mm:ss";
                    if (timeFormat.equals("1")) {
                        format = "HH:mm:ss";
                    } else {
                        format = "hh:mm:ss a";
                        // The AM/PM marker is appended only in 12-hour mode. The spinner text must
                        // be a marker the "a" pattern letter accepts, or parsing fails and the
                        // toast shows.
                        todayDate2 = todayDate2 + " " + fromAmPm.getSelectedItem().toString();
                        birthDate2 = birthDate2 + " " + toAmPm.getSelectedItem().toString();
                    }
                    DateTimeFormatter formatter = DateTimeFormat.forPattern(format);

                    LocalDateTime d1 = LocalDateTime.parse(todayDate2, formatter);
                    LocalDateTime d2 = LocalDateTime.parse(birthDate2, formatter);
                    PeriodType period = PeriodType.forFields(
                            new DurationFieldType[]
                                    {DurationFieldType.hours(), DurationFieldType.minutes(), DurationFieldType.seconds()}
                    );

                    // An end time before the start time is taken as the next day
                    int cmp = d2.compareTo(d1);
                    if (cmp < 0) {
                        d2 = d2.plusHours(24);
                    }
                    Period d3 = new Period(d1, d2);
                    d3 = d3.normalizedStandard(period);
                    years.setText(String.valueOf(d3.getHours()));
                    months.setText(String.valueOf(d3.getMinutes()));
                    days.setText(String.valueOf(d3.getSeconds()));

                    // The three parts are combined as hours, minutes and seconds. For example, 2,
                    // 15 and 30 give tMin 135 and total seconds 30 + 60 × 135 = 8130.
                    long tMin = d3.getHours() * 60 + d3.getMinutes();
                    totalMinutes.setText(String.valueOf(tMin));
                    totalSeconds.setText(String.valueOf(d3.getSeconds() + 60 * tMin));


                    // Same example: 2 + 15/60 + 30/3600 ≈ 2.2583. "%.4f" uses the device locale,
                    // so the decimal mark may be a comma.
                    float tHr = ((float) d3.getHours() + ((float) d3.getMinutes() / 60) + ((float) d3.getSeconds() / 3600));
                    totalHoursDecimal.setText(String.format(Locale.getDefault(), "%.4f", tHr));

                    // Same example: 135 + 30/60 = 135.5000.
                    float tMn = (tMin + ((float) d3.getSeconds() / 60));

                    totalMinutesDecimal.setText(String.format(Locale.getDefault(), "%.4f", tMn));
                } catch (Exception e) {

                    new InfoToast(TimeCalculatorActivity.this, getString(R.string.invtime)).show();
                }
            } else {
                new InfoToast(TimeCalculatorActivity.this, getString(R.string.invtime)).show();
            }
        }));
        // Offset fields. Each of their watchers recomputes the shifted time on every keystroke,
        // reading all six duration and offset fields. Edits to the base time alone do not trigger
        // a recompute.
        EditText hr = (EditText) findViewById(R.id.scalc_num_hh);
        EditText mn = (EditText) findViewById(R.id.scalc_num_mm);
        EditText sc = (EditText) findViewById(R.id.scalc_num_ss);
        sc.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence cnt, int st, int len, int lf)
            {
            }

            @Override
            public void onTextChanged(CharSequence cnt, int st, int be, int co)
            {
                // A blank hour field gets no default, so the text passed on starts with ':' and
                // its parse fails in showDuration.
                String hh = durationHours.getText().toString().trim();
                String mm = durationMinutes.getText().toString().trim();
                if (mm.equals("")) {
                    mm = "0";
                }
                String ss = durationSeconds.getText().toString();
                if (ss.equals("")) {
                    ss = "0";
                }
                // Blank offsets count as 0.
                String h = hr.getText().toString().trim().equals("") ? "0" : hr.getText().toString().trim();
                String m = mn.getText().toString().trim().equals("") ? "0" : mn.getText().toString().trim();
                String s = sc.getText().toString().trim().equals("") ? "0" : sc.getText().toString().trim();


                String tm = hh + ":" + mm + ":" + ss;
                if (timeFormat.equals("0")) {
                    tm += " " + calcFromAmPm.getSelectedItem().toString();
                }
                try {
                    // parseInt throws on non-digits or on values beyond int range. This shows a
                    // toast here, possibly mid-typing, since the watcher runs on every change.
                    showDuration(tm, Integer.parseInt(h), Integer.parseInt(m), Integer.parseInt(s));
                } catch (NumberFormatException e) {
                    new InfoToast(TimeCalculatorActivity.this, getString(R.string.invtime)).show();
                }
            }

            @Override
            public void afterTextChanged(Editable cnt)
            {

            }
        });
        mn.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence cnt, int st, int len, int lf)
            {
            }

            @Override
            public void onTextChanged(CharSequence cnt, int st, int be, int co)
            {
                String hh = durationHours.getText().toString().trim();
                String mm = durationMinutes.getText().toString().trim();
                if (mm.equals("")) {
                    mm = "0";
                }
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
            public void afterTextChanged(Editable cnt)
            {
            }
        });
        hr.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence cnt, int st, int len, int lf)
            {
            }

            @Override
            public void onTextChanged(CharSequence cnt, int st, int be, int co)
            {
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
            public void afterTextChanged(Editable cnt)
            {
            }
        });
        initAds();
    }

    public boolean onCreateOptionsMenu(Menu paramMenu)
    {
        getMenuInflater().inflate(R.menu.main1_menu, paramMenu);
        return true;
    }

    /**
     * Returns true only for the preferences item. Other items go to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem paramMenuItem)
    {
        if (paramMenuItem.getItemId() == R.id.preferences) {
            openPreferences();
            return true;
        }
        return super.onOptionsItemSelected(paramMenuItem);
    }

    /**
     * The preference is read on every resume, so a change made in the settings screen applies on
     * return. The spinners are hidden only for "1".
     */
    protected void onResume()
    {
        super.onResume();
        timeFormat = prefs.getString("timeformat", "0");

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
