/*
 * Serves the app's white-label settings: the built-in JSON config from a raw resource is parsed
 * once and cached, and every config getter reads keys from that cached object. When the running
 * package is one of the generic builds, loading also merges values from text files in the devFiles
 * directory and collects test credentials. Those files let a chosen environment URL, API key,
 * client id and forced language replace the built-in ones. The save methods write the files, and
 * applyWhiteLabelConfig drops the cache so the next read rebuilds it. The directory must already
 * exist, through createDevFilesDir, before any save or getWlOverrides call, or they throw.
 */
package com.jalladex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.tuple.NonNullPair;
import com.readyeducation.vistacollege.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Override files are read from the "devFiles" directory inside the package's external files directory,
// e.g. Android/data/<package>/files/devFiles.

public class AppFlags {

    /**
     * Set again on every config load; true only for the three generic package names, and nothing
     * is read from the override files while it is false.
     */
    public static boolean devMode;

    /**
     * Null until loadConfig first runs, and again after applyWhiteLabelConfig; a failed parse also
     * leaves it null, so the next read tries again.
     */
    private static JSONObject configCache;

    /**
     * Each config load in dev mode appends the pairs from credentials.json, so the list must be
     * cleared whenever the cache is dropped or the same pairs would be added twice.
     */
    public static final List<NonNullPair<String, String>> credentialOverrides = new ArrayList<>();

    /**
     * Writes or removes the three override files without touching the cached config, so the change
     * shows only after the cache is rebuilt.
     */
    public static void saveOverride(@NonNull Context context,
                                    @Nullable WlOverride override,
                                    @Nullable Integer clientId) throws IOException {

        String devFilesPath = getDevFilesPath(context);
        // getDevFilesPath is null both when external storage is missing and when the devFiles
        // directory has not been created.
        if (devFilesPath == null) throw new RuntimeException("Can't find wl override files directory");

        String envUrlFilePath = devFilesPath + File.separator + "env_url.txt";
        String apiKeyFilePath = devFilesPath + File.separator + "api_key.txt";
        String clientIdFilePath = devFilesPath + File.separator + "client_id.txt";

        if (override == null) {

            // A null override removes all three files; delete results are ignored, so files that
            // are already gone cause no error.
            new File(envUrlFilePath).delete();

            new File(apiKeyFilePath).delete();

            new File(clientIdFilePath).delete();

        } else {

            CommonUtils.writeFile(envUrlFilePath, override.apiEnvUrl.getBytes());

            CommonUtils.writeFile(apiKeyFilePath, override.apiKey.getBytes());

            // A null client id is stored as an empty file, which putOverrideExtras reads back as
            // no client id rather than trying to parse it.
            CommonUtils.writeFile(clientIdFilePath, (clientId == null ? "" : clientId.toString()).getBytes());
        }
    }

    /** saves the override and applies it: the config served from now on is the chosen environment's and client's (the built-in one when null) */
    public static void applyWhiteLabelConfig(@NonNull Context context, @Nullable WlOverride override, @Nullable Integer clientId) throws IOException, JSONException {
        saveOverride(context, override, clientId);
        credentialOverrides.clear(); // loading the config again reads them again
        configCache = null;
        // Rebuilding the config reads the files just written, but it merges them only for generic
        // packages, so the three values are also put directly to make them apply in any package. A
        // null clientId removes the client id key, since org.json's put removes a key when given
        // null.
        if (override != null) loadConfig(context).put("com.jalladex.ws.apikey", override.apiKey).put("com.jalladex.ws.url", override.apiEnvUrl).put("com.jalladex.clientid", clientId);
    }

    /**
     * Takes effect only at the next config load, since the cache is left alone.
     */
    public static void setForcedLanguage(@NonNull Context context, @Nullable String languageCodeToForce) throws IOException {

        String devFilesPath = getDevFilesPath(context);
        if (devFilesPath == null) throw new RuntimeException("Can't find wl override files directory");

        String enforcedLanguageFilePath = devFilesPath + File.separator + "forced_language.txt";

        // A null code leaves an empty file rather than none, so the next load in dev mode sets the
        // enforced locale to an empty string instead of keeping the built-in value.
        CommonUtils.writeFile(enforcedLanguageFilePath, (languageCodeToForce == null ? "" : languageCodeToForce).getBytes());
    }

