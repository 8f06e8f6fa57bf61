/*
 * Lets the user browse external storage and returns a chosen path to the calling activity.
 * openFileDialog starts it with a mode extra and uses the mode's ordinal as the request code.
 * onCreate reads that mode and shows the save box or the directory button to match. Tapping
 * folders or the ".." row changes currLocation, which changeCurrentLocation uses to rebuild the
 * list. sendDataBack puts the final path under RETURN_ID in the result Intent and finishes.
 */
package mtg.pwc.utils.filedialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;

import java.io.File;

public class FileDialogActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener 
{
	public enum FILE_DIALOG_TYPE
	{
		FILE_OPEN,
		FILE_SAVE,
		DIRECTORY_OPEN
	};
		
	/**
	 * Extra key under which the chosen path is returned; getReturnedPath reads it back.
	 */
	public static final String RETURN_ID = "FILE_NAME";
		
	ListView 	m_dirList;
	TextView	m_currDir;
	EditText	m_saveEditBox;
	
	FILE_DIALOG_TYPE type;
	
	/**
	 * Absolute path of the directory being listed. It starts at the external storage root and is
	 * kept without a trailing slash, so child paths are built by appending "/" and a name.
	 */
	private String  currLocation = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.util_file_dialog_layout);
		
		currLocation = Environment.getExternalStorageDirectory().getAbsolutePath();
		
		m_dirList = (ListView)findViewById(R.id.directory_list);
		m_dirList.setOnItemClickListener(this);
		
		m_currDir = (TextView)findViewById(R.id.lbl_curr_dir);
		m_currDir.setText(currLocation);
		
		// The list can be filled before the mode is read, because loadFiles depends only on
		// currLocation and m_dirList, both set above.
		loadFiles();
		
		findViewById(R.id.save_button).setOnClickListener(this);
		

		// Precondition: the Intent must carry a "TYPE" extra, as openFileDialog provides.
		type = (FILE_DIALOG_TYPE)getIntent().getExtras().get("TYPE");
	
		m_saveEditBox = (EditText)findViewById(R.id.save_textbox);
		
		if(type == FILE_DIALOG_TYPE.FILE_OPEN)
		{
			findViewById(R.id.file_save_layout).setVisibility(View.GONE);
			FileDialogActivity.this.setTitle("Open File...");
		}
		else if(type == FILE_DIALOG_TYPE.FILE_SAVE)
		{
			findViewById(R.id.file_save_layout).setVisibility(View.VISIBLE);
			FileDialogActivity.this.setTitle("Save File...");
		}
		else if(type == FILE_DIALOG_TYPE.DIRECTORY_OPEN)
		{
			FileDialogActivity.this.setTitle("Load Directory...");
			Button btn = (Button)findViewById(R.id.select_dir_button);
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(this);
		}
	}
	
	public static void	openFileDialog(FILE_DIALOG_TYPE type, Activity pActivity)
	{
		Intent xIntent = new Intent(pActivity, FileDialogActivity.class);
		xIntent.putExtra("TYPE", type);
		
		// The request code is the mode's ordinal, for example FILE_SAVE gives 1, so the caller's
		// result handler can tell which dialog answered.
		pActivity.startActivityForResult(xIntent, type.ordinal());
	}
	
	private void 	changeCurrentLocation(String location)
	{
		currLocation = location;
		m_currDir.setText(currLocation);
		
		loadFiles();
	}
	
	public void loadFiles()
	{
		File tmpCurrLoc = new File(currLocation);
		// File.list returns null when the path is not a readable directory; the adapter then shows
		// only the ".." row.
		String[] tmpSubFiles = tmpCurrLoc.list();
		
		FileDialogListAdapter fListAdapter = new FileDialogListAdapter(this, tmpSubFiles, currLocation);
		m_dirList.setAdapter(fListAdapter);
	}
	
	@Override
	public void onClick(View v) 
	{
		if(v.getId() == R.id.save_button)
		{			
			String tmpFileName = m_saveEditBox.getText().toString();
			
			// An empty name does nothing and keeps the dialog open.
			if(tmpFileName.length() <= 0)
				return;
			
			// For example, currLocation "/sdcard/decks" and name "mine.dec" return
			// "/sdcard/decks/mine.dec".
			sendDataBack(currLocation + "/"+ tmpFileName);
		}
		else if(v.getId() == R.id.select_dir_button)
		{
			// Directory results end with a slash, for example "/sdcard/decks/", unlike file
			// results.
			sendDataBack(currLocation + "/");
		}
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    // Back moves up one directory instead of closing the dialog at once.
	    if (keyCode == KeyEvent.KEYCODE_BACK) 
	    {
	        backPressed();
	        return true;
	    }

	    return super.onKeyDown(keyCode, event);
	}
	
	private void backPressed()
	{
		// Only at the storage root does Back close the dialog, and with no result set the caller
		// receives RESULT_CANCELED.
		if(currLocation.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) 
    	{
    		finish();
    		
    		return;
    	}
    	
    	// Drops the last path segment, for example "/sdcard/decks" becomes "/sdcard".
    	currLocation = currLocation.substring(0, currLocation.lastIndexOf('/'));
    	
    	changeCurrentLocation(currLocation);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View file, int pos, long id) 
	{
		FileDialogListAdapter fListAdapter = (FileDialogListAdapter)m_dirList.getAdapter();
		final String selectedName = (String)fListAdapter.getItem(pos);
		
		//  Selected the up arrow.  Go up one dir.
		if(pos == 0)
		{
			backPressed();
		}
		else
		{
		    String fullFile = currLocation + "/"+ selectedName;

			File tmpSelectedItem = new File(fullFile);
			
			// Directories are entered in every mode. Files are returned in FILE_OPEN mode and
			// otherwise copied into the name box.
			if(tmpSelectedItem.isDirectory())
			{
				currLocation = fullFile;
				changeCurrentLocation(currLocation);
			}
			else if(type == FILE_DIALOG_TYPE.FILE_OPEN)
			{
				sendDataBack(currLocation + "/" + selectedName);
			}
			else
			{
				m_saveEditBox.setText(selectedName);
			}
		}
	}
	
	private void sendDataBack(String xValue)
	{
		Intent xIntent = new Intent();
		xIntent.putExtra(FileDialogActivity.RETURN_ID, xValue);
		
		// When this activity is hosted inside a parent activity, the result is set on the parent
		// instead.
		if(this.getParent() == null)
			setResult(RESULT_OK, xIntent);
		else
			this.getParent().setResult(RESULT_OK, xIntent);
		
		finish();
	}
	
	/**
	 * Reads the path that sendDataBack stored under RETURN_ID in the result Intent.
	 */
	public static String getReturnedPath(Intent xIntent)
	{
		return xIntent.getStringExtra(FileDialogActivity.RETURN_ID);
	}
}
