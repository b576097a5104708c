/*
 * Input bundle for createOrder: one SoProduct line with the SoProdAttr list priced against it, so
 * the service can save the line and link each attribute to it.
 */
package com.ixnetro.order.vo;

import com.ixnetro.order.entity.SoProdAttr;
import com.ixnetro.order.entity.SoProduct;

import java.util.List;

/**
 * 下单参数：订单产品及其属性
 */
public class orderVO {

	private SoProduct soProduct;
	private List<SoProdAttr> soProdAttr;

	public SoProduct getSoProduct() {
		return soProduct;
	}

	public void setSoProduct(SoProduct soProduct) {
		this.soProduct = soProduct;
	}

	public List<SoProdAttr> getSoProdAttr() {
		return soProdAttr;
	}

	public void setSoProdAttr(List<SoProdAttr> soProdAttr) {
		this.soProdAttr = soProdAttr;
	}
}
