package com.jalladex.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.tuple.Pair;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils
{
	/** Compare objects, which may be null */
	public static <T> int compareNullSafe( Comparable<T> _s1, T _s2 )
	{
		// A null value sorts before any non-null value.
		if ( _s1 == _s2 )
			return 0;
		else if ( _s1 == null )
			return -1;
		else if ( _s2 == null )
			return 1;
		else
			return _s1.compareTo( _s2 );
	}

	/********************************************************************************
	 * FILE
	 ********************************************************************************/

	/**
	 * Copy a file from a url to a local file path.
	 *
	 * @return Local file, or null if problems
	 */
	public static File downloadFile( final String _urlString, final String _destPath )
	{
		boolean error = false, destCreated = false;
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		File dest = new File( _destPath );

		try
		{
			inputStream = openStreamFollowingRedirects( _urlString );

			if ( inputStream == null )
				return null; // odd

			// Open the destination file

			if ( !dest.createNewFile() )
				throw new RuntimeException( "Could not create file: " + dest.getAbsolutePath() );

			// Set only once this call has created the file. If a file already exists at the path,
			// createNewFile fails and the error path leaves that file alone.
			destCreated = true;

			outputStream = new FileOutputStream( dest );

			// Copy from input to output stream in chunks

			byte[] data = new byte[ 2048 ];
			int count;

			while ( ( count = inputStream.read( data ) ) != -1 )
				outputStream.write( data, 0, count );
        }
		catch ( Throwable t )
		{
			error = true;
			t.printStackTrace();
		}

		try
		{
			// Housekeeping

			if ( inputStream != null )
			{
				try
				{
					inputStream.close();
                }
				catch ( Throwable t )
				{
					t.printStackTrace();
				}

				if ( outputStream != null )
				{
					try
					{
						outputStream.close();
                    }
                    catch (Throwable t )
					{
						t.printStackTrace();
					}
				}
			}
		}
		finally
		{
			// Cleanup in case of error

			if ( error )
			{
				try
				{
					// The destCreated guard means only a file this call created is deleted, never
					// one that was already at the path.
					if ( destCreated && !dest.delete() )
						throw new RuntimeException( "Could not delete file: " + dest.getAbsolutePath() );
				}
				catch ( Throwable t )
				{
					t.printStackTrace();
				}

				// Returning from finally means the outcome depends only on the error flag. Any
				// exception raised while closing the streams is already logged and never reaches
				// the caller.
				return null;
			}

			return dest;
		}
	}

	/** Write a byte array to the file at the given path */
	public static void writeFile( final String _path, final byte[] _data )
			throws IOException
	{
		FileOutputStream outputStream = null;

		try
		{
			outputStream = new FileOutputStream( new File( _path ) );
			outputStream.write( _data );
		}
		finally
		{
			if ( outputStream != null )
				outputStream.close();
		}
	}

	/** Read the contents of a file, assumed to be plain text */
	public static String readFile( final File _file )
			throws IOException
	{
		return readStream( new FileInputStream( _file ) );
	}

	public static String readStream( final InputStream _is )
			throws IOException
	{
		final StringBuilder sb = new StringBuilder();
		String strLine;
		final BufferedReader br = new BufferedReader( new InputStreamReader( _is ) );

		try
		{

			// Lines are joined with "\n" and no trailing newline is added, so "\r\n" endings come
			// out as "\n" and an empty stream gives "". Bytes are decoded with the platform
			// charset.
			for ( strLine = br.readLine(); strLine != null; )
			{
				sb.append( strLine );
				strLine = br.readLine();

				if ( strLine != null )
					sb.append( "\n" );
			}

			return sb.toString();
		}
		finally
		{
			br.close();
		}
	}

	/** Open an input stream for a given url, automatically following 3xx redirects. */
	@Nullable
	private static InputStream openStreamFollowingRedirects( final @Nullable String _url )
			throws IOException
	{
		String url = _url;

		if ( CommonUtils.isEmpty( url ) )
			return null;

		while ( true )
		{
			final URL resource = new URL( url );
			final HttpURLConnection connection = (HttpURLConnection) resource.openConnection();

			// This only covers redirects within the same protocol. HttpURLConnection does not
			// follow a redirect that switches protocol, such as http to https, so those 301/302
			// responses reach the switch below.
			connection.setInstanceFollowRedirects( true );

			switch ( connection.getResponseCode() )
			{
				case HttpURLConnection.HTTP_MOVED_PERM:
				case HttpURLConnection.HTTP_MOVED_TEMP:
					final String location = connection.getHeaderField( "Location" );
					final URL base = new URL( url );
					// Location may be relative, so it is resolved against the URL just requested.
					final URL next = new URL( base, location );

					url = next.toExternalForm();
					break;

				// Any status other than 301 or 302 ends the loop, including other 3xx codes and
				// error statuses.
				default:
					return (InputStream) connection.getContent();
			}
		}
	}

	/********************************************************************************
	 * COMMON
	 ********************************************************************************/

	@NonNull
	public static String propertiesToString( final Properties _props )
	{
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try
		{
			// The output starts with header comment lines, one of them a timestamp, so two stores
			// of equal properties need not give equal strings.
			_props.store( baos, "" );
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}

		return new String( baos.toByteArray() );
	}

	/** Sleep ignoring interruption */
	public static void sleep( final long _ms )
	{
		try
		{
			// An interrupt ends the sleep early and the caller cannot tell, because the
			// interrupted status is cleared by the exception.
			Thread.sleep( _ms );
		}
		catch ( InterruptedException e )
		{
			e.printStackTrace();
		}
	}

	/** Close a closeable (or null) and ignore any exceptions */
	public static void closeQuietly( final Closeable _closeable )
	{
		if ( _closeable == null )
			return;

		try
		{
			_closeable.close();
		}
		catch ( Throwable e )
		{
			e.printStackTrace();
		}
	}

	/** Wait on a lock, ignoring exceptions */
	public static void waitOn( final Object _mutex )
	{
		try
		{
			// The caller must hold the monitor of _mutex, or wait throws
			// IllegalMonitorStateException, which is not caught here. Interruption or a spurious
			// wakeup returns without any condition being checked.
			_mutex.wait();
		}
		catch ( InterruptedException e )
		{
			e.printStackTrace();
		}
	}

	public static void waitOn( final Object _mutex, final long _timeoutTotalMs )
	{
		try
		{
			// A timeout of 0 waits with no time limit.
			_mutex.wait( _timeoutTotalMs );
		}
		catch ( InterruptedException e )
		{
			e.printStackTrace();
		}
	}

	/********************************************************************************
	 * STRING
	 ********************************************************************************/

	public static boolean isEmpty( final String _s )
	{
		return _s == null || "".equals( _s );
	}

	public static String zeroPad( final int _digits, final int _numLeadingZeros )
	{
		// _numLeadingZeros is the minimum total width, not a count of zeros. zeroPad(7, 3) gives
		// "007", and zeroPad(1234, 3) gives "1234".
		final StringBuilder sb = new StringBuilder( Integer.toString( _digits ) );

		while ( sb.length() < _numLeadingZeros )
			sb.insert( 0, "0" );

		return sb.toString();
	}

	public static String ellipsize( final String _s, final int _maxLength )
	{
		if ( isEmpty( _s ) || _maxLength < 1 )
			return "\u2026";

		// The ellipsis counts toward the limit. ("abcdef", 4) gives "abc…", and ("abc", 4) gives
		// "abc" unchanged.
		return _s.length() <= _maxLength ? _s : _s.substring( 0, _maxLength - 1 ) + "\u2026";
	}

	public static String youtubeThumbnailUrl( final String _youtubeUrl )
	{
		// The greedy match removes everything from "http" up to the last '=', so a query ending in
		// v=<id> leaves just the id.
		return "http://img.youtube.com/vi/" + _youtubeUrl.replaceAll( "http.*=", "" ) + "/0.jpg";
	}

	/** @return First _maxLength characters in _s, or null if _s is null */
	public static String truncate( final String _s, final int _maxLength )
	{
		return _s == null ? null : ( _s.length() > _maxLength ? _s.substring( 0, _maxLength ) : _s );
	}

	/** Join Collection elements with specified delimiter between them */
	@NonNull
	public static <T> String join( final Collection<T> _things )
	{
		return join( _things, "," );
	}

	public static <T> String join( final T[] _things )
	{
		final List<T> list = new ArrayList<T>();
		Collections.addAll( list, _things );

		return join( list );
	}

	/** Join Collection elements with specified delimiter between them */
	@NonNull
	public static <T> String join( final Collection<T> _things, final String _separator )
	{
		final StringBuilder result = new StringBuilder();

		if ( _things == null || _things.isEmpty() )
			return "";

		final Iterator<T> iterator = _things.iterator();

		if ( !iterator.hasNext() )
			return "";

		// The first element is appended without a separator and every later one is preceded by it.
		// With the default ",", [1, 2, 3] gives "1,2,3" with no spaces.
		result.append( iterator.next() );

		while ( iterator.hasNext() )
		{
			final T value = iterator.next();

			result.append( _separator );
			result.append( value.toString() );
		}

		return result.toString();
	}

	/** Get a digest hash for a string, or an empty string if there is an error generating it */
	public static String md5Hex( final String _s )
	{
		final String algorithm = "MD5";

		if ( _s == null )
			return "";

		try
		{
			final MessageDigest md = MessageDigest.getInstance( algorithm );
			final byte[] bytes = md.digest( _s.getBytes( "UTF-8" ) );
			final StringBuilder result = new StringBuilder( bytes.length * 2 );

			for ( final byte b : bytes )
				result.append( String.format( "%02x", b & 0xff ) );

			return result.toString();
		}
        catch ( NoSuchAlgorithmException _e )
		{
			return "";
		}
		catch ( UnsupportedEncodingException _e )
		{
			return "";
		}
	}

	public static String monthYearLabel( final GregorianCalendar _gc )
	{
		// MONTH is zero-based, which matches the index into getMonths(). Month names come from the
		// default locale and may start in lower case, hence the capitalization below.
		final String monthYear = new java.text.DateFormatSymbols().getMonths()[ _gc.get( GregorianCalendar.MONTH ) ] + " " + _gc.get( GregorianCalendar.YEAR );

		// There is no capitalize utility

		return CommonUtils.toUpperCaseLocale( monthYear.substring( 0, 1 ) ) + monthYear.substring( 1 );
	}

	public static byte[] fetchBytes( String _url )
	{
		// Fetch the bytes of a file. Return null on error.

		byte[] result = null;
		InputStream is = null;
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try
		{
			URL url = new URL( _url );
			is = (InputStream) url.getContent();
			// Copy from url input to byte output stream in chunks

			byte[] data = new byte[ 2048 ];
			int count;

			// An empty body gives an empty array. Only an exception gives null.
			while ( ( count = is.read( data ) ) != -1 )
				baos.write( data, 0, count );

			result = baos.toByteArray();
		}
        catch ( Exception _e )
		{
			_e.printStackTrace();
			result = null;
		}
		finally
		{
			// Housekeeping

			if ( is != null )
			{
				try
				{
					is.close();
				}
				catch ( IOException e )
				{
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/********************************************************************************
	 * RESOLVERS
	 ********************************************************************************/

	/** Resolve the redirection for a url once */
	public static String resolveRedirect( final String _url )
	{
		return resolveRedirectChain( _url, 1 );
	}

	private static String resolveRedirectChain( final String _url, final int _maxHops )
	{
		String newUrl = _url, result;
		int count = 0;

		while ( true )
		{
			// A null result, from no Location header or from any failure, means the current URL is
			// treated as final.
			result = getRedirectLocation( newUrl );

			if ( result == null )
				result = newUrl;

			count++;

			// Stops when the hop limit is reached or the location repeats the URL just requested.
			// With _maxHops of 1, exactly one request is made and the result is either the raw
			// Location value or the input.
			if ( result != null && !result.equals( newUrl ) && count < _maxHops )
				newUrl = result;
			else
				return result;
		}
	}

	@Nullable
	private static String getRedirectLocation( final String _url )
	{
		try
		{
			final URL url = new URL( _url );
			final HttpURLConnection connection = (HttpURLConnection) url.openConnection();

			// Redirects must not be followed here, or the Location header of the first response
			// would be lost.
			connection.setInstanceFollowRedirects( false );
			connection.connect();
			// Forces the response to be read so the header below is available. The status value
			// itself is not used.
			connection.getResponseCode();

			return connection.getHeaderField( "Location" );
		}
		catch ( Throwable th )
		{
			th.printStackTrace();
			return null;
		}
	}

	/********************************************************************************
	 * ARRAYS
	 ********************************************************************************/

	/** Get the items of _list as an int array */
	public static int[] toIntArray( @NonNull final List<Integer> _list )
	{
		final int[] result = new int[ _list.size() ];

		for ( int index = 0; index < _list.size(); index++ )
			result[ index ] = _list.get( index ).intValue();

		return result;
	}

	/********************************************************************************
	 * LISTS
	 ********************************************************************************/

	/** Get the items of _td as a List<Integer> */
	public static List<Integer> toIntList( final JSONArray _td )
			throws JSONException
	{
		final List<Integer> result = new ArrayList<Integer>();

		for ( int index = 0; index < _td.length(); index++ )
			result.add( _td.getInt( index ) );

		return result;
	}

	/** Get the items of _td as a List<String> */
	public static List<String> toStringList( final JSONArray _td )
			throws JSONException
	{
		final List<String> result = new ArrayList<String>();

		for ( int index = 0; index < _td.length(); index++ )
			result.add( _td.getString( index ) );

		return result;
	}

	/** Parse a comma-separated list of integers; parsing stops at the first invalid item */
	@NonNull
	public static List<Integer> parseIntList( final String _s )
	{
		final List<Integer> result = new ArrayList<Integer>();

		if ( isEmpty( _s ) )
			return result;

		try
		{
			// Items are parsed in order and the first failure keeps whatever came before it. "1,
			// 2" gives [1] because " 2" has a leading space. "1,,2" also gives [1]. split drops
			// trailing empty items, so "1,2," gives [1, 2].
			for ( String item : _s.split( "," ) )
				result.add( Integer.valueOf( item ) );
		}
		catch ( Throwable th )
		{
			th.printStackTrace();
		}

		return result;
	}

	/** Parse a comma-separated list of longs; parsing stops at the first invalid item */
	public static List<Long> parseLongList( final String _s )
	{
		final List<Long> result = new ArrayList<Long>();

		if ( _s != null && !"".equals( _s ) )
		{
			try
			{
				for ( String item : _s.split( "," ) )
					result.add( Long.valueOf( item ) );
			}
			catch ( Throwable th )
			{
				th.printStackTrace();
			}
		}

		return result;
	}

	/** Split a comma-separated string into its items */
	public static List<String> parseStringList( final String _s )
	{
		final List<String> result = new ArrayList<String>();

		if ( _s != null && !"".equals( _s ) )
		{
			try
			{
				// split drops trailing empty items but keeps inner ones, so "a,,b," gives [a, "",
				// b].
				Collections.addAll( result, _s.split( "," ) );
			}
			catch ( Throwable th )
			{
				th.printStackTrace();
			}
		}

		return result;
	}

	/** Cast a List from one type to another */
	@Nullable
	public static <S, D> List<D> castList( @Nullable List<S> _source )
	{
		if ( _source == null )
			return null;

		final List<D> result = new ArrayList<D>();

		for ( S item : _source )
			result.add( (D) item );

		return result;
	}

	/********************************************************************************
	 * JSON
	 ********************************************************************************/

	/**
	 * Test whether a particular JSON key exists, and is not equal to null.
	 *
	 * @param _json JSON object
	 * @param _key Field name
	 */
	public static boolean hasValue( @NonNull JSONObject _json, @NonNull String _key )
	{
		// A key mapped to JSON null counts as absent.
		return _json.has( _key ) && !_json.isNull( _key );
	}

	/**
	 * Read a String value from a JSON object field as a String, or return a default.
	 *
	 * @param _json JSON object
	 * @param _field JSON field
	 * @param _default Value to return as fallback
	 */
	public static String getStringOrDefault( final JSONObject _json, final String _field, final String _default )
	{
		try
		{
			return String.valueOf( _json.getString( _field ) );
		}
		catch ( JSONException _e )
		{
			return _default;
		}
	}

	/**
	 * Read a JSON object field as a Boolean, or return a default.
	 *
	 * @param _json JSON object
	 * @param _field JSON field
	 * @param _default Value to return as fallback
	 */
	public static Boolean getBooleanOrDefault( final JSONObject _json, final String _field, final Boolean _default )
	{
		try
		{
			return getBoolean( _json, _field );
		}
		catch ( JSONException _e )
		{
			return _default;
		}
	}

	/** Read a JSON object field as a Boolean, or return null */
	@Nullable
	public static Boolean getBooleanOrNull( final JSONObject _json, final String _field )
	{
		return getBooleanOrDefault( _json, _field, (Boolean) null );
	}

	/**
	 * Read a JSON object field as a Double, or return a default.
	 *
	 * @param _json JSON object
	 * @param _field JSON field
	 * @param _default Value to return as fallback
	 */
	@NonNull
	public static Double getDoubleOrDefault( final JSONObject _json, final String _field, @NonNull final Double _default )
	{
		try
		{
			return _json.getDouble( _field );
		}
		catch ( JSONException _e )
		{
			return _default;
		}
	}

	/**
	 * Read a JSON object field as an Integer, or return a default.
	 *
	 * @param _json JSON object
	 * @param _field JSON field
	 * @param _default Value to return as fallback
	 */
	public static Integer getIntOrDefault( final JSONObject _json, final String _field, final Integer _default )
	{
		try
		{
			return _json.getInt( _field );
		}
		catch ( JSONException _e )
		{
			return _default;
		}
	}

	/** Read a JSON object field as an Integer, or return null */
	@Nullable
	public static Integer getIntOrNull( final JSONObject _json, final String _field )
	{
		return getIntOrDefault( _json, _field, (Integer) null );
	}

	/**
	 * Read a JSON object field as a Long, or return a default.
	 *
	 * @param _json JSON object
	 * @param _field JSON field
	 * @param _default Value to return as fallback
	 */
	public static Long getLongOrDefault( final JSONObject _json, final String _field, final Long _default )
	{
		try
		{
			return _json.getLong( _field );
		}
		catch ( JSONException _e )
		{
			return _default;
		}
	}

	/**
	 * Read a String value from a JSON object field as a String, or return null.
	 *
	 * @param _json JSON object
	 * @param _field JSON field
	 */
	@Nullable
	public static String getStringOrNull( final JSONObject _json, final String _field )
	{
		return getStringOrDefault( _json, _field, (String) null );
	}

	/** Read a JSON object field holding a Boolean or an Integer as a Boolean. */
	public static Boolean getBoolean( final JSONObject _json, final String _field )
			throws JSONException
	{
		// Only Boolean and Integer values are accepted, and any non-zero Integer is true, so 2
		// reads as true. A string such as "true" throws.
		final Object value = _json.get( _field );

		if ( value instanceof Boolean )
			return (Boolean) value;
		else if ( value instanceof Integer )
			return ( (Integer) value ) != 0;

		throw new JSONException( "The field \"" + _field + "\" could not be read as a Boolean" );
	}

	/**
	 * Read a JSON object field as an integer array, or return an empty list.
	 *
	 * @param _json JSON object
	 * @param _field JSON array
	 */
	public static List<Integer> getIntList( final JSONObject _json, final String _field )
			throws JSONException
	{
		return !hasValue( _json, _field ) ? new ArrayList<Integer>() : toIntList( _json.getJSONArray( _field ) );
	}

	/**
	 * Read a JSON object field as a String array, or return an empty list.
	 *
	 * @param _json JSON object
	 * @param _field JSON array
	 */
	public static List<String> getStringList( final JSONObject _json, final String _field )
			throws JSONException
	{
		return !hasValue( _json, _field ) ? new ArrayList<String>() : toStringList( _json.getJSONArray( _field ) );
	}

	/**
	 * Read a nested JSON object field as a string Map, or return an empty map.
	 *
	 * @param _json JSON object
	 * @param _field JSON object field
	 */
	public static Map<String, String> getStringMap( final JSONObject _json, final String _field )
			throws JSONException
	{
		// TreeMap returns the keys sorted, not in the order they appear in the JSON.
		final Map<String, String> result = new TreeMap<String, String>();

		if ( !hasValue( _json, _field ) )
			return result;

		final JSONObject map = _json.getJSONObject( _field );
		final Iterator<String> it = map.keys();

		while ( it.hasNext() )
		{
			final String key = it.next();

			result.put( key, map.getString( key ) );
		}

		return result;
	}

	/**
	 * Read a JSON object field as a list of (String, Integer) pairs.
	 *
	 * @param _json JSON object
	 * @param _field JSON array
	 */
	public static List<Pair<String, Integer>> getIntPairList( final JSONObject _json, final String _field )
			throws JSONException
	{
		if ( !hasValue( _json, _field ) )
			return new ArrayList<Pair<String, Integer>>();

		final JSONArray data = _json.getJSONArray( _field );
		final List<Pair<String, Integer>> result = new ArrayList<Pair<String, Integer>>();

		for ( int outerIndex = 0; outerIndex < data.length(); outerIndex++ )
		{
			// Each element must itself be an array of at least two entries, such as ["a", 3]. Any
			// entries after the second are ignored.
			final JSONArray datum = data.getJSONArray( outerIndex );
			final String s = datum.getString( 0 );
			final int i = datum.getInt( 1 );

			result.add( new Pair<String, Integer>( s, i ) );
		}

		return result;
	}

	/**
	 * Read a JSON object field as a list of (String, String) pairs.
	 *
	 * @param _json JSON object
	 * @param _field JSON array
	 */
	public static List<Pair<String, String>> getStringPairList( final JSONObject _json, final String _field )
			throws JSONException
	{
		if ( !hasValue( _json, _field ) )
			return new ArrayList<Pair<String, String>>();

		final JSONArray data = _json.getJSONArray( _field );
		final List<Pair<String, String>> result = new ArrayList<Pair<String, String>>();

		for ( int outerIndex = 0; outerIndex < data.length(); outerIndex++ )
		{
			final JSONArray datum = data.getJSONArray( outerIndex );
			final String s0 = datum.getString( 0 );
			final String s1 = datum.getString( 1 );

			result.add( new Pair<String, String>( s0, s1 ) );
		}

		return result;
	}

	/**
	 * Read a JSON field as a JSON object
	 *
	 * @param _json JSON object
	 * @param _field JSON field
	 * @return null on error
	 */
	@Nullable
	public static JSONObject getJSONObjectOrNull( final JSONObject _json, final String _field )
	{
		try
		{
			return _json.getJSONObject( _field );
		}
		catch ( JSONException _e )
		{
			return null;
		}
	}

	/********************************************************************************
	 * REFLECTION
	 ********************************************************************************/

	public static <T> Class<T> getFirstTypeArgument( final Class<?> _source )
	{
		return (Class<T>) getTypeArgument( _source, 0 );
	}

	public static Class<?> getTypeArgument( final Class<?> _source, final int _index )
	{
		// Works only when _source directly extends a parameterized class whose argument is a
		// concrete class. For example, class Foo extends Base<String> gives String. Otherwise a
		// ClassCastException is thrown.
		return (Class<?>) ( (ParameterizedType) _source.getGenericSuperclass() ).getActualTypeArguments()[ _index ];
	}

	/********************************************************************************
	 * PROPERTIES
	 ********************************************************************************/

	public static Properties parseProperties( final String _propertiesString )
	{
		final Properties result = new Properties();

		try
		{
			result.load( new ByteArrayInputStream( _propertiesString.getBytes() ) );
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}

		return result;
	}

	/********************************************************************************
	 * MATHS
	 ********************************************************************************/

	/** Two doubles are lenient-match if they are equal after rounding to a particular number of digits after the decimal point */
	public static boolean approxEquals( final double _value1, final double _value2, final int _floatingDigits )
	{
		if ( _floatingDigits < 0 )
			throw new RuntimeException( "isDoubleLenientEqual - _floatingDigits cannot be negative" );

		final double factor = Math.pow( 10, _floatingDigits );
		// Math.round compares the values after scaling, not their distance. With 2 digits, 1.234
		// and 1.2349 both give 123 and match, while 1.234 and 1.236 give 123 and 124 and do not
		// match, although they differ by only 0.002.
		final long round1 = Math.round( _value1 * factor );
		final long round2 = Math.round( _value2 * factor );

		return round1 == round2;
	}

	/********************************************************************************
	 * DATES
	 ********************************************************************************/

	public static long startOfDayMillis( final long _ms )
	{
		final GregorianCalendar gc = new GregorianCalendar();

		gc.setTimeInMillis( _ms );

		return startOfDayMillis( gc );
	}

	public static long startOfDayMillis( @NonNull final GregorianCalendar _gc )
	{
		final int year = _gc.get( Calendar.YEAR );
		final int month = _gc.get( Calendar.MONTH );
		final int date = _gc.get( Calendar.DATE );

		// This mutates the caller's calendar. clear() zeroes the hour, minute, second and
		// millisecond fields, and the three date fields are then restored. The result is local
		// midnight in the calendar's own time zone.
		_gc.clear();
		_gc.set( Calendar.YEAR, year );
		_gc.set( Calendar.MONTH, month );
		_gc.set( Calendar.DATE, date );

		return _gc.getTimeInMillis();
	}

	public static GregorianCalendar calendarFromMillis( final long _ms )
	{
		final GregorianCalendar result = new GregorianCalendar();

		result.setTimeInMillis( _ms );

		return result;
	}

	/**
	 * @param _ms Epoch milliseconds
	 * @return Seconds from the start of its day to this time, counted in whole minutes
	 */
	public static long timeOfDaySeconds( final long _ms )
	{
		final GregorianCalendar gc = new GregorianCalendar();

		gc.setTimeInMillis( _ms );

		// Seconds and milliseconds are dropped. For example, 14:37:52 local time gives 14*3600 +
		// 37*60 = 52620.
		return gc.get( GregorianCalendar.HOUR_OF_DAY ) * 3600 + gc.get( GregorianCalendar.MINUTE ) * 60;
	}

	/** Get the day of the week which comes after that specified */
	public static int nextDayOfWeek( final int _dayOfWeek )
	{
		final GregorianCalendar gc = new GregorianCalendar();

		// Moves to that weekday within the current week, so the add below wraps across weeks.
		// Saturday gives Sunday, and Sunday going back gives Saturday.
		gc.set( GregorianCalendar.DAY_OF_WEEK, _dayOfWeek );
		gc.add( Calendar.DAY_OF_WEEK, 1 );

		return gc.get( GregorianCalendar.DAY_OF_WEEK );
	}

	/** Get the day of the week which comes before that specified */
	public static int previousDayOfWeek( final int _dayOfWeek )
	{
		final GregorianCalendar gc = new GregorianCalendar();

		gc.set( GregorianCalendar.DAY_OF_WEEK, _dayOfWeek );
		gc.add( Calendar.DAY_OF_WEEK, -1 );

		return gc.get( GregorianCalendar.DAY_OF_WEEK );
	}

	/**
	 * Convert a day of the week into an index where Monday == 0
	 *
	 * @param _dayOfWeek As defined in {@link GregorianCalendar}
	 */
	public static int dayOfWeekToIndex( final int _dayOfWeek )
	{
		switch ( _dayOfWeek )
		{
			case GregorianCalendar.MONDAY:
				return 0;
			case GregorianCalendar.TUESDAY:
				return 1;
			case GregorianCalendar.WEDNESDAY:
				return 2;
			case GregorianCalendar.THURSDAY:
				return 3;
			case GregorianCalendar.FRIDAY:
				return 4;
			case GregorianCalendar.SATURDAY:
				return 5;
			case GregorianCalendar.SUNDAY:
				return 6;
		}

		// Integer.MAX_VALUE marks a value outside the Calendar day constants, so callers must
		// check for it before using the result as an index.
		return Integer.MAX_VALUE;
	}

	/********************************************************************************
	 * CACHES
	 ********************************************************************************/

	public static class AccentCache
	{
		private final Map<String, String> cache;

		public AccentCache()
		{
			cache = new HashMap<String, String>();
		}

		public String stripAccents( final @Nullable String _s )
		{
			if ( _s == null )
				return null;
			else if ( "".equals( _s ) )
				return "";

			// Every distinct input stays in the cache for the life of the instance. The HashMap
			// has no locking.
			String result = cache.get( _s );

			if ( result == null )
			{
				result = CommonUtils.removeAccents( _s );

				cache.put( _s, result );
			}

			return result;
		}
	}

	/********************************************************************************
	 * USER
	 ********************************************************************************/

	public static boolean isValidEmail( final String _email )
	{
		return _email != null && _email.length() > 2 && _email.matches( ".+@.+\\..+" );
	}

	/********************************************************************************
	 * OBJECTS
	 ********************************************************************************/

	/** Test two objects for equality, either of which may be null */
	public static boolean equalsNullSafe( final @Nullable Object _object1, final @Nullable Object _object2 )
	{
		return _object1 == _object2 || _object1 != null && _object2 != null && _object1.equals( _object2 );
	}

	public static int hashCodeNullSafe( final Object _object )
	{
		return _object == null ? 0 : _object.hashCode();
	}

	/** Compare two strings, even if either or both is null */
	public static int compareStrings( final @Nullable String _object1, final @Nullable String _object2 )
	{
		if ( _object1 == _object2 )
			return 0;
		else if ( _object1 == null )
			return -1;
		else if ( _object2 == null )
			return 1;

		// Ordering is case-insensitive first, with the case-sensitive comparison only breaking
		// ties. "apple" sorts before "Banana", and "Apple" sorts before "apple". A null value
		// sorts before any string.
		final int comparison = _object1.compareToIgnoreCase( _object2 );

		return comparison != 0 ? comparison : _object1.compareTo( _object2 );
	}

	/** Test if two lists contain the same objects in the same order */
	public static boolean equalsInOrder( final @Nullable Collection _list1, final @Nullable Collection _list2 )
	{
		if ( _list1 == _list2 )
			return true;
		else if ( _list1 == null || _list2 == null )
			return false;

		final int size1 = _list1.size();
		final int size2 = _list2.size();

		// Checking the sizes first means iterator2 cannot run out inside the loop. Elements are
		// compared in iteration order, so for sets the result depends on each set's own order.
		if ( size1 != size2 )
			return false;

		final Iterator iterator1 = _list1.iterator();
		final Iterator iterator2 = _list2.iterator();

		while ( iterator1.hasNext() )
		{
			final Object object1 = iterator1.next();
			final Object object2 = iterator2.next();

			if ( !equalsNullSafe( object1, object2 ) )
				return false;
		}

		return true;
	}

	public static boolean isBlank( final @Nullable String _string )
	{
		// trim removes all characters up to and including ' ', so a string of only tabs or
		// newlines also counts as blank.
		return _string == null || isEmpty( _string.trim() );
	}

	/** Lower-case a string and strip its diacritical marks */
	@Nullable
	public static String removeAccents( final @Nullable String _string )
	{
		if ( _string == null )
			return null;

		// Lower-casing happens before NFD decomposition, so "Élan" gives "elan". The output is
		// always lower case.
		final String lower = toLowerCaseLocale( _string );
		final Pattern diacriticals = Pattern.compile( "\\p{InCombiningDiacriticalMarks}+" );
		final String decomposed = Normalizer.normalize( lower, Normalizer.Form.NFD );
		final Matcher matcher = diacriticals.matcher( decomposed );

		return matcher.replaceAll( "" );
	}

	/********************************************************************************
	 * ENCODING
	 ********************************************************************************/

	/** Translate a string into a byte array */
	@Nullable
	public static byte[] toUtf8Bytes( final @Nullable String _string )
	{
		if ( _string == null )
			return null;

		try
		{
			// Java platforms must support UTF-8, so the catch below is reached only on a platform
			// that does not.
			return _string.getBytes( "UTF-8" );
		}
		catch ( UnsupportedEncodingException _e )
		{
			_e.printStackTrace();

			return null;
		}
	}

	/********************************************************************************
	 * LOCALES
	 ********************************************************************************/

	public static String toUpperCaseLocale( final String _input )
	{
		// Case mapping follows the default locale. Under Turkish, for example, "i" upper-cases to
		// a dotted capital I, not to ASCII "I".
		return _input.toUpperCase( Locale.getDefault() );
	}

	public static String toLowerCaseLocale( final String _input )
	{
		return _input.toLowerCase( Locale.getDefault() );
	}

	public static String getDefaultLanguage()
	{
		try
		{
			return Locale.getDefault().getLanguage();
		}
		catch ( Throwable th )
		{
			th.printStackTrace();
			// "en" is the fallback if the default locale cannot be read.
			return "en";
		}
	}
}
