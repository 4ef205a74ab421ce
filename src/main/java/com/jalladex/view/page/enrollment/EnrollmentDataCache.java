/*
 * Process-wide store for the enrollment pages, holding the selected classes, the integration
 * config and the current term, plus cached Futures of middleware calls. The load methods start or
 * reuse a Future and wrap it in an EnrollmentPage.ListLoadTask run on ThreadPool's executor, which
 * delivers the result to a DataCallback. The get methods call Future.get(), blocking the calling
 * thread until the call finishes. Failures are printed and turned into null or empty lists.
 * setConfig must run before most loads, since they read integrationConfig.url directly.
 */
package com.jalladex.view.page.enrollment;

import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.middlewareapi.ThreadPool;
import com.jalladex.middlewareapi.resource.AcadCareers;
import com.jalladex.middlewareapi.resource.Campuses;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.Institutions;
import com.jalladex.middlewareapi.resource.Terms;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationConfigData;
import com.jalladex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.json.JSONObject;

class EnrollmentDataCache {
	
	/**
	 * Created lazily by getInstance; reset() nulls it so the next getInstance starts with an empty
	 * cache.
	 */
	private static EnrollmentDataCache instance;
	
	String baseUrl;
	EnrollmentClass primaryClass;
	EnrollmentClass secondaryClass;
	EnrollmentClass pendingClass;
	JSONObject enrollParams;
	ArrayAdapter<Terms> termAdapter;
	IntegrationConfigData integrationConfig;
	Terms currentTerm;
	
	private Future<Institutions> institutionFuture;
	private Future<List<Terms>> termsFuture;
	private Future<List<Terms>> allTermsFuture;
	private Future<List<Campuses>> campusesFuture;
	private Map<String, Future<List<AcadCareers>>> acadCareersFutures;
	private Map<String, Future<List<EnrollmentClass>>> currentEnrollmentsFutures;
	
	/**
	 * Set by removeCurrentEnrollments and only read by code that uses this field.
	 */
	boolean cacheInvalidated;

	private EnrollmentDataCache() {}

	@NonNull
	static EnrollmentDataCache getInstance() {
		if(instance == null) {
			synchronized(EnrollmentDataCache.class) {
				if(instance == null) {
					instance = new EnrollmentDataCache();
				}
			}
		}
		return instance;
	}
	
