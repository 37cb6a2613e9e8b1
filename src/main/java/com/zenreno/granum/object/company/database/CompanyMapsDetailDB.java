/*
 * Reads companies with their active departments for map display, fills in missing coordinates by
 * geocoding their addresses, and writes chosen coordinates back to client rows. Reads build SQL
 * from companyQuery, then completeDepartments runs a second query that fills the department stubs
 * the company row mapper leaves behind. The Nominatim-backed variants then pass the loaded records
 * to updateCoordinates. Both public save entry points end in the private save, which checks
 * existence, integrity and ACL before any write. Coordinates are stored on client rows, never on
 * company or department rows.
 */
package com.zenreno.granum.object.company.database;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.exception.BadRequestIntegrityException;
import com.zenreno.granum.core.exception.ForbiddenException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvService;
import com.zenreno.granum.object.company.OutputExitCodeCompany;
import com.zenreno.granum.object.maps.geocoding.GeocodingService;
import com.zenreno.granum.object.maps.geocoding.MapsAdressDomain;
import com.zenreno.granum.object.maps.geocoding.NominatimService;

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
public class CompanyMapsDetailDB implements IObjectDataBase<CompanyMapsDetailDomain>{

    /**
     * Maps one companyQuery row. The departments column only yields stub departments carrying an
     * ID, so every read path must call completeDepartments afterwards to give them names,
     * locations and addresses.
     */
    private class CompanyMapsDetailRowMapper implements RowMapper<CompanyMapsDetailDomain> {
        @Override
        public CompanyMapsDetailDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {
             CompanyMapsDetailDomain companyMapsDetail = new CompanyMapsDetailDomain();
             
             companyMapsDetail.setCompanyID(rs.getInt("companyID"));
             companyMapsDetail.setName(rs.getString("company_name"));
             companyMapsDetail.setShortName(rs.getString("short_name"));
             
             // Latitude and longitude come from the joined client row and may be null, which is
             // what updateCoordinates treats as "needs geocoding". The geoLocation object itself
             // is always created, so callers can read from it without a null check.
             CompanyMapsGeoLocationDomainLocal geoLocation = new CompanyMapsGeoLocationDomainLocal();
             geoLocation.setLatitude(rs.getBigDecimal("latitude"));
             geoLocation.setLongitude(rs.getBigDecimal("longitude"));
             companyMapsDetail.setGeoLocation(geoLocation);
             
             ArrayList<CompanyMapsDepartmentDomainLocal> departmentList = new ArrayList<>();
             // The subquery joins department IDs with commas, so "12,15" gives two stubs with IDs
             // 12 and 15. A null or empty value gives an empty list, so getDepartment() is never
             // null for a mapped company.
             String depIDs = rs.getString("departments");
             if (depIDs != null && depIDs.length() > 0) {
                 for (String val : depIDs.split(",")) {
                     CompanyMapsDepartmentDomainLocal dep = new CompanyMapsDepartmentDomainLocal();
                     dep.setDepartmentID(Integer.parseInt(val));
                     departmentList.add(dep);
                 }
             }
             companyMapsDetail.setDepartment(departmentList);
             
             // The address comes from the base fields of the joined department row, the same
             // fields getCompanyAdress selects.
             MapsAdressDomain adress = new MapsAdressDomain();
             adress.setCountry(rs.getString("country"));
             adress.setHouseNumber(rs.getString("nr"));
             adress.setPostcode(rs.getString("post_code"));
             adress.setRegion(rs.getString("region"));
             adress.setStreet(rs.getString("street"));
             adress.setTown(rs.getString("town"));
             companyMapsDetail.setMapAdress(adress);
             
             return companyMapsDetail;
        }
    }

    /**
     * Maps one departmentQuery row into a fully filled department, which completeDepartments then
     * copies onto matching stubs by department ID.
     */
    private class CompanyMapsDepartmentRowMapper implements RowMapper<CompanyMapsDepartmentDomainLocal> {
        @Override
        public CompanyMapsDepartmentDomainLocal mapRow(ResultSet rs, int rowNumber) throws SQLException {
             CompanyMapsDepartmentDomainLocal companyMapsDepartment = new CompanyMapsDepartmentDomainLocal();
             
             companyMapsDepartment.setDepartmentID(rs.getInt("department_id"));
             companyMapsDepartment.setName(rs.getString("department_name"));
             
             CompanyMapsGeoLocationDomainLocal geoLocation = new CompanyMapsGeoLocationDomainLocal();
             geoLocation.setLatitude(rs.getBigDecimal("latitude"));
             geoLocation.setLongitude(rs.getBigDecimal("longitude"));
             companyMapsDepartment.setGeoLocation(geoLocation);
             
             MapsAdressDomain adress = new MapsAdressDomain();
             adress.setCountry(rs.getString("country"));
             adress.setHouseNumber(rs.getString("nr"));
             adress.setPostcode(rs.getString("post_code"));
             adress.setRegion(rs.getString("region"));
             adress.setStreet(rs.getString("street"));
             adress.setTown(rs.getString("town"));
             companyMapsDepartment.setMapAdress(adress);
             
             return companyMapsDepartment;
        }
    }

