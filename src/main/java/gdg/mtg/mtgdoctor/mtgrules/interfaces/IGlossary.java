package gdg.mtg.mtgdoctor.mtgrules.interfaces;

import java.util.List;

/**
 * Describes a glossary entry: a term, its definition and the rule references it points to.
 */
public interface IGlossary
{
    /**
     * @return The Term this glossary item is used to describe.
     */
    public String getTerm();

    /**
     * @return The definition of this glossary item.
     */
    public String getText();

    /**
     * @return all references pointing to rules this item applies to.
     */
    public List<String> getReferences();
}
