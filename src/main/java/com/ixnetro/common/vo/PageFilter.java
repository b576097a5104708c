/*
 * Mutable paging holder; both values stay 0 until set, and the tests fill it through setPage and
 * setRows.
 */
package com.ixnetro.common.vo;

/**
 * 分页参数：page 从1开始，rows 每页条数
 */
public class PageFilter {

	private int page;
	private int rows;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}
}
