/*
 * Reads product types and their related data from SQL through JdbcTemplate and never writes: the
 * save, delete and integrity methods all throw. A main query joins unit, kind, keeper,
 * manufacturer and deliverer onto product_type. Its comment placeholders are then swapped for an
 * access-control join and an optional advanced-filter join, and sorting and paging are added
 * before the rows are mapped. LoadProductTypeDetail then runs one batch query each for deliverers,
 * stores, attributes, tree categories, options and attachments over all fetched IDs, and gives
 * every product the rows that carry its ID. getTreeType separately builds the full category tree,
 * taking paths from the get_product_tree_path database function and nesting nodes through the
 * recursive loadTreeType.
 */
package com.zenreno.granum.object.producttype.database;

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
import com.zenreno.granum.object.dict.CompanyDictDomain;
import com.zenreno.granum.object.dict.ProductTypeInstanceDictDomain;
import com.zenreno.granum.object.dict.ProductTypeKindDictDomain;
import com.zenreno.granum.object.dict.ProductUnitDictDomain;
import com.zenreno.granum.object.dict.WorkerDictDomain;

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
public class ProductTypeDetailDB implements IObjectDataBase<ProductTypeDetailDomain> {
    /**
     * Injected access-control helper: it supplies the acl_pt join text for the main query and,
     * after SetLoadDefault, the record filter for the store query.
     */
    @Autowired
    private ACLDomain ACLDomain;
    /**
     * Turns advanced filter parts into an SQL subquery, which getByFilterAdv joins as fadv.
     */
    @Autowired
    FilterAdvService filterAdvService;
    /**
     * Renders ID lists as text for IN clauses and runs the existence lookup in verifyParameter.
     */
    @Autowired
    private DataBaseUtils dataBaseUtils;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    /**
     * Maps sort keys accepted from callers to column aliases of queryProductTypeDetail. Only
     * values from this map ever reach ORDER BY, and a key outside it is rejected with
     * BadRequestException.
     */
    private HashMap<String,String> orderByField = new HashMap<String,String>();
    
    // przy dodawaniu nowego filtra lub zmiance nazwy pola w select zmien to tez tutaj
    public ProductTypeDetailDB(){
        // Replaces the map created by the field initializer, so the map filled here is the one
        // used.
        orderByField = new HashMap<String,String>();
        orderByField.put("productTypeID", "product_type_id");
        orderByField.put("productTypeName", "product_type_name");
        orderByField.put("productTypeCode", "product_type_code");
        orderByField.put("productTypeUnitID", "product_type_unit_id");
        // productTypeUnitName sorts by the joined unit name, not by a product_type column.
        orderByField.put("productTypeUnitName", "product_unit_name");
    }
        
    /**
     * Maps one row of queryProductTypeDetail into a ProductTypeDetailDomain with nested unit,
     * kind, instance, keeper, manufacturer and deliverer objects. Every join is a LEFT JOIN, so a
     * missing related row gives getInt 0 for its ID and null for its text columns.
     */
    private class ProductTypeRowMapper implements RowMapper<ProductTypeDetailDomain>{

