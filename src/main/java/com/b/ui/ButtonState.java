/*
 * Lists the three states a button can be in: unclicked, clicked or disabled.
 */
package com.b.ui;

public enum ButtonState
{
	unclicked,
	clicked,
	disabled;
}
