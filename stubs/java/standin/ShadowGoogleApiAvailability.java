/*
 * Stand-in for Google Play services, a host app of the device that isn't here: a Robolectric shadow whose
 * availability check answers "installed" (ConnectionResult.SUCCESS). MainActivity keeps its own check.
 */
package standin;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {

	@Implementation
	protected int isGooglePlayServicesAvailable(Context context) {
		// Always SUCCESS, unlike the real check.
		return ConnectionResult.SUCCESS;
	}
}
