/*
 * Static helpers that build list rows through SimpleListViews, using the activity held by the main
 * controller. createUserRow maps a user's avatar, username and optional position onto a round big
 * row. Each helper passes convertView on for reuse.
 */
package com.jalladex.view.uicomponents;

import android.view.View;
import android.view.ViewGroup;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListViews;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListViews.SimpleListElementHolder;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListViews.SimpleListElementSpec.SimpleListElementBuilder;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListViews.SimpleListRowType;
import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.utils.CommonUtils;

public class UserRowViews {
	
	public static View createUserRow(MainController mainController, View convertView, ViewGroup parent, User user) {
		// The bottom line is shown only for special members with a non-empty position; otherwise
		// it stays null.
		String bottomText = null;
		if (user.isSpecialMember() && !CommonUtils.isEmpty(user.member_position)) {
			bottomText = user.member_position;
		}
		return createRowFromFields(mainController, convertView, parent, user.avatar_thumb_url, user.username, bottomText);
	}
	
	/**
	 * Builds a borderless round big row with a 32-size image loaded from the given URL.
	 */
	private static View createRowFromFields(MainController mainController, View convertView, ViewGroup parent, String imageUrl, String title, String longDescription) {
		return SimpleListViews.getSimpleListElementView(mainController.getActivity(), convertView, parent, 
				new SimpleListElementBuilder()
			    .setRowType(SimpleListRowType.BIG_ROW_ROUND)
			    .setImageSize(32)
			    .setBordered(false)
			    .setImage(new ImageLoader.ImageSource(imageUrl))
			    .setTitle(title)
			    .setLongDescription(longDescription)
		);
	}
	
	/**
	 * Returns the holder, so callers can restyle its child views after building.
	 */
	public static SimpleListElementHolder createRowFromBuilder(MainController mainController, View convertView, ViewGroup parent, SimpleListElementBuilder rowStyle) {
		return SimpleListViews.getSimpleListElementHolder(mainController.getActivity(), convertView, parent, rowStyle);
	}
	
	/**
	 * Same builder path as createRowFromBuilder, but returns only the row's view.
	 */
	public static View createViewFromBuilder(MainController mainController, View convertView, ViewGroup parent, SimpleListElementBuilder rowStyle) {
		return SimpleListViews.getSimpleListElementView(mainController.getActivity(), convertView, parent, rowStyle);
	}
}
