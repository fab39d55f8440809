// Stand-in for com.foamtrace.photopicker's SelectModel, written from this app's callers
// (CommentActivity, EditInformationActivity, PerfectInformationActivity, SendDynamicActivity,
// ShareSportsActivity): SINGLE returns the first tapped photo, MULTI lets several be ticked.
package com.foamtrace.photopicker;

public enum SelectModel {
    SINGLE, MULTI
}
