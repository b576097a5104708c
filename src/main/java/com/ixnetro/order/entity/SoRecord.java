/*
 * Order header that groups SoProduct lines, their SoProdAttr rows, an optional SoPayInfo and the
 * InstanceProduct rows opened on confirmation. Unlike the other order entities its id is not
 * generated, so the service must assign orderId before saving.
 */
package com.ixnetro.order.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * 订单
 */
@Entity
public class SoRecord {

	@Id
	private Long orderId;
	private Long partyId;
	private Long agentId;
	private Long agentUid;
	private Long buyer;
	private String orderName;
	private String orderMsg;
	/**
	 * The tests use N, A and M; each makes confirmation treat an existing valid instance
	 * differently.
	 */
	private String orderType;
	/**
	 * The tests see U after creation, W after payment and F after affirmSoRecord; updOrderState
	 * can set any value.
	 */
	private String orderState;
	/**
	 * Sum of the lines' totals, 1131 + 2131 for the two test lines.
	 */
	private Long totalFee;
	/**
	 * The tests expect 0 when the order has no agent.
	 */
	private Long agentFee;
	private Date orderTime;
	private Date updateTime;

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

	public Long getAgentId() {
		return agentId;
	}

	public void setAgentId(Long agentId) {
		this.agentId = agentId;
	}

	public Long getAgentUid() {
		return agentUid;
	}

	public void setAgentUid(Long agentUid) {
		this.agentUid = agentUid;
	}

	public Long getBuyer() {
		return buyer;
	}

	public void setBuyer(Long buyer) {
		this.buyer = buyer;
	}

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public String getOrderMsg() {
		return orderMsg;
	}

	public void setOrderMsg(String orderMsg) {
		this.orderMsg = orderMsg;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public Long getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(Long totalFee) {
		this.totalFee = totalFee;
	}

	public Long getAgentFee() {
		return agentFee;
	}

	public void setAgentFee(Long agentFee) {
		this.agentFee = agentFee;
	}

	public Date getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(Date orderTime) {
		this.orderTime = orderTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
