/*
 * Wraps each enrollment middleware endpoint as a static method that builds a request URL from a
 * base URL and path or query parts, runs it through MWAPIBridge with the shared MWAPICredentials
 * instance, and returns a Future. The work runs on ThreadPool's shared executor, so the HTTP call
 * and JSON parsing happen off the caller's thread and results arrive only through Future.get. Each
 * task decodes the body as UTF-8 JSON and hands the object to the matching resource type's parse
 * method. Failures are printed or logged rather than thrown, and what a failed call returns
 * differs by method: an empty list, null, or a default pair.
 */
package com.jalladex.middlewareapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.logging.AppLogger;
import com.jalladex.middlewareapi.resource.AcadCareers;
import com.jalladex.middlewareapi.resource.Campuses;
import com.jalladex.middlewareapi.resource.ClassPlanner;
import com.jalladex.middlewareapi.resource.ClassSubjects;
import com.jalladex.middlewareapi.resource.EnrollStatus;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.Institutions;
import com.jalladex.middlewareapi.resource.InstructionModes;
import com.jalladex.middlewareapi.resource.Terms;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.utils.CommonUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class MWAPIEnrollment {
    /**
     * Requests the academic careers for one term, passing termNo as the term query parameter. The
     * method returns ret, a list created up front, so a missing body, malformed JSON or a null
     * parse result all give an empty list rather than null.
     */
    @NonNull
    public static Future<List<AcadCareers>> callAcadCareers(@NonNull final String wsBaseUrl, @NonNull final String termNo){
        return new ThreadPool<List<AcadCareers>>().schedule(
            new Callable<List<AcadCareers>>() {

                @Override
                public List<AcadCareers> call() {
                    List<AcadCareers> ret = new ArrayList<>();

                    String urlString = wsBaseUrl + "/acadcareers?term=" + termNo;
                    // build() yields the Response used here, and only its data bytes are read; the
                    // HTTP status code is not checked.
                    byte[] body = new MWAPIBridge.Builder().url(urlString).credentials(MWAPICredentials.getInstance()).build().data;
                    if (body != null) {
                        try {
                            String responseBody = new String(body, Charset.forName("UTF-8"));
                            JSONObject jsonObject = new JSONObject(responseBody);
                            List<AcadCareers> acadCareers = AcadCareers.parse(jsonObject);
                            if (acadCareers != null) {
                                ret.addAll(acadCareers);
                            }
                        } catch (Exception ex) {
                            // Any exception, including JSONException from malformed text, is
                            // printed and leaves ret empty instead of failing the Future.
                            ex.printStackTrace();
                        }
                    }else{
                        // A null body is logged under WS_API_CALLS with only the base URL, not the
                        // full request URL.
                        AppLogger.log(AppLogger.LogCategory.WS_API_CALLS, "Timed out waiting for a response from the network: " + wsBaseUrl);
                    }
                    return ret;
                }
            });
    }

    /**
     * Fetches the campuses of one institution and sorts them by description. Unlike
     * callAcadCareers, ret starts as null, so the Future yields null when the body is missing or
     * parsing throws.
     */
    @NonNull
    public static Future<List<Campuses>> callCampusList(@NonNull final String wsBaseUrl, @NonNull final String institution){
        return new ThreadPool<List<Campuses>>().schedule(
                new Callable<List<Campuses>>() {

                    @Override
                    public List<Campuses> call() {
                        List<Campuses> ret =  null;
                        // The institution passes through urlEncode as one path segment, so "ABC U"
                        // becomes "ABC%20U" and a '/' inside it becomes "%2F" instead of splitting
                        // the path.
                        String urlString = wsBaseUrl + "/campusList/" + urlEncode(institution);
                        MWAPIBridge.Response response = new MWAPIBridge.Builder().url(urlString).credentials(MWAPICredentials.getInstance()).build();
                        byte[] body = response.data;
                        if (body != null) {
                            try {
                                String responseBody = new String(body, Charset.forName("UTF-8"));
                                JSONObject jsonObject = new JSONObject(responseBody);
                                ret = Campuses.parse(jsonObject);
                                if (ret != null) {
                                    // The sort is in place and case-insensitive. A null
                                    // CampusDescr compares as "0000", so null versus "Main"
                                    // compares '0' (0x30) with 'm' and puts the null entry first.
                                    Collections.sort(ret, new Comparator<Campuses>() {
                                        @Override
                                        public int compare(Campuses o1, Campuses o2) {
                                            String s1 = o1.CampusDescr == null ? "0000" : o1.CampusDescr;
                                            String s2 = o2.CampusDescr == null ? "0000" : o2.CampusDescr;
                                            return s1.compareToIgnoreCase(s2);
                                        }
                                    });
                                }
                            } catch (Exception ex) {
                                // If Campuses.parse throws, ret is still null at this point, so
                                // callers must check the value for null.
                                ex.printStackTrace();
                            }
                        }else{
                            AppLogger.log(AppLogger.LogCategory.WS_API_CALLS, "Timed out waiting for a response from the network: " + urlString);
                        }
                        return ret;
                    }
                });
    }

    /**
     * Loads the class details for one class, using four encoded path segments in the order
     * institution, term, classNo, acadCareer. Every failure path returns the empty list created up
     * front.
     */
    @NonNull
    public static Future<List<EnrollmentClass>> callClassesDetail(@NonNull final String wsBaseUrl, @NonNull final String institution, @NonNull final String term,
                                                                  @NonNull final String classNo, @NonNull final String acadCareer){
        return new ThreadPool<List<EnrollmentClass>>().schedule(
                new Callable<List<EnrollmentClass>>() {

                    @Override
                    public List<EnrollmentClass> call() {
                        List<EnrollmentClass> ret =  new ArrayList<>();
                        String urlString = wsBaseUrl + "/classes/" + urlEncode(institution) + "/" + urlEncode(term) + "/" + urlEncode(classNo) + "/" + urlEncode(acadCareer);
                        MWAPIBridge.Response response = new MWAPIBridge.Builder().url(urlString).credentials(MWAPICredentials.getInstance()).build();
                        byte[] body = response.data;
                        if(body != null){
                            try {
                                String responseBody = new String(body, Charset.forName("UTF-8"));
                                JSONObject jsonObject = new JSONObject(responseBody);
                                // This local named term shadows the captured term parameter inside
                                // the try block; it holds the parsed classes, not the term string.
                                List<EnrollmentClass> term = EnrollmentClass.parse(jsonObject);
                                if (term != null) {
                                    ret.addAll(term);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }else{
                            AppLogger.log(AppLogger.LogCategory.WS_API_CALLS, "Timed out waiting for a response from the network: " + urlString);
                        }
                        return ret;
                    }
                });
    }

    /**
     * Looks up the College Scheduler link from the addons service and returns its url string, or
     * null.
     */
    @NonNull
    @SuppressWarnings("unused")
    public static Future<String> callCollegeSchedulerUrl(@NonNull final String wsBaseUrl){
        return new ThreadPool<String>().schedule(
            new Callable<String>() {

                @Override
                public String call() {
                    // String.replace swaps every occurrence, so "base/enrollment" becomes
                    // "base/addons"; a base URL without "enrollment" is requested unchanged.
                    String urlString = wsBaseUrl.replace("enrollment", "addons");
                    MWAPIBridge.Response response = new MWAPIBridge.Builder().url(urlString).credentials(MWAPICredentials.getInstance()).build();
                    byte[] body = response.data;
                    // This is the only method here that checks httpCode. A non-200 status and a
                    // missing body both take the logging branch and return null.
                    if(response.httpCode == 200 && body != null){
                        try {
                            String responseBody = new String(body, Charset.forName("UTF-8"));
                            JSONObject jsonObject = new JSONObject(responseBody);
                            JSONObject campusScheduler = jsonObject.optJSONObject("CollegeScheduler");
                            if (campusScheduler != null) {
                                // optString with a null fallback gives null when "url" is absent,
                                // and a missing CollegeScheduler object also gives null.
                                return campusScheduler.optString("url", null);
                            }
                            return null;
                        }catch (JSONException ex){
                            // Only JSONException is caught here, and it is logged through
                            // AppLogger instead of being printed.
                            AppLogger.log(AppLogger.LogCategory.WS_API_CALLS, ex.toString());
                        }
                    }else{
                        AppLogger.log(AppLogger.LogCategory.WS_API_CALLS, "Timed out waiting for a response from the network: " + urlString);
                    }
                    return null;
                }
            });
    }

    /**
     * Returns the result of EnrollmentClass.parse directly, so the value may be null. A missing
     * body also gives null, with no log entry.
     */
    @NonNull
    @SuppressWarnings("unused")
    public static Future<List<EnrollmentClass>> callCurrentEnrollments(@NonNull final String wsBaseUrl, @NonNull final String termNo){
        return new ThreadPool<List<EnrollmentClass>>().schedule(
                new Callable<List<EnrollmentClass>>() {

                @Override
                public List<EnrollmentClass> call() {
                    String urlString = wsBaseUrl + "/currentEnrollments/" + urlEncode(termNo);
                    byte[] body = new MWAPIBridge.Builder().url(urlString).credentials(MWAPICredentials.getInstance()).build().data;
                    if(body != null){
                        try{
                            String responseBody = new String(body, Charset.forName("UTF-8"));
                            JSONObject jsonObject = new JSONObject(responseBody);
                            return EnrollmentClass.parse(jsonObject);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    return null;
                }
            });
    }

    /**
     * Drops a class, with institution, term and classNbr as encoded path segments. It returns the
     * parsed EnrollStatus, or null when the body is missing or parsing throws.
     */
    @NonNull
    public static Future<EnrollStatus> callDrop(@NonNull final String wsBaseUrl, @NonNull final String institution, @NonNull final String term, @NonNull final String classNbr, @Nullable final String coReqClassNbr){
        return new ThreadPool<EnrollStatus>().schedule(
            new Callable<EnrollStatus>() {

                @Override
                public EnrollStatus call() {
                    String urlString = wsBaseUrl + "/dropClass/" + urlEncode(institution) + "/" + urlEncode(term) + "/" + urlEncode(classNbr);
                    // The coreq query is added only when CommonUtils.isBlank rejects
                    // coReqClassNbr. For example, class 1234 with coreq 5678 ends in
                    // "/dropClass/inst/term/1234?coreq=5678".
                    if(!CommonUtils.isBlank(coReqClassNbr)){
                        urlString += "?coreq=" + urlEncode(coReqClassNbr);
                    }
                    byte[] body = new MWAPIBridge.Builder().url(urlString).credentials(MWAPICredentials.getInstance()).build().data;
                    if(body != null){
                        try {
                            String responseBody = new String(body, Charset.forName("UTF-8"));
                            JSONObject jsonObject = new JSONObject(responseBody);
                            return EnrollStatus.parse(jsonObject);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }else{
                        AppLogger.log(AppLogger.LogCategory.WS_API_CALLS, "Timed out waiting for a response from the network: " + wsBaseUrl);
                    }
                    return null;
                }
            });
    }

    /**
     * Enrolls in a class. The wait-list choice is sent as a final "Y" or "N" path segment, and an
     * optional coreq query follows it as in callDrop.
     */
    @NonNull
    public static Future<EnrollStatus> callEnroll(@NonNull final String wsBaseUrl, @NonNull final String institution, @NonNull final String term, @NonNull final String classNbr,
                                                  boolean wantsWaitlist, @Nullable final String coReqClassNbr){
        return new ThreadPool<EnrollStatus>().schedule(
        new Callable<EnrollStatus>() {

            @Override
            public EnrollStatus call() {
                String waitList = wantsWaitlist ? "Y" : "N";
                // With wantsWaitlist true and class 1234, the path ends
                // "/enrollClass/inst/term/1234/Y"; with false it ends in "/N".
                String urlString = wsBaseUrl + "/enrollClass/" + urlEncode(institution) + "/" + urlEncode(term) + "/" + urlEncode(classNbr) + "/" + waitList;
                if(!CommonUtils.isBlank(coReqClassNbr)){
                    urlString += "?coreq=" + urlEncode(coReqClassNbr);
                }
                byte[] body = new MWAPIBridge.Builder().url(urlString).credentials(MWAPICredentials.getInstance()).build().data;
                if(body != null){
                    try {
                        String responseBody = new String(body, Charset.forName("UTF-8"));
                        JSONObject jsonObject = new JSONObject(responseBody);
                        return EnrollStatus.parse(jsonObject);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }else{
                    AppLogger.log(AppLogger.LogCategory.WS_API_CALLS, "Timed out waiting for a response from the network: " + wsBaseUrl);
                }
                return null;
            }
        });
    }

    /**
     * Fetches the institution details from a fixed endpoint with no arguments. A missing body or
     * any parse failure returns null, and neither is logged.
     */
    @NonNull
    public static Future<Institutions> callInstitutionDetails(@NonNull final String wsBaseUrl){
        return new ThreadPool<Institutions>().schedule(
        new Callable<Institutions>() {

            @Override
            public Institutions call() {
                String urlString = wsBaseUrl + "/institutionDetails";
                byte[] body = new MWAPIBridge.Builder().url(urlString).credentials(MWAPICredentials.getInstance()).build().data;
                if(body != null){
                    try{
                        String responseBody = new String(body, Charset.forName("UTF-8"));
                        JSONObject jsonObject = new JSONObject(responseBody);
                        return Institutions.parse(jsonObject);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return null;
            }
        });
    }

    /**
     * Lists the instruction modes. As with callAcadCareers, every failure yields the empty list
     * created up front.
     */
    @NonNull
    public static Future<List<InstructionModes>> callInstructionModes(@NonNull final String wsBaseUrl){
        return new ThreadPool<List<InstructionModes>>().schedule(
        new Callable<List<InstructionModes>>() {

            @Override
            public List<InstructionModes> call() {
                List<InstructionModes> ret =  new ArrayList<>();
                String urlString = wsBaseUrl + "/instructionmodes";
                MWAPIBridge.Response response = new MWAPIBridge.Builder().url(urlString).credentials(MWAPICredentials.getInstance()).build();
                byte[] body = response.data;
                if(body != null){
                    try {
                        String responseBody = new String(body, Charset.forName("UTF-8"));
                        JSONObject jsonObject = new JSONObject(responseBody);
                        List<InstructionModes> instructions = InstructionModes.parse(jsonObject);
                        if (instructions != null) {
                            ret.addAll(instructions);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }else{
                    AppLogger.log(AppLogger.LogCategory.WS_API_CALLS, "Timed out waiting for a response from the network: " + wsBaseUrl);
                }
                return ret;
            }
        });
    }

    @NonNull
    public static Future<List<ClassPlanner>> callPlanner(@NonNull final String wsBaseUrl, final String institution, final String acadCareer, final String termNo){
        return new ThreadPool<List<ClassPlanner>>().schedule(
        new Callable<List<ClassPlanner>>() {

            @Override
            public List<ClassPlanner> call(){
                // trim() drops surrounding whitespace from the base URL, so "base " becomes
                // "base/planner?...".
                String urlString = wsBaseUrl.trim() + "/planner?institution=" + urlEncode(institution) + "&acadCareer=" + urlEncode(acadCareer);
                if(!CommonUtils.isBlank(termNo)) {
                    // termNo is appended only when isBlank rejects it, so termNo "2230" adds
                    // "&termNo=2230".
                    urlString = urlString.trim() + "&termNo=" + urlEncode(termNo);
                }
                byte[] body = new MWAPIBridge.Builder().url(urlString).credentials(MWAPICredentials.getInstance()).build().data;
                if(body != null){
                    try {
                        String responseBody = new String(body, Charset.forName("UTF-8"));
                        JSONObject jsonObject = new JSONObject(responseBody);
                        return ClassPlanner.parse(jsonObject);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }else{
                    AppLogger.log(AppLogger.LogCategory.WS_API_CALLS, "Timed out waiting for a response from the network: " + urlString);
                }
                // A missing body, malformed JSON or a parse exception all return null.
                return null;
            }
        });
    }

    /**
     * Runs a class search for one result page and returns the matched classes paired with the
     * response's metadata.
     */
    @NonNull
    public static Future<NonNullPair<List<EnrollmentClass>,EnrollmentClass.MetaData>> callSearch(@NonNull final String wsBaseUrl, @NonNull final JSONObject jsonObjectSearch, final int page){
        return new ThreadPool<NonNullPair<List<EnrollmentClass>,EnrollmentClass.MetaData>>().schedule(
        new Callable<NonNullPair<List<EnrollmentClass>,EnrollmentClass.MetaData>>() {

            @Override
            public NonNullPair<List<EnrollmentClass>,EnrollmentClass.MetaData> call() {
                // The default pair holds an empty list and metadata parsed from an empty JSON
                // object. A missing body returns this pair instead of null.
                NonNullPair<List<EnrollmentClass>,EnrollmentClass.MetaData> ret = new NonNullPair<>(new ArrayList<EnrollmentClass>(), EnrollmentClass.MetaData.parse(new JSONObject()));
                String urlString = wsBaseUrl + "/search?page=" + page;
                // The search criteria are serialized to UTF-8 bytes and passed as the request's
                // data; the page number travels in the query string.
                byte[] bytesPost = jsonObjectSearch.toString().getBytes(Charset.forName("UTF-8"));
                MWAPIBridge.Response response = new MWAPIBridge.Builder().url(urlString).credentials(MWAPICredentials.getInstance()).data(bytesPost).build();
                byte[] body = response.data;
                if(body != null){
                    String responseBody = new String(body, Charset.forName("UTF-8"));
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(responseBody);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Malformed JSON leaves jsonObject null and returns null, not the default
                    // pair, so callers must handle both an empty pair and null.
                    if (jsonObject == null) {
                        return null;
                    }
                    List<EnrollmentClass> classes = EnrollmentClass.parse(jsonObject);
                    // A null class list also returns null, even though a pair was prepared.
                    if (classes == null) {
                        return null;
                    }
                    // The metadata is read from the same top-level object as the classes,
                    // replacing the empty default.
                    ret.setSecond(EnrollmentClass.MetaData.parse(jsonObject));
                    for (EnrollmentClass clazz : classes) {
                        String waitListTotal = clazz.waitListTotal;
                        String waitListCap = clazz.waitListCap;
                        // Blank counts become 0. A non-numeric count makes Integer.parseInt throw
                        // NumberFormatException, which is not caught here, so Future.get then
                        // throws ExecutionException.
                        int waitListNbr = CommonUtils.isBlank(waitListTotal) ? 0 : Integer.parseInt(waitListTotal);
                        int waitListCapacity = CommonUtils.isBlank(waitListCap) ? 0 : Integer.parseInt(waitListCap);
                        // A class is flagged only when its wait list is non-empty, has a positive
                        // capacity and is not full. A total of 3 with a cap of 10 sets
                        // waitListCode to 1; 10 of 10, or 0 of 10, leaves it untouched.
                        if (waitListNbr > 0 && waitListCapacity > 0 && waitListNbr < waitListCapacity) {
                            clazz.set("waitListCode", 1);
                        }
                        // Every parsed class is added, flagged or not, in the order
                        // EnrollmentClass.parse returned them.
                        ret.getFirst().add(clazz);
                    }
                }else{
                    AppLogger.log(AppLogger.LogCategory.WS_API_CALLS, "Timed out waiting for a response from the network.\nFrom: " + urlString);
                }
                return ret;
            }
        });
    }

    @NonNull
    public static Future<EnrollStatus> callShoppingCartAdd(@NonNull final String wsBaseUrl, @NonNull final String institution, @NonNull final String term,
                                                           @NonNull final String classNbr, @Nullable final String acadCareer){
        return new ThreadPool<EnrollStatus>().schedule(
        new Callable<EnrollStatus>() {

            @Override
            public EnrollStatus call() {
                String urlString = wsBaseUrl + "/addToShoppingCart/" + urlEncode(institution) + "/" + urlEncode(term) + "/" + urlEncode(classNbr) + "/" + urlEncode(acadCareer);
                byte[] body = new MWAPIBridge.Builder().url(urlString).credentials(MWAPICredentials.getInstance()).build().data;
                if(body != null){
                    try {
                        String responseBody = new String(body, Charset.forName("UTF-8"));
                        JSONObject jsonObject = new JSONObject(responseBody);
                        return EnrollStatus.parse(jsonObject);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }else{
                    // A missing body is logged with the base URL only; the method then returns
                    // null, the same as a parse failure.
                    AppLogger.log(AppLogger.LogCategory.WS_API_CALLS, "Timed out waiting for a response from the network: " + wsBaseUrl);
                }
                return null;
            }
        });
    }

    /**
     * Removes a class from the shopping cart. The path and null handling mirror
     * callShoppingCartAdd, with a different endpoint name.
     */
    @NonNull
    public static Future<EnrollStatus> callShoppingCartDrop(@NonNull final String wsBaseUrl, @NonNull final String institution, @NonNull final String term,
                                                            @NonNull final String classNbr, @Nullable final String acadCareer){
        return new ThreadPool<EnrollStatus>().schedule(
        new Callable<EnrollStatus>() {

            @Override
            public EnrollStatus call() {
                String urlString = wsBaseUrl + "/dropFromShoppingCart/" + urlEncode(institution) + "/" + urlEncode(term) + "/" + urlEncode(classNbr) + "/" + urlEncode(acadCareer);
                byte[] body = new MWAPIBridge.Builder().url(urlString).credentials(MWAPICredentials.getInstance()).build().data;
                if(body != null){
                    try {
                        String responseBody = new String(body, Charset.forName("UTF-8"));
                        JSONObject jsonObject = new JSONObject(responseBody);
                        return EnrollStatus.parse(jsonObject);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }else{
                    AppLogger.log(AppLogger.LogCategory.WS_API_CALLS, "Timed out waiting for a response from the network: " + wsBaseUrl);
                }
                return null;
            }
        });
    }

    /**
     * Lists the shopping cart for one term and returns an empty list on any failure.
     */
    @NonNull
    public static Future<List<EnrollmentClass>> callShoppingCartList(@NonNull final String wsBaseUrl, @NonNull final String term){
        return new ThreadPool<List<EnrollmentClass>>().schedule(
        new Callable<List<EnrollmentClass>>() {

            @Override
            public List<EnrollmentClass> call() {
                List<EnrollmentClass> ret = new ArrayList<>();
                // term is concatenated as given rather than through urlEncode, so any reserved
                // characters in it reach the URL unchanged.
                String urlString = wsBaseUrl + "/listShoppingCart/" + term;
                byte[] body = new MWAPIBridge.Builder().url(urlString).credentials(MWAPICredentials.getInstance()).build().data;
                if(body != null){
                    try {
                        String responseBody = new String(body, Charset.forName("UTF-8"));
                        JSONObject jsonObject = new JSONObject(responseBody);
                        List<EnrollmentClass> classes = EnrollmentClass.parse(jsonObject);
                        if (classes != null) {
                            ret.addAll(classes);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }else{
                    AppLogger.log(AppLogger.LogCategory.WS_API_CALLS, "Timed out waiting for a response from the network: " + urlString);
                }
                return ret;
            }
        });
    }

    /**
     * Fetches the subjects of one institution, sorted by description. The null-on-failure
     * behaviour matches callCampusList.
     */
    @NonNull
    public static Future<List<ClassSubjects>> callSubjects(@NonNull final String wsBaseUrl, @NonNull final String institution){
        return new ThreadPool<List<ClassSubjects>>().schedule(
                new Callable<List<ClassSubjects>>() {

                    @Override
                    public List<ClassSubjects> call() {
                        List<ClassSubjects> ret =  null;
                        String urlString = wsBaseUrl + "/subjects/" + urlEncode(institution);
                        MWAPIBridge.Response response = new MWAPIBridge.Builder().url(urlString).credentials(MWAPICredentials.getInstance()).build();
                        byte[] body = response.data;
                        if (body != null) {
                            try {
                                String responseBody = new String(body, Charset.forName("UTF-8"));
                                JSONObject jsonObject = new JSONObject(responseBody);
                                ret = ClassSubjects.parse(jsonObject);
                                if (ret != null) {
                                    // A null SubjectDescr compares as "0000", which sorts it
                                    // before descriptions that start with a letter.
                                    Collections.sort(ret, new Comparator<ClassSubjects>() {
                                        @Override
                                        public int compare(ClassSubjects o1, ClassSubjects o2) {
                                            String s1 = o1.SubjectDescr == null ? "0000" : o1.SubjectDescr;
                                            String s2 = o2.SubjectDescr == null ? "0000" : o2.SubjectDescr;
                                            return s1.compareToIgnoreCase(s2);
                                        }
                                    });
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }else{
                            AppLogger.log(AppLogger.LogCategory.WS_API_CALLS, "Timed out waiting for a response from the network: " + urlString);
                        }
                        return ret;
                    }
                });
    }

    /**
     * Swaps enrollment. classNbrTo goes in the path with the Y/N wait-list segment, and
     * classNbrFrom goes in the "to" query parameter.
     */
    @NonNull
    public static Future<EnrollStatus> callSwapEnroll(@NonNull final String wsBaseUrl, @NonNull final String institution, @NonNull final String term, @NonNull final String classNbrTo,
                                                      boolean wantsWaitlist, @NonNull final String classNbrFrom, @Nullable final String coReqClassNbr){
        return new ThreadPool<EnrollStatus>().schedule(
                new Callable<EnrollStatus>() {

                    @Override
                    public EnrollStatus call() {
                        String waitList = wantsWaitlist ? "Y" : "N";
                        String urlString = wsBaseUrl + "/swapClass/" + urlEncode(institution) + "/" + urlEncode(term) + "/" + urlEncode(classNbrTo) + "/" + waitList + "?to=" + urlEncode(classNbrFrom);
                        if(!CommonUtils.isBlank(coReqClassNbr)){
                            // The query string already started with "?to=", so coreq is joined
                            // with '&' here, unlike the '?' used in callEnroll and callDrop.
                            urlString += "&coreq=" + urlEncode(coReqClassNbr);
                        }
                        byte[] body = new MWAPIBridge.Builder().url(urlString).credentials(MWAPICredentials.getInstance()).build().data;
                        if(body != null){
                            try {
                                String responseBody = new String(body, Charset.forName("UTF-8"));
                                JSONObject jsonObject = new JSONObject(responseBody);
                                return EnrollStatus.parse(jsonObject);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }else{
                            AppLogger.log(AppLogger.LogCategory.WS_API_CALLS, "Timed out waiting for a response from the network: " + wsBaseUrl);
                        }
                        return null;
                    }
                });
    }

    /**
     * Fetches the terms, with "Y" or "N" choosing whether past terms are included, and sorts them
     * with SortTerms. A missing body or a parse failure returns null without logging.
     */
    @NonNull
    public static Future<List<Terms>> callTerms(@NonNull final String wsBaseUrl, final boolean includePastTerms){
        return new ThreadPool<List<Terms>>().schedule(
        new Callable<List<Terms>>() {

            @Override
            public List<Terms> call() {
                List<Terms> ret = null;
                String urlString = wsBaseUrl + "/terms/" + (includePastTerms ? "Y" : "N");
                MWAPIBridge.Response response = new MWAPIBridge.Builder().url(urlString).credentials(MWAPICredentials.getInstance()).build();
                byte[] body = response.data;
                if (body != null) {
                    try {
                        String responseBody = new String(body, Charset.forName("UTF-8"));
                        JSONObject jsonObject = new JSONObject(responseBody);
                        ret = Terms.parse(jsonObject);
                        if(ret != null) {
                            Collections.sort(ret, new SortTerms());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return ret;
            }
        });
    }

    /**
     * Orders terms from earliest to latest. It compares TermBeginDate values, or falls back to the
     * numeric TermNo when both dates are 0.
     */
    private static class SortTerms implements Comparator<Terms>
    {
        @Override
        public int compare(Terms term1, Terms term2) {
            long d1 = term1.TermBeginDate;
            long d2 = term2.TermBeginDate;
            // The number fallback applies only when both dates are 0. If just one is 0, the date
            // branch runs and the zero-dated term sorts first.
            if(d1 == 0 && d2 == 0){
                String n1 = term1.TermNo;
                String n2 = term2.TermNo;
                try {
                    // A blank TermNo on either side treats the two terms as equal.
                    if(CommonUtils.isBlank(n1) || CommonUtils.isBlank(n2)){
                        return 0;
                    }
                    int i1 = Integer.parseInt(n1);
                    int i2 = Integer.parseInt(n2);
                    // TermNo "2210" against "2230" gives i2 > i1, so the result is -1 and 2210
                    // comes first. Equal numbers return 1.
                    return i2 > i1 ? -1 : 1;
                }catch (Exception ex){
                    // A non-numeric TermNo throws NumberFormatException inside the try; it is
                    // printed and the pair compares as equal.
                    ex.printStackTrace();
                }
                return 0;
            }else {
                // A begin date of 100 against 200 returns -1, putting the earlier term first.
                // Equal non-zero dates return 1.
                return d2 > d1 ? -1 : 1;
            }
        }
    }

    /**
     * Percent-encodes the listed reserved and unsafe ASCII characters one char at a time and
     * returns null for null input. All other characters, including letters, digits, '-', '.', '_'
     * and non-ASCII text, are copied unchanged.
     */
    private static String urlEncode(@Nullable String str){
        if(str != null) {
            StringBuilder result = new StringBuilder(str.length());
            for (int i = 0; i < str.length(); ++i) {
                char ch = str.charAt(i);
                switch (ch) {
                    case '$':
                    case '&':
                    case '+':
                    case ',':
                    case '/':
                    case ':':
                    case ';':
                    case '=':
                    case '?':
                    case '@':
                    case '[':
                    case ']':
                    case '"':
                    case '#':
                    case '%':
                    case '<':
                    case '>':
                    case '\\':
                    case '^':
                    case '`':
                    case '{':
                    case '|':
                    case '}':
                    case '~':
                    case ' ':
                        // The char's code is written in uppercase hex after '%'. All listed chars
                        // lie between 0x20 and 0x7E, so each gives two digits: ' ' becomes "%20",
                        // '&' becomes "%26" and '~' becomes "%7E".
                        result.append("%").append(Integer.toHexString((int)ch).toUpperCase(Locale.getDefault()));
                        break;
                    default:
                        result.append(ch);
                }
            }
            return result.toString();
        }
        // Callers concatenate this null into their URLs, where it appears as the text "null".
        return null;
    }
}
