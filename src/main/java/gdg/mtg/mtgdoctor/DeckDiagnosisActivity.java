/*
 * Shows a dialog-style menu of deck diagnosis tools and opens a separate activity for whichever
 * tool button is tapped. onCreate inflates the layout, widens the window when the layout contains
 * a land view, and registers this activity as the one click listener for every tool button.
 * onClick then maps the clicked view's id to the activity class to start. A touch reported as
 * ACTION_OUTSIDE, or landing outside the decor view's bounds, closes the dialog through finish.
 */
package gdg.mtg.mtgdoctor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import gdg.mtg.mtgdoctor.aprise.ApriseDeckViewActivity;
import gdg.mtg.mtgdoctor.legality.DeckLegalityCheckActivity;

import mtg.pwc.utils.graphs.CardOddsLineChartBuilder;
import mtg.pwc.utils.graphs.CardTypesOddsLineChartBuilder;
import mtg.pwc.utils.graphs.DeckCardPieChartBuilder;
import mtg.pwc.utils.graphs.DeckHistoryPieChartBuilder;
import mtg.pwc.utils.graphs.DeckPieChartBuilder;
import mtg.pwc.utils.graphs.DeckRarityPieChartBuilder;
import mtg.pwc.utils.graphs.GamesSimulatorPieChartBuilder;
import mtg.pwc.utils.graphs.LandCardDistributionPieChartBuilder;
import mtg.pwc.utils.graphs.ManaCurveStackedBarChartBuilder;
import mtg.pwc.utils.graphs.ManaPieChartBuilder;
import mtg.pwc.utils.graphs.PowerCurveBarChartBuilder;
import mtg.pwc.utils.graphs.PowerPieChartBuilder;
import mtg.pwc.utils.graphs.SuggestedLandsPieChartBuilder;
import mtg.pwc.utils.graphs.ToughnessCurveBarChartBuilder;
import mtg.pwc.utils.graphs.ToughnessPieChartBuilder;

/**
 * Use this Activity to display the deck diagnosis dialog.
 *
 */
