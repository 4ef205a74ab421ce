/*
 * Holds the user's account balances as received from the server: a primary balance with its
 * currency and hold flag, plus a named secondary balance. Amounts stay as strings, so no numeric
 * parsing or rounding happens here.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFinance extends AbstractResource
{
	public final String balance;
	public final String balance_currency;
	public final boolean hold;
	
	public final String secondary_balance;
	public final String secondary_balance_currency;
	public final String secondary_balance_name;
	
    /**
     * All six keys are required, and any missing one throws JSONException.
     */
    public UserFinance(JSONObject sourceJson) throws JSONException
    {
        this.balance = sourceJson.getString("balance");
        this.balance_currency = sourceJson.getString("balance_currency");
        this.hold = sourceJson.getBoolean("hold");
        
        this.secondary_balance = sourceJson.getString("secondary_balance");
        this.secondary_balance_currency = sourceJson.getString("secondary_balance_currency");
        this.secondary_balance_name = sourceJson.getString("secondary_balance_name");
    }
}
