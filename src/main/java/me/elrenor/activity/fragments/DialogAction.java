/*
 * Names the two actions the dialog screen's secondary button can trigger.
 */
package me.elrenor.activity.fragments;

enum DialogAction {
  DELETE, REMINDER,
}
