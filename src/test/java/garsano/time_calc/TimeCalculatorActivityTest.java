package garsano.time_calc;

import static garsano.time_calc.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