    /**
     * Runs inside loadConfig on the freshly parsed config; an exception here leaves that config
     * cached with only the overrides put before the failure.
     */
    private static void putOverrideExtras(@NonNull Context context, @NonNull JSONObject extras) throws IOException, JSONException {

        devMode = isGenericPackage(context);

        if (devMode) {

            String devFilesPath = getDevFilesPath(context);

            // Appends to the shared list; clearing it is left to the caller.
            credentialOverrides.addAll(loadCredentials(context));

            String envUrlFilePath = devFilesPath + File.separator + "env_url.txt";
            String apiKeyPath = devFilesPath + File.separator + "api_key.txt";
            String clientIdPath = devFilesPath + File.separator + "client_id.txt";

            String envUrl = CommonUtils.readFile(new File(envUrlFilePath));
            String apiKey = CommonUtils.readFile(new File(apiKeyPath));
            String clientIdStr = CommonUtils.readFile(new File(clientIdPath));
            // A file holding non-numeric text throws here, before the locale and environment
            // overrides below are applied. That cancels all of them while the built-in config
            // stays in use.
            Integer clientId = CommonUtils.isEmpty(clientIdStr) ? null : Integer.parseInt(clientIdStr);

            File forceLanguageFile = new File(devFilesPath + File.separator + "forced_language.txt");
            if (forceLanguageFile.exists()) {
                String forcedLocale = CommonUtils.readFile(forceLanguageFile);
                extras.put("com.jalladex.enforced_locale", forcedLocale);
            }

            // The environment is switched only when both URL and key are non-empty. The client id
            // is put even when null, which removes the built-in client id from the config.
            if (! (CommonUtils.isEmpty(envUrl) || CommonUtils.isEmpty(apiKey))) {
                extras.put("com.jalladex.ws.apikey", apiKey);
                extras.put("com.jalladex.ws.url", envUrl);
                extras.put("com.jalladex.clientid", clientId);
            }
        }
    }

    /**
     * Matches exact names only, so a package with any other suffix is not treated as generic.
     */
    public static boolean isGenericPackage(Context context) {
        String packageName = getAppPackage(context);

        return "com.readyeducation.generic".equals(packageName)
                || // debug version of generic apk
                "com.readyeducation.generic.debug".equals(packageName)
                || // beta version of generic apk
                "com.readyeducation.generic.beta".equals(packageName);

    }

    /**
     * One selectable environment from the config's override list; the constructor throws
     * JSONException if name, api_env_url or api_key is missing.
     */
    public final static class WlOverride {
        public final String   name;
        public final String   apiEnvUrl;
        public final String   apiKey;

        WlOverride(JSONObject obj) throws JSONException {
            name = obj.getString("name");
            apiEnvUrl = obj.getString("api_env_url");
            apiKey = obj.getString("api_key");
        }

    }

    /**
     * Null when the config could not be loaded, the key is absent or the value is not a number;
     * org.json's getInt also accepts numeric strings such as "7".
     */
    @Nullable
    private static Integer getConfigInt(Context context, String key) {
        Integer out = null;

        JSONObject config = loadConfig(context);
        if (config != null && config.has(key)) {
            try {
                out = config.getInt(key);
            } catch(Throwable e) {
                e.printStackTrace();
            }
        }
        return out;
    }

    public static String getAppName(Context context) {
        final ApplicationInfo applicationInfo = context.getApplicationInfo();

        final PackageManager packageManager = context.getPackageManager();

        return packageManager.getApplicationLabel(applicationInfo).toString();
    }

