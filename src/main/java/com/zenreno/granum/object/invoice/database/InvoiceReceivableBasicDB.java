/*
 * Reads receivable invoices, with their installment payment status, for listing by invoice IDs, by
 * company IDs or by advanced filter, and refuses every write operation. Each read method builds
 * SQL from one shared query template. It appends the ACLDomain SQL, then an optional ORDER BY
 * taken from a fixed whitelist and an optional LIMIT/OFFSET, and maps the rows to
 * InvoiceReceivableBasicDomain by column alias. Before each query,
 * updateInvoiceInstallmentIfNeeded refreshes installment data through a database function when the
 * date stored in global_setting is behind the current date. The filter methods replace a
 * placeholder comment in the template with an inner join on the filter's SQL.
 */
package com.zenreno.granum.object.invoice.database;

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

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class InvoiceReceivableBasicDB implements IObjectDataBase<InvoiceReceivableBasicDomain> {

    /**
     * Whitelist of sort keys. Each entry is a column alias of queryTemplate, so an accepted key
     * can go straight into ORDER BY. The same list is returned by getOrderByFieldKey and quoted in
     * the error when a key is rejected.
     */
    private ArrayList<String> orderByField = new ArrayList();
    
    /**
     * Fills the sort-key whitelist; this order is the order callers see in getOrderByFieldKey and
     * in the rejection message.
     */
    InvoiceReceivableBasicDB(){
        orderByField = new ArrayList();
        orderByField.add("invoiceID");
        orderByField.add("companyShortName");
        orderByField.add("companyID");
        orderByField.add("typeName");
        orderByField.add("nr");
        orderByField.add("dateIn");
        orderByField.add("dateNextPayment");
        orderByField.add("dayNextPayment");
        orderByField.add("nextPayment");
        orderByField.add("pay");
        orderByField.add("leftToPay");
        orderByField.add("netValue");
        orderByField.add("grossValue");
        orderByField.add("currencyName");
    }

    /**
     * The template ends in an open WHERE clause so callers can append ACL SQL and ID conditions.
     * The comma join with SUBQ1 keeps only invoices that have at least one invoice_installment
     * row, and pay is their summed gross_value_pay. DISTINCT collapses rows repeated by the
     * installment join. The currency is the lowest currency_id among order positions linked to
     * first_invoice_payment_id, or to the invoice itself when that is null. dayNextPayment is, for
     * example, 3 when the limit is the 10th and today is the 7th, and 0 when
     * installment_nearest_pay is not positive.
     */
    private String queryTemplate
                = "SELECT DISTINCT invoice.id AS invoiceID," +
                " company.short_name AS companyShortName," +
                " company.id AS  companyID," +
                " invoice_type.name AS typeName," +
                " invoice.nr AS nr," +
                " invoice.date_op AS dateIn," +
                " currency.name AS currencyName," +                
                " installment_date_limit AS dateNextPayment," +
                " (SELECT CASE WHEN installment_nearest_pay > 0 THEN installment_date_limit - CURRENT_DATE ELSE 0 END) AS dayNextPayment," + 
                " installment_nearest_pay AS nextPayment," +
                " CAST(invoice.total_net AS NUMERIC) AS netValue," +
                " CAST(invoice.total_with_vat AS NUMERIC) AS grossValue," +
                " CAST(SUBQ1.pay AS NUMERIC) AS pay," +
                " (SELECT left_to_pay FROM invoice_get_left_to_pay(invoice.id)) AS leftToPay " +

                "FROM invoice " +  
                "/*FilterAdv*/ " +
                "LEFT JOIN action ON invoice.id = action.id " + 
                "LEFT JOIN client ON action.client_id = client.id " + 
                "LEFT JOIN department ON client.department_id = department.id " + 
                "LEFT JOIN company ON department.company_id = company.id " +                
                "LEFT JOIN invoice_type ON invoice_type.id = invoice.invoice_type_id " +                
                "LEFT JOIN invoice_installment ON invoice_installment.invoice_id = invoice.id, " +
                "currency, " +
                "( " + 
                    "SELECT SUM(ii.gross_value_pay) AS pay, " + 
                    "ii.invoice_id " +
                    "FROM invoice_installment AS ii " +
                    "GROUP BY (ii.invoice_id) " + 
                ") AS SUBQ1 " +
                "WHERE SUBQ1.invoice_id = invoice.id " + 
                "AND currency.id = " +
                "( " + 
                    "SELECT MIN(order_position.currency_id) " +
                    "FROM order_group, order_position " +
                    "WHERE order_position.order_group_id = order_group.id " +
                    "AND order_group.invoice_id = COALESCE(invoice.first_invoice_payment_id, invoice.id) " +
                ")";

    @Autowired
    ACLDomain ACLDomain;    
    
    @Autowired
    private DataBaseUtils dataBaseUtils;
    
    @Autowired
    private JdbcTemplate jdbcTemplate;
    
    @Autowired
    FilterAdvService filterAdvService;

    /**
     * This and the other save and delete methods and verifyIntegrity always throw
     * UnsupportedOperationException, so the repository is read-only.
     */
    @Override
    public List<ReturnDBSaveDomain> save(InvoiceReceivableBasicDomain domain) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> save(List<InvoiceReceivableBasicDomain> domain) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<InvoiceReceivableBasicDomain> domain) {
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
    public List<InvoiceReceivableBasicDomain> getByID(Integer recordID) {
        // Existence is checked first so a null or unknown ID gives NotFoundException; the ACL
        // filter applied later can still return an empty list for an invoice that exists.
        if(verifyParameter(recordID) == false) throw new NotFoundException("Nie znaleziono zasobu o invoice.ID: " + recordID);
        List<Integer> list = new ArrayList();
        list.add(recordID);
        String obValudKey = new String("");
        // The empty sort key skips ORDER BY, and limit 1 with offset 0 returns at most one row.
        return getByID(list, obValudKey, obValudKey, 1, 0);
    }    
    
        
    /**
     * Returns true only when the ID is non-null and present in the invoice table. It loads every
     * invoice ID through dataBaseUtils and compares each one with equals, returning at the first
     * match.
     */
    private Boolean verifyParameter(Integer invoiceID) {
        
        Boolean bool = false;
        
        if(invoiceID != null)
        {
            String queryInvoiceID= "select id as intval from invoice";
            List<IntDomain> invoiceIDList = new ArrayList();
            invoiceIDList = dataBaseUtils.getIntDomain(queryInvoiceID);
            if(!invoiceIDList.isEmpty())
            {
                for(int i = 0; i < invoiceIDList.size();i++) {
                    if(invoiceID.equals(invoiceIDList.get(i).getIntVal()))
                        {
                          bool = true;
                          return bool;
                        }
                }
            } else return bool;
        } else return false;                
        return bool;
    }    

    @Override
    public List<InvoiceReceivableBasicDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        // Builds a comma list for the IN clause; for example, [5, 9] becomes "5,9".
        String selectID = "";
        for (int i = 0; i < recordID.size(); i++) {
            if (i > 0) {
                selectID += ",";
            }
            selectID += String.valueOf(recordID.get(i));
        }
        // Every read method calls SetLoadDefault before FilterRecord, with "action" here and
        // "company" in the company variants.
        ACLDomain.SetLoadDefault("action");
        String ACLsql = ACLDomain.FilterRecord();
        // The ACL SQL is appended right after the template's WHERE conditions and before the ID
        // restriction.
        String query = queryTemplate + " "+ ACLsql +" AND invoice.id IN (" + selectID + ")";
        // A null or empty key means no sorting. Any other key must be in orderByField, or
        // BadRequestException is thrown listing the allowed keys. orderByDirect must be non-null
        // when a key is given, and any value other than DESC (ignoring case) sorts ascending.
        if (orderByFieldKey != null && orderByFieldKey.isEmpty() != true) {
            String obValue = orderByFieldKey;
            boolean isObValueCorrect = orderByField.contains(obValue);
            if (isObValueCorrect != true) {
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            } else {
                // warunek można sortować, sprawdzam jeszcze 
                String orderByD = "";
                if (orderByDirect.equalsIgnoreCase("DESC")) {
                    orderByD = "DESC";
                } else {
                    orderByD = "ASC";
                }
                query += " ORDER BY " + obValue + " " + orderByD + " ";
            }
        }
        // A limit of -1 disables paging; any other limit adds LIMIT and OFFSET after ORDER BY, the
        // order SQL requires.
        if (limit != -1) {
            query += " LIMIT " + limit + " OFFSET " + offset;
        }
        
        // Runs before the select so the installment columns the query reads reflect the current
        // date.
        updateInvoiceInstallmentIfNeeded();
        
        List<InvoiceReceivableBasicDomain> invoices =  jdbcTemplate.query(query, 
                new BeanPropertyRowMapper(InvoiceReceivableBasicDomain.class));
        
        return invoices;            
    }

    /**
     * Builds the query the same way as getByID, but restricts it only by ACL and, when filter
     * parts are given, by the advanced filter.
     */
    @Override
    public List<InvoiceReceivableBasicDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        ACLDomain.SetLoadDefault("action");
        String ACLsql = ACLDomain.FilterRecord();
        String query = queryTemplate +" "+ ACLsql;                
        
        if (orderByFieldKey != null && orderByFieldKey.isEmpty() != true) {
            String obValue = orderByFieldKey;
            boolean isObValueCorrect = orderByField.contains(obValue);
            if (isObValueCorrect != true) {
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            } else {
                // warunek można sortować, sprawdzam jeszcze 
                String orderByD = "";
                if (orderByDirect.equalsIgnoreCase("DESC")) {
                    orderByD = "DESC";
                } else {
                    orderByD = "ASC";
                }
                query += " ORDER BY " + obValue + " " + orderByD + " ";
            }
        }
        if (limit != -1) {
            query += " LIMIT " + limit + " OFFSET " + offset;
        }        
                
        // With no filter parts the placeholder stays as a plain SQL comment. Otherwise the SQL
        // that filterAdvService builds for "StandardFilterInvoice" becomes a subquery joined on
        // its id column, keeping only the invoices it returns. Replacing after ORDER BY and LIMIT
        // works because the marker sits in the FROM clause.
        if(filterAdvPart.size() > 0){
            String filterAdvStr; 
            filterAdvStr = filterAdvService.filterReturnSql("StandardFilterInvoice", filterAdvPart);
            query = query.replace("/*FilterAdv*/", " INNER JOIN (" + filterAdvStr + ") AS fadv ON invoice.id = fadv.id ");
        }    
        
        updateInvoiceInstallmentIfNeeded();

        List<InvoiceReceivableBasicDomain> invoices =  jdbcTemplate.query(query, 
                new BeanPropertyRowMapper(InvoiceReceivableBasicDomain.class));
        

        
        return invoices;
    }

    @Override
    public List<String> getOrderByFieldKey() {
        // Returns the whitelist object itself, not a copy, so a caller that modifies it changes
        // which keys every query accepts.
        return orderByField;
    }
    
    /*Aktualizacja tych danych tylko w przypadku zmiany daty.*/
    private void updateInvoiceInstallmentIfNeeded() {
        // Reads, as an integer, how far the current date is past the refresh stamp kept in
        // global_setting.
        String sql = "SELECT current_date - installment_nearest_pay_date FROM global_setting";
        Integer interval = jdbcTemplate.queryForObject(sql, Integer.class);
        // Only a positive gap triggers the refresh. invoice_installment_update is called with -1,
        // and the stamp is then set to now(), so later calls see no gap until the date moves on.
        if(interval > 0) {
            sql = "SELECT invoice_installment_update(-1)";
            jdbcTemplate.queryForObject(sql, Integer.class); 
            String updateSql = "UPDATE global_setting SET installment_nearest_pay_date = now()";
            jdbcTemplate.update(updateSql);
        }        
    }
    
    /**
     * Lists every invoice visible under company-scoped ACL for one company after checking that the
     * company exists; limit -1 disables paging and the empty key skips ORDER BY.
     */
    public List<InvoiceReceivableBasicDomain> getByCompanyIDWithCompanyACL(Integer companyID) {
        if(verifyParameterByCompanyID(companyID) == false) throw new NotFoundException("Nie znaleziono zasobu o company.ID: " + companyID);

        List<Integer> list = new ArrayList();
        list.add(companyID);
        String obValudKey = new String("");
        return getByCompanyIDWithCompanyACL(list, obValudKey, obValudKey, -1, 0);
    }    
    
    /**
     * Same check as verifyParameter, but against the company table: true only for a non-null ID
     * found there.
     */
    private Boolean verifyParameterByCompanyID(Integer companyID) {
        
        Boolean bool = false;
        
        if(companyID != null)
        {
            String queryInvoiceID= "select id as intval from company";
            List<IntDomain> companyIDList = new ArrayList();
            companyIDList = dataBaseUtils.getIntDomain(queryInvoiceID);
            if(!companyIDList.isEmpty())
            {
                for(int i = 0; i < companyIDList.size();i++) {
                    if(companyID.equals(companyIDList.get(i).getIntVal()))
                        {
                          bool = true;
                          return bool;
                        }
                }
            } else return bool;
        } else return false;                
        return bool;
    }    
    
    /**
     * Like getByID, but matches company.id (reached through action, client and department) against
     * the given IDs, with ACL scope "company".
     */
    public List<InvoiceReceivableBasicDomain> getByCompanyIDWithCompanyACL(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        String selectID = "";
        for (int i = 0; i < recordID.size(); i++) {
            if (i > 0) {
                selectID += ",";
            }
            selectID += String.valueOf(recordID.get(i));
        }
        ACLDomain.SetLoadDefault("company");
        String ACLsql = ACLDomain.FilterRecord();    
        String query = queryTemplate + " " + ACLsql + " AND company.id IN (" + selectID + ")";
        if (orderByFieldKey != null && orderByFieldKey.isEmpty() != true) {
            String obValue = orderByFieldKey;
            boolean isObValueCorrect = orderByField.contains(obValue);
            if (isObValueCorrect != true) {
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            } else {
                // warunek można sortować, sprawdzam jeszcze 
                String orderByD = "";
                if (orderByDirect.equalsIgnoreCase("DESC")) {
                    orderByD = "DESC";
                } else {
                    orderByD = "ASC";
                }
                query += " ORDER BY " + obValue + " " + orderByD + " ";
            }
        }
        if (limit != -1) {
            query += " LIMIT " + limit + " OFFSET " + offset;
        }        
        
        updateInvoiceInstallmentIfNeeded();
        
        List<InvoiceReceivableBasicDomain> invoices =  jdbcTemplate.query(query, 
                new BeanPropertyRowMapper(InvoiceReceivableBasicDomain.class));
        
        return invoices;            
    }

    /**
     * Same as getByFilterAdv, except that the ACL scope is "company" instead of "action".
     */
    public List<InvoiceReceivableBasicDomain> getByFilterAdvWithCompanyACL(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        ACLDomain.SetLoadDefault("company");
        String ACLsql = ACLDomain.FilterRecord();          
        String query = queryTemplate + " "+ ACLsql;
        
        if (orderByFieldKey != null && orderByFieldKey.isEmpty() != true) {
            String obValue = orderByFieldKey;
            boolean isObValueCorrect = orderByField.contains(obValue);
            if (isObValueCorrect != true) {
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
            } else {
                // warunek można sortować, sprawdzam jeszcze 
                String orderByD = "";
                if (orderByDirect.equalsIgnoreCase("DESC")) {
                    orderByD = "DESC";
                } else {
                    orderByD = "ASC";
                }
                query += " ORDER BY " + obValue + " " + orderByD + " ";
            }
        }
        if (limit != -1) {
            query += " LIMIT " + limit + " OFFSET " + offset;
        }        
                
        if(filterAdvPart.size() > 0){
            String filterAdvStr; 
            filterAdvStr = filterAdvService.filterReturnSql("StandardFilterInvoice", filterAdvPart);
            query = query.replace("/*FilterAdv*/", " INNER JOIN (" + filterAdvStr + ") AS fadv ON invoice.id = fadv.id ");
        }                
        
        updateInvoiceInstallmentIfNeeded();
        
        List<InvoiceReceivableBasicDomain> invoices =  jdbcTemplate.query(query, 
                new BeanPropertyRowMapper(InvoiceReceivableBasicDomain.class));
        
        return invoices;
    }    
    
}
