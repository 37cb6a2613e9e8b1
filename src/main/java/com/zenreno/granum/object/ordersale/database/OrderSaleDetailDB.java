/*
 * Reads, saves and deletes sale orders kept as an order_group header with order_position rows,
 * where each header shares its id with an action row handled by actionDetailDB. save marks each
 * order as insert or update from the sign of its id. verifyIntegrity and its verify* helpers then
 * fill in missing companies, prices, VAT rates, currency, delivery date and recipient while
 * collecting problems, and only a clean batch is written: action first, then header and positions,
 * store reservation and the stored summary. getByID and getByFilterAdv run one header query with
 * the ACL filter, optional sort and limit, after which LoadOrderSaleDetail attaches documents,
 * positions, actions and VAT totals fetched in batches for all returned ids. deleteByID removes
 * reservations, positions, headers and finally actions, so dependent rows go before the rows they
 * point at.
 */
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
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;
import com.zenreno.granum.core.domain.DocPositionDomain;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.NextValIDDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.exception.BadRequestIntegrityException;
import com.zenreno.granum.core.exception.ForbiddenException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.object.action.domain.ActionTypeDictDomainLocal;
import com.zenreno.granum.object.action.domain.EmployeeDictDomainLocal;
import com.zenreno.granum.object.dict.ToDoStatusDictDomain;
import com.zenreno.granum.object.dict.VatDictDomain;
import com.zenreno.granum.object.ordersale.OutputExitCodeOrdersale;
import com.zenreno.granum.object.storedocreservation.database.StoreDocReservationPositionDomainLocal;
import com.zenreno.granum.object.todo.domain.ToDoDetailDomain;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

/**
 * Repository that saves sale order headers (order_group) together with their positions
 * (order_position). It also keeps the linked store reservation documents in step with the order.
 * Every write goes through the injected JDBC templates, so each statement below runs against the
 * live tables in the order written.
 * Repository for order sale details, which checks and completes positions against the database
 * before they are used.
 * Order sale detail database access, including the integrity checks run
 * before inserting and before updating order sale detail records, which
 * validate the recipient against the company and its departments.
 */
@Repository
public class OrderSaleDetailDB implements IObjectDataBase<OrderSaleDetailDomain> {
    /*
     * The pieces this class was merged from wrote some of its declarations in other forms, which
     * cannot stand twice in one class; they are kept here as written:
    public class OrderSaleDetailDB implements IObjectDataBase<OrderSaleDetailDomain>{
    public class OrderSaleDetailDB implements IObjectDataBase<OrderSaleDetailDomain>
     */
    // Inject metaID
    @Autowired
    private CurrentMetaSettingService metaSetting;
    /**
     * Supplies the id of the logged-in worker. verifyIntegrity reads that worker's status and
     * default price type with it, and verifyPositions uses it to pick the default price type when
     * it has to find or create a price_product row for a position.
     */
    @Autowired
    private CurrentWorkerService currentWorker;
    /**
     * Runs the statements written with named :parameters, that is the order_group and
     * order_position inserts and updates in save. Every other query in this class goes through
     * jdbcTemplate, with positional ? arguments or with values joined into the SQL text.
     */
    @Autowired
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    @Autowired
    FilterAdvService filterAdvService;
    /**
     * Holds the access rules. Before FilterRecord and the CheckInsert_Action, CheckUpdate and
     * CheckDelete calls this class first calls SetLoadDefault("action"), so orders are judged by
     * the rights on their action rows; CheckSelect_ProductStore in verifyPositions is called
     * without a SetLoadDefault of its own.
     */
    @Autowired
    ACLDomain ACLDomain;
    /**
     * Helper for sequences and SQL lists: getNextValID reserves ids for new order_position and
     * price_product rows, ListIntToStringDB turns id lists into the text placed inside IN (...)
     * clauses and function arguments, and getIntDomain runs queries whose single column is aliased
     * intval.
     */
    @Autowired
    private DataBaseUtils dataBaseUtils;
    /**
     * Plain template for the queries built by concatenation or with positional arguments.
     * queryForObject on it throws a DataAccessException when a query returns no row or more than
     * one, and many lookups below catch exactly that to record an integrity problem or to skip a
     * step.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;
    /**
     * Stores the action row behind each order. SaveAndLoadOrderSaleDetail saves it before any
     * order row and takes the order id from its result, LoadOrderSaleDetail reads it back in one
     * batch, and deleteByID removes it after the order rows are gone.
     */
    @Autowired
    IObjectDataBase<ActionDetailDomain> actionDetailDB;
    /**
     * Saves and deletes the store reservation documents that mirror the store positions of an
     * order. save hands it one reservation per order plus the batch reservation of
     * storeDocReservationDependenceDB, and deleteByID clears reservations before it deletes
     * positions.
     */
    @Autowired
    IObjectDataBase<StoreDocReservationDetailDomain> storeDocReservationDB;
    /**
     * Builds, from the whole list of saved orders, the reservation that save passes to
     * storeDocReservationDB once, after every order of the batch has been written.
     */
    @Autowired
    private StoreDocReservationDependenceDB storeDocReservationDependenceDB;
    /**
     * VAT dictionary used by verifyPositions: getByVatRate tells whether a positive rate exists,
     * while getByID and getByVatStatus choose among entries when the rate is zero, the first entry
     * returned giving the rate copied onto the position.
     */
    @Autowired
    VatDictDB vatDictDB;
    // pole i SQL
    private HashMap<String, String> orderByField = new HashMap<>();
    /* The other copies declared the same field as:
	private HashMap<String, String> orderByField = new HashMap<String, String>();
	private HashMap<String, String> orderByField=new HashMap<String, String>();
    */

