/*
 * Holds a playback command and a media number, both zero by default.
 */
package ksee.com.kguard;

class VtSetPlaybackCmdTag
{
 int cmd;
 int nMedia;
}
