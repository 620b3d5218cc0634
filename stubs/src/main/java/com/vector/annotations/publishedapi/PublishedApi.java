// Stand-in for the maker's annotation of the same name, which no registry serves: it only marks code.
package com.vector.annotations.publishedapi;

/**
 * Marks a type of the published API.
 */
public @interface PublishedApi
{
    /**
     * @return how the type may change
     */
    ChangePolicy value();
}
