// Stand-in for the maker's enum of the same name, which no registry serves.
package com.vector.annotations.publishedapi;

/**
 * How a published API type may change.
 */
public enum ChangePolicy
{
    ADDITIONS_ALLOWED
}
