/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.zenbeno.nektarapps.Database.ObjectBoxClasses;

public class RecentSearch_$$ExternalSynthetic0 {
}
