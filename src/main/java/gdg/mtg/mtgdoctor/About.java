/*
 * Displays the app label and build version on a small screen whose only action is a close button.
 */
package gdg.mtg.mtgdoctor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the application name and the version it was built as.
 */
public class About extends Activity implements View.OnClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_screen);
		
		((TextView)findViewById(R.id.about_app_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
		((TextView)findViewById(R.id.about_app_version)).setText("Version " + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")");
		
		findViewById(R.id.about_close_button).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.about_close_button)
		{
			finish();
		}
	}
}
