package com.zenreno.granum.object.ordersale.database;

import com.zenreno.granum.core.CurrentMetaSettingService;
import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.domain.DocDomain;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.NextValIDDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.exception.BadRequestIntegrityException;
import com.zenreno.granum.core.exception.ForbiddenException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.object.storedocreservation.database.StoreDocReservationDependenceDB;
import com.zenreno.granum.object.storedocreservation.database.StoreDocReservationDetailDomain;
import com.zenreno.granum.object.storedocreservation.database.StoreDocReservationPositionDomainLocal;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Repository that saves sale order headers (order_group) together with their positions
 * (order_position). It also keeps the linked store reservation documents in step with the order.
 * Every write goes through the injected JDBC templates, so each statement below runs against the
 * live tables in the order written.
 */
@Repository
public class OrderSaleDetailDB implements IObjectDataBase<OrderSaleDetailDomain>{
    
    @Autowired
    private CurrentMetaSettingService metaSetting;

    @Autowired
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    
    @Autowired
    ACLDomain ACLDomain;
    
    @Autowired
    private DataBaseUtils dataBaseUtils;
    
    @Autowired
    private JdbcTemplate jdbcTemplate;
    
    @Autowired
    IObjectDataBase<StoreDocReservationDetailDomain> storeDocReservationDB;
    
    @Autowired
    private StoreDocReservationDependenceDB storeDocReservationDependenceDB;

