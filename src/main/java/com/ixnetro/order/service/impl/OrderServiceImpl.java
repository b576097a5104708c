/*
 * Manages orders and the service instances they produce, using HQL and one native SQL query
 * through generic BaseDaoI DAOs for products, order records, ordered products, product attributes,
 * payment info and service instances. createOrder refuses a party that still has an order in state
 * U or W. Otherwise it saves one SoRecord whose totals come from the products and attributes, then
 * each product and its attributes. saveSoPayInfo moves an order to W. affirmSoRecord then turns
 * each ordered product into a new InstanceProduct, deactivating the party's matching instances in
 * state 1, and marks the order F. The remaining methods are filtered lookups, counts and rule
 * checks over the same tables.
 */
package com.ixnetro.order.service.impl;

import com.ixnetro.common.util.DateUtil;
import com.ixnetro.common.util.NumberUtils;
import com.ixnetro.common.vo.PageFilter;
import com.ixnetro.core.dao.BaseDaoI;
import com.ixnetro.order.entity.InstanceProduct;
import com.ixnetro.order.entity.Product;
import com.ixnetro.order.entity.SoPayInfo;
import com.ixnetro.order.entity.SoProdAttr;
import com.ixnetro.order.entity.SoProduct;
import com.ixnetro.order.entity.SoRecord;
import com.ixnetro.order.service.IOrderService;
import com.ixnetro.order.vo.orderVO;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 订单服务实现类
 * 
 */

@Service("orderService")
public class OrderServiceImpl implements IOrderService {

	/**日志对象*/
	private static final transient Logger logger = LoggerFactory.getLogger(OrderServiceImpl.class);
	
	/**
	 * product dao注入
	 */
	@Autowired
	private BaseDaoI<Product> productDao;
	
	/**
	 * 订单 dao注入
	 */
	@Autowired
	private BaseDaoI<SoRecord> soRecordDao;
	
	/**
	 * 订单产品 dao注入
	 */
	@Autowired
	private BaseDaoI<SoProduct> soProductDao;
	
	/**
	 * soProdAttr dao注入
	 */
	@Autowired
	private BaseDaoI<SoProdAttr> soProdAttrDao;
	
	/**
	 * SoPayInfo dao注入
	 */
	@Autowired
	private BaseDaoI<SoPayInfo> soPayInfoDao;
	
	/**
	 * instanceProduct dao注入
	 */
	@Autowired
	private BaseDaoI<InstanceProduct> instanceProductDao;

	@Override
	public Product queryProductById(long prodId) throws Exception {
		return productDao.get(Product.class, prodId);
	}

	
	/**
	 * 根据订单号查询订单产品
	 */
	@Override
	public List<SoProduct> querySoProductByOrderId(long orderId) throws Exception {
		 
		 HashMap<String, Object> params = new HashMap<String, Object>();
		 // The 1 = 1 seed lets each optional condition be appended with a leading and. The filter
		 // and its named parameter are added together so the HQL and the params map stay in step.
		 // When the id fails isNotNullOrZero, no condition is added and every SoProduct is
		 // returned.
		 String hql = "from SoProduct where 1 = 1";
		 if(NumberUtils.isNotNullOrZero(orderId)){
			 hql = hql + " and orderId = :orderId";
			 params.put("orderId", orderId);
		 }
		 List<SoProduct> soProducts = soProductDao.find(hql, params);
		 return soProducts;
	}
	
	/**
	 * 根据订单号查询服务产品实例
	 */
	@Override
	public List<InstanceProduct> queryInstanceProductByOrderId(long orderId) throws Exception {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String hql = "from InstanceProduct where 1 = 1";
		if (NumberUtils.isNotNullOrZero(orderId)) {
			hql = hql + " and orderId = :orderId";
			params.put("orderId", orderId);
		}
		List<InstanceProduct> instanceProducts = instanceProductDao.find(hql,
				params);
		return instanceProducts;
	}
	
