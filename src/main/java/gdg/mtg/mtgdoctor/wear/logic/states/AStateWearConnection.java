/*
 * Base state for the wear connection machine that logs entry, exit and each event under the
 * FSM-Wear tag. Subclasses call super first and then act, so each transition and event is traced.
 * The base reports every event as unhandled and ignores periodic updates.
 */
package gdg.mtg.mtgdoctor.wear.logic.states;

import com.pelrero.android.utils.fsm.interfaces.IFsmEvent;
import com.pelrero.android.utils.fsm.interfaces.IFsmState;
import com.pelrero.android.utils.loggers.LoggerManager;

import gdg.mtg.mtgdoctor.wear.logic.WearableOwner;

public class AStateWearConnection implements IFsmState<WearableOwner> {
  public final static String TAG = "FSM-Wear";
  
  @Override
  public void onEnter(WearableOwner owner) {
    LoggerManager.getInstance().getLogger().debug(TAG, "OnEnter - " + getClass().getSimpleName());
  }

  @Override
  public void onExit(WearableOwner owner) {
    LoggerManager.getInstance().getLogger().debug(TAG, "OnExit - " + getClass().getSimpleName());
  }

  @Override
  public boolean onEvent(WearableOwner owner, IFsmEvent event) {
    LoggerManager.getInstance().getLogger().debug(TAG, "OnEvent - " + event.getClass().getSimpleName() + " In " + getClass().getSimpleName());
    // Subclasses start from this false and set it to true only when they consume an event.
    return false;
  }

  @Override
  public void onUpdate(WearableOwner owner, long dt) {
    // ignore background event OnUpdate
  }
}
