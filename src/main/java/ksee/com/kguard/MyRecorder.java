/*
 * Holds one Boolean running flag, null until something assigns it.
 */
package ksee.com.kguard;

class MyRecorder {
	Boolean running;
}