	/**
	 * 根据partyId查询当前有效服务产品
	 */
	@Override
	public List<InstanceProduct> queryInstanceProductByPartyId(long partyId) throws Exception {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Unlike the other lookups, the state = 1 condition is fixed, so only instances in state 1
		// come back. affirmSoRecord and checkInstanceProductRule rely on this list as the party's
		// current instances.
		String hql = "from InstanceProduct where state = 1";
		if (NumberUtils.isNotNullOrZero(partyId)) {
			hql = hql + " and partyId = :partyId";
			params.put("partyId", partyId);
		}
		
		List<InstanceProduct> instanceProducts = instanceProductDao.find(hql,
				params);
		return instanceProducts;
	}

	/**
	 * 根据订单号查询订单属性
	 */
	@Override
	public List<SoProdAttr> querySoProdAttrByOrderId(long orderId)
			throws Exception {
		 
		 HashMap<String, Object> params = new HashMap<String, Object>();
		 String hql = "from SoProdAttr where 1 = 1";
		 if(NumberUtils.isNotNullOrZero(orderId)){
			 hql = hql + " and orderId = :orderId";
			 params.put("orderId", orderId);
		 }
		 List<SoProdAttr> soProdAttrs = soProdAttrDao.find(hql, params);
		 return soProdAttrs;
	}
	 
	/**
	 * 根据订单ID查询订单
	 * @param orderId
	 * @return
	 * @throws Exception
	 */
	@Override
	public SoRecord querySoRecordById(long orderId) throws Exception {
		return soRecordDao.get(SoRecord.class, orderId);
	}

	/* 
	 * 根据组织ID查询订单，按订单号倒序；partyId为0时查询所有订单
	 * @param partyId 组织ID
	 * @return
	 * @throws Exception
	 */
	@Override
	public List<SoRecord> querySoRecordByPartyId(long partyId) throws Exception {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String hql = "from SoRecord where 1 = 1";
		if(NumberUtils.isNotNullOrZero(partyId)){
			 hql = hql + " and partyId = :partyId";
			 params.put("partyId", partyId);
		}
		// The ordering is appended after every where condition, since order by must come last in
		// the HQL.
		hql = hql + " order by orderId desc";
		List<SoRecord> soRecords = soRecordDao.find(hql, params);
		return soRecords;
	}
	
	
	/**
	 * 创建订单
	 *
	 * @param params 订单产品及其属性
	 * @param orderType 服务类型  如  N：新购买   A:续费   M：变更
	 * @return
	 * @throws Exception
	 */
	@Override
	public SoRecord createOrder(List<orderVO> params,String orderName,long uid,long partyId,long agentId,long agentUid,String orderType,String message)
			throws Exception {
		
		// Any existing order of the party in state U or W stops creation with a message before
		// anything is written.
		List<SoRecord> soRecordFDB = querySoRecordByPartyId(partyId);
		if(soRecordFDB.size()>0){
			for(SoRecord soRecord :soRecordFDB){
				if(soRecord.getOrderState().equals("U")){
					throw new Exception("您有未竣工的订单，当前状态未支付，点击订单管理查看订单情况。");
				}else if(soRecord.getOrderState().equals("W")){
					throw new Exception("您有未竣工的订单，当前状态等待客服确认，点击订单管理查看订单情况。");
				}
			}
		}
		
		// createSoRecord must run before createOrdProd. It writes each SoProduct's totalFee onto
		// the same objects createOrdProd later saves, and it supplies the orderId, buyer and
		// orderTime that are copied onto them.
		SoRecord soRecord = createSoRecord(params,orderName,uid,partyId,agentId,agentUid,orderType,message);
		for(orderVO param : params){
			createOrdProd(param, soRecord);
		}
		return soRecord;
	}
	
