package com.zenreno.granum.object.company.database;

import com.zenreno.granum.core.CurrentMetaSettingService;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.object.company.OutputExitCodeCompany;
import com.zenreno.granum.object.dict.CurrencyDictDomain;
import com.zenreno.granum.object.dict.PayDictDomain;
import com.zenreno.granum.object.dict.PriceTypeDictDomain;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Verifies company detail records before they are written. It resolves dictionary names to ids,
 * fills defaults on insert and prunes price type lists, modifying the passed records in place.
 */
@Repository
public class CompanyDetailDB implements IObjectDataBase<CompanyDetailDomain>
{
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private CurrentWorkerService currentWorker;
    @Autowired
    private CurrentMetaSettingService currentMetaSetting;

    /**
     * Checks and fills in the company settings of inserted and updated records,
     * and collects the integrity results.
     */
    public List<ReturnDBIntegrityDomain> verifySettings(List<CompanyDetailDomain> companyDetailList)
    {
        // Problems are collected rather than thrown. Each entry carries a company or price type
        // company id, a field path and an exit code, and processing moves on to the next field. An
        // empty list means no problem was found.
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();

        // Read once before the loop, so every record in the batch is handled under the same worker
        // status. A missing worker row makes queryForObject throw, and that exception propagates
        // out of this method.
        Integer workerStatus = jdbcTemplate.queryForObject("SELECT status from worker where id=" + currentWorker.getWorkerID(), Integer.class);

        // Records that are neither inserts nor updates are left unchanged.
        for(int i = 0; i < companyDetailList.size(); i++)
        {
            if (companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert)
            {
                // After this check an insert always has a settings object, so the branches below
                // call getSettings() without a null check.
                if (companyDetailList.get(i).getSettings() == null)
                {
                    companyDetailList.get(i).setSettings(new CompanySettingsDomainLocal());
                    // The buy and sales lists are set to null so the price type loops below skip
                    // them for a record that came without settings.
                    companyDetailList.get(i).getSettings().setBuyPriceType(null);
                    companyDetailList.get(i).getSettings().setSalesPriceType(null);
                }

                // With worker status 5, any settings sent with the record are discarded and every
                // setting is rebuilt from database defaults.
                if (workerStatus.equals(5))
                {
                    // Replaces whatever settings the record carries, including the empty object
                    // created just above.
                    companyDetailList.get(i).setSettings(new CompanySettingsDomainLocal());

                    // Each default is fetched in its own try block, so one failed lookup is
                    // reported and the remaining defaults are still filled.
                    try
                    {
                        // Reads pay_period from the current meta_setting row; a missing row is
                        // reported as 5018.
                        companyDetailList.get(i).getSettings().setDefaultPaymentDeadline(jdbcTemplate.queryForObject("SELECT pay_period from meta_setting where id=" + currentMetaSetting.getMetaSettingID(), Integer.class));
                    }
                    catch(DataAccessException e)
                    {
                        // The error is keyed by the record's company id, the value used by most
                        // errors in this method.
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.defaultPaymentDeadline", OutputExitCodeCompany.error5018()));
                    }

                    try
                    {
                        CurrencyDictDomain currency = new CurrencyDictDomain();
                        // queryForObject needs exactly one row. No currency with status 1, or more
                        // than one, both raise a DataAccessException, give error 5019 and leave
                        // the default currency unset.
                        currency.setCurrencyID(jdbcTemplate.queryForObject("SELECT id from currency where status=1", Integer.class));
                        companyDetailList.get(i).getSettings().setDefaultCurrency(currency);
                    }
                    catch(DataAccessException e)
                    {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.defaultCurrency", OutputExitCodeCompany.error5019()));
                    }

                    try
                    {
                        PriceTypeDictDomain priceType = new PriceTypeDictDomain();
                        // Picks the price type with show = -1, or the one with the lowest id when
                        // none is flagged. With ids 3, 7 and 9 and none flagged the result is 3;
                        // if 7 is flagged it is 7. If more than one row has show = -1, the scalar
                        // subquery fails and is reported as 5020.
                        priceType.setPriceTypeID(jdbcTemplate.queryForObject("SELECT CASE WHEN (select id from price_type WHERE show=-1 ) IS NULL THEN (SELECT id from price_type order by id asc limit 1) ELSE (select id from price_type WHERE show=-1 ) END", Integer.class));
                        companyDetailList.get(i).getSettings().setDefaultPriceType(priceType);
                    }
                    catch(DataAccessException e)
                    {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.defaultPriceType", OutputExitCodeCompany.error5020()));
                    }

                    try
                    {
                        PayDictDomain pay = new PayDictDomain();
                        // The default payment comes from pay_id of the current meta_setting row.
                        pay.setPayID(jdbcTemplate.queryForObject("SELECT pay_id from meta_setting where id=" + currentMetaSetting.getMetaSettingID(), Integer.class));
                        companyDetailList.get(i).getSettings().setDefaultPay(pay);
                    }
                    catch(DataAccessException e)
                    {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.defaultPay", OutputExitCodeCompany.error5021()));
                    }

                    try
                    {
                        // Only price types that are both all_company = -1 and active = -1 become
                        // the starting buy and sales lists. The column aliases match the
                        // PriceTypeDictDomainLocal property names so BeanPropertyRowMapper can
                        // fill them.
                        List<PriceTypeDictDomainLocal> priceTypeAll = jdbcTemplate.query("SELECT id as priceTypeID, name, currency_id as currencyID FROM price_type where price_type.all_company=-1 and price_type.active=-1", new BeanPropertyRowMapper(PriceTypeDictDomainLocal.class));

                        // The mapper sets only currencyID, so each row gets a CurrencyDictDomain
                        // carrying just that id.
                        for(int j = 0; j < priceTypeAll.size(); j++)
                        {
                            CurrencyDictDomain currency = new CurrencyDictDomain();
                            currency.setCurrencyID(priceTypeAll.get(j).getCurrencyID());
                            priceTypeAll.get(j).setCurrency(currency);
                        }

                        // Both fields receive the same list object, so a change made through one
                        // is seen through the other.
                        companyDetailList.get(i).getSettings().setBuyPriceType(priceTypeAll);
                        companyDetailList.get(i).getSettings().setSalesPriceType(priceTypeAll);
                    }
                    catch(DataAccessException e)
                    {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.buyPriceType/settings.salesPriceType", OutputExitCodeCompany.error5022()));

                    }

                    // Status 5 inserts always get sales restriction 0; the null check further down
                    // leaves it unchanged.
                    companyDetailList.get(i).getSettings().setSalesRestriction(0);
                }
                else
                {
                    // Only a missing deadline is filled; a supplied value, including 0, is kept.
                    if (companyDetailList.get(i).getSettings().getDefaultPaymentDeadline() == null)
                    {
                        try
                        {
                            companyDetailList.get(i).getSettings().setDefaultPaymentDeadline(jdbcTemplate.queryForObject("SELECT pay_period from meta_setting where id=" + currentMetaSetting.getMetaSettingID(), Integer.class));
                        }
                        catch(DataAccessException e)
                        {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.defaultPaymentDeadline", OutputExitCodeCompany.error5018()));
                        }
                    }

                    // Currency rule for inserts: an object with an id is kept as is. An object
                    // with only a name has its id looked up by that name. An object with neither,
                    // or no object at all, gets the status 1 currency.
                    if (companyDetailList.get(i).getSettings().getDefaultCurrency() != null)
                    {
                        if (companyDetailList.get(i).getSettings().getDefaultCurrency().getCurrencyID() == null)
                        {
                            if (companyDetailList.get(i).getSettings().getDefaultCurrency().getName() != null)
                            {
                                try
                                {
                                    // ilike compares case-insensitively and treats % and _ in the
                                    // name as wildcards. A name matching no rows or several rows
                                    // fails queryForObject and is reported as 5094 with the name.
                                    // The id is set on the object the record already carries, so
                                    // its name stays as sent.
                                    companyDetailList.get(i).getSettings().getDefaultCurrency().setCurrencyID(jdbcTemplate.queryForObject("SELECT id from currency where name ilike ?", Integer.class, companyDetailList.get(i).getSettings().getDefaultCurrency().getName()));
                                }
                                catch(DataAccessException e)
                                {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.defaultCurrency.name", OutputExitCodeCompany.error5094(companyDetailList.get(i).getSettings().getDefaultCurrency().getName())));
                                }
                            }
                            else
                            {
                                try
                                {
                                    CurrencyDictDomain currency = new CurrencyDictDomain();
                                    currency.setCurrencyID(jdbcTemplate.queryForObject("SELECT id from currency where status=1", Integer.class));
                                    companyDetailList.get(i).getSettings().setDefaultCurrency(currency);
                                }
                                catch(DataAccessException e)
                                {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.defaultCurrency", OutputExitCodeCompany.error5019()));
                                }
                            }
                        }
                    }
                    else
                    {
                        try
                        {
                            CurrencyDictDomain currency = new CurrencyDictDomain();
                            currency.setCurrencyID(jdbcTemplate.queryForObject("SELECT id from currency where status=1", Integer.class));
                            companyDetailList.get(i).getSettings().setDefaultCurrency(currency);
                        }
                        catch(DataAccessException e)
                        {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.defaultCurrency", OutputExitCodeCompany.error5019()));
                        }
                    }

                    // The same rule as for the currency, looked up in price_type: 5095 for a name
                    // that does not resolve, 5020 when the default cannot be determined.
                    if (companyDetailList.get(i).getSettings().getDefaultPriceType() != null)
                    {
                        if (companyDetailList.get(i).getSettings().getDefaultPriceType().getPriceTypeID() == null)
                        {
                            if (companyDetailList.get(i).getSettings().getDefaultPriceType().getName() != null)
                            {
                                try
                                {
                                    companyDetailList.get(i).getSettings().getDefaultPriceType().setPriceTypeID(jdbcTemplate.queryForObject("SELECT id from price_type where name ilike ?", Integer.class, companyDetailList.get(i).getSettings().getDefaultPriceType().getName()));
                                }
                                catch (DataAccessException e)
                                {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.defaultPriceType.name", OutputExitCodeCompany.error5095(companyDetailList.get(i).getSettings().getDefaultPriceType().getName())));
                                }
                            }
                            else
                            {
                                try
                                {
                                    PriceTypeDictDomain priceType = new PriceTypeDictDomain();
                                    priceType.setPriceTypeID(jdbcTemplate.queryForObject("SELECT CASE WHEN (select id from price_type WHERE show=-1 ) IS NULL THEN (SELECT id from price_type order by id asc limit 1) ELSE (select id from price_type WHERE show=-1 ) END", Integer.class));
                                    companyDetailList.get(i).getSettings().setDefaultPriceType(priceType);
                                }
                                catch (DataAccessException e)
                                {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.defaultPriceType", OutputExitCodeCompany.error5020()));
                                }
                            }
                        }
                    }
                    else
                    {
                        try
                        {
                            PriceTypeDictDomain priceType = new PriceTypeDictDomain();
                            priceType.setPriceTypeID(jdbcTemplate.queryForObject("SELECT CASE WHEN (select id from price_type WHERE show=-1 ) IS NULL THEN (SELECT id from price_type order by id asc limit 1) ELSE (select id from price_type WHERE show=-1 ) END", Integer.class));
                            companyDetailList.get(i).getSettings().setDefaultPriceType(priceType);
                        }
                        catch (DataAccessException e)
                        {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.defaultPriceType", OutputExitCodeCompany.error5020()));
                        }
                    }

                    // The same rule for the payment: the name is looked up in pay and the default
                    // is pay_id of the current meta_setting row. Errors are 5096 and 5021.
                    if (companyDetailList.get(i).getSettings().getDefaultPay() != null)
                    {
                        if (companyDetailList.get(i).getSettings().getDefaultPay().getPayID() == null)
                        {
                            if (companyDetailList.get(i).getSettings().getDefaultPay().getName() != null)
                            {
                                try
                                {
                                    companyDetailList.get(i).getSettings().getDefaultPay().setPayID(jdbcTemplate.queryForObject("SELECT id from pay where name ilike ?", Integer.class, companyDetailList.get(i).getSettings().getDefaultPay().getName()));
                                }
                                catch (DataAccessException e)
                                {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.defaultPay.name", OutputExitCodeCompany.error5096(companyDetailList.get(i).getSettings().getDefaultPay().getName())));
                                }
                            }
                            else
                            {
                                try
                                {
                                    PayDictDomain pay = new PayDictDomain();
                                    pay.setPayID(jdbcTemplate.queryForObject("SELECT pay_id from meta_setting where id=" + currentMetaSetting.getMetaSettingID(), Integer.class));
                                    companyDetailList.get(i).getSettings().setDefaultPay(pay);
                                }
                                catch (DataAccessException e)
                                {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.defaultPay", OutputExitCodeCompany.error5021()));
                                }
                            }
                        }
                    }
                    else
                    {
                        try
                        {
                            PayDictDomain pay = new PayDictDomain();
                            pay.setPayID(jdbcTemplate.queryForObject("SELECT pay_id from meta_setting where id=" + currentMetaSetting.getMetaSettingID(), Integer.class));
                            companyDetailList.get(i).getSettings().setDefaultPay(pay);
                        }
                        catch(DataAccessException e)
                        {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.defaultPay", OutputExitCodeCompany.error5021()));
                        }
                    }

                    List<PriceTypeDictDomainLocal> priceTypeAll = null;

                    // On insert, each buy entry's priceTypeCompanyID must be zero or negative: a
                    // positive one is reported as 5023 and a null one as 5024. Either error still
                    // lets the entry go through name resolution and the all_company check.
                    if (companyDetailList.get(i).getSettings().getBuyPriceType() != null && !companyDetailList.get(i).getSettings().getBuyPriceType().isEmpty())
                    {
                        for(int j = 0; j < companyDetailList.get(i).getSettings().getBuyPriceType().size(); j++)
                        {
                            if (companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID() != null)
                            {
                                if (companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID() > 0)
                                {
                                    // This error is keyed by the entry's priceTypeCompanyID rather
                                    // than the company id.
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID(), "settings.buyPriceType.priceTypeCompanyID", OutputExitCodeCompany.error5023()));
                                }
                            }
                            else
                            {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.buyPriceType.priceTypeCompanyID", OutputExitCodeCompany.error5024()));
                            }

                            // An entry without an id is resolved by name; one with neither id nor
                            // name is reported as 5025.
                            if (companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeID() == null)
                            {
                                if (companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getName() != null)
                                {
                                    try
                                    {
                                        companyDetailList.get(i).getSettings().getBuyPriceType().get(j).setPriceTypeID(jdbcTemplate.queryForObject("SELECT id from price_type where name ilike ?", Integer.class, companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getName()));
                                    }
                                    catch (DataAccessException e)
                                    {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.buyPriceType.name", OutputExitCodeCompany.error5097(companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getName())));
                                    }

                                }
                                else
                                {
                                    // The error is keyed by priceTypeCompanyID when the entry has
                                    // one, otherwise by the company id.
                                    if (companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID() != null)
                                    {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID(), "settings.buyPriceType.priceTypeID/settings.butPriceType.name", OutputExitCodeCompany.error5025()));
                                    }
                                    else
                                    {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.buyPriceType.priceTypeID/settings.butPriceType.name", OutputExitCodeCompany.error5025()));
                                    }
                                }
                            }

                            // Also runs for an id just resolved from the name, so a name that
                            // resolves to an all_company price type is dropped too.
                            if ( companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeID() != null)
                            {
                                try
                                {
                                    if (jdbcTemplate.queryForObject("SELECT price_type.all_company FROM price_type where id=" + companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeID(), Integer.class).equals(-1) )
                                    {
                                        // An entry whose price type has all_company = -1 is
                                        // dropped from the company's own list. The j-- cancels the
                                        // loop's increment so the element that shifts into index j
                                        // is still checked. For example, with [A, B, C] and A
                                        // removed at j = 0, j becomes -1, then 0, and B is
                                        // examined next.
                                        companyDetailList.get(i).getSettings().getBuyPriceType().remove(j);
                                        j--;
                                    }
                                }
                                catch(DataAccessException e)
                                {
                                    // The error is built from get(j) before remove(j) runs. In the
                                    // other order it would report the next entry's id, or throw
                                    // IndexOutOfBounds at the end of the list. A failed lookup,
                                    // including a price type id with no row, both reports 5121 and
                                    // removes the entry.
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.buyPriceType.priceTypeID", OutputExitCodeCompany.error5121(companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeID())));
                                    companyDetailList.get(i).getSettings().getBuyPriceType().remove(j);
                                    j--;
                                }
                            }
                        }
                    }

