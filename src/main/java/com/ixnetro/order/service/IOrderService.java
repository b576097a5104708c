/*
 * Order service contract covering queries over orders, lines, attributes, payments and service
 * instances, plus order creation, payment, confirmation, free trials and the user-count rule. The
 * tests drive an order through createOrder, saveSoPayInfo and affirmSoRecord in that order, and
 * every method may throw Exception for refusals as well as failures.
 */
package com.ixnetro.order.service;

import com.ixnetro.common.vo.PageFilter;
import com.ixnetro.order.entity.InstanceProduct;
import com.ixnetro.order.entity.Product;
import com.ixnetro.order.entity.SoPayInfo;
import com.ixnetro.order.entity.SoProdAttr;
import com.ixnetro.order.entity.SoProduct;
import com.ixnetro.order.entity.SoRecord;
import com.ixnetro.order.vo.orderVO;

import java.util.List;

/**
 * 订单服务接口
 */
public interface IOrderService {

	Product queryProductById(long prodId) throws Exception;

	List<SoProduct> querySoProductByOrderId(long orderId) throws Exception;

	List<InstanceProduct> queryInstanceProductByOrderId(long orderId) throws Exception;

	List<InstanceProduct> queryInstanceProductByPartyId(long partyId) throws Exception;

	List<SoProdAttr> querySoProdAttrByOrderId(long orderId) throws Exception;

	SoRecord querySoRecordById(long orderId) throws Exception;

	List<SoRecord> querySoRecordByPartyId(long partyId) throws Exception;

	/**
	 * The tests expect a refusal while the party has an order still unpaid or awaiting
	 * confirmation, and for any empty attribute value.
	 */
	SoRecord createOrder(List<orderVO> params, String orderName, long uid, long partyId, long agentId, long agentUid, String orderType, String message) throws Exception;

	List<SoRecord> querySoRecords(SoRecord queryBean, PageFilter pf) throws Exception;

	Long countSoRecord(SoRecord queryBean) throws Exception;

	SoPayInfo saveSoPayInfo(SoPayInfo soPayInfo) throws Exception;

	void updOrderState(long orderId, String orderState) throws Exception;

	void affirmSoRecord(long orderId) throws Exception;

	void soProductTransInstance(InstanceProduct instanceProduct) throws Exception;

	SoPayInfo querySoPayInfoByOrderId(long orderId) throws Exception;

	void freeOrder(long partyId, int userNum, int periodMonth) throws Exception;

	/**
	 * Returns normally when allowed; the tests expect 8 existing plus 2 new to pass on a 10-user
	 * service and 8 plus 3 to throw.
	 */
	void checkInstanceProductRule(long partyId, long partyUserNum, long addUserNum) throws Exception;

	InstanceProduct getUpperCycleInsPro(long partyId) throws Exception;

	/**
	 * Valid instances expiring within the given number of days, across all parties.
	 */
	List<InstanceProduct> getOrderExpDay(long day) throws Exception;
}
