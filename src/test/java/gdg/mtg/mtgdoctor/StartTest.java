/*
 * Starts the app through the shared launcher helper and checks three things: the application
 * singleton exists, all five launcher buttons are enabled, and the user database already holds at
 * least one deck. It prints the button labels and deck names, so a run shows what a first start
 * produces.
 */
package gdg.mtg.mtgdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.database.MTGDatabaseHelper;

/**
 * The start: application object, launcher, databases copied from the assets, sample decks loaded.
 * Run alone it prints what the launcher shows (README: the start command).
 */
public class StartTest extends AppTestBase {
	@Test
	public void startLoadsSampleDecksAndEnablesTheLauncher() {
		MTGDoctorMainActivity main = startApp();
		assertTrue(MTGDoctorApplication.getInstance() != null);
		List<String> shown = new ArrayList<String>();
		// Each id is cast to Button below, so every id in this list must name a Button view or the
		// cast throws.
		for (int id : new int[] { R.id.search_card_button, R.id.deck_build_button, R.id.battle_helper_button,
				R.id.extras_button, R.id.about_button }) {
			View button = main.findViewById(id);
			assertTrue(button.isEnabled());
			shown.add(((Button) button).getText().toString());
		}
		ArrayList<MTGDeck> decks = new MTGDatabaseHelper(main).loadAllDecksInfoOnly();
		assertFalse(decks.isEmpty());
		System.out.println("Launcher buttons: " + shown);
		for (MTGDeck deck : decks)
			System.out.println("Deck loaded on first start: " + deck.getName());
	}
}
