/*
 * Full-screen school finder: typing in the search bar queries the API, and the matching schools
 * are listed for the user to pick. A SearchController runs each query through searchSchools and
 * passes every result set to showResults. showResults moves to the UI thread and rebuilds the list
 * with a new adapter and click listener bound to that result set. Picking a row fetches the
 * school's client and integration data, and only a non-null reply reaches the subclass through
 * onSchoolSelected. A failed fetch hides the wait view and leaves the list usable.
 */
package com.jalladex.view.page.account2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ItemClickAction;
import com.jalladex.androidutils.view.search.SearchController;
import com.jalladex.androidutils.view.uicomponents.listview.StyledArrayAdapter;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.tuple.NonNullTriple;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

public abstract class SchoolSearchPage extends ClosableSubPage {
    
    private TextView searchEditText;
    
    private ListView resultsList;
    
    protected SchoolSearchPage(MainViewController mainView) {
        super(mainView);
    }
    
    /**
     * Receives the client, school and integrations from the integration-data request; it is not
     * called when that request yields null.
     */
    protected abstract void onSchoolSelected(@NonNull Client client, @NonNull School school, @NonNull List<IntegrationData> integrations);
    
    @Override
    public int getLayoutID() {
        return R.layout.subpage_select_school;
    }
    
    @Override
    protected int getTitleStringResId() {
        return R.string.find_your_school;
    }
    
    @Override
    public void initComponents(View rootLayout) {
        // The page starts without a wait view; the wait view appears only after a row is picked.
        setWaitViewVisible(false);
        
        searchEditText = rootLayout.findViewById(R.id.component_search_bar_search_edittext);
        searchEditText.setHint(R.string.type_in_school_name);
        
        // The controller finds the search edit text, progress bar and clear button by id; the
        // instance is not kept in a field.
        new SearchController<School>(controller.getActivity(), rootLayout, R.id.component_search_bar_search_edittext,
                R.id.component_search_bar_progressbar, R.id.component_search_bar_clear_search_button) {
            
            @Override
            protected void search(String query, ResultCallback<List<School>> callback) {
                searchSchools(query, callback);
            }
            
            @Override
            protected void onResults(List<School> schools) {
                showResults(schools);
            }
        };
        
        resultsList = rootLayout.findViewById(R.id.subpage_select_school_search_result);
        // Hidden until a non-empty result set arrives.
        resultsList.setVisibility(View.GONE);
    }
    
    @Override
    public boolean isFullScreen() {
        return true;
    }
    
    @Override
    public void viewAdded() {
        super.viewAdded();
        
        UiUtils.showKeyboard(controller.getActivity(), searchEditText);
    }
    
    /**
     * Adapts the API list callback to the search controller's callback: a null response is passed
     * on as null, otherwise its resourcesList is passed.
     */
    private void searchSchools(String text, ResultCallback<List<School>> sch) {
        GetRequestCallBack<ResourcesListResource<School>> searchApiCallback = new GetRequestCallBack<ResourcesListResource<School>>() {
            @Override
            protected void requestResult(ResourcesListResource<School> result) {
                if (result == null) {
                    sch.result(null);
                } else {
                    sch.result(result.resourcesList);
                }
            }
        };
        controller.getApiManager().searchSchools(text, searchApiCallback);
    }
    
    private void showResults(List<School> schools) {
        // A null result set is treated as an empty list, which hides the results.
        List<School> final_schools = schools == null ? new ArrayList<School>() : schools;
        
        // fillResultList changes views, so it is posted to the UI thread.
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fillResultList(final_schools);
            }
        });
    }
    
    private void fillResultList(final List<School> schools) {
        // An empty result set hides the list instead of showing an empty one.
        if (schools.isEmpty()) {
            resultsList.setVisibility(View.GONE);
        } else {
            resultsList.setVisibility(View.VISIBLE);
        }
        
        // A new listener is set on every fill and captures this schools list, so a clicked
        // position indexes the same list the adapter shows.
        resultsList.setOnItemClickListener(new ItemClickAction(AnalyticsAction.ROW_SELECTION) {
            
            @Override
            protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, final ActionCallback callback) {
                final School school = schools.get(position);
                
                // A null entry is ignored before the wait view is shown.
                if (school == null) {
                    return;
                }
                
                setWaitViewVisible(true);
                
                // The wait view stays up until the reply; on success this code does not hide it.
                controller.getApiManager().getSchoolClientIntegrationData(school.id, new ResultCallback<NonNullTriple<Client, School, List<IntegrationData>>>() {
                    @Override
                    public void result(@Nullable NonNullTriple<Client, School, List<IntegrationData>> result) {
                        if (result == null) {
                            setWaitViewVisible(false);
                            
                            return;
                        }
                        
                        onSchoolSelected(result.getFirst(), result.getSecond(), result.getThird());
                    }
                });
                
                // Runs right after the request starts, without waiting for its reply, and passes
                // the school id along with the action.
                callback.performWithExtra(school.id);
            }
        });
        
        // Rows come from the captured schools list through getCount and getItem, not from the
        // adapter's own storage; getItem yields the school name.
        StyledArrayAdapter arrayAdapter = new StyledArrayAdapter(controller.getActivity(), android.R.layout.simple_list_item_1) {
            
            @Override
            @NonNull
            public View createItemView(int position, @Nullable View convertView, ViewGroup parent) {
                String schoolName = getSchoolName(position);
                
                // Each row view is inflated once and then reused; the holder in its tag avoids
                // repeating the name view lookup.
                if (convertView == null) {
                    convertView = controller.getActivity().getLayoutInflater().inflate(R.layout.component_school_list_element_display, parent, false);
                    convertView.setTag(new SchoolViewHolder(convertView));
                }
                
                ((SchoolViewHolder) convertView.getTag()).nameView.setText(schoolName);
                
                return convertView;
            }
            
            public String getSchoolName(int position) {
                return schools.get(position).name;
            }
            
            @Override
            public int getCount() {
                return schools.size();
            }
            
            @Override
            public Object getItem(int position) {
                return getSchoolName(position);
            }
        };
        
        resultsList.setAdapter(arrayAdapter);
    }
    
    /**
     * Caches the name text view of a reused row.
     */
    private static final class SchoolViewHolder {
        final TextView nameView;
        
        SchoolViewHolder(View convertView) {
            nameView = convertView.findViewById(R.id.component_school_list_element_display_school_name);
        }
    }
    
    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.SELECT_SCHOOL;
    }
}
