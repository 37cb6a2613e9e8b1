package com.zenreno.granum.object.complain.database;

import com.zenreno.granum.core.CurrentMetaSettingService;
import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.object.action.database.ActionDetailDB;
import com.zenreno.granum.object.action.domain.ActionDetailDomain;
import com.zenreno.granum.object.internalcost.database.InternalCostDetailDB;
import com.zenreno.granum.object.internalcost.database.InternalCostDetailDomain;
import com.zenreno.granum.object.ordersale.database.OrderSaleDetailDB;
import com.zenreno.granum.object.ordersale.database.OrderSaleDetailDomain;
import com.zenreno.granum.object.storedoc.database.StoreDocDetailDB;
import com.zenreno.granum.object.storedoc.database.StoreDocDetailDomain;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * Loads complaint details together with their steps (notification, transference, realization,
 * acceptance, resignation) and the documents linked to realization steps.
 */
@Repository
public class ComplainDetailDB implements IObjectDataBase<ComplainDetailDomain> {

	@Autowired
	private DataBaseUtils dataBaseUtils;

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Autowired
	private CurrentWorkerService currentWorker;

	@Autowired
	private CurrentMetaSettingService currentMetaSetting;

	@Autowired
	private StoreDocDetailDB storeDocDetailDB;

	@Autowired
	private OrderSaleDetailDB orderSaleDetailDB;

	@Autowired
	private ActionDetailDB actionDetailDB;

	@Autowired
	private InternalCostDetailDB internalCostDetailDB;

	private HashMap<String, String> orderByField = new HashMap<String, String>();

	/**
	 * Unlike the other step queries, this one selects its own columns and filters on
	 * action_type.STATUS = 6; the binder filter added later refers to complain.binder by its bare
	 * name.
	 */
	String queryResignation = "select complain.binder as complain_binder_id ,complain.id as complain_id "
			+ ",client.name ,client.last_name ,client.phone ,complain.delivery_number "
			+ "FROM complain LEFT JOIN action on action.id=complain.id LEFT JOIN action_type on action_type.id=action.action_type_id "
			+ "LEFT JOIN client on client.id=action.client_id WHERE action_type.STATUS = 6 ";

	/**
	 * Maps a row holding object_id and complain_id into a Pair, which ties a linked object to the
	 * realization step that owns it.
	 */
	private class PairRowMapper implements RowMapper<Pair> {
		@Override
		public Pair mapRow(ResultSet rs, int rowNum) throws SQLException {
			Pair pair = new Pair();
			pair.setComplainID(rs.getInt("complain_id"));
			pair.setObjectID(rs.getInt("object_id"));
			return pair;
		};
	};

