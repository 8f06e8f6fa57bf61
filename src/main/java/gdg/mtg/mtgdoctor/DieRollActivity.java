/*
 * Shows a die picker and rolls the selected die on each selection and on every tap of the reroll
 * button. openActivity stores the tilt in the static ROTATION before starting the activity, and
 * onCreate rotates the layout and the spinner's parent by that angle. rollDie maps the spinner
 * position to a die and writes the result to the text view; the planar die shows a word instead of
 * a number. m_lastSelectedItem keeps the latest position for the reroll button.
 */
package gdg.mtg.mtgdoctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.battlehelper.nexus.ViewModifcationManager;
import gdg.mtg.mtgdoctor.battlehelper.nexus.adapters.RotatingAdapter;

public class DieRollActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener
{
	
	/**
	 * Starts at -1, so a reroll before any selection shows the prompt text.
	 */
	private int m_lastSelectedItem 	= -1;
	private TextView text;

    private static final String DIE_D_20 = "d20";
    private static final String DIE_D_100 = "d100";
    private static final String DIE_D_PLANAR = "Planar Die";
    /**
     * Static, set by openActivity just before the activity starts, and read in onCreate.
     */
    private static float ROTATION;

    Matrix mInverseMatrix;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.event_notice);
		
		//rotate the layout	to the proper tilt
		View mainLayout = ((ViewGroup)getWindow().getDecorView()).getChildAt(0);
		ViewModifcationManager.getInstance().rotateView(mainLayout, ROTATION);
		
		getWindow().getDecorView().setOnTouchListener(this);
		
		text = (TextView)findViewById(R.id.event_content);
		
		int imageIndex = ((int)(Math.random() * 100) % 4);
		
		
		Spinner spinner = (Spinner) findViewById(R.id.spinner_die_list);
		spinner.setOnItemSelectedListener(this);

		// Create an adapter using the dice list and a rotated spinner layout
		RotatingAdapter adapter = new RotatingAdapter(this, R.layout.simple_choice_battle_helper, getDiceList(), ROTATION);    
		
		// Specify the layout to use when the list of choices appears
		
		adapter.setDropDownViewResource(R.layout.black_spinner_drop_down_item);
		
		// Apply the adapter to the spinner
		spinner.setAdapter(adapter);
		
		View parent = (View)spinner.getParent();
		ViewModifcationManager.getInstance().rotateView(parent, ROTATION);
		
		findViewById(R.id.btn_die_rerol).setOnClickListener(this);
		
		
	}	
		
	public static void openActivity(Context context, float ROTATION)
	{
		DieRollActivity.ROTATION = ROTATION;
		context.startActivity(new Intent(context, DieRollActivity.class ));
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{	

		// A touch outside the window closes the activity.
		if(event.getAction() == MotionEvent.ACTION_OUTSIDE)
		{		
			finish();
		}
		
		Rect r = new Rect();
		getWindow().getDecorView().getHitRect(r);
		r.contains((int)event.getX(), (int)event.getY());
		
	
		
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View view)
	{
		if(view.getId() == R.id.btn_die_rerol)
		{
			rollDie(m_lastSelectedItem);
		} else {
			finish();
		}
		
	}
	
	private String  [] getDiceList()
	{
		// Position 0 is a prompt and positions 1 to 5 are the d4 to d12 dice; rollDie depends on
		// this order.
		return new String[] { "Pick a die...","d4", "d6","d8", "d10", "d12", DIE_D_20, DIE_D_100, DIE_D_PLANAR };
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int item, long id) 
	{
		rollDie(item);
	}
		
	private void rollDie(int item)
	{
		String [] diceList = getDiceList();
		
		m_lastSelectedItem 	= item;
		
		//the first entry is not a die
		if(item <= 0)
		{
			text.setText("Select a die and see the result.");
			return;
		}
		
		String die 			=diceList[item];
		
		int result = 0;
		String specialResult = null;
		
		if(die.equals(DIE_D_100))
		{	
			// Gives 0 to 99, and the +1 below shifts this to 1 to 100.
			result = (int)(Math.random() * 100) % 100;
			//we don't want 0 as a result
			result = result + 1;
			
		} else if(die.equals(DIE_D_20))
		{
			// Gives 0 to 19, which becomes 1 to 20.
			result = (int)(Math.random() * 100) % 20;
			//we don't want 0 as a result
			result = result + 1;
			
		} else if(die.equals(DIE_D_PLANAR)) {
			
			result = (int)(Math.random() * 100) % 6;
			//we don't want 0 as a result
			result = result + 1;
			
			// A roll of 1 shows Chaos, 6 shows Planeswalker, and 2 to 5 show Blank.
			if(result == 1)
			{
				specialResult =  "Chaos";
			} else if (result == 6) {
				specialResult = "Planeswalker";
			} else {
				specialResult = "Blank";
			}
		
		} else {
		
			//the remaining dice are d4,d6,d8,d10,d12 so the side count is 2 * (item - 1) + 4
			result = (int)(Math.random() * 100) % ((2 * (item - 1)) + 4);
		
			//we don't want 0 as a result
			result = result + 1;
			
		}
		
		// The planar die shows its word; every other die shows its number.
		String resultText = "You roll a (" +die + ") and the result is: " + (specialResult == null ? result : specialResult);
		text.setText(resultText);
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
		
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		// Returns false, so touches on the decor view are not consumed here.
		return false;
	}
		
}
