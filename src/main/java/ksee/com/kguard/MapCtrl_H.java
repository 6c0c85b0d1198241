/*
 * An empty interface: it declares no constants or methods.
 */
package ksee.com.kguard;

interface MapCtrl_H {
}
