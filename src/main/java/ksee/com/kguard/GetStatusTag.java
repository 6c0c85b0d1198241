package ksee.com.kguard;

/**
 * Holds a version int and two reserved bytes, with no behaviour.
 */
class GetStatusTag
{
	int version;
	byte[] reserved =new byte[2];
}
