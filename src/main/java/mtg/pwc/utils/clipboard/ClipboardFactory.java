/*
 * Eagerly created singleton that chooses the IClipboard implementation matching the running
 * Android version.
 */
package mtg.pwc.utils.clipboard;

import android.content.Context;
import android.os.Build;

public class ClipboardFactory
{
  private static ClipboardFactory INSTANCE = new ClipboardFactory();

  private ClipboardFactory()
  {

  }

  public static ClipboardFactory getInstance()
  {
    return INSTANCE;
  }

  @SuppressWarnings("deprecation")
  public IClipboard getClipboard(Context context)
  {
    int sdkInt = Build.VERSION.SDK_INT;
    // HONEYCOMB is API level 11; each call returns a new wrapper bound to the given context.
    if (sdkInt < Build.VERSION_CODES.HONEYCOMB)
    {
      return new Clipboard7to10(context);
    }
    else
    {
      return new Clipboard11(context);
    }
  }
}
