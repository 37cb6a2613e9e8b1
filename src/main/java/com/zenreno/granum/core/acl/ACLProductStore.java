/*
 * Answers, for the current worker, whether product stores may be read, inserted, updated or
 * deleted, and builds SQL fragments that limit other queries to readable stores. Each check loads
 * the allowed store IDs for its kind of right once, through DataBaseUtils, and keeps them in a
 * field that both overloads of that check share. Because the bean is request-scoped behind a class
 * proxy, these cached lists last for one request only, so rights changed in the database take
 * effect on the next request. Every query matches rights rows by the worker ID or by the worker's
 * role, and rows that name neither apply to all workers.
 */
package com.zenreno.granum.core.acl;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.IntDomain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;

/**
 * Request scope with a TARGET_CLASS proxy lets singleton beans inject this class while each
 * request still gets its own instance and cache.
 */
@Service
@Scope(value = "request",proxyMode = ScopedProxyMode.TARGET_CLASS)
public class ACLProductStore {

    @Autowired
    private DataBaseUtils dataBaseUtils;

    @Autowired
    private CurrentWorkerService currentWorker;

    /**
     * Each list is null until the first check of its kind in this request, then holds the store
     * IDs granting that right; a null list means not yet loaded, not no rights.
     */
    private List<Integer> selectProductStoreID;
    private List<Integer> updateProductStoreID;
    private List<Integer> insertProductStoreID;
    private List<Integer> deleteProductStoreID;

