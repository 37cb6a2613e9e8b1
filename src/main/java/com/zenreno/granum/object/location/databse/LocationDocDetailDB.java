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
import com.zenreno.granum.core.domain.DomainBase.RecordState;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.exception.BadRequestIntegrityException;
import com.zenreno.granum.core.exception.ForbiddenException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.object.location.OutputExitCodeLocation;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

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
    /* The other copy declared the same field with the type arguments written out:
    private HashMap<String, String> orderByField = new HashMap<String, String>();
    */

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
    //region [ QUERY ]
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
    /* The other copies wrote the same two queries on one line, or one column a line:
    private String queryPositions = "SELECT location_position.id,location_position.product_type_id,product_type.NAME,product_type.barcode,product_type.barcode2,product_type.instance,location_position.quantity,location_position.location_document_id,location_position.product_quantity_id,location_position.percent_complete FROM location_position LEFT JOIN product_type ON product_type.id = location_position.product_type_id ";
    private String queryInstances = "SELECT location_position_instance.location_position_id,location_position_instance.product_instance_id,product_instance.code,location_position_instance.quantity FROM location_position_instance LEFT JOIN product_instance ON product_instance.id = location_position_instance.product_instance_id ";

    private String queryPositions = "SELECT " +
            "location_position.id," +
            "location_position.product_type_id," +
            "product_type.NAME," +
            "product_type.barcode," +
            "product_type.barcode2," +
            "product_type.instance," +
            "location_position.quantity," +
            "location_position.location_document_id," +
            "location_position.product_quantity_id," +
            "location_position.percent_complete " +
            "FROM location_position " +
            "LEFT JOIN product_type ON product_type.id = location_position.product_type_id " ;

    private String queryInstances = "SELECT " +
            "location_position_instance.location_position_id," +
            "location_position_instance.product_instance_id," +
            "product_instance.code," +
            "location_position_instance.quantity " +
            "FROM location_position_instance " +
            "LEFT JOIN product_instance ON product_instance.id = location_position_instance.product_instance_id ";
    */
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
    /* The other copy wrote the class and method heads with qualified names:
    private class AssociatedDocDomainLocalRowMapper implements org.springframework.jdbc.core.RowMapper<AssociatedDocDomainLocal> {
        public AssociatedDocDomainLocal mapRow(java.sql.ResultSet rs, int rowNumber) throws java.sql.SQLException {
    */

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

    //endregion
    //region [ ROW MAPPER ]
    /**
     * Maps one row of queryInstances. queryInstances itself returns only the position id, instance
     * id, code and quantity.
     * Maps a location_position_instance row. The code column becomes the serial number.
     */
    private class LocationDocPositionInstanceRowMapper implements RowMapper<LocationPositionInstanceDomainLocal> {
    /* The other copies wrote the class and method heads, and the empty catch, as:
    private class LocationDocPositionInstanceRowMapper implements org.springframework.jdbc.core.RowMapper<LocationPositionInstanceDomainLocal>{
        public LocationPositionInstanceDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
        public LocationPositionInstanceDomainLocal mapRow(java.sql.ResultSet rs, int rowNumber) throws SQLException {
            catch (Exception e){
            }catch (Exception e) {}
    */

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
            // queryInstances selects neither product_type_id nor serial_nr, so reading them throws
            // an SQLException. The exception is swallowed, which leaves product type id unset and
            // the serial number taken from code.
            // optional columns, present only in some queries
            try {
                locationDocPositionInstance.setProductTypeID(rs.getInt("product_type_id"));
                // When the query also returns serial_nr, it overwrites the value read from
                // code. If product_type_id exists but serial_nr does not, the product type is
                // set and serialNr keeps code. If neither column exists, both are silently
                // skipped.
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


    @Override
    public List<LocationDocDetailDomain> getByID(Integer recordID) {

        // An ID that fails the parameter check is reported as a missing resource, not as a bad
        // request.
        if (verifyParameter(recordID) == false) {
            throw new NotFoundException("Nie znaleziono zasobu o location_document.id: " + recordID);
        }

        // The empty sort key skips ORDER BY, and -1 skips LIMIT and OFFSET, so every row matching
        // the ID is returned.
        String emptyString = "";
        Integer noLimit = -1;

        List<Integer> ids = new ArrayList<Integer>();
        ids.add(recordID);

        return this.getByID(ids, emptyString, emptyString, noLimit, noLimit);
    }

    @Override
	public List<LocationDocDetailDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        String query = this.queryTemplate;
        String selectID = dataBaseUtils.ListIntToStringDB(recordID);

        // The access filter is reset to the "action" default before each query, and its clause is
        // appended before the ID condition.
        ACLDomain.SetLoadDefault("action");
        query += this.ACLDomain.FilterRecord();

        query += " and location_document.id IN ( " + selectID + " ) ";

        // A null or empty key means no ordering. Any other key must exist in orderByField, so only
        // mapped column expressions reach the SQL.
        if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
            String obValue = this.orderByField.get(orderByFieldKey);
            if (obValue == null) {
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + this.getOrderByFieldKey().toString());
            }

            String orderByD = "";

            // orderByDirect must be non-null when a key is given. Any value other than "DESC", in
            // any case, sorts ascending.
            if (orderByDirect.equalsIgnoreCase("DESC")) {
                orderByD = "DESC";
            } else {
                orderByD = "ASC";
            }

            query += " ORDER BY " + obValue + " " + orderByD + " ";
        }

        // -1 is the only value that disables paging. Otherwise offset is appended as given, for
        // example limit 20 and offset 40 give " LIMIT 20 OFFSET 40".
        if (limit != -1) {
            query += " LIMIT " + limit + " OFFSET " + offset;                  
        }

        List<LocationDocDetailDomain> locationDocDetailList = this.jdbcTemplate.query(query, new LocationDocDetailRowMapper());

        // Related location documents are loaded into each mapped record before the list is
        // returned.
        this.LoadLocationDoc(locationDocDetailList);

        return locationDocDetailList;
	}

	@Override
    public List<LocationDocDetailDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        String query = this.queryTemplate;
  
        this.ACLDomain.SetLoadDefault("action");
        query += this.ACLDomain.FilterRecord();

        if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
            String obValue = this.orderByField.get(orderByFieldKey);
            if (obValue == null) {
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + this.getOrderByFieldKey().toString());
            }

            String orderByD = "";

            if (orderByDirect.equalsIgnoreCase("DESC")) {
                orderByD = "DESC";
            } else {
                orderByD = "ASC";
            }

            query += " ORDER BY " + obValue + " " + orderByD + " ";
        }

        if (limit != -1) {
            query += " LIMIT " + limit + " OFFSET " + offset;
        }

        if (filterAdvPart.size() > 0) {
            String filterAdvStr = this.filterAdvService.filterReturnSql("StandardFilterLocation", filterAdvPart);
            // The inner join keeps only rows whose location_document.id appears in the filter
            // subquery.
            query = query.replace("/*FilterAdv*/", " INNER JOIN (" + filterAdvStr + ") AS fadv ON location_document.id = fadv.id ");
        }

        List<LocationDocDetailDomain> locationDocDetailList = this.jdbcTemplate.query(query, new LocationDocDetailRowMapper());

        this.LoadLocationDoc(locationDocDetailList);

        return locationDocDetailList;
    }

    @Override
	public List<String> getOrderByFieldKey() {
        // This returns a copy of the keys, so callers cannot change the allowed sort keys.
        return new ArrayList<String>(this.orderByField.keySet());
    }

    @Override
	public List<ReturnDBSaveDomain> save(LocationDocDetailDomain locationDocDetail)  {
        List<LocationDocDetailDomain> locationDocDetailList = new ArrayList<>();
        locationDocDetailList.add(locationDocDetail);

        List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<>();
        // A single record is saved through the list overload, so both paths share one save
        // routine.
        returnDBSaveList = save(locationDocDetailList);

        return returnDBSaveList;
    }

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

	/**
	 * Holds a target package id in integer and a socket id in integer2. A member stays null when
	 * its lookup failed.
	 * This is a plain holder for two Integer values, with no behaviour beyond its getters and
	 * setters.
	 */
	private class Pair{
		/* The other copy wrote the head with a space:
	private class Pair {
		*/
		private Integer integer;
		private Integer integer2;

		public Integer getInteger() {
			return integer;
		}

		public void setInteger(Integer integer) {
			this.integer = integer;
		}

		public Integer getInteger2() {
			return integer2;
		}

		public void setInteger2(Integer integer2) {
			this.integer2 = integer2;
		}
	}


	/**
	 * Checks the package barcodes in the request and can merge package content into the document
	 * positions. Every error is collected before anything is saved. It then saves the documents
	 * and runs the package quantity procedures for each document status, returning the save
	 * results followed by one entry per id those procedures return.
	 */
	public List<ReturnDBSaveDomain> saveWithPackages(List<LocationDocDetailDomain> locationDocDetailList, LocationPackageDomainLocal locationPackage, Boolean packageUpdatePosition) {
		List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<ReturnDBSaveDomain>();
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		Boolean isStoreDoc = false;
		for (int i = 0; i < locationDocDetailList.size(); i++){
			if(locationDocDetailList.get(i).getLocationDocID()!=null && locationDocDetailList.get(i).getLocationDocID()>0){
				// A document base number given in the request counts as a store document without a
				// database lookup.
				if(locationDocDetailList.get(i).getDocumentBaseNr()!=null){
					isStoreDoc = true;
				}
				else{
					// Any document in the list with a store document marks the whole batch as a
					// store document, and the loop stops at the first one. queryForObject throws a
					// DataAccessException when no row is found, which leaves the flag unchanged. A
					// row whose store_document_id is NULL returns null without an exception, so it
					// still sets the flag.
					String query = "SELECT store_document_id from location_document where id=" + locationDocDetailList.get(i).getLocationDocID();
					try {
						jdbcTemplate.queryForObject(query, Integer.class);
						isStoreDoc = true;
					}
					catch (DataAccessException e) {

					}
				}
			}

			if(isStoreDoc){
				break;
			}

		}

		// Package ids from both the package-from and socket-from sections are collected into this
		// list.
		List<Integer> packagePlaceFromListID = new ArrayList<>();
		//package move place from, check package exists
		if(locationPackage.getPackagePlaceFrom()!=null){
			for (int i = 0; i < locationPackage.getPackagePlaceFrom().size(); i++) {
				// ilike compares case-insensitively, and % or _ in the barcode act as wildcards.
				// No match, or more than one match, makes queryForObject throw, and that is
				// recorded as error5000 for this barcode.
				String query = "SELECT id from location_package where barcode ilike ?";
				Integer locationPackageID = null;
				try{
					// Found packages are collected for the location_quantity_package_del calls
					// after the save.
					locationPackageID = jdbcTemplate.queryForObject(query,Integer.class, locationPackage.getPackagePlaceFrom().get(i));
					packagePlaceFromListID.add(locationPackageID);
				}
				catch(DataAccessException e) {
					returnDBIntegrityList.add(new ReturnDBIntegrityDomain(0,"locationPackageFrom", OutputExitCodeLocation.error5000(locationPackage.getPackagePlaceFrom().get(i))));
				}
				// The package content is merged into the documents only when packageUpdatePosition
				// is set. Unboxing means a null flag fails here.
				if(packageUpdatePosition && locationPackageID!=null){
					List<Integer> locationPositionID = new ArrayList<Integer>();
					// Only ids above 0 are positions already saved; negative ids were given to
					// package rows added earlier in this method.
					for (int j = 0; j < locationDocDetailList.size(); j++) {
						if(locationDocDetailList.get(j).getPosition()!=null){
							for (int k = 0; k < locationDocDetailList.get(j).getPosition().size(); k++){
								if(locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID()!=null && locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID()>0){
									locationPositionID.add(locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID());
								}
							}
						}
					}
					String locationPositionsIDs = dataBaseUtils.ListIntToStringDB(locationPositionID);
					query = queryPositions;
					query+= " WHERE location_position.id IN (" + locationPositionsIDs + ")";
					List<LocationPositionDomainLocal> positions = jdbcTemplate.query(query, new LocationDocPositionRowMapper());
					query = queryInstances;
					query+= " WHERE location_position_instance.location_position_id In (" + locationPositionsIDs + ")";
					List<LocationPositionInstanceDomainLocal> instances = jdbcTemplate.query(query, new LocationDocPositionInstanceRowMapper());
					for (int j = 0; j < positions.size(); j++){
						List<LocationPositionInstanceDomainLocal> instances2 = new ArrayList<>();
						for (int k = 0; k < instances.size(); k++){
							// Instances are attached only to the stored position with the same id.
							// A position without instances keeps its instance list unchanged.
							if (positions.get(j).getLocationPositionID().equals(instances.get(k).getLocationPositionID())) {
								instances2.add(instances.get(k));
							}
						}
						if(!instances2.isEmpty()){
							positions.get(j).setInstance(instances2);
						}
					}
					for (int j = 0; j < locationDocDetailList.size(); j++) {
						if(locationDocDetailList.get(j).getPosition()!=null){
							for (int k = 0; k < locationDocDetailList.get(j).getPosition().size(); k++){
								for (int l = 0; l < positions.size(); l++){
									// Stored values fill only fields the request left null; values
									// the caller gave are kept. getLocationPositionID is unboxed
									// for equals, so a position without an id here fails.
									if (locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID().equals(positions.get(l).getLocationPositionID())) {
										if(locationDocDetailList.get(j).getPosition().get(k).getQuantity() == null){
											locationDocDetailList.get(j).getPosition().get(k).setQuantity(positions.get(l).getQuantity());
										}
										if(locationDocDetailList.get(j).getPosition().get(k).getProductTypeID() == null){
											locationDocDetailList.get(j).getPosition().get(k).setProductTypeID(positions.get(l).getProductTypeID());
										}
										if(locationDocDetailList.get(j).getPosition().get(k).getInstance() == null){
											locationDocDetailList.get(j).getPosition().get(k).setInstance(positions.get(l).getInstance());
										}
									}
								}
							}
						}
					}


					//get package content

					query = "SELECT location_quantity.product_type_id as productTypeID,location_quantity.quantity,CASE WHEN product_type.instance=0 THEN false ELSE true END as isInstance,product_type.barcode as productTypeCode, product_type.barcode2 as productTypeBarcode, product_type.name as productTypeName, product_type.instance as instanceSpecimenLot FROM location_quantity LEFT JOIN location_place_socket ON location_place_socket.id=location_quantity.location_place_socket_id LEFT JOIN product_type on product_Type.id=location_quantity.product_Type_id WHERE location_quantity.quantity>0 AND location_place_socket.location_package_id=" + locationPackageID + " AND location_quantity.id NOT IN (" +
							"select id from location_quantity_position where location_package_id=" + locationPackageID + " AND location_position_id IN (" + locationPositionsIDs + "))";

					positions = jdbcTemplate.query(query, new BeanPropertyRowMapper(LocationPositionDomainLocal.class));
					//get instances of the package content
					Boolean flagInstance = false;
					for (int j = 0; j < positions.size(); j++) {
						// getIsInstance is unboxed here. The CASE in the query yields true for a
						// product type with a NULL instance value, including an unmatched LEFT
						// JOIN, because NULL=0 is not true.
						if (positions.get(j).getIsInstance())
							flagInstance = true;
					}
					// Instances are loaded only when at least one package row is tracked by
					// instance.
					if(flagInstance){
						query = "SELECT location_quantity_instance.product_instance_id as productInstanceID,location_quantity_instance.quantity,product_instance.product_type_id as productTypeID, product_instance.code as serialNr FROM location_quantity_instance LEFT JOIN product_instance ON location_quantity_instance.product_instance_id=product_instance.id LEFT JOIN location_quantity ON location_quantity.id=location_quantity_instance.location_quantity_id LEFT JOIN location_place_socket ON location_place_socket.id=location_quantity.location_place_socket_id WHERE location_quantity_instance.quantity>0 AND location_place_socket.location_package_id=" + locationPackageID;
						instances = jdbcTemplate.query(query, new BeanPropertyRowMapper(LocationPositionInstanceDomainLocal.class));
						//set instance to location quantity
						for (int j = 0; j < positions.size(); j++){
							List<LocationPositionInstanceDomainLocal> instances2 = new ArrayList<>();
							for (int k = 0; k < instances.size(); k++){
								// Instances are grouped by product type, not by location_quantity
								// row. Two package rows with the same product type therefore each
								// take their instances from the start of the same list.
								if (positions.get(j).getProductTypeID().equals(instances.get(k).getProductTypeID())) {
									instances2.add(instances.get(k));
									// At most intValue(quantity) instances are kept for each
									// package row. For example, quantity 2.7 keeps 2. With
									// quantity 0.5 the cap is 0, which never equals the size after
									// an add, so every instance of that product type is kept.
									if(instances2.size() == positions.get(j).getQuantity().intValue())
										break;
								}
							}
							positions.get(j).setInstance(instances2);
						}

					}
					//for a store document, match the package content with the document positions by product type
					//and remove or reduce the package instances whose serial number is in the matching document position
					if(isStoreDoc){
						for (int j = 0; j < locationDocDetailList.size(); j++) {
							if(locationDocDetailList.get(j).getPosition()!=null && !locationDocDetailList.get(j).getPosition().isEmpty()){
								if(positions!=null && !positions.isEmpty()){
									for (int k = 0; k < locationDocDetailList.get(j).getPosition().size(); k++){
										for (int l = 0; l < positions.size(); l++){
											// A document position matches a package row when any
											// one of product type id, code, barcode or name is
											// equal. A package row with no instances is skipped in
											// this pass.
											if (((locationDocDetailList.get(j).getPosition().get(k).getProductTypeID() != null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeID().equals(positions.get(l).getProductTypeID()))
													|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeCode() != null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeCode().equals(positions.get(l).getProductTypeCode()))
													|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeBarcode() !=null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeBarcode().equals(positions.get(l).getProductTypeBarcode())) || 
													(locationDocDetailList.get(j).getPosition().get(k).getProductTypeName() !=null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeName().equals(positions.get(l).getProductTypeName()))) && 
													positions.get(l).getInstance() != null && !positions.get(l).getInstance().isEmpty()) {
												if (locationDocDetailList.get(j).getPosition().get(k).getInstance() != null && !locationDocDetailList.get(j).getPosition().get(k).getInstance().isEmpty()) {
													for (int m = 0; m < locationDocDetailList.get(j).getPosition().get(k).getInstance().size(); m++) {
														for (int n = 0; n < positions.get(l).getInstance().size(); n++) {
															// Document and package instances are matched by
															// serial number. The package instance is removed
															// when the document quantity is equal or greater,
															// and is also removed when a smaller document
															// quantity leaves less than 1. For example, package
															// 5 minus document 3 leaves 2 and the instance
															// stays; package 5 minus document 4.5 leaves 0.5 and
															// it is removed.
															if (locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getSerialNr().equals(positions.get(l).getInstance().get(n).getSerialNr())) {
																if (locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getQuantity().compareTo(positions.get(l).getInstance().get(n).getQuantity()) == -1) {
																	positions.get(l).getInstance().get(n).setQuantity(positions.get(l).getInstance().get(n).getQuantity().subtract(locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getQuantity()));

																	if (positions.get(l).getInstance().get(n).getQuantity().compareTo(new BigDecimal(1)) == -1) {

																		positions.get(l).getInstance().remove(n);
																		// After remove(n) the next element has moved to
																		// index n, so stepping back keeps it from being
																		// skipped.
																		n--;
																	}
																}
																else if (locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getQuantity().compareTo(positions.get(l).getInstance().get(n).getQuantity()) == 0) {

																	positions.get(l).getInstance().remove(n);
																	n--;
																}
																else if (locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getQuantity().compareTo(positions.get(l).getInstance().get(n).getQuantity()) == 1) {

																	positions.get(l).getInstance().remove(n);
																	n--;
																}
															}
														}
													}
												}
												else {
													// The package holds serial-tracked instances of this
													// product, but the document position names none, so
													// this is an integrity error.
													returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(j).getLocationDocID(), "", OutputExitCodeLocation.error5006()));
												}
											}
										}
									}
								}
							}
						}
						//if all package instances has been cleared
						for (int l = 0; l< positions.size(); l++) {
							// Any package instance still left after matching means the document
							// does not cover the whole package.
							if (positions.get(l).getInstance() != null && !positions.get(l).getInstance().isEmpty()) {
								//package instances not covered by the document
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(0, "", OutputExitCodeLocation.error5007()));
							}

						}
						// The quantity pass runs only while no error has been recorded. That
						// includes errors from earlier sections of this method, not only from this
						// package.
						if (returnDBIntegrityList.isEmpty()) {
							//match the package content with the document positions by product type:
							//a larger package quantity is reduced by the document quantity (and removed when below 1),
							//an equal or smaller package quantity is removed
							for(int j = 0; j< locationDocDetailList.size(); j++){
								if(locationDocDetailList.get(j).getPosition()!=null && !locationDocDetailList.get(j).getPosition().isEmpty()){
									if(positions!=null && !positions.isEmpty()) {
										for(int k = 0; k< locationDocDetailList.get(j).getPosition().size(); k++){
											for(int l = 0; l< positions.size(); l++){
												if ((locationDocDetailList.get(j).getPosition().get(k).getProductTypeID() != null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeID().equals(positions.get(l).getProductTypeID()))
														|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeCode() != null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeCode().equals(positions.get(l).getProductTypeCode()))
														|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeBarcode() !=null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeBarcode().equals(positions.get(l).getProductTypeBarcode())) 
														|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeName() !=null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeName().equals(positions.get(l).getProductTypeName()))) {
													if(locationDocDetailList.get(j).getPosition().get(k).getQuantity()!=null) {
														// For example, document 3 against package 5 leaves
														// 2, and the row stays. Document 4.5 against package
														// 5 leaves 0.5, which is below 1, so the row is
														// removed. An equal or larger document quantity
														// removes the row.
														if(locationDocDetailList.get(j).getPosition().get(k).getQuantity().compareTo(positions.get(l).getQuantity()) == -1){
															//TODO magical number
															positions.get(l).setQuantity(positions.get(l).getQuantity().subtract(locationDocDetailList.get(j).getPosition().get(k).getQuantity()));
															if(positions.get(l).getQuantity().compareTo(new BigDecimal(1)) == -1){
																positions.remove(l);
																// Stepping l back after positions.remove(l) keeps
																// the next row from being skipped.
																l--;
															}
														}
														else if(locationDocDetailList.get(j).getPosition().get(k).getQuantity().compareTo(positions.get(l).getQuantity())==0){
															positions.remove(l);
															l--;
														}
														else if(locationDocDetailList.get(j).getPosition().get(k).getQuantity().compareTo(positions.get(l).getQuantity())==1){
															positions.remove(l);
															l--;
														}
													}
													else{
														// A matching document position needs a quantity for
														// the package rows to be subtracted from it.
														returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID(), "", OutputExitCodeLocation.error5008()));
													}
												}
											}
										}
									}
								}
							}
						}
						// Any package row still left means the package content is not fully
						// covered by the document.
						if(!positions.isEmpty()){
							//package content not covered by the document
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(0,"", OutputExitCodeLocation.error5009()));
						}
					}

					//all left position aded to doc and saved later
					for (int j = 0; j < locationDocDetailList.size(); j++){
						for (int k = 0; k < positions.size(); k++){
							// Rows taken from the package content get negative ids so they cannot
							// clash with saved position ids: k=0 gives -101, k=2 gives -103. The
							// same list objects are renumbered on every pass of the outer loop, so
							// they keep these ids.
							positions.get(k).setLocationPositionID((100+k+1)*(-1));//set location position id, TODO magical number
						}
						if(locationDocDetailList.get(j).getPosition()!=null){
							// The same position objects are appended to every document in the
							// list, not copies, so a change made through one document shows in all
							// of them.
							locationDocDetailList.get(j).getPosition().addAll(positions);
						}
						else{
							// The document then holds this list itself, so it shares the objects
							// with any document that gets them later through addAll.
							locationDocDetailList.get(j).setPosition(positions);
						}
					}
				}

			}
		}
		//package place from, by socket barcode
		if(locationPackage.getPackagePlaceSocFrom()!=null){
			for (int i = 0; i < locationPackage.getPackagePlaceSocFrom().size(); i++) {
				// This section repeats the package-from steps, but it finds the package by the
				// barcode of one of its sockets. A socket barcode with no package still matches no
				// row, and the error is recorded as locationPackageOut.
				String query = "SELECT location_package.id from location_package LEFT JOIN location_place_socket ON location_place_socket.location_package_id=location_package.id WHERE location_place_socket.barcode ilike ?";
				Integer locationPackageID = null;
				try{
					locationPackageID = jdbcTemplate.queryForObject(query,Integer.class, locationPackage.getPackagePlaceSocFrom().get(i));
					packagePlaceFromListID.add(locationPackageID);
				}
				catch(DataAccessException e) {
					returnDBIntegrityList.add(new ReturnDBIntegrityDomain(0,"locationPackageOut", OutputExitCodeLocation.error5000(locationPackage.getPackagePlaceSocFrom().get(i))));
				}
				// This section repeats the merge and check steps of the package-from section for
				// the package found by socket.
				if(packageUpdatePosition && locationPackageID!=null) {
					List<Integer> locationPositionID = new ArrayList<Integer>();
					for (int j = 0; j < locationDocDetailList.size(); j++) {
						if(locationDocDetailList.get(j).getPosition()!=null){
							for (int k = 0; k < locationDocDetailList.get(j).getPosition().size(); k++){
								if(locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID()!=null && locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID()>0){
									locationPositionID.add(locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID());
								}
							}
						}
					}
					String locationPositionsIDs = dataBaseUtils.ListIntToStringDB(locationPositionID);
					query = queryPositions;
					query+= " WHERE location_position.id IN (" + locationPositionsIDs + ")";
					List<LocationPositionDomainLocal> positions = jdbcTemplate.query(query, new LocationDocPositionRowMapper());
					query = queryInstances;
					query+= " WHERE location_position_instance.location_position_id In (" + locationPositionsIDs + ")";
					List<LocationPositionInstanceDomainLocal> instances = jdbcTemplate.query(query, new LocationDocPositionInstanceRowMapper());
					for (int j = 0; j < positions.size(); j++){
						List<LocationPositionInstanceDomainLocal> instances2 = new ArrayList<>();
						for (int k = 0; k < instances.size(); k++){
							if (positions.get(j).getLocationPositionID().equals(instances.get(k).getLocationPositionID())) {
								instances2.add(instances.get(k));
							}
						}
						if(!instances2.isEmpty()){
							positions.get(j).setInstance(instances2);
						}
					}

					for (int j = 0; j < locationDocDetailList.size(); j++) {
						if(locationDocDetailList.get(j).getPosition()!=null){
							for (int k = 0; k < locationDocDetailList.get(j).getPosition().size(); k++){
								for (int l = 0; l < positions.size(); l++){
									if (locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID().equals(positions.get(l).getLocationPositionID())) {
										if(locationDocDetailList.get(j).getPosition().get(k).getQuantity() == null){
											locationDocDetailList.get(j).getPosition().get(k).setQuantity(positions.get(l).getQuantity());
										}
										if(locationDocDetailList.get(j).getPosition().get(k).getProductTypeID() == null){
											locationDocDetailList.get(j).getPosition().get(k).setProductTypeID(positions.get(l).getProductTypeID());
										}
										if(locationDocDetailList.get(j).getPosition().get(k).getInstance() == null){
											locationDocDetailList.get(j).getPosition().get(k).setInstance(positions.get(l).getInstance());
										}
									}
								}
							}
						}
					}


					//get package content

					query = "SELECT location_quantity.product_type_id as productTypeID,location_quantity.quantity,CASE WHEN product_type.instance=0 THEN false ELSE true END as isInstance,product_type.barcode as productTypeCode, product_type.barcode2 as productTypeBarcode, product_type.name as productTypeName FROM location_quantity LEFT JOIN location_place_socket ON location_place_socket.id=location_quantity.location_place_socket_id LEFT JOIN product_type on product_Type.id=location_quantity.product_Type_id WHERE location_quantity.quantity>0 AND location_place_socket.location_package_id=" + locationPackageID + " AND location_quantity.id NOT IN (" +
							"select id from location_quantity_position where location_package_id=" + locationPackageID + " AND location_position_id IN (" + locationPositionsIDs + "))";

					positions = jdbcTemplate.query(query, new BeanPropertyRowMapper(LocationPositionDomainLocal.class));
					//get instances of the package content
					Boolean flagInstance = false;
					for (int j = 0; j < positions.size(); j++) {
						if(positions.get(j).getIsInstance())
							flagInstance = true;
					}
					if(flagInstance){
						query = "SELECT location_quantity_instance.product_instance_id as productInstanceID,location_quantity_instance.quantity,product_instance.product_type_id as productTypeID, product_instance.code as serialNr FROM location_quantity_instance LEFT JOIN product_instance ON location_quantity_instance.product_instance_id=product_instance.id LEFT JOIN location_quantity ON location_quantity.id=location_quantity_instance.location_quantity_id LEFT JOIN location_place_socket ON location_place_socket.id=location_quantity.location_place_socket_id WHERE location_quantity_instance.quantity>0 AND location_place_socket.location_package_id=" + locationPackageID;
						instances = jdbcTemplate.query(query, new BeanPropertyRowMapper(LocationPositionInstanceDomainLocal.class));
						//set instance to location quantity
						for (int j = 0; j < positions.size(); j++){
							List<LocationPositionInstanceDomainLocal> instances2 = new ArrayList<>();
							for (int k = 0; k < instances.size(); k++){
								if (positions.get(j).getProductTypeID().equals(instances.get(k).getProductTypeID())) {
									instances2.add(instances.get(k));
									// The instance cap here works the same way: intValue(quantity)
									// instances at most for each package row.
									if(instances2.size() == positions.get(j).getQuantity().intValue())
										break;
								}
							}
							positions.get(j).setInstance(instances2);
						}

					}
					//for a store document, match the package content with the document positions by product type
					//and remove or reduce the package instances whose serial number is in the matching document position
					if(isStoreDoc){
						for (int j = 0; j < locationDocDetailList.size(); j++) {
							if(locationDocDetailList.get(j).getPosition()!=null && !locationDocDetailList.get(j).getPosition().isEmpty()){
								if(positions!=null && !positions.isEmpty()){
									for (int k = 0; k < locationDocDetailList.get(j).getPosition().size(); k++){
										for (int l = 0; l < positions.size(); l++){
											if (((locationDocDetailList.get(j).getPosition().get(k).getProductTypeID() != null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeID().equals(positions.get(l).getProductTypeID()))
													|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeCode() != null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeCode().equals(positions.get(l).getProductTypeCode()))
													|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeBarcode() !=null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeBarcode().equals(positions.get(l).getProductTypeBarcode())) || 
													(locationDocDetailList.get(j).getPosition().get(k).getProductTypeName() !=null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeName().equals(positions.get(l).getProductTypeName()))) && 
													positions.get(l).getInstance() != null && !positions.get(l).getInstance().isEmpty()) {
												if (locationDocDetailList.get(j).getPosition().get(k).getInstance() != null && !locationDocDetailList.get(j).getPosition().get(k).getInstance().isEmpty()) {
													for (int m = 0; m < locationDocDetailList.get(j).getPosition().get(k).getInstance().size(); m++) {
														for (int n = 0; n < positions.get(l).getInstance().size(); n++) {
															// This is the same serial-number matching as the
															// package-from section, with the same removal rules.
															if (locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getSerialNr().equals(positions.get(l).getInstance().get(n).getSerialNr())) {
																if (locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getQuantity().compareTo(positions.get(l).getInstance().get(n).getQuantity()) == -1) {
																	positions.get(l).getInstance().get(n).setQuantity(positions.get(l).getInstance().get(n).getQuantity().subtract(locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getQuantity()));

																	if (positions.get(l).getInstance().get(n).getQuantity().compareTo(new BigDecimal(1)) == -1) {

																		positions.get(l).getInstance().remove(n);
																		n--;
																	}
																}
																else if (locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getQuantity().compareTo(positions.get(l).getInstance().get(n).getQuantity()) == 0) {

																	positions.get(l).getInstance().remove(n);
																	n--;
																}
																else if (locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getQuantity().compareTo(positions.get(l).getInstance().get(n).getQuantity()) == 1) {

																	positions.get(l).getInstance().remove(n);
																	n--;
																}
															}
														}
													}
												}
												else{
													returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(j).getLocationDocID(), "", OutputExitCodeLocation.error5006()));
												}
											}
										}
									}
								}
							}
						}
						for (int l = 0; l< positions.size(); l++) {
							if (positions.get(l).getInstance() != null && !positions.get(l).getInstance().isEmpty()) {
								//package instances not covered by the document
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(0, "", OutputExitCodeLocation.error5007()));
							}

						}
						// As in the package-from section, the quantity pass runs only when no
						// error has been recorded anywhere so far.
						if(returnDBIntegrityList.isEmpty()){
							//match the package content with the document positions by product type:
							//a larger package quantity is reduced by the document quantity (and removed when below 1),
							//an equal or smaller package quantity is removed
							for(int j = 0; j< locationDocDetailList.size(); j++){
								if(locationDocDetailList.get(j).getPosition()!=null && !locationDocDetailList.get(j).getPosition().isEmpty()){
									if(positions!=null && !positions.isEmpty()){
										for(int k = 0; k< locationDocDetailList.get(j).getPosition().size(); k++){
											for(int l = 0; l< positions.size(); l++){
												if ((locationDocDetailList.get(j).getPosition().get(k).getProductTypeID() != null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeID().equals(positions.get(l).getProductTypeID()))
														|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeCode() != null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeCode().equals(positions.get(l).getProductTypeCode()))
														|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeBarcode() !=null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeBarcode().equals(positions.get(l).getProductTypeBarcode())) 
														|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeName() !=null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeName().equals(positions.get(l).getProductTypeName()))) {
													if(locationDocDetailList.get(j).getPosition().get(k).getQuantity()!=null) {
														if(locationDocDetailList.get(j).getPosition().get(k).getQuantity().compareTo(positions.get(l).getQuantity()) == -1){
															//TODO magical number
															positions.get(l).setQuantity(positions.get(l).getQuantity().subtract(locationDocDetailList.get(j).getPosition().get(k).getQuantity()));
															if(positions.get(l).getQuantity().compareTo(new BigDecimal(1)) == -1){
																positions.remove(l);
																l--;
															}
														}
														else if(locationDocDetailList.get(j).getPosition().get(k).getQuantity().compareTo(positions.get(l).getQuantity())==0){
															positions.remove(l);
															l--;
														}
														else if(locationDocDetailList.get(j).getPosition().get(k).getQuantity().compareTo(positions.get(l).getQuantity())==1){
															positions.remove(l);
															l--;
														}
													}
													else{
														returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID(), "", OutputExitCodeLocation.error5008()));
													}
												}
											}
										}
									}
								}
							}
						}
						if(!positions.isEmpty()){
							//package content not covered by the document
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(0,"", OutputExitCodeLocation.error5009()));
						}
					}

					//all left position aded to doc and saved later
					for (int j = 0; j < locationDocDetailList.size(); j++){
						for (int k = 0; k < positions.size(); k++){
							// Rows from this package are renumbered from -101 as well, so their
							// ids can repeat those given to another package's rows earlier in this
							// method.
							positions.get(k).setLocationPositionID((100+k+1)*(-1));//set location position id, TODO magical number
						}
						if(locationDocDetailList.get(j).getPosition()!=null){
							locationDocDetailList.get(j).getPosition().addAll(positions);
						}
						else{
							locationDocDetailList.get(j).setPosition(positions);
						}
					}
				}

			}
		}
		// One pair is added per entry even when its lookups failed. The exception thrown before
		// saving stops such pairs from being used.
		List<Pair> packagePlaceToList = new ArrayList<>();
		//package place to, given as package barcode~socket barcode
		if(locationPackage.getPackagePlaceTo()!=null){
			for (int i = 0; i < locationPackage.getPackagePlaceTo().size(); i++) {
				Pair packagePlaceTo = new Pair();
				// Each entry must be package barcode~socket barcode. For example, "P1~S3" splits
				// into "P1" and "S3". Without a ~, indexOf returns -1 and substring(0, -1) throws
				// StringIndexOutOfBoundsException.
				String packageBarcode = locationPackage.getPackagePlaceTo().get(i).substring(0, locationPackage.getPackagePlaceTo().get(i).indexOf("~"));
				String query = "SELECT id from location_package where barcode ilike ?";
				try{
					Integer locationPackageID = jdbcTemplate.queryForObject(query,Integer.class, packageBarcode);
					packagePlaceTo.setInteger(locationPackageID);
				}
				catch(DataAccessException e) {
					returnDBIntegrityList.add(new ReturnDBIntegrityDomain(0,"locationPackageTo", OutputExitCodeLocation.error5001(locationPackage.getPackagePlaceTo().get(i))));
				}
				// Everything after the first ~ is the socket barcode, so any further ~ stays in
				// it.
				String socketBarcode = locationPackage.getPackagePlaceTo().get(i).substring(locationPackage.getPackagePlaceTo().get(i).indexOf("~")+1);
				query = "SELECT id from location_place_socket where barcode ilike ?";
				try{
					Integer locationSocketID = jdbcTemplate.queryForObject(query,Integer.class, socketBarcode);
					packagePlaceTo.setInteger2(locationSocketID);
				}
				catch(DataAccessException e) {
					returnDBIntegrityList.add(new ReturnDBIntegrityDomain(0,"locationPackageTo", OutputExitCodeLocation.error5002(locationPackage.getPackagePlaceTo().get(i))));
				}
				packagePlaceToList.add(packagePlaceTo);
			}
		}
		// Packages found here, and in the socket-out section, are used only by the give status,
		// which calls the del procedure with -1.
		List<Integer> packagePlaceOutListID = new ArrayList<>();
		//package place out, check package exists
		if(locationPackage.getPackagePlaceOut()!=null){
			for (int i = 0; i < locationPackage.getPackagePlaceOut().size(); i++) {
				String query = "SELECT id from location_package where barcode ilike ?";
				Integer locationPackageID = null;
				try{
					locationPackageID = jdbcTemplate.queryForObject(query,Integer.class, locationPackage.getPackagePlaceOut().get(i));
					packagePlaceOutListID.add(locationPackageID);
				}
				catch(DataAccessException e) {
					returnDBIntegrityList.add(new ReturnDBIntegrityDomain(0,"locationPackageOut", OutputExitCodeLocation.error5000(locationPackage.getPackagePlaceOut().get(i))));
				}
				// This section repeats the merge and check steps of the package-from section for
				// the package-out package.
				if(packageUpdatePosition && locationPackageID!=null){
					List<Integer> locationPositionID = new ArrayList<Integer>();
					for (int j = 0; j < locationDocDetailList.size(); j++) {
						if(locationDocDetailList.get(j).getPosition()!=null){
							for (int k = 0; k < locationDocDetailList.get(j).getPosition().size(); k++){
								if(locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID()!=null && locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID()>0){
									locationPositionID.add(locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID());
								}
							}
						}
					}
					String locationPositionsIDs = dataBaseUtils.ListIntToStringDB(locationPositionID);
					query = queryPositions;
					query+= " WHERE location_position.id IN (" + locationPositionsIDs + ")";
					List<LocationPositionDomainLocal> positions = jdbcTemplate.query(query, new LocationDocPositionRowMapper());
					query = queryInstances;
					query+= " WHERE location_position_instance.location_position_id In (" + locationPositionsIDs + ")";
					List<LocationPositionInstanceDomainLocal> instances = jdbcTemplate.query(query, new LocationDocPositionInstanceRowMapper());
					for (int j = 0; j < positions.size(); j++){
						List<LocationPositionInstanceDomainLocal> instances2 = new ArrayList<>();
						for (int k = 0; k < instances.size(); k++){
							if (positions.get(j).getLocationPositionID().equals(instances.get(k).getLocationPositionID())) {
								instances2.add(instances.get(k));
							}
						}
						if(!instances2.isEmpty()){
							positions.get(j).setInstance(instances2);
						}
					}
					for (int j = 0; j < locationDocDetailList.size(); j++) {
						if(locationDocDetailList.get(j).getPosition()!=null){
							for (int k = 0; k < locationDocDetailList.get(j).getPosition().size(); k++){
								for (int l = 0; l < positions.size(); l++){
									if (locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID().equals(positions.get(l).getLocationPositionID())) {
										if(locationDocDetailList.get(j).getPosition().get(k).getQuantity() == null){
											locationDocDetailList.get(j).getPosition().get(k).setQuantity(positions.get(l).getQuantity());
										}
										if(locationDocDetailList.get(j).getPosition().get(k).getProductTypeID() == null){
											locationDocDetailList.get(j).getPosition().get(k).setProductTypeID(positions.get(l).getProductTypeID());
										}
										if(locationDocDetailList.get(j).getPosition().get(k).getInstance() == null){
											locationDocDetailList.get(j).getPosition().get(k).setInstance(positions.get(l).getInstance());
										}
									}
								}
							}
						}
					}



					//get package content

					query = "SELECT location_quantity.product_type_id as productTypeID,location_quantity.quantity,CASE WHEN product_type.instance=0 THEN false ELSE true END as isInstance,product_type.barcode as productTypeCode, product_type.barcode2 as productTypeBarcode, product_type.name as productTypeName FROM location_quantity LEFT JOIN location_place_socket ON location_place_socket.id=location_quantity.location_place_socket_id LEFT JOIN product_type on product_Type.id=location_quantity.product_Type_id WHERE location_quantity.quantity>0 AND location_place_socket.location_package_id=" + locationPackageID + " AND location_quantity.id NOT IN (" +
							"select id from location_quantity_position where location_package_id=" + locationPackageID + " AND location_position_id IN (" + locationPositionsIDs + "))";

					positions = jdbcTemplate.query(query, new BeanPropertyRowMapper(LocationPositionDomainLocal.class));
					//get instances of the package content
					Boolean flagInstance = false;
					for (int j = 0; j < positions.size(); j++) {
						if(positions.get(j).getIsInstance())
							flagInstance = true;
					}
					if(flagInstance){
						query = "SELECT location_quantity_instance.product_instance_id as productInstanceID,location_quantity_instance.quantity,product_instance.product_type_id as productTypeID, product_instance.code as serialNr FROM location_quantity_instance LEFT JOIN product_instance ON location_quantity_instance.product_instance_id=product_instance.id LEFT JOIN location_quantity ON location_quantity.id=location_quantity_instance.location_quantity_id LEFT JOIN location_place_socket ON location_place_socket.id=location_quantity.location_place_socket_id WHERE location_quantity_instance.quantity>0 AND location_place_socket.location_package_id=" + locationPackageID;
						instances = jdbcTemplate.query(query, new BeanPropertyRowMapper(LocationPositionInstanceDomainLocal.class));
						//set instance to location quantity
						for (int j = 0; j < positions.size(); j++){
							List<LocationPositionInstanceDomainLocal> instances2 = new ArrayList<>();
							for (int k = 0; k < instances.size(); k++){
								if (positions.get(j).getProductTypeID().equals(instances.get(k).getProductTypeID())) {
									instances2.add(instances.get(k));
									// The instance cap here works the same way: intValue(quantity)
									// instances at most for each package row.
									if(instances2.size() == positions.get(j).getQuantity().intValue())
										break;
								}
							}
							positions.get(j).setInstance(instances2);
						}

					}
					//for a store document, match the package content with the document positions by product type
					//and remove or reduce the package instances whose serial number is in the matching document position
					if(isStoreDoc){
						for (int j = 0; j < locationDocDetailList.size(); j++) {
							if(locationDocDetailList.get(j).getPosition()!=null && !locationDocDetailList.get(j).getPosition().isEmpty()){
								if(positions!=null && !positions.isEmpty()){
									for (int k = 0; k < locationDocDetailList.get(j).getPosition().size(); k++){
										for (int l = 0; l < positions.size(); l++){
											if (((locationDocDetailList.get(j).getPosition().get(k).getProductTypeID() != null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeID().equals(positions.get(l).getProductTypeID()))
													|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeCode() != null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeCode().equals(positions.get(l).getProductTypeCode()))
													|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeBarcode() !=null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeBarcode().equals(positions.get(l).getProductTypeBarcode())) || 
													(locationDocDetailList.get(j).getPosition().get(k).getProductTypeName() !=null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeName().equals(positions.get(l).getProductTypeName()))) && 
													positions.get(l).getInstance() != null && !positions.get(l).getInstance().isEmpty()) {
												if (locationDocDetailList.get(j).getPosition().get(k).getInstance() != null && !locationDocDetailList.get(j).getPosition().get(k).getInstance().isEmpty()) {
													for (int m = 0; m < locationDocDetailList.get(j).getPosition().get(k).getInstance().size(); m++) {
														for (int n = 0; n < positions.get(l).getInstance().size(); n++) {
															if (locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getSerialNr().equals(positions.get(l).getInstance().get(n).getSerialNr())) {
																if (locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getQuantity().compareTo(positions.get(l).getInstance().get(n).getQuantity()) == -1) {
																	positions.get(l).getInstance().get(n).setQuantity(positions.get(l).getInstance().get(n).getQuantity().subtract(locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getQuantity()));

																	if (positions.get(l).getInstance().get(n).getQuantity().compareTo(new BigDecimal(1)) == -1) {

																		positions.get(l).getInstance().remove(n);
																		n--;
																	}
																}
																else if (locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getQuantity().compareTo(positions.get(l).getInstance().get(n).getQuantity()) == 0) {

																	positions.get(l).getInstance().remove(n);
																	n--;
																}
																else if (locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getQuantity().compareTo(positions.get(l).getInstance().get(n).getQuantity()) == 1) {

																	positions.get(l).getInstance().remove(n);
																	n--;
																}
															}
														}
													}
												}
												else {
													returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(j).getLocationDocID(), "", OutputExitCodeLocation.error5006()));
												}
											}
										}
									}
								}
							}
						}
						//if all package instances has been cleared
						for (int l = 0; l< positions.size(); l++) {
							if (positions.get(l).getInstance() != null && !positions.get(l).getInstance().isEmpty()) {
								//package instances not covered by the document
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(0, "", OutputExitCodeLocation.error5007()));
							}

						}
						if(returnDBIntegrityList.isEmpty()){
							//match the package content with the document positions by product type:
							//a larger package quantity is reduced by the document quantity (and removed when below 1),
							//an equal or smaller package quantity is removed
							for(int j = 0; j< locationDocDetailList.size(); j++){
								if(locationDocDetailList.get(j).getPosition()!=null && !locationDocDetailList.get(j).getPosition().isEmpty()){
									if(positions!=null && !positions.isEmpty()) {
										for(int k = 0; k< locationDocDetailList.get(j).getPosition().size(); k++){
											for(int l = 0; l< positions.size(); l++){
												if ((locationDocDetailList.get(j).getPosition().get(k).getProductTypeID() != null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeID().equals(positions.get(l).getProductTypeID()))
														|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeCode() != null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeCode().equals(positions.get(l).getProductTypeCode()))
														|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeBarcode() !=null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeBarcode().equals(positions.get(l).getProductTypeBarcode())) 
														|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeName() !=null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeName().equals(positions.get(l).getProductTypeName()))) {
													if(locationDocDetailList.get(j).getPosition().get(k).getQuantity()!=null) {
														if(locationDocDetailList.get(j).getPosition().get(k).getQuantity().compareTo(positions.get(l).getQuantity()) == -1){
															//TODO magical number
															positions.get(l).setQuantity(positions.get(l).getQuantity().subtract(locationDocDetailList.get(j).getPosition().get(k).getQuantity()));
															if(positions.get(l).getQuantity().compareTo(new BigDecimal(1)) == -1){
																positions.remove(l);
																l--;
															}
														}
														else if(locationDocDetailList.get(j).getPosition().get(k).getQuantity().compareTo(positions.get(l).getQuantity())==0){
															positions.remove(l);
															l--;
														}
														else if(locationDocDetailList.get(j).getPosition().get(k).getQuantity().compareTo(positions.get(l).getQuantity())==1){
															positions.remove(l);
															l--;
														}
													}
													else{
														returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID(), "", OutputExitCodeLocation.error5008()));
													}
												}
											}
										}
									}
								}
							}
						}
						if(!positions.isEmpty()){
							//package content not covered by the document
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(0,"", OutputExitCodeLocation.error5009()));
						}
					}

					//all left position aded to doc and saved later
					for (int j = 0; j < locationDocDetailList.size(); j++){
						for (int k = 0; k < positions.size(); k++){
							positions.get(k).setLocationPositionID((100+k+1)*(-1));//set location position id, TODO magical number
						}
						if(locationDocDetailList.get(j).getPosition()!=null){
							locationDocDetailList.get(j).getPosition().addAll(positions);
						}
						else{
							locationDocDetailList.get(j).setPosition(positions);
						}
					}
				}

			}
		}


		//package place out, by socket barcode
		if(locationPackage.getPackagePlaceSocOut()!=null){
			for (int i = 0; i < locationPackage.getPackagePlaceSocOut().size(); i++) {
				// This is the package-out lookup by socket barcode. The rest repeats the earlier
				// sections.
				String query = "SELECT location_package.id from location_package LEFT JOIN location_place_socket ON location_place_socket.location_package_id=location_package.id WHERE location_place_socket.barcode ilike ?";
				Integer locationPackageID = null;
				try{
					locationPackageID = jdbcTemplate.queryForObject(query,Integer.class, locationPackage.getPackagePlaceSocOut().get(i));
					packagePlaceOutListID.add(locationPackageID);
				}
				catch(DataAccessException e) {
					returnDBIntegrityList.add(new ReturnDBIntegrityDomain(0,"locationPackageOut", OutputExitCodeLocation.error5000(locationPackage.getPackagePlaceSocOut().get(i))));
				}
				if(packageUpdatePosition && locationPackageID!=null) {
					List<Integer> locationPositionID = new ArrayList<Integer>();
					for (int j = 0; j < locationDocDetailList.size(); j++) {
						if(locationDocDetailList.get(j).getPosition()!=null){
							for (int k = 0; k < locationDocDetailList.get(j).getPosition().size(); k++){
								if(locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID()!=null && locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID()>0){
									locationPositionID.add(locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID());
								}
							}
						}
					}
					String locationPositionsIDs = dataBaseUtils.ListIntToStringDB(locationPositionID);
					query = queryPositions;
					query+= " WHERE location_position.id IN (" + locationPositionsIDs + ")";
					List<LocationPositionDomainLocal> positions = jdbcTemplate.query(query, new LocationDocPositionRowMapper());
					query = queryInstances;
					query+= " WHERE location_position_instance.location_position_id In (" + locationPositionsIDs + ")";
					List<LocationPositionInstanceDomainLocal> instances = jdbcTemplate.query(query, new LocationDocPositionInstanceRowMapper());
					for (int j = 0; j < positions.size(); j++){
						List<LocationPositionInstanceDomainLocal> instances2 = new ArrayList<>();
						for (int k = 0; k < instances.size(); k++){
							if (positions.get(j).getLocationPositionID().equals(instances.get(k).getLocationPositionID())) {
								instances2.add(instances.get(k));
							}
						}
						if(!instances2.isEmpty()){
							positions.get(j).setInstance(instances2);
						}
					}

					for (int j = 0; j < locationDocDetailList.size(); j++) {
						if(locationDocDetailList.get(j).getPosition()!=null){
							for (int k = 0; k < locationDocDetailList.get(j).getPosition().size(); k++){
								for (int l = 0; l < positions.size(); l++){
									if (locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID().equals(positions.get(l).getLocationPositionID())) {
										if(locationDocDetailList.get(j).getPosition().get(k).getQuantity() == null){
											locationDocDetailList.get(j).getPosition().get(k).setQuantity(positions.get(l).getQuantity());
										}
										if(locationDocDetailList.get(j).getPosition().get(k).getProductTypeID() == null){
											locationDocDetailList.get(j).getPosition().get(k).setProductTypeID(positions.get(l).getProductTypeID());
										}
										if(locationDocDetailList.get(j).getPosition().get(k).getInstance() == null){
											locationDocDetailList.get(j).getPosition().get(k).setInstance(positions.get(l).getInstance());
										}
									}
								}
							}
						}
					}


					//get package content

					query = "SELECT location_quantity.product_type_id as productTypeID,location_quantity.quantity,CASE WHEN product_type.instance=0 THEN false ELSE true END as isInstance,product_type.barcode as productTypeCode, product_type.barcode2 as productTypeBarcode, product_type.name as productTypeName FROM location_quantity LEFT JOIN location_place_socket ON location_place_socket.id=location_quantity.location_place_socket_id LEFT JOIN product_type on product_Type.id=location_quantity.product_Type_id WHERE location_quantity.quantity>0 AND location_place_socket.location_package_id=" + locationPackageID + " AND location_quantity.id NOT IN (" +
							"select id from location_quantity_position where location_package_id=" + locationPackageID + " AND location_position_id IN (" + locationPositionsIDs + "))";

					positions = jdbcTemplate.query(query, new BeanPropertyRowMapper(LocationPositionDomainLocal.class));
					//get instances of the package content
					Boolean flagInstance = false;
					for (int j = 0; j < positions.size(); j++) {
						if(positions.get(j).getIsInstance())
							flagInstance = true;
					}
					if(flagInstance){
						query = "SELECT location_quantity_instance.product_instance_id as productInstanceID,location_quantity_instance.quantity,product_instance.product_type_id as productTypeID, product_instance.code as serialNr FROM location_quantity_instance LEFT JOIN product_instance ON location_quantity_instance.product_instance_id=product_instance.id LEFT JOIN location_quantity ON location_quantity.id=location_quantity_instance.location_quantity_id LEFT JOIN location_place_socket ON location_place_socket.id=location_quantity.location_place_socket_id WHERE location_quantity_instance.quantity>0 AND location_place_socket.location_package_id=" + locationPackageID;
						instances = jdbcTemplate.query(query, new BeanPropertyRowMapper(LocationPositionInstanceDomainLocal.class));
						//set instance to location quantity
						for (int j = 0; j < positions.size(); j++){
							List<LocationPositionInstanceDomainLocal> instances2 = new ArrayList<>();
							for (int k = 0; k < instances.size(); k++){
								if (positions.get(j).getProductTypeID().equals(instances.get(k).getProductTypeID())) {
									instances2.add(instances.get(k));
									if(instances2.size() == positions.get(j).getQuantity().intValue())
										break;
								}
							}
							// Here an empty instance list is not set, so a package row without
							// matching instances keeps its earlier value.
							if(!instances2.isEmpty()) {
								positions.get(j).setInstance(instances2);
							}
						}

					}
					//for a store document, match the package content with the document positions by product type
					//and remove or reduce the package instances whose serial number is in the matching document position
					if(isStoreDoc){
						for (int j = 0; j < locationDocDetailList.size(); j++) {
							if(locationDocDetailList.get(j).getPosition()!=null && !locationDocDetailList.get(j).getPosition().isEmpty()){
								if(positions!=null && !positions.isEmpty()){
									for (int k = 0; k < locationDocDetailList.get(j).getPosition().size(); k++){
										for (int l = 0; l < positions.size(); l++){
											if (((locationDocDetailList.get(j).getPosition().get(k).getProductTypeID() != null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeID().equals(positions.get(l).getProductTypeID()))
													|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeCode() != null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeCode().equals(positions.get(l).getProductTypeCode()))
													|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeBarcode() !=null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeBarcode().equals(positions.get(l).getProductTypeBarcode())) || 
													(locationDocDetailList.get(j).getPosition().get(k).getProductTypeName() !=null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeName().equals(positions.get(l).getProductTypeName()))) && 
													positions.get(l).getInstance() != null && !positions.get(l).getInstance().isEmpty()) {
												if (locationDocDetailList.get(j).getPosition().get(k).getInstance() != null && !locationDocDetailList.get(j).getPosition().get(k).getInstance().isEmpty()) {
													for (int m = 0; m < locationDocDetailList.get(j).getPosition().get(k).getInstance().size(); m++) {
														for (int n = 0; n < positions.get(l).getInstance().size(); n++) {
															if (locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getSerialNr().equals(positions.get(l).getInstance().get(n).getSerialNr())) {
																if (locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getQuantity().compareTo(positions.get(l).getInstance().get(n).getQuantity()) == -1) {
																	positions.get(l).getInstance().get(n).setQuantity(positions.get(l).getInstance().get(n).getQuantity().subtract(locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getQuantity()));

																	if (positions.get(l).getInstance().get(n).getQuantity().compareTo(new BigDecimal(1)) == -1) {

																		positions.get(l).getInstance().remove(n);
																		n--;
																	}
																}
																else if (locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getQuantity().compareTo(positions.get(l).getInstance().get(n).getQuantity()) == 0) {

																	positions.get(l).getInstance().remove(n);
																	n--;
																}
																else if (locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getQuantity().compareTo(positions.get(l).getInstance().get(n).getQuantity()) == 1) {

																	positions.get(l).getInstance().remove(n);
																	n--;
																}
															}
														}
													}
												}
												else {
													returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(j).getLocationDocID(), "", OutputExitCodeLocation.error5006()));
												}
											}
										}
									}
								}
							}
						}
						for (int l = 0; l< positions.size(); l++) {
							if (positions.get(l).getInstance() != null && !positions.get(l).getInstance().isEmpty()) {
								//package instances not covered by the document
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(0, "", OutputExitCodeLocation.error5007()));
							}

						}
						if(returnDBIntegrityList.isEmpty()){
							//match the package content with the document positions by product type:
							//a larger package quantity is reduced by the document quantity (and removed when below 1),
							//an equal or smaller package quantity is removed
							for(int j = 0; j< locationDocDetailList.size(); j++){
								if(locationDocDetailList.get(j).getPosition()!=null && !locationDocDetailList.get(j).getPosition().isEmpty()){
									if(positions!=null && !positions.isEmpty()) {
										for(int k = 0; k< locationDocDetailList.get(j).getPosition().size(); k++){
											for(int l = 0; l< positions.size(); l++){
												if ((locationDocDetailList.get(j).getPosition().get(k).getProductTypeID() != null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeID().equals(positions.get(l).getProductTypeID()))
														|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeCode() != null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeCode().equals(positions.get(l).getProductTypeCode()))
														|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeBarcode() !=null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeBarcode().equals(positions.get(l).getProductTypeBarcode())) 
														|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeName() !=null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeName().equals(positions.get(l).getProductTypeName()))) {
													if(locationDocDetailList.get(j).getPosition().get(k).getQuantity()!=null) {
														if(locationDocDetailList.get(j).getPosition().get(k).getQuantity().compareTo(positions.get(l).getQuantity()) == -1){
															//TODO magical number
															positions.get(l).setQuantity(positions.get(l).getQuantity().subtract(locationDocDetailList.get(j).getPosition().get(k).getQuantity()));
															if(positions.get(l).getQuantity().compareTo(new BigDecimal(1)) == -1){
																positions.remove(l);
																l--;
															}
														}
														else if(locationDocDetailList.get(j).getPosition().get(k).getQuantity().compareTo(positions.get(l).getQuantity())==0){
															positions.remove(l);
															l--;
														}
														else if(locationDocDetailList.get(j).getPosition().get(k).getQuantity().compareTo(positions.get(l).getQuantity())==1){
															positions.remove(l);
															l--;
														}
													}
													else{
														returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID(), "", OutputExitCodeLocation.error5008()));
													}
												}
											}
										}
									}
								}
							}
						}
						if(!positions.isEmpty()){
							//package content not covered by the document
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(0,"", OutputExitCodeLocation.error5009()));
						}
					}

					//all left position aded to doc and saved later
					for (int j = 0; j < locationDocDetailList.size(); j++){
						for (int k = 0; k < positions.size(); k++){
							positions.get(k).setLocationPositionID((100+k+1)*(-1));//set location position id, TODO magical number
						}
						if(locationDocDetailList.get(j).getPosition()!=null){
							locationDocDetailList.get(j).getPosition().addAll(positions);
						}
						else{
							locationDocDetailList.get(j).setPosition(positions);
						}
					}
				}

			}
		}

		// Every lookup and matching error from all four package sections is collected first and
		// thrown here in one exception, so nothing is saved and no package procedure runs unless
		// every check passed.
		if(!returnDBIntegrityList.isEmpty()){
			throw new BadRequestIntegrityException(returnDBIntegrityList);
		}

		// The package rows appended above are saved with the documents, so they must be in the
		// list before this call.
		returnDBSaveList = save(locationDocDetailList);

		List<Integer> locationPositionIDReceiveList = new ArrayList<>();
		List<Integer> locationPositionIDGiveList = new ArrayList<>();
		List<Integer> locationPositionIDMoveList = new ArrayList<>();
		// The status of the document type chooses the list for each document: 1 is give, 2 is
		// receive and 0 is move. Any other status adds nothing.
		for (int i = 0; i < locationDocDetailList.size(); i++){
			Integer locationDocTypeStatus = null;
			// The status comes from the request when it is given there. Otherwise it is read by
			// type id, or through the document when no type is given. queryForObject throws when
			// no row is found.
			if(locationDocDetailList.get(i).getLocationDocType() != null){
				if(locationDocDetailList.get(i).getLocationDocType().getStatus()!=null){
					locationDocTypeStatus = locationDocDetailList.get(i).getLocationDocType().getStatus();
				}
				else if (locationDocDetailList.get(i).getLocationDocType().getLocationDocumentTypeID() != null) {
					String query = "SELECT status from location_document_type where id=" + locationDocDetailList.get(i).getLocationDocType().getLocationDocumentTypeID();
					locationDocTypeStatus = jdbcTemplate.queryForObject(query, Integer.class);
				}
			}
			else{
				String query = "SELECT status from location_document_type LEFT JOIN location_document on location_document.location_document_type_id=location_document_type.id WHERE location_document.id=" + locationDocDetailList.get(i).getLocationDocID();
				locationDocTypeStatus = jdbcTemplate.queryForObject(query, Integer.class);
			}
			if(locationDocTypeStatus!=null){
				if (locationDocTypeStatus.equals(1)) {//give
					if(locationDocDetailList.get(i).getPosition() != null){
						for (int j = 0; j< locationDocDetailList.get(i).getPosition().size(); j++) {
							// Position ids are taken from the request after the save, so the ids
							// added here are the ones those objects hold at this point.
							locationPositionIDGiveList.add(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID());
						}
					}
					// The lists build up across documents, so the stored positions are read only
					// while nothing has been collected for this status yet.
					if(locationPositionIDGiveList.isEmpty()){
						String query = "SELECT id as intval from location_position where location_document_id=" + locationDocDetailList.get(i).getLocationDocID();
						List<IntDomain> locPosID = dataBaseUtils.getIntDomain(query);
						for (int j = 0; j< locPosID.size(); j++){
							locationPositionIDGiveList.add(locPosID.get(j).getIntVal());
						}
					}
				}
				else if (locationDocTypeStatus.equals(2)) {//receive
					if(locationDocDetailList.get(i).getPosition() != null){
						for (int j = 0; j< locationDocDetailList.get(i).getPosition().size(); j++) {
							locationPositionIDReceiveList.add(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID());
						}
					}
					if(locationPositionIDReceiveList.isEmpty()){
						String query = "SELECT id as intval from location_position where location_document_id=" + locationDocDetailList.get(i).getLocationDocID();
						List<IntDomain> locPosID = dataBaseUtils.getIntDomain(query);
						for (int j = 0; j< locPosID.size(); j++){
							locationPositionIDReceiveList.add(locPosID.get(j).getIntVal());
						}
					}
				}
				else if (locationDocTypeStatus.equals(0)) {//move
					if(locationDocDetailList.get(i).getPosition() != null){
						for (int j = 0; j< locationDocDetailList.get(i).getPosition().size(); j++) {
							locationPositionIDMoveList.add(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID());
						}
					}
					if(locationPositionIDMoveList.isEmpty()){
						String query = "SELECT id as intval from location_position where location_document_id=" + locationDocDetailList.get(i).getLocationDocID();
						List<IntDomain> locPosID = dataBaseUtils.getIntDomain(query);
						for (int j = 0; j< locPosID.size(); j++){
							locationPositionIDMoveList.add(locPosID.get(j).getIntVal());
						}
					}
				}
			}
		}
		String locationPositionIDsReceive = null;
		String locationPositionIDsGive = null;
		String locationPositionIDsMove = null;
		// Each status list is turned into a string only when it has ids. An empty list means its
		// procedures are not called.
		if(!locationPositionIDReceiveList.isEmpty()){
			locationPositionIDsReceive = dataBaseUtils.ListIntToStringDBWithout(locationPositionIDReceiveList);

		}
		if(!locationPositionIDGiveList.isEmpty()){
			locationPositionIDsGive = dataBaseUtils.ListIntToStringDBWithout(locationPositionIDGiveList);

		}
		if(!locationPositionIDMoveList.isEmpty()){
			locationPositionIDsMove = dataBaseUtils.ListIntToStringDBWithout(locationPositionIDMoveList);

		}
		List<Integer> returnDBSavePackageIDs = new ArrayList<>();
		if(locationPositionIDsReceive!=null){
			for (int i = 0; i < packagePlaceFromListID.size(); i++) {
				// Receive takes the positions out of every source package and adds them to every
				// target package and socket.
				String query = "SELECT * from location_quantity_package_del('" + locationPositionIDsReceive + "'," +packagePlaceFromListID.get(i)+",0)";
				returnDBSavePackageIDs.addAll(jdbcTemplate.queryForList(query, Integer.class));
			}
			for (int i = 0; i < packagePlaceToList.size(); i++){
				String query = "SELECT * from location_quantity_package_add('" + locationPositionIDsReceive + "'," +packagePlaceToList.get(i).getInteger() + ","+packagePlaceToList.get(i).getInteger2()+",0)";
				returnDBSavePackageIDs.addAll(jdbcTemplate.queryForList(query, Integer.class));
			}
		}
		if(locationPositionIDsGive!=null){
			for (int i = 0; i < packagePlaceFromListID.size(); i++) {
				String query = "SELECT * from location_quantity_package_del('" + locationPositionIDsGive + "'," +packagePlaceFromListID.get(i)+",0)";
				returnDBSavePackageIDs.addAll(jdbcTemplate.queryForList(query, Integer.class));
			}
			for (int i = 0; i < packagePlaceToList.size(); i++){
				String query = "SELECT * from location_quantity_package_add('" + locationPositionIDsGive + "'," +packagePlaceToList.get(i).getInteger() + ","+packagePlaceToList.get(i).getInteger2()+",0)";
				returnDBSavePackageIDs.addAll(jdbcTemplate.queryForList(query, Integer.class));
			}
			// Only give also takes positions out of the package-out packages, with -1 as the last
			// argument where the other calls pass 0.
			for (int i = 0; i < packagePlaceOutListID.size(); i++) {
				String query = "SELECT * from location_quantity_package_del('" + locationPositionIDsGive + "'," +packagePlaceOutListID.get(i)+",-1)";
				returnDBSavePackageIDs.addAll(jdbcTemplate.queryForList(query, Integer.class));
			}
		}
		// Move calls the same del and add procedures as receive, for the move position ids.
		if(locationPositionIDsMove!=null){
			for (int i = 0; i < packagePlaceFromListID.size(); i++) {
				String query = "SELECT * from location_quantity_package_del('" + locationPositionIDsMove + "'," +packagePlaceFromListID.get(i)+",0)";
				returnDBSavePackageIDs.addAll(jdbcTemplate.queryForList(query, Integer.class));
			}
			for (int i = 0; i < packagePlaceToList.size(); i++){
				String query = "SELECT * from location_quantity_package_add('" + locationPositionIDsMove + "'," +packagePlaceToList.get(i).getInteger() + ","+packagePlaceToList.get(i).getInteger2()+",0)";
				returnDBSavePackageIDs.addAll(jdbcTemplate.queryForList(query, Integer.class));
			}
		}

		// Every id returned by a package procedure becomes a LocationPackageDetail entry. It has
		// no id from before the save, so recordIDBeforeSave is 0.
		for (int i = 0; i < returnDBSavePackageIDs.size(); i++){
			ReturnDBSaveDomain returnDBSave = new ReturnDBSaveDomain();
			returnDBSave.object = "LocationPackageDetail";
			returnDBSave.recordIDBeforeSave = 0;
			returnDBSave.recordIDAfterSave = returnDBSavePackageIDs.get(i);
			returnDBSaveList.add(returnDBSave);
		}
		return returnDBSaveList;
	}

    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<LocationDocDetailDomain> locationDocDetailList) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        for (int i = 0; i < locationDocDetailList.size(); i++) {
            // On insert, missing dateIn becomes the current time. Missing note and documentBaseNr
            // become empty strings, so none of them reaches the insert as null.
            if (locationDocDetailList.get(i).getRecordState() == RecordState.rsInsert) {
                if (locationDocDetailList.get(i).getDateIn() == null) {
                    locationDocDetailList.get(i).setDateIn(new Date());
                }

                if (locationDocDetailList.get(i).getNote() == null) {
                    locationDocDetailList.get(i).setNote("");
                }
                if (locationDocDetailList.get(i).getDocumentBaseNr() == null) {
                    locationDocDetailList.get(i).setDocumentBaseNr("");
                }
            } else if (locationDocDetailList.get(i).getRecordState() == RecordState.rsUpdate) {
                // Missing fields on update keep the values stored in the document
                if (locationDocDetailList.get(i).getNote() == null) {
                    // queryForObject throws if no location_document row has this id. That
                    // exception is not caught here, so it leaves verifyIntegrity rather than
                    // becoming an integrity error.
                    locationDocDetailList.get(i).setNote(jdbcTemplate.queryForObject("SELECT note from location_document where id=?", String.class, locationDocDetailList.get(i).getLocationDocID()));
                }
                if (locationDocDetailList.get(i).getDocumentBaseNr() == null) {
                    locationDocDetailList.get(i).setDocumentBaseNr(jdbcTemplate.queryForObject("SELECT document_base_nr from location_document where id=?", String.class, locationDocDetailList.get(i).getLocationDocID()));
                }

                // On update, a missing dateIn is also reset to the current time, not read back
                // from the stored document.
                if (locationDocDetailList.get(i).getDateIn() == null) {
                    locationDocDetailList.get(i).setDateIn(new Date());
                }

            }
        }
        // Company must be resolved first. verifyActionGroup filters and checks by companyID, which
        // this step may fill in from shortName or from the default owner company.
        returnDBIntegrityList.addAll(verifyCompany(locationDocDetailList));
        returnDBIntegrityList.addAll(verifyProductStore(locationDocDetailList));
        returnDBIntegrityList.addAll(verifyActionGroup(locationDocDetailList));
        returnDBIntegrityList.addAll(verifyLocationDocType(locationDocDetailList));
        returnDBIntegrityList.addAll(verifyProgress(locationDocDetailList));
        returnDBIntegrityList.addAll(verifyPositions(locationDocDetailList));
        return returnDBIntegrityList;
    }

    private List<ReturnDBIntegrityDomain> verifyProductStore(List<LocationDocDetailDomain> locationDocDetailList) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        for (int i = 0; i < locationDocDetailList.size(); i++) {
            if (locationDocDetailList.get(i).getRecordState() == RecordState.rsInsert) {
                if (locationDocDetailList.get(i).getStore() != null) {
                    if (locationDocDetailList.get(i).getStore().getProductStoreID() == null) {
                        if (locationDocDetailList.get(i).getStore().getName() != null) {
                            // With ilike and no wildcards, this is a case-insensitive exact name
                            // match. queryForObject throws when no row matches and also when more
                            // than one does, so an ambiguous name is reported as a missing store
                            // too.
                            String queryProductStore = "SELECT id from product_store where name ilike ?";
                            try {
                                locationDocDetailList.get(i).getStore().setProductStoreID(jdbcTemplate.queryForObject(queryProductStore, Integer.class, locationDocDetailList.get(i).getStore().getName()));
                            } catch (DataAccessException dae) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(), "store.name", "Nie istnieje magazyn o nazwie" + " name=" + locationDocDetailList.get(i).getStore().getName(), ""));
                            }
                        } else {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(), "store", "Wymagane jest jedno z pól: productStoreID, name", ""));
                        }
                    } else if (locationDocDetailList.get(i).getStore().getProductStoreID() < 0) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(), "store.productStoreID", "Niepoprawny identyfikator productStoreID=" + locationDocDetailList.get(i).getStore().getProductStoreID(), "Dozwolone wartości większe od zera"));
                    }

                } else {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(), "store", "Pole wymagane", ""));
                }
            } else if (locationDocDetailList.get(i).getRecordState() == RecordState.rsUpdate) {
                if (locationDocDetailList.get(i).getStore() != null) {
                    // On update, a given name always overrides any productStoreID sent with it. A
                    // store with an ID but no name keeps that ID unchecked.
                    if (locationDocDetailList.get(i).getStore().getName() != null) {
                        String queryProductStore = "SELECT id from product_store where name ilike ?";
                        try {
                            locationDocDetailList.get(i).getStore().setProductStoreID(jdbcTemplate.queryForObject(queryProductStore, Integer.class, locationDocDetailList.get(i).getStore().getName()));
                        } catch (DataAccessException dae) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(), "store.name", "Nie istnieje magazyn o nazwie" + " name=" + locationDocDetailList.get(i).getStore().getName(), ""));
                        }
                    }
                } else {
                    // No store given: keep the one stored in the document
                    ProductStoreDictDomain store = new ProductStoreDictDomain();
                    // The document's stored product_store_id is copied into a fresh store object.
                    // Only its ID is set.
                    store.setProductStoreID(jdbcTemplate.queryForObject("SELECT product_store_id from location_document where id=?", Integer.class, locationDocDetailList.get(i).getLocationDocID()));
                    locationDocDetailList.get(i).setStore(store);
                }
            }
        }
        return returnDBIntegrityList;
    }

    /**
     * Resolves or defaults the action group and checks that it belongs to the record's company. On
     * update, a null action group is left alone.
     */
    private List<ReturnDBIntegrityDomain> verifyActionGroup(List<LocationDocDetailDomain> locationDocDetailList) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        for (int i = 0; i < locationDocDetailList.size(); i++) {
            if (locationDocDetailList.get(i).getRecordState() == RecordState.rsInsert) {
                if (locationDocDetailList.get(i).getActionGroup() != null) {
                    if (locationDocDetailList.get(i).getActionGroup().getActionGroupID() == null) {
                        // The filter starts with "true" so that each optional condition can be
                        // added with "and". With neither name nor company, every action group
                        // matches and the first row returned is taken.
                        String queryActionGroup = "SELECT id as intval from action_group where true ";
                        List<Object> queryParams = new ArrayList<>();
                        if (locationDocDetailList.get(i).getActionGroup().getName() != null) {
                            queryActionGroup += " and name ilike ?";
                            queryParams.add(locationDocDetailList.get(i).getActionGroup().getName());
                        }

                        if (locationDocDetailList.get(i).getCompany() != null && locationDocDetailList.get(i).getCompany().getCompanyID() != null) {
                            queryActionGroup += " and company_id=?";
                            queryParams.add(locationDocDetailList.get(i).getCompany().getCompanyID());
                        }
                        List<Integer> actionGroupIDList = jdbcTemplate.queryForList(queryActionGroup, Integer.class, queryParams.toArray());

                        // If no group matches, the ID stays null and no error is added. The
                        // company check below is then skipped for this record.
                        if (!actionGroupIDList.isEmpty()) {
                            locationDocDetailList.get(i).getActionGroup().setActionGroupID(actionGroupIDList.get(0));
                        }

                    } else if (locationDocDetailList.get(i).getActionGroup().getActionGroupID() < 0) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(), "actionGroup.actionGroupID", "Niepoprawny identyfikator actionGroupID=" + locationDocDetailList.get(i).getActionGroup().getActionGroupID(), "Dozwolone wartości większe od zera"));
                    }
                    // The action group must belong to the record's company
                    if (locationDocDetailList.get(i).getActionGroup().getActionGroupID() != null && locationDocDetailList.get(i).getActionGroup().getActionGroupID() > 0 && locationDocDetailList.get(i).getCompany().getCompanyID() != null) {
                        String queryActionGroup = "SELECT id from action_group where id=? AND company_id=?";
                        try {
                            // Only existence matters here; the returned id is discarded. A missing
                            // row surfaces as a DataAccessException and is turned into an error.
                            jdbcTemplate.queryForObject(queryActionGroup, Integer.class, locationDocDetailList.get(i).getActionGroup().getActionGroupID(), locationDocDetailList.get(i).getCompany().getCompanyID());
                        } catch (DataAccessException dae) {
                            String errorMessage = "Nie istnieje sprawa o";
                            if (locationDocDetailList.get(i).getActionGroup().getActionGroupID() != null) {
                                errorMessage += " actionGroupID=" + locationDocDetailList.get(i).getActionGroup().getActionGroupID();
                            }
                            if (locationDocDetailList.get(i).getActionGroup().getName() != null) {
                                errorMessage += " name=" + locationDocDetailList.get(i).getActionGroup().getName();
                            }
                            errorMessage += " dla kontrahneta o companyID=" + locationDocDetailList.get(i).getCompany().getCompanyID();
                            if (locationDocDetailList.get(i).getCompany().getShortName() != null) {
                                errorMessage += " shortName=" + locationDocDetailList.get(i).getCompany().getShortName();
                            }
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(), "actionGroup.actionGroupID", errorMessage, ""));
                        }
                    }
                } else {
                    // No action group given: take one with status 5 for the company
                    ActionGroupDictDomain actionGroup = new ActionGroupDictDomain();
                    // The default takes the first group with status 5, limited to the company when
                    // one is known. If none exists, the record still gets an action group object
                    // whose ID is null.
                    String queryActionGroup = "SELECT id as intval from action_group where status=5 ";
                    if (locationDocDetailList.get(i).getCompany() != null && locationDocDetailList.get(i).getCompany().getCompanyID() != null) {
                        queryActionGroup += " and company_id=" + locationDocDetailList.get(i).getCompany().getCompanyID();
                    }
                    List<IntDomain> actionGroupIDList = dataBaseUtils.getIntDomain(queryActionGroup);
                    if (!actionGroupIDList.isEmpty()) {
                        actionGroup.setActionGroupID(actionGroupIDList.get(0).getIntVal());
                    }
                    locationDocDetailList.get(i).setActionGroup(actionGroup);
                }
            } else if (locationDocDetailList.get(i).getRecordState() == RecordState.rsUpdate && locationDocDetailList.get(i).getActionGroup() != null) {
                // Same lookup as on insert, but only when the caller sent an action group without
                // an ID.
                if (locationDocDetailList.get(i).getActionGroup().getActionGroupID() == null) {
                    String queryActionGroup = "SELECT id as intval from action_group where true ";
                    List<Object> queryParams = new ArrayList<>();
                    if (locationDocDetailList.get(i).getActionGroup().getName() != null) {
                        queryActionGroup += " and name ilike ?";
                        queryParams.add(locationDocDetailList.get(i).getActionGroup().getName());
                    }

                    if (locationDocDetailList.get(i).getCompany() != null && locationDocDetailList.get(i).getCompany().getCompanyID() != null) {
                        queryActionGroup += " and company_id=?";
                        queryParams.add(locationDocDetailList.get(i).getCompany().getCompanyID());
                    }
                    List<Integer> actionGroupIDList = jdbcTemplate.queryForList(queryActionGroup, Integer.class, queryParams.toArray());
                    if (!actionGroupIDList.isEmpty()) {
                        locationDocDetailList.get(i).getActionGroup().setActionGroupID(actionGroupIDList.get(0));
                    }
                }
                if (locationDocDetailList.get(i).getActionGroup().getActionGroupID() != null && locationDocDetailList.get(i).getActionGroup().getActionGroupID() > 0 && locationDocDetailList.get(i).getCompany().getCompanyID() != null) {
                    String queryActionGroup = "SELECT id from action_group where id=? AND company_id=?";
                    try {
                        jdbcTemplate.queryForObject(queryActionGroup, Integer.class, locationDocDetailList.get(i).getActionGroup().getActionGroupID(), locationDocDetailList.get(i).getCompany().getCompanyID());
                    } catch (DataAccessException dae) {
                        String errorMessage = "Nie istnieje sprawa o";
                        if (locationDocDetailList.get(i).getActionGroup().getActionGroupID() != null) {
                            errorMessage += " actionGroupID=" + locationDocDetailList.get(i).getActionGroup().getActionGroupID();
                        }
                        if (locationDocDetailList.get(i).getActionGroup().getName() != null) {
                            errorMessage += " name=" + locationDocDetailList.get(i).getActionGroup().getName();
                        }
                        errorMessage += " dla kontrahneta o companyID=" + locationDocDetailList.get(i).getCompany().getCompanyID();
                        if (locationDocDetailList.get(i).getCompany().getShortName() != null) {
                            errorMessage += " shortName=" + locationDocDetailList.get(i).getCompany().getShortName();
                        }
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(), "actionGroup.actionGroupID", errorMessage, ""));
                    }
                }
            }
        }
        return returnDBIntegrityList;

    }

    /**
     * Resolves or defaults each record's company. It runs first in verifyIntegrity, so later
     * checks see the resolved companyID.
     */
    private List<ReturnDBIntegrityDomain> verifyCompany(List<LocationDocDetailDomain> locationDocDetailList) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        for (int i = 0; i < locationDocDetailList.size(); i++) {
            if (locationDocDetailList.get(i).getRecordState() == RecordState.rsInsert) {
                if (locationDocDetailList.get(i).getCompany() != null) {
                    if (locationDocDetailList.get(i).getCompany().getCompanyID() == null) {
                        // On insert, a company with neither ID nor shortName passes with no error
                        // and a null ID.
                        if (locationDocDetailList.get(i).getCompany().getShortName() != null) {
                            String queryCompany = "SELECT id from company where short_name ilike ?";
                            try {
                                locationDocDetailList.get(i).getCompany().setCompanyID(jdbcTemplate.queryForObject(queryCompany, Integer.class, locationDocDetailList.get(i).getCompany().getShortName()));
                            } catch (DataAccessException dae) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(), "company.shortName", "Nie istnieje firma o skróconej nazwie" + " shortName=" + locationDocDetailList.get(i).getCompany().getShortName(), ""));
                            }
                        }
                    } else if (locationDocDetailList.get(i).getCompany().getCompanyID() < 0) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(), "company.companyID", "Niepoprawny identyfikator companyID=" + locationDocDetailList.get(i).getCompany().getCompanyID(), "Dozwolone wartości większe od zera"));
                    }
                } else {
                    // No company given: default to the licence owner's company
                    String queryCompany = "SELECT company.id FROM company WHERE meta_setting_id=(SELECT MIN(meta_setting_id) FROM company)";
                    CompanyDictDomain company = new CompanyDictDomain();
                    try {
                        company.setCompanyID(jdbcTemplate.queryForObject(queryCompany, Integer.class));
                    } catch (DataAccessException dae) {
                        // The company object is still attached after a failed lookup, so later
                        // checks see a non-null company with a null ID.
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(), "company", "Błąd na bazie dotyczący właściciela licencji berberisa", ""));
                    }
                    locationDocDetailList.get(i).setCompany(company);
                }
            } else if (locationDocDetailList.get(i).getRecordState() == RecordState.rsUpdate) {
                if (locationDocDetailList.get(i).getCompany() != null) {
                    // Changing the company on update requires an action group in the same request,
                    // since the stored group may belong to the previous company.
                    if (locationDocDetailList.get(i).getActionGroup() == null) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(), "actionGroup", "Podczas edycji kontrahenta wymagane jest wybranie sprawy", ""));
                    }

                    // A shortName on update always replaces any companyID sent with it. A company
                    // given only by ID is not checked here.
                    if (locationDocDetailList.get(i).getCompany().getShortName() != null) {
                        String queryCompany = "SELECT id from company where short_name ilike ?";
                        try {
                            locationDocDetailList.get(i).getCompany().setCompanyID(jdbcTemplate.queryForObject(queryCompany, Integer.class, locationDocDetailList.get(i).getCompany().getShortName()));
                        } catch (DataAccessException dae) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(), "company.shortName", "Nie istnieje firma o skróconej nazwie" + " shortName=" + locationDocDetailList.get(i).getCompany().getShortName(), ""));
                        }
                    }
                }
            }
        }
        return returnDBIntegrityList;
    }

    /**
     * Resolves each record's document type to an ID in place and returns one entry per problem,
     * keyed by the record's old ID; an empty input list gives an empty result.
     */
    private List<ReturnDBIntegrityDomain> verifyLocationDocType(List<LocationDocDetailDomain> locationDocDetailList){

        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();

        for (int i=0; i<locationDocDetailList.size(); i++){
            // Only records in the insert or update state are checked; records in any other state
            // pass through with no entry.
            if (locationDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert){

                if (locationDocDetailList.get(i).getLocationDocType() != null){
                    // On insert the type must be given by ID, name or status; an ID of zero is
                    // neither null nor negative, so it passes with no lookup or error.
                    if (locationDocDetailList.get(i).getLocationDocType().getLocationDocumentTypeID() == null){

                        // Name is tried before status, so when both are set the status is ignored.
                        if (locationDocDetailList.get(i).getLocationDocType().getName() != null){

                            String queryDocType = "SELECT id from location_document_type where name ilike ?";

                            try {

                                // queryForObject throws when zero or more than one row matches, so
                                // an unknown name and a name matching several types (ilike ignores
                                // case and honours % and _ wildcards) both end in the same "does
                                // not exist" entry.
                                locationDocDetailList.get(i).getLocationDocType().setLocationDocumentTypeID(jdbcTemplate.queryForObject(queryDocType, Integer.class,
                                        locationDocDetailList.get(i).getLocationDocType().getName()));

                            }catch (DataAccessException e) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(),
                                        "locationDocType.name", "Nie istnieje typ dokumentu z name=" +
                                        locationDocDetailList.get(i).getLocationDocType().getName(), ""));
                            }
                        }
                        else if (locationDocDetailList.get(i).getLocationDocType().getStatus() != null){
                            // The status value is joined into the SQL text instead of being bound
                            // as a parameter like the name lookup above.
                            String queryDocType = "SELECT id from location_document_type where status=" +
                                                  locationDocDetailList.get(i).getLocationDocType().getStatus();
                            try {

                                locationDocDetailList.get(i).getLocationDocType().setLocationDocumentTypeID(jdbcTemplate.queryForObject(queryDocType, Integer.class));

                            }catch (DataAccessException e) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(),
                                        "locationDocType.status", "Nie istnieje typ dokumentu ze status=" +
                                        locationDocDetailList.get(i).getLocationDocType().getStatus(), ""));
                            }
                        }
                        else {
                                // Neither ID, name nor status was given on insert, so the record
                                // cannot be tied to a type.
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(),
                                    "locationDocType", "Musi być podane jedno z pól: locationDocumentTypeID, name, status", ""));
                        }

                    }
                    else if (locationDocDetailList.get(i).getLocationDocType().getLocationDocumentTypeID() < 0){
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(),
                                "locationDocType.locationDocumentTypeID", "Niepoprawny identyfikator locationDocumentTypeID=" +
                                locationDocDetailList.get(i).getLocationDocType().getLocationDocumentTypeID(),
                                "Dozwolone wartości większe od zera"));
                    }
                }
                else {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(),
                            "locationDocType", "Obiekt jest wymagany", ""));
                }
            }

            else if (locationDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate){

                // On update a missing type object is allowed and means the type is left as it is;
                // an ID alone is also left unchecked, and a name or status, when set, overwrites
                // any ID already present.
                if (locationDocDetailList.get(i).getLocationDocType() != null){

                            if (locationDocDetailList.get(i).getLocationDocType().getName() != null){

                                String queryDocType = "SELECT id from location_document_type where name ilike ?";

                                try {

                                    locationDocDetailList.get(i).getLocationDocType().setLocationDocumentTypeID(jdbcTemplate.queryForObject(queryDocType, Integer.class,
                                            locationDocDetailList.get(i).getLocationDocType().getName()));

                                }catch (DataAccessException e) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(),
                                            "locationDocType.name", "Nie istnieje typ dokumentu z name=" +
                                            locationDocDetailList.get(i).getLocationDocType().getName(), ""));
                                }

                            }else if (locationDocDetailList.get(i).getLocationDocType().getStatus() != null){
                               String queryDocType = "SELECT id from location_document_type where status=" +
                                                      locationDocDetailList.get(i).getLocationDocType().getStatus();
                                try {

                                    locationDocDetailList.get(i).getLocationDocType().setLocationDocumentTypeID(jdbcTemplate.queryForObject(queryDocType, Integer.class));

                                }catch (DataAccessException e) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(),
                                            "locationDocType.status", "Nie istnieje typ dokumentu ze status=" +
                                            locationDocDetailList.get(i).getLocationDocType().getStatus(), ""));
                                }
                            }
                }
            }
        }

        return returnDBIntegrityList;
    }

    /**
     * Resolves each record's progress to a full dictionary entry in place and returns one entry
     * per problem, keyed by the record's old ID.
     */
    private List<ReturnDBIntegrityDomain> verifyProgress(List<LocationDocDetailDomain> locationDocDetailList){

        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();

        for (int i=0; i<locationDocDetailList.size(); i++) {
            if (locationDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
                if (locationDocDetailList.get(i).getProgress() != null) {
                    // On insert a null ID falls back to name, then status; if both are null as
                    // well, no lookup and no error happen and the given object is kept.
                    if (locationDocDetailList.get(i).getProgress().getProgressID() == null) {
                        if (locationDocDetailList.get(i).getProgress().getName() != null) {

                            // Only the first match is used when several progress entries share a
                            // name; the given object is replaced, not merged, so any other fields
                            // set by the caller are lost.
                            List<ProgressDictDomain> progressList = progressDictDB.getByName(locationDocDetailList.get(i).getProgress().getName());
                            if (!progressList.isEmpty()) {
                                locationDocDetailList.get(i).setProgress(progressList.get(0));
                            } else {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(),
                                        "progress.name", "Nie istnieje status zdarzenia z name=" +
                                        locationDocDetailList.get(i).getProgress().getName(), ""));
                            }
                        } else if (locationDocDetailList.get(i).getProgress().getStatus() != null) {

                            List<ProgressDictDomain> progressList = progressDictDB.getByStatus(locationDocDetailList.get(i).getProgress().getStatus());
                            if (!progressList.isEmpty()) {
                                locationDocDetailList.get(i).setProgress(progressList.get(0));
                            } else {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(),
                                        "progress.status", "Nie istnieje status zdarzenia status=" +
                                        locationDocDetailList.get(i).getProgress().getStatus(), ""));
                            }
                        }
                    }
                    else if (locationDocDetailList.get(i).getProgress().getProgressID() < 0) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(),
                                "progress.progressID", "Niepoprawny identyfikator progressID=" +
                                locationDocDetailList.get(i).getProgress().getProgressID(), "Dozwolone wartości większe od zera"));
                    }
                    else if (locationDocDetailList.get(i).getProgress().getProgressID() > 0){
                        List<ProgressDictDomain> progressList = progressDictDB.getByID(locationDocDetailList.get(i).getProgress().getProgressID());
                        if (!progressList.isEmpty()){
                            locationDocDetailList.get(i).setProgress(progressList.get(0));
                        }
                        else {
                            // The field is reported as "progress.name" even though the lookup was
                            // by ID.
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(),
                                    "progress.name", "Nie istnieje status zdarzenia o id=" +
                                    locationDocDetailList.get(i).getProgress().getProgressID(), ""));
                        }
                    }
                }
                else {
                    // no progress given: default to action_progress.status=8
                    List<ProgressDictDomain> progressList = progressDictDB.getByStatus(8);
                    if (!progressList.isEmpty()){
                        locationDocDetailList.get(i).setProgress(progressList.get(0));
                    }
                    else {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(),
                                "progress", "Błąd na bazie dotyczący action_progress.status=8", ""));
                    }
                }
            }

            else if (locationDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate){

                if (locationDocDetailList.get(i).getProgress() != null){

                    // On update the order is ID, then name, then status, which differs from
                    // insert, where name and status are only looked at when the ID is null.
                    if (locationDocDetailList.get(i).getProgress().getProgressID() != null){

                        List<ProgressDictDomain> progressList = progressDictDB.getByID(locationDocDetailList.get(i).getProgress().getProgressID());
                        if (!progressList.isEmpty()){
                            locationDocDetailList.get(i).setProgress(progressList.get(0));
                        }
                        else {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(),
                                    "progress.name", "Nie istnieje status zdarzenia o id=" +
                                    locationDocDetailList.get(i).getProgress().getProgressID(), ""));
                        }
                    }
                    else if (locationDocDetailList.get(i).getProgress().getName() != null){

                        List<ProgressDictDomain> progressList = progressDictDB.getByName(locationDocDetailList.get(i).getProgress().getName());
                        if (!progressList.isEmpty()){
                            locationDocDetailList.get(i).setProgress(progressList.get(0));
                        }
                        else {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(),
                                    "progress.name", "Nie istnieje status zdarzenia z name=" +
                                    locationDocDetailList.get(i).getProgress().getName(), ""));
                        }
                    }
                    else if (locationDocDetailList.get(i).getProgress().getStatus() != null){

                        List<ProgressDictDomain> progressList = progressDictDB.getByStatus(locationDocDetailList.get(i).getProgress().getStatus());
                        if (!progressList.isEmpty()){
                            locationDocDetailList.get(i).setProgress(progressList.get(0));
                        }
                        else {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(),
                                    "progress.status", "Nie istnieje status zdarzenia status=" +
                                    locationDocDetailList.get(i).getProgress().getStatus(), ""));
                        }

                        // This runs after the status lookup above has already replaced the
                        // progress object, so it reads the status of the replaced object; a
                        // failure here adds a second entry for the same record on top of any from
                        // the lookup.
                        String queryProgress = "SELECT id from action_progress where status=" +
                                               locationDocDetailList.get(i).getProgress().getStatus();
                        try {
                            locationDocDetailList.get(i).getProgress().setProgressID(jdbcTemplate.queryForObject(queryProgress, Integer.class));
                        }
                        catch (DataAccessException e){
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(),
                                    "progress.status", "Nie istnieje status zdarzenia status=" +
                                    locationDocDetailList.get(i).getProgress().getStatus(), ""));
                        }
                    }
                }
            }
        }

        return returnDBIntegrityList;
    }

    /**
     * Resolves references of the document positions from the database and collects
     * integrity errors for inserted and updated rows.
     */
    private List<ReturnDBIntegrityDomain> verifyPositions(List<LocationDocDetailDomain> locationDocDetailList) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        for (int i = 0; i < locationDocDetailList.size(); i++) {
            // Only rsInsert and rsUpdate records are checked. Any other record state adds nothing
            // to the result.
            if (locationDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
                //Pozycje
                if (locationDocDetailList.get(i).getPosition() != null && !locationDocDetailList.get(i).getPosition().isEmpty()) {
                    //Dla kazdej pozycji
                    for (int j = 0; j < locationDocDetailList.get(i).getPosition().size(); j++) {
                        //productTypeID
                        if (locationDocDetailList.get(i).getPosition().get(j).getProductTypeID() == null) {
                            //Sprawdzam czy jest productTypeCode
                            if (locationDocDetailList.get(i).getPosition().get(j).getProductTypeCode() != null) {
                                // queryForObject needs exactly one row, so both an unknown code
                                // and a code shared by two product types land in the catch and are
                                // reported as a missing product. ilike matches without regard to
                                // case, and % or _ inside the code act as wildcards.
                                String queryProductType = "SELECT id from product_type where barcode ilike ?";
                                try {
                                    locationDocDetailList.get(i).getPosition().get(j)
                                            .setProductTypeID(jdbcTemplate.queryForObject(queryProductType, Integer.class,
                                                    locationDocDetailList.get(i).getPosition().get(j).getProductTypeCode()));
                                } catch (DataAccessException e) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain((locationDocDetailList.
                                            get(i).getPosition().get(j)).getLocationPositionID(), "position.productTypeCode",
                                            "Nie istnieje towar o kodzie productTypeCode=" + (locationDocDetailList.get(i).
                                                    getPosition().get(j)).getProductTypeCode(), ""));
                                }
                            } else { //Nie ma productTypeCode to sprawdzam czy jest productTypeBarcode
                                if (locationDocDetailList.get(i).getPosition().get(j).getProductTypeBarcode() != null) {
                                    // barcode2 may match several product types, and queryForObject
                                    // fails on more than one row, so ORDER BY ID LIMIT 1 picks the
                                    // lowest id instead of turning a duplicate barcode into an
                                    // error.
                                    String queryProductType = "SELECT id from product_type where barcode2 ilike ? ORDER BY ID LIMIT 1";
                                    try {
                                        locationDocDetailList.get(i).getPosition().get(j)
                                                .setProductTypeID(jdbcTemplate.queryForObject(queryProductType, Integer.class,
                                                        locationDocDetailList.get(i).getPosition().get(j).getProductTypeBarcode()));
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain((locationDocDetailList.
                                                get(i).getPosition().get(j)).getLocationPositionID(), "position.productTypeBarcode",
                                                "Nie istnieje towar o kodzie productTypeBarcode=" + (locationDocDetailList.get(i).
                                                        getPosition().get(j)).getProductTypeBarcode(), ""));
                                    }
                                } else { //Jest to blad, pole wymagane
                                    // At least one of productTypeID, productTypeCode or
                                    // productTypeBarcode must identify the product. The code takes
                                    // precedence over the barcode.
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain((locationDocDetailList.get(i).
                                            getPosition().get(j)).getLocationPositionID(), "position.productType",
                                            "Musi być podane przynajmniej jedno z pól: productTypeID, productTypeCode, productTypeBarcode", ""));
                                }
                            }
                        }
                        //Quantity
                        if (locationDocDetailList.get(i).getPosition().get(j).getQuantity() == null) {
                            // The quantity error is recorded even when the product could not be
                            // resolved, so one position can report several errors.
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain((locationDocDetailList.get(i).
                                    getPosition().get(j)).getLocationPositionID(), "position.quantity", "Pole jest wymagane", ""));
                        }
                        //Sprawdzanie czy jest towar instancyjny i czy wymagana jest instancja
                        if (locationDocDetailList.get(i).getPosition().get(j).getProductTypeID() != null) {
                            String queryIsInstance = "SELECT instance from product_type where id=" + locationDocDetailList.get(i).getPosition().get(j).getProductTypeID();
                            // queryForObject throws a DataAccessException when product_type has no
                            // row for this id; with no try around it, that exception leaves the
                            // method and the errors collected so far are not returned. The
                            // instance column is unboxed through equals below, so a NULL value
                            // there would fail at isInstance.equals.
                            Integer isInstance = jdbcTemplate.queryForObject(queryIsInstance, Integer.class);
                            //Ustawienie pola do oprocesowania dalej, czy objects czy wczesniej mapowane
                            if (isInstance.equals(-1)) {
                                locationDocDetailList.get(i).getPosition().get(j).setInstanceSpecimenLot(-1);
                            } else if (isInstance.equals(-2)) {
                                locationDocDetailList.get(i).getPosition().get(j).setInstanceSpecimenLot(-2);
                            } else {
                                locationDocDetailList.get(i).getPosition().get(j).setInstanceSpecimenLot(0);
                            }
                            //Jesli jest instancja albo partia
                            if (isInstance.equals(-1) || isInstance.equals(-2)) {
                                //to trzeba sprawdzic czy jest tablica jsonERP - Instance
                                if (locationDocDetailList.get(i).getPosition().get(j).getInstance() != null && !locationDocDetailList.get(i).getPosition().get(j).getInstance().isEmpty()) {
                                    // The instance quantities are summed here and must equal the
                                    // position quantity. For flag -1 only entries equal to 1 are
                                    // added, so entries 1, 1, 2 against a position quantity of 3
                                    // give a sum of 2: one error for the 2, and one for the
                                    // mismatch.
                                    BigDecimal sumQuantityInstance = new BigDecimal(0);
                                    for (int k = 0; k < locationDocDetailList.get(i).getPosition().get(j).getInstance().size(); k++) {
                                        //productInstanceID
                                        if (((locationDocDetailList.get(i).getPosition().get(j))
                                                .getInstance().get(k)).getProductInstanceID() == null) {
                                            //Sprawdzam czy jest serialNr
                                            if (((locationDocDetailList.get(i).
                                                    getPosition().get(j)).getInstance().get(k)).getSerialNr() == null) {
                                                // The error is keyed by the position id, not the
                                                // instance entry, so several bad entries in one
                                                // position share that id.
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain((locationDocDetailList.
                                                        get(i).getPosition().get(j)).getLocationPositionID(), "position.instance",
                                                        "Wymagane jest jedno z pól: productInstanceID, serialNr", ""));
                                            }
                                        } else { //productInstanceID istnieje => pobieranie serialNr
                                            String querySerailNr = "SELECT code from product_instance where id=" + ((locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID();
                                            try {
                                                ((locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).setSerialNr(jdbcTemplate.queryForObject(querySerailNr, String.class));
                                            } catch (DataAccessException e) {
                                                // A failed serial number lookup is recorded, and the
                                                // quantity of that entry is still counted below.
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID(), "position.instance.productInstanceID", "Nie istnieje instancja o identyfikatorze id=" + ((locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID(), ""));
                                            }
                                        }
                                        //Quantity
                                        if (((locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity() != null) {
                                            // compareTo is used instead of equals so that 1, 1.0
                                            // and 1.00 all count as one; BigDecimal.equals would
                                            // also compare the scale.
                                            if (isInstance.equals(-1)) { //Instancja => quantity musi byc rowne 1
                                                if (((locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity().compareTo(new BigDecimal(1)) != 0) {
                                                    // The message carries the serialNr. It may be null
                                                    // when the entry gave neither an ID nor a lookup
                                                    // result.
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID(), "instance.quantity", "Niedozwolona ilosc egzemplarza=" + ((locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr(), ""));
                                                } else { // jezeli jest to rowne 1 to dodaje
                                                    sumQuantityInstance = sumQuantityInstance.add(((locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity());
                                                }
                                            }
                                            // For flag -2 any non-null quantity is added,
                                            // including zero or negative values. Only the total is
                                            // checked.
                                            if (isInstance.equals(-2)) { //Partia
                                                sumQuantityInstance = sumQuantityInstance.add(((locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity());
                                            }
                                        } else { //quantity jest wymagane jako pole
                                            // A null instance quantity is reported and contributes
                                            // nothing to the sum. That usually also triggers the
                                            // mismatch error below.
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID(), "position.instance.quantity", "Pole jest wymagane", ""));
                                        }
                                    }
                                    //Porownywanie quantity ze "sklejka" ilosci z egzemplarzy
                                    if (locationDocDetailList.get(i).getPosition().get(j).getQuantity() != null
                                            && sumQuantityInstance.compareTo(locationDocDetailList.get(i).getPosition().get(j).getQuantity()) != 0) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID(), "position.quantity", "Ilość towaru na pozycji nie jest równa sumie towarów na egzemplarzach", ""));
                                    }
                                }
                            }
                        }
                        //placeFrom
                        if (locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom() != null) {
                            //for by przejsc przez liste
                            for (int k = 0; k < locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().size(); k++) {
                                //locationPlaceSocketID
                                if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceSocketID() == null) {
                                    //Jesli to jest null nalezy sprawdzic czy istnieje locationPlaceSocketBarcode
                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceSocketBarcode() != null) {
                                        // Socket barcodes must match exactly one
                                        // location_place_socket row. Zero or several matches both
                                        // end in the catch.
                                        String querySocket = "SELECT id from location_place_socket where barcode ilike ?";
                                        try {
                                            ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).setLocationPlaceSocketID(jdbcTemplate.queryForObject(querySocket, Integer.class, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceSocketBarcode()));
                                        } catch (DataAccessException e) {
                                            // Place errors are keyed by locationPlaceID, while
                                            // position errors use locationPositionID.
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "position.placeFrom.locationPlaceSocketBarcode", "Nie istnieje gniazdo magazynowe o kodzie barcode=" + ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceSocketBarcode(), ""));
                                        }
                                    } else { //Sprawdzenie nie przeszlo i nie podano gniazda
                                        // Each place needs either a socket ID or a barcode to
                                        // resolve one from.
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "position.placeFrom", "Musi być podane jedno z pól: locationPlaceSocketID, locationPlaceSocketBarcode", ""));
                                    }
                                }
                                //quantity
                                if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getQuantity() != null) {
                                    // getInstanceSpecimenLot is unboxed through equals. It is only
                                    // set when productTypeID resolved above, so when the product
                                    // lookup failed this line relies on the field already holding
                                    // a value.
                                    if (locationDocDetailList.get(i).getPosition().get(j).getInstanceSpecimenLot().equals(-1)) {
                                        //Jesli jest egzemplarz to ilosc musi byc = 1
                                        if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getQuantity().compareTo(new BigDecimal(1)) != 0) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "position.placeFrom.quantity", "Towar jest egzemplarzem więc quantity powinno być równe 1", ""));
                                        }
                                    }
                                } else { //Jest to blad i więc wyrzucam blad, poniewaz quantity jest polem wymagane w JsonERP
                                    // A place in placeFrom or placeOut must carry a quantity for
                                    // every flag value, not only for -1 and -2.
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "position.placeFrom.quantity", "Pole wymagane", ""));
                                }
                                //productInstanceID => serialNr
                                //Jesli to jest obiekt instancyjny lub instWithPartySpecimen
                                if (locationDocDetailList.get(i).getPosition().get(j).getInstanceSpecimenLot().equals(-1) ||
                                        locationDocDetailList.get(i).getPosition().get(j).getInstanceSpecimenLot().equals(-2)) {
                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductInstanceID() == null) {
                                        //Sprawdzenie czy jest serialNr
                                        if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getSerialNr() == null) {
                                            //Oba sa nullem
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "position.placeFrom", "Wymagane jest jedno z pól: productInstanceID, serialNr", ""));
                                        }
                                    } else { //productInstanceID podane => pobieram serialNr z bazy
                                        // This lookup has no catch, unlike the one on the instance
                                        // list. An unknown productInstanceID throws out of the
                                        // method instead of being added to the error list.
                                        String querySerialNr = "SELECT code from product_instance where id=" + ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductInstanceID();
                                        ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).setSerialNr(jdbcTemplate.queryForObject(querySerialNr, String.class));
                                    }
                                }
                                //locationPackage
                                if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPackage() != null && ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPackage().equals(-1)) {
                                    //Pole locationPackage jest wymagane i w ogole nie zdefiniowane
                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPackageID() == null) {
                                        //I nie ma tego w JsonERP to trzeba je wygenerowac
                                        if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPackageBarcode() != null) {
                                            // First the package is looked up by barcode. It is
                                            // created only when that lookup throws, which covers
                                            // both no match and several matches.
                                            try {
                                                ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).setLocationPackageID(jdbcTemplate.queryForObject("SELECT id from location_package where barcode ilike ?", Integer.class, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPackageBarcode()));
                                            } catch (DataAccessException e) {
                                                //Jesli istnieje productPackageName do pobranie z productPackage
                                                if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductPackageName() != null) {
                                                    // Package names are matched with ilike as well, so
                                                    // the name must identify exactly one product_package
                                                    // row.
                                                    String queryProductPackageID = "SELECT id from product_package where name ilike ?";
                                                    try {
                                                        ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).setProductPackageID(jdbcTemplate.queryForObject(queryProductPackageID, Integer.class, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductPackageName()));
                                                    } catch (DataAccessException e1) {
                                                        //blad productPackageName
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "placeFrom.productPackageName", OutputExitCodeLocation.error5003(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductPackageName())));
                                                    }
                                                } else { //blad locationPackageBarcode
                                                    // This is reported when the barcode is unknown and
                                                    // no productPackageName was sent to create a package
                                                    // from.
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "placeFrom.productPackageName", OutputExitCodeLocation.error5004()));
                                                }
                                                //product_package_id nie może być null
                                                if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductPackageID() != null) {
                                                    //insert ustawiam locationPackage.ID
                                                    Integer locationPackageID = jdbcTemplate.queryForObject("select nextval from cast(nextval('location_package_id_seq') as integer)", Integer.class);
                                                    String insertLocationPackage = "INSERT INTO location_package(id,barcode, product_package_id) VALUES(?,?,?)";
                                                    // This insert happens during verification. Whether
                                                    // it is undone when the caller rejects the document
                                                    // depends on the surrounding transaction.
                                                    jdbcTemplate.update(insertLocationPackage, locationPackageID, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPackageBarcode(), ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductPackageID());
                                                    ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).setLocationPackageID(locationPackageID);
                                                }
                                            }
                                        } else {
                                            // The package must be created, yet there is neither an
                                            // ID nor a barcode to find or create it with.
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "placeFrom.locationPackage", OutputExitCodeLocation.error5005()));
                                        }
                                    }
                                }
                            }
                        }
                        //placeTo
                        if (locationDocDetailList.get(i).getPosition().get(j).getPlaceTo() != null) {
                            // placeTo has no quantity check. In this branch only placeFrom and
                            // placeOut require a quantity and enforce 1 for flag -1.
                            for (int k = 0; k < locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().size(); k++) {
                                //locationPlaceSocketID
                                if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceSocketID() == null) {
                                    //Jesli to jest null nalezy sprawdzic czy istnieje locationPlaceSocketBarcode
                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceSocketBarcode() != null) {
                                        String querySocket = "SELECT id from location_place_socket where barcode ilike ?";
                                        try {
                                            ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).setLocationPlaceSocketID(jdbcTemplate.queryForObject(querySocket, Integer.class, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceSocketBarcode()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID(), "position.placeTo.locationPlaceSocketBarcode", "Nie istnieje gniazdo magazynowe o kodzie barcode=" + ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceSocketBarcode(), ""));
                                        }
                                    } else { //Sprawdzenie nie przeszlo i nie podano gniazda
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID(), "position.placeTo", "Musi być podane jedno z pól: locationPlaceSocketID, locationPlaceSocketBarcode", ""));
                                    }
                                }
                                //productInstanceID => serialNr
                                //Jesli to jest obiekt instancyjny lub instWithPartySpecimen
                                if (locationDocDetailList.get(i).getPosition().get(j).getInstanceSpecimenLot().equals(-1) ||
                                        locationDocDetailList.get(i).getPosition().get(j).getInstanceSpecimenLot().equals(-2)) {
                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductInstanceID() == null) {
                                        //Sprawdzenie czy jest serialNr
                                        if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getSerialNr() == null) {
                                            //Oba sa nullem
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID(), "position.placeTo", "Wymagane jest jedno z pól: productInstanceID, serialNr", ""));
                                        }
                                    } else { //productInstanceID podane => pobieram serialNr z bazy
                                        String querySerialNr = "SELECT code from product_instance where id=" + ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductInstanceID();
                                        ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).setSerialNr(jdbcTemplate.queryForObject(querySerialNr, String.class));
                                    }
                                }
                                //locationPackage
                                if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPackage() != null && ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPackage().equals(-1)) {
                                    //Pole locationPackage jest wymagane i w ogole nie zdefiniowane
                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPackageID() == null) {
                                        //I nie ma tego w JsonERP to trzeba je wygenerowac
                                        if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPackageBarcode() != null) {
                                            try {
                                                ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).setLocationPackageID(jdbcTemplate.queryForObject("SELECT id from location_package where barcode ilike ?", Integer.class, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPackageBarcode()));
                                            } catch (DataAccessException e) {
                                                //Jesli istnieje productPackageName do pobranie z productPackage
                                                if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductPackageName() != null) {
                                                    String queryProductPackageID = "SELECT id from product_package where name ilike ?";
                                                    try {
                                                        ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).setProductPackageID(jdbcTemplate.queryForObject(queryProductPackageID, Integer.class, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductPackageName()));
                                                    } catch (DataAccessException e1) {
                                                        //blad productPackageName
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID(), "placeTo.productPackageName", OutputExitCodeLocation.error5003(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductPackageName())));
                                                    }
                                                } else { //blad locationPackageBarcode
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID(), "placeTo.productPackageName", OutputExitCodeLocation.error5004()));
                                                }
                                                //product_package_id nie może być null
                                                if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductPackageID() != null) {
                                                    //insert ustawiam locationPackage.ID
                                                    Integer locationPackageID = jdbcTemplate.queryForObject("select nextval from cast(nextval('location_package_id_seq') as integer)", Integer.class);
                                                    String insertLocationPackage = "INSERT INTO location_package(id,barcode, product_package_id) VALUES(?,?,?)";
                                                    jdbcTemplate.update(insertLocationPackage, locationPackageID, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPackageBarcode(), ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductPackageID());
                                                    ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).setLocationPackageID(locationPackageID);
                                                }
                                            }
                                        } else {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID(), "placeTo.locationPackage", OutputExitCodeLocation.error5005()));
                                        }
                                    }
                                }
                            }
                        }
                        //placeOut
                        if (locationDocDetailList.get(i).getPosition().get(j).getPlaceOut() != null) {
                            // placeOut is checked exactly like placeFrom, including the quantity
                            // rule.
                            for (int k = 0; k < locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().size(); k++) {
                                //locationPlaceSocketID
                                if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceSocketID() == null) {
                                    //Jesli to jest null nalezy sprawdzic czy istnieje locationPlaceSocketBarcode
                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceSocketBarcode() != null) {
                                        String querySocket = "SELECT id from location_place_socket where barcode ilike ?";
                                        try {
                                            ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).setLocationPlaceSocketID(jdbcTemplate.queryForObject(querySocket, Integer.class, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceSocketBarcode()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceID(), "position.placeOut.locationPlaceSocketBarcode", "Nie istnieje gniazdo magazynowe o kodzie barcode=" + ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceSocketBarcode(), ""));
                                        }
                                    } else { //Sprawdzenie nie przeszlo i nie podano gniazda
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceID(), "position.placeOut", "Musi być podane jedno z pól: locationPlaceSocketID, locationPlaceSocketBarcode", ""));
                                    }
                                }
                                //quantity
                                if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getQuantity() != null) {
                                    if (locationDocDetailList.get(i).getPosition().get(j).getInstanceSpecimenLot().equals(-1)) {
                                        //Jesli jest egzemplarz to ilosc musi byc = 1
                                        if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getQuantity().compareTo(new BigDecimal(1)) != 0) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceID(), "position.placeOut.quantity", "Towar jest egzemplarzem więc quantity powinno być równe 1", ""));
                                        }
                                    }
                                } else { //Jest to blad i więc wyrzucam blad, poniewaz quantity jest polem wymagane w JsonERP
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceID(), "position.placeOut.quantity", "Pole wymagane", ""));
                                }
                                //productInstanceID => serialNr
                                //Jesli to jest obiekt instancyjny lub instWithPartySpecimen
                                if (locationDocDetailList.get(i).getPosition().get(j).getInstanceSpecimenLot().equals(-1) ||
                                        locationDocDetailList.get(i).getPosition().get(j).getInstanceSpecimenLot().equals(-2)) {
                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getProductInstanceID() == null) {
                                        //Sprawdzenie czy jest serialNr
                                        if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getSerialNr() == null) {
                                            //Oba sa nullem
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceID(), "position.placeOut", "Wymagane jest jedno z pól: productInstanceID, serialNr", ""));
                                        }
                                    } else { //productInstanceID podane => pobieram serialNr z bazy
                                        String querySerialNr = "SELECT code from product_instance where id=" + ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getProductInstanceID();
                                        ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).setSerialNr(jdbcTemplate.queryForObject(querySerialNr, String.class));
                                    }
                                }
                                //locationPackage
                                if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPackage() != null && ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPackage().equals(-1)) {
                                    //Pole locationPackage jest wymagane i w ogole nie zdefiniowane
                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPackageID() == null) {
                                        //I nie ma tego w JsonERP to trzeba je wygenerowac
                                        if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPackageBarcode() != null) {
                                            try {
                                                ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).setLocationPackageID(jdbcTemplate.queryForObject("SELECT id from location_package where barcode ilike ?", Integer.class, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPackageBarcode()));

                                            } catch (DataAccessException e) {
                                                //Jesli istnieje productPackageName do pobranie z productPackage
                                                if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getProductPackageName() != null) {
                                                    String queryProductPackageID = "SELECT id from product_package where name ilike ?";
                                                    try {
                                                        ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).setProductPackageID(jdbcTemplate.queryForObject(queryProductPackageID, Integer.class, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getProductPackageName()));
                                                    } catch (DataAccessException e1) {
                                                        //blad productPackageName
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceID(), "placeOut.productPackageName", OutputExitCodeLocation.error5003(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getProductPackageName())));
                                                    }
                                                } else { //blad locationPackageBarcode
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceID(), "placeOut.productPackageName", OutputExitCodeLocation.error5004()));
                                                }
                                                //product_package_id nie może być null
                                                if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getProductPackageID() != null) {
                                                    //insert ustawiam locationPackage.ID
                                                    Integer locationPackageID = jdbcTemplate.queryForObject("select nextval from cast(nextval('location_package_id_seq') as integer)", Integer.class);
                                                    String insertLocationPackage = "INSERT INTO location_package(id,barcode, product_package_id) VALUES(?,?,?)";
                                                    jdbcTemplate.update(insertLocationPackage, locationPackageID, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPackageBarcode(), ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getProductPackageID());
                                                    ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).setLocationPackageID(locationPackageID);
                                                }
                                            }
                                        } else {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceID(), "placeOut.locationPackage", OutputExitCodeLocation.error5005()));
                                        }
                                    }
                                }
                            }
                        }
                        //placeIn
                        if (locationDocDetailList.get(i).getPosition().get(j).getPlaceIn() != null) {
                            // placeIn, like placeTo, is checked for socket, serial number and
                            // package, but not for quantity.
                            for (int k = 0; k < locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().size(); k++) {
                                //locationPlaceSocketID
                                if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceSocketID() == null) {
                                    //Jesli to jest null nalezy sprawdzic czy istnieje locationPlaceSocketBarcode
                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceSocketBarcode() != null) {
                                        String querySocket = "SELECT id from location_place_socket where barcode ilike ?";
                                        try {
                                            ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).setLocationPlaceSocketID(jdbcTemplate.queryForObject(querySocket, Integer.class, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceSocketBarcode()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceID(), "position.placeIn.locationPlaceSocketBarcode", "Nie istnieje gniazdo magazynowe o kodzie barcode=" + ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceSocketBarcode(), ""));
                                        }
                                    } else { //Sprawdzenie nie przeszlo i nie podano gniazda
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceID(), "position.placeIn", "Musi być podane jedno z pól: locationPlaceSocketID, locationPlaceSocketBarcode", ""));
                                    }
                                }
                                //productInstanceID => serialNr
                                //Jesli to jest obiekt instancyjny lub instWithPartySpecimen
                                if (locationDocDetailList.get(i).getPosition().get(j).getInstanceSpecimenLot().equals(-1) ||
                                        locationDocDetailList.get(i).getPosition().get(j).getInstanceSpecimenLot().equals(-2)) {
                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getProductInstanceID() == null) {
                                        //Sprawdzenie czy jest serialNr
                                        if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getSerialNr() == null) {
                                            //Oba sa nullem
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceID(), "position.placeIn", "Wymagane jest jedno z pól: productInstanceID, serialNr", ""));
                                        }
                                    } else { //productInstanceID podane => pobieram serialNr z bazy
                                        String querySerialNr = "SELECT code from product_instance where id=" + ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getProductInstanceID();
                                        ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).setSerialNr(jdbcTemplate.queryForObject(querySerialNr, String.class));
                                    }
                                }
                                //locationPackage
                                if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPackage() != null && ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPackage().equals(-1)) {
                                    //Pole locationPackage jest wymagane i w ogole nie zdefiniowane
                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPackageID() == null) {
                                        //I nie ma tego w JsonERP to trzeba je wygenerowac
                                        if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPackageBarcode() != null) {
                                            try {
                                                ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).setLocationPackageID(jdbcTemplate.queryForObject("SELECT id from location_package where barcode ilike ?", Integer.class, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPackageBarcode()));
                                            } catch (DataAccessException e) {
                                                //Jesli istnieje productPackageName do pobranie z productPackage
                                                if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getProductPackageName() != null) {
                                                    String queryProductPackageID = "SELECT id from product_package where name ilike ?";
                                                    try {
                                                        ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).setProductPackageID(jdbcTemplate.queryForObject(queryProductPackageID, Integer.class, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getProductPackageName()));
                                                    } catch (DataAccessException e1) {
                                                        //blad productPackageName
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceID(), "placeIn.productPackageName", OutputExitCodeLocation.error5003(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getProductPackageName())));
                                                    }
                                                } else { //blad locationPackageBarcode
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceID(), "placeIn.productPackageName", OutputExitCodeLocation.error5004()));
                                                }
                                                //product_package_id nie może być null
                                                if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getProductPackageID() != null) {
                                                    //insert ustawiam locationPackage.ID
                                                    Integer locationPackageID = jdbcTemplate.queryForObject("select nextval from cast(nextval('location_package_id_seq') as integer)", Integer.class);
                                                    String insertLocationPackage = "INSERT INTO location_package(id,barcode, product_package_id) VALUES(?,?,?)";
                                                    jdbcTemplate.update(insertLocationPackage, locationPackageID, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPackageBarcode(), ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getProductPackageID());
                                                    ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).setLocationPackageID(locationPackageID);
                                                }
                                            }
                                        } else {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceID(), "placeIn.locationPackage", OutputExitCodeLocation.error5005()));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (locationDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
                // Update documents are only checked for null positions. An empty list just runs
                // zero times, while the insert branch tests for emptiness explicitly.
                if (locationDocDetailList.get(i).getPosition() != null) {
                    //Idzie po liscie pozycji
                    for (int j = 0; j < locationDocDetailList.get(i).getPosition().size(); j++) {
                        //Pierw sprawdza czy id pozycji > 0
                        if (locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID() > 0) {
                            //Probuje pobrac storeDocPositionID
                            if (locationDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID() == null) {
                                // product_quantity_id is stored on the position as
                                // storeDocPositionID.
                                String query = "SELECT product_quantity_id from location_position where id=" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID();
                                try {
                                    locationDocDetailList.get(i).getPosition().get(j).setStoreDocPositionID(jdbcTemplate.queryForObject(query, Integer.class));
                                } catch (DataAccessException e) {
                                    //Brak wartosci w bazie - pole pozostaje puste
                                }
                            }
                            //Sprawdza czy istnieje productTypeCode, productTypeBarcode
                            //Gdy istnieje productTypeCode
                            if (locationDocDetailList.get(i).getPosition().get(j).getProductTypeCode() != null) {
                                // This is the same code-then-barcode resolution as for inserts,
                                // but a position with neither is not an error here, because the
                                // stored product is used instead.
                                String queryProductType = "SELECT id from product_type where barcode ilike ?";
                                try {
                                    locationDocDetailList.get(i).getPosition().get(j)
                                            .setProductTypeID(jdbcTemplate.queryForObject(queryProductType, Integer.class,
                                                    locationDocDetailList.get(i).getPosition().get(j).getProductTypeCode()));
                                } catch (DataAccessException e) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain((locationDocDetailList.
                                            get(i).getPosition().get(j)).getLocationPositionID(), "position.productTypeCode",
                                            "Nie istnieje towar o kodzie productTypeCode=" + (locationDocDetailList.get(i).
                                                    getPosition().get(j)).getProductTypeCode(), ""));
                                }
                                //Nie ma productTypeCode to sprawdzam czy jest productTypeBarcode
                            } else if (locationDocDetailList.get(i).getPosition().get(j).getProductTypeBarcode() != null) {
                                String queryProductType = "SELECT id from product_type where barcode2 ilike ? ORDER BY ID LIMIT 1";
                                try {
                                    locationDocDetailList.get(i).getPosition().get(j)
                                            .setProductTypeID(jdbcTemplate.queryForObject(queryProductType, Integer.class,
                                                    locationDocDetailList.get(i).getPosition().get(j).getProductTypeBarcode()));
                                } catch (DataAccessException e) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain((locationDocDetailList.
                                            get(i).getPosition().get(j)).getLocationPositionID(), "position.productTypeBarcode",
                                            "Nie istnieje towar o kodzie productTypeBarcode=" + (locationDocDetailList.get(i).
                                                    getPosition().get(j)).getProductTypeBarcode(), ""));
                                }
                            }
                            //productTypeID, productTypeCode, productTypeBarcode
                            //Jesli productTypeID jest != null to sprawdzam czy ten artykul jest taki sam jak w bazie
                            if (locationDocDetailList.get(i).getPosition().get(j).getProductTypeID() != null) {
                                // The product of an existing position cannot be changed. Any
                                // productTypeID that differs from the stored one is reported, even
                                // when it came from a code or a barcode.
                                String queryProductTypeID = "SELECT product_type_id from location_position where id=" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID();
                                // queryForObject throws when the position id has no row, and there
                                // is no catch here. Equals against a NULL column value gives false
                                // and reports a blocked edit.
                                if (!locationDocDetailList.get(i).getPosition().get(j).getProductTypeID().equals(jdbcTemplate.queryForObject(queryProductTypeID, Integer.class))) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID(), "position.productType", "Edycja towaru jest zablokowana", ""));
                                }
                            }
                            //Jesli productTypeID jest ==null to pobieram z bazy
                            if (locationDocDetailList.get(i).getPosition().get(j).getProductTypeID() == null) {
                                String queryProductTypeID = "SELECT product_type_id from location_position where id=" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID();
                                locationDocDetailList.get(i).getPosition().get(j).setProductTypeID(jdbcTemplate.queryForObject(queryProductTypeID, Integer.class));
                            }
                            //Quantity
                            //Probuje pobrac quantity
                            if (locationDocDetailList.get(i).getPosition().get(j).getQuantity() == null) {
                                // A missing quantity is copied from the stored row, so the
                                // comparison with the instance sum below always has a value unless
                                // the column is NULL.
                                String queryQuantity = "SELECT quantity from location_position where id=" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID();
                                locationDocDetailList.get(i).getPosition().get(j).setQuantity(jdbcTemplate.queryForObject(queryQuantity, BigDecimal.class));
                            }
                            //Sprawdzanie czy jest towar instancyjny i czy wymagana jest instancja
                            if (locationDocDetailList.get(i).getPosition().get(j).getProductTypeID() != null) {
                                String queryIsInstance = "SELECT instance from product_type where id=" + locationDocDetailList.get(i).getPosition().get(j).getProductTypeID();
                                // Same flag derivation as for inserts. It is taken from the
                                // current product of the position, which may have just been loaded
                                // from the database.
                                Integer isInstance = jdbcTemplate.queryForObject(queryIsInstance, Integer.class);
                                //Ustawienie pola do oprocesowania dalej, czy objects czy wczesniej mapowane
                                if (isInstance.equals(-1)) {
                                    locationDocDetailList.get(i).getPosition().get(j).setInstanceSpecimenLot(-1);
                                } else if (isInstance.equals(-2)) {
                                    locationDocDetailList.get(i).getPosition().get(j).setInstanceSpecimenLot(-2);
                                } else {
                                    locationDocDetailList.get(i).getPosition().get(j).setInstanceSpecimenLot(0);
                                }
                                //Jesli jest instancja albo partia
                                if ((isInstance.equals(-1) || isInstance.equals(-2))) {
                                    //to trzeba sprawdzic czy jest tablica jsonERP - Instance
                                    if (locationDocDetailList.get(i).getPosition().get(j).getInstance() != null && !locationDocDetailList.get(i).getPosition().get(j).getInstance().isEmpty()) {
                                        BigDecimal sumQuantityInstance = new BigDecimal(0);
                                        for (int k = 0; k < locationDocDetailList.get(i).getPosition().get(j).getInstance().size(); k++) {
                                            //productInstanceID
                                            if (((locationDocDetailList.get(i).getPosition().get(j))
                                                    .getInstance().get(k)).getProductInstanceID() != null) { //productInstanceID istnieje => pobieranie serialNr
                                                String querySerailNr = "SELECT code from product_instance where id=" + ((locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID();
                                                try {
                                                    ((locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).setSerialNr(jdbcTemplate.queryForObject(querySerailNr, String.class));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j)
                                                            .getLocationPositionID(), "position.instance.productInstanceID",
                                                            "Nie istnieje instancja o identyfikatorze id=" + ((locationDocDetailList
                                                                    .get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID(), ""));
                                                }
                                            }
                                            //Quantity
                                            if (((locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity() != null) {
                                                if (isInstance.equals(-1)) { //Instancja => quantity musi byc rowne 1
                                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity().compareTo(new BigDecimal(1)) != 0) {
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID(), "instance.quantity", "Niedozwolona ilosc egzemplarza=" + ((locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr(), ""));
                                                    } else { // jezeli jest to rowne 1 to dodaje
                                                        sumQuantityInstance = sumQuantityInstance.add(((locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity());
                                                    }
                                                }
                                                if (isInstance.equals(-2)) { //Partia
                                                    sumQuantityInstance = sumQuantityInstance.add(((locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity());
                                                }
                                            }
                                        }
                                        //Porownywanie quantity ze "sklejka" ilosci z egzemplarzy
                                        if (locationDocDetailList.get(i).getPosition().get(j).getQuantity() != null
                                                && sumQuantityInstance.compareTo(locationDocDetailList.get(i).getPosition().get(j).getQuantity()) != 0) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID(), "position.quantity", "Ilość towaru na pozycji nie jest równa sumie towarów na egzemplarzach", ""));
                                        }
                                        //W przypadku gdy nie posiada instancji wyciagnij z bazy
                                    } else {
                                        // When the request has no instance list, the stored
                                        // instances are loaded so later steps see the full set.
                                        // serialNr comes from a LEFT JOIN, so it is null when the
                                        // product_instance row is missing.
                                        List<LocationPositionInstanceDomainLocal> instances = new ArrayList<>();
                                        String query = "SELECT product_instance_id as productInstanceID, quantity, product_instance.code as serialNr FROM location_position_instance "
                                                + " LEFT JOIN product_instance on product_instance.id=location_position_instance.product_instance_id "
                                                + " WHERE location_position_id=" + locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID();
                                        // BeanPropertyRowMapper maps the column aliases
                                        // productInstanceID, quantity and serialNr to the bean
                                        // properties of the same name, matching them without
                                        // regard to case.
                                        instances.addAll(jdbcTemplate.query(query, new BeanPropertyRowMapper<>(LocationPositionInstanceDomainLocal.class)));
                                        //Instancje ustawiam tylko gdy kwerenda cos zwrocila
                                        if (!instances.isEmpty()) {
                                            locationDocDetailList.get(i).getPosition().get(j).setInstance(instances);
                                        }
                                    }
                                }
                            }
                            //placeFrom
                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom() != null) {
                                //for by przejsc przez liste
                                for (int k = 0; k < locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().size(); k++) {
                                    //Tylko nowe miejsca (locationPlaceID < 0)
                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID() < 0) {
                                        // Jesli locationPlaceSocketID == null to szukam locationPlaceSocketBarcode
                                        if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceSocketID() == null) {
                                            //Jesli to jest null nalezy sprawdzic czy istnieje locationPlaceSocketBarcode
                                            if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceSocketBarcode() != null) {
                                                String querySocket = "SELECT id from location_place_socket where barcode ilike ?";
                                                try {
                                                    ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).setLocationPlaceSocketID(jdbcTemplate.queryForObject(querySocket, Integer.class, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceSocketBarcode()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "position.placeFrom.locationPlaceSocketBarcode", "Nie istnieje gniazdo magazynowe o kodzie barcode=" + ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceSocketBarcode(), ""));
                                                }
                                            } else { //Sprawdzenie nie przeszlo i nie podano gniazda
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "position.placeFrom", "Musi być podane jedno z pól: locationPlaceSocketID, locationPlaceSocketBarcode", ""));
                                            }
                                        }
                                        //quantity
                                        if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getQuantity() != null
                                                && locationDocDetailList.get(i).getPosition().get(j).getInstanceSpecimenLot() != null
                                                && locationDocDetailList.get(i).getPosition().get(j).getInstanceSpecimenLot().equals(-1)
                                                && ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getQuantity().compareTo(new BigDecimal(1)) != 0) {
                                            //Jesli jest egzemplarz to ilosc musi byc = 1
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "position.placeFrom.quantity", "Towar jest egzemplarzem więc quantity powinno być równe 1", ""));
                                        }
                                        //productInstanceID => serialNr
                                        //Jesli to jest obiekt instancyjny lub instWithPartySpecimen
                                        if (locationDocDetailList.get(i).getPosition().get(j).getInstanceSpecimenLot() != null &&
                                                ((locationDocDetailList.get(i).getPosition().get(j).getInstanceSpecimenLot().equals(-1) ||
                                                        locationDocDetailList.get(i).getPosition().get(j).getInstanceSpecimenLot().equals(-2)) &&
                                                ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductInstanceID() != null)) { //productInstanceID podane => pobieram serialNr z bazy
                                            // This lookup has no catch, so an unknown
                                            // productInstanceID throws out of the method.
                                            String querySerialNr = "SELECT code from product_instance where id=" + ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductInstanceID();
                                            ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).setSerialNr(jdbcTemplate.queryForObject(querySerialNr, String.class));
                                        }
                                    }
                                    //Sprawdzam locationPackage w razie koniecznosci tworzenia nowego rekordu
                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPackage() != null && ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPackage().equals(-1)) {
                                        //Pole locationPackage jest wymagane i w ogole nie zdefiniowane
                                        if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPackageID() == null) {
                                            //I nie ma tego w JsonERP to trzeba je wygenerowac
                                            if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPackageBarcode() != null) {
                                                try {
                                                    ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).setLocationPackageID(jdbcTemplate.queryForObject("SELECT id from location_package where barcode ilike ?", Integer.class, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPackageBarcode()));
                                                } catch (DataAccessException e) {
                                                    //Jesli istnieje productPackageName do pobranie z productPackage
                                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductPackageName() != null) {
                                                        String queryProductPackageID = "SELECT id from product_package where name ilike ?";
                                                        try {
                                                            ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).setProductPackageID(jdbcTemplate.queryForObject(queryProductPackageID, Integer.class, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductPackageName()));
                                                        } catch (DataAccessException e1) {
                                                            //blad productPackageName
                                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "placeFrom.productPackageName", OutputExitCodeLocation.error5003(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductPackageName())));
                                                        }
                                                    } else { //blad locationPackageBarcode
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "placeFrom.productPackageName", OutputExitCodeLocation.error5004()));
                                                    }
                                                    //product_package_id nie może być null
                                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductPackageID() != null) {
                                                        //insert ustawiam locationPackage.ID
                                                        Integer locationPackageID = jdbcTemplate.queryForObject("select nextval from cast(nextval('location_package_id_seq') as integer)", Integer.class);
                                                        String insertLocationPackage = "INSERT INTO location_package(id,barcode, product_package_id) VALUES(?,?,?)";
                                                        jdbcTemplate.update(insertLocationPackage, locationPackageID, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPackageBarcode(), ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductPackageID());
                                                        ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).setLocationPackageID(locationPackageID);
                                                    }
                                                }
                                            } else {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "placeFrom.locationPackage", OutputExitCodeLocation.error5005()));
                                            }
                                        }
                                    }
                                }
                            }
                            //placeTo
                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceTo() != null) {
                                for (int k = 0; k < locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().size(); k++) {
                                    // placeTo has no null guard on getInstanceSpecimenLot, unlike
                                    // placeFrom just above. It relies on the flag having been set
                                    // during the product check.
                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID() < 0) {
                                        //locationPlaceSocketID
                                        if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceSocketID() == null) {
                                            //Jesli to jest null nalezy sprawdzic czy istnieje locationPlaceSocketBarcode
                                            if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceSocketBarcode() != null) {
                                                String querySocket = "SELECT id from location_place_socket where barcode ilike ?";
                                                try {
                                                    ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).setLocationPlaceSocketID(jdbcTemplate.queryForObject(querySocket, Integer.class, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceSocketBarcode()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID(), "position.placeTo.locationPlaceSocketBarcode", "Nie istnieje gniazdo magazynowe o kodzie barcode=" + ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceSocketBarcode(), ""));
                                                }
                                            } else { //Sprawdzenie nie przeszlo i nie podano gniazda
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID(), "position.placeTo", "Musi być podane jedno z pól: locationPlaceSocketID, locationPlaceSocketBarcode", ""));
                                            }
                                        }
                                        //quantity
                                        if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getQuantity() != null
                                                && locationDocDetailList.get(i).getPosition().get(j).getInstanceSpecimenLot().equals(-1)
                                                && ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getQuantity().compareTo(new BigDecimal(1)) != 0) {
                                            //Jesli jest egzemplarz to ilosc musi byc = 1
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID(), "position.placeTo.quantity", "Towar jest egzemplarzem więc quantity powinno być równe 1", ""));
                                        }
                                        //productInstanceID => serialNr
                                        //Jesli to jest obiekt instancyjny lub instWithPartySpecimen
                                        if ((locationDocDetailList.get(i).getPosition().get(j).getInstanceSpecimenLot().equals(-1) ||
                                                locationDocDetailList.get(i).getPosition().get(j).getInstanceSpecimenLot().equals(-2)) &&
                                                ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductInstanceID() != null) { //productInstanceID podane => pobieram serialNr z bazy
                                            String querySerialNr = "SELECT code from product_instance where id=" + ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductInstanceID();
                                            ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).setSerialNr(jdbcTemplate.queryForObject(querySerialNr, String.class));
                                        }
                                    }
                                    //Sprawdzenie czy jest locationPackageID, jeśli jest to pobierz warosc jeśli ni to spr. czy jest barcode albo czy jest warunek że productPackageID musi istnieć
                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPackage() != null && ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPackage().equals(-1)) {
                                        //Pole locationPackage jest wymagane i w ogole nie zdefiniowane
                                        if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPackageID() == null) {
                                            //I nie ma tego w JsonERP to trzeba je wygenerowac
                                            if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPackageBarcode() != null) {
                                                try {
                                                    ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).setLocationPackageID(jdbcTemplate.queryForObject("SELECT id from location_package where barcode ilike ?", Integer.class, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPackageBarcode()));
                                                } catch (DataAccessException e) {
                                                    //Jesli istnieje productPackageName do pobranie z productPackage
                                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductPackageName() != null) {
                                                        String queryProductPackageID = "SELECT id from product_package where name ilike ?";
                                                        try {
                                                            ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).setProductPackageID(jdbcTemplate.queryForObject(queryProductPackageID, Integer.class, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductPackageName()));
                                                        } catch (DataAccessException e1) {
                                                            //blad productPackageName
                                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID(), "placeTo.productPackageName", OutputExitCodeLocation.error5003(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductPackageName())));
                                                        }
                                                    } else { //blad locationPackageBarcode
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID(), "placeTo.productPackageName", OutputExitCodeLocation.error5004()));
                                                    }
                                                    //product_package_id nie może być null
                                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductPackageID() != null) {
                                                        //insert ustawiam locationPackage.ID
                                                        Integer locationPackageID = jdbcTemplate.queryForObject("select nextval from cast(nextval('location_package_id_seq') as integer)", Integer.class);
                                                        String insertLocationPackage = "INSERT INTO location_package(id,barcode, product_package_id) VALUES(?,?,?)";
                                                        jdbcTemplate.update(insertLocationPackage, locationPackageID, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPackageBarcode(), ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductPackageID());
                                                        ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).setLocationPackageID(locationPackageID);
                                                    }
                                                }
                                            } else {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID(), "placeTo.locationPackage", OutputExitCodeLocation.error5005()));
                                            }
                                        }
                                    }
                                }
                            }
                        } else { //Zakaldam teraz ze to jest dodanie towaru do magazynu
                            //productTypeID
                            if (locationDocDetailList.get(i).getPosition().get(j).getProductTypeID() == null) {
                                //Sprawdzam czy jest productTypeCode
                                if (locationDocDetailList.get(i).getPosition().get(j).getProductTypeCode() != null) {
                                    String queryProductType = "SELECT id from product_type where barcode ilike ?";
                                    try {
                                        locationDocDetailList.get(i).getPosition().get(j)
                                                .setProductTypeID(jdbcTemplate.queryForObject(queryProductType, Integer.class,
                                                        locationDocDetailList.get(i).getPosition().get(j).getProductTypeCode()));
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain((locationDocDetailList.
                                                get(i).getPosition().get(j)).getLocationPositionID(), "position.productTypeCode",
                                                "Nie istnieje towar o kodzie productTypeCode=" + (locationDocDetailList.get(i).
                                                        getPosition().get(j)).getProductTypeCode(), ""));
                                    }
                                } else { //Nie ma productTypeCode to sprawdzam czy jest productTypeBarcode
                                    if (locationDocDetailList.get(i).getPosition().get(j).getProductTypeBarcode() != null) {
                                        // The same lowest-id choice applies when several product
                                        // types share barcode2.
                                        String queryProductType = "SELECT id from product_type where barcode2 ilike ? ORDER BY ID LIMIT 1";
                                        try {
                                            locationDocDetailList.get(i).getPosition().get(j)
                                                    .setProductTypeID(jdbcTemplate.queryForObject(queryProductType, Integer.class,
                                                            locationDocDetailList.get(i).getPosition().get(j).getProductTypeBarcode()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain((locationDocDetailList.
                                                    get(i).getPosition().get(j)).getLocationPositionID(), "position.productTypeBarcode",
                                                    "Nie istnieje towar o kodzie productTypeBarcode=" + (locationDocDetailList.get(i).
                                                            getPosition().get(j)).getProductTypeBarcode(), ""));
                                        }
                                    } else { //Jest to blad, pole wymagane
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain((locationDocDetailList.get(i).
                                                getPosition().get(j)).getLocationPositionID(), "position.productType",
                                                "Musi być podane przynajmniej jedno z pól: productTypeID, productTypeCode, productTypeBarcode", ""));
                                    }
                                }
                            }
                            //Quantity
                            if (locationDocDetailList.get(i).getPosition().get(j).getQuantity() == null) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain((locationDocDetailList.get(i).
                                        getPosition().get(j)).getLocationPositionID(), "position.quantity", "Pole jest wymagane", ""));
                            }
                            //Sprawdzanie czy jest towar instancyjny i czy wymagana jest instancja
                            if (locationDocDetailList.get(i).getPosition().get(j).getProductTypeID() != null) {
                                // An unknown productTypeID throws here without being caught, the
                                // same as in the insert branch.
                                String queryIsInstance = "SELECT instance from product_type where id=" + locationDocDetailList.get(i).getPosition().get(j).getProductTypeID();
                                Integer isInstance = jdbcTemplate.queryForObject(queryIsInstance, Integer.class);
                                //Ustawienie pola do oprocesowania dalej, czy objects czy wczesniej mapowane
                                if (isInstance.equals(-1)) {
                                    locationDocDetailList.get(i).getPosition().get(j).setInstanceSpecimenLot(-1);
                                } else if (isInstance.equals(-2)) {
                                    locationDocDetailList.get(i).getPosition().get(j).setInstanceSpecimenLot(-2);
                                } else {
                                    locationDocDetailList.get(i).getPosition().get(j).setInstanceSpecimenLot(0);
                                }
                                //Jesli jest instancja albo partia
                                if ((isInstance.equals(-1) || isInstance.equals(-2))) {
                                    //to trzeba sprawdzic czy jest tablica jsonERP - Instance
                                    if (locationDocDetailList.get(i).getPosition().get(j).getInstance() != null && !locationDocDetailList.get(i).getPosition().get(j).getInstance().isEmpty()) {
                                        BigDecimal sumQuantityInstance = new BigDecimal(0);
                                        for (int k = 0; k < locationDocDetailList.get(i).getPosition().get(j).getInstance().size(); k++) {
                                            //productInstanceID
                                            if (((locationDocDetailList.get(i).getPosition().get(j))
                                                    .getInstance().get(k)).getProductInstanceID() == null) {
                                                //Sprawdzam czy jest serialNr
                                                if (((locationDocDetailList.get(i).
                                                        getPosition().get(j)).getInstance().get(k)).getSerialNr() == null) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain((locationDocDetailList.
                                                            get(i).getPosition().get(j)).getLocationPositionID(), "position.instance",
                                                            "Wymagane jest jedno z pól: productInstanceID, serialNr", ""));
                                                }
                                            } else { //productInstanceID istnieje => pobieranie serialNr
                                                String querySerailNr = "SELECT code from product_instance where id=" + ((locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID();
                                                try {
                                                    ((locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).setSerialNr(jdbcTemplate.queryForObject(querySerailNr, String.class));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).
                                                            getLocationPositionID(), "position.instance.productInstanceID",
                                                            "Nie istnieje instancja o identyfikatorze id=" + ((locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID(), ""));
                                                }
                                            }
                                            //Quantity
                                            if (((locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity() != null) {
                                                // New positions in an update document add every
                                                // non-null instance quantity. The equals-1 rule for
                                                // flag -1 applies only in the insert branch.
                                                sumQuantityInstance = sumQuantityInstance.add(((locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity());
                                            } else { //quantity jest wymagane jako pole
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID(), "position.instance.quantity", "Pole jest wymagane", ""));
                                            }
                                        }
                                        //Porownywanie quantity ze "sklejka" ilosci z egzemplarzy
                                        if (locationDocDetailList.get(i).getPosition().get(j).getQuantity() != null
                                                && sumQuantityInstance.compareTo(locationDocDetailList.get(i).getPosition().get(j).getQuantity()) != 0) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID(), "position.quantity", "Ilość towaru na pozycji nie jest równa sumie towarów na egzemplarzach", ""));
                                        }
                                    }
                                }
                            }
                            //placeFrom
                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom() != null) {
                                //for by przejsc przez liste
                                for (int k = 0; k < locationDocDetailList.get(i).getPosition().get(j).getPlaceFrom().size(); k++) {
                                    //locationPlaceSocketID
                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceSocketID() == null) {
                                        //Jesli to jest null nalezy sprawdzic czy istnieje locationPlaceSocketBarcode
                                        if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceSocketBarcode() != null) {
                                            String querySocket = "SELECT id from location_place_socket where barcode ilike ?";
                                            try {
                                                ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).setLocationPlaceSocketID(jdbcTemplate.queryForObject(querySocket, Integer.class, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceSocketBarcode()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "position.placeFrom.locationPlaceSocketBarcode", "Nie istnieje gniazdo magazynowe o kodzie barcode=" + ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceSocketBarcode(), ""));
                                            }
                                        } else { //Sprawdzenie nie przeszlo i nie podano gniazda
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "position.placeFrom", "Musi być podane jedno z pól: locationPlaceSocketID, locationPlaceSocketBarcode", ""));
                                        }
                                    }
                                    //quantity
                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getQuantity() != null) {
                                        // Same unboxing of the flag as in the insert branch. It
                                        // depends on the product having been resolved above.
                                        if (locationDocDetailList.get(i).getPosition().get(j).getInstanceSpecimenLot().equals(-1)) {
                                            //Jesli jest egzemplarz to ilosc musi byc = 1
                                            if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getQuantity().compareTo(new BigDecimal(1)) != 0) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "position.placeFrom.quantity", "Towar jest egzemplarzem więc quantity powinno być równe 1", ""));
                                            }
                                        }
                                    } else { //Jest to blad i więc wyrzucam blad, poniewaz quantity jest polem wymagane w JsonERP
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "position.placeFrom.quantity", "Pole wymagane", ""));
                                    }
                                    //productInstanceID => serialNr
                                    //Jesli to jest obiekt instancyjny lub instWithPartySpecimen
                                    if (locationDocDetailList.get(i).getPosition().get(j).getInstanceSpecimenLot().equals(-1) ||
                                            locationDocDetailList.get(i).getPosition().get(j).getInstanceSpecimenLot().equals(-2)) {
                                        if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductInstanceID() == null) {
                                            //Sprawdzenie czy jest serialNr
                                            if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getSerialNr() == null) {
                                                //Oba sa nullem
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "position.placeFrom", "Wymagane jest jedno z pól: productInstanceID, serialNr", ""));
                                            }
                                        } else { //productInstanceID podane => pobieram serialNr z bazy
                                            String querySerialNr = "SELECT code from product_instance where id=" + ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductInstanceID();
                                            ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).setSerialNr(jdbcTemplate.queryForObject(querySerialNr, String.class));
                                        }
                                    }
                                    //locationPackage
                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPackage() != null && ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPackage().equals(-1)) {
                                        //Pole locationPackage jest wymagane i w ogole nie zdefiniowane
                                        if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPackageID() == null) {
                                            //I nie ma tego w JsonERP to trzeba je wygenerowac
                                            if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPackageBarcode() != null) {
                                                try {
                                                    ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).setLocationPackageID(jdbcTemplate.queryForObject("SELECT id from location_package where barcode ilike ?", Integer.class, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPackageBarcode()));
                                                } catch (DataAccessException e) {
                                                    //Jesli istnieje productPackageName do pobranie z productPackage
                                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductPackageName() != null) {
                                                        String queryProductPackageID = "SELECT id from product_package where name ilike ?";
                                                        try {
                                                            ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).setProductPackageID(jdbcTemplate.queryForObject(queryProductPackageID, Integer.class, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductPackageName()));
                                                        } catch (DataAccessException e1) {
                                                            //blad productPackageName
                                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "placeFrom.productPackageName", OutputExitCodeLocation.error5003(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductPackageName())));
                                                        }
                                                    } else { //blad locationPackageBarcode
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "placeFrom.productPackageName", OutputExitCodeLocation.error5004()));
                                                    }
                                                    //product_package_id nie może być null
                                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductPackageID() != null) {
                                                        //insert ustawiam locationPackage.ID
                                                        Integer locationPackageID = jdbcTemplate.queryForObject("select nextval from cast(nextval('location_package_id_seq') as integer)", Integer.class);
                                                        String insertLocationPackage = "INSERT INTO location_package(id,barcode, product_package_id) VALUES(?,?,?)";
                                                        jdbcTemplate.update(insertLocationPackage, locationPackageID, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPackageBarcode(), ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductPackageID());
                                                        ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).setLocationPackageID(locationPackageID);
                                                    }
                                                }
                                            } else {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "placeFrom.locationPackage", OutputExitCodeLocation.error5005()));
                                            }
                                        }
                                    }
                                }
                            }
                            //placeTo
                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceTo() != null) {
                                // placeTo for new positions again skips the quantity check.
                                for (int k = 0; k < locationDocDetailList.get(i).getPosition().get(j).getPlaceTo().size(); k++) {
                                    //locationPlaceSocketID
                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceSocketID() == null) {
                                        //Jesli to jest null nalezy sprawdzic czy istnieje locationPlaceSocketBarcode
                                        if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceSocketBarcode() != null) {
                                            String querySocket = "SELECT id from location_place_socket where barcode ilike ?";
                                            try {
                                                ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).setLocationPlaceSocketID(jdbcTemplate.queryForObject(querySocket, Integer.class, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceSocketBarcode()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID(), "position.placeTo.locationPlaceSocketBarcode", "Nie istnieje gniazdo magazynowe o kodzie barcode=" + ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceSocketBarcode(), ""));
                                            }
                                        } else { //Sprawdzenie nie przeszlo i nie podano gniazda
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID(), "position.placeTo", "Musi być podane jedno z pól: locationPlaceSocketID, locationPlaceSocketBarcode", ""));
                                        }
                                    }
                                    //productInstanceID => serialNr
                                    //Jesli to jest obiekt instancyjny lub instWithPartySpecimen
                                    if (locationDocDetailList.get(i).getPosition().get(j).getInstanceSpecimenLot().equals(-1) ||
                                            locationDocDetailList.get(i).getPosition().get(j).getInstanceSpecimenLot().equals(-2)) {
                                        if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductInstanceID() == null) {
                                            //Sprawdzenie czy jest serialNr
                                            if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getSerialNr() == null) {
                                                //Oba sa nullem
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID(), "position.placeTo", "Wymagane jest jedno z pól: productInstanceID, serialNr", ""));
                                            }
                                        } else { //productInstanceID podane => pobieram serialNr z bazy
                                            String querySerialNr = "SELECT code from product_instance where id=" + ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductInstanceID();
                                            ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).setSerialNr(jdbcTemplate.queryForObject(querySerialNr, String.class));
                                        }
                                    }
                                    //Sprawdzenie czy jest locationPackageID, jeśli jest to pobierz warosc jeśli ni to spr. czy jest barcode albo czy jest warunek że productPackageID musi istnieć
                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPackage() != null && ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPackage().equals(-1)) {
                                        //Pole locationPackage jest wymagane i w ogole nie zdefiniowane
                                        if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPackageID() == null) {
                                            //I nie ma tego w JsonERP to trzeba je wygenerowac
                                            if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPackageBarcode() != null) {
                                                try {
                                                    ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).setLocationPackageID(jdbcTemplate.queryForObject("SELECT id from location_package where barcode ilike ?", Integer.class, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPackageBarcode()));
                                                } catch (DataAccessException e) {
                                                    //Jesli istnieje productPackageName do pobranie z productPackage
                                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductPackageName() != null) {
                                                        String queryProductPackageID = "SELECT id from product_package where name ilike ?";
                                                        try {
                                                            ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).setProductPackageID(jdbcTemplate.queryForObject(queryProductPackageID, Integer.class, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductPackageName()));
                                                        } catch (DataAccessException e1) {
                                                            //blad productPackageName
                                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID(), "placeTo.productPackageName", OutputExitCodeLocation.error5003(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductPackageName())));
                                                        }
                                                    } else { //blad locationPackageBarcode
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID(), "placeTo.productPackageName", OutputExitCodeLocation.error5004()));
                                                    }
                                                    //product_package_id nie może być null
                                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductPackageID() != null) {
                                                        //insert ustawiam locationPackage.ID
                                                        Integer locationPackageID = jdbcTemplate.queryForObject("select nextval from cast(nextval('location_package_id_seq') as integer)", Integer.class);
                                                        String insertLocationPackage = "INSERT INTO location_package(id,barcode, product_package_id) VALUES(?,?,?)";
                                                        jdbcTemplate.update(insertLocationPackage, locationPackageID, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPackageBarcode(), ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductPackageID());
                                                        ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).setLocationPackageID(locationPackageID);
                                                    }
                                                }
                                            } else {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID(), "placeTo.locationPackage", OutputExitCodeLocation.error5005()));
                                            }
                                        }
                                    }
                                }
                            }
                            //placeOut
                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceOut() != null) {
                                for (int k = 0; k < locationDocDetailList.get(i).getPosition().get(j).getPlaceOut().size(); k++) {
                                    //locationPlaceSocketID
                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceSocketID() == null) {
                                        //Jesli to jest null nalezy sprawdzic czy istnieje locationPlaceSocketBarcode
                                        if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceSocketBarcode() != null) {
                                            String querySocket = "SELECT id from location_place_socket where barcode ilike ?";
                                            try {
                                                ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).setLocationPlaceSocketID(jdbcTemplate.queryForObject(querySocket, Integer.class, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceSocketBarcode()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceID(), "position.placeOut.locationPlaceSocketBarcode", "Nie istnieje gniazdo magazynowe o kodzie barcode=" + ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceSocketBarcode(), ""));
                                            }
                                        } else { //Sprawdzenie nie przeszlo i nie podano gniazda
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceID(), "position.placeOut", "Musi być podane jedno z pól: locationPlaceSocketID, locationPlaceSocketBarcode", ""));
                                        }
                                    }
                                    //quantity
                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getQuantity() != null) {
                                        if (locationDocDetailList.get(i).getPosition().get(j).getInstanceSpecimenLot().equals(-1)) {
                                            //Jesli jest egzemplarz to ilosc musi byc = 1
                                            if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getQuantity().compareTo(new BigDecimal(1)) != 0) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceID(), "position.placeOut.quantity", "Towar jest egzemplarzem więc quantity powinno być równe 1", ""));
                                            }
                                        }
                                    } else { //Jest to blad i więc wyrzucam blad, poniewaz quantity jest polem wymagane w JsonERP
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceID(), "position.placeOut.quantity", "Pole wymagane", ""));
                                    }
                                    //productInstanceID => serialNr
                                    //Jesli to jest obiekt instancyjny lub instWithPartySpecimen
                                    if (locationDocDetailList.get(i).getPosition().get(j).getInstanceSpecimenLot().equals(-1) ||
                                            locationDocDetailList.get(i).getPosition().get(j).getInstanceSpecimenLot().equals(-2)) {
                                        if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getProductInstanceID() == null) {
                                            //Sprawdzenie czy jest serialNr
                                            if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getSerialNr() == null) {
                                                //Oba sa nullem
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceID(), "position.placeOut", "Wymagane jest jedno z pól: productInstanceID, serialNr", ""));
                                            }
                                        } else { //productInstanceID podane => pobieram serialNr z bazy
                                            String querySerialNr = "SELECT code from product_instance where id=" + ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getProductInstanceID();
                                            ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).setSerialNr(jdbcTemplate.queryForObject(querySerialNr, String.class));
                                        }
                                    }
                                    //locationPackage
                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPackage() != null && ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPackage().equals(-1)) {
                                        //Pole locationPackage jest wymagane i w ogole nie zdefiniowane
                                        if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPackageID() == null) {
                                            //I nie ma tego w JsonERP to trzeba je wygenerowac
                                            if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPackageBarcode() != null) {
                                                try {
                                                    ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).setLocationPackageID(jdbcTemplate.queryForObject("SELECT id from location_package where barcode ilike ?", Integer.class, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPackageBarcode()));

                                                } catch (DataAccessException e) {
                                                    //Jesli istnieje productPackageName do pobranie z productPackage
                                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getProductPackageName() != null) {
                                                        String queryProductPackageID = "SELECT id from product_package where name ilike ?";
                                                        try {
                                                            ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).setProductPackageID(jdbcTemplate.queryForObject(queryProductPackageID, Integer.class, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getProductPackageName()));
                                                        } catch (DataAccessException e1) {
                                                            //blad productPackageName
                                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceID(), "placeOut.productPackageName", OutputExitCodeLocation.error5003(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getProductPackageName())));
                                                        }
                                                    } else { //blad locationPackageBarcode
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceID(), "placeOut.productPackageName", OutputExitCodeLocation.error5004()));
                                                    }
                                                    //product_package_id nie może być null
                                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getProductPackageID() != null) {
                                                        //insert ustawiam locationPackage.ID
                                                        Integer locationPackageID = jdbcTemplate.queryForObject("select nextval from cast(nextval('location_package_id_seq') as integer)", Integer.class);
                                                        String insertLocationPackage = "INSERT INTO location_package(id,barcode, product_package_id) VALUES(?,?,?)";
                                                        jdbcTemplate.update(insertLocationPackage, locationPackageID, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPackageBarcode(), ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getProductPackageID());
                                                        ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).setLocationPackageID(locationPackageID);
                                                    }
                                                }
                                            } else {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceID(), "placeOut.locationPackage", OutputExitCodeLocation.error5005()));
                                            }
                                        }
                                    }
                                }
                            }
                            //placeIn
                            if (locationDocDetailList.get(i).getPosition().get(j).getPlaceIn() != null) {
                                // placeIn for new positions is the last group checked. Its package
                                // step may insert a location_package row like the others.
                                for (int k = 0; k < locationDocDetailList.get(i).getPosition().get(j).getPlaceIn().size(); k++) {
                                    //locationPlaceSocketID
                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceSocketID() == null) {
                                        //Jesli to jest null nalezy sprawdzic czy istnieje locationPlaceSocketBarcode
                                        if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceSocketBarcode() != null) {
                                            String querySocket = "SELECT id from location_place_socket where barcode ilike ?";
                                            try {
                                                ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).setLocationPlaceSocketID(jdbcTemplate.queryForObject(querySocket, Integer.class, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceSocketBarcode()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceID(), "position.placeIn.locationPlaceSocketBarcode", "Nie istnieje gniazdo magazynowe o kodzie barcode=" + ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceSocketBarcode(), ""));
                                            }
                                        } else { //Sprawdzenie nie przeszlo i nie podano gniazda
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceID(), "position.placeIn", "Musi być podane jedno z pól: locationPlaceSocketID, locationPlaceSocketBarcode", ""));
                                        }
                                    }
                                    //productInstanceID => serialNr
                                    //Jesli to jest obiekt instancyjny lub instWithPartySpecimen
                                    if (locationDocDetailList.get(i).getPosition().get(j).getInstanceSpecimenLot().equals(-1) ||
                                            locationDocDetailList.get(i).getPosition().get(j).getInstanceSpecimenLot().equals(-2)) {
                                        if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getProductInstanceID() == null) {
                                            //Sprawdzenie czy jest serialNr
                                            if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getSerialNr() == null) {
                                                //Oba sa nullem
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceID(), "position.placeIn", "Wymagane jest jedno z pól: productInstanceID, serialNr", ""));
                                            }
                                        } else { //productInstanceID podane => pobieram serialNr z bazy
                                            String querySerialNr = "SELECT code from product_instance where id=" + ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getProductInstanceID();
                                            ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).setSerialNr(jdbcTemplate.queryForObject(querySerialNr, String.class));
                                        }
                                    }
                                    //locationPackage
                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPackage() != null && ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPackage().equals(-1)) {
                                        //Pole locationPackage jest wymagane i w ogole nie zdefiniowane
                                        if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPackageID() == null) {
                                            //I nie ma tego w JsonERP to trzeba je wygenerowac
                                            if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPackageBarcode() != null) {
                                                try {
                                                    ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).setLocationPackageID(jdbcTemplate.queryForObject("SELECT id from location_package where barcode ilike ?", Integer.class, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPackageBarcode()));
                                                } catch (DataAccessException e) {
                                                    //Jesli istnieje productPackageName do pobranie z productPackage
                                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getProductPackageName() != null) {
                                                        String queryProductPackageID = "SELECT id from product_package where name ilike ?";
                                                        try {
                                                            ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).setProductPackageID(jdbcTemplate.queryForObject(queryProductPackageID, Integer.class, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getProductPackageName()));
                                                        } catch (DataAccessException e1) {
                                                            //blad productPackageName
                                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceID(), "placeIn.productPackageName", OutputExitCodeLocation.error5003(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getProductPackageName())));
                                                        }
                                                    } else { //blad locationPackageBarcode
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceID(), "placeIn.productPackageName", OutputExitCodeLocation.error5004()));
                                                    }
                                                    //product_package_id nie może być null
                                                    if (((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getProductPackageID() != null) {
                                                        //insert ustawiam locationPackage.ID
                                                        Integer locationPackageID = jdbcTemplate.queryForObject("select nextval from cast(nextval('location_package_id_seq') as integer)", Integer.class);
                                                        String insertLocationPackage = "INSERT INTO location_package(id,barcode, product_package_id) VALUES(?,?,?)";
                                                        jdbcTemplate.update(insertLocationPackage, locationPackageID, ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPackageBarcode(), ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getProductPackageID());
                                                        ((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).setLocationPackageID(locationPackageID);
                                                    }
                                                }
                                            } else {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceID(), "placeIn.locationPackage", OutputExitCodeLocation.error5005()));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Returns every integrity error found. An empty list means all positions passed. The place
        // and position objects are changed in place, with resolved IDs and serial numbers.
        return returnDBIntegrityList;
    }
        //endregion

        @Override
        public List<ReturnDBSaveDomain> deleteByID(Integer locationDocID) {
            // Only this single-ID overload turns a null or unknown ID into NotFoundException. The
            // list overload below goes straight to the permission check and the delete.
            if(this.verifyParameter(locationDocID) == false) throw new NotFoundException("Nie znaleziono zasobu o location_document.ID: "+locationDocID);
            List<Integer> recordID = new ArrayList<>();
            recordID.add(locationDocID);
            List<ReturnDBSaveDomain> returnDelete = this.deleteByID(recordID);
            return  returnDelete;
        }

        @Override
        public List<ReturnDBSaveDomain> deleteByID(List<Integer> locationDocID) {
            List<ReturnDBSaveDomain> returnDBDelete = new ArrayList<>();
            String locationDocIDs = dataBaseUtils.ListIntToStringDB(locationDocID);

            // Action IDs are looked up in one query for the whole list. Documents that don't exist
            // add no action ID, and this overload never checks that each ID exists.
            List<IntDomain> actionIDs = dataBaseUtils.getIntDomain("SELECT action_id as intval from location_document where id IN ("+locationDocIDs+")");
            List<Integer> listActionID = new ArrayList<>();
            for(int i=0; i<actionIDs.size(); i++){
                listActionID.add(actionIDs.get(i).getIntVal());
            }
            // The permission check covers the action_id of every requested document before
            // anything is deleted. If it fails, a ForbiddenException is thrown and no document in
            // the list is removed.
            ACLDomain.SetLoadDefault("action");
            Boolean aclBoolean =  ACLDomain.CheckDelete(listActionID);
            if(aclBoolean.equals(false)) throw new ForbiddenException("Nie masz uprawnień do usuwania zlecenia magazynowego");

            for (int i=0; i<locationDocID.size(); i++){
                // For each document, one "LocationDocPositionDetail" entry is added per position,
                // followed by one "LocationDocDetail" entry for the document. A document with no
                // positions contributes only its own entry.
                List<IntDomain> locationDocPositionID = dataBaseUtils.getIntDomain("SELECT id as intval from location_position where location_document_id="+locationDocID.get(i));
                if(!locationDocPositionID.isEmpty()){
                    for(int j=0; j<locationDocPositionID.size();j++){
                        ReturnDBSaveDomain locationDocPositionDelete = new ReturnDBSaveDomain();
                        locationDocPositionDelete.object ="LocationDocPositionDetail";
                        locationDocPositionDelete.recordIDDelete = locationDocPositionID.get(j).getIntVal();
                        returnDBDelete.add(locationDocPositionDelete);
                    }
                }

                // Position IDs are read before location_doc_del runs, because once the document is
                // gone they can no longer be found by location_document_id. The delete is issued
                // as a SELECT because location_doc_del is a database function.
                String deleteLocationDoc = "SELECT * from location_doc_del("+locationDocID.get(i)+")";
                jdbcTemplate.execute(deleteLocationDoc);

                ReturnDBSaveDomain locationDocDelete = new ReturnDBSaveDomain();
                locationDocDelete.object = "LocationDocDetail";
                locationDocDelete.recordIDDelete = locationDocID.get(i);
                returnDBDelete.add(locationDocDelete);
            }
            return returnDBDelete;
        }

        //region [ SELECT PREPARE MAIN ]
        private void LoadLocationDoc(List<LocationDocDetailDomain> locationDocDetailList){
            List<Integer> locationDocListID = new ArrayList<>();
            for(int i=0; i<locationDocDetailList.size(); i++){
                locationDocListID.add(locationDocDetailList.get(i).getLocationDocID());
            }

            ArrayList<AssociatedDocDomainLocal> associatedDocList = new ArrayList<>();
            associatedDocList.addAll(this.getDocs(locationDocListID));

            List<LocationPositionDomainLocal> positionList = new ArrayList<>();
            positionList.addAll(this.getPositions(locationDocListID));

            List<LocationPackageSuggestionDomainLocal> packageSuggestionList = new ArrayList<>();
            packageSuggestionList.addAll(this.getPackageSuggestions(locationDocListID));

            List<Integer> positonInstanceListID = new ArrayList<>();
            List<Integer> positionListID = new ArrayList<>();
            for(int i=0; i<positionList.size(); i++){
                // Instance rows are requested only for positions whose product type is flagged as
                // instance. Positions without that flag get an empty instance list.
                if(positionList.get(i).getIsInstance() == true){
                    positonInstanceListID.add(positionList.get(i).getLocationPositionID());
                }
                positionListID.add(positionList.get(i).getLocationPositionID());
            }
            List<LocationPositionInstanceDomainLocal> instanceList = new ArrayList<>();
            instanceList.addAll(this.getInstances(positonInstanceListID));

            List<LocationPositionSuggestionDomainLocal> suggestionList = new ArrayList<>();
            // Suggestions and places are requested for all positions, whatever their instance
            // flag.
            suggestionList.addAll(this.getSuggestions(positionListID));

            List<LocationPlaceDomainLocal> placeList = new ArrayList<>();
            placeList.addAll(this.getLocationPlace(positionListID));

            for(int i=0; i<locationDocDetailList.size(); i++){
                ArrayList<AssociatedDocDomainLocal> associatedDocList2 = new ArrayList<>();
                List<LocationPositionDomainLocal> positionList2 = new ArrayList<>();
                List<LocationPackageSuggestionDomainLocal> packageSuggestionFrom = new ArrayList<>();
                List<LocationPackageSuggestionDomainLocal> packageSuggestionTo = new ArrayList<>();
                List<LocationPackageSuggestionDomainLocal> packageSuggestionOut = new ArrayList<>();
                List<LocationPackageSuggestionDomainLocal> packageSuggestionIn = new ArrayList<>();

                for(int j=0; j<associatedDocList.size(); j++){
                    if(associatedDocList.get(j).getLocationDocID().equals(locationDocDetailList.get(i).getLocationDocID())){
                        associatedDocList2.add(associatedDocList.get(j));
                    }
                }
                locationDocDetailList.get(i).setAssociatedDoc(associatedDocList2);

                for(int j=0; j<packageSuggestionList.size(); j++){
                    if(packageSuggestionList.get(j).getLocationDocID().equals(locationDocDetailList.get(i).getLocationDocID())){
                        // The suggestion buckets depend on external and direction. External 0 with
                        // direction -1 goes to From, and with direction 1 to To. External -1 with
                        // direction -1 goes to Out, and with direction 1 to In. Any other external
                        // or direction value is dropped.
                        if(packageSuggestionList.get(j).getExternal().equals(0)){
                            if(packageSuggestionList.get(j).getDirection().equals(-1)){
                                packageSuggestionFrom.add(packageSuggestionList.get(j));
                            }else if(packageSuggestionList.get(j).getDirection().equals(1)){
                                packageSuggestionTo.add(packageSuggestionList.get(j));
                            }
                        }else if(packageSuggestionList.get(j).getExternal().equals(-1)){
                            if(packageSuggestionList.get(j).getDirection().equals(-1)){
                                packageSuggestionOut.add(packageSuggestionList.get(j));
                            }else if(packageSuggestionList.get(j).getDirection().equals(1)){
                                packageSuggestionIn.add(packageSuggestionList.get(j));
                            }
                        }
                    }
                }
                locationDocDetailList.get(i).setSuggestionPackageFrom(packageSuggestionFrom);
                locationDocDetailList.get(i).setSuggestionPackageTo(packageSuggestionTo);
                locationDocDetailList.get(i).setSuggestionPackageOut(packageSuggestionOut);
                locationDocDetailList.get(i).setSuggestionPackageIn(packageSuggestionIn);

                // Every position gets its instances, suggestions and places on each pass over the
                // documents, not only the positions of the current document. The setters replace
                // the lists with the same content each time, so the final state matches a single
                // pass.
                for(int j=0; j<positionList.size(); j++){
                    List<LocationPositionInstanceDomainLocal> instanceList2 = new ArrayList<>();
                    for(int k=0; k<instanceList.size(); k++){
                        if(instanceList.get(k).getLocationPositionID().equals(positionList.get(j).getLocationPositionID())){
                            instanceList2.add(instanceList.get(k));
                        }
                    }
                    positionList.get(j).setInstance(instanceList2);

                    List<LocationPositionSuggestionDomainLocal> suggestionFrom = new ArrayList<>();
                    List<LocationPositionSuggestionDomainLocal> suggestionTo = new ArrayList<>();
                    List<LocationPositionSuggestionDomainLocal> suggestionOut = new ArrayList<>();
                    List<LocationPositionSuggestionDomainLocal> suggestionIn = new ArrayList<>();
                    for(int k=0; k<suggestionList.size(); k++){
                        if(suggestionList.get(k).getLocationPositionID().equals(positionList.get(j).getLocationPositionID())){
                            // This uses the same external/direction mapping as the package
                            // suggestions, only with the checks in the opposite order: -1/-1 is
                            // Out, -1/1 is In, 0/-1 is From, 0/1 is To.
                            if(suggestionList.get(k).getExternal().equals(-1)){
                                if(suggestionList.get(k).getDirection().equals(-1)){
                                    suggestionOut.add(suggestionList.get(k));
                                }else if (suggestionList.get(k).getDirection().equals(1)){
                                    suggestionIn.add(suggestionList.get(k));
                                }
                            }else if(suggestionList.get(k).getExternal().equals(0)){
                                if(suggestionList.get(k).getDirection().equals(-1)){
                                    suggestionFrom.add(suggestionList.get(k));
                                }else if (suggestionList.get(k).getDirection().equals(1)){
                                    suggestionTo.add(suggestionList.get(k));
                                }
                            }
                        }
                    }

                    List<LocationPlaceDomainLocal> placeFrom  = new ArrayList<>();
                    List<LocationPlaceDomainLocal> placeTo  = new ArrayList<>();
                    List<LocationPlaceDomainLocal> placeOut  = new ArrayList<>();
                    List<LocationPlaceDomainLocal> placeIn  = new ArrayList<>();
                    for (int k=0; k<placeList.size(); k++){
                        if(placeList.get(k).getLocationPositionID().equals(positionList.get(j).getLocationPositionID())){
                            // Places follow the same mapping: 0/-1 is From, 0/1 is To, -1/-1 is
                            // Out, -1/1 is In. Other combinations are ignored.
                            if(placeList.get(k).getExternal().equals(0)){
                                if(placeList.get(k).getDirection().equals(-1)){
                                    placeFrom.add(placeList.get(k));
                                }else if(placeList.get(k).getDirection().equals(1)) {
                                    placeTo.add(placeList.get(k));
                                }
                            }else if(placeList.get(k).getExternal().equals(-1)){
                                if(placeList.get(k).getDirection().equals(-1)){
                                    placeOut.add(placeList.get(k));
                                }else if(placeList.get(k).getDirection().equals(1)){
                                    placeIn.add(placeList.get(k));
                                }
                            }
                        }
                    }
                    positionList.get(j).setPlaceFrom(placeFrom);
                    positionList.get(j).setPlaceTo(placeTo);
                    positionList.get(j).setPlaceOut(placeOut);
                    positionList.get(j).setPlaceIn(placeIn);
                    positionList.get(j).setSuggestionFrom(suggestionFrom);
                    positionList.get(j).setSuggestionTo(suggestionTo);
                    positionList.get(j).setSuggestionOut(suggestionOut);
                    positionList.get(j).setSuggestionIn(suggestionIn);

                    // A position is attached only to the document whose ID matches its
                    // location_document_id. For example, a position with document 7 ends up only
                    // under document 7.
                    if(positionList.get(j).getLocationDocID().equals(locationDocDetailList.get(i).getLocationDocID())){
                        positionList2.add(positionList.get(j));
                    }
                }
                locationDocDetailList.get(i).setPosition(positionList2);
            }
        }
        //endregion

        //region [ GET POSITION ]
        private List<LocationPositionDomainLocal> getPositions(List<Integer> recordID){
            String selectID = dataBaseUtils.ListIntToStringDB(recordID);
            String query = queryPositions;
            // WHERE is appended directly, so queryPositions must keep its trailing space.
            query = query + "WHERE location_position.location_document_id IN("+selectID+")";

            List<LocationPositionDomainLocal> locationDocPositionList   = jdbcTemplate.query(query, new LocationDocPositionRowMapper());
            return locationDocPositionList;
        }

        private List<LocationPositionInstanceDomainLocal> getInstances(List<Integer> recordID){
            String selectID = dataBaseUtils.ListIntToStringDB(recordID);
            String query = queryInstances;
            // This relies on the trailing space at the end of queryInstances.
            query = query + "WHERE location_position_instance.location_position_id IN("+selectID+")";

            List<LocationPositionInstanceDomainLocal> locationDocPositionInstanceList = jdbcTemplate.query(query, new LocationDocPositionInstanceRowMapper());
            return locationDocPositionInstanceList;
        }

        private List<LocationPositionSuggestionDomainLocal> getSuggestions(List<Integer> recordID){
            String selectID = dataBaseUtils.ListIntToStringDB(recordID);
            String query = querySuggestions;
            query = query + "WHERE location_position_suggestion.location_position_id IN("+selectID+")";

            List<LocationPositionSuggestionDomainLocal> locationDocPositionSueggestionList = jdbcTemplate.query(query, new LocationDocPositionSuggestionRowMapper());
            return locationDocPositionSueggestionList;
        }

        private List<LocationPlaceDomainLocal> getLocationPlace(List<Integer> recordID){
            String selectID = dataBaseUtils.ListIntToStringDB(recordID);
            String query = queryLocationPlace;
            query = query + "WHERE location_quantity_position.location_position_id IN("+selectID+") ";

            List<LocationPlaceDomainLocal> locationDocPlaceList = jdbcTemplate.query(query, new LocationDocPositionPlaceRowMapper());
            return locationDocPlaceList;
        }
        //endregion

        //region [ GET DOCS ]
        private List<AssociatedDocDomainLocal> getDocs(List<Integer> recordID){
            String selectID = dataBaseUtils.ListIntToStringDB(recordID);
            String query = queryDocs;
            // The leading space separates WHERE from the end of queryDocs.
            query = query + " WHERE location_document.id IN ("+selectID+" )";
            List<AssociatedDocDomainLocal> orderSaleAssociatedDocList = jdbcTemplate.query(query,new AssociatedDocDomainLocalRowMapper());
            return orderSaleAssociatedDocList;
        }
        //endregion

        //region [ PACKAGE ]
        private List<LocationPackageSuggestionDomainLocal> getPackageSuggestions(List<Integer> recordID){
            String selectID = dataBaseUtils.ListIntToStringDB(recordID);
            String query = queryPackageSuggestions;
            // The filter starts with AND, so queryPackageSuggestions must already end in a WHERE
            // condition followed by a space.
            query = query + "AND location_package_suggestion.location_document_id IN("+selectID+")";

            List<LocationPackageSuggestionDomainLocal> locationDocPackageSueggestionList = jdbcTemplate.query(query, new LocationDocPackageSuggestionRowMapper());
            return locationDocPackageSueggestionList;
        }
        //endregion

        //region [ METHOD ]
        private Boolean verifyParameter(Integer locationDocID){
            // The method returns false for null or when no row with this exact ID comes back, and
            // returns true as soon as a matching row is found.
            Boolean bool = false;

            if(locationDocID== null){
                bool = false;
            }else{
                String queryOrderSaleID = "select id as intval from location_document where id=?";
                List<IntDomain> locationDocIDIDList = new ArrayList<>();
                // The ID is bound as a parameter here instead of being concatenated into the SQL.
                locationDocIDIDList = dataBaseUtils.getIntDomain(queryOrderSaleID, new Object[]{locationDocID});

                if(!locationDocIDIDList.isEmpty()){
                    for(int i=0; i<locationDocIDIDList.size(); i++){
                        if(locationDocID.equals(locationDocIDIDList.get(i).getIntVal())){
                            bool = true;
                            return bool;
                        }
                    }
                }

            }
            return bool;
        }
        //endregion

        private class PostgreSQLTextArray implements java.sql.Array
        {
            private static final String NULL = "NULL";
            private final String[] stringArray;
            private final String stringValue;

            public PostgreSQLTextArray(String[] stringArray)
            {
                this.stringArray = stringArray;
                this.stringValue = stringArrayToPostgreSQLTextArray(this.stringArray);
            }

            @Override
            public String toString()
            {
                return stringValue;
            }

            /**
             * This builds a text array literal in the form {a,"b c",NULL}. A null array becomes
             * NULL and an empty array becomes {}.
             */
            public String stringArrayToPostgreSQLTextArray(String[] stringArray)
            {
                if (stringArray == null) return NULL;
                int arrayLength;
                if ((arrayLength = stringArray.length) == 0) return "{}";
                // The size is precomputed so the StringBuilder is allocated once. For example,
                // ["a","b c"] needs 2 for the braces, 1 for the comma, 1 for a, and 3+2 for the
                // quoted b c, which is 9.
                int neededBufferLentgh = 2; // for surrounding {}
                boolean[] shouldQuoteArray = new boolean[stringArray.length];
                for (int si = 0; si < arrayLength; ++si)
                {
                    if (si > 0) neededBufferLentgh += 1; // for comma
                    String s = stringArray[si];
                    if (s == null)
                    {
                        neededBufferLentgh += 4; // for NULL
                    }
                    else
                    {
                        boolean shouldQuote;
                        int l = s.length();
                        neededBufferLentgh += l;
                        // An empty string or the word NULL in any case is quoted, so it is not
                        // read back as a null element. For example, "null" is written as "null" in
                        // quotes.
                        if (l == 0 || s.equalsIgnoreCase(NULL))
                        {
                            shouldQuote = true;
                        }
                        else
                        {
                            shouldQuote = false;
                            for (int i = 0; i < l; ++i)
                            {
                                char ch = s.charAt(i);
                                switch (ch)
                                {
                                    case '{':
                                    case '}':
                                    case ',':
                                    case '\'':
                                        shouldQuote = true;
                                        break;
                                    // A backslash forces quoting and gets one extra character for
                                    // its escape.
                                    case '\\':
                                        shouldQuote = true;
                                        neededBufferLentgh += 1; // for backslash
                                        break;
                                    default:
                                        // Whitespace forces quoting so that leading or trailing
                                        // spaces survive parsing.
                                        if (Character.isWhitespace(ch)) shouldQuote = true;
                                        break;
                                }
                            }
                        }
                        if (shouldQuote) neededBufferLentgh += 2; // for surrounding "
                        shouldQuoteArray[si] = shouldQuote;
                    }
                }
                StringBuilder sb = new StringBuilder(neededBufferLentgh);
                sb.append('{');
                for (int si = 0; si < arrayLength; ++si)
                {
                    String s = stringArray[si];
                    if (si > 0) sb.append(',');
                    // A null element is written as bare NULL without quotes, which distinguishes
                    // it from the quoted string "NULL".
                    if (s == null)
                    {
                        sb.append(NULL);
                    }
                    else
                    {
                        boolean shouldQuote = shouldQuoteArray[si];
                        if (shouldQuote) sb.append('"');
                        int l = s.length();
                        for (int i = 0; i < l; ++i)
                        {
                            char ch = s.charAt(i);
                            // Double quotes and backslashes inside an element are prefixed with a
                            // backslash.
                            if (ch == '"' || ch == '\\') sb.append('\\');
                            sb.append(ch);
                        }
                        if (shouldQuote) sb.append('"');
                    }
                }
                sb.append('}');
                assert (sb.length() == neededBufferLentgh);
                return sb.toString();
            }

            public Object getArray() throws SQLException
            {
                // A copy is returned so callers cannot change the array this object was built
                // from.
                return (stringArray == null) ? null : Arrays.copyOf(stringArray, stringArray.length);
            }
            public Object getArray(Map<String,Class<?>> map) throws SQLException
            {
                return getArray(); // do not support user-defined data types
            }
            public Object getArray(long index, int count) throws SQLException
            {
                // The index is used zero-based, as given, and is cast to int. index plus count
                // must stay within the array or copyOfRange throws.
                return (stringArray == null) ? null : Arrays.copyOfRange(stringArray, (int) index, (int) index + count);
            }
            public Object getArray(long index, int count, Map<String, Class<?>> map) throws SQLException
            {
                return getArray(index, count); // do not support user-defined data types
            }
            public int getBaseType() throws SQLException
            {
                return Types.VARCHAR;
            }
            public String getBaseTypeName() throws SQLException
            {
                return "text";
            }
            /**
             * Result-set views of the array are not supported, so every overload throws.
             */
            public ResultSet getResultSet() throws SQLException
            {
                throw new UnsupportedOperationException();
            }
            public ResultSet getResultSet(Map<String,Class<?>> map) throws SQLException
            {
                throw new UnsupportedOperationException();
            }
            public ResultSet getResultSet(long index, int count) throws SQLException
            {
                throw new UnsupportedOperationException();
            }
            public ResultSet getResultSet(long index, int count, Map<String, Class<?>> map) throws SQLException
            {
                throw new UnsupportedOperationException();
            }
            public void free() throws SQLException { }
        }
}
