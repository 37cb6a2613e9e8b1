package com.zenreno.granum.object.location.databse;

import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.object.dict.ProgressDictDB;
import com.zenreno.granum.object.dict.ProgressDictDomain;
import java.util.ArrayList;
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
    private ProgressDictDB progressDictDB;

    /**
     * Resolves each record's document type to an ID in place and returns one entry per problem,
     * keyed by the record's old ID; an empty input list gives an empty result.
     */
    private List<ReturnDBIntegrityDomain> verifyLocationDocType(List<LocationDocDetailDomain> locationDocDetailList){

        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();

        for (int i=0; i<locationDocDetailList.size(); i++){
            // Only records in the insert or update state are checked; records in any other state
            // pass through with no entry.
            if (locationDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert){

                if (locationDocDetailList.get(i).getLocationDocType() != null){
                    // On insert the type must be given by ID, name or status; an ID of zero is
                    // neither null nor negative, so it passes with no lookup or error.
                    if (locationDocDetailList.get(i).getLocationDocType().getLocationDocumentTypeID() == null){

                        // Name is tried before status, so when both are set the status is ignored.
                        if (locationDocDetailList.get(i).getLocationDocType().getName() != null){

                            String queryDocType = "SELECT id from location_document_type where name ilike ?";

                            try {

                                // queryForObject throws when zero or more than one row matches, so
                                // an unknown name and a name matching several types (ilike ignores
                                // case and honours % and _ wildcards) both end in the same "does
                                // not exist" entry.
                                locationDocDetailList.get(i).getLocationDocType().setLocationDocumentTypeID(jdbcTemplate.queryForObject(queryDocType, Integer.class,
                                        locationDocDetailList.get(i).getLocationDocType().getName()));

                            }catch (DataAccessException e) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(),
                                        "locationDocType.name", "Nie istnieje typ dokumentu z name=" +
                                        locationDocDetailList.get(i).getLocationDocType().getName(), ""));
                            }
                        }
                        else if (locationDocDetailList.get(i).getLocationDocType().getStatus() != null){
                            // The status value is joined into the SQL text instead of being bound
                            // as a parameter like the name lookup above.
                            String queryDocType = "SELECT id from location_document_type where status=" +
                                                  locationDocDetailList.get(i).getLocationDocType().getStatus();
                            try {

                                locationDocDetailList.get(i).getLocationDocType().setLocationDocumentTypeID(jdbcTemplate.queryForObject(queryDocType, Integer.class));

                            }catch (DataAccessException e) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(),
                                        "locationDocType.status", "Nie istnieje typ dokumentu ze status=" +
                                        locationDocDetailList.get(i).getLocationDocType().getStatus(), ""));
                            }
                        }
                        else {
                                // Neither ID, name nor status was given on insert, so the record
                                // cannot be tied to a type.
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(),
                                    "locationDocType", "Musi być podane jedno z pól: locationDocumentTypeID, name, status", ""));
                        }

                    }
                    else if (locationDocDetailList.get(i).getLocationDocType().getLocationDocumentTypeID() < 0){
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(),
                                "locationDocType.locationDocumentTypeID", "Niepoprawny identyfikator locationDocumentTypeID=" +
                                locationDocDetailList.get(i).getLocationDocType().getLocationDocumentTypeID(),
                                "Dozwolone wartości większe od zera"));
                    }
                }
                else {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(),
                            "locationDocType", "Obiekt jest wymagany", ""));
                }
            }

            else if (locationDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate){

                // On update a missing type object is allowed and means the type is left as it is;
                // an ID alone is also left unchecked, and a name or status, when set, overwrites
                // any ID already present.
                if (locationDocDetailList.get(i).getLocationDocType() != null){

                            if (locationDocDetailList.get(i).getLocationDocType().getName() != null){

                                String queryDocType = "SELECT id from location_document_type where name ilike ?";

                                try {

                                    locationDocDetailList.get(i).getLocationDocType().setLocationDocumentTypeID(jdbcTemplate.queryForObject(queryDocType, Integer.class,
                                            locationDocDetailList.get(i).getLocationDocType().getName()));

                                }catch (DataAccessException e) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(),
                                            "locationDocType.name", "Nie istnieje typ dokumentu z name=" +
                                            locationDocDetailList.get(i).getLocationDocType().getName(), ""));
                                }

                            }else if (locationDocDetailList.get(i).getLocationDocType().getStatus() != null){
                               String queryDocType = "SELECT id from location_document_type where status=" +
                                                      locationDocDetailList.get(i).getLocationDocType().getStatus();
                                try {

                                    locationDocDetailList.get(i).getLocationDocType().setLocationDocumentTypeID(jdbcTemplate.queryForObject(queryDocType, Integer.class));

                                }catch (DataAccessException e) {
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(),
                                            "locationDocType.status", "Nie istnieje typ dokumentu ze status=" +
                                            locationDocDetailList.get(i).getLocationDocType().getStatus(), ""));
                                }
                            }
                }
            }
        }

        return returnDBIntegrityList;
    }

    /**
     * Resolves each record's progress to a full dictionary entry in place and returns one entry
     * per problem, keyed by the record's old ID.
     */
    private List<ReturnDBIntegrityDomain> verifyProgress(List<LocationDocDetailDomain> locationDocDetailList){

        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();

        for (int i=0; i<locationDocDetailList.size(); i++) {
            if (locationDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
                if (locationDocDetailList.get(i).getProgress() != null) {
                    // On insert a null ID falls back to name, then status; if both are null as
                    // well, no lookup and no error happen and the given object is kept.
                    if (locationDocDetailList.get(i).getProgress().getProgressID() == null) {
                        if (locationDocDetailList.get(i).getProgress().getName() != null) {

                            // Only the first match is used when several progress entries share a
                            // name; the given object is replaced, not merged, so any other fields
                            // set by the caller are lost.
                            List<ProgressDictDomain> progressList = progressDictDB.getByName(locationDocDetailList.get(i).getProgress().getName());
                            if (!progressList.isEmpty()) {
                                locationDocDetailList.get(i).setProgress(progressList.get(0));
                            } else {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(),
                                        "progress.name", "Nie istnieje status zdarzenia z name=" +
                                        locationDocDetailList.get(i).getProgress().getName(), ""));
                            }
                        } else if (locationDocDetailList.get(i).getProgress().getStatus() != null) {

                            List<ProgressDictDomain> progressList = progressDictDB.getByStatus(locationDocDetailList.get(i).getProgress().getStatus());
                            if (!progressList.isEmpty()) {
                                locationDocDetailList.get(i).setProgress(progressList.get(0));
                            } else {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(),
                                        "progress.status", "Nie istnieje status zdarzenia status=" +
                                        locationDocDetailList.get(i).getProgress().getStatus(), ""));
                            }
                        }
                    }
                    else if (locationDocDetailList.get(i).getProgress().getProgressID() < 0) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(),
                                "progress.progressID", "Niepoprawny identyfikator progressID=" +
                                locationDocDetailList.get(i).getProgress().getProgressID(), "Dozwolone wartości większe od zera"));
                    }
                    else if (locationDocDetailList.get(i).getProgress().getProgressID() > 0){
                        List<ProgressDictDomain> progressList = progressDictDB.getByID(locationDocDetailList.get(i).getProgress().getProgressID());
                        if (!progressList.isEmpty()){
                            locationDocDetailList.get(i).setProgress(progressList.get(0));
                        }
                        else {
                            // The field is reported as "progress.name" even though the lookup was
                            // by ID.
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(),
                                    "progress.name", "Nie istnieje status zdarzenia o id=" +
                                    locationDocDetailList.get(i).getProgress().getProgressID(), ""));
                        }
                    }
                }
                else {
                    // no progress given: default to action_progress.status=8
                    List<ProgressDictDomain> progressList = progressDictDB.getByStatus(8);
                    if (!progressList.isEmpty()){
                        locationDocDetailList.get(i).setProgress(progressList.get(0));
                    }
                    else {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(),
                                "progress", "Błąd na bazie dotyczący action_progress.status=8", ""));
                    }
                }
            }

            else if (locationDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate){

                if (locationDocDetailList.get(i).getProgress() != null){

                    // On update the order is ID, then name, then status, which differs from
                    // insert, where name and status are only looked at when the ID is null.
                    if (locationDocDetailList.get(i).getProgress().getProgressID() != null){

                        List<ProgressDictDomain> progressList = progressDictDB.getByID(locationDocDetailList.get(i).getProgress().getProgressID());
                        if (!progressList.isEmpty()){
                            locationDocDetailList.get(i).setProgress(progressList.get(0));
                        }
                        else {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(),
                                    "progress.name", "Nie istnieje status zdarzenia o id=" +
                                    locationDocDetailList.get(i).getProgress().getProgressID(), ""));
                        }
                    }
                    else if (locationDocDetailList.get(i).getProgress().getName() != null){

                        List<ProgressDictDomain> progressList = progressDictDB.getByName(locationDocDetailList.get(i).getProgress().getName());
                        if (!progressList.isEmpty()){
                            locationDocDetailList.get(i).setProgress(progressList.get(0));
                        }
                        else {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(),
                                    "progress.name", "Nie istnieje status zdarzenia z name=" +
                                    locationDocDetailList.get(i).getProgress().getName(), ""));
                        }
                    }
                    else if (locationDocDetailList.get(i).getProgress().getStatus() != null){

                        List<ProgressDictDomain> progressList = progressDictDB.getByStatus(locationDocDetailList.get(i).getProgress().getStatus());
                        if (!progressList.isEmpty()){
                            locationDocDetailList.get(i).setProgress(progressList.get(0));
                        }
                        else {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(),
                                    "progress.status", "Nie istnieje status zdarzenia status=" +
                                    locationDocDetailList.get(i).getProgress().getStatus(), ""));
                        }

                        // This runs after the status lookup above has already replaced the
                        // progress object, so it reads the status of the replaced object; a
                        // failure here adds a second entry for the same record on top of any from
                        // the lookup.
                        String queryProgress = "SELECT id from action_progress where status=" +
                                               locationDocDetailList.get(i).getProgress().getStatus();
                        try {
                            locationDocDetailList.get(i).getProgress().setProgressID(jdbcTemplate.queryForObject(queryProgress, Integer.class));
                        }
                        catch (DataAccessException e){
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(i).getOldRecID(),
                                    "progress.status", "Nie istnieje status zdarzenia status=" +
                                    locationDocDetailList.get(i).getProgress().getStatus(), ""));
                        }
                    }
                }
            }
        }

        return returnDBIntegrityList;
    }
}
