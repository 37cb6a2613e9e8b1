package com.zenreno.granum.object.complain.database;

import com.zenreno.granum.core.CurrentMetaSettingService;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.object.action.domain.ActionDetailDomain;
import com.zenreno.granum.object.action.domain.ActionTypeDictDomainLocal;
import com.zenreno.granum.object.action.domain.EmployeeDictDomainLocal;
import com.zenreno.granum.object.complain.OutputExitCodeComplain;
import com.zenreno.granum.object.dict.CompanyDictDomain;
import com.zenreno.granum.object.dict.ComplainGuarantyDictDomain;
import com.zenreno.granum.object.dict.PriorityDictDB;
import com.zenreno.granum.object.dict.PriorityDictDomain;
import com.zenreno.granum.object.dict.ToDoStatusDictDomain;
import com.zenreno.granum.object.todo.domain.ToDoDetailDomain;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class ComplainDetailDB implements IObjectDataBase<ComplainDetailDomain>{

	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private CurrentWorkerService currentWorker;
	@Autowired
	private CurrentMetaSettingService currentMetaSetting;
	@Autowired private PriorityDictDB priorityDictDB;

	/**
	 * Checks and fills in the notification of each complaint before it is written, and returns one
	 * ReturnDBIntegrityDomain per problem found. Processing never stops at the first problem, so
	 * one call can report several errors for the same complaint, and the notifications are changed
	 * in place. A negative complainID marks a new complaint, a positive one an existing complaint,
	 * and a null one is reported with error 5024. A complainID of zero matches none of these
	 * branches and is passed over without any error.
	 */
	private List<ReturnDBIntegrityDomain> verifyNotification(List<ComplainDetailDomain> complainDetailList) {
		List<ReturnDBIntegrityDomain> returnDBIntegrityList=new ArrayList<>();
		ComplainDetailDomain complainDetail;
		ComplainStepNotificationDomainLocal complainNotification;
		for (int i=0; i<complainDetailList.size();i++) {
			complainDetail=complainDetailList.get(i);
			complainNotification=complainDetail.getNotification();
			if (complainNotification!=null) {
				if (complainNotification.getComplainID()!=null && complainNotification.getComplainID()<0) {
					if (complainNotification.getNextStepDate()==null)complainNotification.setNextStepDate(new Date());
					if (complainNotification.getNextStepDesc()==null)complainNotification.setNextStepDesc("");
					if (complainNotification.getProduct()!=null) {
						if (complainNotification.getProduct().getProductName()==null) {
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),"notification.product.productName",OutputExitCodeComplain.error5000()));
						}
						if (complainNotification.getProduct().getProducer()!=null) {
							if (complainNotification.getProduct().getProducer().getCompanyID()==null) {
								if (complainNotification.getProduct().getProducer().getShortName()!=null) {
									String query="SELECT id from company where short_name ilike ?";
									try{
										// queryForObject throws when there is no matching row and
										// also when there is more than one. So a short name that
										// matches several companies under ilike is reported as
										// error 5001, the same as a name that matches none.
										complainNotification.getProduct().getProducer().setCompanyID(jdbcTemplate.queryForObject(query, new Object[] { complainNotification.getProduct().getProducer().getShortName() }, Integer.class));
									}catch(DataAccessException e) {
										returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
												"notification.product.producer.shortName",OutputExitCodeComplain.error5001(complainNotification.getProduct().getProducer().getShortName())));
									}
								}else {
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
											"notification.product.producer",OutputExitCodeComplain.error5002()));
								}
							}
						}else {
							// With no producer given, the producer is set to the single company
							// whose short name matches the fixed name in this query. If that row
							// is missing, error 5058 is recorded and the producer is left without
							// an ID.
							complainNotification.getProduct().setProducer(new CompanyDictDomain());;
							String query="SELECT id from company where short_name ilike 'Nieznany'";
							try{
								complainNotification.getProduct().getProducer().setCompanyID(jdbcTemplate.queryForObject(query, Integer.class));
							}catch(DataAccessException e) {
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
										"notification.product.producer",OutputExitCodeComplain.error5058()));
							}
						}
					}else {
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
								"notification.product",OutputExitCodeComplain.error5003()));
					}
					if (complainNotification.getCompany()!=null) {
						// At least one of clientID, companyID or companyShortName must be present.
						// When they are all null, error 5005 is recorded.
						if(		complainNotification.getCompany().getClientID()==null 
								&& complainNotification.getCompany().getCompanyID()==null
								&& complainNotification.getCompany().getCompanyShortName()==null) 
						{
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
									"notification.company.clientID/companyID/companyShortName",
									OutputExitCodeComplain.error5005()));
						}else 
							//Jeżeli jest clientID i nie ma companyID
							if(complainNotification.getCompany().getCompanyID()==null 
							&& complainNotification.getCompany().getClientID()!=null) {
								{
									// The company is resolved through the client's department. If
									// the lookup fails, the exception is caught, nothing is
									// recorded, and companyID stays null.
									String query ="SELECT company.id from company LEFT JOIN department on department.company_id=company.id LEFT JOIN client on client.department_id=department.id WHERE client.id="+complainNotification.getCompany().getClientID();
									try{
										complainNotification.getCompany().setCompanyID(jdbcTemplate.queryForObject(query, Integer.class));
									}catch(DataAccessException e) {}
								}
							}else 
								//Jeżeli nie ma companyID i nie ma clientID i jest Nazwa krótka firmy
								if(complainNotification.getCompany().getCompanyID()==null 
								&& complainNotification.getCompany().getCompanyShortName()!=null) 
								{
									String query="SELECT id from company WHERE short_name ilike ?";
									try{
										complainNotification.getCompany().setCompanyID(jdbcTemplate.queryForObject(query, new Object[] { complainNotification.getCompany().getCompanyShortName() }, Integer.class));
									}catch(DataAccessException e) {
										returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
												"notification.company.companyShortName",
												OutputExitCodeComplain.error5072(complainNotification.getCompany().getCompanyShortName())));
									}
								}
					}else {
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
								"notification.company",OutputExitCodeComplain.error5004()));
					}
					if(complainNotification.getComplainType()!=null) {
						if(complainNotification.getComplainType().getComplainTypeID()==null) {
							if(complainNotification.getComplainType().getName()!=null) {
								String query="SELECT id from complain_type where name ilike ?";
								try{
									complainNotification.getComplainType().setComplainTypeID(jdbcTemplate.queryForObject(query, new Object[] { complainNotification.getComplainType().getName() }, Integer.class));
								}catch(DataAccessException e) {
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
											"notification.complainType.name",OutputExitCodeComplain.error5006(complainNotification.getComplainType().getName())));
								}
							}else {
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
										"notification.complainType",OutputExitCodeComplain.error5007()));
							}
						}
					}else {
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
								"notification.complainType",OutputExitCodeComplain.error5008()));
					}
					if(complainNotification.getActionGroup()!=null) {
						if(complainNotification.getActionGroup().getName()==null) {
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
									"notification.actionGroup.name",OutputExitCodeComplain.error5009()));
						}
					}
					if(complainNotification.getGuaranty()!=null) {
						if(complainNotification.getGuaranty().getComplainGuarantyID()==null) {
							if(complainNotification.getGuaranty().getStatus()!=null) {
								// A guaranty status below 1 is rejected before any query is made.
								// Only a status of 1 or more is looked up.
								if(complainNotification.getGuaranty().getStatus()<1) {
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
											"notification.guaranty.status",OutputExitCodeComplain.error5010(complainNotification.getGuaranty().getStatus())));
								}else {
									String query = "SELECT id from complain_guaranty where status="+ complainNotification.getGuaranty().getStatus();
									try{
										complainNotification.getGuaranty().setComplainGuarantyID(jdbcTemplate.queryForObject(query, Integer.class));
									}catch(DataAccessException e) {
										returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
												"notification.guaranty.status",OutputExitCodeComplain.error5011(complainNotification.getGuaranty().getStatus())));
									}
								}
							}else if(complainNotification.getGuaranty().getName()!=null) {
								String query="SELECT id from complain_guaranty where name ilike ?";
								try{
									complainNotification.getGuaranty().setComplainGuarantyID(jdbcTemplate.queryForObject(query, new Object[] { complainNotification.getGuaranty().getName() }, Integer.class));
								}catch(DataAccessException e) {
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
											"notification.guaranty.name",OutputExitCodeComplain.error5012(complainNotification.getGuaranty().getName())));
								}
							}else {
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
										"notification.guaranty",OutputExitCodeComplain.error5013()));
							}	
						}
					}else {
						// With no guaranty given, the row with status 2 is used. The new guaranty
						// object is attached even when the lookup fails, so in that case it
						// carries no ID.
						ComplainGuarantyDictDomain guaranty = new ComplainGuarantyDictDomain();
						String query="SELECT id from complain_guaranty where status=2";
						try{
							guaranty.setComplainGuarantyID(jdbcTemplate.queryForObject(query, Integer.class));
						}catch(DataAccessException e) {
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
									"notification.guaranty",OutputExitCodeComplain.error5014()));
						}
						complainNotification.setGuaranty(guaranty);
					}
					if(complainNotification.getPriority()!=null) {
						if(complainNotification.getPriority().getPriorityID()==null) {
							if(complainNotification.getPriority().getName()!=null) {
								String query="SELECT id from priority where name ilike ?";
								try{
									complainNotification.getPriority().setPriorityID(jdbcTemplate.queryForObject(query, new Object[] { complainNotification.getPriority().getName() }, Integer.class));
								}catch(DataAccessException e) {
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
											"notification.priority.name",OutputExitCodeComplain.error5015(complainNotification.getPriority().getName())));
								}
							}else if(complainNotification.getPriority().getStatus()!=null) {
								if(complainNotification.getPriority().getStatus()>0) {
									String query="SELECT id from priority where status="+complainNotification.getPriority().getStatus();
									try{
										complainNotification.getPriority().setPriorityID(jdbcTemplate.queryForObject(query, Integer.class));
									}catch(DataAccessException e) {
										returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
												"notification.priority.status",OutputExitCodeComplain.error5016(complainNotification.getPriority().getStatus())));
									}
								}else {
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
											"notification.priority.status",OutputExitCodeComplain.error5017(complainNotification.getPriority().getStatus())));
								}
							}else {
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
										"notification.priority",OutputExitCodeComplain.error5018()));
							}
						}
					}else {
						// With no priority given, the first priority with status 1 is used. If
						// none exists, priorities.get(0) throws, and the whole call fails instead
						// of recording an error.
						List<PriorityDictDomain> priorities;
						priorities=priorityDictDB.getByStatus(1);
						complainNotification.setPriority(priorities.get(0));
					}
					if(complainNotification.getRepairAddress()!=null) {
						if(complainNotification.getRepairAddress().getTownID()!=null) {
							if(complainNotification.getRepairAddress().getTownID()<0) {
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
										"notification.repairAddress.townID",OutputExitCodeComplain.error5019(complainNotification.getRepairAddress().getTownID())));
							}else {
								try{
									complainNotification.getRepairAddress().setTownName(jdbcTemplate.queryForObject("SELECT name from town where id="+complainNotification.getRepairAddress().getTownID(), String.class));
								}catch(DataAccessException e) {
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
											"notification.repairAddress.townID",OutputExitCodeComplain.error5020(complainNotification.getRepairAddress().getTownID())));
								}
							}
						}
					}else {
						List<ComplainRepairAddressDomainLocal> repairAddress= new ArrayList<>();
						// With no repair address given, the address of one department with status
						// 0 under the current meta setting is copied. If no such department
						// exists, get(0) throws, and nothing is recorded.
						String query = "select base_town_id as townId,town.name as townName,base_street as street,base_nr as nr FROM department "
								+ "LEFT JOIN company on company.id=department.company_id "
								+ "LEFT JOIN meta_setting on meta_setting.id=company.meta_setting_id "
								+ "LEFT JOIN town on town.id=department.base_town_id "
								+ "WHERE meta_setting.id=" + currentMetaSetting.getMetaSettingID() + " "
								+ "AND department.status=0 LIMIT 1";
						repairAddress = jdbcTemplate.query(query, (RowMapper) new BeanPropertyRowMapper(ComplainRepairAddressDomainLocal.class));
						complainNotification.setRepairAddress(repairAddress.get(0));
					}
					if(complainNotification.getNextStepResponsible()!=null) {
						if(complainNotification.getNextStepResponsible().getWorkerID()==null) {
							if(complainNotification.getNextStepResponsible().getLogin()!=null) {
								String query ="SELECT id from worker where login ilike ?";
								try{
									complainNotification.getNextStepResponsible().setWorkerID(jdbcTemplate.queryForObject(query, new Object[] { complainNotification.getNextStepResponsible().getLogin() }, Integer.class));;
								}catch(DataAccessException e) {
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
											"notification.nextStepResponsible.login",OutputExitCodeComplain.error5021(complainNotification.getNextStepResponsible().getLogin())));
								}
							}else {
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
										"notification.nextStepResponsible",OutputExitCodeComplain.error5022()));
							}
						}
					}else {//Current Worker
						// A missing responsible worker defaults to the worker who is logged in
						// now.
						complainNotification.setNextStepResponsible(currentWorker.getWorker());
					}
					//Tworzymy czynność
					complainNotification.setAuthor(currentWorker.getWorker());
					if(complainNotification.getAction()==null)
						complainNotification.setAction(new ActionDetailDomain());
					// The action takes the negative complain ID as its own ID, so it stays tied to
					// the new complaint.
					complainNotification.getAction().setActionID(complainNotification.getComplainID());
					if(complainNotification.getAction().getEmployeePresenceMain()==null) {
						
						
						complainNotification.getAction().setEmployeePresenceMain(new EmployeeDictDomainLocal());
					}
					
					// This can only be true when the company check above has already recorded
					// error 5004. It gives the following branches a non-null company to read.
					if(complainNotification.getCompany()==null) {
						complainNotification.setCompany(new ComplainCompanyDomainLocal());
					}
					
					// A clientID is used as given. The company ID is copied even when the client
					// lookup above left it null.
					if(complainNotification.getCompany()!=null && complainNotification.getCompany().getClientID()!=null) {
						complainNotification.getAction().getEmployeePresenceMain().setClientID(complainNotification.getCompany().getClientID());
						complainNotification.getAction().setCompany(new CompanyDictDomain());
						complainNotification.getAction().getCompany().setCompanyID(complainNotification.getCompany().getCompanyID());
					}else if(complainNotification.getCompany()!=null 
							&& complainNotification.getCompany().getCompanyID()!=null) {
						//Domyślny klient firmy
						String sql="SELECT client.id FROM client "
								+ "INNER JOIN department ON department.id = client.department_id "
								+ "INNER JOIN company ON department.company_id = company.id "
								+ "WHERE company.id = ? AND ((client.status = 1 AND company.company = -1) OR (company.company = 0)) LIMIT 1";
						// Chooses a default client for the company: a client with status 1 when
						// company.company is -1, or any client when it is 0. Unlike the other
						// lookups, this call is not wrapped in a try, so a company with no
						// matching client makes queryForObject throw out of the method.
						Integer defaultClientID = jdbcTemplate.queryForObject(sql, new Object[] { complainNotification.getCompany().getCompanyID() }, Integer.class);
						complainNotification.getAction().getEmployeePresenceMain().setClientID(defaultClientID);
						complainNotification.getAction().setCompany(new CompanyDictDomain());
						complainNotification.getAction().getCompany().setCompanyID(complainNotification.getCompany().getCompanyID());
					}
					
					// The priority is passed on only when it resolved to an ID, so an unresolved
					// name is never copied onto the action.
					if(complainNotification.getPriority()!=null && complainNotification.getPriority().getPriorityID()!=null) {
						complainNotification.getAction().setPriority(complainNotification.getPriority());
					}
					// A new complaint's action is always given action type status 3.
					complainNotification.getAction().setType(new ActionTypeDictDomainLocal());
					complainNotification.getAction().getType().setActionTypeStatus(3);
					//Tworzymy nowy ToDo
						ArrayList<ToDoDetailDomain> nextToDo = new ArrayList<>();
					ToDoDetailDomain toDo = new ToDoDetailDomain();
					ToDoStatusDictDomain status = new ToDoStatusDictDomain();
					status.setStatus(2);
					toDo.setStatus(status);
					String repairAddress="";
					if(complainNotification.getRepairAddress()!=null && complainNotification.getRepairAddress().getTownName()!=null) {
						repairAddress+=complainNotification.getRepairAddress().getTownName()+"";
						if(complainNotification.getRepairAddress().getStreet()!=null) {
							repairAddress+=","+complainNotification.getRepairAddress().getStreet();
							if(complainNotification.getRepairAddress().getNr()!=null) {
								repairAddress+=" "+complainNotification.getRepairAddress().getNr();
							}
						}
					}					
					toDo.setDesc(repairAddress);
					ActionTypeDictDomainLocal nextActionType = new ActionTypeDictDomainLocal();
					nextActionType.setActionTypeStatus(4);
					toDo.setNextActionType(nextActionType);
					toDo.setToDoID(-1);
					toDo.setDatePlanStart(complainNotification.getNextStepDate());
					System.out.println("DEBUG1");
					nextToDo.add(toDo);
					complainNotification.getAction().setNextToDo(nextToDo);
				}else if(complainNotification.getComplainID()!=null && complainNotification.getComplainID()>0) {
					//Sprawdzenie firmy
					if(complainNotification.getCompany()!=null) {
						// Existing complaint: only the values that were supplied are resolved.
						// Missing parts are not reported, except that a missing repair address is
						// read back from the complaint row.
						if(		complainNotification.getCompany().getCompanyID()==null && complainNotification.getCompany().getClientID()!=null) {
								{
									// A failure to resolve the client's company is ignored here as
									// well, leaving companyID null.
									String query ="SELECT company.id from company LEFT JOIN department on department.company_id=company.id LEFT JOIN client on client.department_id=department.id WHERE client.id="+complainNotification.getCompany().getClientID();
									try{
										complainNotification.getCompany().setCompanyID(jdbcTemplate.queryForObject(query, Integer.class));
									}catch(DataAccessException e) {}
								}
						}else if(complainNotification.getCompany().getCompanyID()==null && complainNotification.getCompany().getCompanyShortName()!=null){
								try {
									{
										String query ="SELECT id from company WHERE short_name ilike ?";
										complainNotification.getCompany().setCompanyID(jdbcTemplate.queryForObject(query, new Object[] { complainNotification.getCompany().getCompanyShortName() }, Integer.class));
									}
								}catch(DataAccessException e) {
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
											"notification.company.companyShortName",
											OutputExitCodeComplain.error5072(complainNotification.getCompany().getCompanyShortName())));
								}
						}
					}
					// Unlike the new-complaint path, a missing producer gets no default and an
					// absent short name gets no error.
					if(complainNotification.getProduct()!=null
							&& complainNotification.getProduct().getProducer()!=null) {
						if(complainNotification.getProduct().getProducer().getCompanyID()==null) {
							if(complainNotification.getProduct().getProducer().getShortName()!=null) {
								String query ="SELECT id from company where short_name ilike ?";
								try{
									complainNotification.getProduct().getProducer().setCompanyID(jdbcTemplate.queryForObject(query, new Object[] { complainNotification.getProduct().getProducer().getShortName() }, Integer.class));;
								}catch(DataAccessException e) {
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
											"notification.product.producer.shortName",OutputExitCodeComplain.error5001(complainNotification.getProduct().getProducer().getShortName())));
								}
							}
						}
					}
					if(complainNotification.getComplainType()!=null &&
							complainNotification.getComplainType().getComplainTypeID()==null) 
						{
						if(complainNotification.getComplainType().getName()!=null) {
							String query ="SELECT id from complain_type where name ilike ?";
							try {
								complainNotification.getComplainType().setComplainTypeID(jdbcTemplate.queryForObject(query, new Object[] { complainNotification.getComplainType().getName() }, Integer.class));
							}catch(DataAccessException e) {
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
										"notification.complainType.name",OutputExitCodeComplain.error5006(complainNotification.getComplainType().getName())));
							}
						}
					}
					// Neither a status nor a name leaves the guaranty unresolved, and nothing is
					// recorded.
					if(complainNotification.getGuaranty()!=null && complainNotification.getGuaranty().getComplainGuarantyID()==null) {
						if(complainNotification.getGuaranty().getStatus()!=null) {
							if(complainNotification.getGuaranty().getStatus()<1) {
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
										"notification.guaranty.status",OutputExitCodeComplain.error5010(complainNotification.getGuaranty().getStatus())));
							}else {
								String query = "SELECT id from complain_guaranty where status="+ complainNotification.getGuaranty().getStatus();
								try{
									complainNotification.getGuaranty().setComplainGuarantyID(jdbcTemplate.queryForObject(query, Integer.class));
								}catch(DataAccessException e) {
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
											"notification.guaranty.status",OutputExitCodeComplain.error5011(complainNotification.getGuaranty().getStatus())));
								}
							}
						}else if(complainNotification.getGuaranty().getName()!=null) {
							String query="SELECT id from complain_guaranty where name ilike ?";
							try{
								complainNotification.getGuaranty().setComplainGuarantyID(jdbcTemplate.queryForObject(query, new Object[] { complainNotification.getGuaranty().getName() }, Integer.class));
							}catch(DataAccessException e) {
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
										"notification.guaranty.name",OutputExitCodeComplain.error5012(complainNotification.getGuaranty().getName())));
							}
						}
					}
					if(complainNotification.getRepairAddress()!=null) {
						if(complainNotification.getRepairAddress().getTownID()!=null) {
							if(complainNotification.getRepairAddress().getTownID()<0) {
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
										"notification.repairAddress.townID",OutputExitCodeComplain.error5019(complainNotification.getRepairAddress().getTownID())));
							}else {
								try{
									complainNotification.getRepairAddress()
									.setTownName(
											jdbcTemplate.queryForObject(
													"SELECT name from town where id="+complainNotification.getRepairAddress().getTownID()
													, String.class));
								}catch(DataAccessException e) {
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
											"notification.repairAddress.townID",OutputExitCodeComplain.error5020(complainNotification.getRepairAddress().getTownID())));
								}
							}
						}
					}else {
						// The stored address of this complaint is reloaded. If no complaint row
						// has this ID, get(0) throws.
						List<ComplainRepairAddressDomainLocal> repairAddress= new ArrayList<>();
						String query = "select c.address_town_id as townId,t.name as townName,c.address_street as street,c.address_nr as nr "
							+ "from complain c LEFT JOIN town t on t.id=c.address_town_id "
							+ "where c.id = "+complainNotification.getComplainID();
						repairAddress = jdbcTemplate.query(query, (RowMapper) new BeanPropertyRowMapper(ComplainRepairAddressDomainLocal.class));
						complainNotification.setRepairAddress(repairAddress.get(0));
					}
					if(complainNotification.getPriority()!=null && complainNotification.getPriority().getPriorityID()==null) 
					{
						if(complainNotification.getPriority().getName()!=null) {
							String query="SELECT id from priority where name ilike ?";
							try{
								complainNotification.getPriority().setPriorityID(jdbcTemplate.queryForObject(query, new Object[] { complainNotification.getPriority().getName() }, Integer.class));
							}catch(DataAccessException e) {
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
										"notification.priority.name",OutputExitCodeComplain.error5015(complainNotification.getPriority().getName())));
							}
						}else if(complainNotification.getPriority().getStatus()!=null) {
							// Here any non-zero status is looked up, including negative values.
							// Only zero is rejected with error 5017, while the new-complaint path
							// rejects every status of 0 or below.
							if(complainNotification.getPriority().getStatus()!=0) {
								String query="SELECT id from priority where status="+complainNotification.getPriority().getStatus();
								try{
									complainNotification.getPriority().setPriorityID(jdbcTemplate.queryForObject(query, Integer.class));
								}catch(DataAccessException e) {
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
											"notification.priority.status",OutputExitCodeComplain.error5016(complainNotification.getPriority().getStatus())));
								}
							}else {
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
										"notification.priority.status",OutputExitCodeComplain.error5017(complainNotification.getPriority().getStatus())));
							}
						}
					}
					// A responsible worker without a login is left as it is and reported with no
					// error.
					if(complainNotification.getNextStepResponsible()!=null && complainNotification.getNextStepResponsible().getWorkerID()==null &&
							complainNotification.getNextStepResponsible().getLogin()!=null) {
								String query ="SELECT id from worker where login ilike ?";
								try{
									complainNotification.getNextStepResponsible().setWorkerID(jdbcTemplate.queryForObject(query, new Object[] { complainNotification.getNextStepResponsible().getLogin() }, Integer.class));;
								}catch(DataAccessException e) {
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
											"notification.nextStepResponsible.login",OutputExitCodeComplain.error5021(complainNotification.getNextStepResponsible().getLogin())));
								}
					}
					if(complainNotification.getDesc()!=null || complainNotification.getDateIn()!=null) {
						complainNotification.getAction().setActionID(complainNotification.getComplainID());
					}
					ToDoDetailDomain toDo=null;
					if(complainNotification.getNextStepDate()!=null) {
						toDo = new ToDoDetailDomain();
						toDo.setDatePlanStart(complainNotification.getNextStepDate());
					}
					if(complainNotification.getNextStepDesc()!=null) {
						if(toDo==null)
							toDo= new ToDoDetailDomain();
						toDo.setDesc(complainNotification.getNextStepDesc());
					}
					if(complainNotification.getNextStepResponsible()!=null) {
						if(toDo==null)
							toDo= new ToDoDetailDomain();
						toDo.setDesc(complainNotification.getNextStepDesc());
					}
					if(complainNotification.getPriority()!=null && complainNotification.getPriority().getPriorityID()!=null) {
						complainNotification.getAction().setPriority(complainNotification.getPriority());
					}
					if(toDo!=null) {
						try{
							toDo.setToDoID(jdbcTemplate.queryForObject("SELECT id from workflow_action where action_id="+complainNotification.getComplainID(), Integer.class));
						}catch(DataAccessException e) {
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
									"notification",OutputExitCodeComplain.error5023()));
						}
						ArrayList<ToDoDetailDomain> nextToDo = new ArrayList<>();
						nextToDo.add(toDo);
						complainNotification.getAction().setNextToDo(nextToDo);
						complainNotification.getAction().setActionID(complainNotification.getComplainID());
					}
				}else if (complainNotification.getComplainID()==null) {
					// A complaint whose notification has no complainID cannot be matched, so the
					// error row carries a null ID.
					returnDBIntegrityList.add(new ReturnDBIntegrityDomain(null,"notification.complainID",OutputExitCodeComplain.error5024()));
				}
			}
		}
		// An empty list means every notification passed. The notifications have been updated in
		// place.
		return returnDBIntegrityList;
	}
}
