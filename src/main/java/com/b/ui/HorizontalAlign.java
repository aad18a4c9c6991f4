/*
 * Names the three horizontal alignments: left, center and right.
 */
package com.b.ui;

public enum HorizontalAlign
{
	Left,
	Center,
	Right;
}
