/*
 * Pairs a my_tm start time with a _LOG_LIST_DATA_ record, both created at construction.
 */
package ksee.com.kguard;

class _VtOpenPlaybackTag
	{

	my_tm     tm_play;
	_LOG_LIST_DATA_    lld;

	_VtOpenPlaybackTag()
	{
		tm_play = new my_tm();
		lld = new _LOG_LIST_DATA_();
	}
		
	}
