/*
 * Base activity for the chart screens that shows short messages through one reusable toast with a
 * custom layout. The toast is built on first use and its text view is kept for later messages. A
 * toast that is showing is cancelled when the activity pauses.
 */
package mtg.pwc.utils.graphs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import gdg.mtg.mtgdoctor.R;

public class ChartActivity extends Activity {

    /**
     * The toast which displays information temporary.
     */
    private Toast m_myToast = null;
    private TextView m_myToastTextView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** Cleanup reference **/
        m_myToast = null;
    }

    public void displayTextToast(CharSequence p_message) {

        // Only the first call inflates the layout; later calls just swap the text on the same
        // toast, so m_myToastTextView is set whenever m_myToast is non-null.
        if (m_myToast == null) {
            m_myToast = new Toast(getApplicationContext());
            m_myToast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
            LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.mtg_toast, (ViewGroup) findViewById(R.id.toast_layout_root));

            m_myToastTextView = (TextView) layout.findViewById(R.id.toast_text);

            m_myToast.setView(layout);
        }

        m_myToastTextView.setText(p_message);
        m_myToast.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling hides the message once the activity leaves the foreground, while the toast
        // object is kept for the next call.
        if (m_myToast != null)
            m_myToast.cancel();
    }

}
