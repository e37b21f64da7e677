package com.alpha.feast.view.observablescrollview;

/**
 * Direction of the last scroll: UP when the content moved up (the finger went up), DOWN the other
 * way, STOP when it did not move.
 */
public enum ScrollState {
	STOP, UP, DOWN
}
