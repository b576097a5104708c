/*
 * Minimal product entity whose prodId is not generated, so every row needs its id set before it is
 * stored.
 */
package com.ixnetro.order.entity;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * 产品
 */
@Entity
public class Product {

	@Id
	private Long prodId;

	public Long getProdId() {
		return prodId;
	}

	public void setProdId(Long prodId) {
		this.prodId = prodId;
	}
}
