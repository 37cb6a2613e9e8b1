package com.zenreno.granum.object.location.databse;

import com.zenreno.granum.core.CurrentMetaSettingService;
import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.filteradv.FilterAdvService;
import com.zenreno.granum.object.dict.ActionGroupDictDomain;
import com.zenreno.granum.object.dict.CompanyDictDomain;
import com.zenreno.granum.object.dict.LocationDocTypeDictDomain;
import com.zenreno.granum.object.dict.ProductStoreDictDomain;
import com.zenreno.granum.object.dict.ProgressDictDB;
import com.zenreno.granum.object.dict.ProgressDictDomain;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class LocationDocDetailDB implements IObjectDataBase<LocationDocDetailDomain> {

    @Autowired
    private DataBaseUtils dataBaseUtils;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    @Autowired
    FilterAdvService filterAdvService;
    @Autowired
    private ACLDomain ACLDomain;
    @Autowired
    private CurrentWorkerService currentWorker;
    @Autowired
    private CurrentMetaSettingService metaSetting;
    @Autowired
    private ProgressDictDB progressDictDB;
    // Maps sort keys to the SQL columns they order by
    private HashMap<String, String> orderByField = new HashMap<>();

    /**
     * Fills the sort map once per bean instance. The map is not changed after construction.
     */
    public LocationDocDetailDB() {
        orderByField.put("locationDocumentID", "location_document.id");
    }

    private String queryTemplate = "SELECT "
            + "location_document.id,"
            + "action_group.id AS action_group_id,action_group.NAME AS action_group_name,action_group.description AS action_group_desc,action_group.action_group_no ,"
            + "company.id AS company_id,company.company_name AS company_name,"
            + "company.short_name AS company_short_name,"
            + "company.company AS is_company,"
            + "company.nip AS company_nip,"
            + "company.regon AS company_regon,"
            + "location_document_type.id AS location_document_type_id,location_document_type.NAME AS location_document_type_name,location_document_type.STATUS AS location_document_type_status,location_document_type.direction AS location_document_type_direction,"
            + "location_document.nr ,"
            + "location_document.document_base_nr,"
            + "location_document.note ,"
            + "action.date_op,"
            + "action_progress.id AS action_progress_id,action_progress.NAME AS action_progress_name,action_progress.STATUS AS action_progress_status ,"
            + "action.id as action_id ,"
            + "product_store.id as product_store_id,product_store.name as product_store_name,product_store.note as product_store_note,product_store.active as product_store_active ,"
            + "product_store.location_doc_change as allow_change ,"
            + "town.name as product_store_town_name,product_store.base_street as product_store_base_street ,product_store.base_nr as product_store_base_nr "
            + "FROM location_document /*FilterAdv*/ "
            + "LEFT JOIN action ON action.id = location_document.action_id "
            + "LEFT JOIN action_progress on action_progress.id=action.action_progress_id "
            + "LEFT JOIN action_group ON action_group.id = action.action_group_id "
            + "LEFT JOIN client ON client.id = action.client_id "
            + "LEFT JOIN department ON department.id = client.department_id "
            + "LEFT JOIN company ON company.id = department.company_id "
            + "LEFT JOIN location_document_type ON location_document_type.id = location_document.location_document_type_id "
            + "LEFT JOIN product_store on product_store.id=location_document.product_store_id "
            + "LEFT JOIN town on town.id=product_store.base_town_id "
            + "WHERE TRUE ";
    /**
     * Has no WHERE clause. The caller appends the whole condition, starting with WHERE, typically
     * by location_document_id.
     */
    private String queryPositions = "SELECT location_position.id,location_position.product_type_id,product_type.NAME,product_type.barcode,product_type.barcode2,product_type.instance,location_position.quantity,location_position.location_document_id,location_position.product_quantity_id,location_position.percent_complete "
            + "FROM location_position "
            + "LEFT JOIN product_type ON product_type.id = location_position.product_type_id ";
    /**
     * Has no WHERE clause either. It returns the instance rows of positions, matched by
     * location_position_id in the caller's condition.
     */
    private String queryInstances = "SELECT location_position_instance.location_position_id,location_position_instance.product_instance_id,product_instance.code,location_position_instance.quantity "
            + "FROM location_position_instance "
            + "LEFT JOIN product_instance ON product_instance.id = location_position_instance.product_instance_id ";
    /**
     * Has no WHERE clause. The joins climb from the suggested socket up to the area, so every row
     * carries the full place path.
     */
    private String querySuggestions = "SELECT location_position_suggestion.id,location_position_suggestion.location_position_id,location_position_suggestion.location_place_socket_id,"
            + "location_place_socket.NAME AS socket_name,"
            + "location_place_shelf.NAME AS shelf_name,"
            + "location_place_column.NAME AS column_name,"
            + "location_place_row.NAME AS row_name,"
            + "location_place_sector.NAME AS sector_name,"
            + "location_place_area.NAME AS area_name,"
            + "location_position_suggestion.quantity,"
            + "location_position_suggestion.direction,"
            + "product_instance.code,"
            + "location_position_suggestion.product_instance_id ,"
            + "location_position_suggestion.external "
            + "FROM location_position_suggestion "
            + "LEFT JOIN product_instance ON product_instance.id = location_position_suggestion.product_instance_id "
            + "LEFT JOIN location_place_socket ON location_place_socket.id = location_position_suggestion.location_place_socket_id "
            + "LEFT JOIN location_place_shelf ON location_place_shelf.id = location_place_socket.location_place_shelf_id "
            + "LEFT JOIN location_place_column ON location_place_column.id = location_place_shelf.location_place_column_id "
            + "LEFT JOIN location_place_row ON location_place_row.id = location_place_column.location_place_row_id "
            + "LEFT JOIN location_place_sector ON location_place_sector.id = location_place_row.location_place_sector_id "
            + "LEFT JOIN location_place_area ON location_place_area.id = location_place_sector.location_place_area_id ";
    /**
     * Has no WHERE clause. The location reaches the socket through location_quantity, not
     * directly, and the package name comes through location_package, then product_package.
     */
    private String queryLocationPlace = "SELECT location_quantity_position.id,location_quantity_position.location_position_id,location_quantity.location_place_socket_id,location_place_socket.barcode,location_place_socket.NAME AS socket_name,location_place_shelf.NAME AS shelf_name,"
            + "location_place_column.NAME AS column_name,"
            + "location_place_row.NAME AS row_name,"
            + "location_place_sector.NAME AS sector_name,"
            + "location_place_area.NAME AS area_name,"
            + "location_quantity_position.quantity,"
            + "product_instance.code,"
            + "product_instance.id AS product_instance_id ,"
            + "location_quantity_position.direction ,"
            + "location_quantity_position.external ,"
            + "location_quantity_position.location_package_id ,"
            + "location_package.barcode as location_package_barcode ,"
            + "product_package.name as product_package_name ,"
            + "location_quantity_position.package FROM location_quantity_position "
            + "LEFT JOIN location_quantity ON location_quantity.id=location_quantity_position.location_quantity_id "
            + "LEFT JOIN location_place_socket ON location_place_socket.id = location_quantity.location_place_socket_id "
            + "LEFT JOIN location_place_shelf ON location_place_shelf.id = location_place_socket.location_place_shelf_id "
            + "LEFT JOIN location_place_column ON location_place_column.id = location_place_shelf.location_place_column_id "
            + "LEFT JOIN location_place_row ON location_place_row.id = location_place_column.location_place_row_id "
            + "LEFT JOIN location_place_sector ON location_place_sector.id = location_place_row.location_place_sector_id "
            + "LEFT JOIN location_place_area ON location_place_area.id = location_place_sector.location_place_area_id "
            + "LEFT JOIN product_instance ON product_instance.id = location_quantity_position.product_instance_id "
            + "LEFT JOIN location_package on location_package.id = location_quantity_position.location_package_id "
            + "LEFT JOIN product_package on product_package.id = location_package.product_package_id ";
    /**
     * Starts from action and has no WHERE clause. Rows exist for actions even when no store or
     * location document is linked to them.
     */
    private String queryDocs = "SELECT action.id as actionID, action.action_type_id as actionTypeID,action_type.name as actionTypeName, action_type.status as actionTypeStatus,location_document.id as location_document_id, store_document.document_nr as doc_nr FROM action "
            + "LEFT JOIN action_type on action_type.id=action.action_type_id "
            + "LEFT JOIN store_document on store_document.action_id=action.id "
            + "LEFT JOIN location_document on location_document.store_document_id=store_document.id ";
    /**
     * Ends with WHERE TRUE so that AND conditions can be appended. The socket join matches on
     * either the suggested socket or the suggested package, and the package join matches the same
     * way. A suggestion whose socket and package point to different rows can therefore return
     * several rows.
     */
    private String queryPackageSuggestions = "SELECT "
            + "location_package_suggestion.location_document_id ,"
            + "location_package_suggestion.direction ,"
            + "location_package_suggestion.EXTERNAL ,"
            + "location_place_socket.id AS location_place_socket_id ,"
            + "location_place_socket.NAME AS location_place_socket_name ,"
            + "location_place_shelf.NAME AS location_place_shelf_name ,"
            + "location_place_column.NAME AS location_place_column_name ,"
            + "location_place_row.NAME AS location_place_row_name ,"
            + "location_place_sector.NAME as location_place_sector_name ,"
            + "location_place_area.NAME as location_place_area_name ,"
            + "location_package.id AS location_package_id ,"
            + "location_package.barcode AS location_package_barcode "
            + "FROM location_package_suggestion "
            + "LEFT JOIN location_place_socket ON location_place_socket.id = location_package_suggestion.location_place_socket_id OR location_place_socket.location_package_id = location_package_suggestion.location_package_id "
            + "LEFT JOIN location_package ON location_package.id = location_place_socket.location_package_id OR location_package.id = location_package_suggestion.location_package_id "
            + "LEFT JOIN location_place_shelf ON location_place_shelf.id = location_place_socket.location_place_shelf_id "
            + "LEFT JOIN location_place_column ON location_place_column.id = location_place_shelf.location_place_column_id "
            + "LEFT JOIN location_place_row ON location_place_row.id = location_place_column.location_place_row_id "
            + "LEFT JOIN location_place_sector ON location_place_sector.id = location_place_row.location_place_sector_id "
            + "LEFT JOIN location_place_area ON location_place_area.id = location_place_sector.location_place_area_id "
            + "WHERE TRUE ";

    /**
     * Maps one row of queryTemplate into a document header with its action group, company,
     * document type, progress and store. It reads columns by their aliases, so renaming an alias
     * in queryTemplate means changing the matching getter here.
     */
    private class LocationDocDetailRowMapper implements RowMapper<LocationDocDetailDomain> {

        @Override
        public LocationDocDetailDomain mapRow(ResultSet rs, int rowNum) throws SQLException {
            LocationDocDetailDomain locationDocDetail = new LocationDocDetailDomain();
            locationDocDetail.setLocationDocID(rs.getInt("id"));
            ActionGroupDictDomain actionGroup = new ActionGroupDictDomain();
            actionGroup.setActionGroupID(rs.getInt("action_group_id"));
            actionGroup.setName(rs.getString("action_group_name"));
            actionGroup.setDesc(rs.getString("action_group_desc"));
            // wasNull reports only on the column read just before it, here action_group_desc. Any
            // new read placed between the two lines would change which column is tested. A missing
            // description becomes an empty string rather than null.
            if (rs.wasNull()) {
                actionGroup.setDesc("");
            }
            actionGroup.setNr(rs.getString("action_group_no"));
            locationDocDetail.setActionGroup(actionGroup);
            CompanyDictDomain company = new CompanyDictDomain();
            // All joins in queryTemplate are LEFT JOINs, so a document with no action, client or
            // company still yields a row. getInt then returns 0 for the missing ids, and getString
            // returns null for the missing names.
            company.setCompanyID(rs.getInt("company_id"));
            company.setName(rs.getString("company_name"));
            company.setShortName(rs.getString("company_short_name"));
            company.setIsCompany(rs.getInt("is_company"));
            company.setNip(rs.getString("company_nip"));
            company.setRegon(rs.getString("company_regon"));
            locationDocDetail.setCompany(company);
            LocationDocTypeDictDomain locationDocType = new LocationDocTypeDictDomain();
            locationDocType.setLocationDocumentTypeID(rs.getInt("location_document_type_id"));
            locationDocType.setName(rs.getString("location_document_type_name"));
            locationDocType.setStatus(rs.getInt("location_document_type_status"));
            locationDocType.setDirection(rs.getInt("location_document_type_direction"));
            locationDocDetail.setLocationDocType(locationDocType);
            locationDocDetail.setNr(rs.getString("nr"));
            locationDocDetail.setDocumentBaseNr(rs.getString("document_base_nr"));
            // getDate drops any time-of-day part of date_op. A document with no linked action gets
            // a null date here.
            locationDocDetail.setDateIn(rs.getDate("date_op"));
            locationDocDetail.setNote(rs.getString("note"));
            // This tests note, the last column read. A null note is stored as an empty string.
            if (rs.wasNull()) {
                locationDocDetail.setNote("");
            }
            ProgressDictDomain progress = new ProgressDictDomain();
            progress.setProgressID(rs.getInt("action_progress_id"));
            progress.setName(rs.getString("action_progress_name"));
            progress.setStatus(rs.getInt("action_progress_status"));
            locationDocDetail.setProgress(progress);
            locationDocDetail.setActionID(rs.getInt("action_id"));
            ProductStoreDictDomain productStore = new ProductStoreDictDomain();
            productStore.setProductStoreID(rs.getInt("product_store_id"));
            productStore.setName(rs.getString("product_store_name"));
            productStore.setActive(rs.getInt("product_store_active"));
            productStore.setNote(rs.getString("product_store_note"));
            // Each of the three wasNull checks in this block must follow its own getString
            // directly. Only note, street and street number become empty strings. A missing town
            // name stays null.
            if (rs.wasNull()) {
                productStore.setNote("");
            }
            productStore.setTownName(rs.getString("product_store_town_name"));
            productStore.setStreetName(rs.getString("product_store_base_street"));
            if (rs.wasNull()) {
                productStore.setStreetName("");
            }
            productStore.setStreetNr(rs.getString("product_store_base_nr"));
            if (rs.wasNull()) {
                productStore.setStreetNr("");
            }
            locationDocDetail.setStore(productStore);
            // allow_change comes from product_store.location_doc_change. It reads as 0 when the
            // document has no store.
            locationDocDetail.setAllowChange(rs.getInt("allow_change"));
            return locationDocDetail;
        }
    }

    /**
     * Maps one row of queryDocs: an action, its type, and the store document and location document
     * reached through it. Because those joins are LEFT JOINs, location_document_id reads 0 and
     * doc_nr is null when either link is missing.
     */
    private class AssociatedDocDomainLocalRowMapper implements RowMapper<AssociatedDocDomainLocal> {

        @Override
        public AssociatedDocDomainLocal mapRow(ResultSet rs, int rowNumber) throws SQLException {
            AssociatedDocDomainLocal associatedDocDomain = new AssociatedDocDomainLocal();
            associatedDocDomain.setActionID(rs.getInt("actionID"));
            associatedDocDomain.setActionTypeID(rs.getInt("actionTypeID"));
            associatedDocDomain.setActionTypeName(rs.getString("actionTypeName"));
            associatedDocDomain.setActionTypeStatus(rs.getInt("actionTypeStatus"));
            associatedDocDomain.setLocationDocID(rs.getInt("location_document_id"));
            associatedDocDomain.setDocNr(rs.getString("doc_nr"));
            return associatedDocDomain;
        }
    }

    /**
     * Maps one row of queryPositions into a position on a location document.
     */
    private class LocationDocPositionRowMapper implements RowMapper<LocationPositionDomainLocal> {

        @Override
        public LocationPositionDomainLocal mapRow(ResultSet rs, int rowNumber) throws SQLException {
            LocationPositionDomainLocal locationDocPosition = new LocationPositionDomainLocal();
            locationDocPosition.setLocationPositionID(rs.getInt("id"));
            locationDocPosition.setProductTypeID(rs.getInt("product_type_id"));
            locationDocPosition.setProductTypeName(rs.getString("name"));
            locationDocPosition.setProductTypeCode(rs.getString("barcode"));
            locationDocPosition.setProductTypeBarcode(rs.getString("barcode2"));
            // Only barcode2 is normalised to an empty string. A null barcode is kept as null.
            if (rs.wasNull()) {
                locationDocPosition.setProductTypeBarcode("");
            }
            locationDocPosition.setQuantity(rs.getBigDecimal("quantity"));
            locationDocPosition.setLocationDocID(rs.getInt("location_document_id"));
            locationDocPosition.setStoreDocPositionID(rs.getInt("product_quantity_id"));
            // product_quantity_id is nullable. Without this reset, a position with no
            // store-document position would carry id 0 instead of null.
            if (rs.wasNull()) {
                locationDocPosition.setStoreDocPositionID(null);
            }
            locationDocPosition.setPercentComplete(rs.getBigDecimal("percent_complete"));
            // Only instance values -1 and -2 mark a position as tracked per instance. Every other
            // value, including 0 from a missing product type, counts as not tracked.
            if (rs.getInt("instance") == -1 || rs.getInt("instance") == -2) {
                locationDocPosition.setIsInstance(true);
            } else {
                locationDocPosition.setIsInstance(false);
            }
            return locationDocPosition;
        }
    }

    /**
     * Maps one row of queryInstances. queryInstances itself returns only the position id, instance
     * id, code and quantity.
     */
    private class LocationDocPositionInstanceRowMapper implements RowMapper<LocationPositionInstanceDomainLocal> {

        @Override
        public LocationPositionInstanceDomainLocal mapRow(ResultSet rs, int rowNumber) throws SQLException {
            LocationPositionInstanceDomainLocal locationDocPositionInstance = new LocationPositionInstanceDomainLocal();
            locationDocPositionInstance.setLocationPositionID(rs.getInt("location_position_id"));
            locationDocPositionInstance.setProductInstanceID(rs.getInt("product_instance_id"));
            locationDocPositionInstance.setSerialNr(rs.getString("code"));
            locationDocPositionInstance.setQuantity(rs.getBigDecimal("quantity"));
            // product_type_id and serial_nr are read only when the running query provides them.
            // Against queryInstances, reading product_type_id throws and the catch keeps what was
            // already set, so the serial number stays the value of code. When both columns exist,
            // serial_nr replaces code as the serial number.
            try {
                locationDocPositionInstance.setProductTypeID(rs.getInt("product_type_id"));
                locationDocPositionInstance.setSerialNr(rs.getString("serial_nr"));
            } catch (Exception e) {
            }

            return locationDocPositionInstance;
        }
    }

    /**
     * Maps one row of querySuggestions. The place names come from a LEFT JOIN chain running
     * socket, shelf, column, row, sector, area. A break at any level leaves that name and all
     * higher ones null. Unlike the other mappers, a missing product instance reads as id 0, not
     * null.
     */
    private class LocationDocPositionSuggestionRowMapper implements RowMapper<LocationPositionSuggestionDomainLocal> {

        @Override
        public LocationPositionSuggestionDomainLocal mapRow(ResultSet rs, int rowNumber) throws SQLException {
            LocationPositionSuggestionDomainLocal locationDocPositionSuggestion = new LocationPositionSuggestionDomainLocal();
            locationDocPositionSuggestion.setLocationPositionSuggestionID(rs.getInt("id"));
            locationDocPositionSuggestion.setLocationPositionID(rs.getInt("location_position_id"));
            locationDocPositionSuggestion.setLocationPlaceSocketID(rs.getInt("location_place_socket_id"));
            locationDocPositionSuggestion.setLocationPlaceSocketName(rs.getString("socket_name"));
            locationDocPositionSuggestion.setLocationPlaceShelfName(rs.getString("shelf_name"));
            locationDocPositionSuggestion.setLocationPlaceColumnName(rs.getString("column_name"));
            locationDocPositionSuggestion.setLocationPlaceRowName(rs.getString("row_name"));
            locationDocPositionSuggestion.setLocationPlaceSectorName(rs.getString("sector_name"));
            locationDocPositionSuggestion.setLocationPlaceAreaName(rs.getString("area_name"));
            locationDocPositionSuggestion.setQuantity(rs.getBigDecimal("quantity"));
            locationDocPositionSuggestion.setDirection(rs.getInt("direction"));
            locationDocPositionSuggestion.setSerialNr(rs.getString("code"));
            locationDocPositionSuggestion.setProductInstanceID(rs.getInt("product_instance_id"));
            locationDocPositionSuggestion.setExternal(rs.getInt("external"));
            return locationDocPositionSuggestion;
        }
    }

    /**
     * Maps one row of queryLocationPlace, which records where a position's quantity was placed.
     * The nullable ids and quantity are turned back into null so that callers can tell "absent"
     * from 0.
     */
    private class LocationDocPositionPlaceRowMapper implements RowMapper<LocationPlaceDomainLocal> {

        @Override
        public LocationPlaceDomainLocal mapRow(ResultSet rs, int rowNumber) throws SQLException {
            LocationPlaceDomainLocal locationDocPositionPlace = new LocationPlaceDomainLocal();

            locationDocPositionPlace.setLocationPlaceID(rs.getInt("id"));
            locationDocPositionPlace.setLocationPositionID(rs.getInt("location_position_id"));
            locationDocPositionPlace.setLocationPlaceSocketID(rs.getInt("location_place_socket_id"));
            locationDocPositionPlace.setLocationPlaceSocketBarcode(rs.getString("barcode"));
            locationDocPositionPlace.setLocationPlaceSocketName(rs.getString("socket_name"));
            locationDocPositionPlace.setLocationPlaceShelfName(rs.getString("shelf_name"));
            locationDocPositionPlace.setLocationPlaceColumnName(rs.getString("column_name"));
            locationDocPositionPlace.setLocationPlaceRowName(rs.getString("row_name"));
            locationDocPositionPlace.setLocationPlaceSectorName(rs.getString("sector_name"));
            locationDocPositionPlace.setLocationPlaceAreaName(rs.getString("area_name"));
            locationDocPositionPlace.setQuantity(rs.getBigDecimal("quantity"));
            // getBigDecimal already returns null for SQL NULL. This check keeps the rule explicit
            // and must stay directly after that read.
            if (rs.wasNull()) {
                locationDocPositionPlace.setQuantity(null);
            }
            locationDocPositionPlace.setSerialNr(rs.getString("code"));
            locationDocPositionPlace.setProductInstanceID(rs.getInt("product_instance_id"));
            if (rs.wasNull()) {
                locationDocPositionPlace.setProductInstanceID(null);
            }
            locationDocPositionPlace.setDirection(rs.getInt("direction"));
            locationDocPositionPlace.setExternal(rs.getInt("external"));
            locationDocPositionPlace.setLocationPackageID(rs.getInt("location_package_id"));
            if (rs.wasNull()) {
                locationDocPositionPlace.setLocationPackageID(null);
            }
            locationDocPositionPlace.setLocationPackageBarcode(rs.getString("location_package_barcode"));
            locationDocPositionPlace.setProductPackageName(rs.getString("product_package_name"));
            // package is a flag column on location_quantity_position. It is distinct from
            // location_package_id and reads 0 when null.
            locationDocPositionPlace.setLocationPackage(rs.getInt("package"));
            return locationDocPositionPlace;
        }
    }

    /**
     * Maps one row of queryPackageSuggestions. The socket and package ids are set to null when
     * absent, so a suggestion can name only a package, only a socket, or both.
     */
    private class LocationDocPackageSuggestionRowMapper implements RowMapper<LocationPackageSuggestionDomainLocal> {

        @Override
        public LocationPackageSuggestionDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
            LocationPackageSuggestionDomainLocal locationDocPackageSuggestion = new LocationPackageSuggestionDomainLocal();
            locationDocPackageSuggestion.setLocationDocID(rs.getInt("location_document_id"));
            locationDocPackageSuggestion.setLocationPackageID(rs.getInt("location_package_id"));
            if (rs.wasNull()) {
                locationDocPackageSuggestion.setLocationPackageID(null);
            }
            locationDocPackageSuggestion.setLocationPackageBarcode(rs.getString("location_package_barcode"));
            locationDocPackageSuggestion.setLocationPlaceSocketID(rs.getInt("location_place_socket_id"));
            if (rs.wasNull()) {
                locationDocPackageSuggestion.setLocationPlaceSocketID(null);
            }
            locationDocPackageSuggestion.setLocationPlaceSocketName(rs.getString("location_place_socket_name"));
            locationDocPackageSuggestion.setLocationPlaceShelfName(rs.getString("location_place_shelf_name"));
            locationDocPackageSuggestion.setLocationPlaceColumnName(rs.getString("location_place_column_name"));
            locationDocPackageSuggestion.setLocationPlaceRowName(rs.getString("location_place_row_name"));
            locationDocPackageSuggestion.setLocationPlaceSectorName(rs.getString("location_place_sector_name"));
            locationDocPackageSuggestion.setLocationPlaceAreaName(rs.getString("location_place_area_name"));
            locationDocPackageSuggestion.setDirection(rs.getInt("direction"));
            locationDocPackageSuggestion.setExternal(rs.getInt("external"));
            return locationDocPackageSuggestion;
        }
    }
}