    // Number made of the digits of the version name's first word, without its first two digits
    public static int getAppVersionCode(Context context) {
        try {
            // For "2.4.1 beta" the first word "2.4.1" becomes "241" and then 1. A version name
            // with fewer than three digits, or "???" after a failed lookup, makes substring or
            // parseInt throw and gives 0.
            return Integer.parseInt(getAppVersionString(context).split(" ")[0].replaceAll("\\.", "").substring(2));
        } catch (Throwable e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Null when the config could not be loaded or the key is absent; org.json's getString turns a
     * non-string value such as a number into its text.
     */
    private static String getConfigString(Context context, String key) {
        String out = null;
        JSONObject config = loadConfig(context);

        if (config != null && config.has(key)) {
            try {
                out = config.getString(key);
            } catch(Throwable e) {
                e.printStackTrace();
            }
        }
        return out;
    }

    /**
     * Returns the installed package's version name, or "???" when the package manager lookup
     * fails.
     */
    public static String getAppVersion(Context context) {
        String app_ver = "???";
        try {

            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            app_ver = pinfo.versionName;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return app_ver;
    }

    /**
     * Same lookup and "???" fallback as getAppVersion; getAppVersionCode parses this value.
     */
    public static String getAppVersionString(Context context) {
        String app_ver = "???";
        try {

            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            app_ver = pinfo.versionName;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return app_ver;
    }

    @Nullable
    public static Integer getDefaultClientId(Context context) {
        // Null when no client id is configured, including after an override was applied with a
        // null client id.
        return getConfigInt(context, "com.jalladex.clientid");
    }

    public static String getEnforcedLocale(Context context) {
        return getConfigString(context, "com.jalladex.enforced_locale");
    }

    public static String getApiKey(Context context) {
        return getConfigString(context, "com.jalladex.ws.apikey");
    }

    public static String getApiUrl(Context context) {
        return getConfigString(context, "com.jalladex.ws.url");
    }

    @NonNull
    public static String getApiEnvironmentName(Context context) {
        String apiUrl = getApiUrl(context);
        if (apiUrl.startsWith("https://api")) {
            return "US";
        }
        if (apiUrl.startsWith("https://usstagingapi")) {
            return "STG";
        }
        if (apiUrl.startsWith("https://canapi")) {
            return "CAN";
        }
        return "???";
    }

    public static int getDebugLogsVerboseLevel(Context context) {
        Integer level = getConfigInt(context, "com.jalladex.debuglogsverboselevel");
        // A missing or non-numeric setting means level 0.
        return level == null ? 0 : level;
    }

    public static String getSupportEmail(Context context) {
        return getConfigString(context, "com.jalladex.support.email");
    }

    /** the help centre web API's address; the built-in host unless the config names another */
    public static String getHelpCenterUrl(Context context) {
        String url = getConfigString(context, "com.jalladex.helpcenter.url");
        return url == null ? "https://helpcenter.example" : url;
    }

    /** the Google Maps web services' address (walking directions); the built-in host unless the config names another */
    public static String getMapsApiUrl(Context context) {
        String url = getConfigString(context, "com.jalladex.maps.url");
        return url == null ? "http://maps.googleapis.com" : url;
    }

    public static String getPrivacyPolicyUrl(Context context) {
        return getConfigString(context, "com.jalladex.privacypolicy.url");
    }

    public static String getAppPackage(Context context) {
        return context.getPackageName();
    }

    public static String getMarketUrl(Context context) {
        // Read through UiUtils under its own key, not from the JSON config, so white-label
        // overrides do not change it.
        return UiUtils.getMetaDataString(context, "com.jalladex.googleplayservices.marketurl");
    }

    /**
     * Must run before saveOverride, setForcedLanguage or getWlOverrides, which throw when the
     * directory is absent; does nothing when external storage is unavailable.
     */
    public static void createDevFilesDir(@NonNull Context context) {
        File devFilesDir = getDevFilesDir(context);
        if (devFilesDir == null) return;

        if (! devFilesDir.isDirectory()) {
            devFilesDir.mkdirs();
        }
    }

    /**
     * Reads configCache directly without loading it, so before the first config load the lookup
     * fails, the error is printed and the list comes back empty.
     */
    public static List<WlOverride> getWlOverrides(@NonNull Context context) {
        if (getDevFilesPath(context) == null) throw new RuntimeException("Can't find wl override files directory");

        List<WlOverride> overrides = new ArrayList<>();
        try {
            // A missing key or a malformed entry ends the loop, and the entries already built are
            // still returned.
            JSONArray overridesJson = configCache.getJSONArray("com.jalladex.wl.overrides");
            for (int i = 0; i < overridesJson.length(); i++) {
                overrides.add(new WlOverride(overridesJson.getJSONObject(i)));
            }
        } catch(Throwable e) {
            e.printStackTrace();
        }
        return overrides;
    }

    private static JSONObject loadConfig(Context context) {
        // Double-checked: the outer test skips the lock once loaded, and the inner test stops a
        // thread that waited on the lock from parsing again.
        if (configCache == null) {

            synchronized (AppFlags.class) {

                if (configCache == null) {
                    JSONObject config = null;

                    try {
                        config = new JSONObject(UiUtils.readRawResource(context, R.raw.wl_config));

                        putOverrideExtras(context, config);

                    } catch(Throwable e) {

                        e.printStackTrace();
                    } finally {
                        // Assigned in finally, so a parse failure stores null, which is retried on
                        // the next call. A failure in putOverrideExtras still keeps the parsed
                        // base config.
                        configCache = config;
                    }
                }
            }
        }

        return configCache;
    }

    @Nullable
    private static File getDevFilesDir(@NonNull Context context) {

        // Null when shared storage is not currently available.
        File externalStorageFilesDir = context.getExternalFilesDir(null);
        if (externalStorageFilesDir == null) return null;

        File devFilesDir = new File(externalStorageFilesDir.getAbsolutePath() + File.separator + "devFiles");

        return devFilesDir;
    }

    @Nullable
    private static String getDevFilesPath(@NonNull Context context) {
        File devFilesDir = getDevFilesDir(context);
        // Only an existing directory counts; a plain file named devFiles also gives null.
        if (devFilesDir != null && devFilesDir.isDirectory()) return devFilesDir.getAbsolutePath();

        return null;
    }

    /**
     * Returns an empty list when the directory or credentials.json is missing; the file holds an
     * array of two-element arrays, username then password.
     */
    @NonNull
    private static List<NonNullPair<String, String>> loadCredentials(@NonNull Context context) {

        List<NonNullPair<String, String>> credentials = new ArrayList<>();

        String devFilesPath = getDevFilesPath(context);
        if (devFilesPath == null) return credentials;

        File file = new File(devFilesPath + File.separator + "credentials.json");
        if (file.exists() == false) return credentials;

        try {
            JSONArray credJson = new JSONArray(CommonUtils.readFile(file));

            for (int i = 0; i < credJson.length(); i++) {
                JSONArray c = credJson.getJSONArray(i);

                credentials.add(new NonNullPair<String, String>(
                        c.getString(0), // username
                        c.getString(1)  // password
                ));
            }
        } catch(Throwable e) {
            // On a parse error the pairs read before it are kept.
            e.printStackTrace();
        }

        return credentials;
    }

}
