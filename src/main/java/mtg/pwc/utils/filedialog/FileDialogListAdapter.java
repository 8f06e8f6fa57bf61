/*
 * Supplies the browser's rows: ".." first, then the listed names that do not start with a dot, in
 * the order File.list gave them. Each row gets an icon chosen by file extension. Only when no
 * extension matches does it check the disk under baseDir to tell folders from files.
 */
package mtg.pwc.utils.filedialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;

import java.io.File;
import java.util.ArrayList;

public class FileDialogListAdapter extends BaseAdapter
{
	private Context 		context;
	private ArrayList<String> 	fileContent;
	private String			baseDir;
	
	public FileDialogListAdapter(Context pContext, String[] fileNames, String bDir)
	{
		context = pContext;
		fileContent = new ArrayList<String>();
		// FileDialogActivity treats this row at position 0 as "go up".
		fileContent.add("..");
		
		baseDir = bDir;
		
		if(fileNames != null)
		{
			for(int iter = 0; iter < fileNames.length; iter++)
			{
				String tmpFName = fileNames[iter];
				
				if(tmpFName.charAt(0) == '.')	//disregard any hidden files.
					continue;
				
				fileContent.add(tmpFName);
			}
		}
	}
	
	@Override
	public int getCount() 
	{
		return fileContent == null ? 0: fileContent.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return fileContent == null ? null : fileContent.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// Every row reports id 0, so callers work with the position instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// A new row view is inflated on every call, and convertView is not reused.
		LayoutInflater tmpInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = tmpInflater.inflate(R.layout.util_file_dialog_layout_child, parent, false);
        
        int requiredRes = getIconID(position);
        
        View iconView = view.findViewById(R.id.file_directory_icon);
        iconView.setBackgroundResource(requiredRes);
        
        TextView nameText = (TextView)view.findViewById(R.id.file_directory_name);
        nameText.setText(fileContent.get(position));
        
        return view;
	}
	
	private int getIconID(int position)
	{
		if(position == 0)
			return R.drawable.up_arrow_32x32;

		String fileName = fileContent.get(position);
		// The ".apk" check is case-sensitive, unlike the image, deck and collection checks, which
		// lowercase the name first.
		if(fileName.endsWith(".apk"))
		{
			return R.drawable.iphone_32x32;
		}
		else if(isFileImage(fileName))	//Images
		{
			return R.drawable.picture_32x32;
		}
		else if(isDeckFile(fileName))
		{
			return R.drawable.add_32x32;
		}
		else if(isCollectionFile(fileName))
		{
			return R.drawable.script_32x32;
		}
		else	//Tricky part to distinguish between a file and a directory. 
		{
			// For example, baseDir "/sdcard" and name "decks" check "/sdcard/decks".
			File tmpFile = new File(baseDir + "/" + fileName);
			
			if(tmpFile.isDirectory())
			{
				return R.drawable.folder_32x32;
			}
			else if(tmpFile.isFile())
			{
				return R.drawable.document_32x32;
			}
		}
		
		// A name that is neither a directory nor a regular file on disk, such as one removed after
		// listing, falls back to the folder icon.
		return R.drawable.folder_32x32;
	}
	
	private boolean isFileImage(String fileName)
	{
		// Lowercasing lets a name like "CARD.JPG" match ".jpg".
		fileName = fileName.toLowerCase();
		
		return  (fileName.endsWith(".jpg") 	||
				 fileName.endsWith(".jpeg") ||
				 fileName.endsWith(".png")  ||
				 fileName.endsWith(".gif") 	||
				 fileName.endsWith(".tga"));
	}
	
	private boolean isDeckFile(String fileName)
	{
		return  (fileName.toLowerCase().endsWith(".dec") 	||
				 fileName.toLowerCase().endsWith(".dek") 	||
				 fileName.toLowerCase().endsWith(".wgc")  	||
				 fileName.toLowerCase().endsWith(".dcsv"));
	}
	
	private boolean isCollectionFile(String fileName)
	{
		fileName = fileName.toLowerCase();
		
		return (fileName.endsWith(".dbx") 	  ||
				fileName.endsWith(".dcol"));
	}
}
