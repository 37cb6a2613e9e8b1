package com.zenreno.granum.object.complain.database;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.object.action.domain.ActionDetailDomain;
import com.zenreno.granum.object.action.domain.ActionTypeDictDomainLocal;
import com.zenreno.granum.object.action.domain.EmployeeDictDomainLocal;
import com.zenreno.granum.object.complain.OutputExitCodeComplain;
import com.zenreno.granum.object.dict.CompanyDictDomain;
import com.zenreno.granum.object.dict.ProgressDictDomain;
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
	private CurrentWorkerService currentWorker;

	// Checks the resignation of each complain detail, fills in missing resignation fields,
	// resolves the receiver and action details from the database and collects integrity problems.
	private List<ReturnDBIntegrityDomain> verifyResignation(List<ComplainDetailDomain> complainDetailList) {
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		ComplainReceiverDoaminLocal receiver;
		ComplainDetailDomain complainDetail;
		ComplainStepNotificationDomainLocal complainNotification;
		String query;
		// Each detail is checked on its own, and problems go into the returned list instead of
		// being thrown. A resignation with a null complain ID only produces error5043, and a zero
		// ID is skipped with nothing set and no error.
		for (int i = 0; i < complainDetailList.size(); i++) {
			complainDetail = complainDetailList.get(i);
			complainNotification = complainDetail.getNotification();
			complainDetail.getTransference();
			complainDetail.getRealization();
			if (complainDetailList.get(i).getResignation() != null) {
				// A negative complain ID marks a resignation that does not exist yet. The same
				// negative value is copied into the action ID further down.
				if ((complainDetailList.get(i).getResignation().getComplainID() != null) && (complainDetailList.get(i).getResignation().getComplainID() < 0)) {
					// CREATE NEW RESIGNATION
					if(complainDetailList.get(i).getResignation().getDateIn() == null){
						complainDetailList.get(i).getResignation().setDateIn(new Date());
					} ;
					// Completam desc daca nu exista
					if(complainDetailList.get(i).getResignation().getDesc() == null){
						complainDetailList.get(i).getResignation().setDesc("");
					}
					// Completam deliveyNr daca nu exista
					if(complainDetailList.get(i).getResignation().getDeliveryNr() == null){
						complainDetailList.get(i).getResignation().setDeliveryNr("");
					}
					// La author vine userul logat
					complainDetailList.get(i).getResignation().setAuthor(currentWorker.getWorker());
					
					// Receiverul vine din datele angajatului de la notification; daca lipsesc, se cauta in DB
					if(complainNotification != null){
						if(complainNotification.getCompany() != null){
							receiver = new ComplainReceiverDoaminLocal();
							if (complainNotification.getCompany().getEmployeeFirstName() != null) {
								receiver.setFirstName(complainNotification.getCompany().getEmployeeFirstName());
							} ;
							if (complainNotification.getCompany().getEmployeeLastName() != null) {
								receiver.setLastName(complainNotification.getCompany().getEmployeeLastName());
							} ;
							if (complainNotification.getCompany().getEmployeePhone() != null) {
								receiver.setPhone(complainNotification.getCompany().getEmployeePhone());
							}
							// The receiver is taken from the notification only when first name,
							// last name and phone are all present. With any one missing, it is
							// looked up in the database instead.
							if(receiver.getFirstName() != null && receiver.getLastName() != null && receiver.getPhone() != null){
								complainDetailList.get(i).getResignation().setReceiver(receiver);
							}
							else {
								if (complainNotification.getCompany().getClientID() != null) {
									query = "SELECT name as firstName, last_name as lastName, phone from client where id="
											+ complainNotification.getCompany().getClientID();
									try{
										// queryForObject throws when there is not exactly one row.
										// The catch then records error5040, and the partly filled
										// receiver built from the notification is still set.
										receiver = jdbcTemplate.queryForObject(query,	new BeanPropertyRowMapper<ComplainReceiverDoaminLocal>(
												ComplainReceiverDoaminLocal.class));
									} catch (DataAccessException e) {
										returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(), "realization.company.clientID",
												OutputExitCodeComplain.error5040(complainNotification.getCompany().getClientID())));
									}
									complainDetailList.get(i).getResignation().setReceiver(receiver);
								}
								else{
									if (complainNotification.getComplainID() != null) {
										query = "SELECT client.name as firstName, client.last_name as lastName, client.phone from client LEFT JOIN action on action.client_id=client.id WHERE action.id="
												+ complainNotification.getComplainID();

										try{
											// A failed lookup here is silently ignored. The
											// receiver keeps whatever notification fields it had.
											receiver = jdbcTemplate.queryForObject(query,	new BeanPropertyRowMapper<ComplainReceiverDoaminLocal>(ComplainReceiverDoaminLocal.class));
										} catch (DataAccessException e) {
											
										}
										complainDetailList.get(i).getResignation().setReceiver(receiver);
									}
									else {
										returnDBIntegrityList.add(new ReturnDBIntegrityDomain(null, "notification.complainID",
												OutputExitCodeComplain.error5024()));
									}
								}
							}
						}
					}
					else {
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(null, "notification.complainID",
								OutputExitCodeComplain.error5041()));
					}
					// Creeam actionDomain pentru resignation
					if (complainDetailList.get(i).getResignation().getAction() == null) {
						complainDetailList.get(i).getResignation().setAction(new ActionDetailDomain());
					}
					// The action of a new resignation gets the resignation's negative complain ID
					// as its action ID.
					complainDetailList.get(i).getResignation().getAction().setActionID(complainDetailList.get(i).getResignation().getComplainID());
					if (complainDetailList.get(i).getResignation().getAction().getEmployeePresenceMain() == null) {
						complainDetailList.get(i).getResignation().getAction().setEmployeePresenceMain(new EmployeeDictDomainLocal());
					}
					if (complainDetailList.get(i).getResignation().getAction().getCompany() == null) {
						complainDetailList.get(i).getResignation().getAction().setCompany(new CompanyDictDomain());
					}
					// An empty company is created here so the client and company IDs looked up
					// below have somewhere to be stored on the notification.
					if (complainNotification != null && complainNotification.getCompany() == null) {
						complainNotification.setCompany(new ComplainCompanyDomainLocal());
					}
					if(complainNotification != null){
						if ((complainNotification.getCompany() != null) && (complainNotification.getCompany().getClientID() != null)) {
							complainDetailList.get(i).getResignation().getAction().getEmployeePresenceMain().setClientID(complainNotification.getCompany().getClientID());
							if(complainNotification.getCompany().getCompanyID() != null){
								complainDetailList.get(i).getResignation().getAction().getCompany().setCompanyID(complainNotification.getCompany().getCompanyID());
	
							}
						}
						else {
							// Only a positive complain ID can be a stored action to look up. A
							// zero or negative one is reported as error5024.
							if ((complainNotification.getComplainID() != null) &&(complainNotification.getComplainID() > 0)) {
								query = "SELECT action.client_id from action where id=" + complainNotification.getComplainID();
								// This call has no catch, so a missing action row makes a
								// DataAccessException leave the whole method. The problems
								// gathered so far are lost with it.
								complainNotification.getCompany().setClientID(jdbcTemplate.queryForObject(query, Integer.class));
								complainDetailList.get(i).getResignation().getAction().getEmployeePresenceMain().setClientID(complainNotification.getCompany().getClientID());
								if (complainNotification.getCompany().getCompanyID() == null) {
									query = "SELECT company.id from company LEFT JOIN department on department.company_id=company.id LEFT JOIN client on client.department_id=department.id WHERE client.id="
											+ complainNotification.getCompany().getClientID();
									try{
										// If no company can be found for the client, the exception
										// is ignored and the action's company keeps a null ID.
										complainNotification.getCompany().setCompanyID(jdbcTemplate.queryForObject(query, Integer.class));
										complainDetailList.get(i).getResignation().getAction().getCompany().setCompanyID(complainNotification.getCompany().getCompanyID());
									} catch (DataAccessException e) {}
								}
	
							}
							else {
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(null, "notification.complainID",
										OutputExitCodeComplain.error5024()));
							}
						}
					}
					else {
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(null, "notification.complainID",
								OutputExitCodeComplain.error5041()));
					}
					
					
					// Every new resignation action starts with progress status 1 and action type
					// status 6. Any progress or type already set on the action is replaced.
					complainDetailList.get(i).getResignation().getAction().setProgress(new ProgressDictDomain());
					complainDetailList.get(i).getResignation().getAction().getProgress().setStatus(1);
					complainDetailList.get(i).getResignation().getAction().setType(new ActionTypeDictDomainLocal());
					complainDetailList.get(i).getResignation().getAction().getType().setActionTypeStatus(6);
					
					
				} else {
					// UPDATE EXISTING RESIGNATION
					if ((complainDetailList.get(i).getResignation().getComplainID() != null) && (complainDetailList.get(i).getResignation().getComplainID()> 0)) 
					{
						if(complainDetailList.get(i).getResignation().getDateIn() != null){
							// The resignation's action is used here without a null check. An
							// existing resignation with a date-in therefore has to come with an
							// action attached.
							complainDetailList.get(i).getResignation().getAction().setActionID(complainDetailList.get(i).getResignation().getComplainID());

						}
						
						
					}
					else{
						if(complainDetailList.get(i).getResignation().getComplainID() == null){
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(null, "notification.complainID",
									OutputExitCodeComplain.error5043()));
						}
					}
				}
			}

		}
		return returnDBIntegrityList;
	}
	
}