    /**
     * Returns true only when every ID in the list is selectable; an empty list gives true and a
     * null list throws. The caller's list is changed: allowed IDs are removed from it, so
     * afterwards it holds only the refused IDs, and it must be modifiable.
     */
    public Boolean CheckSelect(List<Integer> listProductStoreID) {
        if (selectProductStoreID == null) {
            // The levels 1,3,5,...,15 are exactly those from 1 to 15 with bit value 1 set; level 5
            // (1+4) therefore passes here and also in the update checks. The CASE lets rows with
            // no worker and no role match anyone, and otherwise requires the joined worker to be
            // the current one.
            String query="select product_store_id as intval from product_store_rights as psr " +
                    "LEFT JOIN worker on worker.id=psr.worker_id or worker.worker_role_id=psr.worker_role_id " +
                    "WHERE ( CASE WHEN psr.worker_id IS NULL AND psr.worker_role_id IS NULL THEN 1=1 ELSE worker.id="+ currentWorker.getWorkerID() +" END ) " +
                    "and psr.rights_level In (1,3,5,7,9,11,13,15)";
            List<IntDomain> productStoreID = dataBaseUtils.getIntDomain(query);
            List<Integer> productStoreIDList = new ArrayList<>();
            for (int i=0;i<productStoreID.size();i++){
                productStoreIDList.add(productStoreID.get(i).getIntVal());
            }
            selectProductStoreID=productStoreIDList;
        }
        // removeAll drops every occurrence, so for an allowed list of [3] and an input of [3,3,7],
        // the list becomes [7] and the result is false.
        listProductStoreID.removeAll(selectProductStoreID);
        if (listProductStoreID.isEmpty()){
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Shares selectProductStoreID with the list overload, so whichever runs first loads it for
     * both; a null argument gives false unless the loaded list contains null.
     */
    public Boolean CheckSelect(Integer productStore) {
        if (selectProductStoreID == null) {
            String query="select product_store_id as intval from product_store_rights as psr " +
                    "LEFT JOIN worker on worker.id=psr.worker_id or worker.worker_role_id=psr.worker_role_id " +
                    "WHERE ( CASE WHEN psr.worker_id IS NULL AND psr.worker_role_id IS NULL THEN 1=1 ELSE worker.id="+ currentWorker.getWorkerID() +" END ) " +
                    "and psr.rights_level In (1,3,5,7,9,11,13,15)";
            List<IntDomain> productStoreID = dataBaseUtils.getIntDomain(query);
            List<Integer> productStoreIDList = new ArrayList<>();
            for (int i=0;i<productStoreID.size();i++){
                productStoreIDList.add(productStoreID.get(i).getIntVal());
            }
            selectProductStoreID=productStoreIDList;
        }
        if (selectProductStoreID.contains(productStore)){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Works like the list form of CheckSelect but against levels with bit value 2 set; for
     * example, level 6 (2+4) grants insert and update but not select.
     */
    public Boolean CheckInsert(List<Integer> listProductStoreID) {
        if (insertProductStoreID == null) {
            String query="select product_store_id as intval from product_store_rights as psr " +
                    "LEFT JOIN worker on worker.id=psr.worker_id or worker.worker_role_id=psr.worker_role_id " +
                    "WHERE ( CASE WHEN psr.worker_id IS NULL AND psr.worker_role_id IS NULL THEN 1=1 ELSE worker.id="+ currentWorker.getWorkerID() +" END ) " +
                    "and psr.rights_level In (2,3,6,7,10,11,14,15)";
            List<IntDomain> productStoreID = dataBaseUtils.getIntDomain(query);
            List<Integer> productStoreIDList = new ArrayList<>();
            for (int i=0;i<productStoreID.size();i++){
                productStoreIDList.add(productStoreID.get(i).getIntVal());
            }
            insertProductStoreID=productStoreIDList;
        }
        listProductStoreID.removeAll(insertProductStoreID);
        if (listProductStoreID.isEmpty()){
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Single-store form of CheckInsert; it loads or reuses insertProductStoreID and tests
     * membership.
     */
    public Boolean CheckInsert(Integer productStore) {
        if (insertProductStoreID == null) {
            String query="select product_store_id as intval from product_store_rights as psr " +
                    "LEFT JOIN worker on worker.id=psr.worker_id or worker.worker_role_id=psr.worker_role_id " +
                    "WHERE ( CASE WHEN psr.worker_id IS NULL AND psr.worker_role_id IS NULL THEN 1=1 ELSE worker.id="+ currentWorker.getWorkerID() +" END ) " +
                    "and psr.rights_level In (2,3,6,7,10,11,14,15)";
            List<IntDomain> productStoreID = dataBaseUtils.getIntDomain(query);
            List<Integer> productStoreIDList = new ArrayList<>();
            for (int i=0;i<productStoreID.size();i++){
                productStoreIDList.add(productStoreID.get(i).getIntVal());
            }
            insertProductStoreID=productStoreIDList;
        }
        if (insertProductStoreID.contains(productStore)){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Same contract as the other list checks, including removal of allowed IDs from the caller's
     * list, using levels with bit value 4 set.
     */
    public Boolean CheckUpdate(List<Integer> listProductStoreID) {
        if (updateProductStoreID == null) {
            String query="select product_store_id as intval from product_store_rights as psr " +
                    "LEFT JOIN worker on worker.id=psr.worker_id or worker.worker_role_id=psr.worker_role_id " +
                    "WHERE ( CASE WHEN psr.worker_id IS NULL AND psr.worker_role_id IS NULL THEN 1=1 ELSE worker.id="+ currentWorker.getWorkerID() +" END ) " +
                    "and psr.rights_level In (4,5,6,7,12,13,14,15)";
            List<IntDomain> productStoreID = dataBaseUtils.getIntDomain(query);
            List<Integer> productStoreIDList = new ArrayList<>();
            for (int i=0;i<productStoreID.size();i++){
                productStoreIDList.add(productStoreID.get(i).getIntVal());
            }
            updateProductStoreID=productStoreIDList;
        }
        listProductStoreID.removeAll(updateProductStoreID);
        if (listProductStoreID.isEmpty()){
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Single-store form of CheckUpdate sharing updateProductStoreID with the list form.
     */
    public Boolean CheckUpdate(Integer productStore) {
        if (updateProductStoreID == null) {
            String query="select product_store_id as intval from product_store_rights as psr " +
                    "LEFT JOIN worker on worker.id=psr.worker_id or worker.worker_role_id=psr.worker_role_id " +
                    "WHERE ( CASE WHEN psr.worker_id IS NULL AND psr.worker_role_id IS NULL THEN 1=1 ELSE worker.id="+ currentWorker.getWorkerID() +" END ) " +
                    "and psr.rights_level In (4,5,6,7,12,13,14,15)";
            List<IntDomain> productStoreID = dataBaseUtils.getIntDomain(query);
            List<Integer> productStoreIDList = new ArrayList<>();
            for (int i=0;i<productStoreID.size();i++){
                productStoreIDList.add(productStoreID.get(i).getIntVal());
            }
            updateProductStoreID=productStoreIDList;
        }
        if (updateProductStoreID.contains(productStore)){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Delete rights are levels 8 to 15, those with bit value 8 set; level 8 alone grants delete
     * and nothing else. The caller's list is changed in the same way as in the other list checks.
     */
    public Boolean CheckDelete(List<Integer> listProductStoreID) {
        if (deleteProductStoreID == null) {
            String query="select product_store_id as intval from product_store_rights as psr " +
                    "LEFT JOIN worker on worker.id=psr.worker_id or worker.worker_role_id=psr.worker_role_id " +
                    "WHERE ( CASE WHEN psr.worker_id IS NULL AND psr.worker_role_id IS NULL THEN 1=1 ELSE worker.id="+ currentWorker.getWorkerID() +" END ) " +
                    "and psr.rights_level In (8,9,10,11,12,13,14,15)";
            List<IntDomain> productStoreID = dataBaseUtils.getIntDomain(query);
            List<Integer> productStoreIDList = new ArrayList<>();
            for (int i=0;i<productStoreID.size();i++){
                productStoreIDList.add(productStoreID.get(i).getIntVal());
            }
            deleteProductStoreID=productStoreIDList;
        }
        listProductStoreID.removeAll(deleteProductStoreID);
        if (listProductStoreID.isEmpty()){
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Single-store form of CheckDelete sharing deleteProductStoreID with the list form.
     */
    public Boolean CheckDelete(Integer productStore) {
        if (deleteProductStoreID == null) {
            String query="select product_store_id as intval from product_store_rights as psr " +
                    "LEFT JOIN worker on worker.id=psr.worker_id or worker.worker_role_id=psr.worker_role_id " +
                    "WHERE ( CASE WHEN psr.worker_id IS NULL AND psr.worker_role_id IS NULL THEN 1=1 ELSE worker.id="+ currentWorker.getWorkerID() +" END ) " +
                    "and psr.rights_level In (8,9,10,11,12,13,14,15)";
            List<IntDomain> productStoreID = dataBaseUtils.getIntDomain(query);
            List<Integer> productStoreIDList = new ArrayList<>();
            for (int i=0;i<productStoreID.size();i++){
                productStoreIDList.add(productStoreID.get(i).getIntVal());
            }
            deleteProductStoreID=productStoreIDList;
        }
        if (deleteProductStoreID.contains(productStore)){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Builds, without caching and without touching the database, an INNER JOIN on the distinct
     * product type IDs of active store groups (active=-1) in stores the worker may read. The
     * subquery has no alias or ON clause, so the caller must append both; the worker ID is read
     * again on each call.
     */
    public String GetJoinForProductType(){
        return "INNER JOIN (SELECT DISTINCT psg.product_Type_id from product_store_group as psg " +
                "LEFT JOIN product_store_rights as psr on psr.product_store_id=psg.product_store_id " +
                "LEFT JOIN worker on worker.id=psr.worker_id or worker.worker_role_id=psr.worker_role_id " +
                "WHERE (CASE WHEN psr.worker_id IS NULL "+
                "\tAND psr.worker_role_id IS NULL THEN 1=1 "+
                "\tELSE worker.id="+currentWorker.getWorkerID()+" END )"+
                "AND psr.rights_level In (1,3,5,7,9,11,13,15) "+
                "AND psg.active=-1)";
    }


    /**
     * Same join pattern as GetJoinForProductType but yields the distinct IDs of readable stores;
     * the caller supplies the alias and join condition after it.
     */
    public String GetJoinForProductStore(){
        return  "INNER JOIN (SELECT DISTINCT ps.id from product_store as ps " +
                "LEFT JOIN product_store_rights as psr on psr.product_store_id=ps.id " +
                "LEFT JOIN worker on worker.id=psr.worker_id or worker.worker_role_id=psr.worker_role_id " +
                "WHERE (CASE WHEN psr.worker_id IS NULL "+
                "\tAND psr.worker_role_id IS NULL THEN 1=1 "+
                "\tELSE worker.id="+currentWorker.getWorkerID()+" END )"+
                "and psr.rights_level In (1,3,5,7,9,11,13,15))";
    }

    /**
     * Returns a WHERE condition rather than a join, padded with spaces so it can be placed between
     * other clauses; it refers to product_store.id, so the enclosing query must expose that table
     * under the name product_store.
     */
    public String FilterRecord(){
        return " product_store.id IN (SELECT DISTINCT ps.id from product_store as ps " +
                "LEFT JOIN product_store_rights as psr on psr.product_store_id=ps.id " +
                "LEFT JOIN worker on worker.id=psr.worker_id or worker.worker_role_id=psr.worker_role_id " +
                "WHERE (CASE WHEN psr.worker_id IS NULL "+
                "\tAND psr.worker_role_id IS NULL THEN 1=1 "+
                "\tELSE worker.id="+currentWorker.getWorkerID()+" END )"+
                "and psr.rights_level In (1,3,5,7,9,11,13,15)) ";
    }
}
