/*
 * Robolectric tests of the date-and-time span screen, opened from settings. span types a start and
 * an end as "d m y h m s" into the date and time fields, sets the AM/PM spinners and taps
 * Calculate. shown joins a group of result fields with spaces, so one assertion checks a whole
 * row. The date format and the 12/24-hour choice are written to preferences before the screen is
 * opened.
 */
package garsano.time_calc;

import static garsano.time_calc.Screens.fromSettings;
import static garsano.time_calc.Screens.tap;
import static garsano.time_calc.Screens.text;
import static garsano.time_calc.Screens.toast;
import static garsano.time_calc.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TimeBetweenDateCalculatorActivityTest
{
    private static final int[] AGE = {R.id.age_years, R.id.age_months, R.id.age_days, R.id.age_hours, R.id.age_minutes, R.id.age_seconds};
    private static final int[] TOTAL = {R.id.total_years, R.id.total_months, R.id.total_weeks, R.id.total_days, R.id.total_hours, R.id.total_minutes, R.id.total_seconds};
    private static final int[] DECIMAL = {R.id.total_years_dec, R.id.total_months_dec, R.id.total_weeks_dec, R.id.total_days_dec, R.id.total_hours_dec, R.id.total_minutes_dec, R.id.total_seconds_dec};
    /**
     * For each side the date fields, whose names end in 0, come before the time fields, matching
     * span's "d m y h m s" order. The today_ fields take the start and the birth_ fields the end.
     */
    private static final int[] FIELDS = {R.id.today_day0, R.id.today_month0, R.id.today_year0, R.id.today_day, R.id.today_month, R.id.today_year,
            R.id.birth_day0, R.id.birth_month0, R.id.birth_year0, R.id.birth_day, R.id.birth_month, R.id.birth_year};

    private static TimeBetweenDateCalculatorActivity open()
    {
        return (TimeBetweenDateCalculatorActivity) fromSettings("timebetweencal");
    }

    private static void setPreference(String key, String value)
    {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
    }

    /** Fills the date fields (when given) and the time fields from "d m y h m s", then taps Calculate. */
    private static void span(TimeBetweenDateCalculatorActivity screen, String from, int fromAm, String to, int toAm)
    {
        // split without a limit drops only trailing empty strings. So " 0 0 5 0 0" still has six
        // parts, the first of them an empty hour.
        String[] values = (from + " " + to).split(" ");
        int[] ids = FIELDS;
        // Six values mean times only. They go to the two sides' time fields, and the date fields
        // keep their text.
        if (values.length == 6)
            ids = new int[]{R.id.today_day, R.id.today_month, R.id.today_year, R.id.birth_day, R.id.birth_month, R.id.birth_year};
        for (int i = 0; i < ids.length; i++)
            type(screen, ids[i], values[i]);
        ((Spinner) screen.findViewById(R.id.from_am)).setSelection(fromAm);
        ((Spinner) screen.findViewById(R.id.to_am)).setSelection(toAm);
        tap(screen, R.id.calculate_button);
    }

    private static String shown(TimeBetweenDateCalculatorActivity screen, int[] ids)
    {
        StringBuilder s = new StringBuilder();
        // Spaces go only between values, never before the first one.
        for (int id : ids)
            s.append(s.length() == 0 ? "" : " ").append(text(screen, id));
        return s.toString();
    }

    @Test
    public void calculatesTheSpanBetweenTwoDateTimes()
    {
        TimeBetweenDateCalculatorActivity screen = open();
        Calendar today = Calendar.getInstance();
        // The end-date fields open on today's date. Calendar months count from 0, hence the +1.
        assertEquals(today.get(Calendar.DAY_OF_MONTH) + " " + (today.get(Calendar.MONTH) + 1) + " " + today.get(Calendar.YEAR),
                shown(screen, new int[]{R.id.birth_day0, R.id.birth_month0, R.id.birth_year0}));

        // From 1 Jan 9:00 AM to 16 Mar 5:30:15 PM 2026 is 31 + 28 + 15 = 74 days and 8 h 30 min 15
        // s. That makes 1784 hours, 107070 minutes and 6424215 seconds; spinner position 1 is PM.
        span(screen, "1 1 2026 9 0 0", 0, "16 3 2026 5 30 15", 1);
        assertEquals("0 2 15 8 30 15", shown(screen, AGE));
        assertEquals("0 2 10 74 1784 107070 6424215", shown(screen, TOTAL));
        // The decimals add the remainder: 74 + 30615/86400 = 74.3543 days, 74.3543 / 7 = 10.6220
        // weeks, and 107070 + 15/60 = 107070.2500 minutes. Seconds have no fraction.
        assertEquals("0.2087 2.5118 10.6220 74.3543 1784.5042 107070.2500 6424215", shown(screen, DECIMAL));
        // Swapping start and end gives the same totals, so the span is taken without sign.
        span(screen, "16 3 2026 5 30 15", 1, "1 1 2026 9 0 0", 0);
        assertEquals("0.2087 2.5118 10.6220 74.3543 1784.5042 107070.2500 6424215", shown(screen, DECIMAL));

        // 10 Feb 2024 to 16 Mar 2026 includes 29 Feb 2024. It is 731 days to 10 Feb 2026, then 18
        // + 16 more, giving 765 days and 109 whole weeks.
        span(screen, "10 2 2024 8 0 0", 0, "16 3 2026 8 0 0", 0);
        assertEquals("2 1 6 0 0 0", shown(screen, AGE));
        assertEquals("2 25 109 765 18360 1101600 66096000", shown(screen, TOTAL));
    }

    @Test
    public void takesTheSeparatorOfTheDateFormat()
    {
        // Each pattern is stored before a new screen opens. The same typed day, month and year
        // give 2 days whatever the separator or field order.
        for (String format : new String[]{"dd/MM/yyyy", "dd.MM.yyyy", "MM/dd/yyyy", "yyyy-MM-dd"}) {
            setPreference("dateformat", format);
            TimeBetweenDateCalculatorActivity screen = open();
            span(screen, "1 1 2026 9 0 0", 0, "3 1 2026 9 0 0", 0);
            assertEquals(format, "0 0 2 0 0 0", shown(screen, AGE));
        }
    }

    @Test
    public void uncheckingADateTakesTheTimesAlone()
    {
        TimeBetweenDateCalculatorActivity screen = open();
        ((CheckBox) screen.findViewById(R.id.chkdate_top)).setChecked(false);
        assertFalse(((CheckBox) screen.findViewById(R.id.chkdate_bottom)).isChecked());
        for (int id : new int[]{R.id.today_day0, R.id.today_month0, R.id.today_year0, R.id.birth_day0, R.id.birth_month0, R.id.birth_year0})
            assertFalse(screen.findViewById(id).isEnabled());

        // With times alone, 11 PM to 1:30 AM runs into the next day: 2 h 30 min.
        span(screen, "11 0 0", 1, "1 30 0", 0);
        assertEquals("0 0 0 2 30 0", shown(screen, AGE));
    }

    @Test
    public void badInputShowsTheToast()
    {
        TimeBetweenDateCalculatorActivity screen = open();
        String invalid = screen.getString(R.string.invtime);
        // A blank start hour, a blank end hour and a non-digit hour each give the invalid-time
        // toast.
        for (String[] times : new String[][]{{"", "5"}, {"9", ""}, {"9x", "5"}}) {
            span(screen, times[0] + " 0 0", 0, times[1] + " 0 0", 0);
            assertEquals(invalid, toast());
        }
    }

    @Test
    public void twentyFourHourModeHidesAmPm()
    {
        // "1" selects 24-hour mode: the spinners are hidden and 17:45 is read as typed, 8 h 45 min
        // after 9:00.
        setPreference("timeformat", "1");
        TimeBetweenDateCalculatorActivity screen = open();
        assertEquals(View.GONE, screen.findViewById(R.id.from_am).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.to_am).getVisibility());
        span(screen, "1 1 2026 9 0 0", 0, "1 1 2026 17 45 0", 0);
        assertEquals("0 0 0 8 45 0", shown(screen, AGE));
    }

    @Test
    public void clearEmptiesTheDateAndTimeFields()
    {
        TimeBetweenDateCalculatorActivity screen = open();
        span(screen, "1 1 2026 9 0 0", 0, "16 3 2026 5 30 15", 1);
        tap(screen, R.id.clear_button);
        // All twelve fields are emptied, the dates included.
        for (int id : FIELDS)
            assertEquals("", text(screen, id));
    }
}
