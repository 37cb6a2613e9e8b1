package com.zenreno.granum.object.ordersale.database;
import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.DocDomain;
import com.zenreno.granum.core.domain.DocPositionDomain;
import com.zenreno.granum.core.domain.NextValIDDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.object.dict.CurrencyDictDomain;
import com.zenreno.granum.object.dict.VatDictDB;
import com.zenreno.granum.object.dict.VatDictDomain;
import com.zenreno.granum.object.ordersale.OutputExitCodeOrdersale;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Repository for order sale details, which checks and completes positions against the database
 * before they are used.
 */
@Repository
public class OrderSaleDetailDB implements IObjectDataBase<OrderSaleDetailDomain> {
    @Autowired
    private CurrentWorkerService currentWorker;
    @Autowired
    ACLDomain ACLDomain;
    @Autowired
    private DataBaseUtils dataBaseUtils;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    VatDictDB vatDictDB;

    /*
     * Checks each position of every order sale detail against the database,
     * fills in missing values and collects integrity problems.
     */
    private List<ReturnDBIntegrityDomain> verifyPositions(List<OrderSaleDetailDomain> orderSaleDetailList) {
        // Problems from all details and positions go into this one list, and later steps look at
        // whether it is empty.
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        List<Integer> productStoreIDList;
        for (int i = 0; i < orderSaleDetailList.size(); i++) {
            // Store IDs are collected per detail, so the permission check at the end of each
            // detail covers only that detail's positions.
            productStoreIDList = new ArrayList<>();
            if (orderSaleDetailList.get(i).getPosition() != null) {
                for (int j = 0; j < orderSaleDetailList.get(i).getPosition().size(); j++) {
                    if (orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID() != null && !orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID().equals(0)) {
                        // Negative IDs take the path in which the request must carry all data for
                        // the position. Positive IDs take the path that fills missing values from
                        // the stored order_position row. A null or zero ID is rejected in the
                        // final else below.
                        if (orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID() < 0) {

                            if (orderSaleDetailList.get(i).getPosition().get(j).getQuantity() == null) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.quantity", "Pusta pozycja ilosci towaru", "Podaj ilosc towaru"));
                            }
                            // Store lines must resolve a product, a store that holds it, a price,
                            // a VAT rate and a unit from the database. Problems are collected, and
                            // the method does not stop at the first one.
                            if (orderSaleDetailList.get(i).getPosition().get(j).getPositionType() == OrderSalePositionDomain.PositionType.ptStore) {
                                if (orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null && orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != 0) {
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() < 0) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.productTypeID", "Niedozwolona wartość", ""));
                                    }
                                } else if (orderSaleDetailList.get(i).getPosition().get(j).getCode() != null) {
                                    // Codes are matched with ilike and no wildcards, which gives a
                                    // case-insensitive equality match. Zero or several matches
                                    // throw, and this is reported as an unknown code.
                                    String sqlTmp = "SELECT product_type.id FROM product_type WHERE product_type.barcode ilike ?";
                                    try {
                                        orderSaleDetailList.get(i).getPosition().get(j).setProductTypeID(jdbcTemplate.queryForObject(sqlTmp, Integer.class, orderSaleDetailList.get(i).getPosition().get(j).getCode()));
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.code", "Niepoprawny kod towaru - " + orderSaleDetailList.get(i).getPosition().get(j).getCode(), "Podaj kod towaru, który istnieje w bazie"));
                                    }
                                } else {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.code", "Pusta pozycja kodu towaru", "Podaj kod towaru"));
                                }

                                // Product type 1 does not match a store line, and the mismatch is
                                // recorded under the old record ID.
                                if (orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null && orderSaleDetailList.get(i).getPosition().get(j).getPositionType() != null) {
                                    String query = "SELECT type from product_type where product_type.id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID();
                                    try {
                                        Integer type = jdbcTemplate.queryForObject(query, Integer.class);
                                        if (type.equals(1)) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOldRecID(), "position.positionType", "Niezgodność typu pozycji positionType=" + orderSaleDetailList.get(i).getPosition().get(j).getPositionType() + " z towarem productTypeID=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() + " który jest usługą", ""));
                                        }
                                    } catch (DataAccessException e) {

                                    }
                                }
                                // A store name is looked up only when no store ID, or a zero ID,
                                // was sent. Without either value, a problem is recorded.
                                if (orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID() == null || orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID().equals(0)) {
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getProductStoreName() != null) {
                                        String sqlTmp = "SELECT product_store.id FROM product_store WHERE product_store.name ilike ?";
                                        try {
                                            orderSaleDetailList.get(i).getPosition().get(j).setProductStoreID(jdbcTemplate.queryForObject(sqlTmp, Integer.class, orderSaleDetailList.get(i).getPosition().get(j).getProductStoreName()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.productStoreName", "Niepoprawna nazwa magazynu - " + orderSaleDetailList.get(i).getPosition().get(j).getProductStoreName(), "Podaj nazwę magazynu, który istnieje w bazie"));
                                        }
                                    } else {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.productStoreName", "Puste pozycja nazwy magazynu", ""));
                                    }
                                }
                                // Store ID 1 is exempt from the check that the product belongs to
                                // the store's group. Any other store needs a product_store_group
                                // row for the pair.
                                if (orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID() != null && orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null && orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID() != 1) {
                                    String query = "SELECT id FROM product_store_group where product_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() + "and product_store_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID();
                                    try {
                                        Integer id = jdbcTemplate.queryForObject(query, Integer.class);
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.productStoreID", "Na magazynie productStoreID=" + orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID() + " nie ma productTypeID=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID(), ""));
                                    }
                                }
                                // A base price in the current mode is looked up only when it is
                                // missing. A price type ID takes precedence over a price type
                                // name.
                                if ((orderSaleDetailList.get(i).getPosition().get(j).getNetPriceBase() == null && orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcNet) || (orderSaleDetailList.get(i).getPosition().get(j).getGrossPriceBase() == null && orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcGross)) {
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID() != null || orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeName() != null) {
                                        if (orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID() != null && orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null) {
                                            String queryTmp = "";
                                            if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcNet) {
                                                // When a position already has a net price together
                                                // with a discount percentage or a discount value,
                                                // that price becomes the base, and no lookup is made
                                                // in the price list.
                                                if (orderSaleDetailList.get(i).getPosition().get(j).getNetPrice() != null && (orderSaleDetailList.get(i).getPosition().get(j).getPriceDiscount() != null || orderSaleDetailList.get(i).getPosition().get(j).getNetPriceDiscountValue() != null)) {
                                                    orderSaleDetailList.get(i).getPosition().get(j).setNetPriceBase(orderSaleDetailList.get(i).getPosition().get(j).getNetPrice());
                                                } else {
                                                    queryTmp = "SELECT net_price from price_product where price_product.price_type_id = " + orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID().toString() + " AND price_product.product_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID().toString();
                                                    try {
                                                        orderSaleDetailList.get(i).getPosition().get(j).setNetPriceBase(jdbcTemplate.queryForObject(queryTmp, BigDecimal.class));
                                                    } catch (DataAccessException e) {
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceTypeID,", "Niepoprawny identyfikator cennika - " + orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID().toString() + " lub identyfikator towaru", ""));
                                                    }
                                                }
                                            } else if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcGross) {

                                                // In gross mode the same rule applies to the gross
                                                // price. The discount test still looks at the net
                                                // discount value.
                                                if (orderSaleDetailList.get(i).getPosition().get(j).getGrossPrice() != null && (orderSaleDetailList.get(i).getPosition().get(j).getPriceDiscount() != null || orderSaleDetailList.get(i).getPosition().get(j).getNetPriceDiscountValue() != null)) {
                                                    orderSaleDetailList.get(i).getPosition().get(j).setGrossPriceBase(orderSaleDetailList.get(i).getPosition().get(j).getGrossPrice());
                                                } else {
                                                    queryTmp = "SELECT gross_price from price_product where price_product.price_type_id = " + orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID().toString() + " AND price_product.product_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID().toString();
                                                    try {
                                                        orderSaleDetailList.get(i).getPosition().get(j).setGrossPriceBase(jdbcTemplate.queryForObject(queryTmp, BigDecimal.class));
                                                    } catch (DataAccessException e) {
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceTypeID,", "Niepopawny identyfikator cennika - " + orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID().toString(), ""));
                                                    }
                                                }
                                            }
                                        } else if (orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeName() != null && orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null) {
                                            String queryTmp = "";
                                            if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcNet) {
                                                queryTmp = "SELECT net_price from price_product,price_type where price_product.price_type_id=price_type.id and price_type.name ilike ? and price_product.product_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID().toString();
                                                try {
                                                    orderSaleDetailList.get(i).getPosition().get(j).setNetPriceBase(jdbcTemplate.queryForObject(queryTmp, BigDecimal.class, orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeName()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceTypeName,", "Niepopawny nazwa cennika - " + orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeName() + " lub identyfikator towaru ", ""));
                                                }
                                            } else if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcGross) {
                                                queryTmp = "SELECT gross_price from price_product,price_type where price_product.price_type_id=price_type.id and price_type.name ilike ? and price_product.product_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID().toString();
                                                try {
                                                    orderSaleDetailList.get(i).getPosition().get(j).setGrossPriceBase(jdbcTemplate.queryForObject(queryTmp, BigDecimal.class, orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeName()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceTypeName,", "Niepopawny nazwa cennika - " + orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeName() + " lub identyfikator towaru ", ""));
                                                }
                                            }
                                        }

                                    }
                                    // The price list entry ID is filled in after the price step,
                                    // and a failed lookup is ignored.
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID() == null) {
                                        String query = "SELECT id from price_product WHERE price_product.product_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() + " AND price_product.price_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID();
                                        try {
                                            orderSaleDetailList.get(i).getPosition().get(j).setPriceProductID(jdbcTemplate.queryForObject(query, Integer.class));
                                        } catch (DataAccessException e) {
                                        }
                                    }
                                    // With a price list entry, only a missing base price is read
                                    // from it. Without one, a price or a base price must come from
                                    // the request.
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID() != null) {
                                        if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcNet) {
                                            if (orderSaleDetailList.get(i).getPosition().get(j).getNetPriceBase() == null) {
                                                String sqlTmp = "SELECT net_price from price_product where price_product.id=" + orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID();

                                                try {
                                                    // The price is read as a Double and converted
                                                    // through new BigDecimal(double), so the binary
                                                    // expansion is kept. For example, 0.1 becomes
                                                    // 0.1000000000000000055511151231257827021181583404541015625,
                                                    // not 0.1.
                                                    orderSaleDetailList.get(i).getPosition().get(j).setNetPriceBase(new BigDecimal(jdbcTemplate.queryForObject(sqlTmp, Double.class).doubleValue()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceProductID", "Niepoprawny identyfikator pozycji z cennika - " + orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID().toString(), "Podaj identyfikator istniejący w bazie"));
                                                }
                                            }
                                        } else if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcGross) {
                                            if (orderSaleDetailList.get(i).getPosition().get(j).getGrossPriceBase() == null) {
                                                String sqlTmp = "SELECT gross_price from price_product where price_product.id=" + orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID();

                                                try {
                                                    orderSaleDetailList.get(i).getPosition().get(j).setGrossPriceBase(new BigDecimal(jdbcTemplate.queryForObject(sqlTmp, Double.class).doubleValue()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceProductID", "Niepoprawny identyfikator pozycji z cennika - " + orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID().toString(), "Podaj identyfikator istniejący w bazie"));
                                                }
                                            }
                                        }
                                    } else {
                                        if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcNet) {
                                            if (orderSaleDetailList.get(i).getPosition().get(j).getNetPrice() == null && orderSaleDetailList.get(i).getPosition().get(j).getNetPriceBase() == null) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceProductID", "Pusta pozycja identyfikatora z cennika badz ceny/ceny bazowej", ""));
                                            }
                                        } else if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcGross && orderSaleDetailList.get(i).getPosition().get(j).getGrossPrice() == null && orderSaleDetailList.get(i).getPosition().get(j).getGrossPriceBase() == null) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceProductID", "Pusta pozycja identyfikatora z cennika badz ceny/ceny bazowej", ""));
                                        }
                                    }
                                }
                                // A positive rate must exist in the VAT dictionary. A zero rate is
                                // resolved below through vatID or vatStatus, and a negative rate
                                // is not checked in this branch.
                                if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate() != null && orderSaleDetailList.get(i).getPosition().get(j).getVatRate().compareTo(BigDecimal.ZERO) == 1 && vatDictDB.getByVatRate(orderSaleDetailList.get(i).getPosition().get(j).getVatRate()).isEmpty()) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatRate", "Niepoprawna wartość vat", "Podaj wartość vat, która istnieje w bazie"));
                                }
                                // A zero rate needs vatID or vatStatus to pick a dictionary entry.
                                // The rate is then taken from the first entry returned, so vatID
                                // wins when both are given.
                                if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate() != null && orderSaleDetailList.get(i).getPosition().get(j).getVatRate().compareTo(BigDecimal.ZERO) == 0) {
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getVatID() != null) {
                                        if (vatDictDB.getByID(orderSaleDetailList.get(i).getPosition().get(j).getVatID()).isEmpty()) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatID", "Niepoprawny indetyfikator vat", ""));
                                        } else {
                                            List<VatDictDomain> vatDict = vatDictDB.getByID(orderSaleDetailList.get(i).getPosition().get(j).getVatID());
                                            orderSaleDetailList.get(i).getPosition().get(j).setVatRate(vatDict.get(0).getVatRate());
                                        }
                                    } else if (orderSaleDetailList.get(i).getPosition().get(j).getVatStatus() != null) {
                                        if (vatDictDB.getByVatStatus(orderSaleDetailList.get(i).getPosition().get(j).getVatStatus()).isEmpty()) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatStatus", "Niepoprawny status vat", ""));
                                        } else {
                                            List<VatDictDomain> vatDict = vatDictDB.getByVatStatus(orderSaleDetailList.get(i).getPosition().get(j).getVatStatus());
                                            orderSaleDetailList.get(i).getPosition().get(j).setVatRate(vatDict.get(0).getVatRate());
                                        }
                                    } else {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatStatus", "W przypadku dodawania vat=0 wymagane jest podanie statusu", ""));
                                    }
                                }
                                // When no rate was given, it is taken first from the VAT of the
                                // price list entry and then from the VAT of the product type. Only
                                // the second lookup reports a problem when it fails.
                                if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate() == null) {
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID() != null) {
                                        String sqlTmp = "SELECT vat.value_vat from vat left join price_product ON price_product.price_vat_id=vat.id WHERE price_product.id=" + orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID();
                                        try {
                                            orderSaleDetailList.get(i).getPosition().get(j).setVatRate(new BigDecimal(jdbcTemplate.queryForObject(sqlTmp, Double.class).doubleValue()));
                                        } catch (Exception e) {
                                        }
                                    }
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate() == null && orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null) {
                                        String sqlTmp = "SELECT vat.value_vat from vat left join product_type ON vat.id=product_type.vat_id where product_type.id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID();
                                        try {
                                            orderSaleDetailList.get(i).getPosition().get(j).setVatRate(new BigDecimal(jdbcTemplate.queryForObject(sqlTmp, Double.class).doubleValue()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.productTypeID", "Niepoprawny identyfikator towaru lub niespójne dane na bazie dotyczące informacji o stawce vat", ""));
                                        }
                                    }
                                }
                                // The unit always comes from the product type and replaces any
                                // unitID sent in the request.
                                if (orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null) {
                                    String sqlTmp = "SELECT product_type.product_unit_id from product_type where product_type.id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID();
                                    try {
                                        orderSaleDetailList.get(i).getPosition().get(j).setUnitID(jdbcTemplate.queryForObject(sqlTmp, Integer.class));
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.productTypeID", "Niepoprawny identyfikator towaru lub niespójne dane na bazie dotyczące jednostek miar", ""));
                                    }
                                }


                            } else if (orderSaleDetailList.get(i).getPosition().get(j).getPositionType() == OrderSalePositionDomain.PositionType.ptService) {
                                // Service lines follow the store rules, except that product type 0
                                // is the mismatch.
                                if (orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null && orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != 0) {
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() < 0) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.productTypeID", "Niedozwolona wartość", ""));
                                    }
                                } else if (orderSaleDetailList.get(i).getPosition().get(j).getCode() != null) {
                                    String sqlTmp = "SELECT product_type.id FROM product_type WHERE product_type.barcode ilike ?";
                                    try {
                                        orderSaleDetailList.get(i).getPosition().get(j).setProductTypeID(jdbcTemplate.queryForObject(sqlTmp, Integer.class, orderSaleDetailList.get(i).getPosition().get(j).getCode()));
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.code", "Niepoprawny kod towaru - " + orderSaleDetailList.get(i).getPosition().get(j).getCode().toString(), "Podaj kod towaru istniejący w bazie"));
                                    }
                                } else {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.code", "Pusta pozycja kodu towaru", "Podaj kod towaru"));
                                }

                                if (orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null && orderSaleDetailList.get(i).getPosition().get(j).getPositionType() != null) {
                                    String query = "SELECT type from product_type where product_type.id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID();
                                    try {
                                        Integer type = jdbcTemplate.queryForObject(query, Integer.class);
                                        if (type.equals(0)) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOldRecID(), "position.positionType", "Niezgodność typu pozycji positionType=" + orderSaleDetailList.get(i).getPosition().get(j).getPositionType() + " z towarem productTypeID=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() + " który jest towarem", ""));
                                        }
                                    } catch (DataAccessException e) {

                                    }
                                }

                                if (orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID() == null || orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID().equals(0)) {
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getProductStoreName() != null) {
                                        String sqlTmp = "SELECT product_store.id FROM product_store WHERE product_store.name ilike ?";
                                        try {
                                            orderSaleDetailList.get(i).getPosition().get(j).setProductStoreID(jdbcTemplate.queryForObject(sqlTmp, Integer.class, orderSaleDetailList.get(i).getPosition().get(j).getProductStoreName()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.productStoreName", "Niepoprawna nazwa magazynu - " + orderSaleDetailList.get(i).getPosition().get(j).getProductStoreName(), "Podaj nazwę magazynu, który istnieje w bazie"));
                                        }
                                    } else {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.productStoreName", "Puste pozycja nazwy magazynu", ""));
                                    }
                                }
                                if (orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID() != null && orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null && orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID() != 1) {
                                    String query = "SELECT id FROM product_store_group where product_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() + "and product_store_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID();
                                    try {
                                        Integer id = jdbcTemplate.queryForObject(query, Integer.class);
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.productStoreID", "Na magazynie productStoreID=" + orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID() + " nie ma productTypeID=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID(), ""));
                                    }
                                }
                                if (orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID() == null) {
                                    String query = "SELECT id from price_product WHERE price_product.product_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() + " AND price_product.price_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID();
                                    try {
                                        orderSaleDetailList.get(i).getPosition().get(j).setPriceProductID(jdbcTemplate.queryForObject(query, Integer.class));
                                    } catch (DataAccessException e) {
                                    }
                                }


                                // For service positions with a price list entry, the list price
                                // replaces the price sent in the request in the current mode, not
                                // the base price.
                                if (orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID() != null) {
                                    if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcNet) {
                                        String sqlTmp = "SELECT net_price from price_product where price_product.id=" + orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID();
                                        // In the service branch this lookup is not caught. A
                                        // missing price_product row throws out of the method
                                        // instead of being recorded as a problem.
                                        orderSaleDetailList.get(i).getPosition().get(j).setNetPrice(new BigDecimal(jdbcTemplate.queryForObject(sqlTmp, Double.class).doubleValue()));
                                    } else if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcGross) {
                                        String sqlTmp = "SELECT gross_price from price_product where price_product.id=" + orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID();
                                        orderSaleDetailList.get(i).getPosition().get(j).setGrossPrice(new BigDecimal(jdbcTemplate.queryForObject(sqlTmp, Double.class).doubleValue()));
                                    }
                                    // This check looks at the net fields whatever the calculation
                                    // mode is. In gross mode it can report a position whose gross
                                    // price is set.
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getNetPrice() == null && orderSaleDetailList.get(i).getPosition().get(j).getNetPriceBase() == null) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceProductID", "Pusta pozycja identyfikatora z cennika badz ceny/ceny bazowej", ""));
                                    }

                                }
                                if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate() != null && orderSaleDetailList.get(i).getPosition().get(j).getVatRate().compareTo(BigDecimal.ZERO) == 1 && vatDictDB.getByVatRate(orderSaleDetailList.get(i).getPosition().get(j).getVatRate()).isEmpty()) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatRate", "Niepoprawna wartość vat", "Podaj wartość vat, która istnieje w bazie"));
                                }
                                if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate() != null && orderSaleDetailList.get(i).getPosition().get(j).getVatRate().compareTo(BigDecimal.ZERO) == 0) {
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getVatID() != null) {
                                        if (vatDictDB.getByID(orderSaleDetailList.get(i).getPosition().get(j).getVatID()).isEmpty()) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatID", "Niepoprawny indetyfikator vat", ""));
                                        } else {
                                            List<VatDictDomain> vatDict = vatDictDB.getByID(orderSaleDetailList.get(i).getPosition().get(j).getVatID());
                                            orderSaleDetailList.get(i).getPosition().get(j).setVatRate(vatDict.get(0).getVatRate());
                                        }
                                    } else if (orderSaleDetailList.get(i).getPosition().get(j).getVatStatus() != null) {
                                        if (vatDictDB.getByVatStatus(orderSaleDetailList.get(i).getPosition().get(j).getVatStatus()).isEmpty()) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatStatus", "Niepoprawny status vat", ""));
                                        } else {
                                            List<VatDictDomain> vatDict = vatDictDB.getByVatStatus(orderSaleDetailList.get(i).getPosition().get(j).getVatStatus());
                                            orderSaleDetailList.get(i).getPosition().get(j).setVatRate(vatDict.get(0).getVatRate());
                                        }
                                    } else {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatStatus", "W przypadku dodawania vat=0 wymagane jest podanie statusu", ""));
                                    }
                                }
                                if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate() == null) {
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID() != null) {
                                        String sqlTmp = "SELECT vat.value_vat from vat left join price_product ON price_product.price_vat_id=vat.id WHERE price_product.id=" + orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID();
                                        try {
                                            orderSaleDetailList.get(i).getPosition().get(j).setVatRate(new BigDecimal(jdbcTemplate.queryForObject(sqlTmp, Double.class).doubleValue()));
                                        } catch (Exception e) {
                                        }
                                    }
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate() == null && orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null) {
                                        String sqlTmp = "SELECT vat.value_vat from vat left join product_type ON vat.id=product_type.vat_id where product_type.id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID();
                                        try {
                                            orderSaleDetailList.get(i).getPosition().get(j).setVatRate(new BigDecimal(jdbcTemplate.queryForObject(sqlTmp, Double.class).doubleValue()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.productTypeID", "Niepoprawny identyfikator towaru lub niespójne dane na bazie dotyczące informacji o stawce vat", ""));
                                        }
                                    }
                                }
                                // For service lines the base price is filled after VAT. With a
                                // price list entry, the list price replaces any base price that
                                // the lookups above set.
                                if (orderSaleDetailList.get(i).getPosition().get(j).getNetPriceBase() == null && orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcNet || orderSaleDetailList.get(i).getPosition().get(j).getGrossPriceBase() == null && orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcGross) {
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID() != null || orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeName() != null) {
                                        if (orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID() != null && orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null) {
                                            String queryTmp = "";
                                            if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcNet) {
                                                queryTmp = "SELECT net_price from price_product where price_product.price_type_id = " + orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID().toString() + " AND price_product.product_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID().toString();
                                                try {
                                                    orderSaleDetailList.get(i).getPosition().get(j).setNetPriceBase(jdbcTemplate.queryForObject(queryTmp, BigDecimal.class));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceTypeID,", "Niepopawny identyfikator cennika - " + orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID().toString() + " lub identyfikator towaru ", ""));
                                                }
                                            } else if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcGross) {
                                                queryTmp = "SELECT gross_price from price_product where price_product.price_type_id = " + orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID().toString() + " AND price_product.product_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID().toString();
                                                try {
                                                    orderSaleDetailList.get(i).getPosition().get(j).setGrossPriceBase(jdbcTemplate.queryForObject(queryTmp, BigDecimal.class));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceTypeID,", "Niepopawny identyfikator cennika - " + orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID().toString() + " lub identyfikator towaru ", ""));
                                                }
                                            }
                                        } else if (orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeName() != null && orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null) {
                                            String queryTmp = "";
                                            if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcNet) {
                                                queryTmp = "SELECT net_price from price_product,price_type where price_product.price_type_id=price_type.id and price_type.name ilike ? and price_product.product_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID().toString();
                                                try {
                                                    orderSaleDetailList.get(i).getPosition().get(j).setNetPriceBase(jdbcTemplate.queryForObject(queryTmp, BigDecimal.class, orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeName()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceTypeName,", "Niepopawny nazwa cennika - " + orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeName().toString() + " lub identyfikator towaru ", ""));
                                                }
                                            } else if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcGross) {
                                                queryTmp = "SELECT gross_price from price_product,price_type where price_product.price_type_id=price_type.id and price_type.name ilike ? and price_product.product_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID().toString();
                                                try {
                                                    orderSaleDetailList.get(i).getPosition().get(j).setGrossPriceBase(jdbcTemplate.queryForObject(queryTmp, BigDecimal.class, orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeName()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceTypeName,", "Niepopawny nazwa cennika - " + orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeName().toString() + " lub identyfikator towaru ", ""));
                                                }
                                            }
                                        }

                                    }
                                    // This runs only when the base price was missing on entry, and
                                    // then overwrites it from the price list entry.
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID() != null) {
                                        if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcNet) {
                                            String sqlTmp = "SELECT net_price from price_product where price_product.id=" + orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID();
                                            try {
                                                orderSaleDetailList.get(i).getPosition().get(j).setNetPriceBase(new BigDecimal(jdbcTemplate.queryForObject(sqlTmp, Double.class).doubleValue()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceProductID", "Niepoprawny identyfikator pozycji z cennika - " + orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID().toString(), "Podaj identyfikator istniejący w bazie"));
                                            }
                                        } else if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcGross) {
                                            String sqlTmp = "SELECT gross_price from price_product where price_product.id=" + orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID();
                                            try {
                                                orderSaleDetailList.get(i).getPosition().get(j).setGrossPriceBase(new BigDecimal(jdbcTemplate.queryForObject(sqlTmp, Double.class).doubleValue()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceProductID", "Niepoprawny identyfikator pozycji z cennika - " + orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID(), "Podaj identyfikator istniejący w bazie"));
                                            }
                                        }
                                    } else {
                                        if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcNet) {
                                            if (orderSaleDetailList.get(i).getPosition().get(j).getNetPrice() == null && orderSaleDetailList.get(i).getPosition().get(j).getNetPriceBase() == null) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceProductID", "Pusta pozycja identyfikatora z cennika badz ceny/ceny bazowej", ""));
                                            }
                                        } else if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcGross && orderSaleDetailList.get(i).getPosition().get(j).getGrossPrice() == null && orderSaleDetailList.get(i).getPosition().get(j).getGrossPriceBase() == null) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceProductID", "Pusta pozycja identyfikatora z cennika badz ceny/ceny bazowej", ""));
                                        }
                                    }
                                }

                            } else {
                                // Any position type other than store or service, including null,
                                // is treated as manual from here on. A manual line needs a name, a
                                // unit, a price in the current mode and a VAT rate, all given in
                                // the request.
                                orderSaleDetailList.get(i).getPosition().get(j).setPositionType(OrderSalePositionDomain.PositionType.ptManual);
                                if (orderSaleDetailList.get(i).getPosition().get(j).getName() == null) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.name", "Pusta pozycja nazwy towaru dla dodawania manualnego", "Podaj nazwe dla towaru manualnego"));
                                }
                                // The unit name is trimmed before the lookup. Because the name has
                                // no wildcards, ilike matches it case-insensitively, so " Szt "
                                // finds the same row as "szt".
                                if (orderSaleDetailList.get(i).getPosition().get(j).getUnitID() == null) {
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getUnitName() == null) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.unitName", "Pusta pozycja nazwy jednostki miary dla dodawania manualnego", "Podaj nazwe jednostki miary dla towaru manualnego"));
                                    } else {
                                        String sqlTmp = "SELECT product_unit.id from product_unit WHERE product_unit.name ilike ?";
                                        try {
                                            orderSaleDetailList.get(i).getPosition().get(j).setUnitID(jdbcTemplate.queryForObject(sqlTmp, Integer.class, orderSaleDetailList.get(i).getPosition().get(j).getUnitName().trim().toString()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.unitName", "Błędna nazwa jednostki", "Podaj nazwe jednostki, który instnieje w bazie "));
                                        }
                                    }
                                }
                                if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcNet && orderSaleDetailList.get(i).getPosition().get(j).getNetPriceBase() == null && orderSaleDetailList.get(i).getPosition().get(j).getNetPrice() == null) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.netPrice, position.netPriceBase", "Puste pozycja ceny netto lub ceny netto bazowej dla dodawania manualnego", "Obecny tryb obliczeĹ„ wymaga tego pola"));
                                }
                                if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcGross && orderSaleDetailList.get(i).getPosition().get(j).getGrossPriceBase() == null && orderSaleDetailList.get(i).getPosition().get(j).getGrossPrice() == null) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.grossPrice, position.grossPriceBase", "Puste pozycja ceny brutto lub ceny brutto bazowej dla dodawania manualnego", "Obecny tryb obliczeĹ„ wymaga tego pola"));
                                }
                                if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate() != null && orderSaleDetailList.get(i).getPosition().get(j).getVatRate().compareTo(BigDecimal.ZERO) == 1 && vatDictDB.getByVatRate(orderSaleDetailList.get(i).getPosition().get(j).getVatRate()).isEmpty()) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatRate", "Niepoprawna wartość vat", "Podaj wartość vat, która istnieje w bazie"));
                                }
                                // For manual lines a rate is required. Zero needs vatID or
                                // vatStatus, and a negative rate is reported as not allowed.
                                if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate() != null) {
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate().compareTo(BigDecimal.ZERO) == 0) {
                                        if (orderSaleDetailList.get(i).getPosition().get(j).getVatID() != null) {
                                            if (vatDictDB.getByID(orderSaleDetailList.get(i).getPosition().get(j).getVatID()).isEmpty()) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatID", "Niepoprawny indetyfikator vat", ""));
                                            } else {
                                                List<VatDictDomain> vatDict = vatDictDB.getByID(orderSaleDetailList.get(i).getPosition().get(j).getVatID());
                                                orderSaleDetailList.get(i).getPosition().get(j).setVatRate(vatDict.get(0).getVatRate());
                                            }
                                        } else if (orderSaleDetailList.get(i).getPosition().get(j).getVatStatus() != null) {
                                            if (vatDictDB.getByVatStatus(orderSaleDetailList.get(i).getPosition().get(j).getVatStatus()).isEmpty()) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatStatus", "Niepoprawny status vat", ""));
                                            } else {
                                                List<VatDictDomain> vatDict = vatDictDB.getByVatStatus(orderSaleDetailList.get(i).getPosition().get(j).getVatStatus());
                                                orderSaleDetailList.get(i).getPosition().get(j).setVatRate(vatDict.get(0).getVatRate());
                                            }
                                        } else {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatStatus", "W przypadku dodawania vat=0 wymagane jest podanie statusu", ""));
                                        }
                                    } else if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate().compareTo(BigDecimal.ZERO) == -1) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatRate", "Niedozwolona wartosc stawki vat", ""));
                                    }
                                } else {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatRate", "Puste pole stawki vat dla dodawania manualnego", ""));
                                }
                            }
                        } else if (orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID() > 0) {
                            // Editing a goods or service line requires a price type, a store and a
                            // position type, each given by ID or name.
                            if ((orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null) || (orderSaleDetailList.get(i).getPosition().get(j).getCode() != null)) {

                                if ((orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID() == null && orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeName() == null)) {

                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                                            orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(),
                                            "position.priceType", "Podczas edycji towaru wymagane jest podanie cennika",
                                            ""));
                                }
                                if ((orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID() == null && orderSaleDetailList.get(i).getPosition().get(j).getProductStoreName() == null)) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                                            orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(),
                                            "position.productStore", "Podczas edycji towaru wymagane jest podanie magazynu",
                                            ""));
                                }
                                if (orderSaleDetailList.get(i).getPosition().get(j).getPositionType() == null) {

                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                                            orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(),
                                            "position.positionType", "Podczas edycji towaru wymagane jest podanie typu pozycji",
                                            ""));
                                }
                            }
                            // A code always replaces the product type ID for existing positions,
                            // even when an ID was also sent.
                            if (orderSaleDetailList.get(i).getPosition().get(j).getCode() != null) {
                                String sqlTmp = "SELECT product_type.id FROM product_type WHERE product_type.barcode ilike ?";
                                try {
                                    orderSaleDetailList.get(i).getPosition().get(j).setProductTypeID(jdbcTemplate.queryForObject(sqlTmp, Integer.class, orderSaleDetailList.get(i).getPosition().get(j).getCode()));
                                } catch (DataAccessException e) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.code", "Niepoprawny kod towaru - " + orderSaleDetailList.get(i).getPosition().get(j).getCode().toString(), "Podaj kod towaru istniejący w bazie"));

                                }
                            }


                            // Without an ID or code, the product type is found through the price
                            // list entry of the stored order position. A failure leaves it null,
                            // and no problem is recorded.
                            if (orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() == null) {
                                String query = "SELECT product_type.id from product_type LEFT JOIN price_product on price_product.product_type_id=product_type.id LEFT JOIN order_position on order_position.price_product_id=price_product.id where order_position.id=" + orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID();
                                try {
                                    orderSaleDetailList.get(i).getPosition().get(j).setProductTypeID(jdbcTemplate.queryForObject(query, Integer.class));
                                } catch (Exception e) {
                                }
                            }
                            // The price list entry is looked up again from the product type and
                            // the price type ID or name. A miss leaves priceProductID as it was.
                            if (orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null) {
                                String query = "";
                                Object[] queryArgs = new Object[0];
                                if (orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID() != null) {
                                    query = "SELECT id from price_product where product_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID().intValue() + " AND price_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID();
                                } else if (orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeName() != null) {

                                    query = "SELECT id from price_product LEFT JOIN price_type on price_type.id=price_product.price_type_id where product_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() + " AND price_type.name  ilike ?";
                                    queryArgs = new Object[]{orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeName()};
                                }
                                try {
                                    orderSaleDetailList.get(i).getPosition().get(j).setPriceProductID(jdbcTemplate.queryForObject(query, Integer.class, queryArgs));
                                } catch (Exception e) {
                                }
                            }
                            if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate() != null) {
                                if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate().compareTo(BigDecimal.ZERO) == 0) {
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getVatID() != null) {
                                        if (vatDictDB.getByID(orderSaleDetailList.get(i).getPosition().get(j).getVatID()).isEmpty()) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatID", "Niepoprawny indetyfikator vat", ""));
                                        } else {
                                            List<VatDictDomain> vatDict = vatDictDB.getByID(orderSaleDetailList.get(i).getPosition().get(j).getVatID());
                                            orderSaleDetailList.get(i).getPosition().get(j).setVatRate(vatDict.get(0).getVatRate());
                                        }
                                    } else if (orderSaleDetailList.get(i).getPosition().get(j).getVatStatus() != null) {
                                        if (vatDictDB.getByVatStatus(orderSaleDetailList.get(i).getPosition().get(j).getVatStatus()).isEmpty()) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatStatus", "Niepoprawny status vat", ""));
                                        } else {
                                            List<VatDictDomain> vatDict = vatDictDB.getByVatStatus(orderSaleDetailList.get(i).getPosition().get(j).getVatStatus());
                                            orderSaleDetailList.get(i).getPosition().get(j).setVatRate(vatDict.get(0).getVatRate());
                                        }
                                    } else {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatStatus", "W przypadku dodawania vat=0 wymagane jest podanie statusu", ""));
                                    }
                                } else if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate().compareTo(BigDecimal.ZERO) == -1) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatRate", "Niedozwolona wartosc stawki vat", ""));
                                }
                            }

                            if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate() == null) {
                                if (orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID() != null) {
                                    String sqlTmp = "SELECT vat.value_vat from vat left join price_product ON price_product.price_vat_id=vat.id WHERE price_product.id=" + orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID();
                                    try {
                                        orderSaleDetailList.get(i).getPosition().get(j).setVatRate(new BigDecimal(jdbcTemplate.queryForObject(sqlTmp, Double.class).doubleValue()));
                                    } catch (Exception e) {
                                    }
                                }
                                if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate() == null && orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null) {
                                    String sqlTmp = "SELECT vat.value_vat from vat left join product_type ON vat.id=product_type.vat_id where product_type.id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID();
                                    try {
                                        orderSaleDetailList.get(i).getPosition().get(j).setVatRate(new BigDecimal(jdbcTemplate.queryForObject(sqlTmp, Double.class).doubleValue()));
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.productTypeID", "Niepoprawny identyfikator towaru lub niespójne dane na bazie dotyczące informacji o stawce vat", ""));
                                    }
                                }
                            }

                            // A missing quantity on an existing position is filled from the stored
                            // row.
                            if (orderSaleDetailList.get(i).getPosition().get(j).getQuantity() == null) {
                                String sqlTmp = "SELECT quantity from order_position where order_position.id=" + orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID();
                                try {
                                    orderSaleDetailList.get(i).getPosition().get(j).setQuantity(new BigDecimal(jdbcTemplate.queryForObject(sqlTmp, Double.class).doubleValue()));
                                } catch (DataAccessException e) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.quantity", "Niespójne dane na bazie", ""));
                                }
                            }
                            // The list price fills the base price only when no price and no base
                            // price were given in either field.
                            if (orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID() != null && orderSaleDetailList.get(i).getPosition().get(j).getNetPrice() == null && orderSaleDetailList.get(i).getPosition().get(j).getNetPriceBase() == null) {
                                String query = "";
                                if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcNet) {
                                    query = "SELECT net_price from price_product where id=" + orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID();
                                    try {
                                        orderSaleDetailList.get(i).getPosition().get(j).setNetPriceBase(new BigDecimal(jdbcTemplate.queryForObject(query, Double.class).doubleValue()));
                                    } catch (Exception e) {
                                    }
                                }
                                if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcGross) {
                                    query = "SELECT gross_price from price_product where id=" + orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID();
                                    try {
                                        orderSaleDetailList.get(i).getPosition().get(j).setGrossPriceBase(new BigDecimal(jdbcTemplate.queryForObject(query, Double.class).doubleValue()));
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            // If no price is known yet, the price stored on the order position is
                            // used as the price, not as the base price.
                            if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcNet) {
                                if (orderSaleDetailList.get(i).getPosition().get(j).getNetPrice() == null && orderSaleDetailList.get(i).getPosition().get(j).getNetPriceBase() == null) {
                                    String sqlTmp = "SELECT net_price from order_position where order_position.id=" + orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID();
                                    try {
                                        orderSaleDetailList.get(i).getPosition().get(j).setNetPrice(new BigDecimal(jdbcTemplate.queryForObject(sqlTmp, Double.class).doubleValue()));
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.netPrice", "Niespójne dane na bazie", ""));
                                    }
                                }
                            } else if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcGross) {
                                if (orderSaleDetailList.get(i).getPosition().get(j).getGrossPriceBase() == null && orderSaleDetailList.get(i).getPosition().get(j).getGrossPrice() == null) {
                                    String sqlTmp = "SELECT gross_price from order_position where order_position.id=" + orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID();
                                    try {
                                        orderSaleDetailList.get(i).getPosition().get(j).setGrossPrice(new BigDecimal(jdbcTemplate.queryForObject(sqlTmp, Double.class).doubleValue()));
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.grossPrice", "Niespójne dane na bazie", ""));
                                    }
                                }

                            }


                            // For existing manual lines, a given unit name replaces the unit ID. A
                            // given VAT status replaces the rate with the first matching
                            // dictionary entry.
                            if (orderSaleDetailList.get(i).getPosition().get(j).getPositionType() == OrderSalePositionDomain.PositionType.ptManual) {
                                if (orderSaleDetailList.get(i).getPosition().get(j).getUnitName() != null) {
                                    String sqlTmp = "SELECT product_unit.id from product_unit WHERE product_unit.name ilike ?";
                                    try {
                                        orderSaleDetailList.get(i).getPosition().get(j).setUnitID(jdbcTemplate.queryForObject(sqlTmp, Integer.class, orderSaleDetailList.get(i).getPosition().get(j).getUnitName().trim().toString()));
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.unitName", "Błędna nazwa jednostki", "Podaj nazwe jednostki, który instnieje w bazie "));
                                    }
                                }
                                if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate() != null && orderSaleDetailList.get(i).getPosition().get(j).getVatRate().compareTo(BigDecimal.ZERO) == 1 && vatDictDB.getByVatRate(orderSaleDetailList.get(i).getPosition().get(j).getVatRate()).isEmpty()) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatRate", "Niepoprawna wartość vat", "Podaj wartość vat, która istnieje w bazie"));
                                }
                                if (orderSaleDetailList.get(i).getPosition().get(j).getVatStatus() != null) {
                                    if (vatDictDB.getByVatStatus(orderSaleDetailList.get(i).getPosition().get(j).getVatStatus()).isEmpty()) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatStatus", "Niepoprawny status vat", ""));
                                    } else {
                                        List<VatDictDomain> vatDict = vatDictDB.getByVatStatus(orderSaleDetailList.get(i).getPosition().get(j).getVatStatus());
                                        orderSaleDetailList.get(i).getPosition().get(j).setVatRate(vatDict.get(0).getVatRate());
                                    }
                                }
                            }
                            // Product type 1 may not be used on a store line, and type 0 may not
                            // be used on a service line. The ID takes precedence over the code for
                            // the lookup, and a failed lookup is ignored.
                            if (((orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null) || (orderSaleDetailList.get(i).getPosition().get(j).getCode() != null)) && orderSaleDetailList.get(i).getPosition().get(j).getPositionType() != null) {
                                String query = "";
                                Object[] queryArgs = new Object[0];
                                if (orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null) {
                                    query = "SELECT type from product_type where product_type.id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID();
                                } else if (orderSaleDetailList.get(i).getPosition().get(j).getCode() != null) {
                                    query = "SELECT type from product_type where product_type.barcode ilike ?";
                                    queryArgs = new Object[]{orderSaleDetailList.get(i).getPosition().get(j).getCode()};
                                }
                                try {
                                    Integer type = jdbcTemplate.queryForObject(query, Integer.class, queryArgs);
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getPositionType() == OrderSalePositionDomain.PositionType.ptStore && type.equals(1)) {
                                        String msg = "Niezgodność typu pozycji positionType=" + orderSaleDetailList.get(i).getPosition().get(j).getPositionType();
                                        if (orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null) {
                                            msg += " z towarem productTypeID=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID();
                                        }
                                        if (orderSaleDetailList.get(i).getPosition().get(j).getCode() != null) {
                                            msg += " code=" + orderSaleDetailList.get(i).getPosition().get(j).getCode();
                                        }
                                        msg += " który jest usługą";
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.positionType", msg, ""));
                                    }
                                    if (orderSaleDetailList.get(i).getPosition().get(j).getPositionType() == OrderSalePositionDomain.PositionType.ptService && type.equals(0)) {
                                        String msg = "Niezgodność typu pozycji positionType=" + orderSaleDetailList.get(i).getPosition().get(j).getPositionType();
                                        if (orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null) {
                                            msg += " z towarem productTypeID=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID();
                                        }
                                        if (orderSaleDetailList.get(i).getPosition().get(j).getCode() != null) {
                                            msg += " code=" + orderSaleDetailList.get(i).getPosition().get(j).getCode();
                                        }
                                        msg += " który jest towarem";
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.positionType", msg, ""));
                                    }
                                } catch (DataAccessException e) {
                                }
                            }
                            // A store name is used only when no store ID, or a zero ID, was sent.
                            if ((orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID() == null || orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID().equals(0)) && orderSaleDetailList.get(i).getPosition().get(j).getProductStoreName() != null) {
                                String sqlTmp = "SELECT product_store.id FROM product_store WHERE product_store.name ilike ?";
                                try {
                                    orderSaleDetailList.get(i).getPosition().get(j).setProductStoreID(jdbcTemplate.queryForObject(sqlTmp, Integer.class, orderSaleDetailList.get(i).getPosition().get(j).getProductStoreName()));
                                } catch (DataAccessException e) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.productStoreName", "Niepoprawna nazwa magazynu - " + orderSaleDetailList.get(i).getPosition().get(j).getProductStoreName(), "Podaj nazwę magazynu, który istnieje w bazie"));
                                }
                            }
                            if (orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID() != null && orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null && orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID() != 1) {
                                String query = "SELECT id FROM product_store_group where product_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() + "and product_store_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID();
                                try {
                                    Integer id = jdbcTemplate.queryForObject(query, Integer.class);
                                } catch (DataAccessException e) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.productStoreID", "Na magazynie productStoreID=" + orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID() + " nie ma productTypeID=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID(), ""));
                                }
                            }
                        }
                    } else {
                        // The problem is keyed by the order sale ID because the position has no
                        // usable ID.
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getOrderSaleID(), "position.orderSalePositionID", "Nie zostala podana lub jest niedozwolona", ""));
                    }
                    // These VAT checks run for every position after the type-specific branches. A
                    // position that already failed the same check in its branch is reported a
                    // second time.
                    if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate() != null && orderSaleDetailList.get(i).getPosition().get(j).getVatRate().compareTo(BigDecimal.ZERO) == 1 && vatDictDB.getByVatRate(orderSaleDetailList.get(i).getPosition().get(j).getVatRate()).isEmpty()) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatRate", "Niepoprawna wartość vat", "Podaj wartość vat, która istnieje w bazie"));
                    }
                    if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate() != null) {
                        if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate().compareTo(BigDecimal.ZERO) == 0) {
                            if (orderSaleDetailList.get(i).getPosition().get(j).getVatID() != null) {
                                if (vatDictDB.getByID(orderSaleDetailList.get(i).getPosition().get(j).getVatID()).isEmpty()) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatID", "Niepoprawny indetyfikator vat", ""));
                                } else {
                                    List<VatDictDomain> vatDict = vatDictDB.getByID(orderSaleDetailList.get(i).getPosition().get(j).getVatID());
                                    orderSaleDetailList.get(i).getPosition().get(j).setVatRate(vatDict.get(0).getVatRate());
                                }
                            } else if (orderSaleDetailList.get(i).getPosition().get(j).getVatStatus() != null) {
                                if (vatDictDB.getByVatStatus(orderSaleDetailList.get(i).getPosition().get(j).getVatStatus()).isEmpty()) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatStatus", "Niepoprawny status vat", ""));
                                } else {
                                    List<VatDictDomain> vatDict = vatDictDB.getByVatStatus(orderSaleDetailList.get(i).getPosition().get(j).getVatStatus());
                                    orderSaleDetailList.get(i).getPosition().get(j).setVatRate(vatDict.get(0).getVatRate());
                                }
                            }
                        } else if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate().compareTo(BigDecimal.ZERO) == -1) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.vatRate", "Niedozwolona wartosc stawki vat", ""));
                        }
                    }

                    // The VAT source statements are checked in turn, and each later one replaces
                    // the earlier one. Whenever orderSalePositionID is set, the rate is read from
                    // the stored order_position row, even if a product type or code was also
                    // given.
                    if (orderSaleDetailList.get(i).getPosition().get(j).getVatRate() == null) {
                        String sqlTmp = "";
                        if (orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() != null) {
                            sqlTmp = "SELECT vat.value_vat from vat left join product_type ON vat.id=product_type.vat_id where product_type.id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID();
                        }
                        if (orderSaleDetailList.get(i).getPosition().get(j).getCode() != null) {
                            sqlTmp = "SELECT vat.value_vat from vat left join product_type ON vat.id=product_type.vat_id where product_type.id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID();
                        }
                        if (orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID() != null) {
                            sqlTmp = "SELECT vat.value_vat from vat left join order_position on order_position.vat_id=vat.id where order_position.id=" + orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID();

                        }
                        try {
                            orderSaleDetailList.get(i).getPosition().get(j).setVatRate(new BigDecimal(jdbcTemplate.queryForObject(sqlTmp, Double.class).doubleValue()));
                        } catch (DataAccessException e) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.productTypeID", "Niepoprawny identyfikator towaru lub niespójne dane dotyczące infomacji o stawce vat", ""));
                        }

                    }
                    // When the detail has a currency, every price source of a position must use
                    // the same currency. Both the price list entry and the price type are checked.
                    if (orderSaleDetailList.get(i).getCurrency() != null) {
                        if (orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID() != null) {
                            String sqlTmp = "SELECT price_type.currency_id from price_type JOIN price_product on price_product.price_type_id=price_type.id WHERE price_product.id=" + orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID();
                            // The value -9999 stays in place when the lookup fails. A failed
                            // lookup therefore also fails the currency comparison below, and one
                            // position can get two entries: the bad identifier and the currency
                            // mismatch.
                            Integer obj = -9999;
                            try {
                                obj = jdbcTemplate.queryForObject(sqlTmp, Integer.class);

                            } catch (DataAccessException e) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceProductID", "Niepoprawny priceProductID", ""));
                            }
                            if (orderSaleDetailList.get(i).getCurrency().getCurrencyID() != obj) {

                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position currency", "Waluty na pozycji jest różna od waluty na zamówieniu", ""));
                            }
                        }
                        if (orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID() != null) {
                            String sqlTmp = "SELECT price_type.currency_id from price_type WHERE id=" + orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeID();
                            Integer obj = -9999;
                            try {
                                obj = jdbcTemplate.queryForObject(sqlTmp, Integer.class);
                            } catch (DataAccessException e) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.priceTypeID", "Niepoprawny priceTypeID", ""));
                            }
                            if (orderSaleDetailList.get(i).getCurrency().getCurrencyID() != obj) {

                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position currency", "Waluty na pozycji jest różna od waluty na zamówieniu", ""));
                            }
                        } else if (orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeName() != null) {
                            String sqlTmp = "SELECT price_type.currency_id from price_type WHERE name ilike ?";
                            Integer obj = -9999;
                            try {
                                obj = jdbcTemplate.queryForObject(sqlTmp, Integer.class, orderSaleDetailList.get(i).getPosition().get(j).getPriceTypeName());
                            } catch (DataAccessException e) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOldRecID(), "position.priceTypeID", "Niepoprawny priceTypeID", ""));
                            }
                            if (orderSaleDetailList.get(i).getCurrency().getCurrencyID() != obj) {

                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOldRecID(), "position currency", "Waluty na pozycji jest różna od waluty na zamówieniu", ""));
                            }
                        }
                    }
                    // Without a currency, the detail adopts the currency of the first position
                    // whose price list entry resolves.
                    if (orderSaleDetailList.get(i).getCurrency() == null) {
                        if (orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID() != null) {
                            String sqlTmp = "SELECT price_type.currency_id from price_type JOIN price_product on price_product.price_type_id=price_type.id WHERE price_product.id=" + orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID();
                            CurrencyDictDomain currency = new CurrencyDictDomain();
                            try {

                                currency.setCurrencyID(jdbcTemplate.queryForObject(sqlTmp, Integer.class));
                                orderSaleDetailList.get(i).setCurrency(currency);
                            } catch (Exception e) {
                            }
                        }
                    }
                    // The fallback currency is set only at the last position of a detail. Every
                    // position first gets a chance to supply a currency from its price product.
                    // The query expects exactly one price_type row with show=-1, and a failure
                    // here is not caught, so it propagates to the caller. A detail with no
                    // positions never reaches this step and keeps a null currency.
                    if (orderSaleDetailList.get(i).getCurrency() == null && j == orderSaleDetailList.get(i).getPosition().size() - 1) {
                        String query = "SELECT currency_id from price_type where show=-1";
                        CurrencyDictDomain currency = new CurrencyDictDomain();
                        currency.setCurrencyID(jdbcTemplate.queryForObject(query, Integer.class));
                        orderSaleDetailList.get(i).setCurrency(currency);
                    }
                    // The position receives the detail's calculation mode before it is
                    // recalculated.
                    if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcNet) {
                        orderSaleDetailList.get(i).getPosition().get(j).setTypeCalc(DocDomain.TypeCalc.tcNet);
                    } else if (orderSaleDetailList.get(i).getTypeCalc() == DocDomain.TypeCalc.tcGross) {
                        orderSaleDetailList.get(i).getPosition().get(j).setTypeCalc(DocDomain.TypeCalc.tcGross);
                    }
                    // Recalculation runs only while the shared problem list is still empty. The
                    // list collects problems from every earlier position and earlier detail, so
                    // after the first problem no later position is recalculated. Its prices and
                    // totals then stay as the earlier steps left them.
                    if (returnDBIntegrityList.isEmpty()) {
                        try {
                            orderSaleDetailList.get(i).getPosition().get(j).calc(DocPositionDomain.TypeField.tfReCalc, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position.calc", "Nieudana operacja obliczeniowa", ""));
                        }
                    }
                    // A price list entry is looked up or created only when no problem has been
                    // recorded so far and the position is a store or service line with no
                    // priceProductID. The lookup uses the default price type of the current
                    // worker, as returned by get_default_price_type_id. It must exactly match one
                    // row, because queryForObject throws on zero or several rows.
                    if (returnDBIntegrityList.isEmpty() && orderSaleDetailList.get(i).getPosition().get(j).getPriceProductID() == null && (orderSaleDetailList.get(i).getPosition().get(j).getPositionType() == OrderSalePositionDomain.PositionType.ptStore || orderSaleDetailList.get(i).getPosition().get(j).getPositionType() == OrderSalePositionDomain.PositionType.ptService)) {
                        String sqlTmp = "SELECT price_product.id from price_product WHERE price_product.product_type_id=" + orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID() + " AND price_product.price_type_id=(SELECT get_default_price_type_id(" + currentWorker.getWorkerID() + "))";
                        try {
                            orderSaleDetailList.get(i).getPosition().get(j).setPriceProductID(jdbcTemplate.queryForObject(sqlTmp, Integer.class));
                        } catch (DataAccessException e) {
                            // When no price list entry exists for the default price type, a new
                            // price_product row is inserted with the next id of that sequence. It
                            // takes the position's own base prices, and the default exchange id
                            // fills every exchange column. The id comes from the sequence before
                            // the insert, so a failed insert still uses up that value.
                            NextValIDDomain valId = dataBaseUtils.getNextValID("price_product");
                            Integer exc_id = jdbcTemplate.queryForObject("select * from get_default_exchange_id()", Integer.class);
                            String sql = "INSERT INTO price_product (id,price_type_id, product_type_id, net_price, calc_own_cost_value, calc_own_cost_type,"
                                    + "calc_own_cost_description, calc_tr_country_cost_value,"
                                    + "calc_tr_country_cost_type, calc_tr_abroad_cost_value,"
                                    + "calc_tr_abroad_cost_type, calc_duty, calc_margin,"
                                    + "calc_owne_cost_exchange_id, calc_tr_country_exchange_id, calc_tr_abroad_exchange_id, calc_service_cost_value, calc_service_cost_type,"
                                    + "calc_warranty_cost_value,calc_warranty_cost_type,calc_section_cost_value,calc_section_cost_type, calc_service_cost_exchange_id,"
                                    + "calc_warrantye_cost_exchange_id, calc_sectione_cost_exchange_id,"
                                    + "calc_price_buy_exchange_id, price_vat_id, gross_price )"
                                    + "VALUES(?, (SELECT get_default_price_type_id(" + currentWorker.getWorkerID() + ")), ?, ?, "
                                    + "0,0,'',0,0,0,0,0,0,?,?,"
                                    + "?,0,0,0,0,0,0,?,"
                                    + "?, ?, "
                                    + "?, (SELECT vat.id from vat where vat.value_vat=?), ?)";
                            Integer id = valId.getNextVal();
                            // The order of these values must follow the placeholders in the
                            // statement above. They are: id, product type, net price, seven
                            // exchange ids, the VAT rate for the vat subquery, and the gross
                            // price. The types array below must keep the same length and order.
                            // The VAT rate is passed as intValue, so 23.00 matches value_vat 23,
                            // and 8.5 is truncated to 8 before the subquery.
                            Object[] params = new Object[]{
                                    id,
                                    orderSaleDetailList.get(i).getPosition().get(j).getProductTypeID(),
                                    orderSaleDetailList.get(i).getPosition().get(j).getNetPriceBase().doubleValue(),
                                    exc_id,
                                    exc_id,
                                    exc_id,
                                    exc_id,
                                    exc_id,
                                    exc_id,
                                    exc_id,
                                    orderSaleDetailList.get(i).getPosition().get(j).getVatRate().intValue(),
                                    orderSaleDetailList.get(i).getPosition().get(j).getGrossPriceBase().doubleValue(),};
                            int[] types = new int[]{Types.INTEGER,
                                    Types.INTEGER,
                                    Types.DOUBLE,
                                    Types.INTEGER,
                                    Types.INTEGER,
                                    Types.INTEGER,
                                    Types.INTEGER,
                                    Types.INTEGER,
                                    Types.INTEGER,
                                    Types.INTEGER,
                                    Types.INTEGER,
                                    Types.DOUBLE
                            };
                            try {
                                this.jdbcTemplate.update(sql, params, types);
                                orderSaleDetailList.get(i).getPosition().get(j).setPriceProductID(id);
                            } catch (Exception e2) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getPosition().get(j).getOrderSalePositionID(), "position", "Nieudana operacja dodawania produktu do cennika", ""));
                                e2.printStackTrace();
                                // A failed insert ends the whole method at once. Later positions
                                // and details are not checked, and the store permission check is
                                // not run. Callers get only the problems collected up to this
                                // point.
                                return returnDBIntegrityList;
                            }
                        }
                    }
                    if (orderSaleDetailList.get(i).getPosition().get(j) != null && orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID() != null) {
                        productStoreIDList.add(orderSaleDetailList.get(i).getPosition().get(j).getProductStoreID());
                    }
                }
            }
            // The store permission check runs once per detail, after all its positions. It also
            // runs when the list is empty, for example when a detail has no positions.
            if(!ACLDomain.CheckSelect_ProductStore(productStoreIDList)){
                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(orderSaleDetailList.get(i).getOrderSaleID(), "position", OutputExitCodeOrdersale.error5000(productStoreIDList)));
            }
        }
        return returnDBIntegrityList;

    }
}
