/*
 * An id paired with an untyped payload reference; init() clears both so the holder can be reused.
 */
package ksee.com.kguard;

class _DCOMMAND_
{
 int d_id;
 Object ptr;
 
 public void  init()
 {
	 d_id = 0;
	 ptr = null;
 }
}
