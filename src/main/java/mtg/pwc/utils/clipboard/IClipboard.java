package mtg.pwc.utils.clipboard;

/**
 * Version-independent clipboard access; both implementations return null from getText when nothing
 * is readable.
 */
public interface IClipboard
{
  String getText();

  void setText(String text);
}
