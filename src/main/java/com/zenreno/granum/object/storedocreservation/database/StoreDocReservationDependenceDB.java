/*
 * Builds store reservation documents for a batch of sale order details by expanding each
 * store-type order position into its components. getReservation first gathers every position's
 * product type, loads the component rows for those types from the stuff table in one query, and
 * looks up the store with status 2. It then walks each detail's positions, multiplies the ordered
 * quantity by each component's per-unit quantity, and merges rows that share a component and store
 * into one reservation position. Each detail that yields positions becomes one reservation with an
 * ID, a company and a single associated document pointing back to the order sale.
 */
package com.zenreno.granum.object.storedocreservation.database;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.object.ordersale.database.OrderSaleDetailDomain;
import com.zenreno.granum.object.ordersale.database.OrderSalePositionDomain;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class StoreDocReservationDependenceDB {
 
    @Autowired
    private JdbcTemplate jdbcTemplate; 
    @Autowired
    private DataBaseUtils dataBaseUtils;
       

     /**
      * Maps one stuff row into a lookup record rather than an output position: product_type_id
      * becomes the parent (productTypeMainID), product_type_stuff_id the component
      * (productTypeID), and delivery the component quantity per parent unit. rs.getInt returns 0
      * for a SQL NULL, so a row with no store gets store 0.
      */
     private class StoreDocReservationPositionRowMapper implements RowMapper<StoreDocReservationPositionDomainLocal> {

        @Override
        public StoreDocReservationPositionDomainLocal mapRow(ResultSet rs, int rowNumber) throws SQLException { 
            StoreDocReservationPositionDomainLocal storeDocReservationPosition = new  StoreDocReservationPositionDomainLocal();
            storeDocReservationPosition.setProductTypeMainID(rs.getInt("product_type_id"));
            storeDocReservationPosition.setProductTypeID(rs.getInt("product_type_stuff_id"));
            storeDocReservationPosition.setDelivery(rs.getBigDecimal("quantity"));
            storeDocReservationPosition.setProductStoreID(rs.getInt("product_store_id"));
            return storeDocReservationPosition;
        }
    }
    
    /**
     * Returns reservations only for details that produce at least one component position, so the
     * result can be shorter than orderSaleDetailList and its indexes need not line up with the
     * input.
     */
    public List<StoreDocReservationDetailDomain> getReservation(List<OrderSaleDetailDomain> orderSaleDetailList) { 
        //Pobieranie kompletnych stanów produktu
        List<StoreDocReservationPositionDomainLocal> reservationPositionList = new ArrayList<StoreDocReservationPositionDomainLocal>();
        // Every position's product type is collected here, whatever its position type; the ptStore
        // filter is applied only later, during matching.
        List<Integer> productTypeIDs = new ArrayList<Integer>();
        for (int i = 0; i < orderSaleDetailList.size(); i++) {
            if (orderSaleDetailList.get(i).getPosition() != null) {
                for (int j = 0; j < orderSaleDetailList.get(i).getPosition().size(); j++) {
                    productTypeIDs.add(orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID());
                }
            }
        }
        String IDs = dataBaseUtils.ListIntToStringDB(productTypeIDs);
        // Rows come back only for components whose own product type has type 0 and whose parent
        // product type has reserve_stuff -1; any other parent finds no rows and so creates no
        // positions.
        String query = "SELECT product_type_id, product_type_stuff_id, cast(quantity as numeric) as quantity, product_store_id FROM stuff "
                     + "LEFT JOIN product_type ON stuff.product_type_stuff_id=product_type.id "
                     + "LEFT JOIN product_type as product_type2 ON product_type2.id=stuff.product_type_id "
                     + "WHERE product_type_id IN ("+IDs+") "
                     + "AND product_type.type=0 "
                     + "AND product_type2.reserve_stuff=-1";
        reservationPositionList = jdbcTemplate.query(query, new StoreDocReservationPositionRowMapper());
        List<StoreDocReservationDetailDomain> storeDocReservationList = new ArrayList<StoreDocReservationDetailDomain>();
        //pobranie magazynu WSTRZYMANE
        query = "SELECT id from product_store where status=2";
        // queryForObject needs exactly one product_store row with status 2; if there are none or
        // several, Spring throws and no reservation is built.
        Integer storeId = jdbcTemplate.queryForObject(query, Integer.class);
        //Tworzenie nowych list - rezerwacji
        for (int i = 0; i < orderSaleDetailList.size(); i++) {
            StoreDocReservationDetailDomain storeDocReservation = new StoreDocReservationDetailDomain(); 
            ArrayList<StoreDocReservationPositionDomainLocal> storeDocResevationPositionList = new ArrayList<StoreDocReservationPositionDomainLocal>();
            if (orderSaleDetailList.get(i).getPosition() != null) {
                for (int j = 0; j < orderSaleDetailList.get(i).getPosition().size(); j++) {
                    // Only ptStore positions reserve stock; the inner loop scans every loaded
                    // component row and keeps those whose parent type equals this position's
                    // product type.
                    if (orderSaleDetailList.get(i).getPosition().get(j).getPositionType() == OrderSalePositionDomain.PositionType.ptStore) {                    
                        for (int k = 0; k < reservationPositionList.size(); k++) {
                            StoreDocReservationPositionDomainLocal storeDocReservationPosition = new  StoreDocReservationPositionDomainLocal();
                            if (orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID().equals(reservationPositionList.get(k).getProductTypeMainID())) {
                                // A component sitting in the status-2 store is taken from the store
                                // of the order position. The shared row keeps its store, so each
                                // later position gets its own store too.
                                Integer productStoreID = reservationPositionList.get(k).getProductStoreID();
                                if (productStoreID.equals(storeId)) {
                                    productStoreID = orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID();
                                }
                                // The merge key is the component type plus the resolved store, and
                                // the list is rebuilt for each detail, so merging never combines
                                // rows from two order details.
                                Boolean flag = true;
                                for (int l = 0; l < storeDocResevationPositionList.size(); l++) {
                                    if (storeDocResevationPositionList.get(l).getProductTypeID().equals(reservationPositionList.get(k).getProductTypeID()) && storeDocResevationPositionList.get(l).getProductStoreID().equals(productStoreID)) {                                     
                                        // Example: a position with quantity 3 and per-unit
                                        // quantity 2 has already created delivery 6; another
                                        // position of the same product with quantity 1 that
                                        // resolves to the same store adds 1 × 2, making it 8.
                                        storeDocResevationPositionList.get(l).setDelivery(storeDocResevationPositionList.get(l).getDelivery().add(orderSaleDetailList.get(i).getPosition().get(j).getQuantity().multiply(reservationPositionList.get(k).getDelivery())));
                                        flag = false;
                                        break;
                                    }
                                }
                                if (flag) {
                                    storeDocReservationPosition.setDelivery(orderSaleDetailList.get(i).getPosition().get(j).getQuantity().multiply(reservationPositionList.get(k).getDelivery()));
                                    storeDocReservationPosition.setProductStoreID(productStoreID);
                                    storeDocReservationPosition.setProductTypeID(reservationPositionList.get(k).getProductTypeID());
                                    // Each position built here gets ID -1, and its
                                    // productTypeMainID stays null because that field only served
                                    // to match the loaded rows.
                                    storeDocReservationPosition.setStoreDocReservationPositionID(-1);
                                }
                                if (flag) storeDocResevationPositionList.add(storeDocReservationPosition);
                            }
                        }
                    }
                }
            }
            if (!storeDocResevationPositionList.isEmpty()) {
                storeDocReservation.setPosition(storeDocResevationPositionList);
                // A detail in insert state gets reservation ID -1; any other state reads the ID of
                // the product_quantity_group row linked to the order sale, and queryForObject
                // throws unless exactly one such row exists.
                if (orderSaleDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
                    storeDocReservation.setStoreDocReservationID(-1);
                }
                else {
                   String sqlTmp = "SELECT id from product_quantity_group where dependence_action_id =" + orderSaleDetailList.get(i).getOrderSaleID();                    
                    storeDocReservation.setStoreDocReservationID(jdbcTemplate.queryForObject(sqlTmp, Integer.class));  
                }
                storeDocReservation.setCompany(orderSaleDetailList.get(i).getCompany());
                storeDocReservation.setOrderSaleIDDependent(false);
                // Every reservation carries one associated document, with action type status 2 and
                // the order sale ID as its action ID.
                AssociatedDocDomainLocal associatedDoc =  new AssociatedDocDomainLocal();
                associatedDoc.setActionTypeStatus(2);
                associatedDoc.setActionID(orderSaleDetailList.get(i).getOrderSaleID());                
                ArrayList<AssociatedDocDomainLocal> associatedDocList = new ArrayList<AssociatedDocDomainLocal>();
                associatedDocList.add(associatedDoc);
                storeDocReservation.setAssociatedDoc(associatedDocList);
                storeDocReservationList.add(storeDocReservation);                          
            }
        }       
        return storeDocReservationList;
    }   
}
