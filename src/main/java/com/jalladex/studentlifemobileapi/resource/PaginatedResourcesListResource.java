/*
 * Wraps a resource list with previous and next page links taken from a Link-style header string.
 * The static parser splits that string on commas, expects exactly two parts, and takes the URL
 * between angle brackets from each.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.tuple.NonNullPair;

import java.util.List;

public class PaginatedResourcesListResource<T extends AbstractResource> extends ResourcesListResource<T> {
    
    @Nullable
    public final String prevLink;
    @Nullable
    public final String nextLink;
    
    public PaginatedResourcesListResource(@NonNull List<T> list, @Nullable String resultHeaders) {
        super(list);
        
        NonNullPair<String, String> nonNullPair = getPrevNextLinksFromHeadersLinkString(resultHeaders);
        if (nonNullPair == null) {
            prevLink = null;
            nextLink = null;
        }
        else {
            prevLink = nonNullPair.getFirst();
            nextLink = nonNullPair.getSecond();
        }
    }
    
    @NonNull
    private static String getLinkFromHeaderLinkPart(@NonNull String headerLinkPart) {
        int start = headerLinkPart.indexOf("<");
        int end = headerLinkPart.indexOf(">");
        
        // Returns empty text when either bracket is missing, so a part without a URL yields ""
        // instead of null.
        if (start != -1 && end != -1) {
            return headerLinkPart.substring(start + 1, end);
        }
        return "";
    }
    
    @Nullable
    private static NonNullPair<String, String> getPrevNextLinksFromHeadersLinkString(@Nullable String headersLinkString) {
        if (CommonUtils.isEmpty(headersLinkString)) {
            return null;
        }
        
        String[] split = headersLinkString.split(",");
        // A header with a single link, or a URL containing a comma, gives a count other than 2 and
        // leaves both links null.
        if (split.length != 2) {
            return null;
        }
        
        int IDX_A = 0;
        int IDX_B = 1;
        
        String theRevValue = "rel=\"prev\"";
        // Only the first part is checked: for <x?p=1>; rel="prev", <x?p=3>; rel="next" prev
        // becomes x?p=1 and next x?p=3, and whenever the first part lacks rel="prev" it is taken
        // as next and the second part as prev.
        boolean lookingForThePrev = split[IDX_A].contains(theRevValue);
        
        String prevValue;
        String nextValue;
        
        if (lookingForThePrev) {
            prevValue = getLinkFromHeaderLinkPart(split[IDX_A]);
            nextValue = getLinkFromHeaderLinkPart(split[IDX_B]);
        }
        else {
            prevValue = getLinkFromHeaderLinkPart(split[IDX_B]);
            nextValue = getLinkFromHeaderLinkPart(split[IDX_A]);
        }
        
        return new NonNullPair<>(prevValue, nextValue);
    }
}
