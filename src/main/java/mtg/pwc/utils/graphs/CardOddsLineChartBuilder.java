/*
 * Shows, for one card picked from the active deck's main board, a line chart of the chance of
 * having drawn at least one copy by each of turns 1 to 20. onCreate fills a spinner with the
 * flattened board's card names and computes the odds for the first card. onResume builds the chart
 * view from the titles, values and mRenderer fields, and each spinner pick recomputes those fields
 * and swaps in a new view. The chart is split at the card's converted mana cost into a red series
 * and a green series. A long press on a point opens the card copies editor, and onResume
 * recomputes if the copy count changed meanwhile.
 */
package mtg.pwc.utils.graphs;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import gdg.mtg.mtgdoctor.DeckEditCardCopiesActivity_v3;
import gdg.mtg.mtgdoctor.DeckEditCardCopiesActivity_v3.EDIT_CARD_TYPE;
import gdg.mtg.mtgdoctor.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mtg.pwc.utils.EManaCostTypes;
import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.boards.helper.MtgDeckHelper;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.RangeCategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.apache.commons.math3.distribution.HypergeometricDistribution;

public class CardOddsLineChartBuilder extends Activity implements OnItemSelectedListener
{
  public static final String          TYPE         = "type";
  private static int[]                COLORS       = new int[] { Color.BLACK, Color.WHITE, Color.RED, Color.BLUE, Color.GREEN };
  /**
   * Starts empty and is read only by getManaColorPercent; it is saved and restored with mRenderer
   * across instance state.
   */
  private RangeCategorySeries         mSeries      = new RangeCategorySeries("");
  private GraphicalView               mChartView;
  /**
   * Replaced by every buildRenderer call, which is why calculateAndDisplayData builds a new chart
   * view after calling it.
   */
  private XYMultipleSeriesRenderer    mRenderer    = new XYMultipleSeriesRenderer();
  /**
   * Index 0 becomes the chart title and gets the card name; index 1 stays as set in onCreate. The
   * length of two sets how many series buildBarDataset reads.
   */
  String[]                            titles;
  /**
   * Per-turn percentages; see calulateDistribution for how its entries share one array.
   */
  List<double[]>                      values;

  Spinner                             m_cardsSpinner   = null;
  /**
   * Converted mana cost of the selected card, truncated to int; buildBarDataset splits the two
   * series at this index.
   */
  private int                         m_cutOffPoint    = 0;

  private IMTGCard mSelectedCard = null;
  /**
   * Copy count used for the last computation, compared in onResume to detect edits made in the
   * card copies activity.
   */
  private int      m_lastCardAmount = 0;
  private MTGDeck m_activeDeck;

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    // Always call the superclass so it can restore the view hierarchy
    super.onRestoreInstanceState(savedInstanceState);

