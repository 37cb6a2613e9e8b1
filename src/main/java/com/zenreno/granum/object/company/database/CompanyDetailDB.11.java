package com.zenreno.granum.object.company.database;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.object.attribute.domain.AttributeBasicDomain;
import com.zenreno.granum.object.company.OutputExitCodeCompany;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Spring repository bean that checks company detail records and fills them in place.
 * verifyDepartment writes resolved IDs and defaults into the same domain objects it is given.
 */
@Repository
public class CompanyDetailDB implements IObjectDataBase<CompanyDetailDomain> {

    /**
     * Injected by Spring and used only for the name-to-ID lookups in the town, region, country and
     * attribute_type tables.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Checks the departments of the given companies with their addresses, attributes and employees,
     * looks up missing IDs by name, fills empty fields with defaults and returns the problems found.
     */
    public List<ReturnDBIntegrityDomain> verifyDepartment(List<CompanyDetailDomain> companyDetailList) {
        // Every problem is collected rather than stopping at the first, so one call reports all
        // faulty fields of all companies, and an empty list means nothing was found. Each entry
        // carries the most specific ID known for the faulty item and falls back outward. For
        // example, a department with departmentID 7 in company 3 is reported under 7, while one
        // with a null departmentID is reported under 3.
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();

        // A null companyDetailList throws, and an empty one returns an empty result. A problem
        // found in one company does not stop the checks on the next.
        for (int listID = 0; listID < companyDetailList.size(); listID++) {
            // Only rsInsert and rsUpdate records are checked. A record in any other state falls
            // through the inner condition and gets neither checks nor defaults.
            if (companyDetailList.get(listID).getRecordState() != DomainBase.RecordState.rsInsert) {
                // An update without departments keeps its department list as sent. Unlike in the
                // insert path, a null list is not replaced by an empty one.
                if (companyDetailList.get(listID).getRecordState() == DomainBase.RecordState.rsUpdate
                        && companyDetailList.get(listID).getDepartment() != null && !companyDetailList.get(listID).getDepartment().isEmpty()) {
                    // Each entry must be a CompanyDepartmentDomainLocal, otherwise the casts below
                    // throw a ClassCastException.
                    for (int detailID = 0; detailID < companyDetailList.get(listID).getDepartment().size(); detailID++) {
                        // In an update, a departmentID of 0 or more marks an existing department
                        // and a negative one marks a department added by this update. The insert
                        // path below treats 0 the other way, as new. The comparison unboxes the
                        // ID, so a null departmentID throws a NullPointerException here instead of
                        // being reported.
                        if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID() >= 0) {
                            // department that already exists
                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getActive() != null
                                    && !((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getActive().equals(0)
                                    && !((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getActive().equals(-1)) {
                                // Existing departments may only carry an active value of 0 or -1,
                                // and a null active is allowed and not defaulted. Since this
                                // branch only runs for a departmentID of 0 or more, the entry
                                // always carries the departmentID.
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                        == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                        "department.departmentID",
                                        OutputExitCodeCompany.error5131()));
                            }
                            // For an existing department only names sent without an ID are
                            // resolved, and an address that already carries a townID is left as it
                            // is. A missing region or country leaves townID null without adding an
                            // error, whereas new departments below report each missing part.
                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress() != null) {
                                // Region and country may each be given by ID or by name, and when
                                // both are present the ID is used and the name ignored. Four query
                                // variants cover the four combinations, each with its own error
                                // code. In order of both IDs, regionID with country name, region
                                // name with countryID and both names, the base town uses error5099
                                // to error5102, the base post office error5103 to error5106, the
                                // postal town error5107 to error5110, and the postal post office
                                // error5111 to error5114.
                                if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownID() == null
                                        && ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName() != null) {
                                    // When regionID and regionName are both null, nothing is
                                    // looked up and no error is added.
                                    if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionID() == null) {
                                        if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionName() != null) {
                                            // When countryID and countryName are both null, the
                                            // lookup is skipped without an error.
                                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryID() == null) {
                                                if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryName() != null) {
                                                    // queryForObject expects exactly one row. No match
                                                    // and several matches both throw a
                                                    // DataAccessException subclass, so an ambiguous name
                                                    // is reported the same way as an unknown one, and
                                                    // any other failure of the query also becomes this
                                                    // entry instead of being thrown. ilike is the
                                                    // PostgreSQL case-insensitive LIKE, so "paris"
                                                    // matches "Paris" and a % or _ in a name acts as a
                                                    // wildcard. The WHERE conditions on region and
                                                    // country drop towns whose region or country row is
                                                    // missing, so only fully linked towns can match.
                                                    try {
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().setTownID(jdbcTemplate.queryForObject(
                                                                "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                                + " WHERE town.name ilike ? AND region.name ilike ? AND country.name ilike ?",
                                                                Integer.class,
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionName(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryName()));
                                                    } catch (DataAccessException e) {
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                                == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                                "department.baseAddress.townName/department.baseAddress.regionName/department.baseAddress.countryName",
                                                                OutputExitCodeCompany.error5102(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName(),
                                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionName(),
                                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryName())));
                                                    }
                                                }
                                            } else {
                                                // countryID is given and the region is given by
                                                // name, so the country is matched by ID.
                                                try {
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().setTownID(jdbcTemplate.queryForObject(
                                                            "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                            + " WHERE town.name ilike ? AND region.name ilike ? AND country.id=?",
                                                            Integer.class,
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionName(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryID()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                            "department.baseAddress.townName/department.baseAddress.regionName/department.baseAddress.countryID",
                                                            OutputExitCodeCompany.error5101(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName(),
                                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionName(),
                                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryID())));
                                                }
                                            }
                                        }
                                    } else if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryID() == null) {
                                        // regionID is set, but with neither countryID nor
                                        // countryName the town stays unresolved and no error is
                                        // added.
                                        if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryName() != null) {
                                            // regionID is given and the country is given by name.
                                            try {
                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().setTownID(jdbcTemplate.queryForObject(
                                                        "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                        + " WHERE town.name ilike ? AND region.id=? AND country.name ilike ?",
                                                        Integer.class,
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName(),
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionID(),
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryName()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                        "department.baseAddress.townName/department.baseAddress.regionID/department.baseAddress.countryName",
                                                        OutputExitCodeCompany.error5100(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionID(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryName())));
                                            }
                                        }
                                    } else {
                                        // Both regionID and countryID are given, so only the town
                                        // name is matched as text.
                                        try {
                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().setTownID(jdbcTemplate.queryForObject(
                                                    "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                    + " WHERE town.name ilike ? AND region.id=? AND country.id=?",
                                                    Integer.class,
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName(),
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionID(),
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryID()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                    == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                    "department.baseAddress.townName/department.baseAddress.regionID/department.baseAddress.countryID",
                                                    OutputExitCodeCompany.error5099(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionID(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryID())));
                                        }
                                    }
                                }
                                // The post office is resolved independently of the town lookup
                                // above and with the same region and country inputs from the
                                // address. A townID found above does not narrow this query.
                                if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getPostOfficeID() == null
                                        && ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getPostOfficeName() != null) {
                                    if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionID() == null) {
                                        if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionName() != null) {
                                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryID() == null) {
                                                if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryName() != null) {
                                                    // This is the same lookup as for the town, with
                                                    // postOfficeName in place of townName, and the
                                                    // result goes to postOfficeID.
                                                    try {
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                                "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                                + " WHERE town.name ilike ? AND region.name ilike ? AND country.name ilike ?",
                                                                Integer.class,
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getPostOfficeName(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionName(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryName()));
                                                    } catch (DataAccessException e) {
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                                == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                                "department.baseAddress.postOfficeName/department.baseAddress.regionName/department.baseAddress.countryName",
                                                                OutputExitCodeCompany.error5106(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName(),
                                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionName(),
                                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryName())));
                                                    }
                                                }
                                            } else {
                                                // countryID is given and the region is given by
                                                // name.
                                                try {
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                            "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                            + " WHERE town.name ilike ? AND region.name ilike ? AND country.id=?",
                                                            Integer.class,
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getPostOfficeName(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionName(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryID()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                            "department.baseAddress.postOfficeName/department.baseAddress.regionName/department.baseAddress.countryID",
                                                            OutputExitCodeCompany.error5105(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName(),
                                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionName(),
                                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryID())));
                                                }
                                            }
                                        }
                                    } else if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryID() == null) {
                                        if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryName() != null) {
                                            // regionID is given and the country is given by name.
                                            try {
                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                        "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                        + " WHERE town.name ilike ? AND region.id=? AND country.name ilike ?",
                                                        Integer.class,
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getPostOfficeName(),
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionID(),
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryName()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                        "department.baseAddress.postOfficeName/department.baseAddress.regionID/department.baseAddress.countryName",
                                                        OutputExitCodeCompany.error5104(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionID(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryName())));
                                            }
                                        }
                                    } else {
                                        // Both IDs are given, so only postOfficeName is matched as
                                        // text.
                                        try {
                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                    "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                    + " WHERE town.name ilike ? AND region.id=? AND country.id=?",
                                                    Integer.class,
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getPostOfficeName(),
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionID(),
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryID()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                    == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                    "department.baseAddress.postOfficeName/department.baseAddress.regionID/department.baseAddress.countryID",
                                                    OutputExitCodeCompany.error5103(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionID(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryID())));
                                        }
                                    }
                                }
                            }
                            // A postal address sent for an existing department gets the same name
                            // resolution as the base address, with its own error codes. A null
                            // postal address is left null here, without the fallback to the base
                            // address that new departments get.
                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress() != null) {
                                if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getTownID() == null
                                        && ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getTownName() != null) {
                                    if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionID() == null) {
                                        if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionName() != null) {
                                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryID() == null) {
                                                if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryName() != null) {
                                                    // Both region and country are given by name, so all
                                                    // three names must match one row together.
                                                    try {
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().setTownID(jdbcTemplate.queryForObject(
                                                                "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                                + " WHERE town.name ilike ? AND region.name ilike ? AND country.name ilike ?",
                                                                Integer.class,
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getTownName(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionName(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryName()));
                                                    } catch (DataAccessException e) {
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                                == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                                "department.postAddress.townName/department.postAddress.regionName/department.postAddress.countryName",
                                                                OutputExitCodeCompany.error5110(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getTownName(),
                                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionName(),
                                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryName())));
                                                    }
                                                }
                                            } else {
                                                // countryID is given and the region is given by
                                                // name.
                                                try {
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().setTownID(jdbcTemplate.queryForObject(
                                                            "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                            + " WHERE town.name ilike ? AND region.name ilike ? AND country.id=?",
                                                            Integer.class,
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getTownName(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionName(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryID()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                            "department.postAddress.townName/department.postAddress.regionName/department.postAddress.countryID",
                                                            OutputExitCodeCompany.error5109(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getTownName(),
                                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionName(),
                                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryID())));
                                                }
                                            }
                                        }
                                    } else if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryID() == null) {
                                        if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryName() != null) {
                                            // regionID is given and the country is given by name.
                                            try {
                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().setTownID(jdbcTemplate.queryForObject(
                                                        "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                        + " WHERE town.name ilike ? AND region.id=? AND country.name ilike ?",
                                                        Integer.class,
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getTownName(),
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionID(),
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryName()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                        "department.postAddress.townName/department.postAddress.regionID/department.postAddress.countryName",
                                                        OutputExitCodeCompany.error5108(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getTownName(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionID(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryName())));
                                            }
                                        }
                                    } else {
                                        // Both IDs are given, so only the town name is matched as
                                        // text.
                                        try {
                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().setTownID(jdbcTemplate.queryForObject(
                                                    "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                    + " WHERE town.name ilike ? AND region.id=? AND country.id=?",
                                                    Integer.class,
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getTownName(),
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionID(),
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryID()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                    == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                    "department.postAddress.townName/department.postAddress.regionID/department.postAddress.countryID",
                                                    OutputExitCodeCompany.error5107(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getTownName(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionID(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryID())));
                                        }
                                    }
                                }
                                // The postal post office is resolved like the base one, using the
                                // postal address's own region and country inputs.
                                if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getPostOfficeID() == null
                                        && ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getPostOfficeName() != null) {
                                    if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionID() == null) {
                                        if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionName() != null) {
                                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryID() == null) {
                                                if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryName() != null) {
                                                    // All three inputs are names here.
                                                    try {
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                                "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                                + " WHERE town.name ilike ? AND region.name ilike ? AND country.name ilike ?",
                                                                Integer.class,
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getPostOfficeName(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionName(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryName()));
                                                    } catch (DataAccessException e) {
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                                == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                                "department.postAddress.postOfficeName/department.postAddress.regionName/department.postAddress.countryName",
                                                                OutputExitCodeCompany.error5114(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getPostOfficeName(),
                                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionName(),
                                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryName())));
                                                    }
                                                }
                                            } else {
                                                // countryID is given and the region is given by
                                                // name.
                                                try {
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                            "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                            + " WHERE town.name ilike ? AND region.name ilike ? AND country.id=?",
                                                            Integer.class,
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getPostOfficeName(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionName(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryID()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                            "department.postAddress.postOfficeName/department.postAddress.regionName/department.postAddress.countryID",
                                                            OutputExitCodeCompany.error5113(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getPostOfficeName(),
                                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionName(),
                                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryID())));
                                                }
                                            }
                                        }
                                    } else if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryID() == null) {
                                        if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryName() != null) {
                                            // regionID is given and the country is given by name.
                                            try {
                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                        "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                        + " WHERE town.name ilike ? AND region.id=? AND country.name ilike ?",
                                                        Integer.class,
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getPostOfficeName(),
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionID(),
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryName()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                        "department.postAddress.postOfficeName/department.postAddress.regionID/department.postAddress.countryName",
                                                        OutputExitCodeCompany.error5112(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getPostOfficeName(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionID(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryName())));
                                            }
                                        }
                                    } else {
                                        // Both IDs are given.
                                        try {
                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                    "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                    + " WHERE town.name ilike ? AND region.id=? AND country.id=?",
                                                    Integer.class,
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getPostOfficeName(),
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionID(),
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryID()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                    == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                    "department.postAddress.postOfficeName/department.postAddress.regionID/department.postAddress.countryID",
                                                    OutputExitCodeCompany.error5111(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getPostOfficeName(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionID(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryID())));
                                        }
                                    }
                                }
                            }
                        } else {
                            // department added by the update
                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getName() == null) {
                                // A missing name is reported under companyID with error5030. The
                                // insert path uses error5031 for this case and keeps error5030 for
                                // a null departmentID.
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getCompanyID(),
                                        "department.departmentID",
                                        OutputExitCodeCompany.error5030()));
                            }

                            // A missing active value defaults to -1, and any value other than 0 or
                            // -1 is reported with error5131 and left as sent. This has to run
                            // before the employee loops, because they copy the department's active
                            // value to employees that have none. An employee of a new department
                            // sent without active therefore ends up with -1.
                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getActive() != null) {
                                if (!((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getActive().equals(0)
                                        && !((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getActive().equals(-1)) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                            == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                            "department.departmentID",
                                            OutputExitCodeCompany.error5131()));
                                }
                            } else {
                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).setActive(new Integer(-1));
                            }

                            // After these steps phone, mobilePhone, email, fax, skype and note of
                            // a new department are never null, because missing values become empty
                            // strings.
                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPhone() == null) {
                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).setPhone("");
                            }
                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getMobilePhone() == null) {
                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).setMobilePhone("");
                            }
                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmail() == null) {
                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).setEmail("");
                            }
                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getFax() == null) {
                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).setFax("");
                            }
                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getSkype() == null) {
                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).setSkype("");
                            }
                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getNote() == null) {
                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).setNote("");
                            }
                            // A null baseAddress is allowed and skips all base address checks.
                            // Otherwise a missing townID must be replaced by a townName plus a
                            // region and a country, each given by ID or by name, and every missing
                            // part is its own error.
                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress() != null) {
                                if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownID() == null) {
                                    // With both townID and townName null, the else branch reports
                                    // error5032.
                                    if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName() != null) {
                                        // A region is required, either as regionID or as
                                        // regionName for the lookup.
                                        if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionID() == null) {
                                            // With no region at all the entry is error5034, and
                                            // the country is not checked further.
                                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionName() == null) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                        "department.baseAddress.regionID/department.baseAddress.regionName",
                                                        OutputExitCodeCompany.error5034()));
                                            } else if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryID() == null) {
                                                // The region is given by name but the country is
                                                // missing entirely, which gives error5033.
                                                if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryName() == null) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                            "department.baseAddress.countryID/department.baseAddress.countryName",
                                                            OutputExitCodeCompany.error5033()));
                                                } else {
                                                    // Both region and country are given by name.
                                                    try {
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().setTownID(jdbcTemplate.queryForObject(
                                                                "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                                + " WHERE town.name ilike ? AND region.name ilike ? AND country.name ilike ?",
                                                                Integer.class,
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionName(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryName()));
                                                    } catch (DataAccessException e) {
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                                == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                                "department.baseAddress.townName/department.baseAddress.regionName/department.baseAddress.countryName",
                                                                OutputExitCodeCompany.error5102(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName(),
                                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionName(),
                                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryName())));
                                                    }
                                                }
                                            } else {
                                                // The region is given by name and the country by ID.
                                                try {
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().setTownID(jdbcTemplate.queryForObject(
                                                            "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                            + " WHERE town.name ilike ? AND region.name ilike ? AND country.id=?",
                                                            Integer.class,
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionName(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryID()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                            "department.baseAddress.townName/department.baseAddress.regionName/department.baseAddress.countryID",
                                                            OutputExitCodeCompany.error5101(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName(),
                                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionName(),
                                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryID())));
                                                }
                                            }
                                        } else if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryID() == null) {
                                            // regionID is given but the country is missing
                                            // entirely, which gives error5033.
                                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryName() == null) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                        "department.baseAddress.countryID/department.baseAddress.countryName",
                                                        OutputExitCodeCompany.error5033()));
                                            } else {
                                                // regionID is given and the country is given by
                                                // name.
                                                try {
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().setTownID(jdbcTemplate.queryForObject(
                                                            "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                            + " WHERE town.name ilike ? AND region.id=? AND country.name ilike ?",
                                                            Integer.class,
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionID(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryName()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                            "department.baseAddress.townName/department.baseAddress.regionID/department.baseAddress.countryName",
                                                            OutputExitCodeCompany.error5100(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName(),
                                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionID(),
                                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryName())));
                                                }
                                            }
                                        } else {
                                            // Both IDs are given.
                                            try {
                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().setTownID(jdbcTemplate.queryForObject(
                                                        "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                        + " WHERE town.name ilike ? AND region.id=? AND country.id=?",
                                                        Integer.class,
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName(),
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionID(),
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryID()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                        "department.baseAddress.townName/department.baseAddress.regionID/department.baseAddress.countryID",
                                                        OutputExitCodeCompany.error5099(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionID(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryID())));
                                            }
                                        }
                                    } else {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                "department.baseAddress.townID/department.baseAddress.townName",
                                                OutputExitCodeCompany.error5032()));
                                    }
                                }
                                // A post office is required in the same way as a town. The codes
                                // are error5035 when neither ID nor name is given, error5037 when
                                // the region is missing and error5036 when the country is missing.
                                if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getPostOfficeID() == null) {
                                    if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getPostOfficeName() != null) {
                                        if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionID() == null) {
                                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionName() == null) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                        "department.baseAddress.regionID/department.baseAddress.regionName",
                                                        OutputExitCodeCompany.error5037()));
                                            } else if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryID() == null) {
                                                if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryName() == null) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                            "department.baseAddress.countryID/department.baseAddress.countryName",
                                                            OutputExitCodeCompany.error5036()));
                                                } else {
                                                    // Both region and country are given by name.
                                                    try {
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                                "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                                + " WHERE town.name ilike ? AND region.name ilike ? AND country.name ilike ?",
                                                                Integer.class,
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getPostOfficeName(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionName(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryName()));
                                                    } catch (DataAccessException e) {
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                                == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                                "department.baseAddress.postOfficeName/department.baseAddress.regionName/department.baseAddress.countryName",
                                                                OutputExitCodeCompany.error5106(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName(),
                                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionName(),
                                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryName())));
                                                    }
                                                }
                                            } else {
                                                // The region is given by name and the country by ID.
                                                try {
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                            "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                            + " WHERE town.name ilike ? AND region.name ilike ? AND country.id=?",
                                                            Integer.class,
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getPostOfficeName(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionName(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryID()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                            "department.baseAddress.postOfficeName/department.baseAddress.regionName/department.baseAddress.countryID",
                                                            OutputExitCodeCompany.error5105(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName(),
                                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionName(),
                                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryID())));
                                                }
                                            }
                                        } else if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryID() == null) {
                                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryName() == null) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                        "department.baseAddress.countryID/department.baseAddress.countryName",
                                                        OutputExitCodeCompany.error5036()));
                                            } else {
                                                // regionID is given and the country is given by
                                                // name.
                                                try {
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                            "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                            + " WHERE town.name ilike ? AND region.id=? AND country.name ilike ?",
                                                            Integer.class,
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getPostOfficeName(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionID(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryName()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                            "department.baseAddress.postOfficeName/department.baseAddress.regionID/department.baseAddress.countryName",
                                                            OutputExitCodeCompany.error5104(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName(),
                                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionID(),
                                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryName())));
                                                }
                                            }
                                        } else {
                                            // Both IDs are given.
                                            try {
                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                        "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                        + " WHERE town.name ilike ? AND region.id=? AND country.id=?",
                                                        Integer.class,
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getPostOfficeName(),
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionID(),
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryID()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                        "department.baseAddress.postOfficeName/department.baseAddress.regionID/department.baseAddress.countryID",
                                                        OutputExitCodeCompany.error5103(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionID(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryID())));
                                            }
                                        }
                                    } else {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                "department.baseAddress.postOfficeID/department.baseAddress.postOfficeName",
                                                OutputExitCodeCompany.error5035()));
                                    }
                                }
                                if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getStreetName() == null) {
                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().setStreetName("");
                                }
                                if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getStreetNr() == null) {
                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().setStreetName("");
                                }
                                if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getPostcode() == null) {
                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().setPostcode("");
                                }
                            }

                            // Without a postal address the department falls back to its base
                            // address. That address has already been resolved and filled above, so
                            // this step must stay after the base address block. If both are null,
                            // the postal address stays null. The postal checks in the else branch
                            // therefore only run for a separately sent address.
                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress() == null) {
                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).setPostAddress(
                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress());
                            } else {
                                // A separately sent postal address must name its town just like
                                // the base address. The codes are error5038 when there is no town,
                                // error5040 when there is no region and error5039 when there is no
                                // country.
                                if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getTownID() == null) {
                                    if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getTownName() != null) {
                                        if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionID() == null) {
                                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionName() == null) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                        "department.postAddress.regionID/department.postAddress.regionName",
                                                        OutputExitCodeCompany.error5040()));
                                            } else if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryID() == null) {
                                                if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryName() == null) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                            "department.postAddress.countryID/department.postAddress.countryName",
                                                            OutputExitCodeCompany.error5039()));
                                                } else {
                                                    // Both region and country are given by name.
                                                    try {
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().setTownID(jdbcTemplate.queryForObject(
                                                                "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                                + " WHERE town.name ilike ? AND region.name ilike ? AND country.name ilike ?",
                                                                Integer.class,
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getTownName(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionName(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryName()));
                                                    } catch (DataAccessException e) {
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                                == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                                "department.postAddress.townName/department.postAddress.regionName/department.postAddress.countryName",
                                                                OutputExitCodeCompany.error5110(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getTownName(),
                                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionName(),
                                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryName())));
                                                    }
                                                }
                                            } else {
                                                // The region is given by name and the country by ID.
                                                try {
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().setTownID(jdbcTemplate.queryForObject(
                                                            "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                            + " WHERE town.name ilike ? AND region.name ilike ? AND country.id=?",
                                                            Integer.class,
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getTownName(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionName(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryID()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                            "department.postAddress.townName/department.postAddress.regionName/department.postAddress.countryID",
                                                            OutputExitCodeCompany.error5109(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getTownName(),
                                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionName(),
                                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryID())));
                                                }
                                            }
                                        } else if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryID() == null) {
                                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryName() == null) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                        "department.postAddress.countryID/department.postAddress.countryName",
                                                        OutputExitCodeCompany.error5039()));
                                            } else {
                                                // regionID is given and the country is given by
                                                // name.
                                                try {
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().setTownID(jdbcTemplate.queryForObject(
                                                            "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                            + " WHERE town.name ilike ? AND region.id=? AND country.name ilike ?",
                                                            Integer.class,
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getTownName(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionID(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryName()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                            "department.postAddress.townName/department.postAddress.regionID/department.postAddress.countryName",
                                                            OutputExitCodeCompany.error5108(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getTownName(),
                                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionID(),
                                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryName())));
                                                }
                                            }
                                        } else {
                                            // Both IDs are given.
                                            try {
                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().setTownID(jdbcTemplate.queryForObject(
                                                        "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                        + " WHERE town.name ilike ? AND region.id=? AND country.id=?",
                                                        Integer.class,
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getTownName(),
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionID(),
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryID()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                        "department.postAddress.townName/department.postAddress.regionID/department.postAddress.countryID",
                                                        OutputExitCodeCompany.error5107(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getTownName(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionID(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryID())));
                                            }
                                        }
                                    } else {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                "department.postAddress.townID/department.postAddress.townName",
                                                OutputExitCodeCompany.error5038()));
                                    }
                                }
                                // For the postal post office the codes are error5041 when neither
                                // ID nor name is given, error5043 when there is no region and
                                // error5042 when there is no country.
                                if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getPostOfficeID() == null) {
                                    if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getPostOfficeName() != null) {
                                        if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionID() == null) {
                                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionName() == null) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                        "department.postAddress.regionID/department.postAddress.regionName",
                                                        OutputExitCodeCompany.error5043()));
                                            } else if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryID() == null) {
                                                if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryName() == null) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                            "department.postAddress.countryID/department.postAddress.countryName",
                                                            OutputExitCodeCompany.error5042()));
                                                } else {
                                                    // Both region and country are given by name.
                                                    try {
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                                "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                                + " WHERE town.name ilike ? AND region.name ilike ? AND country.name ilike ?",
                                                                Integer.class,
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getPostOfficeName(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionName(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryName()));
                                                    } catch (DataAccessException e) {
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                                == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                                "department.postAddress.postOfficeName/department.postAddress.regionName/department.postAddress.countryName",
                                                                OutputExitCodeCompany.error5114(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getPostOfficeName(),
                                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionName(),
                                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryName())));
                                                    }
                                                }
                                            } else {
                                                // The region is given by name and the country by ID.
                                                try {
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                            "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                            + " WHERE town.name ilike ? AND region.name ilike ? AND country.id=?",
                                                            Integer.class,
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getPostOfficeName(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionName(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryID()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                            "department.postAddress.postOfficeName/department.postAddress.regionName/department.postAddress.countryID",
                                                            OutputExitCodeCompany.error5113(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getPostOfficeName(),
                                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionName(),
                                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryID())));
                                                }
                                            }
                                        } else if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryID() == null) {
                                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryName() == null) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                        "department.postAddress.countryID/department.postAddress.countryName",
                                                        OutputExitCodeCompany.error5042()));
                                            } else {
                                                // regionID is given and the country is given by
                                                // name.
                                                try {
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                            "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                            + " WHERE town.name ilike ? AND region.id=? AND country.name ilike ?",
                                                            Integer.class,
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getPostOfficeName(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionID(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryName()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                            "department.postAddress.postOfficeName/department.postAddress.regionID/department.postAddress.countryName",
                                                            OutputExitCodeCompany.error5112(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getPostOfficeName(),
                                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionID(),
                                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryName())));
                                                }
                                            }
                                        } else {
                                            // Both IDs are given.
                                            try {
                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                        "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                        + " WHERE town.name ilike ? AND region.id=? AND country.id=?",
                                                        Integer.class,
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getPostOfficeName(),
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionID(),
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryID()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                        "department.postAddress.postOfficeName/department.postAddress.regionID/department.postAddress.countryID",
                                                        OutputExitCodeCompany.error5111(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getPostOfficeName(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionID(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryID())));
                                            }
                                        }
                                    } else {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                "department.postAddress.postOfficeID/department.postAddress.postOfficeName",
                                                OutputExitCodeCompany.error5041()));
                                    }
                                }
                                if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getStreetName() == null) {
                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().setStreetName("");
                                }
                                if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getStreetNr() == null) {
                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().setStreetName("");
                                }
                                if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getPostcode() == null) {
                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().setPostcode("");
                                }
                            }

                            // Attributes of a new department must all be new. A null attributeID
                            // gives error5045 and a positive one gives error5044, so only IDs of 0
                            // or below pass. A type is required, either as attributeTypeID or as a
                            // name to look up, and a value is required.
                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute() != null
                                    && !((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().isEmpty()) {
                                for (int newID = 0; newID < ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().size(); newID++) {
                                    if (((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID() == null) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                "department.attribute.attributeID",
                                                OutputExitCodeCompany.error5045()));
                                    } else if (((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID() > 0) {
                                        // A positive attributeID is reported under its own value.
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID(),
                                                "department.attribute.attributeID",
                                                OutputExitCodeCompany.error5044()));
                                    }
                                    if (((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeTypeID() == null) {
                                        if (((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getName() == null) {
                                            // Attribute entries use the most specific ID
                                            // available: attributeID, then departmentID, then
                                            // companyID. For example, attributeID -2 is reported
                                            // under -2, and a null attributeID in department 5 is
                                            // reported under 5.
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID() == null
                                                    ? ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID() == null
                                                    ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                    : ((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID(),
                                                    "department.attribute.attributeTypeID/department.attribute.name",
                                                    OutputExitCodeCompany.error5046()));
                                        } else {
                                            // The type name is matched case-insensitively and must
                                            // hit exactly one attribute_type row. No match,
                                            // several matches or a failing query all give
                                            // error5115 with the name.
                                            try {
                                                ((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).setAttributeTypeID(jdbcTemplate.queryForObject(
                                                        "SELECT id from attribute_type where name ilike ?",
                                                        Integer.class,
                                                        ((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getName()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID() == null
                                                        ? ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID() == null
                                                        ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                        : ((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID(),
                                                        "department.attribute.name",
                                                        OutputExitCodeCompany.error5115(((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getName())));
                                            }
                                        }
                                    }
                                    // The value is checked on its own, so an attribute can add up
                                    // to three entries: one for its ID, one for its type and one
                                    // for its value.
                                    if (((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getValue() == null) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID() == null
                                                ? ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID() == null
                                                ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                : ((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID(),
                                                "department.attribute.value",
                                                OutputExitCodeCompany.error5047()));
                                    }
                                }
                            } else {
                                // A null or empty attribute list becomes a new empty list, so a
                                // new department never leaves here with a null attribute list.
                                List<AttributeBasicDomain> attribute = new ArrayList();
                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).setAttribute(attribute);
                            }

                            // Employees of a new department must be new as well. A null clientID
                            // gives error5049 and a positive one gives error5048.
                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee() != null
                                    && !((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().isEmpty()) {
                                for (int employeeListID = 0;
                                        employeeListID < ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().size(); employeeListID++) {
                                    if (((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                "department.employee.clientID",
                                                OutputExitCodeCompany.error5049()));
                                    } else if (((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() > 0) {
                                        // clientID is positive in this branch, so the entry always
                                        // carries the clientID.
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                ? ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID() == null
                                                ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                : ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID(),
                                                "department.employee.clientID",
                                                OutputExitCodeCompany.error5048()));
                                    }
                                    // At least one of firstName and lastName is required, and
                                    // either one alone is enough.
                                    if (((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getFirstName() == null
                                            && ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getLastName() == null) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                ? ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID() == null
                                                ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                : ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID(),
                                                "department.employee.firstName/department.employee.lastName",
                                                OutputExitCodeCompany.error5050()));
                                    }
                                    // Null optional employee text fields become empty strings.
                                    if (((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getPosition() == null) {
                                        ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setPosition("");
                                    }
                                    if (((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getPrefix() == null) {
                                        ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setPrefix("");
                                    }
                                    if (((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getPhone() == null) {
                                        ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setPhone("");
                                    }
                                    if (((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getMobilePhone() == null) {
                                        ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setMobilePhone("");
                                    }
                                    if (((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getEmail() == null) {
                                        ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setEmail("");
                                    }
                                    if (((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getFax() == null) {
                                        ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setFax("");
                                    }
                                    if (((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getSkype() == null) {
                                        ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setSkype("");
                                    }
                                    // Employee attributes follow the department attribute rules
                                    // with their own codes. These are error5052 for a null ID,
                                    // error5051 for a positive ID, error5053 for no type,
                                    // error5116 for an unknown type name and error5054 for no
                                    // value.
                                    if (((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute() != null
                                            && !((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().isEmpty()) {
                                        for (int newID = 0; newID < ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().size(); newID++) {
                                            if (((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() == null) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                                                        ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                        ? ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID() == null
                                                        ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                        : ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID(),
                                                        "department.employee.attribute.attributeID",
                                                        OutputExitCodeCompany.error5052()));
                                            } else if (((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() > 0) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID(),
                                                        "department.employee.attribute.attributeID",
                                                        OutputExitCodeCompany.error5051()));
                                            }
                                            if (((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeTypeID() == null) {
                                                if (((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getName() == null) {
                                                    // Entries use attributeID, then clientID, then
                                                    // departmentID, then companyID, whichever is first
                                                    // non-null.
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() == null
                                                            ? ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                            ? ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID() == null
                                                            ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                            : ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID()
                                                            : ((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID(),
                                                            "department.employee.attribute.attributeTypeID/department.employee.attribute.name",
                                                            OutputExitCodeCompany.error5053()));
                                                } else {
                                                    // The type name is matched case-insensitively
                                                    // against attribute_type, and no match, several
                                                    // matches or a query failure give error5116.
                                                    try {
                                                        ((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).setAttributeTypeID(jdbcTemplate.queryForObject(
                                                                "SELECT id from attribute_type where name ilike ?",
                                                                Integer.class,
                                                                ((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getName()));
                                                    } catch (DataAccessException e) {
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() == null
                                                                ? ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                                ? ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID() == null
                                                                ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                                : ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID()
                                                                : ((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID(),
                                                                "department.employee.attribute.name",
                                                                OutputExitCodeCompany.error5116(((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getName())));
                                                    }
                                                }
                                            }
                                            if (((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getValue() == null) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() == null
                                                        ? ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                        ? ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID() == null
                                                        ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                        : ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID()
                                                        : ((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID(),
                                                        "department.employee.attribute.valuee",
                                                        OutputExitCodeCompany.error5054()));
                                            }
                                        }
                                    } else {
                                        // An employee without attributes gets a new empty list.
                                        List<AttributeBasicDomain> attribute = new ArrayList();
                                        ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setAttribute(attribute);
                                    }
                                }
                            } else {
                                // A null or empty employee list becomes a new empty list.
                                List<CompanyEmployeeDomainLocal> employee = new ArrayList();
                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).setEmployee(employee);
                            }
                        }

                        // attributes and employees of every department in the update
                        if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute() != null
                                && !((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().isEmpty()) {
                            // This loop sees every department in the update, including those just
                            // checked as new. A department attribute with a null attributeID is
                            // skipped and one with 0 gets no checks. A positive ID is an existing
                            // attribute, whose type is only resolved from its name when
                            // attributeTypeID is missing. A negative ID is a new attribute that
                            // needs a type and a value. Attributes that already got a type ID in
                            // the new-department branch above skip the lookup, because
                            // attributeTypeID is no longer null.
                            for (int newID = 0; newID < ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().size(); newID++) {
                                if (((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID() != null) {
                                    if (((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID() <= 0) {
                                        if (((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID() < 0) {
                                            if (((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeTypeID() == null) {
                                                if (((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getName() == null) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID() == null
                                                            ? ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID() == null
                                                            ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                            : ((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID(),
                                                            "department.attribute.attributeTypeID/department.attribute.name",
                                                            OutputExitCodeCompany.error5046()));
                                                } else {
                                                    // A new department attribute without a type ID is
                                                    // resolved from its name, and a failed lookup gives
                                                    // error5115.
                                                    try {
                                                        ((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).setAttributeTypeID(jdbcTemplate.queryForObject(
                                                                "SELECT id from attribute_type where name ilike ?",
                                                                Integer.class,
                                                                ((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getName()));
                                                    } catch (DataAccessException e) {
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID() == null
                                                                ? ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID() == null
                                                                ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                                : ((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID(),
                                                                "department.attribute.name",
                                                                OutputExitCodeCompany.error5115(((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getName())));
                                                    }
                                                }
                                            }
                                            // Only new attributes, those with a negative ID, must
                                            // carry a value.
                                            if (((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getValue() == null) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID() == null
                                                        ? ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID() == null
                                                        ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                        : ((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID(),
                                                        "department.attribute.value",
                                                        OutputExitCodeCompany.error5047()));
                                            }
                                        }
                                    } else if (((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeTypeID() == null
                                            && ((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getName() != null) {
                                        // For an existing attribute, a missing type is only filled
                                        // in when a name is sent. Without a name nothing is
                                        // reported.
                                        try {
                                            ((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).setAttributeTypeID(jdbcTemplate.queryForObject(
                                                    "SELECT id from attribute_type where name ilike ?",
                                                    Integer.class,
                                                    ((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getName()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID() == null
                                                    ? ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID() == null
                                                    ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                    : ((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID(),
                                                    "department.attribute.name",
                                                    OutputExitCodeCompany.error5115(((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getName())));
                                        }
                                    }
                                }
                            }
                        }

                        // Employees are sorted by clientID: 0 or more is an existing employee and
                        // a negative value is one added by this update.
                        if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee() != null
                                && !((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().isEmpty()) {
                            for (int employeeListID = 0;
                                    employeeListID < ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().size(); employeeListID++) {
                                // An employee with a null clientID is skipped entirely, including
                                // the active check at the end. For a department added by this
                                // update, such an employee was already reported with error5049
                                // above. For an existing department nothing is reported.
                                if (((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() != null) {
                                    if (((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() >= 0) {
                                        // employee that already exists: only its new attributes are checked
                                        if (((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() > 0
                                                && ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute() != null
                                                && !((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().isEmpty()) {
                                            // This is reached only for a clientID above 0 with a
                                            // non-empty attribute list, so an employee with
                                            // clientID 0 is treated as existing but its attributes
                                            // are not checked. Attribute IDs follow the same rule
                                            // as department attributes: null is skipped, 0 gets
                                            // nothing, a positive ID gets a type lookup by name,
                                            // and a negative ID gets the full checks.
                                            for (int newID = 0; newID < ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().size(); newID++) {
                                                if (((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() != null) {
                                                    if (((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() <= 0) {
                                                        if (((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() < 0) {
                                                            if (((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeTypeID() == null) {
                                                                if (((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getName() == null) {
                                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() == null
                                                                            ? ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                                            ? ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID() == null
                                                                            ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                                            : ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID()
                                                                            : ((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID(),
                                                                            "department.employee.attribute.attributeTypeID/department.employee.attribute.name",
                                                                            OutputExitCodeCompany.error5053()));
                                                                } else {
                                                                    // A new attribute of an existing employee is
                                                                    // resolved from its type name, and a failed lookup
                                                                    // gives error5116.
                                                                    try {
                                                                        ((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).setAttributeTypeID(jdbcTemplate.queryForObject(
                                                                                "SELECT id from attribute_type where name ilike ?",
                                                                                Integer.class,
                                                                                ((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getName()));
                                                                    } catch (DataAccessException e) {
                                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() == null
                                                                                ? ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                                                ? ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID() == null
                                                                                ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                                                : ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID()
                                                                                : ((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID(),
                                                                                "department.employee.attribute.name",
                                                                                OutputExitCodeCompany.error5116(((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getName())));
                                                                    }
                                                                }
                                                            }
                                                            // A new attribute of an existing employee must carry
                                                            // a value.
                                                            if (((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getValue() == null) {
                                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() == null
                                                                        ? ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                                        ? ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID() == null
                                                                        ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                                        : ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID()
                                                                        : ((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID(),
                                                                        "department.employee.attribute.valuee",
                                                                        OutputExitCodeCompany.error5054()));
                                                            }
                                                        }
                                                    } else if (((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeTypeID() == null
                                                            && ((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getName() != null) {
                                                        // For an existing employee attribute with a missing
                                                        // type ID, the type is resolved from its name, and a
                                                        // failed lookup gives error5116.
                                                        try {
                                                            ((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).setAttributeTypeID(jdbcTemplate.queryForObject(
                                                                    "SELECT id from attribute_type where name ilike ?",
                                                                    Integer.class,
                                                                    ((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getName()));
                                                        } catch (DataAccessException e) {
                                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() == null
                                                                    ? ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                                    ? ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID() == null
                                                                    ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                                    : ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID()
                                                                    : ((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID(),
                                                                    "department.employee.attribute.name",
                                                                    OutputExitCodeCompany.error5116(((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getName())));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // employee added by the update
                                        if (((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getFirstName() == null
                                                && ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getLastName() == null) {
                                            // A new employee needs a first or a last name.
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                    ? ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID() == null
                                                    ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                    : ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID(),
                                                    "department.employee.firstName/department.employee.lastName",
                                                    OutputExitCodeCompany.error5050()));
                                        }
                                        // Null optional text fields of a new employee become empty
                                        // strings.
                                        if (((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getPosition() == null) {
                                            ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setPosition("");
                                        }
                                        if (((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getPrefix() == null) {
                                            ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setPrefix("");
                                        }
                                        if (((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getPhone() == null) {
                                            ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setPhone("");
                                        }
                                        if (((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getMobilePhone() == null) {
                                            ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setMobilePhone("");
                                        }
                                        if (((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getEmail() == null) {
                                            ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setEmail("");
                                        }
                                        if (((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getFax() == null) {
                                            ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setFax("");
                                        }
                                        if (((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getSkype() == null) {
                                            ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setSkype("");
                                        }
                                        // Attributes of a new employee must all be new, with the
                                        // same checks and codes as for employees of new
                                        // departments.
                                        if (((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute() != null
                                                && !((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().isEmpty()) {
                                            for (int newID = 0; newID < ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().size(); newID++) {
                                                if (((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() == null) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                                                            ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                            ? ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID() == null
                                                            ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                            : ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID(),
                                                            "department.employee.attribute.attributeID",
                                                            OutputExitCodeCompany.error5052()));
                                                } else if (((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() > 0) {
                                                    // A positive attributeID is reported under its own
                                                    // value.
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID(),
                                                            "department.employee.attribute.attributeID",
                                                            OutputExitCodeCompany.error5051()));
                                                }
                                                if (((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeTypeID() == null) {
                                                    if (((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getName() == null) {
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() == null
                                                                ? ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                                ? ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID() == null
                                                                ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                                : ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID()
                                                                : ((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID(),
                                                                "department.employee.attribute.attributeTypeID/department.employee.attribute.name",
                                                                OutputExitCodeCompany.error5053()));
                                                    } else {
                                                        // The type name is matched case-insensitively
                                                        // against attribute_type.
                                                        try {
                                                            ((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).setAttributeTypeID(jdbcTemplate.queryForObject(
                                                                    "SELECT id from attribute_type where name ilike ?",
                                                                    Integer.class,
                                                                    ((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getName()));
                                                        } catch (DataAccessException e) {
                                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() == null
                                                                    ? ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                                    ? ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID() == null
                                                                    ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                                    : ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID()
                                                                    : ((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID(),
                                                                    "department.employee.attribute.name",
                                                                    OutputExitCodeCompany.error5116(((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getName())));
                                                        }
                                                    }
                                                }
                                                if (((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getValue() == null) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() == null
                                                            ? ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                            ? ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID() == null
                                                            ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                            : ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID()
                                                            : ((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID(),
                                                            "department.employee.attribute.valuee",
                                                            OutputExitCodeCompany.error5054()));
                                                }
                                            }
                                        } else {
                                            // A new employee without attributes gets a new empty
                                            // list.
                                            List<AttributeBasicDomain> attribute = new ArrayList();
                                            ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setAttribute(attribute);
                                        }
                                    }
                                    // This runs for every employee with a non-null clientID, new
                                    // or existing. A null active inherits the department's active
                                    // value, which for an existing department may itself be null
                                    // because existing departments are not defaulted. A value
                                    // other than 0 or -1 gives error5132. clientID is non-null
                                    // here, so the entry always carries the clientID.
                                    if (((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getActive() != null) {
                                        if (!((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getActive().equals(0)
                                                && !((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getActive().equals(-1)) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                    ? companyDetailList.get(listID).getCompanyID() : ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID(),
                                                    "employee.active",
                                                    OutputExitCodeCompany.error5132()));
                                        }
                                    } else {
                                        ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setActive(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getActive());
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // In an insert every department, attribute and employee must be new. A null or
                // empty department list is replaced by an empty one at the end.
                if (companyDetailList.get(listID).getDepartment() != null && !companyDetailList.get(listID).getDepartment().isEmpty()) {
                    for (int detailID = 0; detailID < companyDetailList.get(listID).getDepartment().size(); detailID++) {
                        // In an insert every department must be new. Only IDs of 0 or below pass,
                        // a null ID gives error5030 under companyID, and a positive ID gives
                        // error5029 under its own value. For example, -1 and 0 pass, while 4 is
                        // reported under 4.
                        if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID() == null) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(listID).getCompanyID(),
                                    "department.departmentID",
                                    OutputExitCodeCompany.error5030()));
                        } else if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID() > 0) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                    "department.departmentID",
                                    OutputExitCodeCompany.error5029()));
                        }

                        // A missing name gives error5031, reported under the departmentID when
                        // there is one and under companyID otherwise.
                        if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getName() == null) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                    == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                    "department.departmentID",
                                    OutputExitCodeCompany.error5031()));
                        }

                        // Active defaults to -1 and must otherwise be 0 or -1. This runs before
                        // the employee loop, which copies this value to employees without one.
                        if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getActive() != null) {
                            if (!((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getActive().equals(0)
                                    && !((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getActive().equals(-1)) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                        == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                        "department.departmentID",
                                        OutputExitCodeCompany.error5131()));
                            }
                        } else {
                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).setActive(new Integer(-1));
                        }

                        // After these steps the contact fields and note of an inserted department
                        // are never null.
                        if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPhone() == null) {
                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).setPhone("");
                        }
                        if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getMobilePhone() == null) {
                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).setMobilePhone("");
                        }
                        if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmail() == null) {
                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).setEmail("");
                        }
                        if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getFax() == null) {
                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).setFax("");
                        }
                        if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getSkype() == null) {
                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).setSkype("");
                        }
                        if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getNote() == null) {
                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).setNote("");
                        }

                        // The base address follows the same rules and codes as for departments
                        // added by an update, and a null baseAddress skips them.
                        if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress() != null) {
                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownID() == null) {
                                // With both townID and townName null, the else branch reports
                                // error5032.
                                if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName() != null) {
                                    if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionID() == null) {
                                        // With no region at all the entry is error5034, and the
                                        // country is not checked.
                                        if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionName() == null) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                    == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                    "department.baseAddress.regionID/department.baseAddress.regionName",
                                                    OutputExitCodeCompany.error5034()));
                                        } else if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryID() == null) {
                                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryName() == null) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                        "department.baseAddress.countryID/department.baseAddress.countryName",
                                                        OutputExitCodeCompany.error5033()));
                                            } else {
                                                // Both region and country are given by name.
                                                try {
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().setTownID(jdbcTemplate.queryForObject(
                                                            "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                            + " WHERE town.name ilike ? AND region.name ilike ? AND country.name ilike ?",
                                                            Integer.class,
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionName(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryName()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                            "department.baseAddress.townName/department.baseAddress.regionName/department.baseAddress.countryName",
                                                            OutputExitCodeCompany.error5102(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName(),
                                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionName(),
                                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryName())));
                                                }
                                            }
                                        } else {
                                            // The region is given by name and the country by ID.
                                            try {
                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().setTownID(jdbcTemplate.queryForObject(
                                                        "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                        + " WHERE town.name ilike ? AND region.name ilike ? AND country.id=?",
                                                        Integer.class,
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName(),
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionName(),
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryID()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                        "department.baseAddress.townName/department.baseAddress.regionName/department.baseAddress.countryID",
                                                        OutputExitCodeCompany.error5101(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionName(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryID())));
                                            }
                                        }
                                    } else if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryID() == null) {
                                        if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryName() == null) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                    == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                    "department.baseAddress.countryID/department.baseAddress.countryName",
                                                    OutputExitCodeCompany.error5033()));
                                        } else {
                                            // regionID is given and the country is given by name.
                                            try {
                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().setTownID(jdbcTemplate.queryForObject(
                                                        "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                        + " WHERE town.name ilike ? AND region.id=? AND country.name ilike ?",
                                                        Integer.class,
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName(),
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionID(),
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryName()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                        "department.baseAddress.townName/department.baseAddress.regionID/department.baseAddress.countryName",
                                                        OutputExitCodeCompany.error5100(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionID(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryName())));
                                            }
                                        }
                                    } else {
                                        // Both IDs are given.
                                        try {
                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().setTownID(jdbcTemplate.queryForObject(
                                                    "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                    + " WHERE town.name ilike ? AND region.id=? AND country.id=?",
                                                    Integer.class,
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName(),
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionID(),
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryID()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                    == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                    "department.baseAddress.townName/department.baseAddress.regionID/department.baseAddress.countryID",
                                                    OutputExitCodeCompany.error5099(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionID(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryID())));
                                        }
                                    }
                                } else {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                            == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                            "department.baseAddress.townID/department.baseAddress.townName",
                                            OutputExitCodeCompany.error5032()));
                                }
                            }
                            // The base post office is required, with codes error5035, error5037
                            // and error5036.
                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getPostOfficeID() == null) {
                                if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getPostOfficeName() != null) {
                                    if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionID() == null) {
                                        if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionName() == null) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                    == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                    "department.baseAddress.regionID/department.baseAddress.regionName",
                                                    OutputExitCodeCompany.error5037()));
                                        } else if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryID() == null) {
                                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryName() == null) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                        "department.baseAddress.countryID/department.baseAddress.countryName",
                                                        OutputExitCodeCompany.error5036()));
                                            } else {
                                                // Both region and country are given by name.
                                                try {
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                            "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                            + " WHERE town.name ilike ? AND region.name ilike ? AND country.name ilike ?",
                                                            Integer.class,
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getPostOfficeName(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionName(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryName()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                            "department.baseAddress.postOfficeName/department.baseAddress.regionName/department.baseAddress.countryName",
                                                            OutputExitCodeCompany.error5106(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName(),
                                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionName(),
                                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryName())));
                                                }
                                            }
                                        } else {
                                            // The region is given by name and the country by ID.
                                            try {
                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                        "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                        + " WHERE town.name ilike ? AND region.name ilike ? AND country.id=?",
                                                        Integer.class,
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getPostOfficeName(),
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionName(),
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryID()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                        "department.baseAddress.postOfficeName/department.baseAddress.regionName/department.baseAddress.countryID",
                                                        OutputExitCodeCompany.error5105(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionName(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryID())));
                                            }
                                        }
                                    } else if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryID() == null) {
                                        if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryName() == null) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                    == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                    "department.baseAddress.countryID/department.baseAddress.countryName",
                                                    OutputExitCodeCompany.error5036()));
                                        } else {
                                            // regionID is given and the country is given by name.
                                            try {
                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                        "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                        + " WHERE town.name ilike ? AND region.id=? AND country.name ilike ?",
                                                        Integer.class,
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getPostOfficeName(),
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionID(),
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryName()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                        "department.baseAddress.postOfficeName/department.baseAddress.regionID/department.baseAddress.countryName",
                                                        OutputExitCodeCompany.error5104(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionID(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryName())));
                                            }
                                        }
                                    } else {
                                        // Both IDs are given.
                                        try {
                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                    "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                    + " WHERE town.name ilike ? AND region.id=? AND country.id=?",
                                                    Integer.class,
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getPostOfficeName(),
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionID(),
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryID()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                    == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                    "department.baseAddress.postOfficeName/department.baseAddress.regionID/department.baseAddress.countryID",
                                                    OutputExitCodeCompany.error5103(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getTownName(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getRegionID(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getCountryID())));
                                        }
                                    }
                                } else {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                            == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                            "department.baseAddress.postOfficeID/department.baseAddress.postOfficeName",
                                            OutputExitCodeCompany.error5035()));
                                }
                            }
                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getStreetName() == null) {
                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().setStreetName("");
                            }
                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getStreetNr() == null) {
                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().setStreetName("");
                            }
                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getPostcode() == null) {
                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().setPostcode("");
                            }
                            // The insert path also turns a null postBoxNr into an empty string.
                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().getPostBoxNr() == null) {
                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress().setPostBoxNr("");
                            }
                        }
                        // Without a postal address the department takes its already checked base
                        // address, so this must stay after the base address block.
                        if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress() == null) {
                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).setPostAddress(
                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getBaseAddress());
                        } else {
                            // A separately sent postal address needs a town, with codes error5038,
                            // error5040 and error5039.
                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getTownID() == null) {
                                if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getTownName() != null) {
                                    if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionID() == null) {
                                        if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionName() == null) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                    == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                    "department.postAddress.regionID/department.postAddress.regionName",
                                                    OutputExitCodeCompany.error5040()));
                                        } else if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryID() == null) {
                                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryName() == null) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                        "department.postAddress.countryID/department.postAddress.countryName",
                                                        OutputExitCodeCompany.error5039()));
                                            } else {
                                                // Both region and country are given by name.
                                                try {
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().setTownID(jdbcTemplate.queryForObject(
                                                            "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                            + " WHERE town.name ilike ? AND region.name ilike ? AND country.name ilike ?",
                                                            Integer.class,
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getTownName(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionName(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryName()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                            "department.postAddress.townName/department.postAddress.regionName/department.postAddress.countryName",
                                                            OutputExitCodeCompany.error5110(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getTownName(),
                                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionName(),
                                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryName())));
                                                }
                                            }
                                        } else {
                                            // The region is given by name and the country by ID.
                                            try {
                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().setTownID(jdbcTemplate.queryForObject(
                                                        "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                        + " WHERE town.name ilike ? AND region.name ilike ? AND country.id=?",
                                                        Integer.class,
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getTownName(),
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionName(),
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryID()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                        "department.postAddress.townName/department.postAddress.regionName/department.postAddress.countryID",
                                                        OutputExitCodeCompany.error5109(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getTownName(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionName(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryID())));
                                            }
                                        }
                                    } else if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryID() == null) {
                                        if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryName() == null) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                    == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                    "department.postAddress.countryID/department.postAddress.countryName",
                                                    OutputExitCodeCompany.error5039()));
                                        } else {
                                            // regionID is given and the country is given by name.
                                            try {
                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().setTownID(jdbcTemplate.queryForObject(
                                                        "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                        + " WHERE town.name ilike ? AND region.id=? AND country.name ilike ?",
                                                        Integer.class,
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getTownName(),
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionID(),
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryName()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                        "department.postAddress.townName/department.postAddress.regionID/department.postAddress.countryName",
                                                        OutputExitCodeCompany.error5108(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getTownName(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionID(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryName())));
                                            }
                                        }
                                    } else {
                                        // Both IDs are given.
                                        try {
                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().setTownID(jdbcTemplate.queryForObject(
                                                    "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                    + " WHERE town.name ilike ? AND region.id=? AND country.id=?",
                                                    Integer.class,
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getTownName(),
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionID(),
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryID()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                    == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                    "department.postAddress.townName/department.postAddress.regionID/department.postAddress.countryID",
                                                    OutputExitCodeCompany.error5107(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getTownName(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionID(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryID())));
                                        }
                                    }
                                } else {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                            == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                            "department.postAddress.townID/department.postAddress.townName",
                                            OutputExitCodeCompany.error5038()));
                                }
                            }
                            // The postal post office uses codes error5041, error5043 and
                            // error5042.
                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getPostOfficeID() == null) {
                                if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getPostOfficeName() != null) {
                                    if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionID() == null) {
                                        if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionName() == null) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                    == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                    "department.postAddress.regionID/department.postAddress.regionName",
                                                    OutputExitCodeCompany.error5043()));
                                        } else if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryID() == null) {
                                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryName() == null) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                        "department.postAddress.countryID/department.postAddress.countryName",
                                                        OutputExitCodeCompany.error5042()));
                                            } else {
                                                // Both region and country are given by name.
                                                try {
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                            "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                            + " WHERE town.name ilike ? AND region.name ilike ? AND country.name ilike ?",
                                                            Integer.class,
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getPostOfficeName(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionName(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryName()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                            == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                            "department.postAddress.postOfficeName/department.postAddress.regionName/department.postAddress.countryName",
                                                            OutputExitCodeCompany.error5114(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getPostOfficeName(),
                                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionName(),
                                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryName())));
                                                }
                                            }
                                        } else {
                                            // The region is given by name and the country by ID.
                                            try {
                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                        "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                        + " WHERE town.name ilike ? AND region.name ilike ? AND country.id=?",
                                                        Integer.class,
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getPostOfficeName(),
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionName(),
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryID()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                        "department.postAddress.postOfficeName/department.postAddress.regionName/department.postAddress.countryID",
                                                        OutputExitCodeCompany.error5113(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getPostOfficeName(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionName(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryID())));
                                            }
                                        }
                                    } else if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryID() == null) {
                                        if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryName() == null) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                    == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                    "department.postAddress.countryID/department.postAddress.countryName",
                                                    OutputExitCodeCompany.error5042()));
                                        } else {
                                            // regionID is given and the country is given by name.
                                            try {
                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                        "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                        + " WHERE town.name ilike ? AND region.id=? AND country.name ilike ?",
                                                        Integer.class,
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getPostOfficeName(),
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionID(),
                                                        ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryName()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                        == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                        "department.postAddress.postOfficeName/department.postAddress.regionID/department.postAddress.countryName",
                                                        OutputExitCodeCompany.error5112(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getPostOfficeName(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionID(),
                                                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryName())));
                                            }
                                        }
                                    } else {
                                        // Both IDs are given.
                                        try {
                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().setPostOfficeID(jdbcTemplate.queryForObject(
                                                    "SELECT town.id from town LEFT JOIN region on region.id=town.region_id LEFT JOIN country on country.id=region.country_id"
                                                    + " WHERE town.name ilike ? AND region.id=? AND country.id=?",
                                                    Integer.class,
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getPostOfficeName(),
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionID(),
                                                    ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryID()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                    == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                                    "department.postAddress.postOfficeName/department.postAddress.regionID/department.postAddress.countryID",
                                                    OutputExitCodeCompany.error5111(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getPostOfficeName(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getRegionID(),
                                                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getCountryID())));
                                        }
                                    }
                                } else {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                            == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                            "department.postAddress.postOfficeID/department.postAddress.postOfficeName",
                                            OutputExitCodeCompany.error5041()));
                                }
                            }
                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getStreetName() == null) {
                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().setStreetName("");
                            }
                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getStreetNr() == null) {
                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().setStreetName("");
                            }
                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getPostcode() == null) {
                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().setPostcode("");
                            }
                            // As for the base address, a null postBoxNr becomes an empty string.
                            if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().getPostBoxNr() == null) {
                                ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getPostAddress().setPostBoxNr("");
                            }
                        }

                        // Attributes of an inserted department must be new. A null ID gives
                        // error5045, a positive ID gives error5044, and a type and a value are
                        // required.
                        if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute() != null
                                && !((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().isEmpty()) {
                            for (int newID = 0; newID < ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().size(); newID++) {
                                if (((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID() == null) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                            == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                            "department.attribute.attributeID",
                                            OutputExitCodeCompany.error5045()));
                                } else if (((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID() > 0) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID(),
                                            "department.attribute.attributeID",
                                            OutputExitCodeCompany.error5044()));
                                }
                                if (((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeTypeID() == null) {
                                    if (((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getName() == null) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID() == null
                                                ? ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID() == null
                                                ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                : ((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID(),
                                                "department.attribute.attributeTypeID/department.attribute.name",
                                                OutputExitCodeCompany.error5046()));
                                    } else {
                                        // The type name must match exactly one attribute_type row,
                                        // otherwise the entry is error5115.
                                        try {
                                            ((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).setAttributeTypeID(jdbcTemplate.queryForObject(
                                                    "SELECT id from attribute_type where name ilike ?",
                                                    Integer.class,
                                                    ((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getName()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID() == null
                                                    ? ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID() == null
                                                    ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                    : ((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID(),
                                                    "department.attribute.name",
                                                    OutputExitCodeCompany.error5115(((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getName())));
                                        }
                                    }
                                }
                                if (((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getValue() == null) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID() == null
                                            ? ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID() == null
                                            ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                            : ((AttributeBasicDomain) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getAttribute().get(newID)).getAttributeID(),
                                            "department.attribute.value",
                                            OutputExitCodeCompany.error5047()));
                                }
                            }
                        } else {
                            // A department without attributes gets a new empty list.
                            List<AttributeBasicDomain> attribute = new ArrayList();
                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).setAttribute(attribute);
                        }

                        // Employees of an inserted department must be new. A null clientID gives
                        // error5049 and a positive one gives error5048.
                        if (((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee() != null
                                && !((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().isEmpty()) {
                            for (int employeeListID = 0; employeeListID < ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().size(); employeeListID++) {
                                if (((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                            == null ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID(),
                                            "department.employee.clientID",
                                            OutputExitCodeCompany.error5049()));
                                } else if (((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() > 0) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                            ? ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID() == null
                                            ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                            : ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID(),
                                            "department.employee.clientID",
                                            OutputExitCodeCompany.error5048()));
                                }
                                // Either a first or a last name is required.
                                if (((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getFirstName() == null
                                        && ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getLastName() == null) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                            ? ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID() == null
                                            ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                            : ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID(),
                                            "department.employee.firstName/department.employee.lastName",
                                            OutputExitCodeCompany.error5050()));
                                }
                                // Unlike in the update path, active is checked here for every
                                // employee, including those with a null clientID, whose entry then
                                // carries companyID. For example, clientID null with active 2 in
                                // company 3 is reported under 3. A null active inherits the
                                // department's value, which was defaulted above.
                                if (((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getActive() != null) {
                                    if (!((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getActive().equals(0)
                                            && !((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getActive().equals(-1)) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                ? companyDetailList.get(listID).getCompanyID() : ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID(),
                                                "employee.active",
                                                OutputExitCodeCompany.error5132()));
                                    }
                                } else {
                                    ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setActive(((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getActive());
                                }
                                // Null optional employee text fields become empty strings.
                                if (((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getPosition() == null) {
                                    ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setPosition("");
                                }
                                if (((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getPrefix() == null) {
                                    ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setPrefix("");
                                }
                                if (((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getPhone() == null) {
                                    ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setPhone("");
                                }
                                if (((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getMobilePhone() == null) {
                                    ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setMobilePhone("");
                                }
                                if (((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getEmail() == null) {
                                    ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setEmail("");
                                }
                                if (((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getFax() == null) {
                                    ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setFax("");
                                }
                                if (((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getSkype() == null) {
                                    ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setSkype("");
                                }
                                // Employee attributes use the same checks and codes as in the
                                // update path: error5052, error5051, error5053, error5116 and
                                // error5054.
                                if (((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute() != null
                                        && !((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().isEmpty()) {
                                    for (int newID = 0; newID < ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().size(); newID++) {
                                        if (((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() == null) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                                                    ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                    ? ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID() == null
                                                    ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                    : ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID(),
                                                    "department.employee.attribute.attributeID",
                                                    OutputExitCodeCompany.error5052()));
                                        } else if (((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() > 0) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID(),
                                                    "department.employee.attribute.attributeID",
                                                    OutputExitCodeCompany.error5051()));
                                        }
                                        if (((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeTypeID() == null) {
                                            if (((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getName() == null) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() == null
                                                        ? ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                        ? ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID() == null
                                                        ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                        : ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID()
                                                        : ((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID(),
                                                        "department.employee.attribute.attributeTypeID/department.employee.attribute.name",
                                                        OutputExitCodeCompany.error5053()));
                                            } else {
                                                // The type name is matched case-insensitively, and a
                                                // failed lookup gives error5116.
                                                try {
                                                    ((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).setAttributeTypeID(jdbcTemplate.queryForObject(
                                                            "SELECT id from attribute_type where name ilike ?",
                                                            Integer.class,
                                                            ((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getName()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() == null
                                                            ? ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                            ? ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID() == null
                                                            ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                            : ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID()
                                                            : ((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID(),
                                                            "department.employee.attribute.name",
                                                            OutputExitCodeCompany.error5116(((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getName())));
                                                }
                                            }
                                        }
                                        if (((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getValue() == null) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID() == null
                                                    ? ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID() == null
                                                    ? ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID() == null
                                                    ? companyDetailList.get(listID).getCompanyID() : ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getDepartmentID()
                                                    : ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getClientID()
                                                    : ((AttributeBasicDomain) ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).getAttribute().get(newID)).getAttributeID(),
                                                    "department.employee.attribute.valuee",
                                                    OutputExitCodeCompany.error5054()));
                                        }
                                    }
                                } else {
                                    // An employee without attributes gets a new empty list.
                                    List<AttributeBasicDomain> attribute = new ArrayList();
                                    ((CompanyEmployeeDomainLocal) ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).getEmployee().get(employeeListID)).setAttribute(attribute);
                                }
                            }
                        } else {
                            // A department without employees gets a new empty list.
                            List<CompanyEmployeeDomainLocal> employee = new ArrayList();
                            ((CompanyDepartmentDomainLocal) companyDetailList.get(listID).getDepartment().get(detailID)).setEmployee(employee);
                        }
                    }
                } else {
                    // An inserted company without departments gets an empty list, so the company's
                    // department list is never null after this method.
                    List<CompanyDepartmentDomainLocal> department = new ArrayList();
                    companyDetailList.get(listID).setDepartment(department);
                }
            }
        }
        // Resolved IDs and defaults are written into the passed objects whether or not errors were
        // found. A non-empty result can therefore come with partly filled objects.
        return (returnDBIntegrityList);
    }
}
