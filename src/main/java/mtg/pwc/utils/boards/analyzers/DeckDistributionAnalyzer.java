/*
 * Computes per-board statistics for a card board: counts by card type, rarity, basic land name and
 * mana symbol, lists of cards per symbol, and a mana curve by converted cost. Every getter walks
 * the board's trackers, takes each tracker's primary card and weights it by that card's total
 * copies in the tracker. Results are cached through weak references on one shared singleton. Each
 * getter must call isLastAnalyzed before anything else, because that call clears every cache and
 * snapshots the board's content when the board differs; the getter then records the board it just
 * analyzed.
 */
package mtg.pwc.utils.boards.analyzers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import mtg.pwc.utils.EManaCostTypes;
import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGPair;
import mtg.pwc.utils.boards.IMTGBoard;
import mtg.pwc.utils.boards.IMTGBoardCardTracker;
import mtg.pwc.utils.comparators.LandSuggestionComparator;

/**
 * Only the single eagerly built instance exists, so all callers share one cache. Analyzing a
 * second board drops the cached results of the first, and going back to the first recomputes them.
 */
public class DeckDistributionAnalyzer {
    /**
     * Weight applied to each copy count in most tallies; at 1 each copy counts once. The mana
     * symbol tallies and the two list-valued results do not use it.
     */
    private static final int FACTOR = 1;
    private static DeckDistributionAnalyzer INSTANCE  = new DeckDistributionAnalyzer();
    /**
     * Held weakly so the cache does not keep a board alive; once the board is collected, get
     * returns null and the next getter recomputes.
     */
    private WeakReference<IMTGBoard> mLastAnalyzed;
    // The cards and copies of the last board when its results were counted
    private Map<IMTGCard, Integer> mLastContent;
    /**
     * Each cached result is held weakly, so it survives only while some caller still holds the
     * returned map. isLastAnalyzed sets all of them to null when the board or its content changes.
     */
    private WeakReference<Map<String, Integer>> mLastCardTypeDistribution;
    private WeakReference<Map<String, Integer>> mLastCardRarityDistribution;
    private WeakReference<Map<String, Integer>> mLastBasicLandDistribution;
    private WeakReference<Map<String, Integer>> mLastManaDistribution;
    private WeakReference<Map<String, Integer>> mLastManaImprovedDistribution;
    private WeakReference<Map<String, ArrayList<IMTGCard>>> mLastManaSymbolCardDistribution;
    private WeakReference<Map<Integer, Integer>> mLastManaCurveDistribution;
    private WeakReference<Map<Integer, List<MTGPair<IMTGCard, Integer>>>> mLastManaCurveImprovedDistribution;

    private DeckDistributionAnalyzer(){

    }

    public static DeckDistributionAnalyzer getInstance(){
        return INSTANCE;
    }