                    // Same rules as the buy list, with codes 5026, 5027, 5098 and 5028. Here the
                    // error for an entry with neither id nor name is always keyed by the company
                    // id.
                    if (companyDetailList.get(i).getSettings().getSalesPriceType() != null && !companyDetailList.get(i).getSettings().getSalesPriceType().isEmpty())
                    {
                        for(int j = 0; j < companyDetailList.get(i).getSettings().getSalesPriceType().size(); j++)
                        {
                            if (companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID() != null)
                            {
                                if (companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID() > 0)
                                {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID(), "settings.salesPriceType.priceTypeCompanyID", OutputExitCodeCompany.error5026()));
                                }
                            }
                            else
                            {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.salesPriceType.priceTypeCompanyID", OutputExitCodeCompany.error5027()));
                            }


                            if (companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeID() == null)
                            {
                                if (companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getName() != null)
                                {
                                    try
                                    {
                                        companyDetailList.get(i).getSettings().getSalesPriceType().get(j).setPriceTypeID(jdbcTemplate.queryForObject("SELECT id from price_type where name ilike ?", Integer.class, companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getName()));
                                    }
                                    catch (DataAccessException e)
                                    {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.salesPriceType.name", OutputExitCodeCompany.error5098(companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getName())));
                                    }

                                }
                                else
                                {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.salesPriceType.priceTypeID/settings.salesPriceType.name", OutputExitCodeCompany.error5028()));
                                }
                            }

