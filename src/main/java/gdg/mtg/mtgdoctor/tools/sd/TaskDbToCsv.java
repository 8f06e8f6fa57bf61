/*
 * Exports the card table to CSV in an AsyncTask. The listener is notified on the UI thread at
 * start, on progress and at the end. doInBackground writes a header from the cursor's column
 * names, then one record per row in multiverse id order. The listener is held weakly and skipped
 * once collected. The task closes the stream and the database helper whatever the outcome.
 */
package gdg.mtg.mtgdoctor.tools.sd;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;

import mtg.pwc.utils.database.MTGLocalDatabaseHelper;

/**
 * Writes the cards table of the local card database as CSV (header line = column names) to the
 * given stream, and closes the stream.
 */
public class TaskDbToCsv extends AsyncTask<Void, Integer, Boolean>
{
    public interface DbToCsvListener
    {
        void onStarted();

        void updateProgress(int current, int total);

        /**
         * @param result true when every row was written
         */
        void onCompleted(boolean result);
    }

    /**
     * Rows written between two progress reports.
     */
    private static final int PROGRESS_STEP = 100;

    private MTGLocalDatabaseHelper mDbHelper;
    private FileOutputStream mOutput;
    /**
     * Weak, so a running export does not keep the listener from being collected.
     */
    private WeakReference<DbToCsvListener> mListener;

    public TaskDbToCsv(MTGLocalDatabaseHelper localDB, FileOutputStream output, DbToCsvListener listener)
    {
        mListener = new WeakReference<>(listener);
        mDbHelper = localDB;
        mOutput = output;
    }

    @Override
    protected void onPreExecute()
    {
        DbToCsvListener listener = mListener.get();
        if (listener == null)
            return;
        listener.onStarted();
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
        Cursor c = null;
        CSVPrinter printer = null;
        try
        {
            // Copies the database from the assets first when needed.
            mDbHelper.tryDBOpen();
            SQLiteDatabase db = mDbHelper.getReadableDatabase();
            // Null columns and selection read every column of every row.
            c = db.query(MTGLocalDatabaseHelper.cards_tableName, null, null, null, null, null,
                    MTGLocalDatabaseHelper.cards_colMultiverseID);

            int total = c.getCount();
            int columns = c.getColumnCount();
            printer = new CSVPrinter(new OutputStreamWriter(mOutput, "UTF-8"),
                    CSVFormat.DEFAULT.withHeader(c.getColumnNames()));

            int done = 0;
            while (c.moveToNext())
            {
                // A new array for each row, so a blob column stays null instead of carrying the
                // previous row's value.
                Object[] row = new Object[columns];
                for (int i = 0; i < columns; i++)
                {
                    int type = c.getType(i);
                    // Text is un-sanitized; numbers and nulls go through getString, so a NULL cell
                    // stays null; blobs are skipped.
                    if (type == Cursor.FIELD_TYPE_STRING)
                        row[i] = MTGLocalDatabaseHelper.unSanetizeString(c.getString(i));
                    else if (type != Cursor.FIELD_TYPE_BLOB)
                        row[i] = c.getString(i);
                }
                printer.printRecord(row);
                done++;

                // With 250 rows this reports 100, 200 and 250, so the final report matches the
                // total whenever there is at least one row.
                if (done % PROGRESS_STEP == 0 || done == total)
                    publishProgress(done, total);
            }
            printer.flush();
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any exception while opening, querying or writing ends here, so onCompleted receives
            // false.
            return false;
        }
        finally
        {
            if (c != null)
                c.close();
            // The stream is closed exactly once: through the printer when it was built, or
            // directly when the failure came earlier.
            try
            {
                // Closing the printer closes the file stream too.
                if (printer != null)
                    printer.close();
                else
                    mOutput.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Closed last, after the cursor that reads from it.
            mDbHelper.close();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values)
    {
        DbToCsvListener listener = mListener.get();
        if (listener == null)
            return;
        listener.updateProgress(values[0], values[1]);
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        DbToCsvListener listener = mListener.get();
        if (listener == null)
            return;
        listener.onCompleted(result);
    }
}
