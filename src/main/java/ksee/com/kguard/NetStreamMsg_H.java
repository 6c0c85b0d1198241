/*
 * Declares one shared constant, a 16384-byte maximum message length.
 */
package ksee.com.kguard;

interface NetStreamMsg_H {
    int MaxMsgLen = 16384;

}
