/*
 * Payment record tied to an order only through orderId, with payId assigned by the database on
 * insert. The tests expect saving one to move the order from state U to W.
 */
package com.ixnetro.order.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * 订单支付信息
 */
@Entity
public class SoPayInfo {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long payId;
	private Long orderId;

	public Long getPayId() {
		return payId;
	}

	public void setPayId(Long payId) {
		this.payId = payId;
	}

	public Long getOrderId() {
		return orderId;
	}

	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}
}
