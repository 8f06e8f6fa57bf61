/*
 * Exports a collection as an XML Spreadsheet workbook; reading this format is not supported, so
 * parseFile always returns null. writeToFile opens the target, loads the cards of any set
 * reporting size zero, and hands the collection to WorkbookAdapter, which streams the workbook XML
 * into the file. It then closes the file and has the media scanner index it.
 */
package gdg.mtg.mtgdoctor.collections.file;

import android.media.MediaScannerConnection;

import gdg.mtg.mtgdoctor.MTGDoctorApplication;
import gdg.mtg.mtgdoctor.collections.MTGCollection;
import gdg.mtg.mtgdoctor.collections.MTGCollectionSetEntry;
import gdg.mtg.mtgdoctor.collections.file.excel.WorkbookAdapter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import mtg.pwc.utils.database.MTGDatabaseHelper;

/**
 * CollectionParserMicrosoftExcel writes to file in Microsoft Excel's XML Spreadsheet format (XMLSS)
 */
public class CollectionParserMicrosoftExcel implements CollectionFileParser{
    /**
     * Created eagerly when the class loads, so getInstance needs no null check.
     */
    private final static CollectionParserMicrosoftExcel mInstance = new CollectionParserMicrosoftExcel();
    private CollectionParserMicrosoftExcel() {}

    public static CollectionParserMicrosoftExcel getInstance() {
        return mInstance;
    }

    @Override
    public List<CollectionInfoEntry> parseFile(String file) {
        return null;
    }

    @Override
    public boolean writeToFile(String fileName, MTGCollection collection, MTGDatabaseHelper datasource){
        try {
            File cfgFile = new File(fileName);

            FileWriter file = new FileWriter(cfgFile);

            WorkbookAdapter workbook = new WorkbookAdapter(collection);

            //Update collection with card entries
            for (MTGCollectionSetEntry set : collection.getCollectionSets()){
                // WorkbookAdapter skips sets whose size is zero, so the cards must be loaded
                // before writing or those sets would get no worksheet.
                if (set.getSize() == 0){
                    datasource.loadSetEntry(set);
                }
            }

            workbook.writeToFile(file);

            file.close();

            MediaScannerConnection.scanFile(MTGDoctorApplication.getInstance().getApplicationContext(), new String[] {cfgFile.getAbsolutePath()}, null, null);

            return true;
        } catch (IOException e) {
            // Only IOException is caught; in that case false is returned.
            e.printStackTrace();
        }
        return false;
    }
}
