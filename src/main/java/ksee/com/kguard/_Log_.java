/*
 * Log entry holding a short type, a reserved short and an int time.
 */
package ksee.com.kguard;

class _Log_
{
	short       Type ;
	short     reserved ;
	int			Time ;
}
