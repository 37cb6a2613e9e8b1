package com.zenreno.granum.object.complain.database;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.object.action.domain.ActionDetailDomain;
import com.zenreno.granum.object.action.domain.ActionTypeDictDomainLocal;
import com.zenreno.granum.object.action.domain.EmployeeDictDomainLocal;
import com.zenreno.granum.object.complain.OutputExitCodeComplain;
import com.zenreno.granum.object.dict.CompanyDictDomain;
import com.zenreno.granum.object.dict.ProgressDictDomain;
import com.zenreno.granum.object.dict.WorkerDictDB;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class ComplainDetailDB implements IObjectDataBase<ComplainDetailDomain> {

	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	@Autowired
	private WorkerDictDB workerDictDB;
	
	
	private List<ComplainNextStepDomainLocal> getNextStepOtherWithoutClosedStep(ComplainDetailDomain complain){
		boolean synchornizeWithDB=false;
		List<ComplainNextStepDomainLocal> nextStepOtherWithoutClosedStep=new ArrayList<ComplainNextStepDomainLocal>();
		// The database lookup runs when the transference or its next-step-other list is null, or
		// when that list is non-empty. Only an empty, non-null list skips it and returns an empty
		// list.
		if(complain.getTransference()==null){
			synchornizeWithDB=true;
		}else if(complain.getTransference().getNextStepOther()==null){
			synchornizeWithDB=true;
		}else if(!complain.getTransference().getNextStepOther().isEmpty()){
			synchornizeWithDB=true;
		}
		if(synchornizeWithDB){
			nextStepOtherWithoutClosedStep.addAll(getNextStepOtherWithoutClosedStepFromDB(complain));
		}
		return nextStepOtherWithoutClosedStep;
	}
	


	
	private String getWorkerResposibleForRealizationStep(ComplainDetailDomain complain){
		// Returns an empty string when neither the in-memory objects nor the database yield a
		// login.
		String login="";
		if(complain.getRealization()!=null&&complain.getRealization().getAuthor()!=null){
			if(complain.getRealization().getAuthor().getLogin()!=null){
				login=complain.getRealization().getAuthor().getLogin();
			}else{
				// When the author has no login, the login is taken from the first worker row
				// returned for the worker id. An empty result throws here.
				login=workerDictDB.getByID(complain.getRealization().getAuthor().getWorkerID()).get(0).getLogin();
			}
		}else if(complain.getTransference()!=null&&complain.getTransference().getNextStepResponsible()!=null){
			if(complain.getTransference().getNextStepResponsible().getLogin()!=null){
				login=complain.getTransference().getNextStepResponsible().getLogin();
			}else{
				login=workerDictDB.getByID(complain.getTransference().getNextStepResponsible().getWorkerID()).get(0).getLogin();
			}
		}
		
		String query=queryRealization+ " AND binder IN ("+complain.getComplainBinderID()+")";
		
		List<ComplainStepRealizationDomainLocal> complainRealizationList=jdbcTemplate.query(query,new ComplainRealizationRowMapper());
		
		// The realization author read from the database overrides any login found on the in-memory
		// complain. The transference's next-step responsible is used only when no realization row
		// exists or that row has no author. When neither query returns anything, the login from
		// the in-memory objects is kept.
		if(complainRealizationList.isEmpty()||complainRealizationList.get(0).getAuthor()==null){
			query=queryTransference+ " AND binder IN ("+complain.getComplainBinderID()+")";
			
			List<ComplainStepTransferenceDomainLocal> complainTransferenceList=jdbcTemplate.query(query,new ComplainTransferenceRowMapper());
			if(!complainTransferenceList.isEmpty()){
				login=complainTransferenceList.get(0).getNextStepResponsible().getLogin();
			}
		}else{
			login=complainRealizationList.get(0).getAuthor().getLogin();
		}
		
		return login;
	}
	
	
	private List<ComplainNextStepDomainLocal> synchronizeNextStepOtherWithDB(ComplainDetailDomain complain){
		Integer complainBinderID=null;
		if(complain.getComplainBinderID()!=null){
			complainBinderID=complain.getComplainBinderID();
		}else{
			// With no binder id, -1 is substituted so the query text stays valid and the lookup is
			// still run.
			complainBinderID=new Integer(-1);
		}
		String query=queryTransferenceNextStepOther.replace("/*complain_binder*/", complainBinderID.toString());
		
		List<ComplainNextStepDomainLocal> nextStepOtherFromDB=jdbcTemplate.query(query, new BeanPropertyRowMapper(ComplainNextStepDomainLocal.class));
		
		List<ComplainNextStepDomainLocal> synchronizedNextStepOtherList=new ArrayList<ComplainNextStepDomainLocal>();
		// A next-step-other list on the transference is used as is, even when it is empty, and the
		// rows read from the database are then discarded. The database list is copied only when
		// the transference or its list is null.
		if(complain.getTransference()!=null&&complain.getTransference().getNextStepOther()!=null){
			for(int i=0;i<complain.getTransference().getNextStepOther().size();i++){
				synchronizedNextStepOtherList.add(new ComplainNextStepDomainLocal(complain.getTransference().getNextStepOther().get(i)));
			}	
		}else{
			for(int i=0;i<nextStepOtherFromDB.size();i++){
				synchronizedNextStepOtherList.add(new ComplainNextStepDomainLocal(nextStepOtherFromDB.get(i)));
			}
		}
		return synchronizedNextStepOtherList;
	}
	
	
	
	/**
	 * Returns the transference's next-step-other entries with their missing statuses filled from
	 * the database, or the database rows when the transference has no list, leaving out closed
	 * steps. Entries are new objects built from the originals.
	 */
	private List<ComplainNextStepDomainLocal> getNextStepOtherWithoutClosedStepFromDB(ComplainDetailDomain complain){
		Integer complainBinderID=null;
		if(complain.getComplainBinderID()!=null){
			complainBinderID=complain.getComplainBinderID();
		}else{
			complainBinderID=new Integer(-1);
		}
		String query=queryTransferenceNextStepOther.replace("/*complain_binder*/", complainBinderID.toString());
		
		List<ComplainNextStepDomainLocal> nextStepOtherFromDB=jdbcTemplate.query(query, new BeanPropertyRowMapper(ComplainNextStepDomainLocal.class));
		
		List<ComplainNextStepDomainLocal> synchronizedNextStepOtherList=new ArrayList<ComplainNextStepDomainLocal>();
		if(complain.getTransference()!=null&&complain.getTransference().getNextStepOther()!=null){
			for(int i=0;i<complain.getTransference().getNextStepOther().size();i++){
				synchronizedNextStepOtherList.add(new ComplainNextStepDomainLocal(complain.getTransference().getNextStepOther().get(i)));
			}	
			
			for(int i=0;i<synchronizedNextStepOtherList.size();i++){
				for(int j=nextStepOtherFromDB.size()-1;j>=0;j--){
					// Copies the stored status only onto entries that have none yet, and each
					// database row is removed once matched, so a row can fill at most one entry.
					// The inner loop runs backwards so that removing index j does not skip the
					// next row.
					if(synchronizedNextStepOtherList.get(i).getStatusStatus()==null&&synchronizedNextStepOtherList.get(i).getToDoID().equals(nextStepOtherFromDB.get(j).getToDoID())){
						synchronizedNextStepOtherList.get(i).setStatusStatus(nextStepOtherFromDB.get(j).getStatusStatus());
						nextStepOtherFromDB.remove(j);
					}
				}
			}
		}else{
			for(int i=0;i<nextStepOtherFromDB.size();i++){
				synchronizedNextStepOtherList.add(new ComplainNextStepDomainLocal(nextStepOtherFromDB.get(i)));
			}
		}
		
		List<ComplainNextStepDomainLocal> workerListWithoutClosedStep=new ArrayList<ComplainNextStepDomainLocal>();
		for(int i=0;i<synchronizedNextStepOtherList.size();i++){
			// Status 1 counts as closed. Entries with a null status or any other value are kept,
			// so an entry the database never matched stays in the result.
			if(synchronizedNextStepOtherList.get(i).getStatusStatus()==null||!synchronizedNextStepOtherList.get(i).getStatusStatus().equals(1)){
				workerListWithoutClosedStep.add(synchronizedNextStepOtherList.get(i));
			}
		}
		return workerListWithoutClosedStep;
	}

	

	
	/**
	 * Validates each complain's acceptance and fills in the defaults it needs for saving. A
	 * negative complain id means a new acceptance, a positive one means an update, and a null id
	 * is reported as an error. An id of 0 is neither checked nor reported. Each problem found is
	 * added to the returned list instead of being thrown.
	 */
	private List<ReturnDBIntegrityDomain> verifyAcceptance(List<ComplainDetailDomain> complainDetailList){
		List<ReturnDBIntegrityDomain> returnDBIntegrityList=new ArrayList<ReturnDBIntegrityDomain>();
		for(int i=0;i<complainDetailList.size();i++){
			ComplainDetailDomain complainDetail=complainDetailList.get(i);
			
			ComplainStepNotificationDomainLocal complainNotification=complainDetail.getNotification();
			ComplainStepTransferenceDomainLocal complainTransference=complainDetail.getTransference();
			ComplainStepRealizationDomainLocal complainRealization=complainDetail.getRealization();
			
			if(complainDetailList.get(i).getAcceptance()!=null){
				
				
				
				if(complainDetailList.get(i).getAcceptance().getComplainID()!=null&&complainDetailList.get(i).getAcceptance().getComplainID()<0){
					
					if(complainDetailList.get(i).getAcceptance().getDateIn()==null){
						complainDetailList.get(i).getAcceptance().setDateIn(new Date());
					}
					if(complainDetailList.get(i).getAcceptance().getDesc()==null){
						complainDetailList.get(i).getAcceptance().setDesc("");
					}
					if(complainDetailList.get(i).getAcceptance().getDeliveryNr()==null){
						complainDetailList.get(i).getAcceptance().setDeliveryNr("");
					}
					
					
					// A new acceptance needs the realization step's next step to be enabled. When
					// that flag is missing, the check is made in the database: a workflow action
					// of the type with status 5 must exist, either for the realization id or for
					// any complain under the notification's binder. A DataAccessException, raised
					// on no row or on several rows, is reported as error 5059.
					if(complainRealization!=null){
						if(complainRealization.getNextStepEnable()!=null){
							if(!complainRealization.getNextStepEnable()){
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainDetailList.get(i).getAcceptance().getComplainID(), "acceptance.comlainID", OutputExitCodeComplain.error5059()));
							}
						}else if(complainRealization.getComplainID()!=null){
							
							String query="SELECT workflow_action.id from workflow_action where workflow_action.action_id="+complainRealization.getComplainID()+" AND workflow_action.action_Type_id=(SELECT id from action_Type where status=5)";
							try{
								Integer id=jdbcTemplate.queryForObject(query, Integer.class);
								
							}catch(DataAccessException e){
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainDetailList.get(i).getAcceptance().getComplainID(), "acceptance.comlainID", OutputExitCodeComplain.error5059()));
							}						
						}else{
							String query="SELECT workflow_action.id from workflow_action LEFT JOIN complain on workflow_action.action_id=complain.id where complain.binder="+complainNotification.getComplainID()+" AND workflow_action.action_Type_id=(SELECT id from action_Type where status=5)";
									
							try{
								Integer id=jdbcTemplate.queryForObject(query, Integer.class);		
								
							}catch(DataAccessException e){
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainDetailList.get(i).getAcceptance().getComplainID(), "acceptance.comlainID", OutputExitCodeComplain.error5059()));
							}							
						}
					}else{
						
						// With no realization step, only the binder lookup is possible. The
						// notification is used here without a null check.
						String query="SELECT workflow_action.id from workflow_action LEFT JOIN complain on workflow_action.action_id=complain.id where complain.binder="+complainNotification.getComplainID()+" AND workflow_action.action_Type_id=(SELECT id from action_Type where status=5)";
						try{
							Integer id=jdbcTemplate.queryForObject(query, Integer.class);
							
						}catch(DataAccessException e){
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainDetailList.get(i).getAcceptance().getComplainID(), "acceptance.comlainID", OutputExitCodeComplain.error5059()));
						}
					}
					
					
					
					// ===============   receiver   ==========
					if(complainNotification!=null){
						if(complainNotification.getCompany()!=null){
							ComplainReceiverDoaminLocal receiver=new ComplainReceiverDoaminLocal();
							if(complainNotification.getCompany().getEmployeeFirstName()!=null){
								receiver.setFirstName(complainNotification.getCompany().getEmployeeFirstName());
							}
							if(complainNotification.getCompany().getEmployeeLastName()!=null){
								receiver.setLastName(complainNotification.getCompany().getEmployeeLastName());
							}
							if(complainNotification.getCompany().getEmployeePhone()!=null){
								receiver.setPhone(complainNotification.getCompany().getEmployeePhone());
							}
							// The receiver is built from the notification's employee fields only
							// when first name, last name and phone are all present. Otherwise it
							// is loaded from the client table, first by the client id and then
							// through the notification's action.
							if(receiver.getFirstName()!=null&&receiver.getLastName()!=null&&receiver.getPhone()!=null){
								complainDetailList.get(i).getAcceptance().setReceiver(receiver);
							}else if(complainNotification.getCompany().getClientID()!=null){
								
								String query="SELECT name as firstName, last_name as lastName, phone from client where id="+complainNotification.getCompany().getClientID();
								try{
									receiver=(ComplainReceiverDoaminLocal)jdbcTemplate.queryForObject(query,new BeanPropertyRowMapper(ComplainReceiverDoaminLocal.class));
													
								}catch(DataAccessException e){
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(), "realization.company.clientID", OutputExitCodeComplain.error5040(complainNotification.getCompany().getClientID())));
								}
								// The receiver is set even when the lookup failed. In that case it
								// keeps whatever partial fields were copied above.
								complainDetailList.get(i).getAcceptance().setReceiver(receiver);
							}else if(complainNotification.getComplainID()!=null){
								String query="SELECT client.name as firstName, client.last_name as lastName, client.phone from client LEFT JOIN action on action.client_id=client.id WHERE action.id="+complainNotification.getComplainID();
								try{
									receiver=(ComplainReceiverDoaminLocal)jdbcTemplate.queryForObject(query,new BeanPropertyRowMapper(ComplainReceiverDoaminLocal.class));
								}catch(DataAccessException e){
								}											
								complainDetailList.get(i).getAcceptance().setReceiver(receiver);
							}else{
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(null, "notification.complainID", OutputExitCodeComplain.error5024()));
							}
						}
					}else{
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(null, "notification.complainID", OutputExitCodeComplain.error5041()));
					}
					
					
					
					
					if(complainDetailList.get(i).getAcceptance().getAction()==null){
						complainDetailList.get(i).getAcceptance().setAction(new ActionDetailDomain());
					}
					
					complainDetailList.get(i).getAcceptance().getAction().setActionID(complainDetailList.get(i).getAcceptance().getComplainID());
					
					if(complainDetailList.get(i).getAcceptance().getAction().getEmployeePresenceMain()==null){
						complainDetailList.get(i).getAcceptance().getAction().setEmployeePresenceMain(new EmployeeDictDomainLocal());
					}				
					
					
					if(complainDetailList.get(i).getAcceptance().getAction().getCompany()==null){
						complainDetailList.get(i).getAcceptance().getAction().setCompany(new CompanyDictDomain());
					}
					
					// An empty company is created so that the client and company lookups below can
					// write into it.
					if(complainNotification!=null&&complainNotification.getCompany()==null){
						complainNotification.setCompany(new ComplainCompanyDomainLocal());
					}
					
					
					
					
					if(complainNotification!=null){
						
						if(complainNotification.getCompany()!=null&&complainNotification.getCompany().getClientID()!=null){
							complainDetailList.get(i).getAcceptance().getAction().getEmployeePresenceMain().setClientID(complainNotification.getCompany().getClientID());
							if(complainNotification.getCompany().getCompanyID()!=null){
								complainDetailList.get(i).getAcceptance().getAction().getCompany().setCompanyID(complainNotification.getCompany().getCompanyID());
							}
							
						}else if(complainNotification.getComplainID()!=null&&complainNotification.getComplainID()>0){
							String query="SELECT action.client_id from action where id="+complainNotification.getComplainID();
							
							// queryForObject throws when no action row matches, and this call has
							// no catch. The exception leaves the method.
							complainNotification.getCompany().setClientID(jdbcTemplate.queryForObject(query, Integer.class));
							
							complainDetailList.get(i).getAcceptance().getAction().getEmployeePresenceMain().setClientID(complainNotification.getCompany().getClientID());	
							
							if(complainNotification.getCompany().getCompanyID()==null){
								//search for company
								query="SELECT company.id from company LEFT JOIN department on department.company_id=company.id LEFT JOIN client on client.department_id=department.id WHERE client.id="+complainNotification.getCompany().getClientID();
								
								try{
									// A missing company is ignored. The action's company then
									// keeps no id.
									complainNotification.getCompany().setCompanyID(jdbcTemplate.queryForObject(query, Integer.class));
									complainDetailList.get(i).getAcceptance().getAction().getCompany().setCompanyID(complainNotification.getCompany().getCompanyID());
								}catch(DataAccessException e){
								}
							}
						}else{
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(null, "notification.complainID", OutputExitCodeComplain.error5024()));
						}
					}else{
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(null, "notification.complainID", OutputExitCodeComplain.error5041()));
					}
					
					
					// A new acceptance is always saved with progress status 1 and an action type
					// with status 5, the same status the workflow checks above look up. Any
					// progress or type already set is replaced.
					complainDetailList.get(i).getAcceptance().getAction().setProgress(new ProgressDictDomain());
					complainDetailList.get(i).getAcceptance().getAction().getProgress().setStatus(1);
					
					complainDetailList.get(i).getAcceptance().getAction().setType(new ActionTypeDictDomainLocal());
					complainDetailList.get(i).getAcceptance().getAction().getType().setActionTypeStatus(5);
				}else if(complainDetailList.get(i).getAcceptance().getComplainID()!=null&&complainDetailList.get(i).getAcceptance().getComplainID()>0){
					//update acceptance
					if(complainRealization!=null){
						if(complainRealization.getNextStepEnable()!=null){
							if(!complainRealization.getNextStepEnable()){
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainDetailList.get(i).getAcceptance().getComplainID(), "acceptance.comlainID", OutputExitCodeComplain.error5059()));
							}
						}else if(complainRealization.getComplainID()!=null){
							
							String query="SELECT workflow_action.id from workflow_action where workflow_action.action_id="+complainRealization.getComplainID()+" AND workflow_action.action_Type_id=(SELECT id from action_Type where status=5)";
							try{
								Integer id=jdbcTemplate.queryForObject(query, Integer.class);
								
							}catch(DataAccessException e){
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainDetailList.get(i).getAcceptance().getComplainID(), "acceptance.comlainID", OutputExitCodeComplain.error5059()));
							}						
						}else{
							String query="SELECT workflow_action.id from workflow_action LEFT JOIN complain on workflow_action.action_id=complain.id where complain.binder="+complainNotification.getComplainID()+" AND workflow_action.action_Type_id=(SELECT id from action_Type where status=5)";
									
							try{
								Integer id=jdbcTemplate.queryForObject(query, Integer.class);		
								
							}catch(DataAccessException e){
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainDetailList.get(i).getAcceptance().getComplainID(), "acceptance.comlainID", OutputExitCodeComplain.error5059()));
							}							
						}
					}else{
						String query="SELECT workflow_action.id from workflow_action LEFT JOIN complain on workflow_action.action_id=complain.id where complain.binder="+complainNotification.getComplainID()+" AND workflow_action.action_Type_id=(SELECT id from action_Type where status=5)";
						try{
							Integer id=jdbcTemplate.queryForObject(query, Integer.class);
							
						}catch(DataAccessException e){
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainDetailList.get(i).getAcceptance().getComplainID(), "acceptance.comlainID", OutputExitCodeComplain.error5059()));
						}
					}
					// On update, the action id is set to the complain id only when the acceptance
					// has an entry date.
					if(complainDetailList.get(i).getAcceptance().getDateIn()!=null){
						complainDetailList.get(i).getAcceptance().getAction().setActionID(complainDetailList.get(i).getAcceptance().getComplainID());
					}

				}else if(complainDetailList.get(i).getAcceptance().getComplainID()==null){
					returnDBIntegrityList.add(new ReturnDBIntegrityDomain(null, "acceptance.complainID", OutputExitCodeComplain.error5042()));
				}
			}
		}		
		return returnDBIntegrityList;
	}
}
