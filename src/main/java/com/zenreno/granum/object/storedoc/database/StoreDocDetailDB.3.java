package com.zenreno.granum.object.storedoc.database;
import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.domain.NextValIDDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.object.storedoc.OutputExitCodeStoreDoc;
import com.zenreno.granum.object.storedocreservation.database.StoreDocReservationPositionDomainLocal;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class StoreDocDetailDB implements IObjectDataBase<StoreDocDetailDomain> {
    @Autowired
    private  JdbcTemplate jdbcTemplate;
    @Autowired
    private DataBaseUtils dataBaseUtils;
    @Autowired
    private ACLDomain aclDomain;

    // known store document types, keyed by type name
    private  HashMap<String,Integer> storeDocumentType = new HashMap<>();
    // per document type, the factor applied to a position's delivery quantity
    private  HashMap<String,Integer> storeDocumentDirect = new HashMap<>();

    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<StoreDocDetailDomain> storeDocDetailList) {

        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        String query;
        for(int i = 0;  i<storeDocDetailList.size();i++)
        {
            if(storeDocDetailList.get(i).getStoreDocID() >0 && storeDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUnknown) // wykryto update docSubClass
            {
                storeDocDetailList.get(i).setRecordState(DomainBase.RecordState.rsUpdate);
                storeDocDetailList.get(i).setOldRecID(storeDocDetailList.get(i).getStoreDocID());
                if(!this.verifyParameter(storeDocDetailList.get(i).getStoreDocID()))
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getStoreDocID(),"storeDocID","Nie istnieje dokument magazynowy o takim identyfikatorze",""));
            }
            if(storeDocDetailList.get(i).getStoreDocID() < 0 && storeDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUnknown) // wykryto insert docSubClass
            {
                storeDocDetailList.get(i).setRecordState(DomainBase.RecordState.rsInsert);
                NextValIDDomain nextValID = this.dataBaseUtils.getNextValID("product_quantity_group");
                storeDocDetailList.get(i).setOldRecID(storeDocDetailList.get(i).getStoreDocID());
                storeDocDetailList.get(i).setStoreDocID(nextValID.getNextVal());
            }
            if(storeDocDetailList.get(i).getStoreDocType() != null)
            {
                storeDocDetailList.get(i).setStoreDocType(storeDocDetailList.get(i).getStoreDocType().toUpperCase());
                if(storeDocumentType.get(storeDocDetailList.get(i).getStoreDocType()) == null)
                {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getStoreDocID(),"storeDocType","Niepoprawny typ dokumentu storeDocType="+storeDocDetailList.get(i).getStoreDocType(),"Poprawne wartości to: PZ, PW, NIS, NI, RW, MM-, LM, NIE"));
                }
            }
            if(storeDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
                for (int j = 0; j < storeDocDetailList.get(i).getPosition().size(); j++) {
                    if (((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductStoreID() == null && ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductStoreID() == null) {
                        if (((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductStoreName() != null) {
                            query = "SELECT id from product_store where name ilike ?";
                            try {
                                ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).setProductStoreID(jdbcTemplate.queryForObject(query, Integer.class, ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductStoreName()));
                            }
                            catch (DataAccessException e) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "position.productStoreName", "Magazyn o nazwie=" + ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductStoreName() + " nie istnieje", ""));
                            }
                        } else {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "position.productStore", "Brak informacji na temat magazynu", ""));
                        }
                    }
                }
                if (storeDocDetailList.get(i).getStoreDocType() == null) {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getOldRecID(), "storeDocType", "Pole storeDocType jest wymagane przy dodawniu dokumentu magazynowego", ""));
                }
                else {
                    if (storeDocDetailList.get(i).getStoreDocType().equals("WZ") ||  storeDocDetailList.get(i).getStoreDocType().equals("RW") || storeDocDetailList.get(i).getStoreDocType().equals("MM-") || storeDocDetailList.get(i).getStoreDocType().equals("LM") || storeDocDetailList.get(i).getStoreDocType().equals("NIE") ) {
                        for (int j = 0; j < storeDocDetailList.get(i).getPosition().size(); j++)
                            ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).setNetPrice(null);
                    }
                    if (storeDocDetailList.get(i).getStoreDocType().equals("PZ") ||  storeDocDetailList.get(i).getStoreDocType().equals("PW") || storeDocDetailList.get(i).getStoreDocType().equals("NIS") || storeDocDetailList.get(i).getStoreDocType().equals("NI") ) {
                        for (int j = 0; j < storeDocDetailList.get(i).getPosition().size(); j++)
                            if (((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getNetPrice() == null)
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "position.netPrice", "Pole netPrice jest wymagane podczas dodawania zamowienia przychodzacego", ""));
                    }
                    if (storeDocDetailList.get(i).getStoreDocType().equals("MM+"))
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getOldRecID(), "storeDocType", "Dodawanie dokumentu MM+ jest zablokowane", "Skorzystaj z funkcjonalności MM-"));
                }
                if(storeDocDetailList.get(i).dateIn() == null)
                    storeDocDetailList.get(i).setDateIn(new Date());
                if(storeDocDetailList.get(i).getDateOperation() == null)
                    storeDocDetailList.get(i).setDateOperation(new Date());
                if(storeDocDetailList.get(i).getNote() == null)
                    storeDocDetailList.get(i).setNote("");
                if(storeDocDetailList.get(i).getDocumentBaseNr() == null)
                    storeDocDetailList.get(i).setDocumentBaseNr("");
            }
            if(storeDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate){
                query ="SELECT name from store_document_type LEFT JOIN store_document on store_document.status=store_document_type.id WHERE store_document.id="+storeDocDetailList.get(i).getStoreDocID();
                try {
                    storeDocDetailList.get(i).setStoreDocType(jdbcTemplate.queryForObject(query, String.class));
                }
                catch (DataAccessException e)
                {

                }
                if (storeDocDetailList.get(i).getPosition() != null) {
                    for (int j = 0; j < storeDocDetailList.get(i).getPosition().size(); j++) {
                        if (((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductStoreID() == null && ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductStoreID() == null) {
                            if (((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductStoreName() != null) {
                                query = "SELECT id from product_store where name ilike ?";
                                try {
                                    ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).setProductStoreID(jdbcTemplate.queryForObject(query, Integer.class, ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductStoreName()));
                                } catch (DataAccessException e) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "position.productStoreName", "Magazyn o nazwie=" + ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductStoreName() + " nie istnieje", ""));
                                }
                            } else {
                                if(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID() >0)
                                    query ="SELECT product_store_id from product_quantity where id="+((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID();
                                else
                                {
                                    query = "SELECT id from product_store where name ilike ?";
                                    try {
                                        ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).setProductStoreID(jdbcTemplate.queryForObject(query, Integer.class, ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductStoreName()));
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "position.productStoreName", "Magazyn o nazwie=" + ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductStoreName() + " nie istnieje", ""));
                                    }
                                }
                            }
                        }
                        if(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getDelivery() != null && storeDocDetailList.get(i).getStoreDocType() != null)
                        {
                            ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).setDelivery(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getDelivery().multiply(new BigDecimal(storeDocumentDirect.get(storeDocDetailList.get(i).getStoreDocType()))));

                        }
                        else if(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID() != null && ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID() >0 && ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance() != null)
                        {
                            query="SELECT delivery from product_quantity where id="+((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID();
                            try {
                                Double delivery = jdbcTemplate.queryForObject(query, Double.class);
                                ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).setDelivery(new BigDecimal((delivery)).abs());
                            }
                            catch (Exception e)
                            {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(),"storeDocPositionID","Nie istnieje pozycja o takim identyfikatorze",""));
                            }
                        }
                    }
                }
                if(storeDocDetailList.get(i).getStoreDocType() != null && (storeDocDetailList.get(i).getStoreDocType().equals("WZ") ||  storeDocDetailList.get(i).getStoreDocType().equals("RW") || storeDocDetailList.get(i).getStoreDocType().equals("MM-") || storeDocDetailList.get(i).getStoreDocType().equals("LM") || storeDocDetailList.get(i).getStoreDocType().equals("NIE"))   && storeDocDetailList.get(i).getPosition() != null ) {
                    for (int j = 0; j < storeDocDetailList.get(i).getPosition().size(); j++)
                        ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).setNetPrice(null);
                }
            }
            storeDocDetailList.get(i).setAssociatedDoc(null);
            storeDocDetailList.get(i).setStoreDocReservationID(storeDocDetailList.get(i).getStoreDocID());

            if(storeDocDetailList.get(i).getPosition() != null) {
                for (int j = 0; j < storeDocDetailList.get(i).getPosition().size(); j++) {
                    if (storeDocDetailList.get(i).getStoreDocID() >= 0 && storeDocDetailList.get(i).getRecordState() != DomainBase.RecordState.rsInsert) {

                        if (storeDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
                            if (((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID() < 0) //wykryto insert
                            {
                                if (((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductTypeID() == null) {
                                    if (((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductTypeCode() != null) {

                                        query = "SELECT product_type.id from product_type where barcode ilike ?";
                                        try {
                                            ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).setProductTypeID(jdbcTemplate.queryForObject(query, Integer.class, ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductTypeCode()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "productTypeCode", "Towar o kodzie productTypeCode=" + ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductTypeCode() + " nie istnieje", ""));
                                        }

                                    } else {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "position.productType", "Brak kodu bądź identyfikatora towaru", ""));
                                    }
                                }
                            } else if (((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID() > 0 && ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductTypeID() == null) //update
                            {
                                if (((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductTypeCode() != null) {
                                    query = "SELECT product_type.id from product_type where barcode ilike ?";
                                    try {
                                        ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).setProductTypeID(jdbcTemplate.queryForObject(query, Integer.class, ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductTypeCode()));
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "productTypeCode", "Towar o kodzie productTypeCode=" + ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductTypeCode() + " nie istnieje", ""));
                                    }

                                } else {
                                    query = "SELECT product_type_id from product_quantity where id=" + ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID();
                                    try {
                                        ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).setProductTypeID(jdbcTemplate.queryForObject(query, Integer.class));
                                    } catch (DataAccessException e) {

                                    }
                                }
                            }
                        }

                    } else {
                        if (((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductTypeID() == null) {
                            if (((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductTypeCode() != null) {
                                query = "SELECT product_type.id from product_type where barcode ilike ?";
                                try {
                                    ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).setProductTypeID(jdbcTemplate.queryForObject(query, Integer.class, ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductTypeCode()));
                                } catch (DataAccessException e) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "productTypeCode", "Towar o kodzie productTypeCode=" + ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductTypeCode() + " nie istnieje", ""));
                                }
                            } else {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "position.productType", "Brak kodu bądź identyfikatora towaru", ""));
                            }
                        }

                    }

                    ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).setStoreDocReservationPositionID(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID());
                    if (storeDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert && storeDocDetailList.get(i).getStoreDocType() != null && !storeDocDetailList.get(i).getStoreDocType().equals("MM+") && storeDocumentDirect.get(storeDocDetailList.get(i).getStoreDocType()) != null) {
                        ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).setDelivery(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getDelivery().multiply(new BigDecimal(storeDocumentDirect.get(storeDocDetailList.get(i).getStoreDocType()))));
                    }
                }
            }

        }
        returnDBIntegrityList.addAll(this.verifyCompany(storeDocDetailList));
        returnDBIntegrityList.addAll(this.verifyActionGroup(storeDocDetailList));
        returnDBIntegrityList.addAll(this.verifyAction(storeDocDetailList));
        returnDBIntegrityList.addAll(this.verifyWorkers(storeDocDetailList));
        returnDBIntegrityList.addAll(this.verifyMM(storeDocDetailList));
        returnDBIntegrityList.addAll(this.verifyInstances(storeDocDetailList));

        for(int i=0;i<storeDocDetailList.size();i++)
        {
            HashMap<Integer,Boolean> productTypes = new HashMap<>();
            if(storeDocDetailList.get(i).getPosition() != null) {
                for (int j = 0; j < storeDocDetailList.get(i).getPosition().size(); j++) {

                    if (storeDocDetailList.get(i).getStoreDocType() != null && ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductTypeID() != null && ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance() != null && storeDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert && (storeDocDetailList.get(i).getStoreDocType().equals("MM-") || storeDocDetailList.get(i).getStoreDocType().equals("MM+") || storeDocDetailList.get(i).getStoreDocType().equals("WZ") || storeDocDetailList.get(i).getStoreDocType().equals("RW") || storeDocDetailList.get(i).getStoreDocType().equals("LM") || storeDocDetailList.get(i).getStoreDocType().equals("NIE"))) {
                        if (productTypes.get(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductTypeID()) != null && productTypes.get(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductTypeID()))
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "position.producType", "Niemożliwe jest dodawanie kilku pozycji dokumentu magazynowego z takim samym produktem ze względu na niejednoznaczność powiązań w bazie danych", ""));
                        else
                            productTypes.put(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductTypeID(), true);
                    } else if (storeDocDetailList.get(i).getStoreDocType() != null && ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductTypeID() != null && ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance() != null && storeDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
                        if (productTypes.get(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductTypeID()) != null && productTypes.get(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductTypeID()))
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "position.producType", "Niemożliwe jest dodawanie kilku pozycji dokumentu magazynowego z takim samym produktem ze względu na niejednoznaczność powiązań w bazie danych", ""));
                        else
                            productTypes.put(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductTypeID(), true);
                    }
                    else if(storeDocDetailList.get(i).getStoreDocType() != null && ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductTypeID() != null && (storeDocDetailList.get(i).getStoreDocType().equals("MM-") || storeDocDetailList.get(i).getStoreDocType().equals("MM+")))
                    {
                        if (productTypes.get(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductTypeID()) != null && productTypes.get(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductTypeID()))
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "position.producType", "Niemożliwe jest dodawanie kilku pozycji dokumentu magazynowego z takim samym produktem ze względu na niejednoznaczność powiązań w bazie danych", ""));
                        else
                            productTypes.put(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductTypeID(), true);
                    }

                    // jedna pozycja dokumentu jeden magazyn

                    if (((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductStoreID() == null && ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductStoreID() == null && ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductStoreName() != null) {
                        query = "SELECT id from product_store where name ilike ?";
                        try {
                            ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).setProductStoreID(jdbcTemplate.queryForObject(query, Integer.class, ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductStoreName()));
                        } catch (DataAccessException e) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "position.productStoreName", "Magazyn o nazwie=" + ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductStoreName() + " nie istnieje", ""));
                        }
                    }

                    if (((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductStoreID() != null && ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductTypeID() != null) {
                        String queryTmp = "SELECT active from product_store_group where product_type_id=" + ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductTypeID() + " and product_store_id=" + ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductStoreID();
                        try {
                            Integer active = jdbcTemplate.queryForObject(queryTmp, Integer.class);
                            if (active.equals(0)) {
                                if (storeDocDetailList.get(i).getStoreDocType().equals("MM+")) {
                                    if (!this.aclDomain.CheckInsert_ProductStore(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductStoreID()))
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "position", OutputExitCodeStoreDoc.error5000(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductStoreID(), ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductTypeID())));
                                    else {
                                        String updateQuery = "UPDATE product_store_group set active=-1 WHERE  product_type_id=" + ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductTypeID() + " AND product_store_id=" + ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductStoreID();
                                        jdbcTemplate.update(updateQuery);
                                    }
                                }
                            }
                        } catch (DataAccessException e) {
                            if (storeDocDetailList.get(i).getStoreDocType().equals("MM+")) {
                                if (!this.aclDomain.CheckInsert_ProductStore(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductStoreID()))
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "position", OutputExitCodeStoreDoc.error5000(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductStoreID(), ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductTypeID())));
                                else {
                                    String insertQuery = "INSERT INTO product_store_group (id,product_type_id,product_store_id,active)VALUES((select nextval from nextval('product_store_group_id_key')),"+((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductTypeID()+","+((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductStoreID()+",-1)";
                                    jdbcTemplate.update(insertQuery);
                                }
                            } else
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "position.productType/productStore", "Towar productTypeID=" + ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductTypeID() + " dla magazynu productStoreID=" + ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductStoreID() + " nie został zdefiniowany jako dopuszczony", ""));
                        }
                    }
                }
            }
        }
        return returnDBIntegrityList;

    }




}
