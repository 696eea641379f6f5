/*
 * Test helpers that reach each screen as a user would. start launches the manifest's launcher
 * activity, settings taps the main menu's preferences item, and fromSettings then taps one
 * preference; each hop opens the activity the previous one started. Once a screen is open, type
 * and text set and read TextViews by id. tap clicks a view and drains the main looper, and toast
 * reads the text of the last toast shown.
 */
package garsano.time_calc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Drives the app as a user does: started by its launcher intent, then typed into and tapped. */
final class Screens
{
    /** Starts the manifest's launcher activity, as the host does. */
    static TimeCalculatorActivity start()
    {
        Context app = RuntimeEnvironment.getApplication();
        // The cast holds only while the launcher entry is TimeCalculatorActivity.
        return (TimeCalculatorActivity) open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    static Activity open(Intent intent)
    {
        try {
            // The class comes from the intent's explicit component. A class that is not an
            // Activity fails asSubclass with a ClassCastException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start and resume, so its views exist when
            // it is returned.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the activity that the given one started last. */
    static Activity next(Activity from)
    {
        // The intent is removed as it is read, so each started activity is opened only once. from
        // must have started something.
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** Opens the settings screen from the main screen's menu. */
    static SettingsFragment settings()
    {
        TimeCalculatorActivity main = start();
        shadowOf(main).clickMenuItem(R.id.preferences);
        MyPreferenceActivity prefs = (MyPreferenceActivity) next(main);
        // The settings activity must place its fragment in android.R.id.content, or this lookup
        // finds null.
        return (SettingsFragment) prefs.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps a preference of the settings screen and opens the activity it starts. */
    static Activity fromSettings(String key)
    {
        SettingsFragment settings = settings();
        settings.findPreference(key).performClick();
        return next(settings.getActivity());
    }

    static void type(Activity screen, int id, String text)
    {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id)
    {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps a view, then runs what the tap posted. */
    static void tap(Activity screen, int id)
    {
        screen.findViewById(id).performClick();
        // Draining the main looper runs the work the click posted, such as a toast or a result
        // update, before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the last toast, an InfoToast's too. */
    static String toast()
    {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null)
            return null;
        // A toast with its own layout has no plain text, so the first child of its view is read as
        // the TextView.
        if (toast.getView() instanceof ViewGroup)
            return ((TextView) ((ViewGroup) toast.getView()).getChildAt(0)).getText().toString();
        return ShadowToast.getTextOfLatestToast();
    }
}
