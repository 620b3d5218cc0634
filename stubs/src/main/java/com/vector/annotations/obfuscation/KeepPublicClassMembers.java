// Stand-in for the maker's annotation of the same name, which no registry serves: it only marks code.
package com.vector.annotations.obfuscation;

/**
 * Marks code that the obfuscator must keep.
 */
public @interface KeepPublicClassMembers
{
}
