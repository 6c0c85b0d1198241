package ksee.com.kguard;

class AckVtLoginTag {
	byte byLevel; // 0.0 user level, 0xFF when the login is refused
	boolean bisNTSC; // 0.1
	byte byRes; // 0.2 resolution
}
