/*
 * Writes one worksheet for a single set: the Worksheet and Table open tags, a title row holding
 * the set name in style 1, a header row, one row per card in the set's iteration order, and the
 * closing tags. Both places where the set name is output escape it with RowAdapter.escapeXml, so
 * the local appendCell inserts its data as given.
 */
package gdg.mtg.mtgdoctor.collections.file.excel;

import gdg.mtg.mtgdoctor.collections.MTGCollectionCardEntry;
import gdg.mtg.mtgdoctor.collections.MTGCollectionSetEntry;

import java.io.FileWriter;
import java.io.IOException;

/**
 * This class writes the XML representation of a spreadsheet in the Workbook to the provided file.
 * */
public class WorksheetAdapter implements IExcelElementAdapter {

    protected MTGCollectionSetEntry mCollectionSet;

    /**
     * @param collectionSet - The {@link MTGCollectionSetEntry} consisting of the information to be inserted in the spreadsheet.
     * */
    public WorksheetAdapter(MTGCollectionSetEntry collectionSet){
        mCollectionSet = collectionSet;
    }

    /**
     * @param file - The file to write the XML representation to.
     * */
    @Override
    public void writeToFile(FileWriter file) throws IOException {
        file.write(createOpeningTags());

        // A RowAdapter with a null entry writes the bold column-title row before any card rows.
        IExcelElementAdapter row = new RowAdapter(null);
        row.writeToFile(file);

        for (MTGCollectionCardEntry card : mCollectionSet.getCardsInSetEntry()) {
            row = new RowAdapter(card);
            row.writeToFile(file);
        }

        file.write(createClosingTags());
    }

    // :: Methods for creating XMLSS elements / writing to internal buffer ::
    public String createOpeningTags(){
        // 10 is only the initial capacity; the builder grows as needed.
        StringBuilder worksheet = new StringBuilder(10);

        // The worksheet name goes into an attribute, so double quotes are removed before escaping,
        // because escapeXml leaves them unchanged. Colons then become hyphens, and every "Duel
        // Decks-" is dropped; for example "Duel Decks: X" becomes "Duel Decks- X" and then " X",
        // keeping the leading space.
        String setNameTrimmed = RowAdapter.escapeXml(mCollectionSet.getSetName()
                .replace("\"","")
                .replace(":", "-")
                .replace("Duel Decks-", ""));

        worksheet.append("<")
                .append(WorkbookAdapter.WORKBOOK_NAMESAPCE)
                .append(":Worksheet ")
                .append(WorkbookAdapter.WORKBOOK_NAMESAPCE)
                .append(":Name=\"")
                .append(setNameTrimmed)
                .append("\">\n");
        worksheet.append("<")
                .append(WorkbookAdapter.WORKBOOK_NAMESAPCE)
                .append(":Table>\n");

        worksheet.append("<")
                .append(WorkbookAdapter.WORKBOOK_NAMESAPCE)
                .append(":Row ")
                .append(WorkbookAdapter.WORKBOOK_NAMESAPCE)
                .append(":StyleID=\"1\">\n");
        // The title cell shows the full escaped set name, not the trimmed worksheet name.
        appendCell(worksheet, RowAdapter.escapeXml(mCollectionSet.getSetName()), "String");

        worksheet.append("</")
                .append(WorkbookAdapter.WORKBOOK_NAMESAPCE)
                .append(":Row>\n");

        return worksheet.toString();
    }

    /**
     * Unlike RowAdapter.appendCell, this appends data without escaping, so callers must escape it
     * first.
     */
    private void appendCell(StringBuilder worksheet, String data, String type) {
        worksheet.append("<")
                .append(WorkbookAdapter.WORKBOOK_NAMESAPCE)
                .append(":Cell>\n");

        worksheet.append("<")
                .append(WorkbookAdapter.WORKBOOK_NAMESAPCE)
                .append(":Data ")
                .append(WorkbookAdapter.WORKBOOK_NAMESAPCE)
                .append(":Type=\"")
                .append(type)
                .append("\">")
                .append(data)
                .append("</")
                .append(WorkbookAdapter.WORKBOOK_NAMESAPCE)
                .append(":Data>\n");

        worksheet.append("</")
                .append(WorkbookAdapter.WORKBOOK_NAMESAPCE)
                .append(":Cell>\n");
    }

    /**
     * Closes the table and then the worksheet; no newline follows, so the next worksheet's open
     * tag starts on the same line.
     */
    public String createClosingTags(){
        return new StringBuilder()
                .append("</")
                .append(WorkbookAdapter.WORKBOOK_NAMESAPCE)
                .append(":Table>\n")
                .append("</")
                .append(WorkbookAdapter.WORKBOOK_NAMESAPCE)
                .append(":Worksheet>")
                .toString();
    }
}
