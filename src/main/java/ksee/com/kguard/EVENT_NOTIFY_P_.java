/*
 * Holds vloss, alarm and motion values, their changed masks, hdds_failed, and separate time
 * fields.
 */
package ksee.com.kguard;

class EVENT_NOTIFY_P_
{
	Object gc_ptr;
	short vloss, alarm,motion;
	short vloss_changed_mask, alarm_changed_mask,motion_changed_mask;
	long hdds_failed, hdds_fail_changed_mask;

	byte sec, min, hour, day, mon;
	short year;

}
