/*
 * Touch-listener type with no members of its own; SwipeGestureDetector implements it.
 */
package mtg.pwc.utils.fragments.gestures;

import android.view.View;

public interface IGestureDetector extends View.OnTouchListener {
}
