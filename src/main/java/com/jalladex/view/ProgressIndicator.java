/*
 * Tracks pending work counts keyed by id and shows one shared progress bar while any id is
 * registered. setCount and clearCount may be called from any thread: they update a synchronized
 * map, total it under the map's lock, and post the result to the UI thread. Updates are ignored
 * until findProgressViews has found the views.
 */
package com.jalladex.view;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import com.readyeducation.vistacollege.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ProgressIndicator {
  
  private View  progressContainer;
  private ProgressBar progressBar;

  /**
   * Maps each caller id to its count, and the number of ids decides whether the bar shows.
   */
  private final Map<Integer, Integer> pendingProgress = Collections.synchronizedMap(new HashMap<>());
  
  private final Activity activity;
  
  public ProgressIndicator(Activity activity) {
    this.activity = activity;
  }

  /**
   * progress is the number of ids and pendingProgress is the sum of their counts. The bar value is
   * the sum divided by the number of ids: ids holding 30 and 50 give 80 / 2 = 40. Zero ids hides
   * the container before any division happens.
   */
  private void updateProgress(int progress, int pendingProgress) {
    if (progressContainer == null || progressBar == null) {
      return;
    }

    if (progress == 0) {
      if (progressContainer.getVisibility() != View.GONE) {
        progressContainer.setVisibility(View.GONE);
      }
    } else {
      if (progressContainer.getVisibility() != View.VISIBLE) {
        progressContainer.setVisibility(View.VISIBLE);
      }

      int progressPercent = pendingProgress / progress;
      progressBar.setProgress(progressPercent);
    }
  }
  
  public void clearCount(int id) {
    pendingProgress.remove(id);
    notifyProgressChanged();
  }

  public void setCount(int id, int progress) {
    pendingProgress.put(id, progress);
    notifyProgressChanged();
  }
  
  private void notifyProgressChanged() {
    int progress = 0;
    int pendingProgress = 0;
    
    // Iterating a synchronizedMap's values needs a manual lock on the map; size and sum are taken
    // together under it.
    synchronized (this.pendingProgress) {
      progress = this.pendingProgress.size();
      for (Integer value : this.pendingProgress.values()) {
        pendingProgress += value;
      }
    }
    
    final int finalProgress = progress;
    final int finalPendingProgress = pendingProgress;
    
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        updateProgress(finalProgress, finalPendingProgress);
      }
    });
  }

  /**
   * Busy while any id is present, even one whose count is 0.
   */
  public boolean isBusy() {
    return !pendingProgress.isEmpty();
  }

  void findProgressViews() {
    progressContainer = activity.findViewById(R.id.main_progressbar_container);
    progressBar = activity.findViewById(R.id.main_progressbar);
  }

}
