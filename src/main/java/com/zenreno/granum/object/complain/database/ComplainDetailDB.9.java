package com.zenreno.granum.object.complain.database;

import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.object.action.domain.ActionDetailDomain;
import com.zenreno.granum.object.action.domain.EmployeeDictDomainLocal;
import com.zenreno.granum.object.complain.OutputExitCodeComplain;
import com.zenreno.granum.object.dict.ActionGroupDictDomain;
import com.zenreno.granum.object.dict.CompanyDictDomain;
import com.zenreno.granum.object.dict.WorkerDictDB;
import com.zenreno.granum.object.dict.WorkerDictDomain;
import com.zenreno.granum.object.todo.domain.ToDoDetailDomain;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class ComplainDetailDB implements IObjectDataBase<ComplainDetailDomain> {
	@Autowired private JdbcTemplate jdbcTemplate;
	@Autowired private WorkerDictDB workerDictDB;
	
	////////////////////////////////////////////////////////////
	// verify update
	////////////////////////////////////////////////////////////
	
	// transference only
	// transference at least one nextStepOther != null && >=1
	private List<ReturnDBIntegrityDomain> verifyTransferenceNextStepOtherUpdate(ComplainNextStepDomainLocal nextStepOther) {
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
		// trainsference -> nextStepOther -> toDoID
		if (nextStepOther.getWorkerID() == null && nextStepOther.getWorkerLogin() != null) {
			List<WorkerDictDomain> workers = workerDictDB.getByLogin(nextStepOther.getWorkerLogin());
			if (workers.isEmpty()) {
				// the login is not present
				returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
						nextStepOther.getToDoID(), // transferenceID mistake with toDoID
						"transference.nextStepOther.toDoID",
						OutputExitCodeComplain.error5063(nextStepOther.getWorkerLogin())));
			} else {
				// take the first login element
				nextStepOther.setWorkerID(workers.get(0).getWorkerID());
			}
		}
		// trainsference -> nextStepOther -> statusName
		if (nextStepOther.getStatusName() != null && nextStepOther.getStatusStatus() == null) {
			// ILIKE matches the name case-insensitively; no row or more than one row makes
			// queryForObject throw, and that is reported as an unknown status.
			String query = "SELECT status FROM action_status " +
					"WHERE name ILIKE ?";
			try {
				nextStepOther.setStatusStatus(jdbcTemplate.queryForObject(query, Integer.class, nextStepOther.getStatusName()));
			} catch (DataAccessException e) {
				// no such a status name in the table
				returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
						nextStepOther.getToDoID(), 
						"transference.nextStepOther.toDoID",
						OutputExitCodeComplain.error5064(nextStepOther.getStatusName())));
			}
		}
		// trainsference -> nextStepOther -> seen
		if (nextStepOther.getSeen() != null) {
			// seen accepts only 0 or -1; on update a null seen is left as it is and not defaulted.
			if (!nextStepOther.getSeen().equals(0) && !nextStepOther.getSeen().equals(-1)) {
				returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
						nextStepOther.getToDoID(), 
						"transference.nextStepOther.seen",
						OutputExitCodeComplain.error5070()));
			}
		}
		// trainsference -> nextStepOther -> datePlan
		if (nextStepOther.getDatePlanStart() != null && nextStepOther.getDatePlanStop() == null) {
			// datePlanStart set, but no datePlanStop
			Date date = nextStepOther.getDatePlanStart();
			// Only a start given without a stop gets a stop 30 minutes later, for example 10:00
			// gives 10:30; an equal or later start than stop is rejected.
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.add(Calendar.MINUTE, 30);
			date = cal.getTime();
			nextStepOther.setDatePlanStop(date);
		} else if (nextStepOther.getDatePlanStart() != null && nextStepOther.getDatePlanStop() != null) {
			if (!nextStepOther.getDatePlanStart().before(nextStepOther.getDatePlanStop())) {
				// datePlan stop before planStart
				returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
						nextStepOther.getToDoID(),
						"transference.nextStepOther",
						OutputExitCodeComplain.error5074(nextStepOther.getDatePlanStart(), nextStepOther.getDatePlanStop())));
			}
		}
		return returnDBIntegrityList;
	}
	
	////////////////////////////////////////////////////////////
	// verify insert
	////////////////////////////////////////////////////////////
	
	// transference only
	// transference at least one nextStepOther != null && >=1
	private List<ReturnDBIntegrityDomain> verifyTransferenceNextStepOtherInsert(
			ComplainNextStepDomainLocal nextStepOther,
			ComplainStepNotificationDomainLocal notification,
			Integer complainBinderID) {
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
		// trainsference -> nextStepOther -> toDoID
		if (nextStepOther.getWorkerID() == null && nextStepOther.getWorkerLogin() == null) {
			returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
					nextStepOther.getToDoID(), // transferenceID mistake with toDoID
					"transference.nextStepOther.toDoID",
					OutputExitCodeComplain.error5024()));
		} else if (nextStepOther.getWorkerID() == null && nextStepOther.getWorkerLogin() != null) {
			List<WorkerDictDomain> workers = workerDictDB.getByLogin(nextStepOther.getWorkerLogin());
			if (workers.isEmpty()) {
				// the login is not present
				returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
						nextStepOther.getToDoID(), // transferenceID mistake with toDoID
						"transference.nextStepOther.toDoID",
						OutputExitCodeComplain.error5063(nextStepOther.getWorkerLogin())));
			} else {
				// take the first login element
				nextStepOther.setWorkerID(workers.get(0).getWorkerID());
			}
		}
		// trainsference -> nextStepOther -> statusName
		if (nextStepOther.getStatusName() == null && nextStepOther.getStatusStatus() == null) {
			// A step with neither status name nor status number defaults to status 2.
			nextStepOther.setStatusStatus(2);
		} else if (nextStepOther.getStatusName() != null && nextStepOther.getStatusStatus() == null) {
			String query = "SELECT status FROM action_status " +
					"WHERE name ILIKE ?";
			try {
				nextStepOther.setStatusStatus(jdbcTemplate.queryForObject(query, Integer.class, nextStepOther.getStatusName()));
			} catch (DataAccessException e) {
				// no such a status name in the table
				returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
						nextStepOther.getToDoID(),
						"transference.nextStepOther.toDoID",
						OutputExitCodeComplain.error5064(nextStepOther.getStatusName())));
			}
		}
		// trainsference -> nextStepOther -> desc
		if (nextStepOther.getDesc() == null) {
			String desc = null;
			if (notification != null && 
					notification.getRepairAddress() != null) {
				// The description falls back first to the notification repair address, then to the
				// complain row's address, else the empty string. Any null address part appears as
				// the text "null" in the joined string.
				desc = 
						notification.getRepairAddress().getTownName() + ", " +
						notification.getRepairAddress().getStreet() + " " +
						notification.getRepairAddress().getNr();
			} else if (complainBinderID != null && complainBinderID > 0) {
				String queryForRepairAdress = "SELECT town.name || ',' || complain.address_street || ' ' || complain.address_nr " +
						"FROM complain " +
						"LEFT JOIN town ON town.id = complain.address_town_id " +
						"WHERE complain.id = ?";
				// Throws if the complain ID has no row; note this SQL joins town and street with a
				// comma but no space, unlike the notification format.
				desc = jdbcTemplate.queryForObject(queryForRepairAdress, String.class, complainBinderID);
			} else {
				desc = "";
			}
			nextStepOther.setDesc(desc);
		}
		// trainsference -> nextStepOther -> seen
		if (nextStepOther.getSeen() == null) {
			// seen defaults to 0 on insert; any value other than 0 or -1 is rejected.
			nextStepOther.setSeen(0);
		} else if (!nextStepOther.getSeen().equals(0) && !nextStepOther.getSeen().equals(-1)) {
			returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
					nextStepOther.getToDoID(), 
					"transference.nextStepOther.seen",
					OutputExitCodeComplain.error5070()));
		}
		// trainsference -> nextStepOther -> datePlan
		if (nextStepOther.getDatePlanStart() == null) {
			// if no start date set, set now
			nextStepOther.setDatePlanStart(new Date());
		}
		// A missing stop becomes start plus 30 minutes; a stop that is not after the start is
		// reported, and equal times also fail.
		if (nextStepOther.getDatePlanStop() == null) {
			// datePlanStart set, but no datePlanStop
			Date date = nextStepOther.getDatePlanStart();
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.add(Calendar.MINUTE, 30);
			date = cal.getTime();
			nextStepOther.setDatePlanStop(date);
		} else if (!nextStepOther.getDatePlanStart().before(nextStepOther.getDatePlanStop())) {
			// datePlan stop before planStart
			returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
					nextStepOther.getToDoID(),
					"transference.nextStepOther",
					OutputExitCodeComplain.error5074(nextStepOther.getDatePlanStart(), nextStepOther.getDatePlanStop())));
		}
		return returnDBIntegrityList;
	}
	
	private List<ReturnDBIntegrityDomain> verifyTransferenceNextStepOther(ComplainDetailDomain complain) {
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
		// for final {new complain + update complain} verifications
		if (complain.getTransference() != null) {
			if (complain.getTransference().getNextStepOther() != null) {
				// nextStepOther
				for (ComplainNextStepDomainLocal nextStepOtherItem : complain.getTransference().getNextStepOther()) {
					if (nextStepOtherItem.getToDoID() != null && nextStepOtherItem.getToDoID() < 0) {
						returnDBIntegrityList.addAll(this.verifyTransferenceNextStepOtherInsert(
								nextStepOtherItem, complain.getNotification(), complain.getComplainBinderID()));
					} else if (nextStepOtherItem.getToDoID() != null && nextStepOtherItem.getToDoID() > 0) {
						returnDBIntegrityList.addAll(this.verifyTransferenceNextStepOtherUpdate(nextStepOtherItem));
						if (complain.getTransference().getAction() != null &&
								complain.getTransference().getAction().getNextToDo() != null) {
							ToDoDetailDomain toDo = new ToDoDetailDomain();
							toDo.setToDoID(nextStepOtherItem.getToDoID());
							// Existing steps are appended to the action's nextToDo list so later
							// processing treats them as follow-ups; this only happens when that
							// list already exists, since a null list is never created here.
							complain.getTransference().getAction().getNextToDo().add(toDo);
						}
					} else {
						if (nextStepOtherItem.getToDoID() == null) {
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
									complain.getTransference().getComplainID(), // transferenceID mistake with toDoID
									"transference.complainID",
									OutputExitCodeComplain.error5065()));
						} else {
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
									complain.getTransference().getComplainID(), // transferenceID mistake with toDoID
									"transference.complainID",
									OutputExitCodeComplain.error5066()));
						}
					}
				}
			} else {
				// get nextToDoList from workflow action if not present
				if (complain.getTransference().getAction() != null &&
						complain.getTransference().getAction().getNextToDo() != null) {
					// With no nextStepOther given, every workflow_action of the action whose type
					// status is 47 becomes a nextToDo entry; an empty result adds nothing.
					String nextStepOtherToDoIDQuery =
							"SELECT wa.id AS toDoID " +
							"FROM workflow_action AS wa " +
							"LEFT JOIN action_type ON action_type.id = wa.action_type_id " +
							"WHERE wa.action_id = ? AND action_type.status = 47";
					List<Integer> toDoIDList = jdbcTemplate.queryForList(nextStepOtherToDoIDQuery,
							new Object[] {complain.getTransference().getAction().getActionID()}, Integer.class);
					for (Integer toDoID : toDoIDList) {
						ToDoDetailDomain toDo = new ToDoDetailDomain();
						toDo.setToDoID(toDoID);
						complain.getTransference().getAction().getNextToDo().add(toDo);
					}
				}
			}
		}
		return returnDBIntegrityList;
	}
	
	// notification only
	// transference mandatory part
	private List<ReturnDBIntegrityDomain> verifyTransferenceActionForInsert(ComplainDetailDomain complain) {
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
		// Assumes getTransference() is non-null; this method does not guard it, so callers must
		// check first.
		if (complain.getTransference().getAction() == null) {
			complain.getTransference().setAction(new ActionDetailDomain());
		}
		// The transference action always takes the transference complainID as its actionID,
		// overwriting any value the caller supplied.
		complain.getTransference().getAction().setActionID(complain.getTransference().getComplainID());
		if (complain.getTransference().getAction().getEmployeePresenceMain() == null) {
			complain.getTransference().getAction().setEmployeePresenceMain(new EmployeeDictDomainLocal());
		}
		if (complain.getNotification() != null) {
			// company
			if (complain.getNotification().getCompany() != null) {
				// client
				if (complain.getNotification().getCompany().getClientID() != null) {
					complain.getTransference().getAction().getEmployeePresenceMain()
						.setClientID(complain.getNotification().getCompany().getClientID());
				}
				// Reads notification.getAction() without a null check; when the notification has
				// no action this throws, so callers must always fill it. A client ID given here
				// overrides the one copied from the company just above.
				if (complain.getNotification().getAction().getEmployeePresenceMain() != null &&
						complain.getNotification().getAction().getEmployeePresenceMain().getClientID() != null) {
					complain.getTransference().getAction().getEmployeePresenceMain()
						.setClientID(complain.getNotification().getAction().getEmployeePresenceMain().getClientID());
				}
				// company
				if (complain.getNotification().getCompany().getCompanyID() != null) {
					if (complain.getTransference().getAction().getCompany() == null) {
						complain.getTransference().getAction().setCompany(new CompanyDictDomain());
					}
					complain.getTransference().getAction().getCompany()
					.setCompanyID(complain.getNotification().getCompany().getCompanyID());
				}
			} else if (complain.getNotification().getComplainID() != null) {
				// no complain notification company -> complain notification
				if (complain.getNotification().getCompany() == null) {
					complain.getNotification().setCompany(new ComplainCompanyDomainLocal());
				}
				// Builds the SQL by concatenating the complain ID instead of binding it;
				// queryForObject throws if no action row matches, and nothing here catches it.
				String query = "SELECT action.client_id from action where id=" + complain.getNotification().getComplainID();
				complain.getNotification().getCompany().setClientID(jdbcTemplate.queryForObject(query, Integer.class));
				complain.getTransference().getAction().getEmployeePresenceMain().setClientID(complain.getNotification().getCompany().getClientID());
				if (complain.getNotification().getCompany().getCompanyID() == null) {
					// Runs only when the notification carries no company ID; a client with no
					// company row throws DataAccessException, which is caught so the company stays
					// unset.
					query = "SELECT company.id from company" +
							" LEFT JOIN department on department.company_id=company.id" +
							" LEFT JOIN client on client.department_id=department.id" +
							" WHERE client.id=" + complain.getNotification().getCompany().getClientID();
					try {
						complain.getNotification().getCompany().setCompanyID(jdbcTemplate.queryForObject(query, Integer.class));
						if (complain.getTransference().getAction().getCompany() == null) {
							complain.getTransference().getAction().setCompany(new CompanyDictDomain());
						}
						complain.getTransference().getAction().getCompany()
							.setCompanyID(complain.getNotification().getCompany().getCompanyID());
					} catch (DataAccessException e) {
						// no company found for the client
					}
				}
			} else {
				// nor company input, nor complainID
				returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
						null,
						"notification.complainID",
						OutputExitCodeComplain.error5024()));
			}
			// actionGroup
			if (complain.getNotification().getActionGroup() != null &&
					complain.getNotification().getActionGroup().getActionGroupID() != null) {
				if (complain.getTransference().getAction().getActionGroup() == null) {
					complain.getTransference().getAction().setActionGroup(new ActionGroupDictDomain());
				}
				complain.getTransference().getAction().getActionGroup().setActionGroupID(
						complain.getNotification().getActionGroup().getActionGroupID());
			} else if (complain.getNotification().getComplainID() != null &&
						complain.getNotification().getComplainID() > 0) {
				if (complain.getNotification().getActionGroup() == null) {
					complain.getNotification().setActionGroup(new ActionGroupDictDomain());
				}				
				// queryForObject throws if the complain has no action row; the group found is
				// copied into both the notification and the transference action.
				String query = "SELECT action.action_group_id from action where id=?";
				Integer actionGroupID = jdbcTemplate.queryForObject(
						query, new Object[] {complain.getNotification().getComplainID()}, Integer.class);
				complain.getNotification().getActionGroup().setActionGroupID(actionGroupID);
				// complain.notification.actionGroup.actionGroupID
				if (complain.getTransference().getAction().getActionGroup() == null) {
					complain.getTransference().getAction().setActionGroup(new ActionGroupDictDomain());
				}
				complain.getTransference().getAction().getActionGroup().setActionGroupID(
						complain.getNotification().getActionGroup().getActionGroupID());
			}
		}  else {
			// A missing notification is reported once under notification.complainID, and none of
			// the company or actionGroup copying runs.
			returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
					null, // actionID
					"notification.complainID",
					OutputExitCodeComplain.error5041()));
		}
		return returnDBIntegrityList;
	}
	
}
