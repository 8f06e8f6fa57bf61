package gdg.mtg.mtgdoctor.wear;

import com.pelrero.android.utils.fsm.interfaces.IFsmEvent;

/**
 * Event marker interface.
 */
public interface IWearEvent extends IFsmEvent
{

}
