/*
 * Two long fields for the low and high parts of a time value, both zero by default.
 */
package ksee.com.kguard;

class _FILETIME
{
	 long dwLowDateTime;
	 long dwHighDateTime;
}
