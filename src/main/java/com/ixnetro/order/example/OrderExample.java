/*
 * Runs the order flow end to end against the configured database: it opens a free trial for a new
 * party, orders two products, pays, confirms, then prints the order and the party's valid
 * instances. The calls follow the order the tests use: create, save payment, affirm.
 */
package com.ixnetro.order.example;

import com.ixnetro.common.util.DateUtil;
import com.ixnetro.order.entity.InstanceProduct;
import com.ixnetro.order.entity.SoPayInfo;
import com.ixnetro.order.entity.SoProdAttr;
import com.ixnetro.order.entity.SoProduct;
import com.ixnetro.order.entity.SoRecord;
import com.ixnetro.order.service.IOrderService;
import com.ixnetro.order.vo.orderVO;

import java.util.Arrays;
import java.util.List;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 示例：平台控制器一方的调用——开通免费试用、下单、支付、确认，打印订单与服务实例
 */
public class OrderExample {

	public static void main(String[] args) throws Exception {
		// try-with-resources closes the Spring context when main ends or throws.
		try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("spring-hibernate.xml")) {
			IOrderService orderService = context.getBean("orderService", IOrderService.class);
			// Current milliseconds serve as a fresh party id for each run.
			long partyId = System.currentTimeMillis();
			// Trial of 10 users for 1 month, so the paid order below is placed over valid trial
			// instances.
			orderService.freeOrder(partyId, 10, 1);

			List<orderVO> params = Arrays.asList(orderItem(10000000001L, "对讲", 1000L), orderItem(10000000002L, "视频", 2000L));
			// uid 1, no agent and type N; the returned record carries the assigned orderId used
			// below.
			SoRecord order = orderService.createOrder(params, "年度服务", 1L, partyId, 0L, 0L, "N", "示例订单");
			SoPayInfo payInfo = new SoPayInfo();
			payInfo.setOrderId(order.getOrderId());
			orderService.saveSoPayInfo(payInfo);
			orderService.affirmSoRecord(order.getOrderId());

			// Re-read so the printout shows the state and total after confirmation.
			order = orderService.querySoRecordById(order.getOrderId());
			System.out.println("订单 " + order.getOrderId() + "【" + order.getOrderName() + "】状态 " + order.getOrderState() + "，总价 " + order.getTotalFee());
			for (InstanceProduct insPro : orderService.queryInstanceProductByPartyId(partyId)) {
				System.out.println(insPro.getProdName() + "：" + insPro.getProductUser() + " 人，到期 " + DateUtil.getFormattedDate(insPro.getExpireTime()));
			}
		}
	}

	/**20 人（属性价 500）、12 个月的订单产品*/
	private static orderVO orderItem(long prodId, String prodName, long prodPrice) {
		SoProduct soProduct = new SoProduct();
		soProduct.setProdId(prodId);
		soProduct.setProdName(prodName);
		soProduct.setProdPrice(prodPrice);
		orderVO item = new orderVO();
		item.setSoProduct(soProduct);
		item.setSoProdAttr(Arrays.asList(attr(20000000001L, "20", 500L), attr(20000000002L, "12", 0L)));
		return item;
	}

	private static SoProdAttr attr(long attrId, String attrValue, long attrPrice) {
		SoProdAttr attr = new SoProdAttr();
		attr.setAttrId(attrId);
		attr.setAttrValue(attrValue);
		attr.setAttrPrice(attrPrice);
		// priceExt 0, so only the attribute prices add to each line.
		attr.setPriceExt(0L);
		return attr;
	}
}
