/*
 * JPA entity for a service instance: one party's use of one product, with its user count, period,
 * fees and validity window. The tests expect freeOrder and affirmSoRecord to create these rows, a
 * later purchase of the same product to make the older instance invalid, and party queries to
 * return only valid instances.
 */
package com.ixnetro.order.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * 服务产品实例
 */
@Entity
public class InstanceProduct {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long prodInstanceId;
	/**
	 * The order that opened the instance; the tests read it back from getOrderExpDay results.
	 */
	private Long orderId;
	private Long partyId;
	private Long prodId;
	private String prodName;
	private Long prodPrice;
	private Long totalFee;
	/**
	 * User count kept as text, such as "20"; the tests expect a user-count change order to add to
	 * it, 10 plus 5 giving "15".
	 */
	private String productUser;
	/**
	 * Period in months as text; for a new instance the tests expect expireTime to equal validTime
	 * plus this many months.
	 */
	private String productPeroid;
	private String prodDesc;
	private Date createTime;
	private Date validTime;
	private Date expireTime;
	/**状态：1 有效，0 失效；新实例即有效*/
	private Long state = 1L;

	public Long getProdInstanceId() {
		return prodInstanceId;
	}

	public void setProdInstanceId(Long prodInstanceId) {
		this.prodInstanceId = prodInstanceId;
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

	public String getProductUser() {
		return productUser;
	}

	public void setProductUser(String productUser) {
		this.productUser = productUser;
	}

	public String getProductPeroid() {
		return productPeroid;
	}

	public void setProductPeroid(String productPeroid) {
		this.productPeroid = productPeroid;
	}

	public String getProdDesc() {
		return prodDesc;
	}

	public void setProdDesc(String prodDesc) {
		this.prodDesc = prodDesc;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getValidTime() {
		return validTime;
	}

	public void setValidTime(Date validTime) {
		this.validTime = validTime;
	}

	public Date getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(Date expireTime) {
		this.expireTime = expireTime;
	}

	public Long getState() {
		return state;
	}

	public void setState(Long state) {
		this.state = state;
	}
}
