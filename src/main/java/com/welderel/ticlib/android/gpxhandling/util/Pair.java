/*
 * Holds two public, mutable values of independent types, set at construction.
 */
package com.welderel.ticlib.android.gpxhandling.util;

public class Pair<F, S> 
{
	 public F first;
	 public S second;
	 
	 public Pair(F first, S second)
	 {
		 this.first = first;
		 this.second = second;
	 }
}