    /**
     * Counts copies per card type. The else-if chain gives each card at most one type, the first
     * that matches in the order creature, enchantment, instant, sorcery, artifact, land,
     * planeswalker, conspiracy. A tracker with 3 copies of an artifact creature adds 3 to Creature
     * and nothing to Artifact. A card matching none of the checks is not counted.
     */
    public Map<String, Integer> getCardTypeDistribution(IMTGBoard instance){
        // All getters share a single mLastAnalyzed. Each result is reused only while that board
        // still equals the one passed in, holds the same cards and copies, and the map has not
        // been collected. The map returned is the cached object itself, so a caller that edits it
        // also changes later cached results.
        if(isLastAnalyzed(instance) && mLastCardTypeDistribution != null && mLastCardTypeDistribution.get() != null){
            return  mLastCardTypeDistribution.get();
        }
        // Keys are preset to 0 so every type appears in the result even when absent, and so the
        // get calls below never return null; the TreeMap orders keys alphabetically.
        Map<String, Integer> rTypeDistribution = new TreeMap<>();
        rTypeDistribution.put("Creature", 0);
        rTypeDistribution.put("Sorcery", 0);
        rTypeDistribution.put("Enchantment", 0);
        rTypeDistribution.put("Instant", 0);
        rTypeDistribution.put("Artifact", 0);
        rTypeDistribution.put("Land", 0);
        rTypeDistribution.put("Planeswalker", 0);
        rTypeDistribution.put("Conspiracy", 0);
        for(IMTGBoardCardTracker tracker: instance){
            IMTGCard actualCard = tracker.getPrimaryCard();
            if(actualCard.isCardCreature()){
                rTypeDistribution.put("Creature", rTypeDistribution.get("Creature") + FACTOR* tracker.getTotalCardAmount(actualCard));
            }else if(actualCard.isCardEnchantment()){
                rTypeDistribution.put("Enchantment", rTypeDistribution.get("Enchantment") + FACTOR* tracker.getTotalCardAmount(actualCard));
            }else if(actualCard.isCardInstant()){
                rTypeDistribution.put("Instant", rTypeDistribution.get("Instant") + FACTOR* tracker.getTotalCardAmount(actualCard));
            }else if(actualCard.isCardSorcery()){
                rTypeDistribution.put("Sorcery", rTypeDistribution.get("Sorcery") + FACTOR* tracker.getTotalCardAmount(actualCard));
            }else if(actualCard.isCardArtifact()){
                rTypeDistribution.put("Artifact", rTypeDistribution.get("Artifact") + FACTOR* tracker.getTotalCardAmount(actualCard));
            }else if(actualCard.isCardLand()){
                rTypeDistribution.put("Land", rTypeDistribution.get("Land") + FACTOR* tracker.getTotalCardAmount(actualCard));
            }else if(actualCard.isCardPlaneswalker()){
                rTypeDistribution.put("Planeswalker", rTypeDistribution.get("Planeswalker") + FACTOR* tracker.getTotalCardAmount(actualCard));
            }else if(actualCard.isCardConspiracy()){
                rTypeDistribution.put("Conspiracy", rTypeDistribution.get("Conspiracy") + FACTOR* tracker.getTotalCardAmount(actualCard));
            }
        }
        mLastCardTypeDistribution = new WeakReference<>(rTypeDistribution);
        // Any getter overwrites the shared board reference; isLastAnalyzed has already dropped the
        // caches filled for an earlier board.
        mLastAnalyzed = new WeakReference<>(instance);
        return rTypeDistribution;
    }


    /**
     * Counts copies per rarity with the same caching rules. The checks run from mythic rare down,
     * so a card is counted once. Cards with the land rarity are counted as Common, and any card
     * matching no check goes to Unknown.
     */
    public Map<String, Integer> getCardRarityDistribution(IMTGBoard instance){
        if(isLastAnalyzed(instance) && mLastCardRarityDistribution != null && mLastCardRarityDistribution.get() != null){
            return  mLastCardRarityDistribution.get();
        }
        TreeMap<String, Integer> rRarityDistribution = new TreeMap<>();

        rRarityDistribution.put("Common", 0);
        rRarityDistribution.put("Uncommon", 0);
        rRarityDistribution.put("Rare", 0);
        rRarityDistribution.put("Mythic Rare", 0);
        rRarityDistribution.put("Timeshifted", 0);
        rRarityDistribution.put("Unknown", 0);

        for(IMTGBoardCardTracker tracker: instance){
            IMTGCard actualCard = tracker.getPrimaryCard();
            if(actualCard.isMythicRare()){
                increaseCountInMap(rRarityDistribution, "Mythic Rare", tracker.getTotalCardAmount(actualCard));
            }else if(actualCard.isRare()){
                increaseCountInMap(rRarityDistribution, "Rare", tracker.getTotalCardAmount(actualCard));
            }else if(actualCard.isUnCommon()){
                increaseCountInMap(rRarityDistribution, "Uncommon", tracker.getTotalCardAmount(actualCard));
            }else if(actualCard.isCommon() || actualCard.isLandRarity()){
                increaseCountInMap(rRarityDistribution, "Common", tracker.getTotalCardAmount(actualCard));
            }else{
                increaseCountInMap(rRarityDistribution, "Unknown", tracker.getTotalCardAmount(actualCard));
            }
        }
        mLastCardRarityDistribution = new WeakReference<>(rRarityDistribution);
        mLastAnalyzed = new WeakReference<>(instance);
        return rRarityDistribution;
    }

