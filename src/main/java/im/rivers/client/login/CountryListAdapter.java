package im.rivers.client.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import im.rivers.client.R;
import im.rivers.client.binding.AssigneeBindingBase;
import im.rivers.client.util.CountryNames;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * We're using StickyListHeadersListView that uses a custom Adapter that extends the built-in
 * BaseAdapter and implements the StickyListHeadersAdapter interface that requires two methods to
 * be implemented, getHeaderView and getHeaderId.
 */
class CountryListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private ArrayList<Country> allCountries;
    private ArrayList<Country> filteredCountries;
    private LayoutInflater inflater;
    private CountrySelectListener listener;
    private EmptyStateListener emptyStateListener;

    /**
     * Builds the full country list once, sorted by name. filteredCountries starts as a copy and is
     * what the list displays.
     */
    public CountryListAdapter(Context context, CountrySelectListener listener, EmptyStateListener emptyStateListener) {

        inflater = LayoutInflater.from(context);
        allCountries = new ArrayList<>();

        // Extract the country names from the country mapping and add them to allCountries (the unfiltered list)
        Map<String, String> countryMapping = CountryNames.getDialCodes();
        for (Map.Entry<String, String> e : countryMapping.entrySet()) {
            String countryName = CountryNames.getCountryName(e.getKey());
            // Codes whose country name is empty are left out, so every listed name has a first
            // character for the headers.
            if (countryName.length() > 0) {
                allCountries.add(new Country(countryName, e.getValue(), e.getKey()));
            }
        }
        Collections.sort(allCountries, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                return compareCountries((Country) o1, (Country) o2);
            }

            // Orders by raw char code, not by locale, so uppercase sorts before lowercase and
            // accented letters after 'z'. For example, "Niger" sorts before "Nigeria".
            public int compareCountries(Country o1, Country o2) {
                String s1 = o1.getName();
                String s2 = o2.getName();

                for (int i = 0; (i < s1.length()) && (i < s2.length()); i++) {
                    char ch1 = s1.charAt(i);
                    char ch2 = s2.charAt(i);
                    // if ch1 != ch2 return ch1 - ch2, else go to the next character.
                    if (ch1 - ch2 != 0) return (s1.charAt(i) - s2.charAt(i));
                }
                // if strings are the same up to the smallest string length, the shortest strings goes first
                return s1.length() - s2.length();
            }
        });

        // A separate copy, so filter can clear and refill it without touching allCountries.
        filteredCountries = new ArrayList<>(allCountries);
        this.listener = listener;
        this.emptyStateListener = emptyStateListener;
    }

    @Override
    public int getCount() {
        return filteredCountries.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredCountries.get(position).getName();
    }

    @Override
    public long getItemId(int i) {
        // The id is the position in the filtered list, so ids shift whenever the filter changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The ViewHolder pattern:
        // If the convertView is reused, then the holder is attached as View's tag
        CountryRowHolder holder;
        if (convertView == null) {
            AssigneeBindingBase binding = DataBindingUtil.inflate(
                    LayoutInflater.from(parent.getContext()), R.layout.countries_row, parent, false);

            holder = new CountryRowHolder(binding);

            convertView = binding.getRoot();
            convertView.setTag(holder);
        } else {
            holder = (CountryRowHolder) convertView.getTag();
        }

        final Country country = filteredCountries.get(position);
        holder.binding.setAssignee(country);
        // The listener is set again on every bind, so a recycled row selects the country it now
        // shows.
        holder.binding.getRoot().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onCountrySelected(country);
            }
        });

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        HeaderHolder holder;
        View headerView;
        if (convertView == null) {
            holder = new HeaderHolder();
            headerView = inflater.inflate(R.layout.countries_row_header, parent, false);
            holder.title = (TextView) headerView.findViewById(R.id.text);
            headerView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
            headerView = convertView;
        }

        // set header text as first char in name
        String headerText = "" + filteredCountries.get(position).getName().subSequence(0, 1).charAt(0);
        holder.title.setText(headerText);
        return headerView;
    }

    @Override
    public long getHeaderId(int position) {
        // return the first character of the sort key as ID so every items with the same first
        // letter will display the same section header.
        return filteredCountries.get(position).getName().subSequence(0, 1).charAt(0);
    }

    /**
     * Case-insensitive substring match over allCountries that keeps the sorted order. An empty key
     * matches every country, and a null key throws.
     */
    public void filter(String key) {

        ArrayList<Country> results = new ArrayList<>();
        for (Country country : allCountries) {
            if (country.getName().toLowerCase().contains(key.toLowerCase())) {
                results.add(country);
            }
        }

        filteredCountries.clear();
        filteredCountries.addAll(results);

        // The empty-state listener is called on every filter, before notifyDataSetChanged.
        if (filteredCountries.isEmpty()) {
            emptyStateListener.onNoResults();
        } else {
            emptyStateListener.onResultsFound();
        }

        notifyDataSetChanged();
    }

    public interface CountrySelectListener {
        void onCountrySelected(Country country);
    }

    public interface EmptyStateListener {
        void onResultsFound();
        void onNoResults();
    }

    class HeaderHolder {
        TextView title;
    }

    class CountryRowHolder {
        private AssigneeBindingBase binding;

        public CountryRowHolder(AssigneeBindingBase bindingBase) {
            this.binding = bindingBase;
        }
    }
}
