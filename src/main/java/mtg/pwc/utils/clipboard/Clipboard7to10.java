/*
 * Reads and writes plain clipboard text through the older android.text ClipboardManager, which
 * ClipboardFactory picks for API levels below 11.
 */
package mtg.pwc.utils.clipboard;

import android.content.Context;
import android.text.ClipboardManager;

public class Clipboard7to10 implements IClipboard
{
  ClipboardManager clipboardManager;

  public Clipboard7to10(Context context)
  {
    clipboardManager = (ClipboardManager) context
        .getSystemService(Context.CLIPBOARD_SERVICE);
  }

  @Override
  public String getText()
  {
    CharSequence text = clipboardManager.getText();
    // An empty clipboard yields null rather than an empty string, matching the other
    // implementation.
    if (text != null)
    {
      return text.toString();
    }
    return null;
  }

  @Override
  public void setText(String text)
  {
    clipboardManager.setText(text);
  }
}
