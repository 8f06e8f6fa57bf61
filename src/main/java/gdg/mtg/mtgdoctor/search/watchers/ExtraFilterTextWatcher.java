/*
 * Forwards every text edit in a watched field to a search fragment so it can refresh its
 * extra-filter view state, holding the fragment only weakly so the watcher does not keep it alive.
 */
package gdg.mtg.mtgdoctor.search.watchers;

import android.text.Editable;
import android.text.TextWatcher;

import gdg.mtg.mtgdoctor.search.fragments.ISearchExtraFragment;

import java.lang.ref.WeakReference;

public class ExtraFilterTextWatcher implements TextWatcher {
    private final WeakReference<ISearchExtraFragment> mSearchFragment;

    public ExtraFilterTextWatcher(ISearchExtraFragment searchFragment) {
        mSearchFragment = new WeakReference<>(searchFragment);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        ISearchExtraFragment searchFragment = mSearchFragment.get();
        // Once the fragment has been collected, edits are ignored.
        if (searchFragment == null) return;
        searchFragment.updateExtraFilterViewState();
    }
}
