/*
 * A type byte followed by 31 reserved bytes, which are allocated zero-filled.
 */
package ksee.com.kguard;

class VtSetExtraVStrmTag
{
  byte type;
  byte [] reserved;

  VtSetExtraVStrmTag()
  {
	 reserved=new byte [31];
  }

}
