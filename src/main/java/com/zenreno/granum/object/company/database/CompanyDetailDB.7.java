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
 * Repository for company detail records. The method here verifies post addresses before they are
 * stored, turning town and post office names into IDs from the town, region and country tables
 * through the injected JdbcTemplate.
 */
@Repository
public class CompanyDetailDB implements IObjectDataBase<CompanyDetailDomain> {
    /** The jdbc template. */
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Check post address.
     *
     * @param companyDetailList List of company details
     *
     * @return return list of Integrity messages
     */
    public List<ReturnDBIntegrityDomain> verifyPostAddress(List<CompanyDetailDomain> companyDetailList) {
        // Collects every problem found across all records. An empty list means every insert and
        // update record passed. Processing never stops at the first error, so one record can
        // produce several entries, for example one for the town and one for the post office.
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();

        // The list and each element must be non-null, or size() and getRecordState() throw
        // NullPointerException. Records whose state is neither insert nor update are passed over
        // without any check and add nothing.
        for (int i = 0; i < companyDetailList.size(); i++) {
            // The insert path is strict: a missing town or post office, or an unresolvable region
            // or country, each adds an error entry. The update path below fills in IDs where it
            // can and stays silent when data is missing.
            if (companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
                // insert
                if (companyDetailList.get(i).getPostAddress() != null) {
                    // A supplied townID is kept as is and not checked against the town table. Only
                    // a missing ID triggers the name lookup.
                    if (companyDetailList.get(i).getPostAddress().getTownID() == null) {
                        // Neither a town ID nor a town name: error 5009 is recorded and no query
                        // is run.
                        if (companyDetailList.get(i).getPostAddress().getTownName() == null) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i)
                                    .getCompanyID(), "postAddress.townID/postAddress.townName", OutputExitCodeCompany
                                    .error5009()));
                        } else {
                            // Region ID is tried before region name, and country ID before country
                            // name. When both an ID and a name are present, the name is ignored.
                            // Together this gives four query variants: region id + country id,
                            // region id + country name, region name + country id, and region name
                            // + country name. The town and post office lookups follow the same
                            // order.
                            if (companyDetailList.get(i).getPostAddress().getRegionID() != null) {
                                if (companyDetailList.get(i).getPostAddress().getCountryID() != null) {
                                    // queryForObject demands exactly one row. No matching town
                                    // throws EmptyResultDataAccessException and several matching
                                    // towns throw IncorrectResultSizeDataAccessException. Both are
                                    // DataAccessException subclasses, so either case lands in the
                                    // catch below and townID stays null. ilike is PostgreSQL's
                                    // case-insensitive LIKE, so a town name "berlin" matches a
                                    // stored "Berlin", and a % or _ inside the supplied name acts
                                    // as a wildcard. The WHERE clause tests region and country
                                    // columns, which are null on LEFT JOIN rows lacking a region
                                    // or country, so towns without a region or a country never
                                    // match. For example, townName "berlin", regionID 3 and
                                    // countryID 1 resolve only to a town named Berlin in region 3
                                    // of country 1.
                                    try {
                                        companyDetailList
                                                .get(i)
                                                .getPostAddress()
                                                .setTownID(
                                                        jdbcTemplate
                                                                .queryForObject(
                                                                        "SELECT town.id from "
                                                                                + "town LEFT JOIN region on region.id=town.region_id "
                                                                                + "LEFT JOIN country on country.id=region.country_id "
                                                                                + "WHERE town.name ilike ?"
                                                                                + " AND region.id=?"
                                                                                + " AND country.id=?", Integer.class,
                                                                        companyDetailList.get(i)
                                                                                .getPostAddress()
                                                                                .getTownName(),
                                                                        companyDetailList.get(i)
                                                                                .getPostAddress().getRegionID(),
                                                                        companyDetailList.get(i)
                                                                                .getPostAddress()
                                                                                .getCountryID()));

                                    }
                                    catch (DataAccessException e) {
                                        // Error 5070 carries the three values used in the query so
                                        // the message can show them. The same entry is produced
                                        // whether no town or several towns matched.
                                        returnDBIntegrityList
                                                .add(new ReturnDBIntegrityDomain(companyDetailList.get(i)
                                                        .getCompanyID(), "postAddress.townName/postAddress.regionID/"
                                                        + "postAddress.countryID", OutputExitCodeCompany.error5070(
                                                        companyDetailList.get(i).getPostAddress().getTownName(),
                                                        companyDetailList.get(i).getPostAddress().getRegionID(),
                                                        companyDetailList.get(i).getPostAddress().getCountryID())));
                                    }
                                } else {
                                    // The country ID is missing, so the country is matched by
                                    // name, case-insensitively like the town.
                                    if (companyDetailList.get(i).getPostAddress().getCountryName() != null) {
                                        try {
                                            companyDetailList
                                                    .get(i)
                                                    .getPostAddress()
                                                    .setTownID(
                                                            jdbcTemplate
                                                                    .queryForObject(
                                                                            "SELECT town.id from "
                                                                                    + "town LEFT JOIN region on region.id=town.region_id "
                                                                                    + "LEFT JOIN country on country.id=region.country_id "
                                                                                    + "WHERE town.name ilike ?"
                                                                                    + " AND region.id=?"
                                                                                    + " AND country.name ilike ?",
                                                                            Integer.class,
                                                                            companyDetailList.get(i)
                                                                                    .getPostAddress()
                                                                                    .getTownName(),
                                                                            companyDetailList.get(i)
                                                                                    .getPostAddress()
                                                                                    .getRegionID(),
                                                                            companyDetailList.get(i)
                                                                                    .getPostAddress()
                                                                                    .getCountryName()));

                                        }
                                        catch (DataAccessException e) {
                                            returnDBIntegrityList.add(
                                                    new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(),
                                                            "postAddress.townName/postAddress.regionID/"
                                                                    + "postAddress.countryName", OutputExitCodeCompany
                                                                    .error5071(companyDetailList.get(i).getPostAddress()
                                                                            .getTownName(), companyDetailList.get(i)
                                                                            .getPostAddress().getRegionID(),
                                                                            companyDetailList.get(i).getPostAddress()
                                                                                    .getCountryName())));
                                        }
                                    } else {
                                        // A region is known but there is neither a country ID nor
                                        // a country name. Error 5010 is recorded and townID stays
                                        // null.
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i)
                                                .getCompanyID(), "postAddress.countryID/postAddress.countryName",
                                                OutputExitCodeCompany.error5010()));
                                    }
                                }
                            } else {
                                // No region ID, so the region is matched by name with ilike. Both
                                // a region ID and a region name must be missing to reach error
                                // 5011.
                                if (companyDetailList.get(i).getPostAddress().getRegionName() != null) {
                                    if (companyDetailList.get(i).getPostAddress().getCountryID() != null) {
                                        try {
                                            companyDetailList
                                                    .get(i)
                                                    .getPostAddress()
                                                    .setTownID(
                                                            jdbcTemplate
                                                                    .queryForObject(
                                                                            "SELECT town.id from "
                                                                                    + "town LEFT JOIN region on region.id=town.region_id "
                                                                                    + "LEFT JOIN country on country.id=region.country_id "
                                                                                    + "WHERE town.name ilike ?"
                                                                                    + " AND region.name ilike ?"
                                                                                    + " AND country.id=?", Integer.class,
                                                                            companyDetailList.get(i)
                                                                                    .getPostAddress()
                                                                                    .getTownName(),
                                                                            companyDetailList.get(i)
                                                                                    .getPostAddress()
                                                                                    .getRegionName(),
                                                                            companyDetailList.get(i)
                                                                                    .getPostAddress()
                                                                                    .getCountryID()));

                                        }
                                        catch (DataAccessException e) {
                                            // Error 5072 names the town name, region name and
                                            // country ID that found no single match.
                                            returnDBIntegrityList
                                                    .add(new ReturnDBIntegrityDomain(companyDetailList.get(i)
                                                            .getCompanyID(),
                                                            "postAddress.townName/postAddress.regionName/"
                                                                    + "postAddress.countryID",
                                                            OutputExitCodeCompany.error5072(
                                                                    companyDetailList.get(i).getPostAddress()
                                                                            .getTownName(),
                                                                    companyDetailList.get(i).getPostAddress()
                                                                            .getRegionName(), companyDetailList.get(i)
                                                                            .getPostAddress().getCountryID())));
                                        }
                                    } else {
                                        // This is the only town query on the insert path with
                                        // LIMIT 1. When several towns share the name, region name
                                        // and country name, the first row returned is used and no
                                        // error is recorded. There is no ORDER BY, so which of
                                        // them is picked depends on the database. The other three
                                        // insert variants report such ambiguity as an error
                                        // instead.
                                        if (companyDetailList.get(i).getPostAddress().getCountryName() != null) {
                                            try {
                                                companyDetailList
                                                        .get(i)
                                                        .getPostAddress()
                                                        .setTownID(
                                                                jdbcTemplate
                                                                        .queryForObject(
                                                                                "SELECT town.id from "
                                                                                        + "town LEFT JOIN region on region.id=town.region_id "
                                                                                        + "LEFT JOIN country on country.id=region.country_id "
                                                                                        + "WHERE town.name ilike ?"
                                                                                        + " AND region.name ilike ?"
                                                                                        + " AND country.name ilike ?"
                                                                                        + " LIMIT 1", Integer.class,
                                                                                companyDetailList.get(i)
                                                                                        .getPostAddress()
                                                                                        .getTownName(),
                                                                                companyDetailList.get(i)
                                                                                        .getPostAddress()
                                                                                        .getRegionName(),
                                                                                companyDetailList.get(i)
                                                                                        .getPostAddress()
                                                                                        .getCountryName()));

                                            }
                                            catch (DataAccessException e) {
                                                // Error 5073 covers only the no-match case here,
                                                // since LIMIT 1 keeps several matches from throwing.
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList
                                                        .get(i).getCompanyID(),
                                                        "postAddress.townName/postAddress.regionName/"
                                                                + "postAddress.countryName",
                                                        OutputExitCodeCompany.error5073(companyDetailList.get(i)
                                                                .getPostAddress().getTownName(), companyDetailList
                                                                .get(i).getPostAddress().getRegionName(),
                                                                companyDetailList.get(i).getPostAddress()
                                                                        .getCountryName())));
                                            }
                                        } else {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(
                                                    i).getCompanyID(), "postAddress.countryID/postAddress.countryName",
                                                    OutputExitCodeCompany.error5010()));
                                        }
                                    }
                                } else {
                                    // Neither a region ID nor a region name: error 5011 is
                                    // recorded without looking at the country. A record missing
                                    // both region and country therefore gets only 5011 for the
                                    // town, not 5010 as well.
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i)
                                            .getCompanyID(), "postAddress.regionID/postAddress.regionName",
                                            OutputExitCodeCompany.error5011()));
                                }
                            }
                        }
                    }

                    // the post office is looked up by its name among the towns
                    if (companyDetailList.get(i).getPostAddress().getPostOfficeID() == null) {
                        // This block runs whether or not the town lookup above succeeded, so post
                        // office errors add to any town errors for the same record. Neither a post
                        // office ID nor a name gives error 5012.
                        if (companyDetailList.get(i).getPostAddress().getPostOfficeName() == null) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i)
                                    .getCompanyID(), "postAddress.postOfficeID/postAddress.postOfficeName",
                                    OutputExitCodeCompany.error5012()));
                        } else {
                            // The post office name is searched in town.name with the same region
                            // and country rules as the town. The resulting town ID is stored as
                            // postOfficeID, so a post office must exist as a row in the town
                            // table.
                            if (companyDetailList.get(i).getPostAddress().getRegionID() != null) {
                                if (companyDetailList.get(i).getPostAddress().getCountryID() != null) {
                                    try {
                                        companyDetailList
                                                .get(i)
                                                .getPostAddress()
                                                .setPostOfficeID(
                                                        jdbcTemplate
                                                                .queryForObject(
                                                                        "SELECT town.id from "
                                                                                + "town LEFT JOIN region on region.id=town.region_id "
                                                                                + "LEFT JOIN country on country.id=region.country_id "
                                                                                + "WHERE town.name ilike ?"
                                                                                + " AND region.id=?"
                                                                                + " AND country.id=?", Integer.class,
                                                                        companyDetailList.get(i)
                                                                                .getPostAddress()
                                                                                .getPostOfficeName(),
                                                                        companyDetailList.get(i)
                                                                                .getPostAddress().getRegionID(),
                                                                        companyDetailList.get(i)
                                                                                .getPostAddress()
                                                                                .getCountryID()));

                                    }
                                    catch (DataAccessException e) {
                                        // Error 5074 is recorded both when no town and when
                                        // several towns match the post office name in that region
                                        // and country. postOfficeID stays null.
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i)
                                                .getCompanyID(),
                                                "postAddress.postOfficeName/postAddress.regionID/"
                                                        + "postAddress.countryID",
                                                OutputExitCodeCompany.error5074(companyDetailList.get(i)
                                                        .getPostAddress().getPostOfficeName(), companyDetailList.get(i)
                                                        .getPostAddress().getRegionID(), companyDetailList.get(i)
                                                        .getPostAddress().getCountryID())));
                                    }
                                } else {
                                    // The country ID is missing, so the post office query falls
                                    // back to the country name.
                                    if (companyDetailList.get(i).getPostAddress().getCountryName() != null) {
                                        try {
                                            companyDetailList
                                                    .get(i)
                                                    .getPostAddress()
                                                    .setPostOfficeID(
                                                            jdbcTemplate
                                                                    .queryForObject(
                                                                            "SELECT town.id from "
                                                                                    + "town LEFT JOIN region on region.id=town.region_id "
                                                                                    + "LEFT JOIN country on country.id=region.country_id "
                                                                                    + "WHERE town.name ilike ?"
                                                                                    + " AND region.id=?"
                                                                                    + " AND country.name ilike ?",
                                                                            Integer.class,
                                                                            companyDetailList.get(i)
                                                                                    .getPostAddress()
                                                                                    .getPostOfficeName(),
                                                                            companyDetailList.get(i)
                                                                                    .getPostAddress()
                                                                                    .getRegionID(),
                                                                            companyDetailList.get(i)
                                                                                    .getPostAddress()
                                                                                    .getCountryName()));

                                        }
                                        catch (DataAccessException e) {
                                            // Error 5075 names the post office name, region ID and
                                            // country name that found no single match.
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList
                                                    .get(i).getCompanyID(),
                                                    "postAddress.postOfficeName/postAddress.regionID/"
                                                            + "postAddress.countryName", OutputExitCodeCompany
                                                            .error5075(companyDetailList.get(i).getPostAddress()
                                                                    .getPostOfficeName(), companyDetailList.get(i)
                                                                    .getPostAddress().getRegionID(), companyDetailList
                                                                    .get(i).getPostAddress().getCountryName())));
                                        }
                                    } else {
                                        // Error 5010 is shared with the town check, so a record
                                        // lacking country data can carry it twice, once from each
                                        // lookup.
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i)
                                                .getCompanyID(), "postAddress.countryID/postAddress.countryName",
                                                OutputExitCodeCompany.error5010()));
                                    }
                                }
                            } else {
                                // No region ID, so the region is matched by name. The same
                                // precedence applies as for the town.
                                if (companyDetailList.get(i).getPostAddress().getRegionName() != null) {
                                    if (companyDetailList.get(i).getPostAddress().getCountryID() != null) {
                                        try {
                                            companyDetailList
                                                    .get(i)
                                                    .getPostAddress()
                                                    .setPostOfficeID(
                                                            jdbcTemplate
                                                                    .queryForObject(
                                                                            "SELECT town.id from "
                                                                                    + "town LEFT JOIN region on region.id=town.region_id "
                                                                                    + "LEFT JOIN country on country.id=region.country_id "
                                                                                    + "WHERE town.name ilike ?"
                                                                                    + " AND region.name ilike ?"
                                                                                    + " AND country.id=?", Integer.class,
                                                                            companyDetailList.get(i)
                                                                                    .getPostAddress()
                                                                                    .getPostOfficeName(),
                                                                            companyDetailList.get(i)
                                                                                    .getPostAddress()
                                                                                    .getRegionName(),
                                                                            companyDetailList.get(i)
                                                                                    .getPostAddress()
                                                                                    .getCountryID()));

                                        }
                                        catch (DataAccessException e) {
                                            // Error 5076 names the post office name, region name
                                            // and country ID that found no single match.
                                            returnDBIntegrityList
                                                    .add(new ReturnDBIntegrityDomain(companyDetailList.get(i)
                                                            .getCompanyID(),
                                                            "postAddress.postOfficeName/postAddress.regionName/"
                                                                    + "postAddress.countryID",
                                                            OutputExitCodeCompany.error5076(
                                                                    companyDetailList.get(i).getPostAddress()
                                                                            .getPostOfficeName(),
                                                                    companyDetailList.get(i).getPostAddress()
                                                                            .getRegionName(), companyDetailList.get(i)
                                                                            .getPostAddress().getCountryID())));
                                        }
                                    } else {
                                        // As with the town, only this all-names variant has LIMIT
                                        // 1. Ambiguous post office names take the first row
                                        // without error, and with no ORDER BY the choice depends
                                        // on the database.
                                        if (companyDetailList.get(i).getPostAddress().getCountryName() != null) {
                                            try {
                                                companyDetailList
                                                        .get(i)
                                                        .getPostAddress()
                                                        .setPostOfficeID(
                                                                jdbcTemplate
                                                                        .queryForObject(
                                                                                "SELECT town.id from "
                                                                                        + "town LEFT JOIN region on region.id=town.region_id "
                                                                                        + "LEFT JOIN country on country.id=region.country_id "
                                                                                        + "WHERE town.name ilike ?"
                                                                                        + " AND region.name ilike ?"
                                                                                        + " AND country.name ilike ?"
                                                                                        + " LIMIT 1", Integer.class,
                                                                                companyDetailList.get(i)
                                                                                        .getPostAddress()
                                                                                        .getPostOfficeName(),
                                                                                companyDetailList.get(i)
                                                                                        .getPostAddress()
                                                                                        .getRegionName(),
                                                                                companyDetailList.get(i)
                                                                                        .getPostAddress()
                                                                                        .getCountryName()));

                                            }
                                            catch (DataAccessException e) {
                                                // Reached only when no row matches, because LIMIT 1
                                                // prevents the several-rows exception.
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList
                                                        .get(i).getCompanyID(),
                                                        "postAddress.postOfficeName/postAddress.regionName/"
                                                                + "postAddress.countryName",
                                                        OutputExitCodeCompany.error5077(companyDetailList.get(i)
                                                                .getPostAddress().getPostOfficeName(), companyDetailList
                                                                .get(i).getPostAddress().getRegionName(),
                                                                companyDetailList.get(i).getPostAddress()
                                                                        .getCountryName())));
                                            }
                                        } else {
                                            // The region is known by name, but there is neither a
                                            // country ID nor a name. Error 5010 is recorded and
                                            // postOfficeID stays null.
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(
                                                    i).getCompanyID(), "postAddress.countryID/postAddress.countryName",
                                                    OutputExitCodeCompany.error5010()));
                                        }
                                    }
                                } else {
                                    // Error 5011 is shared with the town check, so a record with
                                    // no region data gets it twice.
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i)
                                            .getCompanyID(), "postAddress.regionID/postAddress.regionName",
                                            OutputExitCodeCompany.error5011()));
                                }
                            }
                        }
                    }

                    // On insert, null street fields are replaced with empty strings, so after this
                    // method these four post address fields are never null. This is done even when
                    // errors were recorded above.
                    if (companyDetailList.get(i).getPostAddress().getStreetName() == null) {
                        companyDetailList.get(i).getPostAddress().setStreetName("");
                    }
                    if (companyDetailList.get(i).getPostAddress().getStreetNr() == null) {
                        companyDetailList.get(i).getPostAddress().setStreetNr("");
                    }
                    if (companyDetailList.get(i).getPostAddress().getPostcode() == null) {
                        companyDetailList.get(i).getPostAddress().setPostcode("");
                    }
                    if (companyDetailList.get(i).getPostAddress().getPostBoxNr() == null) {
                        companyDetailList.get(i).getPostAddress().setPostBoxNr("");
                    }
                } else {
                    // With no post address, the base address is used as the post address when
                    // present. It goes through no town or post office lookup and gets no
                    // empty-string defaults. If the base address is also null, the post address
                    // stays null and no error is added.
                    if (companyDetailList.get(i).getBaseAddress() != null) {
                        companyDetailList.get(i).setPostAddress(companyDetailList.get(i).getBaseAddress());
                    }
                }
            }
            else
            {
                // update
                if(companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate)
                {
                    // On update, a null post address is left as is and produces no error.
                    if (companyDetailList.get(i).getPostAddress() != null)
                    {
                        // On update, a lookup happens only when the ID is missing and a name is
                        // present. A record with neither a town ID nor a town name is accepted
                        // without the 5009 error the insert path raises.
                        if (companyDetailList.get(i).getPostAddress().getTownID() == null && companyDetailList.get(i).getPostAddress().getTownName() != null)
                        {
                            if (companyDetailList.get(i).getPostAddress().getRegionID() != null)
                            {
                                // Same precedence as on insert: region ID before region name,
                                // country ID before country name.
                                if (companyDetailList.get(i).getPostAddress().getCountryID() != null)
                                {
                                    try {
                                        companyDetailList
                                                .get(i)
                                                .getPostAddress()
                                                .setTownID(
                                                        jdbcTemplate
                                                                .queryForObject(
                                                                        "SELECT town.id from "
                                                                                + "town LEFT JOIN region on region.id=town.region_id "
                                                                                + "LEFT JOIN country on country.id=region.country_id "
                                                                                + "WHERE town.name ilike ?"
                                                                                + " AND region.id=?"
                                                                                + " AND country.id=?", Integer.class,
                                                                        companyDetailList.get(i)
                                                                        .getPostAddress()
                                                                        .getTownName(),
                                                                        companyDetailList.get(i)
                                                                        .getPostAddress().getRegionID(),
                                                                        companyDetailList.get(i)
                                                                        .getPostAddress()
                                                                        .getCountryID()));

                                    }
                                    catch (DataAccessException e) {
                                        // Error 5070 is the same entry the insert path produces
                                        // for this query.
                                        returnDBIntegrityList
                                                .add(new ReturnDBIntegrityDomain(companyDetailList.get(i)
                                                        .getCompanyID(), "postAddress.townName/postAddress.regionID/"
                                                        + "postAddress.countryID", OutputExitCodeCompany.error5070(
                                                        companyDetailList.get(i).getPostAddress().getTownName(),
                                                        companyDetailList.get(i).getPostAddress().getRegionID(),
                                                        companyDetailList.get(i).getPostAddress().getCountryID())));
                                    }
                                }
                                else
                                {
                                    // If there is neither a country ID nor a country name, nothing
                                    // is recorded here and townID stays null. The update path has
                                    // no 5010 entry.
                                    if (companyDetailList.get(i).getPostAddress().getCountryName() != null)
                                    {
                                        try {
                                            companyDetailList
                                                    .get(i)
                                                    .getPostAddress()
                                                    .setTownID(
                                                            jdbcTemplate
                                                                    .queryForObject(
                                                                            "SELECT town.id from "
                                                                                    + "town LEFT JOIN region on region.id=town.region_id "
                                                                                    + "LEFT JOIN country on country.id=region.country_id "
                                                                                    + "WHERE town.name ilike ?"
                                                                                    + " AND region.id=?"
                                                                                    + " AND country.name ilike ?",
                                                                            Integer.class,
                                                                            companyDetailList.get(i)
                                                                            .getPostAddress()
                                                                            .getTownName(),
                                                                            companyDetailList.get(i)
                                                                            .getPostAddress()
                                                                            .getRegionID(),
                                                                            companyDetailList.get(i)
                                                                            .getPostAddress()
                                                                            .getCountryName()));

                                        }
                                        catch (DataAccessException e) {
                                            returnDBIntegrityList.add(
                                                    new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(),
                                                            "postAddress.townName/postAddress.regionID/"
                                                                    + "postAddress.countryName", OutputExitCodeCompany
                                                            .error5071(companyDetailList.get(i).getPostAddress()
                                                                    .getTownName(), companyDetailList.get(i)
                                                                    .getPostAddress().getRegionID(),
                                                                    companyDetailList.get(i).getPostAddress()
                                                                            .getCountryName())));
                                        }
                                    }
                                }
                            } else
                            {
                                // If there is neither a region ID nor a region name, nothing is
                                // recorded and townID stays null. The update path has no 5011
                                // entry.
                                if (companyDetailList.get(i).getPostAddress().getRegionName() != null)
                                {
                                    if (companyDetailList.get(i).getPostAddress().getCountryID() != null)
                                    {
                                        try {
                                            companyDetailList
                                                    .get(i)
                                                    .getPostAddress()
                                                    .setTownID(
                                                            jdbcTemplate
                                                                    .queryForObject(
                                                                            "SELECT town.id from "
                                                                                    + "town LEFT JOIN region on region.id=town.region_id "
                                                                                    + "LEFT JOIN country on country.id=region.country_id "
                                                                                    + "WHERE town.name ilike ?"
                                                                                    + " AND region.name ilike ?"
                                                                                    + " AND country.id=?", Integer.class,
                                                                            companyDetailList.get(i)
                                                                            .getPostAddress()
                                                                            .getTownName(),
                                                                            companyDetailList.get(i)
                                                                            .getPostAddress()
                                                                            .getRegionName(),
                                                                            companyDetailList.get(i)
                                                                            .getPostAddress()
                                                                            .getCountryID()));

                                        }
                                        catch (DataAccessException e) {
                                            // Error 5072 is recorded both for no match and for
                                            // several matches.
                                            returnDBIntegrityList
                                                    .add(new ReturnDBIntegrityDomain(companyDetailList.get(i)
                                                            .getCompanyID(),
                                                            "postAddress.townName/postAddress.regionName/"
                                                                    + "postAddress.countryID",
                                                            OutputExitCodeCompany.error5072(
                                                                    companyDetailList.get(i).getPostAddress()
                                                                            .getTownName(),
                                                                    companyDetailList.get(i).getPostAddress()
                                                                            .getRegionName(), companyDetailList.get(i)
                                                                            .getPostAddress().getCountryID())));
                                        }
                                    } else
                                    {
                                        // Unlike the insert path, the update name/name/name town
                                        // query below has no LIMIT 1. Several matching towns make
                                        // queryForObject throw, which records error 5073 rather
                                        // than taking the first row.
                                        if (companyDetailList.get(i).getPostAddress().getCountryName() != null)
                                        {
                                            try {
                                                companyDetailList
                                                        .get(i)
                                                        .getPostAddress()
                                                        .setTownID(
                                                                jdbcTemplate
                                                                        .queryForObject(
                                                                                "SELECT town.id from "
                                                                                        + "town LEFT JOIN region on region.id=town.region_id "
                                                                                        + "LEFT JOIN country on country.id=region.country_id "
                                                                                        + "WHERE town.name ilike ?"
                                                                                        + " AND region.name ilike ?"
                                                                                        + " AND country.name ilike ?",
                                                                                Integer.class,
                                                                                companyDetailList.get(i)
                                                                                .getPostAddress()
                                                                                .getTownName(),
                                                                                companyDetailList.get(i)
                                                                                .getPostAddress()
                                                                                .getRegionName(),
                                                                                companyDetailList.get(i)
                                                                                .getPostAddress()
                                                                                .getCountryName()));

                                            }
                                            catch (DataAccessException e) {
                                                // With no LIMIT 1 above, this entry covers both the
                                                // no-match and the several-matches case.
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList
                                                        .get(i).getCompanyID(),
                                                        "postAddress.townName/postAddress.regionName/"
                                                                + "postAddress.countryName",
                                                        OutputExitCodeCompany.error5073(companyDetailList.get(i)
                                                                .getPostAddress().getTownName(), companyDetailList
                                                                .get(i).getPostAddress().getRegionName(),
                                                                companyDetailList.get(i).getPostAddress()
                                                                        .getCountryName())));
                                            }
                                        }

                                    }
                                }
                            }
                        }
                        // This runs regardless of the town outcome, with the same silent skip when
                        // the post office name is absent or the region or country cannot be
                        // identified.
                        if (companyDetailList.get(i).getPostAddress().getPostOfficeID() == null && companyDetailList.get(i).getPostAddress().getPostOfficeName() != null)
                        {
                            if (companyDetailList.get(i).getPostAddress().getRegionID() != null)
                            {
                                // Same query shape as the insert path: the post office name is
                                // matched in town.name and the ID is stored as postOfficeID.
                                if (companyDetailList.get(i).getPostAddress().getCountryID() != null)
                                {
                                    try {
                                        companyDetailList
                                                .get(i)
                                                .getPostAddress()
                                                .setPostOfficeID(
                                                        jdbcTemplate
                                                                .queryForObject(
                                                                        "SELECT town.id from "
                                                                                + "town LEFT JOIN region on region.id=town.region_id "
                                                                                + "LEFT JOIN country on country.id=region.country_id "
                                                                                + "WHERE town.name ilike ?"
                                                                                + " AND region.id=?"
                                                                                + " AND country.id=?", Integer.class,
                                                                        companyDetailList.get(i)
                                                                        .getPostAddress()
                                                                        .getPostOfficeName(),
                                                                        companyDetailList.get(i)
                                                                        .getPostAddress().getRegionID(),
                                                                        companyDetailList.get(i)
                                                                        .getPostAddress()
                                                                        .getCountryID()));

                                    }
                                    catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i)
                                                .getCompanyID(),
                                                "postAddress.postOfficeName/postAddress.regionID/"
                                                        + "postAddress.countryID",
                                                OutputExitCodeCompany.error5074(companyDetailList.get(i)
                                                        .getPostAddress().getPostOfficeName(), companyDetailList.get(i)
                                                        .getPostAddress().getRegionID(), companyDetailList.get(i)
                                                        .getPostAddress().getCountryID())));
                                    }
                                } else
                                {
                                    // A missing country name as well leaves postOfficeID null
                                    // without any entry.
                                    if (companyDetailList.get(i).getPostAddress().getCountryName() != null)
                                    {
                                        try {
                                            companyDetailList
                                                    .get(i)
                                                    .getPostAddress()
                                                    .setPostOfficeID(
                                                            jdbcTemplate
                                                                    .queryForObject(
                                                                            "SELECT town.id from "
                                                                                    + "town LEFT JOIN region on region.id=town.region_id "
                                                                                    + "LEFT JOIN country on country.id=region.country_id "
                                                                                    + "WHERE town.name ilike ?"
                                                                                    + " AND region.id=?"
                                                                                    + " AND country.name ilike ?",
                                                                            Integer.class,
                                                                            companyDetailList.get(i)
                                                                            .getPostAddress()
                                                                            .getPostOfficeName(),
                                                                            companyDetailList.get(i)
                                                                            .getPostAddress()
                                                                            .getRegionID(),
                                                                            companyDetailList.get(i)
                                                                            .getPostAddress()
                                                                            .getCountryName()));

                                        }
                                        catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList
                                                    .get(i).getCompanyID(),
                                                    "postAddress.postOfficeName/postAddress.regionID/"
                                                            + "postAddress.countryName", OutputExitCodeCompany
                                                    .error5075(companyDetailList.get(i).getPostAddress()
                                                            .getPostOfficeName(), companyDetailList.get(i)
                                                            .getPostAddress().getRegionID(), companyDetailList
                                                            .get(i).getPostAddress().getCountryName())));
                                        }
                                    }

                                }
                            } else
                            {
                                // Without a region name as well, nothing is recorded and
                                // postOfficeID stays null.
                                if (companyDetailList.get(i).getPostAddress().getRegionName() != null)
                                {
                                    if (companyDetailList.get(i).getPostAddress().getCountryID() != null)
                                    {
                                        try {
                                            companyDetailList
                                                    .get(i)
                                                    .getPostAddress()
                                                    .setPostOfficeID(
                                                            jdbcTemplate
                                                                    .queryForObject(
                                                                            "SELECT town.id from "
                                                                                    + "town LEFT JOIN region on region.id=town.region_id "
                                                                                    + "LEFT JOIN country on country.id=region.country_id "
                                                                                    + "WHERE town.name ilike ?"
                                                                                    + " AND region.name ilike ?"
                                                                                    + " AND country.id=?", Integer.class,
                                                                            companyDetailList.get(i)
                                                                            .getPostAddress()
                                                                            .getPostOfficeName(),
                                                                            companyDetailList.get(i)
                                                                            .getPostAddress()
                                                                            .getRegionName(),
                                                                            companyDetailList.get(i)
                                                                            .getPostAddress()
                                                                            .getCountryID()));

                                        }
                                        catch (DataAccessException e) {
                                            returnDBIntegrityList
                                                    .add(new ReturnDBIntegrityDomain(companyDetailList.get(i)
                                                            .getCompanyID(),
                                                            "postAddress.postOfficeName/postAddress.regionName/"
                                                                    + "postAddress.countryID",
                                                            OutputExitCodeCompany.error5076(
                                                                    companyDetailList.get(i).getPostAddress()
                                                                            .getPostOfficeName(),
                                                                    companyDetailList.get(i).getPostAddress()
                                                                            .getRegionName(), companyDetailList.get(i)
                                                                            .getPostAddress().getCountryID())));
                                        }
                                    } else
                                    {
                                        // Like the insert path, the all-names post office query
                                        // below keeps LIMIT 1, so ambiguous names take the first
                                        // row without error.
                                        if (companyDetailList.get(i).getPostAddress().getCountryName() != null)
                                        {
                                            try {
                                                companyDetailList
                                                        .get(i)
                                                        .getPostAddress()
                                                        .setPostOfficeID(
                                                                jdbcTemplate
                                                                        .queryForObject(
                                                                                "SELECT town.id from "
                                                                                        + "town LEFT JOIN region on region.id=town.region_id "
                                                                                        + "LEFT JOIN country on country.id=region.country_id "
                                                                                        + "WHERE town.name ilike ?"
                                                                                        + " AND region.name ilike ?"
                                                                                        + " AND country.name ilike ?"
                                                                                        + " LIMIT 1", Integer.class,
                                                                                companyDetailList.get(i)
                                                                                .getPostAddress()
                                                                                .getPostOfficeName(),
                                                                                companyDetailList.get(i)
                                                                                .getPostAddress()
                                                                                .getRegionName(),
                                                                                companyDetailList.get(i)
                                                                                .getPostAddress()
                                                                                .getCountryName()));

                                            }
                                            catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList
                                                        .get(i).getCompanyID(),
                                                        "postAddress.postOfficeName/postAddress.regionName/"
                                                                + "postAddress.countryName",
                                                        OutputExitCodeCompany.error5077(companyDetailList.get(i)
                                                                .getPostAddress().getPostOfficeName(), companyDetailList
                                                                .get(i).getPostAddress().getRegionName(),
                                                                companyDetailList.get(i).getPostAddress()
                                                                        .getCountryName())));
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
        // The records in the input list have been changed in place: resolved town and post office
        // IDs, empty-string street defaults, and base addresses used as post addresses on insert.
        // The returned list is never null and may be empty.
        return returnDBIntegrityList;
    }
}
