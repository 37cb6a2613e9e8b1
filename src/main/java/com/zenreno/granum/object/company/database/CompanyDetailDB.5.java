package com.zenreno.granum.object.company.database;

import com.zenreno.granum.core.CurrentMetaSettingService;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.object.company.OutputExitCodeCompany;
import com.zenreno.granum.object.dict.WorkerDictDomain;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Repository that checks company detail records before they are written and fills in missing
 * values in the records it is given.
 */
@Repository
public class CompanyDetailDB implements IObjectDataBase<CompanyDetailDomain> {
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private CurrentMetaSettingService currentMetaSetting;

    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<CompanyDetailDomain> companyDetailList) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        // podział według stanu rekordu: dodanie -> rsInsert lub aktualizacja -> rsUpdate
        for (int i = 0; i < companyDetailList.size(); i++) {
            if (companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
                if (companyDetailList.get(i).getIsCompany() == null) {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "isCompany", OutputExitCodeCompany.error5000()));            // sprawdzamy czy nie jest nullem
                } else if (companyDetailList.get(i).getIsCompany().equals(-1)) { // PRAWDA gdy jest firma, 0 gdy osoba
                    if (companyDetailList.get(i).getName() == null) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "name", OutputExitCodeCompany.error5001()));
                    }
                } else if (companyDetailList.get(i).getIsCompany().equals(0)) {
                    if (companyDetailList.get(i).getFirstName() == null) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "firstName", OutputExitCodeCompany.error5002()));
                    }
                    if (companyDetailList.get(i).getLastName() == null) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "lastName", OutputExitCodeCompany.error5003()));
                    }
                }
                if (companyDetailList.get(i).getShortName() != null) {
                    try {
                        // ilike makes the short name check case-insensitive, so "ABC" clashes with
                        // an existing "abc". When no row matches, queryForObject throws and the
                        // catch below lets the record pass.
                        if (jdbcTemplate.queryForObject("SELECT id from company where short_name ilike ?", Integer.class, companyDetailList.get(i).getShortName()) != null) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "shortName", OutputExitCodeCompany.error5118(companyDetailList.get(i).getShortName())));
                        }
                    } catch (DataAccessException e) {
                    }
                } else {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "shortName", OutputExitCodeCompany.error5119()));
                }
                if (companyDetailList.get(i).getNip() != null) {
                    // The uniqueness setting is read again for every inserted record that has a
                    // NIP; a null NIP is never checked.
                    String queryNipUnique = "SELECT nip_unique from meta_setting where id=" + currentMetaSetting.getMetaSettingID();
                    Integer nipUnique = jdbcTemplate.queryForObject(queryNipUnique, Integer.class);
                    if (nipUnique.equals(-1)) {                 // jak nip ma być unikalny
                        String queryNip = "SELECT id from company where nip ilike ?";         // TO SPRAWDZAM CZY
                        try {
                            // If this query finds no row it throws, and the catch skips adding the
                            // error; reaching the next line means the NIP is taken.
                            jdbcTemplate.queryForObject(queryNip, Integer.class, companyDetailList.get(i).getNip());                        // jest taki w bazie
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "nip", OutputExitCodeCompany.error5120(companyDetailList.get(i).getNip())));
                        } catch (DataAccessException e) {

                        }
                    }
                } else if (companyDetailList.get(i).getNip() == null) {
                    // Inserted records carry empty strings instead of null in NIP, REGON and the
                    // contact fields.
                    companyDetailList.get(i).setNip("");
                }
                if (companyDetailList.get(i).getRegon() == null) {
                    companyDetailList.get(i).setRegon("");
                }
                if (companyDetailList.get(i).getPhone() == null) {
                    companyDetailList.get(i).setPhone("");
                }
                if (companyDetailList.get(i).getMobilePhone() == null) {
                    companyDetailList.get(i).setMobilePhone("");
                }
                if (companyDetailList.get(i).getEmail() == null) {
                    companyDetailList.get(i).setEmail("");
                }
                if (companyDetailList.get(i).getFax() == null) {
                    companyDetailList.get(i).setFax("");
                }
                if (companyDetailList.get(i).getSkype() == null) {
                    companyDetailList.get(i).setSkype("");
                }
                if (companyDetailList.get(i).getHttp() == null) {
                    companyDetailList.get(i).setHttp("");
                }
            } else if (companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
                if (companyDetailList.get(i).getShortName() != null) {
                    try {
                        // On update a short name already in use is an error only when it belongs
                        // to a different company id; a match on the company's own id passes.
                        if (!jdbcTemplate.queryForObject("SELECT id from company where short_name ilike ?", Integer.class, companyDetailList.get(i).getShortName()).equals(companyDetailList.get(i).getCompanyID())) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "shortName", OutputExitCodeCompany.error5118(companyDetailList.get(i).getShortName())));
                        }
                    } catch (DataAccessException e) {
                    }
                }
                if (companyDetailList.get(i).getIsCompany() == null) {
                    // When the update omits the company flag, the stored value is loaded so the
                    // record still carries one.
                    companyDetailList.get(i).setIsCompany(jdbcTemplate.queryForObject("SELECT company from company where id=" + companyDetailList.get(i).getCompanyID(), Integer.class));
                }
                // Any keeper sent with an update is dropped and replaced by one holding only the
                // worker id stored for that company.
                if (companyDetailList.get(i).getKeeper() != null) {
                    companyDetailList.get(i).setKeeper(null);
                }
                WorkerDictDomain keeper = new WorkerDictDomain();
                keeper.setWorkerID(jdbcTemplate.queryForObject("SELECT worker_id from company where id=" + companyDetailList.get(i).getCompanyID(), Integer.class));
                companyDetailList.get(i).setKeeper(keeper);
            }
        }

        // The detailed checks run over the whole list, after the blanks, company flag and keeper
        // above have been filled in.
        returnDBIntegrityList.addAll(verifyBaseAddress(companyDetailList));
        returnDBIntegrityList.addAll(verifyPostAddress(companyDetailList));
        returnDBIntegrityList.addAll(verifyFunction(companyDetailList));
        returnDBIntegrityList.addAll(verifySource(companyDetailList));
        returnDBIntegrityList.addAll(verifyCredibility(companyDetailList));
        returnDBIntegrityList.addAll(verifyGroup(companyDetailList));
        returnDBIntegrityList.addAll(verifySegment(companyDetailList));
        returnDBIntegrityList.addAll(verifyKeeper(companyDetailList));
        returnDBIntegrityList.addAll(verifyDiscount(companyDetailList));
        returnDBIntegrityList.addAll(verifyAttribute(companyDetailList));
        returnDBIntegrityList.addAll(verifySettings(companyDetailList));
        returnDBIntegrityList.addAll(verifyDepartment(companyDetailList));
        returnDBIntegrityList.addAll(verifyEmployee(companyDetailList));
        return returnDBIntegrityList;
    }
}
