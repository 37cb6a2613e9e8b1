package com.zenreno.granum.object.location.databse;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.DomainBase.RecordState;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.object.dict.ActionGroupDictDomain;
import com.zenreno.granum.object.dict.CompanyDictDomain;
import com.zenreno.granum.object.dict.ProductStoreDictDomain;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class LocationDocDetailDB implements IObjectDataBase<LocationDocDetailDomain> {

    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private DataBaseUtils dataBaseUtils;

    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<LocationDocDetailDomain> locationDocDetailList) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        for (int i = 0; i < locationDocDetailList.size(); i++) {
            // On insert, missing dateIn becomes the current time. Missing note and documentBaseNr
            // become empty strings, so none of them reaches the insert as null.
            if (locationDocDetailList.get(i).getRecordState() == RecordState.rsInsert) {
                if (locationDocDetailList.get(i).getDateIn() == null) {
                    locationDocDetailList.get(i).setDateIn(new Date());
                }

                if (locationDocDetailList.get(i).getNote() == null) {
                    locationDocDetailList.get(i).setNote("");
                }
                if (locationDocDetailList.get(i).getDocumentBaseNr() == null) {
                    locationDocDetailList.get(i).setDocumentBaseNr("");
                }
            } else if (locationDocDetailList.get(i).getRecordState() == RecordState.rsUpdate) {
                // Missing fields on update keep the values stored in the document
                if (locationDocDetailList.get(i).getNote() == null) {
                    // queryForObject throws if no location_document row has this id. That
                    // exception is not caught here, so it leaves verifyIntegrity rather than
                    // becoming an integrity error.
                    locationDocDetailList.get(i).setNote(jdbcTemplate.queryForObject("SELECT note from location_document where id=?", String.class, locationDocDetailList.get(i).getLocationDocID()));
                }
                if (locationDocDetailList.get(i).getDocumentBaseNr() == null) {
                    locationDocDetailList.get(i).setDocumentBaseNr(jdbcTemplate.queryForObject("SELECT document_base_nr from location_document where id=?", String.class, locationDocDetailList.get(i).getLocationDocID()));
                }

                // On update, a missing dateIn is also reset to the current time, not read back
                // from the stored document.
                if (locationDocDetailList.get(i).getDateIn() == null) {
                    locationDocDetailList.get(i).setDateIn(new Date());
                }

            }
        }
        // Company must be resolved first. verifyActionGroup filters and checks by companyID, which
        // this step may fill in from shortName or from the default owner company.
        returnDBIntegrityList.addAll(verifyCompany(locationDocDetailList));
        returnDBIntegrityList.addAll(verifyProductStore(locationDocDetailList));
        returnDBIntegrityList.addAll(verifyActionGroup(locationDocDetailList));
        returnDBIntegrityList.addAll(verifyLocationDocType(locationDocDetailList));
        returnDBIntegrityList.addAll(verifyProgress(locationDocDetailList));
        returnDBIntegrityList.addAll(verifyPositions(locationDocDetailList));
        return returnDBIntegrityList;
    }

    private List<ReturnDBIntegrityDomain> verifyProductStore(List<LocationDocDetailDomain> locationDocDetailList) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        for (int i = 0; i < locationDocDetailList.size(); i++) {
            if (locationDocDetailList.get(i).getRecordState() == RecordState.rsInsert) {
                if (locationDocDetailList.get(i).getStore() != null) {
                    if (locationDocDetailList.get(i).getStore().getProductStoreID() == null) {
                        if (locationDocDetailList.get(i).getStore().getName() != null) {
                            // With ilike and no wildcards, this is a case-insensitive exact name
                            // match. queryForObject throws when no row matches and also when more
                            // than one does, so an ambiguous name is reported as a missing store
                            // too.
                            String queryProductStore = "SELECT id from product_store where name ilike ?";
                            try {
                                locationDocDetailList.get(i).getStore().setProductStoreID(jdbcTemplate.queryForObject(queryProductStore, Integer.class, locationDocDetailList.get(i).getStore().getName()));
                            } catch (DataAccessException dae) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(), "store.name", "Nie istnieje magazyn o nazwie" + " name=" + locationDocDetailList.get(i).getStore().getName(), ""));
                            }
                        } else {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(), "store", "Wymagane jest jedno z pól: productStoreID, name", ""));
                        }
                    } else if (locationDocDetailList.get(i).getStore().getProductStoreID() < 0) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(), "store.productStoreID", "Niepoprawny identyfikator productStoreID=" + locationDocDetailList.get(i).getStore().getProductStoreID(), "Dozwolone wartości większe od zera"));
                    }

                } else {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(), "store", "Pole wymagane", ""));
                }
            } else if (locationDocDetailList.get(i).getRecordState() == RecordState.rsUpdate) {
                if (locationDocDetailList.get(i).getStore() != null) {
                    // On update, a given name always overrides any productStoreID sent with it. A
                    // store with an ID but no name keeps that ID unchecked.
                    if (locationDocDetailList.get(i).getStore().getName() != null) {
                        String queryProductStore = "SELECT id from product_store where name ilike ?";
                        try {
                            locationDocDetailList.get(i).getStore().setProductStoreID(jdbcTemplate.queryForObject(queryProductStore, Integer.class, locationDocDetailList.get(i).getStore().getName()));
                        } catch (DataAccessException dae) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(), "store.name", "Nie istnieje magazyn o nazwie" + " name=" + locationDocDetailList.get(i).getStore().getName(), ""));
                        }
                    }
                } else {
                    // No store given: keep the one stored in the document
                    ProductStoreDictDomain store = new ProductStoreDictDomain();
                    // The document's stored product_store_id is copied into a fresh store object.
                    // Only its ID is set.
                    store.setProductStoreID(jdbcTemplate.queryForObject("SELECT product_store_id from location_document where id=?", Integer.class, locationDocDetailList.get(i).getLocationDocID()));
                    locationDocDetailList.get(i).setStore(store);
                }
            }
        }
        return returnDBIntegrityList;
    }

    /**
     * Resolves or defaults the action group and checks that it belongs to the record's company. On
     * update, a null action group is left alone.
     */
    private List<ReturnDBIntegrityDomain> verifyActionGroup(List<LocationDocDetailDomain> locationDocDetailList) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        for (int i = 0; i < locationDocDetailList.size(); i++) {
            if (locationDocDetailList.get(i).getRecordState() == RecordState.rsInsert) {
                if (locationDocDetailList.get(i).getActionGroup() != null) {
                    if (locationDocDetailList.get(i).getActionGroup().getActionGroupID() == null) {
                        // The filter starts with "true" so that each optional condition can be
                        // added with "and". With neither name nor company, every action group
                        // matches and the first row returned is taken.
                        String queryActionGroup = "SELECT id as intval from action_group where true ";
                        List<Object> queryParams = new ArrayList<>();
                        if (locationDocDetailList.get(i).getActionGroup().getName() != null) {
                            queryActionGroup += " and name ilike ?";
                            queryParams.add(locationDocDetailList.get(i).getActionGroup().getName());
                        }

                        if (locationDocDetailList.get(i).getCompany() != null && locationDocDetailList.get(i).getCompany().getCompanyID() != null) {
                            queryActionGroup += " and company_id=?";
                            queryParams.add(locationDocDetailList.get(i).getCompany().getCompanyID());
                        }
                        List<Integer> actionGroupIDList = jdbcTemplate.queryForList(queryActionGroup, Integer.class, queryParams.toArray());

                        // If no group matches, the ID stays null and no error is added. The
                        // company check below is then skipped for this record.
                        if (!actionGroupIDList.isEmpty()) {
                            locationDocDetailList.get(i).getActionGroup().setActionGroupID(actionGroupIDList.get(0));
                        }

                    } else if (locationDocDetailList.get(i).getActionGroup().getActionGroupID() < 0) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(), "actionGroup.actionGroupID", "Niepoprawny identyfikator actionGroupID=" + locationDocDetailList.get(i).getActionGroup().getActionGroupID(), "Dozwolone wartości większe od zera"));
                    }
                    // The action group must belong to the record's company
                    if (locationDocDetailList.get(i).getActionGroup().getActionGroupID() != null && locationDocDetailList.get(i).getActionGroup().getActionGroupID() > 0 && locationDocDetailList.get(i).getCompany().getCompanyID() != null) {
                        String queryActionGroup = "SELECT id from action_group where id=? AND company_id=?";
                        try {
                            // Only existence matters here; the returned id is discarded. A missing
                            // row surfaces as a DataAccessException and is turned into an error.
                            jdbcTemplate.queryForObject(queryActionGroup, Integer.class, locationDocDetailList.get(i).getActionGroup().getActionGroupID(), locationDocDetailList.get(i).getCompany().getCompanyID());
                        } catch (DataAccessException dae) {
                            String errorMessage = "Nie istnieje sprawa o";
                            if (locationDocDetailList.get(i).getActionGroup().getActionGroupID() != null) {
                                errorMessage += " actionGroupID=" + locationDocDetailList.get(i).getActionGroup().getActionGroupID();
                            }
                            if (locationDocDetailList.get(i).getActionGroup().getName() != null) {
                                errorMessage += " name=" + locationDocDetailList.get(i).getActionGroup().getName();
                            }
                            errorMessage += " dla kontrahneta o companyID=" + locationDocDetailList.get(i).getCompany().getCompanyID();
                            if (locationDocDetailList.get(i).getCompany().getShortName() != null) {
                                errorMessage += " shortName=" + locationDocDetailList.get(i).getCompany().getShortName();
                            }
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(), "actionGroup.actionGroupID", errorMessage, ""));
                        }
                    }
                } else {
                    // No action group given: take one with status 5 for the company
                    ActionGroupDictDomain actionGroup = new ActionGroupDictDomain();
                    // The default takes the first group with status 5, limited to the company when
                    // one is known. If none exists, the record still gets an action group object
                    // whose ID is null.
                    String queryActionGroup = "SELECT id as intval from action_group where status=5 ";
                    if (locationDocDetailList.get(i).getCompany() != null && locationDocDetailList.get(i).getCompany().getCompanyID() != null) {
                        queryActionGroup += " and company_id=" + locationDocDetailList.get(i).getCompany().getCompanyID();
                    }
                    List<IntDomain> actionGroupIDList = dataBaseUtils.getIntDomain(queryActionGroup);
                    if (!actionGroupIDList.isEmpty()) {
                        actionGroup.setActionGroupID(actionGroupIDList.get(0).getIntVal());
                    }
                    locationDocDetailList.get(i).setActionGroup(actionGroup);
                }
            } else if (locationDocDetailList.get(i).getRecordState() == RecordState.rsUpdate && locationDocDetailList.get(i).getActionGroup() != null) {
                // Same lookup as on insert, but only when the caller sent an action group without
                // an ID.
                if (locationDocDetailList.get(i).getActionGroup().getActionGroupID() == null) {
                    String queryActionGroup = "SELECT id as intval from action_group where true ";
                    List<Object> queryParams = new ArrayList<>();
                    if (locationDocDetailList.get(i).getActionGroup().getName() != null) {
                        queryActionGroup += " and name ilike ?";
                        queryParams.add(locationDocDetailList.get(i).getActionGroup().getName());
                    }

                    if (locationDocDetailList.get(i).getCompany() != null && locationDocDetailList.get(i).getCompany().getCompanyID() != null) {
                        queryActionGroup += " and company_id=?";
                        queryParams.add(locationDocDetailList.get(i).getCompany().getCompanyID());
                    }
                    List<Integer> actionGroupIDList = jdbcTemplate.queryForList(queryActionGroup, Integer.class, queryParams.toArray());
                    if (!actionGroupIDList.isEmpty()) {
                        locationDocDetailList.get(i).getActionGroup().setActionGroupID(actionGroupIDList.get(0));
                    }
                }
                if (locationDocDetailList.get(i).getActionGroup().getActionGroupID() != null && locationDocDetailList.get(i).getActionGroup().getActionGroupID() > 0 && locationDocDetailList.get(i).getCompany().getCompanyID() != null) {
                    String queryActionGroup = "SELECT id from action_group where id=? AND company_id=?";
                    try {
                        jdbcTemplate.queryForObject(queryActionGroup, Integer.class, locationDocDetailList.get(i).getActionGroup().getActionGroupID(), locationDocDetailList.get(i).getCompany().getCompanyID());
                    } catch (DataAccessException dae) {
                        String errorMessage = "Nie istnieje sprawa o";
                        if (locationDocDetailList.get(i).getActionGroup().getActionGroupID() != null) {
                            errorMessage += " actionGroupID=" + locationDocDetailList.get(i).getActionGroup().getActionGroupID();
                        }
                        if (locationDocDetailList.get(i).getActionGroup().getName() != null) {
                            errorMessage += " name=" + locationDocDetailList.get(i).getActionGroup().getName();
                        }
                        errorMessage += " dla kontrahneta o companyID=" + locationDocDetailList.get(i).getCompany().getCompanyID();
                        if (locationDocDetailList.get(i).getCompany().getShortName() != null) {
                            errorMessage += " shortName=" + locationDocDetailList.get(i).getCompany().getShortName();
                        }
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(), "actionGroup.actionGroupID", errorMessage, ""));
                    }
                }
            }
        }
        return returnDBIntegrityList;

    }

    /**
     * Resolves or defaults each record's company. It runs first in verifyIntegrity, so later
     * checks see the resolved companyID.
     */
    private List<ReturnDBIntegrityDomain> verifyCompany(List<LocationDocDetailDomain> locationDocDetailList) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        for (int i = 0; i < locationDocDetailList.size(); i++) {
            if (locationDocDetailList.get(i).getRecordState() == RecordState.rsInsert) {
                if (locationDocDetailList.get(i).getCompany() != null) {
                    if (locationDocDetailList.get(i).getCompany().getCompanyID() == null) {
                        // On insert, a company with neither ID nor shortName passes with no error
                        // and a null ID.
                        if (locationDocDetailList.get(i).getCompany().getShortName() != null) {
                            String queryCompany = "SELECT id from company where short_name ilike ?";
                            try {
                                locationDocDetailList.get(i).getCompany().setCompanyID(jdbcTemplate.queryForObject(queryCompany, Integer.class, locationDocDetailList.get(i).getCompany().getShortName()));
                            } catch (DataAccessException dae) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(), "company.shortName", "Nie istnieje firma o skróconej nazwie" + " shortName=" + locationDocDetailList.get(i).getCompany().getShortName(), ""));
                            }
                        }
                    } else if (locationDocDetailList.get(i).getCompany().getCompanyID() < 0) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(), "company.companyID", "Niepoprawny identyfikator companyID=" + locationDocDetailList.get(i).getCompany().getCompanyID(), "Dozwolone wartości większe od zera"));
                    }
                } else {
                    // No company given: default to the licence owner's company
                    String queryCompany = "SELECT company.id FROM company WHERE meta_setting_id=(SELECT MIN(meta_setting_id) FROM company)";
                    CompanyDictDomain company = new CompanyDictDomain();
                    try {
                        company.setCompanyID(jdbcTemplate.queryForObject(queryCompany, Integer.class));
                    } catch (DataAccessException dae) {
                        // The company object is still attached after a failed lookup, so later
                        // checks see a non-null company with a null ID.
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(), "company", "Błąd na bazie dotyczący właściciela licencji berberisa", ""));
                    }
                    locationDocDetailList.get(i).setCompany(company);
                }
            } else if (locationDocDetailList.get(i).getRecordState() == RecordState.rsUpdate) {
                if (locationDocDetailList.get(i).getCompany() != null) {
                    // Changing the company on update requires an action group in the same request,
                    // since the stored group may belong to the previous company.
                    if (locationDocDetailList.get(i).getActionGroup() == null) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(), "actionGroup", "Podczas edycji kontrahenta wymagane jest wybranie sprawy", ""));
                    }

                    // A shortName on update always replaces any companyID sent with it. A company
                    // given only by ID is not checked here.
                    if (locationDocDetailList.get(i).getCompany().getShortName() != null) {
                        String queryCompany = "SELECT id from company where short_name ilike ?";
                        try {
                            locationDocDetailList.get(i).getCompany().setCompanyID(jdbcTemplate.queryForObject(queryCompany, Integer.class, locationDocDetailList.get(i).getCompany().getShortName()));
                        } catch (DataAccessException dae) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(), "company.shortName", "Nie istnieje firma o skróconej nazwie" + " shortName=" + locationDocDetailList.get(i).getCompany().getShortName(), ""));
                        }
                    }
                }
            }
        }
        return returnDBIntegrityList;
    }


}
