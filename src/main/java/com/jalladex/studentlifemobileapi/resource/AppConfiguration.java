/*
 * App configuration parsed from JSON: feature info, chat host, character limits, defaults for
 * optional settings and an optional personalized campus guide of categories holding tiles. The
 * guide is sorted by category rank once in the constructor, and the tile helpers walk categories
 * in that order. A tile counts as the security-service tile when its single link is app-internal
 * and matches the campus security service entry. getFeaturedTiles leaves that tile out, while
 * hasFeaturedSecurityTile reports it separately.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusGuideCategory;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusGuideTile;
import com.jalladex.studentlifemobileapi.resource.subresource.FeatureInfo;
import com.jalladex.studentlifemobileapi.resource.subresource.ServiceStatus;
import com.jalladex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppConfiguration extends AbstractResource{
	
	@NonNull public final FeatureInfo feature_info;
	public final String xmpp_host;
	public final int post_char_limit;
	public final int chat_char_limit;
	public final int max_num_user_favorites;
	public final boolean is_home_default_tab;
	/**
	 * Null when the key is absent, which differs from an empty guide; each helper below checks for
	 * null before iterating.
	 */
	@Nullable public final List<CampusGuideCategory> personalized_guide;
	public final ServiceStatus service_status;
	@NonNull public final String school_name_logo_url;

	public AppConfiguration(String serializedString) throws JSONException {
		this(new JSONObject(serializedString));
	}

	public AppConfiguration(JSONObject json) throws JSONException {
		super(json);
		feature_info = new FeatureInfo(json.getJSONObject("feature_info"));
		xmpp_host = json.getString("xmpp_host");
		post_char_limit = json.getInt("post_char_limit");
		chat_char_limit = json.getInt("chat_char_limit");
		// Falls back to 12 favorites and to home not being the default tab when these keys are
		// missing.
		max_num_user_favorites = CommonUtils.getIntOrDefault(json, "max_num_user_favorites", 12);
		is_home_default_tab = CommonUtils.getBooleanOrDefault(json, "is_home_default_tab", false);
		// Sorting here fixes the category order that getTilesList and getSecurityServiceLink use.
		// Collections.sort works in place, so the list from ResourceFactory must be modifiable.
		if(json.has("personalized_guide")){
			personalized_guide = ResourceFactory.createResourcesListFromJSON(CampusGuideCategory.class, json.getJSONArray("personalized_guide"));
			Collections.sort(personalized_guide, CampusGuideCategory.BY_RANK_COMPARATOR);
		}else{
			personalized_guide = null;
		}
		service_status = ResourceFactory.createResourceFromJSON(ServiceStatus.class, json, "service_status");
		school_name_logo_url = CommonUtils.getStringOrDefault(json, "school_name_logo_url", "");
	}
	
	/**
	 * Returns null when the tile has no single link, when the link is not app-internal, or when it
	 * does not match the security service entry.
	 */
	public static CampusLink getSecurityServiceLink(CampusGuideTile tile){
		CampusLink link = tile.getSingleCampusLinkFromExtraInfo();
		if(link != null){
			if(CampusLink.CampusLinkType.TYPE_APP_INTERNAL.isType(link.link_type) && CampusLink.CampusLinkAppInternalURLS.CAMPUS_SECURITY_SERVICE.matches(link)){
				return link;
			}
		}
		
		return null;
	}
	
	@NonNull
	public List<CampusGuideTile> getFeaturedTiles(){
		List<CampusGuideTile> tiles = new ArrayList<>();
		if(personalized_guide != null){
			for(CampusGuideCategory category : personalized_guide){
				for(CampusGuideTile tile : category.tiles){
					if(tile.featured_rank != -1 && getSecurityServiceLink(tile) == null){
						tiles.add(tile);
					}
				}
			}
		}
		Collections.sort(tiles, CampusGuideTile.BY_FEATURED_RANK_COMPARATOR);
		return tiles;
	}
	
	@Nullable
	public CampusLink getSecurityServiceLink(){
		if(personalized_guide == null){
			return null;
		}
		for(CampusGuideCategory category : personalized_guide){
			for(CampusGuideTile tile : category.tiles){
				CampusLink link = getSecurityServiceLink(tile);
				if(link != null){
					return link;
				}
			}
		}
		return null;
	}
	
	@NonNull
	public List<CampusGuideTile> getTilesList(){
		List<CampusGuideTile> tiles = new ArrayList<>();
		if(personalized_guide != null){
			for(CampusGuideCategory category : personalized_guide){
				tiles.addAll(category.tiles);
			}
		}
		return tiles;
	}
	
	/**
	 * True only for a security tile that is also featured, which is exactly the kind of tile
	 * getFeaturedTiles drops.
	 */
	public boolean hasFeaturedSecurityTile(){
		if(personalized_guide == null){
			return false;
		}
		for(CampusGuideCategory category : personalized_guide){
			for(CampusGuideTile tile : category.tiles){
				if(getSecurityServiceLink(tile) != null && tile.featured_rank != -1){
					return true;
				}
			}
		}
		return false;
	}
}