	class Pair {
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
	 * Fills each complaint in the list with its steps by batch-loading every step kind for all
	 * binder IDs at once, then joining in memory. An empty input list still builds the IN lists
	 * from an empty ID list, so the result of ListIntToStringDB decides whether the SQL stays
	 * valid.
	 */
	private void LoadComplainDetail(List<ComplainDetailDomain> complainDetailList) {

		// steps
		List<Integer> complainBinderIDList = new ArrayList<Integer>();
		for (int i = 0; i < complainDetailList.size(); i++) {
			complainBinderIDList.add(complainDetailList.get(i).getComplainBinderID());
		}

		String complainBinderIDs = dataBaseUtils.ListIntToStringDB(complainBinderIDList);
		String query = queryNotification + " AND binder IN (" + complainBinderIDs + ")";
		List<ComplainStepNotificationDomainLocal> complainNotificationList = jdbcTemplate.query(query,
				new ComplainNotificationRowMapper());
		query = queryTransference + " AND binder IN (" + complainBinderIDs + ")";
		List<ComplainStepTransferenceDomainLocal> complainTransferenceList = jdbcTemplate.query(query,
				new ComplainTransferenceRowMapper());
		query = queryRealization + " AND binder IN (" + complainBinderIDs + ")";
		List<ComplainStepRealizationDomainLocal> complainRealizationList = jdbcTemplate.query(query,
				new ComplainRealizationRowMapper());
		query = queryAcceptance + " AND binder IN (" + complainBinderIDs + ")";
		List<ComplainStepAcceptanceDomainLocal> complainAcceptanceList = jdbcTemplate.query(query,
				new ComplainAcceptanceRowMapper());
		query = queryResignation + " AND binder IN (" + complainBinderIDs + ")";
		List<ComplainStepResignationDomainLocal> complainResignationList = jdbcTemplate.query(query,
				new ComplainResignationRowMapper());

		List<Integer> complainNotificationIDList = new ArrayList<Integer>();
		for (int i = 0; i < complainNotificationList.size(); i++) {
			complainNotificationIDList.add(complainNotificationList.get(i).getComplainID());
		}
		List<Integer> complainTransferenceIDList = new ArrayList<Integer>();
		for (int i = 0; i < complainTransferenceList.size(); i++) {
			complainTransferenceIDList.add(complainTransferenceList.get(i).getComplainID());
		}
		List<Integer> complainRealizationIDList = new ArrayList<Integer>();
		for (int i = 0; i < complainRealizationList.size(); i++) {
			complainRealizationIDList.add(complainRealizationList.get(i).getComplainID());
		}
		String complainRealizationIDs = dataBaseUtils.ListIntToStringDB(complainRealizationIDList);
		List<Integer> complainAcceptanceIDList = new ArrayList<Integer>();
		for (int i = 0; i < complainAcceptanceList.size(); i++) {
			complainAcceptanceIDList.add(complainAcceptanceList.get(i).getComplainID());
		}
		List<Integer> complainResignationIDList = new ArrayList<Integer>();
		for (int i = 0; i < complainResignationList.size(); i++) {
			complainResignationIDList.add(complainResignationList.get(i).getComplainID());
		}

		List<Integer> actionIDList = new ArrayList<Integer>();
		actionIDList.addAll(complainNotificationIDList);
		actionIDList.addAll(complainTransferenceIDList);
		actionIDList.addAll(complainRealizationIDList);
		actionIDList.addAll(complainAcceptanceIDList);
		actionIDList.addAll(complainResignationIDList);
		// All five step kinds share one action lookup, so a single round trip serves every step; a
		// step whose complain ID has no action row keeps a null action.
		List<ActionDetailDomain> actionDetailList = actionDetailDB.getByID(actionIDList, null, null, -1, null);
		for (int j = 0; j < complainNotificationList.size(); j++) {
			for (int i = 0; i < actionDetailList.size(); i++) {
				if (actionDetailList.get(i).getActionID().equals(complainNotificationList.get(j).getComplainID())) {
					complainNotificationList.get(j).setAction(actionDetailList.get(i));
				}
			}

		}
		for (int j = 0; j < complainTransferenceList.size(); j++) {
			for (int i = 0; i < actionDetailList.size(); i++) {
				if (actionDetailList.get(i).getActionID().equals(complainTransferenceList.get(j).getComplainID())) {
					complainTransferenceList.get(j).setAction(actionDetailList.get(i));
				}
			}

		}
		for (int j = 0; j < complainRealizationList.size(); j++) {
			for (int i = 0; i < actionDetailList.size(); i++) {
				if (actionDetailList.get(i).getActionID().equals(complainRealizationList.get(j).getComplainID())) {
					complainRealizationList.get(j).setAction(actionDetailList.get(i));
				}
			}

		}
		for (int j = 0; j < complainAcceptanceList.size(); j++) {
			for (int i = 0; i < actionDetailList.size(); i++) {
				if (actionDetailList.get(i).getActionID().equals(complainAcceptanceList.get(j).getComplainID())) {
					complainAcceptanceList.get(j).setAction(actionDetailList.get(i));
				}
			}

		}
		for (int j = 0; j < complainResignationList.size(); j++) {
			for (int i = 0; i < actionDetailList.size(); i++) {
				if (actionDetailList.get(i).getActionID().equals(complainResignationList.get(j).getComplainID())) {
					complainResignationList.get(j).setAction(actionDetailList.get(i));
				}
			}

		}

		// Material used
		query = queryMaterialUsed + " WHERE complain_id IN (" + complainRealizationIDs + ")";
		List<ComplainStepRealizationMaterialUsed> complainMaterialUsedList = jdbcTemplate.query(query,
				new ComplainMaterialUsedRowMapper());

		query = "SELECT store_document.id as object_id, workflow_action.action_id as complain_id FROM store_document LEFT JOIN action on action.id=store_document.action_Id LEFT JOIN workflow_action on workflow_action.action_next_id=action.id WHERE workflow_action.action_id In ("
				+ complainRealizationIDs + ")";
				List<Pair> storeDocIDList = jdbcTemplate.query(query, new PairRowMapper());
		List<Integer> storeDocListID = new ArrayList<Integer>();
		for (int i = 0; i < storeDocIDList.size(); i++) {
			storeDocListID.add(storeDocIDList.get(i).getObjectID());
		}
		List<StoreDocDetailDomain> storeDocDetailList = storeDocDetailDB.getByID(storeDocListID, null, null, -1, null);

		query = "SELECT order_group.id as object_ID,workflow_action.action_id as complain_ID FROM order_group "
				+ "LEFT JOIN action on action.id=order_group.id LEFT JOIN workflow_action on workflow_action.action_next_id=action.id "
				+ "WHERE workflow_action.action_id In (" + complainRealizationIDs + ")";
		List<Pair> orderSaleIDList = jdbcTemplate.query(query, new PairRowMapper());
		List<Integer> orderSaleListID = new ArrayList<Integer>();
		for (int i = 0; i < orderSaleIDList.size(); i++) {
			orderSaleListID.add(orderSaleIDList.get(i).getObjectID());
		}
		List<OrderSaleDetailDomain> orderSaleDetailList = orderSaleDetailDB.getByID(orderSaleListID, null, null, -1,
				null);

		query = "SELECT internal_cost_group.id as object_id, internal_cost_group.action_id as complain_id FROM internal_cost_group WHERE internal_cost_group.action_id In ("
				+ complainRealizationIDs + ")";
		List<Pair> internalCostIDList = jdbcTemplate.query(query, new PairRowMapper());
		List<Integer> internalCostListID = new ArrayList<Integer>();
		for (int i = 0; i < internalCostIDList.size(); i++) {
			internalCostListID.add(internalCostIDList.get(i).getObjectID());
		}
		List<InternalCostDetailDomain> internalCostDetailList = internalCostDetailDB.getByID(internalCostListID, null,
				null, -1, null);

		// For each realization, each list below is rebuilt from scratch, so a realization with no
		// matches ends up with an empty list, not null.
		for (int i = 0; i < complainRealizationList.size(); i++) {
			List<ComplainStepRealizationMaterialUsed> complainMaterialUsedList2 = new ArrayList<ComplainStepRealizationMaterialUsed>();
			for (int j = 0; j < complainMaterialUsedList.size(); j++) {
				if (complainRealizationList.get(i).getComplainID()
						.equals(complainMaterialUsedList.get(j).getComplainID()))
					complainMaterialUsedList2.add(complainMaterialUsedList.get(j));
			}
			complainRealizationList.get(i).setMaterialUsed(complainMaterialUsedList2);

			List<StoreDocDetailDomain> storeDocDetailList2 = new ArrayList<StoreDocDetailDomain>();
			// Two-level match: first the pair ties a document to this realization, then the
			// document ID picks its detail rows. A document linked twice shows up twice.
			for (int j = 0; j < storeDocIDList.size(); j++) {
				if (complainRealizationList.get(i).getComplainID().equals(storeDocIDList.get(j).getComplainID()))
					for (int k = 0; k < storeDocDetailList.size(); k++) {
						if (storeDocIDList.get(j).getObjectID().equals(storeDocDetailList.get(k).getStoreDocID())) {

							storeDocDetailList2.add(storeDocDetailList.get(k));
						}
					}
			}
			complainRealizationList.get(i).setStoreDoc(storeDocDetailList2);

			List<OrderSaleDetailDomain> orderSaleDetailList2 = new ArrayList<OrderSaleDetailDomain>();
			for (int j = 0; j < orderSaleIDList.size(); j++) {
				if (complainRealizationList.get(i).getComplainID().equals(orderSaleIDList.get(j).getComplainID()))
					for (int k = 0; k < orderSaleDetailList.size(); k++) {
						if (orderSaleIDList.get(j).getObjectID().equals(orderSaleDetailList.get(k).getOrderSaleID())) {

							orderSaleDetailList2.add(orderSaleDetailList.get(k));
						}
					}
			}
			complainRealizationList.get(i).setOrderSale(orderSaleDetailList2);

			List<InternalCostDetailDomain> internalCostDetailList2 = new ArrayList<InternalCostDetailDomain>();
			for (int j = 0; j < internalCostIDList.size(); j++) {
				if (complainRealizationList.get(i).getComplainID().equals(internalCostIDList.get(j).getComplainID()))
					for (int k = 0; k < internalCostDetailList.size(); k++) {
						if (internalCostIDList.get(j).getObjectID()
								.equals(internalCostDetailList.get(k).getInternalCostID())) {

							internalCostDetailList2.add(internalCostDetailList.get(k));
						}
					}
			}
			complainRealizationList.get(i).setInternalCost(internalCostDetailList2);

		}

		// join
		for (int i = 0; i < complainDetailList.size(); i++) {
			for (int j = 0; j < complainNotificationList.size(); j++) {
				if (complainDetailList.get(i).getComplainBinderID()
						.equals(complainNotificationList.get(j).getComplainBinderID())) {
					complainDetailList.get(i).setNotification(complainNotificationList.get(j));
					break;
				}
			}
			for (int j = 0; j < complainTransferenceList.size(); j++) {
				if (complainDetailList.get(i).getComplainBinderID()
						.equals(complainTransferenceList.get(j).getComplainBinderID())) {
					complainDetailList.get(i).setTransference(complainTransferenceList.get(j));
					break;
				}
			}
			for (int j = 0; j < complainRealizationList.size(); j++) {
				if (complainDetailList.get(i).getComplainBinderID()
						.equals(complainRealizationList.get(j).getComplainBinderID())) {
					complainDetailList.get(i).setRealization(complainRealizationList.get(j));
					break;
				}
			}
			for (int j = 0; j < complainAcceptanceList.size(); j++) {
				if (complainDetailList.get(i).getComplainBinderID()
						.equals(complainAcceptanceList.get(j).getComplainBinderID())) {
					complainDetailList.get(i).setAcceptance(complainAcceptanceList.get(j));
					break;
				}
			}
			for (int j = 0; j < complainResignationList.size(); j++) {
				if (complainDetailList.get(i).getComplainBinderID()
						.equals(complainResignationList.get(j).getComplainBinderID())) {
					complainDetailList.get(i).setResignation(complainResignationList.get(j));
					break;
				}
			}

			// This call is inside the outer loop, so it runs once per complaint, each time over
			// the whole list.
			this.loadTransferenceNextStepOther(complainDetailList);
		}

	}

