/*
 * Serializable holder for one callback request: a reason with its title, start and end times as
 * longs, and the MSISDN.
 */
package com.s2m.md.meinmd.ui.fragments;

import java.io.Serializable;

public class CallBackData implements Serializable {

	private static final long serialVersionUID = -7123734446663229548L;
	public String reason;
	public String reasonTitle;
	public long start;
	public long end;
	public String msisdn;
}