    /**
     * Whitelist that maps API sort keys to SQL columns. Only values from this map are concatenated
     * into ORDER BY, and an unknown key is rejected with BadRequestException.
     */
    private HashMap<String, String> OrderByField = new HashMap<>();
    private String companyQuery = "SELECT company.id AS companyID, company.company_name, company.short_name, client.latitude, client.longitude, "
            + "(SELECT array_to_string(array_agg(department.id), ',') FROM department WHERE department.status = 1 AND department.company_id = company.id) AS departments, department.base_street AS street, "
            + "department.base_postcode AS post_code, department.base_nr AS nr, town.name AS town, region.name AS region, country.name AS country "
            + "FROM company /*FilterAdv*/"
            + "LEFT JOIN department ON company.id = department.company_id "
            + "LEFT JOIN client ON department.id = client.department_id "
            + "LEFT JOIN town ON town.id = department.base_town_id "
            + "LEFT JOIN region ON region.id = town.region_id "
            + "LEFT JOIN country ON country.id = region.country_id "
            + "WHERE ((company.company = -1 AND client.STATUS = 1 AND department.STATUS = 0) OR "
            + "(company.company = 0 AND client.STATUS = 0 AND department.STATUS = 0)) ";
    /**
     * Loads status-1 departments that have a status-2 client; the client row holds the
     * department's coordinates. completeDepartments appends a company_id IN condition to it.
     */
    private String departmentQuery = "SELECT department.id AS department_id, department.department_name, client.latitude, client.longitude, "
            + "department.base_street AS street, department.base_postcode AS post_code, department.base_nr AS nr, town.name AS town, region.name AS region, country.name AS country "
            + "FROM department "
            + "LEFT JOIN client ON department.id = client.department_id "
            + "LEFT JOIN town ON town.id = department.base_town_id "
            + "LEFT JOIN region ON region.id = town.region_id "
            + "LEFT JOIN country ON country.id = region.country_id "
            + "WHERE department.status = 1 AND client.status = 2";
    
    @Autowired
    private JdbcTemplate jdbcTemplate;
    
    @Autowired
    private DataBaseUtils dataBaseUtils;
        
    @Autowired
    ACLDomain ACLDomain;
    
    @Autowired
    FilterAdvService filterAdvService;
    
    /**
     * One geocoder instance shared by all calls on this repository. It keeps the result of the
     * last searchAdress inside itself, which is why every search and read of its results is done
     * under a lock on it.
     */
    GeocodingService geocodingService = new NominatimService();
    
    /**
     * Fills the sort whitelist once per bean; getOrderByFieldKey exposes the same keys.
     */
    CompanyMapsDetailDB() {
        OrderByField.put("companyID", "company.id");
        OrderByField.put("name", "company.company_name");
        OrderByField.put("shortName", "company.short_name");
    }

    @Override
    public List<ReturnDBSaveDomain> save(CompanyMapsDetailDomain domain) {
        return null;
    }

    @Override
    public List<ReturnDBSaveDomain> save(List<CompanyMapsDetailDomain> companyMapsDetailList) {
        return null;
    }

