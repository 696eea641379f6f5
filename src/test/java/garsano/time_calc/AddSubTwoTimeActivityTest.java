/*
 * Robolectric tests of the two-time calculator screen, reached as a user reaches it: main screen,
 * then settings, then the twotimes preference. Each test fills the six hour, minute and second
 * fields through calculate. calculate then reads the three result fields back as one "h/m/s"
 * string, so one assertion checks a whole result.
 */
package garsano.time_calc;

import static garsano.time_calc.Screens.fromSettings;
import static garsano.time_calc.Screens.tap;
import static garsano.time_calc.Screens.text;
import static garsano.time_calc.Screens.toast;
import static garsano.time_calc.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddSubTwoTimeActivityTest
{
    /**
     * The order matches the positions in calculate's input: first time's hours, minutes and
     * seconds, then the second time's.
     */
    private static final int[] FIELDS = {R.id.edit_hours, R.id.edit_minutes, R.id.edit_seconds, R.id.edit_hours_stop, R.id.edit_minutes_stop, R.id.edit_seconds_stop};
    private static final int[] RESULTS = {R.id.txthours, R.id.txtminutes, R.id.txtseconds};

    /** Types "h m s h m s" into the six fields, picks the operation and taps Calculate. */
    private static String calculate(AddSubTwoTimeActivity screen, String values, int operation)
    {
        // The -1 limit keeps trailing empty strings, so " 50   20 " still yields six parts: "",
        // "50", "", "", "20", "". Without it the last part would be dropped and the loop would run
        // past the array.
        String[] v = values.split(" ", -1);
        for (int i = 0; i < FIELDS.length; i++)
            type(screen, FIELDS[i], v[i]);
        // The operation is picked before Calculate so that the tap applies it.
        screen.findViewById(operation).performClick();
        tap(screen, R.id.calculate_button);
        return text(screen, R.id.txthours) + "/" + text(screen, R.id.txtminutes) + "/" + text(screen, R.id.txtseconds);
    }

    @Test
    public void addsTwoTimes()
    {
        AddSubTwoTimeActivity screen = (AddSubTwoTimeActivity) fromSettings("twotimes");
        // 0:50:40 plus 0:20:30 is 3040 + 1230 = 4270 seconds, carried up to 1 h 11 min 10 s.
        assertEquals("1/11/10", calculate(screen, "0 50 40 0 20 30", R.id.op_add));
    }

    @Test
    public void subtractsTwoTimes()
    {
        AddSubTwoTimeActivity screen = (AddSubTwoTimeActivity) fromSettings("twotimes");
        // 3610 minus 1820 seconds leaves 1790 seconds, that is 29 min 50 s.
        assertEquals("0/29/50", calculate(screen, "1 0 10 0 30 20", R.id.op_subtract));
        // A smaller first value: every part at zero or below.
        assertEquals("0/-10/-30", calculate(screen, "0 10 0 0 20 30", R.id.op_subtract));
    }

    @Test
    public void blankFieldsCountAsZeroAndBadTextShowsTheError()
    {
        AddSubTwoTimeActivity screen = (AddSubTwoTimeActivity) fromSettings("twotimes");
        // Blank fields read as zero: 0:50:0 plus 0:20:0 gives 1 h 10 min.
        assertEquals("1/10/0", calculate(screen, " 50   20 ", R.id.op_add));
        calculate(screen, "x 0 0 0 0 0", R.id.op_add);
        // The toast shows the number-parse error's own message, and the screen stays open instead
        // of finishing.
        assertEquals("For input string: \"x\"", toast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void clearEmptiesFieldsAndResults()
    {
        AddSubTwoTimeActivity screen = (AddSubTwoTimeActivity) fromSettings("twotimes");
        calculate(screen, "0 50 40 0 20 30", R.id.op_add);
        tap(screen, R.id.clear_button);
        for (int[] ids : new int[][]{FIELDS, RESULTS})
            for (int id : ids)
                assertEquals("", text(screen, id));
    }
}
