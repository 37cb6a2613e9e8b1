package com.zenreno.granum.object.location.databse;

import com.zenreno.granum.core.CurrentMetaSettingService;
import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestIntegrityException;
import com.zenreno.granum.core.exception.ForbiddenException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.object.dict.LocationDocTypeDictDomain;
import com.zenreno.granum.object.location.OutputExitCodeLocation;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

// Saves location documents with their positions and places, and closes documents where required.
@Repository
public class LocationDocDetailDB implements IObjectDataBase<LocationDocDetailDomain> {

    @Autowired
    private DataBaseUtils dataBaseUtils;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    @Autowired
    private ACLDomain ACLDomain;

    @Autowired
    private CurrentWorkerService currentWorker;

    @Autowired
    private CurrentMetaSettingService metaSetting;

    @Override
    public List<ReturnDBSaveDomain> save(List<LocationDocDetailDomain> locationDocDetailList) {
        List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<>();
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        for (int i = 0; i < locationDocDetailList.size(); i++) {
            if ((locationDocDetailList.get(i).getLocationDocID() > 0)
                    && (locationDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUnknown)) {
                locationDocDetailList.get(i).setRecordState(DomainBase.RecordState.rsUpdate);

                locationDocDetailList.get(i).setOldRecID(locationDocDetailList.get(i).getLocationDocID());
                Boolean verifyParameter = verifyParameter(locationDocDetailList.get(i).getLocationDocID());
                if (!verifyParameter) {
                    throw new NotFoundException(
                            "Nie znaleziono zasobu o location_document.id: " + locationDocDetailList.get(i).getLocationDocID());
                }
            }

            if ((locationDocDetailList.get(i).getLocationDocID() < 0)
                    && (locationDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUnknown)) {
                locationDocDetailList.get(i).setRecordState(DomainBase.RecordState.rsInsert);
                locationDocDetailList.get(i).setOldRecID(locationDocDetailList.get(i).getLocationDocID());
            }
        }
        returnDBIntegrityList.addAll(verifyIntegrity(locationDocDetailList));

        if (returnDBIntegrityList.isEmpty()) {
            for (int i = 0; i < locationDocDetailList.size(); i++) {
                ReturnDBSaveDomain returnDBSave = new ReturnDBSaveDomain();
                returnDBSave.object = "LocationDocDetail";
                if (locationDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
                    ACLDomain.SetLoadDefault("action");
                    Boolean aclBoolean = ACLDomain.CheckInsert_Action(
                            jdbcTemplate.queryForObject(
                                    "SELECT id from action_type_main where status=5", Integer.class),
                            locationDocDetailList.get(i).getActionGroup().getActionGroupID());
                    if (aclBoolean != true) {
                        throw new ForbiddenException("Nie masz uprawnień do tworzenia zlecenia magazynowego");
                    }
                    returnDBSave.recordIDBeforeSave = locationDocDetailList.get(i).getOldRecID();

                    String queryInsert = "SELECT * from location_doc_add(:locationDocTypeID, :productStoreID, :dateIn, :authorID, :companyID, :actionGroupID, :metaSettingID, :documentBaseNr, :note, :storeDocumentID)";
                    MapSqlParameterSource params = new MapSqlParameterSource();
                    params.addValue("locationDocTypeID", locationDocDetailList.get(i).getLocationDocType().getLocationDocumentTypeID());
                    params.addValue("productStoreID", locationDocDetailList.get(i).getStore().getProductStoreID());
                    params.addValue("actionGroupID", locationDocDetailList.get(i).getActionGroup().getActionGroupID());
                    params.addValue("dateIn", locationDocDetailList.get(i).getDateIn());
                    params.addValue("authorID", currentWorker.getWorkerID());
                    params.addValue("companyID", locationDocDetailList.get(i).getCompany().getCompanyID());
                    params.addValue("metaSettingID", metaSetting.getMetaSettingID());
                    params.addValue("documentBaseNr", locationDocDetailList.get(i).getDocumentBaseNr());
                    params.addValue("note", locationDocDetailList.get(i).getNote());
                    params.addValue("storeDocumentID", null);

                    locationDocDetailList.get(i).setLocationDocID(namedParameterJdbcTemplate.queryForObject(queryInsert, params, Integer.class));

                    if (locationDocDetailList.get(i).getPosition() != null) {
                        for (int j = 0; j < locationDocDetailList.get(i).getPosition().size(); j++) {
                            ReturnDBSaveDomain returnDBSavePos = new ReturnDBSaveDomain();
                            returnDBSavePos.object = "LocationDocPositionDetail";
                            returnDBSavePos.recordIDBeforeSave = locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID();
                            if (locationDocDetailList.get(i).getPosition().get(j).getInstance() != null && !locationDocDetailList.get(i).getPosition().get(j).getInstance().isEmpty()) {
                                String[][] arrayInstances = new String[locationDocDetailList.get(i).getPosition().get(j).getInstance().size()][2];
                                for (int k = 0; k < locationDocDetailList.get(i).getPosition().get(j).getInstance().size(); k++) {
                                    arrayInstances[k][0] = locationDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getSerialNr();
                                    arrayInstances[k][1] = locationDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getQuantity().toString();
                                }
                                StringBuilder textInstances = new StringBuilder();
                                textInstances.append("\'");
                                textInstances.append("{");
                                int counter = 0;
                                for (String[] stringArray : arrayInstances) {
                                    PostgreSQLTextArray textArray = new PostgreSQLTextArray(stringArray);
                                    if (counter > 0) {
                                        textInstances.append(",");
                                    }
                                    counter++;
                                    textInstances.append(textArray.toString());
                                }
                                textInstances.append("}");
                                textInstances.append("\'");

                                String queryInsertPos = "SELECT * FROM location_doc_add_position(" + locationDocDetailList.get(i).getLocationDocID() + "," + locationDocDetailList.get(i).getPosition().get(j).getProductTypeID() + "," + locationDocDetailList.get(i).getPosition().get(j).getQuantity() + "," + textInstances.toString() + ",NULL)";
                                locationDocDetailList.get(i).getPosition().get(j).setLocationPositionID(jdbcTemplate.queryForObject(queryInsertPos, Integer.class));
                            } else {
                                String queryInsertPos = "SELECT * FROM location_doc_add_position(" + locationDocDetailList.get(i).getLocationDocID() + "," + locationDocDetailList.get(i).getPosition().get(j).getProductTypeID() + "," + locationDocDetailList.get(i).getPosition().get(j).getQuantity() + ",NULL,NULL)";
                                locationDocDetailList.get(i).getPosition().get(j).setLocationPositionID(jdbcTemplate.queryForObject(queryInsertPos, Integer.class));
                            }
                            returnDBSavePos.recordIDAfterSave = locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID();
                            returnDBSaveList.add(returnDBSavePos);

                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom() != null) {
                                for (int k = 0; k < locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().size(); k++) {
                                    if (locationDocDetailList.get(i).getUpdateInstanceParam() != null && locationDocDetailList.get(i).getUpdateInstanceParam()) {
                                        if (locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getProductInstanceID() == null) {
                                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getSerialNr() != null) {
                                                String query = "SELECT id from product_instance where code ilike ? and product_type_id=" + locationDocDetailList.get(i).getPosition().get(j).getProductTypeID() + " ORDER BY ID LIMIT 1";

                                                Integer productInstanceID = null;
                                                try {
                                                    productInstanceID = jdbcTemplate.queryForObject(query, Integer.class, locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getSerialNr());
                                                } catch (DataAccessException e) {
                                                    if (locationDocDetailList.get(i).getLocationDocType() == null) {
                                                        query = "SELECT status from location_document_type LEFT JOIN location_document on location_document.location_document_type_id=location_document_type.id WHERE location_document.id=" + locationDocDetailList.get(i).getLocationDocID();
                                                        LocationDocTypeDictDomain locationDocType = new LocationDocTypeDictDomain();
                                                        locationDocType.setStatus(jdbcTemplate.queryForObject(query, Integer.class));
                                                        locationDocDetailList.get(i).setLocationDocType(locationDocType);
                                                    } else if (locationDocDetailList.get(i).getLocationDocType().getStatus() == null && locationDocDetailList.get(i).getLocationDocType().getLocationDocumentTypeID() != null) {
                                                        query = "SELECT status from location_document_type where id=" + locationDocDetailList.get(i).getLocationDocType().getLocationDocumentTypeID();
                                                        locationDocDetailList.get(i).getLocationDocType().setStatus(jdbcTemplate.queryForObject(query, Integer.class));
                                                    }
                                                    if (!(locationDocDetailList.get(i).getLocationDocType().getStatus().equals(2))) {
                                                        List<ReturnDBIntegrityDomain> integrityList = new ArrayList<>();
                                                        integrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getLocationPlaceID(), "serialNr", OutputExitCodeLocation.error5010(locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getSerialNr())));
                                                        throw new BadRequestIntegrityException(integrityList);
                                                    }
                                                }
                                                if (productInstanceID == null) {
                                                    if (locationDocDetailList.get(i).getLocationDocType().getStatus().equals(2)) {
                                                        query = "SELECT lpi.product_instance_id FROM location_position_instance AS lpi "
                                                                + " WHERE lpi.location_position_id=" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID()
                                                                + " and lpi.product_instance_id NOT IN ("
                                                                + "SELECT lqp.product_instance_id FROM location_quantity_position AS lqp "
                                                                + "WHERE lqp.location_position_id=" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "AND lqp.direction=-1 ) "
                                                                + "ORDER BY lpi.id LIMIT 1";
                                                        try {
                                                            productInstanceID = jdbcTemplate.queryForObject(query, Integer.class);
                                                        } catch (DataAccessException e) {
                                                            List<ReturnDBIntegrityDomain> integrityList = new ArrayList<>();
                                                            integrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID(), "", OutputExitCodeLocation.error5011(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID())));
                                                            throw new BadRequestIntegrityException(integrityList);
                                                        }
                                                        if (productInstanceID != null) {
                                                            query = "SELECT COALESCE((sum(CAST(product_instance_store.quantity AS numeric))),0)>0 FROM product_instance_store WHERE product_instance_id=" + productInstanceID;
                                                            if (!jdbcTemplate.queryForObject(query, Boolean.class)) {
                                                                List<ReturnDBIntegrityDomain> integrityList = new ArrayList<>();
                                                                integrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID(), "productInstanceID", OutputExitCodeLocation.error5012(locationDocDetailList.get(i).getPosition().get(j).getProductTypeID(), productInstanceID, locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getSerialNr())));
                                                                throw new BadRequestIntegrityException(integrityList);
                                                            }
                                                            query = "UPDATE product_instance SET code=? WHERE product_instance.id=" + productInstanceID;
                                                            locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).setProductInstanceID(productInstanceID);
                                                            jdbcTemplate.update(query, locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getSerialNr());
                                                            String queryUpdateInstance = "SELECT * FROM location_position_update_instance(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getProductInstanceID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getQuantity() + ", NULL,-1,0)";
                                                            jdbcTemplate.queryForObject(queryUpdateInstance, Integer.class);
                                                        }
                                                    }
                                                } else {
                                                    locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).setProductInstanceID(productInstanceID);
                                                    String queryUpdateInstance = "SELECT * FROM location_position_update_instance(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getProductInstanceID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getQuantity() + ", NULL,-1,0)";
                                                    jdbcTemplate.queryForObject(queryUpdateInstance, Integer.class);
                                                }
                                            }
                                        } else {
                                            String queryUpdateInstance = "SELECT * FROM location_position_update_instance(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getProductInstanceID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getQuantity() + ", NULL,-1,0)";
                                            jdbcTemplate.queryForObject(queryUpdateInstance, Integer.class);
                                        }
                                    }
                                    String[][] arrayInstances = new String[1][2];

                                    Boolean flag = false;
                                    if (locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getSerialNr() != null) {
                                        flag = true;
                                    }
                                    arrayInstances[0][0] = locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getSerialNr();
                                    arrayInstances[0][1] = locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getQuantity().toString();
                                    StringBuilder textInstances = new StringBuilder();
                                    textInstances.append("\'");
                                    textInstances.append("{");
                                    int counter = 0;
                                    for (String[] stringArray : arrayInstances) {
                                        PostgreSQLTextArray textArray = new PostgreSQLTextArray(stringArray);
                                        if (counter > 0) {
                                            textInstances.append(",");
                                        }
                                        counter++;
                                        textInstances.append(textArray.toString());
                                    }
                                    textInstances.append("}");
                                    textInstances.append("\'");
                                    String temp = null;
                                    if (flag == true) {
                                        temp = textInstances.toString();
                                    } else {
                                        textInstances = null;
                                        temp = "NULL";
                                    }
                                    String queryInsertPlaceFrom = "SELECT * FROM location_quantity_del(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getLocationPlaceSocketID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getQuantity() + "," + temp + ",0," + locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getLocationPackageID() + ")";

                                    List<Integer> locationPlaceIDs
                                            = jdbcTemplate.queryForList(queryInsertPlaceFrom, Integer.class);
                                    for (int l = 0; l < locationPlaceIDs.size(); l++) {
                                        ReturnDBSaveDomain returnDBSavePosPlaceFrom = new ReturnDBSaveDomain();
                                        returnDBSavePosPlaceFrom.object = "LocationDocPositionPlaceFrom";
                                        returnDBSavePosPlaceFrom.recordIDBeforeSave = locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getLocationPlaceID();
                                        returnDBSavePosPlaceFrom.recordIDAfterSave = locationPlaceIDs.get(l);
                                        returnDBSaveList.add(returnDBSavePosPlaceFrom);
                                    }
                                }
                            }

                            if (locationDocDetailList.get(i).getUpdateInstanceParam() != null && locationDocDetailList.get(i).getUpdateInstanceParam()) {
                                if (locationDocDetailList.get(i).getPosition().get(j).getPlaceTo() != null) {
                                    for (int k = 0; k < locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().size(); k++) {
                                        if (locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getProductInstanceID() == null) {
                                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getSerialNr() != null) {
                                                String query = "SELECT id from product_instance where code ilike ? and product_type_id=" + locationDocDetailList.get(i).getPosition().get(j).getProductTypeID() + " ORDER BY ID LIMIT 1";

                                                Integer productInstanceID = null;
                                                try {
                                                    productInstanceID = jdbcTemplate.queryForObject(query, Integer.class, locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getSerialNr());
                                                } catch (DataAccessException e) {
                                                    if (locationDocDetailList.get(i).getLocationDocType() == null) {
                                                        query = "SELECT status from location_document_type LEFT JOIN location_document on location_document.location_document_type_id=location_document_type.id WHERE location_document.id=" + locationDocDetailList.get(i).getLocationDocID();
                                                        LocationDocTypeDictDomain locationDocType = new LocationDocTypeDictDomain();
                                                        locationDocType.setStatus(jdbcTemplate.queryForObject(query, Integer.class));
                                                        locationDocDetailList.get(i).setLocationDocType(locationDocType);
                                                    } else if (locationDocDetailList.get(i).getLocationDocType().getStatus() == null && locationDocDetailList.get(i).getLocationDocType().getLocationDocumentTypeID() != null) {
                                                        query = "SELECT status from location_document_type where id=" + locationDocDetailList.get(i).getLocationDocType().getLocationDocumentTypeID();
                                                        locationDocDetailList.get(i).getLocationDocType().setStatus(jdbcTemplate.queryForObject(query, Integer.class));
                                                    }
                                                    if (!(locationDocDetailList.get(i).getLocationDocType().getStatus().equals(2))) {
                                                        List<ReturnDBIntegrityDomain> integrityList = new ArrayList<>();
                                                        integrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getLocationPlaceID(), "serialNr", OutputExitCodeLocation.error5010(locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getSerialNr())));
                                                        throw new BadRequestIntegrityException(integrityList);
                                                    }
                                                }
                                                if (productInstanceID == null) {
                                                    if (locationDocDetailList.get(i).getLocationDocType().getStatus().equals(2)) {
                                                        query = "SELECT lpi.product_instance_id FROM location_position_instance AS lpi "
                                                                + " WHERE lpi.location_position_id=" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID()
                                                                + " and lpi.product_instance_id NOT IN ("
                                                                + "SELECT lqp.product_instance_id FROM location_quantity_position AS lqp "
                                                                + "WHERE lqp.location_position_id=" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "AND lqp.direction=-1 ) "
                                                                + "ORDER BY lpi.id LIMIT 1";
                                                        try {
                                                            productInstanceID = jdbcTemplate.queryForObject(query, Integer.class);
                                                        } catch (DataAccessException e) {
                                                            List<ReturnDBIntegrityDomain> integrityList = new ArrayList<>();
                                                            integrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID(), "", OutputExitCodeLocation.error5011(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID())));
                                                            throw new BadRequestIntegrityException(integrityList);
                                                        }
                                                        if (productInstanceID != null) {
                                                            query = "SELECT COALESCE((sum(CAST(product_instance_store.quantity AS numeric))),0)>0 FROM product_instance_store WHERE product_instance_id=" + productInstanceID;
                                                            if (!jdbcTemplate.queryForObject(query, Boolean.class)) {
                                                                List<ReturnDBIntegrityDomain> integrityList = new ArrayList<>();
                                                                integrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID(), "productInstanceID", OutputExitCodeLocation.error5012(locationDocDetailList.get(i).getPosition().get(j).getProductTypeID(), productInstanceID, locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getSerialNr())));
                                                                throw new BadRequestIntegrityException(integrityList);
                                                            }
                                                            query = "UPDATE product_instance SET code=? WHERE product_instance.id=" + productInstanceID;
                                                            locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).setProductInstanceID(productInstanceID);
                                                            jdbcTemplate.update(query, locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getSerialNr());
                                                            String queryUpdateInstance = "SELECT * FROM location_position_update_instance(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getProductInstanceID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getQuantity() + ", NULL,-1,0)";
                                                            jdbcTemplate.queryForObject(queryUpdateInstance, Integer.class);
                                                        }
                                                    }
                                                } else {
                                                    locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).setProductInstanceID(productInstanceID);
                                                    String queryUpdateInstance = "SELECT * FROM location_position_update_instance(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getProductInstanceID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getQuantity() + ", NULL,-1,0)";
                                                    jdbcTemplate.queryForObject(queryUpdateInstance, Integer.class);
                                                }
                                            }
                                        } else {
                                            String queryUpdateInstance = "SELECT * FROM location_position_update_instance(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getProductInstanceID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getQuantity() + ", NULL,-1,0)";
                                            jdbcTemplate.queryForObject(queryUpdateInstance, Integer.class);
                                        }
                                    }
                                }
                            }
                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceTo() != null) {
                                for (int k = 0; k < locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().size(); k++) {
                                    String[][] arrayInstances = new String[1][2];

                                    Boolean flag = false;
                                    if (locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getSerialNr() != null) {
                                        flag = true;
                                    }
                                    arrayInstances[0][0] = locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getSerialNr();
                                    arrayInstances[0][1] = locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getQuantity().toString();
                                    StringBuilder textInstances = new StringBuilder();
                                    textInstances.append("\'");
                                    textInstances.append("{");
                                    int counter = 0;
                                    for (String[] stringArray : arrayInstances) {
                                        PostgreSQLTextArray textArray = new PostgreSQLTextArray(stringArray);
                                        if (counter > 0) {
                                            textInstances.append(",");
                                        }
                                        counter++;
                                        textInstances.append(textArray.toString());
                                    }
                                    textInstances.append("}");
                                    textInstances.append("\'");
                                    String temp = null;
                                    if (flag == true) {
                                        temp = textInstances.toString();
                                    } else {
                                        textInstances = null;
                                        temp = "NULL";
                                    }
                                    String queryInsertPlaceTo = "SELECT * FROM location_quantity_add(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getLocationPlaceSocketID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getQuantity() + "," + temp + "," + "0" + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getLocationPackageID() + ")";

                                    List<Integer> locationPlaceIDs
                                            = jdbcTemplate.queryForList(queryInsertPlaceTo, Integer.class);
                                    for (int l = 0; l < locationPlaceIDs.size(); l++) {
                                        ReturnDBSaveDomain returnDBSavePosPlaceFrom = new ReturnDBSaveDomain();
                                        returnDBSavePosPlaceFrom.object = "LocationDocPositionPlaceTo";
                                        returnDBSavePosPlaceFrom.recordIDBeforeSave = locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getLocationPlaceID();
                                        returnDBSavePosPlaceFrom.recordIDAfterSave = locationPlaceIDs.get(l);
                                        returnDBSaveList.add(returnDBSavePosPlaceFrom);
                                    }
                                }
                            }

                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceOut() != null) {
                                for (int k = 0; k < locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().size(); k++) {
                                    if (locationDocDetailList.get(i).getUpdateInstanceParam() != null && locationDocDetailList.get(i).getUpdateInstanceParam()) {
                                        if (locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getProductInstanceID() == null) {
                                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getSerialNr() != null) {
                                                String query = "SELECT id from product_instance where code ilike ? and product_type_id=" + locationDocDetailList.get(i).getPosition().get(j).getProductTypeID() + " ORDER BY ID LIMIT 1";

                                                Integer productInstanceID = null;
                                                try {
                                                    productInstanceID = jdbcTemplate.queryForObject(query, Integer.class, locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getSerialNr());
                                                } catch (DataAccessException e) {
                                                    if (locationDocDetailList.get(i).getLocationDocType() == null) {
                                                        query = "SELECT status from location_document_type LEFT JOIN location_document on location_document.location_document_type_id=location_document_type.id WHERE location_document.id=" + locationDocDetailList.get(i).getLocationDocID();
                                                        LocationDocTypeDictDomain locationDocType = new LocationDocTypeDictDomain();
                                                        locationDocType.setStatus(jdbcTemplate.queryForObject(query, Integer.class));
                                                        locationDocDetailList.get(i).setLocationDocType(locationDocType);
                                                    } else if (locationDocDetailList.get(i).getLocationDocType().getStatus() == null && locationDocDetailList.get(i).getLocationDocType().getLocationDocumentTypeID() != null) {
                                                        query = "SELECT status from location_document_type where id=" + locationDocDetailList.get(i).getLocationDocType().getLocationDocumentTypeID();
                                                        locationDocDetailList.get(i).getLocationDocType().setStatus(jdbcTemplate.queryForObject(query, Integer.class));
                                                    }
                                                    if (!(locationDocDetailList.get(i).getLocationDocType().getStatus().equals(2))) {
                                                        List<ReturnDBIntegrityDomain> integrityList = new ArrayList<>();
                                                        integrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getLocationPlaceID(), "serialNr", OutputExitCodeLocation.error5010(locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getSerialNr())));
                                                        throw new BadRequestIntegrityException(integrityList);
                                                    }
                                                }
                                                if (productInstanceID == null) {
                                                    if (locationDocDetailList.get(i).getLocationDocType().getStatus().equals(2)) {
                                                        query = "SELECT lpi.product_instance_id FROM location_position_instance AS lpi "
                                                                + " WHERE lpi.location_position_id=" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID()
                                                                + " and lpi.product_instance_id NOT IN ("
                                                                + "SELECT lqp.product_instance_id FROM location_quantity_position AS lqp "
                                                                + "WHERE lqp.location_position_id=" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "AND lqp.direction=-1 ) "
                                                                + "ORDER BY lpi.id LIMIT 1";
                                                        try {
                                                            productInstanceID = jdbcTemplate.queryForObject(query, Integer.class);
                                                        } catch (DataAccessException e) {
                                                            List<ReturnDBIntegrityDomain> integrityList = new ArrayList<>();
                                                            integrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID(), "", OutputExitCodeLocation.error5011(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID())));
                                                            throw new BadRequestIntegrityException(integrityList);
                                                        }
                                                        if (productInstanceID != null) {
                                                            query = "SELECT COALESCE((sum(CAST(product_instance_store.quantity AS numeric))),0)>0 FROM product_instance_store WHERE product_instance_id=" + productInstanceID;
                                                            if (!jdbcTemplate.queryForObject(query, Boolean.class)) {
                                                                List<ReturnDBIntegrityDomain> integrityList = new ArrayList<>();
                                                                integrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID(), "productInstanceID", OutputExitCodeLocation.error5012(locationDocDetailList.get(i).getPosition().get(j).getProductTypeID(), productInstanceID, locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getSerialNr())));
                                                                throw new BadRequestIntegrityException(integrityList);
                                                            }
                                                            query = "UPDATE product_instance SET code=? WHERE product_instance.id=" + productInstanceID;
                                                            locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).setProductInstanceID(productInstanceID);
                                                            jdbcTemplate.update(query, locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getSerialNr());
                                                            String queryUpdateInstance = "SELECT * FROM location_position_update_instance(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getProductInstanceID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getQuantity() + ", NULL,-1,0)";
                                                            jdbcTemplate.queryForObject(queryUpdateInstance, Integer.class);
                                                        }
                                                    }
                                                } else {
                                                    locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).setProductInstanceID(productInstanceID);
                                                    String queryUpdateInstance = "SELECT * FROM location_position_update_instance(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getProductInstanceID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getQuantity() + ", NULL,-1,0)";
                                                    jdbcTemplate.queryForObject(queryUpdateInstance, Integer.class);
                                                }
                                            }
                                        } else {
                                            String queryUpdateInstance = "SELECT * FROM location_position_update_instance(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getProductInstanceID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getQuantity() + ", NULL,-1,0)";
                                            jdbcTemplate.queryForObject(queryUpdateInstance, Integer.class);
                                        }
                                    }
                                    String[][] arrayInstances = new String[1][2];

                                    Boolean flag = false;
                                    if (locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getSerialNr() != null) {
                                        flag = true;
                                    }
                                    arrayInstances[0][0] = locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getSerialNr();
                                    arrayInstances[0][1] = locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getQuantity().toString();
                                    StringBuilder textInstances = new StringBuilder();
                                    textInstances.append("\'");
                                    textInstances.append("{");
                                    int counter = 0;
                                    for (String[] stringArray : arrayInstances) {
                                        PostgreSQLTextArray textArray = new PostgreSQLTextArray(stringArray);
                                        if (counter > 0) {
                                            textInstances.append(",");
                                        }
                                        counter++;
                                        textInstances.append(textArray.toString());
                                    }
                                    textInstances.append("}");
                                    textInstances.append("\'");
                                    String temp = null;
                                    if (flag == true) {
                                        temp = textInstances.toString();
                                    } else {
                                        textInstances = null;
                                        temp = "NULL";
                                    }
                                    String queryInsertPlaceOut = "SELECT * FROM location_quantity_del(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getLocationPlaceSocketID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getQuantity() + "," + temp + ",-1," + locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getLocationPackageID() + ")";

                                    List<Integer> locationPlaceIDs
                                            = jdbcTemplate.queryForList(queryInsertPlaceOut, Integer.class);
                                    for (int l = 0; l < locationPlaceIDs.size(); l++) {
                                        ReturnDBSaveDomain returnDBSavePosPlaceFrom = new ReturnDBSaveDomain();
                                        returnDBSavePosPlaceFrom.object = "LocationDocPositionPlaceOut";
                                        returnDBSavePosPlaceFrom.recordIDBeforeSave = locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getLocationPlaceID();
                                        returnDBSavePosPlaceFrom.recordIDAfterSave = locationPlaceIDs.get(l);
                                        returnDBSaveList.add(returnDBSavePosPlaceFrom);
                                    }
                                }
                            }

                            if (locationDocDetailList.get(i).getUpdateInstanceParam() != null && locationDocDetailList.get(i).getUpdateInstanceParam()) {
                                if (locationDocDetailList.get(i).getPosition().get(j).getPlaceIn() != null) {
                                    for (int k = 0; k < locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().size(); k++) {
                                        if (locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getProductInstanceID() == null) {
                                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getSerialNr() != null) {
                                                String query = "SELECT id from product_instance where code ilike ? and product_type_id=" + locationDocDetailList.get(i).getPosition().get(j).getProductTypeID() + " ORDER BY ID LIMIT 1";
                                                Integer productInstanceID = null;
                                                try {
                                                    productInstanceID = jdbcTemplate.queryForObject(query, Integer.class, locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getSerialNr());
                                                } catch (DataAccessException e) {
                                                    if (locationDocDetailList.get(i).getLocationDocType() == null) {
                                                        query = "SELECT status from location_document_type LEFT JOIN location_document on location_document.location_document_type_id=location_document_type.id WHERE location_document.id=" + locationDocDetailList.get(i).getLocationDocID();
                                                        LocationDocTypeDictDomain locationDocType = new LocationDocTypeDictDomain();
                                                        locationDocType.setStatus(jdbcTemplate.queryForObject(query, Integer.class));
                                                        locationDocDetailList.get(i).setLocationDocType(locationDocType);
                                                    } else if (locationDocDetailList.get(i).getLocationDocType().getStatus() == null && locationDocDetailList.get(i).getLocationDocType().getLocationDocumentTypeID() != null) {
                                                        query = "SELECT status from location_document_type where id=" + locationDocDetailList.get(i).getLocationDocType().getLocationDocumentTypeID();
                                                        locationDocDetailList.get(i).getLocationDocType().setStatus(jdbcTemplate.queryForObject(query, Integer.class));
                                                    }
                                                    if (!(locationDocDetailList.get(i).getLocationDocType().getStatus().equals(2))) {
                                                        List<ReturnDBIntegrityDomain> integrityList = new ArrayList<>();
                                                        integrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getLocationPlaceID(), "serialNr", OutputExitCodeLocation.error5010(locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getSerialNr())));
                                                        throw new BadRequestIntegrityException(integrityList);
                                                    }
                                                }
                                                if (productInstanceID == null) {
                                                    if (locationDocDetailList.get(i).getLocationDocType().getStatus().equals(2)) {
                                                        query = "SELECT lpi.product_instance_id FROM location_position_instance AS lpi "
                                                                + " WHERE lpi.location_position_id=" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID()
                                                                + " and lpi.product_instance_id NOT IN ("
                                                                + "SELECT lqp.product_instance_id FROM location_quantity_position AS lqp "
                                                                + "WHERE lqp.location_position_id=" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "AND lqp.direction=-1 ) "
                                                                + "ORDER BY lpi.id LIMIT 1";
                                                        try {
                                                            productInstanceID = jdbcTemplate.queryForObject(query, Integer.class);
                                                        } catch (DataAccessException e) {
                                                            List<ReturnDBIntegrityDomain> integrityList = new ArrayList<>();
                                                            integrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID(), "", OutputExitCodeLocation.error5011(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID())));
                                                            throw new BadRequestIntegrityException(integrityList);
                                                        }
                                                        if (productInstanceID != null) {
                                                            query = "SELECT COALESCE((sum(CAST(product_instance_store.quantity AS numeric))),0)>0 FROM product_instance_store WHERE product_instance_id=" + productInstanceID;
                                                            if (!jdbcTemplate.queryForObject(query, Boolean.class)) {
                                                                List<ReturnDBIntegrityDomain> integrityList = new ArrayList<>();
                                                                integrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID(), "productInstanceID", OutputExitCodeLocation.error5012(locationDocDetailList.get(i).getPosition().get(j).getProductTypeID(), productInstanceID, locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getSerialNr())));
                                                                throw new BadRequestIntegrityException(integrityList);
                                                            }
                                                            query = "UPDATE product_instance SET code=? WHERE product_instance.id=" + productInstanceID;
                                                            locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).setProductInstanceID(productInstanceID);
                                                            jdbcTemplate.update(query, locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getSerialNr());
                                                            String queryUpdateInstance = "SELECT * FROM location_position_update_instance(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getProductInstanceID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getQuantity() + ", NULL,-1,0)";
                                                            jdbcTemplate.queryForObject(queryUpdateInstance, Integer.class);
                                                        }
                                                    }
                                                } else {
                                                    locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).setProductInstanceID(productInstanceID);
                                                    String queryUpdateInstance = "SELECT * FROM location_position_update_instance(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getProductInstanceID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getQuantity() + ", NULL,-1,0)";
                                                    jdbcTemplate.queryForObject(queryUpdateInstance, Integer.class);
                                                }
                                            }
                                        } else {
                                            String queryUpdateInstance = "SELECT * FROM location_position_update_instance(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getProductInstanceID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getQuantity() + ", NULL,-1,0)";
                                            jdbcTemplate.queryForObject(queryUpdateInstance, Integer.class);
                                        }
                                    }
                                }
                            }

                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceIn() != null) {
                                for (int k = 0; k < locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().size(); k++) {
                                    String[][] arrayInstances = new String[1][2];

                                    Boolean flag = false;
                                    if (locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getSerialNr() != null) {
                                        flag = true;
                                    }
                                    arrayInstances[0][0] = locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getSerialNr();
                                    arrayInstances[0][1] = locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getQuantity().toString();
                                    StringBuilder textInstances = new StringBuilder();
                                    textInstances.append("\'");
                                    textInstances.append("{");
                                    int counter = 0;
                                    for (String[] stringArray : arrayInstances) {
                                        PostgreSQLTextArray textArray = new PostgreSQLTextArray(stringArray);
                                        if (counter > 0) {
                                            textInstances.append(",");
                                        }
                                        counter++;
                                        textInstances.append(textArray.toString());
                                    }
                                    textInstances.append("}");
                                    textInstances.append("\'");
                                    String temp = null;
                                    if (flag == true) {
                                        temp = textInstances.toString();
                                    } else {
                                        textInstances = null;
                                        temp = "NULL";
                                    }
                                    String queryInsertPlaceIn = "SELECT * FROM location_quantity_add(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getLocationPlaceSocketID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getQuantity() + "," + temp + "," + "-1" + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getLocationPackageID() + ")";

                                    List<Integer> locationPlaceIDs
                                            = jdbcTemplate.queryForList(queryInsertPlaceIn, Integer.class);
                                    for (int l = 0; l < locationPlaceIDs.size(); l++) {
                                        ReturnDBSaveDomain returnDBSavePosPlaceFrom = new ReturnDBSaveDomain();
                                        returnDBSavePosPlaceFrom.object = "LocationDocPositionPlaceIn";
                                        returnDBSavePosPlaceFrom.recordIDBeforeSave = locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getLocationPlaceID();
                                        returnDBSavePosPlaceFrom.recordIDAfterSave = locationPlaceIDs.get(l);
                                        returnDBSaveList.add(returnDBSavePosPlaceFrom);
                                    }
                                }
                            }
                        }
                    }
                    jdbcTemplate.queryForObject("SELECT * from location_place_fix(" + locationDocDetailList.get(i).getLocationDocID() + ",NULL)", Integer.class);

                    returnDBSave.recordIDAfterSave = locationDocDetailList.get(i).getLocationDocID();
                    returnDBSaveList.add(returnDBSave);
                    if ((locationDocDetailList.get(i).getSuggestionFirstParam() != null && locationDocDetailList.get(i).getSuggestionFirstParam().equalsIgnoreCase("DELETE")) || (locationDocDetailList.get(i).getSuggestionSecondParam() != null && locationDocDetailList.get(i).getSuggestionSecondParam().equalsIgnoreCase("DELETE"))) {
                        params.addValue("locationDocumentID", locationDocDetailList.get(i).getLocationDocID());

                        jdbcTemplate.update("DELETE FROM location_position_suggestion WHERE location_position_id IN(SELECT id from location_position where location_document_id="
                                + locationDocDetailList.get(i).getLocationDocID() + ") AND direction=-1");
                        jdbcTemplate.update("DELETE FROM location_package_suggestion WHERE location_document_id="
                                + locationDocDetailList.get(i).getLocationDocID());
                    }
                    if (((locationDocDetailList.get(i).getSuggestionFirstParam() != null && locationDocDetailList.get(i).getSuggestionFirstParam().equalsIgnoreCase("CREATEORUPDATE")) || (locationDocDetailList.get(i).getSuggestionSecondParam() != null && locationDocDetailList.get(i).getSuggestionSecondParam().equalsIgnoreCase("CREATEORUPDATE")))) {
                        if (locationDocDetailList.get(i).getSuggestionStrategyParam() == null) {
                            String queryInsertSuggestionFrom = "SELECT * from location_suggestion_save(:locationDocumentID, NULL, NULL, NULL, NULL, NULL)";
                            params.addValue("locationDocumentID", locationDocDetailList.get(i).getLocationDocID());
                            namedParameterJdbcTemplate.queryForObject(queryInsertSuggestionFrom, params, Integer.class);
                        } else {
                            String queryInsertSuggestionFrom = "SELECT * from location_suggestion_save(:locationDocumentID, :suggestionStrategy, NULL, NULL, NULL, NULL)";
                            params.addValue("locationDocumentID", locationDocDetailList.get(i).getLocationDocID());
                            params.addValue("suggestionStrategy", locationDocDetailList.get(i).getSuggestionStrategyParam());
                            namedParameterJdbcTemplate.queryForObject(queryInsertSuggestionFrom, params, Integer.class);
                        }
                    }

                    if (checkIfCloseLocationDocManually(locationDocDetailList.get(i))) {
                        closeLocationDocManually(locationDocDetailList.get(i));
                    }

                } else if (locationDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
                    ACLDomain.SetLoadDefault("action");
                    List<Integer> recordIDList = new ArrayList<>();
                    recordIDList.add(jdbcTemplate.queryForObject("SELECT action_id from location_document where id=" + locationDocDetailList.get(i).getLocationDocID(), Integer.class));
                    Boolean aclBoolean = ACLDomain.CheckUpdate(recordIDList);
                    if (aclBoolean != true) {
                        throw new ForbiddenException("Nie masz uprawnień do edycji zlecenia magazynowego");
                    }
                    returnDBSave.recordIDBeforeSave = locationDocDetailList.get(i).getOldRecID();
                    String queryEdit = "SELECT * from location_doc_edit(:locationDocID, :productStoreID, :dateIn, :authorID, :companyID, :actionGroupID, :metaSettingID, :documentBaseNr, :note,  :storeDocumentID)";
                    MapSqlParameterSource params = new MapSqlParameterSource();
                    params.addValue("locationDocID", locationDocDetailList.get(i).getLocationDocID());
                    try {
                        params.addValue("productStoreID", locationDocDetailList.get(i).getStore().getProductStoreID());
                        params.addValue("dateIn", locationDocDetailList.get(i).getDateIn());
                        params.addValue("authorID", currentWorker.getWorkerID());
                        params.addValue("companyID", locationDocDetailList.get(i).getCompany().getCompanyID());
                        params.addValue("actionGroupID", locationDocDetailList.get(i).getActionGroup().getActionGroupID());
                        params.addValue("documentBaseNr", locationDocDetailList.get(i).getDocumentBaseNr());
                        params.addValue("note", locationDocDetailList.get(i).getNote());
                        params.addValue("metaSettingID", metaSetting.getMetaSettingID());
                        params.addValue("storeDocumentID", null, Types.INTEGER);
                        try {
                            namedParameterJdbcTemplate.queryForObject(queryEdit, params, Integer.class);
                        } catch (DataAccessException e) {
                            e.printStackTrace();
                        }
                    } catch (NullPointerException e) {
                    }

                    List<Integer> executedPositions = new ArrayList<>();
                    if (locationDocDetailList.get(i).getPosition() != null) {
                        for (int j = 0; j < locationDocDetailList.get(i).getPosition().size(); j++) {
                            if (locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() >= 0) {
                                ReturnDBSaveDomain returnDBSavePos = new ReturnDBSaveDomain();
                                returnDBSavePos.object = "LocationDocPositionDetail";
                                returnDBSavePos.recordIDBeforeSave = locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID();
                                executedPositions.add(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID());

                                if (locationDocDetailList.get(i).getPosition().get(j).getInstance() != null && !locationDocDetailList.get(i).getPosition().get(j).getInstance().isEmpty()) {
                                    String[][] arrayInstances = new String[locationDocDetailList.get(i).getPosition().get(j).getInstance().size()][2];

                                    for (int k = 0; k < locationDocDetailList.get(i).getPosition().get(j).getInstance().size(); k++) {
                                        arrayInstances[k][0] = locationDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getSerialNr();
                                        arrayInstances[k][1] = locationDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getQuantity().toString();
                                    }

                                    StringBuilder textInstances = new StringBuilder();
                                    textInstances.append("\'");
                                    textInstances.append("{");
                                    int counter = 0;
                                    for (String[] stringArray : arrayInstances) {
                                        PostgreSQLTextArray textArray = new PostgreSQLTextArray(stringArray);
                                        if (counter > 0) {
                                            textInstances.append(",");
                                        }
                                        counter++;
                                        textInstances.append(textArray.toString());
                                    }
                                    textInstances.append("}");
                                    textInstances.append("\'");
                                    String queryEditPos = "SELECT * from location_doc_edit_position(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getQuantity() + "," + textInstances.toString() + "," + locationDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID() + ")";
                                    try {
                                        jdbcTemplate.queryForObject(queryEditPos, Integer.class);
                                    } catch (DataAccessException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    if (locationDocDetailList.get(i).getPosition().get(j).getQuantity() != null) {
                                        String queryEditPos = "SELECT * from location_doc_edit_position(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getQuantity() + ","
                                                + "NULL," + locationDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID() + ")";
                                        jdbcTemplate.queryForObject(queryEditPos, Integer.class);
                                    }
                                }
                                returnDBSavePos.recordIDAfterSave = locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID();
                                returnDBSaveList.add(returnDBSavePos);

                                if (locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom() != null) {
                                    List<Integer> executedPlaceFrom = new ArrayList<>();
                                    for (int k = 0; k < locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().size(); k++) {
                                        if (locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getLocationPlaceID() < 0) {

                                            if (locationDocDetailList.get(i).getUpdateInstanceParam() != null && locationDocDetailList.get(i).getUpdateInstanceParam()) {
                                                if (locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getProductInstanceID() == null) {
                                                    if (locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getSerialNr() != null) {
                                                        String query = "SELECT id from product_instance where code ilike ? and product_type_id=" + locationDocDetailList.get(i).getPosition().get(j).getProductTypeID() + " ORDER BY ID LIMIT 1";

                                                        Integer productInstanceID = null;
                                                        try {
                                                            productInstanceID = jdbcTemplate.queryForObject(query, Integer.class, locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getSerialNr());
                                                        } catch (DataAccessException e) {
                                                            if (locationDocDetailList.get(i).getLocationDocType() == null) {
                                                                query = "SELECT status from location_document_type LEFT JOIN location_document on location_document.location_document_type_id=location_document_type.id WHERE location_document.id=" + locationDocDetailList.get(i).getLocationDocID();
                                                                LocationDocTypeDictDomain locationDocType = new LocationDocTypeDictDomain();
                                                                locationDocType.setStatus(jdbcTemplate.queryForObject(query, Integer.class));
                                                                locationDocDetailList.get(i).setLocationDocType(locationDocType);
                                                            } else if (locationDocDetailList.get(i).getLocationDocType().getStatus() == null && locationDocDetailList.get(i).getLocationDocType().getLocationDocumentTypeID() != null) {
                                                                query = "SELECT status from location_document_type where id=" + locationDocDetailList.get(i).getLocationDocType().getLocationDocumentTypeID();
                                                                locationDocDetailList.get(i).getLocationDocType().setStatus(jdbcTemplate.queryForObject(query, Integer.class));
                                                            }
                                                            if (!(locationDocDetailList.get(i).getLocationDocType().getStatus().equals(2))) {
                                                                List<ReturnDBIntegrityDomain> integrityList = new ArrayList<>();
                                                                integrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getLocationPlaceID(), "serialNr", OutputExitCodeLocation.error5010(locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getSerialNr())));
                                                                throw new BadRequestIntegrityException(integrityList);
                                                            }
                                                        }
                                                        if (productInstanceID == null) {
                                                            if (locationDocDetailList.get(i).getLocationDocType().getStatus().equals(2)) {
                                                                query = "SELECT lpi.product_instance_id FROM location_position_instance AS lpi "
                                                                        + " WHERE lpi.location_position_id=" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID()
                                                                        + " and lpi.product_instance_id NOT IN ("
                                                                        + "SELECT lqp.product_instance_id FROM location_quantity_position AS lqp "
                                                                        + "WHERE lqp.location_position_id=" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "AND lqp.direction=-1 ) "
                                                                        + "ORDER BY lpi.id LIMIT 1";
                                                                try {
                                                                    productInstanceID = jdbcTemplate.queryForObject(query, Integer.class);
                                                                } catch (DataAccessException e) {
                                                                    List<ReturnDBIntegrityDomain> integrityList = new ArrayList<>();
                                                                    integrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID(), "", OutputExitCodeLocation.error5011(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID())));
                                                                    throw new BadRequestIntegrityException(integrityList);
                                                                }
                                                                if (productInstanceID != null) {
                                                                    query = "SELECT COALESCE((sum(CAST(product_instance_store.quantity AS numeric))),0)>0 FROM product_instance_store WHERE product_instance_id=" + productInstanceID;
                                                                    if (!jdbcTemplate.queryForObject(query, Boolean.class)) {
                                                                        List<ReturnDBIntegrityDomain> integrityList = new ArrayList<>();
                                                                        integrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID(), "productInstanceID", OutputExitCodeLocation.error5012(locationDocDetailList.get(i).getPosition().get(j).getProductTypeID(), productInstanceID, locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getSerialNr())));
                                                                        throw new BadRequestIntegrityException(integrityList);
                                                                    }
                                                                    query = "UPDATE product_instance SET code=? WHERE product_instance.id=" + productInstanceID;
                                                                    locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).setProductInstanceID(productInstanceID);
                                                                    jdbcTemplate.update(query, locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getSerialNr());
                                                                    String queryUpdateInstance = "SELECT * FROM location_position_update_instance(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getProductInstanceID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getQuantity() + ", NULL,-1,0)";
                                                                    jdbcTemplate.queryForObject(queryUpdateInstance, Integer.class);
                                                                }
                                                            }
                                                        } else {
                                                            locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).setProductInstanceID(productInstanceID);
                                                            String queryUpdateInstance = "SELECT * FROM location_position_update_instance(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getProductInstanceID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getQuantity() + ", NULL,-1,0)";
                                                            jdbcTemplate.queryForObject(queryUpdateInstance, Integer.class);
                                                        }
                                                    }
                                                } else {
                                                    String queryUpdateInstance = "SELECT * FROM location_position_update_instance(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getProductInstanceID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getQuantity() + ", NULL,-1,0)";
                                                    jdbcTemplate.queryForObject(queryUpdateInstance, Integer.class);
                                                }
                                            }
                                            String[][] arrayInstances = new String[1][2];

                                            Boolean flag = false;
                                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getSerialNr() != null) {
                                                flag = true;
                                            }
                                            arrayInstances[0][0] = locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getSerialNr();
                                            arrayInstances[0][1] = locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getQuantity().toString();
                                            StringBuilder textInstances = new StringBuilder();
                                            textInstances.append("\'");
                                            textInstances.append("{");
                                            int counter = 0;
                                            for (String[] stringArray : arrayInstances) {
                                                PostgreSQLTextArray textArray = new PostgreSQLTextArray(stringArray);
                                                if (counter > 0) {
                                                    textInstances.append(",");
                                                }
                                                counter++;
                                                textInstances.append(textArray.toString());
                                            }
                                            textInstances.append("}");
                                            textInstances.append("\'");
                                            String temp = null;
                                            if (flag == true) {
                                                temp = textInstances.toString();
                                            } else {
                                                textInstances = null;
                                                temp = "NULL";
                                            }
                                            String queryInsertPlaceFrom = "SELECT * FROM location_quantity_del(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getLocationPlaceSocketID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getQuantity() + "," + temp + ",0," + locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getLocationPackageID() + ")";

                                            List<Integer> locationPlaceIDs
                                                    = jdbcTemplate.queryForList(queryInsertPlaceFrom, Integer.class);
                                            for (int l = 0; l < locationPlaceIDs.size(); l++) {
                                                ReturnDBSaveDomain returnDBSavePosPlaceFrom = new ReturnDBSaveDomain();
                                                returnDBSavePosPlaceFrom.object = "LocationDocPositionPlaceFrom";
                                                returnDBSavePosPlaceFrom.recordIDBeforeSave = locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getLocationPlaceID();
                                                returnDBSavePosPlaceFrom.recordIDAfterSave = locationPlaceIDs.get(l);
                                                returnDBSaveList.add(returnDBSavePosPlaceFrom);
                                                executedPlaceFrom.add(locationPlaceIDs.get(l));
                                            }
                                        } else {
                                            String queryEditPlaceFrom = "UPDATE location_qunatity_position SET ";
                                            MapSqlParameterSource paramsEditPlaceFrom = new MapSqlParameterSource();
                                            Boolean flag = false;
                                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getQuantity() != null) {
                                                queryEditPlaceFrom += " quantity=:quantity ";
                                                paramsEditPlaceFrom.addValue("quantity", locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getQuantity());
                                                flag = true;
                                            }
                                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getLocationPackage() != null) {
                                                if (flag == true) {
                                                    queryEditPlaceFrom += ",";
                                                }
                                                queryEditPlaceFrom += " package=:package ";
                                                paramsEditPlaceFrom.addValue("package", locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getLocationPackage());
                                                flag = true;
                                            }
                                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getLocationPackageID() != null) {
                                                if (flag == true) {
                                                    queryEditPlaceFrom += ",";
                                                }
                                                queryEditPlaceFrom += " location_package_id=:packageID ";
                                                paramsEditPlaceFrom.addValue("packageID", locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getLocationPackageID());
                                                flag = true;
                                            }
                                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getSerialNr() != null) {
                                                if (flag == true) {
                                                    queryEditPlaceFrom += ",";
                                                }
                                                Integer productInstanceID = null;
                                                try {
                                                    productInstanceID = jdbcTemplate.queryForObject("SELECT id from product_instance where code ilike ?", Integer.class, locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getSerialNr());
                                                } catch (DataAccessException e) {
                                                    try {
                                                        productInstanceID = jdbcTemplate.queryForObject("SELECT * FROM product_instance_add(" + locationDocDetailList.get(i).getPosition().get(j).getProductTypeID() + ",?," + currentWorker.getWorkerID() + ",NULL,NULL,NULL,NULL,NULL)", Integer.class, locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getSerialNr());
                                                    } catch (DataAccessException e1) {
                                                    }
                                                }

                                                queryEditPlaceFrom += " product_instance_id=:productInstanceID";
                                                paramsEditPlaceFrom.addValue("productInstanceID", productInstanceID);
                                                flag = true;
                                            }
                                            queryEditPlaceFrom += " WHERE id=:id";
                                            paramsEditPlaceFrom.addValue("id", locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getLocationPlaceID());
                                            if (flag == true) {
                                                namedParameterJdbcTemplate.update(queryEditPlaceFrom, paramsEditPlaceFrom);
                                            }
                                            executedPlaceFrom.add(locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getLocationPlaceID());
                                            ReturnDBSaveDomain returnDBSavePosPlaceFrom = new ReturnDBSaveDomain();
                                            returnDBSavePosPlaceFrom.object = "LocationDocPositionPlaceFrom";
                                            returnDBSavePosPlaceFrom.recordIDBeforeSave = locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getLocationPlaceID();
                                            returnDBSavePosPlaceFrom.recordIDAfterSave = locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getLocationPlaceID();
                                            returnDBSaveList.add(returnDBSavePosPlaceFrom);
                                        }
                                    }
                                    String deleteNotExecutedPlaceFrom = "DELETE FROM location_quantity_position WHERE location_position_id=" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + " AND direction=-1 AND external=0 AND id NOT IN (" + dataBaseUtils.ListIntToStringDB(executedPlaceFrom) + ")";
                                    jdbcTemplate.execute(deleteNotExecutedPlaceFrom);
                                }

                                if (locationDocDetailList.get(i).getUpdateInstanceParam() != null && locationDocDetailList.get(i).getUpdateInstanceParam()) {
                                    if (locationDocDetailList.get(i).getPosition().get(j).getPlaceTo() != null) {
                                        for (int k = 0; k < locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().size(); k++) {
                                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getProductInstanceID() == null) {
                                                if (locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getSerialNr() != null) {
                                                    String query = "SELECT id from product_instance where code ilike ? and product_type_id=" + locationDocDetailList.get(i).getPosition().get(j).getProductTypeID() + " ORDER BY ID LIMIT 1";

                                                    Integer productInstanceID = null;
                                                    try {
                                                        productInstanceID = jdbcTemplate.queryForObject(query, Integer.class, locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getSerialNr());
                                                    } catch (DataAccessException e) {
                                                        if (locationDocDetailList.get(i).getLocationDocType() == null) {
                                                            query = "SELECT status from location_document_type LEFT JOIN location_document on location_document.location_document_type_id=location_document_type.id WHERE location_document.id=" + locationDocDetailList.get(i).getLocationDocID();
                                                            LocationDocTypeDictDomain locationDocType = new LocationDocTypeDictDomain();
                                                            locationDocType.setStatus(jdbcTemplate.queryForObject(query, Integer.class));
                                                            locationDocDetailList.get(i).setLocationDocType(locationDocType);
                                                        } else if (locationDocDetailList.get(i).getLocationDocType().getStatus() == null && locationDocDetailList.get(i).getLocationDocType().getLocationDocumentTypeID() != null) {
                                                            query = "SELECT status from location_document_type where id=" + locationDocDetailList.get(i).getLocationDocType().getLocationDocumentTypeID();
                                                            locationDocDetailList.get(i).getLocationDocType().setStatus(jdbcTemplate.queryForObject(query, Integer.class));
                                                        }
                                                        if (!(locationDocDetailList.get(i).getLocationDocType().getStatus().equals(2))) {
                                                            List<ReturnDBIntegrityDomain> integrityList = new ArrayList<>();
                                                            integrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getLocationPlaceID(), "serialNr", OutputExitCodeLocation.error5010(locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getSerialNr())));
                                                            throw new BadRequestIntegrityException(integrityList);
                                                        }
                                                    }
                                                    if (productInstanceID == null) {
                                                        if (locationDocDetailList.get(i).getLocationDocType().getStatus().equals(2)) {
                                                            query = "SELECT lpi.product_instance_id FROM location_position_instance AS lpi "
                                                                    + " WHERE lpi.location_position_id=" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID()
                                                                    + " and lpi.product_instance_id NOT IN ("
                                                                    + "SELECT lqp.product_instance_id FROM location_quantity_position AS lqp "
                                                                    + "WHERE lqp.location_position_id=" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "AND lqp.direction=-1 ) "
                                                                    + "ORDER BY lpi.id LIMIT 1";
                                                            try {
                                                                productInstanceID = jdbcTemplate.queryForObject(query, Integer.class);
                                                            } catch (DataAccessException e) {
                                                                List<ReturnDBIntegrityDomain> integrityList = new ArrayList<>();
                                                                integrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID(), "", OutputExitCodeLocation.error5011(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID())));
                                                                throw new BadRequestIntegrityException(integrityList);
                                                            }
                                                            if (productInstanceID != null) {
                                                                query = "SELECT COALESCE((sum(CAST(product_instance_store.quantity AS numeric))),0)>0 FROM product_instance_store WHERE product_instance_id=" + productInstanceID;
                                                                if (!jdbcTemplate.queryForObject(query, Boolean.class)) {
                                                                    List<ReturnDBIntegrityDomain> integrityList = new ArrayList<>();
                                                                    integrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID(), "productInstanceID", OutputExitCodeLocation.error5012(locationDocDetailList.get(i).getPosition().get(j).getProductTypeID(), productInstanceID, locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getSerialNr())));
                                                                    throw new BadRequestIntegrityException(integrityList);
                                                                }
                                                                query = "UPDATE product_instance SET code=? WHERE product_instance.id=" + productInstanceID;
                                                                locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).setProductInstanceID(productInstanceID);
                                                                jdbcTemplate.update(query, locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getSerialNr());
                                                                String queryUpdateInstance = "SELECT * FROM location_position_update_instance(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getProductInstanceID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getQuantity() + ", NULL,-1,0)";
                                                                jdbcTemplate.queryForObject(queryUpdateInstance, Integer.class);
                                                            }
                                                        }
                                                    } else {
                                                        locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).setProductInstanceID(productInstanceID);
                                                        String queryUpdateInstance = "SELECT * FROM location_position_update_instance(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getProductInstanceID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getQuantity() + ", NULL,-1,0)";
                                                        jdbcTemplate.queryForObject(queryUpdateInstance, Integer.class);
                                                    }
                                                }
                                            } else {
                                                String queryUpdateInstance = "SELECT * FROM location_position_update_instance(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getProductInstanceID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getQuantity() + ", NULL,-1,0)";
                                                jdbcTemplate.queryForObject(queryUpdateInstance, Integer.class);
                                            }
                                        }
                                    }
                                }
                                if (locationDocDetailList.get(i).getPosition().get(j).getPlaceTo() != null) {
                                    List<Integer> executedPlaceTo = new ArrayList<>();
                                    for (int k = 0; k < locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().size(); k++) {
                                        if (locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getLocationPlaceID() < 0) {
                                            String[][] arrayInstances = new String[1][2];

                                            Boolean flag = false;
                                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getSerialNr() != null) {
                                                flag = true;
                                            }
                                            arrayInstances[0][0] = locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getSerialNr();
                                            arrayInstances[0][1] = locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getQuantity().toString();
                                            StringBuilder textInstances = new StringBuilder();
                                            textInstances.append("\'");
                                            textInstances.append("{");
                                            int counter = 0;
                                            for (String[] stringArray : arrayInstances) {
                                                PostgreSQLTextArray textArray = new PostgreSQLTextArray(stringArray);
                                                if (counter > 0) {
                                                    textInstances.append(",");
                                                }
                                                counter++;
                                                textInstances.append(textArray.toString());
                                            }
                                            textInstances.append("}");
                                            textInstances.append("\'");
                                            String temp = null;
                                            if (flag == true) {
                                                temp = textInstances.toString();
                                            } else {
                                                textInstances = null;
                                                temp = "NULL";
                                            }
                                            String queryInsertPlaceTo = "SELECT * FROM location_quantity_add(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getLocationPlaceSocketID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getQuantity() + "," + temp + "," + "0" + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getLocationPackageID() + ")";

                                            List<Integer> locationPlaceIDs
                                                    = jdbcTemplate.queryForList(queryInsertPlaceTo, Integer.class);
                                            for (int l = 0; l < locationPlaceIDs.size(); l++) {
                                                ReturnDBSaveDomain returnDBSavePosPlaceFrom = new ReturnDBSaveDomain();
                                                returnDBSavePosPlaceFrom.object = "LocationDocPositionPlaceTo";
                                                returnDBSavePosPlaceFrom.recordIDBeforeSave = locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getLocationPlaceID();
                                                returnDBSavePosPlaceFrom.recordIDAfterSave = locationPlaceIDs.get(l);
                                                returnDBSaveList.add(returnDBSavePosPlaceFrom);
                                                executedPlaceTo.add(locationPlaceIDs.get(l));
                                            }
                                        } else {
                                            String queryEditPlaceTo = "UPDATE location_qunatity_position SET ";
                                            MapSqlParameterSource paramsEditPlaceTo = new MapSqlParameterSource();
                                            Boolean flag = false;
                                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getQuantity() != null) {
                                                queryEditPlaceTo += " quantity=:quantity ";
                                                paramsEditPlaceTo.addValue("quantity", locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getQuantity());
                                                flag = true;
                                            }
                                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getLocationPackage() != null) {
                                                if (flag == true) {
                                                    queryEditPlaceTo += ",";
                                                }
                                                queryEditPlaceTo += " package=:package ";
                                                paramsEditPlaceTo.addValue("package", locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getLocationPackage());
                                                flag = true;
                                            }
                                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getLocationPackageID() != null) {
                                                if (flag == true) {
                                                    queryEditPlaceTo += ",";
                                                }
                                                queryEditPlaceTo += " location_package_id=:packageID ";
                                                paramsEditPlaceTo.addValue("packageID", locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getLocationPackageID());
                                                flag = true;
                                            }
                                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getSerialNr() != null) {
                                                if (flag == true) {
                                                    queryEditPlaceTo += ",";
                                                }
                                                Integer productInstanceID = null;
                                                try {
                                                    productInstanceID = jdbcTemplate.queryForObject("SELECT id from product_instance where code ilike ?", Integer.class, locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getSerialNr());
                                                } catch (DataAccessException e) {
                                                    try {
                                                        productInstanceID = jdbcTemplate.queryForObject("SELECT * FROM product_instance_add(" + locationDocDetailList.get(i).getPosition().get(j).getProductTypeID() + ",?," + currentWorker.getWorkerID() + ",NULL,NULL,NULL,NULL,NULL)", Integer.class, locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getSerialNr());
                                                    } catch (DataAccessException e1) {
                                                    }
                                                }

                                                queryEditPlaceTo += " product_instance_id=:productInstanceID";
                                                paramsEditPlaceTo.addValue("productInstanceID", productInstanceID);
                                                flag = true;
                                            }
                                            queryEditPlaceTo += " WHERE id=:id";
                                            paramsEditPlaceTo.addValue("id", locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getLocationPlaceID());
                                            if (flag == true) {
                                                namedParameterJdbcTemplate.update(queryEditPlaceTo, paramsEditPlaceTo);
                                            }
                                            executedPlaceTo.add(locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getLocationPlaceID());
                                            ReturnDBSaveDomain returnDBSavePosPlaceFrom = new ReturnDBSaveDomain();
                                            returnDBSavePosPlaceFrom.object = "LocationDocPositionPlaceTo";
                                            returnDBSavePosPlaceFrom.recordIDBeforeSave = locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getLocationPlaceID();
                                            returnDBSavePosPlaceFrom.recordIDAfterSave = locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getLocationPlaceID();
                                            returnDBSaveList.add(returnDBSavePosPlaceFrom);
                                        }
                                    }
                                    String deleteNotExecutedPlaceTo = "DELETE FROM location_quantity_position WHERE location_position_id=" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + " AND direction=1 AND external=0 AND id NOT IN (" + dataBaseUtils.ListIntToStringDB(executedPlaceTo) + ")";
                                    jdbcTemplate.execute(deleteNotExecutedPlaceTo);
                                }
                                if (locationDocDetailList.get(i).getPosition().get(j).getPlaceOut() != null) {
                                    List<Integer> executedPlaceOut = new ArrayList<>();
                                    for (int k = 0; k < locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().size(); k++) {
                                        if (locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getLocationPlaceID() < 0) {
                                            if (locationDocDetailList.get(i).getUpdateInstanceParam() != null && locationDocDetailList.get(i).getUpdateInstanceParam()) {
                                                if (locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getProductInstanceID() == null) {
                                                    if (locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getSerialNr() != null) {
                                                        String query = "SELECT id from product_instance where code ilike ? and product_type_id=" + locationDocDetailList.get(i).getPosition().get(j).getProductTypeID() + " ORDER BY ID LIMIT 1";

                                                        Integer productInstanceID = null;
                                                        try {
                                                            productInstanceID = jdbcTemplate.queryForObject(query, Integer.class, locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getSerialNr());
                                                        } catch (DataAccessException e) {
                                                            if (locationDocDetailList.get(i).getLocationDocType() == null) {
                                                                query = "SELECT status from location_document_type LEFT JOIN location_document on location_document.location_document_type_id=location_document_type.id WHERE location_document.id=" + locationDocDetailList.get(i).getLocationDocID();
                                                                LocationDocTypeDictDomain locationDocType = new LocationDocTypeDictDomain();
                                                                locationDocType.setStatus(jdbcTemplate.queryForObject(query, Integer.class));
                                                                locationDocDetailList.get(i).setLocationDocType(locationDocType);
                                                            } else if (locationDocDetailList.get(i).getLocationDocType().getStatus() == null && locationDocDetailList.get(i).getLocationDocType().getLocationDocumentTypeID() != null) {
                                                                query = "SELECT status from location_document_type where id=" + locationDocDetailList.get(i).getLocationDocType().getLocationDocumentTypeID();
                                                                locationDocDetailList.get(i).getLocationDocType().setStatus(jdbcTemplate.queryForObject(query, Integer.class));
                                                            }
                                                            if (!(locationDocDetailList.get(i).getLocationDocType().getStatus().equals(2))) {
                                                                List<ReturnDBIntegrityDomain> integrityList = new ArrayList<>();
                                                                integrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getLocationPlaceID(), "serialNr", OutputExitCodeLocation.error5010(locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getSerialNr())));
                                                                throw new BadRequestIntegrityException(integrityList);
                                                            }
                                                        }
                                                        if (productInstanceID == null) {
                                                            if (locationDocDetailList.get(i).getLocationDocType().getStatus().equals(2)) {
                                                                query = "SELECT lpi.product_instance_id FROM location_position_instance AS lpi "
                                                                        + " WHERE lpi.location_position_id=" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID()
                                                                        + " and lpi.product_instance_id NOT IN ("
                                                                        + "SELECT lqp.product_instance_id FROM location_quantity_position AS lqp "
                                                                        + "WHERE lqp.location_position_id=" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "AND lqp.direction=-1 ) "
                                                                        + "ORDER BY lpi.id LIMIT 1";
                                                                try {
                                                                    productInstanceID = jdbcTemplate.queryForObject(query, Integer.class);
                                                                } catch (DataAccessException e) {
                                                                    List<ReturnDBIntegrityDomain> integrityList = new ArrayList<>();
                                                                    integrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID(), "", OutputExitCodeLocation.error5011(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID())));
                                                                    throw new BadRequestIntegrityException(integrityList);
                                                                }
                                                                if (productInstanceID != null) {
                                                                    query = "SELECT COALESCE((sum(CAST(product_instance_store.quantity AS numeric))),0)>0 FROM product_instance_store WHERE product_instance_id=" + productInstanceID;
                                                                    if (!jdbcTemplate.queryForObject(query, Boolean.class)) {
                                                                        List<ReturnDBIntegrityDomain> integrityList = new ArrayList<>();
                                                                        integrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID(), "productInstanceID", OutputExitCodeLocation.error5012(locationDocDetailList.get(i).getPosition().get(j).getProductTypeID(), productInstanceID, locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getSerialNr())));
                                                                        throw new BadRequestIntegrityException(integrityList);
                                                                    }
                                                                    query = "UPDATE product_instance SET code=? WHERE product_instance.id=" + productInstanceID;
                                                                    locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).setProductInstanceID(productInstanceID);
                                                                    jdbcTemplate.update(query, locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getSerialNr());
                                                                    String queryUpdateInstance = "SELECT * FROM location_position_update_instance(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getProductInstanceID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getQuantity() + ", NULL,-1,0)";
                                                                    jdbcTemplate.queryForObject(queryUpdateInstance, Integer.class);
                                                                }
                                                            }
                                                        } else {
                                                            locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).setProductInstanceID(productInstanceID);
                                                            String queryUpdateInstance = "SELECT * FROM location_position_update_instance(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getProductInstanceID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getQuantity() + ", NULL,-1,0)";
                                                            jdbcTemplate.queryForObject(queryUpdateInstance, Integer.class);
                                                        }
                                                    }
                                                } else {
                                                    String queryUpdateInstance = "SELECT * FROM location_position_update_instance(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getProductInstanceID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getQuantity() + ", NULL,-1,0)";
                                                    jdbcTemplate.queryForObject(queryUpdateInstance, Integer.class);
                                                }
                                            }
                                            String[][] arrayInstances = new String[1][2];

                                            Boolean flag = false;
                                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getSerialNr() != null) {
                                                flag = true;
                                            }
                                            arrayInstances[0][0] = locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getSerialNr();
                                            arrayInstances[0][1] = locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getQuantity().toString();
                                            StringBuilder textInstances = new StringBuilder();
                                            textInstances.append("\'");
                                            textInstances.append("{");
                                            int counter = 0;
                                            for (String[] stringArray : arrayInstances) {
                                                PostgreSQLTextArray textArray = new PostgreSQLTextArray(stringArray);
                                                if (counter > 0) {
                                                    textInstances.append(",");
                                                }
                                                counter++;
                                                textInstances.append(textArray.toString());
                                            }
                                            textInstances.append("}");
                                            textInstances.append("\'");
                                            String temp = null;
                                            if (flag == true) {
                                                temp = textInstances.toString();
                                            } else {
                                                textInstances = null;
                                                temp = "NULL";
                                            }
                                            String queryInsertPlaceOut = "SELECT * FROM location_quantity_del(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getLocationPlaceSocketID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getQuantity() + "," + temp + ",-1," + locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getLocationPackageID() + ")";

                                            List<Integer> locationPlaceIDs = jdbcTemplate.queryForList(queryInsertPlaceOut, Integer.class);
                                            for (int l = 0; l < locationPlaceIDs.size(); l++) {
                                                ReturnDBSaveDomain returnDBSavePosPlaceFrom = new ReturnDBSaveDomain();
                                                returnDBSavePosPlaceFrom.object = "LocationDocPositionPlaceOut";
                                                returnDBSavePosPlaceFrom.recordIDBeforeSave = locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getLocationPlaceID();
                                                returnDBSavePosPlaceFrom.recordIDAfterSave = locationPlaceIDs.get(l);
                                                returnDBSaveList.add(returnDBSavePosPlaceFrom);
                                                executedPlaceOut.add(locationPlaceIDs.get(l));
                                            }
                                        } else {
                                            String queryEditPlaceOut = "UPDATE location_qunatity_position SET ";
                                            MapSqlParameterSource paramsEditPlaceOut = new MapSqlParameterSource();
                                            Boolean flag = false;
                                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getQuantity() != null) {
                                                queryEditPlaceOut += " quantity=:quantity ";
                                                paramsEditPlaceOut.addValue("quantity", locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getQuantity());
                                                flag = true;
                                            }
                                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getLocationPackage() != null) {
                                                if (flag == true) {
                                                    queryEditPlaceOut += ",";
                                                }
                                                queryEditPlaceOut += " package=:package ";
                                                paramsEditPlaceOut.addValue("package", locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getLocationPackage());
                                                flag = true;
                                            }
                                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getLocationPackageID() != null) {
                                                if (flag == true) {
                                                    queryEditPlaceOut += ",";
                                                }
                                                queryEditPlaceOut += " location_package_id=:packageID ";
                                                paramsEditPlaceOut.addValue("packageID", locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getLocationPackageID());
                                                flag = true;
                                            }
                                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getSerialNr() != null) {
                                                if (flag == true) {
                                                    queryEditPlaceOut += ",";
                                                }
                                                Integer productInstanceID = null;
                                                try {
                                                    productInstanceID = jdbcTemplate.queryForObject("SELECT id from product_instance where code ilike ?", Integer.class, locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getSerialNr());
                                                } catch (DataAccessException e) {
                                                    try {
                                                        productInstanceID = jdbcTemplate.queryForObject("SELECT * FROM product_instance_add(" + locationDocDetailList.get(i).getPosition().get(j).getProductTypeID() + ",?," + currentWorker.getWorkerID() + ",NULL,NULL,NULL,NULL,NULL)", Integer.class, locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getSerialNr());
                                                    } catch (DataAccessException e1) {
                                                    }
                                                }

                                                queryEditPlaceOut += " product_instance_id=:productInstanceID";
                                                paramsEditPlaceOut.addValue("productInstanceID", productInstanceID);
                                                flag = true;
                                            }
                                            queryEditPlaceOut += " WHERE id=:id";
                                            paramsEditPlaceOut.addValue("id", locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getLocationPlaceID());
                                            if (flag == true) {
                                                namedParameterJdbcTemplate.update(queryEditPlaceOut, paramsEditPlaceOut);
                                            }

                                            executedPlaceOut.add(locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getLocationPlaceID());
                                            ReturnDBSaveDomain returnDBSavePosPlaceFrom = new ReturnDBSaveDomain();
                                            returnDBSavePosPlaceFrom.object = "LocationDocPositionPlaceOut";
                                            returnDBSavePosPlaceFrom.recordIDBeforeSave = locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getLocationPlaceID();
                                            returnDBSavePosPlaceFrom.recordIDAfterSave = locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getLocationPlaceID();
                                            returnDBSaveList.add(returnDBSavePosPlaceFrom);
                                        }
                                    }

                                    String deleteNotExecutedPlaceOut = "DELETE FROM location_quantity_position WHERE location_position_id=" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + " AND direction=-1 AND external=-1 AND id NOT IN (" + dataBaseUtils.ListIntToStringDB(executedPlaceOut) + ")";
                                    jdbcTemplate.execute(deleteNotExecutedPlaceOut);
                                }
                                if (locationDocDetailList.get(i).getUpdateInstanceParam() != null && locationDocDetailList.get(i).getUpdateInstanceParam()) {
                                    if (locationDocDetailList.get(i).getPosition().get(j).getPlaceIn() != null) {
                                        for (int k = 0; k < locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().size(); k++) {
                                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getProductInstanceID() == null) {
                                                if (locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getSerialNr() != null) {
                                                    String query = "SELECT id from product_instance where code ilike ? and product_type_id=" + locationDocDetailList.get(i).getPosition().get(j).getProductTypeID() + " ORDER BY ID LIMIT 1";
                                                    Integer productInstanceID = null;
                                                    try {
                                                        productInstanceID = jdbcTemplate.queryForObject(query, Integer.class, locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getSerialNr());
                                                    } catch (DataAccessException e) {
                                                        if (locationDocDetailList.get(i).getLocationDocType() == null) {
                                                            query = "SELECT status from location_document_type LEFT JOIN location_document on location_document.location_document_type_id=location_document_type.id WHERE location_document.id=" + locationDocDetailList.get(i).getLocationDocID();
                                                            LocationDocTypeDictDomain locationDocType = new LocationDocTypeDictDomain();
                                                            locationDocType.setStatus(jdbcTemplate.queryForObject(query, Integer.class));
                                                            locationDocDetailList.get(i).setLocationDocType(locationDocType);
                                                        } else if (locationDocDetailList.get(i).getLocationDocType().getStatus() == null && locationDocDetailList.get(i).getLocationDocType().getLocationDocumentTypeID() != null) {
                                                            query = "SELECT status from location_document_type where id=" + locationDocDetailList.get(i).getLocationDocType().getLocationDocumentTypeID();
                                                            locationDocDetailList.get(i).getLocationDocType().setStatus(jdbcTemplate.queryForObject(query, Integer.class));
                                                        }
                                                        if (!(locationDocDetailList.get(i).getLocationDocType().getStatus().equals(2))) {
                                                            List<ReturnDBIntegrityDomain> integrityList = new ArrayList<>();
                                                            integrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getLocationPlaceID(), "serialNr", OutputExitCodeLocation.error5010(locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getSerialNr())));
                                                            throw new BadRequestIntegrityException(integrityList);
                                                        }
                                                    }
                                                    if (productInstanceID == null) {
                                                        if (locationDocDetailList.get(i).getLocationDocType().getStatus().equals(2)) {
                                                            query = "SELECT lpi.product_instance_id FROM location_position_instance AS lpi "
                                                                    + " WHERE lpi.location_position_id=" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID()
                                                                    + " and lpi.product_instance_id NOT IN ("
                                                                    + "SELECT lqp.product_instance_id FROM location_quantity_position AS lqp "
                                                                    + "WHERE lqp.location_position_id=" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "AND lqp.direction=-1 ) "
                                                                    + "ORDER BY lpi.id LIMIT 1";
                                                            try {
                                                                productInstanceID = jdbcTemplate.queryForObject(query, Integer.class);
                                                            } catch (DataAccessException e) {
                                                                List<ReturnDBIntegrityDomain> integrityList = new ArrayList<>();
                                                                integrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID(), "", OutputExitCodeLocation.error5011(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID())));
                                                                throw new BadRequestIntegrityException(integrityList);
                                                            }
                                                            if (productInstanceID != null) {
                                                                query = "SELECT COALESCE((sum(CAST(product_instance_store.quantity AS numeric))),0)>0 FROM product_instance_store WHERE product_instance_id=" + productInstanceID;
                                                                if (!jdbcTemplate.queryForObject(query, Boolean.class)) {
                                                                    List<ReturnDBIntegrityDomain> integrityList = new ArrayList<>();
                                                                    integrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID(), "productInstanceID", OutputExitCodeLocation.error5012(locationDocDetailList.get(i).getPosition().get(j).getProductTypeID(), productInstanceID, locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getSerialNr())));
                                                                    throw new BadRequestIntegrityException(integrityList);
                                                                }
                                                                query = "UPDATE product_instance SET code=? WHERE product_instance.id=" + productInstanceID;
                                                                locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).setProductInstanceID(productInstanceID);
                                                                jdbcTemplate.update(query, locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getSerialNr());
                                                                String queryUpdateInstance = "SELECT * FROM location_position_update_instance(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getProductInstanceID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getQuantity() + ", NULL,-1,0)";
                                                                jdbcTemplate.queryForObject(queryUpdateInstance, Integer.class);
                                                            }
                                                        }
                                                    } else {
                                                        locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).setProductInstanceID(productInstanceID);
                                                        String queryUpdateInstance = "SELECT * FROM location_position_update_instance(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getProductInstanceID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getQuantity() + ", NULL,-1,0)";
                                                        jdbcTemplate.queryForObject(queryUpdateInstance, Integer.class);
                                                    }
                                                }
                                            } else {
                                                String queryUpdateInstance = "SELECT * FROM location_position_update_instance(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getProductInstanceID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getQuantity() + ", NULL,-1,0)";
                                                jdbcTemplate.queryForObject(queryUpdateInstance, Integer.class);
                                            }
                                        }
                                    }
                                }
                                if (locationDocDetailList.get(i).getPosition().get(j).getPlaceIn() != null) {
                                    List<Integer> executedPlaceIn = new ArrayList<>();
                                    for (int k = 0; k < locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().size(); k++) {
                                        if (locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getLocationPlaceID() < 0) {
                                            String[][] arrayInstances = new String[1][2];

                                            Boolean flag = false;
                                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getSerialNr() != null) {
                                                flag = true;
                                            }
                                            arrayInstances[0][0] = locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getSerialNr();
                                            arrayInstances[0][1] = locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getQuantity().toString();
                                            StringBuilder textInstances = new StringBuilder();
                                            textInstances.append("\'");
                                            textInstances.append("{");
                                            int counter = 0;
                                            for (String[] stringArray : arrayInstances) {
                                                PostgreSQLTextArray textArray = new PostgreSQLTextArray(stringArray);
                                                if (counter > 0) {
                                                    textInstances.append(",");
                                                }
                                                counter++;
                                                textInstances.append(textArray.toString());
                                            }
                                            textInstances.append("}");
                                            textInstances.append("\'");
                                            String temp = null;
                                            if (flag == true) {
                                                temp = textInstances.toString();
                                            } else {
                                                textInstances = null;
                                                temp = "NULL";
                                            }
                                            String queryInsertPlaceIn = "SELECT * FROM location_quantity_add(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getLocationPlaceSocketID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getQuantity() + "," + temp + "," + "-1" + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getLocationPackageID() + ")";

                                            List<Integer> locationPlaceIDs
                                                    = jdbcTemplate.queryForList(queryInsertPlaceIn, Integer.class);
                                            for (int l = 0; l < locationPlaceIDs.size(); l++) {
                                                ReturnDBSaveDomain returnDBSavePosPlaceFrom = new ReturnDBSaveDomain();
                                                returnDBSavePosPlaceFrom.object = "LocationDocPositionPlaceIn";
                                                returnDBSavePosPlaceFrom.recordIDBeforeSave = locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getLocationPlaceID();
                                                returnDBSavePosPlaceFrom.recordIDAfterSave = locationPlaceIDs.get(l);
                                                returnDBSaveList.add(returnDBSavePosPlaceFrom);
                                                executedPlaceIn.add(locationPlaceIDs.get(l));
                                            }
                                        } else {
                                            String queryEditPlaceIn = "UPDATE location_qunatity_position SET ";
                                            MapSqlParameterSource paramsEditPlaceIn = new MapSqlParameterSource();
                                            Boolean flag = false;
                                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getQuantity() != null) {
                                                queryEditPlaceIn += " quantity=:quantity ";
                                                paramsEditPlaceIn.addValue("quantity", locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getQuantity());
                                                flag = true;
                                            }
                                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getLocationPackage() != null) {
                                                if (flag == true) {
                                                    queryEditPlaceIn += ",";
                                                }
                                                queryEditPlaceIn += " package=:package ";
                                                paramsEditPlaceIn.addValue("package", locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getLocationPackage());
                                                flag = true;
                                            }
                                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getLocationPackageID() != null) {
                                                if (flag == true) {
                                                    queryEditPlaceIn += ",";
                                                }
                                                queryEditPlaceIn += " location_package_id=:packageID ";
                                                paramsEditPlaceIn.addValue("packageID", locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getLocationPackageID());
                                                flag = true;
                                            }
                                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getSerialNr() != null) {
                                                if (flag == true) {
                                                    queryEditPlaceIn += ",";
                                                }
                                                Integer productInstanceID = null;
                                                try {
                                                    productInstanceID = jdbcTemplate.queryForObject("SELECT id from product_instance where code ilike ?", Integer.class, locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getSerialNr());
                                                } catch (DataAccessException e) {
                                                    try {
                                                        productInstanceID = jdbcTemplate.queryForObject("SELECT * FROM product_instance_add(" + locationDocDetailList.get(i).getPosition().get(j).getProductTypeID() + ",?," + currentWorker.getWorkerID() + ",NULL,NULL,NULL,NULL,NULL)", Integer.class, locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getSerialNr());
                                                    } catch (DataAccessException e1) {
                                                    }
                                                }

                                                queryEditPlaceIn += " product_instance_id=:productInstanceID";
                                                paramsEditPlaceIn.addValue("productInstanceID", productInstanceID);
                                                flag = true;
                                            }
                                            queryEditPlaceIn += " WHERE id=:id";
                                            paramsEditPlaceIn.addValue("id", locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getLocationPlaceID());
                                            if (flag == true) {
                                                namedParameterJdbcTemplate.update(queryEditPlaceIn, paramsEditPlaceIn);
                                            }
                                            executedPlaceIn.add(locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getLocationPlaceID());
                                            ReturnDBSaveDomain returnDBSavePosPlaceFrom = new ReturnDBSaveDomain();
                                            returnDBSavePosPlaceFrom.object = "LocationDocPositionPlaceIn";
                                            returnDBSavePosPlaceFrom.recordIDBeforeSave = locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getLocationPlaceID();
                                            returnDBSavePosPlaceFrom.recordIDAfterSave = locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getLocationPlaceID();
                                            returnDBSaveList.add(returnDBSavePosPlaceFrom);
                                        }
                                    }
                                    String deleteNotExecutedPlaceIn = "DELETE FROM location_quantity_position WHERE location_position_id=" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + " AND direction=1 AND external=-1 AND id NOT IN (" + dataBaseUtils.ListIntToStringDB(executedPlaceIn) + ")";
                                    jdbcTemplate.execute(deleteNotExecutedPlaceIn);
                                }
                            } else {
                                ReturnDBSaveDomain returnDBSavePos = new ReturnDBSaveDomain();
                                returnDBSavePos.object = "LocationDocPositionDetail";
                                returnDBSavePos.recordIDBeforeSave = locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID();
                                if (locationDocDetailList.get(i).getPosition().get(j).getInstance() != null && !locationDocDetailList.get(i).getPosition().get(j).getInstance().isEmpty()) {
                                    String[][] arrayInstances = new String[locationDocDetailList.get(i).getPosition().get(j).getInstance().size()][2];
                                    for (int k = 0; k < locationDocDetailList.get(i).getPosition().get(j).getInstance().size(); k++) {
                                        arrayInstances[k][0] = locationDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getSerialNr();
                                        arrayInstances[k][1] = locationDocDetailList.get(i).getPosition().get(j).getInstance().get(k).getQuantity().toString();
                                    }
                                    StringBuilder textInstances = new StringBuilder();
                                    textInstances.append("\'");
                                    textInstances.append("{");
                                    int counter = 0;
                                    for (String[] stringArray : arrayInstances) {
                                        PostgreSQLTextArray textArray = new PostgreSQLTextArray(stringArray);
                                        if (counter > 0) {
                                            textInstances.append(",");
                                        }
                                        counter++;
                                        textInstances.append(textArray.toString());
                                    }
                                    textInstances.append("}");
                                    textInstances.append("\'");
                                    String queryInsertPos = "SELECT * FROM location_doc_add_position(" + locationDocDetailList.get(i).getLocationDocID() + "," + locationDocDetailList.get(i).getPosition().get(j).getProductTypeID() + "," + locationDocDetailList.get(i).getPosition().get(j).getQuantity() + "," + textInstances.toString() + "," + locationDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID() + ")";
                                    locationDocDetailList.get(i).getPosition().get(j).setLocationPositionID(jdbcTemplate.queryForObject(queryInsertPos, Integer.class));
                                } else {
                                    String queryInsertPos = "SELECT * FROM location_doc_add_position(" + locationDocDetailList.get(i).getLocationDocID() + "," + locationDocDetailList.get(i).getPosition().get(j).getProductTypeID() + "," + locationDocDetailList.get(i).getPosition().get(j).getQuantity() + ",NULL," + locationDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID() + ")";
                                    locationDocDetailList.get(i).getPosition().get(j).setLocationPositionID(jdbcTemplate.queryForObject(queryInsertPos, Integer.class));
                                }
                                returnDBSavePos.recordIDAfterSave = locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID();
                                executedPositions.add(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID());
                                returnDBSaveList.add(returnDBSavePos);

                                if (locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom() != null) {
                                    for (int k = 0; k < locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().size(); k++) {
                                        if (locationDocDetailList.get(i).getUpdateInstanceParam() != null && locationDocDetailList.get(i).getUpdateInstanceParam()) {
                                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getProductInstanceID() == null) {
                                                if (locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getSerialNr() != null) {
                                                    String query = "SELECT id from product_instance where code ilike ? and product_type_id=" + locationDocDetailList.get(i).getPosition().get(j).getProductTypeID() + " ORDER BY ID LIMIT 1";

                                                    Integer productInstanceID = null;
                                                    try {
                                                        productInstanceID = jdbcTemplate.queryForObject(query, Integer.class, locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getSerialNr());
                                                    } catch (DataAccessException e) {
                                                        if (locationDocDetailList.get(i).getLocationDocType() == null) {
                                                            query = "SELECT status from location_document_type LEFT JOIN location_document on location_document.location_document_type_id=location_document_type.id WHERE location_document.id=" + locationDocDetailList.get(i).getLocationDocID();
                                                            LocationDocTypeDictDomain locationDocType = new LocationDocTypeDictDomain();
                                                            locationDocType.setStatus(jdbcTemplate.queryForObject(query, Integer.class));
                                                            locationDocDetailList.get(i).setLocationDocType(locationDocType);
                                                        } else if (locationDocDetailList.get(i).getLocationDocType().getStatus() == null && locationDocDetailList.get(i).getLocationDocType().getLocationDocumentTypeID() != null) {
                                                            query = "SELECT status from location_document_type where id=" + locationDocDetailList.get(i).getLocationDocType().getLocationDocumentTypeID();
                                                            locationDocDetailList.get(i).getLocationDocType().setStatus(jdbcTemplate.queryForObject(query, Integer.class));
                                                        }
                                                        if (!(locationDocDetailList.get(i).getLocationDocType().getStatus().equals(2))) {
                                                            List<ReturnDBIntegrityDomain> integrityList = new ArrayList<>();
                                                            integrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getLocationPlaceID(), "serialNr", OutputExitCodeLocation.error5010(locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getSerialNr())));
                                                            throw new BadRequestIntegrityException(integrityList);
                                                        }
                                                    }
                                                    if (productInstanceID == null) {
                                                        if (locationDocDetailList.get(i).getLocationDocType().getStatus().equals(2)) {
                                                            query = "SELECT lpi.product_instance_id FROM location_position_instance AS lpi "
                                                                    + " WHERE lpi.location_position_id=" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID()
                                                                    + " and lpi.product_instance_id NOT IN ("
                                                                    + "SELECT lqp.product_instance_id FROM location_quantity_position AS lqp "
                                                                    + "WHERE lqp.location_position_id=" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "AND lqp.direction=-1 ) "
                                                                    + "ORDER BY lpi.id LIMIT 1";
                                                            try {
                                                                productInstanceID = jdbcTemplate.queryForObject(query, Integer.class);
                                                            } catch (DataAccessException e) {
                                                                List<ReturnDBIntegrityDomain> integrityList = new ArrayList<>();
                                                                integrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID(), "", OutputExitCodeLocation.error5011(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID())));
                                                                throw new BadRequestIntegrityException(integrityList);
                                                            }
                                                            if (productInstanceID != null) {
                                                                query = "SELECT COALESCE((sum(CAST(product_instance_store.quantity AS numeric))),0)>0 FROM product_instance_store WHERE product_instance_id=" + productInstanceID;
                                                                if (!jdbcTemplate.queryForObject(query, Boolean.class)) {
                                                                    List<ReturnDBIntegrityDomain> integrityList = new ArrayList<>();
                                                                    integrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID(), "productInstanceID", OutputExitCodeLocation.error5012(locationDocDetailList.get(i).getPosition().get(j).getProductTypeID(), productInstanceID, locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getSerialNr())));
                                                                    throw new BadRequestIntegrityException(integrityList);
                                                                }
                                                                query = "UPDATE product_instance SET code=? WHERE product_instance.id=" + productInstanceID;
                                                                locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).setProductInstanceID(productInstanceID);
                                                                jdbcTemplate.update(query, locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getSerialNr());
                                                                String queryUpdateInstance = "SELECT * FROM location_position_update_instance(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getProductInstanceID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getQuantity() + ", NULL,-1,0)";
                                                                jdbcTemplate.queryForObject(queryUpdateInstance, Integer.class);
                                                            }
                                                        }
                                                    } else {
                                                        locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).setProductInstanceID(productInstanceID);
                                                        String queryUpdateInstance = "SELECT * FROM location_position_update_instance(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getProductInstanceID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getQuantity() + ", NULL,-1,0)";
                                                        jdbcTemplate.queryForObject(queryUpdateInstance, Integer.class);
                                                    }
                                                }
                                            } else {
                                                String queryUpdateInstance = "SELECT * FROM location_position_update_instance(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getProductInstanceID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getQuantity() + ", NULL,-1,0)";
                                                jdbcTemplate.queryForObject(queryUpdateInstance, Integer.class);
                                            }
                                        }
                                        String[][] arrayInstances = new String[1][2];

                                        Boolean flag = false;
                                        if (locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getSerialNr() != null) {
                                            flag = true;
                                        }
                                        arrayInstances[0][0] = locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getSerialNr();
                                        arrayInstances[0][1] = locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getQuantity().toString();
                                        StringBuilder textInstances = new StringBuilder();
                                        textInstances.append("\'");
                                        textInstances.append("{");
                                        int counter = 0;
                                        for (String[] stringArray : arrayInstances) {
                                            PostgreSQLTextArray textArray = new PostgreSQLTextArray(stringArray);
                                            if (counter > 0) {
                                                textInstances.append(",");
                                            }
                                            counter++;
                                            textInstances.append(textArray.toString());
                                        }
                                        textInstances.append("}");
                                        textInstances.append("\'");
                                        String temp = null;
                                        if (flag == true) {
                                            temp = textInstances.toString();
                                        } else {
                                            textInstances = null;
                                            temp = "NULL";
                                        }
                                        String queryInsertPlaceFrom = "SELECT * FROM location_quantity_del(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getLocationPlaceSocketID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getQuantity() + "," + temp + ",0," + locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getLocationPackageID() + ")";

                                        List<Integer> locationPlaceIDs
                                                = jdbcTemplate.queryForList(queryInsertPlaceFrom, Integer.class);
                                        for (int l = 0; l < locationPlaceIDs.size(); l++) {
                                            ReturnDBSaveDomain returnDBSavePosPlaceFrom = new ReturnDBSaveDomain();
                                            returnDBSavePosPlaceFrom.object = "LocationDocPositionPlaceFrom";
                                            returnDBSavePosPlaceFrom.recordIDBeforeSave = locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().get(k).getLocationPlaceID();
                                            returnDBSavePosPlaceFrom.recordIDAfterSave = locationPlaceIDs.get(l);
                                            returnDBSaveList.add(returnDBSavePosPlaceFrom);
                                        }
                                    }
                                }

                                if (locationDocDetailList.get(i).getUpdateInstanceParam() != null && locationDocDetailList.get(i).getUpdateInstanceParam()) {
                                    if (locationDocDetailList.get(i).getPosition().get(j).getPlaceTo() != null) {
                                        for (int k = 0; k < locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().size(); k++) {
                                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getProductInstanceID() == null) {
                                                if (locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getSerialNr() != null) {
                                                    String query = "SELECT id from product_instance where code ilike ? and product_type_id=" + locationDocDetailList.get(i).getPosition().get(j).getProductTypeID() + " ORDER BY ID LIMIT 1";

                                                    Integer productInstanceID = null;
                                                    try {
                                                        productInstanceID = jdbcTemplate.queryForObject(query, Integer.class, locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getSerialNr());
                                                    } catch (DataAccessException e) {
                                                        if (locationDocDetailList.get(i).getLocationDocType() == null) {
                                                            query = "SELECT status from location_document_type LEFT JOIN location_document on location_document.location_document_type_id=location_document_type.id WHERE location_document.id=" + locationDocDetailList.get(i).getLocationDocID();
                                                            LocationDocTypeDictDomain locationDocType = new LocationDocTypeDictDomain();
                                                            locationDocType.setStatus(jdbcTemplate.queryForObject(query, Integer.class));
                                                            locationDocDetailList.get(i).setLocationDocType(locationDocType);
                                                        } else if (locationDocDetailList.get(i).getLocationDocType().getStatus() == null && locationDocDetailList.get(i).getLocationDocType().getLocationDocumentTypeID() != null) {
                                                            query = "SELECT status from location_document_type where id=" + locationDocDetailList.get(i).getLocationDocType().getLocationDocumentTypeID();
                                                            locationDocDetailList.get(i).getLocationDocType().setStatus(jdbcTemplate.queryForObject(query, Integer.class));
                                                        }
                                                        if (!(locationDocDetailList.get(i).getLocationDocType().getStatus().equals(2))) {
                                                            List<ReturnDBIntegrityDomain> integrityList = new ArrayList<>();
                                                            integrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getLocationPlaceID(), "serialNr", OutputExitCodeLocation.error5010(locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getSerialNr())));
                                                            throw new BadRequestIntegrityException(integrityList);
                                                        }
                                                    }
                                                    if (productInstanceID == null) {
                                                        if (locationDocDetailList.get(i).getLocationDocType().getStatus().equals(2)) {
                                                            query = "SELECT lpi.product_instance_id FROM location_position_instance AS lpi "
                                                                    + " WHERE lpi.location_position_id=" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID()
                                                                    + " and lpi.product_instance_id NOT IN ("
                                                                    + "SELECT lqp.product_instance_id FROM location_quantity_position AS lqp "
                                                                    + "WHERE lqp.location_position_id=" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "AND lqp.direction=-1 ) "
                                                                    + "ORDER BY lpi.id LIMIT 1";
                                                            try {
                                                                productInstanceID = jdbcTemplate.queryForObject(query, Integer.class);
                                                            } catch (DataAccessException e) {
                                                                List<ReturnDBIntegrityDomain> integrityList = new ArrayList<>();
                                                                integrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID(), "", OutputExitCodeLocation.error5011(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID())));
                                                                throw new BadRequestIntegrityException(integrityList);
                                                            }
                                                            if (productInstanceID != null) {
                                                                query = "SELECT COALESCE((sum(CAST(product_instance_store.quantity AS numeric))),0)>0 FROM product_instance_store WHERE product_instance_id=" + productInstanceID;
                                                                if (!jdbcTemplate.queryForObject(query, Boolean.class)) {
                                                                    List<ReturnDBIntegrityDomain> integrityList = new ArrayList<>();
                                                                    integrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID(), "productInstanceID", OutputExitCodeLocation.error5012(locationDocDetailList.get(i).getPosition().get(j).getProductTypeID(), productInstanceID, locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getSerialNr())));
                                                                    throw new BadRequestIntegrityException(integrityList);
                                                                }
                                                                query = "UPDATE product_instance SET code=? WHERE product_instance.id=" + productInstanceID;
                                                                locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).setProductInstanceID(productInstanceID);
                                                                jdbcTemplate.update(query, locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getSerialNr());
                                                                String queryUpdateInstance = "SELECT * FROM location_position_update_instance(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getProductInstanceID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getQuantity() + ", NULL,-1,0)";
                                                                jdbcTemplate.queryForObject(queryUpdateInstance, Integer.class);
                                                            }
                                                        }
                                                    } else {
                                                        locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).setProductInstanceID(productInstanceID);
                                                        String queryUpdateInstance = "SELECT * FROM location_position_update_instance(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getProductInstanceID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getQuantity() + ", NULL,-1,0)";
                                                        jdbcTemplate.queryForObject(queryUpdateInstance, Integer.class);
                                                    }
                                                }
                                            } else {
                                                String queryUpdateInstance = "SELECT * FROM location_position_update_instance(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getProductInstanceID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getQuantity() + ", NULL,-1,0)";
                                                jdbcTemplate.queryForObject(queryUpdateInstance, Integer.class);
                                            }
                                        }
                                    }
                                }

                                if (locationDocDetailList.get(i).getPosition().get(j).getPlaceTo() != null) {
                                    for (int k = 0; k < locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().size(); k++) {
                                        String[][] arrayInstances = new String[1][2];

                                        Boolean flag = false;
                                        if (locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getSerialNr() != null) {
                                            flag = true;
                                        }
                                        arrayInstances[0][0] = locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getSerialNr();
                                        arrayInstances[0][1] = locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getQuantity().toString();
                                        StringBuilder textInstances = new StringBuilder();
                                        textInstances.append("\'");
                                        textInstances.append("{");
                                        int counter = 0;
                                        for (String[] stringArray : arrayInstances) {
                                            PostgreSQLTextArray textArray = new PostgreSQLTextArray(stringArray);
                                            if (counter > 0) {
                                                textInstances.append(",");
                                            }
                                            counter++;
                                            textInstances.append(textArray.toString());
                                        }
                                        textInstances.append("}");
                                        textInstances.append("\'");
                                        String temp = null;
                                        if (flag == true) {
                                            temp = textInstances.toString();
                                        } else {
                                            textInstances = null;
                                            temp = "NULL";
                                        }
                                        String queryInsertPlaceTo = "SELECT * FROM location_quantity_add(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getLocationPlaceSocketID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getQuantity() + "," + temp + "," + "0" + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getLocationPackageID() + ")";

                                        List<Integer> locationPlaceIDs
                                                = jdbcTemplate.queryForList(queryInsertPlaceTo, Integer.class);
                                        for (int l = 0; l < locationPlaceIDs.size(); l++) {
                                            ReturnDBSaveDomain returnDBSavePosPlaceFrom = new ReturnDBSaveDomain();
                                            returnDBSavePosPlaceFrom.object = "LocationDocPositionPlaceTo";
                                            returnDBSavePosPlaceFrom.recordIDBeforeSave = locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().get(k).getLocationPlaceID();
                                            returnDBSavePosPlaceFrom.recordIDAfterSave = locationPlaceIDs.get(l);
                                            returnDBSaveList.add(returnDBSavePosPlaceFrom);
                                        }
                                    }
                                }

                                if (locationDocDetailList.get(i).getPosition().get(j).getPlaceOut() != null) {
                                    for (int k = 0; k < locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().size(); k++) {
                                        if (locationDocDetailList.get(i).getUpdateInstanceParam() != null && locationDocDetailList.get(i).getUpdateInstanceParam()) {
                                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getProductInstanceID() == null) {
                                                if (locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getSerialNr() != null) {
                                                    String query = "SELECT id from product_instance where code ilike ? and product_type_id=" + locationDocDetailList.get(i).getPosition().get(j).getProductTypeID() + " ORDER BY ID LIMIT 1";

                                                    Integer productInstanceID = null;
                                                    try {
                                                        productInstanceID = jdbcTemplate.queryForObject(query, Integer.class, locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getSerialNr());
                                                    } catch (DataAccessException e) {
                                                        if (locationDocDetailList.get(i).getLocationDocType() == null) {
                                                            query = "SELECT status from location_document_type LEFT JOIN location_document on location_document.location_document_type_id=location_document_type.id WHERE location_document.id=" + locationDocDetailList.get(i).getLocationDocID();
                                                            LocationDocTypeDictDomain locationDocType = new LocationDocTypeDictDomain();
                                                            locationDocType.setStatus(jdbcTemplate.queryForObject(query, Integer.class));
                                                            locationDocDetailList.get(i).setLocationDocType(locationDocType);
                                                        } else if (locationDocDetailList.get(i).getLocationDocType().getStatus() == null && locationDocDetailList.get(i).getLocationDocType().getLocationDocumentTypeID() != null) {
                                                            query = "SELECT status from location_document_type where id=" + locationDocDetailList.get(i).getLocationDocType().getLocationDocumentTypeID();
                                                            locationDocDetailList.get(i).getLocationDocType().setStatus(jdbcTemplate.queryForObject(query, Integer.class));
                                                        }
                                                        if (!(locationDocDetailList.get(i).getLocationDocType().getStatus().equals(2))) {
                                                            List<ReturnDBIntegrityDomain> integrityList = new ArrayList<>();
                                                            integrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getLocationPlaceID(), "serialNr", OutputExitCodeLocation.error5010(locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getSerialNr())));
                                                            throw new BadRequestIntegrityException(integrityList);
                                                        }
                                                    }
                                                    if (productInstanceID == null) {
                                                        if (locationDocDetailList.get(i).getLocationDocType().getStatus().equals(2)) {
                                                            query = "SELECT lpi.product_instance_id FROM location_position_instance AS lpi "
                                                                    + " WHERE lpi.location_position_id=" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID()
                                                                    + " and lpi.product_instance_id NOT IN ("
                                                                    + "SELECT lqp.product_instance_id FROM location_quantity_position AS lqp "
                                                                    + "WHERE lqp.location_position_id=" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "AND lqp.direction=-1 ) "
                                                                    + "ORDER BY lpi.id LIMIT 1";
                                                            try {
                                                                productInstanceID = jdbcTemplate.queryForObject(query, Integer.class);
                                                            } catch (DataAccessException e) {
                                                                List<ReturnDBIntegrityDomain> integrityList = new ArrayList<>();
                                                                integrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID(), "", OutputExitCodeLocation.error5011(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID())));
                                                                throw new BadRequestIntegrityException(integrityList);
                                                            }
                                                            if (productInstanceID != null) {
                                                                query = "SELECT COALESCE((sum(CAST(product_instance_store.quantity AS numeric))),0)>0 FROM product_instance_store WHERE product_instance_id=" + productInstanceID;
                                                                if (!jdbcTemplate.queryForObject(query, Boolean.class)) {
                                                                    List<ReturnDBIntegrityDomain> integrityList = new ArrayList<>();
                                                                    integrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID(), "productInstanceID", OutputExitCodeLocation.error5012(locationDocDetailList.get(i).getPosition().get(j).getProductTypeID(), productInstanceID, locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getSerialNr())));
                                                                    throw new BadRequestIntegrityException(integrityList);
                                                                }
                                                                query = "UPDATE product_instance SET code=? WHERE product_instance.id=" + productInstanceID;
                                                                locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).setProductInstanceID(productInstanceID);
                                                                jdbcTemplate.update(query, locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getSerialNr());
                                                                String queryUpdateInstance = "SELECT * FROM location_position_update_instance(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getProductInstanceID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getQuantity() + ", NULL,-1,0)";
                                                                jdbcTemplate.queryForObject(queryUpdateInstance, Integer.class);
                                                            }
                                                        }
                                                    } else {
                                                        locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).setProductInstanceID(productInstanceID);
                                                        String queryUpdateInstance = "SELECT * FROM location_position_update_instance(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getProductInstanceID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getQuantity() + ", NULL,-1,0)";
                                                        jdbcTemplate.queryForObject(queryUpdateInstance, Integer.class);
                                                    }
                                                }
                                            } else {
                                                String queryUpdateInstance = "SELECT * FROM location_position_update_instance(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getProductInstanceID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getQuantity() + ", NULL,-1,0)";
                                                jdbcTemplate.queryForObject(queryUpdateInstance, Integer.class);
                                            }
                                        }
                                        String[][] arrayInstances = new String[1][2];

                                        Boolean flag = false;
                                        if (locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getSerialNr() != null) {
                                            flag = true;
                                        }
                                        arrayInstances[0][0] = locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getSerialNr();
                                        arrayInstances[0][1] = locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getQuantity().toString();
                                        StringBuilder textInstances = new StringBuilder();
                                        textInstances.append("\'");
                                        textInstances.append("{");
                                        int counter = 0;
                                        for (String[] stringArray : arrayInstances) {
                                            PostgreSQLTextArray textArray = new PostgreSQLTextArray(stringArray);
                                            if (counter > 0) {
                                                textInstances.append(",");
                                            }
                                            counter++;
                                            textInstances.append(textArray.toString());
                                        }
                                        textInstances.append("}");
                                        textInstances.append("\'");
                                        String temp = null;
                                        if (flag == true) {
                                            temp = textInstances.toString();
                                        } else {
                                            textInstances = null;
                                            temp = "NULL";
                                        }
                                        String queryInsertPlaceOut = "SELECT * FROM location_quantity_del(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getLocationPlaceSocketID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getQuantity() + "," + temp + ",-1," + locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getLocationPackageID() + ")";

                                        List<Integer> locationPlaceIDs = jdbcTemplate.queryForList(queryInsertPlaceOut, Integer.class);
                                        for (int l = 0; l < locationPlaceIDs.size(); l++) {
                                            ReturnDBSaveDomain returnDBSavePosPlaceFrom = new ReturnDBSaveDomain();
                                            returnDBSavePosPlaceFrom.object = "LocationDocPositionPlaceOut";
                                            returnDBSavePosPlaceFrom.recordIDBeforeSave = locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().get(k).getLocationPlaceID();
                                            returnDBSavePosPlaceFrom.recordIDAfterSave = locationPlaceIDs.get(l);
                                            returnDBSaveList.add(returnDBSavePosPlaceFrom);
                                        }
                                    }
                                }

                                if (locationDocDetailList.get(i).getUpdateInstanceParam() != null && locationDocDetailList.get(i).getUpdateInstanceParam()) {
                                    if (locationDocDetailList.get(i).getPosition().get(j).getPlaceIn() != null) {
                                        for (int k = 0; k < locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().size(); k++) {
                                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getProductInstanceID() == null) {
                                                if (locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getSerialNr() != null) {
                                                    String query = "SELECT id from product_instance where code ilike ? and product_type_id=" + locationDocDetailList.get(i).getPosition().get(j).getProductTypeID() + " ORDER BY ID LIMIT 1";
                                                    Integer productInstanceID = null;
                                                    try {
                                                        productInstanceID = jdbcTemplate.queryForObject(query, Integer.class, locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getSerialNr());
                                                    } catch (DataAccessException e) {
                                                        if (locationDocDetailList.get(i).getLocationDocType() == null) {
                                                            query = "SELECT status from location_document_type LEFT JOIN location_document on location_document.location_document_type_id=location_document_type.id WHERE location_document.id=" + locationDocDetailList.get(i).getLocationDocID();
                                                            LocationDocTypeDictDomain locationDocType = new LocationDocTypeDictDomain();
                                                            locationDocType.setStatus(jdbcTemplate.queryForObject(query, Integer.class));
                                                            locationDocDetailList.get(i).setLocationDocType(locationDocType);
                                                        } else if (locationDocDetailList.get(i).getLocationDocType().getStatus() == null && locationDocDetailList.get(i).getLocationDocType().getLocationDocumentTypeID() != null) {
                                                            query = "SELECT status from location_document_type where id=" + locationDocDetailList.get(i).getLocationDocType().getLocationDocumentTypeID();
                                                            locationDocDetailList.get(i).getLocationDocType().setStatus(jdbcTemplate.queryForObject(query, Integer.class));
                                                        }
                                                        if (!(locationDocDetailList.get(i).getLocationDocType().getStatus().equals(2))) {
                                                            List<ReturnDBIntegrityDomain> integrityList = new ArrayList<>();
                                                            integrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getLocationPlaceID(), "serialNr", OutputExitCodeLocation.error5010(locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getSerialNr())));
                                                            throw new BadRequestIntegrityException(integrityList);
                                                        }
                                                    }
                                                    if (productInstanceID == null) {
                                                        if (locationDocDetailList.get(i).getLocationDocType().getStatus().equals(2)) {
                                                            query = "SELECT lpi.product_instance_id FROM location_position_instance AS lpi "
                                                                    + " WHERE lpi.location_position_id=" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID()
                                                                    + " and lpi.product_instance_id NOT IN ("
                                                                    + "SELECT lqp.product_instance_id FROM location_quantity_position AS lqp "
                                                                    + "WHERE lqp.location_position_id=" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "AND lqp.direction=-1 ) "
                                                                    + "ORDER BY lpi.id LIMIT 1";
                                                            try {
                                                                productInstanceID = jdbcTemplate.queryForObject(query, Integer.class);
                                                            } catch (DataAccessException e) {
                                                                List<ReturnDBIntegrityDomain> integrityList = new ArrayList<>();
                                                                integrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID(), "", OutputExitCodeLocation.error5011(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID())));
                                                                throw new BadRequestIntegrityException(integrityList);
                                                            }
                                                            if (productInstanceID != null) {
                                                                query = "SELECT COALESCE((sum(CAST(product_instance_store.quantity AS numeric))),0)>0 FROM product_instance_store WHERE product_instance_id=" + productInstanceID;
                                                                if (!jdbcTemplate.queryForObject(query, Boolean.class)) {
                                                                    List<ReturnDBIntegrityDomain> integrityList = new ArrayList<>();
                                                                    integrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID(), "productInstanceID", OutputExitCodeLocation.error5012(locationDocDetailList.get(i).getPosition().get(j).getProductTypeID(), productInstanceID, locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getSerialNr())));
                                                                    throw new BadRequestIntegrityException(integrityList);
                                                                }
                                                                query = "UPDATE product_instance SET code=? WHERE product_instance.id=" + productInstanceID;
                                                                locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).setProductInstanceID(productInstanceID);
                                                                jdbcTemplate.update(query, locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getSerialNr());
                                                                String queryUpdateInstance = "SELECT * FROM location_position_update_instance(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getProductInstanceID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getQuantity() + ", NULL,-1,0)";
                                                                jdbcTemplate.queryForObject(queryUpdateInstance, Integer.class);
                                                            }
                                                        }
                                                    } else {
                                                        locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).setProductInstanceID(productInstanceID);
                                                        String queryUpdateInstance = "SELECT * FROM location_position_update_instance(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getProductInstanceID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getQuantity() + ", NULL,-1,0)";
                                                        jdbcTemplate.queryForObject(queryUpdateInstance, Integer.class);
                                                    }
                                                }
                                            } else {
                                                String queryUpdateInstance = "SELECT * FROM location_position_update_instance(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getProductInstanceID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getQuantity() + ", NULL,-1,0)";
                                                jdbcTemplate.queryForObject(queryUpdateInstance, Integer.class);
                                            }
                                        }
                                    }
                                }
                                if (locationDocDetailList.get(i).getPosition().get(j).getPlaceIn() != null) {
                                    for (int k = 0; k < locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().size(); k++) {
                                        String[][] arrayInstances = new String[1][2];

                                        Boolean flag = false;
                                        if (locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getSerialNr() != null) {
                                            flag = true;
                                        }
                                        arrayInstances[0][0] = locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getSerialNr();
                                        arrayInstances[0][1] = locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getQuantity().toString();
                                        StringBuilder textInstances = new StringBuilder();
                                        textInstances.append("\'");
                                        textInstances.append("{");
                                        int counter = 0;
                                        for (String[] stringArray : arrayInstances) {
                                            PostgreSQLTextArray textArray = new PostgreSQLTextArray(stringArray);
                                            if (counter > 0) {
                                                textInstances.append(",");
                                            }
                                            counter++;
                                            textInstances.append(textArray.toString());
                                        }
                                        textInstances.append("}");
                                        textInstances.append("\'");
                                        String temp = null;
                                        if (flag == true) {
                                            temp = textInstances.toString();
                                        } else {
                                            textInstances = null;
                                            temp = "NULL";
                                        }

                                        String queryInsertPlaceIn = "SELECT * FROM location_quantity_add(" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getLocationPlaceSocketID() + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getQuantity() + "," + temp + "," + "-1" + "," + locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getLocationPackageID() + ")";

                                        List<Integer> locationPlaceIDs
                                                = jdbcTemplate.queryForList(queryInsertPlaceIn, Integer.class);
                                        for (int l = 0; l < locationPlaceIDs.size(); l++) {
                                            ReturnDBSaveDomain returnDBSavePosPlaceFrom = new ReturnDBSaveDomain();
                                            returnDBSavePosPlaceFrom.object = "LocationDocPositionPlaceIn";
                                            returnDBSavePosPlaceFrom.recordIDBeforeSave = locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().get(k).getLocationPlaceID();
                                            returnDBSavePosPlaceFrom.recordIDAfterSave = locationPlaceIDs.get(l);
                                            returnDBSaveList.add(returnDBSavePosPlaceFrom);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (locationDocDetailList.get(i).getPosition() != null) {
                        String deleteNotExecutedPosition = "SELECT id as intval from location_position WHERE location_document_id=" + locationDocDetailList.get(i).getLocationDocID() + " AND id NOT IN (" + dataBaseUtils.ListIntToStringDB(executedPositions) + ")";
                        List<IntDomain> listPositionIDs = dataBaseUtils.getIntDomain(deleteNotExecutedPosition);
                        if (!listPositionIDs.isEmpty()) {
                            for (int j = 0; j < listPositionIDs.size(); j++) {
                                String deletePosition = "SELECT * from location_doc_del_position(" + listPositionIDs.get(j).getIntVal() + ")";
                                jdbcTemplate.execute(deletePosition);
                                ReturnDBSaveDomain deletePos = new ReturnDBSaveDomain();
                                deletePos.object = "LocationDocPositionDetail";
                                deletePos.recordIDDelete = listPositionIDs.get(j).getIntVal();
                                returnDBSaveList.add(deletePos);
                            }
                        }
                    }
                    jdbcTemplate.queryForObject("SELECT * from location_place_fix(" + locationDocDetailList.get(i).getLocationDocID() + ",NULL)", Integer.class);
                    returnDBSave.recordIDAfterSave = locationDocDetailList.get(i).getLocationDocID();
                    returnDBSaveList.add(returnDBSave);
                    if ((locationDocDetailList.get(i).getSuggestionFirstParam() != null && locationDocDetailList.get(i).getSuggestionFirstParam().equalsIgnoreCase("DELETE")) || (locationDocDetailList.get(i).getSuggestionSecondParam() != null && locationDocDetailList.get(i).getSuggestionSecondParam().equalsIgnoreCase("DELETE"))) {
                        params.addValue("locationDocumentID", locationDocDetailList.get(i).getLocationDocID());

                        jdbcTemplate.update("DELETE FROM location_position_suggestion WHERE location_position_id IN(SELECT id from location_position where location_document_id="
                                + locationDocDetailList.get(i).getLocationDocID() + ") AND direction=-1");
                        jdbcTemplate.update("DELETE FROM location_package_suggestion WHERE location_document_id="
                                + locationDocDetailList.get(i).getLocationDocID());
                    }
                    if (((locationDocDetailList.get(i).getSuggestionFirstParam() != null && locationDocDetailList.get(i).getSuggestionFirstParam().equalsIgnoreCase("CREATEORUPDATE")) || (locationDocDetailList.get(i).getSuggestionSecondParam() != null && locationDocDetailList.get(i).getSuggestionSecondParam().equalsIgnoreCase("CREATEORUPDATE")))) {
                        if (locationDocDetailList.get(i).getSuggestionStrategyParam() == null) {
                            String queryInsertSuggestionFrom = "SELECT * from location_suggestion_save(:locationDocumentID, NULL, NULL, NULL, NULL, NULL)";
                            params.addValue("locationDocumentID", locationDocDetailList.get(i).getLocationDocID());
                            namedParameterJdbcTemplate.queryForObject(queryInsertSuggestionFrom, params, Integer.class);
                        } else {
                            String queryInsertSuggestionFrom = "SELECT * from location_suggestion_save(:locationDocumentID, :suggestionStrategy, NULL, NULL, NULL, NULL)";
                            params.addValue("locationDocumentID", locationDocDetailList.get(i).getLocationDocID());
                            params.addValue("suggestionStrategy", locationDocDetailList.get(i).getSuggestionStrategyParam());
                            namedParameterJdbcTemplate.queryForObject(queryInsertSuggestionFrom, params, Integer.class);
                        }
                    }

                    if (checkIfCloseLocationDocManually(locationDocDetailList.get(i))) {
                        closeLocationDocManually(locationDocDetailList.get(i));
                    }
                }
            }
            return returnDBSaveList;
        }
        throw new BadRequestIntegrityException(returnDBIntegrityList);
    }

    private boolean checkIfCloseLocationDocManually(LocationDocDetailDomain locationDoc) {
        boolean toClose = false;
        if (locationDoc.getProgress() != null && locationDoc.getProgress().getStatus().equals(1)) {
            toClose = true;
        }
        return toClose;
    }

    private void closeLocationDocManually(LocationDocDetailDomain locationDoc) {
        Integer allowChange = null;
        if (locationDoc.getStore() != null) {
            String queryForAllowChange = "SELECT location_doc_change FROM product_store WHERE id = ?";
            allowChange = jdbcTemplate.queryForObject(queryForAllowChange, new Object[]{locationDoc.getStore().getProductStoreID()}, Integer.class);
        } else {
            String queryForAllowChange = "SELECT product_store.location_doc_change FROM product_store, location_document WHERE location_document.product_store_id = product_store.id AND location_document.id = ?";
            allowChange = jdbcTemplate.queryForObject(queryForAllowChange, new Object[]{locationDoc.getLocationDocID()}, Integer.class);
        }

        if (allowChange.equals(-1)) {
            String locationDocCloseQuery = "SELECT * FROM location_doc_close(?)";
            jdbcTemplate.queryForObject(locationDocCloseQuery, new Object[]{locationDoc.getLocationDocID()}, Integer.class);
        }
    }
}
