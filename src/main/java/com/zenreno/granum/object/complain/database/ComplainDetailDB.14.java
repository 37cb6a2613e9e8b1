package com.zenreno.granum.object.complain.database;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.object.complain.OutputExitCodeComplain;
import com.zenreno.granum.object.internalcost.database.InternalCostDetailDB;
import com.zenreno.granum.object.internalcost.database.InternalCostDetailDomain;
import com.zenreno.granum.object.ordersale.database.OrderSaleDetailDB;
import com.zenreno.granum.object.ordersale.database.OrderSaleDetailDomain;
import com.zenreno.granum.object.storedoc.database.StoreDocDetailDB;
import com.zenreno.granum.object.storedoc.database.StoreDocDetailDomain;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class ComplainDetailDB implements IObjectDataBase<ComplainDetailDomain> {

	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private StoreDocDetailDB storeDocDetailDB;
	@Autowired
	private OrderSaleDetailDB orderSaleDetailDB;
	@Autowired
	private InternalCostDetailDB internalCostDetailDB;
	
	/**
	 * Maps one row of the link queries below. The queries must alias their columns as object_id
	 * and complain_id.
	 */
	private class PairRowMapper implements RowMapper<Pair> {
		@Override
		public Pair mapRow(ResultSet resultSet, int rowNum) throws SQLException {
			Pair pair = new Pair();
			pair.setComplainID(resultSet.getInt("complain_id"));
			pair.setObjectID(resultSet.getInt("object_id"));
			return pair;
		}
	}
	
	/**
	 * An ID of a linked object and the complain it belongs to. Only objectID is read by the
	 * lookups.
	 */
	class Pair{
		private Integer objectID;
		private Integer complainID;
		
		public Integer getObjectID() {
			return objectID;
		}

		public void setObjectID(Integer objectID) {
			this.objectID = objectID;
		}

		public Integer getComplainID() {
			return complainID;
		}

		public void setComplainID(Integer complainID) {
			this.complainID = complainID;
		}
	}
	
	/**
	 * Checks the material quantities of each complain realization against its internal cost,
	 * store document and order sale positions. For stored complains the linked records are
	 * loaded first when they are missing.
	 */
	public List<ReturnDBIntegrityDomain> verifyMaterialQuantity(List<ComplainDetailDomain> complainDetailList) {
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		for (int i = 0; i < complainDetailList.size(); i++) {
			ComplainDetailDomain complainDetail = complainDetailList.get(i);
			// These two calls discard their results; only the realization is used below.
			complainDetail.getNotification();
			complainDetail.getTransference();
			ComplainStepRealizationDomainLocal complainRealization = complainDetail.getRealization();
			if (complainRealization != null) {
				// A negative complainID marks a complain that is not stored yet. Only the lists
				// sent with the request are checked and nothing is loaded from the database.
				if ((complainRealization.getComplainID() != null) && (complainRealization.getComplainID() < 0)) {
					if (complainRealization.getMaterialUsed() != null) {
						if (complainRealization.getNextStepEnable() != null) {
							if (complainRealization.getNextStepEnable()) {
								// Material used is summed per product type, so two lines of 2 and
								// 3 for the same product become a budget of 5. Internal cost,
								// store document and order sale positions then consume that budget
								// in this order, so an earlier category can use up quantity that a
								// later one needed.
								HashMap<Integer, BigDecimal> materialQuantity = new HashMap<>();
								for (int j = 0; j < complainRealization.getMaterialUsed().size(); j++) {
									if ((complainRealization.getMaterialUsed().get(j).getProductTypeID() != null) && (complainRealization.getMaterialUsed().get(j).getQuantity() != null)) {
										if (materialQuantity.containsKey(complainRealization.getMaterialUsed().get(j).getProductTypeID())) {
											materialQuantity.put(complainRealization.getMaterialUsed().get(j).getProductTypeID(),
													materialQuantity.get(complainRealization.getMaterialUsed().get(j).getProductTypeID()).add(complainRealization.getMaterialUsed().get(j).getQuantity()));
										} else {
											materialQuantity.put(complainRealization.getMaterialUsed().get(j).getProductTypeID(),
													complainRealization.getMaterialUsed().get(j).getQuantity());
										}
									}
								}
								if (complainRealization.getInternalCost() != null) {
									for (int j = 0; j < complainRealization.getInternalCost().size(); j++) {
										if (complainRealization.getInternalCost().get(j).getPosition() != null) {
											for (int k = 0; k < complainRealization.getInternalCost().get(j).getPosition().size(); k++) {
												Boolean isServicePresent = false;
												Iterator it = materialQuantity.entrySet().iterator();					
												while (it.hasNext()) {
													Map.Entry pair = (Map.Entry)it.next();
													// getProductTypeID and the quantity fields of
													// positions are dereferenced without null checks, so
													// a position missing either throws instead of being
													// reported.
													if (complainRealization.getInternalCost().get(j).getPosition().get(k).getProductTypeID().equals(pair.getKey())) {
														isServicePresent = true;
														// A quantity below the remaining budget is
														// subtracted from it and the rest stays for later
														// positions. A quantity equal to the budget uses it
														// up. A larger quantity is reported and leaves the
														// budget unchanged. For example, a budget of 5 with
														// positions of 3 and 4 leaves 2 after the first, and
														// the second is reported as 4 against 2.
														if (complainRealization.getInternalCost().get(j).getPosition().get(k).getQuantity().compareTo((BigDecimal)pair.getValue()) < 0) {
															pair.setValue(((BigDecimal)pair.getValue()).subtract(complainRealization.getInternalCost().get(j).getPosition().get(k).getQuantity()));
														} else if (complainRealization.getInternalCost().get(j).getPosition().get(k).getQuantity().compareTo((BigDecimal)pair.getValue()) == 0) {
															pair.setValue(new BigDecimal(0));
														} else if (complainRealization.getInternalCost().get(j).getPosition().get(k).getQuantity().compareTo((BigDecimal)pair.getValue()) > 0) {
															returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainRealization.getInternalCost().get(j).getPosition().get(k).getInternalCostPositionID(),
																	"realization.internalCost.position.quantity",
																	OutputExitCodeComplain.error5051(complainRealization.getInternalCost().get(j).getPosition().get(k).getInternalCostPositionID(),
																			complainRealization.getInternalCost().get(j).getPosition().get(k).getProductTypeID(),
																			complainRealization.getInternalCost().get(j).getPosition().get(k).getQuantity(),
																			(BigDecimal)pair.getValue())));
														}
													}
												}
												// A position whose product type never appears in the
												// material used is reported on its own, whatever its
												// quantity.
												if (isServicePresent == false) {
													returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainRealization.getInternalCost().get(j).getPosition().get(k).getInternalCostPositionID(),
															"realization.internalCost.position",
															OutputExitCodeComplain.error5052()));
												}
											}
										}
									}
								}
								if (complainRealization.getStoreDoc() != null) {
									for (int j = 0; j < complainRealization.getStoreDoc().size(); j++) {
										if (complainRealization.getStoreDoc().get(j).getPosition() != null) {
											for (int k = 0; k < complainRealization.getStoreDoc().get(j).getPosition().size(); k++) {
												Boolean isProductPresent = false;
												Iterator it = materialQuantity.entrySet().iterator();					
												while (it.hasNext()) {
													Map.Entry pair = (Map.Entry)it.next();
													if (complainRealization.getStoreDoc().get(j).getPosition().get(k).getProductTypeID().equals(pair.getKey())) {
														isProductPresent = true;
														// Store document positions are measured by delivery,
														// not quantity, against what internal cost positions
														// left over.
														if (complainRealization.getStoreDoc().get(j).getPosition().get(k).getDelivery().compareTo((BigDecimal)pair.getValue()) < 0) {
															pair.setValue(((BigDecimal)pair.getValue()).subtract(complainRealization.getStoreDoc().get(j).getPosition().get(k).getDelivery()));
														} else if (complainRealization.getStoreDoc().get(j).getPosition().get(k).getDelivery().compareTo((BigDecimal)pair.getValue()) == 0) {
															pair.setValue(new BigDecimal(0));
														} else if (complainRealization.getStoreDoc().get(j).getPosition().get(k).getDelivery().compareTo((BigDecimal)pair.getValue()) > 0) {
															returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainRealization.getStoreDoc().get(j).getPosition().get(k).getStoreDocPositionID(),
																	"realization.storeDoc.position.delivery",
																	OutputExitCodeComplain.error5053(complainRealization.getStoreDoc().get(j).getPosition().get(k).getStoreDocPositionID(),
																			complainRealization.getStoreDoc().get(j).getPosition().get(k).getProductTypeID(),
																			complainRealization.getStoreDoc().get(j).getPosition().get(k).getDelivery(),
																			(BigDecimal)pair.getValue())));
														}
													}
												}
												if (isProductPresent == false) {
													returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainRealization.getStoreDoc().get(j).getPosition().get(k).getStoreDocPositionID(),
															"realization.storeDoc.position",
															OutputExitCodeComplain.error5054()));
												}
											}
										}
									}
								}
								if (complainRealization.getOrderSale() != null) {
									for (int j = 0; j < complainRealization.getOrderSale().size(); j++) {
										if (complainRealization.getOrderSale().get(j).getPosition() != null) {
											for (int k = 0; k < complainRealization.getOrderSale().get(j).getPosition().size(); k++) {
												Boolean isProductPresent = false;
												Iterator it = materialQuantity.entrySet().iterator();					
												while (it.hasNext()) {
													Map.Entry pair = (Map.Entry)it.next();
													// Order sale positions only consume budget and never
													// add an error. An overrun or a missing product type
													// is accepted, and an overrun sets the remainder to
													// zero.
													if (complainRealization.getOrderSale().get(j).getPosition().get(k).getProductTypeID().equals(pair.getKey())) {
														if (complainRealization.getOrderSale().get(j).getPosition().get(k).getQuantity().compareTo((BigDecimal)pair.getValue()) < 0) {
															pair.setValue(((BigDecimal)pair.getValue()).subtract(complainRealization.getOrderSale().get(j).getPosition().get(k).getQuantity()));
														} else if (complainRealization.getOrderSale().get(j).getPosition().get(k).getQuantity().compareTo((BigDecimal)pair.getValue()) == 0) {
															pair.setValue(new BigDecimal(0));
														} else if (complainRealization.getOrderSale().get(j).getPosition().get(k).getQuantity().compareTo((BigDecimal)pair.getValue()) > 0) {
															pair.setValue(new BigDecimal(0));
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				} else if ((complainRealization.getComplainID() != null) && (complainRealization.getComplainID() > 0)) {
					// Only a realization whose next step is enabled is checked; a null flag counts
					// as disabled. Missing linked lists are loaded from the database first, then
					// the same quantity checks as for a new complain are run.
					if ((complainRealization.getNextStepEnable() != null) && (complainRealization.getNextStepEnable())) {
						// Material used is loaded only when the request sent none. An empty result
						// keeps it null, so every internal cost and store document position is
						// then reported as missing.
						if (complainRealization.getMaterialUsed() == null) {
							// complainID is appended as a number taken from an Integer, so the
							// statement text holds only digits and a sign.
							String query = queryMaterialUsed + " WHERE complain_id=" + complainRealization.getComplainID();
							List<ComplainStepRealizationMaterialUsed> complainMaterialUsedList = jdbcTemplate.query(query, new ComplainMaterialUsedRowMapper());
							if (!complainMaterialUsedList.isEmpty()) {
								complainRealization.setMaterialUsed(complainMaterialUsedList);
							}
						}
						if (complainRealization.getStoreDoc() == null) {
							// Store documents are linked to the complain through the workflow
							// action that follows it: workflow_action.action_next_id points to the
							// store document's action and action_id is the complain.
							String query = "SELECT store_document.id as object_id, workflow_action.action_id as complain_id FROM store_document LEFT JOIN action on action.id=store_document.action_Id LEFT JOIN workflow_action on workflow_action.action_next_id=action.id WHERE workflow_action.action_id=" + complainRealization.getComplainID();
							List<Pair> storeDocIDList = jdbcTemplate.query(query, new PairRowMapper());
							List<Integer> storeDocListID = new ArrayList<Integer>();
							for (int j = 0; j < storeDocIDList.size(); j++) {
								storeDocListID.add(storeDocIDList.get(j).getObjectID());
							}
							// The ID list may be empty when nothing is linked. An empty result
							// keeps the field null, so the later check treats it like an absent
							// list.
							List<StoreDocDetailDomain> storeDocDetailList = storeDocDetailDB.getByID(storeDocListID, null, null, -1, null);
							if (!storeDocDetailList.isEmpty()) {
								complainRealization.setStoreDoc(storeDocDetailList);
							}
						}
						if (complainRealization.getOrderSale() == null) {
							// Unlike the other two lookups, this join matches action.id to
							// order_group.id itself rather than to an action_id column. The
							// columns are aliased object_ID and complain_ID, which PairRowMapper
							// reads case-insensitively through JDBC labels.
							String query = "SELECT order_group.id as object_ID,workflow_action.action_id as complain_ID FROM order_group LEFT JOIN action on action.id=order_group.id LEFT JOIN workflow_action on workflow_action.action_next_id=action.id WHERE workflow_action.action_id=" + complainRealization.getComplainID();
							List<Pair> orderSaleIDList = jdbcTemplate.query(query, new PairRowMapper());
							List<Integer> orderSaleListID = new ArrayList<Integer>();
							for (int j = 0; j < orderSaleIDList.size(); j++) {
								orderSaleListID.add(orderSaleIDList.get(j).getObjectID());
							}
							List<OrderSaleDetailDomain> orderSaleDetailList = orderSaleDetailDB.getByID(orderSaleListID, null, null, -1, null);
							if (!orderSaleDetailList.isEmpty()) {
								complainRealization.setOrderSale(orderSaleDetailList);
							}
						}
						if (complainRealization.getInternalCost() == null) {
							// Internal cost groups are found through the same workflow_action link
							// as store documents.
							String query = "SELECT internal_cost_group.id as object_id,workflow_action.action_id as complain_id FROM internal_cost_group LEFT JOIN action on action.id=internal_cost_group.action_id LEFT JOIN workflow_action on workflow_action.action_next_id=action.id WHERE workflow_action.action_id=" + complainRealization.getComplainID();
							List<Pair> internalCostIDList = jdbcTemplate.query(query, new PairRowMapper());
							List<Integer> internalCostListID = new ArrayList<Integer>();
							for (int j = 0; j < internalCostIDList.size(); j++) {
								internalCostListID.add(internalCostIDList.get(j).getObjectID());
							}
							List<InternalCostDetailDomain> internalCostDetailList = internalCostDetailDB.getByID(internalCostListID, null, null, -1, null);
							if (!internalCostDetailList.isEmpty()) {
								complainRealization.setInternalCost(internalCostDetailList);
							}
						}
						// The budget is built after loading so that material read from the
						// database is counted too.
						HashMap<Integer, BigDecimal> materialQuantity = new HashMap<>();
						if (complainRealization.getMaterialUsed() != null) {
							for (int j = 0; j < complainRealization.getMaterialUsed().size(); j++) {
								if ((complainRealization.getMaterialUsed().get(j).getProductTypeID() != null) && (complainRealization.getMaterialUsed().get(j).getQuantity() != null)) {
									if (materialQuantity.containsKey(complainRealization.getMaterialUsed().get(j).getProductTypeID())) {
										materialQuantity.put(complainRealization.getMaterialUsed().get(j).getProductTypeID(),
												materialQuantity.get(complainRealization.getMaterialUsed().get(j).getProductTypeID()).add(complainRealization.getMaterialUsed().get(j).getQuantity()));
									} else {
										materialQuantity.put(complainRealization.getMaterialUsed().get(j).getProductTypeID(),
												complainRealization.getMaterialUsed().get(j).getQuantity());
									}
								}
							}
						}
						if (complainRealization.getInternalCost() != null) {
							for (int j = 0; j < complainRealization.getInternalCost().size(); j++) {
								if (complainRealization.getInternalCost().get(j).getPosition() != null) {
									for (int k = 0; k < complainRealization.getInternalCost().get(j).getPosition().size(); k++) {
										Boolean isServicePresent = false;
										Iterator it = materialQuantity.entrySet().iterator();					
										while (it.hasNext()) {
											Map.Entry pair = (Map.Entry)it.next();
											if (complainRealization.getInternalCost().get(j).getPosition().get(k).getProductTypeID().equals(pair.getKey())) {
												isServicePresent = true;
												if (complainRealization.getInternalCost().get(j).getPosition().get(k).getQuantity().compareTo((BigDecimal)pair.getValue()) < 0) {
													pair.setValue(((BigDecimal)pair.getValue()).subtract(complainRealization.getInternalCost().get(j).getPosition().get(k).getQuantity()));
												} else if (complainRealization.getInternalCost().get(j).getPosition().get(k).getQuantity().compareTo((BigDecimal)pair.getValue()) == 0) {
													pair.setValue(new BigDecimal(0));
												} else if (complainRealization.getInternalCost().get(j).getPosition().get(k).getQuantity().compareTo((BigDecimal)pair.getValue()) > 0) {
													returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainRealization.getInternalCost().get(j).getPosition().get(k).getInternalCostPositionID(),
															"realization.internalCost.position.quantity",
															OutputExitCodeComplain.error5051(complainRealization.getInternalCost().get(j).getPosition().get(k).getInternalCostPositionID(),
																	complainRealization.getInternalCost().get(j).getPosition().get(k).getProductTypeID(),
																	complainRealization.getInternalCost().get(j).getPosition().get(k).getQuantity(),
																	(BigDecimal)pair.getValue())));
												}
											}
										}
										if (isServicePresent == false) {
											returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainRealization.getInternalCost().get(j).getPosition().get(k).getInternalCostPositionID(),
													"realization.internalCost.position",
													OutputExitCodeComplain.error5052()));
										}
									}
								}
							}
						}
						if (complainRealization.getStoreDoc() != null) {
							for (int j = 0; j < complainRealization.getStoreDoc().size(); j++) {
								if (complainRealization.getStoreDoc().get(j).getPosition() != null) {
									for (int k = 0; k < complainRealization.getStoreDoc().get(j).getPosition().size(); k++) {
										Boolean isProductPresent = false;
										Iterator it = materialQuantity.entrySet().iterator();					
										while (it.hasNext()) {
											Map.Entry pair = (Map.Entry)it.next();
											if (complainRealization.getStoreDoc().get(j).getPosition().get(k).getProductTypeID().equals(pair.getKey())) {
												isProductPresent = true;
												if (complainRealization.getStoreDoc().get(j).getPosition().get(k).getDelivery().compareTo((BigDecimal)pair.getValue()) < 0) {
													pair.setValue(((BigDecimal)pair.getValue()).subtract(complainRealization.getStoreDoc().get(j).getPosition().get(k).getDelivery()));
												} else if (complainRealization.getStoreDoc().get(j).getPosition().get(k).getDelivery().compareTo((BigDecimal)pair.getValue()) == 0) {
													pair.setValue(new BigDecimal(0));
												} else if (complainRealization.getStoreDoc().get(j).getPosition().get(k).getDelivery().compareTo((BigDecimal)pair.getValue()) > 0) {
													returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainRealization.getStoreDoc().get(j).getPosition().get(k).getStoreDocPositionID(),
															"realization.storeDoc.position.delivery",
															OutputExitCodeComplain.error5053(complainRealization.getStoreDoc().get(j).getPosition().get(k).getStoreDocPositionID(),
																	complainRealization.getStoreDoc().get(j).getPosition().get(k).getProductTypeID(),
																	complainRealization.getStoreDoc().get(j).getPosition().get(k).getDelivery(),
																	(BigDecimal)pair.getValue())));
												}
											}
										}
										if (isProductPresent == false) {
											returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainRealization.getStoreDoc().get(j).getPosition().get(k).getStoreDocPositionID(),
													"realization.storeDoc.position",
													OutputExitCodeComplain.error5054()));
										}
									}
								}
							}
						}
						if (complainRealization.getOrderSale() != null) {
							for (int j = 0; j < complainRealization.getOrderSale().size(); j++) {
								if (complainRealization.getOrderSale().get(j).getPosition() != null) {
									for (int k = 0; k < complainRealization.getOrderSale().get(j).getPosition().size(); k++) {
										Boolean isProductPresent = false;
										Iterator it = materialQuantity.entrySet().iterator();					
										while (it.hasNext()) {
											Map.Entry pair = (Map.Entry)it.next();
											if (complainRealization.getOrderSale().get(j).getPosition().get(k).getProductTypeID().equals(pair.getKey())) {
												if (complainRealization.getOrderSale().get(j).getPosition().get(k).getQuantity().compareTo((BigDecimal)pair.getValue()) < 0) {
													pair.setValue(((BigDecimal)pair.getValue()).subtract(complainRealization.getOrderSale().get(j).getPosition().get(k).getQuantity()));
												} else if (complainRealization.getOrderSale().get(j).getPosition().get(k).getQuantity().compareTo((BigDecimal)pair.getValue()) == 0) {
													pair.setValue(new BigDecimal(0));
												} else if (complainRealization.getOrderSale().get(j).getPosition().get(k).getQuantity().compareTo((BigDecimal)pair.getValue()) > 0) {
													pair.setValue(new BigDecimal(0));
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// The list is empty when every position fits within the material used. The same position
		// can be reported more than once only if its product type appeared twice in the map, which
		// summing prevents.
		return returnDBIntegrityList;
	}
	
}
