package com.zenreno.granum.object.complain.database;

import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.object.action.domain.ActionDetailDomain;
import com.zenreno.granum.object.action.domain.ActionTypeDictDomainLocal;
import com.zenreno.granum.object.action.domain.EmployeeDictDomainLocal;
import com.zenreno.granum.object.complain.OutputExitCodeComplain;
import com.zenreno.granum.object.dict.CompanyDictDomain;
import com.zenreno.granum.object.dict.ComplainGuarantyDictDomain;
import com.zenreno.granum.object.dict.ComplainTypeDictDomain;
import com.zenreno.granum.object.dict.ToDoStatusDictDomain;
import com.zenreno.granum.object.dict.WorkerDictDB;
import com.zenreno.granum.object.dict.WorkerDictDomain;
import com.zenreno.granum.object.todo.domain.ToDoDetailDomain;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class ComplainDetailDB implements IObjectDataBase<ComplainDetailDomain> {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Autowired
	private CurrentWorkerService currentWorker;

	@Autowired
	private WorkerDictDB workerDictDB;
	
	/*
	 * Checks the realization step of each complain: fills defaults for new steps,
	 * resolves referenced ids from their names or statuses, prepares the action
	 * and its next to dos, and returns the integrity problems found.
	 */
	private List<ReturnDBIntegrityDomain> verifyRealization(List<ComplainDetailDomain> complainDetailList) {
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
		
		for (int i = 0; i < complainDetailList.size(); i++) {
			ComplainDetailDomain complainDetail = complainDetailList.get(i);
			
			ComplainStepNotificationDomainLocal complainNotification = complainDetail.getNotification();
			ComplainStepTransferenceDomainLocal complainTransference = complainDetail.getTransference();
			ComplainStepRealizationDomainLocal complainRealization = complainDetail.getRealization();
			if (complainRealization != null) {
				// A negative complainID marks a realization step that is not yet stored; positive
				// ids take the update branch below, and zero matches neither branch, so it is
				// neither filled nor reported.
				if (complainRealization.getComplainID() != null && complainRealization.getComplainID() < 0) {
					if (complainRealization.getDateIn() == null) {
						complainRealization.setDateIn(new Date());
					}
					if (complainRealization.getDesc() == null) {
						complainRealization.setDesc("");
					}
					if (complainRealization.getNextStepDate() == null) {
						complainRealization.setNextStepDate(new Date());
					}
					if (complainRealization.getNextStepDesc() == null) {
						complainRealization.setNextStepDesc("");
					}
					if (complainRealization.getRepairTime() == null) {
						complainRealization.setRepairTime(0.);
					}
					// With no responsible given, the current worker becomes responsible; a
					// responsible given only by login is resolved to a worker id through
					// workerDictDB.
					if (complainRealization.getNextStepResponsible() == null) {
						WorkerDictDomain worker = new WorkerDictDomain();
						worker.setWorkerID(currentWorker.getWorker().getWorkerID());
						complainRealization.setNextStepResponsible(worker);
					} else if (complainRealization.getNextStepResponsible().getWorkerID() == null && complainRealization.getNextStepResponsible().getLogin() != null) {
						List<WorkerDictDomain> workers = workerDictDB.getByLogin(complainRealization.getNextStepResponsible().getLogin());
						if (workers.isEmpty()) {
							returnDBIntegrityList.add(
								new ReturnDBIntegrityDomain(complainRealization.getComplainID(),
										"realization.complainID", OutputExitCodeComplain.error5063(complainRealization.getNextStepResponsible().getLogin())));
						} else {
							// When several workers share the login, the first one returned is
							// used.
							complainRealization.getNextStepResponsible().setWorkerID(new Integer(workers.get(0).getWorkerID()));
						}
					}
					if (complainRealization.getNextStepEnable() == null) {
						complainRealization.setNextStepEnable(false);
					} else if (complainRealization.getNextStepEnable().equals(true)) {
						// Enabling the next step is checked against the other workers' next steps
						// that are still open for this complain.
						List<ComplainNextStepDomainLocal> nextStepOtherWithoutClosedStep = getNextStepOtherWithoutClosedStep(complainDetailList.get(i));
						if (!nextStepOtherWithoutClosedStep.isEmpty()) {
							List<String> workerWithoutClosedStep = new ArrayList<>();
							for (ComplainNextStepDomainLocal nextStep : nextStepOtherWithoutClosedStep) {
								if (!workerWithoutClosedStep.contains(nextStep.getWorkerLogin())) {
									workerWithoutClosedStep.add(nextStep.getWorkerLogin());
								}
							}
							// Only the responsible worker's own open step can be closed here:
							// after synchronizing with the database it is given status 1 on the
							// transference step.
							String responsibleLogin = getWorkerResposibleForRealizationStep(complainDetailList.get(i));
							if (workerWithoutClosedStep.contains(responsibleLogin)) {
								List<ComplainNextStepDomainLocal> synchNextStepOtherList = synchronizeNextStepOtherWithDB(complainDetailList.get(i));
								// With no transference in the request, its id is read from the
								// database by binder; if no row comes back, get(0) throws
								// IndexOutOfBoundsException.
								if (complainTransference == null) {
									String query = queryTransference + " AND binder IN (" + complainDetailList.get(i).getComplainBinderID() + ")";
									List<ComplainStepTransferenceDomainLocal> complainTransferenceList = jdbcTemplate.query(query, new ComplainTransferenceRowMapper());
									complainDetailList.get(i).setTransference(new ComplainStepTransferenceDomainLocal());
									complainTransference = complainDetailList.get(i).getTransference();
									complainTransference.setComplainID(complainTransferenceList.get(0).getComplainID());
								}
								// The transference's next-step list is replaced in place, so every
								// other holder of that list sees the synchronized content.
								if (complainTransference.getNextStepOther() != null) {
									complainTransference.getNextStepOther().clear();
									complainTransference.getNextStepOther().addAll(synchNextStepOtherList);
								} else {
									complainTransference.setNextStepOther(new ArrayList<>());
									complainTransference.getNextStepOther().addAll(synchNextStepOtherList);
								}
								for (ComplainNextStepDomainLocal nextStepOther : complainTransference.getNextStepOther()) {
									if (nextStepOther.getWorkerLogin().equals(responsibleLogin)) {
										nextStepOther.setStatusStatus(1);
									}
								}
							}

							// Any worker other than the responsible one who still has an open step
							// blocks the complain and is reported under the binder id.
							workerWithoutClosedStep.remove(responsibleLogin);
							if (!workerWithoutClosedStep.isEmpty()) {
								returnDBIntegrityList.add(
									new ReturnDBIntegrityDomain(complainDetailList.get(i).getComplainBinderID(), "complainBinderID",
										OutputExitCodeComplain.error5067(workerWithoutClosedStep)));
							}
						}
					}
					// The complain type comes from the realization, resolved by name if it has no
					// id; failing that, from the notification's id; failing that, from the stored
					// complain row.
					if (complainRealization.getComplainType() != null) {
						if (complainRealization.getComplainType().getComplainTypeID() == null) {
							if (complainRealization.getComplainType().getName() != null) {
								String query = "SELECT id from complain_type where name ilike ?";
								try {
									complainRealization.getComplainType().setComplainTypeID(jdbcTemplate.queryForObject(query, Integer.class, complainRealization.getComplainType().getName()));
								} catch(DataAccessException e) {
									returnDBIntegrityList.add(
											new ReturnDBIntegrityDomain(complainRealization.getComplainID(),
													"realization.complainType.name", OutputExitCodeComplain.error5029(complainRealization.getComplainType().getName())));
								}
							} else {
								returnDBIntegrityList.add(
										new ReturnDBIntegrityDomain(complainRealization.getComplainID(),
												"realization.complainType", OutputExitCodeComplain.error5030()));
							}
						}
					} else if (complainNotification != null && complainNotification.getComplainType() != null && complainNotification.getComplainType().getComplainTypeID() != null) {
						ComplainTypeDictDomain complainType = new ComplainTypeDictDomain();
						complainType.setComplainTypeID(complainNotification.getComplainType().getComplainTypeID());
						complainRealization.setComplainType(complainType);
					} else if (complainNotification != null && complainNotification.getComplainID() != null && complainNotification.getComplainID() > 0) {
						String query = "SELECT complain_type_id from complain where id=" + complainNotification.getComplainID();
						ComplainTypeDictDomain complainType = new ComplainTypeDictDomain();
						try {
							// A failed lookup is ignored on purpose and leaves a type whose id is
							// null.
							complainType.setComplainTypeID(jdbcTemplate.queryForObject(query, Integer.class));
						} catch(DataAccessException e) {
						}
						complainRealization.setComplainType(complainType);
					} else if (complainNotification == null) {
						returnDBIntegrityList.add(
								new ReturnDBIntegrityDomain(null,
								"notification.complainID", OutputExitCodeComplain.error5041()));
					} else if (complainNotification.getComplainID() == null) {
						returnDBIntegrityList.add(
								new ReturnDBIntegrityDomain(null,
								"notification.complainID", OutputExitCodeComplain.error5024()));
					}
					
					// The guaranty is resolved in the same order as the type, with its status
					// tried before its name.
					if (complainRealization.getGuaranty() != null) {
						if (complainRealization.getGuaranty().getComplainGuarantyID() == null) {
							if (complainRealization.getGuaranty().getStatus() != null) {
								String query = "SELECT id from complain_guaranty where status=" + complainRealization.getGuaranty().getStatus();
								try {
									complainRealization.getGuaranty().setComplainGuarantyID(jdbcTemplate.queryForObject(query, Integer.class));
								} catch(DataAccessException e) {
									returnDBIntegrityList.add(
											new ReturnDBIntegrityDomain(complainRealization.getComplainID(),
													"realization.guaranty.status", OutputExitCodeComplain.error5031(complainRealization.getGuaranty().getStatus())));
								}
							} else if (complainRealization.getGuaranty().getName() != null) {
								String query = "SELECT id from complain_guaranty where name ilike ?";
								try {
									complainRealization.getGuaranty().setComplainGuarantyID(jdbcTemplate.queryForObject(query, Integer.class, complainRealization.getGuaranty().getName()));
								} catch(DataAccessException e) {
									returnDBIntegrityList.add(
											new ReturnDBIntegrityDomain(complainRealization.getComplainID(),
													"realization.guaranty.name", OutputExitCodeComplain.error5032(complainRealization.getGuaranty().getName())));
								}
							} else {
								returnDBIntegrityList.add(
										new ReturnDBIntegrityDomain(complainRealization.getComplainID(),
												"realization.guaranty", OutputExitCodeComplain.error5033()));
							}
						}
					} else if (complainNotification != null && complainNotification.getGuaranty() != null && complainNotification.getGuaranty().getComplainGuarantyID() != null) {
						ComplainGuarantyDictDomain guaranty = new ComplainGuarantyDictDomain();
						guaranty.setComplainGuarantyID(complainNotification.getGuaranty().getComplainGuarantyID());
						complainRealization.setGuaranty(guaranty);
					} else if (complainNotification != null && complainNotification.getComplainID() != null && complainNotification.getComplainID() > 0) {
						String query = "SELECT complain_guaranty_id from complain where id=" + complainNotification.getComplainID();
						ComplainGuarantyDictDomain guaranty = new ComplainGuarantyDictDomain();
						try {
							guaranty.setComplainGuarantyID(jdbcTemplate.queryForObject(query, Integer.class));
						} catch(DataAccessException e) {
						}
						complainRealization.setGuaranty(guaranty);
					} else if (complainNotification == null) {
						returnDBIntegrityList.add(
								new ReturnDBIntegrityDomain(null,
								"notification.complainID", OutputExitCodeComplain.error5041()));
					} else if (complainNotification.getComplainID() == null) {
						returnDBIntegrityList.add(
								new ReturnDBIntegrityDomain(null,
								"notification.complainID", OutputExitCodeComplain.error5024()));
					}

					// This default already ran earlier, so responsible is always set by now; the
					// author is always the current worker.
					if (complainRealization.getNextStepResponsible() == null) {
						complainRealization.setNextStepResponsible(currentWorker.getWorker());
					}
					complainRealization.setAuthor(currentWorker.getWorker());
					if (complainRealization.getMaterialUsed() != null) {
						for (int j = 0; j < complainRealization.getMaterialUsed().size(); j++) {
							// Every material on a new step is checked as new, and one without a
							// position id is also reported, under the complain id when known and
							// the binder id otherwise.
							returnDBIntegrityList.addAll(verifyNewMaterialUsed(complainRealization.getMaterialUsed().get(j)));
							if (complainRealization.getMaterialUsed().get(j).getServiceProductPositionID() == null) {
								if (complainRealization.getComplainID() != null) {
									returnDBIntegrityList.add(
											new ReturnDBIntegrityDomain(complainRealization.getComplainID(),
													"realization.complainID", OutputExitCodeComplain.error5068()));
								} else {
									returnDBIntegrityList.add(
											new ReturnDBIntegrityDomain(complainDetailList.get(i).getComplainBinderID(),
													"complainBinderID", OutputExitCodeComplain.error5068()));	
								}
							}
						}
					}

					// Action
					if (complainRealization.getAction() == null) {
						complainRealization.setAction(new ActionDetailDomain());
					}
					// The action shares its id with the realization step, so a new step also gives
					// a negative action id.
					complainRealization.getAction().setActionID(complainRealization.getComplainID());
					if (complainRealization.getAction().getEmployeePresenceMain() == null) {
						complainRealization.getAction().setEmployeePresenceMain(new EmployeeDictDomainLocal());
					}
					if (complainRealization.getAction().getCompany() == null) {
						complainRealization.getAction().setCompany(new CompanyDictDomain());
					}
					// An empty company object is created first so the client id read from the
					// database below has somewhere to go.
					if (complainNotification != null && complainNotification.getCompany() == null) {
						complainNotification.setCompany(new ComplainCompanyDomainLocal());
					}
					if (complainNotification != null) {
						if (complainNotification.getCompany() != null &&
								complainNotification.getCompany().getClientID() != null) {
							complainRealization.getAction().getEmployeePresenceMain().setClientID(complainNotification.getCompany().getClientID());
							if (complainNotification.getCompany().getCompanyID() != null) {
								complainRealization.getAction().getCompany().setCompanyID(complainNotification.getCompany().getCompanyID());
							}
						} else if (complainNotification.getComplainID() != null && complainNotification.getComplainID() > 0) {
							// The client is read from the action whose id is the notification's
							// complainID; an empty result throws out of this method, because this
							// call has no catch.
							String query = "SELECT action.client_id from action where id=" + complainNotification.getComplainID();
							complainNotification.getCompany().setClientID(jdbcTemplate.queryForObject(query, Integer.class));
							complainRealization.getAction().getEmployeePresenceMain().setClientID(complainNotification.getCompany().getClientID());
							if (complainNotification.getCompany().getCompanyID() == null) {
								query = "SELECT company.id from company "
										+ "LEFT JOIN department on department.company_id=company.id "
										+ "LEFT JOIN client on client.department_id=department.id "
										+ "WHERE client.id=" + complainNotification.getCompany().getClientID();
								// A company that cannot be found is ignored, and the action's
								// company keeps a null id.
								try {
									complainNotification.getCompany().setCompanyID(jdbcTemplate.queryForObject(query, Integer.class));
									complainRealization.getAction().getCompany().setCompanyID(complainNotification.getCompany().getCompanyID());
								} catch (DataAccessException e) {
								}
							}
						} else if (complainNotification.getComplainID() == null) {
							returnDBIntegrityList.add(
									new ReturnDBIntegrityDomain(null,
									"notification.complainID", OutputExitCodeComplain.error5024()));
						}
					} else {
						returnDBIntegrityList.add(
								new ReturnDBIntegrityDomain(null,
								"notification.complainID", OutputExitCodeComplain.error5041()));
					}
					// Fill the action type
					complainRealization.getAction().setType(new ActionTypeDictDomainLocal());
					// Every realization action gets action type status 43.
					complainRealization.getAction().getType().setActionTypeStatus(43);

					// With next step enabled, a new to do with status 2 and next action type
					// status 5 is added; its id -1 marks it as not yet stored.
					if (complainRealization.getNextStepEnable() != null && complainRealization.getNextStepEnable()) {
						// Create new ToDo with status 2
						ArrayList<ToDoDetailDomain> nextToDo = new ArrayList<>();
						ToDoDetailDomain toDo = new ToDoDetailDomain();
						
						ToDoStatusDictDomain status = new ToDoStatusDictDomain();
						status.setStatus(2);
						toDo.setStatus(status);
						
						toDo.setDesc(complainRealization.getNextStepDesc());
						ActionTypeDictDomainLocal nextActionType = new ActionTypeDictDomainLocal();
						nextActionType .setActionTypeStatus(5);
						toDo.setNextActionType(nextActionType);
						toDo.setToDoID(-1);
						if (complainRealization.getNextStepDate() != null) {
							toDo.setDatePlanStart(complainRealization.getNextStepDate());
						}
						
						nextToDo.add(toDo);

						if (complainRealization.getAction().getNextToDo() == null) {
							complainRealization.getAction().setNextToDo(nextToDo);
						} else {
							complainRealization.getAction().getNextToDo().addAll(nextToDo);
						}
					}
					// Create next to do for the internal cost
					if (complainRealization.getInternalCost() != null) {
						if (!complainRealization.getInternalCost().isEmpty()) {
							ArrayList<ToDoDetailDomain> nextToDo = new ArrayList<>();
							ToDoDetailDomain toDo = new ToDoDetailDomain();
							
							ToDoStatusDictDomain status = new ToDoStatusDictDomain();
							status.setStatus(2);
							toDo.setStatus(status);
							
							ActionTypeDictDomainLocal nextActionType = new ActionTypeDictDomainLocal();
							nextActionType .setActionTypeStatus(44);
							toDo.setNextActionType(nextActionType);
							toDo.setToDoID(-1);
							nextToDo.add(toDo);
							if (complainRealization.getAction().getNextToDo() == null) {
								complainRealization.getAction().setNextToDo(nextToDo);
							} else {
								complainRealization.getAction().getNextToDo().addAll(nextToDo);
							}
						}
					}
				} else if (complainRealization.getComplainID() != null && complainRealization.getComplainID() > 0) {
					if (complainRealization.getComplainType() != null) {
						if (complainRealization.getComplainType().getComplainTypeID() == null) {
							if (complainRealization.getComplainType().getName() != null) {
								String query = "SELECT id from complain_type where name ilike ?";
								try {
									complainRealization.getComplainType().setComplainTypeID(jdbcTemplate.queryForObject(query, Integer.class, complainRealization.getComplainType().getName()));
								} catch (DataAccessException e) {
									returnDBIntegrityList.add(
											new ReturnDBIntegrityDomain(complainRealization.getComplainID(),
													"realization.complainType.name", OutputExitCodeComplain.error5006(complainRealization.getComplainType().getName())));
								}
							}
						}
					}
					
					if (complainRealization.getGuaranty() != null) {
						if (complainRealization.getGuaranty().getComplainGuarantyID() == null) {
							if (complainRealization.getGuaranty().getStatus() != null) {
								String query = "SELECT id from complain_guaranty where status=" + complainRealization.getGuaranty().getStatus();
								try {
									complainRealization.getGuaranty().setComplainGuarantyID(jdbcTemplate.queryForObject(query, Integer.class));
								} catch (DataAccessException e) {
									returnDBIntegrityList.add(
											new ReturnDBIntegrityDomain(complainRealization.getComplainID(),
													"realization.guaranty.status", OutputExitCodeComplain.error5031(complainRealization.getGuaranty().getStatus())));
								}
							} else if (complainRealization.getGuaranty().getName() != null) {
								String query = "SELECT id from complain_guaranty where name ilike ?";
								try {
									complainRealization.getGuaranty().setComplainGuarantyID(jdbcTemplate.queryForObject(query, Integer.class, complainRealization.getGuaranty().getName()));
								} catch (DataAccessException e) {
									returnDBIntegrityList.add(
											new ReturnDBIntegrityDomain(complainRealization.getComplainID(),
													"realization.guaranty.name", OutputExitCodeComplain.error5032(complainRealization.getGuaranty().getName())));
								}
							}
						}
					}
					
					if (complainRealization.getMaterialUsed() != null) {
						for (int j = 0; j < complainRealization.getMaterialUsed().size(); j++) {
							// A negative position id marks new material, which gets the full
							// check; a positive one only has its product type, store and service
							// progress resolved by barcode or name.
							if (complainRealization.getMaterialUsed().get(j).getServiceProductPositionID() != null && complainRealization.getMaterialUsed().get(j).getServiceProductPositionID() < 0) {
								returnDBIntegrityList.addAll(verifyNewMaterialUsed(complainRealization.getMaterialUsed().get(j)));
							} else if (complainRealization.getMaterialUsed().get(j).getServiceProductPositionID() != null && complainRealization.getMaterialUsed().get(j).getServiceProductPositionID() > 0) {
								if (complainRealization.getMaterialUsed().get(j).getProductTypeID() == null && complainRealization.getMaterialUsed().get(j).getCode() != null) {
									String query = "SELECT id from product_type where barcode ilike ?";
									try {
										complainRealization.getMaterialUsed().get(j).setProductTypeID(jdbcTemplate.queryForObject(query, Integer.class, complainRealization.getMaterialUsed().get(j).getCode()));
									} catch (DataAccessException e) {
										returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainRealization.getMaterialUsed().get(j).getServiceProductPositionID(),
													"realization.materialUsed.code", OutputExitCodeComplain.error5034(complainRealization.getMaterialUsed().get(j).getCode())));
									}
								}
								if (complainRealization.getMaterialUsed().get(j).getProductStoreID() == null && complainRealization.getMaterialUsed().get(j).getProductStoreName() != null) {
									String query = "SELECT id from product_store where name ilike ?";
									try {
										complainRealization.getMaterialUsed().get(j).setProductStoreID(jdbcTemplate.queryForObject(query, Integer.class, complainRealization.getMaterialUsed().get(j).getProductStoreName()));
									} catch (DataAccessException e) {
										returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainRealization.getMaterialUsed().get(j).getServiceProductPositionID(),
													"realization.materialUsed.productStoreName", OutputExitCodeComplain.error5037(complainRealization.getMaterialUsed().get(j).getProductStoreName())));
									}
								}
								// Service progress is looked up only when its id is missing and a
								// name or status is given; status is tried before name.
								if ((complainRealization.getMaterialUsed().get(j).getServiceProgressID() != null ||
											complainRealization.getMaterialUsed().get(j).getServiceProgressName() != null ||
											complainRealization.getMaterialUsed().get(j).getServiceProgressStatus() != null) &&
									complainRealization.getMaterialUsed().get(j).getServiceProgressID() == null) {
									if (complainRealization.getMaterialUsed().get(j).getServiceProgressStatus() != null) {
										try {
											String query = "SELECT id FROM service_progress WHERE status = " +
												complainRealization.getMaterialUsed().get(j).getServiceProgressStatus();
											complainRealization.getMaterialUsed().get(j).setServiceProgressID(jdbcTemplate.queryForObject(query, Integer.class));
										} catch (DataAccessException e) {
											returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainRealization.getMaterialUsed().get(j).getServiceProductPositionID(),
													"realization.complainRealization.getMaterialUsed().serviceProgressStatus", OutputExitCodeComplain.error5060(complainRealization.getMaterialUsed().get(j).getServiceProgressStatus())));
										}
									} else if (complainRealization.getMaterialUsed().get(j).getServiceProgressName() != null) {
										try {
											String query = "SELECT id FROM service_progress WHERE name ilike ?";
											complainRealization.getMaterialUsed().get(j).setServiceProgressID(jdbcTemplate.queryForObject(query, Integer.class,
												complainRealization.getMaterialUsed().get(j).getServiceProgressName()));
										} catch (DataAccessException e) {
											returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainRealization.getMaterialUsed().get(j).getServiceProductPositionID(),
													"realization.complainRealization.getMaterialUsed().serviceProgressName", OutputExitCodeComplain.error5061(complainRealization.getMaterialUsed().get(j).getServiceProgressName())));
										}
									}
								}
							} else if (complainRealization.getMaterialUsed().get(j).getServiceProductPositionID() == null) {
								if (complainRealization.getComplainID() != null) {
									returnDBIntegrityList.add(
											new ReturnDBIntegrityDomain(complainRealization.getComplainID(),
													"realization.complainID", OutputExitCodeComplain.error5068()));
								} else {
									returnDBIntegrityList.add(
											new ReturnDBIntegrityDomain(complainDetailList.get(i).getComplainBinderID(),
													"complainBinderID", OutputExitCodeComplain.error5068()));	
								}
							}
						}
					}
					if (complainRealization.getDateIn() != null) {
						complainRealization.getAction().setActionID(complainRealization.getComplainID());
					}
					
					// The next-step check for a stored step is the same as for a new one, but runs
					// only when the flag is present.
					if (complainRealization.getNextStepEnable() != null) {
						if (complainRealization.getNextStepEnable().equals(true)) {
							List<ComplainNextStepDomainLocal> nextStepOtherWithoutClosedStep = getNextStepOtherWithoutClosedStep(complainDetailList.get(i));
							if (!nextStepOtherWithoutClosedStep.isEmpty()) {
								String responsibleLogin = getWorkerResposibleForRealizationStep(complainDetailList.get(i));
								List<String> workerWithoutClosedStep = new ArrayList<>();
								for (ComplainNextStepDomainLocal nextStep : nextStepOtherWithoutClosedStep) {
									if (!workerWithoutClosedStep.contains(nextStep.getWorkerLogin())) {
										workerWithoutClosedStep.add(nextStep.getWorkerLogin());
									}
								}
								if (workerWithoutClosedStep.contains(responsibleLogin)) {
									List<ComplainNextStepDomainLocal> synchNextStepOtherList = synchronizeNextStepOtherWithDB(complainDetailList.get(i));
									if (complainTransference == null) {
										String query = queryTransference + " AND binder IN (" + complainDetailList.get(i).getComplainBinderID() + ")";
										List<ComplainStepTransferenceDomainLocal> complainTransferenceList = jdbcTemplate.query(query, new ComplainTransferenceRowMapper());
										complainDetailList.get(i).setTransference(new ComplainStepTransferenceDomainLocal());
										complainTransference = complainDetailList.get(i).getTransference();
										complainTransference.setComplainID(complainTransferenceList.get(0).getComplainID());
									}
									if (complainTransference.getNextStepOther() != null) {
										complainTransference.getNextStepOther().clear();
										complainTransference.getNextStepOther().addAll(synchNextStepOtherList);
									} else {
										complainTransference.setNextStepOther(new ArrayList<>());
										complainTransference.getNextStepOther().addAll(synchNextStepOtherList);
									}
									for (ComplainNextStepDomainLocal nextStepOther : complainTransference.getNextStepOther()) {
										if (nextStepOther.getWorkerLogin().equals(responsibleLogin)) {
											nextStepOther.setStatusStatus(1);
										}
									}
								}

								workerWithoutClosedStep.remove(responsibleLogin);
								if (!workerWithoutClosedStep.isEmpty()) {
									returnDBIntegrityList.add(
										new ReturnDBIntegrityDomain(complainDetailList.get(i).getComplainBinderID(), "complainBinderID",
											OutputExitCodeComplain.error5067(workerWithoutClosedStep)));
								}
							}
						}
					}

					// If a status 5 workflow action is already stored for this action, its id is
					// reused and next step is forced on; only when none is found, and the request
					// enables the next step, is a new to do created, and it replaces the whole
					// next-to-do list.
					ArrayList<ToDoDetailDomain> nextToDo = new ArrayList<>();
					ToDoDetailDomain toDo = new ToDoDetailDomain();
					try {
						toDo.setToDoID(jdbcTemplate.queryForObject(
							"SELECT id from workflow_action where action_id=" + complainRealization.getComplainID()
							+ " AND action_type_id=(SELECT id from action_Type where status=5)", Integer.class));
						complainRealization.setNextStepEnable(new Boolean(true));
					} catch (DataAccessException e) {
						// Create new ToDo with status 2
						if (complainRealization.getNextStepEnable() != null && complainRealization.getNextStepEnable()) {
							ToDoStatusDictDomain status = new ToDoStatusDictDomain();
							status.setStatus(2);
							toDo.setStatus(status);
							
							toDo.setDesc(complainRealization.getNextStepDesc());
							ActionTypeDictDomainLocal nextActionType = new ActionTypeDictDomainLocal();
							nextActionType .setActionTypeStatus(5);
							toDo.setNextActionType(nextActionType);
							toDo.setToDoID(-1);
							if (complainRealization.getNextStepDate() != null) {
								toDo.setDatePlanStart(complainRealization.getNextStepDate());
							}
							if (complainRealization.getNextStepDesc() != null) {
								toDo.setDesc(complainRealization.getNextStepDesc());
							}
							
							nextToDo.add(toDo);
							complainRealization.getAction().setNextToDo(nextToDo);
						}
					}
					// The action id is always reset to the step id here, whatever the date check
					// above did.
					complainRealization.getAction().setActionID(complainRealization.getComplainID());
				} else if (complainRealization.getComplainID() == null) {
					returnDBIntegrityList.add(
							new ReturnDBIntegrityDomain(null,
									"realization.complainID", OutputExitCodeComplain.error5039()));
				}
			}
		}
		return returnDBIntegrityList;
	}
}
