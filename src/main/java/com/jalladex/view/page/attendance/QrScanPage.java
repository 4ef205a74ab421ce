/*
 * Camera page that reads QR codes and submits them for attendance. viewAdded starts the reader
 * after a short delay; each scanned value goes from handleScanResult to submitScan on the UI
 * thread, which passes it to the navigation helper and reacts to the AttendanceResult it returns.
 * The submitting flag is shared by both steps and blocks new scans while a submission is pending.
 * kill stops the camera, and the info button opens the help overlay.
 */
package com.jalladex.view.page.attendance;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.ripple.SquareSpinnerDrawable;
import com.jalladex.androidutils.view.uicomponents.QRCodeReaderViewWrapper;
import com.jalladex.androidutils.view.uicomponents.QRCodeReaderViewWrapper.ReaderCallbacks;
import com.jalladex.controller.AttendanceController;
import com.jalladex.controller.AttendanceController.AttendanceResult;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.utils.cache.resolve.value.model.IntProvider;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.readyeducation.vistacollege.R;

public class QrScanPage extends ClosableSubPage {

	private QRCodeReaderViewWrapper qrReader;
	/**
	 * Set when a scan is submitted and cleared only on ACKNOWNLEDGED_FAILURE, so after a prompt or
	 * a success every later scan is ignored.
	 */
	private boolean submitting = false;
	
	public QrScanPage(@NonNull MainViewController mainView) {
		super(mainView);
	}
	
	@NonNull
	private ReaderCallbacks createReaderCallbacks() {
		return new ReaderCallbacks() {
			@Override
			protected String getRetryLabel() {
				return controller.getActivity().getString(R.string.retry);
			}
			
			@Override
			protected void onRetry(@NonNull Runnable retryAction) {
				// The same retryAction is passed for both outcomes of the permission request, so
				// the reader tries again either way.
				controller.getActivity().getPermissionHandler().requestPermission(5, true, retryAction, retryAction);
			}
			
			@Override
			protected void onScanned(String value) {
				handleScanResult(value);
			}
			
			@Override
			protected String getHint() {
				return null;
			}
			
			@Override
			protected String getErrorMessage() {
				return controller.getActivity().getString(R.string.could_not_start_camera);
			}
			
			@Override
			protected IntProvider getAnalyticsAction() {
				return AnalyticsAction.RETRY_START_CAMERA;
			}
		};
	}
	
	/**
	 * Checked here and again in submitScan, since the flag can change between this check and the
	 * posted run on the UI thread.
	 */
	private void handleScanResult(final String value) {
		if (submitting) {
			return;
		}
		
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				submitScan(value);
			}
		});
	}
	
	
	/**
	 * Null or empty values are skipped. A displayed prompt hides the spinner but keeps submitting
	 * set, a failure hides it and allows scanning again, and a success closes the page.
	 */
	private void submitScan(final String result) {
		if (!submitting && !CommonUtils.isEmpty(result)) {
			setWaitViewVisible(true);
			submitting = true;
			controller.getNavigationHelper().processScan(result, new NonNullResultCallback<AttendanceController.AttendanceResult>() {
				@Override
				public void result(@NonNull AttendanceResult result) {
					if (result == AttendanceResult.RESULT_PROMPT_DISPLAYED) {
						setWaitViewVisible(false);
					}
					else if (result == AttendanceResult.ACKNOWNLEDGED_FAILURE) {
						setWaitViewVisible(false);
						submitting = false;
					}
					else if (result == AttendanceResult.ACKNOWNLEDGED_SUCCESS) {
						closeSubPage();
					}
				}
			});
		}
	}
	
	
	@Override
	protected void actionInfoButton(@NonNull ActionCallback actionCallback) {
		openPage(new QrScanHelpPage(mainView));
		actionCallback.performDefault();
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.QR_SCAN;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_qr_scanning;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.scan;
	}
	
	@Override
	protected void initComponents(View rootView) {
		qrReader = (QRCodeReaderViewWrapper) rootView.findViewById(R.id.subpage_scan_event_attendance_qr_code_reader_view_wrapper);
		
		final View cursorView = rootView.findViewById(R.id.subpage_scan_event_attendance_cursor);
		UiUtils.setBackgroundCompat(cursorView, new SquareSpinnerDrawable(controller.getActivity().getResources()));
		
		setWaitViewVisible(false);
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		// Wait briefly in the background, then start the camera on the UI thread
		controller.runInBackground(new Runnable() {
			@Override
			public void run() {
				// Waits 300 ms off the UI thread before the camera starts.
				CommonUtils.sleep(300);
				
				controller.getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// The page may have been killed during the delay; starting the reader then
						// would open the camera for a page that is gone.
						if (isKilled())
							return;
						
						qrReader.start(controller.getActivity(), createReaderCallbacks());
					}
				});
			}
		});
	}
	
	@Override
	public synchronized void kill() {
		super.kill();
		qrReader.stop();
	}
}
