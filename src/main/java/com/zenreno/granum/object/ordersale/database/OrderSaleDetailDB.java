package com.zenreno.granum.object.ordersale.database;

import com.zenreno.granum.core.CurrentMetaSettingService;
import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.DocDomain;
import com.zenreno.granum.core.domain.DocSummaryDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.filteradv.FilterAdvService;
import com.zenreno.granum.object.action.domain.ActionDetailDomain;
import com.zenreno.granum.object.dict.ActionGroupDictDomain;
import com.zenreno.granum.object.dict.CompanyDictDomain;
import com.zenreno.granum.object.dict.CurrencyDictDomain;
import com.zenreno.granum.object.dict.ProgressDictDomain;
import com.zenreno.granum.object.dict.VatDictDB;
import com.zenreno.granum.object.dict.WorkerDictDomain;
import com.zenreno.granum.object.storedocreservation.database.StoreDocReservationDependenceDB;
import com.zenreno.granum.object.storedocreservation.database.StoreDocReservationDetailDomain;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class OrderSaleDetailDB implements IObjectDataBase<OrderSaleDetailDomain> {
    @Autowired
    private CurrentMetaSettingService metaSetting;
    @Autowired
    private CurrentWorkerService currentWorker;
    @Autowired
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    @Autowired
    FilterAdvService filterAdvService;
    @Autowired
    ACLDomain ACLDomain;
    @Autowired
    private DataBaseUtils dataBaseUtils;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    IObjectDataBase<ActionDetailDomain> actionDetailDB;
    @Autowired
    IObjectDataBase<StoreDocReservationDetailDomain> storeDocReservationDB;
    @Autowired
    private StoreDocReservationDependenceDB storeDocReservationDependenceDB;
    @Autowired
    VatDictDB vatDictDB;
    private HashMap<String, String> orderByField = new HashMap<>();

    public OrderSaleDetailDB() {
        // sort keys mapped to SQL columns
        orderByField = new HashMap<>();
        orderByField.put("orderSaleID", "og.id");
        orderByField.put("dateIn", "action.date_op");
        orderByField.put("nr", "og.nr_order");
        orderByField.put("progressName", "action_progress.name");
    }


    private String queryOrderSaleDetail= "" +
            "SELECT og.id," +
            " og.note," +
            " action_progress.id as progress_id," +
            " action_progress.name as progress_name," +
            " action_progress.status as progress_status," +
            " action.date_op ," +
            " action.author_id," +
            " worker.login," +
            " worker.name as worker_name," +
            " worker.last_name," +
            " worker.status as worker_status," +
            "og.nr_order, og.delivery_number," +

            " company.id as company_id," +
            " company.company as is_company," +
            " company.company_name," +
            " company.short_name as company_short_name," +
            " company.nip," +
            " company.regon," +

            " action.action_group_id," +
            " action_group.name as action_group_name," +
            " action_group.description," +
            " action_group.action_group_no," +

            " currency.id as currency_id," +
            " currency.name as currency_name," +

            " og.receiver_name," +
            " og.receiver_street," +
            " og.receiver_nr," +
            " og.receiver_town," +
            " og.receiver_postcode," +
            " og.receiver_post_office," +
            " og.receiver_country," +
            " og.receiver_department_id," +
            " CASE" +
            "  WHEN og.receiver_department_id IS null THEN 2" +
            "       WHEN ARRAY[og.receiver_department_id] <@ owner_department.array_id THEN 0" +
            "       ELSE 1 END " +
            " AS " +
            " receiver_type  " +

            " FROM" +
            " order_group og" +
            " /*FilterAdv*/" +
            " LEFT JOIN action ON action.id=og.id" +
            " LEFT JOIN worker ON worker.id=action.author_id" +
            " LEFT JOIN action_group ON action_group.id=action.action_group_id" +
            " LEFT JOIN client ON client.id=action.client_id" +
            " LEFT JOIN department ON department.id=client.department_id" +
            " LEFT JOIN company ON company.id=department.company_id" +
            " LEFT JOIN action_progress ON action.action_progress_id=action_progress.id" +
            " LEFT JOIN currency ON currency.id = og.currency_id," +

            " (SELECT" +
            " array_agg(d.id) AS array_id" +
            " FROM company AS com, department AS d" +
            " WHERE d.company_id=com.id" +
            " AND com.meta_setting_id=%metaSettingID%) owner_department" +

            " WHERE TRUE ";

    /**
     * Two result sets, invoice-based and store-document-based, merged by UNION; both halves must
     * keep the same column count, order and types.
     */
    private String queryDocs ="" +
            "SELECT " +
            "action.id as actionID," +
            " action.action_type_id as actionTypeID," +
            "action_type.name as actionTypeName," +
            " action_type.status as actionTypeStatus," +
            " order_group.id as orderGroupID," +
            " invoice.nr as doc_nr" +
            " FROM action" +
            " LEFT JOIN action_type ON action.action_type_id = action_type.id" +
            " LEFT JOIN invoice ON invoice.id=action.id" +
            " LEFT JOIN order_group ON order_group.invoice_id=invoice.id " +
            " /*whereog.idin*/ " +
            " UNION " +
            "SELECT " +
            "action.id as actionID," +
            " action.action_type_id as actionTypeID," +
            "action_type.name as actionTypeName," +
            " action_type.status as actionTypeStatus," +
            " order_group.id as orderGroupID ," +
            "store_document.document_nr as doc_nr " +
            " FROM action" +
            " LEFT JOIN action_type ON action.action_type_id=action_type.id" +
            " LEFT JOIN store_document ON store_document.action_id=action.id" +
            " LEFT JOIN product_quantity_group ON product_quantity_group.id=store_document.id" +
            " LEFT JOIN order_group ON order_group.id=product_quantity_group.order_group_id " +
            " /*whereog.idin*/ ";

    /**
     * Maps one row of queryDocs; column labels here must match the aliases in both SELECT lists.
     */
    private class AssociatedDocDomainRowMapper implements RowMapper<AssociatedDocDomainLocal> {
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
     * Maps one row of queryOrderSaleDetail into the order header with author, company, action
     * group, currency, progress and recipient.
     */
    private class OrderSaleRowMapper implements RowMapper<OrderSaleDetailDomain> {

        @Override
        public OrderSaleDetailDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {
            OrderSaleDetailDomain orderSaleDetail = new OrderSaleDetailDomain();

            // getInt returns 0 for SQL NULL, so missing joined rows give ids of 0 rather than null
            // in the objects built below.
            orderSaleDetail.setDateIn(rs.getTimestamp("date_op"));

            //author
            WorkerDictDomain author = new WorkerDictDomain(
                    rs.getInt("author_id"),
                    rs.getString("login"),
                    rs.getString("worker_name"),
                    rs.getString("last_name"),
                    rs.getInt("worker_status")
            );
            orderSaleDetail.setAuthor(author);

            //number
            orderSaleDetail.setNr(rs.getString("nr_order"));
            // getString returns null for SQL NULL; wasNull converts it to an empty string so
            // callers never see a null order number.
            if(rs.wasNull()) orderSaleDetail.setNr("");

            //numer dostawy
            orderSaleDetail.setDeliveryNumber(rs.getString("delivery_number"));
            if(rs.wasNull()) orderSaleDetail.setDeliveryNumber("");

            //client
            CompanyDictDomain company = new CompanyDictDomain(
                    rs.getInt("company_id"),
                    rs.getString("company_name"),
                    rs.getString("company_short_name"),
                    rs.getInt("is_company"),
                    rs.getString("nip"),
                    rs.getString("regon")
            );
            orderSaleDetail.setCompany(company);

            //action_group
            ActionGroupDictDomain actionGroup = new ActionGroupDictDomain();
            actionGroup.setActionGroupID(rs.getInt("action_group_id"));
            actionGroup.setName(rs.getString("action_group_name"));
            actionGroup.setDesc(rs.getString("description"));
            // wasNull here refers to description, the column read just before, so only a null
            // description becomes empty.
            if(rs.wasNull()) actionGroup.setDesc("");

            //Documents number set
            actionGroup.setNr(rs.getString("action_group_no"));

            orderSaleDetail.setActionGroup(actionGroup);

            //currency
            CurrencyDictDomain currency = new CurrencyDictDomain(
                    rs.getInt("currency_id"),
                    rs.getString("currency_name")
            );
            orderSaleDetail.setCurrency(currency);

            //id
            orderSaleDetail.setOrderSaleID(rs.getInt("id"));

            //note
            orderSaleDetail.setDescription(rs.getString("note"));

            //progress
            ProgressDictDomain progress = new ProgressDictDomain();
            progress.setProgressID(rs.getInt("progress_id"));
            progress.setName(rs.getString("progress_name"));
            progress.setStatus(rs.getInt("progress_status"));
            orderSaleDetail.setProgress(progress);

            //recipient
            OrderSaleRecipientDomainLocal recipient = new OrderSaleRecipientDomainLocal();
            recipient.setName(rs.getString("receiver_name"));
            if(rs.wasNull()) recipient.setName("");
            recipient.setStreet(rs.getString("receiver_street"));
            if(rs.wasNull()) recipient.setStreet("");
            recipient.setNr(rs.getString("receiver_nr"));
            if(rs.wasNull()) recipient.setNr("");
            recipient.setTown(rs.getString("receiver_town"));
            if(rs.wasNull()) recipient.setTown("");
            recipient.setPostcode(rs.getString("receiver_postcode"));
            if(rs.wasNull()) recipient.setPostcode("");
            recipient.setPostOffice(rs.getString("receiver_post_office"));
            if(rs.wasNull()) recipient.setPostOffice("");
            recipient.setCountry(rs.getString("receiver_country"));
            if(rs.wasNull()) recipient.setCountry("");
            recipient.setDepartmentID(rs.getInt("receiver_department_id"));
            // A null column and a stored 0 are both turned into null, so callers only test for
            // null to know no receiver department is set.
            if(rs.wasNull()||recipient.getDepartmentID().equals(0)) recipient.setDepartmentID(null);
            recipient.setTypeRecipientAddress(rs.getInt("receiver_type"));

            orderSaleDetail.setRecipient(recipient);
            return orderSaleDetail;
        }
    }

    /**
     * Positions come from order_pos; the /og.ids/ marker has no asterisks, unlike the other
     * placeholders, so its replacement must target this exact text.
     */
    private String queryOrderSalePosition= "" +
            "SELECT *, " +
            "(SELECT product_store.name from product_store WHERE w.product_store_id=product_store.id) as productStoreName ," +
            "product_unit.name as productUnitName ," +
            "product_unit.id as product_unit_id," +
            "order_position.delivery_date," +
            "cast(vat.value_vat as numeric) as vat_rate,vat.status as vat_status, w.vat_id , " +
            "order_position.sww as pkwiu " +
            ",(SELECT type from product_type where product_type.id=w.product_type_id) as type," +
            "(SELECT price_type.id FROM price_type,price_product WHERE price_type.id=price_product.price_type_id AND price_product.id=w.price_product_id) as price_type_id, " +
            "(SELECT price_type.name FROM price_type,price_product WHERE price_type.id=price_product.price_type_id AND price_product.id=w.price_product_id) as price_type_name " +
            "FROM order_pos( /og.ids/ ) as w, product_unit,order_position,vat " +
            "WHERE w.product_unit_id=product_unit.id AND w.row_id=order_position.id AND w.vat_id=vat.id ";

    /**
     * Maps one order_pos row; position type is set in steps, and a later step overrides an earlier
     * one.
     */
    private class OrderSalePositionRowMapper implements RowMapper<OrderSalePositionDomain>{

        @Override
        public OrderSalePositionDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {

            // A fresh DocDomain supplies the calculation type and precision used both for the
            // position and for choosing the discount column below.
            DocDomain domain = new DocDomain();
            OrderSalePositionDomain orderSalePositionList = new OrderSalePositionDomain(domain.getTypeCalc(), domain.getCalculationPrecision());
            orderSalePositionList.setOrderSalePositionID(rs.getInt("row_id"));
            orderSalePositionList.setOrderSaleID(rs.getInt("action_id"));
            orderSalePositionList.setProductTypeID(rs.getInt("product_type_id"));
            orderSalePositionList.setName(rs.getString("product_name"));
            orderSalePositionList.setCode(rs.getString("product_code"));
            orderSalePositionList.setUnitName(rs.getString("productUnitName"));
            // A null product_store_id leaves the name null too (the subquery finds no row), so
            // either check marks the position as manual.
            orderSalePositionList.setDescription(rs.getString("product_note"));
            orderSalePositionList.setProductStoreName(rs.getString("productStoreName"));
            orderSalePositionList.setProductStoreID(rs.getInt("product_store_id"));
            // Reads getProductStoreID right after getInt; wasNull refers to product_store_id, the
            // last column read.
            if (rs.wasNull() || orderSalePositionList.getProductStoreName() == null)
                orderSalePositionList.setPositionType(OrderSalePositionDomain.PositionType.ptManual);
            orderSalePositionList.setDeliveryDate(rs.getDate("delivery_date"));
            orderSalePositionList.setVatRate(rs.getBigDecimal("vat_rate"));
            orderSalePositionList.setVatStatus(rs.getInt("vat_status"));
            orderSalePositionList.setVatID(rs.getInt("vat_id"));
            orderSalePositionList.setNetPrice(rs.getBigDecimal("net_price"));
            orderSalePositionList.setNetPriceBase(rs.getBigDecimal("net_price_base"));
            orderSalePositionList.setVatValue(rs.getBigDecimal("vat_value"));
            orderSalePositionList.setQuantity(rs.getBigDecimal("quantity"));
            orderSalePositionList.setNetPriceDiscountValue(rs.getBigDecimal("net_price_discount_value"));
            orderSalePositionList.setNetValue(rs.getBigDecimal("net_value"));
            orderSalePositionList.setGrossPrice(rs.getBigDecimal("gross_price"));
            orderSalePositionList.setGrossPriceBase(rs.getBigDecimal("gross_price_base"));
            orderSalePositionList.setGrossValue(rs.getBigDecimal("gross_value"));
            orderSalePositionList.setPriceProductID(rs.getInt("price_product_id"));

            orderSalePositionList.setPriceTypeID(rs.getInt("price_type_id"));
            orderSalePositionList.setPriceTypeName(rs.getString("price_type_name"));

            orderSalePositionList.setUnitID(rs.getInt("product_unit_id"));

            // Store id 1 with no price product is treated as manual; the pkwiu column fills both
            // Cn and Pkwiu.
            if (orderSalePositionList.getProductStoreID().equals(1)) {

                if (orderSalePositionList.getPriceProductID().equals(0)) {
                    orderSalePositionList.setPositionType(OrderSalePositionDomain.PositionType.ptManual);
                    orderSalePositionList.setCn(rs.getString("pkwiu"));
                    orderSalePositionList.setPkwiu(rs.getString("pkwiu"));
                }
            }

            // type comes through getObject, so equals(0) and equals(1) hold only if the driver
            // returns an Integer; any other value keeps the type set earlier.
            Object type = rs.getObject("type");
            if(type != null){
                // Type 0 is a stored good: the pkwiu column goes into Cn and Pkwiu is cleared.
                if(type.equals(0)){
                    orderSalePositionList.setPositionType(OrderSalePositionDomain.PositionType.ptStore);
                    orderSalePositionList.setCn(rs.getString("pkwiu"));
                    orderSalePositionList.setPkwiu("");
                }else if(type.equals(1)){
                    orderSalePositionList.setPositionType(OrderSalePositionDomain.PositionType.ptService);
                    orderSalePositionList.setPkwiu(rs.getString("pkwiu"));
                    orderSalePositionList.setCn("");
                }
            }
            orderSalePositionList.setGrossPriceDiscountValue(rs.getBigDecimal("gross_price_discount_value"));
            // Net calculation reads net_price_discount, otherwise gross_price_discount; the gross
            // discount value is read in both cases.
            if (domain.getTypeCalc() == DocDomain.TypeCalc.tcNet) {
                orderSalePositionList.setPriceDiscount(rs.getBigDecimal("net_price_discount"));
            } else {
                orderSalePositionList.setPriceDiscount(rs.getBigDecimal("gross_price_discount"));
            }
            return orderSalePositionList;
        }
    }

    private String querySummary= "" +
            "SELECT *, cast(vat.value_vat as numeric) as vat, vat.status " +
            "FROM order_sum( /*og.ids*/ ) as w, vat " +
            "WHERE w.vat_id=vat.id ";

    /**
     * Maps one summary row per order and VAT rate; status comes from vat.status selected above.
     */
    private class DocSummaryDomainRowMapper implements RowMapper<DocSummaryDomain> {

        @Override
        public DocSummaryDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {

            DocDomain domain = new DocDomain();
            DocSummaryDomain docSummaryDomain = new DocSummaryDomain(domain.getTypeCalc(), domain.getCalculationPrecision());

            docSummaryDomain.setActionID(rs.getInt("action_id"));
            docSummaryDomain.setVatRate(rs.getBigDecimal("vat"));
            docSummaryDomain.setVatValue(rs.getBigDecimal("vat_value"));
            docSummaryDomain.setVatStatus(rs.getInt("status"));
            docSummaryDomain.setNetValue(rs.getBigDecimal("net_value"));
            docSummaryDomain.setGrossValue(rs.getBigDecimal("gross_value"));
            docSummaryDomain.setNetValueBase(rs.getBigDecimal("net_value_base"));
            docSummaryDomain.setGrossValueBase(rs.getBigDecimal("gross_value_base"));

            return docSummaryDomain;
        }
    }


    /**
     * Przyjmuje obiekt zamówienia sprzeddaży do zapisywania
     *
     * @param orderSaleDetail
     */
    @Override
    public List<ReturnDBSaveDomain> save(OrderSaleDetailDomain orderSaleDetail) {

        List<OrderSaleDetailDomain> orderSaleDetailList = new ArrayList<>();
        orderSaleDetailList.add(orderSaleDetail);

        List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<>();
        returnDBSaveList = save(orderSaleDetailList);

        return returnDBSaveList;
    }

}