	/**
	 * 创建订单记录，计算订单总价与经销商提成
	 * @return 
	 * @throws Exception 
	 */
	private SoRecord createSoRecord (List<orderVO> params,String orderName,long uid,long partyId,long agentId,long agentUid,String orderType,String message) throws Exception {
		SoRecord soRecord = new SoRecord();
		// The order id is taken from the current time in milliseconds here, not assigned by the
		// DAO.
		soRecord.setOrderId(System.currentTimeMillis());
		soRecord.setPartyId(partyId);
		soRecord.setAgentId(agentId);
		soRecord.setAgentUid(agentUid);
		soRecord.setBuyer(uid);
		soRecord.setOrderMsg(message);
		soRecord.setOrderType(orderType);
		
		String name = "";
		long totalFee = 0;
		long agentFee = 0;
		for (orderVO param : params) {
			SoProduct soProduct = param.getSoProduct();
			long prodPrice = soProduct.getProdPrice();
			name = name + soProduct.getProdName() + " / ";
			
			for (SoProdAttr attr : param.getSoProdAttr()) {
				// A product's fee is its base price plus attrPrice and priceExt of every
				// attribute. For example, price 1000 with attributes (200, 50) and (0, 100) gives
				// 1350, which is stored on the product and added to the order total.
				prodPrice = prodPrice + attr.getAttrPrice()+attr.getPriceExt();
			}
			
			soProduct.setTotalFee(prodPrice);
			totalFee = totalFee + prodPrice;
		}
		
		/**
		 * 计算经销商的提成比例：30%
		 */
		if(agentId > 0){
			// Integer arithmetic truncates: a total of 1350 gives 1350*30/100 = 405, and 1001
			// gives 300. An order with agentId 0 or below keeps agentFee 0.
			agentFee = totalFee*30/100; 
		}
		soRecord.setAgentFee(agentFee);
		orderName = StringUtils.isNotEmpty(orderName) ? orderName+"：" :"";
		// Each name was appended with " / ", so cutting the last two characters and trimming
		// removes the trailing separator. Names A and B give "A / B ", then "A / B", and with
		// orderName X the result is "X：A / B". An empty params list leaves name empty, and
		// substring(0, -2) then throws StringIndexOutOfBoundsException.
		soRecord.setOrderName(orderName+name.substring(0,name.length()-2).trim());
		soRecord.setTotalFee(totalFee);
		// New orders start in state U. saveSoPayInfo moves them to W and affirmSoRecord to F, and
		// createOrder refuses new orders while one is in U or W.
		soRecord.setOrderState("U");
		
		// One timestamp serves as both orderTime and updateTime, and createOrdProd reuses
		// orderTime as the create time of every product and attribute.
		Timestamp  now = DateUtil.getCalendarCurrentTimestamp();
		soRecord.setOrderTime(now);
		soRecord.setUpdateTime(now);
		
		soRecordDao.save(soRecord);
		
		return soRecord;
	}
	
	/**
	 * 订单的产品,包括订单的产品属性
	 * @throws Exception 
	 */
	private void createOrdProd(orderVO param,SoRecord soRecord) throws Exception{
		SoProduct soProduct = param.getSoProduct();
		soProduct.setPartyId(soRecord.getPartyId());
		soProduct.setOrderId(soRecord.getOrderId());
		soProduct.setUid(soRecord.getBuyer());
		soProduct.setCreateTime(soRecord.getOrderTime());
		// The product is saved before its attributes, which then copy its prodOrdId along with the
		// order's id and time.
		soProductDao.save(soProduct);
		
		for(SoProdAttr attr : param.getSoProdAttr()){
			// Each attribute needs an attrId of at least 1 and a non-empty value. This check runs
			// after the order record and this product have already been saved.
			if(attr.getAttrId() == null || attr.getAttrId() < 1 ||StringUtils.isEmpty(attr.getAttrValue())){
				throw new Exception("参数有误，请联系管理员查看产品属性配置");
			}
			attr.setOrderId(soRecord.getOrderId());
			attr.setProdOrdId(soProduct.getProdOrdId());
			attr.setProdId(soProduct.getProdId());
			attr.setProdName(soProduct.getProdName());
			attr.setCreateDate(soRecord.getOrderTime());
			soProdAttrDao.save(attr);
		}
	}
	
