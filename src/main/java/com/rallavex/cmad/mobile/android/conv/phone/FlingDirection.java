/*
 * Four fling directions, declared as left, up, right, down.
 */
package com.rallavex.cmad.mobile.android.conv.phone;

public enum FlingDirection {
	LEFT, UP, RIGHT, DOWN
};
