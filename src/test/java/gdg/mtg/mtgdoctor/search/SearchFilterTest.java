/*
 * Checks the card search's SQL filter in two ways. Filter trees built from the decorators must
 * give exact WHERE text, and that text must pick exact rows from the shipped card database. The
 * search form, driven through SearchJobsTest's static helpers, must give the WHERE text its
 * criteria fragment builds and the cards that text selects. Every test calls openForm first,
 * because the form it stores is the Context that cards() opens the database with and the screen
 * that where() reads.
 */
package gdg.mtg.mtgdoctor.search;

import static gdg.mtg.mtgdoctor.search.SearchJobsTest.narrow;
import static gdg.mtg.mtgdoctor.search.SearchJobsTest.names;
import static gdg.mtg.mtgdoctor.search.SearchJobsTest.search;
import static gdg.mtg.mtgdoctor.search.SearchJobsTest.toast;
import static gdg.mtg.mtgdoctor.search.SearchJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import gdg.mtg.mtgdoctor.AppTestBase;
import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.search.acitivty.ActivitySetSelect;
import gdg.mtg.mtgdoctor.search.decorators.SearchFilterComponent;
import gdg.mtg.mtgdoctor.search.decorators.SearchFilterConcrete;
import gdg.mtg.mtgdoctor.search.decorators.SearchFilterDecoratorAND;
import gdg.mtg.mtgdoctor.search.decorators.SearchFilterDecoratorOR;
import gdg.mtg.mtgdoctor.search.decorators.SearchFilterDecoratorParenthesis;
import mtg.pwc.utils.MTGCardSearchInfo;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;

/**
 * The search filter: the decorators and the WHERE text they build, and the form's criteria run on
 * the shipped card database.
 */
public class SearchFilterTest extends AppTestBase {
	/**
	 * Set only by openForm; cards(), where() and formCards() rely on it being set already.
	 */
	private CardSearchFragmentActivity form;

	private CardSearchFragmentActivity openForm() {
		form = clickAndOpen(startApp(), R.id.search_card_button, CardSearchFragmentActivity.class);
		return form;
	}

	/** The cards the card DB gives for a WHERE text, sorted by name. */
	private List<String> cards(String where) {
		// A fresh helper per call, opened and closed around the one query, so nothing stays open
		// between assertions.
		MTGLocalDatabaseHelper db = new MTGLocalDatabaseHelper(form);
		db.tryDBOpen();
		List<MTGCardSearchInfo> found = new ArrayList<MTGCardSearchInfo>();
		// The query fills the list passed in, which is why an empty list is made first.
		db.getCardsInfoFromDB(where, found);
		db.close();
		List<String> n = names(found);
		// Sorting makes the expected strings independent of the order the database returns rows
		// in; every expected list in this class is alphabetical.
		Collections.sort(n);
		return n;
	}

	private String where() {
		// The WHERE text comes from the criteria fragment looked up by its id on the form, so it
		// reflects whatever the widgets hold at this moment.
		return ((SearchCriteriaFragment) form.getSupportFragmentManager().findFragmentById(R.id.search_criteria_fragment))
				.getSearchStringFilters();
	}

	private List<String> formCards() {
		return cards(where());
	}

	private static String text(SearchFilterComponent c) {
		StringBuilder b = new StringBuilder();
		// The component appends its text to the builder, so one builder can collect a whole tree;
		// here it holds just this component's text.
		c.getSQLFilterString(b);
		return b.toString();
	}

	@Test
	public void decoratorsWriteTheWhereTextTheyAreBuiltFrom() {
		// Only needed for the database helper's Context in cards(); the decorators themselves use
		// no screen.
		openForm();
		SearchFilterComponent vraska = new SearchFilterConcrete("cardName", "=", "Vraska's Stoneglare");
		// The quote inside the name is doubled, the SQL way of writing a quote inside a string,
		// and every concrete filter ends in one space.
		assertEquals("cardName = 'Vraska''s Stoneglare' ", text(vraska));
		// A number argument is written without quotes, unlike the text arguments above.
		assertEquals("convertedManaCost > 5 ", text(new SearchFilterConcrete("convertedManaCost", ">", 5)));

		SearchFilterComponent dom = new SearchFilterConcrete("setName", "=", "Dominaria");
		SearchFilterComponent mythic = new SearchFilterConcrete("cardRarity", "=", "MR");
		SearchFilterComponent artifact = new SearchFilterConcrete("cardTypePrinted", "LIKE", "Artifact%");
		// No grouping: AND binds tighter, so every Dominaria card comes back.
		SearchFilterComponent loose = new SearchFilterDecoratorOR(dom, new SearchFilterDecoratorAND(mythic, artifact));
		// The double spaces come from each operand's own trailing space plus the space the
		// operator adds. Because the OR decorator adds no brackets, SQL reads this as setName =
		// 'Dominaria' OR (cardRarity = 'MR' AND cardTypePrinted LIKE 'Artifact%').
		assertEquals("setName = 'Dominaria'  OR cardRarity = 'MR'  AND cardTypePrinted LIKE 'Artifact%' ", text(loose));
		assertEquals("[Adamant Will, Aven Sentry, Baird, Steward of Argive, Karn, Scion of Urza]", cards(text(loose)).toString());
		// Grouped: (Dominaria OR mythic) AND planeswalker.
		SearchFilterComponent grouped = new SearchFilterDecoratorAND(
				new SearchFilterDecoratorParenthesis(new SearchFilterDecoratorOR(dom, mythic)),
				new SearchFilterConcrete("cardTypePrinted", "LIKE", "%Planeswalker%"));
		// The parenthesis decorator wraps its inner text whole, trailing space included, which is
		// why ' )' has a space before the bracket.
		assertEquals("(setName = 'Dominaria'  OR cardRarity = 'MR' ) AND cardTypePrinted LIKE '%Planeswalker%' ",
				text(grouped));
		assertEquals("[Ajani, Wise Counselor, Karn, Scion of Urza, Liliana, Untouched by Death, Nicol Bolas, the Arisen, "
				+ "Vraska, Regal Gorgon]", cards(text(grouped)).toString());
	}

