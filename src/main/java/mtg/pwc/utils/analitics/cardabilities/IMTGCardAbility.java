/*
 * Contract for a parsed card ability: recognize its text, load it, and check whether a target type
 * is allowed.
 */
package mtg.pwc.utils.analitics.cardabilities;

public interface IMTGCardAbility
{
    /**
     * Cost text sits before COST_DELIMITER, and several costs in it are separated by
     * COST_LIST_DELIMITER.
     */
    public static String COST_LIST_DELIMITER = ",";
    public static String COST_DELIMITER = ":";

    public boolean isValidTargetType(String type);

    public boolean isAbilityType(String textLine);

    public void loadAbility(String abilityTextLine);
}