	/**
	 * 根据经销商或组织分页查询订单
	 */
	@Override
	public List<SoRecord> querySoRecords(SoRecord queryBean, PageFilter pf)
			throws Exception {
		 HashMap<String, Object> params = new HashMap<String, Object>();
		 String hql = "from SoRecord where 1 = 1";
		 if(NumberUtils.isNotNullOrZero(queryBean.getAgentId())){
			 hql = hql + " and agentId = :agentId";
			 params.put("agentId", queryBean.getAgentId());
		 }
		 if(NumberUtils.isNotNullOrZero(queryBean.getPartyId())){
			 hql = hql + " and partyId = :partyId";
			 params.put("partyId", queryBean.getPartyId());
		 }
		 
		 hql = hql + " order by orderTime desc";
		 // Newest orders come first. pf.getPage() and pf.getRows() are handed to the DAO for
		 // paging.
		 List<SoRecord> soRecords = soRecordDao.find(hql, params, pf.getPage(), pf.getRows());
		 return soRecords;
	}
	
	/**
	 * 根据经销商统计订单条数
	 */
	@Override
	public Long countSoRecord(SoRecord queryBean)	throws Exception {
		 Map<String, Object> params = new HashMap<String, Object>();
		 // Uses the same agentId and partyId filters as querySoRecords, so a count matches the
		 // total behind that paged list. Keep the two in step.
		 String hql = "select count(*) from SoRecord where 1 = 1";
		 if(NumberUtils.isNotNullOrZero(queryBean.getAgentId())){
			 hql = hql + " and agentId = :agentId";
			 params.put("agentId", queryBean.getAgentId());
		 }
		 if(NumberUtils.isNotNullOrZero(queryBean.getPartyId())){
			 hql = hql + " and partyId = :partyId";
			 params.put("partyId", queryBean.getPartyId());
		 }
		 
		 return soRecordDao.count(hql, params);
	}
	

	/**
	 * 保存支付信息
	 */
	@Override
	public SoPayInfo saveSoPayInfo(SoPayInfo soPayInfo) throws Exception {
		
		soPayInfoDao.save(soPayInfo);
		// Recording a payment moves the order to state W, which blocks further orders in
		// createOrder until the order leaves that state.
		updOrderState(soPayInfo.getOrderId(),"W");
		return soPayInfo;
	}

	@Override
	public void updOrderState(long orderId,String orderState) throws Exception {
		// A bulk HQL update keyed by orderId that changes only orderState; updateTime is left as
		// it was, and an unknown id updates no rows.
		String hql = "update SoRecord set orderState = :orderState where orderId = :orderId";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("orderState", orderState);
		params.put("orderId", orderId);
		soRecordDao.executeHql(hql, params);
	}


