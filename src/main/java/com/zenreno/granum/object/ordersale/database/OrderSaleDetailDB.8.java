package com.zenreno.granum.object.ordersale.database;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.DocSummaryDomain;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.object.action.domain.ActionDetailDomain;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class OrderSaleDetailDB implements IObjectDataBase<OrderSaleDetailDomain> {
	@Autowired
	private DataBaseUtils dataBaseUtils;

	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	@Autowired
	IObjectDataBase<ActionDetailDomain> actionDetailDB;
	
	private HashMap<String, String> orderByField=new HashMap<String, String>();
	
	private String querySummary = "SELECT *, cast(vat.value_vat as numeric) as vat, vat.status FROM "
			+ "order_sum( /*og.ids*/ ) as w, vat WHERE w.vat_id=vat.id ";
	
	/*maps the rows of the associated documents query to AssociatedDocDomainLocal*/
	private class AssociatedDocDomainRowMapper implements RowMapper<AssociatedDocDomainLocal>
	{
		@Override
		public AssociatedDocDomainLocal mapRow(ResultSet rs, int rowNumber) throws SQLException {
			AssociatedDocDomainLocal associatedDocDomain = new AssociatedDocDomainLocal();
			associatedDocDomain.setActionID(rs.getInt("actionID"));
			associatedDocDomain.setActionTypeID(rs.getInt("actionTypeID"));
			associatedDocDomain.setActionTypeName(rs.getString("actionTypeName"));
			associatedDocDomain.setActionTypeStatus(rs.getInt("actionTypeStatus"));
			associatedDocDomain.setOrderGroupID(rs.getInt("orderGroupID"));
			associatedDocDomain.setDocNr(rs.getString("doc_nr"));
			
			return associatedDocDomain;
		}
	}
	
	/**
	 * Loads the documents, positions, actions and VAT summaries for all IDs with one query each,
	 * then hands them out to each order by ID in memory. The cost grows as orders times rows.
	 */
	private void LoadOrderSaleDetail(List<OrderSaleDetailDomain> orderSaleDetailList, List<Integer> listOrderSaleID) {
		//getDocs
		ArrayList<AssociatedDocDomainLocal> associatedDocList = new ArrayList<AssociatedDocDomainLocal>();
		associatedDocList.addAll(getDocs(listOrderSaleID));
		//getPositions
		List<OrderSalePositionDomain> positionList = new ArrayList<OrderSalePositionDomain>();
		positionList.addAll(getPositions(listOrderSaleID));
		//getActions
		List<ActionDetailDomain> actionList = new ArrayList<ActionDetailDomain>(); 
		// The action detail lookup receives the same id list as every other loader here; the
		// remaining arguments are passed as null or -1.
		actionList.addAll(actionDetailDB.getByID(listOrderSaleID, null, null, -1, null));
		//getSummary
		List<DocSummaryDomain> docSummaryList = new ArrayList<DocSummaryDomain>();
		docSummaryList.addAll(getDocSummary(listOrderSaleID));
		
		for (int i = 0; i < orderSaleDetailList.size(); i++) {
			ArrayList<AssociatedDocDomainLocal> associatedDocList2 = new ArrayList<AssociatedDocDomainLocal>();
			List<OrderSalePositionDomain> positionList2 = new ArrayList<OrderSalePositionDomain>();
			List<DocSummaryDomain> docSummaryList2 = new ArrayList<DocSummaryDomain>();

			// [1_A] add associated doc
			for (int j = 0; j < associatedDocList.size(); j++) {
				// This uses equals on the boxed IDs, so a row with a null order group ID throws a
				// NullPointerException here instead of being skipped.
				if (associatedDocList.get(j).getOrderGroupID().equals(orderSaleDetailList.get(i).getOrderSaleID())) {
					associatedDocList2.add(associatedDocList.get(j));
				}
			}
			orderSaleDetailList.get(i).setAssociatedDoc(associatedDocList2);

			// [1_B]add position
			for (int j = 0; j < positionList.size(); j++) {
				if (positionList.get(j).getOrderSaleID().equals(orderSaleDetailList.get(i).getOrderSaleID())) {
					positionList2.add(positionList.get(j));
				}
			}
			orderSaleDetailList.get(i).setPosition(positionList2);
			// [1_C] add action
			for (int j = 0; j < actionList.size(); j++) {
				// An action matches when its action ID equals the order sale ID. If several match,
				// each later match overwrites the earlier one, so the last one in list order is
				// kept.
				if (actionList.get(j).getActionID().equals(orderSaleDetailList.get(i).getOrderSaleID())) {
					orderSaleDetailList.get(i).setAction(actionList.get(j));
				}
			}
			// [1_D] add summay vat
			for (int j = 0; j < docSummaryList.size(); j++) {
				if (docSummaryList.get(j).getActionID().equals(orderSaleDetailList.get(i).getOrderSaleID())) {
					docSummaryList2.add(docSummaryList.get(j));
				}
			}
			orderSaleDetailList.get(i).setSummaryVat(docSummaryList2);
		}
		// [2] popola info summary
		for (int i = 0; i < orderSaleDetailList.size(); i++) {
			// creo oggetto summary
			DocSummaryDomain docSummary = new DocSummaryDomain(orderSaleDetailList.get(i).getTypeCalc(),
					orderSaleDetailList.get(i).getCalculationPrecision());
			// Each total starts at zero so that add always has a non-null base.
			docSummary.setNetValue(new BigDecimal(0));
			docSummary.setGrossValue(new BigDecimal(0));
			docSummary.setNetValueBase(new BigDecimal(0));
			docSummary.setGrossValueBase(new BigDecimal(0));


			// The totals are the sums of the per-VAT rows. For example, rows with net 100 and 50
			// give a net of 150. When an order has no VAT rows, every total stays zero.
			for (int j = 0; j < orderSaleDetailList.get(i).getSummaryVat().size(); j++) {
				// When a value is null, its failed addition is swallowed, so that row adds nothing
				// to this total and the other totals still add their share.
				try {
					docSummary.setNetValue(docSummary.getNetValue()
							.add(((DocSummaryDomain) orderSaleDetailList.get(i).getSummaryVat().get(j)).getNetValue()));
				} catch (Exception e) {
				}
				try {
					docSummary.setGrossValue(docSummary.getGrossValue()
							.add(((DocSummaryDomain) orderSaleDetailList.get(i).getSummaryVat().get(j)).getGrossValue()));
				} catch (Exception e) {
				}
				try {
					docSummary.setNetValueBase(docSummary.getNetValueBase()
							.add(((DocSummaryDomain) orderSaleDetailList.get(i).getSummaryVat().get(j)).getNetValueBase()));
				} catch (Exception e) {
				}
				try {
					docSummary.setGrossValueBase(docSummary.getGrossValueBase()
							.add(((DocSummaryDomain) orderSaleDetailList.get(i).getSummaryVat().get(j)).getGrossValueBase()));
				} catch (Exception e) {
				}
			}

			// aggiungo oggetto summary all'oggetto order sale
			orderSaleDetailList.get(i).setSummary(docSummary);
		}
	}
	
		private List<AssociatedDocDomainLocal> getDocs(List<Integer> recordID) {
			String selectID = dataBaseUtils.ListIntToStringDB(recordID);
			String query = queryDocs;
			// The marker is replaced in every place it appears, so the second identical replace
			// finds nothing left to change.
			query = query.replace("/*whereog.idin*/", "WHERE order_group.id IN (" + selectID + " )");
			query = query.replace("/*whereog.idin*/", "WHERE order_group.id IN (" + selectID + " )");
			
			List<AssociatedDocDomainLocal> orderSaleAssociatedDocList = jdbcTemplate.query(query,
					new AssociatedDocDomainRowMapper());

			return orderSaleAssociatedDocList;
		}
		
		private List<OrderSalePositionDomain> getPositions(List<Integer> recordID) {
			
			String selectID = dataBaseUtils.ListIntToStringDB(recordID);
			String query = queryOrderSalePosition;
			// The ID list is passed to the query as a single quoted string literal, not as
			// separate values.
			query = query.replace("/og.ids/", "\'" + selectID + "\'");
			List<OrderSalePositionDomain> orderSalePositionList = jdbcTemplate.query(query,
					new OrderSalePositionRowMapper());
			
			return orderSalePositionList;
		}
		
		private List<DocSummaryDomain> getDocSummary(List<Integer> recordID) {
			String selectID = dataBaseUtils.ListIntToStringDB(recordID);
			String query = querySummary;
			query = query.replace("/*og.ids*/", "\'" + selectID + "\'");
			List<DocSummaryDomain> docSummaryList = jdbcTemplate.query(query, new DocSummaryDomainRowMapper());
			return docSummaryList;
		}
		
	@Override
	public List<String> getOrderByFieldKey() {
		// Returns a new list of the keys, so changing the returned list does not change the map.
		return new ArrayList<>(orderByField.keySet()); 
		}
	
	/**
	 * Returns true only if orderSaleID is not null and an order_group row with that exact id
	 * exists. Otherwise it returns false.
	 */
	private Boolean verifyParameter(Integer orderSaleID)
	{
		Boolean bool = false;
		
		if(orderSaleID!=null) {
			// The column is aliased to intval so that getIntDomain can map it.
			String queryOrderSaleID = "select id as intval from order_group where id=?";
			List<IntDomain> orderSaleIDList = new ArrayList<IntDomain>();
			
			orderSaleIDList = dataBaseUtils.getIntDomain(queryOrderSaleID, new Object[]{orderSaleID});
			if (!orderSaleIDList.isEmpty()) {
				for (int i = 0; i < orderSaleIDList.size(); i++) {
					if (orderSaleID.equals(orderSaleIDList.get(i).getIntVal())) {
						bool = true;
						return bool;
					}
				}
			}
		}	else return false;
		return bool;
	}



}
