/*
 * Builds the card search form: it inflates the layout, fills the comparison spinners and
 * autocomplete fields, and turns what the user entered into a SQL WHERE fragment for the host
 * activity. The host must implement ISearchActivity, because the search button, the reset button
 * and a pick from the name dropdown call its startSearch, searchCleared or searchCardId. Sets,
 * formats, mana colors and rarity are chosen in ActivitySetSelect through startActivityForResult.
 * The chosen names and AND/OR mode come back in onActivityResult and are stored in fields that the
 * filter getters read later. Each getter yields one clause or an empty string, and
 * getSearchStringFilters joins the non-empty ones with AND, unless a card id picked from the name
 * dropdown replaces them all.
 */
package gdg.mtg.mtgdoctor.search;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import gdg.mtg.mtgdoctor.MTGDoctorApplication;
import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.search.acitivty.ActivitySetSelect;
import gdg.mtg.mtgdoctor.search.decorators.SearchFilterComponent;
import gdg.mtg.mtgdoctor.search.decorators.SearchFilterConcrete;
import gdg.mtg.mtgdoctor.search.decorators.SearchFilterDecoratorAND;
import gdg.mtg.mtgdoctor.search.decorators.SearchFilterDecoratorOR;
import gdg.mtg.mtgdoctor.search.decorators.SearchFilterDecoratorParenthesis;
import gdg.mtg.mtgdoctor.search.fragments.ISearchExtraFragment;
import gdg.mtg.mtgdoctor.search.watchers.ExtraFilterTextWatcher;

import java.util.ArrayList;

import mtg.pwc.utils.adapters.CardArtistCursorAdapter;
import mtg.pwc.utils.adapters.CardNameCursorAdapter;
import mtg.pwc.utils.adapters.CardSubtypeCursorAdapter;
import mtg.pwc.utils.adapters.CardTypeCursorAdapter;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;

/**
 * Serves as its own listener for spinner selections and clicks. It also implements
 * ISearchExtraFragment, whose updateExtraFilterViewState is defined at the end of the class, and
 * is handed to ExtraFilterTextWatcher in that role.
 */
public class SearchCriteriaFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener, ISearchExtraFragment {

    /**
     * Each picker launch uses a distinct request code, so onActivityResult can tell which list a
     * result belongs to.
     */
    private static int REQUEST_FILTER_SETS = 111;
    private static int REQUEST_FILTER_FORMATS = 222;
    private static int REQUEST_FILTER_RARITY = 333;
    private static int REQUEST_FILTER_MANA_COLORS = 444;

    /**
     * Typed type text that equals this exactly is expanded by getTypeFilter into an Artifact,
     * Legendary or Saga match instead of a plain LIKE.
     */
    private static String TYPE_EXTRA_HISTORIC = "Historic";

    /**
     * Set names from CardSetInformationManager. They back the set spinner and are searched when a
     * name suggestion is picked, so they must be loaded before any dropdown click.
     */
    private String[] m_cardSetChoices = null;
    private ArrayAdapter cardSetChoiceAdapter;

    /**
     * Filled by loadBlockChoices and by loadManaChoices, so after onCreateView it holds whichever
     * list was loaded last.
     */
    private String[] m_blockChoices = null;
    private ArrayAdapter blockSetChoiceAdapter;

    private ArrayAdapter manaChoiceAdapter;

    private Spinner m_spnCardCMC;
    private AutoCompleteTextView m_cardCMCEditBox;
    private ArrayAdapter cardCMCAdapter;

    private Spinner m_spnCardPower;
    private AutoCompleteTextView m_cardPWREditBox;
    private ArrayAdapter cardPWRAdapter;

    private Spinner m_spnCardToughness;
    private AutoCompleteTextView m_cardTGHEditBox;
    private ArrayAdapter cardTGHAdapter;

    /**
     * The operators for the CMC, power and toughness spinners, in spinner order: position 1 maps
     * to index 0, so "=" is at position 1 and ">=" is at position 5. Position 0 holds the default
     * text.
     */
    private String[] m_cmcSigns = {"=", "<", "<=", ">", ">="};

    /**
     * Combine modes for the picker lists. For sets, formats and rarity, false means OR. The mana
     * flag works the other way round: false, the default, means colors are ANDed and unselected
     * colors are excluded.
     */
    private boolean m_bSetsAnd = false;
    private boolean m_bFormatAnd = false;
    private boolean m_bManaOr = false;
    private boolean m_bRarityAnd = false;

    private Button m_btnFilterShowExtra;

    private Button m_btnFilterSet;
    private Button m_btnFilterFormat;
    private Button m_btnFilterManaColor;
    private Button m_btnFilterRarity;

    /**
     * Names chosen in ActivitySetSelect. An empty array means that filter adds no clause;
     * onCreateView and resetSearchComponents reset them to empty.
     */
    private String[] m_arrSelectedSets;
    private String[] m_arrSelectedFormats;
    private String[] m_arrSelectedManaColors;
    private String[] m_arrSelectedRarity;

    private Spinner m_spnCardSet;
    private Spinner m_spnCardFormat;
    private Spinner m_spnCardMana;

    private ToggleButton m_tglManaWhite;
    private ToggleButton m_tglManaBlue;
    private ToggleButton m_tglManaBlack;
    private ToggleButton m_tglManaGreen;
    private ToggleButton m_tglManaRed;

    private AutoCompleteTextView m_cardNameEditBox;

    private AutoCompleteTextView m_cardTypeEditBox;
    private AutoCompleteTextView m_cardSubtypeEditBox;
    private AutoCompleteTextView m_cardTextEditBox;
    private AutoCompleteTextView m_cardArtistEditBox;

    private MTGLocalDatabaseHelper m_localHelper;
    private Handler m_uiHandler;

    private View m_btnSearchButton;
    private View m_btnResetButton;
    private View m_fragHolder;
    private View m_extraFilterChoices2;

