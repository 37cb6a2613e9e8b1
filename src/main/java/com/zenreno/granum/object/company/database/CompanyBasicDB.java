package com.zenreno.granum.object.company.database;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class CompanyBasicDB implements IObjectDataBase<CompanyBasicDomain>
{
    /**
     * Maps the sort keys callers may send to SQL column expressions. Only keys present here reach
     * ORDER BY; any other key is rejected with BadRequestException.
     */
    private HashMap<String, String> orderByField = new HashMap<String, String>();

    /** Lista parametrów sortowania */
    public CompanyBasicDB() {
        orderByField = new HashMap<String, String>();
        // For example, the key "companyTownName" makes the query sort by town.NAME.
        orderByField.put("companyID", "company.id");
        orderByField.put("companyName", "company.company_name");
        orderByField.put("companyShortName", "company.short_name");
        orderByField.put("companyNip", "company.nip");
        orderByField.put("companyTownName", "town.NAME");
        orderByField.put("companyRegionName", "region.NAME");
        orderByField.put("companyCountryName", "country.NAME"); 
    }

   
    private String queryTemplate = "SELECT " +
        "company.id " + 
        ",company.company_name " + 
        ",company.company " +
        ",company.short_name " +  
        ",company.nip " + 
        ",company.regon " + 
        ",town.ID as town_id " + 
        ",town.NAME as town_name " + 
        ",region.NAME as region_name " + 
        ",country.NAME as country_name " +
        ",department.base_street " +
        ",department.base_nr " + 
        ",company_group.NAME as group_name " + 
        ",company_credibility.NAME as cred_name " +
        ",company.restriction_invoice" +
        ",client.phone " +
        ",client.mobile_phone " +
        ",client.email " +
        ",price_type.name as price_type_name " +
        ",worker.login as worker_login " +
        "FROM company " +
        "/*FilterAdv*/ " + 
        "INNER JOIN department " +
        "ON company.id = department.company_id " + 
        "JOIN town " +
        "ON town.id = department.base_town_id " + 
        "JOIN region " + 
        "ON region.id = town.region_id " + 
        "JOIN country " + 
        "ON country.id = region.country_id " +
        "JOIN company_group " + 
        "ON company_group.id = company.company_group_id " + 
        "JOIN company_credibility " + 
        "ON company_credibility.id = company.company_credibility_id " +
        "JOIN client " +
        "ON client.department_id = department.id " +
        "JOIN price_type " +
        "ON price_type.id=company.price_type_id " +
        "JOIN worker " +
        "ON worker.id = company.worker_id " +
        "WHERE TRUE " +
         "and ((company.company=-1 and client.STATUS = 1 AND department.status = 0) OR (company.company=0 and client.STATUS = 0 AND department.status = 0)) ";
       

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private DataBaseUtils dataBaseUtils;
    
    /**
     * Because this field has the same name as its type, calls such as ACLDomain.FilterRecord()
     * resolve to this injected instance, since Java prefers a variable over a type in that
     * position.
     */
    @Autowired
    ACLDomain ACLDomain;
    
    @Autowired
    FilterAdvService filterAdvService;

    /**
     * Reads one joined row into a CompanyBasicDomain. For street, street number, credibility,
     * phone, mobile phone, email and price type, SQL NULL becomes an empty string. Group name and
     * worker login are stored exactly as read.
     */
    private class CompanyBasicRowMapper implements RowMapper<CompanyBasicDomain>
    {
        /**
         * Callback na odczyt pojedynczego wiersza z bazy danych do struktury domenowej
         */
        @Override
        public CompanyBasicDomain mapRow(ResultSet rs, int rowNum) throws SQLException
        {
            CompanyBasicDomain companyBasic = new CompanyBasicDomain();
            
            // getInt yields 0 for SQL NULL, so an integer column that is NULL shows up as 0.
            companyBasic.setCompanyID(rs.getInt("id"));
            companyBasic.setName(rs.getString("company_name"));
            companyBasic.setIsCompany(rs.getInt("company"));
            companyBasic.setShortName(rs.getString("short_name"));
            companyBasic.setNip(rs.getString("nip"));
            companyBasic.setRegon(rs.getString("regon"));
            companyBasic.setBaseTownID(rs.getInt("town_id"));
            companyBasic.setBaseTownName(rs.getString("town_name"));
            companyBasic.setBaseRegionName(rs.getString("region_name"));
            companyBasic.setBaseCountryName(rs.getString("country_name"));
            companyBasic.setBaseStreetName(rs.getString("base_street"));
            
            // wasNull reports on the column read just before it, so each check has to come
            // directly after its own getString call.
            if (rs.wasNull())
            {
            	companyBasic.setBaseStreetName("");
            }
            
            companyBasic.setBaseStreetNr(rs.getString("base_nr"));
            
            if (rs.wasNull())
            {
            	companyBasic.setBaseStreetNr("");
            }   
            
            companyBasic.setGroupName(rs.getString("group_name"));
            companyBasic.setCredibilityName(rs.getString("cred_name"));
            
            if (rs.wasNull())
            {
            	companyBasic.setCredibilityName("");
            }
            
            companyBasic.setPhone(rs.getString("phone"));
            
            if (rs.wasNull())
            {
            	companyBasic.setPhone("");
            }
            
            companyBasic.setMobilePhone(rs.getString("mobile_phone"));
            
            if (rs.wasNull())
            {
            	companyBasic.setMobilePhone("");
            }
            
            companyBasic.setEmail(rs.getString("email"));
            
            if (rs.wasNull())
            {
            	companyBasic.setEmail(""); 
            }
            
            companyBasic.setPriceTypeName(rs.getString("price_type_name"));
            if(rs.wasNull()) companyBasic.setPriceTypeName("");
            // The restriction flag comes through getInt, so NULL becomes 0 here as well.
            companyBasic.setSalesRestriction(rs.getInt("restriction_invoice"));
            companyBasic.setWorkerLogin(rs.getString("worker_login"));

            return companyBasic;
        }
    }
    
    /**
     * Pobranie jednej instancji o podanym companyID
     */
    @Override
    public List<CompanyBasicDomain> getByID(Integer recordID)
    {
        // Unknown or null IDs end in NotFoundException before any company query runs. A known ID
        // can still come back as an empty list if the ACL filter hides it.
        if(verifyParameter(recordID)== false){throw new NotFoundException("Nie znaleziono zasobu o company.ID: " + recordID);}

        List<Integer> list = new ArrayList<Integer>();
        list.add(recordID);
        // Empty sort key and direction mean no ORDER BY, and limit 1 with offset 0 keeps at most
        // one row of the possibly repeated rows for that company.
        String str = new String("");
        
        return getByID(list,str,str,1,0); 
    }
    

    /**
     * Returns true only when a non-null ID is among all ids in the company table. It loads every
     * id and scans them in order, stopping at the first match.
     */
    private Boolean verifyParameter(Integer companyID){
        Boolean bool = false;
        if(companyID != null) {
            String queryCompanyID = "select id as intval from company";
            List<IntDomain> companyIDList = new ArrayList<IntDomain>();
            companyIDList = dataBaseUtils.getIntDomain(queryCompanyID);

            // An empty table leaves the result false.
            if(!companyIDList.isEmpty())
            {
                for(int i=0;i<companyIDList.size();++i)
                {
                    if( companyID.equals(companyIDList.get(i).getIntVal()))
                    {
                        bool = true;
                        break;
                    }
                }
            }
            return bool;
        }else{return false;}
    }

    /**
     * Pobranie instancji o podanym companyID
     */
    @Override
    public List<CompanyBasicDomain> getByID(List<Integer> recordID, String orderByFieldKey, 
        String orderByDirect, Integer limit, Integer offset)
    {               
        // The ID list is turned into SQL text by DataBaseUtils and placed directly inside the IN
        // clause.
        String selectID = dataBaseUtils.ListIntToStringDB(recordID);
        
        // Each query method makes this call before FilterRecord and adds the returned ACL
        // condition right after the template's WHERE clause.
        ACLDomain.SetLoadDefault("company");
        
        String query = queryTemplate + ACLDomain.FilterRecord() + " and company.id IN ( " + selectID + " ) ";
        
        if (orderByFieldKey != null && !orderByFieldKey.isEmpty())
        {
            String obValue = orderByField.get(orderByFieldKey);

            if (obValue == null)
            {
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            }
            
            String orderByD = "";
            
            // When a sort key is given, the direction must not be null. "desc" in any case gives
            // DESC, and any other text, such as "down", gives ASC.
            if (orderByDirect.equalsIgnoreCase("DESC"))
            {
            	orderByD = "DESC";
            }
            else
            {
            	orderByD = "ASC";
            }
            
            query += " ORDER BY " + obValue + " " + orderByD + " ";
        }
        // A limit of -1 means no paging; otherwise, for example, limit 20 with offset 40 appends "
        // LIMIT 20 OFFSET 40".
        if (limit != -1)
        {
            query += " LIMIT " + limit + " OFFSET " + offset;
        }
        
        List<CompanyBasicDomain> companyBasicList = jdbcTemplate.query(query,  new CompanyBasicDB.CompanyBasicRowMapper());
        
        return companyBasicList;
    }

    /**
     * Pobranie instancji wyfiltrowanych
     */
    @Override
    public List<CompanyBasicDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset)
    {
        ACLDomain.SetLoadDefault("company");

        String query = queryTemplate + ACLDomain.FilterRecord();

        if (orderByFieldKey != null && !orderByFieldKey.isEmpty())
        {
            String obValue = orderByField.get(orderByFieldKey);

            if (obValue == null)
            {
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            }
            
            String orderByD = "";
            
            if (orderByDirect.equalsIgnoreCase("DESC"))
            {
            	orderByD = "DESC";
            }
            else
            {
            	orderByD = "ASC";
            }
            
            query += " ORDER BY " + obValue + " " + orderByD + " ";
        }

        if (limit != -1)
        {
            query += " LIMIT " + limit + " OFFSET " + offset;
        }
        
        // The marker sits before ORDER BY and LIMIT in the text, so replacing it after they are
        // appended still places the join right after FROM company. An empty filter list leaves the
        // marker as a harmless SQL comment.
        if (filterAdvPart.size() > 0)
        {
            String filterAdvStr = filterAdvService.filterReturnSql("StandardFilterCompany", filterAdvPart);
            // The inner join keeps only companies whose id also appears in the id column of the
            // filter subquery.
            query = query.replace("/*FilterAdv*/", " INNER JOIN (" + filterAdvStr + ") AS fadv ON company.id = fadv.id ");
        }

        List<CompanyBasicDomain> companyBasicList = jdbcTemplate.query(query,  new CompanyBasicDB.CompanyBasicRowMapper());
        
        return companyBasicList;
    }

    /**
     * Pobranie instancji wyfiltrowanych karty kontrachenta (dodanie możliwości ograniczenia wyników do Berberis jeśli dostepnosc flagi company.meta_setting_ID )
     */
    public List<CompanyBasicDomain> getByFilterAdvWithBerberisOwner(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset, Boolean berberisOwner)
    {
        ACLDomain.SetLoadDefault("company");

        String query = queryTemplate + ACLDomain.FilterRecord();

        //dodaj warunek by załadować do karty kontrachenta tylko informacje o firmie berberis ( pierwszy rekord meta_setting )
         if (berberisOwner != null && berberisOwner)
        {
                // Only when the flag is true does this keep companies tied to the lowest
                // meta_setting id; null or false leaves the query as in getByFilterAdv.
                query += " AND company.meta_setting_ID" + 
                " IN (SELECT meta_setting.id from meta_setting order by meta_setting.id asc limit 1) ";
        }

        if (orderByFieldKey != null && !orderByFieldKey.isEmpty())
        {
            String obValue = orderByField.get(orderByFieldKey);

            if (obValue == null)
            {
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            }
            
            String orderByD = "";
            
            if (orderByDirect.equalsIgnoreCase("DESC"))
            {
            	orderByD = "DESC";
            }
            else
            {
            	orderByD = "ASC";
            }
            
            query += " ORDER BY " + obValue + " " + orderByD + " ";
        }

        if (limit != -1)
        {
            query += " LIMIT " + limit + " OFFSET " + offset;
        }
        
        if (filterAdvPart.size() > 0)
        {
            String filterAdvStr = filterAdvService.filterReturnSql("StandardFilterCompany", filterAdvPart);
            query = query.replace("/*FilterAdv*/", " INNER JOIN (" + filterAdvStr + ") AS fadv ON company.id = fadv.id ");
        }

        List<CompanyBasicDomain> companyBasicList = jdbcTemplate.query(query,  new CompanyBasicDB.CompanyBasicRowMapper());
        
        return companyBasicList;
    }

    @Override
    public List<String> getOrderByFieldKey()
    {
        // Returns a new list, so callers cannot change the whitelist; its order follows the
        // HashMap, not the order in which the keys were put in.
        return new ArrayList<String>(orderByField.keySet());
    }

    @Override
    public List<ReturnDBSaveDomain> save(CompanyBasicDomain domain)
    {
        // Every write-side method of this repository throws instead of touching the database.
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }
 
    @Override
    public List<ReturnDBSaveDomain> save(List<CompanyBasicDomain> domain)
    {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<CompanyBasicDomain> domain)
    {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(Integer recordID)
    {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID)
    {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }
}
