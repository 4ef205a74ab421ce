/*
 * Represents a campus guide tile parsed from JSON and offers helpers that read its extra_info text
 * as one CampusLink JSON object. getSingleCampusLinkFromExtraInfo copies the tile's name and image
 * URL into that object before building the link. getTileTypeString derives an in-app path from an
 * app-internal link, or returns "???" otherwise. Two comparators sort tiles by ascending rank or
 * by featured rank, with nulls first.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.utils.CommonUtils;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <strong>Important to note</strong>
 * <br>the {@link #getTileTypeString()} is a custom string ending up being the path of the in_app target
 */
@SuppressWarnings("unused")
public class CampusGuideTile extends AbstractResource.AbstractSubResource {

	public final int id;
	public final String name;
	public final String description;
	public final int rank;
	@NonNull public final String img_url;
	public final String color;
	public final int type;
	/** Holds a single CampusLink JSON Object.<br>You can use {@link #getSingleCampusLinkFromExtraInfo()} directly to get the CampusLink. */
	@Deprecated
	                    public final String extra_info;
	public final int featured_rank;

	public CampusGuideTile(JSONObject json) throws JSONException {
		super(json);

		this.id = json.getInt("id");
		this.name = json.getString("name");
		this.description = json.getString("description");
		this.rank = json.getInt("rank");
		this.img_url = json.getString("img_url");
		this.color = json.getString("color");
		this.type = json.getInt("type");
        this.extra_info = json.getString("extra_info");
		// Read with a default of -1, which under BY_FEATURED_RANK_COMPARATOR sorts before any
		// featured rank of 0 or more.
		this.featured_rank = CommonUtils.getIntOrDefault(json, "featured_rank", -1);
	}

	/** Return <strong>null</strong> if the tile is not a simple tile containing a unique clickable object.*/
	@Nullable
    public CampusLink getSingleCampusLinkFromExtraInfo() {
        try {
            JSONObject campusLinkData = new JSONObject(extra_info);
            // Overwrites any name or img_url already in extra_info with the tile's own values
            // before the link is built.
            campusLinkData.put("name", name);
            campusLinkData.put("img_url", img_url);

            CampusLink link = ResourceFactory.createResourceFromJSON(CampusLink.class, campusLinkData.toString());
            return link;

        } catch (Throwable t) {
            // Any failure yields null instead of an exception, including extra_info not being a
            // JSON object or the factory throwing.
            return null;
        }
    }

	/** It's a custom string ending up being the path of the in_app target */
	public String getTileTypeString() {
        CampusLink link = getSingleCampusLinkFromExtraInfo();
        if (link != null && CampusLink.CampusLinkType.TYPE_APP_INTERNAL.isType(link.link_type)) {
        	String rawLinkURL = link.getRawLinkURL();
        	if (!CommonUtils.isEmpty(rawLinkURL) && rawLinkURL.startsWith("in_app://")) {
        		return rawLinkURL.substring("in_app://".length());
        	}
        }
        return "???";
	}

	public static final Comparator<CampusGuideTile> BY_RANK_COMPARATOR = new Comparator<CampusGuideTile>() {
		@Override
		public int compare(CampusGuideTile tlO1, CampusGuideTile tlO2) {
			if (tlO1 == null && tlO2 == null) {
				return 0;
			} else if (tlO1 == null) {
				return -1;
			} else if (tlO2 == null) {
				return 1;
			} else {
				return tlO1.rank - tlO2.rank;
			}
		}
	};

	public static final Comparator<CampusGuideTile> BY_FEATURED_RANK_COMPARATOR = new Comparator<CampusGuideTile>() {
		@Override
		public int compare(CampusGuideTile tlO1, CampusGuideTile tlO2) {
			if (tlO1 == null && tlO2 == null) {
				return 0;
			} else if (tlO1 == null) {
				return -1;
			} else if (tlO2 == null) {
				return 1;
			} else {
				return tlO1.featured_rank - tlO2.featured_rank;
			}
		}
	};
}
