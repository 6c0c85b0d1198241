package ksee.com.kguard;

class DST_Tag {
	byte s_month; // DST start
	byte s_day;
	byte s_hour;
	byte e_month; // DST end
	byte e_day;
	byte e_hour;
}