    /**
     * Set and id read from the row picked in the name dropdown. A non-empty id makes
     * getSearchStringFilters return only an _id clause.
     */
    private String m_sDropSelectedSet = "";
    private String m_sDropSelectedId = "";
    /**
     * Position of the picked card's set within m_cardSetChoices. It stays -1 until a pick matches
     * a set name, and the reset does not clear it.
     */
    private int m_nCardSetSelectedIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_phoenyx_search_criteria, container, false);
        // The views the later loaders look up come from this holder.
        m_fragHolder = ret;

        // The Handler is created on the thread running onCreateView, the main thread, so runnables
        // the worker thread posts to it can touch views.
        m_uiHandler = new Handler();

        m_btnSearchButton = ret.findViewById(R.id.sca_quick_search_card_button);
        m_btnSearchButton.setOnClickListener(this);
        m_btnResetButton = ret.findViewById(R.id.sca_quick_search_reset_button);
        m_btnResetButton.setOnClickListener(this);

        m_extraFilterChoices2 = ret.findViewById(R.id.sca_search_extra_options);
        // Made visible here, but the handleExtraFilterToggle call at the end of onCreateView hides
        // it again, because the toggle tag starts as false.
        m_extraFilterChoices2.setVisibility(View.VISIBLE);

        // loadBlockChoices looks up the same spinner id as this call and runs after it, so its
        // format adapter is the one the spinner ends up with, and m_blockChoices ends up holding
        // the format list.
        loadManaChoices(m_fragHolder);

        loadBlockChoices(m_fragHolder);
        loadSetChoices(m_fragHolder);

        loadCMCChoices(m_fragHolder);
        loadPWRChoices(m_fragHolder);
        loadTGHChoices(m_fragHolder);

        // Each selection array starts empty before its button is wired, so the filter getters see
        // length 0 instead of null before any picker returns.
        m_arrSelectedManaColors = new String[0];
        m_btnFilterManaColor = (Button) ret.findViewById(R.id.btn_narrow_by_color);
        m_btnFilterManaColor.setOnClickListener(this);

        m_arrSelectedFormats = new String[0];
        m_btnFilterFormat = (Button) ret.findViewById(R.id.btn_narrow_by_format);
        m_btnFilterFormat.setOnClickListener(this);

        m_arrSelectedSets = new String[0];
        m_btnFilterSet = (Button) ret.findViewById(R.id.btn_narrow_by_set);
        m_btnFilterSet.setOnClickListener(this);

        m_arrSelectedRarity = new String[0];
        m_btnFilterRarity = (Button) ret.findViewById(R.id.btn_narrow_by_rarity);
        m_btnFilterRarity.setOnClickListener(this);

        m_btnFilterShowExtra = (Button) ret.findViewById(R.id.btn_sca_filter_extras_show_hide);
        m_btnFilterShowExtra.setOnClickListener(this);
        // The tag holds the expanded state as a Boolean. It must be set before
        // handleExtraFilterToggle or onClick cast it, or the unboxing fails on null.
        m_btnFilterShowExtra.setTag(false);

        m_cardNameEditBox = (AutoCompleteTextView) ret.findViewById(R.id.sca_quick_search_card_edit);
        m_cardNameEditBox.setHint("Enter Card Name...");
        m_cardNameEditBox.setOnClickListener(this);
        // A pick from the name dropdown either runs a collection search or jumps straight to that
        // card, depending on the host.
        m_cardNameEditBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Clears the previous pick first, so a row without those text views leaves no
                // stale id behind.
                m_sDropSelectedSet = "";
                m_sDropSelectedId = "";

                // The set and id are read from TextViews inside the row view, so the dropdown
                // layout must contain card_set and card_id.
                TextView text = (TextView) view.findViewById(R.id.card_set);
                String strSet = text.getText().toString();
                m_sDropSelectedSet = strSet;

                text = (TextView) view.findViewById(R.id.card_id);
                String strId = text.getText().toString();
                m_sDropSelectedId = strId;

                // Linear scan for the set name. With no match the loop ends and the index keeps
                // its earlier value, which is -1 before any match.
                for (int dex = 0; dex < m_cardSetChoices.length; dex++) {
                    if (strSet.equals(m_cardSetChoices[dex])) {
                        m_nCardSetSelectedIndex = dex;
                        break;
                    }
                }

                // getActivity returns null once the fragment is detached, so the pick is ignored
                // then.
                final ISearchActivity tgtActivity = (ISearchActivity) getActivity();
                if (tgtActivity == null) return;

                // In a collection search the id is cleared again, so getSearchStringFilters builds
                // the normal field filters instead of the single _id clause.
                if (tgtActivity.isCollectionSearch()) {
                    m_sDropSelectedSet = "";
                    m_sDropSelectedId = "";
                    tgtActivity.startSearch(getSearchStringFilters(), tgtActivity.isCollectionSearch());
                } else {
                    // Otherwise the card is opened by id and the form is cleared at once, which
                    // empties the id fields and every input.
                    tgtActivity.searchCardId(m_sDropSelectedId);

                    SearchCriteriaFragment.this.resetSearchComponents();
                }
            }
        });

        m_cardTypeEditBox = (AutoCompleteTextView) ret.findViewById(R.id.sca_search_by_type);
        m_cardTypeEditBox.setHint("Card Type...");

        m_cardSubtypeEditBox = (AutoCompleteTextView) ret.findViewById(R.id.sca_search_by_subtype);
        m_cardSubtypeEditBox.setHint("Card Subtype...");

        m_cardArtistEditBox = (AutoCompleteTextView) ret.findViewById(R.id.sca_search_by_artist);
        m_cardArtistEditBox.setHint("Card Artist...");

        m_cardTextEditBox = (AutoCompleteTextView) ret.findViewById(R.id.sca_search_by_text);
        m_cardTextEditBox.setHint("Card Text...");

        m_cardCMCEditBox = (AutoCompleteTextView) ret.findViewById(R.id.sca_search_by_cmc);
        m_cardCMCEditBox.setHint(R.string.hint_search_cmc);

        m_cardPWREditBox = (AutoCompleteTextView) ret.findViewById(R.id.sca_search_by_pwr);
        m_cardPWREditBox.setHint(R.string.hint_search_pwr);

        m_cardTGHEditBox = (AutoCompleteTextView) ret.findViewById(R.id.sca_search_by_tgh);
        m_cardTGHEditBox.setHint(R.string.hint_search_tgh);

        // Load the autocomplete cursors off the UI thread, then bind the adapters on it.
        m_localHelper = new MTGLocalDatabaseHelper(
                MTGDoctorApplication.getInstance().getApplicationContext()
        );

        // The three cursors come from the local database on a worker thread, which keeps the query
        // off the main thread during view creation.
        Thread tThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // The helper is opened, queried with an empty filter for names, types and artists,
                // and closed before the cursors are handed to the UI thread.
                m_localHelper.tryDBOpen();

                final Cursor initialCursor = m_localHelper.getCardNamesCursor("");
                final Cursor typeCursor = m_localHelper.getCardTypesCursor("");
                final Cursor artistCursor = m_localHelper.getCardArtistCursor("");

                m_localHelper.close();

                // Adapters and views may only be touched on the main thread, so binding goes
                // through the Handler created above.
                m_uiHandler.post(new Runnable() {

                    @Override
                    public void run() {

                        CardNameCursorAdapter nameAdapter = new CardNameCursorAdapter(
                                MTGDoctorApplication.getInstance().getApplicationContext(),
                                initialCursor
                        );

                        m_cardNameEditBox.setAdapter(nameAdapter);
                        // A threshold of 2 means suggestions appear once two characters are typed.
                        m_cardNameEditBox.setThreshold(2);

                        CardTypeCursorAdapter typeAdapter = new CardTypeCursorAdapter(
                                MTGDoctorApplication.getInstance().getApplicationContext(),
                                typeCursor
                        );

                        m_cardTypeEditBox.setAdapter(typeAdapter);
                        m_cardTypeEditBox.setThreshold(2);

                        // The subtype adapter reads the same typeCursor as the type adapter, since
                        // no separate subtype query is made.
                        CardSubtypeCursorAdapter subAdapter = new CardSubtypeCursorAdapter(
                                MTGDoctorApplication.getInstance().getApplicationContext(),
                                typeCursor
                        );

                        m_cardSubtypeEditBox.setAdapter(subAdapter);
                        m_cardSubtypeEditBox.setThreshold(2);

                        CardArtistCursorAdapter artistAdapter = new CardArtistCursorAdapter(
                                MTGDoctorApplication.getInstance().getApplicationContext(),
                                artistCursor
                        );

                        m_cardArtistEditBox.setAdapter(artistAdapter);
                        m_cardArtistEditBox.setThreshold(2);

                    }
                });

            }

        });
        tThread.start();

        // One watcher instance serves all six text fields, and it receives this fragment as its
        // ISearchExtraFragment.
        ExtraFilterTextWatcher tWatch = new ExtraFilterTextWatcher(this);
        m_cardCMCEditBox.addTextChangedListener(tWatch);
        m_cardPWREditBox.addTextChangedListener(tWatch);
        m_cardTGHEditBox.addTextChangedListener(tWatch);

        m_cardArtistEditBox.addTextChangedListener(tWatch);
        m_cardTextEditBox.addTextChangedListener(tWatch);
        m_cardTypeEditBox.addTextChangedListener(tWatch);

        // Applies the initial false tag: the button shows the "show" text and the extra options
        // are hidden.
        handleExtraFilterToggle();

        return ret;
    }

    /**
     * Reads the Boolean tag and switches the button label and the extras panel. true shows the
     * panel with the "hide" label; false hides it with View.GONE, so it takes no layout space.
     */
    private void handleExtraFilterToggle() {
        boolean bNextShow = (boolean) m_btnFilterShowExtra.getTag();
        if (bNextShow) {
            m_btnFilterShowExtra.setText(R.string.search_extra_filter_hide);
            m_extraFilterChoices2.setVisibility(View.VISIBLE);
        } else {
            m_btnFilterShowExtra.setText(R.string.search_extra_filter_show);
            m_extraFilterChoices2.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the CMC comparison spinner. Its first entry is the default text and the rest are base
     * text plus each sign, so any selection refreshes the extras indicator through onItemSelected.
     */
    private void loadCMCChoices(View ret) {

        Spinner tgtView = (Spinner) ret.findViewById(R.id.sca_card_cmc_list);
        tgtView.setOnItemSelectedListener(this);
        m_spnCardCMC = tgtView;

        m_spnCardCMC.setOnItemSelectedListener(this);
        cardCMCAdapter = new ArrayAdapter<String>(ret.getContext(), R.layout.simple_list_item_single_choice, getCMCChoiceText());
        cardCMCAdapter.setDropDownViewResource(R.layout.black_spinner_drop_down_item);

        tgtView.setBackgroundResource(R.drawable.nice_button);
        tgtView.setAdapter(cardCMCAdapter);

    }

    /**
     * Same wiring as the CMC spinner, for power.
     */
    private void loadPWRChoices(View ret) {

        Spinner tgtView = (Spinner) ret.findViewById(R.id.sca_card_pwr_list);
        tgtView.setOnItemSelectedListener(this);
        m_spnCardPower = tgtView;

        m_spnCardPower.setOnItemSelectedListener(this);
        cardPWRAdapter = new ArrayAdapter<String>(ret.getContext(), R.layout.simple_list_item_single_choice, getPWRChoiceText());
        cardPWRAdapter.setDropDownViewResource(R.layout.black_spinner_drop_down_item);

        tgtView.setBackgroundResource(R.drawable.nice_button);
        tgtView.setAdapter(cardPWRAdapter);

    }

    /**
     * Same wiring as the CMC spinner, for toughness.
     */
    private void loadTGHChoices(View ret) {

        Spinner tgtView = (Spinner) ret.findViewById(R.id.sca_card_tgh_list);
        tgtView.setOnItemSelectedListener(this);
        m_spnCardToughness = tgtView;

        m_spnCardToughness.setOnItemSelectedListener(this);
        cardTGHAdapter = new ArrayAdapter<String>(ret.getContext(), R.layout.simple_list_item_single_choice, getTGHChoiceText());
        cardTGHAdapter.setDropDownViewResource(R.layout.black_spinner_drop_down_item);

        tgtView.setBackgroundResource(R.drawable.nice_button);
        tgtView.setAdapter(cardTGHAdapter);

    }

    /**
     * The three choice getters share m_cmcSigns and differ only in which base and default strings
     * they use.
     */
    private String[] getCMCChoiceText() {
        return getFilterSpinnerTextChoices(R.string.base_choice_text_search_cmc, R.string.default_choice_text_search_cmc, m_cmcSigns);
    }

    private String[] getPWRChoiceText() {
        return getFilterSpinnerTextChoices(R.string.base_choice_text_search_pwr, R.string.default_choice_text_search_pwr, m_cmcSigns);
    }

    private String[] getTGHChoiceText() {
        return getFilterSpinnerTextChoices(R.string.base_choice_text_search_tgh, R.string.default_choice_text_search_tgh, m_cmcSigns);
    }

    /**
     * Builds one more entry than there are signs. For example, with base text "B" and the five
     * signs the result is {default, "B=", "B<", "B<=", "B>", "B>="}. That keeps spinner position n
     * matched to m_cmcSigns[n - 1].
     */
    private String[] getFilterSpinnerTextChoices(int baseChoice, int defaultChoice, String[] vSigns) {

        String[] retString = new String[vSigns.length + 1];
        // getActivity must be non-null here, which holds while onCreateView runs on an attached
        // fragment.
        String astString = getActivity().getString(baseChoice);
        for (int vIndex = 0; vIndex < vSigns.length; vIndex++) {
            retString[vIndex + 1] = astString + vSigns[vIndex];
        }

        // Index 0 is left for the default entry. The filter getters treat it as "no comparison".
        retString[0] = getActivity().getApplicationContext().getString(defaultChoice);

        return retString;

    }

    /**
     * Set names come from the CardSetInformationManager singleton. The same array backs the
     * adapter and the set lookup in the name dropdown listener.
     */
    private void loadSetChoices(View ret) {

        Spinner tgtView = (Spinner) ret.findViewById(R.id.sca_card_set_list);
        tgtView.setOnItemSelectedListener(this);
        m_spnCardSet = tgtView;

        CardSetInformationManager mgr = CardSetInformationManager.getInstance();
        m_cardSetChoices = mgr.getCardSets();
        cardSetChoiceAdapter = new ArrayAdapter<String>(ret.getContext(), R.layout.simple_list_item_single_choice, m_cardSetChoices);
        cardSetChoiceAdapter.setDropDownViewResource(R.layout.black_spinner_drop_down_item);

        tgtView.setBackgroundResource(R.drawable.nice_button);
        tgtView.setAdapter(cardSetChoiceAdapter);
    }

    /**
     * Puts the format choices on the block spinner and keeps it as m_spnCardFormat.
     */
    private void loadBlockChoices(View ret) {

        Spinner tgtView = (Spinner) ret.findViewById(R.id.sca_card_block_list);
        tgtView.setVisibility(View.VISIBLE);

        tgtView.setOnItemSelectedListener(this);
        m_spnCardFormat = tgtView;

        CardSetInformationManager mgr = CardSetInformationManager.getInstance();
        m_blockChoices = mgr.getFormatChoices();
        blockSetChoiceAdapter = new ArrayAdapter<String>(ret.getContext(), R.layout.simple_list_item_single_choice, m_blockChoices);
        blockSetChoiceAdapter.setDropDownViewResource(R.layout.black_spinner_drop_down_item);

        tgtView.setAdapter(blockSetChoiceAdapter);
        tgtView.setBackgroundResource(R.drawable.nice_button);
    }

    /**
     * Uses the same spinner id as loadBlockChoices, so m_spnCardMana and m_spnCardFormat refer to
     * one view.
     */
    private void loadManaChoices(View ret) {

        Spinner tgtView = (Spinner) ret.findViewById(R.id.sca_card_block_list);
        tgtView.setVisibility(View.VISIBLE);

        tgtView.setOnItemSelectedListener(this);
        m_spnCardMana = tgtView;

        CardSetInformationManager mgr = CardSetInformationManager.getInstance();
        m_blockChoices = mgr.getManaColorChoices();
        manaChoiceAdapter = new ArrayAdapter<String>(ret.getContext(), R.layout.simple_list_item_single_choice, m_blockChoices);
        manaChoiceAdapter.setDropDownViewResource(R.layout.black_spinner_drop_down_item);

        tgtView.setAdapter(manaChoiceAdapter);
        tgtView.setBackgroundResource(R.drawable.nice_button);
    }

    @Override
    public void onAttach(Activity activity) {

        // super.onAttach is called only for a host that implements ISearchActivity. Every other
        // path in the class casts getActivity to that interface.
        if (activity instanceof ISearchActivity) {
            super.onAttach(activity);
        }

    }

    /**
     * Only the three comparison spinners react. Each selection rechecks whether an extra filter is
     * active, and selections on other spinners do nothing.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        int tgtResource = parent.getId();
        if (tgtResource == R.id.sca_card_cmc_list) {
            updateExtraFilterViewState();
        } else if (tgtResource == R.id.sca_card_pwr_list) {
            updateExtraFilterViewState();
        } else if (tgtResource == R.id.sca_card_tgh_list) {
            updateExtraFilterViewState();
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * The checks are independent ifs on the view id, so each branch handles one control. The
     * search and reset pair is an if/else.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btn_narrow_by_color) {

            // Passes the current selection and mode so the picker opens in its last state. The
            // mana mode is derived from m_bManaOr, while the others use their AND flags.
            Intent tIntent = ActivitySetSelect.getIntent(getActivity(), ActivitySetSelect.LIST_TYPE.MANA_COLORS, m_arrSelectedManaColors,
                    ((m_bManaOr) ? ActivitySetSelect.FILTER_TYPE.OR : ActivitySetSelect.FILTER_TYPE.AND)
            );
            startActivityForResult(tIntent, REQUEST_FILTER_MANA_COLORS);

        }

        if (view.getId() == R.id.btn_narrow_by_format) {

            Intent tIntent = ActivitySetSelect.getIntent(getActivity(), ActivitySetSelect.LIST_TYPE.BLOCKS, m_arrSelectedFormats,
                    ((m_bFormatAnd) ? ActivitySetSelect.FILTER_TYPE.AND : ActivitySetSelect.FILTER_TYPE.OR)
            );
            startActivityForResult(tIntent, REQUEST_FILTER_FORMATS);

        }

        if (view.getId() == R.id.btn_narrow_by_set) {

            Intent tIntent = ActivitySetSelect.getIntent(getActivity(), ActivitySetSelect.LIST_TYPE.SETS, m_arrSelectedSets,
                    ((m_bSetsAnd) ? ActivitySetSelect.FILTER_TYPE.AND : ActivitySetSelect.FILTER_TYPE.OR)
            );
            startActivityForResult(tIntent, REQUEST_FILTER_SETS);

        }

        if (view.getId() == R.id.btn_narrow_by_rarity) {

            Intent tIntent = ActivitySetSelect.getIntent(getActivity(), ActivitySetSelect.LIST_TYPE.RARITY, m_arrSelectedRarity,
                    ((m_bRarityAnd) ? ActivitySetSelect.FILTER_TYPE.AND : ActivitySetSelect.FILTER_TYPE.OR)
            );
            startActivityForResult(tIntent, REQUEST_FILTER_RARITY);

        }

        // Builds the full filter string now and hands it to the host together with its collection
        // flag.
        if (view.getId() == R.id.sca_quick_search_card_button) {
            final ISearchActivity tgtActivity = (ISearchActivity) getActivity();
            tgtActivity.startSearch(getSearchStringFilters(), tgtActivity.isCollectionSearch());

        } else if (view.getId() == R.id.sca_quick_search_reset_button) {

            // Pressing the "Reset Button" will return the component to
            // a search all configuration.
            resetSearchComponents();

            final ISearchActivity tAct = (ISearchActivity) getActivity();
            // After the form is cleared, the host is told so it can go back to an unfiltered
            // state.
            tAct.searchCleared();

        }

        if (view.getId() == R.id.btn_sca_filter_extras_show_hide) {

            // Flips the stored Boolean and then redraws the button and panel from it.
            boolean bToggle = (Boolean) view.getTag();
            bToggle = !bToggle;
            view.setTag(bToggle);

            this.handleExtraFilterToggle();

        }

    }

    /**
     * Copies a picker's result into the matching selection array and mode flag. It also marks that
     * button as selected when anything was chosen, which the filter getters then read.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        getActivity();
        // A cancelled picker leaves the earlier selection and mode untouched.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        if (requestCode == REQUEST_FILTER_FORMATS) {
            // The picker returns every list under the same key, "Sets_To_Show", whatever the list
            // type.
            m_arrSelectedFormats = data.getStringArrayExtra("Sets_To_Show");
            m_btnFilterFormat.setSelected(m_arrSelectedFormats.length > 0);

            // The mode comes back as an enum ordinal. A missing extra defaults to 0, the first
            // FILTER_TYPE constant.
            if (ActivitySetSelect.FILTER_TYPE.values()[data.getIntExtra("Filter_AND_OR", 0)] == ActivitySetSelect.FILTER_TYPE.AND) {
                m_bFormatAnd = true;
            } else {
                m_bFormatAnd = false;
            }

        } else if (requestCode == REQUEST_FILTER_SETS) {
            m_arrSelectedSets = data.getStringArrayExtra("Sets_To_Show");
            m_btnFilterSet.setSelected(m_arrSelectedSets.length > 0);

            if (ActivitySetSelect.FILTER_TYPE.values()[data.getIntExtra("Filter_AND_OR", 0)] == ActivitySetSelect.FILTER_TYPE.AND) {
                m_bSetsAnd = true;
            } else {
                m_bSetsAnd = false;
            }

        } else if (requestCode == REQUEST_FILTER_MANA_COLORS) {
            m_arrSelectedManaColors = data.getStringArrayExtra("Sets_To_Show");
            m_btnFilterManaColor.setSelected(m_arrSelectedManaColors.length > 0);

            // For mana the flag records OR, the reverse of the other lists. That matches how
            // onClick builds the mana intent.
            if (ActivitySetSelect.FILTER_TYPE.values()[data.getIntExtra("Filter_AND_OR", 0)] == ActivitySetSelect.FILTER_TYPE.OR) {
                m_bManaOr = true;
            } else {
                m_bManaOr = false;
            }

        } else if (requestCode == REQUEST_FILTER_RARITY) {
            // Only the names are stored for rarity. getRarityFilter always joins rarities with OR,
            // whatever mode the picker returns.
            m_arrSelectedRarity = data.getStringArrayExtra("Sets_To_Show");
            m_btnFilterRarity.setSelected(m_arrSelectedRarity.length > 0);

        }

    }

    /**
     * Returns every input to the "search all" state: texts empty, spinners on their default entry,
     * and picker selections empty. The AND/OR flags and m_nCardSetSelectedIndex keep their values.
     */
    public void resetSearchComponents() {
        m_sDropSelectedId = "";
        m_sDropSelectedSet = "";

        // Clearing the watched fields fires their text watchers.
        m_cardNameEditBox.setText("");

        m_cardTypeEditBox.setText("");
        m_cardSubtypeEditBox.setText("");
        m_cardArtistEditBox.setText("");
        m_cardTextEditBox.setText("");

        m_cardCMCEditBox.setText("");
        m_cardPWREditBox.setText("");
        m_cardTGHEditBox.setText("");

        // Position 0 is the default entry in every spinner, which the getters read as "no filter".
        m_spnCardCMC.setSelection(0);

        m_spnCardSet.setSelection(0);
        m_spnCardFormat.setSelection(0);
        m_spnCardPower.setSelection(0);
        m_spnCardToughness.setSelection(0);
        m_spnCardMana.setSelection(0);

        m_arrSelectedFormats = new String[0];
        m_arrSelectedRarity = new String[0];
        m_arrSelectedSets = new String[0];
        m_arrSelectedManaColors = new String[0];

        m_btnFilterFormat.setSelected(false);
        m_btnFilterRarity.setSelected(false);
        m_btnFilterSet.setSelected(false);
        m_btnFilterManaColor.setSelected(false);
        // The show/hide button's selected state marks active extra filters. Its Boolean tag, and
        // so the panel visibility, is not changed here.
        m_btnFilterShowExtra.setSelected(false);
    }

    /**
     * Collects one clause per active filter and joins them with " AND ". When nothing is active
     * the result is an empty string.
     */
    public String getSearchStringFilters() {

        ArrayList<String> filterList = new ArrayList<String>();

        // A card picked from the dropdown wins over every other input, and this returns early
        // without reading any field.
        if (m_sDropSelectedId != null && m_sDropSelectedId.length() > 0) {
            // For example, an id of 42 gives "( _id = '42' )".
            String retVal = "( _id = '" + m_sDropSelectedId + "' )";
            return retVal;
        }

        String searchByName = getNameFilter();
        if (searchByName.length() > 0) {
            filterList.add(searchByName);
        }

        String filterString = getManaSearchFilter();
        if (filterString.length() > 0) {
            filterList.add(filterString);
        }

        filterString = getCMCFilter();
        if (filterString.length() > 0) {
            filterList.add(filterString);
        }

        filterString = getTypeFilter();
        if (filterString.length() > 0) {
            filterList.add(filterString);
        }

        filterString = getArtistFilter();
        if (filterString.length() > 0) {
            filterList.add(filterString);
        }

        filterString = getCardTextFilter();
        if (filterString.length() > 0) {
            filterList.add(filterString);
        }

        filterString = getSetFilter();
        // Logs the set clause even when it is empty.
        Log.d("FILTER", filterString);
        if (filterString.length() > 0) {
            filterList.add(filterString);
        }

        filterString = getBlockFilter();
        if (filterString.length() > 0) {
            filterList.add(filterString);
        }

        filterString = getRarityFilter();
        if (filterString.length() > 0) {
            filterList.add(filterString);
        }

        filterString = getPowerFilter();
        if (filterString.length() > 0) {
            filterList.add(filterString);
        }

        filterString = getToughnessFilter();
        if (filterString.length() > 0) {
            filterList.add(filterString);
        }

        // An empty result tells the caller that no filter applies.
        if (filterList.size() <= 0) {
            return "";
        }

        // For example, a name clause and a set clause become "nameClause AND setClause", in the
        // fixed order the getters are called above.
        StringBuilder builder = new StringBuilder();
        builder.append(filterList.get(0));
        for (int dex = 1; dex < filterList.size(); dex++) {
            builder.append(" AND ");
            builder.append(filterList.get(dex));
        }

        return builder.toString();

    }

    /**
     * Matches the typed text anywhere in cardName.
     */
    private String getNameFilter() {
        String tgtVal = m_cardNameEditBox.getText().toString();
        if (tgtVal == null || tgtVal.length() <= 0) {
            return "";
        }

        // The text is passed through sanetizeString before it goes between single quotes.
        tgtVal = MTGLocalDatabaseHelper.sanetizeString(tgtVal);

        StringBuilder searchByName = new StringBuilder();
        searchByName.append("(cardName LIKE '%");
        searchByName.append(tgtVal);
        // "Bolt" gives "(cardName LIKE '%Bolt%') ". The trailing space also appears in the other
        // LIKE builders.
        searchByName.append("%') ");

        return searchByName.toString();

    }

    /**
     * Builds the mana color clause. In OR mode, cards matching any selected color pass. In AND
     * mode, cards must contain every selected color and none of the unselected ones.
     */
    private String getManaSearchFilter() {

        String[] manaSymbols = new String[]{"Green"};

        manaSymbols = new String[0];
        // In OR mode the excluded list stays empty.
        if (m_bManaOr) {
            // no excluded colors
        } else {

            String[] astManaChoices = CardSetInformationManager.getInstance().getManaColorChoices();
            // Unselected colors are all choices minus the selected ones. For example, five choices
            // with two selected leave three slots, which the loop fills in choice order.
            String[] astNegativeManaChoices = new String[astManaChoices.length - m_arrSelectedManaColors.length];

            int negativeDex = 0;
            for (int dex = 0; dex < astManaChoices.length; dex++) {
                String tString = null;
                for (int posDex = 0; posDex < m_arrSelectedManaColors.length; posDex++) {
                    if (astManaChoices[dex].equals(m_arrSelectedManaColors[posDex])) {
                        tString = m_arrSelectedManaColors[posDex];
                        break;
                    }
                }

                // A choice with no equal entry in the selection is an excluded color.
                if (tString == null) {
                    astNegativeManaChoices[negativeDex] = astManaChoices[dex];
                    negativeDex++;
                }

            }
            manaSymbols = astNegativeManaChoices;
        }

        // The third argument is true in AND mode. A null component, meaning nothing was selected,
        // becomes an empty string.
        SearchFilterComponent filters = this.getSearchFilterForManaColor(m_arrSelectedManaColors, manaSymbols, (m_bManaOr == false));
        if (filters == null) return "";

        StringBuilder builder = new StringBuilder();
        filters.getSQLFilterString(builder);

        return builder.toString();

    }

    /**
     * Compares convertedManaCost with the typed number using the operator picked in the spinner.
     */
    private String getCMCFilter() {

        int selectedIndex = m_spnCardCMC.getSelectedItemPosition();
        // Spinner position 0 is the default text, meaning no CMC comparison.
        if (selectedIndex == 0) {
            return "";
        }

        String orgVal = m_cardCMCEditBox.getText().toString().trim();
        if (orgVal.length() <= 0) {
            return "";
        }

        // The value goes into the SQL unquoted, so only numbers are accepted.
        try {
            Double.parseDouble(orgVal);
        } catch (NumberFormatException e) {
            return "";
        }

        StringBuilder tSQL = new StringBuilder();
        tSQL.append("(");

        tSQL.append("convertedManaCost");
        // Position 3 maps to m_cmcSigns[2], so "<=" with text "3" gives "(convertedManaCost<=3) ".
        tSQL.append(m_cmcSigns[selectedIndex - 1]);
        tSQL.append(orgVal);

        tSQL.append(")");
        tSQL.append(" ");

        return tSQL.toString();

    }

    /**
     * Builds a power comparison from the spinner operator and typed value, combined with AND and a
     * check that power is not empty.
     */
    private String getPowerFilter() {

        int sIndex = m_spnCardPower.getSelectedItemPosition();
        if (sIndex == 0) {
            return "";
        }

        String orgVal = m_cardPWREditBox.getText().toString();
        if (orgVal.length() <= 0) {
            return "";
        }

        SearchFilterComponent concreteLeft = new SearchFilterConcrete("cardPower", m_cmcSigns[sIndex - 1], orgVal);
        // The second clause excludes rows whose cardPower is the empty string, so cards without
        // power are left out of any comparison.
        SearchFilterComponent concreteRight = new SearchFilterConcrete("cardPower", "!=", "");
        SearchFilterComponent vComp = new SearchFilterDecoratorAND(concreteLeft, concreteRight);

        StringBuilder tSQL = new StringBuilder();
        vComp.getSQLFilterString(tSQL);

        return tSQL.toString();

    }

    /**
     * Same structure as getPowerFilter, on cardToughness.
     */
    private String getToughnessFilter() {

        int sIndex = m_spnCardToughness.getSelectedItemPosition();
        if (sIndex == 0) {
            return "";
        }

        String orgVal = m_cardTGHEditBox.getText().toString();
        if (orgVal.length() <= 0) {
            return "";
        }

        SearchFilterComponent concreteLeft = new SearchFilterConcrete("cardToughness", m_cmcSigns[sIndex - 1], orgVal);
        SearchFilterComponent concreteRight = new SearchFilterConcrete("cardToughness", "!=", "");
        SearchFilterComponent vComp = new SearchFilterDecoratorAND(concreteLeft, concreteRight);

        StringBuilder tSQL = new StringBuilder();
        vComp.getSQLFilterString(tSQL);

        return tSQL.toString();

    }

    /**
     * Combines type and subtype into one LIKE pattern on cardTypePrinted, with the literal text
     * "Historic" as a special case.
     */
    private String getTypeFilter() {

        String tgtString = m_cardTypeEditBox.getText().toString();

        String tSubtypeString = m_cardSubtypeEditBox.getText().toString();
        if (tSubtypeString.length() > 0) {
            // The subtype is joined after " - %", so type "Creature" and subtype "Elf" become
            // "Creature - %Elf". That matches "Creature" followed by any text and then "Elf".
            tgtString = tgtString + " - %" + tSubtypeString;
        }

        if (tgtString.length() <= 0) {
            return "";
        }

        String sanetizedString = MTGLocalDatabaseHelper.sanetizeString(tgtString);

        String retVal;
        // The comparison is exact and case-sensitive, against the sanitized text. Any other value,
        // including "historic", takes the plain LIKE path.
        if (TYPE_EXTRA_HISTORIC.equals(sanetizedString)) {
            SearchFilterComponent artifactComp = new SearchFilterConcrete("cardTypePrinted", " LIKE ", "%Artifact%");
            SearchFilterComponent legendaryComp = new SearchFilterConcrete("cardTypePrinted", " LIKE ", "%" + "Legendary" + "%");

            // OR is built from left to right: (Artifact OR Legendary), then OR Saga.
            SearchFilterComponent concreteComp = new SearchFilterDecoratorOR(artifactComp, legendaryComp);
            concreteComp = new SearchFilterDecoratorOR(concreteComp, new SearchFilterConcrete("cardTypePrinted", " LIKE ", "%Saga%"));

            StringBuilder tBuild = new StringBuilder();
            concreteComp.getSQLFilterString(tBuild);
            Log.d("MTG", "Filter: " + tBuild.toString());

            // The decorator output is wrapped in one more pair of parentheses, so it stays a
            // single term when the clauses are ANDed.
            retVal = "(";
            retVal += tBuild.toString();

            retVal += ")";

            Log.d("MTG", "Out Filter: " + tBuild.toString());

        } else {

            // For example, "Goblin" gives "(cardTypePrinted LIKE '%Goblin%') ".
            StringBuilder searchByName = new StringBuilder();
            searchByName.append("(cardTypePrinted LIKE '%");
            searchByName.append(sanetizedString);
            searchByName.append("%') ");

            retVal = searchByName.toString();

        }

        return retVal;

    }

    /**
     * Matches the sanitized text anywhere in artistName, in the same form as the name filter.
     */
    private String getArtistFilter() {

        String orgVal = m_cardArtistEditBox.getText().toString();
        if (orgVal.length() <= 0) {
            return "";
        }

        StringBuilder searchByName = new StringBuilder();
        orgVal = MTGLocalDatabaseHelper.sanetizeString(orgVal);

        searchByName.append("(artistName LIKE '%");
        searchByName.append(orgVal);
        searchByName.append("%') ");

        return searchByName.toString();

    }

    /**
     * Matches rules text. A "//" separator splits the input into parts, and each part must appear.
     */
    private String getCardTextFilter() {

        String tgtText = m_cardTextEditBox.getText().toString();
        if (tgtText.length() <= 0) {
            return "";
        }

        String tSanString = MTGLocalDatabaseHelper.sanetizeString(tgtText);
        String retText;
        // "flying//haste" gives "(cardRulesPrinted LIKE '%flying%') AND (cardRulesPrinted LIKE
        // '%haste%') ". String.split drops trailing empty parts, so "flying//" yields one clause.
        if (tSanString.contains("//")) {
            String[] tString = tSanString.split("//");

            StringBuffer strBuff = new StringBuffer();
            // A leading "//" gives an empty first part, which turns into the pattern '%%'.
            if (tString.length > 0) {
                strBuff.append("(cardRulesPrinted LIKE '%" + tString[0] + "%') ");
            }

            for (int dex = 1; dex < tString.length; dex++) {
                strBuff.append("AND (cardRulesPrinted LIKE '%" + tString[dex] + "%') ");
            }

            retText = strBuff.toString();

        } else {
            retText = "(cardRulesPrinted LIKE '%" + tSanString + "%') ";
        }

        return retText;

    }

    /**
     * Turns the picked sets into a clause, or an empty string when none are selected.
     */
    private String getSetFilter() {

        SearchFilterComponent filters = getSearchFilterForSets(m_arrSelectedSets, m_bSetsAnd);
        if (filters == null) return "";

        StringBuilder builder = new StringBuilder();
        filters.getSQLFilterString(builder);

        return builder.toString();

    }

    /**
     * Returns null when no color is selected. Otherwise each color name is turned into its symbol,
     * and the positive matches are chained with AND or OR before the exclusions are appended.
     */
    private SearchFilterComponent getSearchFilterForManaColor(String[] positiveColors, String[] negativeColors, boolean bAndColors) {

        if (positiveColors.length <= 0) {
            return null;
        }

        SearchFilterComponent decoratingComponent = null;

        String tColor = CardSetInformationManager.getInstance().converColorToSymbol(positiveColors[0]);
        decoratingComponent = new SearchFilterConcrete("mana", " LIKE ", "%" + MTGLocalDatabaseHelper.sanetizeString(tColor) + "%");
        // The chain grows to the left: three colors give OP(OP(c1, c2), c3).
        for (int dex = 1; dex < positiveColors.length; dex++) {
            tColor = CardSetInformationManager.getInstance().converColorToSymbol(positiveColors[dex]);
            SearchFilterConcrete nextComponent = new SearchFilterConcrete("mana", " LIKE ", "%" + MTGLocalDatabaseHelper.sanetizeString(tColor) + "%");
            if (bAndColors) {
                decoratingComponent = new SearchFilterDecoratorAND(decoratingComponent, nextComponent);
            } else {
                decoratingComponent = new SearchFilterDecoratorOR(decoratingComponent, nextComponent);
            }
        }

        // Every excluded color adds an AND with a NOT LIKE clause, whatever mode the positive
        // colors used.
        if (negativeColors != null) {
            for (int dex = 0; dex < negativeColors.length; dex++) {
                tColor = CardSetInformationManager.getInstance().converColorToSymbol(negativeColors[dex]);
                SearchFilterComponent nextComponent = new SearchFilterConcrete("mana", " NOT LIKE ", "%" + MTGLocalDatabaseHelper.sanetizeString(tColor) + "%");

                decoratingComponent = new SearchFilterDecoratorAND(decoratingComponent, nextComponent);

            }
        }

        // The parenthesis decorator keeps the mixed AND/OR chain together when it is ANDed with
        // other filters.
        SearchFilterComponent comp = new SearchFilterDecoratorParenthesis(decoratingComponent);
        return comp;

    }

    /**
     * Returns null for an empty list. Otherwise the setName equality clauses are chained with AND
     * or OR from left to right and wrapped in parentheses.
     */
    private SearchFilterComponent getSearchFilterForSets(String[] sets, boolean bAndSets) {

        if (sets.length <= 0) {
            return null;
        }

        SearchFilterComponent decoratingComponent = null;

        // Set names are sanitized before they go into the equality clause.
        decoratingComponent = new SearchFilterConcrete("setName", "=", MTGLocalDatabaseHelper.sanetizeString(sets[0]));
        for (int dex = 1; dex < sets.length; dex++) {
            SearchFilterConcrete nextComponent = new SearchFilterConcrete("setName", "=", MTGLocalDatabaseHelper.sanetizeString(sets[dex]));
            if (bAndSets) {
                decoratingComponent = new SearchFilterDecoratorAND(decoratingComponent, nextComponent);
            } else {
                decoratingComponent = new SearchFilterDecoratorOR(decoratingComponent, nextComponent);
            }
        }

        SearchFilterComponent comp = new SearchFilterDecoratorParenthesis(decoratingComponent);
        return comp;

    }

    /**
     * Each picked format becomes a group of its sets. The groups are joined with AND or OR
     * according to m_bFormatAnd, and the whole result is wrapped in parentheses.
     */
    private String getBlockFilter() {

        String[] sets = m_arrSelectedFormats;
        if (sets.length <= 0) {
            return "";
        }

        SearchFilterComponent decoratingComponent = null;
        // The first format starts the chain, and later ones are folded onto it from left to right.
        decoratingComponent = getFilterComponentForBlock(m_arrSelectedFormats[0]);
        for (int dex = 1; dex < m_arrSelectedFormats.length; dex++) {
            SearchFilterComponent nextComponent = getFilterComponentForBlock(m_arrSelectedFormats[dex]);
            if (m_bFormatAnd) {
                decoratingComponent = new SearchFilterDecoratorAND(decoratingComponent, nextComponent);
            } else {
                decoratingComponent = new SearchFilterDecoratorOR(decoratingComponent, nextComponent);
            }
        }

        decoratingComponent = new SearchFilterDecoratorParenthesis(decoratingComponent);

        StringBuilder tStr = new StringBuilder();
        decoratingComponent.getSQLFilterString(tStr);

        return tStr.toString();

    }

    /**
     * Expands one format into the OR of its member sets and wraps the result in parentheses.
     */
    private SearchFilterComponent getFilterComponentForBlock(String block) {

        SearchFilterComponent retVal = null;
        CardSetInformationManager mgr = CardSetInformationManager.getInstance();
        String[] setList = mgr.getSetsInFormat(block);
        // A format with no listed sets gets a setName LIKE "%" clause instead.
        if (setList.length <= 0) {
            retVal = new SearchFilterConcrete("setName", "LIKE", "%");
        } else {
            retVal = getSearchFilterForSets(setList, false);
        }

        // getSearchFilterForSets returns null only for an empty list, which the branch above
        // already handles.
        if (retVal == null) return null;
        return new SearchFilterDecoratorParenthesis(retVal);

    }

    /**
     * Maps each picked rarity name to its symbol and ORs the cardRarity equality clauses. An empty
     * selection gives an empty string.
     */
    public String getRarityFilter() {

        if (m_arrSelectedRarity.length <= 0) {
            return "";
        }

        SearchFilterComponent decoratingComponent = null;

        String tRaritySymbol = CardSetInformationManager.getInstance().getRaritySymbolFromName(m_arrSelectedRarity[0]);
        decoratingComponent = new SearchFilterConcrete("cardRarity", "=", tRaritySymbol);
        for (int dex = 1; dex < m_arrSelectedRarity.length; dex++) {

            String raritySymbol = CardSetInformationManager.getInstance().getRaritySymbolFromName(m_arrSelectedRarity[dex]);

            SearchFilterComponent component = new SearchFilterConcrete("cardRarity", "=", raritySymbol);
            // The mode is always OR here, so the stored rarity mode flag has no effect.
            decoratingComponent = new SearchFilterDecoratorOR(decoratingComponent, component);

        }

        SearchFilterComponent retVal = new SearchFilterDecoratorParenthesis(decoratingComponent);

        StringBuilder raritySQL = new StringBuilder();
        retVal.getSQLFilterString(raritySQL);

        return raritySQL.toString();

    }

    /**
     * Marks the show/hide button as selected when any extra field would add a filter. CMC, power
     * and toughness need both text and a non-default spinner position, while type, artist and text
     * need only text.
     */
    @Override
    public void updateExtraFilterViewState() {

        boolean bSelected = false;

        // Each check starts with bSelected == false, so once one field counts, the rest are
        // skipped.
        if (bSelected == false && m_cardCMCEditBox.getText().length() > 0 && m_spnCardCMC.getSelectedItemPosition() > 0) {
            bSelected = true;
        }

        if (bSelected == false && m_cardPWREditBox.getText().length() > 0 && m_spnCardPower.getSelectedItemPosition() > 0) {
            bSelected = true;
        }

        if (bSelected == false && m_cardTGHEditBox.getText().length() > 0 && m_spnCardToughness.getSelectedItemPosition() > 0) {
            bSelected = true;
        }

        if (bSelected == false && m_cardTypeEditBox.getText().length() > 0) {
            bSelected = true;
        }

        if (bSelected == false && m_cardArtistEditBox.getText().length() > 0) {
            bSelected = true;
        }

        if (bSelected == false && m_cardTextEditBox.getText().length() > 0) {
            bSelected = true;
        }

        // The selected state lets the collapsed button show that hidden filters are active.
        m_btnFilterShowExtra.setSelected(bSelected);

    }

}
