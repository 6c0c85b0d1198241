package ksee.com.kguard;

class Alarm_state {
	short alarmIn_State; // bit i = alarm input i+1
	short alarmOut_State; // bit i = alarm output i+1
}
