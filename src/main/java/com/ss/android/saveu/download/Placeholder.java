/*
 * Empty class with no fields or methods.
 */
package com.ss.android.saveu.download;

class Placeholder {
}