    // Android calls this after onCreate, so these restored objects replace the ones onCreate
    // built; onResume, which runs next, gives the restored renderer to the new chart view.
    mSeries = (RangeCategorySeries) savedInstanceState.getSerializable("card_odds_current_series");
    mRenderer = (XYMultipleSeriesRenderer) savedInstanceState.getSerializable("card_odds_current_renderer");
  }

  @Override
  protected void onSaveInstanceState(Bundle savedInstanceState)
  {
    super.onSaveInstanceState(savedInstanceState);

    // The keys must match the ones read back in onRestoreInstanceState.
    savedInstanceState.putSerializable("card_odds_current_series", mSeries);
    savedInstanceState.putSerializable("card_odds_current_renderer", mRenderer);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.graph_layout);

    titles = new String[] { "Card Odds", "Card Odds" };

    values = new ArrayList<double[]>();

    m_activeDeck = MTGDeckManager.getInstance().getActiveDeck();

    // Without an active deck there is nothing to chart, so the activity closes before touching any
    // view.
    if (m_activeDeck == null)
    {
      finish();
      return;
    }

    View cardsChooser = findViewById(R.id.chart_tools_card_odds);
    m_cardsSpinner = (Spinner) findViewById(R.id.chart_tools_card_spinner);

    cardsChooser.setVisibility(View.VISIBLE);

    Map<IMTGCard,Integer> flattenedBoard = MtgDeckHelper.getInstance().getFlattenedBoard(m_activeDeck.getBoardMain());
    Set<IMTGCard> cards = flattenedBoard.keySet();
    String[] cardsAsStringArray = new String[cards.size()];
    int i = 0;

    IMTGCard[] cardsAsArray = cards.toArray(new IMTGCard[0]);
    // Both bounds equal the set size, so every name is copied in the set's iteration order, which
    // is the order that spinner positions refer to.
    for (i = 0; i < cardsAsStringArray.length && i < cardsAsArray.length; i++)
    {
      cardsAsStringArray[i] = cardsAsArray[i].getCardName();
    }

    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_single_choice, cardsAsStringArray);

    adapter.setDropDownViewResource(R.layout.black_spinner_drop_down_item);

    m_cardsSpinner.setAdapter(adapter);
    m_cardsSpinner.setOnItemSelectedListener(this);
    m_cardsSpinner.setBackgroundResource(R.drawable.nice_button);

    // Fills titles and values for the first card before buildRenderer and onResume read them; with
    // an empty board the values stay all zero.
    calulateDistribution(0);

    buildRenderer();

    if (mRenderer == null)
    {
      return;
    }

    mRenderer.setDisplayChartValues(true);
    mRenderer.setClickEnabled(true);
    // In a fresh activity mChartView is still null here, because onResume creates it.
    if (mChartView != null)
    {
      mChartView.repaint();
      mChartView.setClickable(true);
    }
  }

  private void calulateDistribution(int selectedPosition)
  {
    // flatten the board
    Map<IMTGCard, Integer> flattenCardList = MtgDeckHelper.getInstance().getFlattenedBoard(m_activeDeck.getBoardMain());

    values = new ArrayList<double[]>();
    // One point per turn: index i stands for turn i+1, with a sample of i+7 cards.
    double[] myValues = new double[20];

    for (int i = 0; i < myValues.length; i++)
    {
      myValues[i] = 0;
    }
    // The same array is added twice, so entries 0 and 1 are one object and later writes to
    // myValues show through both. With an invalid position they keep their zeros.
    values.add(myValues);
    values.add(myValues);

    // Covers an empty board or a position past its end: it returns with zero values and leaves
    // mSelectedCard and titles unchanged.
    if( flattenCardList.keySet().toArray().length <= selectedPosition )
    {
      return;
    }
    // The index is taken from the key order of a newly flattened board, the same order that fills
    // the spinner in onCreate and onResume, so the spinner position maps to this card.
    mSelectedCard = (IMTGCard) flattenCardList.keySet().toArray()[selectedPosition];
    int amountOfCopies = flattenCardList.get(mSelectedCard);
    m_lastCardAmount = amountOfCopies;

    titles[0] = mSelectedCard.getCardName() + "\nCard Odds";

    // Rounds to two decimals. The separator is forced to '.' so that Double.valueOf can parse the
    // text in locales that use a comma.
    DecimalFormat df = new DecimalFormat("0.00");

    DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
    otherSymbols.setDecimalSeparator('.');
    df.setDecimalFormatSymbols(otherSymbols);

    // returns the population size (amount of cards in deck)
    int populationSize = m_activeDeck.getTotalAmountOfCardsInDeck();

    m_cutOffPoint = (int)mSelectedCard.getConvertedManaCost();

    // to the value we take, always add the amount of starting hand cards:
    for (int i = 0; i < myValues.length; i++)
    {
      // When the sample reaches or passes the deck size the whole deck has been seen, so the point
      // is set to 100.
      if ((i + 7) < populationSize)
      {
        // use 1 so to get cumulative. this way the upper threshold is still the same
        HypergeometricDistribution hgd = new HypergeometricDistribution(populationSize, amountOfCopies, i + 7);
        // Example: a 60-card deck with 4 copies at i = 0 gives 1 - (53·52·51·50)/(60·59·58·57) ≈
        // 0.3995, which is stored as 39.95.
        myValues[i] = Double.valueOf(df.format(hgd.upperCumulativeProbability(1) * 100));
      }
      else
      {
        // to high for us to calculate
        myValues[i] = Double.valueOf(df.format(100));
      }
    }

    // These become entries 2 and 3, again the same array; buildBarDataset reads only as many
    // entries as titles holds.
    values.add(myValues);
    values.add(myValues);
  }

  private void buildRenderer()
  {
    // Two colors give two series renderers, which the getSeriesRendererAt(0) and (1) calls below
    // need: red before the mana cost cut-off and green after it.
    mRenderer = buildLineRenderer(new int[] { Color.RED, Color.GREEN });

    // The X range 0 to 5 shows the first turns at start, and panning reaches the rest; Y runs to
    // 120, above the 100 maximum. The gray colors passed here are overridden by the white set
    // below.
    setChartSettings(mRenderer, titles[0], "Turn", "Percent (%)", 0, 5, 0, 120, Color.GRAY, Color.LTGRAY);

    Resources rs = getResources();

    float labelsFontSize = rs.getDimension(R.dimen.graph_fonts);
    long chartTitleFontSize = (long) rs.getDimension(R.dimen.graph_fonts_title);

    mRenderer.setShowLegend(false);
    mRenderer.setChartTitleTextSize(chartTitleFontSize);
    mRenderer.setLabelsColor(Color.WHITE);
    // Line series text
    mRenderer.setAxisTitleTextSize(getResources().getInteger(R.integer.odds_legend_text_size));

    // Set lines for text
    mRenderer.setAxesColor(Color.WHITE);

    // Black background
    mRenderer.setApplyBackgroundColor(true);
    mRenderer.setBackgroundColor(Color.BLACK);

    // Value above points
    mRenderer.getSeriesRendererAt(0).setDisplayChartValues(true);
    mRenderer.getSeriesRendererAt(0).setChartValuesTextSize(getResources().getInteger(R.integer.odds_text_size));
    mRenderer.getSeriesRendererAt(0).setChartValuesSpacing(getResources().getInteger(R.integer.odds_value_spacing));
    mRenderer.getSeriesRendererAt(1).setDisplayChartValues(true);
    mRenderer.getSeriesRendererAt(1).setChartValuesTextSize(getResources().getInteger(R.integer.odds_text_size));
    mRenderer.getSeriesRendererAt(1).setChartValuesSpacing(getResources().getInteger(R.integer.odds_value_spacing));

    // X axis data
    mRenderer.setXLabels(0);
    mRenderer.setYLabels(15);
    mRenderer.setLabelsTextSize(getResources().getInteger(R.integer.odds_lables_text_size));

    // setXLabels(0) turns off numeric X labels, so each entry of values[0] gets a text label 1 to
    // 20 at x = i + 1.
    for (int i = 0; i < values.get(0).length; i++)
    {
      mRenderer.addXTextLabel(i + 1, i + 1 + "");
    }

    mRenderer.setShowCustomTextGrid(true);
    mRenderer.setXLabelsAlign(Align.CENTER);
    mRenderer.setYLabelsAlign(Align.CENTER);

    mRenderer.setPanEnabled(true, true);
    mRenderer.setZoomRate(1.1f);
    mRenderer.setBarSpacing(0.1f);
    mRenderer.setShowGrid(true);
    mRenderer.setShowLegend(false);

    // Set click list
    mRenderer.setClickEnabled(true);
    // Sets how close a touch must be to a point to select it, which getCurrentSeriesAndPoint in
    // the long-click listener depends on.
    mRenderer.setSelectableBuffer(50);

  }

  /**
   * Compares the name with each EManaCostTypes name in turn; any other name gets gray, and a null
   * name throws NullPointerException.
   */
  public int getColorForMana(String name)
  {
    if (name.equals(EManaCostTypes.COST_TYPE_BLACK.getName()))
    {
      return Color.BLACK;
    }
    if (name.equals(EManaCostTypes.COST_TYPE_WHITE.getName()))
    {
      return Color.WHITE;
    }
    if (name.equals(EManaCostTypes.COST_TYPE_RED.getName()))
    {
      return Color.RED;
    }
    if (name.equals(EManaCostTypes.COST_TYPE_BLUE.getName()))
    {
      return Color.BLUE;
    }
    if (name.equals(EManaCostTypes.COST_TYPE_GREEN.getName()))
    {
      return Color.GREEN;
    }

    return Color.GRAY;
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // The chart view is built once here, after onCreate has filled titles, values and mRenderer;
    // later card changes go through calculateAndDisplayData.
    if (mChartView == null)
    {
      LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
      mChartView = ChartFactory.getLineChartView(this, buildBarDataset(titles, values), mRenderer);
      mChartView.setClickable(true);

      layout.addView(mChartView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

      mChartView.setOnLongClickListener(createBarChartLongClickListener());
    }
    else
    {
      // On return from another activity the existing view is repainted and its long-click listener
      // is replaced with a new one.
      mChartView.repaint();
      mChartView.setOnLongClickListener(createBarChartLongClickListener());
      mRenderer.setClickEnabled(true);
    }
    // validate if need to re-sync card amount (if it changed while away in other activity)

    if( mSelectedCard != null && m_lastCardAmount != m_activeDeck.getBoardMain().getTotalCardAmount(mSelectedCard) )
    {
      // Reached only when the selected card's copy count now differs from the last computed one.
      // The spinner is refilled from a fresh flattened board because the card list may have
      // changed. selectedIndex stays 0 if the card is gone, and the odds are recomputed for that
      // index.
      IMTGCard[] cardsAsArray = MtgDeckHelper.getInstance().getFlattenedBoard(m_activeDeck.getBoardMain()).keySet().toArray(new IMTGCard[0]);
      String[] cardsAsStringArray = new String[cardsAsArray.length];
      int selectedIndex = 0;
      for (int i = 0; i < cardsAsArray.length; i++)
      {
        cardsAsStringArray[i] = cardsAsArray[i].getCardName();
        if (cardsAsArray[i].equals(mSelectedCard))
        {
          selectedIndex = i;
        }
      }
      ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_single_choice, cardsAsStringArray);
      adapter.setDropDownViewResource(R.layout.black_spinner_drop_down_item);
      m_cardsSpinner.setAdapter(adapter);
      m_cardsSpinner.setSelection(selectedIndex);
      calculateAndDisplayData(selectedIndex);
    }
  }

  /**
   * Each call makes a new listener, which reads mChartView and mSelectedCard at the time of the
   * long press.
   */
  private OnLongClickListener createBarChartLongClickListener()
  {
    return new View.OnLongClickListener()
    {
      public boolean onLongClick(View v)
      {
        if (mChartView == null)
        {
          return false;
        }

        // Null when the press is not near any point, in which case the long press is not consumed.
        SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
        if (seriesSelection == null || mSelectedCard == null)
        {
          return false;
        }
        else
        {
          // The card and its owner are put on the deck manager before the editor opens; onResume
          // later notices if the copy count changed.
          MTGDeckManager.getInstance().setActiveCard(mSelectedCard);
          MTGDeckManager.getInstance().setActiveTracker(mSelectedCard.getOwner());

          DeckEditCardCopiesActivity_v3.openEditCardActivity(EDIT_CARD_TYPE.CARD_DECK, CardOddsLineChartBuilder.this);
        }
        return true;
      }
    };
  }

  /**
   * Returns the share of costType among all values in mSeries, in whole percent, with each value
   * truncated to int before summing. Example: values 2 and 6 with costType on the first give 2 / 8
   * * 100 = 25. If several items match, the last one wins; with no items the division is 0.0 / 0,
   * NaN, which the int cast turns into 0.
   */
  public int getManaColorPercent(String costType)
  {
    int selectedPercent = 0;
    int cumulative = 0;
    for (int i = 0; i < mSeries.getItemCount(); i++)
    {
      if (mSeries.getCategory(i).equals(costType))
      {
        selectedPercent = (int) mSeries.getValue(i);
      }

      cumulative += (int) mSeries.getValue(i);
    }

    return (int) (selectedPercent * 1.0 / cumulative * 100);

  }

  /**
   * Builds an XY multiple series renderer.
   * 
   * @param colors the series rendering colors
   * @return the XY multiple series renderers
   */
  public XYMultipleSeriesRenderer buildLineRenderer(int[] colors)
  {
    // The title sizes set here are overwritten by buildRenderer once this returns.
    XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
    renderer.setAxisTitleTextSize(16);
    renderer.setChartTitleTextSize(20);
    renderer.setLabelsTextSize(getResources().getInteger(R.integer.odds_lables_text_size));
    renderer.setLegendTextSize(getResources().getInteger(R.integer.odds_legend_text_size));
    int length = colors.length;

    // One series renderer per color, in order, so dataset series i is drawn with colors[i].
    for (int i = 0; i < length; i++)
    {
      XYSeriesRenderer r = new XYSeriesRenderer();
      r.setColor(colors[i]);
      r.setLineWidth(getResources().getInteger(R.integer.odds_line_size));
      renderer.addSeriesRenderer(r);

      r.setPointStyle(PointStyle.TRIANGLE);
      r.setFillPoints(true);
    }
    renderer.setPointSize(getResources().getInteger(R.integer.odds_point_size));
    return renderer;
  }

  /**
   * Sets a few of the series renderer settings.
   * 
   * @param renderer the renderer to set the properties to
   * @param title the chart title
   * @param xTitle the title for the X axis
   * @param yTitle the title for the Y axis
   * @param xMin the minimum value on the X axis
   * @param xMax the maximum value on the X axis
   * @param yMin the minimum value on the Y axis
   * @param yMax the maximum value on the Y axis
   * @param axesColor the axes color
   * @param labelsColor the labels color
   */
  protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle, String yTitle, double xMin, double xMax,
      double yMin, double yMax, int axesColor, int labelsColor)
  {
    renderer.setChartTitle(title);
    renderer.setXTitle(xTitle);
    renderer.setYTitle(yTitle);
    renderer.setXAxisMin(xMin);
    renderer.setXAxisMax(xMax);
    renderer.setYAxisMin(yMin);
    renderer.setYAxisMax(yMax);
    renderer.setAxesColor(axesColor);
    renderer.setLabelsColor(labelsColor);
  }

  /**
   * Builds a bar multiple series dataset using the provided values.
   * 
   * @param titles the series titles
   * @param values the values
   * @return the XY multiple bar dataset
   */
  protected XYMultipleSeriesDataset buildBarDataset(String[] titles, List<double[]> values)
  {
    XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
    int length = titles.length;
    // Each title yields one series, so values needs at least titles.length entries.
    for (int i = 0; i < length; i++)
    {
      CategorySeries series = new CategorySeries(titles[i]);
      double[] v = values.get(i);
      int seriesLength = v.length;
      for (int k = 0; k < seriesLength; k++)
      {
        // cut off for CMC line
        if( i == 0 && k > m_cutOffPoint-1 )
        {
          // Double.MAX_VALUE fills the positions a series leaves out, so both series keep the same
          // length.
          series.add(Double.MAX_VALUE);
        }
        else if( i == 1 && k < m_cutOffPoint-1 )
        {
          series.add(Double.MAX_VALUE);
        }
        else
        {
          series.add(v[k]);
        }
      }
      dataset.addSeries(series.toXYSeries());
    }
    return dataset;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    // Only the card spinner triggers a recalculation; selections from any other AdapterView that
    // uses this listener are ignored.
    if (parent.getId() == R.id.chart_tools_card_spinner)
    {
      // show the odds / perc. to draw
      calculateAndDisplayData(position);
    }

  }

  /**
   * Recomputes values and a new renderer, then replaces the old chart view in the layout with one
   * built from them. Expects mChartView to exist already, as onResume creates it.
   */
  public void calculateAndDisplayData(int position)
  {
    calulateDistribution(position);

    buildRenderer();

    LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
    mChartView.setOnClickListener(null);
    layout.removeView(mChartView);
    mChartView = ChartFactory.getLineChartView(this, buildBarDataset(titles, values), mRenderer);
    layout.addView(mChartView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    mChartView.setClickable(true);
    mChartView.setOnLongClickListener(createBarChartLongClickListener());
  }

  /**
   * Nothing to do here: the chart keeps the last computed card.
   */
  @Override
  public void onNothingSelected(AdapterView<?> parent)
  {
  }

}
