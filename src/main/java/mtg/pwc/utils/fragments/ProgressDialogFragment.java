package mtg.pwc.utils.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

/**
 * Progress dialog shown with tag "progress"; it is not closed by back, by home or by touching
 * outside it.
 */
public class ProgressDialogFragment extends DialogFragment {
	
	private ProgressDialog dialog;
	
	/**
	 * The message is a string resource ID; onCreateDialog checks for this key first.
	 */
	public static ProgressDialogFragment newInstance(int messageId){
		ProgressDialogFragment fragment = new ProgressDialogFragment();
		Bundle args = new Bundle();
		args.putInt("msgId", messageId);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	public static ProgressDialogFragment newInstance(String messageString) {
		ProgressDialogFragment fragment = new ProgressDialogFragment();
		Bundle args = new Bundle();
		args.putString("msgStr", messageString);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	/**
	 * Update the progress dialog
	 * You can call this by using a 
	 * ((ProgressDialogFragment)getFragmentManager().findFragmentByTag("progress")).setDialogText("To format");
	 * to locate the ProgressDialog safely.
	 * 
	 * Remember that the tag in the fragment special implementation should be "progress" and NOT this
	 */
	public void setDialogText(String newMsg){
		// Works only after onCreateDialog has created the dialog.
		dialog.setMessage(newMsg);
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

		if(getArguments().containsKey("msgId")){
			int msgId = getArguments().getInt("msgId");
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage(getActivity().getResources().getString(msgId));
		} else {
			String sMsg = getArguments().getString("msgStr");
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage(sMsg);
		}
		
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //setting the keyListener for preventing
                //anything when back or home button is pressed
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
                    // Consuming back and home keeps the dialog open until stopProgress.
                    return true;
                }
                return false;
            }
        });
		
		dialog.setCanceledOnTouchOutside(false);
		
		return dialog;
        
    }
	
	public static void startProgress(ProgressDialogFragment progressDialog, FragmentManager fm){
		//Show progress bar
		progressDialog.show(fm, "progress");
	}
	
	public static void stopProgress(ProgressDialogFragment progressDialog){
		//Prevent crashes
		if(progressDialog != null){
			//Try to prevent crashes
			try{
				// A dismiss that throws, for example after state loss, is swallowed; a null
				// fragment is ignored.
				progressDialog.dismiss();
			} catch (Exception e){};
		}
	}

}
