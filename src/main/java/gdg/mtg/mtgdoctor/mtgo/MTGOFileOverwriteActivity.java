/*
 * Yes/no screen whose answer is its activity result, read by the activity that started it for a
 * result.
 */
package gdg.mtg.mtgdoctor.mtgo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import gdg.mtg.mtgdoctor.R;

/**
 * Asks whether an existing deck file may be overwritten. RESULT_OK overwrites it; RESULT_CANCELED
 * (the other button, back or any other exit) makes the caller ask for another file.
 */
public class MTGOFileOverwriteActivity extends Activity implements View.OnClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mtgo_file_overwrite_confirm);
		
		findViewById(R.id.mtgo_overwrite_yes_button).setOnClickListener(this);
		findViewById(R.id.mtgo_overwrite_no_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.mtgo_overwrite_yes_button)
		{
			setResult(RESULT_OK);
			finish();
		}
		else if(v.getId() == R.id.mtgo_overwrite_no_button)
		{
			// Set explicitly although it matches the default result, so this button ends the
			// screen the same way a back press would.
			setResult(RESULT_CANCELED);
			finish();
		}
	}
}
