/*
 * Represents a campus guide category parsed from JSON: an id, name and rank, plus its tiles. The
 * JSON constructor builds the tiles through ResourceFactory and sorts them by tile rank. A second
 * constructor takes the values directly and stores the given list as is. BY_RANK_COMPARATOR orders
 * categories by ascending rank, with nulls first.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Campus guide category, containing a list of tiles
 */
@SuppressWarnings("unused")
public class CampusGuideCategory extends AbstractResource.AbstractSubResource {

	public final int id;
	public final String name;
	public final int rank;
	
	public final List<CampusGuideTile> tiles;

	/**
	 * Unlike the JSON constructor, this constructor does not sort the tiles list.
	 */
	public CampusGuideCategory(int id, String name, int rank, List<CampusGuideTile> tiles) {
		this.id = id;
		this.name = name;
		this.rank = rank;
		this.tiles = tiles;
	}

	public CampusGuideCategory(JSONObject json) throws JSONException {
		super(json);

		this.id		= json.getInt("id");
		this.name	= json.getString("name");
		this.rank		= json.getInt("rank");

		tiles = ResourceFactory.createResourcesListFromJSON(CampusGuideTile.class, json.getJSONArray("tiles"));
		// Sorts in place, so the list the factory returns must be modifiable or this throws.
		Collections.sort(tiles, CampusGuideTile.BY_RANK_COMPARATOR);
	}
	
	public static final Comparator<CampusGuideCategory> BY_RANK_COMPARATOR = new Comparator<CampusGuideCategory>() {
		@Override
		public int compare(CampusGuideCategory ctgO1, CampusGuideCategory ctgO2) {
			if (ctgO1 == null && ctgO2 == null) {
				return 0;
			} else if (ctgO1 == null) {
				return -1;
			} else if (ctgO2 == null) {
				return 1;
			} else {
				return ctgO1.rank - ctgO2.rank;
			}
		}
	};
}
