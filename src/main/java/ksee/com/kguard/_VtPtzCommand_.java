/*
 * Three shorts for channel, action code and parameter, with no constructor.
 */
package ksee.com.kguard;

class _VtPtzCommand_
{
short Ch;
short act_code;
short param;
};
