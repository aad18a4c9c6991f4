/*
 * Names the three vertical alignments: top, center and bottom.
 */
package com.b.ui;

public enum VerticalAlign
{
	Top,
	Center,
	Bottom;
}
