/*
 * Robolectric tests of the settings screen. Each test opens it through Screens.settings, acts on
 * one preference, then checks either the value stored in the default shared preferences or the
 * intent the tap started. choose drives a list preference through its dialog, and started reads
 * the intent a tap left on the hosting activity. The store tests turn on checkActivities, so that
 * starting an intent nothing resolves fails.
 */
package garsano.time_calc;

import static garsano.time_calc.Screens.fromSettings;
import static garsano.time_calc.Screens.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest
{
    /**
     * These are the same default preferences the app reads, so values written here are seen by
     * screens opened later in the test.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /** Taps a list preference and picks the entry at the given position in its dialog. */
    private static void choose(Preference list, int position)
    {
        list.performClick();
        // Idling lets the list dialog appear before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking the list row picks that entry; the second idle lets the choice reach the
        // preference before the test reads it.
        dialog.getListView().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a preference and returns the intent it started. */
    private static Intent started(SettingsFragment settings, String key)
    {
        settings.findPreference(key).performClick();
        // The intent is read from the activity that hosts the fragment, because the preference
        // starts it from there.
        return shadowOf(settings.getActivity()).getNextStartedActivity();
    }

    @Test
    public void timeFormatIsStoredAndShownAsSummary()
    {
        // Written before the screen opens, so the summary starts from the stored value "1".
        prefs.edit().putString("timeformat", "1").commit();
        SettingsFragment settings = settings();
        Preference timeformat = settings.findPreference("timeformat");
        assertEquals("24-hour", timeformat.getSummary().toString());

        // Position 0 stores "0" and shows "12-hour"; position 1 stores "1" and shows "24-hour".
        // The summary follows each pick.
        choose(timeformat, 0);
        assertEquals("0", prefs.getString("timeformat", null));
        assertEquals("12-hour", timeformat.getSummary().toString());
        choose(timeformat, 1);
        assertEquals("1", prefs.getString("timeformat", null));
        assertEquals("24-hour", timeformat.getSummary().toString());
    }

    @Test
    public void dateFormatIsStored()
    {
        SettingsFragment settings = settings();
        choose(settings.findPreference("dateformat"), 1);
        assertEquals("dd/MM/yyyy", prefs.getString("dateformat", null));
    }

    @Test
    public void rateOpensThisAppsStoreListing()
    {
        Intent intent = started(settings(), "rate");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Activity checking is off here, so Robolectric records any started intent and the market
        // link is kept with no fallback.
        assertEquals("market://details?id=garsano.time_calc", intent.getDataString());
    }

    @Test
    public void shareOffersAChooserAroundATextIntent()
    {
        Intent chooser = started(settings(), "shareapp");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The send intent travels inside the chooser as EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Time  Duration Calc", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void moreAppsOpensTheStoreSearch()
    {
        Intent intent = started(settings(), "myapps");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://search?q=pub:SamplePublisher", intent.getDataString());
    }

    @Test
    public void storeLinksFallBackToTheWebWithoutAStoreApp()
    {
        // With checking on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, as on a device with no store app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        String[] web = {"http://play.google.com/store/apps/details?id=garsano.time_calc",
                "http://play.google.com/store/apps/developer?id=SamplePublisher"};
        // The fake browser resolves only these two web pages. The market links therefore fail, and
        // each preference falls back to its web page.
        for (String page : web)
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);

        SettingsFragment settings = settings();
        assertEquals(web[0], started(settings, "rate").getDataString());
        // myapps falls back to the developer page, not to a web form of the search link it tries
        // first.
        assertEquals(web[1], started(settings, "myapps").getDataString());
    }

    @Test
    public void opensTheTwoOtherCalculators()
    {
        // Each call builds a fresh main screen and settings screen, so the two checks do not
        // depend on each other.
        assertTrue(fromSettings("timebetweencal") instanceof TimeBetweenDateCalculatorActivity);
        assertTrue(fromSettings("twotimes") instanceof AddSubTwoTimeActivity);
    }
}
