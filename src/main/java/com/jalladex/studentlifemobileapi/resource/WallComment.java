/*
 * Adds comment text, as HTML and raw, plus a sub-comment count.
 */
package com.jalladex.studentlifemobileapi.resource;

public interface WallComment extends WallPost
{
	String getCommentHtmlText();
	String getCommentRawText();

	int getSubCommentsCount();
}
