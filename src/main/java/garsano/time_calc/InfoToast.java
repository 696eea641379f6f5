/*
 * Shows a short toast whose custom view is a black LinearLayout holding one white TextView with
 * the message. The constructor only stores its arguments, and each show() call builds new views
 * and a new Toast.
 */
package garsano.time_calc;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

class InfoToast
{

    private final String message;
    private final Context context;

    public InfoToast(Context context, String message)
    {
        this.context = context;
        this.message = message;
    }

    public void show()
    {
        LinearLayout toastLayout = new LinearLayout(context);
        toastLayout.setBackgroundColor(Color.BLACK);
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(5, 5, 5, 1);
        // Fixes the text view at two lines tall, even for a one-line message.
        textView.setLines(2);
        toastLayout.addView(textView);
        Toast toast = new Toast(context);

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastLayout);
        toast.show();
    }
}
