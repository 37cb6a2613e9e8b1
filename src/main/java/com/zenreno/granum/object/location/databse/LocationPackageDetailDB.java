package com.zenreno.granum.object.location.databse;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Spring creates this bean and injects the three fields below after the no-argument constructor
 * has filled orderByField.
 */
@Repository
public class LocationPackageDetailDB implements IObjectDataBase<LocationPackageDetailDomain> {
    /**
     * Supplies the ID-list formatting used in getByID and the existence query used in
     * verifyParameter.
     */
    @Autowired
    private DataBaseUtils dataBaseUtils;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    /**
     * Pole słownika określające możliwe warunki sortowania (sortowanie po polu tabeli)
     * KEY - nazwa warunku
     * Value - nazwa pola
     */
    private HashMap<String, String> orderByField = new HashMap<String, String>();
    /**
     * The field initializer has already created the map before this body runs. Three of the values
     * are bare output aliases of queryTemplate's select list rather than table columns, which the
     * ORDER BY appended after the query can refer to.
     */
    public LocationPackageDetailDB()
    {
        this.orderByField.put("locationTypeID","lpc.location_type");
        this.orderByField.put("locationPackageID", "lpc.location_package_id");
        this.orderByField.put("locationPackageBarcode", "location_package_barcode");
        this.orderByField.put("productPackageName", "product_package_name");
        this.orderByField.put("productPackageStatus", "product_package_status");
    }

    private String queryTemplate="SELECT " +
            " lpc.location_type," +
            " lpc.location_package_id," +
            " location_package.barcode as location_package_barcode," +
            " product_package.name as product_package_name," +
            " product_package.status as product_package_status," +
            " lpc.product_type_id," +
            " product_type.name as product_type_name," +
            " product_type.barcode as product_type_code," +
            " product_type.barcode2 as product_type_barcode," +
            " lpc.quantity," +
            " product_type.instance as product_type_instance," +
            " lpc.product_instance_id," +
            " product_instance.code as product_instance_code" +
            " FROM location_package_content(/*IDS*/) as lpc" +
            " LEFT JOIN location_package ON location_package.id=lpc.location_package_id" +
            " LEFT JOIN product_package ON product_package.id=location_package.product_package_id" +
            " LEFT JOIN product_type on product_type.id=lpc.product_type_id" +
            " LEFT JOIN product_instance on product_instance.id=lpc.product_instance_id" +
            " LEFT JOIN location_place_socket ON location_place_socket.id=lpc.location_place_socket_id WHERE TRUE ";

    private String queryAllLocationPackageIDs="COALESCE((SELECT replace(sum(cast(location_package.id as text)||',')||'aaxxax',',aaxxax','') FROM location_package),'-1')";

    /**
     * Maps one row into a package that holds exactly one product with exactly one instance;
     * LoadPackageDetail relies on this shape when it calls getProductType().get(0) and
     * getInstance().get(0).
     */
    private class LocationPackageDetailRowMapper implements RowMapper<LocationPackageDetailDomain> {
        @Override
        public LocationPackageDetailDomain mapRow(ResultSet rs, int rowNum) throws SQLException {
            LocationPackageDetailDomain locationPackageDetail = new LocationPackageDetailDomain();
            locationPackageDetail.setLocationType(rs.getString("location_type"));
            locationPackageDetail.setLocationPackageID(rs.getInt("location_package_id"));
            locationPackageDetail.setLocationPackageBarcode(rs.getString("location_package_barcode"));
            locationPackageDetail.setProductPackageName(rs.getString("product_package_name"));
            // getInt returns 0 for SQL NULL, so a package with no matching product_package row
            // gets status 0.
            locationPackageDetail.setProductPackageStatus(rs.getInt("product_package_status"));

            List<LocationPackageProductTypeInstanceDomainLocal> instances=new ArrayList<>();
            List<LocationPackageProductTypeDomainLocal> products=new ArrayList<>();
            LocationPackageProductTypeDomainLocal product=new LocationPackageProductTypeDomainLocal();
            product.setProductTypeID(rs.getInt("product_type_id"));
            product.setName(rs.getString("product_type_name"));
            product.setCode(rs.getString("product_type_code"));
            // wasNull refers to the column read just before, so a NULL product code becomes an
            // empty string instead of null; the barcode check below works the same way.
            if(rs.wasNull()){
                product.setCode("");
            }
            product.setBarcode(rs.getString("product_type_barcode"));
            if(rs.wasNull()){
                product.setBarcode("");
            }
            // The row quantity is stored on both the product and its instance; for
            // instance-tracked products LoadPackageDetail later overwrites the product value with
            // the sum of the instance quantities.
            product.setQuantity(rs.getBigDecimal("quantity"));
            // A NULL instance flag reads as 0, which LoadPackageDetail treats as a product without
            // instances.
            product.setInstanceStatus(rs.getInt("product_type_instance"));

            LocationPackageProductTypeInstanceDomainLocal instance=new LocationPackageProductTypeInstanceDomainLocal();
            // A NULL product_instance_id likewise reads as 0.
            instance.setProductInstanceID(rs.getInt("product_instance_id"));
            instance.setSerialNr(rs.getString("product_instance_code"));
            instance.setQuantity(rs.getBigDecimal("quantity"));
            instances.add(instance);
            product.setInstance(instances);
            products.add(product);
            locationPackageDetail.setProductType(products);
            return locationPackageDetail;
        }
    }

