/*
 * Supplies a fixed in-memory list of product type instance kinds without querying the database.
 * getInstances builds three entries, each pairing a status code with a name. Every IObjectDataBase
 * override, getOrderByFieldKey included, throws UnsupportedOperationException, so getInstances is
 * the only way to obtain data here.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.filteradv.FilterAdvPart;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class ProductTypeInstanceDictDB implements
        IObjectDataBase<ProductTypeInstanceDictDomain> {

    /**
     * This and every other interface override below throws UnsupportedOperationException with the
     * same message, whatever the operation.
     */
    @Override
    public List<ReturnDBSaveDomain> save(ProductTypeInstanceDictDomain domain) {
        throw new UnsupportedOperationException(
                "Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> save(List<ProductTypeInstanceDictDomain> domain) {
        throw new UnsupportedOperationException(
                "Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(
            List<ProductTypeInstanceDictDomain> domain) {
        throw new UnsupportedOperationException(
                "Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
        throw new UnsupportedOperationException(
                "Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
        throw new UnsupportedOperationException(
                "Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ProductTypeInstanceDictDomain> getByID(Integer recordID) {
        throw new UnsupportedOperationException(
                "Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public List<ProductTypeInstanceDictDomain> getByID(List<Integer> recordID,
            String orderByFieldKey, String orderByDirect, Integer limit,
            Integer offset) {
        throw new UnsupportedOperationException(
                "Metoda save w tej klasie nie jest wspierana");
    }

    /**
     * Builds a new list on every call, so a caller changing it does not affect later calls. The
     * entries come in order of status 0, -1 and -2, each with the name set below.
     */
    public List<ProductTypeInstanceDictDomain> getInstances() {

        List<ProductTypeInstanceDictDomain> productTypeInstancesList = new ArrayList<>();

        ProductTypeInstanceDictDomain instance1 = new ProductTypeInstanceDictDomain();
        ProductTypeInstanceDictDomain instance2 = new ProductTypeInstanceDictDomain();
        ProductTypeInstanceDictDomain instance3 = new ProductTypeInstanceDictDomain();

        instance1.setStatus(0);
        instance1.setName("towar");

        productTypeInstancesList.add(instance1);

        instance2.setStatus(-1);
        instance2.setName("egzemplarz");

        productTypeInstancesList.add(instance2);

        instance3.setStatus(-2);
        instance3.setName("partia");

        productTypeInstancesList.add(instance3);

        return productTypeInstancesList;
    }

    @Override
    public List<ProductTypeInstanceDictDomain> getByFilterAdv(
            List<FilterAdvPart> filterAdvPart, String orderByFieldKey,
            String orderByDirect, Integer limit, Integer offset) {
        throw new UnsupportedOperationException(
                "Metoda save w tej klasie nie jest wspierana");
    }

    /**
     * Unlike the database-backed dictionaries, this one has no sort keys, and asking for them
     * throws.
     */
    @Override
    public List<String> getOrderByFieldKey() {
        throw new UnsupportedOperationException(
                "Metoda save w tej klasie nie jest wspierana");
    }
}
