/*
 * Shows a small dialog screen for renaming the player that the shared PlayerGameInfoTracker marks
 * as current. onCreate fills the name field with that player's name. The OK button stores the
 * field's text back on the same player and closes the screen. A touch outside the window closes it
 * without saving.
 */
package gdg.mtg.mtgdoctor.battlehelper;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;

import mtg.pwc.utils.MTGToastManager;
import mtg.pwc.utils.eventhandlers.MTGEvent;
import mtg.pwc.utils.eventhandlers.MTGReceiverActivity;

/**
 * This is the class that will be used to show the dialog box when the user wants to edit the player.
 */
public class BHNEditPlayerActivity extends MTGReceiverActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.battle_helper_neo_player_edit);

        View v = findViewById(R.id.bhn_ok_button);
        v.setOnClickListener(this);

        TextView TV = (TextView)findViewById(R.id.bhn_name_editText);

        PlayerGameInfoTracker playerGameInfoTracker = PlayerGameInfoTracker.getInstance();

        // On either early return the name field keeps whatever text the layout gave it.
        if (playerGameInfoTracker == null) {
            return;
        }

        PlayerGameInfo pgi = playerGameInfoTracker.getCurrentPlayerInfo();

        if (pgi == null) {
            return;
        }

        TV.setText(pgi.getPlayerName() );
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.bhn_ok_button) {
            TextView TV = (TextView)findViewById(R.id.bhn_name_editText);

            if (TV.getText().toString().trim().length() <= 0) {
                // Text size must be greater than 0
                MTGToastManager toastManager = MTGToastManager.getInstance();
                toastManager.displayTextToast("Player name must not be empty!", this);
                return;
            }

            PlayerGameInfoTracker playerGameInfoTracker = PlayerGameInfoTracker.getInstance();

            if (playerGameInfoTracker == null) {
                return;
            }

            PlayerGameInfo pgi = playerGameInfoTracker.getCurrentPlayerInfo();

            if (pgi == null) {
                return;
            }

            pgi.setPlayerName(TV.getText().toString());

            // Only reached after a successful save; on a blank name or a missing player the screen
            // stays open.
            finish();
        }
    }

    /**
     * Broadcast events are ignored; this screen reacts only to its own button and touches.
     */
    @Override
    public void handleEvent(MTGEvent event)
    {
    }
    @Override
    public boolean onTouchEvent (MotionEvent ev)
    {
        // ACTION_OUTSIDE is reported for touches outside this window and dismisses it without
        // saving the edit.
        if(ev.getAction() == MotionEvent.ACTION_OUTSIDE)
            finish();
        Rect dialogBounds = new Rect();
        getWindow().getDecorView().getHitRect(dialogBounds);
        // Any touch point outside the decor view's hit rectangle also dismisses it, again
        // discarding the edit.
        if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())) {
            finish();
        }
        return super.onTouchEvent(ev);
    }
}