    @Override
    public List<LocationPackageDetailDomain> getByID(Integer recordIDs) {
        // Only an existing location_package id passes; null or an unknown id raises
        // NotFoundException before any content query runs.
        if(!verifyParameter(recordIDs)){
            throw new NotFoundException("Nie znaleziono zasobu o location_package.id: "+recordIDs);
        }
        String emptyStr="";
        Integer emptyInt=-1;
        List<Integer> listOf=new ArrayList<Integer>();
        listOf.add(recordIDs);
        // The empty sort key skips ORDER BY and the limit of -1 skips paging, so every package for
        // this id is returned in row order; the offset of -1 is never read because pagePackages
        // returns at the limit check.
        return getByID(listOf,emptyStr,emptyStr,emptyInt,emptyInt);
    }

    @Override
    public List<LocationPackageDetailDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        String query=queryTemplate;
        // The ID list comes back as one string that is placed between single quotes, so the
        // database function receives it as a single text argument rather than as bound parameters.
        String selectID=dataBaseUtils.ListIntToStringDB(recordID);
        query=query.replace("/*IDS*/","'"+selectID+"'");
        if(orderByFieldKey!=null && !orderByFieldKey.isEmpty()){
            // Only map values reach the SQL text; an unknown key is rejected with the allowed keys
            // listed, e.g. "foo" fails while "locationPackageID" sorts by lpc.location_package_id.
            String obValue=orderByField.get(orderByFieldKey);
            if(obValue==null){
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            }
            else
            {
                String orderByD="";
                // Any direction other than DESC, in any letter case, sorts ascending, e.g. "desc"
                // gives DESC and "up" gives ASC.
                if(orderByDirect.equalsIgnoreCase("DESC")) {
                    orderByD="DESC";
                }
                else
                {
                    orderByD="ASC";
                }
                query = query + " ORDER BY " + obValue+" "+orderByD+" ";
            }
        }
        // A limit of -1 means no paging; any other limit is applied to whole packages together
        // with offset.
        List<LocationPackageDetailDomain> locationPackageDetailList = jdbcTemplate.query(query,new LocationPackageDetailRowMapper());
        // Sorting applies to rows; grouping keeps packages in the order of their first row, so the
        // package order follows that sort.
        return pagePackages(LoadPackageDetail(locationPackageDetailList),limit,offset);
    }

    @Override
    public List<LocationPackageDetailDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        return null;
    }

    /**
     * Lists packages with an optional package ID and case-insensitive barcode patterns for the
     * package and its socket, then sorts, groups and pages like getByID. Each filter is skipped
     * when its argument is null.
     */
    public List<LocationPackageDetailDomain> getAll(String fLocationPackageID, String fLocationPackageBarcode, String fLocationPlaceSocketBarcode, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        String query = queryTemplate;
        List<Object> params = new ArrayList<>();
        if(fLocationPackageID!=null){
            // The package ID is bound as the function argument; it goes into params first because
            // its ? comes first in the query text, and the barcode values must follow in the same
            // order as their AND clauses.
            query = query.replace("/*IDS*/", "?");
            params.add(fLocationPackageID);
        }
        else
        {
            query = query.replace("/*IDS*/", this.queryAllLocationPackageIDs);
        }


        if(fLocationPackageBarcode!=null){
            // ilike ignores letter case and the value is bound unchanged, so the caller supplies
            // any % wildcards; without them the match is exact apart from case.
            query=query+" AND location_package.barcode ilike ?";
            params.add(fLocationPackageBarcode);
        }
        if(fLocationPlaceSocketBarcode!=null){
            query=query+" AND location_place_socket.barcode ilike ?";
            params.add(fLocationPlaceSocketBarcode);
        }
        if(orderByFieldKey!=null && !orderByFieldKey.isEmpty()){
            String obValue=orderByField.get(orderByFieldKey);
            if(obValue==null){
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            }
            else
            {
                String orderByD="";
                if(orderByDirect.equalsIgnoreCase("DESC")) {
                    orderByD="DESC";
                }
                else
                {
                    orderByD="ASC";
                }
                query = query + " ORDER BY " + obValue+" "+orderByD+" ";
            }
        }
        // params.toArray() supplies the bound values by position to the ? marks built above.
        List<LocationPackageDetailDomain> locationPackageDetailList = jdbcTemplate.query(query,new LocationPackageDetailRowMapper(),params.toArray());
        return pagePackages(LoadPackageDetail(locationPackageDetailList),limit,offset);
    }

    /**
     * Metoda ładuje instancje produktów oraz sortuje produkty wg instance_type
     */
    private List<LocationPackageDetailDomain> LoadPackageDetail(List<LocationPackageDetailDomain> locationPackageDetailList){
        // Rebuilds per-package results from the single-product rows. Rows are grouped by package
        // ID, and a product without instances is kept once per row with its instance list set to
        // null. Instance-tracked rows of one product type become a single product carrying all
        // their instances. The row objects are reused and modified, not copied.
        List<LocationPackageDetailDomain> packages=new ArrayList<LocationPackageDetailDomain>();
        //Sprawdzenie czy produkty przynależą do packa
        HashMap<Integer, List<LocationPackageDetailDomain>> units=new LinkedHashMap<>();
        // The LinkedHashMap keeps packages in the order their first row appears, which carries the
        // SQL sort into the result; e.g. rows for packages 5, 3, 5 give the groups 5 and 3, with 5
        // holding two rows.
        for(int i=0;i<locationPackageDetailList.size();i++){
            if(units.get(locationPackageDetailList.get(i).getLocationPackageID())!=null){
                units.get(locationPackageDetailList.get(i).getLocationPackageID()).add(locationPackageDetailList.get(i));
            }else{
                List<LocationPackageDetailDomain> unit=new ArrayList<>();
                unit.add(locationPackageDetailList.get(i));
                units.put(locationPackageDetailList.get(i).getLocationPackageID(),unit);
            }
        }
        //Rozdzielenie listy na instancje i nie instancje
        Iterator it = units.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            List<LocationPackageDetailDomain> value = (List<LocationPackageDetailDomain>) pair.getValue();
            // mapInstances is a plain HashMap, so the merged instance products are appended after
            // the non-instance ones in no defined order.
            HashMap<Integer,List<LocationPackageDetailDomain>> mapInstances=new HashMap<>();
            LocationPackageDetailDomain packge= new LocationPackageDetailDomain();
            List<LocationPackageProductTypeDomainLocal> products=new ArrayList<>();
            for(int i=0;i<value.size();i++){
                // The first row of each group serves as the package object, so the package fields
                // come from that row.
                if(i==0){
                    packge=value.get(i);
                }
                // instanceStatus 0 marks a product without instances; its single instance is
                // dropped by setting the list to null.
                if(value.get(i).getProductType().get(0).getInstanceStatus().equals(0)){
                    LocationPackageProductTypeDomainLocal productTmp=value.get(i).getProductType().get(0);
                    productTmp.setInstance(null);
                    products.add(productTmp);
                }else{
                    // Instance-tracked rows are grouped by product type so that each product type
                    // appears once per package.
                    if(mapInstances.get(value.get(i).getProductType().get(0).getProductTypeID())!=null){
                        mapInstances.get(value.get(i).getProductType().get(0).getProductTypeID()).add(value.get(i));
                    }else{
                        List<LocationPackageDetailDomain> tmp=new ArrayList<>();
                        tmp.add(value.get(i));
                        mapInstances.put(value.get(i).getProductType().get(0).getProductTypeID(),tmp);
                    }
                }
            }
            //Scalenie instancji z tą samą cechą
            Iterator it2 = mapInstances.entrySet().iterator();
            while (it2.hasNext()) {
                Map.Entry pair2 = (Map.Entry) it2.next();
                List<LocationPackageDetailDomain> value2 = (List<LocationPackageDetailDomain>) pair2.getValue();
                LocationPackageProductTypeDomainLocal product=new LocationPackageProductTypeDomainLocal();
                List<LocationPackageProductTypeInstanceDomainLocal> instances=new ArrayList<>();
                BigDecimal quantity=new BigDecimal(0);
                for(int i=0;i<value2.size();i++){
                    if(i==0){
                        // The first row's product object becomes the merged product; its quantity
                        // and instance list are replaced below.
                        product=value2.get(i).getProductType().get(0);
                    }
                    instances.add(value2.get(i).getProductType().get(0).getInstance().get(0));
                    // Quantity is the sum of the instance quantities, e.g. two rows of product
                    // type 7 with quantities 2 and 3 give one product of quantity 5 with two
                    // instances.
                    quantity=quantity.add(value2.get(i).getProductType().get(0).getInstance().get(0).getQuantity());
                }
                product.setQuantity(quantity);
                product.setInstance(instances);
                products.add(product);
            }
            // products holds the non-instance products in row order, followed by the merged
            // instance products.
            packge.setProductType(products);
            packages.add(packge);

        }


        return packages;
    }

    /**
     * Applies limit and offset to whole packages, so one package never spans two pages. A null
     * offset starts at 0, and both bounds are clamped to the list size: with 5 packages, limit 2
     * and offset 4 give one package, and offset 10 gives an empty list. The result is a new
     * ArrayList rather than a subList view.
     */
    private List<LocationPackageDetailDomain> pagePackages(List<LocationPackageDetailDomain> packages, Integer limit, Integer offset){
        if(limit==-1){
            return packages;
        }
        int from=offset==null?0:Math.min(offset,packages.size());
        int to=Math.min(from+limit,packages.size());
        return new ArrayList<>(packages.subList(from,to));
    }

    @Override
    public List<String> getOrderByFieldKey() {
        // Returns a fresh list of the sort keys in HashMap iteration order, which is also the
        // order shown in the BadRequestException message.
        List<String> ofKey =new ArrayList<>(orderByField.keySet());
        return ofKey;
    }

    @Override
    public List<ReturnDBSaveDomain> save(LocationPackageDetailDomain locationDocDetail) {
        return null;
    }

    @Override
    public List<ReturnDBSaveDomain> save(List<LocationPackageDetailDomain> locationDocDetailList) {
        return null;
    }

    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<LocationPackageDetailDomain> locationDocDetailList) {
        return null;
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(Integer	 locationDocID) {
        return null;
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(List<Integer> locationDocID) {
        return null;
    }

    /**
     * Returns true only when the id is non-null and the query for it returns a row whose intval
     * equals it; a null id returns false without querying.
     */
    private Boolean verifyParameter(Integer locationDocID){
        Boolean bool=false;
        if(locationDocID!=null){

            String queryOrderSaleID="select id as intval from location_package where id=?";
            List<IntDomain> locationDocIDIDList=new ArrayList<IntDomain>();
            locationDocIDIDList=dataBaseUtils.getIntDomain(queryOrderSaleID,new Object[]{locationDocID});
            if(!locationDocIDIDList.isEmpty()){
                for(int i=0; i<locationDocIDIDList.size(); i++) {
                    if(locationDocID.equals(locationDocIDIDList.get(i).getIntVal())){
                        bool=true;
                        break;
                    }
                }
            }
        }
        else
        {
            bool=false;
        }
        return bool;
    }
}
