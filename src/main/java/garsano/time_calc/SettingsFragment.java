/*
 * Fills the settings screen from an XML preference resource and wires its click keys to actions:
 * rating, sharing, opening the two other calculator activities and opening the publisher's store
 * page. It also keeps the "timeformat" list's summary in step with the stored value, "0" or "1".
 * That value is read once in onCreatePreferences and again through the change listener.
 */
package garsano.time_calc;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

public class SettingsFragment extends PreferenceFragmentCompat
{
    /**
     * Tries the market: scheme first. When no installed activity handles it, startActivity throws
     * ActivityNotFoundException and the same search opens as a web URL instead.
     */
    private void openMarket()
    {

        try {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://search?q=pub:SamplePublisher")));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/developer?id=SamplePublisher")));
        }
    }

    /**
     * The catch only prints the stack trace, so a failed start leaves the user on this screen with
     * no message.
     */
    private void openTwoTimes()
    {
        try {
            Intent intent = new Intent(getActivity(), AddSubTwoTimeActivity.class);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void openTimeBetweenDates()
    {
        try {
            Intent intent = new Intent(getActivity(), TimeBetweenDateCalculatorActivity.class);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a plain-text subject and store link through the system chooser, so the user picks the
     * app that shares it.
     */
    private void shareApp()
    {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "Time  Duration Calc");
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.timecalc");
        startActivity(Intent.createChooser(share, "Share via"));
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        // Must run before the findPreference calls below, which look up keys in the tree it
        // inflates.
        setPreferencesFromResource(R.xml.fragment_preference, rootKey);
        // Read with default "0", so before any choice is saved the first label is shown.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(requireContext());

        // Each click listener returns false, telling the Preference the click was not consumed, so
        // any default handling declared for it still runs after the action.
        findPreference("rate").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            public boolean onPreferenceClick(Preference preference)
            {
                new AppRater(getActivity()).rate();
                return false;
            }
        });

        findPreference("shareapp").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            public boolean onPreferenceClick(Preference preference)
            {
                shareApp();
                return false;
            }
        });

        findPreference("timebetweencal").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            public boolean onPreferenceClick(Preference preference)
            {
                openTimeBetweenDates();
                return false;
            }
        });

        findPreference("twotimes").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            public boolean onPreferenceClick(Preference preference)
            {
                openTwoTimes();
                return false;
            }
        });

        findPreference("myapps").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            public boolean onPreferenceClick(Preference preference)
            {
                openMarket();
                return false;
            }
        });

        // Only "0" and "1" pass a label to setSummary. Any other stored value leaves the label from
        // the XML. The array needs at least two entries.
        String timeformat = sp.getString("timeformat", "0");
        Preference timef = findPreference("timeformat");
        // Entry 0 is the label for stored value "0" and entry 1 is the label for "1".
        String[] timeformats = getResources().getStringArray(R.array.timeformats);

        if (timeformat.equals("0")) {
            timef.setSummary(timeformats[0]);
        } else if (timeformat.equals("1")) {
            timef.setSummary(timeformats[1]);
        }

        timef.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                // The value is stored here. Returning true below lets the Preference take the
                // new value too, so the list shows it checked when it opens again.
                sp.edit().putString("timeformat", newValue.toString()).apply();
                // For any value other than "0" or "1" the summary is left as it was and false is
                // returned, so the Preference rejects that value.
                if (newValue.toString().equals("0")) {
                    timef.setSummary(timeformats[0]);
                } else if (newValue.toString().equals("1")) {
                    timef.setSummary(timeformats[1]);
                } else
                    return false;
                return true;
            }
        });
    }
}