                            if (companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeID() != null)
                            {
                                try
                                {
                                    if (jdbcTemplate.queryForObject("SELECT price_type.all_company FROM price_type where id=" + companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeID(), Integer.class).equals(-1) )
                                    {
                                        companyDetailList.get(i).getSettings().getSalesPriceType().remove(j);
                                        j--;
                                    }
                                }
                                catch(DataAccessException e)
                                {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.salesPriceType.priceTypeID", OutputExitCodeCompany.error5121(companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeID())));
                                    companyDetailList.get(i).getSettings().getSalesPriceType().remove(j);
                                    j--;
                                }

                            }
                        }
                    }
                }

                // An insert without a sales restriction gets 0.
                if (companyDetailList.get(i).getSettings().getSalesRestriction()  == null)
                {
                    companyDetailList.get(i).getSettings().setSalesRestriction(0);
                }
            }
            else if (companyDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate)
            {
                // With worker status 5, the settings of an update are discarded entirely.
                if (workerStatus.equals(5))
                {
                    companyDetailList.get(i).setSettings(null);
                }
                else
                {
                    // For other workers an update only resolves names to ids. No defaults are
                    // filled in, and a record without settings is left as it is.
                    if (companyDetailList.get(i).getSettings() != null)
                    {
                        // An object that already has an id, or has neither id nor name, is kept
                        // unchanged here, unlike on insert.
                        if (companyDetailList.get(i).getSettings().getDefaultCurrency() != null)
                        {
                            if (companyDetailList.get(i).getSettings().getDefaultCurrency().getCurrencyID() == null)
                            {
                                if (companyDetailList.get(i).getSettings().getDefaultCurrency().getName() != null)
                                {
                                    try
                                    {
                                        companyDetailList.get(i).getSettings().getDefaultCurrency().setCurrencyID(jdbcTemplate.queryForObject("SELECT id from currency where name ilike ?", Integer.class, companyDetailList.get(i).getSettings().getDefaultCurrency().getName()));
                                    }
                                    catch(DataAccessException e)
                                    {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.defaultCurrency.name", OutputExitCodeCompany.error5094(companyDetailList.get(i).getSettings().getDefaultCurrency().getName())));
                                    }
                                }
                            }
                        }

                        if (companyDetailList.get(i).getSettings().getDefaultPriceType() != null)
                        {
                            if (companyDetailList.get(i).getSettings().getDefaultPriceType().getPriceTypeID() == null)
                            {
                                if (companyDetailList.get(i).getSettings().getDefaultPriceType().getName() != null)
                                {
                                    try
                                    {
                                        companyDetailList.get(i).getSettings().getDefaultPriceType().setPriceTypeID(jdbcTemplate.queryForObject("SELECT id from price_type where name ilike ?", Integer.class, companyDetailList.get(i).getSettings().getDefaultPriceType().getName()));
                                    }
                                    catch(DataAccessException e)
                                    {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.defaultPriceType.name", OutputExitCodeCompany.error5095(companyDetailList.get(i).getSettings().getDefaultPriceType().getName())));
                                    }
                                }
                            }
                        }

                        if (companyDetailList.get(i).getSettings().getDefaultPay() != null)
                        {
                            if (companyDetailList.get(i).getSettings().getDefaultPay().getPayID() == null)
                            {
                                if (companyDetailList.get(i).getSettings().getDefaultPay().getName() != null)
                                {
                                    try
                                    {
                                        companyDetailList.get(i).getSettings().getDefaultPay().setPayID(jdbcTemplate.queryForObject("SELECT id from pay where name ilike ?", Integer.class, companyDetailList.get(i).getSettings().getDefaultPay().getName()));
                                    }
                                    catch(DataAccessException e)
                                    {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.defaultPay.name", OutputExitCodeCompany.error5096(companyDetailList.get(i).getSettings().getDefaultPay().getName())));
                                    }
                                }
                            }
                        }

                        // On update, the sign of priceTypeCompanyID selects the path. Positive:
                        // name resolution and the all_company check, with no error when both id
                        // and name are missing. Negative: the same steps, plus 5025 when both are
                        // missing. Zero or null: the entry is left untouched and nothing is
                        // reported.
                        if (companyDetailList.get(i).getSettings().getBuyPriceType() != null && !companyDetailList.get(i).getSettings().getBuyPriceType().isEmpty())
                        {
                            for(int j = 0; j < companyDetailList.get(i).getSettings().getBuyPriceType().size(); j++)
                            {
                                if (companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID() != null)
                                {
                                    if (companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID() > 0)
                                    {
                                        if (companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeID() == null)
                                        {
                                            if (companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getName() != null)
                                            {
                                                try
                                                {
                                                    companyDetailList.get(i).getSettings().getBuyPriceType().get(j).setPriceTypeID(jdbcTemplate.queryForObject("SELECT id from price_type where name ilike ?", Integer.class, companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getName()));
                                                }
                                                catch (DataAccessException e)
                                                {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.buyPriceType.name", OutputExitCodeCompany.error5097(companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getName())));
                                                }

                                            }
                                        }

                                        if (companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeID() != null)
                                        {
                                            try
                                            {
                                                // Removal and the j-- step work as on insert, so the
                                                // element shifted into index j is not skipped.
                                                if (jdbcTemplate.queryForObject("SELECT price_type.all_company FROM price_type where id=" + companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeID(), Integer.class).equals(-1))
                                                {
                                                    companyDetailList.get(i).getSettings().getBuyPriceType().remove(j);
                                                    j--;
                                                }
                                            }
                                            catch(DataAccessException e)
                                            {
                                                // Built before remove(j) for the same reason as on
                                                // insert: afterwards get(j) refers to another entry.
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.buyPriceType.priceTypeID", OutputExitCodeCompany.error5121(companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeID())));
                                                companyDetailList.get(i).getSettings().getBuyPriceType().remove(j);
                                                j--;
                                            }
                                        }
                                    }
                                    else //negativne
                                    {
                                        // Entries with priceTypeCompanyID exactly 0 fail this test
                                        // and pass through unchanged.
                                        if (companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID() < 0)
                                        {
                                            if (companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeID() == null)
                                            {
                                                if (companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getName() != null)
                                                {
                                                    try
                                                    {
                                                        companyDetailList.get(i).getSettings().getBuyPriceType().get(j).setPriceTypeID(jdbcTemplate.queryForObject("SELECT id from price_type where name ilike ?", Integer.class, companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getName()));
                                                    }
                                                    catch (DataAccessException e)
                                                    {
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.buyPriceType.name", OutputExitCodeCompany.error5097(companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getName())));
                                                    }

                                                }
                                                else
                                                {
                                                    // Keyed by priceTypeCompanyID, whereas the matching
                                                    // sales error below uses the company id.
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeCompanyID(), "settings.buyPriceType.priceTypeID/settings.butPriceType.name", OutputExitCodeCompany.error5025()));
                                                }
                                            }

                                            if (companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeID() != null)
                                            {
                                                try
                                                {
                                                    if (jdbcTemplate.queryForObject("SELECT price_type.all_company FROM price_type where id=" + companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeID(), Integer.class).equals(-1))
                                                    {
                                                        companyDetailList.get(i).getSettings().getBuyPriceType().remove(j);
                                                        j--;
                                                    }
                                                }
                                                catch(DataAccessException e)
                                                {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.buyPriceType.priceTypeID", OutputExitCodeCompany.error5121(companyDetailList.get(i).getSettings().getBuyPriceType().get(j).getPriceTypeID())));
                                                    companyDetailList.get(i).getSettings().getBuyPriceType().remove(j);
                                                    j--;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // The same sign rules as the buy list on update, with codes 5098, 5028 and
                        // 5121.
                        if (companyDetailList.get(i).getSettings().getSalesPriceType() != null && !companyDetailList.get(i).getSettings().getSalesPriceType().isEmpty())
                        {
                            for(int j = 0; j < companyDetailList.get(i).getSettings().getSalesPriceType().size(); j++)
                            {
                                if (companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID() != null)
                                {
                                    if (companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID() > 0)
                                    {
                                        if (companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeID() == null)
                                        {
                                            if (companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getName() != null)
                                            {
                                                try
                                                {
                                                    companyDetailList.get(i).getSettings().getSalesPriceType().get(j).setPriceTypeID(jdbcTemplate.queryForObject("SELECT id from price_type where name ilike ?", Integer.class, companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getName()));
                                                }
                                                catch(DataAccessException e)
                                                {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.salesPriceType.name", OutputExitCodeCompany.error5098(companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getName())));
                                                }

                                            }
                                        }

                                        if (companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeID() != null)
                                        {
                                            try
                                            {
                                                // A price type flagged all_company = -1 is removed,
                                                // and j-- keeps the next element from being skipped.
                                                if (jdbcTemplate.queryForObject("SELECT price_type.all_company FROM price_type where id=" + companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeID(), Integer.class).equals(-1) )
                                                {
                                                    companyDetailList.get(i).getSettings().getSalesPriceType().remove(j);
                                                    j--;
                                                }
                                            }
                                            catch(DataAccessException e)
                                            {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.salesPriceType.priceTypeID", OutputExitCodeCompany.error5121(companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeID())));
                                                companyDetailList.get(i).getSettings().getSalesPriceType().remove(j);
                                                j--;
                                            }
                                        }
                                    }
                                    else //negativne
                                    {
                                        // Entries with priceTypeCompanyID exactly 0 fail this test
                                        // and pass through unchanged.
                                        if (companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeCompanyID() < 0)
                                        {
                                            if (companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeID() == null)
                                            {
                                                if (companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getName() != null)
                                                {
                                                    try
                                                    {
                                                        companyDetailList.get(i).getSettings().getSalesPriceType().get(j).setPriceTypeID(jdbcTemplate.queryForObject("SELECT id from price_type where name ilike ?", Integer.class, companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getName()));
                                                    }
                                                    catch(DataAccessException e)
                                                    {
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.salesPriceType.name", OutputExitCodeCompany.error5098(companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getName())));
                                                    }

                                                }
                                                else
                                                {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.salesPriceType.priceTypeID/settings.salesPriceType.name", OutputExitCodeCompany.error5028()));
                                                }
                                            }

                                            if (companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeID() != null)
                                            {
                                                try
                                                {
                                                    if (jdbcTemplate.queryForObject("SELECT price_type.all_company FROM price_type where id=" + companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeID(), Integer.class).equals(-1))
                                                    {
                                                        companyDetailList.get(i).getSettings().getSalesPriceType().remove(j);
                                                        j--;
                                                    }
                                                }
                                                catch(DataAccessException e)
                                                {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(companyDetailList.get(i).getCompanyID(), "settings.salesPriceType.priceTypeID", OutputExitCodeCompany.error5121(companyDetailList.get(i).getSettings().getSalesPriceType().get(j).getPriceTypeID())));
                                                    companyDetailList.get(i).getSettings().getSalesPriceType().remove(j);
                                                    j--;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return(returnDBIntegrityList);
    }

}
