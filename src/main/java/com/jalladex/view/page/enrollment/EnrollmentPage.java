/*
 * Base class for enrollment subpages, holding their shared setup, class-availability rules and
 * calls to the enrollment middleware. initComponents runs setupViews, which fills context,
 * progress and the shared EnrollmentDataCache; methods that use state, context or progress depend
 * on it having run. Each network call returns a Future from MWAPIEnrollment, which ListLoadTask or
 * ResultLoadTask waits on using the shared ThreadPool executor. These tasks call
 * DataCallback.onStart before the wait and onSuccess with the result afterwards. findPage and
 * setHeader work with the page stack and the common header views.
 */
package com.jalladex.view.page.enrollment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.R;
import androidx.appcompat.app.AlertDialog;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.androidutils.view.uicomponents.listview.StyledArrayAdapter;
import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.middlewareapi.ThreadPool;
import com.jalladex.middlewareapi.resource.AbstractMWResource;
import com.jalladex.middlewareapi.resource.EnrollStatus;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.Terms;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.ClosableSubPage;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.json.JSONObject;

abstract class EnrollmentPage<T extends EnrollmentPage.EnrollmentArgs> extends ClosableSubPage {
	
	/**
	 * Waits for a list result off the main thread. onStart runs before the wait, and onSuccess
	 * runs afterwards with the list. On any exception the list is null, so callbacks must treat
	 * null as failure.
	 */
	static class ListLoadTask<T extends AbstractMWResource> extends AsyncTask<Void, Void, List<T>> {
		private final Future<List<T>> future;
		private final DataCallback<List<T>> callback;
		
		ListLoadTask(@NonNull Future<List<T>> future, @Nullable DataCallback<List<T>> callback) {
			this.future = future;
			this.callback = callback;
		}
		
		@Override
		protected List<T> doInBackground(Void... voids) {
			return fetchInBackground(voids);
		}
		
		@Override
		protected void onPreExecute() {
			if (callback != null) callback.onStart();
		}
		
		@Override
		protected void onPostExecute(List<T> result) {
			deliverResult(result);
		}
		
