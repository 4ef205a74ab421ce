/*
 * Path parameter holding an Integer, formatted by its base class's URL encoding.
 */
package com.jalladex.studentlifemobileapi.resource.request.param;

public class HTTPRequestPathIntegerParam extends AbstractHTTPRequestPathParam<Integer>{
}
