package com.zenreno.granum.object.ordersale.database;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.exception.ForbiddenException;
import com.zenreno.granum.object.action.domain.ActionDetailDomain;
import com.zenreno.granum.object.action.domain.ActionTypeDictDomainLocal;
import com.zenreno.granum.object.action.domain.EmployeeDictDomainLocal;
import com.zenreno.granum.object.dict.ActionGroupDictDomain;
import com.zenreno.granum.object.dict.CompanyDictDomain;
import com.zenreno.granum.object.dict.CurrencyDictDomain;
import com.zenreno.granum.object.dict.ToDoStatusDictDomain;
import com.zenreno.granum.object.dict.WorkerDictDomain;
import com.zenreno.granum.object.todo.domain.ToDoDetailDomain;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class OrderSaleDetailDB implements IObjectDataBase<OrderSaleDetailDomain> {

	@Autowired
	private CurrentWorkerService currentWorker;
	@Autowired
	ACLDomain ACLDomain;
	
    @Autowired
    private JdbcTemplate jdbcTemplate;
    
    @Autowired
    IObjectDataBase<ActionDetailDomain> actionDetailDB;
		
	private List<ReturnDBSaveDomain> SaveAndLoadOrderSaleDetail(OrderSaleDetailDomain orderSaleDetail) {
		List<ReturnDBSaveDomain> returnDBSave = new ArrayList<ReturnDBSaveDomain>();
		
		Boolean supplier = false;
		if (orderSaleDetail.getPosition() != null) {
			// The loop stops at the first position that needs a supplier order, so at most one
			// supplier to-do is added however many positions run short.
			for (int i = 0; i < orderSaleDetail.getPosition().size() && !supplier; i++) {
				if (orderSaleDetail.getPosition().get(i).getProductTypeID() != null
						&& orderSaleDetail.getPosition().get(i).getProductStoreID() != null
						&& orderSaleDetail.getPosition().get(i).getQuantity() != null) {
					
					String queryStoreQuantity = "SELECT cast(quantity as numeric) from product_store_group WHERE product_type_id="
							+ orderSaleDetail.getPosition().get(i).getProductTypeID() + " AND product_store_id="
							+ orderSaleDetail.getPosition().get(i).getProductStoreID();
					
					// A missing stock row (or any data access error) is swallowed, so that
					// position never triggers a supplier order.
					try {
						BigDecimal storeQuantity = (BigDecimal) jdbcTemplate.queryForObject(queryStoreQuantity, BigDecimal.class);
						// compareTo(...) != 1 means less than or equal, so a stock of exactly 0,
						// or stock minus ordered quantity of exactly 0, also counts as short.
						// Example: stock 5, quantity 5 gives 0 and sets supplier.
						if (storeQuantity.compareTo(new BigDecimal(0)) != 1) { // less or eq
							supplier = true;
						} else if (storeQuantity.subtract(orderSaleDetail.getPosition().get(i).getQuantity())
								.compareTo(new BigDecimal(0)) != 1) { // less or eq
							supplier = true;
						}
					} catch (DataAccessException e) {
					}
				}
			}
		}
		
		ArrayList<ToDoDetailDomain> nextToDo = new ArrayList<ToDoDetailDomain>(); 
		
		ToDoDetailDomain toDoSupplierOrder = new ToDoDetailDomain();
		WorkerDictDomain worker = new WorkerDictDomain();
		// queryForObject expects exactly one worker with status 6; zero or several rows throw and
		// abort the whole save before anything is written.
		worker.setWorkerID((Integer) jdbcTemplate.queryForObject("SELECT id from worker where status=6", Integer.class));
		if (supplier) {
			ActionTypeDictDomainLocal nextActionType = new ActionTypeDictDomainLocal();
			nextActionType.setActionTypeStatus(17);
			nextActionType.setActionTypeMainStatus(0);
			toDoSupplierOrder.setNextActionType(nextActionType);
			
			ToDoStatusDictDomain status = new ToDoStatusDictDomain();
			status.setStatus(2);

			toDoSupplierOrder.setStatus(status);
			toDoSupplierOrder.setNextStepType(0);
			toDoSupplierOrder.setDesc("Zamówienie u dostawcy.");
			toDoSupplierOrder.setToDoID(-1);
			toDoSupplierOrder.setContractor(worker);
			toDoSupplierOrder.setContractorID(worker.getWorkerID());
			
			nextToDo.add(toDoSupplierOrder);
		}

		
		// The invoice to-do is only queued when the order is first inserted, never on update.
		if (orderSaleDetail.getRecordState() == DomainBase.RecordState.rsInsert) {
			ToDoDetailDomain toDoInvoice = new ToDoDetailDomain();
			ActionTypeDictDomainLocal nextActionType = new ActionTypeDictDomainLocal();
			nextActionType.setActionTypeStatus(1);
			nextActionType.setActionTypeMainStatus(2);
			toDoInvoice.setNextActionType(nextActionType);
			
			ToDoStatusDictDomain status = new ToDoStatusDictDomain();
			status.setStatus(2);
			
			toDoInvoice.setStatus(status);
			toDoInvoice.setNextStepType(0);
			toDoInvoice.setDesc("Wystaw fakturę.");
			toDoInvoice.setToDoID(-1);
			toDoInvoice.setContractor(worker);
			toDoInvoice.setContractorID(worker.getWorkerID());
			
			nextToDo.add(toDoInvoice);
		}
		
		if (orderSaleDetail.getAction() == null)
			orderSaleDetail.setAction(new ActionDetailDomain());

		orderSaleDetail.getAction().setCompany(orderSaleDetail.getCompany());

		ActionTypeDictDomainLocal actionType = new ActionTypeDictDomainLocal();
		orderSaleDetail.getAction().setType(actionType);
		orderSaleDetail.getAction().getType().setActionTypeID(9); // Zamowienie sprzedaży
		orderSaleDetail.getAction().getType().setActionTypeMainID(3);	//Sprzedaz

		// The order sale ID is reused as the action ID, so the order and its action share one
		// record identity.
		orderSaleDetail.getAction().setActionID(orderSaleDetail.getOrderSaleID());
		orderSaleDetail.getAction().setProgress(orderSaleDetail.getProgress());
		orderSaleDetail.getAction().setCompany(orderSaleDetail.getCompany());
		orderSaleDetail.getAction().setActionGroup(orderSaleDetail.getActionGroup());
		// On update the main employee presence is reset to client ID 0.
		if (orderSaleDetail.getRecordState() == DomainBase.RecordState.rsUpdate) {
			EmployeeDictDomainLocal employee = new EmployeeDictDomainLocal();
			employee.setClientID(0);
			orderSaleDetail.getAction().setEmployeePresenceMain(employee);
		}
		
		// An empty list is not set, so any to-dos already on the action are left as they are.
		if (!nextToDo.isEmpty())
			orderSaleDetail.getAction().setNextToDo(nextToDo);
		
		// The action save does the actual persistence; the order sale ID is then taken from its
		// result.
		returnDBSave.addAll(actionDetailDB.save(orderSaleDetail.getAction()));

		// If several results are tagged "actiondetail", the last one wins.
		for (int i = 0; i < returnDBSave.size(); i++) {
			if (returnDBSave.get(i).object.equalsIgnoreCase("actiondetail")) {
				orderSaleDetail.setOrderSaleID(returnDBSave.get(i).recordIDAfterSave);
			}
		}
		
		return returnDBSave;
	}

	@Override
	public List<ReturnDBIntegrityDomain> verifyIntegrity(List<OrderSaleDetailDomain> orderSaleDetailList){
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		String query = "SELECT status from worker where id=" + currentWorker.getWorkerID();
		Integer workerStatus = (Integer) jdbcTemplate.queryForObject(query, Integer.class);
		// Workers with status 5 get their orders rewritten below: company, action group, currency
		// and price list are forced, and positions are rebuilt from a fixed set of fields.
		if (workerStatus == 5) { // magazynier
			// pozycje manualne nie sa dozwolone
			for (int i = 0; i < orderSaleDetailList.size(); i++) {
				if (orderSaleDetailList.get(i).getPosition() == null)
					continue;
				for (int j = 0; j < orderSaleDetailList.get(i).getPosition().size(); j++) {
					// A new position (negative ID) without a type, or marked manual, is rejected
					// outright with an exception rather than an integrity entry. A null position
					// ID here throws a NullPointerException.
					if (orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID() < 0 
							&& (orderSaleDetailList.get(i).getPosition().get(j).getPositionType() == null || orderSaleDetailList.get(i).getPosition().get(j).getPositionType() == OrderSalePositionDomain.PositionType.ptManual)) {
						throw new BadRequestException("Pozycje manualne są niedozwolone w tym zapytaniu: orderSaleID="
								+ orderSaleDetailList.get(i).getOrderSaleID() + ", orderSalePositionID="
								+ orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID());
					}
					
				}
			}

			// pobieranie firmy pracownika
			CompanyDictDomain company = new CompanyDictDomain();
			query = "SELECT company.id from company LEFT JOIN department ON department.company_id=company.id LEFT JOIN client ON client.department_id=department.id LEFT JOIN worker ON worker.id=client.related_worker_id WHERE worker.id="
					+ currentWorker.getWorkerID();
			Integer companyID = null;
			String sqlTmp = query;
			// A worker with no linked company (or an ambiguous link) falls through to the default
			// company.
			try {
				companyID = (Integer) jdbcTemplate.queryForObject(query, Integer.class);
			} catch (DataAccessException e) {
			}

			// pobieranie firmy domyslnej
			if (companyID == null) {
				// The default company is the one tied to the lowest meta_setting id.
				sqlTmp = "SELECT id from company where meta_setting_id=(SELECT id from meta_setting order by id limit 1)";
				companyID = (Integer) jdbcTemplate.queryForObject(sqlTmp, Integer.class);
				company.setCompanyID(companyID);
			} else {
				company.setCompanyID(companyID);
			}

			// pobieranie grupy akcji
			sqlTmp = "SELECT action_group.id from action_group WHERE action_group.company_id=" + companyID
					+ " AND action_group.name ilike 'Nieznana'";
			Integer actionGroupID = null;
			// If no "Nieznana" group exists for the company, the action group ID stays null.
			try {
				actionGroupID = (Integer) jdbcTemplate.queryForObject(sqlTmp, Integer.class);
			} catch (DataAccessException e) {
			}
			
			ActionGroupDictDomain actionGroup = new ActionGroupDictDomain();
			actionGroup.setActionGroupID(actionGroupID);
			
			query = "SELECT * from get_default_price_type_id(" + currentWorker.getWorkerID() + ")";
			// priceTypeID and currencyID must resolve to exactly one row, or the exception aborts
			// the whole verification.
			Integer priceTypeID = (Integer) jdbcTemplate.queryForObject(query, Integer.class);

			query = "SELECT currency_id from price_type where id=" + priceTypeID;
			Integer currencyID = (Integer) jdbcTemplate.queryForObject(query, Integer.class);

			for (int i = 0; i < orderSaleDetailList.size(); i++) {
				// Client-supplied action, number and progress are dropped for these workers.
				orderSaleDetailList.get(i).setAction(null);
				orderSaleDetailList.get(i).setActionGroup(actionGroup);
				orderSaleDetailList.get(i).setCompany(null);
				orderSaleDetailList.get(i).setCompany(company);
				orderSaleDetailList.get(i).setNr(null);
				orderSaleDetailList.get(i).setProgress(null);
				
				CurrencyDictDomain currency = new CurrencyDictDomain();
				currency.setCurrencyID(currencyID);
				orderSaleDetailList.get(i).setCurrency(currency);

				if (orderSaleDetailList.get(i).getPosition() != null) {
					for (int j = 0; j < orderSaleDetailList.get(i).getPosition().size(); j++) {
						try {
							// Building a fresh position drops every field not copied below,
							// including any client-supplied price type.
							OrderSalePositionDomain position = new OrderSalePositionDomain();
							if (orderSaleDetailList.get(i).getPosition().get(j).getDescription() != null) 
								position.setDescription(orderSaleDetailList.get(i).getPosition().get(j).getDescription());
							if (orderSaleDetailList.get(i).getPosition().get(j).getQuantity() != null) 
								position.setQuantity(orderSaleDetailList.get(i).getPosition().get(j).getQuantity());
							if (orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null) 
								position.setProductTypeID(orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID());
							if (orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID() != null) 
								position.setProductStoreID(orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID());
							if (orderSaleDetailList.get(i).getPosition().get(j).getProductStoreName() != null) 
								position.setProductStoreName(orderSaleDetailList.get(i).getPosition().get(j).getProductStoreName());
							if (orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID() != null) 
								position.setPriceProductID(orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID());
							if (orderSaleDetailList.get(i).getPosition().get(j).getPositionType() != null) 
								position.setPositionType(orderSaleDetailList.get(i).getPosition().get(j).getPositionType());
							if (orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID() != null) 
								position.setOrderSalePositionID(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID());
							if (orderSaleDetailList.get(i).getPosition().get(j).getName() != null) 
								position.setName(orderSaleDetailList.get(i).getPosition().get(j).getName());
							if (orderSaleDetailList.get(i).getPosition().get(j).getCode() != null) 
								position.setCode(orderSaleDetailList.get(i).getPosition().get(j).getCode());
							if (orderSaleDetailList.get(i).getPosition().get(j).getDeliveryDate() != null) 
								position.setDeliveryDate(orderSaleDetailList.get(i).getPosition().get(j).getDeliveryDate());
							
							// The rebuilt position replaces the original in the list, so later
							// checks see only the copied fields.
							orderSaleDetailList.get(i).getPosition().set(j, position);
							orderSaleDetailList.get(i).getPosition().get(j).setPriceTypeID(priceTypeID);
							
							{
								List<Object> queryParams = new ArrayList<Object>();
								// When both code and productTypeID are null, the lookup matches
								// any price product of the price type; more than one match fails
								// and is reported as a missing price list.
								query = "SELECT price_product.id from price_product LEFT JOIN product_type ON product_type.id=price_product.product_type_id WHERE TRUE ";
								query += " and price_product.price_type_id = " + orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID().toString();
								if (orderSaleDetailList.get(i).getPosition().get(j).getCode() != null) {
									query += " AND product_type.barcode ilike ? ";
									queryParams.add(orderSaleDetailList.get(i).getPosition().get(j).getCode());
								}
								if (orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null) {
									query += " AND price_product.product_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID().toString();
								}
								try{
									orderSaleDetailList.get(i).getPosition().get(j).setPriceProductID((Integer) jdbcTemplate.queryForObject(query, Integer.class, queryParams.toArray()));
								}
								catch (Exception e){
									String msg = "Brak cennika dla towaru";
									if(orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null)
										msg += " productTypeID=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID();
									if(orderSaleDetailList.get(i).getPosition().get(j).getCode() != null)
										msg += " code=" + orderSaleDetailList.get(i).getPosition().get(j).getCode();
									returnDBIntegrityList.add(
										new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), 
											"position", 
											msg, 
											""));
								}
							}
							
						} catch (Exception e) {
							// Other per-position errors are only printed; the position keeps
							// whatever state it had reached.
							e.printStackTrace();
						}
					}
				}
			}
		}
		
		//wszystkie pozycje bez price_type_id i price_type_name dostaja domyślny cennik pracownika
		Integer priceTypeID = null;
		
		for(int i = 0; i < orderSaleDetailList.size(); i++) {
			if(orderSaleDetailList.get(i).getActionGroup() == null) {
				// On insert a missing action group becomes "Nieznana" with ID 0; on update it
				// stays null.
				if (orderSaleDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
					ActionGroupDictDomain actionGroup = new ActionGroupDictDomain();
					actionGroup.setActionGroupID(0);
					actionGroup.setName("Nieznana");
					orderSaleDetailList.get(i).setActionGroup(actionGroup);
				}
			}
			
			if (orderSaleDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
				ACLDomain.SetLoadDefault("action");
				List<Integer> recordIDList = new ArrayList<Integer>();
				recordIDList.add(orderSaleDetailList.get(i).getOrderSaleID());
				// On update the caller must hold update rights on the order's action record, or
				// the request fails with Forbidden.
				Boolean aclBoolean = ACLDomain.CheckUpdate(recordIDList);
				
				if (!aclBoolean)
					throw new ForbiddenException("Nie masz uprawnień do edycji zdarzenia");
			}
			
			if (orderSaleDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
				// An order already linked to an invoice is reported as not editable; a missing row
				// is ignored.
				String queryTmp = "SELECT invoice_id from order_group where id="+ orderSaleDetailList.get(i).getOrderSaleID();
				try{
					Integer temp = (Integer) jdbcTemplate.queryForObject(queryTmp, Integer.class);
					if(temp != null){
						returnDBIntegrityList.add(
								new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getOrderSaleID(), 
										"object", 
										"Nie można edytować tego zamówienia gdyż zostało sprzedane", 
										""));		
					}	
				}
				catch (Exception e){}
			}
			
			if (orderSaleDetailList.get(i).getPosition() != null) {
				for (int j = 0; j < orderSaleDetailList.get(i).getPosition().size(); j++) {
					// Only new positions (negative ID) with neither price type ID nor name get the
					// default price type. The default is fetched once and shared by all orders in
					// the list. A null position ID throws here.
					if(orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID() == null &&
							orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeName() == null &&
							orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID() < 0) {
						if (priceTypeID == null) {
							query = "SELECT * from get_default_price_type_id(" + currentWorker.getWorkerID() + ")";
							priceTypeID = (Integer) jdbcTemplate.queryForObject(query, Integer.class);
						}
						
						orderSaleDetailList.get(i).getPosition().get(j).setPriceTypeID(priceTypeID);
					}

					// Inserts accept only new positions; any position ID of 0 or more is reported.
					if (orderSaleDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert
							&& (orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID() >= 0)) {
						returnDBIntegrityList.add(
								new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getOrderSaleID(), 
										"position.orderSalePositionID", 
										"W trybie dodawania dozwolone jest tylko dodawanie pozycji", 
										"Zastosuj ujemne wartości orderSalePositionID na pozycji w celu poprawnego dodawania"));
					}
				}
			}
		}

		// These checks run on the list after all the rewriting above, so they validate the
		// adjusted values.
		returnDBIntegrityList.addAll(verifyCompany(orderSaleDetailList));
		returnDBIntegrityList.addAll(verifyProgress(orderSaleDetailList));
		returnDBIntegrityList.addAll(verifyCurrency(orderSaleDetailList));
		returnDBIntegrityList.addAll(verifyPositions(orderSaleDetailList));
		returnDBIntegrityList.addAll(verifyDeliveryDate(orderSaleDetailList));

		returnDBIntegrityList.addAll(verifyInsert(orderSaleDetailList));
		returnDBIntegrityList.addAll(verifyUpdate(orderSaleDetailList));
		returnDBIntegrityList.addAll(verifyRecipient(orderSaleDetailList));
		
		return returnDBIntegrityList;
	}

}
