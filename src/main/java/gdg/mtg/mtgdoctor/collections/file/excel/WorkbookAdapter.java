/*
 * Writes a complete XMLSS workbook for a collection: the XML declaration, the Workbook root with
 * its namespace, a Styles section, one worksheet per non-empty set, and the closing root tag.
 * writeToFile sets the order of these parts. It hands each set to a WorksheetAdapter, which writes
 * one RowAdapter per card, and all of them stream into the same FileWriter. Style IDs 1 and 2
 * defined here are referenced by number from the worksheet title row and the header row.
 */
package gdg.mtg.mtgdoctor.collections.file.excel;

import gdg.mtg.mtgdoctor.collections.MTGCollection;
import gdg.mtg.mtgdoctor.collections.MTGCollectionSetEntry;

import java.io.FileWriter;
import java.io.IOException;

/**
 * This class writes the XML representation of the Workbook to the provided file.
 * */
public class WorkbookAdapter implements IExcelElementAdapter {

    /**
     * Prefix for every element and attribute; it is bound to the spreadsheet namespace URI in the
     * root tag, so every adapter must use this same constant.
     */
    public static final String WORKBOOK_NAMESAPCE = "ss";
    protected MTGCollection mCollection;

    /**
     * @param collection - The {@link MTGCollection} consisting of the information to be inserted in the spreadsheet.
     * */
    public WorkbookAdapter(MTGCollection collection){
        mCollection = collection;
    }

    /**
     * @param file - The file to write the XML representation to.
     * */
    @Override
    public void writeToFile(FileWriter file) throws IOException {
        file.write(createOpenTags());

        for (MTGCollectionSetEntry set : mCollection.getCollectionSets()) {
            // A set with no cards produces no worksheet at all; callers that want every set
            // included must load its cards before writing.
            if (set.getSize() == 0) {
                continue;
            }

            IExcelElementAdapter worksheet = new WorksheetAdapter(set);
            worksheet.writeToFile(file);
        }

        file.write(createClosingTags());
    }

    // :: Methods for creating XMLSS elements ::
    public String createOpenTags(){
        // 6 is only the initial capacity; the builder grows as the header text is appended.
        StringBuilder headers = new StringBuilder(6);

        headers.append("<?xml version=\"1.0\"?>\n");
        headers.append("<")
                .append(WORKBOOK_NAMESAPCE)
                .append(":Workbook xmlns:")
                .append(WORKBOOK_NAMESAPCE)
                .append("=\"urn:schemas-microsoft-com:office:spreadsheet\">\n");

        appendStyles(headers);

        return headers.toString();
    }

    private void appendStyles(StringBuilder headers) {
        headers.append("<")
                .append(WORKBOOK_NAMESAPCE)
                .append(":Styles>");
        appendSetStyle(headers);
        appendRowHeaderStyle(headers);
        headers.append("</")
                .append(WORKBOOK_NAMESAPCE)
                .append(":Styles>");
    }

    /**
     * Style 1 is a bold 18-point font, used by each worksheet's set-name title row.
     */
    private void appendSetStyle(StringBuilder headers) {
        // Style 1 - Large text
        headers.append("<")
                .append(WORKBOOK_NAMESAPCE)
                .append(":Style ")
                .append(WORKBOOK_NAMESAPCE)
                .append(":ID=\"1\">\n");
        headers.append("<")
                .append(WORKBOOK_NAMESAPCE)
                .append(":Font ")
                .append(WORKBOOK_NAMESAPCE)
                .append(":Bold=\"1\" ")
                .append(WORKBOOK_NAMESAPCE)
                .append(":Size=\"18\"/>");
        headers.append("</")
                .append(WORKBOOK_NAMESAPCE)
                .append(":Style>\n");
    }

    /**
     * Style 2 is a bold font at default size, used by the column header row.
     */
    private void appendRowHeaderStyle(StringBuilder headers) {
        // Style 2 - Bold text
        headers.append("<")
                .append(WORKBOOK_NAMESAPCE)
                .append(":Style ")
                .append(WORKBOOK_NAMESAPCE)
                .append(":ID=\"2\">\n");
        headers.append("<")
                .append(WORKBOOK_NAMESAPCE)
                .append(":Font ")
                .append(WORKBOOK_NAMESAPCE)
                .append(":Bold=\"1\" ")
                .append("/>");
        headers.append("</")
                .append(WORKBOOK_NAMESAPCE)
                .append(":Style>\n");
    }

    public String createClosingTags(){
        // No newline follows, since this is the last text written to the file.
        return "</" + WORKBOOK_NAMESAPCE + ":Workbook>";
    }
}