		/**
		 * Blocks on the future inside doInBackground; any exception, including interruption or
		 * execution failure, is logged and returns null.
		 */
		protected List<T> fetchInBackground(Void... voids) {
			List<T> result = null;
			try {
				result = future.get();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		protected void deliverResult(@Nullable List<T> result) {
			if (callback != null) {
				callback.onSuccess(result);
			}
		}
	}
	
	/**
	 * Single-result version of ListLoadTask with the same rules: onStart first, and onSuccess with
	 * null when the future failed.
	 */
	static class ResultLoadTask<T extends AbstractMWResource> extends AsyncTask<Void, Void, T> {
		private final Future<T> future;
		private final DataCallback<T> callback;
		
		ResultLoadTask(@NonNull Future<T> future, @Nullable DataCallback<T> callback) {
			this.future = future;
			this.callback = callback;
		}
		
		@Override
		protected T doInBackground(Void... voids) {
			return fetchInBackground(voids);
		}
		
		@Override
		protected void onPreExecute() {
			if (callback != null) callback.onStart();
		}
		
		@Override
		protected void onPostExecute(T result) {
			deliverResult(result);
		}
		
		protected T fetchInBackground(Void... voids) {
			T result = null;
			try {
				result = future.get();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		protected void deliverResult(@Nullable T result) {
			if (callback != null) {
				callback.onSuccess(result);
			}
		}
	}
	
	/**
	 * Carries the intent that getIntent exposes to subclasses.
	 */
	private final T args;
	private View rootView;
	
	/**
	 * Package-visible fields assigned in setupViews and read directly by subclasses, such as
	 * CollegeSchedulerPage's progress updates.
	 */
	RefreshHeaderAnimator progress;
	EnrollmentDataCache state;
	Context context;
	
	EnrollmentPage(MainViewController mainViewController, T args) {
		super(mainViewController);
		this.args = args;
	}
	
	/**
	 * Each blank count is read as 0, and a non-numeric count throws NumberFormatException. The
	 * result is true only when enrollment has reached its cap while the wait list still has room.
	 * For example, total 30 and cap 30 with a wait list of 2 of 5 gives true; when all fields are
	 * blank, 0 < 0 fails and the result is false.
	 */
	static boolean isFull(EnrollmentClass enrollmentClass) {
		String enrollmentTotalStr = enrollmentClass.enrollmentTotal;
		String enrollmentCapStr = enrollmentClass.enrollmentCap;

		String waitListTotalStr = enrollmentClass.waitListTotal;
		String waitListCap = enrollmentClass.waitListCap;

		int enrollmentTotal = !CommonUtils.isBlank(enrollmentTotalStr) ? Integer.parseInt(enrollmentTotalStr) : 0;
		int enrollmentCap = !CommonUtils.isBlank(enrollmentCapStr) ? Integer.parseInt(enrollmentCapStr) : 0;

		int waitListTotal = !CommonUtils.isBlank(waitListTotalStr) ? Integer.parseInt(waitListTotalStr) : 0;
		int waitListCapInt = !CommonUtils.isBlank(waitListCap) ? Integer.parseInt(waitListCap) : 0;

		return ((enrollmentTotal >= enrollmentCap) && (waitListTotal < waitListCapInt));
	}
	
	/**
	 * True when wait-list seats remain, no enrollment seats remain, and the status is not "E". For
	 * example, wait-list avail 3 and enrollment avail 0 with status "W" gives true, while status
	 * "E" gives false. Blank counts read as 0.
	 */
	static boolean isWaitListAvailable(@Nullable EnrollmentClass enrollmentClass) {
		if (enrollmentClass == null) return false;
		String waitListAvailStr = enrollmentClass.waitListAvail;
		String enrollmentAvailStr = enrollmentClass.enrollmentAvail;

		String enrollmentStatusStr = enrollmentClass.enrollmentStatus;

		boolean enrolledClassStatus = !CommonUtils.isBlank(enrollmentStatusStr) && enrollmentStatusStr.equals("E");

		int classWaitListAvail = !CommonUtils.isBlank(waitListAvailStr) ? Integer.parseInt(waitListAvailStr) : 0;
		int classEnrollmentAvail = !CommonUtils.isBlank(enrollmentAvailStr) ? Integer.parseInt(enrollmentAvailStr) : 0;

		return ((classWaitListAvail > 0) && (classEnrollmentAvail <= 0) && !enrolledClassStatus);
	}
	
	static boolean isWaitListOpen(@Nullable EnrollmentClass enrollmentClass) {
		if (enrollmentClass == null) return false;
		String enrollmentTotalStr = enrollmentClass.enrollmentTotal;
		String enrollmentCapStr = enrollmentClass.enrollmentCap;

		String waitListTotalStr = enrollmentClass.waitListTotal;
		String waitListCapStr = enrollmentClass.waitListCap;

		int enrollmentTotal = !CommonUtils.isBlank(enrollmentTotalStr) ? Integer.parseInt(enrollmentTotalStr) : 0;
		int enrollmentCap = !CommonUtils.isBlank(enrollmentCapStr) ? Integer.parseInt(enrollmentCapStr) : 0;

		int waitListTotal = !CommonUtils.isBlank(waitListTotalStr) ? Integer.parseInt(waitListTotalStr) : 0;
		int waitListCap = !CommonUtils.isBlank(waitListCapStr) ? Integer.parseInt(waitListCapStr) : 0;

		// The second operand is needed in both branches, so the result comes down to waitListTotal
		// < waitListCap. For example, 4 of 10 gives true whatever the enrollment counts are.
		return (((enrollmentTotal < enrollmentCap) || (waitListTotal < waitListCap)) &&
				(waitListTotal < waitListCap));
	}
	
	/**
	 * R in this file is AppCompat's, so the dialog theme comes from AppCompat while app layouts
	 * and ids use the full package. The dialog cannot be cancelled by the user, and without an
	 * inflater it has no content view.
	 */
	Dialog createProgressDialog(Context context, String title, String msg) {
		AlertDialog alertDialog =  new AlertDialog.Builder(context, R.style.Theme_AppCompat_Dialog_Alert).
				setCancelable(false).create();
		LayoutInflater inflater =
				(LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		if (inflater != null) {
			View view = inflater.inflate(com.readyeducation.vistacollege.R.layout.dialog_progress, null);
			((TextView)view.findViewById(com.readyeducation.vistacollege.R.id.dialog_title_id)).setText(title);
			((TextView)view.findViewById(com.readyeducation.vistacollege.R.id.dialog_message_id)).setText(msg);
			alertDialog.setView(view, 0, 0, 0, 0);
		}
		return alertDialog;
	}
	
	final Intent getIntent() {
		return args.getIntent();
	}
	
	@Nullable
	EnrollmentClass findRelatedClass(@NonNull Terms term, @NonNull EnrollmentClass clazz) {
		if (clazz.relatedClassNo == null) {
			return null;
		}
		List<EnrollmentClass> classes = state.getClassesForTerm(term);
		return findRelatedClass(classes, clazz);
	}
	
	@Nullable
	EnrollmentClass findRelatedClass(@NonNull List<EnrollmentClass> classes, @NonNull EnrollmentClass clazz) {
		if (clazz.relatedClassNo == null) {
			return null;
		}
		for (EnrollmentClass candidate : classes) {
			if (clazz.relatedClassNo.equals(candidate.classNo)) {
				return candidate;
				
			}
		}
		return null;
	}
	
	final String getString2(@StringRes int id) {
		return controller.getActivity().getString(id);
	}
	
	/**
	 * Subclasses override this and must call super first, because context, progress and state are
	 * assigned here.
	 */
	void setupViews(View view) {
		this.context = controller.getActivity();
		rootView = view;
		
		progress  = new RefreshHeaderAnimator(rootView);
		state = EnrollmentDataCache.getInstance();
		// The term adapter lives in the shared cache and is built only once, so every later page
		// reuses it along with its context.
		if (state.termAdapter != null) return;
		state.termAdapter = new StyledArrayAdapter<Terms>(context, com.readyeducation.vistacollege.R.layout.component_enrollment_spinner_item) {
			@NonNull
			@Override
			public View createItemView(int position, View recycledView, ViewGroup parent) {
				TextView textView = (TextView) super.createItemView(position, recycledView, parent);
				Terms item = getItem(position);
				if (item != null) {
					textView.setText(item.TermDescr);
				}
				return textView;
			}
			
			@Override
			public View getDropDownView(int position, @Nullable View recycledView, @NonNull ViewGroup parent) {
				// A recycled TextView is reused directly; otherwise the adapter's own drop-down
				// view is cast and relabelled with the term description.
				TextView textView = (recycledView instanceof TextView) ? (TextView) recycledView :
						(TextView) super.getDropDownView(position, recycledView, parent);
				Terms item = getItem(position);
				if (item != null) {
					textView.setText(item.TermDescr);
				}
				return textView;
			}
		};
		state.termAdapter.setDropDownViewResource(com.readyeducation.vistacollege.R.layout.component_enrollment_spinner_item_text);
	}
	
	/**
	 * Only attached children are checked, since getChildAt returns null past the visible rows and
	 * those are skipped. A checked radio button is cleared only when it carries an EnrollmentClass
	 * tag.
	 */
	void clearSelection(@Nullable REAListView listView) {
		if (listView == null) {return;}
		int itemCount = listView.getCount();
		for (int i = 0; i < itemCount; i++) {
			View itemView = listView.getChildAt(i);
			if (itemView == null) {
				continue;
			}
			RadioButton radioButton = (RadioButton) itemView.findViewById(com.readyeducation.vistacollege.R.id.enrollment_list_item_radio_button);
			if ((radioButton != null) && radioButton.isChecked()) {
				EnrollmentClass clazz = (EnrollmentClass) radioButton.getTag(com.readyeducation.vistacollege.R.id.enrollment_list_item_radio_button);
				if (clazz != null) {
					radioButton.setChecked(false);
				}
			}
		}
	}
	
	/**
	 * Like clearSelection, but it unchecks only the first visible checked row whose tagged class
	 * has the given number, then stops.
	 */
	void clearSelectionByClassNo(@Nullable REAListView listView, @Nullable String classNo) {
		if (listView == null || classNo == null) {return;}
		int itemCount = listView.getCount();
		for (int i = 0; i < itemCount; i++) {
			View itemView = listView.getChildAt(i);
			if (itemView == null) {
				continue;
			}
			RadioButton radioButton = (RadioButton) itemView.findViewById(com.readyeducation.vistacollege.R.id.enrollment_list_item_radio_button);
			if ((radioButton != null) && radioButton.isChecked()) {
				EnrollmentClass clazz = (EnrollmentClass) radioButton.getTag(com.readyeducation.vistacollege.R.id.enrollment_list_item_radio_button);
				if (clazz != null && classNo.equals(clazz.classNo)) {
					radioButton.setChecked(false);
					return;
				}
			}
		}
	}
	
	void dropClass(@NonNull EnrollmentClass clazz, @Nullable EnrollmentClass relatedClass, @Nullable DataCallback<EnrollStatus> callback) {
		dropClass(clazz, clazz.classNo, relatedClass, callback);
	}
	
	/**
	 * The related class, when present, is sent by its class number so that both linked sections
	 * are dropped in one call. The result reaches the callback on the main thread.
	 */
	void dropClass(@NonNull EnrollmentClass clazz, @NonNull String classNo, @Nullable EnrollmentClass relatedClass, @Nullable DataCallback<EnrollStatus> callback) {
		Future<EnrollStatus> future = MWAPIEnrollment.callDrop(state.baseUrl,
				clazz.institution,
				clazz.termNo,
				classNo,
				relatedClass == null ? null : relatedClass.classNo);
		ResultLoadTask<EnrollStatus> task = new ResultLoadTask<>(future, callback);
		task.executeOnExecutor(ThreadPool.getExecutor());
	}
	
	void enrollClass(@NonNull EnrollmentClass clazz,
	                 @NonNull String classNo,
	                 boolean checkClassAvail,
	                 @Nullable EnrollmentClass relatedClass,
	                 @Nullable DataCallback<EnrollStatus> callback) {
		// Without a cached base URL no request is made; onSuccess(null) is called right away and
		// onStart is skipped.
		if (state.baseUrl == null) {
			if (callback != null) callback.onSuccess(null);
			return;
		}
		Future<EnrollStatus> future = MWAPIEnrollment.callEnroll(state.baseUrl,
				clazz.institution,
				clazz.termNo,
				classNo,
				checkClassAvail,
				relatedClass == null ? null : relatedClass.classNo);
		ResultLoadTask<EnrollStatus> task = new ResultLoadTask<>(future, callback);
		task.executeOnExecutor(ThreadPool.getExecutor());
	}
	
	/**
	 * Convenience overloads default the class number to the class's own number and the related
	 * class to none.
	 */
	void enrollClass(@NonNull EnrollmentClass clazz, boolean checkClassAvail, @Nullable EnrollmentClass relatedClass, @Nullable DataCallback<EnrollStatus> callback) {
		enrollClass(clazz, clazz.classNo, checkClassAvail, relatedClass, callback);
	}
	
	void enrollClass(@NonNull EnrollmentClass clazz, boolean checkClassAvail, @Nullable DataCallback<EnrollStatus> callback) {
		enrollClass(clazz, checkClassAvail, null, callback);
	}
	
	/**
	 * Terms are fetched by running a class search with the cached enrollment parameters.
	 */
	void loadTerms(@Nullable DataCallback<List<EnrollmentClass>> callback) {
		searchClasses(state.enrollParams, callback);
	}
	
	/**
	 * Walks the pages in the order the container lists them, closing each enrollment page without
	 * animation. It stops at the first page of the requested class, which stays open, or at the
	 * first non-enrollment page.
	 */
	void findPage(@NonNull Class<? extends EnrollmentPage> clazz) {
		BasePage[] pages = (BasePage[]) controller.getPageStack().getPagesContainer().getPagesList().toArray(new BasePage[0]);
		for (BasePage page : pages) {
			if (clazz.equals(page.getClass())) {
				return;
			}
			if (!EnrollmentPage.class.isAssignableFrom(page.getClass())) {
				break;
			}
			page.closeSubPageWithoutAnimation();
		}
	}
	
	void setHeader(String title, View.OnClickListener clickListener) {
		((TextView) findViewById(com.readyeducation.vistacollege.R.id.header_title_id)).setText(title);
		findViewById(com.readyeducation.vistacollege.R.id.action_header_navigation_id).setOnClickListener(clickListener);
		
	}
	
	void searchClasses(@NonNull JSONObject params, @Nullable DataCallback<List<EnrollmentClass>> callback) {
		// The search future yields a NonNullPair whose first element holds the class list. A pool
		// thread unwraps it, and the ListLoadTask then waits for that unwrapped list, so any
		// failure reaches the callback as null.
		Future<?> future = MWAPIEnrollment.callSearch(state.baseUrl, params, 1);
		ThreadPool<List<EnrollmentClass>> pool = new ThreadPool<>();
			Future<List<EnrollmentClass>> threadPoolFuture = pool.schedule(new Callable<List<EnrollmentClass>>() {
			@SuppressWarnings("unchecked")
			@Override
			public List<EnrollmentClass> call() {
					List<EnrollmentClass> result = null;
				try {
						NonNullPair mipair = (NonNullPair) future.get();
						if (mipair != null) {
							result = (List<EnrollmentClass>) mipair.getFirst();
						}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
		});
		ListLoadTask<EnrollmentClass> task = new ListLoadTask<>(threadPoolFuture, callback);
		task.executeOnExecutor(ThreadPool.getExecutor());
	}
	
	final LayoutInflater getLayoutInflater() {
		return controller.getActivity().getLayoutInflater();
	}
	
	final Resources getPageResources() {
		return controller.getActivity().getResources();
	}
	
	@Override
	public boolean canBeClosedWithBackButton() {
		return true;
	}
	
	/**
	 * Hides the soft keyboard for this page's root view; rootView is set in setupViews.
	 */
	void unregisterListeners() {
		UiUtils.hideKeyboard(context, rootView);
	}
	
	/**
	 * Marked final so the set-up order lives in setupViews, which subclasses extend.
	 */
	@Override
	protected final void initComponents(View v) {
		setupViews(v);
	}
	
	@Override
	public boolean isFullScreen() {
		return true;
	}

	/**
	 * The no-argument constructor supplies an empty Intent, so getIntent is null only when null
	 * was passed in explicitly.
	 */
	public static class EnrollmentArgs {
		@Nullable
		final Intent intent;

		EnrollmentArgs() {
			this(new Intent());
		}

		EnrollmentArgs(@Nullable Intent intent) {
			this.intent = intent;
		}

		@Nullable
		Intent getIntent() {
			return intent;
		}
	}
}