    /**
     * Checks only records in rsUpdate state that carry a shortName, so departments of a record
     * without a shortName are not checked at all. The short name is matched case-insensitively
     * with ilike, and the company it finds must be the record's own, otherwise error 5118 is
     * reported. All problems are collected rather than thrown, and the private save turns a
     * non-empty list into BadRequestIntegrityException.
     */
    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<CompanyMapsDetailDomain> companyMapsDetailList) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
        
        for (int i = 0; i < companyMapsDetailList.size(); i++) {
            if(companyMapsDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate
                    && companyMapsDetailList.get(i).getShortName() != null) {
                
                String shortName = companyMapsDetailList.get(i).getShortName();
                String query = "SELECT id from company where short_name ilike ?";
                Integer companyID = jdbcTemplate.queryForObject(query, new Object[] {shortName}, Integer.class);
                if (!companyID.equals(companyMapsDetailList.get(i).getCompanyID())) {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyMapsDetailList.get(i).getCompanyID(), "shortName", OutputExitCodeCompany.error5118(companyMapsDetailList.get(i).getShortName()) ));
                }
                
                if (companyMapsDetailList.get(i).getDepartment() != null) {
                    for (int j = 0; j < companyMapsDetailList.get(i).getDepartment().size(); j++) {
                        Integer depID = companyMapsDetailList.get(i).getDepartment().get(j).getDepartmentID();
                        // Check if given department belongs to given company
                        String compIdByDepQuery = "SELECT company_id FROM department WHERE id = ?";
                        // The department's owning company must equal the record's companyID. For
                        // example, department 40 owned by company 9 inside a record for company 7
                        // yields a departmentID error.
                        Integer companyIdByDep = jdbcTemplate.queryForObject(compIdByDepQuery, new Object[] {depID}, Integer.class);
                        if (!companyMapsDetailList.get(i).getCompanyID().equals(companyIdByDep)) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyMapsDetailList.get(i).getDepartment().get(j).getDepartmentID(), "departmentID", OutputExitCodeCompany.error5129(companyID, depID)));
                        }
                        
                        // Check if given name is equal to name in db for given department
                        if (companyMapsDetailList.get(i).getDepartment().get(j).getName() != null) {
                            String departmentNameByIdQuery = "SELECT department_name FROM department WHERE id = ?";
                            String departmentNameById = jdbcTemplate.queryForObject(departmentNameByIdQuery, new Object[] {depID}, String.class);
                            // The name comparison uses equals, so it is case-sensitive. It only
                            // runs when the caller sent a name; a null name is accepted as is.
                            if (!companyMapsDetailList.get(i).getDepartment().get(j).getName().equals(departmentNameById)) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyMapsDetailList.get(i).getDepartment().get(j).getDepartmentID(), "name", OutputExitCodeCompany.error5130(companyID, companyMapsDetailList.get(i).getDepartment().get(j).getName()) ));
                            }
                        }
                    }
                }
            }
        }
        
        return returnDBIntegrityList;
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
        return null;
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
        return null;
    }

    /**
     * Rejects IDs absent from the company table before querying, then delegates with an empty sort
     * key, so no ORDER BY is added. It also passes limit 1 and offset 0, so at most one joined row
     * comes back.
     */
    @Override
    public List<CompanyMapsDetailDomain> getByID(Integer recordID) {
        if (!verifyParameter(recordID)) {
            throw new NotFoundException("Nie znaleziono zasobu o company.ID: " + recordID);
        }
        
        List<Integer> list = new ArrayList<Integer>();
        list.add(recordID);
        // The empty string is passed as both sort key and direction. Because the key is empty, the
        // ORDER BY branch is skipped and the direction is never read.
        String str = new String("");
        
        return getByID (list, str, str, 1, 0);
    }

    /**
     * Joins the IDs with commas, so [3, 8] becomes "3,8" inside the IN clause. The ACL fragment is
     * placed before that condition.
     */
    @Override
    public List<CompanyMapsDetailDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
                
        String companyIDs = "";
        
        for(int i = 0; i < recordID.size(); i++) {
            if (i > 0) {
                companyIDs = companyIDs + ",";
            }
            companyIDs = companyIDs + String.valueOf(recordID.get(i));
        }
        
        // SetLoadDefault must come before FilterRecord, because it sets the object whose record
        // filter FilterRecord returns as SQL. That fragment is appended directly after
        // companyQuery's WHERE conditions.
        ACLDomain.SetLoadDefault("company");
        String ACLsql = ACLDomain.FilterRecord();
        String query = companyQuery + " " + ACLsql + " AND company.id IN (" + companyIDs + ")";
        
        if (orderByFieldKey != null && !orderByFieldKey.equals("")) {
            String obValue = OrderByField.get(orderByFieldKey);
            if (obValue == null) {
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            }
            String orderByD = "";
            
            // Any direction other than "DESC", compared without case, sorts ascending. So "desc"
            // gives DESC, while "up" or "" gives ASC.
            if (orderByDirect.equalsIgnoreCase("DESC")) {
                orderByD = "DESC";
            } else {
                orderByD = "ASC";
            }
            
            query = query + " ORDER BY " + obValue + " " + orderByD + " ";
        }
        
        // A limit of -1 means no paging. Any other limit is written with the given offset, for
        // example " LIMIT 20 OFFSET 40".
        if (limit != -1) {
            query = query + " LIMIT " + limit + " OFFSET " + offset;
        }
               
        List<CompanyMapsDetailDomain> companyMapsDetailList = jdbcTemplate.query(query, new CompanyMapsDetailRowMapper());
        completeDepartments(companyMapsDetailList);
        return companyMapsDetailList;
    }
    
    /**
     * Loads the full department rows of all listed companies in one query, then copies name,
     * location and address onto each stub whose ID matches. Stubs of departments without a
     * status-2 client find no match and keep null name, geoLocation and address; updateCoordinates
     * and save rely on that null geoLocation to skip them. The matching is a nested loop over
     * companies, stubs and loaded rows.
     */
    private void completeDepartments(List<CompanyMapsDetailDomain> companyMapsDetailList) {
        // The list starts with -1 and each ID after it is preceded by ", ". Companies 4 and 9
        // therefore give "-1, 4, 9".
        String companyIDs = "-1, ";
        for (int i = 0; i < companyMapsDetailList.size(); i++) {
            if (i < companyMapsDetailList.size() - 1) {
                companyIDs = companyIDs + companyMapsDetailList.get(i).getCompanyID().toString() + ", ";
            } else {
                companyIDs = companyIDs + companyMapsDetailList.get(i).getCompanyID().toString();
            }
        }
        
        String query = departmentQuery + " AND department.company_id IN ( " + companyIDs + " ) ";
        
        List<CompanyMapsDepartmentDomainLocal> companyDepartmentList = jdbcTemplate.query(query, new CompanyMapsDepartmentRowMapper());
        
        for (CompanyMapsDetailDomain company : companyMapsDetailList) {
            for (CompanyMapsDepartmentDomainLocal depToComplete : company.getDepartment()) {
                for (CompanyMapsDepartmentDomainLocal completedDepartment : companyDepartmentList) {
                    if (depToComplete.getDepartmentID().equals(completedDepartment.getDepartmentID())) {
                        depToComplete.setName(completedDepartment.getName());
                        // The stub takes the loaded row's geoLocation object itself, so later
                        // coordinate changes on the stub go into that object.
                        depToComplete.setGeoLocation(completedDepartment.getGeoLocation());
                        depToComplete.setMapAdress(completedDepartment.getMapAdress());
                    }
                }
            }
        }
    }

    /**
     * Same flow as getByID(List, ...) but without an ID list: companies come from the ACL filter
     * and the advanced filter. ORDER BY is appended before the filter join is spliced in. This
     * order is harmless because the replacement only touches the marker in the FROM clause.
     */
    @Override
    public List<CompanyMapsDetailDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey,
            String orderByDirect, Integer limit, Integer offset) {
        
        ACLDomain.SetLoadDefault("company");
        String ACLsql = ACLDomain.FilterRecord();
        String query = companyQuery + " " + ACLsql;
        
        if (orderByFieldKey != null && !orderByFieldKey.equals("")) {
            String obValue = OrderByField.get(orderByFieldKey);
            if (obValue == null) {
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            }
            
            String orderByD = "";
            if (orderByDirect.equalsIgnoreCase("DESC")) {
                orderByD = "DESC";
            } else {
                orderByD = "ASC";
            }
            query = query + " ORDER BY " + obValue + " " + orderByD + " ";
        }
        
        // The filter parts are turned into a subquery by the "StandardFilterCompany" filter, and
        // the inner join keeps only companies whose id it returns. With no parts, the marker stays
        // in the SQL as a plain comment and nothing is filtered.
        if (filterAdvPart.size() > 0 ) {
            String filterAdvStr = filterAdvService.filterReturnSql("StandardFilterCompany", filterAdvPart);
            query = query.replace("/*FilterAdv*/", " INNER JOIN (" + filterAdvStr + ") AS fadv ON company.id = fadv.id ");
        }
        
        if (limit != -1) {
            query = query + " LIMIT " + limit + " OFFSET " + offset;
        }
        
        List<CompanyMapsDetailDomain> companyMapsDetailList = jdbcTemplate.query(query, new CompanyMapsDetailRowMapper());
         
        // Departments are only completed when at least one company was found.
        if (companyMapsDetailList != null && !companyMapsDetailList.isEmpty()) {
            completeDepartments(companyMapsDetailList);
        }
        
        return companyMapsDetailList;
    }
    
    /**
     * Reads through getByFilterAdv, then geocodes only companies and departments whose coordinates
     * are missing, with no client restriction. The filled coordinates are returned but not written
     * to the database.
     */
    public List<CompanyMapsDetailDomain> getByFilterAdvWithNominatimSupport(List<FilterAdvPart> filterAdvPart, String orderByFieldKey,
            String orderByDirect, Integer limit, Integer offset) {
        List<CompanyMapsDetailDomain> companyMapsDetailList = getByFilterAdv(filterAdvPart, orderByFieldKey, orderByDirect, limit, offset);
        updateCoordinates(companyMapsDetailList, false, null);
        return companyMapsDetailList;
    }
    
    
    /**
     * Single-record counterpart of getByFilterAdvWithNominatimSupport. The NotFoundException from
     * getByID propagates unchanged.
     */
    public List<CompanyMapsDetailDomain> getByIDWithNominatimSupport(Integer recordID) {
        List<CompanyMapsDetailDomain> companyMapsDetailList = getByID(recordID);
        updateCoordinates(companyMapsDetailList, false, null);
        return companyMapsDetailList;
    }
    
    /**
     * Geocodes addresses into coordinates on the given objects in place. With clientsIDArray null,
     * every company and department is eligible. Otherwise an entity is eligible only if its client
     * ID is in the list, and a matched ID is removed so it serves one entity only. With
     * forceUpdate false, only entities with a missing latitude or longitude are searched. A failed
     * search clears both coordinates.
     */
    private void updateCoordinates(List<CompanyMapsDetailDomain> companyMapsDetailList, boolean forceUpdate, String clientsIDArray[]) {
        boolean updateCompanyByClient = true;
        boolean updateDepartmentByClient = true;
        List<Integer> clientIDs = null;
        if (clientsIDArray != null) {
            clientIDs = new ArrayList<>();
            for (int i = 0; i < clientsIDArray.length; i++) {
                // Entries are trimmed before parsing, so " 5, 7" split on commas gives [5, 7].
                clientIDs.add(Integer.parseInt(clientsIDArray[i].trim()));
            }
        }
        
        for (CompanyMapsDetailDomain company : companyMapsDetailList) {
            if (clientIDs != null) {
                updateCompanyByClient = false;
                // The list is walked from its end so that removing the matched index cannot shift
                // entries still to be visited. The loop stops at the first match.
                for (int i = clientIDs.size() - 1; i >= 0; i--) {
                    if (isClientForCompany(company.getCompanyID(), clientIDs.get(i))) {
                        updateCompanyByClient = true;
                        clientIDs.remove(i);
                        break;
                    }
                }
            }
            
            if (updateCompanyByClient) {
                if (forceUpdate || company.getGeoLocation().getLatitude() == null || company.getGeoLocation().getLongitude() == null) {
                    // An address is only loaded when missing; companies from the row mapper
                    // already carry one.
                    if (company.getMapAdress() == null) {
                        company.setMapAdress(getCompanyAdress(company.getCompanyID()));
                    }
                    
                    // searchAdress stores its result in the shared service, and the getters read
                    // it back. Holding the lock across search and reads keeps another thread's
                    // search from replacing the result in between.
                    synchronized (geocodingService) {
                        if (geocodingService.searchAdress(company.getMapAdress())) {
                            company.getGeoLocation().setLatitude(geocodingService.getLatitude());
                            company.getGeoLocation().setLongitude(geocodingService.getLongitude());
                        } else {
                            company.getGeoLocation().setLatitude(null);
                            company.getGeoLocation().setLongitude(null);
                        }
                    }
                }
            }
            
            // The eligibility flag carries over from one department to the next only when no
            // client list was given. In that case it stays true throughout.
            for (CompanyMapsDepartmentDomainLocal department : company.getDepartment()) {
                if (clientIDs != null) {
                    updateDepartmentByClient = false;
                    for (int i = clientIDs.size() - 1; i >= 0; i--) {
                        if (isClientForDepartment(department.getDepartmentID(), clientIDs.get(i))) {
                            updateDepartmentByClient = true;
                            clientIDs.remove(i);
                            break;
                        }
                    }
                }
                
                if (updateDepartmentByClient) {
                    // A department without a status-2 client was not completed and has no
                    // geoLocation; it has no client row to hold coordinates, so it is skipped.
                    if (department != null && department.getGeoLocation() != null && (forceUpdate || department.getGeoLocation().getLatitude() == null || department.getGeoLocation().getLongitude() == null)) {
                        if (department.getMapAdress() == null) {
                            department.setMapAdress(getDepartmentAdress(department.getDepartmentID()));
                        }
                        
                        synchronized (geocodingService) {
                            if(geocodingService.searchAdress(department.getMapAdress())) {
                                department.getGeoLocation().setLatitude(geocodingService.getLatitude());
                                department.getGeoLocation().setLongitude(geocodingService.getLongitude());
                            } else {
                                department.getGeoLocation().setLatitude(null);
                                department.getGeoLocation().setLongitude(null);
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Loads the company's address through the same joins and status filters as companyQuery.
     * BeanPropertyRowMapper maps the column aliases to MapsAdressDomain properties by name,
     * turning underscores into camelCase.
     */
    private MapsAdressDomain getCompanyAdress(Integer companyID) {
        final String companyAdressSQL =   "SELECT department.base_street AS street, department.base_postcode AS post_code, department.base_nr AS nr, "
                    + "town.name AS town, region.name AS region, country.name AS country "
                    + "FROM company "
                    + "LEFT JOIN department ON company.id = department.company_id "
                    + "LEFT JOIN client ON department.id = client.department_id "
                    + "LEFT JOIN town ON town.id = department.base_town_id "
                    + "LEFT JOIN region ON region.id = town.region_id "
                    + "LEFT JOIN country ON country.id = region.country_id "
                    + "WHERE ((company.company = -1 AND client.STATUS = 1 AND department.STATUS = 0) OR "
                    + "(company.company = 0 AND client.STATUS = 0 AND department.STATUS = 0)) "
                    + "AND company.id = ?";
        
        return (MapsAdressDomain) jdbcTemplate.queryForObject(companyAdressSQL, new Object[]{companyID}, new BeanPropertyRowMapper(MapsAdressDomain.class));
    }
    
    /**
     * Department counterpart of getCompanyAdress, using the status filters of departmentQuery: a
     * status-1 department with a status-2 client.
     */
    private MapsAdressDomain getDepartmentAdress(Integer departmentID) {
        final String departmentAdressSQL = "SELECT department.base_street AS street, department.base_postcode AS post_code, department.base_nr AS nr, "
                    + "town.name AS town, region.name AS region, country.name AS country "
                    + "FROM department "
                    + "LEFT JOIN client ON department.id = client.department_id "
                    + "LEFT JOIN town ON town.id = base_town_id "
                    + "LEFT JOIN region ON region.id = town.region_id "
                    + "LEFT JOIN country ON country.id = region.country_id "
                    + "WHERE department.status = 1 AND client.status = 2 "
                    + "AND department.id = ?";
        
        return (MapsAdressDomain) jdbcTemplate.queryForObject(departmentAdressSQL, new Object[]{departmentID}, new BeanPropertyRowMapper(MapsAdressDomain.class));
    }
    
    @Override
    public List<String> getOrderByFieldKey() {
        // Returns a fresh list of the whitelist keys, which the sort error messages list as the
        // accepted values.
        return new ArrayList<>(OrderByField.keySet());
    }
    
    /**
     * Loads every company ID and searches them in order; a null ID returns false without querying.
     * The "intval" alias is the column getIntDomain reads into IntDomain.
     */
    private Boolean verifyParameter(Integer companyID) {
        Boolean bool = false;
        
        if (companyID != null) {
            String queryCompanyID = "select id as intval from company";
            List<IntDomain> companyIDList = new ArrayList<IntDomain>();
            companyIDList = dataBaseUtils.getIntDomain(queryCompanyID);
            
            if (!companyIDList.isEmpty()) {
                for (int i = 0; i < companyIDList.size(); i++) {
                    if (companyID.equals(companyIDList.get(i).getIntVal())) {
                        bool = true;
                        return bool;
                    }
                }
            }
            return bool;
        }
        return false;
    }
     
    /**
     * Shared write path. First, records with a positive ID in rsUnknown state become rsUpdate,
     * with oldRecID set to their own ID, and must exist. Next, integrity errors abort before any
     * write. Coordinates are then geocoded with force when useNominatim is set. Finally, each
     * rsUpdate record passes an ACL check and its client rows are updated. This method parses its
     * own clientIDs list, separate from the one inside updateCoordinates, so IDs consumed there
     * are still available here.
     */
    private List<ReturnDBSaveDomain> save(List<CompanyMapsDetailDomain> companyMapsDetailList, Boolean useNominatim, String clientsIDArray[]) {
        List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<ReturnDBSaveDomain>();
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
        boolean updateCompanyByClient = true;
        boolean updateDepartmentByClient = true;
        
        List<Integer> clientIDs = null;
        if (clientsIDArray != null) {
            clientIDs = new ArrayList<>();
            for (int i = 0; i < clientsIDArray.length; i++) {
                clientIDs.add(Integer.parseInt(clientsIDArray[i].trim()));
            }
        }
        
        // check if all customers do exist
        for (int i = 0; i < companyMapsDetailList.size(); i++) {
            // Records with an ID of 0 or less keep their state. Later steps only act on rsUpdate
            // records, so such records are written only if the caller already marked them
            // rsUpdate.
            if (companyMapsDetailList.get(i).getCompanyID() > 0) {
                if(companyMapsDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUnknown) {
                    companyMapsDetailList.get(i).setRecordState(DomainBase.RecordState.rsUpdate);
                    companyMapsDetailList.get(i).setOldRecID(companyMapsDetailList.get(i).getCompanyID());
                    if(!verifyParameter(companyMapsDetailList.get(i).getCompanyID())) {
                        throw new NotFoundException("Nie znaleziono zasobu o company.id: " + companyMapsDetailList.get(i).getCompanyID());
                    }
                }
            }
        }
        
        // verify data integrity
        returnDBIntegrityList.addAll(verifyIntegrity(companyMapsDetailList));
        
        // Throwing here, before the coordinate and write steps, means an integrity error leaves
        // the database untouched.
        if (!returnDBIntegrityList.isEmpty()) {
            throw new BadRequestIntegrityException(returnDBIntegrityList);
        }
        
        // Set old data for all departments
        for (int i = 0; i < companyMapsDetailList.size(); i++) {
            if (companyMapsDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
                if (companyMapsDetailList.get(i).getDepartment() != null) {
                    for (int j = 0; j < companyMapsDetailList.get(i).getDepartment().size(); j++) {
                        // Departments keep their own ID as oldRecID, so each result entry reports
                        // the same ID before and after the save.
                        if (companyMapsDetailList.get(i).getDepartment().get(j).getDepartmentID() > 0) {
                            companyMapsDetailList.get(i).getDepartment().get(j).setOldRecID(companyMapsDetailList.get(i).getDepartment().get(j).getDepartmentID());
                        }
                    }
                }
            }
        }
        
        if (useNominatim) {
            // forceUpdate is true here, so every eligible entity is searched again even if it
            // already has coordinates.
            updateCoordinates(companyMapsDetailList, true, clientsIDArray);
        }
        
        for (int i = 0; i < companyMapsDetailList.size(); i++) {
            if (clientIDs != null) {
                updateCompanyByClient = false;
                for (int index = clientIDs.size() - 1; index >= 0; index--) {
                    if (isClientForCompany(companyMapsDetailList.get(i).getCompanyID(), clientIDs.get(index))) {
                        updateCompanyByClient = true;
                        clientIDs.remove(index);
                        break;
                    }
                }
            }
            
            // The ACL check runs for every rsUpdate record, even one the client list excludes from
            // writing. A single denied record throws ForbiddenException, although earlier records
            // in the list may already have been written.
            if (companyMapsDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
                List<Integer> companyIDs = new ArrayList<Integer>();
                companyIDs.add(companyMapsDetailList.get(i).getCompanyID());
                ACLDomain.SetLoadDefault("company");
                Boolean aclBoolean = ACLDomain.CheckUpdate(companyIDs);
                if (!aclBoolean) {
                    throw new ForbiddenException("Nie masz uprawnień do edycji kontrahenta");
                }
                
                if (updateCompanyByClient) {
                    ReturnDBSaveDomain returnDBSave = new ReturnDBSaveDomain();
                    returnDBSave.object = "CompanyMapsDetail";
                    returnDBSave.recordIDBeforeSave = companyMapsDetailList.get(i).getOldRecID();
                    returnDBSave.recordIDAfterSave = companyMapsDetailList.get(i).getCompanyID();
                    
                    // Updates the client rows behind the company's status-0 departments, using the
                    // same status rules as companyQuery. Null coordinates, for example after a
                    // failed geocoding, are written as nulls.
                    String updateQuery = "UPDATE client SET latitude = ?, longitude = ? "
                            + "FROM company, department "
                            + "WHERE client.department_id = department.id AND department.company_id = company.id AND "
                            + "((company.company = -1 AND client.STATUS = 1 AND department.STATUS = 0) OR (company.company = 0 AND client.STATUS = 0 AND department.STATUS = 0)) "
                            + "AND company.id = ?";

                    jdbcTemplate.update(updateQuery, 
                            companyMapsDetailList.get(i).getGeoLocation().getLatitude(), 
                            companyMapsDetailList.get(i).getGeoLocation().getLongitude(), 
                            companyMapsDetailList.get(i).getCompanyID());
                    returnDBSaveList.add(returnDBSave);
                }
                
                if (companyMapsDetailList.get(i).getDepartment() != null) {
                    for (int j = 0; j < companyMapsDetailList.get(i).getDepartment().size(); j++) {
                        if (clientIDs != null) {
                            updateDepartmentByClient = false;
                            for (int index = clientIDs.size() - 1; index >= 0; index--) {
                                if (isClientForDepartment(companyMapsDetailList.get(i).getDepartment().get(j).getDepartmentID(), clientIDs.get(index))) {
                                    updateDepartmentByClient = true;
                                    clientIDs.remove(index);
                                    break;
                                }
                            }
                        }
                        // A department needs a geoLocation to be written, so stubs that
                        // completeDepartments could not match are skipped unless the request body
                        // supplied one.
                        if (updateDepartmentByClient && companyMapsDetailList.get(i).getDepartment().get(j).getGeoLocation() != null) {
                            ReturnDBSaveDomain returnDBSaveDepartment = new ReturnDBSaveDomain();
                            returnDBSaveDepartment.object = "CompanyMapDepartmentDetail";
                            returnDBSaveDepartment.recordIDBeforeSave = companyMapsDetailList.get(i).getDepartment().get(j).getOldRecID();
                            returnDBSaveDepartment.recordIDAfterSave = companyMapsDetailList.get(i).getDepartment().get(j).getDepartmentID();
                            
                            // Writes only to the department's status-2 client rows, which are the
                            // rows departmentQuery reads coordinates from.
                            String depUpdateQuery = "UPDATE client SET latitude = ?, longitude = ? "
                                    + "FROM department "
                                    + "WHERE client.department_id = department.id AND client.status = 2 AND department.id = ?";

                            jdbcTemplate.update(depUpdateQuery, 
                                    companyMapsDetailList.get(i).getDepartment().get(j).getGeoLocation().getLatitude(), 
                                    companyMapsDetailList.get(i).getDepartment().get(j).getGeoLocation().getLongitude(), 
                                    companyMapsDetailList.get(i).getDepartment().get(j).getDepartmentID());
                            returnDBSaveList.add(returnDBSaveDepartment);
                        }
                    }
                }
            }
        }
        
        return returnDBSaveList;
    }
    
    /**
     * Update latitude and longitude using nominatim searching and save in db.
     * @param companyMapsDetailList
     * @param clientsID If null then update all companies else update only those of the given clients.
     * @return 
     */
    public List<ReturnDBSaveDomain> saveUsingCoordinatesSearching(List<CompanyMapsDetailDomain> companyMapsDetailList, String clientsID) {
        String clientsIDArray[] = null;
        if (clientsID != null && !clientsID.isEmpty()) {
            clientsIDArray = clientsID.split(",");
        }
        
        String companyIDs = "";
        
        for (int i = 0; i < companyMapsDetailList.size(); i++) {
            if (i < companyMapsDetailList.size() -1) {
                companyIDs = companyIDs + companyMapsDetailList.get(i).getCompanyID() + ",";
            } else {
                companyIDs = companyIDs + companyMapsDetailList.get(i).getCompanyID();
            }
        }
        
        String query = companyQuery + " AND company.id IN (" + companyIDs + ")";
        
        List<CompanyMapsDetailDomain> companyMapsDetailListNew = jdbcTemplate.query(query, new CompanyMapsDetailRowMapper());
        completeDepartments(companyMapsDetailListNew);
        return save(companyMapsDetailListNew, true, clientsIDArray);
    }
    
    /**
     * Update latitude and longitude using given body coordinates and save in db.
     * @param companyMapsDetailList
     * @param clientsID If null then update all companies else update only those of the given clients.
     * @return 
     */
    public List<ReturnDBSaveDomain> saveUsingBodyCoordinates(List<CompanyMapsDetailDomain> companyMapsDetailList, String clientsID) {
        String clientsIDArray[] = null;
        if (clientsID != null && !clientsID.isEmpty()) {
            clientsIDArray = clientsID.split(",");
        }
        
        return save(companyMapsDetailList, false, clientsIDArray);
    }
    
    /**
     * Runs the company-level client lookup, with the same status rules as companyQuery, and
     * compares the single client ID it returns with the given one.
     */
    private boolean isClientForCompany(Integer companyID, Integer clientID) {
        String sql = "SELECT client.id FROM company "
                + "LEFT JOIN department ON company.id = department.company_id "
                + "LEFT JOIN client ON department.id = client.department_id "
                + "WHERE ((company.company = -1 AND client.STATUS = 1 AND department.STATUS = 0) OR "
                + "(company.company = 0 AND client.STATUS = 0 AND department.STATUS = 0)) "
                + "AND company.id = ?";
        Integer clientIdToCompare = jdbcTemplate.queryForObject(sql, new Object[]{companyID}, Integer.class);
        if(clientID.equals(clientIdToCompare)) {
            return true;
        }
        return false;
    }
    
    private boolean isClientForDepartment(Integer departmentID, Integer clientID) {
        String sql = "SELECT client.id FROM client "
                + "LEFT JOIN department ON department.id = client.department_id "
                + "WHERE department.status = 1 AND client.status = 2 AND department.id = ?";
        // True only when the department has exactly one status-2 client and its ID matches. No
        // client or several clients both yield false.
        List<Integer> clientIdList = jdbcTemplate.queryForList(sql, new Object[]{departmentID}, Integer.class);
        if(clientIdList.size() == 1 && clientID.equals(clientIdList.get(0))) {
            return true;
        }
        return false;
    }
}
