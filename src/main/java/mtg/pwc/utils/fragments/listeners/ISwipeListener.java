/*
 * Receives a swipe direction constant and its distance in density-independent pixels.
 * SwipeGestureDetector sends only the LEFT and RIGHT values. SwipeBasicDirection is kept only in
 * source and marks which ints are meant.
 */
package mtg.pwc.utils.fragments.listeners;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ISwipeListener
{
	@SuppressWarnings("SpellCheckingInspection")
	@Retention(RetentionPolicy.SOURCE)
	@interface SwipeBasicDirection {} // Annotation declaration
	public static final int SWIPE_DIRECTION_LEFT = 1;
	public static final int SWIPE_DIRECTION_RIGHT = 2;
	public static final int SWIPE_DIRECTION_UP = 3;
	public static final int SWIPE_DIRECTION_DOWN = 4;
	void onSwipeDetected(@SwipeBasicDirection int aSwipeDirection, float aDelta);
}
