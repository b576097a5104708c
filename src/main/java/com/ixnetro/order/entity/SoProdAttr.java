/*
 * One priced attribute of an order line, such as a user count or a period, stored as text in
 * attrValue. Its prodOrdId and orderId tie it to the SoProduct line and the SoRecord it belongs
 * to.
 */
package com.ixnetro.order.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * 订单产品属性
 */
@Entity
public class SoProdAttr {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long ordAttrId;
	private Long orderId;
	/**
	 * The tests expect this to equal the prodOrdId of the order line with the same prodId.
	 */
	private Long prodOrdId;
	private Long prodId;
	private String prodName;
	private Long attrId;
	/**
	 * Must not be empty: the tests expect createOrder to refuse an empty value and store no order.
	 */
	private String attrValue;
	/**
	 * Together with priceExt this adds to the line total: attributes 100 + 10 and 20 + 1 raise a
	 * 1000 line to 1131 in the tests.
	 */
	private Long attrPrice;
	private Long priceExt;
	private Date createDate;

	public Long getOrdAttrId() {
		return ordAttrId;
	}

	public void setOrdAttrId(Long ordAttrId) {
		this.ordAttrId = ordAttrId;
	}

	public Long getOrderId() {
		return orderId;
	}

	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}

	public Long getProdOrdId() {
		return prodOrdId;
	}

	public void setProdOrdId(Long prodOrdId) {
		this.prodOrdId = prodOrdId;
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

	public Long getAttrId() {
		return attrId;
	}

	public void setAttrId(Long attrId) {
		this.attrId = attrId;
	}

	public String getAttrValue() {
		return attrValue;
	}

	public void setAttrValue(String attrValue) {
		this.attrValue = attrValue;
	}

	public Long getAttrPrice() {
		return attrPrice;
	}

	public void setAttrPrice(Long attrPrice) {
		this.attrPrice = attrPrice;
	}

	public Long getPriceExt() {
		return priceExt;
	}

	public void setPriceExt(Long priceExt) {
		this.priceExt = priceExt;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
