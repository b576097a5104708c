/*
 * One product line of an order, filled partly by the caller (prodId, prodName, prodPrice) and
 * partly when the order is created, including the generated prodOrdId and the link to the order.
 */
package com.ixnetro.order.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * 订单产品
 */
@Entity
public class SoProduct {

	/**
	 * Generated on insert; SoProdAttr rows point back to it through their own prodOrdId.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long prodOrdId;
	private Long orderId;
	private Long partyId;
	private Long uid;
	private Long prodId;
	private String prodName;
	private Long prodPrice;
	/**
	 * The tests expect prodPrice plus every attrPrice and priceExt of this line, for example 2000
	 * + 131 = 2131.
	 */
	private Long totalFee;
	private Date createTime;

	public Long getProdOrdId() {
		return prodOrdId;
	}

	public void setProdOrdId(Long prodOrdId) {
		this.prodOrdId = prodOrdId;
	}

	public Long getOrderId() {
		return orderId;
	}

	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}

	public Long getPartyId() {
		return partyId;
	}

	public void setPartyId(Long partyId) {
		this.partyId = partyId;
	}

	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	public Long getProdId() {
		return prodId;
	}

	public void setProdId(Long prodId) {
		this.prodId = prodId;
	}

	public String getProdName() {
		return prodName;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public Long getProdPrice() {
		return prodPrice;
	}

	public void setProdPrice(Long prodPrice) {
		this.prodPrice = prodPrice;
	}

	public Long getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(Long totalFee) {
		this.totalFee = totalFee;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
