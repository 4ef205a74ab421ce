/*
 * Wraps each visible scoping field from the integration config with a numeric view type, chosen by
 * whether the field is populated or boolean, and a slot for its adapter.
 */
package com.jalladex.view.page.enrollment;

import android.widget.ArrayAdapter;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationConfigData;
import com.jalladex.studentlifemobileapi.resource.subresource.ScopingFields;

import java.util.ArrayList;
import java.util.List;

class ScopingFieldItem {
    int            viewType;
    ScopingFields  scopingField;
    ArrayAdapter<CharSequence> adapter;

    /**
     * Returns null when the config is null or has no scoping fields, and otherwise a list of the
     * visible fields only, which is empty if all are hidden; adapter is left unset.
     */
    @Nullable
    static List<ScopingFieldItem> buildItems(@Nullable IntegrationConfigData integrationConfigData) {
        if (integrationConfigData == null || integrationConfigData.scopingFields.isEmpty()) {
            return null;
        }
        List<ScopingFieldItem> res = new ArrayList<>();
        for (ScopingFields scopingFields : integrationConfigData.scopingFields) {
            if (!scopingFields.visible) {
                continue;
            }

            final ScopingFieldItem scopingFieldItem = new ScopingFieldItem();
            // view type depends on whether the field is populated or boolean
            scopingFieldItem.viewType = (scopingFields.populated ? 3 :
                    (scopingFields.is_boolean ? 5 : 1));
            scopingFieldItem.scopingField = scopingFields;

            res.add(scopingFieldItem);
        }
        return res;
    }
}