	@NonNull
	List<Terms> getAllTerms() {
		if(allTermsFuture == null) {
			return new ArrayList<>();
		}
		try {
			List<Terms> allTerms = allTermsFuture.get();
			return allTerms == null ? new ArrayList<Terms>() : allTerms;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<>();
	}
	
	@Nullable
	List<Campuses> getCampuses() {
		if(campusesFuture == null) {
			final String institution = getInstitutionName();
			final String baseUrl = integrationConfig == null ? null : integrationConfig.url;
			if(baseUrl == null) {
				return null;
			}
			campusesFuture = MWAPIEnrollment.callCampusList(baseUrl, institution);
		}
		try {
			return campusesFuture.get();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@NonNull
	private List<EnrollmentClass> getCurrentEnrollments(@NonNull String termNo) {
		if(currentEnrollmentsFutures == null) {
			return new ArrayList<>();
		}
		if(currentEnrollmentsFutures.get(termNo) == null) {
			return new ArrayList<>();
		}
		try {
			List<EnrollmentClass> currentEnr = currentEnrollmentsFutures.get(termNo).get();
			return currentEnr == null ? new ArrayList<EnrollmentClass>() : currentEnr;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<>();
	}
	
	/**
	 * baseUrl is replaced only when the new config carries a url; a null config or url keeps the
	 * previous baseUrl.
	 */
	static void setConfig(@Nullable IntegrationConfigData config) {
		final EnrollmentDataCache data = getInstance();
		data.integrationConfig = config;
		if(data.integrationConfig != null && data.integrationConfig.url != null) {
			data.baseUrl = data.integrationConfig.url;
		}
	}
	
	@NonNull
	static Map<String, Campuses> getCampusesByDescr() {
		final EnrollmentDataCache data = EnrollmentDataCache.getInstance();
		final List<Campuses> campuses = data.getCampuses();
		if (campuses == null) {
			return new HashMap<>();
		}
		final Map<String, Campuses> campusesByName = new HashMap<>();
		for (final Campuses campus : campuses) {
			final String campDescr = campus.CampusDescr;
			if (CommonUtils.isBlank(campDescr)) {
				continue;
			}
			if (!campusesByName.containsKey(campDescr)) {
				campusesByName.put(campDescr, campus);
			}
		}
		return campusesByName;
	}

	@Nullable
	List<AcadCareers> getAcadCareers(@NonNull String campus) {
		if(acadCareersFutures == null) {
			acadCareersFutures = new HashMap<>();
		}
		if(acadCareersFutures.get(campus) == null) {
			final String baseUrl = integrationConfig == null ? null : integrationConfig.url;
			if(baseUrl == null) {
				return null;
			}
			acadCareersFutures.put(campus, MWAPIEnrollment.callAcadCareers(baseUrl, campus));
		}
		try {
			return acadCareersFutures.get(campus).get();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@NonNull
	List<EnrollmentClass> getClassesForTerm(@Nullable Terms enrTerm) {
		if(enrTerm == null) {
			return new ArrayList<>();
		}
		return getCurrentEnrollments(enrTerm.TermNo);
	}

	void loadClassDetails(@NonNull EnrollmentClass mainClass, @Nullable DataCallback<List<EnrollmentClass>> callback) {
		loadClassDetailsForSection(mainClass, null, callback);
	}
	
	/**
	 * Not cached: every call starts a new details request. A null classNo falls back to the main
	 * class's own number. A missing url still reports onSuccess(null) so callers leave their
	 * loading state.
	 */
	void loadClassDetailsForSection(@NonNull EnrollmentClass mainClass, @Nullable String classNo, @Nullable DataCallback<List<EnrollmentClass>> subjectClassCallback) {
		final String baseUrl = integrationConfig.url;
		if(baseUrl == null) {
			if(subjectClassCallback != null) {
				subjectClassCallback.onSuccess(null);
			}
			return;
		}
		final Future<List<EnrollmentClass>> future = MWAPIEnrollment.callClassesDetail(baseUrl, mainClass.institution, mainClass.termNo, classNo == null ? mainClass.classNo : classNo, mainClass.acadCareer);
		new EnrollmentPage.ListLoadTask<>(future, subjectClassCallback).executeOnExecutor(ThreadPool.getExecutor());
	}

	/**
	 * current true uses the current-terms future, false the all-terms future; each is created once
	 * and reused, so later calls get the same result.
	 */
	void loadTerms(@Nullable DataCallback<List<Terms>> callback, boolean current) {
		EnrollmentPage.ListLoadTask<Terms> task;
		if(current) {
			if(termsFuture == null) {
				final String baseUrl = integrationConfig.url;
				if(baseUrl == null) {
					if(callback != null) {
						callback.onSuccess(null);
					}
					return;
				}
				termsFuture = MWAPIEnrollment.callTerms(baseUrl, true);	
			}
			task = new EnrollmentPage.ListLoadTask<>(termsFuture, callback);
		} else {
			if(allTermsFuture == null) {
				final String baseUrl = integrationConfig.url;
				if(baseUrl == null) {
					if(callback != null) {
						callback.onSuccess(null);
					}
					return;
				}
				allTermsFuture = MWAPIEnrollment.callTerms(baseUrl, false);
			}
			task = new EnrollmentPage.ListLoadTask<>(allTermsFuture, callback);
		}
		task.executeOnExecutor(ThreadPool.getExecutor());
	}
	
	/**
	 * Fetches the cart for termNo on every call without keeping the future.
	 */
	void loadShoppingCart(@NonNull String termNo, @Nullable DataCallback<List<EnrollmentClass>> shoppingCartCallback) {
		final String baseUrl = integrationConfig.url;
		if(baseUrl == null) {
			if(shoppingCartCallback != null) {
				shoppingCartCallback.onSuccess(null);
			}
			return;
		}
		final Future<List<EnrollmentClass>> future = MWAPIEnrollment.callShoppingCartList(baseUrl, termNo);
		new EnrollmentPage.ListLoadTask<>(future, shoppingCartCallback).executeOnExecutor(ThreadPool.getExecutor());
	}
	
	@NonNull
	List<EnrollmentClass> getCurrentTermClasses() {
		if(currentTerm == null) {
			return new ArrayList<>();
		}
		return getClassesForTerm(currentTerm);
	}

	void reset() {
		instance = null;
	}
	
	/**
	 * Forgets the enrollment future for termNo so the next loadCurrentEnrollments refetches, and
	 * marks the cache invalidated.
	 */
	void removeCurrentEnrollments(@NonNull String termNo) {
		if(currentEnrollmentsFutures == null) {
			return;
		}
		currentEnrollmentsFutures.remove(termNo);
		cacheInvalidated = true;
	}
	
	/**
	 * Stores the future per term before running the task, so getClassesForTerm can later block on
	 * the same call.
	 */
	void loadCurrentEnrollments(@NonNull String termNo, @Nullable DataCallback<List<EnrollmentClass>> currentEnrollmentCallback) {
		if(currentEnrollmentsFutures == null) {
			currentEnrollmentsFutures = new HashMap<String, Future<List<EnrollmentClass>>>();
		}
		Future<List<EnrollmentClass>> future = currentEnrollmentsFutures.get(termNo);
		if(future == null) {
			final String baseUrl = integrationConfig.url;
			if(baseUrl == null) {
				if(currentEnrollmentCallback != null) {
					currentEnrollmentCallback.onSuccess(null);
				}
				return;
			}
			future = MWAPIEnrollment.callCurrentEnrollments(baseUrl, termNo);
			currentEnrollmentsFutures.put(termNo, future);
		}
		new EnrollmentPage.ListLoadTask<>(future, currentEnrollmentCallback).executeOnExecutor(ThreadPool.getExecutor());
	}
	
	@NonNull
	String getInstitutionName(){
		if(institutionFuture == null) {
			institutionFuture = MWAPIEnrollment.callInstitutionDetails(baseUrl);
		}
		try {
			final Institutions details = institutionFuture.get();
			if(details != null) {
				return details.institution;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	void removeCurrentTermEnrollments() {
		if(currentTerm == null) {
			return;
		}
		removeCurrentEnrollments(currentTerm.TermNo);
	}
	
	/**
	 * Starts the careers call for campus with no callback, so a later getAcadCareers finds the
	 * future already running or done; it returns silently without a url.
	 */
	void preloadAcadCareers(@NonNull String campus) {
		if(acadCareersFutures == null) {
			acadCareersFutures = new HashMap<>();
		}
		Future<List<AcadCareers>> future = acadCareersFutures.get(campus);
		if(future == null) {
			final String baseUrl = integrationConfig.url;
			if(baseUrl == null) {
				return;
			}
			future = MWAPIEnrollment.callAcadCareers(baseUrl, campus); 
			acadCareersFutures.put(campus, future);
		}
		new EnrollmentPage.ListLoadTask<>(future, null).executeOnExecutor(ThreadPool.getExecutor());
	}
}
