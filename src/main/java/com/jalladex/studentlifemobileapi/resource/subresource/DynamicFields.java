/*
 * Holds display settings for one dynamic field, read leniently from JSON: position, label, font
 * sizes, color, alignment, type, scope and styling flags.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONObject;

public class DynamicFields extends AbstractResource.AbstractSubResource {

    public final int Position;
    @Nullable
    public final String Name;
    @Nullable
    public final String Label;
    public final int FontSize;
    public final int TabletFontSize;
    public final int PhoneFontSize;
    public final int TextColor;
    public final boolean IsBold;
    @Nullable
    public final String Alignment;
    @Nullable
    public final String Type;
    public final boolean DisplayValueBelowTitle;
    @Nullable public final String Scope;
    public final boolean UnderlineValue;

    public DynamicFields(final JSONObject json) {
        super(json);
        // Every value uses an opt accessor, so no key is required and these reads never throw. A
        // missing or unconvertible number becomes 0, a missing boolean becomes false, and a
        // missing string falls back to the empty string.
        this.Position = json.optInt("Position");
        this.FontSize = json.optInt("FontSize");
        this.TabletFontSize = json.optInt("TabletFontSize");
        this.PhoneFontSize = json.optInt("PhoneFontSize");
        // TextColor keeps the raw integer from the JSON, with no conversion applied here.
        this.TextColor = json.optInt("TextColor");
        this.Name = json.optString("Name");
        this.Alignment = json.optString("Alignment");
        this.Label = json.optString("Label");
        this.Type = json.optString("Type");
        this.Scope = json.optString("Scope");
        this.IsBold = json.optBoolean("IsBold");
        this.DisplayValueBelowTitle = json.optBoolean("DisplayValueBelowTitle");
        this.UnderlineValue = json.optBoolean("UnderlineValue");
    }
}
