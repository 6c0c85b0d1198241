/*
 * Plain holder of five 16-bit status fields, with no behaviour.
 */
package ksee.com.kguard;

class EventStatusTag
{
	short wMotion;
	short wVLoss;
	short wAI;
	short wAO;
	short wHDDStatus;
}
