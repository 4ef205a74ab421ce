/*
 * Course announcement block that renders the body as HTML. The shared announcement setup comes
 * from AbstractUIBCourseAnnouncement. This subclass adds a web view and, in its setBodyTextFromSGT
 * override, fills it from message_html.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;
import com.readyeducation.vistacollege.R;

public class UIBSchoolCourseAnnouncementHTML extends AbstractUIBCourseAnnouncement{

    public static class Params extends AbstractUIBCourseAnnouncement.Params<UIBSchoolCourseAnnouncementHTML> {
        public Params(@NonNull Context context, @NonNull SchoolCourseAnnouncement schoolCourseAnnouncement) {
            super(context, schoolCourseAnnouncement);
        }
    }

    private UIBVWebViewWithLocalHTML bodyWebView;

    UIBSchoolCourseAnnouncementHTML(@NonNull Context context) throws Throwable {
        super(context);
    }

    @Override protected int      getLayoutResId() { return R.layout.component_ui_block_school_course_announcement_html; }

    @Override
    protected void initView(View v) {
        // super.initView runs first to keep the base class's view setup; the body web view is then
        // found in the same layout.
        super.initView(v);
        bodyWebView = (UIBVWebViewWithLocalHTML) v.findViewById(R.id.component_ui_block_school_course_announcement_body_webview);
    }

    @Override
    protected void setBodyTextFromSGT(@NonNull AbstractUIBCourseAnnouncement.Params params, @NonNull SchoolCourseAnnouncement schoolCourseAnnouncement) {
        // A fresh web view Params is built on each call. Unlike the raw-text variant,
        // params.summaryViewMode is not consulted.
        bodyWebView.setParams(new UIBWebViewWithLocalHTML.Params(context).setRawHTMLText(schoolCourseAnnouncement.message_html));
    }

}
