// Stand-in for the maker's annotation of the same name, which no registry serves: it only marks code.
package com.vector.annotations.publishedapi;

/**
 * Marks a member for the published API.
 */
public @interface PublishedMethod
{
}
