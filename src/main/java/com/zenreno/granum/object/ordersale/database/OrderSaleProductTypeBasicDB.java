package com.zenreno.granum.object.ordersale.database;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvService;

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
public class OrderSaleProductTypeBasicDB
    implements
    IObjectDataBase<OrderSaleProductTypeBasicDomain> {
    /**
     * Maps each public sort key to the SQL expression placed after ORDER BY. A key that is missing
     * here is rejected with BadRequestException, so only these expressions reach the query text.
     */
    private HashMap<String, String> orderByField = new HashMap<>();
    public OrderSaleProductTypeBasicDB() {
        orderByField = new HashMap<>();
        orderByField.put("productTypeID" , "pt.id");
        orderByField.put("name" , "NAME");
        orderByField.put("code" , "code");
        orderByField.put("unitName" , "pu.NAME");
        orderByField.put("quantity" , "sum(quantity.quantity)");
        orderByField.put("netPrice" , "pp.net_price");
        orderByField.put("grossPrice" , "pp.gross_price");
    }

    private String queryTemplate = 
        "SELECT " +
        "pt.id AS product_type_id " +
        ",(CASE " +
        "WHEN (SELECT worker.STATUS FROM worker WHERE worker.id = /*current_worker*/) = 5 " +
        "THEN " +
        "(COALESCE(pon_worker_rel.NAME, pon_all.NAME, pt.NAME)) " +
        "ELSE pt.NAME END ) AS NAME " +
        ",(CASE " +
        " WHEN (SELECT worker.STATUS FROM worker WHERE worker.id = /*current_worker*/) = 5 " +
        "THEN (COALESCE(pon_worker_rel.short_name, pon_all.short_name, pt.barcode)) " +
        "ELSE pt.barcode END ) AS code " +
        ",pt.barcode2 as barcode" +
        ",pt.type " +
        ",pt.vat_id " +
        ",pu.NAME AS unit_name " +
        ",sum(quantity.quantity) AS quantity " +
        ",pp.net_price as net_price " +
        ",pp.gross_price as gross_price " +
        ",pt.date_plan_delivery AS product_type_plan_delivery " +
        ",currency.name as currency_name " +
        ",cast(vat.value_vat as numeric) as vat_rate " +
        ",COALESCE(com_product_package.quantity_pcb, ppc.quantity, 0.001) AS pcb  " +
        ",COALESCE(com_product_package.quantity, - 1) AS packageQuantity " +
        " , COALESCE(pt_attach.attach_count,0) AS attachCount " +
        ",COALESCE(pt_attach_main_photo.main_photo,0) AS main_photo " +
        "FROM price_product pp " +
        " /*acl_pt*/ " +
        " /*external*/ " +
        ",product_type pt " +
        " /*FilterAdv*/ " +
        "LEFT JOIN vat on vat.id=pt.vat_id " +
        " LEFT JOIN (SELECT ptc.id, count(pta.id) AS attach_count FROM product_type AS ptc, product_type_attachment AS pta WHERE ptc.id=pta.product_type_id GROUP BY ptc.id) " +
        "AS pt_attach ON (pt_attach.id=pt.id) " +
        " LEFT JOIN ( " +
        "SELECT pta.product_type_id, -1 AS main_photo " +
        "FROM product_type_attachment AS pta " +
        "WHERE pta.main_photo=-1" + 
        "             ) AS pt_attach_main_photo ON (pt_attach_main_photo.product_type_id = pt.id) " +
        "LEFT JOIN (SELECT psg.product_type_id, sum(psg.quantity) quantity FROM product_store_group psg " +
        " /*acl_ps*/ " +        
        ", product_store ps " +
        "WHERE psg.product_store_id=ps.id " +
        "AND CASE " +
        "WHEN (SELECT worker.status FROM worker WHERE worker.id=/*current_worker*/)= 5 " +
        "THEN ps.external=-1 " +
        "ELSE TRUE END " +
        " /*ps_and*/ " +
        " /*and_ps*/ " +
        "GROUP BY psg.product_type_id ) as " +
        " quantity on pt.id=quantity.product_type_id " +
        "LEFT JOIN (SELECT pon.product_type_id, pon.NAME, pon.short_name FROM product_other_name pon, department dep, client c, worker w, company com " +
        "WHERE pon.company_id = com.id " +
        "AND pon.company_id = dep.company_id " +
        "AND dep.id = c.department_id " +
        "AND c.related_worker_id = w.id " +
        "AND w.id =/*current_worker*/ ) AS pon_worker_rel ON pt.id = pon_worker_rel.product_type_id " +
        "LEFT JOIN product_package_content ppc ON (pt.id=ppc.product_type_id AND ppc.pcb=-1) " +
        "LEFT JOIN (SELECT ppc.product_type_id,ppc.quantity,  " +
        " " +
        "ppc_pcb.product_type_id AS product_type_pcb_id, " +
        "ppc_pcb.quantity AS quantity_pcb " +
        " " +
        "FROM company AS com " +
        " " +
        "LEFT JOIN product_package AS pp_pcb " +
        " ON (com.product_package_pcb_id=pp_pcb.id) " +
        " " +
        "LEFT JOIN  " +
        " " +
        "product_package_content AS ppc_pcb " +
        " ON (pp_pcb.id=ppc_pcb.product_package_id), " +
        " " +
        "product_package AS pp " +
        ", product_package_content AS ppc " +
        "WHERE com.id = /*currentWorker_getCompanyID*/ " +
        "AND com.product_package_id=pp.id " +
        
        "AND pp.id=ppc.product_package_id " +
        
        ") AS com_product_package	ON (com_product_package.product_type_id=pt.id " +
        "AND (com_product_package.product_type_pcb_id=pt.id OR com_product_package.product_type_pcb_id IS NULL)) " +
        "LEFT JOIN (SELECT pon.product_type_id, pon.NAME, pon.short_name FROM product_other_name pon WHERE pon.company_id IS NULL) AS pon_all ON pt.id = pon_all.product_type_id " +
        "LEFT JOIN product_unit pu ON pt.product_unit_id = pu.id, " +
        "( " +
        "SELECT COALESCE(com.price_type_id, dpt.id) AS id " +
        "FROM worker AS w " +
        "LEFT JOIN client AS cl ON (w.id = cl.related_worker_id) " +
        "LEFT JOIN department AS d ON (cl.department_id = d.id) " +
        "LEFT JOIN company AS com ON (d.company_id = com.id), " +
        "((SELECT id FROM price_type WHERE show = - 1 ORDER BY id) UNION ALL (SELECT min(id) FROM price_type) LIMIT 1 ) dpt " +
        "WHERE w.id = /*current_worker*/ " +
        ") AS pty " +
        "LEFT JOIN price_type ON price_type.id=pty.id " +
        "LEFT JOIN currency ON currency.id = price_type.currency_id " +
        
        "WHERE pt.id = pp.product_type_id AND pp.price_type_id = pty.id AND pp.net_price > 0 " +
        
        " /*and*/ " +
        "GROUP BY pt.id,pt.type,pt.vat_id,pon_worker_rel.NAME,pon_all.NAME, pt.NAME, pon_worker_rel.short_name, pon_all.short_name, pt.barcode, pt.barcode2, pu.NAME, pp.net_price, pp.gross_price, pt.date_plan_delivery, currency.name, vat.value_vat,ppc.quantity,ppc.pcb " +
        " ,com_product_package.quantity_pcb ,com_product_package.quantity " +
        ",attachCount " +
        ",main_photo ";

    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private DataBaseUtils dataBaseUtils;

    @Autowired
    ACLDomain ACLDomain;

    @Autowired
    CurrentWorkerService currentWorker;

    @Autowired
    FilterAdvService filterAdvService;

    /**
     * getInt and getDouble return 0 for SQL NULL, so missing stock, VAT, plan delivery or
     * attachment data arrive as 0, not null.
     */
    private class ProductTypeBasicRowMapper
        implements
        RowMapper<OrderSaleProductTypeBasicDomain> {
        @Override
        public OrderSaleProductTypeBasicDomain mapRow(ResultSet rs , int rowNumber)
            throws SQLException {
            OrderSaleProductTypeBasicDomain productTypeBasic = new OrderSaleProductTypeBasicDomain();
            productTypeBasic.setProductTypeID(rs.getInt("product_type_id"));
            // For a worker whose status is 5, NAME is the company-specific alternative name
            // reached through the worker's client record, then the alternative name with no
            // company, then the product's own name. Other workers get the product's name.
            productTypeBasic.setName(rs.getString("NAME"));
            // code follows the same status-5 chain using short names and falls back to pt.barcode,
            // while barcode is read from the separate barcode2 column.
            productTypeBasic.setCode(rs.getString("code"));
            productTypeBasic.setBarcode(rs.getString("barcode"));
            // wasNull refers to the barcode just read, so a NULL barcode2 becomes an empty string.
            if (rs.wasNull())
                productTypeBasic.setBarcode("");
            // 0 maps to ptStore and 1 to ptService, and any other value leaves positionType null.
            // A NULL type reads as 0, so it becomes ptStore.
            Integer type = rs.getInt("type");
            if (type.equals(0))
                productTypeBasic.setPositionType("ptStore");
            else if (type.equals(1))
                productTypeBasic.setPositionType("ptService");
            productTypeBasic.setVatID(rs.getInt("vat_id"));
            productTypeBasic.setUnitName(rs.getString("unit_name"));
            // Stock is the sum of product_store_group quantities over stores that pass the ACL
            // join and any store conditions. For status-5 workers only stores with external = -1
            // count. A product with no matching stock rows reads as 0.0.
            productTypeBasic.setQuantity(rs.getDouble("quantity"));
            productTypeBasic.setNetPriceBase(rs.getDouble("net_price"));
            productTypeBasic.setGrossPriceBase(rs.getDouble("gross_price"));
            productTypeBasic
                .setPlanDelivery(rs.getInt("product_type_plan_delivery"));
            productTypeBasic.setCurrencyName(rs.getString("currency_name"));
            productTypeBasic.setVatRate(rs.getBigDecimal("vat_rate"));
            // pcb takes the company PCB package quantity, else the product's package content
            // flagged pcb = -1, else 0.001. packageQuantity takes the company package content
            // quantity, else -1. Example: no company package and no pcb content gives pcb 0.001
            // and packageQuantity -1.
            productTypeBasic.setPcb(rs.getBigDecimal("pcb"));
            productTypeBasic
                .setPackageQuantity(rs.getBigDecimal("packageQuantity"));
            productTypeBasic.setAttachCount(rs.getInt("attachCount"));
            // -1 when the product has an attachment with main_photo = -1, otherwise 0 from the
            // COALESCE.
            productTypeBasic.setMainPhoto(rs.getInt("main_photo"));

            return productTypeBasic;
        }

    }

    /**
     * filterAdvPart must be non-null. An empty list leaves the filter join and store-name markers
     * as inert comments. Parts named fProductStoreName with operator fokEqual and a value also
     * narrow the stock subquery to stores whose name matches through ilike, bound as ? parameters.
     * Every part, including these, goes to FilterAdvService as well.
     */
    @Override
    public List<OrderSaleProductTypeBasicDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart
        , String orderByFieldKey
        , String orderByDirect
        , Integer limit
        , Integer offset) {
        String query = queryTemplate;
        // String.replace swaps every occurrence of the marker, and the template holds several. The
        // worker's company ID must be non-null, or toString throws.
        query = query.replace("/*current_worker*/", currentWorker.getWorkerID().toString()+"");
        query = query.replace("/*currentWorker_getCompanyID*/", currentWorker.getWorker().getCompanyID().toString()+"");

        // The ACL fragments are followed by an alias and ON clause, so they join in as relations.
        // They limit price rows by product type and stock rows by store.
        query = query.replace("/*acl_pt*/", ACLDomain.CustomFilterRecord_ProductStorePT() + " as acl_pt ON acl_pt.product_type_id=pp.product_Type_id");
        query = query.replace("/*acl_ps*/", ACLDomain.CustomFilterRecord_ProductStorePS() + " as acl_ps on acl_ps.id=psg.product_store_id");

        // A null or empty key means no ORDER BY. With a key, orderByDirect must be non-null, and
        // any value other than DESC, in any case, sorts ascending. For example, netPrice with desc
        // gives ORDER BY pp.net_price DESC.
        if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
            String obValue = orderByField.get(orderByFieldKey);

            if (obValue == null)
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " +
                    getOrderByFieldKey().toString());

            String orderByD = "";
            if (orderByDirect.equalsIgnoreCase("DESC"))
                orderByD = "DESC";
            else
                orderByD = "ASC";

            query = query + " ORDER BY " + obValue + " " + orderByD + " ";
        }
        // limit -1 means no paging. limit is unboxed for the comparison, so it must be non-null.
        // Replacing markers after this append still works because the markers sit inside the
        // template, not at its end.
        if (limit != -1)
            query = query + " LIMIT " + limit + " OFFSET " + offset;        
        
        List<Object> psNameParams = new ArrayList<Object>();
        if (filterAdvPart.size() > 0) {
            String temp = "";
            for (int i = 0; i < filterAdvPart.size(); i++) {
                if (filterAdvPart.get(i).getPartInternalName()
                    .equals("fProductStoreName")
                    && filterAdvPart.get(i).getOperatorKindName()
                        .equals("fokEqual")
                    && filterAdvPart.get(i).getValue1() != null) {
                    // The ? placeholders are appended in the same order as psNameParams, which is
                    // the order in which JdbcTemplate binds them.
                    temp = temp + "AND ps.name ilike ? ";
                    psNameParams.add(String.valueOf(filterAdvPart.get(i).getValue1()));
                }
            }
            query = query.replace("/*and_ps*/", temp);
            String filterAdvStr = filterAdvService
                .filterReturnSql("StandardFilterProductType", filterAdvPart);
            // The filter SQL must yield an id column. The inner join keeps only product types it
            // lists.
            query = query.replace("/*FilterAdv*/",
                " INNER JOIN (" + filterAdvStr + ") AS fadv ON pt.id = fadv.id");
        }

        List<OrderSaleProductTypeBasicDomain> productTypeBasicList;
        if (psNameParams.isEmpty())
            productTypeBasicList = jdbcTemplate.query(query,
                new ProductTypeBasicRowMapper());
        else
            productTypeBasicList = jdbcTemplate.query(query,
                psNameParams.toArray(), new ProductTypeBasicRowMapper());

        return productTypeBasicList;
    }
    
    /**
     * Runs the same query, optionally restricted by store externality. "true" keeps products with
     * an active product_store_group row in a store with external = -1 and counts stock only in
     * such stores. "false" does the same with external = 0. null applies neither. Store-name
     * filter parts are not turned into ilike clauses here, and no parameters are bound.
     */
    public List<OrderSaleProductTypeBasicDomain> getByProductStoreExternal(String productStoreExternal,
                                         List<FilterAdvPart> filterAdvPart
                                         , String orderByFieldKey
                                         , String orderByDirect
                                         , Integer limit
                                         , Integer offset) {
        String query = queryTemplate;
        query = query.replace("/*current_worker*/", currentWorker.getWorkerID().toString()+"");
        query = query.replace("/*currentWorker_getCompanyID*/", currentWorker.getWorker().getCompanyID().toString()+"");

        query = query.replace("/*acl_pt*/", ACLDomain.CustomFilterRecord_ProductStorePT() + " as acl_pt ON acl_pt.product_type_id=pp.product_Type_id");
        query = query.replace("/*acl_ps*/", ACLDomain.CustomFilterRecord_ProductStorePS() + " as acl_ps on acl_ps.id=psg.product_store_id");
        
        //limit do produktów, które są w zewnętrznych magazynach
        if(productStoreExternal!= null){
            if(productStoreExternal.equalsIgnoreCase("true")){
                query = query.replace("/*external*/", " ,(SELECT distinct psg.product_type_id FROM product_store_group AS psg, product_store AS ps " +
                        "WHERE ps.id=psg.product_store_id " +
                        "AND psg.active=-1 AND ps.external=-1) AS ps_external ");
                query = query.replace("/*and*/", " AND pt.id=ps_external.product_type_id ");
                query = query.replace("/*ps_and*/", " and ps.external=-1 ");
            }
            else if(productStoreExternal.equalsIgnoreCase("false")){
                query = query.replace("/*external*/", " ,(SELECT distinct psg.product_type_id FROM product_store_group AS psg, product_store AS ps " +
                        "WHERE ps.id=psg.product_store_id " +
                        "AND psg.active=-1 AND ps.external=0) AS ps_external ");
            }
            query = query.replace("/*and*/", "AND pt.id=ps_external.product_type_id");
            query = query.replace("/*ps_and*/", " and ps.external=0 ");
        }
        
        if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
            String obValue = orderByField.get(orderByFieldKey);
            
            if(obValue == null)
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
        
            String orderByD = "";
            if(orderByDirect.equalsIgnoreCase("DESC"))
                orderByD = "DESC";
            else
                orderByD = "ASC";
        
            query = query +  " ORDER BY " + obValue + " " + orderByD + " ";
        }
        if(limit != -1)
            query = query + " LIMIT " + limit +" OFFSET " + offset;
        if (filterAdvPart.size() > 0){
            String filterAdvStr = filterAdvService.filterReturnSql("StandardFilterProductType", filterAdvPart);
            query = query.replace("/*FilterAdv*/", " INNER JOIN (" + filterAdvStr + ") AS fadv ON pt.id = fadv.id");
        }
                
        List<OrderSaleProductTypeBasicDomain> productTypeBasicList = jdbcTemplate.query(query, new ProductTypeBasicRowMapper());
        
        return  productTypeBasicList;
    }

    /**
     * Joins the IDs into an IN list, for example [3, 8] gives pt.id in (3,8). No advanced filter
     * or store-name clause is applied. Sorting and paging follow the same rules as getByFilterAdv.
     */
    @Override
    public List<OrderSaleProductTypeBasicDomain> getByID(List<Integer> recordID
        , String orderByFieldKey
        , String orderByDirect
        , Integer limit
        , Integer offset) {
        String selectID = "";
        for (int i = 0; i < recordID.size(); i++) {
            if (i > 0)
                selectID = selectID + ",";

            selectID = selectID + String.valueOf(recordID.get(i));
        }

        String query = queryTemplate;
        query = query.replace("/*current_worker*/", currentWorker.getWorkerID().toString());
        query = query.replace("/*currentWorker_getCompanyID*/", currentWorker.getWorker().getCompanyID().toString());
        query = query.replace("/*acl_pt*/", ACLDomain.CustomFilterRecord_ProductStorePT() + " as acl_pt ON acl_pt.product_type_id=pp.product_Type_id");
        query = query.replace("/*acl_ps*/", ACLDomain.CustomFilterRecord_ProductStorePS() + " as acl_ps on acl_ps.id=psg.product_store_id");
        query = query.replace("/*and*/", " and pt.id in (" + selectID + ") ");

        if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
            String obValue = orderByField.get(orderByFieldKey);

            if (obValue == null)
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " +
                    getOrderByFieldKey().toString());

            String orderByD = "";
            if (orderByDirect.equalsIgnoreCase("DESC"))
                orderByD = "DESC";
            else
                orderByD = "ASC";

            query = query + " ORDER BY " + obValue + " " + orderByD + " ";
        }
        if (limit != -1)
            query = query + " LIMIT " + limit + " OFFSET " + offset;

        List<OrderSaleProductTypeBasicDomain> productTypeBasicList = jdbcTemplate.query(query,
            new ProductTypeBasicRowMapper());

        return productTypeBasicList;
    }

    /**
     * Throws NotFoundException for a null or unknown ID. Otherwise it delegates with an empty sort
     * key, so no ORDER BY, and with limit 1 and offset 0. The result can still be empty, because
     * the existence check ignores price, price type and ACL.
     */
    @Override
    public List<OrderSaleProductTypeBasicDomain> getByID(Integer recordID) {

        if (verifyParameter(recordID) == false) {
            throw new NotFoundException(
                "Nie znaleziono zasobu o product_type.ID: " + recordID);
        }
        List<Integer> list = new ArrayList<Integer>();
        list.add(recordID);
        String str = new String("");
        return getByID(list , str , str , 1 , 0);
    }

    /**
     * Loads every product_type id and scans them in a loop for actionID. Returns false for null or
     * when no id matches, and the work grows with the table on every call.
     */
    private Boolean verifyParameter(Integer actionID) {
        Boolean bool = false;
        String queryActionID;
        if (actionID != null) {
            queryActionID = "select id as intval from product_type";
            List<IntDomain> actionIDList = new ArrayList<IntDomain>();
            actionIDList = this.dataBaseUtils.getIntDomain(queryActionID);
            if (!(actionIDList.isEmpty())) {
                for (int i = 0; i < actionIDList.size(); i++) {
                    if (actionID.equals(actionIDList.get(i).getIntVal())) {
                        bool = true;
                        break;
                    }
                }
            }

            return bool;
        }
        return false;
    }

    /**
     * Returns a new list of the allowed sort keys in HashMap iteration order, which is
     * unspecified. It also feeds the BadRequestException message.
     */
    @Override
    public List<String> getOrderByFieldKey() {
        return new ArrayList<String>(orderByField.keySet());
    }

    /**
     * The class only reads: both save overloads, verifyIntegrity and both deleteByID overloads
     * throw UnsupportedOperationException.
     */
    @Override
    public List<ReturnDBSaveDomain> save(OrderSaleProductTypeBasicDomain domain) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> save(List<OrderSaleProductTypeBasicDomain> domain) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<OrderSaleProductTypeBasicDomain> domain) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }
    @Override
    public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }
}
