/*
 * Contract for an FSM owner that also holds the Wearable API client its states connect, use and
 * disconnect.
 */
package gdg.mtg.mtgdoctor.wear.logic;

import com.google.android.gms.common.api.GoogleApiClient;
import com.pelrero.android.utils.fsm.interfaces.IFsmOwner;

public interface IWearableOwner extends IFsmOwner {

    void setWearableClient(GoogleApiClient client) ;
    GoogleApiClient getWearableClient();
}
