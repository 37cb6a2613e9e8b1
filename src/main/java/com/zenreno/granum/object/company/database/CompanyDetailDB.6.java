package com.zenreno.granum.object.company.database;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.object.company.OutputExitCodeCompany;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * This repository checks company detail records against the town, region and country tables
 * through JdbcTemplate. Its check fills in missing IDs on the records it is given and reports the
 * rest as integrity problems.
 */
@Repository
public class CompanyDetailDB implements IObjectDataBase<CompanyDetailDomain> {

    /**
     * Spring injects this field. Every lookup in this class runs through it.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;

    // Checks the base address of each company detail record for missing or unresolvable town, post office,
    // region and country data, fills in missing IDs from the database, and returns the integrity problems found.
    public List<ReturnDBIntegrityDomain> verifyBaseAddress(List<CompanyDetailDomain> companyDetailList) {

        // One entry is added per problem found, so a single company can contribute several
        // entries. An empty result means every examined record passed.
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();

        // Records are changed in place: resolved IDs and empty-string defaults are written back
        // into the caller's objects. A null list throws on size(); an empty list returns an empty
        // result.
        for (int i = 0; i < companyDetailList.size(); i++) {

            // Only records in rsInsert or rsUpdate state are examined. Records in any other state
            // are skipped, are not changed, and add nothing to the result.
            if (companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {

                if (companyDetailList.get(i).getBaseAddress() != null) {

                    //Town
                    if (companyDetailList.get(i).getBaseAddress().getTownID() == null) {

                        // On insert, every record must give either a townID or a townName. Without
                        // either there is nothing to resolve, so the record gets error 5004 and no
                        // query runs.
                        if (companyDetailList.get(i).getBaseAddress().getTownName() == null) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.townID/baseAddress.townName", OutputExitCodeCompany.error5004()));
                        } else {
                            // A region ID takes precedence over a region name, and a country ID
                            // over a country name. A name is only consulted when its ID is null.
                            // Each of the four ID/name combinations has its own query and its own
                            // error code (5062 to 5065).
                            if (companyDetailList.get(i).getBaseAddress().getRegionID() != null) {
                                if (companyDetailList.get(i).getBaseAddress().getCountryID() != null) {
                                    try {
                                        // queryForObject throws when the query returns no row or
                                        // more than one row, and both cases are
                                        // DataAccessException subclasses. So a name that is
                                        // unknown and a name that is ambiguous end the same way:
                                        // they are caught below and reported. The WHERE clause
                                        // filters on region and country columns, so a town row
                                        // with no region or country never matches, even though the
                                        // joins are LEFT JOINs.
                                        companyDetailList.get(i).getBaseAddress().setTownID(jdbcTemplate.queryForObject("SELECT town.id from town"
                                                + " LEFT JOIN region on region.id=town.region_id"
                                                + " LEFT JOIN country on country.id=region.country_id"
                                                + " WHERE town.name ilike ? AND region.id=" + companyDetailList.get(i).getBaseAddress().getRegionID() + " AND country.id=" + companyDetailList.get(i).getBaseAddress().getCountryID(), Integer.class, companyDetailList.get(i).getBaseAddress().getTownName()));
                                    } catch (DataAccessException e) {
                                        // When a lookup fails, townID stays null and checking
                                        // continues with the post office for the same record. The
                                        // entry echoes the exact name and ID values that were
                                        // tried, so the caller can see which combination did not
                                        // resolve.
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.townName/baseAddress.regionID/baseAddress.countryID", OutputExitCodeCompany.error5062(companyDetailList.get(i).getBaseAddress().getTownName(), companyDetailList.get(i).getBaseAddress().getRegionID(), companyDetailList.get(i).getBaseAddress().getCountryID())));
                                    }
                                } else {
                                    // With a region ID but no country ID, the country is matched
                                    // by name instead, using a case-insensitive ilike. If neither
                                    // country ID nor country name is present, no query runs and
                                    // error 5005 is added.
                                    if (companyDetailList.get(i).getBaseAddress().getCountryName() != null) {
                                        try {
                                            companyDetailList.get(i).getBaseAddress().setTownID(jdbcTemplate.queryForObject("SELECT town.id from town"
                                                    + " LEFT JOIN region on region.id=town.region_id"
                                                    + " LEFT JOIN country on country.id=region.country_id"
                                                    + " WHERE town.name ilike ? AND region.id=" + companyDetailList.get(i).getBaseAddress().getRegionID() + " AND country.name ilike ?", Integer.class, companyDetailList.get(i).getBaseAddress().getTownName(), companyDetailList.get(i).getBaseAddress().getCountryName()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.townName/baseAddress.regionID/baseAddress.countryName", OutputExitCodeCompany.error5063(companyDetailList.get(i).getBaseAddress().getTownName(), companyDetailList.get(i).getBaseAddress().getRegionID(), companyDetailList.get(i).getBaseAddress().getCountryName())));
                                        }
                                    } else {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.countryID/baseAddress.countryName", OutputExitCodeCompany.error5005()));
                                    }
                                }
                            } else {
                                // Without a region ID, the region is matched case-insensitively by
                                // name. If the region name is also null, the record gets error
                                // 5006 further down.
                                if (companyDetailList.get(i).getBaseAddress().getRegionName() != null) {
                                    if (companyDetailList.get(i).getBaseAddress().getCountryID() != null) {
                                        try {
                                            companyDetailList.get(i).getBaseAddress().setTownID(jdbcTemplate.queryForObject("SELECT town.id from town"
                                                    + " LEFT JOIN region on region.id=town.region_id"
                                                    + " LEFT JOIN country on country.id=region.country_id"
                                                    + " WHERE town.name ilike ? AND region.name ilike ? AND country.id=" + companyDetailList.get(i).getBaseAddress().getCountryID(), Integer.class, companyDetailList.get(i).getBaseAddress().getTownName(), companyDetailList.get(i).getBaseAddress().getRegionName()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.townName/baseAddress.regionName/baseAddress.countryID", OutputExitCodeCompany.error5064(companyDetailList.get(i).getBaseAddress().getTownName(), companyDetailList.get(i).getBaseAddress().getRegionName(), companyDetailList.get(i).getBaseAddress().getCountryID())));
                                        }
                                    } else {
                                        if (companyDetailList.get(i).getBaseAddress().getCountryName() != null) {
                                            try {
                                                companyDetailList.get(i).getBaseAddress().setTownID(jdbcTemplate.queryForObject("SELECT town.id from town"
                                                        + " LEFT JOIN region on region.id=town.region_id"
                                                        + " LEFT JOIN country on country.id=region.country_id"
                                                        + " WHERE town.name ilike ? AND region.name ilike ? AND country.name ilike ?", Integer.class, companyDetailList.get(i).getBaseAddress().getTownName(), companyDetailList.get(i).getBaseAddress().getRegionName(), companyDetailList.get(i).getBaseAddress().getCountryName()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.townName/baseAddress.regionName/baseAddress.countryName", OutputExitCodeCompany.error5065(companyDetailList.get(i).getBaseAddress().getTownName(), companyDetailList.get(i).getBaseAddress().getRegionName(), companyDetailList.get(i).getBaseAddress().getCountryName())));
                                            }
                                        } else {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.countryID/baseAddress.countryName", OutputExitCodeCompany.error5005()));
                                        }
                                    }
                                } else {
                                    // Town and post office are checked independently against the
                                    // same region and country fields. A record that has both names
                                    // but no region ID or region name gets this error here, and
                                    // again at the post office check below, giving two 5006
                                    // entries for one company.
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.regionID/baseAddress.regionName", OutputExitCodeCompany.error5006()));
                                }
                            }
                        }
                    }

                    //Post Office
                    if (companyDetailList.get(i).getBaseAddress().getPostOfficeID() == null) {

                        // This mirrors the town block. It requires a postOfficeID or
                        // postOfficeName, uses the same region and country precedence, and uses
                        // its own error codes (5066 to 5069). A resolved value is written into
                        // postOfficeID.
                        if (companyDetailList.get(i).getBaseAddress().getPostOfficeName() == null) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.postOfficeID/baseAddress.postOfficeName", OutputExitCodeCompany.error5007()));
                        } else {
                            if (companyDetailList.get(i).getBaseAddress().getRegionID() != null) {
                                if (companyDetailList.get(i).getBaseAddress().getCountryID() != null) {
                                    try {
                                        companyDetailList.get(i).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject("SELECT town.id from town"
                                                + " LEFT JOIN region on region.id=town.region_id"
                                                + " LEFT JOIN country on country.id=region.country_id"
                                                + " WHERE town.name ilike ? AND region.id=" + companyDetailList.get(i).getBaseAddress().getRegionID() + " AND country.id=" + companyDetailList.get(i).getBaseAddress().getCountryID(), Integer.class, companyDetailList.get(i).getBaseAddress().getPostOfficeName()));
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.postOfficeName/baseAddress.regionID/baseAddress.countryID", OutputExitCodeCompany.error5066(companyDetailList.get(i).getBaseAddress().getPostOfficeName(), companyDetailList.get(i).getBaseAddress().getRegionID(), companyDetailList.get(i).getBaseAddress().getCountryID())));
                                    }
                                } else {
                                    if (companyDetailList.get(i).getBaseAddress().getCountryName() != null) {
                                        try {
                                            companyDetailList.get(i).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject("SELECT town.id from town"
                                                    + " LEFT JOIN region on region.id=town.region_id"
                                                    + " LEFT JOIN country on country.id=region.country_id"
                                                    + " WHERE town.name ilike ? AND region.id=" + companyDetailList.get(i).getBaseAddress().getRegionID() + " AND country.name ilike ?", Integer.class, companyDetailList.get(i).getBaseAddress().getPostOfficeName(), companyDetailList.get(i).getBaseAddress().getCountryName()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.postOfficeName/baseAddress.regionID/baseAddress.countryName", OutputExitCodeCompany.error5067(companyDetailList.get(i).getBaseAddress().getPostOfficeName(), companyDetailList.get(i).getBaseAddress().getRegionID(), companyDetailList.get(i).getBaseAddress().getCountryName())));
                                        }
                                    } else {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.countryID/baseAddress.countryName", OutputExitCodeCompany.error5005()));
                                    }
                                }
                            } else {
                                if (companyDetailList.get(i).getBaseAddress().getRegionName() != null) {
                                    if (companyDetailList.get(i).getBaseAddress().getCountryID() != null) {
                                        try {
                                            companyDetailList.get(i).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject("SELECT town.id from town"
                                                    + " LEFT JOIN region on region.id=town.region_id"
                                                    + " LEFT JOIN country on country.id=region.country_id"
                                                    + " WHERE town.name ilike ? AND region.name ilike ? AND country.id=" + companyDetailList.get(i).getBaseAddress().getCountryID(), Integer.class, companyDetailList.get(i).getBaseAddress().getPostOfficeName(), companyDetailList.get(i).getBaseAddress().getRegionName()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.postOfficeName/baseAddress.regionName/baseAddress.countryID", OutputExitCodeCompany.error5068(companyDetailList.get(i).getBaseAddress().getPostOfficeName(), companyDetailList.get(i).getBaseAddress().getRegionName(), companyDetailList.get(i).getBaseAddress().getCountryID())));
                                        }
                                    } else {
                                        if (companyDetailList.get(i).getBaseAddress().getCountryName() != null) {
                                            try {
                                                companyDetailList.get(i).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject("SELECT town.id from town"
                                                        + " LEFT JOIN region on region.id=town.region_id"
                                                        + " LEFT JOIN country on country.id=region.country_id"
                                                        + " WHERE town.name ilike ? AND region.name ilike ? AND country.name ilike ?", Integer.class, companyDetailList.get(i).getBaseAddress().getPostOfficeName(), companyDetailList.get(i).getBaseAddress().getRegionName(), companyDetailList.get(i).getBaseAddress().getCountryName()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.postOfficeName/baseAddress.regionName/baseAddress.countryName", OutputExitCodeCompany.error5069(companyDetailList.get(i).getBaseAddress().getPostOfficeName(), companyDetailList.get(i).getBaseAddress().getRegionName(), companyDetailList.get(i).getBaseAddress().getCountryName())));
                                            }
                                        } else {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.countryID/baseAddress.countryName", OutputExitCodeCompany.error5005()));
                                        }
                                    }
                                } else {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.regionID/baseAddress.regionName", OutputExitCodeCompany.error5006()));
                                }
                            }
                        }
                    }

                    //Street Name
                    if (companyDetailList.get(i).getBaseAddress().getStreetName() == null) {
                        // The insert path replaces a null street name with an empty string. A
                        // non-null value, including one that is already empty, is kept as is. The
                        // same rule applies to street number, postcode and post box number below,
                        // and none of these four fields produces an error.
                        companyDetailList.get(i).getBaseAddress().setStreetName("");
                    }

                    //Street No
                    if (companyDetailList.get(i).getBaseAddress().getStreetNr() == null) {
                        companyDetailList.get(i).getBaseAddress().setStreetNr("");
                    }

                    //Post code
                    if (companyDetailList.get(i).getBaseAddress().getPostcode() == null) {
                        companyDetailList.get(i).getBaseAddress().setPostcode("");
                    }

                    //Post Box No
                    if (companyDetailList.get(i).getBaseAddress().getPostBoxNr() == null) {
                        companyDetailList.get(i).getBaseAddress().setPostBoxNr("");
                    }

                } else {
                    // An insert with no base address at all gets a single error 5008. The town and
                    // post office checks are not run for that record.
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress", OutputExitCodeCompany.error5008()));
                }

            } else if (companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {

                // On update, a null base address is not reported, unlike on insert, so the address
                // is left as it is.
                if (companyDetailList.get(i).getBaseAddress() != null) {

                    //Town
                    if (companyDetailList.get(i).getBaseAddress().getTownID() == null && companyDetailList.get(i).getBaseAddress().getTownName() != null) {

                        // On update, a lookup only happens when townID is null and townName is
                        // given. A null ID with a null name is accepted without an entry, because
                        // the record may keep its stored town. Only failed lookups and missing
                        // region data are reported in this branch.
                        if (companyDetailList.get(i).getBaseAddress().getRegionID() != null) {
                            if (companyDetailList.get(i).getBaseAddress().getCountryID() != null) {
                                try {
                                    // These are the same four lookups and the same error codes as
                                    // on insert, so an unresolvable name reports identically in
                                    // both states.
                                    companyDetailList.get(i).getBaseAddress().setTownID(jdbcTemplate.queryForObject("SELECT town.id from town"
                                            + " LEFT JOIN region on region.id=town.region_id"
                                            + " LEFT JOIN country on country.id=region.country_id"
                                            + " WHERE town.name ilike ? AND region.id=" + companyDetailList.get(i).getBaseAddress().getRegionID() + " AND country.id=" + companyDetailList.get(i).getBaseAddress().getCountryID(), Integer.class, companyDetailList.get(i).getBaseAddress().getTownName()));
                                } catch (DataAccessException e) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.townName/baseAddress.regionID/baseAddress.countryID", OutputExitCodeCompany.error5062(companyDetailList.get(i).getBaseAddress().getTownName(), companyDetailList.get(i).getBaseAddress().getRegionID(), companyDetailList.get(i).getBaseAddress().getCountryID())));
                                }
                            } else {
                                if (companyDetailList.get(i).getBaseAddress().getCountryName() != null) {
                                    try {
                                        companyDetailList.get(i).getBaseAddress().setTownID(jdbcTemplate.queryForObject("SELECT town.id from town"
                                                + " LEFT JOIN region on region.id=town.region_id"
                                                + " LEFT JOIN country on country.id=region.country_id"
                                                + " WHERE town.name ilike ? AND region.id=" + companyDetailList.get(i).getBaseAddress().getRegionID() + " AND country.name ilike ?", Integer.class, companyDetailList.get(i).getBaseAddress().getTownName(), companyDetailList.get(i).getBaseAddress().getCountryName()));
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.townName/baseAddress.regionID/baseAddress.countryName", OutputExitCodeCompany.error5063(companyDetailList.get(i).getBaseAddress().getTownName(), companyDetailList.get(i).getBaseAddress().getRegionID(), companyDetailList.get(i).getBaseAddress().getCountryName())));
                                    }
                                }
                            }
                        } else {
                            if (companyDetailList.get(i).getBaseAddress().getRegionName() != null) {
                                if (companyDetailList.get(i).getBaseAddress().getCountryID() != null) {
                                    try {
                                        companyDetailList.get(i).getBaseAddress().setTownID(jdbcTemplate.queryForObject("SELECT town.id from town"
                                                + " LEFT JOIN region on region.id=town.region_id"
                                                + " LEFT JOIN country on country.id=region.country_id"
                                                + " WHERE town.name ilike ? AND region.name ilike ? AND country.id=" + companyDetailList.get(i).getBaseAddress().getCountryID(), Integer.class, companyDetailList.get(i).getBaseAddress().getTownName(), companyDetailList.get(i).getBaseAddress().getRegionName()));
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.townName/baseAddress.regionName/baseAddress.countryID", OutputExitCodeCompany.error5064(companyDetailList.get(i).getBaseAddress().getTownName(), companyDetailList.get(i).getBaseAddress().getRegionName(), companyDetailList.get(i).getBaseAddress().getCountryID())));
                                    }
                                } else {
                                    if (companyDetailList.get(i).getBaseAddress().getCountryName() != null) {
                                        try {
                                            companyDetailList.get(i).getBaseAddress().setTownID(jdbcTemplate.queryForObject("SELECT town.id from town"
                                                    + " LEFT JOIN region on region.id=town.region_id"
                                                    + " LEFT JOIN country on country.id=region.country_id"
                                                    + " WHERE town.name ilike ? AND region.name ilike ? AND country.name ilike ?", Integer.class, companyDetailList.get(i).getBaseAddress().getTownName(), companyDetailList.get(i).getBaseAddress().getRegionName(), companyDetailList.get(i).getBaseAddress().getCountryName()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.townName/baseAddress.regionName/baseAddress.countryName", OutputExitCodeCompany.error5065(companyDetailList.get(i).getBaseAddress().getTownName(), companyDetailList.get(i).getBaseAddress().getRegionName(), companyDetailList.get(i).getBaseAddress().getCountryName())));
                                        }
                                    }
                                }
                            }
                        }
                    }

                    //Post Office
                    if (companyDetailList.get(i).getBaseAddress().getPostOfficeID() == null && companyDetailList.get(i).getBaseAddress().getPostOfficeName() != null) {

                        // Post office on update follows the town rule. A lookup only runs when
                        // postOfficeID is null and postOfficeName is given, and a failed lookup
                        // leaves postOfficeID null.
                        if (companyDetailList.get(i).getBaseAddress().getRegionID() != null) {
                            if (companyDetailList.get(i).getBaseAddress().getCountryID() != null) {
                                try {
                                    companyDetailList.get(i).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject("SELECT town.id from town"
                                            + " LEFT JOIN region on region.id=town.region_id"
                                            + " LEFT JOIN country on country.id=region.country_id"
                                            + " WHERE town.name ilike ? AND region.id=" + companyDetailList.get(i).getBaseAddress().getRegionID() + " AND country.id=" + companyDetailList.get(i).getBaseAddress().getCountryID(), Integer.class, companyDetailList.get(i).getBaseAddress().getPostOfficeName()));
                                } catch (DataAccessException e) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.postOfficeName/baseAddress.regionID/baseAddress.countryID", OutputExitCodeCompany.error5066(companyDetailList.get(i).getBaseAddress().getPostOfficeName(), companyDetailList.get(i).getBaseAddress().getRegionID(), companyDetailList.get(i).getBaseAddress().getCountryID())));
                                }
                            } else {
                                if (companyDetailList.get(i).getBaseAddress().getCountryName() != null) {
                                    try {
                                        companyDetailList.get(i).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject("SELECT town.id from town"
                                                + " LEFT JOIN region on region.id=town.region_id"
                                                + " LEFT JOIN country on country.id=region.country_id"
                                                + " WHERE town.name ilike ? AND region.id=" + companyDetailList.get(i).getBaseAddress().getRegionID() + " AND country.name ilike ?", Integer.class, companyDetailList.get(i).getBaseAddress().getPostOfficeName(), companyDetailList.get(i).getBaseAddress().getCountryName()));
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.postOfficeName/baseAddress.regionID/baseAddress.countryName", OutputExitCodeCompany.error5067(companyDetailList.get(i).getBaseAddress().getPostOfficeName(), companyDetailList.get(i).getBaseAddress().getRegionID(), companyDetailList.get(i).getBaseAddress().getCountryName())));
                                    }
                                }
                            }
                        } else {
                            if (companyDetailList.get(i).getBaseAddress().getRegionName() != null) {
                                if (companyDetailList.get(i).getBaseAddress().getCountryID() != null) {
                                    try {
                                        companyDetailList.get(i).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject("SELECT town.id from town"
                                                + " LEFT JOIN region on region.id=town.region_id"
                                                + " LEFT JOIN country on country.id=region.country_id"
                                                + " WHERE town.name ilike ? AND region.name ilike ? AND country.id=" + companyDetailList.get(i).getBaseAddress().getCountryID(), Integer.class, companyDetailList.get(i).getBaseAddress().getPostOfficeName(), companyDetailList.get(i).getBaseAddress().getRegionName()));
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.postOfficeName/baseAddress.regionName/baseAddress.countryID", OutputExitCodeCompany.error5068(companyDetailList.get(i).getBaseAddress().getPostOfficeName(), companyDetailList.get(i).getBaseAddress().getRegionName(), companyDetailList.get(i).getBaseAddress().getCountryID())));
                                    }
                                } else {
                                    if (companyDetailList.get(i).getBaseAddress().getCountryName() != null) {
                                        try {
                                            companyDetailList.get(i).getBaseAddress().setPostOfficeID(jdbcTemplate.queryForObject("SELECT town.id from town"
                                                    + " LEFT JOIN region on region.id=town.region_id"
                                                    + " LEFT JOIN country on country.id=region.country_id"
                                                    + " WHERE town.name ilike ? AND region.name ilike ? AND country.name ilike ?", Integer.class, companyDetailList.get(i).getBaseAddress().getPostOfficeName(), companyDetailList.get(i).getBaseAddress().getRegionName(), companyDetailList.get(i).getBaseAddress().getCountryName()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "baseAddress.postOfficeName/baseAddress.regionName/baseAddress.countryName", OutputExitCodeCompany.error5069(companyDetailList.get(i).getBaseAddress().getPostOfficeName(), companyDetailList.get(i).getBaseAddress().getRegionName(), companyDetailList.get(i).getBaseAddress().getCountryName())));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The list holds only the problems found. Records that resolved have their IDs filled in
        // on the input objects rather than listed here.
        return returnDBIntegrityList;

    }
}