        @Override
        public ProductTypeDetailDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {
            ProductTypeDetailDomain productTypeDetail = new ProductTypeDetailDomain();
            // A kind status of 1 marks a service. getInt gives 0 for a NULL status, so a product
            // with no kind counts as not a service.
            Boolean isService = rs.getInt("product_kind_status")==1;
            
            productTypeDetail.setProductTypeID(rs.getInt("product_type_id"));
            productTypeDetail.setName(rs.getString("product_type_name")); 
            productTypeDetail.setCode(rs.getString("product_type_code"));   
            productTypeDetail.setNote(rs.getString("product_type_note"));
            // wasNull reports on the column read just before it, so each check must stay directly
            // after its getString. Here a NULL note becomes an empty string.
            if(rs.wasNull()){
                productTypeDetail.setNote("");
            }
            productTypeDetail.setInfo(rs.getString("product_type_info"));
            //unit
            ProductUnitDictDomain unit = new ProductUnitDictDomain();
            unit.setProductUnitID(rs.getInt("product_type_unit_id"));
            unit.setName(rs.getString("product_unit_name"));
            // Unit status is read with getInt, so a product without a matching unit gets status 0
            // and a null name.
            unit.setStatus(rs.getInt("product_unit_status"));
            productTypeDetail.setUnit(unit);
            //kind
            ProductTypeKindDictDomain kind = new ProductTypeKindDictDomain();
            kind.setProductTypeKindID(rs.getInt("product_kind_id"));
            kind.setName(rs.getString("product_kind_name"));
            kind.setStatus(rs.getInt("product_kind_status"));
            productTypeDetail.setKind(kind);
            //instance
            ProductTypeInstanceDictDomain instance = new ProductTypeInstanceDictDomain();
            // The instance code goes into status. The name comes from the query's CASE, which is
            // NULL for any code other than 0, -1 or -2.
            instance.setStatus(rs.getInt("product_type_instance"));
            instance.setName(rs.getString("product_type_instance_name"));
            productTypeDetail.setInstance(instance);
            
            productTypeDetail.setPkwiu(rs.getString("product_type_pkwiu"));
            // pkwiu is kept only for a service kind. For example, kind status 1 with a value
            // present keeps the value, while status 0 or a NULL column gives an empty string.
            if (rs.wasNull() || isService == false) {
                productTypeDetail.setPkwiu("");
            }
            // cn follows the opposite rule from pkwiu: it is blank for a service kind or a NULL
            // value and kept otherwise. So at most one of the two is ever non-empty.
            productTypeDetail.setCn(rs.getString("product_type_pkwiu"));
            if (rs.wasNull() || isService == true) {
                productTypeDetail.setCn("");
            }
            productTypeDetail.setBarcode(rs.getString("product_type_barcode"));
            if(rs.wasNull()){
                productTypeDetail.setBarcode("");
            }
            // A NULL plan-delivery value arrives as 0 through getInt.
            productTypeDetail.setPlanDelivery(rs.getInt("product_type_plan_delivery"));
            //keeper
            WorkerDictDomain keeper = new WorkerDictDomain();
            // Keeper data comes from worker joined on keeper_id. With no matching worker, the ID
            // is still the product's keeper_id (or 0 if NULL) and the names are null.
            keeper.setWorkerID(rs.getInt("product_type_keeper_id"));
            keeper.setLogin(rs.getString("worker_login"));
            keeper.setFirstName(rs.getString("worker_name"));
            keeper.setLastName(rs.getString("last_name"));
            productTypeDetail.setKeeper(keeper);
            //manufacturer
            CompanyDictDomain manufacturer = new CompanyDictDomain();
            // The manufacturer is the company joined on product_type.company_id. The deliverer
            // below uses a second join of company under the alias deliverer, so the two sets of
            // columns need separate aliases.
            manufacturer.setCompanyID(rs.getInt("manufacturer_id"));
            manufacturer.setName(rs.getString("manufacturer_name"));
            manufacturer.setShortName(rs.getString("manufacturer_short_name"));
            manufacturer.setIsCompany(rs.getInt("manufacturer_is_company"));
            manufacturer.setNip(rs.getString("manufacturer_nip"));
            manufacturer.setRegon(rs.getString("manufacturer_regon"));
            productTypeDetail.setManufacturer(manufacturer);
            //deliverer
            CompanyDictDomain deliverer = new CompanyDictDomain();
            // deliverer_id is read by its plain column name, since the query selects
            // product_type.deliverer_id without an alias.
            deliverer.setCompanyID(rs.getInt("deliverer_id"));
            deliverer.setName(rs.getString("deliverer_name"));
            deliverer.setShortName(rs.getString("deliverer_short_name"));
            deliverer.setIsCompany(rs.getInt("deliverer_is_company"));
            deliverer.setNip(rs.getString("deliverer_nip"));
            deliverer.setRegon(rs.getString("deliverer_regon"));
            productTypeDetail.setDeliverer(deliverer);
            
            return productTypeDetail;
        }        
    }
    
    /**
     * Maps rows of queryDeliveryAll. The product_type_id it sets is what LoadProductTypeDetail
     * uses to match each deliverer to its product.
     */
    private class ProductTypeDelivererRowMapper implements RowMapper<CompanyDictDomainLocal>{

