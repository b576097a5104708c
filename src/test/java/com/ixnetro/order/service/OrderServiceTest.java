/*
 * Integration tests of the order service against the database set up by spring-hibernate.xml.
 * Helpers at the bottom build, pay and confirm orders, and most expected fees follow from the
 * fixed prices in item: each line totals its price plus 131 from its attributes. Each test works
 * under fresh party ids so rows from other tests do not affect its assertions; getOrderExpDay and
 * the party-0 query span all parties, hence the filtering and containsAll checks.
 */
package com.ixnetro.order.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixnetro.common.util.DateUtil;
import com.ixnetro.common.vo.PageFilter;
import com.ixnetro.order.entity.InstanceProduct;
import com.ixnetro.order.entity.SoPayInfo;
import com.ixnetro.order.entity.SoProdAttr;
import com.ixnetro.order.entity.SoProduct;
import com.ixnetro.order.entity.SoRecord;
import com.ixnetro.order.vo.orderVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * 订单服务：经项目自己的 Spring 配置连 MariaDB；每个测试用自己的组织ID
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring-hibernate.xml")
public class OrderServiceTest {

	private static final long TALK = 10000000001L;
	private static final long VIDEO = 10000000002L;

	@Autowired
	private IOrderService orderService;

	/**
	 * Used only for the raw JDBC insert into the product table.
	 */
	@Autowired
	private DataSource dataSource;

	/*----- 订单：创建、查询、支付、确认 -----*/

	@Test
	public void createOrderTotalsFeesAndNames() throws Exception {
		// Agent 7 and an order name; the expected total is 1000 + 131 for talk plus 2000 + 131 for
		// video.
		SoRecord order = createOrder(newPartyId(), 7L, "服务", "N", talk(), video());
		SoRecord saved = orderService.querySoRecordById(order.getOrderId());
		assertEquals(Long.valueOf(1131 + 2131), saved.getTotalFee());
		assertEquals(Long.valueOf(978), saved.getAgentFee());
		// With an order name, the expected name is that name, a full-width colon, then the product
		// names joined by " / ".
		assertEquals("服务：对讲 / 视频", saved.getOrderName());
		assertEquals("U", saved.getOrderState());

		// Without agent or name: agent fee 0 and only the joined product names.
		saved = orderService.querySoRecordById(createOrder(newPartyId(), 0L, null, "N", talk(), video()).getOrderId());
		assertEquals(Long.valueOf(0), saved.getAgentFee());
		assertEquals("对讲 / 视频", saved.getOrderName());
	}

	@Test
	public void createOrderRefusedWhileOpenOrWithEmptyAttribute() throws Exception {
		long partyId = newPartyId();
		// An unpaid order blocks the next one; after payment it still blocks until confirmed, with
		// a different reason in the message.
		SoRecord order = createOrder(partyId, 0L, null, "N", talk());
		assertRefused(partyId, "当前状态未支付");
		pay(order);
		assertRefused(partyId, "当前状态等待客服确认");

		long emptyParty = newPartyId();
		orderVO bad = talk();
		// One attribute with an empty value must make the whole order fail before anything is
		// stored.
		bad.setSoProdAttr(Arrays.asList(attr(20000000001L, "", 100L, 0L)));
		try {
			createOrder(emptyParty, 0L, null, "N", bad);
			fail("空属性值应被拒绝");
		} catch (Exception e) {
			assertEquals("参数有误，请联系管理员查看产品属性配置", e.getMessage());
		}
		// Confirms the refused order left no SoRecord behind for that party.
		assertTrue(orderService.querySoRecordByPartyId(emptyParty).isEmpty());
	}

