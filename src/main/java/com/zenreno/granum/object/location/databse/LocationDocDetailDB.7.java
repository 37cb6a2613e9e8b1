package com.zenreno.granum.object.location.databse;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.object.location.OutputExitCodeLocation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class LocationDocDetailDB implements IObjectDataBase<LocationDocDetailDomain> {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Resolves references of the document positions from the database and collects
     * integrity errors for inserted and updated rows.
     */
    private List<ReturnDBIntegrityDomain> verifyPositions(List<LocationDocDetailDomain> locationDocDetailList) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        for (int i = 0; i < locationDocDetailList.size(); i++) {
            // Only rsInsert and rsUpdate records are checked. Any other record state adds nothing
            // to the result.
            if (locationDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
                //Pozycje
                if (locationDocDetailList.get(i).getPosition() != null && !locationDocDetailList.get(i).getPosition().isEmpty()) {
                    //Dla kazdej pozycji
                    for (int j = 0; j < locationDocDetailList.get(i).getPosition().size(); j++) {
                        //productTypeID
                        if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getProductTypeID() == null) {
                            //Sprawdzam czy jest productTypeCode
                            if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getProductTypeCode() != null) {
                                // queryForObject needs exactly one row, so both an unknown code
                                // and a code shared by two product types land in the catch and are
                                // reported as a missing product. ilike matches without regard to
                                // case, and % or _ inside the code act as wildcards.
                                String queryProductType = "SELECT id from product_type where barcode ilike ?";
                                try {
                                    ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j))
                                            .setProductTypeID(jdbcTemplate.queryForObject(queryProductType, Integer.class,
                                                    ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getProductTypeCode()));
                                } catch (DataAccessException e) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPositionDomainLocal) locationDocDetailList.
                                            get(i).getPosition().get(j)).getLocationPositionID(), "position.productTypeCode",
                                            "Nie istnieje towar o kodzie productTypeCode=" + ((LocationPositionDomainLocal) locationDocDetailList.get(i).
                                                    getPosition().get(j)).getProductTypeCode(), ""));
                                }
                            } else { //Nie ma productTypeCode to sprawdzam czy jest productTypeBarcode
                                if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getProductTypeBarcode() != null) {
                                    // barcode2 may match several product types, and queryForObject
                                    // fails on more than one row, so ORDER BY ID LIMIT 1 picks the
                                    // lowest id instead of turning a duplicate barcode into an
                                    // error.
                                    String queryProductType = "SELECT id from product_type where barcode2 ilike ? ORDER BY ID LIMIT 1";
                                    try {
                                        ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j))
                                                .setProductTypeID(jdbcTemplate.queryForObject(queryProductType, Integer.class,
                                                        ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getProductTypeBarcode()));
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPositionDomainLocal) locationDocDetailList.
                                                get(i).getPosition().get(j)).getLocationPositionID(), "position.productTypeBarcode",
                                                "Nie istnieje towar o kodzie productTypeBarcode=" + ((LocationPositionDomainLocal) locationDocDetailList.get(i).
                                                        getPosition().get(j)).getProductTypeBarcode(), ""));
                                    }
                                } else { //Jest to blad, pole wymagane
                                    // At least one of productTypeID, productTypeCode or
                                    // productTypeBarcode must identify the product. The code takes
                                    // precedence over the barcode.
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPositionDomainLocal) locationDocDetailList.get(i).
                                            getPosition().get(j)).getLocationPositionID(), "position.productType",
                                            "Musi być podane przynajmniej jedno z pól: productTypeID, productTypeCode, productTypeBarcode", ""));
                                }
                            }
                        }
                        //Quantity
                        if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getQuantity() == null) {
                            // The quantity error is recorded even when the product could not be
                            // resolved, so one position can report several errors.
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPositionDomainLocal) locationDocDetailList.get(i).
                                    getPosition().get(j)).getLocationPositionID(), "position.quantity", "Pole jest wymagane", ""));
                        }
                        //Sprawdzanie czy jest towar instancyjny i czy wymagana jest instancja
                        if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getProductTypeID() != null) {
                            String queryIsInstance = "SELECT instance from product_type where id=" + ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getProductTypeID();
                            // queryForObject throws a DataAccessException when product_type has no
                            // row for this id; with no try around it, that exception leaves the
                            // method and the errors collected so far are not returned. The
                            // instance column is unboxed through equals below, so a NULL value
                            // there would fail at isInstance.equals.
                            Integer isInstance = jdbcTemplate.queryForObject(queryIsInstance, Integer.class);
                            //Ustawienie pola do oprocesowania dalej, czy objects czy wczesniej mapowane
                            if (isInstance.equals(-1)) {
                                ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).setInstanceSpecimenLot(-1);
                            } else if (isInstance.equals(-2)) {
                                ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).setInstanceSpecimenLot(-2);
                            } else {
                                ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).setInstanceSpecimenLot(0);
                            }
                            //Jesli jest instancja albo partia
                            if (isInstance.equals(-1) || isInstance.equals(-2)) {
                                //to trzeba sprawdzic czy jest tablica jsonERP - Instance
                                if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstance() != null && !((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstance().isEmpty()) {
                                    // The instance quantities are summed here and must equal the
                                    // position quantity. For flag -1 only entries equal to 1 are
                                    // added, so entries 1, 1, 2 against a position quantity of 3
                                    // give a sum of 2: one error for the 2, and one for the
                                    // mismatch.
                                    BigDecimal sumQuantityInstance = new BigDecimal(0);
                                    for (int k = 0; k < ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstance().size(); k++) {
                                        //productInstanceID
                                        if (((LocationPositionInstanceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j))
                                                .getInstance().get(k)).getProductInstanceID() == null) {
                                            //Sprawdzam czy jest serialNr
                                            if (((LocationPositionInstanceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).
                                                    getPosition().get(j)).getInstance().get(k)).getSerialNr() == null) {
                                                // The error is keyed by the position id, not the
                                                // instance entry, so several bad entries in one
                                                // position share that id.
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPositionDomainLocal) locationDocDetailList.
                                                        get(i).getPosition().get(j)).getLocationPositionID(), "position.instance",
                                                        "Wymagane jest jedno z pól: productInstanceID, serialNr", ""));
                                            }
                                        } else { //productInstanceID istnieje => pobieranie serialNr
                                            String querySerailNr = "SELECT code from product_instance where id=" + ((LocationPositionInstanceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID();
                                            try {
                                                ((LocationPositionInstanceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).setSerialNr(jdbcTemplate.queryForObject(querySerailNr, String.class));
                                            } catch (DataAccessException e) {
                                                // A failed serial number lookup is recorded, and the
                                                // quantity of that entry is still counted below.
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getLocationPositionID(), "position.instance.productInstanceID", "Nie istnieje instancja o identyfikatorze id=" + ((LocationPositionInstanceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID(), ""));
                                            }
                                        }
                                        //Quantity
                                        if (((LocationPositionInstanceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity() != null) {
                                            // compareTo is used instead of equals so that 1, 1.0
                                            // and 1.00 all count as one; BigDecimal.equals would
                                            // also compare the scale.
                                            if (isInstance.equals(-1)) { //Instancja => quantity musi byc rowne 1
                                                if (((LocationPositionInstanceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity().compareTo(new BigDecimal(1)) != 0) {
                                                    // The message carries the serialNr. It may be null
                                                    // when the entry gave neither an ID nor a lookup
                                                    // result.
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getLocationPositionID(), "instance.quantity", "Niedozwolona ilosc egzemplarza=" + ((LocationPositionInstanceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr(), ""));
                                                } else { // jezeli jest to rowne 1 to dodaje
                                                    sumQuantityInstance = sumQuantityInstance.add(((LocationPositionInstanceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity());
                                                }
                                            }
                                            // For flag -2 any non-null quantity is added,
                                            // including zero or negative values. Only the total is
                                            // checked.
                                            if (isInstance.equals(-2)) { //Partia
                                                sumQuantityInstance = sumQuantityInstance.add(((LocationPositionInstanceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity());
                                            }
                                        } else { //quantity jest wymagane jako pole
                                            // A null instance quantity is reported and contributes
                                            // nothing to the sum. That usually also triggers the
                                            // mismatch error below.
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getLocationPositionID(), "position.instance.quantity", "Pole jest wymagane", ""));
                                        }
                                    }
                                    //Porownywanie quantity ze "sklejka" ilosci z egzemplarzy
                                    if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getQuantity() != null
                                            && sumQuantityInstance.compareTo(((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getQuantity()) != 0) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getLocationPositionID(), "position.quantity", "Ilość towaru na pozycji nie jest równa sumie towarów na egzemplarzach", ""));
                                    }
                                }
                            }
                        }
                        //placeFrom
                        if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom() != null) {
                            //for by przejsc przez liste
                            for (int k = 0; k < ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().size(); k++) {
                                //locationPlaceSocketID
                                if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceSocketID() == null) {
                                    //Jesli to jest null nalezy sprawdzic czy istnieje locationPlaceSocketBarcode
                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceSocketBarcode() != null) {
                                        // Socket barcodes must match exactly one
                                        // location_place_socket row. Zero or several matches both
                                        // end in the catch.
                                        String querySocket = "SELECT id from location_place_socket where barcode ilike ?";
                                        try {
                                            ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).setLocationPlaceSocketID(jdbcTemplate.queryForObject(querySocket, Integer.class, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceSocketBarcode()));
                                        } catch (DataAccessException e) {
                                            // Place errors are keyed by locationPlaceID, while
                                            // position errors use locationPositionID.
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "position.placeFrom.locationPlaceSocketBarcode", "Nie istnieje gniazdo magazynowe o kodzie barcode=" + ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceSocketBarcode(), ""));
                                        }
                                    } else { //Sprawdzenie nie przeszlo i nie podano gniazda
                                        // Each place needs either a socket ID or a barcode to
                                        // resolve one from.
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "position.placeFrom", "Musi być podane jedno z pól: locationPlaceSocketID, locationPlaceSocketBarcode", ""));
                                    }
                                }
                                //quantity
                                if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getQuantity() != null) {
                                    // getInstanceSpecimenLot is unboxed through equals. It is only
                                    // set when productTypeID resolved above, so when the product
                                    // lookup failed this line relies on the field already holding
                                    // a value.
                                    if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstanceSpecimenLot().equals(-1)) {
                                        //Jesli jest egzemplarz to ilosc musi byc = 1
                                        if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getQuantity().compareTo(new BigDecimal(1)) != 0) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "position.placeFrom.quantity", "Towar jest egzemplarzem więc quantity powinno być równe 1", ""));
                                        }
                                    }
                                } else { //Jest to blad i więc wyrzucam blad, poniewaz quantity jest polem wymagane w JsonERP
                                    // A place in placeFrom or placeOut must carry a quantity for
                                    // every flag value, not only for -1 and -2.
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "position.placeFrom.quantity", "Pole wymagane", ""));
                                }
                                //productInstanceID => serialNr
                                //Jesli to jest obiekt instancyjny lub instWithPartySpecimen
                                if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstanceSpecimenLot().equals(-1) ||
                                        ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstanceSpecimenLot().equals(-2)) {
                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductInstanceID() == null) {
                                        //Sprawdzenie czy jest serialNr
                                        if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getSerialNr() == null) {
                                            //Oba sa nullem
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "position.placeFrom", "Wymagane jest jedno z pól: productInstanceID, serialNr", ""));
                                        }
                                    } else { //productInstanceID podane => pobieram serialNr z bazy
                                        // This lookup has no catch, unlike the one on the instance
                                        // list. An unknown productInstanceID throws out of the
                                        // method instead of being added to the error list.
                                        String querySerialNr = "SELECT code from product_instance where id=" + ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductInstanceID();
                                        ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).setSerialNr(jdbcTemplate.queryForObject(querySerialNr, String.class));
                                    }
                                }
                                //locationPackage
                                if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPackage() != null && ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPackage().equals(-1)) {
                                    //Pole locationPackage jest wymagane i w ogole nie zdefiniowane
                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPackageID() == null) {
                                        //I nie ma tego w JsonERP to trzeba je wygenerowac
                                        if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPackageBarcode() != null) {
                                            // First the package is looked up by barcode. It is
                                            // created only when that lookup throws, which covers
                                            // both no match and several matches.
                                            try {
                                                ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).setLocationPackageID(jdbcTemplate.queryForObject("SELECT id from location_package where barcode ilike ?", Integer.class, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPackageBarcode()));
                                            } catch (DataAccessException e) {
                                                //Jesli istnieje productPackageName do pobranie z productPackage
                                                if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductPackageName() != null) {
                                                    // Package names are matched with ilike as well, so
                                                    // the name must identify exactly one product_package
                                                    // row.
                                                    String queryProductPackageID = "SELECT id from product_package where name ilike ?";
                                                    try {
                                                        ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).setProductPackageID(jdbcTemplate.queryForObject(queryProductPackageID, Integer.class, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductPackageName()));
                                                    } catch (DataAccessException e1) {
                                                        //blad productPackageName
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "placeFrom.productPackageName", OutputExitCodeLocation.error5003(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductPackageName())));
                                                    }
                                                } else { //blad locationPackageBarcode
                                                    // This is reported when the barcode is unknown and
                                                    // no productPackageName was sent to create a package
                                                    // from.
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "placeFrom.productPackageName", OutputExitCodeLocation.error5004()));
                                                }
                                                //product_package_id nie może być null
                                                if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductPackageID() != null) {
                                                    //insert ustawiam locationPackage.ID
                                                    Integer locationPackageID = jdbcTemplate.queryForObject("select nextval from cast(nextval('location_package_id_seq') as integer)", Integer.class);
                                                    String insertLocationPackage = "INSERT INTO location_package(id,barcode, product_package_id) VALUES(?,?,?)";
                                                    // This insert happens during verification. Whether
                                                    // it is undone when the caller rejects the document
                                                    // depends on the surrounding transaction.
                                                    jdbcTemplate.update(insertLocationPackage, locationPackageID, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPackageBarcode(), ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductPackageID());
                                                    ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).setLocationPackageID(locationPackageID);
                                                }
                                            }
                                        } else {
                                            // The package must be created, yet there is neither an
                                            // ID nor a barcode to find or create it with.
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "placeFrom.locationPackage", OutputExitCodeLocation.error5005()));
                                        }
                                    }
                                }
                            }
                        }
                        //placeTo
                        if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo() != null) {
                            // placeTo has no quantity check. In this branch only placeFrom and
                            // placeOut require a quantity and enforce 1 for flag -1.
                            for (int k = 0; k < ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().size(); k++) {
                                //locationPlaceSocketID
                                if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceSocketID() == null) {
                                    //Jesli to jest null nalezy sprawdzic czy istnieje locationPlaceSocketBarcode
                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceSocketBarcode() != null) {
                                        String querySocket = "SELECT id from location_place_socket where barcode ilike ?";
                                        try {
                                            ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).setLocationPlaceSocketID(jdbcTemplate.queryForObject(querySocket, Integer.class, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceSocketBarcode()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID(), "position.placeTo.locationPlaceSocketBarcode", "Nie istnieje gniazdo magazynowe o kodzie barcode=" + ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceSocketBarcode(), ""));
                                        }
                                    } else { //Sprawdzenie nie przeszlo i nie podano gniazda
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID(), "position.placeTo", "Musi być podane jedno z pól: locationPlaceSocketID, locationPlaceSocketBarcode", ""));
                                    }
                                }
                                //productInstanceID => serialNr
                                //Jesli to jest obiekt instancyjny lub instWithPartySpecimen
                                if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstanceSpecimenLot().equals(-1) ||
                                        ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstanceSpecimenLot().equals(-2)) {
                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductInstanceID() == null) {
                                        //Sprawdzenie czy jest serialNr
                                        if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getSerialNr() == null) {
                                            //Oba sa nullem
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID(), "position.placeTo", "Wymagane jest jedno z pól: productInstanceID, serialNr", ""));
                                        }
                                    } else { //productInstanceID podane => pobieram serialNr z bazy
                                        String querySerialNr = "SELECT code from product_instance where id=" + ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductInstanceID();
                                        ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).setSerialNr(jdbcTemplate.queryForObject(querySerialNr, String.class));
                                    }
                                }
                                //locationPackage
                                if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPackage() != null && ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPackage().equals(-1)) {
                                    //Pole locationPackage jest wymagane i w ogole nie zdefiniowane
                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPackageID() == null) {
                                        //I nie ma tego w JsonERP to trzeba je wygenerowac
                                        if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPackageBarcode() != null) {
                                            try {
                                                ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).setLocationPackageID(jdbcTemplate.queryForObject("SELECT id from location_package where barcode ilike ?", Integer.class, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPackageBarcode()));
                                            } catch (DataAccessException e) {
                                                //Jesli istnieje productPackageName do pobranie z productPackage
                                                if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductPackageName() != null) {
                                                    String queryProductPackageID = "SELECT id from product_package where name ilike ?";
                                                    try {
                                                        ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).setProductPackageID(jdbcTemplate.queryForObject(queryProductPackageID, Integer.class, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductPackageName()));
                                                    } catch (DataAccessException e1) {
                                                        //blad productPackageName
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID(), "placeTo.productPackageName", OutputExitCodeLocation.error5003(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductPackageName())));
                                                    }
                                                } else { //blad locationPackageBarcode
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID(), "placeTo.productPackageName", OutputExitCodeLocation.error5004()));
                                                }
                                                //product_package_id nie może być null
                                                if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductPackageID() != null) {
                                                    //insert ustawiam locationPackage.ID
                                                    Integer locationPackageID = jdbcTemplate.queryForObject("select nextval from cast(nextval('location_package_id_seq') as integer)", Integer.class);
                                                    String insertLocationPackage = "INSERT INTO location_package(id,barcode, product_package_id) VALUES(?,?,?)";
                                                    jdbcTemplate.update(insertLocationPackage, locationPackageID, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPackageBarcode(), ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductPackageID());
                                                    ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).setLocationPackageID(locationPackageID);
                                                }
                                            }
                                        } else {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID(), "placeTo.locationPackage", OutputExitCodeLocation.error5005()));
                                        }
                                    }
                                }
                            }
                        }
                        //placeOut
                        if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut() != null) {
                            // placeOut is checked exactly like placeFrom, including the quantity
                            // rule.
                            for (int k = 0; k < ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().size(); k++) {
                                //locationPlaceSocketID
                                if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceSocketID() == null) {
                                    //Jesli to jest null nalezy sprawdzic czy istnieje locationPlaceSocketBarcode
                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceSocketBarcode() != null) {
                                        String querySocket = "SELECT id from location_place_socket where barcode ilike ?";
                                        try {
                                            ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).setLocationPlaceSocketID(jdbcTemplate.queryForObject(querySocket, Integer.class, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceSocketBarcode()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceID(), "position.placeOut.locationPlaceSocketBarcode", "Nie istnieje gniazdo magazynowe o kodzie barcode=" + ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceSocketBarcode(), ""));
                                        }
                                    } else { //Sprawdzenie nie przeszlo i nie podano gniazda
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceID(), "position.placeOut", "Musi być podane jedno z pól: locationPlaceSocketID, locationPlaceSocketBarcode", ""));
                                    }
                                }
                                //quantity
                                if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getQuantity() != null) {
                                    if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstanceSpecimenLot().equals(-1)) {
                                        //Jesli jest egzemplarz to ilosc musi byc = 1
                                        if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getQuantity().compareTo(new BigDecimal(1)) != 0) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceID(), "position.placeOut.quantity", "Towar jest egzemplarzem więc quantity powinno być równe 1", ""));
                                        }
                                    }
                                } else { //Jest to blad i więc wyrzucam blad, poniewaz quantity jest polem wymagane w JsonERP
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceID(), "position.placeOut.quantity", "Pole wymagane", ""));
                                }
                                //productInstanceID => serialNr
                                //Jesli to jest obiekt instancyjny lub instWithPartySpecimen
                                if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstanceSpecimenLot().equals(-1) ||
                                        ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstanceSpecimenLot().equals(-2)) {
                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getProductInstanceID() == null) {
                                        //Sprawdzenie czy jest serialNr
                                        if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getSerialNr() == null) {
                                            //Oba sa nullem
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceID(), "position.placeOut", "Wymagane jest jedno z pól: productInstanceID, serialNr", ""));
                                        }
                                    } else { //productInstanceID podane => pobieram serialNr z bazy
                                        String querySerialNr = "SELECT code from product_instance where id=" + ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getProductInstanceID();
                                        ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).setSerialNr(jdbcTemplate.queryForObject(querySerialNr, String.class));
                                    }
                                }
                                //locationPackage
                                if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPackage() != null && ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPackage().equals(-1)) {
                                    //Pole locationPackage jest wymagane i w ogole nie zdefiniowane
                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPackageID() == null) {
                                        //I nie ma tego w JsonERP to trzeba je wygenerowac
                                        if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPackageBarcode() != null) {
                                            try {
                                                ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).setLocationPackageID(jdbcTemplate.queryForObject("SELECT id from location_package where barcode ilike ?", Integer.class, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPackageBarcode()));

                                            } catch (DataAccessException e) {
                                                //Jesli istnieje productPackageName do pobranie z productPackage
                                                if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getProductPackageName() != null) {
                                                    String queryProductPackageID = "SELECT id from product_package where name ilike ?";
                                                    try {
                                                        ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).setProductPackageID(jdbcTemplate.queryForObject(queryProductPackageID, Integer.class, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getProductPackageName()));
                                                    } catch (DataAccessException e1) {
                                                        //blad productPackageName
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceID(), "placeOut.productPackageName", OutputExitCodeLocation.error5003(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getProductPackageName())));
                                                    }
                                                } else { //blad locationPackageBarcode
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceID(), "placeOut.productPackageName", OutputExitCodeLocation.error5004()));
                                                }
                                                //product_package_id nie może być null
                                                if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getProductPackageID() != null) {
                                                    //insert ustawiam locationPackage.ID
                                                    Integer locationPackageID = jdbcTemplate.queryForObject("select nextval from cast(nextval('location_package_id_seq') as integer)", Integer.class);
                                                    String insertLocationPackage = "INSERT INTO location_package(id,barcode, product_package_id) VALUES(?,?,?)";
                                                    jdbcTemplate.update(insertLocationPackage, locationPackageID, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPackageBarcode(), ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getProductPackageID());
                                                    ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).setLocationPackageID(locationPackageID);
                                                }
                                            }
                                        } else {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceID(), "placeOut.locationPackage", OutputExitCodeLocation.error5005()));
                                        }
                                    }
                                }
                            }
                        }
                        //placeIn
                        if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn() != null) {
                            // placeIn, like placeTo, is checked for socket, serial number and
                            // package, but not for quantity.
                            for (int k = 0; k < ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().size(); k++) {
                                //locationPlaceSocketID
                                if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceSocketID() == null) {
                                    //Jesli to jest null nalezy sprawdzic czy istnieje locationPlaceSocketBarcode
                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceSocketBarcode() != null) {
                                        String querySocket = "SELECT id from location_place_socket where barcode ilike ?";
                                        try {
                                            ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).setLocationPlaceSocketID(jdbcTemplate.queryForObject(querySocket, Integer.class, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceSocketBarcode()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceID(), "position.placeIn.locationPlaceSocketBarcode", "Nie istnieje gniazdo magazynowe o kodzie barcode=" + ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceSocketBarcode(), ""));
                                        }
                                    } else { //Sprawdzenie nie przeszlo i nie podano gniazda
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceID(), "position.placeIn", "Musi być podane jedno z pól: locationPlaceSocketID, locationPlaceSocketBarcode", ""));
                                    }
                                }
                                //productInstanceID => serialNr
                                //Jesli to jest obiekt instancyjny lub instWithPartySpecimen
                                if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstanceSpecimenLot().equals(-1) ||
                                        ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstanceSpecimenLot().equals(-2)) {
                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getProductInstanceID() == null) {
                                        //Sprawdzenie czy jest serialNr
                                        if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getSerialNr() == null) {
                                            //Oba sa nullem
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceID(), "position.placeIn", "Wymagane jest jedno z pól: productInstanceID, serialNr", ""));
                                        }
                                    } else { //productInstanceID podane => pobieram serialNr z bazy
                                        String querySerialNr = "SELECT code from product_instance where id=" + ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getProductInstanceID();
                                        ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).setSerialNr(jdbcTemplate.queryForObject(querySerialNr, String.class));
                                    }
                                }
                                //locationPackage
                                if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPackage() != null && ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPackage().equals(-1)) {
                                    //Pole locationPackage jest wymagane i w ogole nie zdefiniowane
                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPackageID() == null) {
                                        //I nie ma tego w JsonERP to trzeba je wygenerowac
                                        if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPackageBarcode() != null) {
                                            try {
                                                ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).setLocationPackageID(jdbcTemplate.queryForObject("SELECT id from location_package where barcode ilike ?", Integer.class, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPackageBarcode()));
                                            } catch (DataAccessException e) {
                                                //Jesli istnieje productPackageName do pobranie z productPackage
                                                if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getProductPackageName() != null) {
                                                    String queryProductPackageID = "SELECT id from product_package where name ilike ?";
                                                    try {
                                                        ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).setProductPackageID(jdbcTemplate.queryForObject(queryProductPackageID, Integer.class, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getProductPackageName()));
                                                    } catch (DataAccessException e1) {
                                                        //blad productPackageName
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceID(), "placeIn.productPackageName", OutputExitCodeLocation.error5003(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getProductPackageName())));
                                                    }
                                                } else { //blad locationPackageBarcode
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceID(), "placeIn.productPackageName", OutputExitCodeLocation.error5004()));
                                                }
                                                //product_package_id nie może być null
                                                if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getProductPackageID() != null) {
                                                    //insert ustawiam locationPackage.ID
                                                    Integer locationPackageID = jdbcTemplate.queryForObject("select nextval from cast(nextval('location_package_id_seq') as integer)", Integer.class);
                                                    String insertLocationPackage = "INSERT INTO location_package(id,barcode, product_package_id) VALUES(?,?,?)";
                                                    jdbcTemplate.update(insertLocationPackage, locationPackageID, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPackageBarcode(), ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getProductPackageID());
                                                    ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).setLocationPackageID(locationPackageID);
                                                }
                                            }
                                        } else {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceID(), "placeIn.locationPackage", OutputExitCodeLocation.error5005()));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (locationDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
                // Update documents are only checked for null positions. An empty list just runs
                // zero times, while the insert branch tests for emptiness explicitly.
                if (locationDocDetailList.get(i).getPosition() != null) {
                    //Idzie po liscie pozycji
                    for (int j = 0; j < locationDocDetailList.get(i).getPosition().size(); j++) {
                        //Pierw sprawdza czy id pozycji > 0
                        if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getLocationPositionID() > 0) {
                            //Probuje pobrac storeDocPositionID
                            if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID() == null) {
                                // product_quantity_id is stored on the position as
                                // storeDocPositionID.
                                String query = "SELECT product_quantity_id from location_position where id=" + ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getLocationPositionID();
                                try {
                                    ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).setStoreDocPositionID(jdbcTemplate.queryForObject(query, Integer.class));
                                } catch (DataAccessException e) {
                                    //Brak wartosci w bazie - pole pozostaje puste
                                }
                            }
                            //Sprawdza czy istnieje productTypeCode, productTypeBarcode
                            //Gdy istnieje productTypeCode
                            if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getProductTypeCode() != null) {
                                // This is the same code-then-barcode resolution as for inserts,
                                // but a position with neither is not an error here, because the
                                // stored product is used instead.
                                String queryProductType = "SELECT id from product_type where barcode ilike ?";
                                try {
                                    ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j))
                                            .setProductTypeID(jdbcTemplate.queryForObject(queryProductType, Integer.class,
                                                    ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getProductTypeCode()));
                                } catch (DataAccessException e) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPositionDomainLocal) locationDocDetailList.
                                            get(i).getPosition().get(j)).getLocationPositionID(), "position.productTypeCode",
                                            "Nie istnieje towar o kodzie productTypeCode=" + ((LocationPositionDomainLocal) locationDocDetailList.get(i).
                                                    getPosition().get(j)).getProductTypeCode(), ""));
                                }
                                //Nie ma productTypeCode to sprawdzam czy jest productTypeBarcode
                            } else if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getProductTypeBarcode() != null) {
                                String queryProductType = "SELECT id from product_type where barcode2 ilike ? ORDER BY ID LIMIT 1";
                                try {
                                    ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j))
                                            .setProductTypeID(jdbcTemplate.queryForObject(queryProductType, Integer.class,
                                                    ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getProductTypeBarcode()));
                                } catch (DataAccessException e) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPositionDomainLocal) locationDocDetailList.
                                            get(i).getPosition().get(j)).getLocationPositionID(), "position.productTypeBarcode",
                                            "Nie istnieje towar o kodzie productTypeBarcode=" + ((LocationPositionDomainLocal) locationDocDetailList.get(i).
                                                    getPosition().get(j)).getProductTypeBarcode(), ""));
                                }
                            }
                            //productTypeID, productTypeCode, productTypeBarcode
                            //Jesli productTypeID jest != null to sprawdzam czy ten artykul jest taki sam jak w bazie
                            if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getProductTypeID() != null) {
                                // The product of an existing position cannot be changed. Any
                                // productTypeID that differs from the stored one is reported, even
                                // when it came from a code or a barcode.
                                String queryProductTypeID = "SELECT product_type_id from location_position where id=" + ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getLocationPositionID();
                                // queryForObject throws when the position id has no row, and there
                                // is no catch here. Equals against a NULL column value gives false
                                // and reports a blocked edit.
                                if (!((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getProductTypeID().equals(jdbcTemplate.queryForObject(queryProductTypeID, Integer.class))) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getLocationPositionID(), "position.productType", "Edycja towaru jest zablokowana", ""));
                                }
                            }
                            //Jesli productTypeID jest ==null to pobieram z bazy
                            if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getProductTypeID() == null) {
                                String queryProductTypeID = "SELECT product_type_id from location_position where id=" + ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getLocationPositionID();
                                ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).setProductTypeID(jdbcTemplate.queryForObject(queryProductTypeID, Integer.class));
                            }
                            //Quantity
                            //Probuje pobrac quantity
                            if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getQuantity() == null) {
                                // A missing quantity is copied from the stored row, so the
                                // comparison with the instance sum below always has a value unless
                                // the column is NULL.
                                String queryQuantity = "SELECT quantity from location_position where id=" + ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getLocationPositionID();
                                ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).setQuantity(jdbcTemplate.queryForObject(queryQuantity, BigDecimal.class));
                            }
                            //Sprawdzanie czy jest towar instancyjny i czy wymagana jest instancja
                            if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getProductTypeID() != null) {
                                String queryIsInstance = "SELECT instance from product_type where id=" + ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getProductTypeID();
                                // Same flag derivation as for inserts. It is taken from the
                                // current product of the position, which may have just been loaded
                                // from the database.
                                Integer isInstance = jdbcTemplate.queryForObject(queryIsInstance, Integer.class);
                                //Ustawienie pola do oprocesowania dalej, czy objects czy wczesniej mapowane
                                if (isInstance.equals(-1)) {
                                    ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).setInstanceSpecimenLot(-1);
                                } else if (isInstance.equals(-2)) {
                                    ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).setInstanceSpecimenLot(-2);
                                } else {
                                    ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).setInstanceSpecimenLot(0);
                                }
                                //Jesli jest instancja albo partia
                                if ((isInstance.equals(-1) || isInstance.equals(-2))) {
                                    //to trzeba sprawdzic czy jest tablica jsonERP - Instance
                                    if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstance() != null && !((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstance().isEmpty()) {
                                        BigDecimal sumQuantityInstance = new BigDecimal(0);
                                        for (int k = 0; k < ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstance().size(); k++) {
                                            //productInstanceID
                                            if (((LocationPositionInstanceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j))
                                                    .getInstance().get(k)).getProductInstanceID() != null) { //productInstanceID istnieje => pobieranie serialNr
                                                String querySerailNr = "SELECT code from product_instance where id=" + ((LocationPositionInstanceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID();
                                                try {
                                                    ((LocationPositionInstanceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).setSerialNr(jdbcTemplate.queryForObject(querySerailNr, String.class));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j))
                                                            .getLocationPositionID(), "position.instance.productInstanceID",
                                                            "Nie istnieje instancja o identyfikatorze id=" + ((LocationPositionInstanceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList
                                                                    .get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID(), ""));
                                                }
                                            }
                                            //Quantity
                                            if (((LocationPositionInstanceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity() != null) {
                                                if (isInstance.equals(-1)) { //Instancja => quantity musi byc rowne 1
                                                    if (((LocationPositionInstanceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity().compareTo(new BigDecimal(1)) != 0) {
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getLocationPositionID(), "instance.quantity", "Niedozwolona ilosc egzemplarza=" + ((LocationPositionInstanceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr(), ""));
                                                    } else { // jezeli jest to rowne 1 to dodaje
                                                        sumQuantityInstance = sumQuantityInstance.add(((LocationPositionInstanceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity());
                                                    }
                                                }
                                                if (isInstance.equals(-2)) { //Partia
                                                    sumQuantityInstance = sumQuantityInstance.add(((LocationPositionInstanceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity());
                                                }
                                            }
                                        }
                                        //Porownywanie quantity ze "sklejka" ilosci z egzemplarzy
                                        if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getQuantity() != null
                                                && sumQuantityInstance.compareTo(((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getQuantity()) != 0) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getLocationPositionID(), "position.quantity", "Ilość towaru na pozycji nie jest równa sumie towarów na egzemplarzach", ""));
                                        }
                                        //W przypadku gdy nie posiada instancji wyciagnij z bazy
                                    } else {
                                        // When the request has no instance list, the stored
                                        // instances are loaded so later steps see the full set.
                                        // serialNr comes from a LEFT JOIN, so it is null when the
                                        // product_instance row is missing.
                                        List<LocationPositionInstanceDomainLocal> instances = new ArrayList<>();
                                        String query = "SELECT product_instance_id as productInstanceID, quantity, product_instance.code as serialNr FROM location_position_instance "
                                                + " LEFT JOIN product_instance on product_instance.id=location_position_instance.product_instance_id "
                                                + " WHERE location_position_id=" + ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getLocationPositionID();
                                        // BeanPropertyRowMapper maps the column aliases
                                        // productInstanceID, quantity and serialNr to the bean
                                        // properties of the same name, matching them without
                                        // regard to case.
                                        instances.addAll(jdbcTemplate.query(query, new BeanPropertyRowMapper<>(LocationPositionInstanceDomainLocal.class)));
                                        //Instancje ustawiam tylko gdy kwerenda cos zwrocila
                                        if (!instances.isEmpty()) {
                                            ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).setInstance(instances);
                                        }
                                    }
                                }
                            }
                            //placeFrom
                            if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom() != null) {
                                //for by przejsc przez liste
                                for (int k = 0; k < ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().size(); k++) {
                                    //Tylko nowe miejsca (locationPlaceID < 0)
                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID() < 0) {
                                        // Jesli locationPlaceSocketID == null to szukam locationPlaceSocketBarcode
                                        if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceSocketID() == null) {
                                            //Jesli to jest null nalezy sprawdzic czy istnieje locationPlaceSocketBarcode
                                            if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceSocketBarcode() != null) {
                                                String querySocket = "SELECT id from location_place_socket where barcode ilike ?";
                                                try {
                                                    ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).setLocationPlaceSocketID(jdbcTemplate.queryForObject(querySocket, Integer.class, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceSocketBarcode()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "position.placeFrom.locationPlaceSocketBarcode", "Nie istnieje gniazdo magazynowe o kodzie barcode=" + ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceSocketBarcode(), ""));
                                                }
                                            } else { //Sprawdzenie nie przeszlo i nie podano gniazda
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "position.placeFrom", "Musi być podane jedno z pól: locationPlaceSocketID, locationPlaceSocketBarcode", ""));
                                            }
                                        }
                                        //quantity
                                        if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getQuantity() != null
                                                && ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstanceSpecimenLot() != null
                                                && ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstanceSpecimenLot().equals(-1)
                                                && ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getQuantity().compareTo(new BigDecimal(1)) != 0) {
                                            //Jesli jest egzemplarz to ilosc musi byc = 1
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "position.placeFrom.quantity", "Towar jest egzemplarzem więc quantity powinno być równe 1", ""));
                                        }
                                        //productInstanceID => serialNr
                                        //Jesli to jest obiekt instancyjny lub instWithPartySpecimen
                                        if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstanceSpecimenLot() != null &&
                                                ((((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstanceSpecimenLot().equals(-1) ||
                                                        ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstanceSpecimenLot().equals(-2)) &&
                                                ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductInstanceID() != null)) { //productInstanceID podane => pobieram serialNr z bazy
                                            // This lookup has no catch, so an unknown
                                            // productInstanceID throws out of the method.
                                            String querySerialNr = "SELECT code from product_instance where id=" + ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductInstanceID();
                                            ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).setSerialNr(jdbcTemplate.queryForObject(querySerialNr, String.class));
                                        }
                                    }
                                    //Sprawdzam locationPackage w razie koniecznosci tworzenia nowego rekordu
                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPackage() != null && ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPackage().equals(-1)) {
                                        //Pole locationPackage jest wymagane i w ogole nie zdefiniowane
                                        if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPackageID() == null) {
                                            //I nie ma tego w JsonERP to trzeba je wygenerowac
                                            if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPackageBarcode() != null) {
                                                try {
                                                    ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).setLocationPackageID(jdbcTemplate.queryForObject("SELECT id from location_package where barcode ilike ?", Integer.class, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPackageBarcode()));
                                                } catch (DataAccessException e) {
                                                    //Jesli istnieje productPackageName do pobranie z productPackage
                                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductPackageName() != null) {
                                                        String queryProductPackageID = "SELECT id from product_package where name ilike ?";
                                                        try {
                                                            ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).setProductPackageID(jdbcTemplate.queryForObject(queryProductPackageID, Integer.class, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductPackageName()));
                                                        } catch (DataAccessException e1) {
                                                            //blad productPackageName
                                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "placeFrom.productPackageName", OutputExitCodeLocation.error5003(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductPackageName())));
                                                        }
                                                    } else { //blad locationPackageBarcode
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "placeFrom.productPackageName", OutputExitCodeLocation.error5004()));
                                                    }
                                                    //product_package_id nie może być null
                                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductPackageID() != null) {
                                                        //insert ustawiam locationPackage.ID
                                                        Integer locationPackageID = jdbcTemplate.queryForObject("select nextval from cast(nextval('location_package_id_seq') as integer)", Integer.class);
                                                        String insertLocationPackage = "INSERT INTO location_package(id,barcode, product_package_id) VALUES(?,?,?)";
                                                        jdbcTemplate.update(insertLocationPackage, locationPackageID, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPackageBarcode(), ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductPackageID());
                                                        ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).setLocationPackageID(locationPackageID);
                                                    }
                                                }
                                            } else {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "placeFrom.locationPackage", OutputExitCodeLocation.error5005()));
                                            }
                                        }
                                    }
                                }
                            }
                            //placeTo
                            if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo() != null) {
                                for (int k = 0; k < ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().size(); k++) {
                                    // placeTo has no null guard on getInstanceSpecimenLot, unlike
                                    // placeFrom just above. It relies on the flag having been set
                                    // during the product check.
                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID() < 0) {
                                        //locationPlaceSocketID
                                        if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceSocketID() == null) {
                                            //Jesli to jest null nalezy sprawdzic czy istnieje locationPlaceSocketBarcode
                                            if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceSocketBarcode() != null) {
                                                String querySocket = "SELECT id from location_place_socket where barcode ilike ?";
                                                try {
                                                    ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).setLocationPlaceSocketID(jdbcTemplate.queryForObject(querySocket, Integer.class, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceSocketBarcode()));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID(), "position.placeTo.locationPlaceSocketBarcode", "Nie istnieje gniazdo magazynowe o kodzie barcode=" + ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceSocketBarcode(), ""));
                                                }
                                            } else { //Sprawdzenie nie przeszlo i nie podano gniazda
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID(), "position.placeTo", "Musi być podane jedno z pól: locationPlaceSocketID, locationPlaceSocketBarcode", ""));
                                            }
                                        }
                                        //quantity
                                        if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getQuantity() != null
                                                && ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstanceSpecimenLot().equals(-1)
                                                && ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getQuantity().compareTo(new BigDecimal(1)) != 0) {
                                            //Jesli jest egzemplarz to ilosc musi byc = 1
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID(), "position.placeTo.quantity", "Towar jest egzemplarzem więc quantity powinno być równe 1", ""));
                                        }
                                        //productInstanceID => serialNr
                                        //Jesli to jest obiekt instancyjny lub instWithPartySpecimen
                                        if ((((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstanceSpecimenLot().equals(-1) ||
                                                ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstanceSpecimenLot().equals(-2)) &&
                                                ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductInstanceID() != null) { //productInstanceID podane => pobieram serialNr z bazy
                                            String querySerialNr = "SELECT code from product_instance where id=" + ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductInstanceID();
                                            ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).setSerialNr(jdbcTemplate.queryForObject(querySerialNr, String.class));
                                        }
                                    }
                                    //Sprawdzenie czy jest locationPackageID, jeśli jest to pobierz warosc jeśli ni to spr. czy jest barcode albo czy jest warunek że productPackageID musi istnieć
                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPackage() != null && ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPackage().equals(-1)) {
                                        //Pole locationPackage jest wymagane i w ogole nie zdefiniowane
                                        if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPackageID() == null) {
                                            //I nie ma tego w JsonERP to trzeba je wygenerowac
                                            if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPackageBarcode() != null) {
                                                try {
                                                    ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).setLocationPackageID(jdbcTemplate.queryForObject("SELECT id from location_package where barcode ilike ?", Integer.class, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPackageBarcode()));
                                                } catch (DataAccessException e) {
                                                    //Jesli istnieje productPackageName do pobranie z productPackage
                                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductPackageName() != null) {
                                                        String queryProductPackageID = "SELECT id from product_package where name ilike ?";
                                                        try {
                                                            ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).setProductPackageID(jdbcTemplate.queryForObject(queryProductPackageID, Integer.class, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductPackageName()));
                                                        } catch (DataAccessException e1) {
                                                            //blad productPackageName
                                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID(), "placeTo.productPackageName", OutputExitCodeLocation.error5003(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductPackageName())));
                                                        }
                                                    } else { //blad locationPackageBarcode
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID(), "placeTo.productPackageName", OutputExitCodeLocation.error5004()));
                                                    }
                                                    //product_package_id nie może być null
                                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductPackageID() != null) {
                                                        //insert ustawiam locationPackage.ID
                                                        Integer locationPackageID = jdbcTemplate.queryForObject("select nextval from cast(nextval('location_package_id_seq') as integer)", Integer.class);
                                                        String insertLocationPackage = "INSERT INTO location_package(id,barcode, product_package_id) VALUES(?,?,?)";
                                                        jdbcTemplate.update(insertLocationPackage, locationPackageID, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPackageBarcode(), ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductPackageID());
                                                        ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).setLocationPackageID(locationPackageID);
                                                    }
                                                }
                                            } else {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID(), "placeTo.locationPackage", OutputExitCodeLocation.error5005()));
                                            }
                                        }
                                    }
                                }
                            }
                        } else { //Zakaldam teraz ze to jest dodanie towaru do magazynu
                            //productTypeID
                            if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getProductTypeID() == null) {
                                //Sprawdzam czy jest productTypeCode
                                if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getProductTypeCode() != null) {
                                    String queryProductType = "SELECT id from product_type where barcode ilike ?";
                                    try {
                                        ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j))
                                                .setProductTypeID(jdbcTemplate.queryForObject(queryProductType, Integer.class,
                                                        ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getProductTypeCode()));
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPositionDomainLocal) locationDocDetailList.
                                                get(i).getPosition().get(j)).getLocationPositionID(), "position.productTypeCode",
                                                "Nie istnieje towar o kodzie productTypeCode=" + ((LocationPositionDomainLocal) locationDocDetailList.get(i).
                                                        getPosition().get(j)).getProductTypeCode(), ""));
                                    }
                                } else { //Nie ma productTypeCode to sprawdzam czy jest productTypeBarcode
                                    if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getProductTypeBarcode() != null) {
                                        // The same lowest-id choice applies when several product
                                        // types share barcode2.
                                        String queryProductType = "SELECT id from product_type where barcode2 ilike ? ORDER BY ID LIMIT 1";
                                        try {
                                            ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j))
                                                    .setProductTypeID(jdbcTemplate.queryForObject(queryProductType, Integer.class,
                                                            ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getProductTypeBarcode()));
                                        } catch (DataAccessException e) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPositionDomainLocal) locationDocDetailList.
                                                    get(i).getPosition().get(j)).getLocationPositionID(), "position.productTypeBarcode",
                                                    "Nie istnieje towar o kodzie productTypeBarcode=" + ((LocationPositionDomainLocal) locationDocDetailList.get(i).
                                                            getPosition().get(j)).getProductTypeBarcode(), ""));
                                        }
                                    } else { //Jest to blad, pole wymagane
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPositionDomainLocal) locationDocDetailList.get(i).
                                                getPosition().get(j)).getLocationPositionID(), "position.productType",
                                                "Musi być podane przynajmniej jedno z pól: productTypeID, productTypeCode, productTypeBarcode", ""));
                                    }
                                }
                            }
                            //Quantity
                            if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getQuantity() == null) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPositionDomainLocal) locationDocDetailList.get(i).
                                        getPosition().get(j)).getLocationPositionID(), "position.quantity", "Pole jest wymagane", ""));
                            }
                            //Sprawdzanie czy jest towar instancyjny i czy wymagana jest instancja
                            if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getProductTypeID() != null) {
                                // An unknown productTypeID throws here without being caught, the
                                // same as in the insert branch.
                                String queryIsInstance = "SELECT instance from product_type where id=" + ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getProductTypeID();
                                Integer isInstance = jdbcTemplate.queryForObject(queryIsInstance, Integer.class);
                                //Ustawienie pola do oprocesowania dalej, czy objects czy wczesniej mapowane
                                if (isInstance.equals(-1)) {
                                    ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).setInstanceSpecimenLot(-1);
                                } else if (isInstance.equals(-2)) {
                                    ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).setInstanceSpecimenLot(-2);
                                } else {
                                    ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).setInstanceSpecimenLot(0);
                                }
                                //Jesli jest instancja albo partia
                                if ((isInstance.equals(-1) || isInstance.equals(-2))) {
                                    //to trzeba sprawdzic czy jest tablica jsonERP - Instance
                                    if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstance() != null && !((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstance().isEmpty()) {
                                        BigDecimal sumQuantityInstance = new BigDecimal(0);
                                        for (int k = 0; k < ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstance().size(); k++) {
                                            //productInstanceID
                                            if (((LocationPositionInstanceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j))
                                                    .getInstance().get(k)).getProductInstanceID() == null) {
                                                //Sprawdzam czy jest serialNr
                                                if (((LocationPositionInstanceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).
                                                        getPosition().get(j)).getInstance().get(k)).getSerialNr() == null) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPositionDomainLocal) locationDocDetailList.
                                                            get(i).getPosition().get(j)).getLocationPositionID(), "position.instance",
                                                            "Wymagane jest jedno z pól: productInstanceID, serialNr", ""));
                                                }
                                            } else { //productInstanceID istnieje => pobieranie serialNr
                                                String querySerailNr = "SELECT code from product_instance where id=" + ((LocationPositionInstanceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID();
                                                try {
                                                    ((LocationPositionInstanceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).setSerialNr(jdbcTemplate.queryForObject(querySerailNr, String.class));
                                                } catch (DataAccessException e) {
                                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).
                                                            getLocationPositionID(), "position.instance.productInstanceID",
                                                            "Nie istnieje instancja o identyfikatorze id=" + ((LocationPositionInstanceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID(), ""));
                                                }
                                            }
                                            //Quantity
                                            if (((LocationPositionInstanceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity() != null) {
                                                // New positions in an update document add every
                                                // non-null instance quantity. The equals-1 rule for
                                                // flag -1 applies only in the insert branch.
                                                sumQuantityInstance = sumQuantityInstance.add(((LocationPositionInstanceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity());
                                            } else { //quantity jest wymagane jako pole
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getLocationPositionID(), "position.instance.quantity", "Pole jest wymagane", ""));
                                            }
                                        }
                                        //Porownywanie quantity ze "sklejka" ilosci z egzemplarzy
                                        if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getQuantity() != null
                                                && sumQuantityInstance.compareTo(((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getQuantity()) != 0) {
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getLocationPositionID(), "position.quantity", "Ilość towaru na pozycji nie jest równa sumie towarów na egzemplarzach", ""));
                                        }
                                    }
                                }
                            }
                            //placeFrom
                            if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom() != null) {
                                //for by przejsc przez liste
                                for (int k = 0; k < ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().size(); k++) {
                                    //locationPlaceSocketID
                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceSocketID() == null) {
                                        //Jesli to jest null nalezy sprawdzic czy istnieje locationPlaceSocketBarcode
                                        if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceSocketBarcode() != null) {
                                            String querySocket = "SELECT id from location_place_socket where barcode ilike ?";
                                            try {
                                                ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).setLocationPlaceSocketID(jdbcTemplate.queryForObject(querySocket, Integer.class, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceSocketBarcode()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "position.placeFrom.locationPlaceSocketBarcode", "Nie istnieje gniazdo magazynowe o kodzie barcode=" + ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceSocketBarcode(), ""));
                                            }
                                        } else { //Sprawdzenie nie przeszlo i nie podano gniazda
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "position.placeFrom", "Musi być podane jedno z pól: locationPlaceSocketID, locationPlaceSocketBarcode", ""));
                                        }
                                    }
                                    //quantity
                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getQuantity() != null) {
                                        // Same unboxing of the flag as in the insert branch. It
                                        // depends on the product having been resolved above.
                                        if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstanceSpecimenLot().equals(-1)) {
                                            //Jesli jest egzemplarz to ilosc musi byc = 1
                                            if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getQuantity().compareTo(new BigDecimal(1)) != 0) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "position.placeFrom.quantity", "Towar jest egzemplarzem więc quantity powinno być równe 1", ""));
                                            }
                                        }
                                    } else { //Jest to blad i więc wyrzucam blad, poniewaz quantity jest polem wymagane w JsonERP
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "position.placeFrom.quantity", "Pole wymagane", ""));
                                    }
                                    //productInstanceID => serialNr
                                    //Jesli to jest obiekt instancyjny lub instWithPartySpecimen
                                    if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstanceSpecimenLot().equals(-1) ||
                                            ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstanceSpecimenLot().equals(-2)) {
                                        if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductInstanceID() == null) {
                                            //Sprawdzenie czy jest serialNr
                                            if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getSerialNr() == null) {
                                                //Oba sa nullem
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "position.placeFrom", "Wymagane jest jedno z pól: productInstanceID, serialNr", ""));
                                            }
                                        } else { //productInstanceID podane => pobieram serialNr z bazy
                                            String querySerialNr = "SELECT code from product_instance where id=" + ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductInstanceID();
                                            ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).setSerialNr(jdbcTemplate.queryForObject(querySerialNr, String.class));
                                        }
                                    }
                                    //locationPackage
                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPackage() != null && ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPackage().equals(-1)) {
                                        //Pole locationPackage jest wymagane i w ogole nie zdefiniowane
                                        if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPackageID() == null) {
                                            //I nie ma tego w JsonERP to trzeba je wygenerowac
                                            if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPackageBarcode() != null) {
                                                try {
                                                    ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).setLocationPackageID(jdbcTemplate.queryForObject("SELECT id from location_package where barcode ilike ?", Integer.class, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPackageBarcode()));
                                                } catch (DataAccessException e) {
                                                    //Jesli istnieje productPackageName do pobranie z productPackage
                                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductPackageName() != null) {
                                                        String queryProductPackageID = "SELECT id from product_package where name ilike ?";
                                                        try {
                                                            ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).setProductPackageID(jdbcTemplate.queryForObject(queryProductPackageID, Integer.class, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductPackageName()));
                                                        } catch (DataAccessException e1) {
                                                            //blad productPackageName
                                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "placeFrom.productPackageName", OutputExitCodeLocation.error5003(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductPackageName())));
                                                        }
                                                    } else { //blad locationPackageBarcode
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "placeFrom.productPackageName", OutputExitCodeLocation.error5004()));
                                                    }
                                                    //product_package_id nie może być null
                                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductPackageID() != null) {
                                                        //insert ustawiam locationPackage.ID
                                                        Integer locationPackageID = jdbcTemplate.queryForObject("select nextval from cast(nextval('location_package_id_seq') as integer)", Integer.class);
                                                        String insertLocationPackage = "INSERT INTO location_package(id,barcode, product_package_id) VALUES(?,?,?)";
                                                        jdbcTemplate.update(insertLocationPackage, locationPackageID, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPackageBarcode(), ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getProductPackageID());
                                                        ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).setLocationPackageID(locationPackageID);
                                                    }
                                                }
                                            } else {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceFrom().get(k)).getLocationPlaceID(), "placeFrom.locationPackage", OutputExitCodeLocation.error5005()));
                                            }
                                        }
                                    }
                                }
                            }
                            //placeTo
                            if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo() != null) {
                                // placeTo for new positions again skips the quantity check.
                                for (int k = 0; k < ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().size(); k++) {
                                    //locationPlaceSocketID
                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceSocketID() == null) {
                                        //Jesli to jest null nalezy sprawdzic czy istnieje locationPlaceSocketBarcode
                                        if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceSocketBarcode() != null) {
                                            String querySocket = "SELECT id from location_place_socket where barcode ilike ?";
                                            try {
                                                ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).setLocationPlaceSocketID(jdbcTemplate.queryForObject(querySocket, Integer.class, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceSocketBarcode()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID(), "position.placeTo.locationPlaceSocketBarcode", "Nie istnieje gniazdo magazynowe o kodzie barcode=" + ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceSocketBarcode(), ""));
                                            }
                                        } else { //Sprawdzenie nie przeszlo i nie podano gniazda
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID(), "position.placeTo", "Musi być podane jedno z pól: locationPlaceSocketID, locationPlaceSocketBarcode", ""));
                                        }
                                    }
                                    //productInstanceID => serialNr
                                    //Jesli to jest obiekt instancyjny lub instWithPartySpecimen
                                    if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstanceSpecimenLot().equals(-1) ||
                                            ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstanceSpecimenLot().equals(-2)) {
                                        if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductInstanceID() == null) {
                                            //Sprawdzenie czy jest serialNr
                                            if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getSerialNr() == null) {
                                                //Oba sa nullem
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID(), "position.placeTo", "Wymagane jest jedno z pól: productInstanceID, serialNr", ""));
                                            }
                                        } else { //productInstanceID podane => pobieram serialNr z bazy
                                            String querySerialNr = "SELECT code from product_instance where id=" + ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductInstanceID();
                                            ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).setSerialNr(jdbcTemplate.queryForObject(querySerialNr, String.class));
                                        }
                                    }
                                    //Sprawdzenie czy jest locationPackageID, jeśli jest to pobierz warosc jeśli ni to spr. czy jest barcode albo czy jest warunek że productPackageID musi istnieć
                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPackage() != null && ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPackage().equals(-1)) {
                                        //Pole locationPackage jest wymagane i w ogole nie zdefiniowane
                                        if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPackageID() == null) {
                                            //I nie ma tego w JsonERP to trzeba je wygenerowac
                                            if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPackageBarcode() != null) {
                                                try {
                                                    ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).setLocationPackageID(jdbcTemplate.queryForObject("SELECT id from location_package where barcode ilike ?", Integer.class, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPackageBarcode()));
                                                } catch (DataAccessException e) {
                                                    //Jesli istnieje productPackageName do pobranie z productPackage
                                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductPackageName() != null) {
                                                        String queryProductPackageID = "SELECT id from product_package where name ilike ?";
                                                        try {
                                                            ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).setProductPackageID(jdbcTemplate.queryForObject(queryProductPackageID, Integer.class, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductPackageName()));
                                                        } catch (DataAccessException e1) {
                                                            //blad productPackageName
                                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID(), "placeTo.productPackageName", OutputExitCodeLocation.error5003(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductPackageName())));
                                                        }
                                                    } else { //blad locationPackageBarcode
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID(), "placeTo.productPackageName", OutputExitCodeLocation.error5004()));
                                                    }
                                                    //product_package_id nie może być null
                                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductPackageID() != null) {
                                                        //insert ustawiam locationPackage.ID
                                                        Integer locationPackageID = jdbcTemplate.queryForObject("select nextval from cast(nextval('location_package_id_seq') as integer)", Integer.class);
                                                        String insertLocationPackage = "INSERT INTO location_package(id,barcode, product_package_id) VALUES(?,?,?)";
                                                        jdbcTemplate.update(insertLocationPackage, locationPackageID, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPackageBarcode(), ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getProductPackageID());
                                                        ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).setLocationPackageID(locationPackageID);
                                                    }
                                                }
                                            } else {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceTo().get(k)).getLocationPlaceID(), "placeTo.locationPackage", OutputExitCodeLocation.error5005()));
                                            }
                                        }
                                    }
                                }
                            }
                            //placeOut
                            if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut() != null) {
                                for (int k = 0; k < ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().size(); k++) {
                                    //locationPlaceSocketID
                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceSocketID() == null) {
                                        //Jesli to jest null nalezy sprawdzic czy istnieje locationPlaceSocketBarcode
                                        if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceSocketBarcode() != null) {
                                            String querySocket = "SELECT id from location_place_socket where barcode ilike ?";
                                            try {
                                                ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).setLocationPlaceSocketID(jdbcTemplate.queryForObject(querySocket, Integer.class, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceSocketBarcode()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceID(), "position.placeOut.locationPlaceSocketBarcode", "Nie istnieje gniazdo magazynowe o kodzie barcode=" + ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceSocketBarcode(), ""));
                                            }
                                        } else { //Sprawdzenie nie przeszlo i nie podano gniazda
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceID(), "position.placeOut", "Musi być podane jedno z pól: locationPlaceSocketID, locationPlaceSocketBarcode", ""));
                                        }
                                    }
                                    //quantity
                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getQuantity() != null) {
                                        if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstanceSpecimenLot().equals(-1)) {
                                            //Jesli jest egzemplarz to ilosc musi byc = 1
                                            if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getQuantity().compareTo(new BigDecimal(1)) != 0) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceID(), "position.placeOut.quantity", "Towar jest egzemplarzem więc quantity powinno być równe 1", ""));
                                            }
                                        }
                                    } else { //Jest to blad i więc wyrzucam blad, poniewaz quantity jest polem wymagane w JsonERP
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceID(), "position.placeOut.quantity", "Pole wymagane", ""));
                                    }
                                    //productInstanceID => serialNr
                                    //Jesli to jest obiekt instancyjny lub instWithPartySpecimen
                                    if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstanceSpecimenLot().equals(-1) ||
                                            ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstanceSpecimenLot().equals(-2)) {
                                        if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getProductInstanceID() == null) {
                                            //Sprawdzenie czy jest serialNr
                                            if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getSerialNr() == null) {
                                                //Oba sa nullem
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceID(), "position.placeOut", "Wymagane jest jedno z pól: productInstanceID, serialNr", ""));
                                            }
                                        } else { //productInstanceID podane => pobieram serialNr z bazy
                                            String querySerialNr = "SELECT code from product_instance where id=" + ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getProductInstanceID();
                                            ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).setSerialNr(jdbcTemplate.queryForObject(querySerialNr, String.class));
                                        }
                                    }
                                    //locationPackage
                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPackage() != null && ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPackage().equals(-1)) {
                                        //Pole locationPackage jest wymagane i w ogole nie zdefiniowane
                                        if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPackageID() == null) {
                                            //I nie ma tego w JsonERP to trzeba je wygenerowac
                                            if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPackageBarcode() != null) {
                                                try {
                                                    ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).setLocationPackageID(jdbcTemplate.queryForObject("SELECT id from location_package where barcode ilike ?", Integer.class, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPackageBarcode()));

                                                } catch (DataAccessException e) {
                                                    //Jesli istnieje productPackageName do pobranie z productPackage
                                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getProductPackageName() != null) {
                                                        String queryProductPackageID = "SELECT id from product_package where name ilike ?";
                                                        try {
                                                            ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).setProductPackageID(jdbcTemplate.queryForObject(queryProductPackageID, Integer.class, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getProductPackageName()));
                                                        } catch (DataAccessException e1) {
                                                            //blad productPackageName
                                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceID(), "placeOut.productPackageName", OutputExitCodeLocation.error5003(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getProductPackageName())));
                                                        }
                                                    } else { //blad locationPackageBarcode
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceID(), "placeOut.productPackageName", OutputExitCodeLocation.error5004()));
                                                    }
                                                    //product_package_id nie może być null
                                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getProductPackageID() != null) {
                                                        //insert ustawiam locationPackage.ID
                                                        Integer locationPackageID = jdbcTemplate.queryForObject("select nextval from cast(nextval('location_package_id_seq') as integer)", Integer.class);
                                                        String insertLocationPackage = "INSERT INTO location_package(id,barcode, product_package_id) VALUES(?,?,?)";
                                                        jdbcTemplate.update(insertLocationPackage, locationPackageID, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPackageBarcode(), ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getProductPackageID());
                                                        ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).setLocationPackageID(locationPackageID);
                                                    }
                                                }
                                            } else {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceOut().get(k)).getLocationPlaceID(), "placeOut.locationPackage", OutputExitCodeLocation.error5005()));
                                            }
                                        }
                                    }
                                }
                            }
                            //placeIn
                            if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn() != null) {
                                // placeIn for new positions is the last group checked. Its package
                                // step may insert a location_package row like the others.
                                for (int k = 0; k < ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().size(); k++) {
                                    //locationPlaceSocketID
                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceSocketID() == null) {
                                        //Jesli to jest null nalezy sprawdzic czy istnieje locationPlaceSocketBarcode
                                        if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceSocketBarcode() != null) {
                                            String querySocket = "SELECT id from location_place_socket where barcode ilike ?";
                                            try {
                                                ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).setLocationPlaceSocketID(jdbcTemplate.queryForObject(querySocket, Integer.class, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceSocketBarcode()));
                                            } catch (DataAccessException e) {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceID(), "position.placeIn.locationPlaceSocketBarcode", "Nie istnieje gniazdo magazynowe o kodzie barcode=" + ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceSocketBarcode(), ""));
                                            }
                                        } else { //Sprawdzenie nie przeszlo i nie podano gniazda
                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceID(), "position.placeIn", "Musi być podane jedno z pól: locationPlaceSocketID, locationPlaceSocketBarcode", ""));
                                        }
                                    }
                                    //productInstanceID => serialNr
                                    //Jesli to jest obiekt instancyjny lub instWithPartySpecimen
                                    if (((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstanceSpecimenLot().equals(-1) ||
                                            ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getInstanceSpecimenLot().equals(-2)) {
                                        if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getProductInstanceID() == null) {
                                            //Sprawdzenie czy jest serialNr
                                            if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getSerialNr() == null) {
                                                //Oba sa nullem
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceID(), "position.placeIn", "Wymagane jest jedno z pól: productInstanceID, serialNr", ""));
                                            }
                                        } else { //productInstanceID podane => pobieram serialNr z bazy
                                            String querySerialNr = "SELECT code from product_instance where id=" + ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getProductInstanceID();
                                            ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).setSerialNr(jdbcTemplate.queryForObject(querySerialNr, String.class));
                                        }
                                    }
                                    //locationPackage
                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPackage() != null && ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPackage().equals(-1)) {
                                        //Pole locationPackage jest wymagane i w ogole nie zdefiniowane
                                        if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPackageID() == null) {
                                            //I nie ma tego w JsonERP to trzeba je wygenerowac
                                            if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPackageBarcode() != null) {
                                                try {
                                                    ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).setLocationPackageID(jdbcTemplate.queryForObject("SELECT id from location_package where barcode ilike ?", Integer.class, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPackageBarcode()));
                                                } catch (DataAccessException e) {
                                                    //Jesli istnieje productPackageName do pobranie z productPackage
                                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getProductPackageName() != null) {
                                                        String queryProductPackageID = "SELECT id from product_package where name ilike ?";
                                                        try {
                                                            ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).setProductPackageID(jdbcTemplate.queryForObject(queryProductPackageID, Integer.class, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getProductPackageName()));
                                                        } catch (DataAccessException e1) {
                                                            //blad productPackageName
                                                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceID(), "placeIn.productPackageName", OutputExitCodeLocation.error5003(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getProductPackageName())));
                                                        }
                                                    } else { //blad locationPackageBarcode
                                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceID(), "placeIn.productPackageName", OutputExitCodeLocation.error5004()));
                                                    }
                                                    //product_package_id nie może być null
                                                    if (((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getProductPackageID() != null) {
                                                        //insert ustawiam locationPackage.ID
                                                        Integer locationPackageID = jdbcTemplate.queryForObject("select nextval from cast(nextval('location_package_id_seq') as integer)", Integer.class);
                                                        String insertLocationPackage = "INSERT INTO location_package(id,barcode, product_package_id) VALUES(?,?,?)";
                                                        jdbcTemplate.update(insertLocationPackage, locationPackageID, ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPackageBarcode(), ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getProductPackageID());
                                                        ((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).setLocationPackageID(locationPackageID);
                                                    }
                                                }
                                            } else {
                                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((LocationPlaceDomainLocal) ((LocationPositionDomainLocal) locationDocDetailList.get(i).getPosition().get(j)).getPlaceIn().get(k)).getLocationPlaceID(), "placeIn.locationPackage", OutputExitCodeLocation.error5005()));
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
        // Returns every integrity error found. An empty list means all positions passed. The place
        // and position objects are changed in place, with resolved IDs and serial numbers.
        return returnDBIntegrityList;
    }
}
