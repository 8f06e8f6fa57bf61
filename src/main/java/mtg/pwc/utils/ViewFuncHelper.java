/*
 * Singleton with two Android view helpers. moveCursorToEnd posts the selection to the view's
 * message queue, so it runs after updates already queued there. displayTextToast builds one Toast
 * from the mtg_toast layout on first use and afterwards only swaps its text. Every later message
 * therefore reuses that toast and the activity passed first.
 */
package mtg.pwc.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import gdg.mtg.mtgdoctor.R;

public class ViewFuncHelper
{
    private static ViewFuncHelper m_Instance;

    // for displaying toast messages
    private Toast m_myToast = null;
    private TextView m_myToastTextView  = null;

    private ViewFuncHelper(){super();}
    public static ViewFuncHelper getInstance()
    {
        if(m_Instance == null)
        {
            m_Instance = new ViewFuncHelper();
        }
        return m_Instance;
    }

    public void moveCursorToEnd(final EditText textBox)
    {
        if(textBox==null){return;}
        textBox.post(new Runnable()
        {
            @Override
            public void run()
            {
                textBox.setSelection(textBox.getText().toString().length());
            }
        });
    }

    public void displayTextToast(Activity activity, CharSequence msg)
    {
        // Only the first call's activity is used to inflate the layout and create the toast. Later
        // calls ignore the activity argument and only set the text.
        if(m_myToast == null)
        {
            m_myToast = new Toast(activity);
            m_myToast.setGravity(Gravity.BOTTOM|Gravity.FILL_HORIZONTAL, 0, 0);

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.mtg_toast, (ViewGroup) activity.findViewById(R.id.toast_layout_root));
            m_myToastTextView = (TextView) layout.findViewById(R.id.toast_text);
            m_myToast.setView(layout);
        }

        m_myToastTextView.setText(msg);
        m_myToast.show();
    }
}
