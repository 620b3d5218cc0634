// Stand-in for the maker's enum of the same name, which no registry serves.
package com.vector.annotations.publishedapi;

/**
 * Domains of the published API.
 */
public enum DomainType
{
    AUTOMATION_IF
}
