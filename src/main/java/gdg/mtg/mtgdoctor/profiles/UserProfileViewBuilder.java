/*
 * Builds the views that show one UserProfile: createChildView fills the list item layout and
 * createView fills the full profile layout. Both inflate without attaching to the given parent, so
 * the caller must add the returned view. Both merge city, state and country into one
 * comma-separated location line that skips null or empty parts. getInstance hands out one shared
 * instance, which keeps no other state.
 */
package gdg.mtg.mtgdoctor.profiles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;

public class UserProfileViewBuilder {

    private static UserProfileViewBuilder  m_Instance;

    private UserProfileViewBuilder(){

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static UserProfileViewBuilder getInstance(){
        if(m_Instance == null){
            m_Instance = new UserProfileViewBuilder();
        }

        return m_Instance;
    }

    /**
     * Returns null when any argument is null, root included. Otherwise it returns an item view
     * whose whole location sits in the city text view.
     */
    public View createChildView(UserProfile profile, Context context, ViewGroup root){
        if(profile == null || context == null || root == null){
            return null;
        }

        //Inflate the user profile preff layout and set the data
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        );
        // The parent is given with attachToRoot false, so it is used only for layout parameters
        // and the caller attaches the view.
        View wrapper = inflater.inflate(R.layout.user_profile_item, root, false);

        TextView txtName = (TextView)wrapper.findViewById(R.id.profile_name);
        TextView txtDCI = (TextView)wrapper.findViewById(R.id.profile_dci);
        TextView txtState = (TextView)wrapper.findViewById(R.id.profile_state);
        TextView txtCity = (TextView)wrapper.findViewById(R.id.profile_city);
        TextView txtCountry = (TextView)wrapper.findViewById(R.id.profile_country);

       TextView txtStaticCity = (TextView)wrapper.findViewById(R.id.profile_static_city);
       View txtStaticState = wrapper.findViewById(R.id.profile_static_state);
       View txtStaticCountry = wrapper.findViewById(R.id.profile_static_country);

        //City, state, and country will be combined
        txtStaticCity.setVisibility(View.VISIBLE);
        txtCity.setVisibility(View.VISIBLE);
        txtStaticState.setVisibility(View.GONE);
        txtState.setVisibility(View.GONE);
        txtStaticCountry.setVisibility(View.GONE);
        txtCountry.setVisibility(View.GONE);

        txtStaticCity = (TextView)wrapper.findViewById(R.id.profile_static_city);
        // The city caption is relabelled because it now heads the whole location.
        txtStaticCity.setText("Location: ");

        txtName.setText(profile.getName());
        txtDCI.setText(profile.getDCINumber());

        //Build the combine city, state, and country text
        StringBuilder builder = new StringBuilder();

        String city = profile.getCity();
        // A part is added only when it is non-null and non-empty, and ", " goes in only when text
        // already precedes it. For example, city "A", state "" and country "C" give "A, C", while
        // state "B" alone gives "B".
        if(city != null && city.length() > 0){
            builder.append(city);
        }

        String state = profile.getState();
        if(state != null && state.length() > 0){
            if(builder.length() > 0){
                builder.append(", ");
            }
            builder.append(state);
        }

        String country = profile.getCountry();
        if(country != null && country.length() > 0){
            if(builder.length() > 0){
                builder.append(", ");
            }
            builder.append(country);
        }

        //Set the combined information
        txtCity.setText(builder);

        // When all three parts are empty, the location text and its caption are hidden, so no bare
        // "Location: " is shown.
        if(builder.length() <= 0){
            txtCity.setVisibility(View.GONE);
            txtStaticCity.setVisibility(View.GONE);
        }

        return wrapper;
    }

    /**
     * Unlike createChildView, a null root is accepted here, which is how UserProfileViewActivity
     * builds its content view. Returns null only when profile or context is null.
     */
    public View createView(UserProfile profile, Context context, ViewGroup root){
        if(profile == null || context == null){
            return null;
        }

        //Inflate the user profile preff layout and set the data
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        );
        View wrapper = inflater.inflate(R.layout.user_profile_view, root, false);

        TextView txtName = (TextView)wrapper.findViewById(R.id.profile_name);
        TextView txtDCI = (TextView)wrapper.findViewById(R.id.profile_dci);
        TextView txtLocation = (TextView)wrapper.findViewById(R.id.profile_location);
        View txtStaticName = wrapper.findViewById(R.id.profile_static_name);
        View txtStaticDCI = wrapper.findViewById(R.id.profile_static_dci);
        View txtStaticLocation = wrapper.findViewById(R.id.profile_static_location);

        //Hide all the views as default
        txtName.setVisibility(View.GONE);
        txtDCI.setVisibility(View.GONE);
        txtLocation.setVisibility(View.GONE);
        txtStaticName.setVisibility(View.GONE);
        txtStaticDCI.setVisibility(View.GONE);
        txtStaticLocation.setVisibility(View.GONE);

        //Set the data
        txtName.setText(profile.getName());
        txtDCI.setText(profile.getDCINumber());

        //Show only the views that have data
        if(txtName.getText().length() > 0){
            txtName.setVisibility(View.VISIBLE);
            txtStaticName.setVisibility(View.VISIBLE);
        }
        if(txtDCI.getText().length() > 0){
            txtDCI.setVisibility(View.VISIBLE);
            txtStaticDCI.setVisibility(View.VISIBLE);
        }

        //Build the location string.
        StringBuilder builder = new StringBuilder();

        String city = profile.getCity();
        if(city != null && city.length() > 0){
            builder.append(city);
        }

        String state = profile.getState();
        if(state != null && state.length() > 0){
            if(builder.length() > 0){
                builder.append(", ");
            }
            builder.append(state);
        }

        String country = profile.getCountry();
        if(country != null && country.length() > 0){
            if(builder.length() > 0){
                builder.append(", ");
            }
            builder.append(country);
        }

        txtLocation.setText(builder);
        // The location and its caption appear only when at least one of city, state or country was
        // non-empty.
        if(builder.length() > 0){
            txtLocation.setVisibility(View.VISIBLE);
            txtStaticLocation.setVisibility(View.VISIBLE);
        }

        return wrapper;
    }

}
