package mtg.pwc.utils.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;

/**
 * This fragment can either be used as the content pane for a Fragment, the type 
 * of fragment being decided by the layout used by it.<br>
 * <br>
 * OR it can be used as a headless fragment, by just simply inflating it and
 * using it.<br>
 * <br>
 * The amount of control when used as a headless fragment is limited, but there 
 * are some substitute tools tools available to be used.  This fragment is more 
 * intended as a loading overlay. by using
 * {@link MTGLoadingFragment#setVisibility(int)}
 *
 */
public class MTGLoadingFragment extends Fragment{
    
    /**
     * Stays null until onCreateView runs, so setText before the view exists throws a
     * NullPointerException.
     */
    private TextView m_tvLoadingMessage;
    private View m_loadingFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
	// Passing false for attachToRoot matters: the fragment manager attaches the returned view
	// itself, and attaching here as well would add it twice.
	m_loadingFragment = inflater.inflate(R.layout.tools_fragment_loading, 
		container,
		false);
	
	m_tvLoadingMessage = (TextView)m_loadingFragment.findViewById(R.id.tool_progress_text); 
	
	return m_loadingFragment;
    }
    
    /**
     * Only valid after onCreateView; the text is not kept and is lost when the view is recreated.
     */
    public void setText(String text){
	m_tvLoadingMessage.setText(text);
    }
    
    /**
     * Set the visibility state of the loading fragment content pane.
     * @param id int    From constants defined in {@link View#setVisibility(int)} eg: View.GONE
     */
    public void setVisibility(int id){
	// Acts on the whole inflated pane, so GONE hides the overlay together with its message.
	m_loadingFragment.setVisibility(id);
    }
}
