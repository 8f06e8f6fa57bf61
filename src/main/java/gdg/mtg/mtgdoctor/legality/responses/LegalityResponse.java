/*
 * One legality-check result: it builds its own list row and decides what a touch on that row does.
 */
package gdg.mtg.mtgdoctor.legality.responses;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface LegalityResponse {

    View getView(final ViewGroup a_parent,  final Context a_context);

    void handleTouch(final Activity activity);
}