    /**
     * Counts copies of basic lands by land name, skipping non-basic cards. The keys are the first
     * land name of each of six cost types. A basic land whose name is an exact key adds its copies
     * there; otherwise its name is compared case-insensitively with every colorless land name. A
     * basic land matching neither is not counted.
     */
    public Map<String, Integer> getBasicLandDistribution(IMTGBoard instance) {
        if(isLastAnalyzed(instance) && mLastBasicLandDistribution != null && mLastBasicLandDistribution.get()!= null){
            return  mLastBasicLandDistribution.get();
        }

        Map<String, Integer> rLandDistro = new TreeMap<>();

        rLandDistro.put(EManaCostTypes.COST_TYPE_BLACK.getTypeLand()[0], 0);
        rLandDistro.put(EManaCostTypes.COST_TYPE_WHITE.getTypeLand()[0], 0);
        rLandDistro.put(EManaCostTypes.COST_TYPE_RED.getTypeLand()[0], 0);
        rLandDistro.put(EManaCostTypes.COST_TYPE_BLUE.getTypeLand()[0], 0);
        rLandDistro.put(EManaCostTypes.COST_TYPE_GREEN.getTypeLand()[0], 0);
        rLandDistro.put(EManaCostTypes.COST_TYPE_COLORLESS.getTypeLand()[0], 0);
        for(IMTGBoardCardTracker tracker: instance){
            IMTGCard actualCard = tracker.getPrimaryCard();
            if(!actualCard.isBasicLand()){
                continue;
            }
            String type = actualCard.getCardName();
            if(rLandDistro.containsKey(type)){
                rLandDistro.put(actualCard.getCardName(), rLandDistro.get(type) + FACTOR* tracker.getTotalCardAmount(actualCard));
            }else{
                // Other colorless basic land names are counted under the main colorless land entry
                for(String basicType: EManaCostTypes.COST_TYPE_COLORLESS.getTypeLand()){
                    // The first match ends the search, so each card is counted at most once here.
                    if(basicType.equalsIgnoreCase(type)){
                        String colorlessKey = EManaCostTypes.COST_TYPE_COLORLESS.getTypeLand()[0];
                        rLandDistro.put(colorlessKey, rLandDistro.get(colorlessKey) + FACTOR* tracker.getTotalCardAmount(actualCard));
                        break;
                    }
                }
            }
        }

        mLastAnalyzed = new WeakReference<>(instance);
        mLastBasicLandDistribution = new WeakReference<>(rLandDistro);
        return rLandDistro;
    }

    /**
     * Totals mana symbols over the board: for each card and each of the seven cost-type names,
     * getManaAMount for that name times the card's copies is added. A card with 2 symbols of one
     * color in 4 copies adds 8 to that color.
     */
    public Map<String, Integer> getManaDistribution(IMTGBoard instance){
        if(isLastAnalyzed(instance) && mLastManaDistribution != null && mLastManaDistribution.get()!= null){
            return  mLastManaDistribution.get();
        }

        Map<String, Integer> rManaDistribution = new TreeMap<>();

        rManaDistribution.put(EManaCostTypes.COST_TYPE_BLACK.getName(), 0);
        rManaDistribution.put(EManaCostTypes.COST_TYPE_WHITE.getName(), 0);
        rManaDistribution.put(EManaCostTypes.COST_TYPE_RED.getName(), 0);
        rManaDistribution.put(EManaCostTypes.COST_TYPE_BLUE.getName(), 0);
        rManaDistribution.put(EManaCostTypes.COST_TYPE_GREEN.getName(), 0);
        rManaDistribution.put(EManaCostTypes.COST_TYPE_GENERIC.getName(), 0);
        rManaDistribution.put(EManaCostTypes.COST_TYPE_COLORLESS.getName(), 0);

        for(IMTGBoardCardTracker tracker: instance){
            IMTGCard actualCard = tracker.getPrimaryCard();
            // Replacing the value of an existing key is not a structural change to a TreeMap, so
            // putting inside this keySet loop does not throw ConcurrentModificationException.
            for(String key: rManaDistribution.keySet()){
                rManaDistribution.put(key, rManaDistribution.get(key) + actualCard.getManaAMount(key) * tracker.getTotalCardAmount(actualCard));
            }
        }

        mLastManaDistribution = new WeakReference<>(rManaDistribution);
        mLastAnalyzed = new WeakReference<>(instance);
        return rManaDistribution;
    }

