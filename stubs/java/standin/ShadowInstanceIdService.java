/*
 * Stand-in for Play services' Instance ID service, a part of the device that isn't here: a Robolectric shadow of
 * the piece of firebase-iid that sends a token request to that service (com.google.firebase.iid.zzau, its request
 * bundle in, the service's answer out). The service answers a new token for the installation that asks ("appid",
 * the Firebase installation id): FirebaseInstanceId keeps it and hands it to the app as the push token.
 */
package standin;

import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.UUID;

@Implements(className = "com.google.firebase.iid.zzau", isInAndroidSdk = false)
public class ShadowInstanceIdService {

	@Implementation
	protected Bundle zza(Bundle request) {
		Bundle answer = new Bundle();
		answer.putString("registration_id", request.getString("appid") + ":" + UUID.randomUUID());
		return answer;
	}
}
