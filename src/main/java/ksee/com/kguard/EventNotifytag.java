/*
 * Alarm, motion and video-loss states, each as a changed-mask and value pair of shorts.
 */
package ksee.com.kguard;

class EventNotifytag
{
	short alarm_changed_mask;
	short alarm_value;
	short motion_changed_mask;
	short motion_value;
	short vloss_changed_mask;
	short vloss_value;
}
