/*
 * Declares a resource type that adds no fields or methods.
 */
package com.jalladex.studentlifemobileapi.resource;

public class PlainTextResource extends AbstractResource {
}
