package com.jalladex.controller;

import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.cache.AppModel;
import com.jalladex.utils.CommonUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Keeps local copies of remote files, each named by the MD5 hex of its URL. Only one sync runs at
 * a time; busy guards it, and requests that arrive meanwhile set restartPending.
 */
public abstract class DownloadCache extends BaseController {

  private String cacheDirPath;
  private boolean stopped, busy, downloaded, restartPending, refreshQueued;

  DownloadCache(MainController app, AppModel config) {
    super(app, config);
  }

  @NonNull
  private String buildFilePath(String url) {
    return cacheDirPath + File.separator + CommonUtils.md5Hex(url);
  }

  /**
   * Filters out any URLs that don't look valid.
   *
   * @param fetchedUrls - the (possibly null) set of URLs to filter.
   *
   * @return a new set containing only valid URLs.
   */
  @NonNull
  private static Set<String> filterValidUrls(@Nullable Set<String> fetchedUrls) {
    // The TreeSet drops duplicate URLs and yields them in sorted order. Null input gives an empty
    // set.
    TreeSet<String> urls = new TreeSet<>();
    if (fetchedUrls == null) {
      return urls;
    }
    Iterator<String> it = fetchedUrls.iterator();
    while (it.hasNext()) {
      String url = it.next();
      if (URLUtil.isValidUrl(url)) {
        urls.add(url);
      }
    }
    return urls;
  }

  /**
   * Call when a sync is done or was skipped (only).
   */
  private synchronized void finishUpdate() {
    busy = false;
    if (restartPending) {
      restartPending = false;
      fetchUrls();
    } else if (downloaded || refreshQueued) {
      downloaded = false;
      refreshQueued = false;
      onCacheUpdated();
    }
  }

  protected abstract void fetchUrls();

  /**
   * Download the given resources.
   *
   * @param allUrls - the full URLs set to download.
   */
  private void syncUrls(Set<String> allUrls) {
    if (cacheDirPath == null) {
      ensureCacheDir();
      if (cacheDirPath == null) {
        // Failed to create the cache dir, so exit.
        finishUpdate();
        return;
      }
    }

    // Hash the full set of input URLs.
    TreeSet<String> allHashes = new TreeSet<>();
    Iterator<String> it = allUrls.iterator();
    while (it.hasNext()) {
      String url = it.next();
      allHashes.add(CommonUtils.md5Hex(url));
    }

    File[] files = new File(cacheDirPath).listFiles();

    if (files != null) {
      /*
       * Process all the files in the cache directory: refresh the timestamp of the ones still
       * of interest and remove older ones that are no longer of interest.
       */
      long delBefore = System.currentTimeMillis() - 15 * 24 * 3600 * 1000;
      long updateTimestamp = System.currentTimeMillis();
      for (File f : files) {
        // Touching the files still wanted keeps them clear of the age cutoff on later syncs.
        if (allHashes.contains(f.getName())) {
          f.setLastModified(updateTimestamp);
        } else if (f.lastModified() < delBefore) {
          // Clean up older files.
          f.delete();
        }
      }
    }

    it = allUrls.iterator();
    while (it.hasNext()) {
      String url = it.next();
      if (stopped) {
        break;
      }

      if (restartPending) {
        // An updated set of cacheable URLs needs to be fetched, so return asap.
        break;
      }

      String outPath = buildFilePath(url);
      File outFile = new File(outPath);
      if (!outFile.exists()) {

        /*
         * Download to a temp location and rename the result if the download succeeded.  Doing
         * this avoids leaving any partially downloaded files behind that won't get cleaned up.
         */
        File tmpFile = CommonUtils.downloadFile(url, outPath + ".tmp");
        if (tmpFile != null && tmpFile.renameTo(outFile)) {
          downloaded = true;
        }
      }
    }
    finishUpdate();
  }

  protected abstract String getCacheSubdir();

  private void ensureCacheDir() {
    try {
      File f = app.getActivity().getCacheDir();
      if (f != null && f.isDirectory()) {
        f = new File(f.getAbsolutePath() + File.separator + getCacheSubdir());
      } else {
        f = null;
      }
      // If there is no cache dir, f is null here, so the call throws. The catch logs it and
      // cacheDirPath stays null, which makes syncUrls finish without downloading.
      f.mkdirs();
      this.cacheDirPath = f.exists() && f.isDirectory() ? f.getAbsolutePath() : null;
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns an empty string when the file is not cached. If a sync is running, onCacheUpdated is
   * queued for its end.
   */
  @NonNull
  public synchronized String getLocalUrl(String remoteImageUrl) {
    String outPath = buildFilePath(remoteImageUrl);
    File f = new File(outPath);
    if (f.exists()) {
      return "file://" + outPath;
    }
    if (busy) {
      refreshQueued = true;
    }
    return "";
  }

  /**
   * @param fetchedUrls - a (possibly null) set of URLs to get and add to the cache.
   */
  void requestSync(Set<String> fetchedUrls) {
    if (stopped) {
      return;
    }

    // The URLs passed here are not kept. The running pass stops early and finishUpdate calls
    // fetchUrls for a fresh set.
    if (busy) {
      restartPending = true;
      return;
    }
    busy = true;
    final Set<String> urls = fetchedUrls;
    this.app.runInBackground(new Runnable() {
      @Override
      public void run() {
        syncUrls(filterValidUrls(urls));
      }
    });
  }

  @Override
  void onForegroundChanged(boolean isTop) {
    // Any foreground change stops syncing, and nothing in this class clears stopped.
    stopped = true;
  }
  
  void onCacheUpdated() {
  
  }
}
