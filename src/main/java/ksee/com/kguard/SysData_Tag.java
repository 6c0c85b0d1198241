/*
 * Groups the language, a four-by-five byte protection key table, and time-sync and time-zone
 * settings.
 */
package ksee.com.kguard;

class SysData_Tag {

	byte language; // 0.0 0. Language
	byte[][] protectionKey = new byte[4][5];// 0.0 1.   Camera start ProtectionKey
	int SysData_Tag_Size = 100;

	TSync_Tag tsync = new TSync_Tag();
	TZone_Tag tzone = new TZone_Tag();

}
