/*
 * Stand-in for Google Maps, which Google Play services (a host app of the device that isn't here) draws: a Robolectric
 * shadow whose map fragment hands the page a plain map. Its calls (markers, camera, polylines, listeners) draw
 * nothing and answer null, 0, false, or another plain object where the map's own code wraps one; a marker keeps the
 * position it was added at and has its own id; a map's camera goes where it is moved. The markers on the map and the
 * drawables their icons came from are kept, for a test to read what the map would draw.
 */
package standin;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

@Implements(SupportMapFragment.class)
public class ShadowSupportMapFragment {

	@Implementation
	protected void getMapAsync(final OnMapReadyCallback callback) {
		MARKERS.clear();
		POLYLINES.clear();
		// what MapsInitializer sets up from Google Play services
		CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) plain(ICameraUpdateFactoryDelegate.class));
		BitmapDescriptorFactory.zza((zze) plain(zze.class));
		new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(new GoogleMap((IGoogleMapDelegate) plain(IGoogleMapDelegate.class))));
	}

	private static Object plain(Class<?> type) {
		return plain(type, null);
	}

	/** the markers added to the map (cleared with it) */
	public static final List<MarkerOptions> MARKERS = Collections.synchronizedList(new ArrayList<>());

	/** the lines drawn on the map (a tour's route) */
	public static final List<PolylineOptions> POLYLINES = Collections.synchronizedList(new ArrayList<>());

	/** the drawable each icon made by BitmapDescriptorFactory.fromResource comes from */
	private static final Map<Object, Integer> ICONS = Collections.synchronizedMap(new WeakHashMap<>());

	public static Integer iconResource(MarkerOptions marker) {
		return marker.getIcon() == null ? null : ICONS.get(marker.getIcon().zzb());
	}

	/** where each camera update made by the factory goes */
	private static final Map<Object, LatLng> TARGETS = Collections.synchronizedMap(new WeakHashMap<>());

	private static Object plain(Class<?> type, Object[] made) {
		final CameraPosition[] camera = {new CameraPosition(new LatLng(0, 0), 15, 0, 0)}; // a map's camera
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
			Class<?> r = method.getReturnType();
			switch (method.getName()) {
				case "hashCode": return System.identityHashCode(proxy);
				case "equals": return proxy == args[0];
				case "toString": return type.getSimpleName();
			}
			if (method.getName().equals("clear")) { MARKERS.clear(); POLYLINES.clear(); }
			if (method.getName().equals("addMarker")) MARKERS.add((MarkerOptions) args[0]);
			if (method.getName().equals("addPolyline")) POLYLINES.add((PolylineOptions) args[0]);
			// Getters answer fixed values whatever was set, unlike the real map.
			if (r == boolean.class) return false;
			if (r == int.class) return 0;
			if (r == long.class) return 0L;
			if (r == float.class) return 0f;
			if (r == double.class) return 0d;
			if (r == String.class && method.getName().equals("getId")) return "m" + System.identityHashCode(proxy); // a marker's own id
			// setPosition is ignored here, unlike a real marker, which moves.
			if (r == LatLng.class && made != null && made[0] instanceof MarkerOptions) return ((MarkerOptions) made[0]).getPosition();
			// Only the target moves: the update's zoom is dropped and tilt and bearing go to 0,
			// unlike the real map, which applies all of them.
			if (method.getName().matches("moveCamera|animateCamera.*") && TARGETS.get(args[0]) != null) camera[0] = new CameraPosition(TARGETS.get(args[0]), camera[0].zoom, 0, 0);
			if (r == CameraPosition.class) return camera[0];
			if (!r.isInterface()) return null;
			Object update = plain(r, args);
			Object first = args == null || args.length == 0 ? null : args[0];
			LatLng target = first instanceof LatLng ? (LatLng) first : first instanceof CameraPosition ? ((CameraPosition) first).target : first instanceof LatLngBounds ? ((LatLngBounds) first).getCenter() : null;
			if (target != null) TARGETS.put(update, target);
			if (type == zze.class && first instanceof Integer) ICONS.put(update, (Integer) first);
			return update;
		});
	}
}
