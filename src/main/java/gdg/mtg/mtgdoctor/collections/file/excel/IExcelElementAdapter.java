package gdg.mtg.mtgdoctor.collections.file.excel;

import java.io.FileWriter;
import java.io.IOException;

/**
 * The {@link IExcelElementAdapter} interface is implemented by all adapters for Microsoft Excel XMLSS XML elements.
 * */
public interface IExcelElementAdapter {
    /**
     * This method writes the XML representation to the file passed as a parameter.
     * @param file - The file to write the XML representation to.
     * */
    void writeToFile(FileWriter file) throws IOException;
}
