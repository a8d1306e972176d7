/*
 * Shows a searchable country list and hands the chosen Country back to the code that created the
 * screen. Text typed in the search field is trimmed and passed to the adapter's filter, and the
 * adapter reports back whether anything matched so the empty-state text can be shown or hidden.
 * Picking a row first runs the activity's back handling and then calls the listener given to
 * newInstance. The back key is handled in stages: a non-blank search is cleared first, then the
 * keyboard is hidden, and only then does the press go to the base class.
 */
package im.rivers.client.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import im.rivers.client.R;
import im.rivers.client.binding.SearchBindingBase;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.util.KeyboardUtils;

/**
 * Country selection screen
 */
public class CountrySelectFragment extends BaseConnectionFragment {

  SearchBindingBase binding;
  /**
   * Set only by newInstance and kept in this field, while the arguments bundle carries nothing;
   * when the fragment is built any other way it stays null, which the null check before notifying
   * allows for.
   */
  OnCountrySelectedListener listener;
  private CountryListAdapter adapter;

  public static CountrySelectFragment newInstance(OnCountrySelectedListener listener) {
    Bundle args = new Bundle();
    CountrySelectFragment fragment = new CountrySelectFragment();
    fragment.listener = listener;
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(inflater, R.layout.country_select_fragment, container, false);
    return binding.getRoot();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    adapter = new CountryListAdapter(getContext(), new CountryListAdapter.CountrySelectListener() {
      @Override
      public void onCountrySelected(Country country) {
        KeyboardUtils.hideKeyboard(getActivity());
        // Cleared before the back press below: with the search still filled, handleBackPressed
        // would only clear it and consume the press instead of leaving the screen. Clearing also
        // fires the text watcher, which refilters the adapter with an empty query.
        binding.searchEditText.setText("");
        getActivity().onBackPressed();

        if (listener != null) {
          // Called after the back press, so the caller's own focus and keyboard changes act on the
          // screen it returns to.
          listener.onCountrySelected(country, CountrySelectFragment.this);
        }
      }
    }, new CountryListAdapter.EmptyStateListener() {
      // The adapter calls one of these after filtering, toggling the empty-state text.
      @Override
      public void onResultsFound() {
        binding.noCountryText.setVisibility(View.GONE);
      }

      @Override
      public void onNoResults() {
        binding.noCountryText.setVisibility(View.VISIBLE);
      }
    });
    binding.list.setAdapter(adapter);

    binding.backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getActivity().onBackPressed();
      }
    });

    binding.searchEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Leading and trailing spaces are dropped, so "  fra " filters as "fra".
        adapter.filter(s.toString().trim());
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
  }

  @Override
  public boolean handleBackPressed() {
    // Handle back button press in the search view
    boolean handled = false;
    // Example: with "ge" typed, the first back press only clears the search and is consumed; the
    // next press moves on to the keyboard and base-class stages.
    if (binding.searchEditText.getText().toString().trim().length() > 0) {
      binding.searchEditText.setText("");
      adapter.filter("");

      handled = true;
    }

    // The || short-circuits, so the keyboard is hidden only when the search stage did not consume
    // the press, and super is reached only when hiding the keyboard reports false.
    handled = handled || KeyboardUtils.hideKeyboard(getActivity());

    handled = handled || super.handleBackPressed();

    return handled;
  }

  interface OnCountrySelectedListener {
    void onCountrySelected(Country country, Fragment source);
  }
}
