/*
 * Callback for a card control: whether to show it, and which button was pressed.
 */
package mtg.pwc.utils.fragments.listeners;

public interface ICardControlListener {
	@interface ControlId{}
	public static final int BTN_LEFT = 0x01;
	public static final int BTN_RIGHT = 0x02;
	boolean shouldShowControl();
	void onControlPressed(@ControlId int aControlId);
}
