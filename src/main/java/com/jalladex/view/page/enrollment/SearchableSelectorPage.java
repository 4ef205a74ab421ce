/*
 * Lets the user pick one string from a list passed in the intent as a JSON array, with a search
 * field that narrows the list by case-insensitive substring. setupViews parses the list, sets the
 * header and wires the search and cancel controls. ItemsAdapter rebuilds its filtered, sorted copy
 * of the items on every notifyDataSetChanged, reading the shared filterText. A tap stores the
 * chosen text in the page's intent and closes the page, and the starting choice from the intent
 * shows a check mark.
 */
package com.jalladex.view.page.enrollment;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.enrollment.widgets.ThresholdEditText;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

class SearchableSelectorPage extends EnrollmentPage implements AdapterView.OnItemClickListener {

    /**
     * Lowercased search text; when null or blank, every item is shown after a leading "all" entry.
     */
    private String filterText;
    private ItemsAdapter adapter;
    private ListView listView;
    private ThresholdEditText searchInput;
    /**
     * Compared case-insensitively with each row's text to place the check mark.
     */
    private String selectedValue;

    SearchableSelectorPage(MainViewController controller, EnrollmentArgs args) {
        super(controller, args);
    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);

        final Intent intent = getIntent();

        List<String> importantNos;
        final String data = intent.getStringExtra("com.readyeducation.searchablelist");
        if (data == null) {
            importantNos = new ArrayList<>();
        } else {
            importantNos = new ArrayList<>();
            // A malformed array is printed and leaves the list empty, the same as a missing extra.
            try {
                JSONArray jsonArray = new JSONArray(data);
                int count = jsonArray.length();

                for (int i = 0; i < count; i++) {
                    String jobject = jsonArray.optString(i);
                    if (jobject != null) {
                        importantNos.add(jobject);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        final String bannerTitle = intent.getStringExtra("com.readyeducation.banner_title");
        selectedValue = intent.getStringExtra("com.readyeducation.selectedvalue");

        //Header
        setHeader(bannerTitle, new ClickAction(AnalyticsAction.BACK_CLOSE_BUTTON) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback callback) {
                closeSubPage();
                callback.performDefault();
            }
        });

        listView = findViewById(android.R.id.list);
        listView.setEmptyView(findViewById(R.id.importantnos_empty));
        listView.setOnItemClickListener(this);
        findViewById(R.id.importantnos_empty).setVisibility(View.GONE);

        searchInput = findViewById(R.id.importantnos_search_id);
        // The threshold is 500 ms; the listener lowercases the text into filterText and triggers
        // refiltering, but only once an adapter exists.
        searchInput.setThresholdMillis(500);
        searchInput.setOnThresholdTextChanged(new ThresholdEditText.OnThresholdTextChangedListener() {
            @Override
            public void onThresholdTextChanged(Editable editable) {
                final String text = editable.toString();
                if (listView.getAdapter() != null) {
                    filterText = text.toLowerCase(Locale.getDefault());
                    ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                }
            }
        });

        findViewById(R.id.impnos_cancel_search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Editable editText = searchInput.getText();
                if (editText != null) {
                    editText.clear();
                }
            }
        });

        // With no items no adapter is set, so searches change nothing.
        if (!importantNos.isEmpty()) {
            final String[] items = importantNos.toArray(new String[0]);
            adapter = new ItemsAdapter(items);
            listView.setAdapter(adapter);
            // This first call builds filteredItems; before it, getCount returns 0.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.ENROLLMENT_SELECTOR;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_enrollment_selector;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getView stores each row's text as its tag, so the tag is the selected string, including
        // the "all" entry when that row is tapped.
        selectedValue = (String) view.getTag();
        if (listView.getAdapter() != null) {
            adapter.notifyDataSetChanged();
        }
        // The choice is put on this page's intent under "newSelection" before the page closes.
        getIntent().putExtra("newSelection", selectedValue);
        unregisterListeners();
        closeSubPage();
    }

    /**
     * mItems is the full list; filteredItems is what the list shows and stays null until the first
     * notifyDataSetChanged.
     */
    private class ItemsAdapter extends BaseAdapter {

        private final String[] mItems;
        private String[] filteredItems;


        ItemsAdapter(String[] items) {
            this.mItems = items;
        }

        @Override
        public int getCount() {
            return filteredItems == null ? 0 : filteredItems.length;
        }

        @Override
        public Object getItem(int position) {
            return filteredItems == null ? null : filteredItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View result;
            if (convertView != null) {
                result = convertView;
            } else {
                result = getLayoutInflater().inflate(R.layout.component_enrollment_toggle_item, null);
            }

            final ImageView checkImg = result.findViewById(R.id.list_item_check_img_id);

            // The check mark shows only on a row whose text equals selectedValue ignoring case,
            // and on none while selectedValue is blank.
            checkImg.setVisibility(CommonUtils.isBlank(selectedValue) ? View.INVISIBLE :
                    (selectedValue.equalsIgnoreCase(filteredItems[position]) ? View.VISIBLE : View.INVISIBLE));

            final TextView text1 = result.findViewById(R.id.list_item_text1_id);
            final DisplayMetrics dm = result.getContext().getResources().getDisplayMetrics();
            // Width is the screen width minus 105 px at high density and 85 px otherwise; a 720 px
            // screen at high density gives 615.
            text1.setWidth(dm.widthPixels - (dm.densityDpi == DisplayMetrics.DENSITY_HIGH ? 105 : 85));
            text1.setTextSize(15);
            text1.setTypeface(text1.getTypeface(), Typeface.BOLD);
            text1.setText(filteredItems[position]);
            result.setTag(filteredItems[position]);

            return result;
        }

        @Override
        public void notifyDataSetChanged() {
            if (mItems != null) {
                List<String> copy = new ArrayList<>();

                if (!CommonUtils.isBlank(filterText)) {
                    // The quoted filter sits between ".*" pieces, so it matches as a literal
                    // substring: filter "a+b" keeps "xa+by". Blank items are dropped and matches
                    // are sorted, with no "all" entry.
                    String pattern = "(?i)" + ".*" + Pattern.quote(filterText.toLowerCase(Locale.getDefault())) + ".*";

                    for (String item : mItems) {
                        if (!CommonUtils.isBlank(item) && item.toLowerCase(Locale.getDefault()).matches(pattern)) {
                            copy.add(item);
                        }
                    }
                    if (!copy.isEmpty()) {
                        Collections.sort(copy);
                    }
                } else {
                    // Without a filter, all items are sorted and the "all" string goes first:
                    // ["Math", "Art"] becomes ["all", "Art", "Math"].
                    copy.addAll(Arrays.asList(mItems));
                    Collections.sort(copy);
                    copy.add(0, getString2(R.string.all));
                }


                filteredItems = copy.toArray(new String[0]);
            }
            super.notifyDataSetChanged();
        }

    }
}
