/*
 * Tracks two life counters that exist only as text in their views. Each plus or minus button reads
 * a counter's text, adds a step of 1 or 5 and writes the result back. Reset writes 20 to both
 * counters, and the coin and die buttons open their own activities.
 */
package gdg.mtg.mtgdoctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class BattleHelper extends Activity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.battle_helper);
		
		//Basic layout set up
		findViewById(R.id.player_plus_1).			setOnClickListener(this);
		findViewById(R.id.player_plus_5).			setOnClickListener(this);
		findViewById(R.id.player_ninus_1).			setOnClickListener(this);
		findViewById(R.id.player_ninus_5).			setOnClickListener(this);
		findViewById(R.id.enemy_life_plus_1).		setOnClickListener(this);
		findViewById(R.id.enemy_life_plus_5).		setOnClickListener(this);
		findViewById(R.id.enemy_life_minus_1).		setOnClickListener(this);
		findViewById(R.id.enemy_life_minus_5).		setOnClickListener(this);
		findViewById(R.id.battle_reset).			setOnClickListener(this);
		findViewById(R.id.battle_coin).				setOnClickListener(this);
		findViewById(R.id.battle_die).				setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the view id. Ids not listed here fall through with no effect.
		if(v.getId() == R.id.player_plus_1){
			updatePlayerLife(1);
		}
		else if(v.getId() == R.id.player_plus_5){
			updatePlayerLife(5);
		}
		else if(v.getId() == R.id.player_ninus_1){
			updatePlayerLife(-1);
		}
		else if(v.getId() == R.id.player_ninus_5){
			updatePlayerLife(-5);
		}
		else if(v.getId() == R.id.enemy_life_plus_1){
			updateEnemyLife(1);
		}
		else if(v.getId() == R.id.enemy_life_plus_5){
			updateEnemyLife(5);
		}
		else if(v.getId() == R.id.enemy_life_minus_1){
			updateEnemyLife(-1);
		}
		else if(v.getId() == R.id.enemy_life_minus_5){
			updateEnemyLife(-5);
		}
		else if(v.getId() == R.id.battle_reset){
			resetCounters();
		}
		else if(v.getId() == R.id.battle_coin){
			startActivity(new Intent(this, FlipCoinActivity.class));
		}
		else if(v.getId() == R.id.battle_die){
			startActivity(new Intent(this, DieRollActivity.class));
		}
	}
	
	/** 
	 * Sets the players life to the updated number
	 * @param diff +/-	
	 */
	private void updatePlayerLife(int diff){
		TextView pl_life = (TextView) findViewById(R.id.player_life_counter);
		// The counter's text must be an integer, or parseInt throws NumberFormatException.
		// Example: text 20 with diff -5 becomes 15. Nothing stops the value from going below zero.
		int num = Integer.parseInt(pl_life.getText().toString());
		num += diff;
		pl_life.setText(num+"");
	}
	
	/** 
	 * Sets the enemy life to the updated number
	 * @param diff +/-	
	 */
	private void updateEnemyLife(int diff){
		TextView pl_life = (TextView) findViewById(R.id.enemy_life_counter);
		// Same read, add and write sequence as the player counter, applied to the enemy view.
		int num = Integer.parseInt(pl_life.getText().toString());
		num += diff;
		pl_life.setText(num+"");
	}

	/**
	 * Writes 20 as text, which the update methods then parse as the new starting value.
	 */
	public void resetCounters() {
		((TextView)findViewById(R.id.player_life_counter)).setText(20+"");
		((TextView)findViewById(R.id.enemy_life_counter)).setText(20+"");
	}
}
