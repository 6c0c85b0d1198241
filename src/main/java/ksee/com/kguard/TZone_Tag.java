package ksee.com.kguard;

class TZone_Tag {
	byte index; // 8.0 0. TimeZone Index
	short offset_hour; // 8.1 1. hour offset to UTC
	short offset_min; // 8.1 1. minute offset to UTC
	boolean isDSTEnable; // 8.4 2. Enable/Disable DST
	byte dateTimeFormat; // 8.4 3. Date/time format
	/**
	 * Always allocated, whatever the value of isDSTEnable.
	 */
	DST_Tag dst = new DST_Tag(); // 9.0 4. DST

}