	/**
	 * 确认支付后，修改订单状态
	 * @throws Exception 
	 */
	@Override
	public void affirmSoRecord(long orderId) throws Exception {
		
		SoRecord soRecordFDB = querySoRecordById(orderId);
		
		// An unknown orderId does nothing, and no order state changes.
		if(soRecordFDB != null){
			// Loaded once, before the product loop, so every product of this order is matched
			// against the party's instances as they stood at the start.
			List <InstanceProduct> instanceProductFDB = queryInstanceProductByPartyId(soRecordFDB.getPartyId());
			//服务产品有效期，计算传递给instance product
			 List<SoProduct> soProducts = querySoProductByOrderId(orderId); 
			 for(SoProduct val : soProducts){
					//产品人数
				 	String productUser ="";
					//产品开通周期
				 	String productPeroid = "";
				 	//生效时间	
				 	Date validTime = DateUtil.getCalendarCurrentTimestamp();
				 	//过期时间
				 	Date expireTime = DateUtil.getCalendarCurrentTimestamp();
					 /*
					 * 查询订单属性用来传递参数产品人数。产品有效期,合成Instance Product 相关字段（人数，过期时间
					 */
					List<SoProdAttr> soProdAttrs = querySoProdAttr(orderId,val.getProdId(),0);
					 // Passing 0 as attrId leaves orderId and prodId to narrow the query. The
					 // attribute with attrId 20000000001 sets productUser. The one with
					 // 20000000002 sets productPeroid and an expiry that many months after
					 // validTime, so a value of 12 gives now plus 12 months. Without such
					 // attributes, productUser and productPeroid stay empty and expireTime stays
					 // at now.
					 for(SoProdAttr attr :soProdAttrs){
						 if(attr != null&&attr.getAttrId()==20000000001l){
							 productUser= attr.getAttrValue();
						 }
						 
						 if(attr != null&&attr.getAttrId()==20000000002l){
							 //产品开通周期
							 expireTime = DateUtil.addMonth(validTime,Integer.parseInt(attr.getAttrValue()));
							 productPeroid= attr.getAttrValue();
						 }
					}
				
					InstanceProduct instanceProduct = new InstanceProduct();
							
					//新购买
					if(soRecordFDB.getOrderType().equals("N")){
						 // For a new purchase, every state-1 instance of the same product is set
						 // to state 0 and saved. When compare_date returns true for the old expiry
						 // against today's date, the new expiry is counted from the old expiry
						 // instead. This path parses productPeroid, so the order needs its period
						 // attribute, or Integer.parseInt throws NumberFormatException.
						 for(InstanceProduct insPro : instanceProductFDB){
								if(val.getProdId().longValue()==insPro.getProdId().longValue()){
										insPro.setState(0L);
										instanceProduct.setProdDesc("新购买服务");
										
										boolean flag = DateUtil.compare_date(DateUtil.getFormattedDate(insPro.getExpireTime()),DateUtil.getFormattedDate(validTime));
										if(flag)
											 expireTime = DateUtil.addMonth(insPro.getExpireTime(),Integer.parseInt(productPeroid));
										instanceProductDao.saveOrUpdate(insPro);
								}
						 }
						
					}
					
					//续费
					if(soRecordFDB.getOrderType().equals("A")){
						 // A renewal takes the user count and period from the existing instance
						 // rather than from the order's attributes. When compare_date returns
						 // true, the new term starts at the old expiry and runs productPeroid
						 // months from there; otherwise the times from the attribute loop stay.
						 for(InstanceProduct insPro : instanceProductFDB){
								if(val.getProdId().longValue()==insPro.getProdId().longValue()){
										insPro.setState(0L);
										productUser = insPro.getProductUser();
										productPeroid = insPro.getProductPeroid();
										instanceProduct.setProdDesc("续费服务");
										
										boolean flag = DateUtil.compare_date(DateUtil.getFormattedDate(insPro.getExpireTime()),DateUtil.getFormattedDate(validTime));
										if(flag){
											validTime = insPro.getExpireTime();
											expireTime = DateUtil.addMonth(insPro.getExpireTime(),Integer.parseInt(productPeroid));
										}
										instanceProductDao.saveOrUpdate(insPro);
								}
						 }
						
					}
					
					 //变更人数
					if(soRecordFDB.getOrderType().equals("M")){
						for(InstanceProduct insPro : instanceProductFDB){
							if(insPro.getProdId().longValue() == val.getProdId().longValue()){
									insPro.setState(0L);
									// A change adds the ordered users to the existing count, so 10
									// existing and 5 ordered give "15". Period, valid time and
									// expiry are copied from the old instance, so the change does
									// not extend the term. Both counts must parse as long.
									String totalUser = String.valueOf( Long.parseLong(insPro.getProductUser()) + Long.parseLong(productUser));
								 	productPeroid = insPro.getProductPeroid();
								 	instanceProduct.setProdDesc("人数变更，上周期服务人数:"+insPro.getProductUser()+"人，新增人数："+productUser+"人，总人数："+totalUser+"人。");
								 	productUser = totalUser;
								 	validTime = insPro.getValidTime();
									expireTime=insPro.getExpireTime();
									
									instanceProductDao.saveOrUpdate(insPro);
							}
					 }
					}

					// Whatever the type, one new InstanceProduct is built per ordered product and
					// saved through soProductTransInstance. An order type other than N, A or M
					// leaves prodDesc unset and uses the attribute values as they are.
					instanceProduct.setOrderId(val.getOrderId());
					instanceProduct.setPartyId(val.getPartyId());
					instanceProduct.setProdId(val.getProdId());
					instanceProduct.setProdName(val.getProdName());
					instanceProduct.setProdPrice(val.getProdPrice());
					instanceProduct.setTotalFee(val.getTotalFee());
					instanceProduct.setProductUser(productUser);
					instanceProduct.setProductPeroid(productPeroid);
					
					
					instanceProduct.setCreateTime(soRecordFDB.getOrderTime());
					instanceProduct.setValidTime(validTime);
					instanceProduct.setExpireTime(expireTime);
					
					soProductTransInstance(instanceProduct);
			 }
				
			// The order moves to F only after every product's instance has been saved.
			updOrderState(orderId, "F");
			
		}
		
	}