	@Override
	public List<String> getOrderByFieldKey() {
		return new ArrayList<String>(orderByField.keySet());
	}

	/**
	 * Convenience overload that wraps a single complaint in a one-element list and saves it
	 * through the list version.
	 */
	public List<ReturnDBSaveDomain> save(ComplainDetailDomain complainDetail, boolean dontDeleteMaterialUsed) {
		List<ComplainDetailDomain> complainDetailList = new ArrayList<ComplainDetailDomain>();
		complainDetailList.add(complainDetail);
		return this.save(complainDetailList, dontDeleteMaterialUsed);
	}

	/**
	 * Builds an action group name by replacing %-placeholders in the meta-setting template.
	 * Matching is case-insensitive, and replacements run in a fixed order.
	 */
	private String getActionGroupNameTemplate(java.util.Date notificationDateIn, String actionGroupNo) {
		String queryActionGroupNameTemplate = "SELECT action_group_names_template from meta_setting where id="
				+ currentMetaSetting.getMetaSettingID();
		String actionGroupNameTemplate = jdbcTemplate.queryForObject(queryActionGroupNameTemplate, String.class);

		// general variables
		actionGroupNameTemplate = actionGroupNameTemplate.replaceAll("(?i)%datetime",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		actionGroupNameTemplate = actionGroupNameTemplate.replaceAll("(?i)%date",
				new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		actionGroupNameTemplate = actionGroupNameTemplate.replaceAll("(?i)%time",
				new SimpleDateFormat("HH:mm:ss").format(new Date()));
		actionGroupNameTemplate = actionGroupNameTemplate.replaceAll("(?i)%year",
				new SimpleDateFormat("yyyy").format(new Date()));
		actionGroupNameTemplate = actionGroupNameTemplate.replaceAll("(?i)%month",
				new SimpleDateFormat("MM").format(new Date()));
		actionGroupNameTemplate = actionGroupNameTemplate.replaceAll("(?i)%day",
				new SimpleDateFormat("dd").format(new Date()));
		actionGroupNameTemplate = actionGroupNameTemplate.replaceAll("(?i)%hour",
				new SimpleDateFormat("HH").format(new Date()));
		actionGroupNameTemplate = actionGroupNameTemplate.replaceAll("(?i)%minute",
				new SimpleDateFormat("mm").format(new Date()));
		actionGroupNameTemplate = actionGroupNameTemplate.replaceAll("(?i)%second",
				new SimpleDateFormat("ss").format(new Date()));
		actionGroupNameTemplate = actionGroupNameTemplate.replaceAll("(?i)%week",
				new SimpleDateFormat("ww").format(new Date()));

		// Both action-type placeholders take the lowest-ID action type with status 3.
		// queryForObject throws if there is no such row.
		actionGroupNameTemplate = actionGroupNameTemplate.replaceAll("(?i)%actiontypemain",
				(String) jdbcTemplate.queryForObject(
						"SELECT action_type_main.name from action_type_main "
								+ "LEFT JOIN action_type on action_type.action_type_main_id=action_type_main.id "
								+ "WHERE action_type.status=3 "
								+ "order by action_type.id limit 1",
				String.class));

		actionGroupNameTemplate = actionGroupNameTemplate.replaceAll("(?i)%actiontype",
				(String) jdbcTemplate.queryForObject(
						"SELECT name from action_type where status=3 order by id limit 1",
				String.class));

		// %actiondate uses the notification date when one is given and today's date otherwise. All
		// the other date parts always use the current time.
		actionGroupNameTemplate = actionGroupNameTemplate.replaceAll("(?i)%actiondate",
				(notificationDateIn != null) ? new SimpleDateFormat("yyyy-MM-dd").format(notificationDateIn)
						: new SimpleDateFormat("yyyy-MM-dd").format(new Date()));

		// The author name is passed through quoteReplacement so that a "$" or "\" in the name is
		// not treated as a group reference. The login and group number are passed without it.
		actionGroupNameTemplate = actionGroupNameTemplate.replaceAll("(?i)%actionauthor",
				Matcher.quoteReplacement(currentWorker.getFirstName() + " " + currentWorker.getLastName()));
		actionGroupNameTemplate = actionGroupNameTemplate.replaceAll("(?i)%loginactionauthor",
				currentWorker.getLogin());
		actionGroupNameTemplate = actionGroupNameTemplate.replaceAll("(?i)%actiongroupnum", actionGroupNo);

		return actionGroupNameTemplate;
	}

	/**
	 * Saves the transference's "other next step" to-do entries, then deletes the remaining ones
	 * for this complaint that were not just saved. The returned list holds one result per saved
	 * entry plus whatever the delete reports.
	 */
	private List<ReturnDBSaveDomain> saveNextStepOther(ComplainStepTransferenceDomainLocal transference) {
		List<ReturnDBSaveDomain> returnDBSaveListNextStepOther = new ArrayList<ReturnDBSaveDomain>();
		List<Integer> executedNextStepOtherToDoIDList = new ArrayList<Integer>();
		// negative ToDo ID - insert, otherwise update
		if (transference.getNextStepOther() != null) {

			for (int i = 0; i < transference.getNextStepOther().size(); i++) {
				ReturnDBSaveDomain returnDBSaveTransference = new ReturnDBSaveDomain();
				returnDBSaveTransference.object = "ComplainDetailTransferenceNextStepOther";
				returnDBSaveTransference.recordIDBeforeSave = transference.getNextStepOther().get(i).getToDoID();
				
				// Both the incoming ID and the saved ID go on the keep list, so inserted rows
				// (whose new ID differs from their negative temporary ID) survive the delete that
				// follows.
				executedNextStepOtherToDoIDList.add(transference.getNextStepOther().get(i).getToDoID());
				Integer transferenceActionID = null;
				// The entries attach to the transference's own action when it has an ID, and fall
				// back to the complain ID otherwise.
				if (transference.getAction() != null && transference.getAction().getActionID() != null) {
					transferenceActionID = transference.getAction().getActionID();
				} else {
					transferenceActionID = transference.getComplainID();
				}
				
				// A negative to-do ID means the entry is new and must be inserted; zero or
				// positive means update. A null ID would throw here when it is unboxed.
				if (transference.getNextStepOther().get(i).getToDoID() < 0) {
					returnDBSaveTransference.recordIDAfterSave = insertNextStepOther(transference.getNextStepOther().get(i), transferenceActionID);
				} else {
					returnDBSaveTransference.recordIDAfterSave = updateNextStepOther(transference.getNextStepOther().get(i), transferenceActionID);
				}
				executedNextStepOtherToDoIDList.add(returnDBSaveTransference.recordIDAfterSave);
				
				returnDBSaveListNextStepOther.add(returnDBSaveTransference);
			}
			
			// usuniecie pozostalych
			returnDBSaveListNextStepOther.addAll(deleteNextStepOther(transference.getComplainID(), executedNextStepOtherToDoIDList));
		}
		return returnDBSaveListNextStepOther;
	}

}