    public OrderSaleDetailDB() {
        // sort keys mapped to SQL columns
        orderByField = new HashMap<>();
        // These four keys are the only sort keys that getByID and getByFilterAdv accept; any other
        // key raises a BadRequestException that lists getOrderByFieldKey. The values are column
        // expressions of queryOrderSaleDetail, so dateIn sorts on the action's date_op and
        // progressName on the joined action_progress row.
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

	/*maps the rows of the associated documents query to AssociatedDocDomainLocal*/
    private class AssociatedDocDomainRowMapper implements RowMapper<AssociatedDocDomainLocal> {
    /* The other copy wrote the head with the brace on the next line:
	private class AssociatedDocDomainRowMapper implements RowMapper<AssociatedDocDomainLocal>
    */
        @Override
        public AssociatedDocDomainLocal mapRow(ResultSet rs, int rowNumber) throws SQLException {
            // Copies one row of queryDocs. getInt yields 0 for SQL NULL, so an action without a
            // type gives actionTypeID 0, while doc_nr stays null when the invoice or store
            // document has no number. orderGroupID is the value LoadOrderSaleDetail matches
            // against each order id.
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
     * Maps one row of queryOrderSaleDetail to an order header with nested author, company, action
     * group, currency, progress and recipient objects. Positions, associated documents, the action
     * and the summary are not read here; LoadOrderSaleDetail adds them afterwards for the whole
     * list at once.
     */
    private class OrderSaleRowMapper implements RowMapper<OrderSaleDetailDomain> {

        @Override
        public OrderSaleDetailDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {
            OrderSaleDetailDomain orderSaleDetail = new OrderSaleDetailDomain();

            // The order date is the date_op of the action sharing the order's id, since the header
            // query reads no date from order_group itself.
            orderSaleDetail.setDateIn(rs.getTimestamp("date_op"));

            //author
            WorkerDictDomain author = new WorkerDictDomain(
                    rs.getInt("author_id"),
                    rs.getString("login"),
                    rs.getString("worker_name"),
                    rs.getString("last_name"),
                    rs.getInt("worker_status")
            );
            // The author comes from the LEFT JOIN on worker; with no matching worker getInt gives
            // 0 for id and status and the strings stay null.
            orderSaleDetail.setAuthor(author);

            //number
            orderSaleDetail.setNr(rs.getString("nr_order"));
            // wasNull reports on the column read last, so each check must stay directly after its
            // getString; a NULL nr_order becomes an empty string rather than null.
            if(rs.wasNull()) orderSaleDetail.setNr("");

            //numer dostawy
            orderSaleDetail.setDeliveryNumber(rs.getString("delivery_number"));
            // Same rule for delivery_number: a NULL value is turned into an empty string.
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
            // company_id and is_company read 0 when the chain from action through client and
            // department finds no company, so callers see company id 0 rather than null.
            orderSaleDetail.setCompany(company);

            //action_group
            ActionGroupDictDomain actionGroup = new ActionGroupDictDomain();
            actionGroup.setActionGroupID(rs.getInt("action_group_id"));
            actionGroup.setName(rs.getString("action_group_name"));
            actionGroup.setDesc(rs.getString("description"));
            // Only a NULL description is turned into an empty string; action_group_no, read next,
            // keeps null when absent.
            if(rs.wasNull()) actionGroup.setDesc("");

            //Documents number set
            actionGroup.setNr(rs.getString("action_group_no"));

            orderSaleDetail.setActionGroup(actionGroup);

            //currency
            CurrencyDictDomain currency = new CurrencyDictDomain(
                    rs.getInt("currency_id"),
                    rs.getString("currency_name")
            );
            // The currency id is 0 when og.currency_id has no currency row, because getInt maps
            // NULL to 0.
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
            // progress_id and progress_status read 0 when the action has no action_progress row.
            orderSaleDetail.setProgress(progress);

            //recipient
            OrderSaleRecipientDomainLocal recipient = new OrderSaleRecipientDomainLocal();
            // Each address field is read and then checked with wasNull, turning NULL into an empty
            // string, so a header loaded here carries no null address strings.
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
            // A NULL department and a stored 0 are both turned into null, the value that
            // verifyInsert, verifyUpdate and verifyRecipient treat as no department; getInt alone
            // would have returned 0 for NULL.
            if(rs.wasNull()||recipient.getDepartmentID().equals(0)) recipient.setDepartmentID(null);
            // receiver_type comes from the CASE in queryOrderSaleDetail: 2 when the order has no
            // receiver department, 0 when that department id is inside owner_department's array, 1
            // otherwise. For example department 7 with an owner array {3, 7} gives 0, and
            // department 9 with the same array gives 1.
            recipient.setTypeRecipientAddress(rs.getInt("receiver_type"));

            orderSaleDetail.setRecipient(recipient);
            return orderSaleDetail;
        }
    }

    /**
     * Position query. getPositions replaces /og.ids/ with the order ids as one quoted text passed
     * to the database function order_pos, whose rows w carry the position values. product_unit,
     * order_position and vat are joined by comma with their conditions in WHERE, so they act as
     * inner joins and a w row missing its unit, vat or order_position row is left out. sww is read
     * under the alias pkwiu, and type, price_type_id and price_type_name come from scalar
     * subqueries that give NULL when nothing matches.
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
     * Maps one position row. The position type is decided in layers, each later rule overriding
     * the earlier one: manual when no store is linked, manual again for store id 1 without price
     * product, then store for product type 0 and service for product type 1. For example a row
     * with product_store_id 4, price_product_id 12 and type 0 ends as a store position whose cn is
     * taken from sww and whose pkwiu is empty.
     */
    private class OrderSalePositionRowMapper implements RowMapper<OrderSalePositionDomain>{

        @Override
        public OrderSalePositionDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {

            // The calculation mode and precision come from a freshly built DocDomain, not from the
            // stored order, so every position is built with DocDomain's default mode and
            // precision.
            DocDomain domain = new DocDomain();
            OrderSalePositionDomain orderSalePositionList = new OrderSalePositionDomain(domain.getTypeCalc(), domain.getCalculationPrecision());
            // row_id is the order_position id and action_id the order id; LoadOrderSaleDetail
            // groups positions by the latter.
            orderSalePositionList.setOrderSalePositionID(rs.getInt("row_id"));
            orderSalePositionList.setOrderSaleID(rs.getInt("action_id"));
            orderSalePositionList.setProductTypeID(rs.getInt("product_type_id"));
            orderSalePositionList.setName(rs.getString("product_name"));
            orderSalePositionList.setCode(rs.getString("product_code"));
            orderSalePositionList.setUnitName(rs.getString("productUnitName"));
            orderSalePositionList.setDescription(rs.getString("product_note"));
            orderSalePositionList.setProductStoreName(rs.getString("productStoreName"));
            orderSalePositionList.setProductStoreID(rs.getInt("product_store_id"));
            // wasNull here refers to product_store_id. A position is marked manual when that id is
            // NULL or when the store name subquery found no product_store row; otherwise its type
            // stays as constructed until the rules below.
            if (rs.wasNull() || orderSalePositionList.getProductStoreName() == null)
                orderSalePositionList.setPositionType(OrderSalePositionDomain.PositionType.ptManual);
            orderSalePositionList.setDeliveryDate(rs.getDate("delivery_date"));
            // vat_rate is cast to numeric in the query, which lets getBigDecimal read it directly.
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
            // price_product_id reads 0 when NULL, which the store id 1 rule below relies on.
            orderSalePositionList.setPriceProductID(rs.getInt("price_product_id"));

            // price_type_id and price_type_name come from the two scalar subqueries through
            // price_product, so they are 0 and null when the position has no price product.
            orderSalePositionList.setPriceTypeID(rs.getInt("price_type_id"));
            orderSalePositionList.setPriceTypeName(rs.getString("price_type_name"));

            orderSalePositionList.setUnitID(rs.getInt("product_unit_id"));

            // Store id 1 together with price product 0 counts as a manual position, and sww then
            // fills both cn and pkwiu. Rows with another store id or with a price product skip
            // this rule.
            if (orderSalePositionList.getProductStoreID().equals(1)) {

                if (orderSalePositionList.getPriceProductID().equals(0)) {
                    orderSalePositionList.setPositionType(OrderSalePositionDomain.PositionType.ptManual);
                    orderSalePositionList.setCn(rs.getString("pkwiu"));
                    orderSalePositionList.setPkwiu(rs.getString("pkwiu"));
                }
            }

            // getObject keeps a NULL type distinct from 0, so a row without product type keeps
            // whatever type the rules above gave it.
            Object type = rs.getObject("type");
            if(type != null){
                // Product type 0 makes a store position: sww is its cn and pkwiu is cleared.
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
            // The discount column follows the default calculation mode of the DocDomain built
            // above: net_price_discount for tcNet, gross_price_discount for any other mode.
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
    /* The other copy wrote the same query on two lines (the second, which holds the comment
     * marks of the og.ids placeholder, cannot stand inside this comment):
	private String querySummary = "SELECT *, cast(vat.value_vat as numeric) as vat, vat.status FROM "
    */

    private class DocSummaryDomainRowMapper implements RowMapper<DocSummaryDomain> {

        /**
         * Maps one VAT line of querySummary. action_id holds the order id that LoadOrderSaleDetail
         * matches; it then adds the net, gross and base values of all lines of an order into one
         * total.
         */
        @Override
        public DocSummaryDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {

            DocDomain domain = new DocDomain();
            // As in the position mapper, mode and precision come from a new DocDomain rather than
            // from the stored order.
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

        // The single order is wrapped in a list so that it goes through the same classification,
        // integrity check and batch reservation step as a list; the result is that of the list
        // version.
        List<OrderSaleDetailDomain> orderSaleDetailList = new ArrayList<>();
        orderSaleDetailList.add(orderSaleDetail);

        List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<>();
        returnDBSaveList = save(orderSaleDetailList);

        return returnDBSaveList;
    }

    /**
     * Saves a batch in three passes: classify each order as insert or update, run verifyIntegrity
     * on the whole list and throw BadRequestIntegrityException if any problem was found, then
     * write each order and finally the dependence reservation of the batch. Because the check runs
     * first, one faulty order stops every order before anything is written. The returned list
     * pairs client ids (recordIDBeforeSave) with stored ids (recordIDAfterSave) for orders,
     * actions, positions and reservations, and names removed positions under recordIDDelete.
     */
    @Override
    public List<ReturnDBSaveDomain> save(List<OrderSaleDetailDomain> orderSaleDetail) {
        List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<ReturnDBSaveDomain>();
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();

        // Only orders still in rsUnknown are classified, so a state set by the caller is kept. An
        // id of 0 leaves the order in rsUnknown, and the write pass below then sends it down the
        // update path, which is taken for every state other than rsInsert.
        for (int i=0 ; i<orderSaleDetail.size();i++){
        // A positive id marks an update of an existing order. The id is kept in oldRecID so the
        // result can report it as the id before saving, and verifyParameter must find the
        // order_group row or a NotFoundException stops the whole save.
        if (orderSaleDetail.get(i).getOrderSaleID() > 0 && orderSaleDetail.get(i).getRecordState() == DomainBase.RecordState.rsUnknown){
            orderSaleDetail.get(i).setRecordState(DomainBase.RecordState.rsUpdate);
            orderSaleDetail.get(i).setOldRecID( orderSaleDetail.get(i).getOrderSaleID() );
            
            if(!verifyParameter(orderSaleDetail.get(i).getOrderSaleID())){
                throw new NotFoundException("Nie znaleziono zasobu o order_group.ID: "+ orderSaleDetail.get(i).getOrderSaleID() );
            }
        }
        // A negative id marks a new order. It is kept in oldRecID because the real id only exists
        // once the action is saved; an order sent as -3 is reported with recordIDBeforeSave -3 and
        // the new action id as recordIDAfterSave.
        if (orderSaleDetail.get(i).getOrderSaleID() < 0 && orderSaleDetail.get(i).getRecordState() == DomainBase.RecordState.rsUnknown){
            orderSaleDetail.get(i).setOldRecID( orderSaleDetail.get(i).getOrderSaleID() );
            orderSaleDetail.get(i).setRecordState(DomainBase.RecordState.rsInsert);
        }}

        
        // verifyIntegrity must come after classification because its helpers branch on the record
        // state. It also changes the orders in place, filling ids, prices, VAT rates, currency,
        // delivery date and recipient that the writes below read.
        returnDBIntegrityList.addAll(verifyIntegrity(orderSaleDetail));
        if(!returnDBIntegrityList.isEmpty()){
            throw new BadRequestIntegrityException(returnDBIntegrityList);
        }

        
        // Write pass. SaveAndLoadOrderSaleDetail runs first for each order: it saves the action
        // and copies the action id into orderSaleID, so for a new order every statement after it
        // uses the real id for order_group.id and order_position.order_group_id.
        for (int i=0 ; i < orderSaleDetail.size();i++){
            returnDBSaveList.addAll(SaveAndLoadOrderSaleDetail(orderSaleDetail.get(i)));
        
            // Result entry for the header; its after-save id is set only once the header,
            // positions and summary have been written.
            ReturnDBSaveDomain returnDBSave = new ReturnDBSaveDomain();
            returnDBSave.object = "OrderSaleDetail";
            if (orderSaleDetail.get(i).getRecordState() == DomainBase.RecordState.rsInsert){
                // The insert right is checked for the action type main id that
                // SaveAndLoadOrderSaleDetail set on the action and for the order's action group
                // id; SetLoadDefault comes first so the check is made against action records.
                ACLDomain.SetLoadDefault("action");
                Boolean aclBoolean = ACLDomain.CheckInsert_Action(orderSaleDetail.get(i).getAction().getType().getActionTypeMainID(),orderSaleDetail.get(i).getActionGroup().getActionGroupID());
                if (!aclBoolean) throw new ForbiddenException("Nie masz uprawnie\u0139\u201e do tworzenia zdarzenia");
                
                // Collects one reservation position per store position inserted below; manual and
                // service positions add nothing, and no reservation is saved when the list stays
                // empty.
                StoreDocReservationDetailDomain storeDoc = new StoreDocReservationDetailDomain();
                ArrayList<StoreDocReservationPositionDomainLocal> storeDocPosition = new ArrayList<>();
                
                // For a new order the before-save id is the negative id remembered during
                // classification.
                returnDBSave.recordIDBeforeSave = orderSaleDetail.get(i).getOldRecID();

                // mainFlag is not changed anywhere below, so the header result is added after the
                // summary update.
                Boolean mainFlag=true;
                

                // INSERT ... SELECT over department, client and action filtered on action.id, so a
                // header row is written only when the order's action has a client whose department
                // exists; otherwise the statement inserts nothing and raises no error. nr_order
                // comes from get_no on the active doc_counter row of type 49 for the meta setting,
                // and the same subquery fills doc_counter_id. Note and delivery number fall back
                // to empty strings through COALESCE.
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
                        + " (SELECT get_no(( SELECT id FROM doc_counter WHERE doc_type = 49 AND status = 1 AND active = -1 AND meta_setting_id = :metaSettingID), CURRENT_DATE,''))," 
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
                // id is the order id, already replaced by the saved action id for a new order, and
                // it ties the header to its action.
                params.addValue("id",orderSaleDetail.get(i).getOrderSaleID());
                // Each associated document of status 1 overwrites the same "invoiceID" parameter,
                // so the last of them decides the value. Without one, it is null.
                if(orderSaleDetail.get(i).getAssociatedDoc()!=null){
                    // Associated documents of any status other than 1 only bind invoiceID to null
                    // while nothing else has bound it.
                    for(int j=0;j< orderSaleDetail.get(i).getAssociatedDoc().size();j++){
                        if(orderSaleDetail.get(i).getAssociatedDoc().get(j).getActionTypeStatus()==1){
                            params.addValue("invoiceID", orderSaleDetail.get(i).getAssociatedDoc().get(j).getActionID());
                        } else if (!params.hasValue("invoiceID")) {
                            params.addValue("invoiceID", null);
                        }
                    }
                    
                }
                // Every named parameter in the statement needs a value, so invoiceID is bound to
                // null when no associated document supplied one, including when the list is null
                // or empty.
                if (!params.hasValue("invoiceID")) params.addValue("invoiceID", null);
                
                
                // The meta setting id feeds both doc_counter lookups and the header's own
                // meta_setting_id column.
                params.addValue("metaSettingID",metaSetting.getMetaSettingID());
                params.addValue("desc", orderSaleDetail.get(i).getDescription());
                params.addValue("delivery_number", orderSaleDetail.get(i).getDeliveryNumber());
                // Calculation precision of the order is stored in calculation_precision.
                params.addValue("prec", orderSaleDetail.get(i).getCalculationPrecision());
                // The recipient is dereferenced without a null check; verifyRecipient sets a
                // recipient for new orders with a usable company, read from that company's status
                // 0 department.
                params.addValue("receiver_name", orderSaleDetail.get(i).getRecipient().getName());
                params.addValue("receiver_street", orderSaleDetail.get(i).getRecipient().getStreet());
                params.addValue("receiver_town", orderSaleDetail.get(i).getRecipient().getTown());
                params.addValue("receiver_postcode", orderSaleDetail.get(i).getRecipient().getPostcode());
                params.addValue("receiver_nr", orderSaleDetail.get(i).getRecipient().getNr());
                params.addValue("receiver_post_office", orderSaleDetail.get(i).getRecipient().getPostOffice());
                // receiver_department_id may be null, in which case the address fields stand on
                // their own.
                params.addValue("receiver_department_id", orderSaleDetail.get(i).getRecipient().getDepartmentID());
                params.addValue("receiver_country", orderSaleDetail.get(i).getRecipient().getCountry());
                // document_state stores the calculation mode: -1 for tcNet and 0 for any other
                // mode.
                if (orderSaleDetail.get(i).getTypeCalc() == DocDomain.TypeCalc.tcNet){
                    params.addValue("state", new Integer(-1));
                } else {
                    params.addValue("state", new Integer(0));
                }
                 
                // Any database error is rethrown as a BadRequestException carrying the driver's
                // message, which ends the save of the batch at this order.
                try {
                    namedParameterJdbcTemplate.update(insertQuery, params);
                }  catch (Exception e) {
                        throw new BadRequestException(e.getMessage());
                }   
                   

                // Each position of a new order is inserted by its type; a position of none of the
                // three types writes no row but still gets a result entry with the id it was sent
                // with.
                for ( int j=0 ; j<orderSaleDetail.get(i).getPosition().size() ; j++  ) {
                    ReturnDBSaveDomain returnDBSavePos = new ReturnDBSaveDomain();
                    returnDBSavePos.object = "OrderSaleDetailPosition";
                    // recordIDBeforeSave keeps the client's id, normally negative, before the
                    // sequence value replaces it on the position.
                    returnDBSavePos.recordIDBeforeSave = orderSaleDetail.get(i).getPosition().get(j).getOrderSalePositionID();

                    // posFlag is not cleared below, so every position reaching the end of the loop
                    // body gets a result entry.
                    Boolean posFlag = true;

                    
                    // Store positions take their name and unit from product_type. The row is
                    // produced by a SELECT over exchange and exchange_name, so one row is inserted
                    // per matching active exchange record of the order currency. If there is no
                    // match, one row is inserted with no exchange. The totals are written as 0 on this path, not taken from the
                    // request.
                    if (orderSaleDetail.get(i).getPosition().get(j).getPositionType() == OrderSalePositionDomain.PositionType.ptStore){
                        // vat_id is the first vat row whose value_vat equals the rate (limit 1),
                        // so a rate with no vat row leaves vat_id NULL. An absent delivery date is
                        // stored as 1899-12-30 through COALESCE and sww falls back to an empty
                        // string. net_price, org_net_price and net_price_finally all take
                        // :netPrice, and the three gross columns take :grossPrice.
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
                        + "FROM (SELECT 1) AS one LEFT JOIN (exchange JOIN exchange_name ON exchange_name_id=exchange_name.id AND exchange_name.status=1) ON currency_id=:currency AND exchange.currency2_id=:currency AND exchange.status=1 "
                        
                        ;                                

                        
                        MapSqlParameterSource paramsPos = new MapSqlParameterSource();
                        

                            // The id is drawn from the order_position sequence before the insert
                            // so the same value can go into the row, the reservation entry and the
                            // result entry; the position object is updated in place.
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
                            // discountManual and totalPercentageDiscount are both bound to
                            // getPriceDiscount, so discount_manual and total_percent_discount
                            // receive the same value.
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
                            // Every row takes the delivery date of position 0, which
                            // verifyDeliveryDate set to the latest date among all positions of a
                            // new order; dates of the 5th and 9th on two positions store the 9th
                            // on both rows.
                            paramsPos.addValue("deliveryDate", orderSaleDetail.get(i).getPosition().get(0).getDeliveryDate());
                            paramsPos.addValue("priceProductID", orderSaleDetail.get(i).getPosition().get(j).getPriceProductID());
                            

                            // A failing position insert is rethrown as BadRequestException and
                            // ends the save; header and earlier positions of this order were
                            // already sent to the database.
                            try {
                                namedParameterJdbcTemplate.update(insertPosQuery, paramsPos);
                            }  catch (Exception e) {
                                    throw new BadRequestException(e.getMessage());
                            } 
                            
                            // Reservation entry for this store position: id -1 asks
                            // storeDocReservationDB to create it, the ordered quantity becomes its
                            // delivery, and orderSalePositionID links it back to the new
                            // order_position row.
                            StoreDocReservationPositionDomainLocal storePos = new StoreDocReservationPositionDomainLocal();
                            storePos.setProductTypeID(orderSaleDetail.get(i).getPosition().get(j).getProductTypeID());
                            storePos.setProductStoreID(orderSaleDetail.get(i).getPosition().get(j).getProductStoreID());
                            storePos.setDelivery(orderSaleDetail.get(i).getPosition().get(j).getQuantity());
                            storePos.setStoreDocReservationPositionID(-1);
                            storePos.setOrderSalePositionID(orderSaleDetail.get(i).getPosition().get(j).getOrderSalePositionID());
                            storeDocPosition.add(storePos);
                    }
                    
                    else if (orderSaleDetail.get(i).getPosition().get(j).getPositionType() == OrderSalePositionDomain.PositionType.ptManual){
                        // Manual position insert. Name, net and gross prices and totals all come
                        // from the request, and the unit is the COALESCE of a product_unit lookup
                        // and :unitID, which verifyPositions resolved from unitName.
                        // product_store_id and price_product_id are not in the column list, so
                        // they take the table defaults, and the exchange columns come from the
                        // same one-row LEFT JOIN as the store insert.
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
                       
                        + "FROM (SELECT 1) AS one LEFT JOIN (exchange JOIN exchange_name ON exchange_name_id=exchange_name.id AND exchange_name.status=1) ON currency_id=:currency AND exchange.currency2_id=:currency AND exchange.status=1 "
                        
                        ;                                

                        
                        MapSqlParameterSource paramsPos = new MapSqlParameterSource();
                        
                    
                            // As for store positions, the new id is reserved first and written
                            // back onto the position so the result entry can report it.
                            NextValIDDomain nextValPosID = dataBaseUtils.getNextValID("order_position");
                            orderSaleDetail.get(i).getPosition().get(j).setOrderSalePositionID(nextValPosID.getNextVal());
                            paramsPos.addValue("id", orderSaleDetail.get(i).getPosition().get(j).getOrderSalePositionID());
                            paramsPos.addValue("name", orderSaleDetail.get(i).getPosition().get(j).getName());
                            paramsPos.addValue("netPrice", orderSaleDetail.get(i).getPosition().get(j).getNetPrice());
                            paramsPos.addValue("vat", orderSaleDetail.get(i).getPosition().get(j).getVatRate());
                            // orderGroupID is the order id, which for a new order now holds the
                            // saved action id.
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
                            // Position 0's date again, so all manual rows of a new order share the
                            // latest delivery date.
                            paramsPos.addValue("deliveryDate", orderSaleDetail.get(i).getPosition().get(0).getDeliveryDate());
                            paramsPos.addValue("priceProductID", orderSaleDetail.get(i).getPosition().get(j).getPriceProductID());
                            

                            // Manual positions add no reservation entry; a failure ends the save
                            // as for store positions.
                            try {
                                namedParameterJdbcTemplate.update(insertPosQuery, paramsPos);
                            }  catch (Exception e) {
                                    throw new BadRequestException(e.getMessage());
                            } 
                    } else if (orderSaleDetail.get(i).getPosition().get(j).getPositionType() == OrderSalePositionDomain.PositionType.ptService){
                        // Service position insert. Like the store insert it reads name and unit
                        // from product_type, but it writes product_store_id and the totals from
                        // the request, and it adds no reservation entry.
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
                                + "FROM (SELECT 1) AS one LEFT JOIN (exchange JOIN exchange_name ON exchange_name_id=exchange_name.id AND exchange_name.status=1) ON currency_id=:currency AND exchange.currency2_id=:currency AND exchange.status=1 "

                        ;


                        MapSqlParameterSource paramsPos = new MapSqlParameterSource();


                        // Sequence id reserved and written back, as for the other position types.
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
                        // Position 0's date, as for the other types.
                        paramsPos.addValue("deliveryDate", orderSaleDetail.get(i).getPosition().get(0).getDeliveryDate());
                        paramsPos.addValue("priceProductID", orderSaleDetail.get(i).getPosition().get(j).getPriceProductID());
                        paramsPos.addValue("productStoreID", orderSaleDetail.get(i).getPosition().get(j).getProductStoreID());


                        // A failing service insert ends the save like the other inserts.
                        try {
                            namedParameterJdbcTemplate.update(insertPosQuery, paramsPos);
                        }  catch (Exception e) {
                                throw new BadRequestException(e.getMessage());
                        }
                        }
                    

                    if (posFlag) {
                        // The after-save id is the sequence id for inserted positions, paired with
                        // the client's id saved above.
                        returnDBSavePos.recordIDAfterSave = orderSaleDetail.get(i).getPosition().get(j).getOrderSalePositionID();
                        returnDBSaveList.add(returnDBSavePos);
                    }
                }
                

                // A reservation is saved only when at least one store position was inserted. It is
                // new (id -1) and in rsUnknown so storeDocReservationDB classifies it itself; it
                // carries the order's company and the positions collected above.
                if (!storeDocPosition.isEmpty()){
                storeDoc.setCompany(orderSaleDetail.get(i).getCompany());
                storeDoc.setStoreDocReservationID(-1);
                storeDoc.setPosition(storeDocPosition);
                storeDoc.setRecordState(DomainBase.RecordState.rsUnknown);
                com.zenreno.granum.object.storedocreservation.database.AssociatedDocDomainLocal associatedDoc
                = new com.zenreno.granum.object.storedocreservation.database.AssociatedDocDomainLocal();

                // The reservation names the order through an associated document of status 2 whose
                // action id is the order id, and orderSaleIDDependent TRUE is set on it below.
                associatedDoc.setActionTypeStatus(2);
                associatedDoc.setActionID(orderSaleDetail.get(i).getOrderSaleID());
                ArrayList<com.zenreno.granum.object.storedocreservation.database.AssociatedDocDomainLocal> associatedDocList =
                        new ArrayList<com.zenreno.granum.object.storedocreservation.database.AssociatedDocDomainLocal>();
                associatedDocList.add(associatedDoc);
                storeDoc.setAssociatedDoc(associatedDocList);
                
                
                storeDoc.setOrderSaleIDDependent(Boolean.TRUE);
                
                // The reservation save results, with their own before and after ids, are added to
                // the order's results.
                if (!storeDoc.getPosition().isEmpty()) returnDBSaveList.addAll(storeDocReservationDB.save(storeDoc));
                }
                
                
                //aktualizacja wartości zamowienia
                String orderSaleUpdateSql = "SELECT order_sale_update_summary(" + orderSaleDetail.get(i).getOrderSaleID() + ");";
                // The database function order_sale_update_summary recomputes the stored order
                // values from the rows just written, so it has to run after all positions;
                // queryForObject expects exactly one Integer row back.
                jdbcTemplate.queryForObject(orderSaleUpdateSql, Integer.class);
                
                
                // The header result is added last, with the action id that now identifies the
                // order.
                if (mainFlag){
                    returnDBSave.recordIDAfterSave = orderSaleDetail.get(i).getOrderSaleID();
                    returnDBSaveList.add(returnDBSave);
                }

        } else {


            // Update path, also taken for orders left in rsUnknown. recordIDBeforeSave is the
            // oldRecID set during classification, or whatever the caller put there.
            returnDBSave.recordIDBeforeSave = orderSaleDetail.get(i).getOldRecID();

            // Reservation document and entries of this order; only positions with exactly one
            // reservation row and new store positions add entries.
            StoreDocReservationDetailDomain storeDoc = new StoreDocReservationDetailDomain();
            ArrayList<StoreDocReservationPositionDomainLocal> storeDocPosition = new ArrayList<>();

            Boolean mainFlag=true;


            // The SET list is built from what the request carries: the note only when a
            // description is given and all eight receiver columns when a recipient is given, with
            // a comma between the two parts. When neither is present flag stays false and no
            // UPDATE is sent, which keeps an empty SET list from reaching the database.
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
                if (flag==true) updateQuery = updateQuery+",";
                // With a recipient present each receiver column is written even when its field is
                // null, so a recipient that leaves a field out clears that column.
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

            // The WHERE is added after both optional parts so it always ends the statement.
            updateQuery=updateQuery+"WHERE order_group.id=:id ";
            params.addValue("id", orderSaleDetail.get(i).getOrderSaleID());


            // Header changes go out before the positions are touched; unlike the position
            // statements this update is not wrapped in a BadRequestException.
            if (flag) namedParameterJdbcTemplate.update(updateQuery, params);

            // Ids of positions updated or inserted in this request; stored positions missing from
            // it are reported and deleted further down.
            List<Integer> executedPositonID = new ArrayList<>();
            // Set when any sent position carries a delivery date; all positions of the order then
            // get position 0's date after the loop.
            Boolean updateDeliveryDate = false;
            // All position work, including the removal of positions not sent, runs only when the
            // request has a position list; with a null list the stored positions stay as they are.
            if ( orderSaleDetail.get(i).getPosition() != null){
                for (int j=0 ; j < orderSaleDetail.get(i).getPosition().size() ; j++  ) {
                    if(orderSaleDetail.get(i).getPosition().get(j).getDeliveryDate()!=null){
                        updateDeliveryDate=true;
                    }
                    // A positive id updates the stored row; zero or a negative id falls to the
                    // insert branch and gets a new sequence id.
                    if  (orderSaleDetail.get(i).getPosition().get(j).getOrderSalePositionID() > 0){
                        ReturnDBSaveDomain returnDBSavePos = new ReturnDBSaveDomain();
                        returnDBSavePos.object = "OrderSaleDetailPosition";
                        returnDBSavePos.recordIDBeforeSave = orderSaleDetail.get(i).getPosition().get(j).getOrderSalePositionID();

                        Boolean posFlag = true;

                        // Quantity and every net and gross price column, including the org_ and
                        // _finally copies, are always written. Optional parts are appended below
                        // with a leading comma and the WHERE is added last.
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
                                
                        // The WHERE also requires the position to belong to this order, so an id
                        // taken from another order updates no row.
                        String where = " WHERE order_position.id=:id AND order_position.order_group_id=:orderGroupID ";
                        MapSqlParameterSource paramsPos = new MapSqlParameterSource();
                        paramsPos.addValue("orderGroupID", orderSaleDetail.get(i).getOrderSaleID());
                        paramsPos.addValue("quantity", orderSaleDetail.get(i).getPosition().get(j).getQuantity());
                        paramsPos.addValue("netPrice", orderSaleDetail.get(i).getPosition().get(j).getNetPrice());
                        paramsPos.addValue("netPriceBase", orderSaleDetail.get(i).getPosition().get(j).getNetPriceBase());
                        paramsPos.addValue("grossPrice", orderSaleDetail.get(i).getPosition().get(j).getGrossPrice());
                        paramsPos.addValue("grossPriceBase", orderSaleDetail.get(i).getPosition().get(j).getGrossPriceBase());
                        paramsPos.addValue("id", orderSaleDetail.get(i).getPosition().get(j).getOrderSalePositionID());
                    
                        // product_store_id changes only when the request names a store;
                        // verifyPositions may have resolved it from productStoreName.
                        if(orderSaleDetail.get(i).getPosition().get(j).getProductStoreID()!=null){
                            updatePos =updatePos + " ,product_store_id=:productStoreID";
                            paramsPos.addValue("productStoreID", orderSaleDetail.get(i).getPosition().get(j).getProductStoreID());
                        }
                        
                        // For manual positions name, unit and VAT may change as well; the VAT is
                        // stored as the id of the first vat row with that rate.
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
                        
                        // getCurrency is dereferenced without a null check; verifyCurrency and
                        // verifyPositions set it from stored positions, price products or the
                        // default price type where they can. Every updated position is given the
                        // order's currency.
                        if(orderSaleDetail.get(i).getCurrency().getCurrencyID()!=null){
                            updatePos =updatePos + " ,currency_id=:currencyID";
                            paramsPos.addValue("currencyID", orderSaleDetail.get(i).getCurrency().getCurrencyID());
                        }
                        
                        // price_product_id changes only when a price product was sent or resolved
                        // by verifyPositions.
                        if(orderSaleDetail.get(i).getPosition().get(j).getPriceProductID()!=null){
                            updatePos =updatePos + " ,price_product_id=:priceProductID";
                            paramsPos.addValue("priceProductID", orderSaleDetail.get(i).getPosition().get(j).getPriceProductID());
                        }
                        
                        // WHERE goes last so that all optional SET parts stand before it.
                        updatePos = updatePos + where;

                            // A failing update is rethrown as BadRequestException and ends the
                            // save.
                            try {
                                namedParameterJdbcTemplate.update(updatePos, paramsPos);
                            }  catch (Exception e) {
                                    throw new BadRequestException(e.getMessage());
                            } 
                            // Recorded only after the update succeeded, since the delete below
                            // removes every position of the order not in this list.
                            executedPositonID.add(orderSaleDetail.get(i).getPosition().get(j).getOrderSalePositionID());

                                
                            // Looks up the reservation row (product_quantity) of this position,
                            // restricted to positions of this order. queryForObject throws when
                            // there is no row or more than one, and the catch then skips the
                            // position, so only positions with exactly one reservation row are
                            // synced.
                            StoreDocReservationPositionDomainLocal storePos = new StoreDocReservationPositionDomainLocal();
                            String sqlTmp="SELECT product_quantity.id FROM product_quantity "
                                    + "WHERE order_position_id="+orderSaleDetail.get(i).getPosition().get(j).getOrderSalePositionID()
                                    + " AND order_position_id IN (SELECT id FROM order_position WHERE order_group_id=" + orderSaleDetail.get(i).getOrderSaleID() + ")";
                            try{
                            // The product_quantity id becomes the reservation position id, so
                            // storeDocReservationDB updates that row with the new quantity as its
                            // delivery.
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
                        // New position inside an existing order: it is inserted by type, and store
                        // positions also add a new reservation entry with id -1.
                        ReturnDBSaveDomain returnDBSavePos = new ReturnDBSaveDomain();
                        returnDBSavePos.object = "OrderSaleDetailPosition";
                        returnDBSavePos.recordIDBeforeSave = orderSaleDetail.get(i).getPosition().get(j).getOrderSalePositionID();

                        Boolean posFlag = true;

                        
                        if (orderSaleDetail.get(i).getPosition().get(j).getPositionType() == OrderSalePositionDomain.PositionType.ptStore){
                            // Unlike the store insert for new orders this one uses VALUES and
                            // reads exchange id and rate through three scalar subqueries filtered
                            // on the exchange_name written in the query; each subquery must return
                            // at most one row or the insert fails, and no match gives NULL. Totals
                            // come from the request's totalWithVat and totalNet.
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
                        

                            // The id is reserved before the insert and written back, so the
                            // reservation entry, the kept-id list and the result entry agree.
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
                            // Position 0's date, which verifyDeliveryDate set for updates to the
                            // latest date sent or, when none was sent, to a stored one.
                            paramsPos.addValue("deliveryDate", orderSaleDetail.get(i).getPosition().get(0).getDeliveryDate());
                            paramsPos.addValue("priceProductID", orderSaleDetail.get(i).getPosition().get(j).getPriceProductID());


                            try {
                                namedParameterJdbcTemplate.update(insertPosQuery, paramsPos);
                            }  catch (Exception e) {
                                    throw new BadRequestException(e.getMessage());
                            } 
                            // The new id joins the kept list so the delete step below leaves this
                            // row in place.
                            executedPositonID.add(orderSaleDetail.get(i).getPosition().get(j).getOrderSalePositionID());

                            StoreDocReservationPositionDomainLocal storePos = new StoreDocReservationPositionDomainLocal();
                            storePos.setProductTypeID(orderSaleDetail.get(i).getPosition().get(j).getProductTypeID());
                            storePos.setProductStoreID(orderSaleDetail.get(i).getPosition().get(j).getProductStoreID());
                            storePos.setDelivery(orderSaleDetail.get(i).getPosition().get(j).getQuantity());
                            // id -1 asks storeDocReservationDB to add this position to the order's
                            // reservation as a new entry.
                            storePos.setStoreDocReservationPositionID(-1);
                            storePos.setOrderSalePositionID(orderSaleDetail.get(i).getPosition().get(j).getOrderSalePositionID());
                            storeDocPosition.add(storePos);

                    
                    } else if (orderSaleDetail.get(i).getPosition().get(j).getPositionType() == OrderSalePositionDomain.PositionType.ptManual){
                        // Manual insert for an existing order, again with VALUES and scalar
                        // exchange subqueries; price_product_id is not in the column list.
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
                            // The unit id is looked up by trimmed unitName with ilike.
                            // queryForObject throws when no unit or several units match, and the
                            // exception is not caught here, so it ends the save.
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
                        // priceProductID is bound to 0 for manual positions of an existing order.
                        paramsPos.addValue("priceProductID", new Integer(0));


                        // A failure ends the save like the other position statements.
                        try {
                            namedParameterJdbcTemplate.update(insertPosQuery, paramsPos);
                        }  catch (Exception e) {
                                throw new BadRequestException(e.getMessage());
                        } 
                        // The new manual id joins the kept list.
                        executedPositonID.add(orderSaleDetail.get(i).getPosition().get(j).getOrderSalePositionID());


                        }
                    else if (orderSaleDetail.get(i).getPosition().get(j).getPositionType() == OrderSalePositionDomain.PositionType.ptService){
                        // Service insert for an existing order, with the same columns as the
                        // service insert for new orders and the exchange values read by scalar
                        // subqueries.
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


                        // Sequence id reserved and written back onto the position.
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
                        // Recorded so the delete step keeps the new service row.
                        executedPositonID.add(orderSaleDetail.get(i).getPosition().get(j).getOrderSalePositionID());
                        }


                        // Every position reaching this point gets a result entry with the id it
                        // now carries; for a position of no known type that is still the id it was
                        // sent with.
                        if (posFlag) {
                            returnDBSavePos.recordIDAfterSave = orderSaleDetail.get(i).getPosition().get(j).getOrderSalePositionID();
                            returnDBSaveList.add(returnDBSavePos);
                        }
                    }

                }
                
                
                // When any sent position had a date, every position of the order, including ones
                // not sent, gets position 0's date; sent dates of the 3rd and the 8th store the
                // 8th on all rows. The order id is joined into the SQL text.
                if(updateDeliveryDate){
                    String queryUpdateDeliveryDate="UPDATE order_position set delivery_date=:delivery_date where order_group_id="+orderSaleDetail.get(i).getOrderSaleID();
                    MapSqlParameterSource paramsUpateDeliveryDate = new MapSqlParameterSource();
                    paramsUpateDeliveryDate.addValue("delivery_date", orderSaleDetail.get(i).getPosition().get(0).getDeliveryDate());
                    namedParameterJdbcTemplate.update(queryUpdateDeliveryDate, paramsUpateDeliveryDate);
                }
                // Finds the order's reservation document; with none or several the exception is
                // swallowed and storeDoc keeps the id a new StoreDocReservationDetailDomain starts
                // with.
                String sqlTmp="SELECT product_quantity_group.id from product_quantity_group WHERE order_group_id="+orderSaleDetail.get(i).getOrderSaleID();
                try{
                storeDoc.setStoreDocReservationID(jdbcTemplate.queryForObject(sqlTmp, Integer.class));
                }catch(DataAccessException e){
                    // order without a reservation document
                }
                // The reservation carries the order's company, the positions collected above and
                // rsUnknown, so storeDocReservationDB decides between insert and update.
                storeDoc.setCompany(orderSaleDetail.get(i).getCompany());
                storeDoc.setPosition(storeDocPosition);
                storeDoc.setRecordState(DomainBase.RecordState.rsUnknown);
                com.zenreno.granum.object.storedocreservation.database.AssociatedDocDomainLocal associatedDoc
                = new com.zenreno.granum.object.storedocreservation.database.AssociatedDocDomainLocal();

                // Associated document of status 2 naming the order, the same link the insert path
                // attaches.
                associatedDoc.setActionTypeStatus(2);
                associatedDoc.setActionID(orderSaleDetail.get(i).getOrderSaleID());
                ArrayList<com.zenreno.granum.object.storedocreservation.database.AssociatedDocDomainLocal> associatedDocList =
                        new ArrayList<com.zenreno.granum.object.storedocreservation.database.AssociatedDocDomainLocal>();
                associatedDocList.add(associatedDoc);
                storeDoc.setAssociatedDoc(associatedDocList);
                
                
                storeDoc.setOrderSaleIDDependent(Boolean.TRUE);

                // Saved only when at least one position was collected: a new store position, or an
                // updated position with exactly one reservation row.
                if (!storeDoc.getPosition().isEmpty()) returnDBSaveList.addAll(storeDocReservationDB.save(storeDoc));


                // positions not sent in this request are reported as deleted and removed
                String executedPositionsIDs = dataBaseUtils.ListIntToStringDB(executedPositonID);
                // Ids of the order's stored positions that were neither updated nor inserted now;
                // each is reported with recordIDDelete before the DELETE below removes them, so
                // the report is read while the rows still exist. Stored ids 10, 11 and 12 with 10
                // and 12 sent leave 11 reported and deleted.
                String queryTmp = "SELECT id as intval FROM order_position WHERE order_group_id= " + 
                        orderSaleDetail.get(i).getOrderSaleID() + " AND id NOT IN ( " + executedPositionsIDs + " )";
                List <IntDomain> listIds = dataBaseUtils.getIntDomain(queryTmp);
                for(int j = 0 ; j < listIds.size(); j++ ){
                    ReturnDBSaveDomain deletePos = new ReturnDBSaveDomain();
                    deletePos.object = "OrderSaleDetailPosition";
                    deletePos.recordIDDelete =  listIds.get(j).getIntVal();
                    returnDBSaveList.add(deletePos);
                }
                    
                    
                    String query = new String ("DELETE FROM order_position WHERE order_group_id= " + 
                        orderSaleDetail.get(i).getOrderSaleID() + " AND id NOT IN ( " + executedPositionsIDs + " )");
                        jdbcTemplate.update(query);
            }
            
            
            //aktualizacja wartości zamowienia
            String orderSaleUpdateSql = "SELECT order_sale_update_summary(" + orderSaleDetail.get(i).getOrderSaleID() + ");";
            // Summary recomputation after header, positions and deletions, as on the insert path;
            // it runs even when no position list was sent.
            jdbcTemplate.queryForObject(orderSaleUpdateSql, Integer.class);


            // The after-save id is the order id as it stands after SaveAndLoadOrderSaleDetail
            // copied the action id into it.
            returnDBSave.recordIDAfterSave = orderSaleDetail.get(i).getOrderSaleID();
            returnDBSaveList.add(returnDBSave);
            returnDBSave.object = "OrderSaleDetail";

            }
        }
        // After every order has been written, storeDocReservationDependenceDB.getReservation
        // builds a reservation from the whole list and its save results are appended; this runs
        // for inserts and updates alike.
        returnDBSaveList.addAll(storeDocReservationDB.save(storeDocReservationDependenceDB.getReservation(orderSaleDetail)));
        return returnDBSaveList;
    }
		
	/**
	 * Prepares and saves the action behind an order and returns the action save results. It
	 * decides from stock levels whether a supplier to-do is needed, adds an invoice to-do for new
	 * orders, fills type, company, progress and action group on the action, saves it through
	 * actionDetailDB and copies the saved action id back into orderSaleID, which the caller then
	 * uses for every order row.
	 */
	private List<ReturnDBSaveDomain> SaveAndLoadOrderSaleDetail(OrderSaleDetailDomain orderSaleDetail) {
		List<ReturnDBSaveDomain> returnDBSave = new ArrayList<ReturnDBSaveDomain>();
		
		// supplier turns true on the first position whose stock is not enough, and the loop
		// condition then stops checking further positions.
		Boolean supplier = false;
		if (orderSaleDetail.getPosition() != null) {
			for (int i = 0; i < orderSaleDetail.getPosition().size() && !supplier; i++) {
				// Only positions with product type, store and quantity are checked; others are
				// skipped.
				if (orderSaleDetail.getPosition().get(i).getProductTypeID() != null
						&& orderSaleDetail.getPosition().get(i).getProductStoreID() != null
						&& orderSaleDetail.getPosition().get(i).getQuantity() != null) {
					
					// Reads the stock quantity of the product in that store; both ids are joined
					// into the SQL text.
					String queryStoreQuantity = "SELECT cast(quantity as numeric) from product_store_group WHERE product_type_id="
							+ orderSaleDetail.getPosition().get(i).getProductTypeID() + " AND product_store_id="
							+ orderSaleDetail.getPosition().get(i).getProductStoreID();
					
					try {
						// queryForObject throws when the product has no row in that store or
						// several rows, and the empty catch then ignores the position.
						BigDecimal storeQuantity = jdbcTemplate.queryForObject(queryStoreQuantity, BigDecimal.class);
						// compareTo returns 1 only when greater, so != 1 means less or equal.
						// Stock of 0 or below needs a supplier order, and so does stock minus
						// ordered quantity of 0 or below: stock 5 with quantity 5 gives 0 and sets
						// supplier, stock 8 with quantity 5 gives 3 and does not.
						if (storeQuantity.compareTo(new BigDecimal(0)) != 1) { // less or eq
							supplier = true;
						} else if (storeQuantity.subtract(orderSaleDetail.getPosition().get(i).getQuantity())
								.compareTo(new BigDecimal(0)) != 1) { // less or eq
							supplier = true;
						}
					} catch (DataAccessException e) {
					}
				}
			}
		}
		
		ArrayList<ToDoDetailDomain> nextToDo = new ArrayList<ToDoDetailDomain>(); 
		
		ToDoDetailDomain toDoSupplierOrder = new ToDoDetailDomain();
		WorkerDictDomain worker = new WorkerDictDomain();
		// Both to-dos are assigned to the worker whose status is 6; queryForObject requires
		// exactly one such worker and runs even when no to-do is created.
		worker.setWorkerID(jdbcTemplate.queryForObject("SELECT id from worker where status=6", Integer.class));
		// Supplier to-do with next action type status 17, main status 0, to-do status 2 and id -1,
		// so it is created together with the action.
		if (supplier) {
			ActionTypeDictDomainLocal nextActionType = new ActionTypeDictDomainLocal();
			nextActionType.setActionTypeStatus(17);
			nextActionType.setActionTypeMainStatus(0);
			toDoSupplierOrder.setNextActionType(nextActionType);
			
			ToDoStatusDictDomain status = new ToDoStatusDictDomain();
			status.setStatus(2);

			toDoSupplierOrder.setStatus(status);
			toDoSupplierOrder.setNextStepType(0);
			toDoSupplierOrder.setDesc("Zamówienie u dostawcy.");
			toDoSupplierOrder.setToDoID(-1);
			toDoSupplierOrder.setContractor(worker);
			toDoSupplierOrder.setContractorID(worker.getWorkerID());
			
			nextToDo.add(toDoSupplierOrder);
		}

		
		// Invoice to-do for new orders only, with next action type status 1 and main status 2.
		if (orderSaleDetail.getRecordState() == DomainBase.RecordState.rsInsert) {
			ToDoDetailDomain toDoInvoice = new ToDoDetailDomain();
			ActionTypeDictDomainLocal nextActionType = new ActionTypeDictDomainLocal();
			nextActionType.setActionTypeStatus(1);
			nextActionType.setActionTypeMainStatus(2);
			toDoInvoice.setNextActionType(nextActionType);
			
			ToDoStatusDictDomain status = new ToDoStatusDictDomain();
			status.setStatus(2);
			
			toDoInvoice.setStatus(status);
			toDoInvoice.setNextStepType(0);
			toDoInvoice.setDesc("Wystaw fakturę.");
			toDoInvoice.setToDoID(-1);
			toDoInvoice.setContractor(worker);
			toDoInvoice.setContractorID(worker.getWorkerID());
			
			nextToDo.add(toDoInvoice);
		}
		
		// An order may arrive without an action, for example an update, since verifyProgress
		// creates one only for new orders, so one is created before its fields are set.
		if (orderSaleDetail.getAction() == null)
			orderSaleDetail.setAction(new ActionDetailDomain());

		orderSaleDetail.getAction().setCompany(orderSaleDetail.getCompany());

		// A fresh type object replaces any type the request sent, so the insert ACL check in save
		// always sees the main type set here.
		ActionTypeDictDomainLocal actionType = new ActionTypeDictDomainLocal();
		orderSaleDetail.getAction().setType(actionType);
		orderSaleDetail.getAction().getType().setActionTypeID(9); // Zamowienie sprzedaży
		orderSaleDetail.getAction().getType().setActionTypeMainID(3);	//Sprzedaz

		// The action id is the order id: negative for a new order, replaced by the saved id in the
		// result lookup below, and positive for an update.
		orderSaleDetail.getAction().setActionID(orderSaleDetail.getOrderSaleID());
		orderSaleDetail.getAction().setProgress(orderSaleDetail.getProgress());
		orderSaleDetail.getAction().setCompany(orderSaleDetail.getCompany());
		orderSaleDetail.getAction().setActionGroup(orderSaleDetail.getActionGroup());
		// For updates an employee presence with client id 0 is set as the action's main presence.
		if (orderSaleDetail.getRecordState() == DomainBase.RecordState.rsUpdate) {
			EmployeeDictDomainLocal employee = new EmployeeDictDomainLocal();
			employee.setClientID(0);
			orderSaleDetail.getAction().setEmployeePresenceMain(employee);
		}
		
		// To-dos are attached only when at least one was built; otherwise the action's to-do list
		// is left as it was.
		if (!nextToDo.isEmpty())
			orderSaleDetail.getAction().setNextToDo(nextToDo);
		
		// The action save may return several entries; the one named actiondetail, compared without
		// case, gives the action id that becomes the order id. If several such entries came back,
		// the last one wins.
		returnDBSave.addAll(actionDetailDB.save(orderSaleDetail.getAction()));

		for (int i = 0; i < returnDBSave.size(); i++) {
			if (returnDBSave.get(i).object.equalsIgnoreCase("actiondetail")) {
				orderSaleDetail.setOrderSaleID(returnDBSave.get(i).recordIDAfterSave);
			}
		}
		
		return returnDBSave;
	}

	/**
	 * Checks and completes the batch before save writes anything, returning the problems found;
	 * some conditions throw at once instead. For a worker of status 5 it first rebuilds every
	 * order from defaults: the worker's company and its action group, the default price type and
	 * its currency, and positions cut down to a few fields with their price_product resolved. It
	 * then assigns default action groups and price types, checks update rights and invoiced
	 * orders, rejects non-negative position ids on inserts, and runs the verify* helpers in a
	 * fixed order.
	 */
	@Override
	public List<ReturnDBIntegrityDomain> verifyIntegrity(List<OrderSaleDetailDomain> orderSaleDetailList){
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		// The worker row must exist; queryForObject throws otherwise and the save stops.
		String query = "SELECT status from worker where id=" + currentWorker.getWorkerID();
		Integer workerStatus = jdbcTemplate.queryForObject(query, Integer.class);
		if (workerStatus == 5) { // magazynier
			// pozycje manualne nie sa dozwolone
			for (int i = 0; i < orderSaleDetailList.size(); i++) {
				if (orderSaleDetailList.get(i).getPosition() == null)
					continue;
				for (int j = 0; j < orderSaleDetailList.get(i).getPosition().size(); j++) {
					// A new position (negative id) whose type is null counts as manual as well,
					// and either one throws BadRequestException at once instead of joining the
					// problem list.
					if (orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID() < 0 
							&& (orderSaleDetailList.get(i).getPosition().get(j).getPositionType() == null || orderSaleDetailList.get(i).getPosition().get(j).getPositionType() == OrderSalePositionDomain.PositionType.ptManual)) {
						throw new BadRequestException("Pozycje manualne są niedozwolone w tym zapytaniu: orderSaleID="
								+ orderSaleDetailList.get(i).getOrderSaleID() + ", orderSalePositionID="
								+ orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID());
					}
					
				}
			}

			// pobieranie firmy pracownika
			CompanyDictDomain company = new CompanyDictDomain();
			// The worker's own company is found through a client row whose related_worker_id is
			// the worker. When the query finds no row or several, the catch leaves companyID null
			// and the default company below is used.
			query = "SELECT company.id from company LEFT JOIN department ON department.company_id=company.id LEFT JOIN client ON client.department_id=department.id LEFT JOIN worker ON worker.id=client.related_worker_id WHERE worker.id="
					+ currentWorker.getWorkerID();
			Integer companyID = null;
			String sqlTmp = query;
			try {
				companyID = jdbcTemplate.queryForObject(query, Integer.class);
			} catch (DataAccessException e) {
			}

			// pobieranie firmy domyslnej
			if (companyID == null) {
				// Default company: the company of the lowest meta_setting id; this query must find
				// exactly one company.
				sqlTmp = "SELECT id from company where meta_setting_id=(SELECT id from meta_setting order by id limit 1)";
				companyID = jdbcTemplate.queryForObject(sqlTmp, Integer.class);
				company.setCompanyID(companyID);
			} else {
				company.setCompanyID(companyID);
			}

			// pobieranie grupy akcji
			sqlTmp = "SELECT action_group.id from action_group WHERE action_group.company_id=" + companyID
					+ " AND action_group.name ilike 'Nieznana'";
			Integer actionGroupID = null;
			try {
				actionGroupID = jdbcTemplate.queryForObject(sqlTmp, Integer.class);
			} catch (DataAccessException e) {
			}
			
			ActionGroupDictDomain actionGroup = new ActionGroupDictDomain();
			actionGroup.setActionGroupID(actionGroupID);
			
			// The worker's default price type comes from get_default_price_type_id, and the order
			// currency is that price type's currency.
			query = "SELECT * from get_default_price_type_id(" + currentWorker.getWorkerID() + ")";
			Integer priceTypeID = jdbcTemplate.queryForObject(query, Integer.class);

			query = "SELECT currency_id from price_type where id=" + priceTypeID;
			Integer currencyID = jdbcTemplate.queryForObject(query, Integer.class);

			// Every order of the batch gets these defaults: action, number and progress are
			// cleared and company, action group and currency replaced, whatever the request held.
			// Clearing progress lets verifyProgress pick a default one for new orders.
			for (int i = 0; i < orderSaleDetailList.size(); i++) {
				orderSaleDetailList.get(i).setAction(null);
				orderSaleDetailList.get(i).setActionGroup(actionGroup);
				orderSaleDetailList.get(i).setCompany(null);
				orderSaleDetailList.get(i).setCompany(company);
				orderSaleDetailList.get(i).setNr(null);
				orderSaleDetailList.get(i).setProgress(null);
				
				CurrencyDictDomain currency = new CurrencyDictDomain();
				currency.setCurrencyID(currencyID);
				orderSaleDetailList.get(i).setCurrency(currency);

				if (orderSaleDetailList.get(i).getPosition() != null) {
					for (int j = 0; j < orderSaleDetailList.get(i).getPosition().size(); j++) {
						try {
							// Each position is rebuilt with only description, quantity, product,
							// store, price product, type, id, name, code and delivery date;
							// prices, VAT and units from the request are dropped, so the later
							// checks take them from the price list and product data.
							OrderSalePositionDomain position = new OrderSalePositionDomain();
							if (orderSaleDetailList.get(i).getPosition().get(j).getDescription() != null) 
								position.setDescription(orderSaleDetailList.get(i).getPosition().get(j).getDescription());
							if (orderSaleDetailList.get(i).getPosition().get(j).getQuantity() != null) 
								position.setQuantity(orderSaleDetailList.get(i).getPosition().get(j).getQuantity());
							if (orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null) 
								position.setProductTypeID(orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID());
							if (orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID() != null) 
								position.setProductStoreID(orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID());
							if (orderSaleDetailList.get(i).getPosition().get(j).getProductStoreName() != null) 
								position.setProductStoreName(orderSaleDetailList.get(i).getPosition().get(j).getProductStoreName());
							if (orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID() != null) 
								position.setPriceProductID(orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID());
							if (orderSaleDetailList.get(i).getPosition().get(j).getPositionType() != null) 
								position.setPositionType(orderSaleDetailList.get(i).getPosition().get(j).getPositionType());
							if (orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID() != null) 
								position.setOrderSalePositionID(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID());
							if (orderSaleDetailList.get(i).getPosition().get(j).getName() != null) 
								position.setName(orderSaleDetailList.get(i).getPosition().get(j).getName());
							if (orderSaleDetailList.get(i).getPosition().get(j).getCode() != null) 
								position.setCode(orderSaleDetailList.get(i).getPosition().get(j).getCode());
							if (orderSaleDetailList.get(i).getPosition().get(j).getDeliveryDate() != null) 
								position.setDeliveryDate(orderSaleDetailList.get(i).getPosition().get(j).getDeliveryDate());
							
							orderSaleDetailList.get(i).getPosition().set(j, position);
							// Each rebuilt position gets the default price type, which the
							// price_product lookup below filters on.
							orderSaleDetailList.get(i).getPosition().get(j).setPriceTypeID(priceTypeID);
							
							{
								List<Object> queryParams = new ArrayList<Object>();
								// price_product of the default price type, narrowed by barcode,
								// bound as a parameter and matched with ilike, and by product type
								// when one is given.
								query = "SELECT price_product.id from price_product LEFT JOIN product_type ON product_type.id=price_product.product_type_id WHERE TRUE ";
								query += " and price_product.price_type_id = " + orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID().toString();
								if (orderSaleDetailList.get(i).getPosition().get(j).getCode() != null) {
									query += " AND product_type.barcode ilike ? ";
									queryParams.add(orderSaleDetailList.get(i).getPosition().get(j).getCode());
								}
								if (orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null) {
									query += " AND price_product.product_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID().toString();
								}
								try{
									// queryForObject needs exactly one matching row; none or
									// several add a problem for the position, with the product
									// type and code it was sent with in the message.
									orderSaleDetailList.get(i).getPosition().get(j).setPriceProductID(jdbcTemplate.queryForObject(query, Integer.class, queryParams.toArray()));
								}
								catch (Exception e){
									String msg = "Brak cennika dla towaru";
									if(orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null)
										msg += " productTypeID=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID();
									if(orderSaleDetailList.get(i).getPosition().get(j).getCode() != null)
										msg += " code=" + orderSaleDetailList.get(i).getPosition().get(j).getCode();
									returnDBIntegrityList.add(
										new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), 
											"position", 
											msg, 
											""));
								}
							}
							
						} catch (Exception e) {
							// Any other failure for a position is printed and the position is left
							// as rebuilt, without a problem entry.
							e.printStackTrace();
						}
					}
				}
			}
		}
		
		//wszystkie pozycje bez price_type_id i price_type_name dostaja domyślny cennik pracownika
		Integer priceTypeID = null;
		
		// priceTypeID, declared just above, caches the default price type across the whole batch,
		// so get_default_price_type_id runs at most once per call however many positions need it.
		for(int i = 0; i < orderSaleDetailList.size(); i++) {
			// A new order without action group gets a group with id 0 and the name written in the
			// code, so save's insert ACL check has a group id to read.
			if(orderSaleDetailList.get(i).getActionGroup() == null) {
				if (orderSaleDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
					ActionGroupDictDomain actionGroup = new ActionGroupDictDomain();
					actionGroup.setActionGroupID(0);
					actionGroup.setName("Nieznana");
					orderSaleDetailList.get(i).setActionGroup(actionGroup);
				}
			}
			
			// The update right is checked per order on its action record; a refusal throws
			// ForbiddenException at once.
			if (orderSaleDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
				ACLDomain.SetLoadDefault("action");
				List<Integer> recordIDList = new ArrayList<Integer>();
				recordIDList.add(orderSaleDetailList.get(i).getOrderSaleID());
				Boolean aclBoolean = ACLDomain.CheckUpdate(recordIDList);
				
				if (!aclBoolean)
					throw new ForbiddenException("Nie masz uprawnień do edycji zdarzenia");
			}
			
			if (orderSaleDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
				// An order whose order_group row has an invoice_id can no longer be edited and
				// gets a problem; a failing query, such as one for a missing row, is ignored.
				String queryTmp = "SELECT invoice_id from order_group where id="+ orderSaleDetailList.get(i).getOrderSaleID();
				try{
					Integer temp = jdbcTemplate.queryForObject(queryTmp, Integer.class);
					if(temp != null){
						returnDBIntegrityList.add(
								new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getOrderSaleID(), 
										"object", 
										"Nie można edytować tego zamówienia gdyż zostało sprzedane", 
										""));		
					}	
				}
				catch (Exception e){}
			}
			
			if (orderSaleDetailList.get(i).getPosition() != null) {
				for (int j = 0; j < orderSaleDetailList.get(i).getPosition().size(); j++) {
					// Only new positions (negative id) with neither price type id nor name get the
					// default price type; existing positions keep theirs.
					if(orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID() == null &&
							orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeName() == null &&
							orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID() < 0) {
						if (priceTypeID == null) {
							query = "SELECT * from get_default_price_type_id(" + currentWorker.getWorkerID() + ")";
							priceTypeID = jdbcTemplate.queryForObject(query, Integer.class);
						}
						
						orderSaleDetailList.get(i).getPosition().get(j).setPriceTypeID(priceTypeID);
					}

					// On insert every position must be new, so any position id of 0 or more adds a
					// problem for the order.
					if (orderSaleDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert
							&& (orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID() >= 0)) {
						returnDBIntegrityList.add(
								new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getOrderSaleID(), 
										"position.orderSalePositionID", 
										"W trybie dodawania dozwolone jest tylko dodawanie pozycji", 
										"Zastosuj ujemne wartości orderSalePositionID na pozycji w celu poprawnego dodawania"));
					}
				}
			}
		}

		// The helpers run in this order because later ones read what earlier ones fill:
		// verifyCompany sets the companyID that verifyProgress, verifyInsert and verifyRecipient
		// use, and verifyCurrency settles the order currency before verifyPositions compares
		// position currencies. verifyDeliveryDate puts the latest date on position 0 for save, and
		// verifyRecipient comes last because it may replace the recipient that verifyInsert and
		// verifyUpdate checked.
		returnDBIntegrityList.addAll(verifyCompany(orderSaleDetailList));
		returnDBIntegrityList.addAll(verifyProgress(orderSaleDetailList));
		returnDBIntegrityList.addAll(verifyCurrency(orderSaleDetailList));
		returnDBIntegrityList.addAll(verifyPositions(orderSaleDetailList));
		returnDBIntegrityList.addAll(verifyDeliveryDate(orderSaleDetailList));

		returnDBIntegrityList.addAll(verifyInsert(orderSaleDetailList));
		returnDBIntegrityList.addAll(verifyUpdate(orderSaleDetailList));
		returnDBIntegrityList.addAll(verifyRecipient(orderSaleDetailList));
		
		return returnDBIntegrityList;
	}

    /**
     * For new orders with a company id, picks a default progress when none was sent and makes sure
     * the action exists and carries that progress. The default depends on the company's
     * restriction_invoice: a company with value 2 gets the id returned by
     * get_action_progress(9,3), a company with any other value the id from
     * get_action_progress(9,5).
     */
    private List<ReturnDBIntegrityDomain> verifyProgress(List<OrderSaleDetailDomain> orderSaleDetailList) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();

        for (int i = 0; i < orderSaleDetailList.size(); i++) {
            if ((orderSaleDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert)
                    && (orderSaleDetailList.get(i).getCompany() != null)
                    && (orderSaleDetailList.get(i).getCompany().getCompanyID() != null)) {
                if (orderSaleDetailList.get(i).getProgress() == null) {
                    String query = "SELECT restriction_invoice from company " +
                            "where company.id=" + orderSaleDetailList.get(i).getCompany().getCompanyID();
                    // queryForObject needs the company row; a missing company throws out of
                    // verifyIntegrity.
                    Integer resInv = jdbcTemplate.queryForObject(query, Integer.class);
                    if (resInv == 2) {
                        query = "SELECT * from get_action_progress(9,3)";
                    } else {
                        query = "SELECT * from get_action_progress(9,5)";
                    }
                    ProgressDictDomain progress = new ProgressDictDomain();
                    progress.setProgressID(jdbcTemplate.queryForObject(query, Integer.class));
                    orderSaleDetailList.get(i).setProgress(progress);
                }
                // The action is created here when absent so that the progress can be set on it.
                if (orderSaleDetailList.get(i).getAction() == null) {
                    ActionDetailDomain action = new ActionDetailDomain();
                    orderSaleDetailList.get(i).setAction(action);
                }
                orderSaleDetailList.get(i).getAction().setProgress(orderSaleDetailList.get(i).getProgress());
            }
        }
        return returnDBIntegrityList;
    }

    /**
     * Checks that each associated document has a type status and an action id, adding one problem
     * per missing field keyed by the order id.
     */
    private List<ReturnDBIntegrityDomain> verifyAssociatedDocs(List<OrderSaleDetailDomain> orderSaleDetailList) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();

        for (int i = 0; i < orderSaleDetailList.size(); i++) {
            if (orderSaleDetailList.get(i).getAssociatedDoc() != null) {
                for (int j = 0; j < orderSaleDetailList.get(i).getAssociatedDoc().size(); j++) {
                    if (orderSaleDetailList.get(i).getAssociatedDoc().get(j).getActionTypeStatus() == null) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getOrderSaleID(),
                                "actionTypeStatus", "Pusty status dokumentu", "Podaj status dokumentu"));
                    }
                    if (orderSaleDetailList.get(i).getAssociatedDoc().get(j).getActionID() == null) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getOrderSaleID(),
                                "actionID", "Pusty identyfikator powiązanego zdarzenia", "Podaj identyfikator zdarzenia"));
                    }
                }
            }

        }
        return returnDBIntegrityList;
    }

    /**
     * Resolves the company id of each order. For inserts a positive id is kept, a negative one is
     * a problem, and a missing or zero id is looked up by short name, else taken from the company
     * of the lowest meta_setting_id used by companies; with no company object at all, the company
     * of the first meta_setting is used. For updates a company sent without action group is a
     * problem, and a missing or zero id is resolved as for inserts.
     */
    private List<ReturnDBIntegrityDomain> verifyCompany(List<OrderSaleDetailDomain> orderSaleDetailList) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();

        for (int i = 0; i < orderSaleDetailList.size(); i++) {
            if (orderSaleDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
                if (orderSaleDetailList.get(i).getCompany() != null) {
                    if ((orderSaleDetailList.get(i).getCompany().getCompanyID() != null)
                            && (orderSaleDetailList.get(i).getCompany().getCompanyID() != 0)) {
                        if (orderSaleDetailList.get(i).getCompany().getCompanyID() < 0) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getOrderSaleID(),
                                    "company", "Niedozwolona wartość dla companyID",
                                    "Poprawne companyID powinno być większe bądź rowne zero"));
                        }
                    } else {
                        if (orderSaleDetailList.get(i).getCompany().getShortName() != null
                                && !orderSaleDetailList.get(i).getCompany().getShortName().equals("")) {
                            // like without added wildcards matches the short name exactly, apart
                            // from % or _ inside it; queryForObject fails on no match or several,
                            // which adds a problem.
                            String query = "SELECT company.id FROM company WHERE company.short_name like ?";
                            // -99999 stays as the id when the lookup fails, and verifyRecipient
                            // skips its default recipient for that value.
                            Integer companyID = -99999;
                            try {
                                companyID = jdbcTemplate.queryForObject(query, Integer.class,
                                        orderSaleDetailList.get(i).getCompany().getShortName());
                            }
                            catch (DataAccessException e) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getOrderSaleID(),
                                        "company.shortName", "Nie istnieje firm o skrócen nazwie -"
                                        +orderSaleDetailList.get(i).getCompany().getShortName(),""));
                            }
                            orderSaleDetailList.get(i).getCompany().setCompanyID(companyID);
                        } else {
                            // Fallback company: the one whose meta_setting_id is the smallest used
                            // by any company; a failure is printed and leaves the id null.
                            String query = "SELECT company.id FROM company WHERE meta_setting_id=" +
                                    "(SELECT MIN(meta_setting_id) FROM company)";
                            Integer companyID = null;
                            try {
                                companyID = jdbcTemplate.queryForObject(query, Integer.class);

                            } catch (DataAccessException e) {
                                e.printStackTrace();
                            }
                            orderSaleDetailList.get(i).getCompany().setCompanyID(companyID);
                        }
                    }


                } else {
                    // With no company object, the company of the first meta_setting by id is
                    // assigned; this query must return exactly one row.
                    String query = "select id from company where company.meta_setting_id=" +
                            "(SELECT id from meta_setting order by id limit 1)";

                    CompanyDictDomain company = new CompanyDictDomain();
                    company.setCompanyID(jdbcTemplate.queryForObject(query, Integer.class));
                    orderSaleDetailList.get(i).setCompany(company);
                }
            }

            else if (orderSaleDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
                // Changing the company on update requires an action group in the same request.
                if (orderSaleDetailList.get(i).getCompany() != null
                        && orderSaleDetailList.get(i).getActionGroup() == null) {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getOrderSaleID(),
                            "company/actionGroup", "Podczas edycji kontrahenta wymagane jest wybranie sprawy", ""));
                } else if (orderSaleDetailList.get(i).getCompany() != null
                        && (orderSaleDetailList.get(i).getCompany().getCompanyID() == null
                        || orderSaleDetailList.get(i).getCompany().getCompanyID() == 0)) {
                    if (orderSaleDetailList.get(i).getCompany().getShortName() != null
                            && !orderSaleDetailList.get(i).getCompany().getShortName().equals("")) {
                        // Same short name lookup and -99999 value as for inserts.
                        String query = "SELECT company.id FROM company WHERE company.short_name like ?";
                        Integer companyID = -99999;
                        try {
                            companyID = jdbcTemplate.queryForObject(query, Integer.class,
                                    orderSaleDetailList.get(i).getCompany().getShortName());
                        }
                        catch (DataAccessException e) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getOrderSaleID(),
                                    "company.shortName", "Nie istnieje firma o skrócenj nazwie -"
                                    +orderSaleDetailList.get(i).getCompany().getShortName(), ""));
                        }
                        orderSaleDetailList.get(i).getCompany().setCompanyID(companyID);
                    } else {
                        String query = "SELECT company.id FROM company WHERE meta_setting_id=" +
                                "(SELECT MIN(meta_setting_id) FROM company)";
                        Integer companyID = null;
                        try {
                            companyID = jdbcTemplate.queryForObject(query, Integer.class);

                        } catch (DataAccessException e) {
                            e.printStackTrace();
                        }
                        orderSaleDetailList.get(i).getCompany().setCompanyID(companyID);                    }
                }
            }
        }
        return returnDBIntegrityList;
    }

    /**
     * Resolves the action group onto each order's action: a positive id is copied, id 0 searches
     * by trimmed name with ilike and by company when its id is positive and takes the first match,
     * and a negative id is a problem. With no match for id 0 nothing is set.
     */
    private List<ReturnDBIntegrityDomain> verifyActionGroup(List<OrderSaleDetailDomain> orderSaleDetailList) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();

        for (int i = 0; i < orderSaleDetailList.size(); i++) {
            // The action group must be present, and for positive ids the action too, since both
            // are dereferenced without checks.
            if (orderSaleDetailList.get(i).getActionGroup().getActionGroupID() > 0) {
                ActionGroupDictDomain actionGroup = new ActionGroupDictDomain();
                actionGroup.setActionGroupID(orderSaleDetailList.get(i).getActionGroup().getActionGroupID());
                orderSaleDetailList.get(i).getAction().setActionGroup(actionGroup);
            } else if (orderSaleDetailList.get(i).getActionGroup().getActionGroupID() == 0) {

                String queryActionGroupList = "Select id as intval from action_group where true ";
                List<Object> queryParams = new ArrayList<>();

                if (orderSaleDetailList.get(i).getActionGroup().getName() != null) {
                    queryActionGroupList = queryActionGroupList + " and name ilike ? ";
                    queryParams.add(orderSaleDetailList.get(i).getActionGroup().getName().trim());
                }

                if (orderSaleDetailList.get(i).getCompany().getCompanyID() > 0) {
                    queryActionGroupList = queryActionGroupList + " and company_id = ? ";
                    queryParams.add(orderSaleDetailList.get(i).getCompany().getCompanyID());
                }

                List<Integer> idActionGroupList = new ArrayList<>();
                // Conditions are appended with ? placeholders and their values collected in the
                // same order, so the argument array lines up with the text.
                idActionGroupList = jdbcTemplate.queryForList(queryActionGroupList, Integer.class, queryParams.toArray());
                ActionGroupDictDomain actionGroup = new ActionGroupDictDomain();
                if (!idActionGroupList.isEmpty()) {
                    actionGroup.setActionGroupID(idActionGroupList.get(0));
                    ActionDetailDomain action = new ActionDetailDomain();
                    // On a match a new action replaces any existing one before the group is set on
                    // it.
                    orderSaleDetailList.get(i).setAction(action);
                    orderSaleDetailList.get(i).getAction().setActionGroup(actionGroup);
                }


            } else {
                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getOrderSaleID(),
                        "actionGroupID", "Nie poprawny identyfikator actionGroupID", "Dozwolone wartości >= 0"));
            }
        }
        return returnDBIntegrityList;
    }

    /**
     * Resolves the order currency. A currency given without id is found by name with ilike, and
     * one with neither id nor name is a problem. On update a given currency is compared with the
     * price type currency of the stored positions when no positions are sent, and a missing
     * currency is taken from the stored positions.
     */
    private List<ReturnDBIntegrityDomain> verifyCurrency(List<OrderSaleDetailDomain> orderSaleDetailList) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();

        for (int i = 0; i < orderSaleDetailList.size(); i++) {
            if (orderSaleDetailList.get(i).getCurrency() != null
                    && orderSaleDetailList.get(i).getCurrency().getCurrencyID() == null) {
                if (orderSaleDetailList.get(i).getCurrency().getName() != null) {
                    String sqlTemp = "SELECT currency.id FROM currency " +
                            "WHERE currency.name ilike ?";

                        try {
                            // No match or several matches by name add a problem.
                            orderSaleDetailList.get(i).getCurrency().setCurrencyID(jdbcTemplate.queryForObject(sqlTemp, Integer.class,
                                    orderSaleDetailList.get(i).getCurrency().getName()));
                        }
                        catch (DataAccessException e) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getOrderSaleID(),
                                    "currencyName", "Niepoprawna nazwa waluty", ""));
                        }

                } else {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getOrderSaleID(),
                            "currencyID,currencyName", "Pola obiektu currency są wymagane warunkowo", ""));
                }

            }

            //  przy edycji waluta musi zgadzać się z walutą cen istniejących pozycji
            if (orderSaleDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
                // Only when the request sends no positions: the new currency must equal the
                // currency of each stored position's price type; the first mismatch adds one
                // problem and ends the check.
                if (orderSaleDetailList.get(i).getCurrency() != null && orderSaleDetailList.get(i).getPosition() == null) {
                    String query = "select price_type.currency_id as intval from price_type " +
                            "left join price_product on price_product.price_type_id=price_type.id " +
                            "left join order_position on order_position.price_product_id=price_product.id " +
                            "where order_position.order_group_id="
                            + orderSaleDetailList.get(i).getOrderSaleID();
                    List<IntDomain> ints = dataBaseUtils.getIntDomain(query);
                    for (int j = 0; j < ints.size(); j++) {
                        boolean flag = false;
                        if (!ints.get(j).getIntVal().equals(orderSaleDetailList.get(i).getCurrency().getCurrencyID())) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getOrderSaleID(),
                                    "currency", "Zmiana waluty spowoduje niezgodność z już istniejącymi zamówieniami", ""));
                            flag = true;
                        }
                        if (flag)
                            break;
                    }

                }

                // Update without currency: the currency_id of the first stored position row
                // returned is used; with no stored positions the currency stays null.
                if (orderSaleDetailList.get(i).getCurrency() == null) {
                    String query =
                            "select currency_id as intval from order_position where order_group_id="
                                    + orderSaleDetailList.get(i).getOrderSaleID();
                    List<IntDomain> ints = dataBaseUtils.getIntDomain(query);
                    if (!ints.isEmpty()) {
                        CurrencyDictDomain currency = new CurrencyDictDomain();
                        currency.setCurrencyID(ints.get(0).getIntVal());
                        orderSaleDetailList.get(i).setCurrency(currency);
                    }
                }
            }
        }
        return returnDBIntegrityList;
    }

    /**
     * Makes sure each order has an action and copies the order's company onto it; it never adds a
     * problem.
     */
    private List<ReturnDBIntegrityDomain> verifyAction(List<OrderSaleDetailDomain> orderSaleDetailList) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        for (int i = 0; i < orderSaleDetailList.size(); i++) {
            if (orderSaleDetailList.get(i).getAction() == null) {
                orderSaleDetailList.get(i).setAction(new ActionDetailDomain());
            }
            orderSaleDetailList.get(i).getAction().setCompany(orderSaleDetailList.get(i).getCompany());
        }
        return returnDBIntegrityList;
    }

    /*
     * Checks each position of every order sale detail against the database,
     * fills in missing values and collects integrity problems.
     */
    private List<ReturnDBIntegrityDomain> verifyPositions(List<OrderSaleDetailDomain> orderSaleDetailList) {
        // Positions are split by id: null or 0 is a problem, negative ids are new positions
        // checked by type (store, service, and anything else treated as manual), and positive ids
        // are existing positions completed from stored data. Every position then goes through
        // common VAT, currency, recalculation and price-list steps, and the store ids seen are
        // checked against the ACL once per order.
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        List<Integer> productStoreIDList;
        for (int i = 0; i < orderSaleDetailList.size(); i++) {
            // Store ids are collected per order, reset for each order, for the ACL check at the
            // end of that order.
            productStoreIDList = new ArrayList<>();
            if (orderSaleDetailList.get(i).getPosition() != null) {
                for (int j = 0; j < orderSaleDetailList.get(i).getPosition().size(); j++) {
                    if (orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID() != null && !orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID().equals(0)) {
                        if (orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID() < 0) {

                            // Quantity is required for every new position.
                            if (orderSaleDetailList.get(i).getPosition().get(j).getQuantity() == null) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.quantity", "Pusta pozycja ilosci towaru", "Podaj ilosc towaru"));
                            }
                            if (orderSaleDetailList.get(i).getPosition().get(j).getPositionType() == OrderSalePositionDomain.PositionType.ptStore) {
                                // Product type of a store position: a positive id is kept, a
                                // negative id is a problem, and 0 or null is looked up from the
                                // barcode in code; with no code either, that is a problem.
                                if (orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null && orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != 0) {
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() < 0) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.productTypeID", "Niedozwolona wartość", ""));
                                    }
                                } else if (orderSaleDetailList.get(i).getPosition().get(j).getCode() != null) {
                                    // Barcode matched with ilike; no match or several add a
                                    // problem.
                                    String sqlTmp = "SELECT product_type.id FROM product_type WHERE product_type.barcode ilike ?";
                                    try {
                                        orderSaleDetailList.get(i).getPosition().get(j).setProductTypeID(jdbcTemplate.queryForObject(sqlTmp, Integer.class, orderSaleDetailList.get(i).getPosition().get(j).getCode()));
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.code", "Niepoprawny kod towaru - " + orderSaleDetailList.get(i).getPosition().get(j).getCode(), "Podaj kod towaru, który istnieje w bazie"));
                                    }
                                } else {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.code", "Pusta pozycja kodu towaru", "Podaj kod towaru"));
                                }

                                // The product's type must agree with a store position: product
                                // type 1 is a mismatch, reported under the position's oldRecID. A
                                // failed lookup adds nothing.
                                if (orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null && orderSaleDetailList.get(i).getPosition().get(j).getPositionType() != null) {
                                    String query = "SELECT type from product_type where product_type.id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID();
                                    try {
                                        Integer type = jdbcTemplate.queryForObject(query, Integer.class);
                                        if (type.equals(1)) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOldRecID(), "position.positionType", "Niezgodność typu pozycji positionType=" + orderSaleDetailList.get(i).getPosition().get(j).getPositionType() + " z towarem productTypeID=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() + " który jest usługą", ""));
                                        }
                                    } catch (DataAccessException e) {

                                    }
                                }
                                // A missing or zero store id is resolved from the store name with
                                // ilike; no name, or no single match, is a problem.
                                if (orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID() == null || orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID().equals(0)) {
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getProductStoreName() != null) {
                                        String sqlTmp = "SELECT product_store.id FROM product_store WHERE product_store.name ilike ?";
                                        try {
                                            orderSaleDetailList.get(i).getPosition().get(j).setProductStoreID(jdbcTemplate.queryForObject(sqlTmp, Integer.class, orderSaleDetailList.get(i).getPosition().get(j).getProductStoreName()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.productStoreName", "Niepoprawna nazwa magazynu - " + orderSaleDetailList.get(i).getPosition().get(j).getProductStoreName(), "Podaj nazwę magazynu, który istnieje w bazie"));
                                        }
                                    } else {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.productStoreName", "Puste pozycja nazwy magazynu", ""));
                                    }
                                }
                                // For any store id other than 1 the product must have a
                                // product_store_group row in that store; no row or several is a
                                // problem.
                                if (orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID() != null && orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null && orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID() != 1) {
                                    String query = "SELECT id FROM product_store_group where product_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() + " and product_store_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID();
                                    try {
                                        Integer id = jdbcTemplate.queryForObject(query, Integer.class);
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.productStoreID", "Na magazynie productStoreID=" + orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID() + " nie ma productTypeID=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID(), ""));
                                    }
                                }
                                // Runs when the base price for the order's mode is missing. With a
                                // price type id and product, a sent price together with a discount
                                // or discount value becomes the base price; otherwise the base is
                                // read from price_product for that price type and product.
                                // netPrice 100 with priceDiscount 10 sets netPriceBase to 100,
                                // while netPrice 100 alone reads the list price.
                                if ((orderSaleDetailList.get(i).getPosition().get(j).getNetPriceBase() == null && orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcNet) || (orderSaleDetailList.get(i).getPosition().get(j).getGrossPriceBase() == null && orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcGross)) {
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID() != null || orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeName() != null) {
                                        if (orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID() != null && orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null) {
                                            String queryTmp = "";
                                            if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcNet) {
                                                if (orderSaleDetailList.get(i).getPosition().get(j).getNetPrice() != null && (orderSaleDetailList.get(i).getPosition().get(j).getPriceDiscount() != null || orderSaleDetailList.get(i).getPosition().get(j).getNetPriceDiscountValue() != null)) {
                                                    orderSaleDetailList.get(i).getPosition().get(j).setNetPriceBase(orderSaleDetailList.get(i).getPosition().get(j).getNetPrice());
                                                } else {
                                                    queryTmp = "SELECT net_price from price_product where price_product.price_type_id = " + orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID().toString() + " AND price_product.product_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID().toString();
                                                    try {
                                                        orderSaleDetailList.get(i).getPosition().get(j).setNetPriceBase(jdbcTemplate.queryForObject(queryTmp, BigDecimal.class));
                                                    } catch (DataAccessException e) {
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceTypeID,", "Niepoprawny identyfikator cennika - " + orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID().toString() + " lub identyfikator towaru", ""));
                                                    }
                                                }
                                            } else if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcGross) {

                                                if (orderSaleDetailList.get(i).getPosition().get(j).getGrossPrice() != null && (orderSaleDetailList.get(i).getPosition().get(j).getPriceDiscount() != null || orderSaleDetailList.get(i).getPosition().get(j).getNetPriceDiscountValue() != null)) {
                                                    orderSaleDetailList.get(i).getPosition().get(j).setGrossPriceBase(orderSaleDetailList.get(i).getPosition().get(j).getGrossPrice());
                                                } else {
                                                    queryTmp = "SELECT gross_price from price_product where price_product.price_type_id = " + orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID().toString() + " AND price_product.product_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID().toString();
                                                    try {
                                                        orderSaleDetailList.get(i).getPosition().get(j).setGrossPriceBase(jdbcTemplate.queryForObject(queryTmp, BigDecimal.class));
                                                    } catch (DataAccessException e) {
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceTypeID,", "Niepopawny identyfikator cennika - " + orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID().toString(), ""));
                                                    }
                                                }
                                            }
                                        } else if (orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeName() != null && orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null) {
                                            String queryTmp = "";
                                            if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcNet) {
                                                queryTmp = "SELECT net_price from price_product,price_type where price_product.price_type_id=price_type.id and price_type.name ilike ? and price_product.product_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID().toString();
                                                try {
                                                    orderSaleDetailList.get(i).getPosition().get(j).setNetPriceBase(jdbcTemplate.queryForObject(queryTmp, BigDecimal.class, orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeName()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceTypeName,", "Niepopawny nazwa cennika - " + orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeName() + " lub identyfikator towaru ", ""));
                                                }
                                            } else if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcGross) {
                                                queryTmp = "SELECT gross_price from price_product,price_type where price_product.price_type_id=price_type.id and price_type.name ilike ? and price_product.product_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID().toString();
                                                try {
                                                    orderSaleDetailList.get(i).getPosition().get(j).setGrossPriceBase(jdbcTemplate.queryForObject(queryTmp, BigDecimal.class, orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeName()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceTypeName,", "Niepopawny nazwa cennika - " + orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeName() + " lub identyfikator towaru ", ""));
                                                }
                                            }
                                        }

                                    }
                                    // The price_product id is looked up from product and price
                                    // type when not sent; no match leaves it null without a
                                    // problem.
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID() == null) {
                                        String query = "SELECT id from price_product WHERE price_product.product_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() + " AND price_product.price_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID();
                                        try {
                                            orderSaleDetailList.get(i).getPosition().get(j).setPriceProductID(jdbcTemplate.queryForObject(query, Integer.class));
                                        } catch (DataAccessException e) {
                                        }
                                    }
                                    // With a price product, a base price still missing is read
                                    // from that price_product row; without one, the position needs
                                    // its own price or base price for the mode.
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID() != null) {
                                        if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcNet) {
                                            if (orderSaleDetailList.get(i).getPosition().get(j).getNetPriceBase() == null) {
                                                String sqlTmp = "SELECT net_price from price_product where price_product.id=" + orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID();

                                                try {
                                                    orderSaleDetailList.get(i).getPosition().get(j).setNetPriceBase(new BigDecimal(jdbcTemplate.queryForObject(sqlTmp, Double.class).doubleValue()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceProductID", "Niepoprawny identyfikator pozycji z cennika - " + orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID().toString(), "Podaj identyfikator istniejący w bazie"));
                                                }
                                            }
                                        } else if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcGross) {
                                            if (orderSaleDetailList.get(i).getPosition().get(j).getGrossPriceBase() == null) {
                                                String sqlTmp = "SELECT gross_price from price_product where price_product.id=" + orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID();

                                                try {
                                                    orderSaleDetailList.get(i).getPosition().get(j).setGrossPriceBase(new BigDecimal(jdbcTemplate.queryForObject(sqlTmp, Double.class).doubleValue()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceProductID", "Niepoprawny identyfikator pozycji z cennika - " + orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID().toString(), "Podaj identyfikator istniejący w bazie"));
                                                }
                                            }
                                        }
                                    } else {
                                        if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcNet) {
                                            if (orderSaleDetailList.get(i).getPosition().get(j).getNetPrice() == null && orderSaleDetailList.get(i).getPosition().get(j).getNetPriceBase() == null) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceProductID", "Pusta pozycja identyfikatora z cennika badz ceny/ceny bazowej", ""));
                                            }
                                        } else if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcGross && orderSaleDetailList.get(i).getPosition().get(j).getGrossPrice() == null && orderSaleDetailList.get(i).getPosition().get(j).getGrossPriceBase() == null) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceProductID", "Pusta pozycja identyfikatora z cennika badz ceny/ceny bazowej", ""));
                                        }
                                    }
                                }
                                // A positive VAT rate must exist in the VAT dictionary.
                                if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate() != null && orderSaleDetailList.get(i).getPosition().get(j).getVatRate().compareTo(BigDecimal.ZERO) == 1 && vatDictDB.getByVatRate(orderSaleDetailList.get(i).getPosition().get(j).getVatRate()).isEmpty()) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatRate", "Niepoprawna wartość vat", "Podaj wartość vat, która istnieje w bazie"));
                                }
                                // A zero rate can match several dictionary entries, so vatID or
                                // vatStatus selects one and its rate is copied; without either the
                                // position gets a problem.
                                if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate() != null && orderSaleDetailList.get(i).getPosition().get(j).getVatRate().compareTo(BigDecimal.ZERO) == 0) {
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getVatID() != null) {
                                        if (vatDictDB.getByID(orderSaleDetailList.get(i).getPosition().get(j).getVatID()).isEmpty()) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatID", "Niepoprawny indetyfikator vat", ""));
                                        } else {
                                            List<VatDictDomain> vatDict = vatDictDB.getByID(orderSaleDetailList.get(i).getPosition().get(j).getVatID());
                                            orderSaleDetailList.get(i).getPosition().get(j).setVatRate(vatDict.get(0).getVatRate());
                                        }
                                    } else if (orderSaleDetailList.get(i).getPosition().get(j).getVatStatus() != null) {
                                        if (vatDictDB.getByVatStatus(orderSaleDetailList.get(i).getPosition().get(j).getVatStatus()).isEmpty()) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatStatus", "Niepoprawny status vat", ""));
                                        } else {
                                            List<VatDictDomain> vatDict = vatDictDB.getByVatStatus(orderSaleDetailList.get(i).getPosition().get(j).getVatStatus());
                                            orderSaleDetailList.get(i).getPosition().get(j).setVatRate(vatDict.get(0).getVatRate());
                                        }
                                    } else {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatStatus", "W przypadku dodawania vat=0 wymagane jest podanie statusu", ""));
                                    }
                                }
                                // A missing rate is read from the price_product's price_vat_id
                                // first and then from the product_type's vat_id; only the second
                                // lookup reports a failure.
                                if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate() == null) {
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID() != null) {
                                        String sqlTmp = "SELECT vat.value_vat from vat left join price_product ON price_product.price_vat_id=vat.id WHERE price_product.id=" + orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID();
                                        try {
                                            orderSaleDetailList.get(i).getPosition().get(j).setVatRate(new BigDecimal(jdbcTemplate.queryForObject(sqlTmp, Double.class).doubleValue()));
                                        } catch (Exception e) {
                                        }
                                    }
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate() == null && orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null) {
                                        String sqlTmp = "SELECT vat.value_vat from vat left join product_type ON vat.id=product_type.vat_id where product_type.id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID();
                                        try {
                                            orderSaleDetailList.get(i).getPosition().get(j).setVatRate(new BigDecimal(jdbcTemplate.queryForObject(sqlTmp, Double.class).doubleValue()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.productTypeID", "Niepoprawny identyfikator towaru lub niespójne dane na bazie dotyczące informacji o stawce vat", ""));
                                        }
                                    }
                                }
                                // The unit always comes from the product type for store positions,
                                // replacing any unit sent.
                                if (orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null) {
                                    String sqlTmp = "SELECT product_type.product_unit_id from product_type where product_type.id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID();
                                    try {
                                        orderSaleDetailList.get(i).getPosition().get(j).setUnitID(jdbcTemplate.queryForObject(sqlTmp, Integer.class));
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.productTypeID", "Niepoprawny identyfikator towaru lub niespójne dane na bazie dotyczące jednostek miar", ""));
                                    }
                                }


                            } else if (orderSaleDetailList.get(i).getPosition().get(j).getPositionType() == OrderSalePositionDomain.PositionType.ptService) {
                                // Service positions follow the store checks with these
                                // differences: product type 0 is the mismatch, a found price
                                // product overwrites the sale price rather than the base price,
                                // and the base price is resolved after the VAT steps without the
                                // discount shortcut.
                                if (orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null && orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != 0) {
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() < 0) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.productTypeID", "Niedozwolona wartość", ""));
                                    }
                                } else if (orderSaleDetailList.get(i).getPosition().get(j).getCode() != null) {
                                    String sqlTmp = "SELECT product_type.id FROM product_type WHERE product_type.barcode ilike ?";
                                    try {
                                        orderSaleDetailList.get(i).getPosition().get(j).setProductTypeID(jdbcTemplate.queryForObject(sqlTmp, Integer.class, orderSaleDetailList.get(i).getPosition().get(j).getCode()));
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.code", "Niepoprawny kod towaru - " + orderSaleDetailList.get(i).getPosition().get(j).getCode().toString(), "Podaj kod towaru istniejący w bazie"));
                                    }
                                } else {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.code", "Pusta pozycja kodu towaru", "Podaj kod towaru"));
                                }

                                if (orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null && orderSaleDetailList.get(i).getPosition().get(j).getPositionType() != null) {
                                    String query = "SELECT type from product_type where product_type.id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID();
                                    try {
                                        Integer type = jdbcTemplate.queryForObject(query, Integer.class);
                                        if (type.equals(0)) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOldRecID(), "position.positionType", "Niezgodność typu pozycji positionType=" + orderSaleDetailList.get(i).getPosition().get(j).getPositionType() + " z towarem productTypeID=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() + " który jest towarem", ""));
                                        }
                                    } catch (DataAccessException e) {

                                    }
                                }

                                if (orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID() == null || orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID().equals(0)) {
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getProductStoreName() != null) {
                                        String sqlTmp = "SELECT product_store.id FROM product_store WHERE product_store.name ilike ?";
                                        try {
                                            orderSaleDetailList.get(i).getPosition().get(j).setProductStoreID(jdbcTemplate.queryForObject(sqlTmp, Integer.class, orderSaleDetailList.get(i).getPosition().get(j).getProductStoreName()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.productStoreName", "Niepoprawna nazwa magazynu - " + orderSaleDetailList.get(i).getPosition().get(j).getProductStoreName(), "Podaj nazwę magazynu, który istnieje w bazie"));
                                        }
                                    } else {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.productStoreName", "Puste pozycja nazwy magazynu", ""));
                                    }
                                }
                                if (orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID() != null && orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null && orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID() != 1) {
                                    String query = "SELECT id FROM product_store_group where product_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() + " and product_store_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID();
                                    try {
                                        Integer id = jdbcTemplate.queryForObject(query, Integer.class);
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.productStoreID", "Na magazynie productStoreID=" + orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID() + " nie ma productTypeID=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID(), ""));
                                    }
                                }
                                // As for store positions, a missing price product is looked up
                                // from product and price type, leaving it null on no match.
                                if (orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID() == null) {
                                    String query = "SELECT id from price_product WHERE price_product.product_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() + " AND price_product.price_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID();
                                    try {
                                        orderSaleDetailList.get(i).getPosition().get(j).setPriceProductID(jdbcTemplate.queryForObject(query, Integer.class));
                                    } catch (DataAccessException e) {
                                    }
                                }


                                // The net or gross price for the mode is replaced by the
                                // price-list value; these queryForObject calls are not wrapped, so
                                // a missing price_product row throws out of verifyIntegrity.
                                if (orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID() != null) {
                                    if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcNet) {
                                        String sqlTmp = "SELECT net_price from price_product where price_product.id=" + orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID();
                                        orderSaleDetailList.get(i).getPosition().get(j).setNetPrice(new BigDecimal(jdbcTemplate.queryForObject(sqlTmp, Double.class).doubleValue()));
                                    } else if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcGross) {
                                        String sqlTmp = "SELECT gross_price from price_product where price_product.id=" + orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID();
                                        orderSaleDetailList.get(i).getPosition().get(j).setGrossPrice(new BigDecimal(jdbcTemplate.queryForObject(sqlTmp, Double.class).doubleValue()));
                                    }
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getNetPrice() == null && orderSaleDetailList.get(i).getPosition().get(j).getNetPriceBase() == null) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceProductID", "Pusta pozycja identyfikatora z cennika badz ceny/ceny bazowej", ""));
                                    }

                                }
                                // VAT checks identical to those of store positions.
                                if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate() != null && orderSaleDetailList.get(i).getPosition().get(j).getVatRate().compareTo(BigDecimal.ZERO) == 1 && vatDictDB.getByVatRate(orderSaleDetailList.get(i).getPosition().get(j).getVatRate()).isEmpty()) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatRate", "Niepoprawna wartość vat", "Podaj wartość vat, która istnieje w bazie"));
                                }
                                if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate() != null && orderSaleDetailList.get(i).getPosition().get(j).getVatRate().compareTo(BigDecimal.ZERO) == 0) {
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getVatID() != null) {
                                        if (vatDictDB.getByID(orderSaleDetailList.get(i).getPosition().get(j).getVatID()).isEmpty()) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatID", "Niepoprawny indetyfikator vat", ""));
                                        } else {
                                            List<VatDictDomain> vatDict = vatDictDB.getByID(orderSaleDetailList.get(i).getPosition().get(j).getVatID());
                                            orderSaleDetailList.get(i).getPosition().get(j).setVatRate(vatDict.get(0).getVatRate());
                                        }
                                    } else if (orderSaleDetailList.get(i).getPosition().get(j).getVatStatus() != null) {
                                        if (vatDictDB.getByVatStatus(orderSaleDetailList.get(i).getPosition().get(j).getVatStatus()).isEmpty()) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatStatus", "Niepoprawny status vat", ""));
                                        } else {
                                            List<VatDictDomain> vatDict = vatDictDB.getByVatStatus(orderSaleDetailList.get(i).getPosition().get(j).getVatStatus());
                                            orderSaleDetailList.get(i).getPosition().get(j).setVatRate(vatDict.get(0).getVatRate());
                                        }
                                    } else {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatStatus", "W przypadku dodawania vat=0 wymagane jest podanie statusu", ""));
                                    }
                                }
                                if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate() == null) {
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID() != null) {
                                        String sqlTmp = "SELECT vat.value_vat from vat left join price_product ON price_product.price_vat_id=vat.id WHERE price_product.id=" + orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID();
                                        try {
                                            orderSaleDetailList.get(i).getPosition().get(j).setVatRate(new BigDecimal(jdbcTemplate.queryForObject(sqlTmp, Double.class).doubleValue()));
                                        } catch (Exception e) {
                                        }
                                    }
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate() == null && orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null) {
                                        String sqlTmp = "SELECT vat.value_vat from vat left join product_type ON vat.id=product_type.vat_id where product_type.id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID();
                                        try {
                                            orderSaleDetailList.get(i).getPosition().get(j).setVatRate(new BigDecimal(jdbcTemplate.queryForObject(sqlTmp, Double.class).doubleValue()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.productTypeID", "Niepoprawny identyfikator towaru lub niespójne dane na bazie dotyczące informacji o stawce vat", ""));
                                        }
                                    }
                                }
                                // Base price for services, from price type id or name when the
                                // mode's base is missing, then from the price product, or else the
                                // sent price or base must be present.
                                if (orderSaleDetailList.get(i).getPosition().get(j).getNetPriceBase() == null && orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcNet || orderSaleDetailList.get(i).getPosition().get(j).getGrossPriceBase() == null && orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcGross) {
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID() != null || orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeName() != null) {
                                        if (orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID() != null && orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null) {
                                            String queryTmp = "";
                                            if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcNet) {
                                                queryTmp = "SELECT net_price from price_product where price_product.price_type_id = " + orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID().toString() + " AND price_product.product_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID().toString();
                                                try {
                                                    orderSaleDetailList.get(i).getPosition().get(j).setNetPriceBase(jdbcTemplate.queryForObject(queryTmp, BigDecimal.class));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceTypeID,", "Niepopawny identyfikator cennika - " + orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID().toString() + " lub identyfikator towaru ", ""));
                                                }
                                            } else if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcGross) {
                                                queryTmp = "SELECT gross_price from price_product where price_product.price_type_id = " + orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID().toString() + " AND price_product.product_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID().toString();
                                                try {
                                                    orderSaleDetailList.get(i).getPosition().get(j).setGrossPriceBase(jdbcTemplate.queryForObject(queryTmp, BigDecimal.class));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceTypeID,", "Niepopawny identyfikator cennika - " + orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID().toString() + " lub identyfikator towaru ", ""));
                                                }
                                            }
                                        } else if (orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeName() != null && orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null) {
                                            String queryTmp = "";
                                            if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcNet) {
                                                queryTmp = "SELECT net_price from price_product,price_type where price_product.price_type_id=price_type.id and price_type.name ilike ? and price_product.product_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID().toString();
                                                try {
                                                    orderSaleDetailList.get(i).getPosition().get(j).setNetPriceBase(jdbcTemplate.queryForObject(queryTmp, BigDecimal.class, orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeName()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceTypeName,", "Niepopawny nazwa cennika - " + orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeName().toString() + " lub identyfikator towaru ", ""));
                                                }
                                            } else if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcGross) {
                                                queryTmp = "SELECT gross_price from price_product,price_type where price_product.price_type_id=price_type.id and price_type.name ilike ? and price_product.product_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID().toString();
                                                try {
                                                    orderSaleDetailList.get(i).getPosition().get(j).setGrossPriceBase(jdbcTemplate.queryForObject(queryTmp, BigDecimal.class, orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeName()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceTypeName,", "Niepopawny nazwa cennika - " + orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeName().toString() + " lub identyfikator towaru ", ""));
                                                }
                                            }
                                        }

                                    }
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID() != null) {
                                        if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcNet) {
                                            String sqlTmp = "SELECT net_price from price_product where price_product.id=" + orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID();
                                            try {
                                                orderSaleDetailList.get(i).getPosition().get(j).setNetPriceBase(new BigDecimal(jdbcTemplate.queryForObject(sqlTmp, Double.class).doubleValue()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceProductID", "Niepoprawny identyfikator pozycji z cennika - " + orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID().toString(), "Podaj identyfikator istniejący w bazie"));
                                            }
                                        } else if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcGross) {
                                            String sqlTmp = "SELECT gross_price from price_product where price_product.id=" + orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID();
                                            try {
                                                orderSaleDetailList.get(i).getPosition().get(j).setGrossPriceBase(new BigDecimal(jdbcTemplate.queryForObject(sqlTmp, Double.class).doubleValue()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceProductID", "Niepoprawny identyfikator pozycji z cennika - " + orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID(), "Podaj identyfikator istniejący w bazie"));
                                            }
                                        }
                                    } else {
                                        if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcNet) {
                                            if (orderSaleDetailList.get(i).getPosition().get(j).getNetPrice() == null && orderSaleDetailList.get(i).getPosition().get(j).getNetPriceBase() == null) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceProductID", "Pusta pozycja identyfikatora z cennika badz ceny/ceny bazowej", ""));
                                            }
                                        } else if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcGross && orderSaleDetailList.get(i).getPosition().get(j).getGrossPrice() == null && orderSaleDetailList.get(i).getPosition().get(j).getGrossPriceBase() == null) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceProductID", "Pusta pozycja identyfikatora z cennika badz ceny/ceny bazowej", ""));
                                        }
                                    }
                                }

                            } else {
                                // Any new position that is neither store nor service, including
                                // one with no type, is treated as manual from here on, and save
                                // then inserts it with the manual statement.
                                orderSaleDetailList.get(i).getPosition().get(j).setPositionType(OrderSalePositionDomain.PositionType.ptManual);
                                // Manual positions need a name, a unit given by id or by a name
                                // found with ilike, a price or base price for the mode, and a VAT
                                // rate that is known and not negative, a zero rate being selected
                                // by vatID or vatStatus.
                                if (orderSaleDetailList.get(i).getPosition().get(j).getName() == null) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.name", "Pusta pozycja nazwy towaru dla dodawania manualnego", "Podaj nazwe dla towaru manualnego"));
                                }
                                if (orderSaleDetailList.get(i).getPosition().get(j).getUnitID() == null) {
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getUnitName() == null) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.unitName", "Pusta pozycja nazwy jednostki miary dla dodawania manualnego", "Podaj nazwe jednostki miary dla towaru manualnego"));
                                    } else {
                                        String sqlTmp = "SELECT product_unit.id from product_unit WHERE product_unit.name ilike ?";
                                        try {
                                            orderSaleDetailList.get(i).getPosition().get(j).setUnitID(jdbcTemplate.queryForObject(sqlTmp, Integer.class, orderSaleDetailList.get(i).getPosition().get(j).getUnitName().trim().toString()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.unitName", "Błędna nazwa jednostki", "Podaj nazwe jednostki, który instnieje w bazie "));
                                        }
                                    }
                                }
                                if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcNet && orderSaleDetailList.get(i).getPosition().get(j).getNetPriceBase() == null && orderSaleDetailList.get(i).getPosition().get(j).getNetPrice() == null) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.netPrice, position.netPriceBase", "Puste pozycja ceny netto lub ceny netto bazowej dla dodawania manualnego", "Obecny tryb obliczeĹ„ wymaga tego pola"));
                                }
                                if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcGross && orderSaleDetailList.get(i).getPosition().get(j).getGrossPriceBase() == null && orderSaleDetailList.get(i).getPosition().get(j).getGrossPrice() == null) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.grossPrice, position.grossPriceBase", "Puste pozycja ceny brutto lub ceny brutto bazowej dla dodawania manualnego", "Obecny tryb obliczeĹ„ wymaga tego pola"));
                                }
                                if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate() != null && orderSaleDetailList.get(i).getPosition().get(j).getVatRate().compareTo(BigDecimal.ZERO) == 1 && vatDictDB.getByVatRate(orderSaleDetailList.get(i).getPosition().get(j).getVatRate()).isEmpty()) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatRate", "Niepoprawna wartość vat", "Podaj wartość vat, która istnieje w bazie"));
                                }
                                if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate() != null) {
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate().compareTo(BigDecimal.ZERO) == 0) {
                                        if (orderSaleDetailList.get(i).getPosition().get(j).getVatID() != null) {
                                            if (vatDictDB.getByID(orderSaleDetailList.get(i).getPosition().get(j).getVatID()).isEmpty()) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatID", "Niepoprawny indetyfikator vat", ""));
                                            } else {
                                                List<VatDictDomain> vatDict = vatDictDB.getByID(orderSaleDetailList.get(i).getPosition().get(j).getVatID());
                                                orderSaleDetailList.get(i).getPosition().get(j).setVatRate(vatDict.get(0).getVatRate());
                                            }
                                        } else if (orderSaleDetailList.get(i).getPosition().get(j).getVatStatus() != null) {
                                            if (vatDictDB.getByVatStatus(orderSaleDetailList.get(i).getPosition().get(j).getVatStatus()).isEmpty()) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatStatus", "Niepoprawny status vat", ""));
                                            } else {
                                                List<VatDictDomain> vatDict = vatDictDB.getByVatStatus(orderSaleDetailList.get(i).getPosition().get(j).getVatStatus());
                                                orderSaleDetailList.get(i).getPosition().get(j).setVatRate(vatDict.get(0).getVatRate());
                                            }
                                        } else {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatStatus", "W przypadku dodawania vat=0 wymagane jest podanie statusu", ""));
                                        }
                                    } else if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate().compareTo(BigDecimal.ZERO) == -1) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatRate", "Niedozwolona wartosc stawki vat", ""));
                                    }
                                } else {
                                    // A manual position without VAT rate is a problem here, before
                                    // the common steps try to look one up.
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatRate", "Puste pole stawki vat dla dodawania manualnego", ""));
                                }
                            }
                        } else if (orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID() > 0) {
                            // Existing position: when product or code is sent, the price type,
                            // store and position type must be sent too.
                            if ((orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null) || (orderSaleDetailList.get(i).getPosition().get(j).getCode() != null)) {

                                if ((orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID() == null && orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeName() == null)) {

                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                                            orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(),
                                            "position.priceType", "Podczas edycji towaru wymagane jest podanie cennika",
                                            ""));
                                }
                                if ((orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID() == null && orderSaleDetailList.get(i).getPosition().get(j).getProductStoreName() == null)) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                                            orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(),
                                            "position.productStore", "Podczas edycji towaru wymagane jest podanie magazynu",
                                            ""));
                                }
                                if (orderSaleDetailList.get(i).getPosition().get(j).getPositionType() == null) {

                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                                            orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(),
                                            "position.positionType", "Podczas edycji towaru wymagane jest podanie typu pozycji",
                                            ""));
                                }
                            }
                            // A sent code replaces the product type id with the barcode match.
                            if (orderSaleDetailList.get(i).getPosition().get(j).getCode() != null) {
                                String sqlTmp = "SELECT product_type.id FROM product_type WHERE product_type.barcode ilike ?";
                                try {
                                    orderSaleDetailList.get(i).getPosition().get(j).setProductTypeID(jdbcTemplate.queryForObject(sqlTmp, Integer.class, orderSaleDetailList.get(i).getPosition().get(j).getCode()));
                                } catch (DataAccessException e) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.code", "Niepoprawny kod towaru - " + orderSaleDetailList.get(i).getPosition().get(j).getCode().toString(), "Podaj kod towaru istniejący w bazie"));

                                }
                            }


                            if (orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() == null) {
                                // Without product type, it is read through the stored row's price
                                // product; failures are ignored.
                                String query = "SELECT product_type.id from product_type LEFT JOIN price_product on price_product.product_type_id=product_type.id LEFT JOIN order_position on order_position.price_product_id=price_product.id where order_position.id=" + orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID();
                                try {
                                    orderSaleDetailList.get(i).getPosition().get(j).setProductTypeID(jdbcTemplate.queryForObject(query, Integer.class));
                                } catch (Exception e) {
                                }
                            }
                            // The price product is looked up by price type id, else by price type
                            // name; with neither the query text stays empty, the call fails and
                            // the catch leaves priceProductID unchanged.
                            if (orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null) {
                                String query = "";
                                Object[] queryArgs = new Object[0];
                                if (orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID() != null) {
                                    query = "SELECT id from price_product where product_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID().intValue() + " AND price_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID();
                                } else if (orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeName() != null) {

                                    query = "SELECT id from price_product LEFT JOIN price_type on price_type.id=price_product.price_type_id where product_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() + " AND price_type.name  ilike ?";
                                    queryArgs = new Object[]{orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeName()};
                                }
                                try {
                                    orderSaleDetailList.get(i).getPosition().get(j).setPriceProductID(jdbcTemplate.queryForObject(query, Integer.class, queryArgs));
                                } catch (Exception e) {
                                }
                            }
                            // Zero and negative rates are checked as for new positions; positive
                            // rates are checked in the common step below.
                            if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate() != null) {
                                if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate().compareTo(BigDecimal.ZERO) == 0) {
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getVatID() != null) {
                                        if (vatDictDB.getByID(orderSaleDetailList.get(i).getPosition().get(j).getVatID()).isEmpty()) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatID", "Niepoprawny indetyfikator vat", ""));
                                        } else {
                                            List<VatDictDomain> vatDict = vatDictDB.getByID(orderSaleDetailList.get(i).getPosition().get(j).getVatID());
                                            orderSaleDetailList.get(i).getPosition().get(j).setVatRate(vatDict.get(0).getVatRate());
                                        }
                                    } else if (orderSaleDetailList.get(i).getPosition().get(j).getVatStatus() != null) {
                                        if (vatDictDB.getByVatStatus(orderSaleDetailList.get(i).getPosition().get(j).getVatStatus()).isEmpty()) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatStatus", "Niepoprawny status vat", ""));
                                        } else {
                                            List<VatDictDomain> vatDict = vatDictDB.getByVatStatus(orderSaleDetailList.get(i).getPosition().get(j).getVatStatus());
                                            orderSaleDetailList.get(i).getPosition().get(j).setVatRate(vatDict.get(0).getVatRate());
                                        }
                                    } else {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatStatus", "W przypadku dodawania vat=0 wymagane jest podanie statusu", ""));
                                    }
                                } else if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate().compareTo(BigDecimal.ZERO) == -1) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatRate", "Niedozwolona wartosc stawki vat", ""));
                                }
                            }

                            // A missing rate is read from the price product, then from the product
                            // type.
                            if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate() == null) {
                                if (orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID() != null) {
                                    String sqlTmp = "SELECT vat.value_vat from vat left join price_product ON price_product.price_vat_id=vat.id WHERE price_product.id=" + orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID();
                                    try {
                                        orderSaleDetailList.get(i).getPosition().get(j).setVatRate(new BigDecimal(jdbcTemplate.queryForObject(sqlTmp, Double.class).doubleValue()));
                                    } catch (Exception e) {
                                    }
                                }
                                if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate() == null && orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null) {
                                    String sqlTmp = "SELECT vat.value_vat from vat left join product_type ON vat.id=product_type.vat_id where product_type.id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID();
                                    try {
                                        orderSaleDetailList.get(i).getPosition().get(j).setVatRate(new BigDecimal(jdbcTemplate.queryForObject(sqlTmp, Double.class).doubleValue()));
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.productTypeID", "Niepoprawny identyfikator towaru lub niespójne dane na bazie dotyczące informacji o stawce vat", ""));
                                    }
                                }
                            }

                            // A missing quantity is taken from the stored row.
                            if (orderSaleDetailList.get(i).getPosition().get(j).getQuantity() == null) {
                                String sqlTmp = "SELECT quantity from order_position where order_position.id=" + orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID();
                                try {
                                    orderSaleDetailList.get(i).getPosition().get(j).setQuantity(new BigDecimal(jdbcTemplate.queryForObject(sqlTmp, Double.class).doubleValue()));
                                } catch (DataAccessException e) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.quantity", "Niespójne dane na bazie", ""));
                                }
                            }
                            // With a price product and neither net price nor net base, the base
                            // price for the mode is read from the price list; failures are
                            // ignored.
                            if (orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID() != null && orderSaleDetailList.get(i).getPosition().get(j).getNetPrice() == null && orderSaleDetailList.get(i).getPosition().get(j).getNetPriceBase() == null) {
                                String query = "";
                                if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcNet) {
                                    query = "SELECT net_price from price_product where id=" + orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID();
                                    try {
                                        orderSaleDetailList.get(i).getPosition().get(j).setNetPriceBase(new BigDecimal(jdbcTemplate.queryForObject(query, Double.class).doubleValue()));
                                    } catch (Exception e) {
                                    }
                                }
                                if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcGross) {
                                    query = "SELECT gross_price from price_product where id=" + orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID();
                                    try {
                                        orderSaleDetailList.get(i).getPosition().get(j).setGrossPriceBase(new BigDecimal(jdbcTemplate.queryForObject(query, Double.class).doubleValue()));
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            // When the mode's price and base are both still missing, the stored
                            // row's price is used; a failed read is a problem.
                            if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcNet) {
                                if (orderSaleDetailList.get(i).getPosition().get(j).getNetPrice() == null && orderSaleDetailList.get(i).getPosition().get(j).getNetPriceBase() == null) {
                                    String sqlTmp = "SELECT net_price from order_position where order_position.id=" + orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID();
                                    try {
                                        orderSaleDetailList.get(i).getPosition().get(j).setNetPrice(new BigDecimal(jdbcTemplate.queryForObject(sqlTmp, Double.class).doubleValue()));
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.netPrice", "Niespójne dane na bazie", ""));
                                    }
                                }
                            } else if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcGross) {
                                if (orderSaleDetailList.get(i).getPosition().get(j).getGrossPriceBase() == null && orderSaleDetailList.get(i).getPosition().get(j).getGrossPrice() == null) {
                                    String sqlTmp = "SELECT gross_price from order_position where order_position.id=" + orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID();
                                    try {
                                        orderSaleDetailList.get(i).getPosition().get(j).setGrossPrice(new BigDecimal(jdbcTemplate.queryForObject(sqlTmp, Double.class).doubleValue()));
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.grossPrice", "Niespójne dane na bazie", ""));
                                    }
                                }

                            }


                            // For existing manual positions a sent unit name is looked up again,
                            // and a sent vatStatus decides the rate from the first dictionary
                            // entry with that status.
                            if (orderSaleDetailList.get(i).getPosition().get(j).getPositionType() == OrderSalePositionDomain.PositionType.ptManual) {
                                if (orderSaleDetailList.get(i).getPosition().get(j).getUnitName() != null) {
                                    String sqlTmp = "SELECT product_unit.id from product_unit WHERE product_unit.name ilike ?";
                                    try {
                                        orderSaleDetailList.get(i).getPosition().get(j).setUnitID(jdbcTemplate.queryForObject(sqlTmp, Integer.class, orderSaleDetailList.get(i).getPosition().get(j).getUnitName().trim().toString()));
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.unitName", "Błędna nazwa jednostki", "Podaj nazwe jednostki, który instnieje w bazie "));
                                    }
                                }
                                if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate() != null && orderSaleDetailList.get(i).getPosition().get(j).getVatRate().compareTo(BigDecimal.ZERO) == 1 && vatDictDB.getByVatRate(orderSaleDetailList.get(i).getPosition().get(j).getVatRate()).isEmpty()) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatRate", "Niepoprawna wartość vat", "Podaj wartość vat, która istnieje w bazie"));
                                }
                                if (orderSaleDetailList.get(i).getPosition().get(j).getVatStatus() != null) {
                                    if (vatDictDB.getByVatStatus(orderSaleDetailList.get(i).getPosition().get(j).getVatStatus()).isEmpty()) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatStatus", "Niepoprawny status vat", ""));
                                    } else {
                                        List<VatDictDomain> vatDict = vatDictDB.getByVatStatus(orderSaleDetailList.get(i).getPosition().get(j).getVatStatus());
                                        orderSaleDetailList.get(i).getPosition().get(j).setVatRate(vatDict.get(0).getVatRate());
                                    }
                                }
                            }
                            // Type consistency against product_type, by id or by barcode when no
                            // id: a store position on a type 1 product or a service position on a
                            // type 0 product is a problem.
                            if (((orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null) || (orderSaleDetailList.get(i).getPosition().get(j).getCode() != null)) && orderSaleDetailList.get(i).getPosition().get(j).getPositionType() != null) {
                                String query = "";
                                Object[] queryArgs = new Object[0];
                                if (orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null) {
                                    query = "SELECT type from product_type where product_type.id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID();
                                } else if (orderSaleDetailList.get(i).getPosition().get(j).getCode() != null) {
                                    query = "SELECT type from product_type where product_type.barcode ilike ?";
                                    queryArgs = new Object[]{orderSaleDetailList.get(i).getPosition().get(j).getCode()};
                                }
                                try {
                                    Integer type = jdbcTemplate.queryForObject(query, Integer.class, queryArgs);
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getPositionType() == OrderSalePositionDomain.PositionType.ptStore && type.equals(1)) {
                                        String msg = "Niezgodność typu pozycji positionType=" + orderSaleDetailList.get(i).getPosition().get(j).getPositionType();
                                        if (orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null) {
                                            msg += " z towarem productTypeID=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID();
                                        }
                                        if (orderSaleDetailList.get(i).getPosition().get(j).getCode() != null) {
                                            msg += " code=" + orderSaleDetailList.get(i).getPosition().get(j).getCode();
                                        }
                                        msg += " który jest usługą";
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.positionType", msg, ""));
                                    }
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getPositionType() == OrderSalePositionDomain.PositionType.ptService && type.equals(0)) {
                                        String msg = "Niezgodność typu pozycji positionType=" + orderSaleDetailList.get(i).getPosition().get(j).getPositionType();
                                        if (orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null) {
                                            msg += " z towarem productTypeID=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID();
                                        }
                                        if (orderSaleDetailList.get(i).getPosition().get(j).getCode() != null) {
                                            msg += " code=" + orderSaleDetailList.get(i).getPosition().get(j).getCode();
                                        }
                                        msg += " który jest towarem";
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.positionType", msg, ""));
                                    }
                                } catch (DataAccessException e) {
                                }
                            }
                            // A missing or zero store id is resolved from a sent store name;
                            // unlike new positions, an absent name is not a problem.
                            if ((orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID() == null || orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID().equals(0)) && orderSaleDetailList.get(i).getPosition().get(j).getProductStoreName() != null) {
                                String sqlTmp = "SELECT product_store.id FROM product_store WHERE product_store.name ilike ?";
                                try {
                                    orderSaleDetailList.get(i).getPosition().get(j).setProductStoreID(jdbcTemplate.queryForObject(sqlTmp, Integer.class, orderSaleDetailList.get(i).getPosition().get(j).getProductStoreName()));
                                } catch (DataAccessException e) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.productStoreName", "Niepoprawna nazwa magazynu - " + orderSaleDetailList.get(i).getPosition().get(j).getProductStoreName(), "Podaj nazwę magazynu, który istnieje w bazie"));
                                }
                            }
                            // Same product_store_group check as for new positions.
                            if (orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID() != null && orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null && orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID() != 1) {
                                String query = "SELECT id FROM product_store_group where product_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() + " and product_store_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID();
                                try {
                                    Integer id = jdbcTemplate.queryForObject(query, Integer.class);
                                } catch (DataAccessException e) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.productStoreID", "Na magazynie productStoreID=" + orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID() + " nie ma productTypeID=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID(), ""));
                                }
                            }
                        }
                    } else {
                        // A position with a null or 0 id is a problem keyed by the order id.
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getOrderSaleID(), "position.orderSalePositionID", "Nie zostala podana lub jest niedozwolona", ""));
                    }
                    // Common steps for every position whatever its branch: a positive rate must
                    // exist, a zero rate takes the rate of the entry chosen by vatID or vatStatus,
                    // and a negative rate is a problem.
                    if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate() != null && orderSaleDetailList.get(i).getPosition().get(j).getVatRate().compareTo(BigDecimal.ZERO) == 1 && vatDictDB.getByVatRate(orderSaleDetailList.get(i).getPosition().get(j).getVatRate()).isEmpty()) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatRate", "Niepoprawna wartość vat", "Podaj wartość vat, która istnieje w bazie"));
                    }
                    if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate() != null) {
                        if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate().compareTo(BigDecimal.ZERO) == 0) {
                            if (orderSaleDetailList.get(i).getPosition().get(j).getVatID() != null) {
                                if (vatDictDB.getByID(orderSaleDetailList.get(i).getPosition().get(j).getVatID()).isEmpty()) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatID", "Niepoprawny indetyfikator vat", ""));
                                } else {
                                    List<VatDictDomain> vatDict = vatDictDB.getByID(orderSaleDetailList.get(i).getPosition().get(j).getVatID());
                                    orderSaleDetailList.get(i).getPosition().get(j).setVatRate(vatDict.get(0).getVatRate());
                                }
                            } else if (orderSaleDetailList.get(i).getPosition().get(j).getVatStatus() != null) {
                                if (vatDictDB.getByVatStatus(orderSaleDetailList.get(i).getPosition().get(j).getVatStatus()).isEmpty()) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatStatus", "Niepoprawny status vat", ""));
                                } else {
                                    List<VatDictDomain> vatDict = vatDictDB.getByVatStatus(orderSaleDetailList.get(i).getPosition().get(j).getVatStatus());
                                    orderSaleDetailList.get(i).getPosition().get(j).setVatRate(vatDict.get(0).getVatRate());
                                }
                            }
                        } else if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate().compareTo(BigDecimal.ZERO) == -1) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatRate", "Niedozwolona wartosc stawki vat", ""));
                        }
                    }

                    // When the rate is still missing, the query is picked by the last condition
                    // that holds, so a non-null position id reads the rate of the stored
                    // order_position row; for a new position with a negative id no stored row
                    // exists and a problem is recorded.
                    if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate() == null) {
                        String sqlTmp = "";
                        if (orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null) {
                            sqlTmp = "SELECT vat.value_vat from vat left join product_type ON vat.id=product_type.vat_id where product_type.id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID();
                        }
                        if (orderSaleDetailList.get(i).getPosition().get(j).getCode() != null) {
                            sqlTmp = "SELECT vat.value_vat from vat left join product_type ON vat.id=product_type.vat_id where product_type.id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID();
                        }
                        if (orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID() != null) {
                            sqlTmp = "SELECT vat.value_vat from vat left join order_position on order_position.vat_id=vat.id where order_position.id=" + orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID();

                        }
                        try {
                            orderSaleDetailList.get(i).getPosition().get(j).setVatRate(new BigDecimal(jdbcTemplate.queryForObject(sqlTmp, Double.class).doubleValue()));
                        } catch (DataAccessException e) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.productTypeID", "Niepoprawny identyfikator towaru lub niespójne dane dotyczące infomacji o stawce vat", ""));
                        }

                    }
                    // With an order currency, the currency of the price product's price type and
                    // of the price type, by id or else by name, must equal it. A failed lookup
                    // leaves -9999, which is reported as invalid and then also as a mismatch.
                    if (orderSaleDetailList.get(i).getCurrency() != null) {
                        if (orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID() != null) {
                            String sqlTmp = "SELECT price_type.currency_id from price_type JOIN price_product on price_product.price_type_id=price_type.id WHERE price_product.id=" + orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID();
                            Integer obj = -9999;
                            try {
                                obj = jdbcTemplate.queryForObject(sqlTmp, Integer.class);

                            } catch (DataAccessException e) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceProductID", "Niepoprawny priceProductID", ""));
                            }
                            if (!Objects.equals(orderSaleDetailList.get(i).getCurrency().getCurrencyID(), obj)) {

                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position currency", "Waluty na pozycji jest różna od waluty na zamówieniu", ""));
                            }
                        }
                        if (orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID() != null) {
                            String sqlTmp = "SELECT price_type.currency_id from price_type WHERE id=" + orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID();
                            Integer obj = -9999;
                            try {
                                obj = jdbcTemplate.queryForObject(sqlTmp, Integer.class);
                            } catch (DataAccessException e) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceTypeID", "Niepoprawny priceTypeID", ""));
                            }
                            if (!Objects.equals(orderSaleDetailList.get(i).getCurrency().getCurrencyID(), obj)) {

                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position currency", "Waluty na pozycji jest różna od waluty na zamówieniu", ""));
                            }
                        } else if (orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeName() != null) {
                            String sqlTmp = "SELECT price_type.currency_id from price_type WHERE name ilike ?";
                            Integer obj = -9999;
                            try {
                                obj = jdbcTemplate.queryForObject(sqlTmp, Integer.class, orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeName());
                            } catch (DataAccessException e) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOldRecID(), "position.priceTypeID", "Niepoprawny priceTypeID", ""));
                            }
                            if (!Objects.equals(orderSaleDetailList.get(i).getCurrency().getCurrencyID(), obj)) {

                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOldRecID(), "position currency", "Waluty na pozycji jest różna od waluty na zamówieniu", ""));
                            }
                        }
                    }
                    // Without an order currency it is taken from the price product's price type;
                    // the first position that yields one sets it for the whole order.
                    if (orderSaleDetailList.get(i).getCurrency() == null) {
                        if (orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID() != null) {
                            String sqlTmp = "SELECT price_type.currency_id from price_type JOIN price_product on price_product.price_type_id=price_type.id WHERE price_product.id=" + orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID();
                            CurrencyDictDomain currency = new CurrencyDictDomain();
                            try {

                                currency.setCurrencyID(jdbcTemplate.queryForObject(sqlTmp, Integer.class));
                                orderSaleDetailList.get(i).setCurrency(currency);
                            } catch (Exception e) {
                            }
                        }
                    }
                    // After the last position, if there is still no currency, the currency of the
                    // price type with show=-1 is used; this query must return exactly one row.
                    if (orderSaleDetailList.get(i).getCurrency() == null && j == orderSaleDetailList.get(i).getPosition().size() - 1) {
                        String query = "SELECT currency_id from price_type where show=-1";
                        CurrencyDictDomain currency = new CurrencyDictDomain();
                        currency.setCurrencyID(jdbcTemplate.queryForObject(query, Integer.class));
                        orderSaleDetailList.get(i).setCurrency(currency);
                    }
                    // The position's calculation mode follows the order's, so calc works in the
                    // same mode.
                    if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcNet) {
                        orderSaleDetailList.get(i).getPosition().get(j).setTypeCalc(DocDomain.TypeCalc.tcNet);
                    } else if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcGross) {
                        orderSaleDetailList.get(i).getPosition().get(j).setTypeCalc(DocDomain.TypeCalc.tcGross);
                    }
                    // Recalculation runs only while this method has found no problem so far, so
                    // one problem also skips recalculation of every later position; a failing calc
                    // adds a problem.
                    if (returnDBIntegrityList.isEmpty()) {
                        try {
                            orderSaleDetailList.get(i).getPosition().get(j).calc(DocPositionDomain.TypeField.tfReCalc, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.calc", "Nieudana operacja obliczeniowa", ""));
                        }
                    }
                    // Store and service positions that still have no price product after a clean
                    // recalculation are linked to the default price type's price_product for their
                    // product, or a new price_product row is created.
                    if (returnDBIntegrityList.isEmpty() && orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID() == null && (orderSaleDetailList.get(i).getPosition().get(j).getPositionType() == OrderSalePositionDomain.PositionType.ptStore || orderSaleDetailList.get(i).getPosition().get(j).getPositionType() == OrderSalePositionDomain.PositionType.ptService)) {
                        String sqlTmp = "SELECT price_product.id from price_product WHERE price_product.product_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() + " AND price_product.price_type_id=(SELECT get_default_price_type_id(" + currentWorker.getWorkerID() + "))";
                        try {
                            orderSaleDetailList.get(i).getPosition().get(j).setPriceProductID(jdbcTemplate.queryForObject(sqlTmp, Integer.class));
                        } catch (DataAccessException e) {
                            // The new row gets a sequence id, the default price type, the product,
                            // the net and gross base prices and the vat row matched by the rate's
                            // intValue, so 23.00 is matched as 23; all seven exchange columns take
                            // the id from get_default_exchange_id.
                            NextValIDDomain valId = dataBaseUtils.getNextValID("price_product");
                            Integer exc_id = jdbcTemplate.queryForObject("select * from get_default_exchange_id()", Integer.class);
                            String sql = "INSERT INTO price_product (id,price_type_id, product_type_id, net_price, calc_own_cost_value, calc_own_cost_type,"
                                    + "calc_own_cost_description, calc_tr_country_cost_value,"
                                    + "calc_tr_country_cost_type, calc_tr_abroad_cost_value,"
                                    + "calc_tr_abroad_cost_type, calc_duty, calc_margin,"
                                    + "calc_owne_cost_exchange_id, calc_tr_country_exchange_id, calc_tr_abroad_exchange_id, calc_service_cost_value, calc_service_cost_type,"
                                    + "calc_warranty_cost_value,calc_warranty_cost_type,calc_section_cost_value,calc_section_cost_type, calc_service_cost_exchange_id,"
                                    + "calc_warrantye_cost_exchange_id, calc_sectione_cost_exchange_id,"
                                    + "calc_price_buy_exchange_id, price_vat_id, gross_price )"
                                    + "VALUES(?, (SELECT get_default_price_type_id(" + currentWorker.getWorkerID() + ")), ?, ?, "
                                    + "0,0,'',0,0,0,0,0,0,?,?,"
                                    + "?,0,0,0,0,0,0,?,"
                                    + "?, ?, "
                                    + "?, (SELECT vat.id from vat where vat.value_vat=?), ?)";
                            Integer id = valId.getNextVal();
                            // Values follow the order of the ? marks, and the types array gives
                            // one SQL type per value, twelve of each.
                            Object[] params = new Object[]{
                                    id,
                                    orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID(),
                                    orderSaleDetailList.get(i).getPosition().get(j).getNetPriceBase().doubleValue(),
                                    exc_id,
                                    exc_id,
                                    exc_id,
                                    exc_id,
                                    exc_id,
                                    exc_id,
                                    exc_id,
                                    orderSaleDetailList.get(i).getPosition().get(j).getVatRate().intValue(),
                                    orderSaleDetailList.get(i).getPosition().get(j).getGrossPriceBase().doubleValue(),};
                            int[] types = new int[]{Types.INTEGER,
                                    Types.INTEGER,
                                    Types.DOUBLE,
                                    Types.INTEGER,
                                    Types.INTEGER,
                                    Types.INTEGER,
                                    Types.INTEGER,
                                    Types.INTEGER,
                                    Types.INTEGER,
                                    Types.INTEGER,
                                    Types.INTEGER,
                                    Types.DOUBLE
                            };
                            try {
                                this.jdbcTemplate.update(sql, params, types);
                                orderSaleDetailList.get(i).getPosition().get(j).setPriceProductID(id);
                            } catch (Exception e2) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position", "Nieudana operacja dodawania produktu do cennika", ""));
                                e2.printStackTrace();
                                // A failed insert returns at once with the problems so far,
                                // skipping the remaining positions and orders and the ACL check.
                                return returnDBIntegrityList;
                            }
                        }
                    }
                    // Every position with a store id adds it for the order's ACL check, duplicates
                    // included.
                    if (orderSaleDetailList.get(i).getPosition().get(j) != null && orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID() != null) {
                        productStoreIDList.add(orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID());
                    }
                }
            }
            // The order's store ids must be readable for the worker; otherwise a problem with a
            // message built by error5000 from those ids is added. The check also runs for an order
            // without positions, with an empty list.
            if(!ACLDomain.CheckSelect_ProductStore(productStoreIDList)){
                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getOrderSaleID(), "position", OutputExitCodeOrdersale.error5000(productStoreIDList)));
            }
        }
        return returnDBIntegrityList;

    }

    /**
     * Checks the recipient of new orders against the company's ordersale_recipient setting. With
     * setting 0 either a department id or all seven address fields must be given, and a given
     * department must belong to the company; with any other setting a department id is required
     * and must belong to the company. When the company has no id but a short name, the setting is
     * read by company_name and departments come from the order's action; a short name without
     * recipient is a problem.
     */
    private List<ReturnDBIntegrityDomain> verifyInsert(List<OrderSaleDetailDomain> orderSaleDetaiList){
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();

		for(int i=0;i<orderSaleDetaiList.size();i++){
			if(orderSaleDetaiList.get(i).getRecordState() == DomainBase.RecordState.rsInsert && orderSaleDetaiList.get(i).getCompany() != null){
				//Dla Compani.comanyID
				if(orderSaleDetaiList.get(i).getCompany().getCompanyID() != null){


					if( orderSaleDetaiList.get(i).getRecipient() != null){
						String sql = "select company.ordersale_recipient from company where company.id =  ?";
						// queryForObject needs the company row; the setting is read once per
						// order.
						Integer ordersale_recipient = jdbcTemplate.queryForObject(sql, new Object[]{ orderSaleDetaiList.get(i).getCompany().getCompanyID() }, Integer.class);

						if(ordersale_recipient == 0){
							if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID() == null ){
								  if(orderSaleDetaiList.get(i).getRecipient().getCountry() == null ||
									 orderSaleDetaiList.get(i).getRecipient().getName()    == null ||
									 orderSaleDetaiList.get(i).getRecipient().getNr()      == null ||
									 orderSaleDetaiList.get(i).getRecipient().getPostcode()== null ||
									 orderSaleDetaiList.get(i).getRecipient().getPostOffice()        == null ||
									 orderSaleDetaiList.get(i).getRecipient().getStreet()  == null	||
									 orderSaleDetaiList.get(i).getRecipient().getTown()    == null)
									  returnDBIntegrityList.add( new  ReturnDBIntegrityDomain( orderSaleDetaiList.get(i).getOrderSaleID(), "Pole recipient ",OutputExitCodeOrdersale.error5002(ordersale_recipient)));
								}

							if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID() != null ){
								// Allowed departments: all departments of the company, plus the
								// status 0 departments of status 1 companies of the first meta
								// setting, with UNION dropping duplicates. Company departments
								// {40, 41} and owner departments {1} allow 1, 40 and 41, so
								// recipient department 55 is a problem.
								String sqlID = "SELECT id as intval from department where  company_id= ? union "+
						                "select d.id  as intval "+
						                "from department d "+
						                "left join company c on c.id = d.company_id "+
						                "where d.status  =0 and c.status =1 " +
						                "and c.meta_setting_id =(SELECT meta_setting.id from meta_setting order by meta_setting.id asc limit 1) "; 

								List<Integer> depIDs = jdbcTemplate.queryForList(sqlID, new Object[]{ orderSaleDetaiList.get(i).getCompany().getCompanyID() }, Integer.class);
								Boolean flag = false;

								for(int j=0;j<depIDs.size();j++){
									if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID().equals(depIDs.get(j)) ){
										flag=true;
									}
								}

								if(flag == false )
										returnDBIntegrityList.add( new  ReturnDBIntegrityDomain( orderSaleDetaiList.get(i).getOrderSaleID(), "recipient.departmentID .Dzia\u0142 o departmentID=",OutputExitCodeOrdersale.error5003(ordersale_recipient)));
							}
						}else{
							// With a non-zero setting an address alone is not enough; a department
							// id is required.
							if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID() == null ){
								returnDBIntegrityList.add( new  ReturnDBIntegrityDomain( orderSaleDetaiList.get(i).getOrderSaleID(), "Pole recipient.departmentID ",OutputExitCodeOrdersale.error5003(ordersale_recipient)));
							}else{
								String sqlID = "SELECT id as intval from department where  company_id= ? union "+
						                "select d.id  as intval "+
						                "from department d "+
						                "left join company c on c.id = d.company_id "+
						                "where d.status  =0 and c.status =1 " +
						                "and c.meta_setting_id =(SELECT meta_setting.id from meta_setting order by meta_setting.id asc limit 1) "; 

								List<Integer> depIDs = jdbcTemplate.queryForList(sqlID, new Object[]{ orderSaleDetaiList.get(i).getCompany().getCompanyID() }, Integer.class);
								Boolean flag = false;

								for(int j=0;j<depIDs.size();j++){
									if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID().equals(depIDs.get(j)) ){
										flag=true;
									}
								}
								if(flag == false )
									returnDBIntegrityList.add( new  ReturnDBIntegrityDomain( orderSaleDetaiList.get(i).getOrderSaleID(), "recipient.departmentID. Dzia\u0142  o departmentID=",OutputExitCodeOrdersale.error5003(ordersale_recipient)));
							}
						}
					}
				}else{
					
					// Dla ShortName
					if(orderSaleDetaiList.get(i).getCompany().getShortName() != null) {
						if( orderSaleDetaiList.get(i).getRecipient() != null){
							String sql = "select ordersale_recipient from company where company_name ilike  ?";
							// Here the short name is matched against company_name with ilike;
							// queryForObject needs exactly one company.
							Integer ordersale_recipient = jdbcTemplate.queryForObject(sql, new Object[]{ orderSaleDetaiList.get(i).getCompany().getShortName() }, Integer.class);
	
							if(ordersale_recipient == 0){
								if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID() == null ){
									  if(orderSaleDetaiList.get(i).getRecipient().getCountry() == null ||
										 orderSaleDetaiList.get(i).getRecipient().getName()    == null ||
										 orderSaleDetaiList.get(i).getRecipient().getNr()      == null ||
										 orderSaleDetaiList.get(i).getRecipient().getPostcode()== null ||
										 orderSaleDetaiList.get(i).getRecipient().getPostOffice()        == null ||
										 orderSaleDetaiList.get(i).getRecipient().getStreet()  == null	||
										 orderSaleDetaiList.get(i).getRecipient().getTown()    == null)
										  returnDBIntegrityList.add( new  ReturnDBIntegrityDomain( orderSaleDetaiList.get(i).getOrderSaleID(), "Pole recipient ",OutputExitCodeOrdersale.error5002(ordersale_recipient)));
									}
	
								if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID() != null ){
									
									// Departments of the company reached through the order's
									// action and client; the second join on department lists every
									// department of that company.
									String sqlID = "SELECT department.id as intval from department "+
													"LEFT JOIN company on company.id=department.company_id "+
													"LEFT JOIN department as dep on dep.company_id=company.id "+
													"LEFT JOIN client on client.department_id=dep.id "+
													"LEFT JOIN action on action.client_id=client.id "+
													"WHERE action.id=?";
	
									List<Integer> depIDs = jdbcTemplate.queryForList(sqlID, new Object[]{ orderSaleDetaiList.get(i).getOrderSaleID() }, Integer.class);
									Boolean flag = false;
	
									for(int j=0;j<depIDs.size();j++){
										if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID().equals(depIDs.get(j)) ){
											flag=true;
										}
									}
	
									if(flag == false )
											returnDBIntegrityList.add( new  ReturnDBIntegrityDomain( orderSaleDetaiList.get(i).getOrderSaleID(), "recipient.departmentID. Dzia\u0142 o departmentID=",OutputExitCodeOrdersale.error5003(ordersale_recipient)));
								}
							}else{
								
								if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID() == null ){
									returnDBIntegrityList.add( new  ReturnDBIntegrityDomain( orderSaleDetaiList.get(i).getOrderSaleID(), "Pole recipient.departmentID ",OutputExitCodeOrdersale.error5003(ordersale_recipient)));
								}else{
									
									String sqlID = "SELECT department.id as intval from department "+
													"LEFT JOIN company on company.id=department.company_id "+
													"LEFT JOIN department as dep on dep.company_id=company.id "+
													"LEFT JOIN client on client.department_id=dep.id "+
													"LEFT JOIN action on action.client_id=client.id "+
													"WHERE action.id=?";
	
									List<Integer> depIDs = jdbcTemplate.queryForList(sqlID, new Object[]{ orderSaleDetaiList.get(i).getOrderSaleID() }, Integer.class);
									Boolean flag = false;

									for(int j=0;j<depIDs.size();j++){
										if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID().equals(depIDs.get(j)) ){
											flag=true;
										}
									}
									if(flag == false )
										returnDBIntegrityList.add( new  ReturnDBIntegrityDomain( orderSaleDetaiList.get(i).getOrderSaleID(), "recipient.departmentID. Dzia\u0142 o departmentID=",OutputExitCodeOrdersale.error5003(ordersale_recipient)));
								}
							}
						}else{
							// A short name without recipient adds the error5005 problem.
							returnDBIntegrityList.add( new  ReturnDBIntegrityDomain( orderSaleDetaiList.get(i).getOrderSaleID(), "Pole ShortName ",OutputExitCodeOrdersale.error5005()));
						}
					}
				}
			}
		}

		return (returnDBIntegrityList);
	}

	/**
	 * Checks the recipient on updates the same way verifyInsert does, except that departments
	 * always come from the company reached through the order's action and client, and the
	 * short-name branch runs only when a recipient is sent.
	 */
	private List<ReturnDBIntegrityDomain> verifyUpdate (List<OrderSaleDetailDomain> orderSaleDetaiList){
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		for(int i=0;i<orderSaleDetaiList.size();i++){
			if(orderSaleDetaiList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate && orderSaleDetaiList.get(i).getCompany() != null){
				
				//Dla Compani.comanyID
				if(orderSaleDetaiList.get(i).getCompany().getCompanyID() != null){
					
					if( orderSaleDetaiList.get(i).getRecipient() != null){	
						String sql = "select company.ordersale_recipient from company where company.id =  ?";
						Integer ordersale_recipient = jdbcTemplate.queryForObject(sql, new Object[]{ orderSaleDetaiList.get(i).getCompany().getCompanyID() }, Integer.class);
						
						if(ordersale_recipient == 0){
							
							if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID() == null ){
								  if(orderSaleDetaiList.get(i).getRecipient().getCountry() == null ||
									 orderSaleDetaiList.get(i).getRecipient().getName()    == null ||
									 orderSaleDetaiList.get(i).getRecipient().getNr()      == null ||
									 orderSaleDetaiList.get(i).getRecipient().getPostcode()== null ||
									 orderSaleDetaiList.get(i).getRecipient().getPostOffice()        == null ||
									 orderSaleDetaiList.get(i).getRecipient().getStreet()  == null	||
									 orderSaleDetaiList.get(i).getRecipient().getTown()    == null)
									  returnDBIntegrityList.add( new  ReturnDBIntegrityDomain( orderSaleDetaiList.get(i).getOrderSaleID(), "Pole recipient ",OutputExitCodeOrdersale.error5002(ordersale_recipient)));
								}
							
							
							if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID() != null ){
								
								// Every department of the company behind the order's action
								// client; the recipient department must be one of them.
								String sqlID = "SELECT department.id as intval from department "+
												"LEFT JOIN company on company.id=department.company_id "+
												"LEFT JOIN department as dep on dep.company_id=company.id "+
												"LEFT JOIN client on client.department_id=dep.id "+
												"LEFT JOIN action on action.client_id=client.id "+
												"WHERE action.id=?";
								List<Integer> depIDs = jdbcTemplate.queryForList(sqlID, new Object[]{ orderSaleDetaiList.get(i).getOrderSaleID() }, Integer.class);
								Boolean flag = false;
								
								for(int j=0;j<depIDs.size();j++){
									if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID().equals(depIDs.get(j)) ){
										flag=true;
									}
								}
								
								if(flag == false )
										returnDBIntegrityList.add( new  ReturnDBIntegrityDomain( orderSaleDetaiList.get(i).getOrderSaleID(), "recipient.departmentID. Dzia\u0142 o departmentID=",OutputExitCodeOrdersale.error5003(ordersale_recipient)));
							}
						}else{
							if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID() == null ){
								returnDBIntegrityList.add( new  ReturnDBIntegrityDomain( orderSaleDetaiList.get(i).getOrderSaleID(), "Pole recipient.departmentID ",OutputExitCodeOrdersale.error5003(ordersale_recipient)));
							}else{
								String sqlID = "SELECT department.id as intval from department "+
												"LEFT JOIN company on company.id=department.company_id "+
												"LEFT JOIN department as dep on dep.company_id=company.id "+
												"LEFT JOIN client on client.department_id=dep.id "+
												"LEFT JOIN action on action.client_id=client.id "+
												"WHERE action.id=?";
								List<Integer> depIDs = jdbcTemplate.queryForList(sqlID, new Object[]{ orderSaleDetaiList.get(i).getOrderSaleID() }, Integer.class);
								Boolean flag = false;
								
								for(int j=0;j<depIDs.size();j++)
									if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID().equals(depIDs.get(j)) ){
										flag=true;
									}
								
								if(flag == false )
									returnDBIntegrityList.add( new  ReturnDBIntegrityDomain( orderSaleDetaiList.get(i).getOrderSaleID(), "recipient.departmentID. Dzia\u0142 o departmentID=",OutputExitCodeOrdersale.error5003(ordersale_recipient)));
							}
						}
					}
				}else{
					
					// Dla ShortName
					if(orderSaleDetaiList.get(i).getCompany().getShortName() != null && orderSaleDetaiList.get(i).getRecipient() != null) {
					
						// Short name matched against company_name with ilike, needing exactly one
						// company.
						String sql = "select ordersale_recipient from company where company_name ilike  ?";
						Integer ordersale_recipient = jdbcTemplate.queryForObject(sql, new Object[]{ orderSaleDetaiList.get(i).getCompany().getShortName() }, Integer.class);
						
						if(ordersale_recipient == 0){
								
							if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID() == null ){
								  if(orderSaleDetaiList.get(i).getRecipient().getCountry() == null ||
									 orderSaleDetaiList.get(i).getRecipient().getName()    == null ||
									 orderSaleDetaiList.get(i).getRecipient().getNr()      == null ||
									 orderSaleDetaiList.get(i).getRecipient().getPostcode()== null ||
									 orderSaleDetaiList.get(i).getRecipient().getPostOffice()        == null ||
									 orderSaleDetaiList.get(i).getRecipient().getStreet()  == null	||
									 orderSaleDetaiList.get(i).getRecipient().getTown()    == null)
									  returnDBIntegrityList.add( new  ReturnDBIntegrityDomain( orderSaleDetaiList.get(i).getOrderSaleID(), "Pole recipient ",OutputExitCodeOrdersale.error5002(ordersale_recipient)));
								}
						
								
									if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID() != null ){
										String sqlID = "SELECT department.id as intval from department "+
														"LEFT JOIN company on company.id=department.company_id "+
														"LEFT JOIN department as dep on dep.company_id=company.id "+
														"LEFT JOIN client on client.department_id=dep.id "+
														"LEFT JOIN action on action.client_id=client.id "+
														"WHERE action.id=?";
										List<Integer> depIDs = jdbcTemplate.queryForList(sqlID, new Object[]{ orderSaleDetaiList.get(i).getOrderSaleID() }, Integer.class);
										Boolean flag = false;
										
										for(int j=0;j<depIDs.size();j++){
											if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID().equals(depIDs.get(j)) ){
												flag=true;
											}
										}
										
										if(flag == false )
												returnDBIntegrityList.add( new  ReturnDBIntegrityDomain( orderSaleDetaiList.get(i).getOrderSaleID(), "recipient.departmentID. Dzia\u0142 o departmentID=",OutputExitCodeOrdersale.error5003(ordersale_recipient)));
									}
								}else{
									
									if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID() == null ){
										returnDBIntegrityList.add( new  ReturnDBIntegrityDomain( orderSaleDetaiList.get(i).getOrderSaleID(), "",OutputExitCodeOrdersale.error5003(ordersale_recipient)));
									}else{
										String sqlID = "SELECT department.id as intval from department "+
														"LEFT JOIN company on company.id=department.company_id "+
														"LEFT JOIN department as dep on dep.company_id=company.id "+
														"LEFT JOIN client on client.department_id=dep.id "+
														"LEFT JOIN action on action.client_id=client.id "+
														"WHERE action.id=?";
										List<Integer> depIDs = jdbcTemplate.queryForList(sqlID, new Object[]{ orderSaleDetaiList.get(i).getOrderSaleID() }, Integer.class);
										Boolean flag = false;
										
										for(int j=0;j<depIDs.size();j++)
											if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID().equals(depIDs.get(j)) ){
												flag=true;
											}
										
										if(flag == false )
											returnDBIntegrityList.add( new  ReturnDBIntegrityDomain( orderSaleDetaiList.get(i).getOrderSaleID(), "",OutputExitCodeOrdersale.error5003(ordersale_recipient)));
									}

								}
							}
				}
			}
		}
		return returnDBIntegrityList;
	}

	/**
	 * 	Weryfikuje dział, do którego adresowany jest dokument - czy należy do firmy
	 *
	 * @param orderSaleDetaiList
	 * @return
	 */
	private List<ReturnDBIntegrityDomain> verifyRecipient(List<OrderSaleDetailDomain> orderSaleDetaiList) {
		// For a recipient with department: the department must be among the allowed ones, and the
		// recipient is then replaced by the address read from that department. For a new order
		// without recipient but with a usable company id, the address of the company's status 0
		// department becomes the recipient.
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		for (int i = 0; i < orderSaleDetaiList.size(); i++) {
			if (orderSaleDetaiList.get(i).getRecipient() != null && orderSaleDetaiList.get(i).getRecipient().getDepartmentID() != null) {
				// tworzymy pobieranie identyfikatorów działów dla firmy
				String query = "";
				if (orderSaleDetaiList.get(i).getCompany() != null && orderSaleDetaiList.get(i).getCompany().getCompanyID() != null) {
					// With a company id: the company's departments plus the status 0 departments
					// of status 1 companies of the first meta setting, the same set verifyInsert
					// allows.
					query = "SELECT id as intval from department where  company_id= "+ orderSaleDetaiList.get(i).getCompany().getCompanyID()+
								" union "+
								"select d.id  as intval "+
								"from department d "+
								"left join company c on c.id = d.company_id "+
								"where d.status  =0 and c.status =1 "+
								"and c.meta_setting_id =(SELECT meta_setting.id from meta_setting order by meta_setting.id asc limit 1) ";
				} else {
					// Update zawsze poza test jednostkowy ma przesyłaną firmę więc jest to wymagane do testowania poprawności
					// nowych pracowników
					if (orderSaleDetaiList.get(i).getCompany() == null
							&& orderSaleDetaiList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate
							&& orderSaleDetaiList.get(i).getOrderSaleID()!=null
							&& orderSaleDetaiList.get(i).getOrderSaleID()>0) {
						// Update without company: departments of the company behind the order's
						// action client.
						query = "SELECT department.id as intval from department LEFT JOIN company on company.id=department.company_id "
								+"LEFT JOIN department as dep on dep.company_id=company.id "
								+"LEFT JOIN client on client.department_id=dep.id "
								+"LEFT JOIN action on action.client_id=client.id "
								+"WHERE action.id="+orderSaleDetaiList.get(i).getOrderSaleID();
					}
				}
				// Pobieranie listy
				List<IntDomain> depIDs = dataBaseUtils.getIntDomain(query);
				Boolean flag = false;
				for (int j = 0; j < depIDs.size(); j++) {
					if (orderSaleDetaiList.get(i).getRecipient().getDepartmentID().equals(depIDs.get(j).getIntVal())) {
						flag = true;
					}
				}
				// A department outside the list adds a problem; the address is still read below.
				if (!flag) {
					returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetaiList.get(i).getOrderSaleID(), "recipient.departmentID",
							"Dział o departmentID=" + orderSaleDetaiList.get(i).getRecipient().getDepartmentID() + " nie należy do firmy na zamówieniu", ""));
				}
				// Address of the department: the name is the company name for a status 0
				// department and company name, a space and department name otherwise, so company A
				// with department B gives "A B". Town and post office come from two town joins and
				// the country through the town's region. Aliases match the recipient properties
				// for BeanPropertyRowMapper, and the loaded recipient replaces the sent one.
				query = "SELECT department.id as departmentID, (CASE WHEN department.status=0 THEN company.company_name ELSE company.company_name || ' ' "
						+ "|| department.department_name END) as name, department.base_street as street, department.base_nr as nr, town.name as town, "
						+ "department.base_postcode as postcode, town2.name as postoffice, country.name as country "
						+ "FROM department LEFT JOIN company ON company.id=department.company_id LEFT JOIN town on town.id=department.base_town_id "
						+ "LEFT JOIN town as town2 ON town2.id=department.base_post_office_id LEFT JOIN region ON region.id=town.region_id "
						+ "LEFT JOIN country ON country.id=region.country_id WHERE department.id="
						+ orderSaleDetaiList.get(i).getRecipient().getDepartmentID();
				try {
					// No department row, or several, adds the same problem text as a foreign
					// department.
					OrderSaleRecipientDomainLocal recipient = jdbcTemplate.queryForObject(query,
							new BeanPropertyRowMapper<OrderSaleRecipientDomainLocal>(OrderSaleRecipientDomainLocal.class));
					orderSaleDetaiList.get(i).setRecipient(recipient);
				} catch (DataAccessException ex) {
					returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetaiList.get(i).getOrderSaleID(), "recipient.departmentID",
							"Dział o departmentID=" + orderSaleDetaiList.get(i).getRecipient().getDepartmentID() + " nie należy do firmy na zamówieniu", ""));
				}
			} else {
				// Jeśli jest to nowy dokument, jest ustawiona firma i nie ma ustawionego odbiorcy
				// to wprowadź domyślnie dział firmy
				if (orderSaleDetaiList.get(i).getRecipient() == null && orderSaleDetaiList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
					// -99999 is the id verifyCompany leaves after a failed short-name lookup, so
					// no default is sought for it.
					if (orderSaleDetaiList.get(i).getCompany() != null
							&& orderSaleDetaiList.get(i).getCompany().getCompanyID() != null
							&& !orderSaleDetaiList.get(i).getCompany().getCompanyID().equals(-99999)) {
						// Address of the company's status 0 department; queryForObject needs
						// exactly one such department, otherwise a problem reports the company as
						// missing.
						String query = "SELECT department.id as departmentID, company.company_name as name, department.base_street as street, department.base_nr as nr, "
								+ "town.name as town, department.base_postcode as postcode, town2.name as postoffice, country.name as country "
								+ "FROM department LEFT JOIN company ON company.id=department.company_id LEFT JOIN town on town.id=department.base_town_id "
								+ "LEFT JOIN town as town2 ON town2.id=department.base_post_office_id "
								+ "LEFT JOIN region ON region.id=town.region_id LEFT JOIN country ON country.id=region.country_id "
								+ "WHERE department.status=0 AND company.id=" + orderSaleDetaiList.get(i).getCompany().getCompanyID();
						try {
							OrderSaleRecipientDomainLocal recipient = jdbcTemplate.queryForObject(query,
									new BeanPropertyRowMapper<OrderSaleRecipientDomainLocal>(OrderSaleRecipientDomainLocal.class));
							orderSaleDetaiList.get(i).setRecipient(recipient);
						} catch (DataAccessException ex) {
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetaiList.get(i).getOrderSaleID(), "company.companyID",
							"Firma o id=" + orderSaleDetaiList.get(i).getCompany().getCompanyID() + " nie istnieje", ""));
						}
					}
				}
			}
		}
		return returnDBIntegrityList;
	}

	/**
	 * 	Aktualizuje datę realizacji
	 *
	 * @param orderSaleDetailList
	 * @return
	 */
	private List<ReturnDBIntegrityDomain> verifyDeliveryDate(List<OrderSaleDetailDomain> orderSaleDetailList) {
		// Puts one delivery date on position 0 of each order, which save then writes to every
		// position. New orders get the latest date among their positions; updates get the latest
		// sent date or, when none is sent, the stored date of an existing position.
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		for (int i = 0; i < orderSaleDetailList.size(); i++) {
			// Jeśli insert, pobierz datę maksymalną z pozycji i ustaw na pierwszej pozycji
			if (orderSaleDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert && orderSaleDetailList.get(i).getPosition() != null) {
				// Calendar months are zero-based, so month 12 rolls over and the starting value is
				// 30 January 1900; any sent date after it replaces it. With no dates sent a new
				// order's position 0 gets that starting value, and position 0 must exist whenever
				// the list is non-null.
				Calendar c = new GregorianCalendar(1899, 12, 30);
				Date dateMax = c.getTime();
				// Dates of 2 March and 9 March on two positions leave 9 March on position 0.
				for (int j = 0; j < orderSaleDetailList.get(i).getPosition().size(); j++) {
					if (orderSaleDetailList.get(i).getPosition().get(j).getDeliveryDate() != null
							&& orderSaleDetailList.get(i).getPosition().get(j).getDeliveryDate().compareTo(dateMax) > 0) {
						dateMax = orderSaleDetailList.get(i).getPosition().get(j).getDeliveryDate();
					}
				}
				orderSaleDetailList.get(i).getPosition().get(0).setDeliveryDate(dateMax);
			} else {
				// Jeśli update to sprawdz czy u pozycji jest data.
				// Jeśli tak to pobierz max, jeśli nie to pobierz zapamiętaną datę z bazy
				if (orderSaleDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate && orderSaleDetailList.get(i).getPosition() != null) {
					Calendar c = new GregorianCalendar(1899, 12, 30);
					Date dateMax = c.getTime();
					Boolean flag = false;
					for (int j = 0; j < orderSaleDetailList.get(i).getPosition().size(); j++) {
						if (orderSaleDetailList.get(i).getPosition().get(j).getDeliveryDate() != null) {
							if (orderSaleDetailList.get(i).getPosition().get(j).getDeliveryDate().compareTo(dateMax) > 0) {
								dateMax = orderSaleDetailList.get(i).getPosition().get(j).getDeliveryDate();
							}
							flag = true;
						}
					}
					// No date sent: the stored delivery_date of each existing position is read,
					// the last one read winning; with no existing position the starting value
					// stays.
					if (!flag) {
						for (int j = 0; j < orderSaleDetailList.get(i).getPosition().size(); j++) {
							if (orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID() > 0) {
								String query = "SELECT delivery_date from order_position where id=" + orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID();
								dateMax = jdbcTemplate.queryForObject(query, Date.class);
							}
						}
					}
					orderSaleDetailList.get(i).getPosition().get(0).setDeliveryDate(dateMax);
				}
			}
		}
		return returnDBIntegrityList;
	}

	/**
	 * Usuwanie zamówienia po jego id
	 *
	 * @param {Integer} orderSaleID - ordersaleid
	 * @return {List<ReturnDBSaveDomain>} return_db_save_domain
	 */
	@Override
	public List<ReturnDBSaveDomain> deleteByID(Integer orderSaleID) {
		// Checks that the order exists before delegating, so a missing id gives NotFoundException
		// rather than an empty delete result.
		if (!verifyParameter(orderSaleID)) {
			throw new NotFoundException("Nie znaleziono zasobu o order_group.ID: " + orderSaleID);
		}
		List<Integer> recordID = new ArrayList<Integer>();
		recordID.add(orderSaleID);
		return deleteByID(recordID);
	}

	/**
	 * Deletes orders in dependency order: reservation documents of the orders, reservations whose
	 * dependence_action_id is one of them, positions, headers, and finally the actions through
	 * actionDetailDB. Each removed position and header is reported with recordIDDelete, together
	 * with what the reservation delete returns. The ACL delete check on the action records must
	 * pass first or ForbiddenException is thrown.
	 */
	@Override
	public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
		// Return pole, info czy usuwanie przeszło success
		List<ReturnDBSaveDomain> returnDBDelete = new ArrayList<ReturnDBSaveDomain>();

		// Weryfikacja acl
		ACLDomain.SetLoadDefault("action");
		Boolean aclBoolean = ACLDomain.CheckDelete(recordID);
		if (!aclBoolean) {
			throw new ForbiddenException("Nie masz uprawnień do usuwania zdarzenia");
		}
		// The ids are joined into the SQL text of every query below.
		String deleteID = dataBaseUtils.ListIntToStringDB(recordID);
		String query = "SELECT product_quantity_group.id as intval from product_quantity_group WHERE order_group_id in (" + deleteID + ")";
		// Usuwanie ewentualnych rezerwacji
		List<IntDomain> storeDocIDs = new ArrayList<IntDomain>();
		storeDocIDs = dataBaseUtils.getIntDomain(query);
		List<Integer> storeDocDeletIDs = new ArrayList<Integer>();
		for (int i = 0; i < storeDocIDs.size(); i++) {
			storeDocDeletIDs.add(storeDocIDs.get(i).getIntVal());
		}
		if (!storeDocDeletIDs.isEmpty()) {
			// Reservation documents are deleted through storeDocReservationDB, which returns its
			// own delete report.
			returnDBDelete.addAll(storeDocReservationDB.deleteByID(storeDocDeletIDs));
		}
		// Rezerwacje zależne od usuwanych zdarzeń
		query = "SELECT product_quantity_group.id as intval from product_quantity_group WHERE dependence_action_id IN (" + deleteID + ")";
		storeDocIDs = dataBaseUtils.getIntDomain(query);
		storeDocDeletIDs = new ArrayList<Integer>();
		// Usuwanie ewentualnych rezerwacji
		for (int i = 0; i < storeDocIDs.size(); i++) {
			storeDocDeletIDs.add(storeDocIDs.get(i).getIntVal());
		}
		if (!storeDocDeletIDs.isEmpty()) {
			returnDBDelete.addAll(storeDocReservationDB.deleteByID(storeDocDeletIDs));
		}

		// usuwanie pozycji
		query = "SELECT id as intval from order_position WHERE order_group_id in (" + deleteID + ")";
		List<IntDomain> orderPosIDs = new ArrayList<IntDomain>();
		// Position ids are read before the DELETE so they can be reported.
		orderPosIDs = dataBaseUtils.getIntDomain(query);
		List<Integer> listIds = new ArrayList<Integer>();
		for (int i = 0; i < orderPosIDs.size(); i++) {
			ReturnDBSaveDomain deletePos = new ReturnDBSaveDomain();
			deletePos.object = "OrderSaleDetailPosition";
			deletePos.recordIDDelete = orderPosIDs.get(i).getIntVal();
			returnDBDelete.add(deletePos);
			listIds.add(orderPosIDs.get(i).getIntVal());
		}
		query = "DELETE FROM order_position WHERE order_group_id in( " + deleteID + " )";
		this.jdbcTemplate.update(query);

		// Usuwanie zamówień po id
		for (int i = 0; i < recordID.size(); i++) {
			ReturnDBSaveDomain orderSaleDelete = new ReturnDBSaveDomain();
			orderSaleDelete.object = "OrderSaleDetail";
			orderSaleDelete.recordIDDelete = recordID.get(i);
			returnDBDelete.add(orderSaleDelete);
		}
		query = "DELETE FROM order_group WHERE id in( " + deleteID + ")";
		// Headers go after their positions and before the actions they share ids with.
		this.jdbcTemplate.update(query);

		// Usuwanie zdarzeń powiązanych z zamówieniami
		actionDetailDB.deleteByID(recordID);
		return returnDBDelete;
	}

	/**
	 * Pobieranie zamówienia po id
	 *
	 * @param {Integer}
	 *            orderSaleID - ordersaleid
	 * @return {List<orderSaleDetailDomain>} orderSaleDetailDomain
	 */
	@Override
	public List<OrderSaleDetailDomain> getByID(Integer orderSaleID) {
		// Checks existence first, then loads through the list version with no sort, limit 1 and
		// offset 0.
		if (!verifyParameter(orderSaleID)) {
			throw new NotFoundException("Nie znaleziono zasobu o order_group.id: " + orderSaleID);
		}
		List<Integer> list = new ArrayList<Integer>();
		list.add(orderSaleID);
		String str = new String();
		str = null;
		return getByID(list, str, str, 1, 0);
	}

	/*
	 * @see com.zenreno.granum.core.IObjectDataBase#getByID(java.util.List,
	 * java.lang.String, java.lang.String, java.lang.Integer,
	 * java.lang.Integer)
	 */
	@Override
	public List<OrderSaleDetailDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
		String query;
		ACLDomain.SetLoadDefault("action");
		String queryACL = ACLDomain.FilterRecord();
		String selectID = dataBaseUtils.ListIntToStringDB(recordID);
		query = queryOrderSaleDetail + queryACL + " AND og.id in (" + selectID + ") ";
		// Order by
		if ((orderByFieldKey != null) && !orderByFieldKey.isEmpty()) {
			// pobierz pole sortowania
			String obValue = orderByField.get(orderByFieldKey);
			if (obValue == null) {
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
			}
			String orderByD = "";
			// Upewniamy się ze tylko ASC, DESC
			if (orderByDirect.equalsIgnoreCase("DESC")) {
				orderByD = "DESC";
			} else {
				orderByD = "ASC";
			}
			query = query + " ORDER BY " + obValue + " " + orderByD + " ";
		}
		// Sprawdzenie limit
		if (limit != -1) {
			query = query + " LIMIT " + limit + " OFFSET " + offset;
		}
		// %metaSettingID% is filled in after all other text is appended.
		query = query.replace("%metaSettingID%", metaSetting.getMetaSettingID().toString());
		List<OrderSaleDetailDomain> orderSaleDetailList = jdbcTemplate.query(query, new OrderSaleRowMapper());
		// Ładuj dokument po.
		List<Integer> listDocDomainID = new ArrayList<Integer>();
		for (int i = 0; i < orderSaleDetailList.size(); i++) {
			listDocDomainID.add(orderSaleDetailList.get(i).getOrderSaleID());
		}
		// Positions, documents, actions and summaries are loaded in one batch for all returned
		// ids.
		LoadOrderSaleDetail(orderSaleDetailList, listDocDomainID);
		return orderSaleDetailList;
	}

	/*
	 * @see com.zenreno.granum.core.IObjectDataBase#getByFilterAdv(java.util.List,
	 * java.lang.String, java.lang.String, java.lang.Integer,
	 * java.lang.Integer)
	 */
	@Override
	public List<OrderSaleDetailDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit,
			Integer offset) {
		// Filter adv
		// Scalenie zapytan
		String query = queryOrderSaleDetail;
		// Same steps as getByID without an id list; rows are limited only by the ACL filter, the
		// advanced filter and LIMIT.
		ACLDomain.SetLoadDefault("action");
		query = query + ACLDomain.FilterRecord();
		// Order by
		if ((orderByFieldKey != null) && !orderByFieldKey.isEmpty()) {
			// pobierz pole sortowania
			String obValue = orderByField.get(orderByFieldKey);
			if (obValue == null) {
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
			}
			String orderByD = "";
			// Upewniamy się ze tylko ASC, DESC
			if (orderByDirect.equalsIgnoreCase("DESC")) {
				orderByD = "DESC";
			} else {
				orderByD = "ASC";
			}
			query = query + " ORDER BY " + obValue + " " + orderByD + " ";
		}
		// Sprawdzenie limit
		if (limit != -1) {
			query = query + " LIMIT " + limit + " OFFSET " + offset;
		}
		// Filtrowanie już po wrzuceniu query
		if (filterAdvPart.size() > 0) {
			String filterAdvStr = filterAdvService.filterReturnSql("StandardFilterOrderSale", filterAdvPart);
			query = query.replace("/*FilterAdv*/", " INNER JOIN (" + filterAdvStr + ") AS fadv ON og.id = fadv.id ");
		}
		// wrzuc metasettingid
		query = query.replace("%metaSettingID%", metaSetting.getMetaSettingID().toString());
		List<OrderSaleDetailDomain> orderSaleDetailList = jdbcTemplate.query(query, new OrderSaleRowMapper());
		// Ładuj dokument po.
		List<Integer> listOrderSaleID = new ArrayList<Integer>();
		for (int i = 0; i < orderSaleDetailList.size(); i++) {
			listOrderSaleID.add(orderSaleDetailList.get(i).getOrderSaleID());
		}
		LoadOrderSaleDetail(orderSaleDetailList, listOrderSaleID);
		return orderSaleDetailList;
	}
	
	/**
	 * Fetches documents, positions, actions and VAT lines for all ids in four queries, then gives
	 * each order the items whose order id matches, so n orders and m rows are matched in n times m
	 * steps. An order with several matching actions keeps the last.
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
		// limit -1 loads every action of the listed ids; sort fields and offset are null.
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
			// Totals start at zero and add each VAT line; a line with a null value throws inside
			// add and the empty catch skips it, leaving the total unchanged. Lines of net 100 /
			// gross 123 and net 50 / gross 54 give net 150 and gross 177.
			docSummary.setNetValue(new BigDecimal(0));
			docSummary.setGrossValue(new BigDecimal(0));
			docSummary.setNetValueBase(new BigDecimal(0));
			docSummary.setGrossValueBase(new BigDecimal(0));


			for (int j = 0; j < orderSaleDetailList.get(i).getSummaryVat().size(); j++) {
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
			// String.replace substitutes every occurrence of the marker, so both halves of
			// queryDocs receive the WHERE on order_group.id.
			query = query.replace("/*whereog.idin*/", "WHERE order_group.id IN (" + selectID + " )");
			query = query.replace("/*whereog.idin*/", "WHERE order_group.id IN (" + selectID + " )");
			
			List<AssociatedDocDomainLocal> orderSaleAssociatedDocList = jdbcTemplate.query(query,
					new AssociatedDocDomainRowMapper());

			return orderSaleAssociatedDocList;
		}
		
		private List<OrderSalePositionDomain> getPositions(List<Integer> recordID) {
			
			String selectID = dataBaseUtils.ListIntToStringDB(recordID);
			String query = queryOrderSalePosition;
			// The id list goes to order_pos as one quoted text value; the marker here is /og.ids/,
			// without the comment stars used by querySummary.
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
		// Returns a copy of the accepted sort keys in HashMap order, which is unspecified; the
		// readers' error messages list them.
		return new ArrayList<>(orderByField.keySet()); 
		}
	
	private Boolean verifyParameter(Integer orderSaleID)
	{
		// Returns true only when order_group has a row with this id; the id is bound as a
		// parameter, and null gives false without a query.
		Boolean bool = false;
		
		if(orderSaleID!=null) {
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