        @Override
        public CompanyDictDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
            CompanyDictDomainLocal deliverer = new CompanyDictDomainLocal();
            deliverer.setCompanyID(rs.getInt("company_id"));
            deliverer.setName(rs.getString("company_name"));
            deliverer.setShortName(rs.getString("short_name"));
            deliverer.setIsCompany(rs.getInt("company"));
            deliverer.setNip(rs.getString("nip"));
            deliverer.setRegon(rs.getString("regon"));
            deliverer.setProductTypeID(rs.getInt("product_type_id"));
            return deliverer;
        }        
    }
    
    /**
     * Maps rows of queryStore. A NULL note, street or number becomes an empty string, while a NULL
     * town name stays null because it has no wasNull check.
     */
    private class ProductTypeStoreRowMapper implements RowMapper<ProductStoreDictDomainLocal>{

        @Override
        public ProductStoreDictDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
            ProductStoreDictDomainLocal store = new ProductStoreDictDomainLocal();
            store.setProductStoreID(rs.getInt("id"));
            store.setName(rs.getString("name"));
            store.setNote(rs.getString("note"));
            if(rs.wasNull()){
                store.setNote("");
            }
            store.setActive(rs.getInt("active"));
            store.setTownName(rs.getString("town_name"));
            store.setStreetName(rs.getString("base_street"));
            if(rs.wasNull()){
                store.setStreetName("");
            }
            store.setStreetNr(rs.getString("base_nr"));
            if(rs.wasNull()){
                store.setStreetNr("");
            }
            store.setProductTypeID(rs.getInt("product_type_id"));
            
            return store;
        }        
    }
    
    /**
     * Maps rows of queryAttribute. The product key is read from the produce_type_id column,
     * spelled as it is in that table and query.
     */
    private class ProductTypeAttributeRowMapper implements RowMapper<AttributeBasicDomainLocal>{

        @Override
        public AttributeBasicDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
            AttributeBasicDomainLocal attribute = new AttributeBasicDomainLocal();
            attribute.setAttributeTypeID(rs.getInt("attribute_type_id"));
            attribute.setName(rs.getString("name"));
            attribute.setAttributeID(rs.getInt("id"));
            attribute.setValue(rs.getString("value"));
            attribute.setFieldType(rs.getInt("field_type"));
            attribute.setProductTypeID(rs.getInt("produce_type_id"));
            
            return attribute;
        }        
    }
    
    /**
     * Shared by getTree and getTreeType, whose queries return different columns: getTree's rows
     * have product_type_id but no desc, and getTreeType's have desc but no product_type_id.
     * Reading an absent column throws SQLException, so those two reads are wrapped, and a missing
     * column leaves the field unset.
     */
    private class ProductTypeTreeRowMapper implements RowMapper<ProductTreeTypeBasicDomain>{

        @Override
        public ProductTreeTypeBasicDomain mapRow(ResultSet rs, int rowNum) throws SQLException {
            ProductTreeTypeBasicDomain tree = new ProductTreeTypeBasicDomain();
            tree.setProductTreeTypeID(rs.getInt("id"));
            tree.setName(rs.getString("name"));
            // A NULL parent_id is read as 0, which getTreeType treats as a root.
            tree.setParentProductTreeTypeID(rs.getInt("parent_id"));
            try {
                tree.setProductTypeID(rs.getInt("product_type_id"));
            } catch (Exception ex) {
            }
            try {
                tree.setDesc(rs.getString("desc"));
                if (rs.wasNull()) {
                tree.setDesc("");
                }
            } catch (Exception ex) {
            }
            
            return tree;
        }        
    }
    
     /**
      * Maps rows of queryOptions. name and barcode come from the joined option product, while
      * LoadProductTypeDetail groups the rows by productTypeID, the product the option is attached
      * to.
      */
     private class ProductTypeOptionRowMapper implements RowMapper<ProductOpionsDictDomainLocal>{

        @Override
        public ProductOpionsDictDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
            ProductOpionsDictDomainLocal option = new ProductOpionsDictDomainLocal();
            option.setProductTypeID(rs.getInt("product_type_id"));
            option.setProductTypeOptionID(rs.getInt("product_type_option_id"));
            option.setProductOptionsID(rs.getInt("id"));
            option.setName(rs.getString("name"));
            option.setCode(rs.getString("barcode"));
            
            return option;
        }        
    }

    /**
     * Maps rows of queryAttachment into light attachment records, turning a NULL note into an
     * empty string.
     */
    private class ProductTypeAttachmentRowMapper implements RowMapper<ProductTypeAttachmentBasicDomainLocal>{

        @Override
        public ProductTypeAttachmentBasicDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
            ProductTypeAttachmentBasicDomainLocal attachment = new ProductTypeAttachmentBasicDomainLocal();
            
            attachment.setProductTypeAttachmentID(rs.getInt("id"));
            attachment.setProductTypeID(rs.getInt("product_type_id"));
            attachment.setName(rs.getString("name"));
            attachment.setNote(rs.getString("note"));
            if(rs.wasNull()){
                attachment.setNote("");
            }    
            return attachment;
        }        
    }
    
    
    private String queryProductTypeDetail = ""
            + "SELECT "
            + "product_type.id AS product_type_id "
            + ",product_type.NAME AS product_type_name "
            + ",product_type.barcode AS product_type_code "
            + ",product_type.note AS product_type_note "
            + ",product_type.info AS product_type_info "
            + ",product_type.product_unit_id AS product_type_unit_id "
            + ",product_unit.NAME AS product_unit_name "
            + ",product_unit.status AS product_unit_status "
            + ",product_type.product_type_kind_id AS product_kind_id "
            + ",product_type_kind.NAME AS product_kind_name "
            + ",product_type_kind.STATUS AS product_kind_status "
            + ",product_type.instance AS product_type_instance "
            + ",(CASE WHEN product_type.instance = 0 THEN 'towar' WHEN product_type.instance = - 1 THEN 'egzemplarz' WHEN product_type.instance = - 2 THEN 'partia' END) AS product_type_instance_name "
            + ",product_type.sww AS product_type_pkwiu "
            + ",product_type.barcode2 AS product_type_barcode "
            + ",product_type.date_plan_delivery AS product_type_plan_delivery "
            + ",product_type.keeper_id AS product_type_keeper_id "
            + ",worker.LOGIN AS worker_login "
            + ",worker.NAME AS worker_name "
            + ",worker.last_name "
            + ",product_type.company_id AS manufacturer_id "
            + ",company.company_name AS manufacturer_name "
            + ",company.short_name AS manufacturer_short_name "
            + ",company.company AS manufacturer_is_company "
            + ",company.nip AS manufacturer_nip "
            + ",company.regon AS manufacturer_regon "
            + ",product_type.deliverer_id "
            + ",deliverer.company_name AS deliverer_name "
            + ",deliverer.short_name AS deliverer_short_name "
            + ",deliverer.company AS deliverer_is_company "
            + ",deliverer.nip AS deliverer_nip "
            + ",deliverer.regon AS deliverer_regon "
            + "FROM "
            + "product_type /*FilterAdv*/ /*acl_pt*/ "
            + "LEFT JOIN product_unit ON product_type.product_unit_id = product_unit.id "
            + "LEFT JOIN product_type_kind ON product_type.product_type_kind_id = product_type_kind.id "
            + "LEFT JOIN worker ON product_type.keeper_id = worker.id "
            + "LEFT JOIN company ON product_type.company_id = company.id "
            + "LEFT JOIN cn_codes ON product_type.cn_code_id = cn_codes.id "
            + "LEFT JOIN company AS deliverer ON product_type.deliverer_id = deliverer.id "
            + "WHERE TRUE "
            + "" ;
    
    private String queryDeliveryAll = ""
            + "SELECT "
            + " company_id "
            + ",company.company_name "
            + ",company.short_name "
            + ",company.company "
            + ",company.nip "
            + ",company.regon "
            + ",product_type_deliverer.product_type_id "
            + "FROM product_type_deliverer "
            + "LEFT JOIN company ON company.id=product_type_deliverer.company_id "
            + "WHERE product_type_deliverer.product_type_id IN (/*pt.ids*/) "
            ;    
    
    /**
     * Only store links with active = -1 are read. getStore appends the access-control record
     * filter after this WHERE text.
     */
    private String queryStore = ""
            + "SELECT "
            +  "product_store.id "
            +  ",product_store.name "
            +  ",product_store.note "
            +  ",product_store.active "
            +  ",town.name as town_name "
            +  ",product_store.base_street "
            +  ",product_store.base_nr "
            + ",product_store_group.product_type_id "
            + "from product_store_group "
            + "LEFT JOIN product_store ON product_store.id=product_store_group.product_store_id "
            + "LEFT JOIN town on town.id=product_store.base_town_id "
            + " WHERE product_store_group.product_type_id IN (/*pt.ids*/) AND product_store_group.active=-1 "
            ;   
    
    /**
     * Each attribute value reaches its type through its dictionary entry, and the type supplies
     * the name and field type. LEFT JOINs keep the value row even when the dictionary or type is
     * missing, leaving a null name.
     */
    private String queryAttribute = ""
            + "SELECT "
            + "attribute_type.id as attribute_type_id "
            + ",attribute_type.name "
            + ",attribute_product.id "
            + ",attribute_product.value "
            + ",attribute_type.field_type "
            + ",attribute_product.produce_type_id "
            + "FROM attribute_product "
            + "LEFT JOIN attribute_dictionary ON attribute_dictionary.id=attribute_product.attribute_dictionary_id "
            + "LEFT JOIN attribute_type ON attribute_type.id=attribute_dictionary.attribute_type_id "
            + "WHERE attribute_product.produce_type_id IN (/*pt.ids*/) "
            ;   
    
    private String queryOptions =""
            + "SELECT "
            //id product_option id
            + "product_options.id "
            //product_type_id produkt do którego dopieto opcje
            + ",product_options.product_type_id "
            //product_type_option_id produkt będacy opcją
            + ",product_options.product_type_option_id "
            //name nazwa produktu będącego opcją
            + ",product_type.name "
            //barcode kodbarowy/index produktu będacego opcją
            + ",product_type.barcode "
            + "FROM product_options "
            + "LEFT JOIN product_type ON product_options.product_type_option_id=product_type.id "
            + "WHERE product_options.product_type_id IN (/*pt.ids*/) "
            ;
    
    /**
     * Unlike the other batch queries, this placeholder stands for a whole WHERE clause, which
     * getTree fills with the product ID filter.
     */
    private String queryTree = ""
            //id drzewa
            +"SELECT "
            + "product_tree_type.id "
            //nazwa drzewa
            + ",product_tree_type.name "
            //parent_type_tree
            + ",product_tree_type.parent_id "
            //product_type_id produktu
            + ",product_tree.product_type_id "
            + "from product_tree_type "
            + "LEFT JOIN product_tree ON  product_tree.product_tree_type_id=product_tree_type.id "
             + " /*pt.ids*/ "
             ;
    
    /**
     * Reads attachment metadata for all products in the batch, one row per stored file.
     */
    private String queryAttachment = ""
            //id attachemnt
            + "SELECT "
            + "id "
            //product_type_id
            + ",product_type_id "
            //name - nazwa pliku
            + ",name "
            //note opis pliku
            + ",note "
            //main photo
            + ",main_photo "
            + "FROM product_type_attachment WHERE product_type_id IN (/*pt.ids*/) "
            ;
    
    //getByID
    @Override
    public List<ProductTypeDetailDomain> getByID(Integer productTypeID) {
        // The ID is checked for existence first, so an unknown or null ID ends in
        // NotFoundException rather than an empty list.
        if (verifyParameter(productTypeID)==false) throw new NotFoundException("Nie znaleziono domyślnego obrazka dla product_type.id: "+productTypeID);
        List<Integer> list = new ArrayList<Integer>();
        list.add(productTypeID);
        String str = new String();
        str = null;
        // Wraps the ID in a one-element list and delegates with a null sort key, limit 1 and
        // offset 0. The null key skips the sorting block, so the null direction is never read, and
        // the result holds at most one element.
        return getByID(list, str, str, 1, 0);
    }
    //getByID2
    @Override
    public List<ProductTypeDetailDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        // The IDs are rendered as text and placed inside the IN list appended after WHERE TRUE.
        String selectID = dataBaseUtils.ListIntToStringDB(recordID);
        String query = queryProductTypeDetail + " AND product_type.id IN (" + selectID +")";
        
        // The text from CustomFilterRecord_ProductStorePT is placed right after product_type in
        // FROM, given the alias acl_pt and joined on product_type_id, so it decides which product
        // types the query can reach.
        query = query.replace("/*acl_pt*/", ACLDomain.CustomFilterRecord_ProductStorePT() + " as acl_pt on acl_pt.product_type_id=product_type.id ");
        
        // dodanie sortowania
        if(orderByFieldKey!=null && !orderByFieldKey.isEmpty()){
            // The key is looked up rather than used directly, so ORDER BY only ever receives a
            // column from orderByField.
            String obValue = orderByField.get(orderByFieldKey);
            if(obValue == null){
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: "+getOrderByFieldKey().toString()); 
            }
            String orderByD = "";
            // Only a case-insensitive DESC sorts descending. For example, "desc" gives DESC, while
            // "up" or "asc" give ASC.
            if(orderByDirect.equalsIgnoreCase("DESC")){
                orderByD = "DESC";
            }else{
                orderByD = "ASC";
            }
            query += " order BY "+obValue+ " "+orderByD+" ";
        }

        // dodanie limit i offset
        if(limit!=-1){
            // A limit of -1 means no paging. Otherwise, for example, limit 20 and offset 40 append
            // LIMIT 20 OFFSET 40 and return rows 41 to 60.
            query += " LIMIT "+limit+" OFFSET "+offset;
        }
        
        // The mapped list is then passed to LoadProductTypeDetail, which fills each element's
        // related collections in place before the list is returned.
        List<ProductTypeDetailDomain> productTypeDetailList = jdbcTemplate.query(query, new ProductTypeRowMapper());
        
        // Pobranie informacji o dostawcach, magazynach
        LoadProductTypeDetail(productTypeDetailList);
        
        return productTypeDetailList;
    }

    @Override
    public List<ProductTypeDetailDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        String query = queryProductTypeDetail;
        query = query.replace("/*acl_pt*/", ACLDomain.CustomFilterRecord_ProductStorePT() + " as acl_pt on acl_pt.product_type_id=product_type.id ");
        // dodanie sortowania
        if(orderByFieldKey!=null && !orderByFieldKey.isEmpty()){
            String obValue = orderByField.get(orderByFieldKey);
            if(obValue == null){
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: "+getOrderByFieldKey().toString()); 
            }
            String orderByD = "";
            if(orderByDirect.equalsIgnoreCase("DESC")){
                orderByD = "DESC";
            }else{
                orderByD = "ASC";
            }
            query += " ORDER BY "+obValue+ " "+orderByD+" ";
        }

        // dodanie limit i offset
        if(limit!=-1){
            query += " LIMIT "+limit+" OFFSET "+offset;
        }
        
        // sprawdzenie czy lista nie pusta bo to zwróciłoby wszystko
        if(filterAdvPart.size()>0){
            // The filter service builds a subquery for the StandardFilterProductType definition,
            // and the INNER JOIN on its id column keeps only the product types that subquery
            // returns.
            String filterAdvStr = filterAdvService.filterReturnSql("StandardFilterProductType", filterAdvPart);
            query = query.replace("/*FilterAdv*/", " INNER JOIN ("+filterAdvStr + ") AS fadv ON product_type.id = fadv.id ");
        }
        
        List<ProductTypeDetailDomain> productTypeDetailList = jdbcTemplate.query(query, new ProductTypeRowMapper());
        
        // Pobranie informacji o dostawcach, magazynach
        LoadProductTypeDetail(productTypeDetailList);
        
       
        return productTypeDetailList;
    }

    /**
     * Collects the IDs of all given products and runs each related query once for the whole set.
     * Then, for each product, it scans every related list and keeps the rows whose productTypeID
     * equals its own. The work grows with products times related rows, but the six batch queries
     * stay six whatever the list size. Every product gets fresh lists, which are empty when
     * nothing matches.
     */
    private void LoadProductTypeDetail(List<ProductTypeDetailDomain> productTypeDetailList) {
        List<Integer> listID = new ArrayList<Integer>();
        for(int i=0;i<productTypeDetailList.size();i++)
        {
            listID.add(productTypeDetailList.get(i).getProductTypeID()); 
        }     
        
        List<CompanyDictDomainLocal> delivererAll = new ArrayList<CompanyDictDomainLocal>();
        delivererAll.addAll(getDelivererAll(listID));
        
        List<ProductStoreDictDomainLocal> store = new ArrayList<ProductStoreDictDomainLocal>();
        store.addAll(getStore(listID));
        
        List<AttributeBasicDomainLocal> attribute = new ArrayList<AttributeBasicDomainLocal>();
        attribute.addAll(getAttribute(listID));
        
        List<ProductTreeTypeBasicDomain> tree = new ArrayList<ProductTreeTypeBasicDomain>();
        tree.addAll(getTree(listID));
        
        List<ProductOpionsDictDomainLocal> options = new ArrayList<ProductOpionsDictDomainLocal>();
        options.addAll(getOption(listID));
        
        List<ProductTypeAttachmentBasicDomainLocal> attachment = new ArrayList<ProductTypeAttachmentBasicDomainLocal>();
        attachment.addAll(getAttachment(listID));
        
        for(int i=0;i<productTypeDetailList.size();i++) // Dla każdego z elementów utwórz wykonaj wstrzykiwanie danych
        {
            List<CompanyDictDomainLocal> delivererAll2 = new ArrayList<CompanyDictDomainLocal>();
            List<ProductStoreDictDomainLocal> store2 = new ArrayList<ProductStoreDictDomainLocal>();
            List<AttributeBasicDomainLocal> attribute2 = new ArrayList<AttributeBasicDomainLocal>();
            List<ProductTreeTypeBasicDomain> tree2 = new ArrayList<ProductTreeTypeBasicDomain>();
            List<ProductOpionsDictDomainLocal> options2 = new ArrayList<ProductOpionsDictDomainLocal>();
            List<ProductTypeAttachmentBasicDomainLocal> attachment2 = new ArrayList<ProductTypeAttachmentBasicDomainLocal>();
            
            
            for(int j=0;j<delivererAll.size();j++) { // wybór dostawców dla danego produktu
                // equals compares the boxed IDs by value, whereas == would compare object
                // identity.
                if(delivererAll.get(j).getProductTypeID().equals(productTypeDetailList.get(i).getProductTypeID())){
                    delivererAll2.add(delivererAll.get(j));  
                }     
            } 
            // setDelivererAll replaces the product's deliverer list with the matches just
            // gathered, and the other five setters below do the same for their own lists.
            productTypeDetailList.get(i).setDelivererAll(delivererAll2);

            for(int j=0;j<store.size();j++) {
                if(store.get(j).getProductTypeID().equals(productTypeDetailList.get(i).getProductTypeID())){
                    store2.add(store.get(j));  
                }     
            } 
            productTypeDetailList.get(i).setStore(store2);                 
            
            for(int j=0;j<attribute.size();j++) { 
                if(attribute.get(j).getProductTypeID().equals(productTypeDetailList.get(i).getProductTypeID())){
                    attribute2.add(attribute.get(j));  
                }     
            } 
            productTypeDetailList.get(i).setAttribute(attribute2);                 
            
            for(int j=0;j<tree.size();j++) { 
                if(tree.get(j).getProductTypeID().equals(productTypeDetailList.get(i).getProductTypeID())){
                    tree2.add(tree.get(j));  
                }     
            } 
            productTypeDetailList.get(i).setProductTreeType(tree2);                     
            
            for(int j=0;j<options.size();j++) { 
                if(options.get(j).getProductTypeID().equals(productTypeDetailList.get(i).getProductTypeID())){
                    options2.add(options.get(j));  
                }     
            } 
            productTypeDetailList.get(i).setProductOptions(options2);
            
            for(int j=0;j<attachment.size();j++) { 
                if(attachment.get(j).getProductTypeID().equals(productTypeDetailList.get(i).getProductTypeID())){
                    attachment2.add(attachment.get(j));  
                }     
            } 
            productTypeDetailList.get(i).setAttachment(attachment2);
        }
        
        
    }

    private List<CompanyDictDomainLocal> getDelivererAll(List<Integer> recordID) {
        // Loads the deliverer links of all given products in one query.
        String selectID = dataBaseUtils.ListIntToStringDB(recordID);
        String query = queryDeliveryAll;
        query = query.replace("/*pt.ids*/", selectID);
        List<CompanyDictDomainLocal> delivererAllList = jdbcTemplate.query(query, new ProductTypeDelivererRowMapper());
        return delivererAllList;
    }

    private List<ProductStoreDictDomainLocal> getStore(List<Integer> recordID) {
        String selectID = dataBaseUtils.ListIntToStringDB(recordID);
        String query = queryStore;
        
        // ustawienie filtraw
        ACLDomain.SetLoadDefault("productstore");
        // SetLoadDefault("productstore") is called on the injected ACLDomain just before this, so
        // that FilterRecord returns the store filter. That filter text is appended after the IN
        // and active conditions.
        query += ACLDomain.FilterRecord();
        
        query = query.replace("/*pt.ids*/", selectID);
        
        List<ProductStoreDictDomainLocal> storeList = jdbcTemplate.query(query, new ProductTypeStoreRowMapper());
        return storeList;
    }
    
    private List<AttributeBasicDomainLocal> getAttribute(List<Integer> recordID) {
        // Loads the attribute values of all given products in one query.
        String selectID = dataBaseUtils.ListIntToStringDB(recordID);
        String query = queryAttribute;
        query = query.replace("/*pt.ids*/", selectID);
        List<AttributeBasicDomainLocal> attributeList = jdbcTemplate.query(query, new ProductTypeAttributeRowMapper());
        return attributeList;
    }

    private List<ProductOpionsDictDomainLocal> getOption(List<Integer> recordID) {
        // Loads the options attached to all given products in one query.
        String selectID = dataBaseUtils.ListIntToStringDB(recordID);
        String query = queryOptions;
        query = query.replace("/*pt.ids*/", selectID);
        List<ProductOpionsDictDomainLocal> optionList = jdbcTemplate.query(query, new ProductTypeOptionRowMapper());
        return optionList;
    }

    private List<ProductTypeAttachmentBasicDomainLocal> getAttachment(List<Integer> recordID) {
        // Loads the attachments of all given products in one query.
        String selectID = dataBaseUtils.ListIntToStringDB(recordID);
        String query = queryAttachment;
        query = query.replace("/*pt.ids*/", selectID);
        List<ProductTypeAttachmentBasicDomainLocal> attachmentList = jdbcTemplate.query(query, new ProductTypeAttachmentRowMapper());
        return attachmentList;
    }
    
    private List<ProductTreeTypeBasicDomain> getTree(List<Integer> recordID) {
        String selectID = dataBaseUtils.ListIntToStringDB(recordID);
        String query = queryTree;
        // The placeholder becomes a WHERE clause on product_tree, so only categories linked to
        // these products come back, one row per link.
        query = query.replace("/*pt.ids*/", "WHERE product_tree.product_type_id IN ("+selectID+")");
        List<ProductTreeTypeBasicDomain> treeList = jdbcTemplate.query(query, new ProductTypeTreeRowMapper());
        
        // Caches paths by tree type ID, so get_product_tree_path runs once per distinct category
        // even when several products share it.
        HashMap<Integer, String> paths = new HashMap<Integer, String>();
        for(int i=0;i<treeList.size();i++){
            if(paths.containsKey(treeList.get(i).getProductTreeTypeID()) == false){
                // The ID is concatenated into the call text; it comes from the integer id column
                // of product_tree_type.
                String sqlTmp = "SELECT * FROM get_product_tree_path("+treeList.get(i).getProductTreeTypeID()+")";
                treeList.get(i).setPath(jdbcTemplate.queryForObject(sqlTmp, String.class));
                paths.put(treeList.get(i).getProductTreeTypeID(), treeList.get(i).getPath());
                // Double slashes in the returned path are collapsed to one; for example, a//b
                // becomes a/b.
                treeList.get(i).setPath(treeList.get(i).getPath().replace("//", "/"));
            }else{
                treeList.get(i).setPath(paths.get(treeList.get(i).getProductTreeTypeID()));
            }
        }
        return treeList;
    }
    

    /**
     * The repository is read-only: both save overloads, verifyIntegrity and both deleteByID
     * overloads throw UnsupportedOperationException.
     */
    @Override
    public List<ReturnDBSaveDomain> save(ProductTypeDetailDomain domain) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> save(List<ProductTypeDetailDomain> domain) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<ProductTypeDetailDomain> domain) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }
    
    @Override
    public List<String> getOrderByFieldKey(){
        // Returns a new list of the accepted sort keys in HashMap order, which is unspecified. The
        // BadRequestException message uses it to list the allowed keys.
        return new ArrayList<String>(this.orderByField.keySet());
    }
    
    /**
     * Returns true only when the ID is non-null and the lookup query returns an intval equal to
     * it. A null ID gives false without a database call.
     */
    private Boolean verifyParameter(Integer orderSaleID){
        Boolean bool = false;
        if(orderSaleID!=null){
            String queryOrderSaleID = "select id as intval from product_type where id=?";
            List<IntDomain> orderSaleIDList = new ArrayList<IntDomain>();
            orderSaleIDList = dataBaseUtils.getIntDomain(queryOrderSaleID , new Object[]{orderSaleID});
            if(orderSaleIDList.isEmpty()== false){
                for(int i=0; i<orderSaleIDList.size(); i++){
                    if(orderSaleID.equals(orderSaleIDList.get(i).getIntVal())){
                        bool = true;
                        break;
                    }
                }
            }
        }else{
            return false;
        }
        return bool;
    }
    /**
     * Builds the whole category forest. Each node gets its path and a filter string for the
     * advanced filter: with flag true it uses fProductTreeTypeUnderPath, otherwise
     * fProductTreeTypePath, both followed by fokEqual and the path. Nodes with parent 0 become
     * roots, and loadTreeType hangs the rest beneath them.
     */
    public List<ProductTreeTypeBasicDomain> getTreeType(Boolean flag) {
        List<ProductTreeTypeBasicDomain> productTreeTypeParentList = new ArrayList<ProductTreeTypeBasicDomain>();
        // description is aliased to desc for ProductTypeTreeRowMapper. No product_type_id is
        // selected, so the mapper leaves that field unset.
        String query = "SELECT ptt.id, ptt.name, ptt.parent_id, ptt.description as desc from  product_tree_type as ptt";
        List<ProductTreeTypeBasicDomain> productTreeTypeList = jdbcTemplate.query(query, new ProductTypeTreeRowMapper());

        // Pobranie ścieżek kategorii i ustawienie filtrów
        HashMap<Integer, String> paths = new HashMap<Integer, String>();
        for(int i=0;i<productTreeTypeList.size();i++){
            if(paths.containsKey(productTreeTypeList.get(i).getProductTreeTypeID()) == false){ // usprawnienie, żeby nie pobierać dla danego id ponownie ścieżki
                String sqlTmp = "SELECT * FROM get_product_tree_path("+productTreeTypeList.get(i).getProductTreeTypeID()+")";
                productTreeTypeList.get(i).setPath(jdbcTemplate.queryForObject(sqlTmp, String.class));
                paths.put(productTreeTypeList.get(i).getProductTreeTypeID(), productTreeTypeList.get(i).getPath());
                productTreeTypeList.get(i).setPath(productTreeTypeList.get(i).getPath().replace("//", "/"));
            }else{
                productTreeTypeList.get(i).setPath(paths.get(productTreeTypeList.get(i).getProductTreeTypeID()));
            }
            
            if(flag) {
                // The path used here is the one set on this node just above, either freshly
                // fetched or taken from the cache.
                productTreeTypeList.get(i).setFilterAdv("fProductTreeTypeUnderPath~~fokEqual~"+productTreeTypeList.get(i).getPath());
            } else {
                productTreeTypeList.get(i).setFilterAdv("fProductTreeTypePath~~fokEqual~"+productTreeTypeList.get(i).getPath());
            }
        }

        
        for(int i=0; i<productTreeTypeList.size(); i++) {
            // The parent ID is unboxed and compared to 0. Rows with a NULL parent_id were mapped
            // to 0, so they count as roots too.
            if(productTreeTypeList.get(i).getParentProductTreeTypeID() == 0) {
                productTreeTypeParentList.add(productTreeTypeList.get(i));
                // Removing an item shifts the ones after it left, so i steps back to check the
                // item that moved into this slot.
                productTreeTypeList.remove(i);
                i--;
            }
        }
        
        // productTreeTypeList now holds only non-root nodes, and loadTreeType takes them out as it
        // attaches them.
        List<ProductTreeTypeBasicDomain> productTreeTypeListLoaded = loadTreeType(productTreeTypeParentList, productTreeTypeList);
        return productTreeTypeListLoaded;
    }
    
    /**
     * Nests the nodes level by level. A first pass moves each node whose parent is in the current
     * level out of the children list and into the next level. If nodes remain and the next level
     * is not empty, the method recurses with the next level as parents, and then every parent gets
     * the next-level nodes that name it as parent. Nodes whose chain never reaches a root are left
     * out. Example: with roots [1] and others [2 under 1, 3 under 2], this level moves 2, the
     * recursion moves 3 under 2, and then 2, holding 3, becomes 1's child.
     */
    private List<ProductTreeTypeBasicDomain> loadTreeType(List<ProductTreeTypeBasicDomain> productTreeTypeParentList, List<ProductTreeTypeBasicDomain> productTreeTypeChildrenList) {
        List<ProductTreeTypeBasicDomain> productTreeTypeList2 = new ArrayList<ProductTreeTypeBasicDomain>();
             
        for(int i=0; i<productTreeTypeParentList.size(); i++){
            for(int j=0; j<productTreeTypeChildrenList.size(); j++) {
                if(productTreeTypeParentList.get(i).getProductTreeTypeID().equals(productTreeTypeChildrenList.get(j).getParentProductTreeTypeID())) {
                    productTreeTypeList2.add(productTreeTypeChildrenList.get(j));
                    // j steps back after the removal so the item that shifted into index j is
                    // checked too.
                    productTreeTypeChildrenList.remove(j);
                    j--;
                }
            }
        }
        
        if(!productTreeTypeChildrenList.isEmpty() && !productTreeTypeList2.isEmpty()) {
            // The recursive call returns its own parent list, productTreeTypeList2 with its
            // children attached, so this variable still holds this level's children.
            productTreeTypeChildrenList = loadTreeType(productTreeTypeList2, productTreeTypeChildrenList);
        }
        else {
            // When nothing is left, or no child was found at this level, the children found at
            // this level are leaves, with no further levels to attach.
            productTreeTypeChildrenList = productTreeTypeList2;
        }        
        
        for(int i=0; i<productTreeTypeParentList.size(); i++){
            List<ProductTreeTypeBasicDomain> tmp = new ArrayList<ProductTreeTypeBasicDomain>();
            
            for(int j=0; j<productTreeTypeChildrenList.size(); j++) {
                if(productTreeTypeParentList.get(i).getProductTreeTypeID().equals(productTreeTypeChildrenList.get(j).getParentProductTreeTypeID())) {
                    tmp.add(productTreeTypeChildrenList.get(j));
                }
            }
            // Each parent gets a new list, which stays empty for a leaf.
            productTreeTypeParentList.get(i).setChildren(tmp);
        }
        return productTreeTypeParentList;
    }

    
}
