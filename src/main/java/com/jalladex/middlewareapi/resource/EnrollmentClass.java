/*
 * Models one class section from an enrollment or class search response. The static parse chooses
 * the "EnrollmentList" array when that key exists and "ClassList" otherwise, and the base parse
 * builds one instance per element through the public constructor. The constructor copies scalar
 * fields as text, reads waitListCode as an int, and hands the whole element to the auto-enroll,
 * instructor, meeting and requirement parsers to fill the list fields. MetaData separately wraps a
 * paging object with total, start, end and next-page numbers.
 */
package com.jalladex.middlewareapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.middlewareapi.resource.subresource.ClassAutoEnrollList;
import com.jalladex.middlewareapi.resource.subresource.ClassInstructor;
import com.jalladex.middlewareapi.resource.subresource.ClassMeeting;
import com.jalladex.middlewareapi.resource.subresource.ClassRequirement;

import java.util.List;

import org.json.JSONObject;

public class EnrollmentClass extends AbstractMWResource {
    public final String acadCareer;
    public final String autoEnrollEnabled;
    public final String campus;
    public final String catalogNo;
    public final List<ClassAutoEnrollList> classAutoEnrollList;
    public final String classDescr;
    public final String classEndDate;
    public final List<ClassInstructor> classInstructors;
    public final List<ClassMeeting> classMeetings;
    public final String classNo;
    public final List<ClassRequirement> classRequirements;
    public final String classSection;
    public final String classStartDate;
    public final String classStatus;
    public final String classTitle;
    public final String classType;
    public final String courseDescr;
    public final String courseDescrLong;
    public final String courseId;
    public final String courseOfferNo;
    public final String enrollmentAvail;
    public final String enrollmentCap;
    public final String enrollmentStatus;
    public final String enrollmentTotal;
    public final String hasAutoEnroll;
    public final String hasRelatedEnrollClasses;
    public final String institution;
    public final String isParent;
    public final String note;
    public final String relatedClassNo;
    public final String relatedCount;
    public final String sessionCode;
    public final String subject;
    public final String subjectDescr;
    public final String termNo;
    public final String uniqueId;
    public final String waitListAvail;
    public final String waitListCap;
    /**
     * The only numeric field: optInt gives 0 when the key is missing or not a number, so a real 0
     * cannot be told apart from an absent value.
     */
    public final int waitListCode;
    public final String waitListPosition;
    public final String waitListTotal;

    /**
     * Paging counters built straight from whatever object is passed in; it is not read from a
     * class element, so the caller chooses which object holds them.
     */
    public static class MetaData extends AbstractMWResource {
        public final int total;
        public final int start;
        public final int end;
        public final int nextPage;

        private MetaData(@NonNull final JSONObject jsonObject) {
            super(jsonObject);
            // Each counter defaults to 0, so an empty object yields total 0, start 0, end 0 and
            // nextPage 0.
            total = jsonObject.optInt("total", 0);
            start = jsonObject.optInt("start", 0);
            end = jsonObject.optInt("end", 0);
            nextPage = jsonObject.optInt("nextPage", 0);
        }

        @Nullable
        public static MetaData parse(@Nullable final JSONObject jsonObject) {
            // Only null is rejected; any other object, even one without the paging keys, becomes a
            // MetaData of zeros.
            if (jsonObject == null)
                return null;

            return new MetaData(jsonObject);
        }
    }

    static {
        // Runs the constructor once on an empty object at class load, which also initializes the
        // four sub-resource classes it calls; exceptions are printed only.
        try {
            new EnrollmentClass(new JSONObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public EnrollmentClass(@NonNull final JSONObject jsonObject) {
        super(jsonObject);
        // Scalar fields are copied as text with a null fallback, so absent keys stay null and
        // numbers such as enrollmentCap arrive as strings.
        acadCareer = jsonObject.optString("acadCareer", null);
        autoEnrollEnabled = jsonObject.optString("autoEnrollEnabled", null);
        campus = jsonObject.optString("campus", null);
        catalogNo = jsonObject.optString("catalogNo", null);
        // Each sub-resource parser receives this element's whole object rather than a sub-array.
        classAutoEnrollList = ClassAutoEnrollList.parse(jsonObject);
        classDescr = jsonObject.optString("classDescr", null);
        classEndDate = jsonObject.optString("classEndDate", null);
        classInstructors = ClassInstructor.parse(jsonObject);
        classMeetings = ClassMeeting.parse(jsonObject);
        classNo = jsonObject.optString("classNo", null);
        classRequirements = ClassRequirement.parse(jsonObject);
        classSection = jsonObject.optString("classSection", null);
        classStartDate = jsonObject.optString("classStartDate", null);
        classStatus = jsonObject.optString("classStatus", null);
        classTitle = jsonObject.optString("classTitle", null);
        classType = jsonObject.optString("classType", null);
        courseDescr = jsonObject.optString("courseDescr", null);
        courseDescrLong = jsonObject.optString("courseDescrLong", null);
        courseId = jsonObject.optString("courseId", null);
        courseOfferNo = jsonObject.optString("courseOfferNo", null);
        enrollmentAvail = jsonObject.optString("enrollmentAvail", null);
        enrollmentCap = jsonObject.optString("enrollmentCap", null);
        enrollmentStatus = jsonObject.optString("enrollmentStatus", null);
        enrollmentTotal = jsonObject.optString("enrollmentTotal", null);
        hasAutoEnroll = jsonObject.optString("hasAutoEnroll", null);
        hasRelatedEnrollClasses = jsonObject.optString("hasRelatedEnrollClasses", null);
        institution = jsonObject.optString("institution", null);
        isParent = jsonObject.optString("isParent", null);
        note = jsonObject.optString("note", null);
        relatedClassNo = jsonObject.optString("relatedClassNo", null);
        relatedCount = jsonObject.optString("relatedCount", null);
        sessionCode = jsonObject.optString("sessionCode", null);
        subject = jsonObject.optString("subject", null);
        subjectDescr = jsonObject.optString("subjectDescr", null);
        termNo = jsonObject.optString("termNo", null);
        uniqueId = jsonObject.optString("uniqueId", null);
        waitListAvail = jsonObject.optString("waitListAvail", null);
        waitListCap = jsonObject.optString("waitListCap", null);
        waitListCode = jsonObject.optInt("waitListCode", 0);
        waitListPosition = jsonObject.optString("waitListPosition", null);
        waitListTotal = jsonObject.optString("waitListTotal", null);
    }

    @Nullable
    public static List<EnrollmentClass> parse(@Nullable final JSONObject jsonObject) {
        if (jsonObject == null)
            return null;

        // The key test uses has, so an "EnrollmentList" that is present but not an array gives
        // null instead of falling back to "ClassList"; a null response, a missing list or an empty
        // array also give null.
        return parse(jsonObject.optJSONArray(jsonObject.has("EnrollmentList") ? "EnrollmentList" : "ClassList"), EnrollmentClass.class);
    }
}
