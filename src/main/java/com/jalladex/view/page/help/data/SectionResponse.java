/*
 * Fetches the help center's sections for one locale and parses each into an id, position and name,
 * which HelpArticle uses to group and label articles. One GET with a page size of 100 is made, and
 * a non-200 status gives null. The list is sorted so that the section with the id fixed in the
 * comparator comes first, and the rest follow by position, then name.
 */
package com.jalladex.view.page.help.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SectionResponse {
  final long id;
  private final long position;
  @NonNull final String name;

  /**
   * A missing or mistyped key throws JSONException, which aborts the whole fetch.
   */
  private SectionResponse(@NonNull JSONObject sectionJson) throws JSONException {
    id = sectionJson.getLong("id");
    position = sectionJson.getLong("position");
    name = sectionJson.getString("name");
  }

  @Nullable
  static List<SectionResponse> fetchSections(@NonNull String helpCenterUrl, @NonNull String locale, @NonNull OkHttpClient client)
      throws IOException, JSONException {
    Response response = client.newCall(
        new Request.Builder()
            .url(String.format("%s/api/v2/help_center/%s/sections.json?per_page=100", helpCenterUrl, locale))
            .header("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Safari/601.1.42")
            .get()
            .build())
        .execute();
    if (response.code() != 200) {
      return null;
    }

    List<SectionResponse> sections = new ArrayList<>();

    JSONObject rootObject = new JSONObject(response.body().string());
    JSONArray rawSections = rootObject.getJSONArray("sections");
    for (int i = 0; i < rawSections.length(); i++) {
      JSONObject sectionJson = rawSections.getJSONObject(i);
      sections.add(new SectionResponse(sectionJson));
    }

    Collections.sort(sections, new SectionComparator());
    return sections;
  }

  private static final class SectionComparator implements Comparator<SectionResponse> {

    private boolean isFirstSection(SectionResponse rhs) {
      // Matches one hard-coded section id that sorts ahead of every other section.
      return rhs.id == 360003081373L;
    }

    @Override
    public int compare(SectionResponse lhs, SectionResponse rhs) {
      // The id inequality keeps the pinned section, when compared with itself, from being reported
      // as smaller than itself; equal ids fall through to the normal ordering.
      if (isFirstSection(lhs) && lhs.id != rhs.id) {
        return -1;
      } else if (isFirstSection(rhs) && lhs.id != rhs.id) {
        return +1;
      }

      // Ascending position, e.g. position 1 before position 2; equal positions are ordered by a
      // case-sensitive name comparison.
      int positionRet = Long.valueOf(lhs.position).compareTo(rhs.position);
      if (positionRet == 0) {
        return lhs.name.compareTo(rhs.name);
      } else {
        return positionRet;
      }
    }
  }

}
