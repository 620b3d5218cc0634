// Stand-in for the maker's annotation of the same name, which no registry serves: it only marks code.
package com.vector.annotations.publishedapi;

/**
 * Names the domain of a published API type.
 */
public @interface PublishedApiDomain
{
    /**
     * @return the domain
     */
    DomainType value();
}