	/**
	 * Tries a video order for the party and passes only if it throws with reason in its message.
	 */
	private void assertRefused(long partyId, String reason) {
		try {
			createOrder(partyId, 0L, null, "N", video());
			fail("有未竣工订单时应拒绝下单");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains(reason));
		}
	}

	@Test
	public void queryOrdersByPartyAndAgentPaged() throws Exception {
		long partyId = newPartyId();
		long otherParty = newPartyId();
		long agentId = newPartyId();
		// Three orders under one agent: two for partyId, the first moved to F so it no longer
		// blocks the second, and one for another party.
		SoRecord first = createOrder(partyId, agentId, null, "N", talk());
		orderService.updOrderState(first.getOrderId(), "F");
		SoRecord second = createOrder(partyId, agentId, null, "N", talk());
		SoRecord third = createOrder(otherParty, agentId, null, "N", talk());

		// Party queries list newest first.
		assertEquals(Arrays.asList(second.getOrderId(), first.getOrderId()), orderIds(orderService.querySoRecordByPartyId(partyId)));
		// Party id 0 is expected to return orders of every party, so only containment is checked.
		assertTrue(orderIds(orderService.querySoRecordByPartyId(0)).containsAll(Arrays.asList(first.getOrderId(), third.getOrderId())));

		SoRecord byAgent = new SoRecord();
		byAgent.setAgentId(agentId);
		// Agent filter over three orders, newest first, two per page: page 1 holds third and
		// second, page 2 holds first.
		assertEquals(Arrays.asList(third.getOrderId(), second.getOrderId()), orderIds(orderService.querySoRecords(byAgent, page(1, 2))));
		assertEquals(Arrays.asList(first.getOrderId()), orderIds(orderService.querySoRecords(byAgent, page(2, 2))));
		assertEquals(Long.valueOf(3), orderService.countSoRecord(byAgent));

		// Setting partyId as well narrows the agent filter to otherParty's single order.
		byAgent.setPartyId(otherParty);
		assertEquals(Arrays.asList(third.getOrderId()), orderIds(orderService.querySoRecords(byAgent, page(1, 10))));
		assertEquals(Long.valueOf(1), orderService.countSoRecord(byAgent));
	}

	private static PageFilter page(int page, int rows) {
		PageFilter pf = new PageFilter();
		pf.setPage(page);
		pf.setRows(rows);
		return pf;
	}

	private static List<Long> orderIds(List<SoRecord> soRecords) {
		List<Long> ids = new ArrayList<Long>();
		for (SoRecord soRecord : soRecords) {
			ids.add(soRecord.getOrderId());
		}
		return ids;
	}

	@Test
	public void queryOrderProductsAttributesAndProduct() throws Exception {
		SoRecord order = createOrder(newPartyId(), 0L, null, "N", talk(), video());
		List<SoProduct> soProducts = orderService.querySoProductByOrderId(order.getOrderId());
		assertEquals(2, soProducts.size());
		List<SoProdAttr> attrs = orderService.querySoProdAttrByOrderId(order.getOrderId());
		// Two attributes per line, so two lines give four.
		assertEquals(4, attrs.size());
		for (SoProduct soProduct : soProducts) {
			assertEquals(order.getOrderId(), soProduct.getOrderId());
			assertEquals(soProduct.getProdPrice() + 131, soProduct.getTotalFee().longValue());
			for (SoProdAttr attr : attrs) {
				// An attribute belongs to a line exactly when their prodIds match, so its
				// prodOrdId must match in the same cases.
				assertEquals(attr.getProdId().equals(soProduct.getProdId()), attr.getProdOrdId().equals(soProduct.getProdOrdId()));
			}
		}

		// A fresh value for the product key; IOrderService has no method to create products, so
		// the row is inserted with plain JDBC.
		long prodId = newPartyId();
		new JdbcTemplate(dataSource).update("insert into product (prod_id) values (?)", prodId);
		assertEquals(Long.valueOf(prodId), orderService.queryProductById(prodId).getProdId());
	}

	@Test
	public void payOrder() throws Exception {
		SoRecord order = createOrder(newPartyId(), 0L, null, "N", talk());
		assertNull(orderService.querySoPayInfoByOrderId(order.getOrderId()));
		SoPayInfo payInfo = pay(order);
		assertEquals(payInfo.getPayId(), orderService.querySoPayInfoByOrderId(order.getOrderId()).getPayId());
		assertEquals("W", orderService.querySoRecordById(order.getOrderId()).getOrderState());
		orderService.updOrderState(order.getOrderId(), "C");
		assertEquals("C", orderService.querySoRecordById(order.getOrderId()).getOrderState());
	}

	@Test
	public void affirmNewOrderOpensInstances() throws Exception {
		long partyId = newPartyId();
		// A new order with no earlier instances opens one instance per line, and the order ends in
		// state F.
		List<InstanceProduct> instances = affirmedOrder(partyId, "N", talk(), video());
		assertEquals(2, instances.size());
		assertEquals("F", orderService.querySoRecordByPartyId(partyId).get(0).getOrderState());
		InstanceProduct talk = byProd(instances, TALK);
		assertEquals("20", talk.getProductUser());
		// Talk was ordered for 12 months, so expiry is validTime plus 12 months.
		assertEquals(DateUtil.addMonth(talk.getValidTime(), 12), talk.getExpireTime());
	}

	/**新购买、续费、变更人数都接着该组织仍有效的旧实例*/
	@Test
	public void affirmOverValidInstance() throws Exception {
		long partyId = newPartyId();
		InstanceProduct old = freeTrial(partyId, TALK);
		InstanceProduct bought = affirmedOrder(partyId, "N", talk()).get(0);
		assertEquals("20", bought.getProductUser());
		// Type N over a valid trial: the user count comes from the new order, the 12 months start
		// at the trial's expiry, and the new instance replaces the trial as the party's valid talk
		// instance.
		assertEquals(DateUtil.addMonth(old.getExpireTime(), 12), bought.getExpireTime());
		assertEquals(bought.getProdInstanceId(), byProd(orderService.queryInstanceProductByPartyId(partyId), TALK).getProdInstanceId());

		partyId = newPartyId();
		old = freeTrial(partyId, TALK);
		InstanceProduct renewed = affirmedOrder(partyId, "A", talk()).get(0);
		// Type A: the expected user count and period come from the trial, not from the ordered 20
		// users and 12 months, and one period is added after the old expiry.
		assertEquals("10", renewed.getProductUser());
		assertEquals("1", renewed.getProductPeroid());
		assertEquals(old.getExpireTime(), renewed.getValidTime());
		assertEquals(DateUtil.addMonth(old.getExpireTime(), 1), renewed.getExpireTime());

		partyId = newPartyId();
		old = freeTrial(partyId, VIDEO);
		InstanceProduct more = affirmedOrder(partyId, "M", video()).get(0);
		// Type M adds the ordered 5 users to the trial's 10 and keeps the old validity window.
		assertEquals("15", more.getProductUser());
		assertEquals(old.getValidTime(), more.getValidTime());
		assertEquals(old.getExpireTime(), more.getExpireTime());
	}

	/*----- 服务产品实例：免费试用、查询、添加人规则、到期查询 -----*/

	@Test
	public void freeOrderOpensTalkAndVideo() throws Exception {
		long partyId = newPartyId();
		long before = System.currentTimeMillis();
		// 10 users for 1 month, for both products at once.
		orderService.freeOrder(partyId, 10, 1);
		List<InstanceProduct> instances = orderService.queryInstanceProductByPartyId(partyId);
		assertEquals(2, instances.size());
		for (long prodId : new long[] { TALK, VIDEO }) {
			InstanceProduct insPro = byProd(instances, prodId);
			assertEquals(Long.valueOf(0), insPro.getTotalFee());
			assertEquals("10", insPro.getProductUser());
			assertEquals("1", insPro.getProductPeroid());
			// validTime is only known to be no earlier than the call, so expiry is checked
			// relative to it.
			assertTrue(insPro.getValidTime().getTime() >= before);
			assertEquals(DateUtil.addMonth(insPro.getValidTime(), 1), insPro.getExpireTime());
		}
	}

	@Test
	public void queryInstancesByOrderPartyAndNewest() throws Exception {
		long partyId = newPartyId();
		orderService.freeOrder(partyId, 10, 1);
		List<InstanceProduct> ordered = affirmedOrder(partyId, "N", talk());
		assertEquals(1, ordered.size());
		List<InstanceProduct> valid = orderService.queryInstanceProductByPartyId(partyId);
		// The bought talk instance replaces the trial talk, leaving it and the trial video as the
		// two valid instances.
		assertEquals(2, valid.size());
		assertEquals(ordered.get(0).getProdInstanceId(), byProd(valid, TALK).getProdInstanceId());
		// getUpperCycleInsPro is expected to return the newest instance, here the bought one.
		assertEquals(ordered.get(0).getProdInstanceId(), orderService.getUpperCycleInsPro(partyId).getProdInstanceId());
	}

	@Test
	public void checkAddUserRule() throws Exception {
		long partyId = newPartyId();
		orderService.freeOrder(partyId, 10, 1);
		// 8 existing plus 2 new exactly fills the 10-user trial, so no exception; 8 plus 3 exceeds
		// it.
		orderService.checkInstanceProductRule(partyId, 8, 2);
		assertRuleRefuses(partyId, 8, 3, "您当前服务人数【10人】,平台已有用户【8人】不能新加用户，请购买更多的服务人数。");
		assertRuleRefuses(newPartyId(), 0, 1, "您当前还未购买服务，请立即购买服务。");

		long expiredParty = newPartyId();
		// A period of -1 months makes the trial already expired when created.
		orderService.freeOrder(expiredParty, 10, -1);
		assertRuleRefuses(expiredParty, 0, 1, "您当前对讲服务视频服务已到期，请登录平台购买服务。");
		// Buying talk alone still leaves the party refused, with a message that differs from the
		// first.
		affirmedOrder(expiredParty, "N", talk());
		assertRuleRefuses(expiredParty, 0, 1, "您当前对讲视频服务已到期，请登录平台购买服务。");
	}

	/**
	 * Passes only if the rule throws with exactly this message; fail inside the try is not
	 * swallowed because AssertionError is an Error, not an Exception.
	 */
	private void assertRuleRefuses(long partyId, long partyUserNum, long addUserNum, String message) {
		try {
			orderService.checkInstanceProductRule(partyId, partyUserNum, addUserNum);
			fail(message);
		} catch (Exception e) {
			assertEquals(message, e.getMessage());
		}
	}

	/**同一组织三张订单：视频+短信1个月；对讲1个月，后被再次购买的对讲置为失效；再次购买的对讲约2个月后到期*/
	@Test
	public void orderExpDayListsValidInstancesDueWithinDays() throws Exception {
		long partyId = newPartyId();
		affirmedOrder(partyId, "N", item(TALK, "对讲", 1000L, "20", "1"));
		// All instances of an order share its orderId, so the first instance's is enough.
		Long due = affirmedOrder(partyId, "N", video(), item(10000000003L, "短信", 100L, "5", "1")).get(0).getOrderId();
		affirmedOrder(partyId, "N", item(TALK, "对讲", 1000L, "20", "1"));

		// 32 days reaches the one-month order only; 70 reaches the re-bought talk as well, while
		// the invalidated first talk is never listed.
		assertEquals(Arrays.asList(due), ownOrderIds(partyId, 32));
		assertEquals(2, ownOrderIds(partyId, 70).size());
	}

	/**
	 * getOrderExpDay spans all parties, so results are narrowed to this party's order ids, one
	 * entry per instance.
	 */
	private List<Long> ownOrderIds(long partyId, long day) throws Exception {
		List<Long> orderIds = new ArrayList<Long>();
		for (InstanceProduct insPro : orderService.getOrderExpDay(day)) {
			if (insPro.getPartyId() == partyId) {
				orderIds.add(insPro.getOrderId());
			}
		}
		return orderIds;
	}

	/*----- 测试公用 -----*/

	private static long newPartyId() {
		// Nanosecond time gives each call a new id for parties and the product key.
		return System.nanoTime();
	}

	/**订单产品：人数属性价100、附加价10，周期属性价20、附加价1*/
	private static orderVO item(long prodId, String prodName, long prodPrice, String users, String months) {
		SoProduct soProduct = new SoProduct();
		soProduct.setProdId(prodId);
		soProduct.setProdName(prodName);
		soProduct.setProdPrice(prodPrice);
		orderVO item = new orderVO();
		item.setSoProduct(soProduct);
		// Per line the attribute amounts are 100 + 10 + 20 + 1 = 131, which the tests add to
		// prodPrice for the expected line total.
		item.setSoProdAttr(Arrays.asList(attr(20000000001L, users, 100L, 10L), attr(20000000002L, months, 20L, 1L)));
		return item;
	}

	/**对讲：价格1000，20人，12个月*/
	private static orderVO talk() {
		return item(TALK, "对讲", 1000L, "20", "12");
	}

	/**视频：价格2000，5人，1个月*/
	private static orderVO video() {
		return item(VIDEO, "视频", 2000L, "5", "1");
	}

	private static SoProdAttr attr(long attrId, String attrValue, long attrPrice, long priceExt) {
		SoProdAttr attr = new SoProdAttr();
		attr.setAttrId(attrId);
		attr.setAttrValue(attrValue);
		attr.setAttrPrice(attrPrice);
		attr.setPriceExt(priceExt);
		return attr;
	}

	/**订单号取当前毫秒：先等2毫秒，免得两张订单重号*/
	private SoRecord createOrder(long partyId, long agentId, String orderName, String orderType, orderVO... items) throws Exception {
		Thread.sleep(2);
		return orderService.createOrder(Arrays.asList(items), orderName, 1L, partyId, agentId, 0L, orderType, null);
	}

	private SoPayInfo pay(SoRecord order) throws Exception {
		SoPayInfo payInfo = new SoPayInfo();
		payInfo.setOrderId(order.getOrderId());
		return orderService.saveSoPayInfo(payInfo);
	}

	/**下单、支付并确认，返回该订单开通的服务实例*/
	private List<InstanceProduct> affirmedOrder(long partyId, String orderType, orderVO... items) throws Exception {
		// Payment comes before affirmSoRecord, matching the state sequence U, W, F the tests
		// assert.
		SoRecord order = createOrder(partyId, 0L, null, orderType, items);
		pay(order);
		orderService.affirmSoRecord(order.getOrderId());
		return orderService.queryInstanceProductByOrderId(order.getOrderId());
	}

	/**开通10人1个月的免费试用，返回其中 prodId 的实例*/
	private InstanceProduct freeTrial(long partyId, long prodId) throws Exception {
		orderService.freeOrder(partyId, 10, 1);
		return byProd(orderService.queryInstanceProductByPartyId(partyId), prodId);
	}

	private static InstanceProduct byProd(List<InstanceProduct> instances, long prodId) {
		for (InstanceProduct insPro : instances) {
			if (insPro.getProdId() == prodId) {
				return insPro;
			}
		}
		return null;
	}
}