    /**
     * Saves a list of order documents. It returns one ReturnDBSaveDomain per saved header and per
     * saved or deleted position, plus whatever the reservation saves report. The whole list is
     * classified and integrity-checked before any row is written, and the reservation dependencies
     * are saved once at the very end, after every document.
     */
    @Override
    public List<ReturnDBSaveDomain> save(List<OrderSaleDetailDomain> orderSaleDetail) {
        List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<ReturnDBSaveDomain>();
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();

        for (int i=0 ; i<orderSaleDetail.size();i++){
        // A positive ID with an undecided state means an existing order. It is switched to update,
        // and its ID is kept as oldRecID so the result can report the same ID before and after the
        // save.
        if (orderSaleDetail.get(i).getOrderSaleID() > 0 && orderSaleDetail.get(i).getRecordState() == DomainBase.RecordState.rsUnknown){
            orderSaleDetail.get(i).setRecordState(DomainBase.RecordState.rsUpdate);
            orderSaleDetail.get(i).setOldRecID( orderSaleDetail.get(i).getOrderSaleID() );
            
            // The existing order must be found by verifyParameter. When it reports false, the
            // whole call stops with NotFoundException before anything has been written.
            if(!verifyParameter(orderSaleDetail.get(i).getOrderSaleID())){
                throw new NotFoundException("Nie znaleziono zasobu o order_group.ID: "+ orderSaleDetail.get(i).getOrderSaleID() );
            }
        }
        // A negative ID with an undecided state is a client-side temporary ID for a new order. It
        // is kept in oldRecID so the caller can map it to the stored ID through
        // recordIDBeforeSave. An ID of exactly zero matches neither test, so its state stays
        // rsUnknown and it is later handled by the update branch, not the insert branch.
        if (orderSaleDetail.get(i).getOrderSaleID() < 0 && orderSaleDetail.get(i).getRecordState() == DomainBase.RecordState.rsUnknown){
            orderSaleDetail.get(i).setOldRecID( orderSaleDetail.get(i).getOrderSaleID() );
            orderSaleDetail.get(i).setRecordState(DomainBase.RecordState.rsInsert);
        }}

        
        // Integrity is verified over the whole list at once. A single problem in any document
        // rejects the entire request with BadRequestIntegrityException, and none of the documents
        // is written.
        returnDBIntegrityList.addAll(verifyIntegrity(orderSaleDetail));
        if(!returnDBIntegrityList.isEmpty()){
            throw new BadRequestIntegrityException(returnDBIntegrityList);
        }

        
        for (int i=0 ; i < orderSaleDetail.size();i++){
            // Results from SaveAndLoadOrderSaleDetail are appended before this document's own
            // header and position results. Callers reading the list see them first for each
            // document.
            returnDBSaveList.addAll(SaveAndLoadOrderSaleDetail(orderSaleDetail.get(i)));
        
            ReturnDBSaveDomain returnDBSave = new ReturnDBSaveDomain();
            returnDBSave.object = "OrderSaleDetail";
            // Only documents marked rsInsert take this branch. Everything else, including
            // rsUnknown with ID zero and explicit rsUpdate, goes to the update branch below.
            if (orderSaleDetail.get(i).getRecordState() == DomainBase.RecordState.rsInsert){
                ACLDomain.SetLoadDefault("action");
                // Creating an order requires insert rights for the action's main action type
                // within its action group. Both getAction().getType() and getActionGroup() must be
                // non-null here. A refusal raises ForbiddenException for this document.
                Boolean aclBoolean = ACLDomain.CheckInsert_Action(orderSaleDetail.get(i).getAction().getType().getActionTypeMainID(),orderSaleDetail.get(i).getActionGroup().getActionGroupID());
                if (!aclBoolean) throw new ForbiddenException("Nie masz uprawnie\u0139\u201e do tworzenia zdarzenia");
                
                StoreDocReservationDetailDomain storeDoc = new StoreDocReservationDetailDomain();
                ArrayList<StoreDocReservationPositionDomainLocal> storeDocPosition = new ArrayList<>();
                
                // The temporary (negative) ID stored during classification is what the caller gets
                // back as the before-save ID.
                returnDBSave.recordIDBeforeSave = orderSaleDetail.get(i).getOldRecID();

                Boolean mainFlag=true;
                

                // This is an INSERT ... SELECT, not INSERT ... VALUES. A header row is written
                // only when the department, client and action join finds an action whose id equals
                // the order ID. If no such action exists, zero rows are inserted and no exception
                // is raised, so the positions below would then reference a header that is not
                // there. The order number comes from get_no using the active document counter of
                // doc_type 49.
                String insertQuery = ""
                        +"INSERT INTO order_group("
                        + "id,"
                        + "invoice_id,"
                        + "nr_order,"
                        + "meta_setting_id,"
                        + "doc_counter_id,"
                        + "receiver_name,"
                        + "receiver_street,"
                        + "receiver_town,"
                        + "receiver_postcode,"
                        + "receiver_nr,"
                        + "receiver_post_office,"
                        + "receiver_department_id,"
                        + "note,"
                        + "calculation_precision,"
                        + "document_state,"
                        + "receiver_country,"
                        + "delivery_number"
                        + ") "                              
                        + "SELECT "
                        + " :id," 
                        + " :invoiceID,"                          
                        + " (SELECT get_no(( SELECT id FROM doc_counter WHERE doc_type = 49 AND status = 1 AND active = -1 AND meta_setting_id = 1), CURRENT_DATE,''))," 
                        + " :metaSettingID,"                                                
                        + " (SELECT id FROM doc_counter WHERE doc_type = 49 AND status = 1 AND active = -1 AND meta_setting_id = :metaSettingID),"            
                        + ":receiver_name,"
                        + ":receiver_street,"
                        + ":receiver_town,"
                        + ":receiver_postcode,"
                        + ":receiver_nr,"
                        + ":receiver_post_office,"
                        + ":receiver_department_id,"
                        + "COALESCE(:desc,''),"
                        + ":prec,"
                        + ":state,"
                        + ":receiver_country," 
                        + "COALESCE(:delivery_number,'')"
                        + "FROM department "
                        + "LEFT JOIN town ON (town.id=department.base_town_id) "
                        + "LEFT JOIN client ON (client.department_id=department.id) "
                        + "LEFT JOIN action ON (action.client_id=client.id) "
                        + "WHERE action.id=:id "                      
                        ;

  
                MapSqlParameterSource params = new MapSqlParameterSource();
                params.addValue("id",orderSaleDetail.get(i).getOrderSaleID());
                // Each associated document overwrites the same "invoiceID" parameter. Within this
                // loop, the last entry in the list decides the value: its action ID when its
                // status is 1, otherwise null.
                if(orderSaleDetail.get(i).getAssociatedDoc()!=null){
                    for(int j=0;j< orderSaleDetail.get(i).getAssociatedDoc().size();j++){
                        if(orderSaleDetail.get(i).getAssociatedDoc().get(j).getActionTypeStatus()==1){
                            params.addValue("invoiceID", orderSaleDetail.get(i).getAssociatedDoc().get(j).getActionID());
                        } else {
                            params.addValue("invoiceID", null);
                        }
                    }
                    
                }
                params.addValue("invoiceID", null);
                
                
                // The meta setting of the current session is bound both as the stored
                // meta_setting_id and as the filter for picking doc_counter_id.
                params.addValue("metaSettingID",metaSetting.getMetaSettingID());
                params.addValue("desc", orderSaleDetail.get(i).getDescription());
                params.addValue("delivery_number", orderSaleDetail.get(i).getDeliveryNumber());
                params.addValue("prec", orderSaleDetail.get(i).getCalculationPrecision());
                // getRecipient() must be non-null on insert. Unlike the update branch, nothing
                // here checks it first.
                params.addValue("receiver_name", orderSaleDetail.get(i).getRecipient().getName());
                params.addValue("receiver_street", orderSaleDetail.get(i).getRecipient().getStreet());
                params.addValue("receiver_town", orderSaleDetail.get(i).getRecipient().getTown());
                params.addValue("receiver_postcode", orderSaleDetail.get(i).getRecipient().getPostcode());
                params.addValue("receiver_nr", orderSaleDetail.get(i).getRecipient().getNr());
                params.addValue("receiver_post_office", orderSaleDetail.get(i).getRecipient().getPostOffice());
                params.addValue("receiver_department_id", orderSaleDetail.get(i).getRecipient().getDepartmentID());
                params.addValue("receiver_country", orderSaleDetail.get(i).getRecipient().getCountry());
                // document_state encodes the calculation type: -1 for net calculation, 0 for any
                // other type.
                if (orderSaleDetail.get(i).getTypeCalc() == DocDomain.TypeCalc.tcNet){
                    params.addValue("state", new Integer(-1));
                } else {
                    params.addValue("state", new Integer(0));
                }
                 
                // Any failure of the header insert, whatever its cause, is reported as
                // BadRequestException carrying only the driver's message.
                try {
                    namedParameterJdbcTemplate.update(insertQuery, params);
                }  catch (Exception e) {
                        throw new BadRequestException(e.getMessage());
                }   
                   

                // The position list must be non-null on insert. The update branch checks for null,
                // but this loop does not. Each position gets a fresh database ID, and the ID it
                // arrived with is reported as recordIDBeforeSave.
                for ( int j=0 ; j<orderSaleDetail.get(i).getPosition().size() ; j++  ) {
                    ReturnDBSaveDomain returnDBSavePos = new ReturnDBSaveDomain();
                    returnDBSavePos.object = "OrderSaleDetailPosition";
                    returnDBSavePos.recordIDBeforeSave = orderSaleDetail.get(i).getPosition().get(j).getOrderSalePositionID();

                    Boolean posFlag = true;

                    
                    // Store positions take their name and unit from product_type. The row is
                    // produced by a SELECT over exchange and exchange_name, so one row is inserted
                    // per matching active exchange record. If there is no match, nothing is
                    // inserted. The totals are written as 0 on this path, not taken from the
                    // request.
                    if (orderSaleDetail.get(i).getPosition().get(j).getPositionType() == OrderSalePositionDomain.PositionType.ptStore){
                        String insertPosQuery = ""
                           +"INSERT INTO order_position ("
                               + " id,"
                        + "name,"
                        + " net_price,"
                        + " org_net_price,"
                        + "net_price_finally,"
                        + " vat_id,"
                        + " order_group_id,"
                        + " product_unit_id,"
                        + " quantity,"
                        + " currency_id,"
                        + " note,"
                        + " delivery_date,"
                        + " product_store_id,"
                        + " price_product_id,"
                        + " net_price_base,"
                        + " org_net_price_base,"
                        + " total_with_vat,"
                        + " total_net, "
                        + " gross_price,"
                        + "org_gross_price ,"
                        + "gross_price_finally,"
                        + " gross_price_base,"
                        + "org_gross_price_base,"
                        + " sww,"
                        + " discount_manual,"
                        + " exchange_id,"
                        + " exchange_rate,"
                        + " exchange_display,"
                        + "total_percent_discount,"
                        + " correction"
                                + ") "
                                + "SELECT "
                        + ":id,"
                        + "(SELECT product_type.name FROM product_type WHERE product_type.id=:productTypeID),"
                        + ":netPrice,"
                        + ":netPrice,"
                        + ":netPrice,"
                        + "(SELECT vat.id from vat where vat.value_vat=:vat limit 1),"
                        + ":orderGroupID,"
                        + "(SELECT product_unit_id FROM product_type WHERE product_type.id=:productTypeID),"
                        + ":quantity,"
                        + " :currency,"
                        + "COALESCE(:desc,''),"
                        + "COALESCE(:deliveryDate,'1899-12-30'::date),"
                        + ":productStoreID,"
                        + ":priceProductID,"
                        + ":netPriceBase,"
                        + ":netPriceBase,"
                        + "0,"
                        + "0,"
                        + ":grossPrice,"
                        + ":grossPrice,"
                        + ":grossPrice,"
                        + ":grossPriceBase,"
                        + ":grossPriceBase,"
                        + " COALESCE(:pkwiu,''), "
                        + ":discountManual, "
                        + "exchange.id,"
                        + "exchange.value,"
                        + "exchange.value,"
                        + ":totalPercentageDiscount,"
                        + "0 "
                        + "FROM exchange,exchange_name where currency_id=1 AND exchange.currency2_id=1 AND exchange.status=1 AND exchange_name_id=exchange_name.id AND exchange_name.status=1 "
                        
                        ;                                

                        
                        MapSqlParameterSource paramsPos = new MapSqlParameterSource();
                        

                            // The ID is drawn from the order_position sequence before the insert
                            // and written back into the position object. The reservation position
                            // built below and the returned recordIDAfterSave both read it from
                            // there, so this assignment must stay ahead of them.
                            NextValIDDomain nextValPosID = dataBaseUtils.getNextValID("order_position");
                            orderSaleDetail.get(i).getPosition().get(j).setOrderSalePositionID(nextValPosID.getNextVal());
                            paramsPos.addValue("id", orderSaleDetail.get(i).getPosition().get(j).getOrderSalePositionID());
                            paramsPos.addValue("productTypeID", orderSaleDetail.get(i).getPosition().get(j).getProductTypeID());
                            paramsPos.addValue("netPrice", orderSaleDetail.get(i).getPosition().get(j).getNetPrice());
                            paramsPos.addValue("vat", orderSaleDetail.get(i).getPosition().get(j).getVatRate());
                            paramsPos.addValue("curr", orderSaleDetail.get(i).getCurrency().getCurrencyID());
                            paramsPos.addValue("orderGroupID", orderSaleDetail.get(i).getOrderSaleID());
                            paramsPos.addValue("productUnitID", orderSaleDetail.get(i).getPosition().get(j).getUnitID());
                            paramsPos.addValue("quantity", orderSaleDetail.get(i).getPosition().get(j).getQuantity());
                            paramsPos.addValue("netPriceBase", orderSaleDetail.get(i).getPosition().get(j).getNetPriceBase());
                            paramsPos.addValue("discountManual", orderSaleDetail.get(i).getPosition().get(j).getPriceDiscount());
                            paramsPos.addValue("pkwiu", orderSaleDetail.get(i).getPosition().get(j).getPkwiu());
                            paramsPos.addValue("productStoreID", orderSaleDetail.get(i).getPosition().get(j).getProductStoreID());
                            paramsPos.addValue("currency", orderSaleDetail.get(i).getCurrency().getCurrencyID());
                            paramsPos.addValue("desc", orderSaleDetail.get(i).getPosition().get(j).getDescription());
                            paramsPos.addValue("totalWithVat", orderSaleDetail.get(i).getPosition().get(j).getGrossValue());
                            paramsPos.addValue("totalNet", orderSaleDetail.get(i).getPosition().get(j).getNetValue());
                            paramsPos.addValue("totalPercentageDiscount", orderSaleDetail.get(i).getPosition().get(j).getPriceDiscount());
                            paramsPos.addValue("grossPrice", orderSaleDetail.get(i).getPosition().get(j).getGrossPrice());
                            paramsPos.addValue("grossPriceBase", orderSaleDetail.get(i).getPosition().get(j).getGrossPriceBase());
                            // Every position is given the delivery date of the first position in
                            // the list. All positions of one order therefore share one date. A
                            // null date falls back to 1899-12-30 in the SQL.
                            paramsPos.addValue("deliveryDate", orderSaleDetail.get(i).getPosition().get(0).getDeliveryDate());
                            paramsPos.addValue("priceProductID", orderSaleDetail.get(i).getPosition().get(j).getPriceProductID());
                            

                            try {
                                namedParameterJdbcTemplate.update(insertPosQuery, paramsPos);
                            }  catch (Exception e) {
                                    throw new BadRequestException(e.getMessage());
                            } 
                            
                            // Only store positions produce a reservation position. The reserved
                            // quantity equals the ordered quantity. An ID of -1 marks the
                            // reservation position as new, and the order position ID links it back
                            // to this row.
                            StoreDocReservationPositionDomainLocal storePos = new StoreDocReservationPositionDomainLocal();
                            storePos.setProductTypeID(orderSaleDetail.get(i).getPosition().get(j).getProductTypeID());
                            storePos.setProductStoreID(orderSaleDetail.get(i).getPosition().get(j).getProductStoreID());
                            storePos.setDelivery(orderSaleDetail.get(i).getPosition().get(j).getQuantity());
                            storePos.setStoreDocReservationPositionID(-1);
                            storePos.setOrderSalePositionID(orderSaleDetail.get(i).getPosition().get(j).getOrderSalePositionID());
                            storeDocPosition.add(storePos);
                    }
                    
                    else if (orderSaleDetail.get(i).getPosition().get(j).getPositionType() == OrderSalePositionDomain.PositionType.ptManual){
                        // Manual positions carry their own name from the request, not one from
                        // product_type. Their unit is taken from product_unit by name when found;
                        // otherwise the supplied unit ID is used. Manual positions create no
                        // reservation.
                        String insertPosQuery = ""
                           +"INSERT INTO order_position ("
                               + " id,"
                        + " name,"
                        + " net_price,"
                        + "org_net_price,"
                        + " net_price_finally,"
                        + " net_price_base,"
                        + "org_net_price_base,"
                        + " vat_id,"
                        + " order_group_id,"
                        + " product_unit_id,"
                        + " quantity,"
                        + " currency_id,"
                        + " note,"
                        + " delivery_date,"
                        + " sww,"
                        + " discount_manual,"
                        + " exchange_id,"
                        + " exchange_rate,"
                        + " exchange_display,"
                        + "org_gross_price,"
                        + "gross_price_finally, "
                        + "org_gross_price_base,"
                        + " total_percent_discount,"
                        + " gross_price,"
                        + " gross_price_base,"
                        + " total_with_vat,"
                        + "total_net"
                                + ") "
                                + "SELECT "
                                + ":id,"
                        + ":name,"
                        + ":netPrice,"
                        + ":netPrice,"
                        + ":netPrice,"
                        + ":netPriceBase,"
                        + ":netPriceBase,"
                        + "(SELECT vat.id from vat where vat.value_vat=:vat limit 1),"
                        + ":orderGroupID,"
                        + "COALESCE((SELECT product_unit.id from product_unit where product_unit.name=':unitName'),:unitID),"
                        + ":quantity,"
                        + " :currency,"
                        + "COALESCE(:desc,''),"
                        + "COALESCE(:deliveryDate,'1899-12-30'::date),"
                        + ":pkwiu, "
                        + ":discountManual,"
                        + "exchange.id,"
                        + "exchange.value,"
                        + "exchange.value,"
                        + ":grossPrice,"
                        + ":grossPrice,"
                        + " :grossPriceBase,"
                        + " :totalPercentageDiscount,"
                        + " :grossPrice,"
                        + " :grossPriceBase,"
                        + " :totalWithVat,"
                        + " :totalNet "
                       
                        + "FROM exchange,exchange_name where currency_id=1 AND exchange.currency2_id=1 AND exchange.status=1 AND exchange_name_id=exchange_name.id AND exchange_name.status=1 "
                        
                        ;                                

                        
                        MapSqlParameterSource paramsPos = new MapSqlParameterSource();
                        
                    
                            NextValIDDomain nextValPosID = dataBaseUtils.getNextValID("order_position");
                            orderSaleDetail.get(i).getPosition().get(j).setOrderSalePositionID(nextValPosID.getNextVal());
                            paramsPos.addValue("id", orderSaleDetail.get(i).getPosition().get(j).getOrderSalePositionID());
                            // Parameters not used by this statement, such as productStoreName, are
                            // simply ignored by the named-parameter template.
                            paramsPos.addValue("name", orderSaleDetail.get(i).getPosition().get(j).getName());
                            paramsPos.addValue("netPrice", orderSaleDetail.get(i).getPosition().get(j).getNetPrice());
                            paramsPos.addValue("vat", orderSaleDetail.get(i).getPosition().get(j).getVatRate());
                            paramsPos.addValue("orderGroupID", orderSaleDetail.get(i).getOrderSaleID());
                            paramsPos.addValue("unitID", orderSaleDetail.get(i).getPosition().get(j).getUnitID());
                            paramsPos.addValue("unitName", orderSaleDetail.get(i).getPosition().get(j).getUnitName());
                            paramsPos.addValue("quantity", orderSaleDetail.get(i).getPosition().get(j).getQuantity());
                            paramsPos.addValue("netPriceBase", orderSaleDetail.get(i).getPosition().get(j).getNetPriceBase());
                            paramsPos.addValue("discountManual", orderSaleDetail.get(i).getPosition().get(j).getPriceDiscount());
                            paramsPos.addValue("pkwiu", orderSaleDetail.get(i).getPosition().get(j).getPkwiu());
                            paramsPos.addValue("productStoreID", orderSaleDetail.get(i).getPosition().get(j).getProductStoreID());
                            paramsPos.addValue("productStoreName", orderSaleDetail.get(i).getPosition().get(j).getProductStoreName());
                            paramsPos.addValue("currency", orderSaleDetail.get(i).getCurrency().getCurrencyID());
                            paramsPos.addValue("desc", orderSaleDetail.get(i).getPosition().get(j).getDescription());
                            paramsPos.addValue("totalWithVat", orderSaleDetail.get(i).getPosition().get(j).getGrossValue());
                            paramsPos.addValue("totalNet", orderSaleDetail.get(i).getPosition().get(j).getNetValue());
                            paramsPos.addValue("totalPercentageDiscount", orderSaleDetail.get(i).getPosition().get(j).getPriceDiscount());
                            paramsPos.addValue("grossPrice", orderSaleDetail.get(i).getPosition().get(j).getGrossPrice());
                            paramsPos.addValue("grossPriceBase", orderSaleDetail.get(i).getPosition().get(j).getGrossPriceBase());
                            paramsPos.addValue("deliveryDate", orderSaleDetail.get(i).getPosition().get(0).getDeliveryDate());
                            paramsPos.addValue("priceProductID", orderSaleDetail.get(i).getPosition().get(j).getPriceProductID());
                            

                            try {
                                namedParameterJdbcTemplate.update(insertPosQuery, paramsPos);
                            }  catch (Exception e) {
                                    throw new BadRequestException(e.getMessage());
                            } 
                    } else if (orderSaleDetail.get(i).getPosition().get(j).getPositionType() == OrderSalePositionDomain.PositionType.ptService){
                        // Service positions take their name and unit from product_type like store
                        // positions, and keep product_store_id and the request totals. They create
                        // no reservation position.
                        String insertPosQuery = ""
                                +"INSERT INTO order_position ( "
                                + "id,"
                                + "name,"
                                + " net_price,"
                                + " org_net_price,"
                                + "net_price_finally,"
                                + " vat_id,"
                                + " order_group_id,"
                                + " product_store_id,"
                                + " product_unit_id,"
                                + " quantity,"
                                + " currency_id,"
                                + " note,"
                                + " delivery_date,"
                                + " price_product_id,"
                                + " net_price_base,"
                                + " org_net_price_base,"
                                + " total_with_vat,"
                                + " total_net, "
                                + " gross_price,"
                                + "org_gross_price ,"
                                + "gross_price_finally,"
                                + " gross_price_base,"
                                + "org_gross_price_base,"
                                + " sww,"
                                + " discount_manual,"
                                + " exchange_id,"
                                + " exchange_rate,"
                                + " exchange_display,"
                                + "total_percent_discount"
                                + ")"
                                + "SELECT "
                                        + ":id,"
                                + "(SELECT product_type.name FROM product_type WHERE product_type.id=:productTypeID),"
                                + ":netPrice,"
                                + ":netPrice,"
                                + ":netPrice,"
                                + "(SELECT vat.id from vat where vat.value_vat=:vat limit 1),"
                                + ":orderGroupID,"
                                + ":productStoreID, "
                                + "(SELECT product_unit_id FROM product_type WHERE product_type.id=:productTypeID),"
                                + ":quantity,"
                                + " :currency,"
                                + "COALESCE(:desc,''),"
                                + "COALESCE(:deliveryDate,'1899-12-30'::date),"
                                + ":priceProductID,"
                                + ":netPriceBase,"
                                + ":netPriceBase,"
                                + ":totalWithVat,"
                                + ":totalNet,"
                                + ":grossPrice,"
                                + ":grossPrice,"
                                + ":grossPrice,"
                                + ":grossPriceBase,"
                                + ":grossPriceBase,"
                                + " :pkwiu, "
                                + ":discountManual, "
                                + "exchange.id,"
                                + "exchange.value,"
                                + "exchange.value,"
                                + ":totalPercentageDiscount "
                                + "FROM exchange,exchange_name where currency_id=1 AND exchange.currency2_id=1 AND exchange.status=1 AND exchange_name_id=exchange_name.id AND exchange_name.status=1 "

                        ;


                        MapSqlParameterSource paramsPos = new MapSqlParameterSource();


                        NextValIDDomain nextValPosID = dataBaseUtils.getNextValID("order_position");
                        orderSaleDetail.get(i).getPosition().get(j).setOrderSalePositionID(nextValPosID.getNextVal());
                        paramsPos.addValue("id", orderSaleDetail.get(i).getPosition().get(j).getOrderSalePositionID());                                
                        paramsPos.addValue("productTypeID", orderSaleDetail.get(i).getPosition().get(j).getProductTypeID());
                        paramsPos.addValue("netPrice", orderSaleDetail.get(i).getPosition().get(j).getNetPrice());
                        paramsPos.addValue("vat", orderSaleDetail.get(i).getPosition().get(j).getVatRate());
                        paramsPos.addValue("curr", orderSaleDetail.get(i).getCurrency().getCurrencyID());
                        paramsPos.addValue("orderGroupID", orderSaleDetail.get(i).getOrderSaleID());
                        paramsPos.addValue("productUnitID", orderSaleDetail.get(i).getPosition().get(j).getUnitID());
                        paramsPos.addValue("quantity", orderSaleDetail.get(i).getPosition().get(j).getQuantity());
                        paramsPos.addValue("netPriceBase", orderSaleDetail.get(i).getPosition().get(j).getNetPriceBase());
                        paramsPos.addValue("discountManual", orderSaleDetail.get(i).getPosition().get(j).getPriceDiscount());
                        paramsPos.addValue("pkwiu", orderSaleDetail.get(i).getPosition().get(j).getPkwiu());
                        paramsPos.addValue("currency", orderSaleDetail.get(i).getCurrency().getCurrencyID());
                        paramsPos.addValue("desc", orderSaleDetail.get(i).getPosition().get(j).getDescription());
                        paramsPos.addValue("totalWithVat", orderSaleDetail.get(i).getPosition().get(j).getGrossValue());
                        paramsPos.addValue("totalNet", orderSaleDetail.get(i).getPosition().get(j).getNetValue());
                        paramsPos.addValue("totalPercentageDiscount", orderSaleDetail.get(i).getPosition().get(j).getPriceDiscount());
                        paramsPos.addValue("grossPrice", orderSaleDetail.get(i).getPosition().get(j).getGrossPrice());
                        paramsPos.addValue("grossPriceBase", orderSaleDetail.get(i).getPosition().get(j).getGrossPriceBase());
                        paramsPos.addValue("deliveryDate", orderSaleDetail.get(i).getPosition().get(0).getDeliveryDate());
                        paramsPos.addValue("priceProductID", orderSaleDetail.get(i).getPosition().get(j).getPriceProductID());
                        paramsPos.addValue("productStoreID", orderSaleDetail.get(i).getPosition().get(j).getProductStoreID());


                        try {
                            namedParameterJdbcTemplate.update(insertPosQuery, paramsPos);
                        }  catch (Exception e) {
                                throw new BadRequestException(e.getMessage());
                        }
                        }
                    

                    // posFlag is never set to false, so every position processed here is reported.
                    // Positions whose type matches none of the three branches are reported too,
                    // with the ID they arrived with.
                    if (posFlag) {
                        returnDBSavePos.recordIDAfterSave = orderSaleDetail.get(i).getPosition().get(j).getOrderSalePositionID();
                        returnDBSaveList.add(returnDBSavePos);
                    }
                }
                

                // A reservation document is built only when at least one store position was
                // inserted. Orders made only of manual and service positions get no reservation
                // here.
                if (!storeDocPosition.isEmpty()){
                storeDoc.setCompany(orderSaleDetail.get(i).getCompany());
                // An ID of -1 and state rsUnknown tell the reservation save to create a new
                // document.
                storeDoc.setStoreDocReservationID(-1);
                storeDoc.setPosition(storeDocPosition);
                storeDoc.setRecordState(DomainBase.RecordState.rsUnknown);
                com.zenreno.granum.object.storedocreservation.database.AssociatedDocDomainLocal associatedDoc
                = new com.zenreno.granum.object.storedocreservation.database.AssociatedDocDomainLocal();

                // The reservation is tied back to this order through an associated document with
                // status 2 whose action ID is the order ID.
                associatedDoc.setActionTypeStatus(2);
                associatedDoc.setActionID(orderSaleDetail.get(i).getOrderSaleID());
                ArrayList<com.zenreno.granum.object.storedocreservation.database.AssociatedDocDomainLocal> associatedDocList =
                        new ArrayList<com.zenreno.granum.object.storedocreservation.database.AssociatedDocDomainLocal>();
                associatedDocList.add(associatedDoc);
                storeDoc.setAssociatedDoc(associatedDocList);
                
                
                // The flag marks the reservation as driven by the sale order, for the reservation
                // save to act on.
                storeDoc.setOrderSaleIDDependent(Boolean.TRUE);
                
                if (!storeDoc.getPosition().isEmpty()) returnDBSaveList.addAll(storeDocReservationDB.save(storeDoc));
                }
                
                
                //aktualizacja wartości zamowienia
                String orderSaleUpdateSql = "SELECT order_sale_update_summary(" + orderSaleDetail.get(i).getOrderSaleID() + ");";
                jdbcTemplate.queryForObject(orderSaleUpdateSql, Integer.class);
                
                
                // mainFlag is always true here, so the header is always reported with its stored
                // ID.
                if (mainFlag){
                    returnDBSave.recordIDAfterSave = orderSaleDetail.get(i).getOrderSaleID();
                    returnDBSaveList.add(returnDBSave);
                }

        } else {


            // This is the update path for existing orders (and for ID zero). The header ID does
            // not change, so before and after IDs are normally the same.
            returnDBSave.recordIDBeforeSave = orderSaleDetail.get(i).getOldRecID();

            StoreDocReservationDetailDomain storeDoc = new StoreDocReservationDetailDomain();
            ArrayList<StoreDocReservationPositionDomainLocal> storeDocPosition = new ArrayList<>();

            Boolean mainFlag=true;


            // The SET list is built only from the parts that were sent. A null description leaves
            // note untouched, and a null recipient leaves all receiver columns untouched.
            String updateQuery = ""+
                "UPDATE order_group SET ";
            MapSqlParameterSource params = new MapSqlParameterSource();
            Boolean flag = false;
            if (orderSaleDetail.get(i).getDescription() != null){
                updateQuery=updateQuery+"note=:desc ";
                params.addValue("desc", orderSaleDetail.get(i).getDescription());
                flag=true;
            }

            if (orderSaleDetail.get(i).getRecipient() != null){
                // flag records whether a SET item is already present, so a comma is added only
                // between items. If neither part was sent, no UPDATE is issued at all, because a
                // bare "SET WHERE" would be invalid.
                if (flag==true) updateQuery = updateQuery+",";
                updateQuery=updateQuery
                        + "receiver_name=:receiver_name, "
                        + "receiver_street=:receiver_street, "
                        + "receiver_town=:receiver_town, "
                        + "receiver_postcode=:receiver_postcode, "
                        + "receiver_nr=:receiver_nr, "
                        + "receiver_department_id=:receiver_department_id, "
                        + "receiver_post_office=:receiver_post_office,"
                        + "receiver_country=:country "  
                        ;
                params.addValue("receiver_name", orderSaleDetail.get(i).getRecipient().getName());
                params.addValue("receiver_street", orderSaleDetail.get(i).getRecipient().getStreet());
                params.addValue("receiver_town", orderSaleDetail.get(i).getRecipient().getTown());
                params.addValue("receiver_postcode", orderSaleDetail.get(i).getRecipient().getPostcode());
                params.addValue("receiver_post_office", orderSaleDetail.get(i).getRecipient().getPostOffice());
                params.addValue("receiver_nr", orderSaleDetail.get(i).getRecipient().getNr());
                params.addValue("receiver_department_id", orderSaleDetail.get(i).getRecipient().getDepartmentID());
                params.addValue("country", orderSaleDetail.get(i).getRecipient().getCountry());
                flag=true;
            }

            updateQuery=updateQuery+"WHERE order_group.id=:id ";
            params.addValue("id", orderSaleDetail.get(i).getOrderSaleID());


            if (flag) namedParameterJdbcTemplate.update(updateQuery, params);

            // The IDs of every position kept or created in this request are collected here. After
            // the loop, any position of the order that is not in this list is reported as deleted
            // and removed.
            List<Integer> executedPositonID = new ArrayList<>();
            Boolean updateDeliveryDate = false;
            // A null position list skips the whole position, reservation and delete block. Sending
            // no list therefore keeps the existing positions. Sending an empty list removes them
            // all.
            if ( orderSaleDetail.get(i).getPosition() != null){
                for (int j=0 ; j < orderSaleDetail.get(i).getPosition().size() ; j++  ) {
                    // A date on any position triggers one bulk update after the loop. That update
                    // sets every position of the order to the first position's date, not to each
                    // position's own date.
                    if(orderSaleDetail.get(i).getPosition().get(j).getDeliveryDate()!=null){
                        updateDeliveryDate=true;
                    }
                    // A positive position ID means an existing row to update. Zero or negative
                    // means a new position, inserted below with a fresh ID.
                    if  (orderSaleDetail.get(i).getPosition().get(j).getOrderSalePositionID() > 0){
                        ReturnDBSaveDomain returnDBSavePos = new ReturnDBSaveDomain();
                        returnDBSavePos.object = "OrderSaleDetailPosition";
                        returnDBSavePos.recordIDBeforeSave = orderSaleDetail.get(i).getPosition().get(j).getOrderSalePositionID();

                        Boolean posFlag = true;

                        // Prices are always overwritten. The org_ and _finally price columns are
                        // reset to the same values as the current price, so any earlier difference
                        // between them is lost. Quantity is overwritten too.
                        String updatePos = ""
                                +"UPDATE order_position SET "
                                + "quantity=:quantity,"
                                + "net_price=:netPrice, "
                                + "org_net_price=:netPrice, "
                                + "net_price_finally=:netPrice, "
                                + "net_price_base=:netPriceBase, "
                                + "org_net_price_base=:netPriceBase, "
                                + " gross_price=:grossPrice, "
                                + "org_gross_price=:grossPrice, "
                                + "gross_price_finally=:grossPrice, "
                                + "gross_price_base=:grossPriceBase, "
                                + "org_gross_price_base=:grossPriceBase "
                                ;
                                
                        String where = " WHERE order_position.id=:id ";
                        MapSqlParameterSource paramsPos = new MapSqlParameterSource();
                        paramsPos.addValue("quantity", orderSaleDetail.get(i).getPosition().get(j).getQuantity());
                        paramsPos.addValue("netPrice", orderSaleDetail.get(i).getPosition().get(j).getNetPrice());
                        paramsPos.addValue("netPriceBase", orderSaleDetail.get(i).getPosition().get(j).getNetPriceBase());
                        paramsPos.addValue("grossPrice", orderSaleDetail.get(i).getPosition().get(j).getGrossPrice());
                        paramsPos.addValue("grossPriceBase", orderSaleDetail.get(i).getPosition().get(j).getGrossPriceBase());
                        paramsPos.addValue("id", orderSaleDetail.get(i).getPosition().get(j).getOrderSalePositionID());
                    
                        // The store, currency and price product are changed only when a value is
                        // sent. A null keeps the stored value.
                        if(orderSaleDetail.get(i).getPosition().get(j).getProductStoreID()!=null){
                            updatePos =updatePos + " ,product_store_id=:productStoreID";
                            paramsPos.addValue("productStoreID", orderSaleDetail.get(i).getPosition().get(j).getProductStoreID());
                        }
                        
                        // Name, unit and VAT rate can be changed only for manual positions. For
                        // store and service positions they stay as first written, even when sent.
                        if(orderSaleDetail.get(i).getPosition().get(j).getPositionType()==OrderSalePositionDomain.PositionType.ptManual){
                            if(orderSaleDetail.get(i).getPosition().get(j).getName()!=null){
                                
                                updatePos =updatePos + " ,name=:name";
                                paramsPos.addValue("name", orderSaleDetail.get(i).getPosition().get(j).getName());
                            }
                            if(orderSaleDetail.get(i).getPosition().get(j).getUnitID()!=null){
                                
                                updatePos =updatePos + " ,product_unit_id=:productUnitID";
                                paramsPos.addValue("productUnitID", orderSaleDetail.get(i).getPosition().get(j).getUnitID());
                            }
                            if(orderSaleDetail.get(i).getPosition().get(j).getVatRate()!=null){
                                
                                updatePos =updatePos + " ,vat_id=(SELECT vat.id from vat where vat.value_vat=:vat limit 1)";
                                paramsPos.addValue("vat", orderSaleDetail.get(i).getPosition().get(j).getVatRate());
                            }
                        
                        }
                        
                        // getCurrency() must be non-null for every updated position. A null
                        // currency ID leaves currency_id unchanged.
                        if(orderSaleDetail.get(i).getCurrency().getCurrencyID()!=null){
                            updatePos =updatePos + " ,currency_id=:currencyID";
                            paramsPos.addValue("currencyID", orderSaleDetail.get(i).getCurrency().getCurrencyID());
                        }
                        
                        if(orderSaleDetail.get(i).getPosition().get(j).getPriceProductID()!=null){
                            updatePos =updatePos + " ,price_product_id=:priceProductID";
                            paramsPos.addValue("priceProductID", orderSaleDetail.get(i).getPosition().get(j).getPriceProductID());
                        }
                        
                        updatePos = updatePos + where;

                            try {
                                namedParameterJdbcTemplate.update(updatePos, paramsPos);
                            }  catch (Exception e) {
                                    throw new BadRequestException(e.getMessage());
                            } 
                            // The ID is recorded right after a successful update, so the row is
                            // kept by the delete step that follows the loop.
                            executedPositonID.add(orderSaleDetail.get(i).getPosition().get(j).getOrderSalePositionID());

                                
                            StoreDocReservationPositionDomainLocal storePos = new StoreDocReservationPositionDomainLocal();
                            // The reservation position is looked up through product_quantity by
                            // order position. queryForObject throws a DataAccessException both
                            // when no row exists and when more than one does. In either case the
                            // position is updated but is not passed to the reservation save.
                            String sqlTmp="SELECT product_quantity.id FROM product_quantity "
                                    + "WHERE order_position_id="+orderSaleDetail.get(i).getPosition().get(j).getOrderSalePositionID();
                            try{
                            // The existing reservation position ID is reused, so the reservation
                            // save updates that position rather than creating a new one.
                            storePos.setStoreDocReservationPositionID(jdbcTemplate.queryForObject(sqlTmp, Integer.class));
                            storePos.setProductTypeID(orderSaleDetail.get(i).getPosition().get(j).getProductTypeID());
                            storePos.setProductStoreID(orderSaleDetail.get(i).getPosition().get(j).getProductStoreID());
                            storePos.setDelivery(orderSaleDetail.get(i).getPosition().get(j).getQuantity());
                            storePos.setProductTypeID(orderSaleDetail.get(i).getPosition().get(j).getProductTypeID());
                            storePos.setOrderSalePositionID(orderSaleDetail.get(i).getPosition().get(j).getOrderSalePositionID());
                            storeDocPosition.add(storePos);
                            }catch(DataAccessException e){
                                // position without a reservation entry
                            }
                            if (posFlag) {
                                returnDBSavePos.recordIDAfterSave = orderSaleDetail.get(i).getPosition().get(j).getOrderSalePositionID();
                                returnDBSaveList.add(returnDBSavePos);
                            }
                    } else {
                        ReturnDBSaveDomain returnDBSavePos = new ReturnDBSaveDomain();
                        returnDBSavePos.object = "OrderSaleDetailPosition";
                        returnDBSavePos.recordIDBeforeSave = orderSaleDetail.get(i).getPosition().get(j).getOrderSalePositionID();

                        Boolean posFlag = true;

                        
                        // New store positions on an existing order use VALUES, so exactly one row
                        // is written. The exchange columns come from scalar subqueries on the NBP
                        // rate where both currencies equal the order currency. If there is no such
                        // rate the columns become null, and if there is more than one the insert
                        // fails.
                        if (orderSaleDetail.get(i).getPosition().get(j).getPositionType() == OrderSalePositionDomain.PositionType.ptStore){
                            String insertPosQuery = ""
                                +"INSERT INTO order_position ("
                                    + "id,"
                            + "name,"
                            + " net_price,"
                            + " org_net_price,"
                            + "net_price_finally,"
                            + " vat_id,"
                            + " order_group_id,"
                            + " product_unit_id,"
                            + " quantity,"
                            + " currency_id,"
                            + " note,"
                            + " delivery_date,"
                            + " product_store_id,"
                            + " price_product_id,"
                            + " net_price_base,"
                            + " org_net_price_base,"
                            + " total_with_vat,"
                            + " total_net, "
                            + " gross_price,"
                            + "org_gross_price ,"
                            + "gross_price_finally,"
                            + " gross_price_base,"
                            + "org_gross_price_base,"
                            + " sww,"
                            + " discount_manual,"
                            + " exchange_id,"
                            + " exchange_rate,"
                            + " exchange_display,"
                            + "total_percent_discount"
                                    + ")"
                                    + "VALUES("
                                    + ":id,"
                            + "(SELECT product_type.name FROM product_type WHERE product_type.id=:productTypeID),"
                            + ":netPrice,"
                            + ":netPrice,"
                            + ":netPrice,"
                            + "(SELECT vat.id from vat where vat.value_vat=:vat limit 1),"
                            + ":orderGroupID,"
                            + "(SELECT product_unit_id FROM product_type WHERE product_type.id=:productTypeID),"
                            + ":quantity,"
                            + " :currency,"
                            + "COALESCE(:desc,''),"
                            + "COALESCE(:deliveryDate,'1899-12-30'::date),"
                            + ":productStoreID,"
                            + ":priceProductID,"
                            + ":netPriceBase,"
                            + ":netPriceBase,"
                            + ":totalWithVat,"
                            + ":totalNet,"
                            + ":grossPrice,"
                            + ":grossPrice,"
                            + ":grossPrice,"
                            + ":grossPriceBase,"
                            + ":grossPriceBase,"
                            + " :pkwiu, "
                            + ":discountManual, "
                            + "(select exchange.id from exchange,exchange_name where currency_id=:currency and currency2_id=:currency and exchange.status=1 and exchange_name_id=exchange_name.id and exchange_name.name ilike'NBP'),"
                            + "(select value from exchange,exchange_name where currency_id=:currency and currency2_id=:currency and exchange.status=1 and exchange_name_id=exchange_name.id and exchange_name.name ilike'NBP'),"
                            + "(select value from exchange,exchange_name where currency_id=:currency and currency2_id=:currency and exchange.status=1 and exchange_name_id=exchange_name.id and exchange_name.name ilike'NBP'),"
                            + ":totalPercentageDiscount)"
                    ;

                            
                            MapSqlParameterSource paramsPos = new MapSqlParameterSource();
                        

                            // The same rule as on the insert path applies: the sequence ID is
                            // written back before the reservation position reads it.
                            NextValIDDomain nextValPosID = dataBaseUtils.getNextValID("order_position");
                            orderSaleDetail.get(i).getPosition().get(j).setOrderSalePositionID(nextValPosID.getNextVal());
                            paramsPos.addValue("id", orderSaleDetail.get(i).getPosition().get(j).getOrderSalePositionID());
                            paramsPos.addValue("productTypeID", orderSaleDetail.get(i).getPosition().get(j).getProductTypeID());
                            paramsPos.addValue("netPrice", orderSaleDetail.get(i).getPosition().get(j).getNetPrice());
                            paramsPos.addValue("vat", orderSaleDetail.get(i).getPosition().get(j).getVatRate());
                            paramsPos.addValue("curr", orderSaleDetail.get(i).getCurrency().getCurrencyID());
                            paramsPos.addValue("orderGroupID", orderSaleDetail.get(i).getOrderSaleID());
                            paramsPos.addValue("productUnitID", orderSaleDetail.get(i).getPosition().get(j).getUnitID());
                            paramsPos.addValue("quantity", orderSaleDetail.get(i).getPosition().get(j).getQuantity());
                            paramsPos.addValue("netPriceBase", orderSaleDetail.get(i).getPosition().get(j).getNetPriceBase());
                            paramsPos.addValue("discountManual", orderSaleDetail.get(i).getPosition().get(j).getPriceDiscount());
                            paramsPos.addValue("pkwiu", orderSaleDetail.get(i).getPosition().get(j).getPkwiu());
                            paramsPos.addValue("productStoreID", orderSaleDetail.get(i).getPosition().get(j).getProductStoreID());
                            paramsPos.addValue("currency", orderSaleDetail.get(i).getCurrency().getCurrencyID());
                            paramsPos.addValue("desc", orderSaleDetail.get(i).getPosition().get(j).getDescription());
                            paramsPos.addValue("totalWithVat", orderSaleDetail.get(i).getPosition().get(j).getGrossValue());
                            paramsPos.addValue("totalNet", orderSaleDetail.get(i).getPosition().get(j).getNetValue());
                            paramsPos.addValue("totalPercentageDiscount", orderSaleDetail.get(i).getPosition().get(j).getPriceDiscount());
                            paramsPos.addValue("grossPrice", orderSaleDetail.get(i).getPosition().get(j).getGrossPrice());
                            paramsPos.addValue("grossPriceBase", orderSaleDetail.get(i).getPosition().get(j).getGrossPriceBase());
                            paramsPos.addValue("deliveryDate", orderSaleDetail.get(i).getPosition().get(0).getDeliveryDate());
                            paramsPos.addValue("priceProductID", orderSaleDetail.get(i).getPosition().get(j).getPriceProductID());


                            try {
                                namedParameterJdbcTemplate.update(insertPosQuery, paramsPos);
                            }  catch (Exception e) {
                                    throw new BadRequestException(e.getMessage());
                            } 
                            // New rows join the kept list so the delete step does not remove them.
                            executedPositonID.add(orderSaleDetail.get(i).getPosition().get(j).getOrderSalePositionID());

                            StoreDocReservationPositionDomainLocal storePos = new StoreDocReservationPositionDomainLocal();
                            storePos.setProductTypeID(orderSaleDetail.get(i).getPosition().get(j).getProductTypeID());
                            storePos.setProductStoreID(orderSaleDetail.get(i).getPosition().get(j).getProductStoreID());
                            storePos.setDelivery(orderSaleDetail.get(i).getPosition().get(j).getQuantity());
                            // A new position on an existing order gets a new reservation position
                            // (-1), added to the order's existing reservation document if one is
                            // found below.
                            storePos.setStoreDocReservationPositionID(-1);
                            storePos.setOrderSalePositionID(orderSaleDetail.get(i).getPosition().get(j).getOrderSalePositionID());
                            storeDocPosition.add(storePos);

                    
                    } else if (orderSaleDetail.get(i).getPosition().get(j).getPositionType() == OrderSalePositionDomain.PositionType.ptManual){
                        String insertPosQuery = ""
                            +"INSERT INTO order_position ("
                                + "id,"
                        + "name,"
                        + " net_price,"
                        + "org_net_price,"
                        + "net_price_finally,"
                        + " net_price_base,"
                        + "org_net_price_base,"
                        + " vat_id,"
                        + " order_group_id,"
                        + " product_unit_id,"
                        + " quantity,"
                        + " currency_id,"
                        + " note,"
                        + " delivery_date,"
                        + " sww,"
                        + " discount_manual,"
                        + " exchange_id,"
                        + " exchange_rate,"
                        + " exchange_display,"
                        + "org_gross_price,"
                        + "gross_price_finally, "
                        + "org_gross_price_base,"
                        + " total_percent_discount,"
                        + " gross_price,"
                        + " gross_price_base,"
                        + " total_with_vat,"
                        + "total_net"
                                + ")"
                                + "VALUES("
                                        + ":id,"
                        + ":name,"
                        + ":netPrice,"
                        + ":netPrice,"
                        + ":netPrice,"
                        + ":netPriceBase,"
                        + ":netPriceBase,"
                        + "(SELECT vat.id from vat where vat.value_vat=:vat limit 1),"
                        + ":orderGroupID,"
                        + "COALESCE((SELECT product_unit.id from product_unit where product_unit.name=':unitName'),:unitID),"
                        + ":quantity,"
                        + " :currency,"
                        + "COALESCE(:desc,''),"
                        + "COALESCE(:deliveryDate,'1899-12-30'::date),"
                        + ":pkwiu, "
                        + ":discountManual,"
                        + "(select exchange.id from exchange, exchange_name where currency_id=:currency and currency2_id=:currency and exchange.status=1 and exchange_name_id=exchange_name.id and exchange_name.name ilike'NBP'),"
                        + "(select value from exchange, exchange_name where currency_id=:currency and currency2_id=:currency and exchange.status=1 and exchange_name_id=exchange_name.id and exchange_name.name ilike'NBP'),"
                        + "(select value from exchange, exchange_name where currency_id=:currency and currency2_id=:currency and exchange.status=1 and exchange_name_id=exchange_name.id and exchange_name.name ilike'NBP'),"
                        + ":grossPrice,"
                        + ":grossPrice,"
                        + " :grossPriceBase,"
                        + " :totalPercentageDiscount,"
                        + " :grossPrice,"
                        + " :grossPriceBase,"
                        + " :totalWithVat,"
                        + " :totalNet)"
                                                
                                ;                                


                        MapSqlParameterSource paramsPos = new MapSqlParameterSource();


                        NextValIDDomain nextValPosID = dataBaseUtils.getNextValID("order_position");
                        orderSaleDetail.get(i).getPosition().get(j).setOrderSalePositionID(nextValPosID.getNextVal());
                        paramsPos.addValue("id", orderSaleDetail.get(i).getPosition().get(j).getOrderSalePositionID());
                        paramsPos.addValue("name", orderSaleDetail.get(i).getPosition().get(j).getName());
                        paramsPos.addValue("netPrice", orderSaleDetail.get(i).getPosition().get(j).getNetPrice());
                        paramsPos.addValue("vat", orderSaleDetail.get(i).getPosition().get(j).getVatRate());
                        paramsPos.addValue("orderGroupID", orderSaleDetail.get(i).getOrderSaleID());
                            // For new manual positions, the unit is resolved by name,
                            // case-insensitively, after trimming. getUnitName() must be non-null.
                            // The name must match exactly one product_unit row: queryForObject
                            // throws otherwise, and that exception is not caught here, so it ends
                            // the whole call.
                            String sqlTmp="SELECT product_unit.id from product_unit WHERE product_unit.name ilike ?";
                        paramsPos.addValue("unitID", jdbcTemplate.queryForObject(sqlTmp, Integer.class,
                                orderSaleDetail.get(i).getPosition().get(j).getUnitName().trim().toString()));
                        paramsPos.addValue("unitName", orderSaleDetail.get(i).getPosition().get(j).getUnitName().trim().toString());
                        paramsPos.addValue("quantity", orderSaleDetail.get(i).getPosition().get(j).getQuantity());
                        paramsPos.addValue("netPriceBase", orderSaleDetail.get(i).getPosition().get(j).getNetPriceBase());
                        paramsPos.addValue("discountManual", orderSaleDetail.get(i).getPosition().get(j).getPriceDiscount());
                        paramsPos.addValue("pkwiu", orderSaleDetail.get(i).getPosition().get(j).getPkwiu());
                        paramsPos.addValue("productStoreID", orderSaleDetail.get(i).getPosition().get(j).getProductStoreID());
                        paramsPos.addValue("productStoreName", orderSaleDetail.get(i).getPosition().get(j).getProductStoreName());
                        paramsPos.addValue("currency", orderSaleDetail.get(i).getCurrency().getCurrencyID());
                        paramsPos.addValue("desc", orderSaleDetail.get(i).getPosition().get(j).getDescription());
                        paramsPos.addValue("totalWithVat", orderSaleDetail.get(i).getPosition().get(j).getGrossValue());
                        paramsPos.addValue("totalNet", orderSaleDetail.get(i).getPosition().get(j).getNetValue());
                        paramsPos.addValue("totalPercentageDiscount", orderSaleDetail.get(i).getPosition().get(j).getPriceDiscount());
                        paramsPos.addValue("grossPrice", orderSaleDetail.get(i).getPosition().get(j).getGrossPrice());
                        paramsPos.addValue("grossPriceBase", orderSaleDetail.get(i).getPosition().get(j).getGrossPriceBase());
                        paramsPos.addValue("deliveryDate", orderSaleDetail.get(i).getPosition().get(0).getDeliveryDate());
                        // New manual positions on an existing order are stored with
                        // price_product_id 0.
                        paramsPos.addValue("priceProductID", new Integer(0));


                        try {
                            namedParameterJdbcTemplate.update(insertPosQuery, paramsPos);
                        }  catch (Exception e) {
                                throw new BadRequestException(e.getMessage());
                        } 
                        executedPositonID.add(orderSaleDetail.get(i).getPosition().get(j).getOrderSalePositionID());


                        }
                    else if (orderSaleDetail.get(i).getPosition().get(j).getPositionType() == OrderSalePositionDomain.PositionType.ptService){
                        String insertPosQuery = ""
                                +"INSERT INTO order_position ( "
                                + "id,"
                                + "name,"
                                + " net_price,"
                                + " org_net_price,"
                                + "net_price_finally,"
                                + " vat_id,"
                                + " order_group_id,"
                                + " product_store_id,"
                                + " product_unit_id,"
                                + " quantity,"
                                + " currency_id,"
                                + " note,"
                                + " delivery_date,"
                                + " price_product_id,"
                                + " net_price_base,"
                                + " org_net_price_base,"
                                + " total_with_vat,"
                                + " total_net, "
                                + " gross_price,"
                                + "org_gross_price ,"
                                + "gross_price_finally,"
                                + " gross_price_base,"
                                + "org_gross_price_base,"
                                + " sww,"
                                + " discount_manual,"
                                + " exchange_id,"
                                + " exchange_rate,"
                                + " exchange_display,"
                                + "total_percent_discount"
                                + ")"
                                + "VALUES("
                                        + ":id,"
                                + "(SELECT product_type.name FROM product_type WHERE product_type.id=:productTypeID),"
                                + ":netPrice,"
                                + ":netPrice,"
                                + ":netPrice,"
                                + "(SELECT vat.id from vat where vat.value_vat=:vat limit 1),"
                                + ":orderGroupID,"
                                + ":productStoreID,"
                                + "(SELECT product_unit_id FROM product_type WHERE product_type.id=:productTypeID),"
                                + ":quantity,"
                                + " :currency,"
                                + "COALESCE(:desc,''),"
                                + "COALESCE(:deliveryDate,'1899-12-30'::date),"
                                + ":priceProductID,"
                                + ":netPriceBase,"
                                + ":netPriceBase,"
                                + ":totalWithVat,"
                                + ":totalNet,"
                                + ":grossPrice,"
                                + ":grossPrice,"
                                + ":grossPrice,"
                                + ":grossPriceBase,"
                                + ":grossPriceBase,"
                                + " :pkwiu, "
                                + ":discountManual, "
                                + "(select exchange.id from exchange,exchange_name where currency_id=:currency and currency2_id=:currency and exchange.status=1 and exchange_name_id=exchange_name.id and exchange_name.name ilike'NBP'),"
                                + "(select value from exchange,exchange_name where currency_id=:currency and currency2_id=:currency and exchange.status=1 and exchange_name_id=exchange_name.id and exchange_name.name ilike'NBP'),"
                                + "(select value from exchange,exchange_name where currency_id=:currency and currency2_id=:currency and exchange.status=1 and exchange_name_id=exchange_name.id and exchange_name.name ilike'NBP'),"
                                + ":totalPercentageDiscount)"
                        ;                                


                        MapSqlParameterSource paramsPos = new MapSqlParameterSource();


                        NextValIDDomain nextValPosID = dataBaseUtils.getNextValID("order_position");
                        orderSaleDetail.get(i).getPosition().get(j).setOrderSalePositionID(nextValPosID.getNextVal());
                        paramsPos.addValue("id", orderSaleDetail.get(i).getPosition().get(j).getOrderSalePositionID());                                
                        paramsPos.addValue("productTypeID", orderSaleDetail.get(i).getPosition().get(j).getProductTypeID());
                        paramsPos.addValue("netPrice", orderSaleDetail.get(i).getPosition().get(j).getNetPrice());
                        paramsPos.addValue("vat", orderSaleDetail.get(i).getPosition().get(j).getVatRate());
                        paramsPos.addValue("curr", orderSaleDetail.get(i).getCurrency().getCurrencyID());
                        paramsPos.addValue("orderGroupID", orderSaleDetail.get(i).getOrderSaleID());
                        paramsPos.addValue("productUnitID", orderSaleDetail.get(i).getPosition().get(j).getUnitID());
                        paramsPos.addValue("quantity", orderSaleDetail.get(i).getPosition().get(j).getQuantity());
                        paramsPos.addValue("netPriceBase", orderSaleDetail.get(i).getPosition().get(j).getNetPriceBase());
                        paramsPos.addValue("discountManual", orderSaleDetail.get(i).getPosition().get(j).getPriceDiscount());
                        paramsPos.addValue("pkwiu", orderSaleDetail.get(i).getPosition().get(j).getPkwiu());
                        paramsPos.addValue("currency", orderSaleDetail.get(i).getCurrency().getCurrencyID());
                        paramsPos.addValue("desc", orderSaleDetail.get(i).getPosition().get(j).getDescription());
                        paramsPos.addValue("totalWithVat", orderSaleDetail.get(i).getPosition().get(j).getGrossValue());
                        paramsPos.addValue("totalNet", orderSaleDetail.get(i).getPosition().get(j).getNetValue());
                        paramsPos.addValue("totalPercentageDiscount", orderSaleDetail.get(i).getPosition().get(j).getPriceDiscount());
                        paramsPos.addValue("grossPrice", orderSaleDetail.get(i).getPosition().get(j).getGrossPrice());
                        paramsPos.addValue("grossPriceBase", orderSaleDetail.get(i).getPosition().get(j).getGrossPriceBase());
                        paramsPos.addValue("deliveryDate", orderSaleDetail.get(i).getPosition().get(0).getDeliveryDate());
                        paramsPos.addValue("priceProductID", orderSaleDetail.get(i).getPosition().get(j).getPriceProductID());
                        paramsPos.addValue("productStoreID", orderSaleDetail.get(i).getPosition().get(j).getProductStoreID());


                        try {
                            namedParameterJdbcTemplate.update(insertPosQuery, paramsPos);
                        }  catch (Exception e) {
                                throw new BadRequestException(e.getMessage());
                        }
                        executedPositonID.add(orderSaleDetail.get(i).getPosition().get(j).getOrderSalePositionID());
                        }


                        if (posFlag) {
                            returnDBSavePos.recordIDAfterSave = orderSaleDetail.get(i).getPosition().get(j).getOrderSalePositionID();
                            returnDBSaveList.add(returnDBSavePos);
                        }
                    }

                }
                
                
                // Every position of the order receives the first position's date. The first
                // position's date may itself be null, in which case the column is set to null.
                if(updateDeliveryDate){
                    String queryUpdateDeliveryDate="UPDATE order_position set delivery_date=:delivery_date where order_group_id="+orderSaleDetail.get(i).getOrderSaleID();
                    MapSqlParameterSource paramsUpateDeliveryDate = new MapSqlParameterSource();
                    paramsUpateDeliveryDate.addValue("delivery_date", orderSaleDetail.get(i).getPosition().get(0).getDeliveryDate());
                    namedParameterJdbcTemplate.update(queryUpdateDeliveryDate, paramsUpateDeliveryDate);
                }
                // The order's existing reservation document is looked up by order ID. When none is
                // found (or more than one), the ID keeps the default value of the new
                // StoreDocReservationDetailDomain.
                String sqlTmp="SELECT product_quantity_group.id from product_quantity_group WHERE order_group_id="+orderSaleDetail.get(i).getOrderSaleID();
                try{
                storeDoc.setStoreDocReservationID(jdbcTemplate.queryForObject(sqlTmp, Integer.class));
                }catch(DataAccessException e){
                    // order without a reservation document
                }
                storeDoc.setCompany(orderSaleDetail.get(i).getCompany());
                storeDoc.setPosition(storeDocPosition);
                storeDoc.setRecordState(DomainBase.RecordState.rsUnknown);
                com.zenreno.granum.object.storedocreservation.database.AssociatedDocDomainLocal associatedDoc
                = new com.zenreno.granum.object.storedocreservation.database.AssociatedDocDomainLocal();

                associatedDoc.setActionTypeStatus(2);
                associatedDoc.setActionID(orderSaleDetail.get(i).getOrderSaleID());
                ArrayList<com.zenreno.granum.object.storedocreservation.database.AssociatedDocDomainLocal> associatedDocList =
                        new ArrayList<com.zenreno.granum.object.storedocreservation.database.AssociatedDocDomainLocal>();
                associatedDocList.add(associatedDoc);
                storeDoc.setAssociatedDoc(associatedDocList);
                
                
                storeDoc.setOrderSaleIDDependent(Boolean.TRUE);

                // The reservation is saved only when at least one store position was updated with
                // a known reservation position, or newly inserted.
                if (!storeDoc.getPosition().isEmpty()) returnDBSaveList.addAll(storeDocReservationDB.save(storeDoc));


                // positions not sent in this request are reported as deleted and removed
                String executedPositionsIDs = dataBaseUtils.ListIntToStringDB(executedPositonID);
                String queryTmp = "SELECT id as intval FROM order_position WHERE order_group_id= " + 
                        orderSaleDetail.get(i).getOrderSaleID() + " AND id NOT IN ( " + executedPositionsIDs + " )";
                // Positions about to be deleted are read first, because after the DELETE their IDs
                // can no longer be reported.
                List <IntDomain> listIds = dataBaseUtils.getIntDomain(queryTmp);
                for(int j = 0 ; j < listIds.size(); j++ ){
                    ReturnDBSaveDomain deletePos = new ReturnDBSaveDomain();
                    deletePos.object = "OrderSaleDetailPosition";
                    deletePos.recordIDDelete =  listIds.get(j).getIntVal();
                    returnDBSaveList.add(deletePos);
                }
                    
                    
                    // This runs only when a position list was sent. It removes every position of
                    // the order that was neither updated nor inserted in this request.
                    String query = new String ("DELETE FROM order_position WHERE order_group_id= " + 
                        orderSaleDetail.get(i).getOrderSaleID() + " AND id NOT IN ( " + executedPositionsIDs + " )");
                        jdbcTemplate.update(query);
            }
            
            
            //aktualizacja wartości zamowienia
            String orderSaleUpdateSql = "SELECT order_sale_update_summary(" + orderSaleDetail.get(i).getOrderSaleID() + ");";
            jdbcTemplate.queryForObject(orderSaleUpdateSql, Integer.class);


            // The object name is set after the entry is added. This still takes effect because the
            // list holds the same object reference.
            returnDBSave.recordIDAfterSave = orderSaleDetail.get(i).getOrderSaleID();
            returnDBSaveList.add(returnDBSave);
            returnDBSave.object = "OrderSaleDetail";

            }
        }
        // After every document has been written, the reservation dependencies are derived from the
        // whole list and saved. This step needs the IDs that were written back into the domain
        // objects above.
        returnDBSaveList.addAll(storeDocReservationDB.save(storeDocReservationDependenceDB.getReservation(orderSaleDetail)));
        return returnDBSaveList;
    }

}
