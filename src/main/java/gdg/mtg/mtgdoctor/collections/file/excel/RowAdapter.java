/*
 * Renders one spreadsheet row as XMLSS markup and writes it to the file. A null card entry makes
 * the row a header: it gets style 2, the bold style defined in WorkbookAdapter, and each cell
 * shows a column title instead of card data. Cells are always emitted in the same order, so the
 * header and data rows line up column for column. escapeXml is also used by WorksheetAdapter for
 * set names.
 */
package gdg.mtg.mtgdoctor.collections.file.excel;

import gdg.mtg.mtgdoctor.collections.MTGCollectionCardEntry;

import java.io.FileWriter;
import java.io.IOException;

/**
 * This class writes the XML representation of a row in the Workbook to the provided file.
 * */
public class RowAdapter implements IExcelElementAdapter {

    /**
     * Header labels; the columns follow the call order in createRow, not the order declared here,
     * so Collector Number is the last column.
     */
    public static final String ROW_TITLE_MULTIVERSE = "Multiverse ID";
    public static final String ROW_TITLE_NAME = "Card Name";
    public static final String ROW_TITLE_NUMBER = "Collector Number";
    public static final String ROW_TITLE_QTY = "Qty";
    public static final String ROW_TITLE_QTY_FOIL = "Qty Foil";
    public static final String ROW_TITLE_RARITY = "Rarity";

    /**
     * Null marks a header row, and every append method checks this.
     */
    MTGCollectionCardEntry mCardEntry;

    /**
     * @param entry - The {@link MTGCollectionCardEntry} consisting of the information to be inserted in the spreadsheet.
     * */
    public RowAdapter(MTGCollectionCardEntry entry){
        mCardEntry = entry;
    }

    /**
     * @param file - The file to write the XML representation to.
     * */
    @Override
    public void writeToFile(FileWriter file) throws IOException {
        file.write(createRow());
    }

    // :: Methods for creating XMLSS elements / writing to internal buffer ::
    private String createRow(){
        StringBuilder row = new StringBuilder();

        // StyleID 2 refers to the bold style declared in the workbook's Styles section.
        if (mCardEntry == null) {
            row.append("<")
                    .append(WorkbookAdapter.WORKBOOK_NAMESAPCE)
                    .append(":Row ")
                    .append(WorkbookAdapter.WORKBOOK_NAMESAPCE)
                    .append(":StyleID=\"2\">\n");
        } else {
            row.append("<")
                    .append(WorkbookAdapter.WORKBOOK_NAMESAPCE)
                    .append(":Row>\n");
        }

        // This call order fixes the column order for every row, the header included.
        appendMultiverseId(row);
        appendCardName(row);
        appendQuantity(row);
        appendQuantityFoil(row);
        appendRarity(row);
        appendCollectorNumber(row);

        row.append("</")
                .append(WorkbookAdapter.WORKBOOK_NAMESAPCE)
                .append(":Row>\n");
        return row.toString();
    }

    private void appendMultiverseId(StringBuilder row) {
        appendCell(row,
                (mCardEntry == null) ? ROW_TITLE_MULTIVERSE : mCardEntry.getMultiverseID(),
                "String");
    }

    private void appendCardName(StringBuilder row) {
        appendCell(row,
                (mCardEntry == null) ? ROW_TITLE_NAME : mCardEntry.getCardName(),
                "String");
    }

    /**
     * In data rows the quantity is typed Number so the spreadsheet treats it as a number, while
     * the header cell stays String because it holds a label; a quantity of 3 becomes the cell text
     * "3".
     */
    private void appendQuantity(StringBuilder row) {
        String data;
        String type = "String";
        if (mCardEntry == null){
            data = ROW_TITLE_QTY;
        } else {
            type = "Number";
            data = mCardEntry.getCardQty() + "";
        }

        appendCell(row,data,type);
    }

    /**
     * Same typing rule as appendQuantity, applied to the foil count.
     */
    private void appendQuantityFoil(StringBuilder row) {
        String data;
        String type = "String";
        if (mCardEntry == null){
            data = ROW_TITLE_QTY_FOIL;
        } else {
            type = "Number";
            data = mCardEntry.getCardFoilQty() + "";
        }

        appendCell(row,data,type);
    }

    private void appendRarity(StringBuilder row) {
        appendCell(row,
                (mCardEntry == null) ? ROW_TITLE_RARITY : mCardEntry.getCardRarity(),
                "String");
    }

    private void appendCollectorNumber(StringBuilder row) {
        appendCell(row,
                (mCardEntry == null) ? ROW_TITLE_NUMBER : mCardEntry.getCardCollectorNumber(),
                "String");
    }

    /**
     * Replaces & first so the entities added for < and > are not escaped a second time; for
     * example "A&B<C" becomes "A&amp;B&lt;C". Quotes are left unchanged, so for attribute values
     * any quotes must be removed first, as WorksheetAdapter does. A null input stays null, and
     * StringBuilder.append writes that as the text null.
     */
    static String escapeXml(String data) {
        if (data == null) {
            return null;
        }
        return data.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Data is inserted with XML escaping, so a card name containing '<' or '&' stays well-formed
     * XML.
     */
    private void appendCell(StringBuilder row, String data, String type) {
        // Each cell is a Cell element wrapping one Data element whose Type attribute is String or
        // Number.
        row.append("<")
                .append(WorkbookAdapter.WORKBOOK_NAMESAPCE)
                .append(":Cell>\n");

        row.append("<")
                .append(WorkbookAdapter.WORKBOOK_NAMESAPCE)
                .append(":Data ")
                .append(WorkbookAdapter.WORKBOOK_NAMESAPCE)
                .append(":Type=\"")
                .append(type)
                .append("\">")
                .append(escapeXml(data))
                .append("</")
                .append(WorkbookAdapter.WORKBOOK_NAMESAPCE)
                .append(":Data>\n");

        row.append("</")
                .append(WorkbookAdapter.WORKBOOK_NAMESAPCE)
                .append(":Cell>\n");
    }
}
