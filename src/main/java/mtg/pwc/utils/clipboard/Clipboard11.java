/*
 * Reads clipboard text through the ClipData-based clipboard service, which ClipboardFactory picks
 * for API level 11 and above.
 */
package mtg.pwc.utils.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class Clipboard11 implements IClipboard
{
  private Context          mContext;
  private ClipboardManager clipboardManager;

  public Clipboard11(Context context)
  {
    mContext = context;
    clipboardManager = (ClipboardManager) mContext
        .getSystemService(Context.CLIPBOARD_SERVICE);
  }

  public String getText()
  {
    ClipData clipData = clipboardManager.getPrimaryClip();
    if (clipData != null && clipData.getItemCount() > 0)
    {
      // Only the first clip item is read; coerceToText needs the stored context to turn non-text
      // items, such as URIs or intents, into text.
      return clipData.getItemAt(0).coerceToText(mContext).toString();
    }
    return null;
  }

  @Override
  public void setText(String text)
  {

  }

}
