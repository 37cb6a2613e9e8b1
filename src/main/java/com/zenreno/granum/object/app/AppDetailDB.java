package com.zenreno.granum.object.app;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvService;
import com.zenreno.granum.object.attribute.database.AttributeBasicDB;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class AppDetailDB implements IObjectDataBase<AppDetailDomain>{   
    // SERWISY
    @Autowired 
    private DataBaseUtils dataBaseUtils;        
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private AttributeBasicDB attributeBasic;
    @Autowired
    FilterAdvService filterAdvService;
    @Autowired
    private CurrentWorkerService currentWorker;
    @Autowired
    private ACLDomain ACLDomain;
    
    // ZMIENNE
    private HashMap<String, String> orderByField = new HashMap<>();    
    
    // STALE PARAMETRY    
    @Value("${appVersion}")
    String appVersion;
    
    /**
     * Registers appID as the only allowed sort key, mapped to app.id.
     */
    public AppDetailDB() {
        orderByField.put("appID", "app.id");        
    }     
    // ________________________________________________________________________        
    String queryTemplate = "SELECT internal_name, "
                                   + "name, "
                                   + "description, "
                                   + "url, "
                                   + "worker_internal, "
                                   + "worker_external ,"
                                   + "min_ver_granum_server, "
                                   + "(SELECT * from version_compare('/*appVersion*/',/*minVer*/)) as ver_correct, "
                                   + "app_type "                                   
                                   + "from granum_app ";
            
    // ________________________________________________________________________    
    private class AppDetailRowMapper implements RowMapper<AppDetailDomain>{
        /**
         * Builds one AppDetailDomain from the current row. name, description and url become ""
         * when they are SQL null, while internal_name is copied as it is.
         */
        @Override
        public AppDetailDomain mapRow(ResultSet rs, int rowNum) throws SQLException {
            AppDetailDomain appDetail = new AppDetailDomain();
            
            appDetail.setInternalName(rs.getString("internal_name"));
            
            appDetail.setName(rs.getString("name"));
            // wasNull refers to the column read last, so it has to come directly after the
            // matching getString.
            if (rs.wasNull()) appDetail.setName("");
            
            appDetail.setDescription(rs.getString("description"));
            if (rs.wasNull()) appDetail.setDescription("");
            
            appDetail.setUrl(rs.getString("url"));
            if (rs.wasNull()) appDetail.setUrl("");
            
            // The worker flags use -1 for true and 0 for false; for any other value, including a
            // SQL null (which getInt reads as 0 and so counts as false), no setter is called… more
            // precisely, a SQL null reads as 0 and gives false, while any value other than -1 or 0
            // leaves the flag without a setter call.
            if(rs.getInt("worker_internal") == -1){
                appDetail.setWorkerInternal(true);
            }else if(rs.getInt("worker_internal") == 0){
                appDetail.setWorkerInternal(false);
            }
            
            if(rs.getInt("worker_external") == -1){
                appDetail.setWorkerExternal(true);
            }else if(rs.getInt("worker_external") == 0){
                appDetail.setWorkerExternal(false);
            }
            
            AppGranumDomainLocal granum = new AppGranumDomainLocal();
            granum.setMinVerGranumServer(rs.getString("min_ver_granum_server"));
            // The server version is this application's configured appVersion and is not taken from
            // the row.
            granum.setVerGranumServer(appVersion);                        
            // Only a ver_correct of exactly 1 marks the version as incorrect. Any other value,
            // including a SQL null that getInt reads as 0, gives verCorrect=true.
            if(rs.getInt("ver_correct") == 1){
                granum.setVerCorrect(false);
            }else{
                granum.setVerCorrect(true);
            }
            
            appDetail.setGranum(granum);
            // A SQL null app_type reads as 0.
            appDetail.setAppType(rs.getInt("app_type"));
                        
            return appDetail;
        }        
    }
    // ________________________________________________________________________
    public List<AppDetailDomain> getByAppInternalName(String appInternalName, String minVerGranumServer){
        // ________________________________________________________________________
        List<Object> params = new ArrayList<>();
        // The configured version is written into the SQL text inside quotes and is not bound as a
        // parameter.
        String query = queryTemplate.replace("/*appVersion*/", appVersion);
        
        if(minVerGranumServer != null){
            query = query.replace("/*minVer*/", "?");
            params.add(minVerGranumServer);
        }else{
            // With no version from the caller, each row is compared against its own
            // min_ver_granum_server column.
            query = query.replace("/*minVer*/", "min_ver_granum_server");
        }        

        // ilike matches without regard to case and treats % and _ in appInternalName as wildcards,
        // so "cr%" can return several apps.
        query = query+"WHERE upper(internal_name) ilike ?";  
        params.add(appInternalName);
       
        // ________________________________________________________________________                                                                 
        List<AppDetailDomain> appDetailList = jdbcTemplate.query(query, new AppDetailRowMapper(), params.toArray());        
                        
        // The row mapper stored the column value, but the comparison used the caller's version, so
        // the first row's minimum is replaced to match. The other rows keep their column value.
        if(minVerGranumServer != null && !appDetailList.isEmpty()){
            appDetailList.get(0).getGranum().setMinVerGranumServer(minVerGranumServer);
        }        
        
        return appDetailList;
    }   
    // ________________________________________________________________________    
    @Override
    public List<AppDetailDomain> getByID(Integer recordID){        
        // ________________________________________________________________________
        String string = "";
        // An empty sort key skips ORDER BY and a limit of -1 skips LIMIT/OFFSET, so this overload
        // returns the rows unsorted and unpaged.
        Integer integer = -1;
        List<Integer> list = new ArrayList<>(); list.add(recordID);
        return this.getByID(list, string, string, integer, integer);
    }
    // ________________________________________________________________________
    @Override
    public List<AppDetailDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset){
        // ________________________________________________________________________
        String query = queryTemplate;  
        dataBaseUtils.ListIntToStringDB(recordID);
        
        // An unknown sort key throws BadRequestException listing the allowed keys. When a key is
        // given, orderByDirect must not be null; "desc" in any case gives DESC, and any other
        // text, such as "up", gives ASC.
        if(orderByFieldKey != null && !orderByFieldKey.isEmpty()){
            String obValue = orderByField.get(orderByFieldKey);
            
            if(obValue == null){
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: "+this.getOrderByFieldKey().toString());
            }else{                
                String orderByD = "";
                if (orderByDirect.equalsIgnoreCase("DESC")){
                    orderByD = "DESC";
                }else {
                    orderByD = "ASC";
                }                                
                query = query + " ORDER BY "+obValue+" "+orderByD+" ";
            }
        }
                
        // A limit of -1 disables paging. Any other limit is written into the SQL together with the
        // offset, so the offset must be given as well.
        if(limit != -1){
            query = query + " LIMIT "+limit+" OFFSET "+offset;            
        }
        
        // ________________________________________________________________________                                                                 
        List<AppDetailDomain> appDetailList = jdbcTemplate.query(query, new AppDetailRowMapper());
                
        return appDetailList;
    }
    // ________________________________________________________________________    
    @Override
    public List<AppDetailDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset){
        // ________________________________________________________________________
        String query = queryTemplate;                          
                
        if(orderByFieldKey != null && !orderByFieldKey.isEmpty()){
            String obValue = orderByField.get(orderByFieldKey);
            
            if(obValue == null){
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: "+this.getOrderByFieldKey().toString());
            }else{                
                String orderByD = "";
                if (orderByDirect.equalsIgnoreCase("DESC")){
                    orderByD = "DESC";
                }else {
                    orderByD = "ASC";
                }                                
                query = query + " ORDER BY "+obValue+" "+orderByD+" ";
            }
        }
                
        if(limit != -1){
            query = query + " LIMIT "+limit+" OFFSET "+offset;            
        }
        
        // MODUL FILTROWANIA        
        if(filterAdvPart.size() > 0){
            // The filter SQL is produced by FilterAdvService for the StandardFilterCompany
            // definition from the given parts.
            String filterAdvStr = filterAdvService.filterReturnSql("StandardFilterCompany", filterAdvPart);
            query = query.replace("/*FilterAdv*/", " INNER JOIN ("+filterAdvStr+") AS fadv ON company.id = fadv.id ");            
        }         
        
        // ________________________________________________________________________                                                                 
        List<AppDetailDomain> appDetailList = jdbcTemplate.query(query, new AppDetailRowMapper());
                
        return appDetailList;
    };
    // ________________________________________________________________________
    public List<AppDetailDomain> getForCurrentWorker(String appType, String minVerGranumServer, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset){
        // ________________________________________________________________________
        List<Object> params = new ArrayList<>();
        String query = queryTemplate.replace("/*appVersion*/", appVersion);
        
        if(minVerGranumServer != null){
            query = query.replace("/*minVer*/", "?");
            params.add(minVerGranumServer);
        }else{
            query = query.replace("/*minVer*/", "min_ver_granum_server");
        }        
        
        // The worker ID comes from CurrentWorkerService and is written into the subquery as a
        // number. DISTINCT collapses apps that the worker reaches through several module options.
        query = query + "WHERE granum_app.id IN "
                      + "(SELECT DISTINCT ga.id as granum_app_id "
                      + "FROM worker_module_option AS wmo, granum_app AS ga "
                      + "WHERE ga.id=wmo.granum_app_id "
                      + "AND wmo.worker_id= "+currentWorker.getWorkerID()+")";  
        
        if(appType != null){
            // A comma goes before every placeholder except the first, so "1,3" produces "?,?" and
            // the clause AND app_type IN (?,?).
            StringBuilder appTypePlaceholders = new StringBuilder();
            // Spaces around each part are trimmed before parsing. An empty part, as in "" or
            // "1,,2", fails to parse and leads to the BadRequestException.
            for(String appTypePart : appType.split(",")){
                if(appTypePlaceholders.length() > 0){
                    appTypePlaceholders.append(",");
                }
                appTypePlaceholders.append("?");
                try{
                    params.add(Integer.valueOf(appTypePart.trim()));
                }catch(NumberFormatException e){
                    throw new BadRequestException("Niepoprawny typ aplikacji. Oczekiwano listy liczb oddzielonych przecinkami.");
                }
            }
            query = query + " AND app_type IN ("+appTypePlaceholders+")";
        }
        
        // Uses the same sort-key and direction rules as getByID, appended after the WHERE clause
        // and before LIMIT.
        if(orderByFieldKey != null && !orderByFieldKey.isEmpty()){
            String obValue = orderByField.get(orderByFieldKey);
            
            if(obValue == null){
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: "+this.getOrderByFieldKey().toString());
            }else{                
                String orderByD = "";
                if (orderByDirect.equalsIgnoreCase("DESC")){
                    orderByD = "DESC";
                }else {
                    orderByD = "ASC";
                }                                
                query = query + " ORDER BY "+obValue+" "+orderByD+" ";
            }
        }
                
        if(limit != -1){
            query = query + " LIMIT "+limit+" OFFSET "+offset;            
        }
        
        // ________________________________________________________________________                                                                 
        List<AppDetailDomain> appDetailList = jdbcTemplate.query(query, new AppDetailRowMapper(), params.toArray());
        
        return appDetailList;
    }    
    // ________________________________________________________________________    
    @Override
    public List<String> getOrderByFieldKey(){        
        // Returns a new list built from the map's keys, so changes to it do not affect
        // orderByField. With the constructor's mapping the list is [appID].
        return new ArrayList<String>(orderByField.keySet());
    }
    // ________________________________________________________________________    
    @Override
    public List<ReturnDBSaveDomain> save(AppDetailDomain domain){        
        // This class only reads records.
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana"); 
    };
    // ________________________________________________________________________
    @Override
    public List<ReturnDBSaveDomain> save(List<AppDetailDomain> domain){        
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana"); 
    };
    // ________________________________________________________________________
    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<AppDetailDomain> domain){    
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana"); 
    };
    // ________________________________________________________________________
    @Override
    public List<ReturnDBSaveDomain> deleteByID(Integer recordID){      
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    };
    // ________________________________________________________________________
    @Override
    public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID){      
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    };   
    
}