	@Test
	public void formCriteriaTogetherGiveTheCardsMeetingAllOfThem() {
		openForm();
		type(form, R.id.sca_search_by_subtype, "Elf");
		// A subtype is matched only after the ' - ' separator in the printed type line, and the
		// criterion comes wrapped in its own brackets.
		assertEquals("(cardTypePrinted LIKE '% - %Elf%') ", where());

		// Colours, match all (the picker's default): green and no other colour.
		ActivitySetSelect picker = narrow(form, R.id.btn_narrow_by_color, null, "Green");
		// Passing null for matchAll leaves the box as the picker first showed it, so this reads
		// the picker's default.
		assertTrue(((CheckBox) picker.findViewById(R.id.search_cbx_listitem_checkbox)).isChecked());
		assertEquals("[Greenwood Sentinel, Llanowar Elves, Pelt Collector]", formCards().toString());
		// Match any: green among others too.
		narrow(form, R.id.btn_narrow_by_color, false);
		assertEquals("[Greenwood Sentinel, Llanowar Elves, Pelt Collector, Poison-Tip Archer]", formCards().toString());
		// Reopened with nothing changed, only to read back the box state the picker kept.
		picker = narrow(form, R.id.btn_narrow_by_color, null);
		assertFalse(((CheckBox) picker.findViewById(R.id.search_cbx_listitem_checkbox)).isChecked());

		// Power and toughness comparators; cards without power never match.
		((Spinner) form.findViewById(R.id.sca_card_pwr_list)).setSelection(3); // <=
		type(form, R.id.sca_search_by_pwr, "1");
		((Spinner) form.findViewById(R.id.sca_card_tgh_list)).setSelection(1); // =
		type(form, R.id.sca_search_by_tgh, "1");
		// Power at most 1 and toughness exactly 1 narrow the 4 cards of match-any to 2.
		assertEquals("[Llanowar Elves, Pelt Collector]", formCards().toString());
		// The set filter is added on top of the colour, power and toughness filters, leaving 1
		// card.
		narrow(form, R.id.btn_narrow_by_set, null, "Guilds of Ravnica");
		assertEquals("[Pelt Collector]", formCards().toString());

		// Formats: a block gives its sets; a format with no set list narrows nothing; a format
		// whose sets the card DB lacks gives nothing.
		form.findViewById(R.id.sca_quick_search_reset_button).performClick();
		type(form, R.id.sca_search_by_type, "Creature");
		narrow(form, R.id.btn_narrow_by_rarity, null, "Rare", "Mythic Rare");
		assertEquals("[Hungering Hydra, Nicol Bolas, the Ravager, Pelt Collector, Sai, Master Thopterist]",
				formCards().toString());
		narrow(form, R.id.btn_narrow_by_format, null, "Guilds of Ravnica Block");
		// Of the 4 rare or mythic creatures, only one is from a set of that block.
		assertEquals("[Pelt Collector]", formCards().toString());
		narrow(form, R.id.btn_narrow_by_format, null, "Guilds of Ravnica Block", "Legacy"); // untick, tick
		// Legacy has no set list, so it narrows nothing: the count is the same 4 as before the
		// block was ticked.
		assertEquals(4, formCards().size());
		// Legacy was ticked, so clicking it unticks it, and only Modern Horizons stays ticked.
		narrow(form, R.id.btn_narrow_by_format, null, "Legacy", "Modern Horizons");
		assertEquals("[]", formCards().toString());
	}

	@Test
	public void aSearchThatMatchesNothingSaysSo() {
		openForm();
		// An empty form starts no search.
		form.findViewById(R.id.sca_quick_search_card_button).performClick();
		// Nothing was started, so no results screen opened for a form with no criteria.
		assertNull(shadowOf(form).getNextStartedActivity());

		// Rules text: phrases split by "//" must all appear.
		type(form, R.id.sca_search_by_text, "damage//attacking or blocking");
		assertEquals("[Response // Resurgence, Righteous Blow]",
				names(search(form, new ArrayList<SearchLongResultsActivity>())).toString());
		// The toast gives the number of cards found.
		assertEquals("Cards Found: (2)", toast());
		// The rules text typed before is still set, so the artist criterion is added to it and
		// nothing can match.
		type(form, R.id.sca_search_by_artist, "Nobody");
		assertTrue(search(form, new ArrayList<SearchLongResultsActivity>()).isEmpty());
		assertEquals("No Card(s) Found", toast());
	}
}
