package com.zenreno.granum.object.complain.database;
import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvService;
import com.zenreno.granum.object.dict.CompanyDictDomain;
import com.zenreno.granum.object.dict.ComplainGuarantyDictDomain;
import com.zenreno.granum.object.dict.ComplainTypeDictDomain;
import com.zenreno.granum.object.dict.PriorityDictDomain;
import com.zenreno.granum.object.dict.WorkerDictDomain;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class ComplainDetailDB implements IObjectDataBase<ComplainDetailDomain> {
    @Autowired
    private DataBaseUtils dataBaseUtils;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    FilterAdvService filterAdvService;
    @Autowired
    private ACLDomain ACLDomain;

    /**
     * Maps the public sort keys to SQL ORDER BY expressions. Only keys present here are accepted
     * by the getByID and getByFilterAdv sorting.
     */
    private HashMap<String,String> orderByField = new HashMap<String, String>();

    /**
     * Holds one complain ID and object ID pair, as read by PairRowMapper.
     */
    class Pair{
        private Integer objectID;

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

        private Integer complainID;
    }

    /**
     * Builds the notification step from one joined row. Most text columns that are SQL NULL become
     * empty strings, while getInt turns NULL integer IDs into 0.
     */
    private class ComplainNotificationRowMapper implements RowMapper<ComplainStepNotificationDomainLocal> {
        public ComplainStepNotificationDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
            ComplainStepNotificationDomainLocal complainNotification = new ComplainStepNotificationDomainLocal();

            complainNotification.setComplainBinderID(rs.getInt("complain_binder_id"));
            complainNotification.setComplainID(rs.getInt("complain_id"));

            ComplainProductDomainLocal product = new ComplainProductDomainLocal();
            // product_class must hold an exact ProductClass constant name; NULL or unknown text
            // throws here and fails the whole query.
            product.setProductClass(ComplainProductDomainLocal.ProductClass.valueOf(rs.getString("product_class")));
            product.setProductName(rs.getString("produce_name"));
            if(rs.wasNull()){ product.setProductName(""); }
            product.setProductTypeID(rs.getInt("product_type_id"));
            if(rs.wasNull()){ product.setProductTypeID(null); }
            product.setSerialNr(rs.getString("serial_no"));
            if(rs.wasNull()){ product.setSerialNr(""); }

            CompanyDictDomain producer = new CompanyDictDomain();
            producer.setCompanyID(rs.getInt("producer_id"));
            // The producer and sale date are filled, and the product attached, only when
            // producer_id is not NULL; otherwise the notification has no product set, even if
            // product columns hold data.
            if(!rs.wasNull()) {
                producer.setName(rs.getString("producer_name"));
                if (rs.wasNull()) { producer.setName(""); }
                producer.setShortName(rs.getString("producer_short_name"));
                if (rs.wasNull()) { producer.setShortName(""); }
                // Unlike the text fields, producer_iscompany gives 0 when NULL.
                producer.setIsCompany(rs.getInt("producer_iscompany"));
                producer.setNip(rs.getString("producer_nip"));
                if (rs.wasNull()) {producer.setNip("");}
                producer.setRegon(rs.getString("producer_regon"));
                if (rs.wasNull()) {producer.setRegon("");}
                product.setProducer(producer);

                product.setSaleDate(rs.getDate("sale_date"));
                complainNotification.setProduct(product);
            }

            ComplainCompanyDomainLocal company = new ComplainCompanyDomainLocal();
            company.setCompanyID(rs.getInt("company_id"));
            company.setClientID(rs.getInt("client_id"));
            company.setCompanyName(rs.getString("company_name"));
            if(rs.wasNull()){ company.setCompanyName(""); }
            company.setCompanyShortName(rs.getString("short_name"));
            if(rs.wasNull()){ company.setCompanyShortName(""); }
            company.setDepartmentName(rs.getString("department_name"));
            if(rs.wasNull()){ company.setDepartmentName(""); }
            company.setEmployeeFirstName(rs.getString("employee_first_name"));
            if(rs.wasNull()){ company.setEmployeeFirstName(""); }
            company.setEmployeeLastName(rs.getString("employee_last_name"));
            if(rs.wasNull()){ company.setEmployeeLastName(""); }
            company.setEmployeePhone(rs.getString("employee_phone"));
            if(rs.wasNull()){ company.setEmployeePhone(""); }
            company.setEmployeeMobilePhone(rs.getString("employee_mobile_phone"));
            if(rs.wasNull()){ company.setEmployeeMobilePhone(""); }
            company.setIsCompany(rs.getInt("is_company"));
            complainNotification.setCompany(company);

            ComplainTypeDictDomain complainType = new ComplainTypeDictDomain();
            complainType.setComplainTypeID(rs.getInt("complain_type_id"));
            complainType.setName(rs.getString("complain_type_name"));
            complainNotification.setComplainType(complainType);

            complainNotification.setPriceEstimate(rs.getBigDecimal("price_estimate"));
            // A NULL price estimate becomes zero, so callers never get null here.
            if(rs.wasNull()){ complainNotification.setPriceEstimate(new BigDecimal(0)); }

            ComplainGuarantyDictDomain guaranty = new ComplainGuarantyDictDomain();
            guaranty.setComplainGuarantyID(rs.getInt("complain_guaranty_id"));
            guaranty.setName(rs.getString("complain_guaranty_name"));
            if(rs.wasNull()){ guaranty.setName(""); }
            guaranty.setStatus(rs.getInt("complain_guaranty_status"));
            complainNotification.setGuaranty(guaranty);

            PriorityDictDomain priority = new PriorityDictDomain();
            priority.setPriorityID(rs.getInt("priority_id"));
            priority.setName(rs.getString("priority_name"));
            if(rs.wasNull()){ priority.setName(""); }
            priority.setStatus(rs.getInt("priority_status"));
            complainNotification.setPriority(priority);

            ComplainRepairAddressDomainLocal repairAddress = new ComplainRepairAddressDomainLocal();
            repairAddress.setTownID(rs.getInt("address_town_id"));
            repairAddress.setTownName(rs.getString("town_name"));
            if(rs.wasNull()){ repairAddress.setTownName(""); }
            repairAddress.setStreet(rs.getString("address_street"));
            if(rs.wasNull()){ repairAddress.setStreet(""); }
            repairAddress.setNr(rs.getString("address_nr"));
            if(rs.wasNull()){ repairAddress.setNr(""); }
            complainNotification.setRepairAddress(repairAddress);

            WorkerDictDomain nextStepResponsible = new WorkerDictDomain();
            nextStepResponsible.setWorkerID(rs.getInt("worker_id"));
            nextStepResponsible.setLogin(rs.getString("worker_login"));
            if(rs.wasNull()){ nextStepResponsible.setLogin(""); }
            nextStepResponsible.setFirstName(rs.getString("worker_first_name"));
            if(rs.wasNull()){ nextStepResponsible.setFirstName(""); }
            nextStepResponsible.setLastName(rs.getString("worker_last_name"));
            if(rs.wasNull()){ nextStepResponsible.setLastName(""); }
            complainNotification.setNextStepResponsible(nextStepResponsible);

            complainNotification.setNextStepDate(rs.getTimestamp("date_exec_plan"));
            complainNotification.setNextStepDesc(rs.getString("next"));
            if(rs.wasNull()){ complainNotification.setNextStepDesc(""); }
            complainNotification.setDeliveryNr(rs.getString("delivery_number"));
            if(rs.wasNull()){ complainNotification.setDeliveryNr(""); }

            return complainNotification;
        }
    }

    /**
     * Unlike the notification mapper, the priority name is not defaulted, so it can be null.
     */
    private class ComplainTransferenceRowMapper implements RowMapper<ComplainStepTransferenceDomainLocal> {
        public ComplainStepTransferenceDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
            ComplainStepTransferenceDomainLocal complainTransfarence = new ComplainStepTransferenceDomainLocal();

            complainTransfarence.setComplainBinderID(rs.getInt("complain_binder_id"));
            complainTransfarence.setComplainID(rs.getInt("complain_id"));

            PriorityDictDomain priority = new PriorityDictDomain();
            priority.setPriorityID(rs.getInt("priority_id"));
            priority.setName(rs.getString("priority_name"));
            priority.setStatus(rs.getInt("priority_status"));
            complainTransfarence.setPriority(priority);

            WorkerDictDomain nextStepResponsible = new WorkerDictDomain();
            nextStepResponsible.setWorkerID(rs.getInt("worker_id"));
            nextStepResponsible.setLogin(rs.getString("worker_login"));
            if(rs.wasNull()){ nextStepResponsible.setLogin(""); }
            nextStepResponsible.setFirstName(rs.getString("worker_first_name"));
            if(rs.wasNull()){ nextStepResponsible.setFirstName(""); }
            nextStepResponsible.setLastName(rs.getString("worker_last_name"));
            if(rs.wasNull()){ nextStepResponsible.setLastName(""); }
            complainTransfarence.setNextStepResponsible(nextStepResponsible);

            complainTransfarence.setNextStepDate(rs.getTimestamp("date_exec_plan"));
            complainTransfarence.setNextStepDatePlanStop(rs.getTimestamp("date_exec_end"));
            complainTransfarence.setNextStepDesc(rs.getString("next"));
            if(rs.wasNull()){ complainTransfarence.setNextStepDesc(""); }
            complainTransfarence.setNextStepSeen(rs.getInt("seen"));

            return complainTransfarence;
        }
    }

    private class ComplainRealizationRowMapper implements RowMapper<ComplainStepRealizationDomainLocal> {
        public ComplainStepRealizationDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
            ComplainStepRealizationDomainLocal complainRealization = new ComplainStepRealizationDomainLocal();

            complainRealization.setComplainBinderID(rs.getInt("complain_binder_id"));
            complainRealization.setComplainID(rs.getInt("complain_id"));


            ComplainTypeDictDomain complainType = new ComplainTypeDictDomain();
            complainType.setComplainTypeID(rs.getInt("complain_type_id"));
            complainType.setName(rs.getString("complain_type_name"));
            if(rs.wasNull()){ complainType.setName(""); }
            complainRealization.setComplainType(complainType);

            ComplainGuarantyDictDomain guaranty = new ComplainGuarantyDictDomain();
            guaranty.setComplainGuarantyID(rs.getInt("complain_guaranty_id"));
            guaranty.setName(rs.getString("complain_guaranty_name"));
            if(rs.wasNull()){ guaranty.setName(""); }
            guaranty.setStatus(rs.getInt("complain_guaranty_status"));
            complainRealization.setGuaranty(guaranty);

            WorkerDictDomain nextStepResponsible = new WorkerDictDomain();
            nextStepResponsible.setWorkerID(rs.getInt("worker_id"));
            nextStepResponsible.setLogin(rs.getString("worker_login"));
            if(rs.wasNull()){ nextStepResponsible.setLogin(""); }
            nextStepResponsible.setFirstName(rs.getString("worker_first_name"));
            if(rs.wasNull()){ nextStepResponsible.setFirstName(""); }
            nextStepResponsible.setLastName(rs.getString("worker_last_name"));
            if(rs.wasNull()){ nextStepResponsible.setLastName(""); }
            complainRealization.setNextStepResponsible(nextStepResponsible);

            complainRealization.setNextStepDate(rs.getTimestamp("date_exec_plan"));
            complainRealization.setNextStepDesc(rs.getString("next"));
            if(rs.wasNull()){ complainRealization.setNextStepDesc(""); }
            // getBoolean reads NULL as false, so next_step being unset disables the next step.
            complainRealization.setNextStepEnable(rs.getBoolean("next_step"));
            return complainRealization;
        }
    }

    private class ComplainAcceptanceRowMapper implements RowMapper<ComplainStepAcceptanceDomainLocal> {
        public ComplainStepAcceptanceDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
            ComplainStepAcceptanceDomainLocal complainAcceptance = new ComplainStepAcceptanceDomainLocal();

            complainAcceptance.setComplainBinderID(rs.getInt("complain_binder_id"));
            complainAcceptance.setComplainID(rs.getInt("complain_id"));

            ComplainReceiverDoaminLocal receiver = new ComplainReceiverDoaminLocal();
            receiver.setFirstName(rs.getString("name"));
            if(rs.wasNull()){ receiver.setFirstName(""); }
            receiver.setLastName(rs.getString("last_name"));
            if(rs.wasNull()){ receiver.setLastName(""); }
            // The phone is not defaulted and stays null when the column is NULL.
            receiver.setPhone(rs.getString("phone"));

            complainAcceptance.setReceiver(receiver);
            complainAcceptance.setDeliveryNr(rs.getString("delivery_number"));
            if(rs.wasNull()){ complainAcceptance.setDeliveryNr(""); }

            return complainAcceptance;
        }
    }

    private class ComplainResignationRowMapper implements RowMapper<ComplainStepResignationDomainLocal> {
        public ComplainStepResignationDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
            ComplainStepResignationDomainLocal complainResignation = new ComplainStepResignationDomainLocal();

            complainResignation.setComplainBinderID(rs.getInt("complain_binder_id"));
            complainResignation.setComplainID(rs.getInt("complain_id"));

            ComplainReceiverDoaminLocal receiver = new ComplainReceiverDoaminLocal();
            receiver.setFirstName(rs.getString("name"));
            if(rs.wasNull()){ receiver.setFirstName(""); }
            receiver.setLastName(rs.getString("last_name"));
            if(rs.wasNull()){ receiver.setLastName(""); }
            receiver.setPhone(rs.getString("phone"));

            complainResignation.setReceiver(receiver);
            complainResignation.setDeliveryNr(rs.getString("delivery_number"));
            if(rs.wasNull()){ complainResignation.setDeliveryNr(""); }

            return complainResignation;
        }
    }

    private class ComplainMaterialUsedRowMapper implements RowMapper<ComplainStepRealizationMaterialUsed> {
        public ComplainStepRealizationMaterialUsed mapRow(ResultSet rs, int rowNum) throws SQLException {
            ComplainStepRealizationMaterialUsed complainMaterialUsed = new ComplainStepRealizationMaterialUsed();

            complainMaterialUsed.setServiceProductPositionID(rs.getInt("id"));
            complainMaterialUsed.setAuthorID(rs.getInt("author_id"));
            complainMaterialUsed.setAuthorLogin(rs.getString("worker_login"));
            if(rs.wasNull()){ complainMaterialUsed.setAuthorLogin(""); }
            complainMaterialUsed.setDateStart(rs.getTimestamp("date_start"));
            complainMaterialUsed.setDateStop(rs.getTimestamp("date_stop"));
            complainMaterialUsed.setComplainID(rs.getInt("complain_id"));
            complainMaterialUsed.setProductTypeID(rs.getInt("product_type_id"));
            complainMaterialUsed.setName(rs.getString("name"));
            if(rs.wasNull()){ complainMaterialUsed.setName(""); }
            complainMaterialUsed.setCode(rs.getString("barcode"));
            if(rs.wasNull()){ complainMaterialUsed.setCode(""); }
            // Quantity is not defaulted and can be null.
            complainMaterialUsed.setQuantity(rs.getBigDecimal("quantity"));
            complainMaterialUsed.setProductStoreID(rs.getInt("product_store_id"));
            complainMaterialUsed.setProductStoreName(rs.getString("product_store_name"));
            if(rs.wasNull()){ complainMaterialUsed.setProductStoreName(""); }
            complainMaterialUsed.setServiceProgressID(rs.getInt("serviceProgressID"));
            complainMaterialUsed.setServiceProgressName(rs.getString("serviceProgressName"));
            if(rs.wasNull()){ complainMaterialUsed.setServiceProgressName(""); }
            complainMaterialUsed.setServiceProgressStatus(rs.getInt("serviceProgressStatus"));
            // product_type_status 0 marks a store item and 1 a service; any other value leaves the
            // position type unset.
            if(rs.getInt("product_type_status") == 0) complainMaterialUsed.setPositionType("ptStore");
            else if(rs.getInt("product_type_status") == 1) complainMaterialUsed.setPositionType("ptService");
            complainMaterialUsed.setUnitName(rs.getString("product_unit_name"));


            return complainMaterialUsed;
        }
    }

    private class PairRowMapper implements RowMapper<Pair> {
        @Override
        public Pair mapRow(ResultSet rs, int rowNum) throws SQLException {
            Pair pair = new Pair();
            pair.setComplainID(rs.getInt("complain_id"));
            pair.setObjectID(rs.getInt("object_id"));

            return pair;
        }
    }

    @Override
    public List<ComplainDetailDomain> getByID(Integer recordID) {
        String emptyString = "";
        Integer noLimit = -1;

        List<Integer> recordIDs = new ArrayList<Integer>();
        recordIDs.add(recordID);

        return getByID(recordIDs, emptyString, emptyString, noLimit, noLimit);
    }

    @Override
    public List<ComplainDetailDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect,
                                              Integer limit, Integer offset) {
        String query = queryTemplate;

        String selectID = dataBaseUtils.ListIntToStringDB(recordID);

        // The ACL filter is reset to the action scope before each query; FilterRecord is expected
        // to return the text that continues the WHERE clause, since the binder condition is joined
        // to it with AND.
        ACLDomain.SetLoadDefault("action");
        // IDs are joined into an IN list; how an empty list is rendered depends on
        // ListIntToStringDB, and an empty IN () is invalid SQL in most databases.
        query += ACLDomain.FilterRecord() + " AND complain.binder IN ("+selectID+")";

        if(orderByFieldKey != null && !orderByFieldKey.isEmpty()){
            // The sort key is looked up in orderByField so only mapped column expressions reach
            // the SQL; an unknown key becomes a BadRequestException listing the allowed keys.
            String obValue = orderByField.get(orderByFieldKey);

            if(obValue == null){
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: "+this.getOrderByFieldKey().toString());
            }

            String orderByD = "";
            // Any direction other than DESC, in any letter case, sorts ascending; a null direction
            // with a non-empty key throws NullPointerException.
            if(orderByDirect.equalsIgnoreCase("DESC")) {
                orderByD = "DESC";
            } else {
                orderByD = "ASC";
            }

            // obValue comes from the map, never from the caller, so the ORDER BY text is fixed by
            // this class.
            query += " ORDER BY " + obValue + " " + orderByD + " ";
        }

        // Limit -1 means no paging. With any other limit, offset must be set, or the text OFFSET
        // null is appended; a null limit throws NullPointerException on unboxing.
        if(limit != -1){
            query += " LIMIT " + limit + " OFFSET " + offset;
        }

        // The main rows are read first; LoadComplainDetail then fills the per-step details on the
        // same objects.
        List<ComplainDetailDomain> complainDetailList = jdbcTemplate.query(query, new ComplainDetailRowMapper());

        LoadComplainDetail(complainDetailList);
        return complainDetailList;
    }

    @Override
    public List<ComplainDetailDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey,
                                                     String orderByDirect, Integer limit, Integer offset) {
        String query = queryTemplate;

        ACLDomain.SetLoadDefault("action");
        query += ACLDomain.FilterRecord();

        if(orderByFieldKey != null && !orderByFieldKey.isEmpty()){
            String obValue = orderByField.get(orderByFieldKey);

            if(obValue == null){
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: "+this.getOrderByFieldKey().toString());
            }

            String orderByD = "";
            if(orderByDirect.equalsIgnoreCase("DESC")) {
                orderByD = "DESC";
            } else {
                orderByD = "ASC";
            }

            query += " ORDER BY " + obValue + " "+orderByD+" ";
        }

        if(limit != -1){
            query += " LIMIT " + limit + " OFFSET " + offset;
        }

        // Assumes filterAdvPart is not null; an empty list means no advanced filter at all.
        if(filterAdvPart.size() > 0){
            //Dodawanie do zapytania Filtrów zaawansowanych - podzapytanie do zlecenie (INNER JOIN)
            String filterAdvStr = filterAdvService.filterReturnSql("StandardFilterServices", filterAdvPart);
            // The filter is spliced in by replacing the marker text in queryTemplate; if the
            // template lacks that marker, the filter is silently ignored. It runs after ORDER BY
            // and LIMIT are appended, which only works because the marker sits in the FROM part.
            query = query.replace("/*FilterAdv*/", " INNER JOIN (" + filterAdvStr + ") AS fadv ON complain.id = fadv.id ");
        }

        List<ComplainDetailDomain> complainDetailList = jdbcTemplate.query(query, new ComplainDetailRowMapper());

        LoadComplainDetail(complainDetailList);

        return complainDetailList;
    }

    private void loadTransferenceNextStepOther(List<ComplainDetailDomain> complainDetailList){
        List<Integer> binderIdList = new ArrayList<Integer>();
        for(ComplainDetailDomain complain: complainDetailList){
            if(complain.getTransference() != null){
                binderIdList.add(complain.getComplainBinderID());
            }
        }
        // With no transferences the binder list is empty; the query still runs, using whatever
        // ListIntToStringDB returns for an empty list.
        String binderIds = dataBaseUtils.ListIntToStringDB(binderIdList);

        // The binder IDs replace the marker in queryTransferenceNextStepOther, so that template
        // must contain the marker exactly.
        String query = queryTransferenceNextStepOther.replace("/*complain_binder*/", binderIds);
        List<ComplainNextStepDomainLocal> nextStepOtherList = jdbcTemplate.query(query, new BeanPropertyRowMapper(ComplainNextStepDomainLocal.class));

        for(ComplainDetailDomain complain: complainDetailList){
            if(complain.getTransference() != null){
                // A fresh empty list is set for every complain with a transference, so one with no
                // matching rows ends up with an empty list rather than null.
                complain.getTransference().setNextStepOther(new ArrayList<ComplainNextStepDomainLocal>());
            }

            // Walks backwards so that removing element i leaves the indexes still to visit
            // unchanged; each matched row is removed, so a row goes to at most one complain, the
            // first in list order whose transference action ID matches.
            for(int i = nextStepOtherList.size() -1; i >= 0; i--){
                if(complain.getTransference() != null) {
                    // Assumes every transference has an action with a non-null action ID; a
                    // missing action throws NullPointerException here. Rows whose action ID
                    // matches no complain stay in the list and are dropped.
                    if (complain.getTransference().getAction().getActionID()
                            .equals(nextStepOtherList.get(i).getActionID())) {
                        complain.getTransference().getNextStepOther().add(nextStepOtherList.get(i));
                        nextStepOtherList.remove(i);
                    }
                }
            }
        }
    }
}
