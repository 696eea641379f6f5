/*
 * Robolectric tests of the main screen, started from its launcher intent. times types two clock
 * times as "h:m:s" into the fields named today_day/month/year and birth_day/month/year, sets the
 * AM/PM spinners and taps Calculate. parts reads hours, minutes and seconds back from the
 * age_years/months/days fields. The time-shift result is read right after typing, with no
 * Calculate tap, and day builds its expected date prefix from the current clock.
 */
package garsano.time_calc;

import static garsano.time_calc.Screens.next;
import static garsano.time_calc.Screens.start;
import static garsano.time_calc.Screens.tap;
import static garsano.time_calc.Screens.text;
import static garsano.time_calc.Screens.toast;
import static garsano.time_calc.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Spinner;

import androidx.preference.PreferenceManager;

import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TimeCalculatorActivityTest
{
    @Test
    public void launcherStartsMainScreen()
    {
        TimeCalculatorActivity main = start();
        assertNotNull(main.getSupportActionBar());
        assertNotNull(main.findViewById(R.id.calculate_button));
        // Joda-Time's zone data is loaded: a named zone resolves.
        assertEquals("Europe/Paris", DateTimeZone.forID("Europe/Paris").getID());
    }

    private static void times(TimeCalculatorActivity main, String from, int fromAm, String to, int toAm)
    {
        // Splitting on ":" means ":0:0" leaves an empty hour, which the screen has to reject.
        String[] f = from.split(":");
        String[] t = to.split(":");
        type(main, R.id.today_day, f[0]);
        type(main, R.id.today_month, f[1]);
        type(main, R.id.today_year, f[2]);
        type(main, R.id.birth_day, t[0]);
        type(main, R.id.birth_month, t[1]);
        type(main, R.id.birth_year, t[2]);
        ((Spinner) main.findViewById(R.id.from_am)).setSelection(fromAm);
        ((Spinner) main.findViewById(R.id.to_am)).setSelection(toAm);
        tap(main, R.id.calculate_button);
    }

    private static String parts(TimeCalculatorActivity main)
    {
        return text(main, R.id.age_years) + "/" + text(main, R.id.age_months) + "/" + text(main, R.id.age_days);
    }

    @Test
    public void calculatesTimeBetweenTwoClockTimes()
    {
        TimeCalculatorActivity main = start();
        // 9:30:00 AM to 11:45:30 PM is 51330 seconds. That is 14 h 15 min 30 s, 855 whole minutes,
        // and 51330 / 3600 = 14.2583 hours.
        times(main, "9:30:0", 0, "11:45:30", 1);
        assertEquals("14/15/30", parts(main));
        assertEquals("855", text(main, R.id.total_minutes));
        assertEquals("51330", text(main, R.id.total_seconds));
        assertEquals("14.2583", text(main, R.id.total_hours_dec));
        assertEquals("855.5000", text(main, R.id.total_minutes_dec));

        // An end before the start is on the next day.
        times(main, "11:0:0", 1, "1:30:0", 0);
        // 11:00 PM to 1:30 AM wraps past midnight, giving 2 h 30 min.
        assertEquals("2/30/0", parts(main));
    }

    @Test
    public void badClockTimesShowTheToastAndKeepTheResults()
    {
        TimeCalculatorActivity main = start();
        // A valid 9 to 10 AM result comes first, so the checks below can see it survive each
        // rejected input.
        times(main, "9:0:0", 0, "10:0:0", 0);
        String invalid = main.getString(R.string.invtime);
        for (String from : new String[]{":0:0", "x:0:0"}) {
            times(main, from, 0, "11:0:0", 0);
            assertEquals(invalid, toast());
            assertEquals("1/0/0", parts(main));
        }
    }

    @Test
    public void clearEmptiesTheTimeFields()
    {
        TimeCalculatorActivity main = start();
        times(main, "9:30:0", 0, "11:45:30", 1);
        tap(main, R.id.clear_button);
        for (int id : new int[]{R.id.today_day, R.id.today_month, R.id.today_year, R.id.birth_day, R.id.birth_month, R.id.birth_year})
            assertEquals("", text(main, id));
    }

    private static String day(int plusDays)
    {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, plusDays);
        // The trailing space separates the date from the time that follows it. The pattern uses
        // the default locale and the current day moved by plusDays.
        return new SimpleDateFormat("EEE, dd/MM/yyyy ", Locale.getDefault()).format(c.getTime());
    }

    @Test
    public void shiftsAClockTimeByTheTypedOffset()
    {
        TimeCalculatorActivity main = start();
        type(main, R.id.scalc_hh, "10");
        type(main, R.id.scalc_mm, "15");
        type(main, R.id.scalc_ss, "00");
        type(main, R.id.scalc_num_hh, "2");
        type(main, R.id.scalc_num_mm, "50");
        // 10:15:00 AM plus 2 h 50 min is 13:05, shown as 01:05:00 PM with today's date. The result
        // is already set right after typing.
        assertEquals(day(0) + "01:05:00 PM", text(main, R.id.scal_result));

        // Past midnight the date moves on.
        ((Spinner) main.findViewById(R.id.scalc_from_am)).setSelection(1);
        // Clearing the minutes offset leaves 3 h, so 10:15 PM plus 3 h is 1:15 AM tomorrow.
        type(main, R.id.scalc_num_mm, "");
        type(main, R.id.scalc_num_hh, "3");
        assertEquals(day(1) + "01:15:00 AM", text(main, R.id.scal_result));
    }

    @Test
    public void shiftWithoutBaseHourShowsTheToast()
    {
        TimeCalculatorActivity main = start();
        // An offset with no base hour gives the invalid-time toast and leaves the result empty.
        type(main, R.id.scalc_num_hh, "2");
        assertEquals(main.getString(R.string.invtime), toast());
        assertEquals("", text(main, R.id.scal_result));
    }

    @Test
    public void menuOpensSettings()
    {
        TimeCalculatorActivity main = start();
        // True means the activity handled the preferences item.
        assertTrue(shadowOf(main).clickMenuItem(R.id.preferences));
        assertTrue(next(main) instanceof MyPreferenceActivity);
    }

    @Test
    public void twentyFourHourModeHidesAmPmAndTakes24HourTimes()
    {
        // "1" selects 24-hour mode and is stored before the screen starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("timeformat", "1").commit();
        TimeCalculatorActivity main = start();
        for (int id : new int[]{R.id.from_am, R.id.to_am, R.id.scalc_from_am})
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        // With the spinners hidden, 17:45 is taken as typed: 8 h 45 min after 9:00.
        times(main, "9:00:00", 0, "17:45:00", 0);
        assertEquals("8/45/0", parts(main));
        type(main, R.id.scalc_hh, "17");
        type(main, R.id.scalc_num_mm, "5");
        // Blank base minutes and seconds count as zero, so 17:00 plus 5 min is shown as 17:05:00
        // with no AM/PM.
        assertEquals(day(0) + "17:05:00", text(main, R.id.scal_result));
    }
}
