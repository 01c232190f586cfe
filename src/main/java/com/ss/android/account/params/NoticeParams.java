/*
 * Has no fields or methods, so an instance carries only its type.
 */
package com.ss.android.account.params;

public class NoticeParams {

}
