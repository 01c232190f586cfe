/*
 * Marker interface for any view a presenter can attach to; it declares no methods.
 */
package com.ss.android.account.presenter;

public interface BaseView {

}