    /**
     * Like getManaDistribution, but cards whose cost contains split mana are added only after all
     * other cards, so their symbols can be steered toward the colors the rest of the board already
     * uses. Cards paid with life mana and plain cards are counted at once, in the same way as
     * there.
     */
    public Map<String, Integer> getManaDistributionImproved(IMTGBoard instance) {
        if(isLastAnalyzed(instance) && mLastManaImprovedDistribution != null && mLastManaImprovedDistribution.get() != null){
            return  mLastManaImprovedDistribution.get();
        }

        Map<String, Integer> rManaDistribution = new TreeMap<>();

        rManaDistribution.put(EManaCostTypes.COST_TYPE_BLACK.getName(), 0);
        rManaDistribution.put(EManaCostTypes.COST_TYPE_WHITE.getName(), 0);
        rManaDistribution.put(EManaCostTypes.COST_TYPE_RED.getName(), 0);
        rManaDistribution.put(EManaCostTypes.COST_TYPE_BLUE.getName(), 0);
        rManaDistribution.put(EManaCostTypes.COST_TYPE_GREEN.getName(), 0);
        rManaDistribution.put(EManaCostTypes.COST_TYPE_GENERIC.getName(), 0);
        rManaDistribution.put(EManaCostTypes.COST_TYPE_COLORLESS.getName(), 0);

        List<IMTGBoardCardTracker> cardTrackerWithOutSplits = new ArrayList<>();
        List<IMTGBoardCardTracker> cardTrackerWithSplits = new ArrayList<>();
        List<IMTGBoardCardTracker> cardTrackerWithLifeMana = new ArrayList<>();
        for(IMTGBoardCardTracker tracker: instance){
            IMTGCard actualCard = tracker.getPrimaryCard();
            if(actualCard.containtsSplitMana()){
                cardTrackerWithSplits.add(tracker);
            }else if(actualCard.containtsPaidWithLifeMana()){
                cardTrackerWithLifeMana.add(tracker);
                for(String key: rManaDistribution.keySet()){
                    rManaDistribution.put(key, rManaDistribution.get(key) + actualCard.getManaAMount(key) * tracker.getTotalCardAmount(actualCard));
                }
            }else{
                cardTrackerWithOutSplits.add(tracker);
                for(String key: rManaDistribution.keySet()){
                    rManaDistribution.put(key, rManaDistribution.get(key) + actualCard.getManaAMount(key) * tracker.getTotalCardAmount(actualCard));
                }
            }
        }

        // With no split cards the result holds the same totals as getManaDistribution and is
        // cached and returned here.
        if(cardTrackerWithSplits.size() <=0){
            mLastManaImprovedDistribution = new WeakReference<>(rManaDistribution);
            mLastAnalyzed = new WeakReference<>(instance);
            return rManaDistribution;
        }

        // The replacement map holds the same keys and totals; every later read goes through it.
        rManaDistribution = sortDistroMap(rManaDistribution);

        // Split mana goes to colors already in use; only if none match, to the unused ones
        for(IMTGBoardCardTracker cardTracker: cardTrackerWithSplits){
            IMTGCard actualCard = cardTracker.getPrimaryCard();
            // Set when the card has a symbol of a color already above zero. Example: with Red at 6
            // and Blue at 0, a split card with one red and one blue symbol in 2 copies raises Red
            // to 8, leaves Blue at 0, and skips the second pass.
            boolean hasFoundAtLest = false;
            for(String key: rManaDistribution.keySet()){
                int currValue = rManaDistribution.get(key);
                // Keys still at zero are left for the fallback pass below.
                if(currValue <= 0){
                    continue;
                }
                int manaInCard = actualCard.getManaAMount(key);
                if(manaInCard > 0){
                    hasFoundAtLest = true;
                }
                rManaDistribution.put(key, currValue + manaInCard* cardTracker.getTotalCardAmount(actualCard));
            }
            if(hasFoundAtLest){
                continue;
            }

            // Reached only when none of the card's symbols fell on a used key: its symbols go to
            // keys still at zero, and each such key then counts as used for later split cards.
            // With only Green above zero, a split card with one red and one white symbol in 2
            // copies puts 2 on Red and 2 on White.
            for(String key: rManaDistribution.keySet()){
                int currValue = rManaDistribution.get(key);
                if(currValue > 0){
                    continue;
                }

                rManaDistribution.put(key, currValue + actualCard.getManaAMount(key) * cardTracker.getTotalCardAmount(actualCard));
            }
        }

        mLastAnalyzed = new WeakReference<>(instance);
        mLastManaImprovedDistribution = new WeakReference<>(rManaDistribution);
        return rManaDistribution;
    }

