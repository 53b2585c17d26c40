/*
 * Holds one total record as a plain mutable data object of three boxed totals tied to a cost key,
 * exposed through getters and setters.
 */
package com.s2m.md.meinmd.dao;

public class Total {

	private Long id;
	private Long total;
	private Long callsTotal;
	private Long usageTotal;
	/**
	 * Unlike the other numeric fields this is a primitive, so it is 0 rather than null after the
	 * empty or id-only constructor.
	 */
	private long costId;

	public Total() {
	}

	public Total(Long id) {
		this.id = id;
	}

	public Total(Long id, Long total, Long callsTotal, Long usageTotal,
			long costId) {
		this.id = id;
		this.total = total;
		this.callsTotal = callsTotal;
		this.usageTotal = usageTotal;
		this.costId = costId;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getTotal() {
		return total;
	}

	public void setTotal(Long total) {
		this.total = total;
	}

	public Long getCallsTotal() {
		return callsTotal;
	}

	public void setCallsTotal(Long callsTotal) {
		this.callsTotal = callsTotal;
	}

	public Long getUsageTotal() {
		return usageTotal;
	}

	public void setUsageTotal(Long usageTotal) {
		this.usageTotal = usageTotal;
	}

	public long getCostId() {
		return costId;
	}

	public void setCostId(long costId) {
		this.costId = costId;
	}

}
