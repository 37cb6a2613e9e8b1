package com.zenreno.granum.object.location.databse;
import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class LocationDocDetailDB implements IObjectDataBase<LocationDocDetailDomain> {

    @Autowired
    private DataBaseUtils dataBaseUtils;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    FilterAdvService filterAdvService;
    @Autowired
    private ACLDomain ACLDomain;

    private HashMap<String, String> orderByField = new HashMap<String, String>();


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

}