	/**
	 * Builds the attribute query from up to three optional filters, each added only when its value
	 * passes isNotNullOrZero.
	 */
	private List<SoProdAttr> querySoProdAttr(long orderId,long prodId,long attrId) throws Exception {
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		 String hql = "from SoProdAttr where 1 = 1";
		 if(NumberUtils.isNotNullOrZero(orderId)){
			 hql = hql + " and orderId = :orderId";
			 params.put("orderId", orderId);
		 }
		 
		 if(NumberUtils.isNotNullOrZero(prodId)){
			 hql = hql + " and prodId = :prodId";
			 params.put("prodId", prodId);
		 }
		 
		 if(NumberUtils.isNotNullOrZero(attrId)){
			 hql = hql + " and attrId = :attrId";
			 params.put("attrId", attrId);
		 }
		 
		List<SoProdAttr> soProdAttrs = soProdAttrDao.find(hql, params);
		
		return soProdAttrs;
		
		
	}

	/**
	 * 保存服务产品实例，服务产品开通即生效
	 */
	@Override
	public void soProductTransInstance(InstanceProduct instanceProduct)
			throws Exception {
		
		// Called by affirmSoRecord once per ordered product; it saves the instance exactly as
		// built and sets no fields itself.
		instanceProductDao.save(instanceProduct);

	}
	
	@Override
	public SoPayInfo querySoPayInfoByOrderId(long orderId) throws Exception {
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		String hql = "from SoPayInfo where 1 = 1";
		if(NumberUtils.isNotNullOrZero(orderId)){
			 hql = hql + " and orderId = :orderId";
			 params.put("orderId", orderId);
		 }
		
		List<SoPayInfo> soPayInfos = soPayInfoDao.find(hql, params);
		
		// Only the first matching payment is returned, or null when there is none. With several
		// payments for one order, which one comes first depends on the DAO's unordered result.
		if(soPayInfos.size() > 0)
			return soPayInfos.get(0);
		
		return null;

	}


