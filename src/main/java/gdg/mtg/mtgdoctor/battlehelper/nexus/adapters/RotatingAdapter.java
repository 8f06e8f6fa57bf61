/*
 * Array adapter whose item rows get a small uniform padding and whose parent containers are turned
 * to a fixed rotation angle given at construction, so a spinner and its opened list match a screen
 * rotated as a whole. Each constructor forwards to the matching ArrayAdapter constructor and
 * stores the same two values; getView and getDropDownView then apply them on every row bind.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus.adapters;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.battlehelper.nexus.ViewModifcationManager;

import java.util.List;

public class RotatingAdapter<T> extends ArrayAdapter<T> 
{
    /**
     * Angle in degrees, compared against View.getRotation, which also uses degrees.
     */
    private float mCurrRotation;
    /**
     * Pixel padding from the padding_tiny dimension; the int cast truncates, so 4.75px becomes 4.
     */
    private int mPadding;

    public RotatingAdapter(Context context, int resource, float rotation)
    {
        super(context, resource);
        mCurrRotation = rotation;
        mPadding = (int)context.getResources().getDimension(R.dimen.padding_tiny);
    }
    
    public RotatingAdapter(Context context, int resource, int textViewResourceId, float rotation)
    {
        super(context, resource, textViewResourceId);
        this.mCurrRotation = rotation;
        mCurrRotation = rotation;
        mPadding = (int)context.getResources().getDimension(R.dimen.padding_tiny);
    }
    
    public RotatingAdapter(Context context, int resource, T[] objects, float rotation)
    {
        super(context, resource, objects);
        this.mCurrRotation = rotation;
        mCurrRotation = rotation;
        mPadding = (int)context.getResources().getDimension(R.dimen.padding_tiny);
    }
    
    public RotatingAdapter(Context context, int resource, int textViewResourceId,
            T[] objects, float rotation) {
        super(context, resource, textViewResourceId, objects);
        this.mCurrRotation = rotation;
        mCurrRotation = rotation;
        mPadding = (int)context.getResources().getDimension(R.dimen.padding_tiny);
    }

    public RotatingAdapter(Context context, int resource,
            List<T> objects, float currRotation) {
        super(context, resource, objects);
        this.mCurrRotation = currRotation;
        mCurrRotation = currRotation;
        mPadding = (int)context.getResources().getDimension(R.dimen.padding_tiny);
    }

    public RotatingAdapter(Context context,
            int resource, int textViewResourceId, List<T> objects, float currRotation) {
        super(context, resource, textViewResourceId, objects);
        this.mCurrRotation = currRotation;
        mCurrRotation = currRotation;
        mPadding = (int)context.getResources().getDimension(R.dimen.padding_tiny);
    }
    
    @Override
    public View getDropDownView(int position, View convertView,
                    ViewGroup parent) 
    {
        View v = super.getDropDownView(position, convertView, parent);
        // View.getRotation only exists from API 11, so older devices get no rotation at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        { // honeycomb
            ///Rotate spinner view and spinner list for android api 11 and above
            if(parent.getRotation() != mCurrRotation)
            {
                // Reached only when the angles differ, e.g. parent at 0 and stored 180, so binding
                // further rows into the same list does not rotate it again.
                ViewModifcationManager.getInstance().rotateView(parent, mCurrRotation);
            }
        }
         return v;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        View v = super.getView(position, convertView, parent);
        // Applied on every bind, including recycled rows; setting the same values again leaves
        // them unchanged.
        v.setPadding(mPadding, mPadding, mPadding, mPadding);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        { // honeycomb
            //Rotate spinner view and spinner list for android api 11 and above
            if(parent.getRotation() != mCurrRotation)
            {
                // The parent, not the returned row, is what gets rotated; the row turns with it.
                ViewModifcationManager.getInstance().rotateView(parent, mCurrRotation);
            }
        }
        return v;
    }

}
