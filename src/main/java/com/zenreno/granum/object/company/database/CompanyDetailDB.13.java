package com.zenreno.granum.object.company.database;
import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.ForbiddenException;
import com.zenreno.granum.core.exception.NotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class CompanyDetailDB implements IObjectDataBase<CompanyDetailDomain> {
    @Autowired
    private DataBaseUtils dataBaseUtils;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    @Autowired
    private ACLDomain ACLDomain;

    /**
     * One key into the address dictionaries. Any field may be null; the country list fills only
     * countryName.
     */
    private class AddressDict {
        Integer countryID;
        String countryName;
        Integer regionID;
        String regionName;
        String townName;
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
        // A null or unknown id throws NotFoundException before the ACL check.
        if (!this.verifyParameter(recordID)) throw new NotFoundException("Nie znalezeiono zasobu o company.id=" + recordID);

        List<Integer> recordIDs = new ArrayList<Integer>();
        recordIDs.add(recordID);
        return deleteByID(recordIDs);
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {

        List<ReturnDBSaveDomain> returnDBDelete = new ArrayList<ReturnDBSaveDomain>();

        // The ACL is checked for the whole list before anything is touched. A refusal throws
        // ForbiddenException and nothing is deleted.
        ACLDomain.SetLoadDefault("company");
        Boolean aclBoolean = ACLDomain.CheckDelete(recordID);
        if (!aclBoolean) {
            throw new ForbiddenException("Nie masz uprawnień do usuwania kontrahenta");
        }

        String deleteID = dataBaseUtils.ListIntToStringDB(recordID);

        String query;

        // Clients are reached only through the departments of these companies. When there are no
        // departments, the client and department steps are skipped entirely.
        query = "SELECT department.id as intval from department where department.company_id IN (" + deleteID + ")";
        List<IntDomain> depIDs = dataBaseUtils.getIntDomain(query);
        if (!depIDs.isEmpty()) {
            List<Integer> depDeleteIDs = new ArrayList<Integer>();
            for (int i = 0; i < depIDs.size(); i++) {
                depDeleteIDs.add(depIDs.get(i).getIntVal());
            }
            String deleteDepID = dataBaseUtils.ListIntToStringDB(depDeleteIDs);

            query = "SELECT client.id as intval from client where client.department_id IN (" + deleteDepID + ")";
            List<IntDomain> clientIDs = dataBaseUtils.getIntDomain(query);
            if (!clientIDs.isEmpty()) {
                List<Integer> clientDeleteIDs = new ArrayList<Integer>();
                for (int i = 0; i < clientIDs.size(); i++) {
                    clientDeleteIDs.add(clientIDs.get(i).getIntVal());
                }

                String deleteClientID = dataBaseUtils.ListIntToStringDB(clientDeleteIDs);

                query = "SELECT attribute_client.id as intval from attribute_client where attribute_client.client_id IN (" + deleteClientID + ")";
                List<IntDomain> attributeClientIDs = dataBaseUtils.getIntDomain(query);
                if (!attributeClientIDs.isEmpty()) {
                    for (int i = 0; i < attributeClientIDs.size(); i++) {
                        // Attribute ids equal to -1 are left out of the returned list. The DELETE
                        // below still removes every attribute_client row for these clients
                        // whatever its id.
                        if (!attributeClientIDs.get(i).getIntVal().equals(-1)) {
                            ReturnDBSaveDomain deleteAttributeClient = new ReturnDBSaveDomain();
                            deleteAttributeClient.recordIDDelete = attributeClientIDs.get(i).getIntVal();
                            deleteAttributeClient.object = "AttributeBasic";
                            returnDBDelete.add(deleteAttributeClient);
                        }
                    }
                }
                // Client attributes must go before the clients they belong to.
                query = "DELETE FROM attribute_client where attribute_client.client_id IN (" + deleteClientID + ")";
                jdbcTemplate.update(query);
                // Client ids are reported without the -1 filter used for attributes.
                for (int i = 0; i < clientIDs.size(); i++) {
                    ReturnDBSaveDomain deleteClient = new ReturnDBSaveDomain();
                    deleteClient.recordIDDelete = clientIDs.get(i).getIntVal();
                    deleteClient.object = "CompanyDetailEmployee";
                    returnDBDelete.add(deleteClient);
                }
                query = "DELETE FROM client where client.id IN (" + deleteClientID + ")";
                jdbcTemplate.update(query);
            }

            query = "SELECT attribute_department.id as intval from attribute_department where attribute_department.department_id IN (" + deleteDepID + ")";
            List<IntDomain> attributeDepIDs = dataBaseUtils.getIntDomain(query);
            if (!attributeDepIDs.isEmpty()) {
                for (int i = 0; i < attributeDepIDs.size(); i++) {
                    if (!attributeDepIDs.get(i).getIntVal().equals(-1)) {
                        ReturnDBSaveDomain deleteAttributeDep = new ReturnDBSaveDomain();
                        deleteAttributeDep.recordIDDelete = attributeDepIDs.get(i).getIntVal();
                        deleteAttributeDep.object = "AttributeBasic";
                        returnDBDelete.add(deleteAttributeDep);
                    }
                }
            }
            // Department attributes are removed before their departments. This runs after the
            // clients of those departments are already gone.
            query = "DELETE FROM attribute_department where attribute_department.department_id IN (" + deleteDepID + ")";
            jdbcTemplate.update(query);

            for (int i = 0; i < depIDs.size(); i++) {
                ReturnDBSaveDomain deleteDep = new ReturnDBSaveDomain();
                deleteDep.recordIDDelete = depIDs.get(i).getIntVal();
                deleteDep.object = "CompanyDetailDepartment";
                returnDBDelete.add(deleteDep);
            }
            query = "DELETE FROM department where department.id IN (" + deleteDepID + ")";
            jdbcTemplate.update(query);
        }

        query = "SELECT price_type_company.id as intval from price_type_company where price_type_company.company_id IN (" + deleteID + ")";
        List<IntDomain> priceTypeIDs = dataBaseUtils.getIntDomain(query);
        if (!priceTypeIDs.isEmpty()) {
            for (int i = 0; i < priceTypeIDs.size(); i++) {
                if (!priceTypeIDs.get(i).getIntVal().equals(-1)) {
                    ReturnDBSaveDomain deletePriceType = new ReturnDBSaveDomain();
                    deletePriceType.recordIDDelete = priceTypeIDs.get(i).getIntVal();
                    deletePriceType.object = "PriceType";
                    returnDBDelete.add(deletePriceType);
                }
            }
        }
        // Price type links are removed by company id before the company row itself.
        query = "DELETE FROM price_type_company where price_type_company.company_id IN (" + deleteID + ")";
        jdbcTemplate.update(query);

        query = "SELECT attribute_company.id as intval from attribute_company where attribute_company.company_id IN (" + deleteID + ")";
        List<IntDomain> attributeIDs = dataBaseUtils.getIntDomain(query);
        if (!attributeIDs.isEmpty()) {
            for (int i = 0; i < attributeIDs.size(); i++) {
                if (!attributeIDs.get(i).getIntVal().equals(-1)) {
                    ReturnDBSaveDomain deleteAttribute = new ReturnDBSaveDomain();
                    deleteAttribute.recordIDDelete = attributeIDs.get(i).getIntVal();
                    deleteAttribute.object = "AttributeBasic";
                    returnDBDelete.add(deleteAttribute);
                }
            }
        }
        query = "DELETE FROM attribute_company where attribute_company.company_id IN (" + deleteID + ")";
        jdbcTemplate.update(query);

        // Company entries are reported for every requested id, whether or not a matching row
        // existed.
        for (int i = 0; i < recordID.size(); i++) {
            ReturnDBSaveDomain deleteCompany = new ReturnDBSaveDomain();
            deleteCompany.recordIDDelete = recordID.get(i);
            deleteCompany.object = "CompanyDetail";
            returnDBDelete.add(deleteCompany);
        }

        // Rows in action_group_resource_worker and action_group_client are removed before their
        // action_group rows, and action groups before the company, so nothing is left pointing at
        // a deleted parent. None of these rows are added to the returned list.
        query = "DELETE from action_group_resource_worker where action_group_id IN (SELECT id from action_group where company_id IN (" + deleteID +  "))";
        jdbcTemplate.update(query);
        query = "DELETE from action_group_client where action_group_id IN (SELECT id from action_group where company_id IN (" + deleteID +  "))";
        jdbcTemplate.update(query);

        query = "DELETE FROM action_group where company_id In (" + deleteID + ")";
        jdbcTemplate.update(query);

        query = "DELETE FROM company where company.id IN (" + deleteID + ")";
        jdbcTemplate.update(query);

        return returnDBDelete;
    }

    /**
     * Returns false for a null id. Otherwise it returns true only if the company table holds a row
     * with exactly this id.
     */
    private Boolean verifyParameter(Integer companyID) {
        Boolean bool = false;
        if (companyID != null) {
            String queryOrderSaleID = "select id as intval from company where id=?";
            List<IntDomain> companyIDList = new ArrayList<IntDomain>();
            companyIDList = dataBaseUtils.getIntDomain(queryOrderSaleID, new Object[]{companyID});
            if (!companyIDList.isEmpty()) {
                for (int i = 0; i < companyIDList.size(); i++) {
                    if (companyID.equals(companyIDList.get(i).getIntVal())) {
                        bool = true;
                        break;
                    }
                }
            }
            return bool;
        } else {
            return false;
        }
    }

    /**
     * Collects distinct country, region and town entries from the base and post addresses of every
     * company, then saves them. Companies without one of the addresses are skipped for that
     * address.
     */
    private void addAddressDict(List<CompanyDetailDomain> companyDetailList) {
        List<AddressDict> addressDictTownList = new ArrayList<AddressDict>();
        List<AddressDict> addressDictCountryList = new ArrayList<AddressDict>();
        List<AddressDict> addressDictRegionList = new ArrayList<AddressDict>();

        for (int i = 0; i < companyDetailList.size(); i++) {
            if (companyDetailList.get(i).getBaseAddress() != null) {
                // The country list is deduplicated by name only. The other key fields are passed
                // as null and so compare as 0 or "".
                if (!existsAddressDict(addressDictCountryList, null, companyDetailList.get(i).getBaseAddress().getCountryName(), null, null, null)) {
                    AddressDict addressDict = new AddressDict();
                    addressDict.countryName = companyDetailList.get(i).getBaseAddress().getCountryName();
                    addressDictCountryList.add(addressDict);
                }
            }
            if (companyDetailList.get(i).getPostAddress() != null) {
                if (!existsAddressDict(addressDictCountryList, null, companyDetailList.get(i).getPostAddress().getCountryName(), null, null, null)) {
                    AddressDict addressDict = new AddressDict();
                    addressDict.countryName = companyDetailList.get(i).getPostAddress().getCountryName();
                    addressDictCountryList.add(addressDict);
                }
            }
        }
        for (int i = 0; i < companyDetailList.size(); i++) {
            if (companyDetailList.get(i).getBaseAddress() != null) {
                if (!existsAddressDict(addressDictRegionList, companyDetailList.get(i).getBaseAddress().getCountryID(), companyDetailList.get(i).getBaseAddress().getCountryName(),
                        companyDetailList.get(i).getBaseAddress().getRegionID(), companyDetailList.get(i).getBaseAddress().getRegionName(), null)) {

                    AddressDict addressDict = new AddressDict();
                    addressDict.countryID = companyDetailList.get(i).getBaseAddress().getCountryID();
                    addressDict.countryName = companyDetailList.get(i).getBaseAddress().getCountryName();
                    addressDict.regionID = companyDetailList.get(i).getBaseAddress().getRegionID();
                    addressDict.regionName = companyDetailList.get(i).getBaseAddress().getRegionName();
                    addressDictRegionList.add(addressDict);
                }
            }
            if (companyDetailList.get(i).getPostAddress() != null) {
                if (!existsAddressDict(addressDictRegionList, companyDetailList.get(i).getPostAddress().getCountryID(), companyDetailList.get(i).getPostAddress().getCountryName(),
                        companyDetailList.get(i).getPostAddress().getRegionID(), companyDetailList.get(i).getPostAddress().getRegionName(), null)) {

                    AddressDict addressDict = new AddressDict();
                    addressDict.countryID = companyDetailList.get(i).getPostAddress().getCountryID();
                    addressDict.countryName = companyDetailList.get(i).getPostAddress().getCountryName();
                    addressDict.regionID = companyDetailList.get(i).getPostAddress().getRegionID();
                    addressDict.regionName = companyDetailList.get(i).getPostAddress().getRegionName();
                    addressDictRegionList.add(addressDict);
                }
            }
        }

        // Town entries carry the full country, region and town key, so the same town name in two
        // regions yields two entries.
        for (int i = 0; i < companyDetailList.size(); i++) {
            if (companyDetailList.get(i).getBaseAddress() != null) {
                if (!existsAddressDict(addressDictTownList, companyDetailList.get(i).getBaseAddress().getCountryID(), companyDetailList.get(i).getBaseAddress().getCountryName(),
                        companyDetailList.get(i).getBaseAddress().getRegionID(), companyDetailList.get(i).getBaseAddress().getRegionName(), companyDetailList.get(i).getBaseAddress().getTownName())) {

                    AddressDict addressDict = new AddressDict();
                    addressDict.countryID = companyDetailList.get(i).getBaseAddress().getCountryID();
                    addressDict.countryName = companyDetailList.get(i).getBaseAddress().getCountryName();
                    addressDict.regionID = companyDetailList.get(i).getBaseAddress().getRegionID();
                    addressDict.regionName = companyDetailList.get(i).getBaseAddress().getRegionName();
                    addressDict.townName = companyDetailList.get(i).getBaseAddress().getTownName();
                    addressDictTownList.add(addressDict);
                }
                // The post office name is stored as a second town entry under the same country and
                // region as the town name.
                if (!existsAddressDict(addressDictTownList, companyDetailList.get(i).getBaseAddress().getCountryID(), companyDetailList.get(i).getBaseAddress().getCountryName(),
                        companyDetailList.get(i).getBaseAddress().getRegionID(), companyDetailList.get(i).getBaseAddress().getRegionName(), companyDetailList.get(i).getBaseAddress().getPostOfficeName())) {

                    AddressDict addressDict = new AddressDict();
                    addressDict.countryID = companyDetailList.get(i).getBaseAddress().getCountryID();
                    addressDict.countryName = companyDetailList.get(i).getBaseAddress().getCountryName();
                    addressDict.regionID = companyDetailList.get(i).getBaseAddress().getRegionID();
                    addressDict.regionName = companyDetailList.get(i).getBaseAddress().getRegionName();
                    addressDict.townName = companyDetailList.get(i).getBaseAddress().getPostOfficeName();
                    addressDictTownList.add(addressDict);
                }
            }
            if (companyDetailList.get(i).getPostAddress() != null) {
                if (!existsAddressDict(addressDictTownList, companyDetailList.get(i).getPostAddress().getCountryID(), companyDetailList.get(i).getPostAddress().getCountryName(),
                        companyDetailList.get(i).getPostAddress().getRegionID(), companyDetailList.get(i).getPostAddress().getRegionName(), companyDetailList.get(i).getPostAddress().getTownName())) {

                    AddressDict addressDict = new AddressDict();
                    addressDict.countryID = companyDetailList.get(i).getPostAddress().getCountryID();
                    addressDict.countryName = companyDetailList.get(i).getPostAddress().getCountryName();
                    addressDict.regionID = companyDetailList.get(i).getPostAddress().getRegionID();
                    addressDict.regionName = companyDetailList.get(i).getPostAddress().getRegionName();
                    addressDict.townName = companyDetailList.get(i).getPostAddress().getTownName();
                    addressDictTownList.add(addressDict);
                }
                if (!existsAddressDict(addressDictTownList, companyDetailList.get(i).getPostAddress().getCountryID(), companyDetailList.get(i).getPostAddress().getCountryName(),
                        companyDetailList.get(i).getPostAddress().getRegionID(), companyDetailList.get(i).getPostAddress().getRegionName(), companyDetailList.get(i).getPostAddress().getPostOfficeName())) {

                    AddressDict addressDict = new AddressDict();
                    addressDict.countryID = companyDetailList.get(i).getPostAddress().getCountryID();
                    addressDict.countryName = companyDetailList.get(i).getPostAddress().getCountryName();
                    addressDict.regionID = companyDetailList.get(i).getPostAddress().getRegionID();
                    addressDict.regionName = companyDetailList.get(i).getPostAddress().getRegionName();
                    addressDict.townName = companyDetailList.get(i).getPostAddress().getPostOfficeName();
                    addressDictTownList.add(addressDict);
                }
            }
        }


        // Countries are saved first, then regions, then towns. The region insert by country name
        // joins the country table, and the town inserts by name join region and country. So a
        // country or region added earlier in this same call can already be matched by the later
        // inserts.
        saveAddressCountryDicIfNotExists(addressDictCountryList);
        saveAddressRegionDicIfNotExists(addressDictRegionList);
        saveAddressTownDicIfNotExists(addressDictTownList);
    }

    private void saveAddressCountryDicIfNotExists(List<AddressDict> addressDictCountryList) {
        for (int i = 0; i < addressDictCountryList.size(); i++) {
            if (addressDictCountryList.get(i).countryName != null) {
                MapSqlParameterSource params = new MapSqlParameterSource();
                params.addValue("country_name", addressDictCountryList.get(i).countryName);
                // The insert happens only when no country with this name exists, ignoring case.
                // nextval draws the new id from the country_id_key sequence.
                namedParameterJdbcTemplate.update("INSERT INTO country (id, name) SELECT nextval('country_id_key'), :country_name  WHERE    NOT EXISTS (SELECT id FROM country WHERE name ilike :country_name)", params);
            }
        }
    }

    private void saveAddressRegionDicIfNotExists(List<AddressDict> addressDictCountryList) {
        for (int i = 0; i < addressDictCountryList.size(); i++) {
            if (addressDictCountryList.get(i).countryID != null && addressDictCountryList.get(i).regionName != null) {
                MapSqlParameterSource params = new MapSqlParameterSource();
                params.addValue("country_id", addressDictCountryList.get(i).countryID);
                params.addValue("region_name", addressDictCountryList.get(i).regionName);
                namedParameterJdbcTemplate.update("INSERT INTO region (id, name, country_id) SELECT nextval('region_id_key'), :region_name, :country_id  WHERE    NOT EXISTS (SELECT id FROM region WHERE name ilike :region_name AND country_id=:country_id)", params);
            }
            // Runs only when countryID is null, so it never overlaps with the branch above. An
            // entry with neither a country id nor a country name, or with no region name, is
            // skipped.
            if (addressDictCountryList.get(i).countryID == null && addressDictCountryList.get(i).countryName != null && addressDictCountryList.get(i).regionName != null) {
                MapSqlParameterSource params = new MapSqlParameterSource();
                params.addValue("country_name", addressDictCountryList.get(i).countryName);
                params.addValue("region_name", addressDictCountryList.get(i).regionName );
                // Inserts nothing when no country name matches. If several countries match the
                // name, one region is inserted per matching country.
                namedParameterJdbcTemplate.update("INSERT INTO region (id, name, country_id) SELECT nextval('region_id_key'), :region_name, country.id  FROM country WHERE    country.name ilike :country_name AND  NOT EXISTS (SELECT region.id FROM region, country WHERE region.country_id=country.id AND region.name ilike :region_name AND country.name ilike :country_name )", params);
            }
        }
    }

    private void saveAddressTownDicIfNotExists(List<AddressDict> addressDictTownList) {
        for (int i = 0; i < addressDictTownList.size(); i++) {
            if (addressDictTownList.get(i).regionID != null) {
                MapSqlParameterSource params = new MapSqlParameterSource();
                params.addValue("town_name", addressDictTownList.get(i).townName);
                params.addValue("region_id", addressDictTownList.get(i).regionID);
                // Selecting from region by id means no town is inserted when that region id does
                // not exist.
                namedParameterJdbcTemplate.update("INSERT INTO town (id, name, region_id) SELECT nextval('town_id_key'), :town_name, id FROM region WHERE id=:region_id AND    NOT EXISTS (SELECT id FROM town WHERE region_id=:region_id AND name ilike :town_name)", params);
            }
            // The three branches are mutually exclusive. An entry with no region id and no region
            // name inserts nothing.
            if (addressDictTownList.get(i).regionID == null && addressDictTownList.get(i).regionName != null && addressDictTownList.get(i).countryID != null) {
                MapSqlParameterSource params = new MapSqlParameterSource();
                params.addValue("town_name", addressDictTownList.get(i).townName);
                params.addValue("region_name", addressDictTownList.get(i).regionName);
                params.addValue("country_id", addressDictTownList.get(i).countryID);
                // Inserts one town per region that matches the name within the country, so
                // duplicate region names under one country yield duplicate towns.
                namedParameterJdbcTemplate.update("INSERT INTO town (id, name, region_id) SELECT nextval('town_id_key'), :town_name, region.id FROM region WHERE name ilike :region_name AND  country_id=:country_id  AND    NOT EXISTS (SELECT town.id FROM town, region WHERE region.country_id=:country_id AND region.id=town.region_id AND region.name ilike :region_name AND town.name ilike :town_name)", params);
            }
            if (addressDictTownList.get(i).regionID == null && addressDictTownList.get(i).regionName != null && addressDictTownList.get(i).countryID == null && addressDictTownList.get(i).countryName != null ) {
                MapSqlParameterSource params = new MapSqlParameterSource();
                params.addValue("town_name", addressDictTownList.get(i).townName);
                params.addValue("region_name", addressDictTownList.get(i).regionName);
                params.addValue("country_name", addressDictTownList.get(i).countryName);
                // Same as above, but the country is resolved by name, case-insensitively.
                namedParameterJdbcTemplate.update("INSERT INTO town (id, name, region_id) SELECT nextval('town_id_key'), :town_name, region.id FROM region, country  WHERE region.name ilike :region_name AND  country.id=region.country_id AND  country.name ilike :country_name AND    NOT EXISTS (SELECT town.id FROM town, region, country WHERE country.id=region.country_id AND country.name ilike :country_name AND  region.id=town.region_id AND region.name ilike :region_name AND town.name ilike :town_name)", params);
            }
        }
    }

    /**
     * Returns true only if some entry matches on all five fields at once. An empty list always
     * gives false.
     */
    private Boolean existsAddressDict(List<AddressDict> addressDictList, Integer countryID, String countryName, Integer regionID, String regionName, String townName) {
        Boolean r = false;
        for (int i = 0; i < addressDictList.size(); i++) {
            Integer adCountryID = 0;
            String adCountryName = "";
            Integer adRegionID = 0;
            String adRegionName = "";
            String adTownName = "";

            // Normalising the arguments inside the loop affects only the first pass; later passes
            // see values that are already non-null.
            if (countryID == null) countryID = 0;
            if (countryName == null) countryName = "";
            if (regionID == null) regionID = 0;
            if (regionName == null) regionName = "";
            if (townName == null) townName = "";

            if (addressDictList.get(i).countryID != null) adCountryID = addressDictList.get(i).countryID;
            if (addressDictList.get(i).countryName != null) adCountryName = addressDictList.get(i).countryName;
            if (addressDictList.get(i).regionID != null) adRegionID = addressDictList.get(i).regionID;
            if (addressDictList.get(i).regionName != null) adRegionName = addressDictList.get(i).regionName;
            if (addressDictList.get(i).townName != null) adTownName = addressDictList.get(i).townName;

            // Null and 0 or "" compare equal on both sides, so (countryID null, countryName "A")
            // matches a stored entry with countryID 0 and countryName "A". Names are compared
            // case-sensitively here, while the SQL inserts match with ilike, ignoring case. Two
            // spellings that differ only in case therefore both reach the database, but only one
            // row is inserted.
            if (
                    adCountryID.equals(countryID)
                            && adCountryName.equals(countryName)
                            && adRegionID.equals(regionID)
                            && adRegionName.equals(regionName)
                            && adTownName.equals(townName)
                    ) {
                r = true;
                break;
            }
        }

        return r;
    }
}
