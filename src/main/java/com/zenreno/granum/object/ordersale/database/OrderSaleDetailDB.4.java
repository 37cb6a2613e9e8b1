package com.zenreno.granum.object.ordersale.database;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.object.action.domain.ActionDetailDomain;
import com.zenreno.granum.object.dict.ActionGroupDictDomain;
import com.zenreno.granum.object.dict.CompanyDictDomain;
import com.zenreno.granum.object.dict.CurrencyDictDomain;
import com.zenreno.granum.object.dict.ProgressDictDomain;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class OrderSaleDetailDB implements IObjectDataBase<OrderSaleDetailDomain> {
    @Autowired
    private DataBaseUtils dataBaseUtils;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Always returns an empty list; its purpose is to fill in default progress and the action's
     * progress for new rows.
     */
    private List<ReturnDBIntegrityDomain> verifyProgress(List<OrderSaleDetailDomain> orderSaleDetailList) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();

        for (int i = 0; i < orderSaleDetailList.size(); i++) {
            // Only inserts with a known company get a default progress; rows without a company ID
            // are left untouched here.
            if ((orderSaleDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert)
                    && (orderSaleDetailList.get(i).getCompany() != null)
                    && (orderSaleDetailList.get(i).getCompany().getCompanyID() != null)) {
                // A progress already set by the caller is kept; the database default is looked up
                // only when none was given.
                if (orderSaleDetailList.get(i).getProgress() == null) {
                    String query = "SELECT restriction_invoice from company " +
                            "where company.id=" + orderSaleDetailList.get(i).getCompany().getCompanyID();
                    Integer resInv = jdbcTemplate.queryForObject(query, Integer.class);
                    // resInv is unboxed for the comparison, so a NULL restriction_invoice column
                    // throws NullPointerException; queryForObject also throws if the company row
                    // does not exist.
                    if (resInv == 2) {
                        query = "SELECT * from get_action_progress(9,3)";
                    } else {
                        query = "SELECT * from get_action_progress(9,5)";
                    }
                    ProgressDictDomain progress = new ProgressDictDomain();
                    progress.setProgressID(jdbcTemplate.queryForObject(query, Integer.class));
                    orderSaleDetailList.get(i).setProgress(progress);
                }
                if (orderSaleDetailList.get(i).getAction() == null) {
                    ActionDetailDomain action = new ActionDetailDomain();
                    orderSaleDetailList.get(i).setAction(action);
                }
                // Runs even when progress was supplied, so the action always carries the same
                // progress object as the detail after an insert.
                orderSaleDetailList.get(i).getAction().setProgress(orderSaleDetailList.get(i).getProgress());
            }
        }
        return returnDBIntegrityList;
    }

    private List<ReturnDBIntegrityDomain> verifyAssociatedDocs(List<OrderSaleDetailDomain> orderSaleDetailList) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();

        for (int i = 0; i < orderSaleDetailList.size(); i++) {
            if (orderSaleDetailList.get(i).getAssociatedDoc() != null) {
                for (int j = 0; j < orderSaleDetailList.get(i).getAssociatedDoc().size(); j++) {
                    // Every element of getAssociatedDoc() is cast to AssociatedDocDomainLocal, so
                    // a list holding any other element type throws ClassCastException here instead
                    // of producing an integrity entry.
                    if (((AssociatedDocDomainLocal) orderSaleDetailList.get(i).getAssociatedDoc().get(j)).getActionTypeStatus() == null) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getOrderSaleID(),
                                "actionTypeStatus", "Pusty status dokumentu", "Podaj status dokumentu"));
                    }
                    if (((AssociatedDocDomainLocal) orderSaleDetailList.get(i).getAssociatedDoc().get(j)).getActionID() == null) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getOrderSaleID(),
                                "actionID", "Pusty identyfikator powiązanego zdarzenia", "Podaj identyfikator zdarzenia"));
                    }
                }
            }

        }
        return returnDBIntegrityList;
    }

    private List<ReturnDBIntegrityDomain> verifyCompany(List<OrderSaleDetailDomain> orderSaleDetailList) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();

        for (int i = 0; i < orderSaleDetailList.size(); i++) {
            if (orderSaleDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
                if (orderSaleDetailList.get(i).getCompany() != null) {
                    if ((orderSaleDetailList.get(i).getCompany().getCompanyID() != null)
                            && (orderSaleDetailList.get(i).getCompany().getCompanyID() != 0)) {
                        if (orderSaleDetailList.get(i).getCompany().getCompanyID() < 0) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getOrderSaleID(),
                                    "company", "Niedozwolona wartość dla companyID",
                                    "Poprawne companyID powinno być większe bądź rowne zero"));
                        }
                    } else {
                        if (orderSaleDetailList.get(i).getCompany().getShortName() != null
                                && !orderSaleDetailList.get(i).getCompany().getShortName().equals("")) {
                            String query = "SELECT company.id FROM company WHERE company.short_name like ?";
                            // The sentinel survives a failed lookup and is then written into the
                            // company, so the detail carries a negative ID next to the integrity
                            // entry reporting the missing short name.
                            Integer companyID = -99999;
                            try {
                                // queryForObject expects exactly one row, so a short name matching
                                // no company or several companies (LIKE patterns can match many)
                                // both end up in the catch branch.
                                companyID = jdbcTemplate.queryForObject(query, Integer.class,
                                        orderSaleDetailList.get(i).getCompany().getShortName());
                            }
                            catch (DataAccessException e) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getOrderSaleID(),
                                        "company.shortName", "Nie istnieje firm o skrócen nazwie -"
                                        +orderSaleDetailList.get(i).getCompany().getShortName(),""));
                            }
                            orderSaleDetailList.get(i).getCompany().setCompanyID(companyID);
                        } else {
                            // Fallback when neither a positive ID nor a short name is given: the
                            // company with the lowest meta_setting_id is taken. A lookup failure
                            // is only printed and leaves companyID null.
                            String query = "SELECT company.id FROM company WHERE meta_setting_id=" +
                                    "(SELECT MIN(meta_setting_id) FROM company)";
                            Integer companyID = null;
                            try {
                                companyID = jdbcTemplate.queryForObject(query, Integer.class);

                            } catch (DataAccessException e) {
                                e.printStackTrace();
                            }
                            orderSaleDetailList.get(i).getCompany().setCompanyID(companyID);
                        }
                    }


                } else {
                    // With no company object at all on insert, a company tied to the first
                    // meta_setting row is attached; unlike the branches above, a failed lookup
                    // here propagates as an exception.
                    String query = "select id from company where company.meta_setting_id=" +
                            "(SELECT id from meta_setting order by id limit 1)";

                    CompanyDictDomain company = new CompanyDictDomain();
                    company.setCompanyID(jdbcTemplate.queryForObject(query, Integer.class));
                    orderSaleDetailList.get(i).setCompany(company);
                }
            }

            else if (orderSaleDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
                // On update a company change is accepted only together with an action group; when
                // this entry is added no company resolution is done.
                if (orderSaleDetailList.get(i).getCompany() != null
                        && orderSaleDetailList.get(i).getActionGroup() == null) {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getOrderSaleID(),
                            "company/actionGroup", "Podczas edycji kontrahenta wymagane jest wybranie sprawy", ""));
                } else if (orderSaleDetailList.get(i).getCompany() != null
                        && (orderSaleDetailList.get(i).getCompany().getCompanyID() == null
                        || orderSaleDetailList.get(i).getCompany().getCompanyID() == 0)) {
                    if (orderSaleDetailList.get(i).getCompany().getShortName() != null
                            && !orderSaleDetailList.get(i).getCompany().getShortName().equals("")) {
                        String query = "SELECT company.id FROM company WHERE company.short_name like ?";
                        // Same sentinel behaviour as on insert: a failed short-name lookup leaves
                        // -99999 in the company.
                        Integer companyID = -99999;
                        try {
                            companyID = jdbcTemplate.queryForObject(query, Integer.class,
                                    orderSaleDetailList.get(i).getCompany().getShortName());
                        }
                        catch (DataAccessException e) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getOrderSaleID(),
                                    "company.shortName", "Nie istnieje firma o skrócenj nazwie -"
                                    +orderSaleDetailList.get(i).getCompany().getShortName(), ""));
                        }
                        orderSaleDetailList.get(i).getCompany().setCompanyID(companyID);
                    } else {
                        String query = "SELECT company.id FROM company WHERE meta_setting_id=" +
                                "(SELECT MIN(meta_setting_id) FROM company)";
                        Integer companyID = null;
                        try {
                            companyID = jdbcTemplate.queryForObject(query, Integer.class);

                        } catch (DataAccessException e) {
                            e.printStackTrace();
                        }
                        orderSaleDetailList.get(i).getCompany().setCompanyID(companyID);                    }
                }
            }
        }
        return returnDBIntegrityList;
    }

    private List<ReturnDBIntegrityDomain> verifyActionGroup(List<OrderSaleDetailDomain> orderSaleDetailList) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();

        for (int i = 0; i < orderSaleDetailList.size(); i++) {
            // Assumes every detail has an action group, and that a positive ID also has an action
            // present; a null in either throws NullPointerException.
            if (orderSaleDetailList.get(i).getActionGroup().getActionGroupID() > 0) {
                ActionGroupDictDomain actionGroup = new ActionGroupDictDomain();
                actionGroup.setActionGroupID(orderSaleDetailList.get(i).getActionGroup().getActionGroupID());
                orderSaleDetailList.get(i).getAction().setActionGroup(actionGroup);
            } else if (orderSaleDetailList.get(i).getActionGroup().getActionGroupID() == 0) {

                // The query starts with "where true" so each optional filter can be appended with
                // " and ..." regardless of which ones apply.
                String queryActionGroupList = "Select id as intval from action_group where true ";
                List<Object> queryParams = new ArrayList<>();

                if (orderSaleDetailList.get(i).getActionGroup().getName() != null) {
                    queryActionGroupList = queryActionGroupList + " and name ilike ? ";
                    queryParams.add(orderSaleDetailList.get(i).getActionGroup().getName().trim());
                }

                // getCompany() must be non-null here, which holds for inserts after verifyCompany
                // but is not checked for other record states.
                if (orderSaleDetailList.get(i).getCompany().getCompanyID() > 0) {
                    queryActionGroupList = queryActionGroupList + " and company_id = ? ";
                    queryParams.add(orderSaleDetailList.get(i).getCompany().getCompanyID());
                }

                List<Integer> idActionGroupList = new ArrayList<>();
                idActionGroupList = jdbcTemplate.queryForList(queryActionGroupList, Integer.class, queryParams.toArray());
                ActionGroupDictDomain actionGroup = new ActionGroupDictDomain();
                // With several matches the first returned ID is used; with none, no action group
                // is set and no integrity entry is added. A new action replaces any existing one
                // on the detail.
                if (!idActionGroupList.isEmpty()) {
                    actionGroup.setActionGroupID(idActionGroupList.get(0));
                    ActionDetailDomain action = new ActionDetailDomain();
                    orderSaleDetailList.get(i).setAction(action);
                    orderSaleDetailList.get(i).getAction().setActionGroup(actionGroup);
                }


            } else {
                // Negative action group IDs are rejected; zero means look it up by name and
                // company.
                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getOrderSaleID(),
                        "actionGroupID", "Nie poprawny identyfikator actionGroupID", "Dozwolone wartości >= 0"));
            }
        }
        return returnDBIntegrityList;
    }

    private List<ReturnDBIntegrityDomain> verifyCurrency(List<OrderSaleDetailDomain> orderSaleDetailList) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();

        for (int i = 0; i < orderSaleDetailList.size(); i++) {
            if (orderSaleDetailList.get(i).getCurrency() != null
                    && orderSaleDetailList.get(i).getCurrency().getCurrencyID() == null) {
                if (orderSaleDetailList.get(i).getCurrency().getName() != null) {
                    String sqlTemp = "SELECT currency.id FROM currency " +
                            "WHERE currency.name ilike ?";

                        try {
                            // The currency name is matched case-insensitively; zero or multiple
                            // matches throw and are reported as an invalid name.
                            orderSaleDetailList.get(i).getCurrency().setCurrencyID(jdbcTemplate.queryForObject(sqlTemp, Integer.class,
                                    orderSaleDetailList.get(i).getCurrency().getName()));
                        }
                        catch (DataAccessException e) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getOrderSaleID(),
                                    "currencyName", "Niepoprawna nazwa waluty", ""));
                        }

                } else {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getOrderSaleID(),
                            "currencyID,currencyName", "Pola obiektu currency są wymagane warunkowo", ""));
                }

            }

            //  przy edycji waluta musi zgadzać się z walutą cen istniejących pozycji
            if (orderSaleDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
                // When the currency is set but no positions are sent, the new currency is compared
                // with the price types of the positions already stored for this order.
                if (orderSaleDetailList.get(i).getCurrency() != null && orderSaleDetailList.get(i).getPosition() == null) {
                    String query = "select price_type.currency_id as intval from price_type " +
                            "left join price_product on price_product.price_type_id=price_type.id " +
                            "left join order_position on order_position.price_product_id=price_product.id " +
                            "where order_position.order_group_id="
                            + orderSaleDetailList.get(i).getOrderSaleID();
                    List<IntDomain> ints = dataBaseUtils.getIntDomain(query);
                    for (int j = 0; j < ints.size(); j++) {
                        // The flag is reset for each row, so the loop stops at the first mismatch
                        // and adds only one integrity entry per detail.
                        boolean flag = false;
                        // A NULL currency_id from the left joins makes getIntVal() null and throws
                        // here.
                        if (!ints.get(j).getIntVal().equals(orderSaleDetailList.get(i).getCurrency().getCurrencyID())) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getOrderSaleID(),
                                    "currency", "Zmiana waluty spowoduje niezgodność z już istniejącymi zamówieniami", ""));
                            flag = true;
                        }
                        if (flag)
                            break;
                    }

                }

                // On update without a currency, the currency of the first stored position is
                // copied in so later steps have one to work with; with no stored positions it
                // stays null.
                if (orderSaleDetailList.get(i).getCurrency() == null) {
                    String query =
                            "select currency_id as intval from order_position where order_group_id="
                                    + orderSaleDetailList.get(i).getOrderSaleID();
                    List<IntDomain> ints = dataBaseUtils.getIntDomain(query);
                    if (!ints.isEmpty()) {
                        CurrencyDictDomain currency = new CurrencyDictDomain();
                        currency.setCurrencyID(ints.get(0).getIntVal());
                        orderSaleDetailList.get(i).setCurrency(currency);
                    }
                }
            }
        }
        return returnDBIntegrityList;
    }

    private List<ReturnDBIntegrityDomain> verifyAction(List<OrderSaleDetailDomain> orderSaleDetailList) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        for (int i = 0; i < orderSaleDetailList.size(); i++) {
            // Guarantees every detail has an action before the company is copied onto it, so later
            // code can call getAction() without a null check.
            if (orderSaleDetailList.get(i).getAction() == null) {
                orderSaleDetailList.get(i).setAction(new ActionDetailDomain());
            }
            // The action shares the detail's company object rather than a copy, so it reflects
            // whatever company verifyCompany resolved.
            orderSaleDetailList.get(i).getAction().setCompany(orderSaleDetailList.get(i).getCompany());
        }
        return returnDBIntegrityList;
    }

}