	/**
	 * 开通免费对讲与免费视频服务实例
	 */
	@Override
	public void freeOrder(long partyId,int userNum,int periodMonth) throws Exception {
		Timestamp createTime = DateUtil.getCalendarCurrentTimestamp();
		// Both free instances share one creation time and an expiry periodMonth months later, so
		// periodMonth 1 gives now plus one month.
		Timestamp expireTime = DateUtil.addMonth(createTime, periodMonth);
		
		InstanceProduct talkInsPro  = new InstanceProduct();
		InstanceProduct videoInsPro  = new InstanceProduct();
		
		//免费对讲
		talkInsPro.setOrderId(0L);
		// orderId is 0 because no SoRecord backs these instances.
		talkInsPro.setPartyId(partyId);
		talkInsPro.setProdId(10000000001l);
		talkInsPro.setProdName("免费对讲");
		talkInsPro.setProdPrice(0L);
		talkInsPro.setTotalFee(0L);
		talkInsPro.setProductUser(String.valueOf(userNum));
		talkInsPro.setProductPeroid(String.valueOf(periodMonth));
		talkInsPro.setCreateTime(createTime);
		talkInsPro.setValidTime(createTime);
		talkInsPro.setExpireTime(expireTime);		
		talkInsPro.setProdDesc("新注册用户，10人免费对讲服务1个月");
		instanceProductDao.save(talkInsPro);
		
		//免费视频
		videoInsPro.setOrderId(0L);
		videoInsPro.setPartyId(partyId);
		videoInsPro.setProdId(10000000002l);
		videoInsPro.setProdName("免费视频");
		videoInsPro.setProdPrice(0L);
		videoInsPro.setTotalFee(0L);
		videoInsPro.setProductUser(String.valueOf(userNum));
		videoInsPro.setProductPeroid(String.valueOf(periodMonth));
		videoInsPro.setCreateTime(createTime);
		videoInsPro.setValidTime(createTime);
		videoInsPro.setExpireTime(expireTime);		
		videoInsPro.setProdDesc("新注册用户，10人免费视频服务1个月");
		instanceProductDao.save(videoInsPro);
		
	}
	 
	
	/**
	 * 校验添加人规则
	 * @param partyId
	 * @param partyUserNum
	 * @param addUserNum
	 * @throws Exception
	 */
	@Override
	public void checkInstanceProductRule(long partyId,long partyUserNum,long addUserNum) throws Exception {
		List<InstanceProduct> instanceProducts = queryInstanceProductByPartyId(partyId);
		// A party with no instance in state 1 is rejected outright.
		if(instanceProducts.size() > 0){
			for(InstanceProduct insPro : instanceProducts){
				
				if(insPro.getProdId()==10000000001l){
					// For an instance with either of the two product ids, the toString form of its
					// expiry is compared with the current date-time string, and a false result
					// from compare_date throws.
					boolean flag = DateUtil.compare_date(insPro.getExpireTime().toString(),DateUtil.getCurrDateTime());
					if(!flag)
						throw new Exception("您当前对讲服务视频服务已到期，请登录平台购买服务。");
				}
					
				if(insPro.getProdId()==10000000002l){
					boolean flag = DateUtil.compare_date(insPro.getExpireTime().toString(),DateUtil.getCurrDateTime());
					if(!flag)
						throw new Exception("您当前对讲视频服务已到期，请登录平台购买服务。");
				}
				
				// Every active instance is checked against the same total. For example, capacity
				// "10", 8 existing users and 3 to add give 11 > 10 and throw. An addUserNum of 0
				// skips the capacity check, leaving only the expiry checks.
				long totalUserNum = partyUserNum + addUserNum;
				 if(NumberUtils.isNotNullOrZero(addUserNum)&& totalUserNum > Long.parseLong(insPro.getProductUser())){
					 throw new Exception("您当前服务人数【"+insPro.getProductUser()+"人】,平台已有用户【"+partyUserNum+"人】不能新加用户，请购买更多的服务人数。");
				 }
			}
		}else{
			throw new Exception("您当前还未购买服务，请立即购买服务。");
		}
		 		 
	}


	@Override
	public InstanceProduct getUpperCycleInsPro(long partyId) throws Exception {
		
		 HashMap<String, Object> params = new HashMap<String, Object>();			 
		 String hql = "from InstanceProduct where 1 = 1";
		 if(NumberUtils.isNotNullOrZero(partyId)){
			 hql = hql + " and partyId = :partyId";
			 params.put("partyId", partyId);
		 }
		 // Considers all instances regardless of state and returns the one with the highest
		 // prodInstanceId, or null when the party has none.
		 hql = hql +" ORDER BY prodInstanceId desc";
		 List<InstanceProduct> instanceProducts = instanceProductDao.find(hql, params);
		 InstanceProduct instanceProduct = null;
		
		 if(instanceProducts.size() > 0)
			 instanceProduct = instanceProducts.get(0);
		 
		 return instanceProduct;

	}


	/**
	 * 实例到期日查询，过滤重复
	 */
	@Override
	public List<InstanceProduct> getOrderExpDay(long day) throws Exception {
		StringBuilder sql = new StringBuilder();
		// Native MySQL on table and column names rather than HQL, limited to rows with state 1.
		sql.append("select * from instance_product where state = 1");
		
		if(NumberUtils.isNotNullOrZero(day)){
			// day is a long, so concatenating it can only add digits. An instance is included once
			// its expiry minus day days falls on or before today, so day 7 with an expiry on the
			// 20th includes it from the 13th.
			sql.append(" and DATE_SUB(expire_time, INTERVAL "+day+" DAY) <=CURDATE()");
		}
		
		// GROUP BY order_id returns one row per order, so instances sharing an order collapse to a
		// single result.
		sql.append(" GROUP BY order_id");

		List<InstanceProduct> instanceProducts = instanceProductDao.findEntityBySql(sql.toString(),new HashMap<String, Object>(),InstanceProduct.class);
		return instanceProducts;
	}
}