    /**
     * Lists, for each cost-type name, the cards having at least one symbol of it, the same card
     * object added once per copy. A card with blue and generic symbols in 3 copies appears 3 times
     * in both lists. The lists are filled in place; putting one back stores the same object.
     */
    public Map<String, ArrayList<IMTGCard>> getManaSymbolsCardDistribution(IMTGBoard instance) {
        if(isLastAnalyzed(instance) && mLastManaSymbolCardDistribution != null && mLastManaSymbolCardDistribution.get()!= null){
            return  mLastManaSymbolCardDistribution.get();
        }

        Map<String, ArrayList<IMTGCard>> rManaDistribution = new TreeMap<>();

        rManaDistribution.put(EManaCostTypes.COST_TYPE_BLACK.getName(), new ArrayList<>());
        rManaDistribution.put(EManaCostTypes.COST_TYPE_WHITE.getName(), new ArrayList<>());
        rManaDistribution.put(EManaCostTypes.COST_TYPE_RED.getName(), new ArrayList<>());
        rManaDistribution.put(EManaCostTypes.COST_TYPE_BLUE.getName(), new ArrayList<>());
        rManaDistribution.put(EManaCostTypes.COST_TYPE_GREEN.getName(), new ArrayList<>());
        rManaDistribution.put(EManaCostTypes.COST_TYPE_GENERIC.getName(), new ArrayList<>());
        rManaDistribution.put(EManaCostTypes.COST_TYPE_COLORLESS.getName(), new ArrayList<>());

        for(IMTGBoardCardTracker tracker: instance){
            IMTGCard actualCard = tracker.getPrimaryCard();
            for(String key: rManaDistribution.keySet()){
                if(actualCard.getManaAMount(key) > 0){
                    ArrayList<IMTGCard> currList = rManaDistribution.get(key);
                    int amount = tracker.getTotalCardAmount(actualCard);
                    for(int i=0; i<amount;i++){
                        currList.add(actualCard);
                    }
                    rManaDistribution.put(key, currList);
                }
            }
        }

        mLastManaSymbolCardDistribution = new WeakReference<>(rManaDistribution);
        mLastAnalyzed = new WeakReference<>(instance);
        return rManaDistribution;
    }

    /**
     * Counts copies of non-land cards per converted mana cost. The cost is truncated to an int, so
     * 2.5 falls under 2. Only keys 0 to 99 are preset, so a cost must lie in that range for the
     * get below to find a count.
     */
    public Map<Integer, Integer> getManaCurve(IMTGBoard instance){
        if(isLastAnalyzed(instance) && mLastManaCurveDistribution != null && mLastManaCurveDistribution.get()!= null){
            return  mLastManaCurveDistribution.get();
        }
        Map<Integer, Integer> rManaCurve = new TreeMap<>();

        for(int i=0; i<100; i++){
            rManaCurve.put(i, 0);
        }

        //CMC
        for(IMTGBoardCardTracker tracker: instance){
            IMTGCard actualCard = tracker.getPrimaryCard();
            if(actualCard.isCardLand()){
                continue;
            }
            int currCmc = (int)actualCard.getConvertedManaCost();
            int newValue = rManaCurve.get(currCmc) + tracker.getTotalCardAmount(actualCard) * FACTOR;
            rManaCurve.put(currCmc, newValue);
        }

        mLastManaCurveDistribution = new WeakReference<>(rManaCurve);
        mLastAnalyzed = new WeakReference<>(instance);
        return rManaCurve;
    }

