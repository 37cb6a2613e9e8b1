package com.zenreno.granum.object.company.database;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.object.attribute.domain.AttributeBasicDomain;
import com.zenreno.granum.object.company.OutputExitCodeCompany;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Integrity checks over a batch of company details. Each method walks the whole list and collects
 * every problem as a ReturnDBIntegrityDomain instead of throwing. Resolved IDs and defaults are
 * written back into the domain objects in place.
 */
@Repository
public class CompanyDetailDB implements IObjectDataBase<CompanyDetailDomain> {
    
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private CurrentWorkerService currentWorker;
    
    /**
     * On insert, every record ends up with a usable keeper or an error. A missing keeper defaults
     * to the current worker, and a keeper with neither ID nor login is rejected with 5124. On
     * update, a missing keeper or a missing login is left as is.
     */
    public List<ReturnDBIntegrityDomain> verifyKeeper(List<CompanyDetailDomain> companyDetailList) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        for (int i = 0; i < companyDetailList.size(); i++) {
            if (companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
                if (companyDetailList.get(i).getKeeper() == null) {
                    companyDetailList.get(i).setKeeper(currentWorker.getWorker());
                } else if (companyDetailList.get(i).getKeeper().getWorkerID() == null) {
                    if (companyDetailList.get(i).getKeeper().getLogin() != null) {
                        // ilike matches case-insensitively, and % or _ in the login act as
                        // wildcards. queryForObject throws a DataAccessException when no row or
                        // more than one row matches, so an unknown or ambiguous login becomes
                        // error 5123.
                        String query = "SELECT id from worker where login ilike ?";
                        try {
                            companyDetailList.get(i).getKeeper().setWorkerID(jdbcTemplate.queryForObject(query, Integer.class, companyDetailList.get(i).getKeeper().getLogin()));
                        } catch (DataAccessException e) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "keeper.login", OutputExitCodeCompany.error5123(companyDetailList.get(i).getKeeper().getLogin())));
                        }
                    } else {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "keeper", OutputExitCodeCompany.error5124()));
                    }
                }
            } else if (companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
                // se o ID for nulo vai tentar colocar o ID a partir do login (deve ser enviado sempre caracteres exatos e iguais ao login no banco). 
                if (companyDetailList.get(i).getKeeper() != null && companyDetailList.get(i).getKeeper().getWorkerID() == null) {
                    if (companyDetailList.get(i).getKeeper().getLogin() != null) {
                        // Same lookup as on insert, but here a keeper with neither ID nor login
                        // passes without error.
                        String query = "SELECT id from worker where login ilike ?";
                        try {
                            companyDetailList.get(i).getKeeper().setWorkerID(jdbcTemplate.queryForObject(query, Integer.class, companyDetailList.get(i).getKeeper().getLogin()));
                        } catch (DataAccessException e) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "keeper.login", OutputExitCodeCompany.error5123(companyDetailList.get(i).getKeeper().getLogin())));
                        }
                    } 
                }
            }
        }
        return returnDBIntegrityList;
    }

    /**
     * Records with a null discount list are skipped. Every discount must name a rule, and that
     * rule must exist.
     */
    public List<ReturnDBIntegrityDomain> verifyDiscount(List<CompanyDetailDomain> companyDetailList) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        for (int i = 0; i < companyDetailList.size(); i++) {
            if (companyDetailList.get(i).getDiscount() != null) {
                for (int j = 0; j < companyDetailList.get(i).getDiscount().size(); j++) {
                    if (companyDetailList.get(i).getDiscount().get(j).getDiscountRuleID() == null) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "discount.discountRuleID", OutputExitCodeCompany.error5013()));
                    } else {
                        String query = "SELECT id from discount_rule where id=" + companyDetailList.get(i).getDiscount().get(j).getDiscountRuleID();
                        try {
                            // Only the exception matters; the returned ID is discarded. A rule
                            // with no matching row throws, so it is reported as 5122.
                            jdbcTemplate.queryForObject(query, Integer.class);
                        } catch (DataAccessException e) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "discount.discountRuleID", OutputExitCodeCompany.error5122(companyDetailList.get(i).getDiscount().get(j).getDiscountRuleID())));
                        }
                    }
                }
            }
        }

        return returnDBIntegrityList;

    }

    /**
     * The sign of the attribute ID drives the rules. On insert, the ID must be zero or negative,
     * meaning new. On update, positive means an existing attribute and negative a new one. Errors
     * carry the attribute ID when there is one, otherwise the company ID.
     */
    public List<ReturnDBIntegrityDomain> verifyAttribute(List<CompanyDetailDomain> companyDetailList) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        for (int i = 0; i < companyDetailList.size(); i++) {
            if ((companyDetailList.get(i).getAttribute() == null) || companyDetailList.get(i).getAttribute().isEmpty()) {
                //Esse bloco coloca atributos basicos default.
                if (companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
                    // The aliases let BeanPropertyRowMapper fill attributeTypeID and value by
                    // property name. The template is read once for each inserted company that has
                    // no attributes.
                    String queryDefaults = "SELECT attribute_Type_id as attributeTypeID,value from attribute_company_template";
                    List<AttributeBasicDomainLocal> attribute = jdbcTemplate.query(queryDefaults, new BeanPropertyRowMapper<>(AttributeBasicDomainLocal.class));
                    for (int j = 0; j < attribute.size(); j++) {
                        // -1 marks each default as a new attribute, which fits the non-positive ID
                        // that inserts require.
                        attribute.get(j).setAttributeID(-1);
                        attribute.get(j).setIsDefault(true);
                    }
                    companyDetailList.get(i).setAttribute(attribute);
                }

            } else {
                for (int j = 0; j < companyDetailList.get(i).getAttribute().size(); j++) {
                    if (companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
                        // On insert, a positive ID would point at an existing attribute and gives
                        // 5014. A null ID gives 5015, and zero passes.
                        if (companyDetailList.get(i).getAttribute().get(j).getAttributeID() != null) {
                            if (companyDetailList.get(i).getAttribute().get(j).getAttributeID() > 0) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getAttribute().get(j).getAttributeID(), "attribute.attributeID", OutputExitCodeCompany.error5014()));
                            }
                        } else {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "attribute.attributeID", OutputExitCodeCompany.error5015()));
                        }
                        // The type may be given by ID or resolved from the name. With neither, the
                        // error is 5016.
                        if (companyDetailList.get(i).getAttribute().get(j).getAttributeTypeID() == null) {
                            if ((companyDetailList.get(i).getAttribute().get(j).getName() != null)) {
                                try {
                                    companyDetailList.get(i).getAttribute().get(j).setAttributeTypeID(jdbcTemplate.queryForObject("SELECT id from attribute_type where name ilike ?",
                                            Integer.class, companyDetailList.get(i).getAttribute().get(j).getName()));
                                } catch (DataAccessException e) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "attribute.name", OutputExitCodeCompany.error5093(companyDetailList.get(i).getAttribute().get(j).getName())));
                                }
                            } else if (companyDetailList.get(i).getAttribute().get(j).getAttributeID() != null) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getAttribute().get(j).getAttributeID(), "attribute.attributeTypeID/attribute.name", OutputExitCodeCompany.error5016()));
                            } else {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "attribute.attributeTypeID/attribute.name", OutputExitCodeCompany.error5016()));
                            }
                        }
                        if (companyDetailList.get(i).getAttribute().get(j).getValue() == null) {
                            if (companyDetailList.get(i).getAttribute().get(j).getAttributeID() != null) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getAttribute().get(j).getAttributeID(), "attribute.value", OutputExitCodeCompany.error5017()));
                            } else {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "attribute.value", OutputExitCodeCompany.error5017()));
                            }
                        }
                    } else if (companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
                        // An ID of exactly 0 on update gets no checks at all.
                        if (companyDetailList.get(i).getAttribute().get(j).getAttributeID() != null) {
                            // update de um atributo predefinido e que deve existir (attributeID>0)
                            if (companyDetailList.get(i).getAttribute().get(j).getAttributeID() > 0) {
                                // Se o Type for nulo vai tentar colocar o ID a partir do nome (deve ser enviado sempre caracteres exatos e iguais).
                                if (companyDetailList.get(i).getAttribute().get(j).getAttributeTypeID() == null
                                        && companyDetailList.get(i).getAttribute().get(j).getName() != null) {
                                    // For an existing attribute, type and value are optional. The
                                    // name is only used to fill a missing type.
                                    try {
                                        companyDetailList.get(i).getAttribute().get(j).setAttributeTypeID(jdbcTemplate.queryForObject("SELECT id from attribute_type where name ilike ?",
                                                Integer.class, companyDetailList.get(i).getAttribute().get(j).getName()));
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "attribute.name", OutputExitCodeCompany.error5093(companyDetailList.get(i).getAttribute().get(j).getName())));
                                    }
                                }
                                //rsUpdate de um atributo NOvo
                            } else if (companyDetailList.get(i).getAttribute().get(j).getAttributeID() < 0) {
                                // A new attribute on update must carry a type, given by ID or
                                // name, and a value, just as on insert.
                                if (companyDetailList.get(i).getAttribute().get(j).getAttributeTypeID() == null) {
                                    if (companyDetailList.get(i).getAttribute().get(j).getName() != null) {
                                        try {
                                            companyDetailList.get(i).getAttribute().get(j).setAttributeTypeID(jdbcTemplate.queryForObject("SELECT id from attribute_type where name ilike ?",
                                                    Integer.class, companyDetailList.get(i).getAttribute().get(j).getName()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "attribute.name", OutputExitCodeCompany.error5093(companyDetailList.get(i).getAttribute().get(j).getName())));
                                        }
                                    } else {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getAttribute().get(j).getAttributeID(), "attribute.attributeTypeID/attribute.name", OutputExitCodeCompany.error5016()));
                                    }
                                }

                                if (companyDetailList.get(i).getAttribute().get(j).getValue() == null) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getAttribute().get(j).getAttributeID(), "attribute.value", OutputExitCodeCompany.error5017()));
                                }
                            }

                        } else {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "attribute.attributeID", OutputExitCodeCompany.error5015()));
                        }

                    }

                }

            }

        }
        return returnDBIntegrityList;


    }

}
