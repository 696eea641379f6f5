/*
 * Sends the user to the running package's store details page with a view intent started from the
 * held context. When no activity handles the market scheme, the catch starts the same listing as a
 * web page instead.
 */
package garsano.time_calc;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens this app's own store listing, or its web page when no store app is installed.
 */
public class AppRater
{
    private final Context context;

    public AppRater(Context context)
    {
        this.context = context;
    }

    public void rate()
    {
        String id = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            // A second ActivityNotFoundException, when no browser is present either, is not caught
            // and reaches the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + id)));
        }
    }
}
