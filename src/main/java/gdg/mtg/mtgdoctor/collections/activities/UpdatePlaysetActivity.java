/*
 * Dialog screen that edits the playset size: onCreate fills the text box with the stored count
 * from CollectionPreferenceManager and puts the cursor at its end, and the update button returns
 * the parsed number to the caller under KEY_PLAYSET_COUNT with RESULT_OK. The shown code stores
 * nothing itself.
 */
package gdg.mtg.mtgdoctor.collections.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.collections.CollectionPreferenceManager;
import gdg.mtg.mtgdoctor.collections.CollectionPreferences;

public class UpdatePlaysetActivity extends Activity implements View.OnClickListener
{

	/**
	 * Extra key for the int count placed in the result Intent.
	 */
	public static final String KEY_PLAYSET_COUNT = "KEY_PLAYSET";
	private EditText mPlaysetEntry;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_update_playset_dialog);

		findViewById(R.id.btn_update_playset).setOnClickListener(this);
		
		mPlaysetEntry = (EditText) findViewById(R.id.edit_playset_count);
		String curPlayset = String.valueOf(CollectionPreferenceManager.getInstance().getPlaysetCount(this));
		mPlaysetEntry.setText(curPlayset);
		mPlaysetEntry.setSelection(curPlayset.length() );
		return ;
	}
	
	
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btn_update_playset)
		{
			Intent i = new Intent();
			i.putExtra(KEY_PLAYSET_COUNT, getPlaysetCount(mPlaysetEntry.getText()));
			setResult(RESULT_OK, i);
			finish();
			return ;
		}
		return ;
	}
	
	/**
	 * Empty or non-numeric text falls back to PLAYSET_DEFAULT_SIZE; negative numbers are passed on unchanged.
	 */
	private int getPlaysetCount(CharSequence text)
	{
		// A null text also yields PLAYSET_DEFAULT_SIZE. Example: "6" gives 6, while " 6" with a
		// leading space makes Integer.valueOf throw and so gives the default.
		if (text == null)
			return CollectionPreferences.PLAYSET_DEFAULT_SIZE;
		
		int retVal = CollectionPreferences.PLAYSET_DEFAULT_SIZE;
		try
		{
			retVal = Integer.valueOf(text.toString());
		}
		catch (NumberFormatException e)
		{
		}
		return retVal;
	}
}
