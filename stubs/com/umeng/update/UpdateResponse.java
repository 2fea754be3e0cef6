/*
 * Stand-in for the Umeng app-update SDK: the update details passed with a check result; with no
 * update server there are never any.
 */
package com.umeng.update;

public class UpdateResponse {
}