    /**
     * Like getManaCurve, but each cost maps to one pair per non-land tracker, holding the card and
     * its copy count, not one entry per copy: a card of cost 3 in 4 copies adds a single pair with
     * 4 to bucket 3.
     */
    public Map<Integer, List<MTGPair<IMTGCard, Integer>>> getManaCurveImproved(IMTGBoard instance){
        if(isLastAnalyzed(instance) && mLastManaCurveImprovedDistribution != null && mLastManaCurveImprovedDistribution.get()!= null){
            return  mLastManaCurveImprovedDistribution.get();
        }

        Map<Integer, List<MTGPair<IMTGCard, Integer>>> rManaCurve = new TreeMap<>();

        for(int i=0; i<100; i++){
            rManaCurve.put(i, new ArrayList<>());
        }

        //CMC
        for(IMTGBoardCardTracker tracker: instance){
            IMTGCard actualCard = tracker.getPrimaryCard();
            if(actualCard.isCardLand()){
                continue;
            }
            int currCmc = (int)actualCard.getConvertedManaCost();
            List<MTGPair<IMTGCard, Integer>> currList = rManaCurve.get(currCmc);
            int amount = tracker.getTotalCardAmount(actualCard);
            currList.add(new MTGPair<>(actualCard, amount));
            rManaCurve.put(currCmc, currList);
        }
        mLastManaCurveImprovedDistribution = new WeakReference<>(rManaCurve);
        mLastAnalyzed = new WeakReference<>(instance);
        return rManaCurve;
    }



    /**
     * Sorts the keys with LandSuggestionComparator, which is given the counts, then copies every
     * entry into a new TreeMap; the argument is left unchanged.
     */
    private Map<String, Integer> sortDistroMap(Map<String, Integer> distro){
        ArrayList<String> keys = new ArrayList<>();
        for(String key: distro.keySet()){
            keys.add(key);
        }
        Collections.sort(keys, new LandSuggestionComparator(distro));
        Map<String, Integer> rDistro = new TreeMap<>();
        for(String key: keys){
            rDistro.put(key, distro.get(key));
        }
        return rDistro;
    }

    /**
     * Adds amount times FACTOR to a preset key. A key not preset is ignored, so only the rarity
     * names set up by the caller ever hold counts.
     */
    private void increaseCountInMap(TreeMap<String, Integer> map, String rarity, int amount) {
        if(!map.containsKey(rarity)){
            return;
        }
        int currValue = map.get(rarity);
        map.put(rarity, currValue + FACTOR*amount);
    }

    /**
     * Decides whether cached results may be used: true only while the weakly held board is still
     * alive, equals the argument by equals, and its flattened content equals the snapshot. On
     * false it takes a new snapshot and clears every cache, which is why each getter calls it
     * before computing. The argument must not be null, since flattenBoard is called on it.
     */
    private boolean isLastAnalyzed(IMTGBoard instance){
        // mLastAnalyzed is null until a getter has finished, and get yields null once the board is
        // collected; either way the check fails.
        IMTGBoard tester = mLastAnalyzed == null ? null : mLastAnalyzed.get();
        if(tester != null && tester.equals(instance) && instance.flattenBoard().equals(mLastContent)){
            return true;
        }
        // Another board, or one changed since: the results kept for the earlier one are dropped
        mLastContent = instance.flattenBoard();
        mLastCardTypeDistribution = null;
        mLastCardRarityDistribution = null;
        mLastBasicLandDistribution = null;
        mLastManaDistribution = null;
        mLastManaImprovedDistribution = null;
        mLastManaSymbolCardDistribution = null;
        mLastManaCurveDistribution = null;
        mLastManaCurveImprovedDistribution = null;
        return false;
    }

}
