/*
 * Wraps a ProgressDialog in a fragment. newInstance stores the opening message under "msgId" in
 * the arguments, onCreateDialog builds the dialog from it, and setDialogText swaps the message
 * later.
 */
package gdg.mtg.mtgdoctor.introPacks;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;

public class ProgressDialogFragmentIntroPacks extends DialogFragment {
	private ProgressDialog dialog;

	public static ProgressDialogFragmentIntroPacks newInstance(String title) {
		ProgressDialogFragmentIntroPacks frag = new ProgressDialogFragmentIntroPacks();
		Bundle args = new Bundle();
		args.putString("msgId", title);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * dialog is only assigned in onCreateDialog, so calls must wait until the fragment has built
	 * it.
	 */
	public void setDialogText(String msgText) {
		dialog.setMessage(msgText);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String title = getArguments().getString("msgId");

		dialog = new ProgressDialog(getActivity());
		dialog.setMessage(title);

		// Let us have our on back button
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialogIface, int keyCode, KeyEvent event) {

				// Consuming back keeps the dialog open while decks load; with outside touches
				// ignored, only code can dismiss it.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}

				// And we don't want to let home work either
				if (keyCode == KeyEvent.KEYCODE_HOME) {
					return true;
				}
				return false;
			}
		});

		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

}