public class DeckDiagnosisActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.deck_diagnose);
        // Whether the inflated layout contains R.id.land_view is the only thing used to choose the
        // wider window size.
        boolean landVisible = false;
        if(findViewById(R.id.land_view) != null){
            landVisible = true;
        }

        if (landVisible) {
            // When the land view is present, resize the dialog window size
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // The width comes from a dimension resource already converted to pixels, and
            // WRAP_CONTENT lets the height follow the content; setAttributes is the call that
            // applies the edited params to the window.
            params.width = getResources().getDimensionPixelSize(R.dimen.dialog_width_wide);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(params);
        }

        // Every button shares this activity as its listener, so onClick needs a branch for each id
        // registered here, and a registered id without a branch does nothing when tapped. Each id
        // must exist in the layout, because a null from findViewById would throw on
        // setOnClickListener.
        findViewById(R.id.dgt_mana_distribution_button).setOnClickListener(this);
        findViewById(R.id.dgt_mana_curve_button).setOnClickListener(this);
        findViewById(R.id.dgt_deck_distribution_button).setOnClickListener(this);
        findViewById(R.id.dgt_deck_basic_land_button).setOnClickListener(this);
        findViewById(R.id.dgt_power_distribution_button).setOnClickListener(this);
        findViewById(R.id.dgt_power_curve_button).setOnClickListener(this);
        findViewById(R.id.dgt_toughness_distribution_button).setOnClickListener(this);
        findViewById(R.id.dgt_toughness_curve_button).setOnClickListener(this);
        findViewById(R.id.draw_simul_button).setOnClickListener(this);
        findViewById(R.id.suggested_lands_dist_btn).setOnClickListener(this);
    		findViewById(R.id.diagnose_deck_apraise_button).setOnClickListener(this);
        findViewById(R.id.dgt_deck_card_distribution_button).setOnClickListener(this);
        findViewById(R.id.dgt_odds_card_button).setOnClickListener(this);
        findViewById(R.id.dgt_odds_card_type_button).setOnClickListener(this);

        // These last four buttons are also forced visible, which overrides any visibility set for
        // them in the layout.
        View rarityButton = findViewById(R.id.dgt_card_rarity_button);
        rarityButton.setOnClickListener(this);
        rarityButton.setVisibility(View.VISIBLE);

        View legalityButton = findViewById(R.id.dgt_deck_legality_btn);
        legalityButton.setOnClickListener(this);
        legalityButton.setVisibility(View.VISIBLE);

        View gameHistory = findViewById(R.id.deck_game_history_button);
        gameHistory.setOnClickListener(this);
        gameHistory.setVisibility(View.VISIBLE);

        View gameSimulatorView = findViewById(R.id.dgt_game_simulator_button);
        gameSimulatorView.setOnClickListener(this);
        gameSimulatorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Ids are compared in order and at most one branch runs. Each branch starts its target
        // with an explicit Intent that carries no extras and does not finish this activity, so the
        // dialog stays beneath the opened screen.
        if (view.getId() == R.id.dgt_mana_distribution_button) {
            startActivity(new Intent(this, ManaPieChartBuilder.class));
        }else if (view.getId() == R.id.dgt_odds_card_button) {
            startActivity(new Intent(this, CardOddsLineChartBuilder.class));
        } else if (view.getId() == R.id.dgt_odds_card_type_button) {
            startActivity(new Intent(this, CardTypesOddsLineChartBuilder.class));
        } else if (view.getId() == R.id.dgt_mana_curve_button) {
            startActivity(new Intent(this, ManaCurveStackedBarChartBuilder.class));
        } else if (view.getId() == R.id.dgt_deck_distribution_button) {
            startActivity(new Intent(this, DeckPieChartBuilder.class));
        } else if (view.getId() == R.id.dgt_deck_basic_land_button) {
            startActivity(new Intent(this, LandCardDistributionPieChartBuilder.class));
        } else if (view.getId() == R.id.dgt_power_distribution_button) {
            startActivity(new Intent(this, PowerPieChartBuilder.class));
        } else if (view.getId() == R.id.dgt_power_curve_button) {
            startActivity(new Intent(this, PowerCurveBarChartBuilder.class));
        } else if (view.getId() == R.id.dgt_toughness_distribution_button) {
            startActivity(new Intent(this, ToughnessPieChartBuilder.class));
        } else if (view.getId() == R.id.dgt_toughness_curve_button) {
            startActivity(new Intent(this, ToughnessCurveBarChartBuilder.class));
        } else if (view.getId() == R.id.draw_simul_button) {
            // Unlike the chart builders, the draw simulator is a class in this activity's own
            // package.
            startActivity(new Intent(this, DeckDrawSimulator.class));
        } else if (view.getId() == R.id.suggested_lands_dist_btn) {
            startActivity(new Intent(this, SuggestedLandsPieChartBuilder.class));
        } else if (view.getId() == R.id.dgt_deck_card_distribution_button) {
            startActivity(new Intent(this, DeckCardPieChartBuilder.class));
        } else if (view.getId() == R.id.diagnose_deck_apraise_button) {
        		// The appraisal screen and the legality check below come from their own
        		// subpackages.
        		startActivity(new Intent(this, ApriseDeckViewActivity.class));
        } else if (view.getId() == R.id.dgt_card_rarity_button) {
            startActivity(new Intent(this, DeckRarityPieChartBuilder.class));
        } else if (view.getId() == R.id.dgt_deck_legality_btn) {
            startActivity(new Intent(this, DeckLegalityCheckActivity.class));
        } else if (view.getId() == R.id.deck_game_history_button) {
            startActivity(new Intent(this, DeckHistoryPieChartBuilder.class));
        } else if (view.getId() == R.id.dgt_game_simulator_button) {
            // An id that matches no branch falls through with no action.
            startActivity(new Intent(this, GamesSimulatorPieChartBuilder.class));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This branch does not return, so the event still goes on to the bounds check below.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            finish();
        }

        Rect dialogBounds = new Rect();
        // The decor view's hit rectangle is compared with the event's integer-truncated
        // coordinates. For example, with bounds of (0, 0, 600, 400), a tap at (650, 100) is not
        // contained, so the dialog finishes, while a tap at (300, 200) keeps it open.
        getWindow().getDecorView().getHitRect(dialogBounds);

        if (!dialogBounds.contains((int) event.getX(), (int) event.getY())) {
            // tapped outside
            finish();
        }

        // The superclass result is returned in every case, including after finish has been
        // requested.
        return super.onTouchEvent(event);
    }
}
