/*
 * Carries only a shared memory id, which defaults to zero.
 */
package ksee.com.kguard;

class VtShareMemGetTag
{
 int share_mem_id ;
}
